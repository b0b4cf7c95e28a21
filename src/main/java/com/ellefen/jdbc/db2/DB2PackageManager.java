package com.ellefen.jdbc.db2;

import com.ellefen.jdbc.base.BaseImplResultSet;
import com.ellefen.jdbc.base.BaseParameter;
import com.ellefen.jdbc.base.BaseParameters;
import com.ellefen.jdbc.base.BaseSQL;
import com.ellefen.jdbc.db2.drda.DRDABindRequest;
import com.ellefen.jdbc.db2.drda.DRDACommunication;
import com.ellefen.jdbc.db2.drda.DRDAExecuteStatementRequest;
import com.ellefen.jdbc.db2.drda.DRDALoginRequest;
import com.ellefen.jdbc.db2.drda.DRDAPkgNamCsn;
import com.ellefen.util.UtilException;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;

// ====================================================
// This class is used to manage the positions in the
// packages for statements & queries.
//
// This class manages per package per transaction isolation
// levels.
// ====================================================

public class DB2PackageManager {
    private static String footprint = "$Revision:   3.14.1.0  $";

    DB2ImplConnection con;
    DRDACommunication comm;
    DRDALoginRequest loginRequest;

    boolean packagesCreated;

    // properties being managed
    //
    private String databaseName;
    private String collectionId;
    private String grantee;
    private String grantExecute;
    private String replacePackage;
    private String packageOwner;
    private String packageName;
    private String defaultQualifier;
    private boolean withHoldCursors;
    private int dynamicSections;
    private int transactionIsolationLevel;

    //------------------------------------------------------------
    // Note: if you change one of these values, be sure to check
    //       all of the related sections: setupLocalPackageSet,
    //       markThisSectionNumber, freeThisSectionNumber, etc.
    //------------------------------------------------------------
    //
    public final String baseName = "DDJ";
    public final String[] isoLvl = new String[] { "C", "S", "R", "U", "N" };
    public final String vrm = "330";
    // per cursor per isolation level per hold cursor
    public final String[] suffix = new String[] { "A", "B", "C" };

    public String currentPackage;

    // arrays of used/marked sections per isolation level & hold cursor
    // note: this has to match the createPackageSet and any related
    //       pkg name functions
    //
    int[] DDJC330A; // read committed non-held suffix withHold-false
    int[] DDJC330B; // read committed held suffix withHold-true
    int[] DDJC330C; // read committed non held, cursors not used
    int[] DDJS330A; // read stability non-held suffix withHold-false
    int[] DDJS330B; // read stability held suffix withHold-true
    int[] DDJS330C; // read stability - cursors not used
    int[] DDJR330A; // repeatable read non-held suffix withHold-false
    int[] DDJR330B; // repeatable read held suffix withHold-true
    int[] DDJR330C; // repeatable read neither - cursors not used
    int[] DDJU330A; // uncommited read non-held suffix withHold-false
    int[] DDJU330B; // uncommited read held suffix withHold-true
    int[] DDJU330C; // uncommited read neither - cursors not used
    int[] DDJN330A; // no lock non-held suffix withHold-false
    int[] DDJN330B; // no lock held suffix withHold-true
    int[] DDJN330C; // no lock neither - cursors not used

    // keeps track of where to start searching for sections
    int DDJC330A_last;
    int DDJC330B_last;
    int DDJS330A_last;
    int DDJS330B_last;
    int DDJR330A_last;
    int DDJR330B_last;
    int DDJU330A_last;
    int DDJU330B_last;
    int DDJN330A_last;
    int DDJN330B_last;

    /**
     * Holds the fifteen tracking arrays grouped by isolation level in the order C, S, R, U, N.
     * Each level has three arrays in suffix order A, B, C. The index is 3 × level + suffix, so
     * secs[4] is DDJS330B.
     */
    Object[] secs = new Object[15];
    private boolean isInitialized;

    //************************************************************

    public DB2PackageManager (DRDACommunication comm, DB2ImplConnection con) {
        this.con = con;
        this.comm = comm;
    }

    //------------------------------------------------------------
    // Initialize the DB2PackageManager
    //------------------------------------------------------------

    public void initialize (DRDALoginRequest loginRequest) throws SQLException {
        // save a copy of the loginRequest
        this.loginRequest = loginRequest;

        // pick up these values from the con   
        this.databaseName = con.databaseName;
        // The login request is kept because createPackageSet may resend it around the binds.
        // Settings are copied from the connection only here, so later changes on the connection,
        // such as holdCursorsOverCommit, do not reach this manager.
        this.collectionId = con.collectionId;
        this.packageOwner = con.packageOwner;
        this.grantee = con.grantee;
        this.grantExecute = con.grantExecute;
        this.replacePackage = con.replacePackage;
        this.defaultQualifier = con.defaultQualifier;
        this.withHoldCursors = con.holdCursorsOverCommit;
        // The configured count is needed before binding, since createPackageSet binds that many
        // cursors per package. A non-numeric value throws NumberFormatException.
        this.dynamicSections = Integer.parseInt (con.dynSectionsString);

        // start the package manager at read committed
        transactionIsolationLevel = Connection.TRANSACTION_READ_COMMITTED;

        // packageName is the first package of the set, DDJC330A, the one getMaxSections looks up
        // in the catalog.
        try {

            // need to check if package set has been created, if not create it.
            packageName = baseName + isoLvl[0] + vrm + suffix[0];

            // get the number of sections in the first package of the set.
            int sects;
            // Unless createDefaultPackage is "false" (any case), the package set is bound on every
            // initialize. Otherwise the catalog is read first, and the set is bound only when that
            // fails with -805. Any other error propagates.
            if (!con.connectProps.get ("createDefaultPackage").equalsIgnoreCase ("false")) {
                sects = createPackageSet ();
                if (!con.grantExecute.equalsIgnoreCase ("false")) grantPackagePrivileges ();
            }
            else {
                try {
                    sects = getMaxSections ();
                } catch (SQLException e) {
                    // get the error code out.
                    if (e.getErrorCode () == -805) // This is the package not found error. If it is, create package otherwise throw same exception.
                    {
                        sects = createPackageSet ();
                        if (!con.grantExecute.equalsIgnoreCase ("false")) grantPackagePrivileges ();
                    }
                    else
                        throw e;
                }
            }

            // From here on the count is what the server reports or what was just bound. It decides
            // the length of the A and B tracking arrays.
            dynamicSections = sects;
        } catch (SQLException se) {
            throw se;
        }

        // setup up the local statment set
        setupLocalPackageSet ();
        // Warning 7095 is added only when this initialize bound the packages.
        if (packagesCreated) {
            con.warnings.add (7095);
        }
    }

    /**
     * After initialize this is the number of sections in each A or B package.
     */
    public int getNumberOfSections () {
        return dynamicSections;
    }

    //------------------------------------------------------------
    // Initialize the local section arrays of the package set
    //------------------------------------------------------------

    private void setupLocalPackageSet () {
        // allocate arrays of marked sections for each isolation level
        // note: this has to match the pkg name
        // and the createPackageSet
        //
        DDJC330A = new int[dynamicSections]; // read committed non-held suffix withHold-false
        DDJC330B = new int[dynamicSections]; // read committed held suffix withHold-true
        // The C packages hold only the two stored-procedure call sections, so their arrays always
        // have two slots regardless of dynamicSections.
        DDJC330C = new int[2]; // read committed neither - cursors not used
        DDJS330A = new int[dynamicSections]; // read stability non-held suffix withHold-false
        DDJS330B = new int[dynamicSections]; // read stability held suffix withHold-true
        DDJS330C = new int[2]; // read stability neither - cursors not used
        DDJR330A = new int[dynamicSections]; // repeatable read non-held suffix withHold-false
        DDJR330B = new int[dynamicSections]; // repeatable read held suffix withHold-true
        DDJR330C = new int[2]; // repeatable read neither - cursors not used
        DDJU330A = new int[dynamicSections]; // uncommited read non-held suffix withHold-false
        DDJU330B = new int[dynamicSections]; // uncommited read held  suffix withHold-true
        DDJU330C = new int[2]; // uncommited read neither - cursors not used
        DDJN330A = new int[dynamicSections]; // no lock non-held  suffix withHold-false
        DDJN330B = new int[dynamicSections]; // no lock held suffix withHold-true
        DDJN330C = new int[2]; // no lock neither - cursors not used

        // add all the sec arrays to the secs array
        secs[0] = DDJC330A;
        secs[1] = DDJC330B;
        secs[2] = DDJC330C;
        secs[3] = DDJS330A;
        secs[4] = DDJS330B;
        secs[5] = DDJS330C;
        secs[6] = DDJR330A;
        secs[7] = DDJR330B;
        secs[8] = DDJR330C;
        secs[9] = DDJU330A;
        secs[10] = DDJU330B;
        secs[11] = DDJU330C;
        secs[12] = DDJN330A;
        secs[13] = DDJN330B;
        secs[14] = DDJN330C;

        // now initialize all the marked sections as unmarked
        for (int i = 0; i < secs.length; i++) {
            // Every slot starts free (-1). The array default of 0 is not one of the states.
            int[] m = (int[]) secs[i];
            for (int j = 0; j < m.length; j++)
                m[j] = -1;
        }

        // ready to go
        isInitialized = true;
    }

    //------------------------------------------------------------
    // returns the number of sections in the default package,
    // read from the server catalog
    //------------------------------------------------------------
    private int getMaxSections () throws SQLException {
        // Reads the section count of DDJC330A from the server catalog, with a different query per
        // serverOS.
        DB2ImplStatement stmt = null;
        BaseImplResultSet rs = null;
        String querystr = null;
        int maxSections;

        // Get the number of sections that the default package supports, from
        // the server catalog, appropriate for server OS. OS is got at connect

        if (comm.serverOS == 8) {
            querystr = "SELECT ISOLATION FROM QSYS2.SYSPACKAGE WHERE PACKAGE_NAME = '" + packageName + "'";
        }
        else if (comm.serverOS == 3) {
            querystr = "SELECT COUNT(*) FROM SYSIBM.SYSPACKSTMT WHERE NAME ='" + packageName + "' and COLLID = '" + collectionId.trim () + "' AND LOCATION = ''";
        }
        else {
            // other systems go through SYSPLAN.
            querystr = "SELECT TOTALSECT FROM SYSIBM.SYSPLAN WHERE NAME = '" + packageName + "'";
        }

        stmt = (DB2ImplStatement) con.createImplStatement (1000, 1003);
        stmt.setup (con, con.warnings);
        stmt
                .setSQL (new BaseSQL (querystr, 0,
                        con.quotingChar, new DB2EscapeTranslator (con),
                        con.exceptions));
        stmt.execute ();
        stmt.getNextResultType ();
        rs = stmt.getNextResultSet ();
        rs.setImplStatement (stmt);
        rs.setWarnings (con.warnings);
        maxSections = 0;
        // If the query returns no row, the count stays 0.
        if (rs.fetchAtPosition (0)) {
            // OS/400 only reads the ISOLATION column; the other systems return a section count.
            if (comm.serverOS == 8) {
                // For serverOS 8 the value is read but not used; the count is fixed at 200 below.
                rs.getData (1, 1).getString (10, con.exceptions);
            }
            else
                maxSections = rs.getData (1, 4).getInteger (con.exceptions);
        }
        rs.close ();
        stmt.close ();

        if (comm.serverOS == 8) {
            maxSections = 200; // fixed section count on OS/400
        }
        else if (comm.serverOS == 3) {
            // The catalog row count is reduced by one, so 101 rows give 100 sections.
            maxSections = maxSections - 1;
        }

        return maxSections;
    }

    //------------------------------------------------------------
    // Binds the whole package set on the server and returns the
    // number of dynamic sections.
    //------------------------------------------------------------

    private int createPackageSet () throws SQLException {
        // Binds every package of the set on the server. That is fifteen packages on serverOS 8 and
        // twelve elsewhere, because the N level is skipped. Sets packagesCreated only after the
        // whole loop succeeds.
        int i, j, k;
        int maxSections; // local copy of dynamicSections
        int sectionItr;

        MessageFormat buf_A = new MessageFormat ("DECLARE C0{0} CURSOR FOR S0{0}");
        MessageFormat buf_B = new MessageFormat (
                "DECLARE C0{0} CURSOR WITH HOLD FOR S0{0}");

        // stored procedure call statements bound in the C packages
        String sp_section = "CALL :H";
        String da_section = "CALL :H USING DESCRIPTOR :H";
        Object[] obj = { null };

        try {

            // The section count is the DynamicSections setting parsed in initialize. It is
            // returned so initialize keeps the same value.
            maxSections = dynamicSections;
            obj[0] = new Integer (1);
            // Only the text "true", in any case, turns replace on. Any other value, or null, gives
            // false.
            boolean replace = new Boolean (this.replacePackage).booleanValue ();

            // bind the packages at the SQLAM v6 level when the server requires it
            if (comm.bindsPackagesAsSQLAMv6) {
                // The login is redone with workAroundv8Bug set so the binds run at the adjusted
                // SQLAM level. After the loop it is redone again with the flag cleared.
                loginRequest.workAroundv8Bug = true;
                loginRequest.submitRequest ();
                loginRequest.processReply (con.warnings);
                comm.setServerInfo ();
                comm.fixSQLAMLevels ();
            }

            // outside OS/400 and MVS always replace existing packages
            if (!((comm.serverOS == 8) || (comm.serverOS == 3))) {
                // Servers other than serverOS 8 and 3 always get replace, whatever replacePackage
                // says.
                replace = true;
            }

            // If the first bind fails, retry it once with the replace option toggled.
            DRDABindRequest bq = new DRDABindRequest (con, comm, con.dataReader, con.dataWriter, databaseName, collectionId, "", defaultQualifier, packageOwner, "1", replace);

            // Packages are bound suffix by suffix: all A packages first, then all B, then all C,
            // each in the isoLvl order C, S, R, U, N. Names are baseName + level + vrm + suffix,
            // e.g. "DDJ" + "S" + "330" + "B" = "DDJS330B".
            for (j = 0; j < suffix.length; j++) {
                for (i = 0; i < isoLvl.length; i++) {
                    // the no-lock packages are only bound on OS/400
                    if ((isoLvl[i] != "N") || (isoLvl[i] == "N") && (comm.serverOS == 8)) {
                        bq.setPackageName (baseName + isoLvl[i] + vrm + suffix[j]);
                        bq.setIsoLvl (isoLvl[i]);
                        bq.writeBGNBND ();
                        bq.submitRequest ();

                        // A failed BGNBND reply triggers one resend with replace inverted. The
                        // inverted value is kept for every later package of the loop, not just
                        // this one.
                        try {
                            bq.processReply (con.warnings);
                        } catch (SQLException sqlex) {
                            // Reset the error messages
                            bq.clearExceptions ();

                            // toggle the previous replace value
                            replace = !replace;
                            bq.setReplace (replace);
                            bq.writeBGNBND ();
                            bq.submitRequest ();
                            bq.processReply (con.warnings);
                        }

                        switch (j) {
                            case 0:
                                // Non-held cursors
                                for (sectionItr = 1; sectionItr <= maxSections; sectionItr++) {
                                    obj[0] = new Integer (sectionItr);
                                    // MessageFormat formats the number with the locale's grouping,
                                    // so section 1000 gives "DECLARE C01,000 CURSOR FOR S01,000".
                                    // Removing the commas yields "DECLARE C01000 CURSOR FOR
                                    // S01000". Section 5 gives "DECLARE C05 CURSOR FOR S05"
                                    // unchanged.
                                    StringBuffer stmtName = new StringBuffer (buf_A.format (obj));
                                    for (k = 0; k < stmtName.length (); k++) {
                                        if (stmtName.charAt (k) == ',')
                                            stmtName.deleteCharAt (k);
                                    }
                                    // Each declaration is bound at the section equal to its
                                    // number, so sections 1 through maxSections of an A or B
                                    // package each hold one cursor.
                                    bq.writeBNDSQLSTT (stmtName.toString (), sectionItr, null);
                                    bq.submitRequest ();
                                    bq.processReply (con.warnings);
                                }

                                break;

                            case 1:
                                // Held cursors
                                for (sectionItr = 1; sectionItr <= maxSections; sectionItr++) {
                                    obj[0] = new Integer (sectionItr);
                                    // Same comma removal as the non-held case, applied to the WITH
                                    // HOLD declaration.
                                    StringBuffer stmtName = new StringBuffer (buf_B.format (obj));
                                    for (k = 0; k < stmtName.length (); k++) {
                                        if (stmtName.charAt (k) == ',')
                                            stmtName.deleteCharAt (k);
                                    }
                                    bq.writeBNDSQLSTT (stmtName.toString (), sectionItr, null);
                                    bq.submitRequest ();
                                    bq.processReply (con.warnings);
                                }

                                break;

                            case 2:
                                // Stored procedure calls, no cursors.
                                if (!comm.enableRealStoredProcPrepare) {
                                    // Parameter marker in the name of the procedure and a parameter marker
                                    // for the descriptor
                                    BaseParameters bpa = new BaseParameters (1, con.exceptions, con.db2Connection);
                                    // The C packages get exactly two statements. Section 1 is
                                    // "CALL :H" with the procedure name as its one parameter.
                                    // Section 2 is "CALL :H USING DESCRIPTOR :H" with name and
                                    // descriptor. These match the two-slot C arrays and the
                                    // special sections 1 and 2 from getAvailableSectionNumber.
                                    // When enableRealStoredProcPrepare is set, the C packages are
                                    // bound with no statements.
                                    bpa.set (1, 1, new BaseParameter (1, 10,
                                            "spName", this.con.db2Connection));
                                    bq.writeBNDSQLSTT (sp_section, 1, bpa);
                                    bq.submitRequest ();
                                    bq.processReply (con.warnings);

                                    BaseParameters bpa1 = new BaseParameters (2, con.exceptions, con.db2Connection);
                                    bpa1.set (1, 1, new BaseParameter ( 1, 10,
                                            "spName", this.con.db2Connection));
                                    bpa1.set (2, 1, new BaseParameter ( 1111, 10,
                                            "spSqlDa", this.con.db2Connection));
                                    bq.writeBNDSQLSTT (da_section, 2, bpa1);
                                    bq.submitRequest ();
                                    bq.processReply (con.warnings);
                                }
                                break;

                        }
                        // end the bind and commit
                        bq.writeENDBND (this.dynamicSections);
                        // ENDBND carries dynamicSections, which equals maxSections here since
                        // neither changes inside this method.
                        bq.submitRequest ();
                        bq.processReply (con.warnings);
                        // Each package is committed right after its bind, so packages already
                        // bound stay on the server if a later one fails.
                        con.transactionRequest.submitRequest (1);
                        con.transactionRequest.processReply (con.warnings);
                    }
                }
            }

            // Restores the normal SQLAM levels and server info for the rest of the connection.
            if (comm.bindsPackagesAsSQLAMv6) {
                loginRequest.workAroundv8Bug = false;
                loginRequest.submitRequest ();
                loginRequest.processReply (con.warnings);
                comm.setServerInfo ();
                comm.fixSQLAMLevels ();
            }

            this.packagesCreated = true;
        } catch (UtilException ex) {
            // Low-level I/O failures are converted to SQLException; SQLExceptions from the replies
            // pass through unchanged.
            throw comm.exceptions.getException (ex);
        }

        return maxSections;
    }

    //------------------------------------------------------------
    // This method grants execute privileges on all packages to the grantee
    //------------------------------------------------------------
    private void grantPackagePrivileges () throws SQLException {
        // based on the first package of the set
        DRDAPkgNamCsn pkgNamCsn = new DRDAPkgNamCsn (this.databaseName, this.collectionId, "DDJC330A", 1, null);
        // Each GRANT is sent as an immediate statement through a request tied to section 1 of
        // DDJC330A. There is one GRANT per package the bind loop creates, with the N packages only
        // on serverOS 8.
        DRDAExecuteStatementRequest xq = new DRDAExecuteStatementRequest (con, comm, con.dataReader, con.dataWriter, null, pkgNamCsn);

        // source building blocks
        String baseName = "DDJ";

        for (int j = 0; j < suffix.length; j++) {
            for (int i = 0; i < isoLvl.length; i++) {
                // the no-lock packages only exist on OS/400
                if ((isoLvl[i] != "N") || (isoLvl[i] == "N") && (comm.serverOS == 8)) {
                    // This local name hides the field currentPackage, which this method leaves
                    // untouched.
                    String currentPackage = baseName + isoLvl[i] + vrm + suffix[j];
                    // The grantee is uppercased; collectionId is used as given.
                    xq.writeEXCSQLIMM ("GRANT EXECUTE ON PACKAGE " + this.collectionId + "." + currentPackage + " TO " + this.grantee.toUpperCase (), 0);
                    xq.submitRequest ();
                    xq.processMode = 2;
                    xq.processReply (con.warnings);
                }
            }
        }

        return;
    }

    //------------------------------------------------------------
    // This method gets a section # for the package/tx isolation level
    //------------------------------------------------------------
    public int getAvailableSectionNumber (boolean special, boolean second) throws SQLException {
        // Returns a 1-based section in the package that getPackageName picks for the same state.
        // Both read con.transactionIsolationLevel and withHoldCursors, so no isolation change may
        // happen between the two calls. Special requests take fixed section 1, or 2 when second is
        // set, in the C package, and mark it in use without checking. second is ignored otherwise.
        // An isolation level outside the five cases returns 0.
        int section = 0;

        // not initialized yet
        if (!isInitialized) {
            // Before initialize there are no arrays, so section 1 is returned and nothing is
            // tracked.
            return 1; // use default section
        }

        switch (con.transactionIsolationLevel) {
            // TRANSACTION_NONE uses the N packages, which createPackageSet binds only on serverOS
            // 8.
            case Connection.TRANSACTION_NONE:
                if (special) {
                    if (second) {
                        section = 2;
                        DDJN330C[1] = 1;
                    }
                    else {
                        section = 1;
                        DDJN330C[0] = 1;
                    }
                }
                else if (withHoldCursors) {
                    // The returned number is stored as the next start position for this array.
                    section = searchForFreeSection (DDJN330B, DDJN330B_last);
                    DDJN330B_last = section;
                }
                else {
                    section = searchForFreeSection (DDJN330A, DDJN330A_last);
                    DDJN330A_last = section;
                }
                break;

            case Connection.TRANSACTION_READ_UNCOMMITTED:
                if (special) {
                    if (second) {
                        section = 2;
                        DDJU330C[1] = 1;
                    }
                    else {
                        section = 1;
                        DDJU330C[0] = 1;
                    }
                }
                else if (withHoldCursors) {
                    section = searchForFreeSection (DDJU330B, DDJU330B_last);
                    DDJU330B_last = section;
                }
                else {
                    section = searchForFreeSection (DDJU330A, DDJU330A_last);
                    DDJU330A_last = section;
                }
                break;

            case Connection.TRANSACTION_READ_COMMITTED:
                if (special) {
                    if (second) {
                        section = 2;
                        DDJC330C[1] = 1;
                    }
                    else {
                        section = 1;
                        DDJC330C[0] = 1;
                    }
                }
                else if (withHoldCursors) {
                    section = searchForFreeSection (DDJC330B, DDJC330B_last);
                    DDJC330B_last = section;
                }
                else {
                    section = searchForFreeSection (DDJC330A, DDJC330A_last);
                    DDJC330A_last = section;
                }
                break;

            // TRANSACTION_SERIALIZABLE maps to the S packages and TRANSACTION_REPEATABLE_READ to
            // the R packages.
            case Connection.TRANSACTION_SERIALIZABLE:
                if (special) {
                    if (second) {
                        section = 2;
                        DDJS330C[1] = 1;
                    }
                    else {
                        section = 1;
                        DDJS330C[0] = 1;
                    }
                }
                else if (withHoldCursors) {
                    section = searchForFreeSection (DDJS330B, DDJS330B_last);
                    DDJS330B_last = section;
                }
                else {
                    section = searchForFreeSection (DDJS330A, DDJS330A_last);
                    DDJS330A_last = section;
                }
                break;

            case Connection.TRANSACTION_REPEATABLE_READ:
                if (special) {
                    if (second) {
                        section = 2;
                        DDJR330C[1] = 1;
                    }
                    else {
                        section = 1;
                        DDJR330C[0] = 1;
                    }
                }
                else if (withHoldCursors) {
                    section = searchForFreeSection (DDJR330B, DDJR330B_last);
                    DDJR330B_last = section;
                }
                else {
                    section = searchForFreeSection (DDJR330A, DDJR330A_last);
                    DDJR330A_last = section;
                }
                break;
        }

        return section;
    }

    /**
     * Chooses the same package as getAvailableSectionNumber: the C suffix for special, else B with
     * hold cursors, else A. Returns null for an isolation level outside the five cases.
     */
    public String getPackageName (boolean special) throws SQLException {
        String name = null;

        switch (con.transactionIsolationLevel) {
            case Connection.TRANSACTION_NONE:
                if (special)
                    name = "DDJN330C";
                else if (withHoldCursors)
                    name = "DDJN330B";
                else
                    name = "DDJN330A";
                break;

            case Connection.TRANSACTION_READ_UNCOMMITTED:
                if (special)
                    name = "DDJU330C";
                else if (withHoldCursors)
                    name = "DDJU330B";
                else
                    name = "DDJU330A";
                break;

            case Connection.TRANSACTION_READ_COMMITTED:
                if (special)
                    name = "DDJC330C";
                else if (withHoldCursors)
                    name = "DDJC330B";
                else
                    name = "DDJC330A";
                break;

            case Connection.TRANSACTION_SERIALIZABLE:
                if (special)
                    name = "DDJS330C";
                else if (withHoldCursors)
                    name = "DDJS330B";
                else
                    name = "DDJS330A";
                break;

            case Connection.TRANSACTION_REPEATABLE_READ:
                if (special)
                    name = "DDJR330C";
                else if (withHoldCursors)
                    name = "DDJR330B";
                else
                    name = "DDJR330A";
                break;
        }

        return name;
    }

    /**
     * Claims the first free slot (-1) of the given array by setting it to 1 and returns its
     * 1-based section number. The caller stores the result as the next start position.
     */
    private int searchForFreeSection (int[] secs, int last_free) throws SQLException {
        int sect = -1;

        // serverType 8 ignores the remembered position and always hands out the lowest free
        // section.
        if (comm.serverType == 8) {
            // this server type always searches from the start
            last_free = 0;
        }

        // Searching starts at last_free, the 1-based number handed out last time, used here as a
        // 0-based index, so the scan begins just past that slot. With 5 sections and section 2
        // handed out last, the scan starts at index 2 and returns section 3 if it is free.
        for (int s = last_free; s < dynamicSections; s++) {
            if (secs[s] == -1) {
                sect = s;
                secs[s] = 1;
                break;
            }
        }
        // did we start at not zero
        if ((sect == -1) && (last_free > 0)) {
            // Wrap-around pass: nothing was free from last_free to the end, so scan again from
            // index 0. This pass is skipped when the first one already started at 0.
            for (int s = 0; s < dynamicSections; s++) {
                if (secs[s] == -1) {
                    sect = s;
                    secs[s] = 1;
                    break;
                }
            }
        }
        // Thrown both when every slot of this array is taken and when the package set has no
        // dynamic sections.
        if ((dynamicSections == 0) || (sect == -1)) {
            throw comm.exceptions.getException (7070);
        }
        // Array slots are 0-based but section numbers are 1-based, so index 0 is section 1.
        return sect + 1;
    }

    //------------------------------------------------------------
    // free all sections that were being marked; on OS/400 and MVS
    // mark sections in use as prepared
    // values are -1 (free), 1 (in use), 2 (being marked), 3 (prepared)
    //------------------------------------------------------------

    public void updatePackageSections () {
        // don't do anything if we're not initialized
        if (!isInitialized)
            return;

        // Walks all fifteen arrays, including the two-slot C arrays.
        for (int i = 0; i < secs.length; i++) {
            int[] m = (int[]) secs[i];
            for (int j = 0; j < m.length; j++) {
                // State 2 goes back to free on every server. State 1 becomes 3 (prepared) only
                // when serverOS is 8 or 3 and stays 1 elsewhere. State 3 is left as is.
                if (m[j] == 2)
                    m[j] = -1;
                else if ((m[j] == 1) && ((comm.serverOS == 8) || (comm.serverOS == 3))) {
                    m[j] = 3; // section prepared, but not executed on OS390 or
                              // OS400
                }
            }
        }
    }

    //------------------------------------------------------------
    // These methods are used to mark sections.
    //------------------------------------------------------------

    // is this section marked for prepare?
    public boolean isSectionMarkedForPrepare (DRDAPkgNamCsn pkgNamCsn) {
        // True only for state 3 (prepared). Returns false for null input, section 0, a null name,
        // before initialize, or for an unknown package name. A section beyond the array size
        // throws ArrayIndexOutOfBoundsException.
        if (pkgNamCsn == null)
            return false;

        if (pkgNamCsn.sectionNumber == 0)
            return false;

        if (pkgNamCsn.packageName == null)
            return false;

        // don't do anything if we're not initialized
        if (!isInitialized)
            return false;

        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330B"))
            return DDJC330B[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330A"))
            return DDJC330A[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330C"))
            return DDJC330C[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330B"))
            return DDJR330B[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330A"))
            return DDJR330A[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330C"))
            return DDJR330C[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330B"))
            return DDJS330B[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330A"))
            return DDJS330A[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330C"))
            return DDJS330C[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330B"))
            return DDJU330B[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330A"))
            return DDJU330A[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330C"))
            return DDJU330C[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330B"))
            return DDJN330B[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330A"))
            return DDJN330A[pkgNamCsn.sectionNumber - 1] == 3;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330C"))
            return DDJN330C[pkgNamCsn.sectionNumber - 1] == 3;

        return false;
    }

    // is this section marked 'executing', i.e. !unmarked
    public boolean isSectionMarkedInUse (DRDAPkgNamCsn pkgNamCsn) {
        // True only for state 1; sections in state 2 or 3 return false.
        if (pkgNamCsn == null)
            return false;

        if (pkgNamCsn.sectionNumber == 0)
            return false;

        if (pkgNamCsn.packageName == null)
            return false;

        // don't do anything if we're not initialized
        if (!isInitialized)
            return false;

        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330B"))
            return DDJC330B[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330A"))
            return DDJC330A[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330C"))
            return DDJC330C[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330B"))
            return DDJR330B[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330A"))
            return DDJR330A[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330C"))
            return DDJR330C[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330B"))
            return DDJS330B[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330A"))
            return DDJS330A[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330C"))
            return DDJS330C[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330B"))
            return DDJU330B[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330A"))
            return DDJU330A[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330C"))
            return DDJU330C[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330B"))
            return DDJN330B[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330A"))
            return DDJN330A[pkgNamCsn.sectionNumber - 1] == 1;
        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330C"))
            return DDJN330C[pkgNamCsn.sectionNumber - 1] == 1;

        return false;
    }

    //------------------------------------------------------------
    // given the sectionNo, free it up.
    //
    // mark this section as free.
    //------------------------------------------------------------
    public void freeThisSectionNumber (DRDAPkgNamCsn pkgNamCsn) throws SQLException {
        // Sets the section back to -1 whatever its state. An unknown name is ignored, and
        // packageName must not be null here.
        if (!isInitialized)
            return;

        if (pkgNamCsn == null)
            return;

        if (pkgNamCsn.sectionNumber == 0)
            return;

        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330B")) {
            DDJC330B[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330A")) {
            DDJC330A[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330C")) {
            DDJC330C[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330B")) {
            DDJR330B[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330A")) {
            DDJR330A[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330C")) {
            DDJR330C[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330B")) {
            DDJS330B[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330A")) {
            DDJS330A[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330C")) {
            DDJS330C[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330B")) {
            DDJU330B[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330A")) {
            DDJU330A[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330C")) {
            DDJU330C[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330B")) {
            DDJN330B[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330A")) {
            DDJN330A[pkgNamCsn.sectionNumber - 1] = -1;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330C")) {
            DDJN330C[pkgNamCsn.sectionNumber - 1] = -1;
        }
    }

    /**
     * Sets the state of one section (-1 free, 1 in use, 2 being marked, 3 prepared). sectionNumber
     * is 1-based and must not exceed the array of that package. A null argument and section 0 are
     * ignored, as is a name outside the fifteen package names. packageName must not be null here.
     */
    public void markThisSectionNumber (DRDAPkgNamCsn pkgNamCsn, int value) throws SQLException {
        if (pkgNamCsn == null)
            return;

        if (pkgNamCsn.sectionNumber == 0)
            return;

        if (!isInitialized)
            return;

        if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330B")) {
            // A request to set state 2 on a free slot is dropped. A section released with
            // freeThisSectionNumber therefore stays free instead of being held at 2 until the next
            // updatePackageSections call. Any other value is written unconditionally.
            if ((DDJC330B[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJC330B[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330A")) {
            if ((DDJC330A[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJC330A[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJC330C")) {
            if ((DDJC330C[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJC330C[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330B")) {
            if ((DDJR330B[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJR330B[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330A")) {
            if ((DDJR330A[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJR330A[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJR330C")) {
            if ((DDJR330C[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJR330C[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330B")) {
            if ((DDJS330B[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJS330B[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330A")) {
            if ((DDJS330A[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJS330A[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJS330C")) {
            if ((DDJS330C[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJS330C[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330B")) {
            if ((DDJU330B[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJU330B[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330A")) {
            if ((DDJU330A[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJU330A[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJU330C")) {
            if ((DDJU330C[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJU330C[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330B")) {
            if ((DDJN330B[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJN330B[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330A")) {
            if ((DDJN330A[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJN330A[pkgNamCsn.sectionNumber - 1] = value;
        }
        else if (pkgNamCsn.packageName.equalsIgnoreCase ("DDJN330C")) {
            if ((DDJN330C[pkgNamCsn.sectionNumber - 1] == -1) && (value == 2))
                return; // don't mark a free section
            DDJN330C[pkgNamCsn.sectionNumber - 1] = value;
        }
    }
}
