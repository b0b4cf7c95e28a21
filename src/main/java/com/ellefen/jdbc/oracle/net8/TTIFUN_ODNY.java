/*
 * Builds a describe request for either a cursor id or a SQL text and turns the server's reply into
 * a BaseColumns list of column descriptions. One constructor takes a cursor id and sends empty
 * SQL; the other takes SQL and sends cursor id 0. streamOut writes the request; streamIn then
 * reads a column count and calls readColumn once per column. readColumn is public and static, so
 * it can read a single column description without a packet instance. It relies on the connection's
 * server version and logon charset to decide which fields are present and how each column is
 * tagged. getColumnDescriptions returns null until streamIn has run.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.jdbc.base.BaseColumn;
import com.ellefen.jdbc.base.BaseColumns;
import com.ellefen.jdbc.oracle.OracleColumn;
import com.ellefen.jdbc.oracle.OracleImplConnection;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilTransliterator;

import java.sql.SQLException;

public class TTIFUN_ODNY extends TTIFUNDataPacket  {
    private static String footprint = "$Revision:   3.13.1.0  $";

    private short cid;
    private String SQLToDescribe;
    private BaseColumns columnDescriptions;
    /**
     * Holds -1 until streamIn replaces it with the column count read from the reply.
     */
    private int nrColumns;

    /**
     * Copied from the connection. It decides whether the length field counts encoded bytes or Java
     * chars, and whether the SQL body goes out as raw bytes or through writeCLR.
     */
    private boolean wireCSmatchesOracleCS = true;

    private OracleImplConnection implConn;
    
    public TTIFUN_ODNY(short cid, OracleImplConnection conn) {
        super();

        TTCCode = 3;
        FUNCode = 98;

        this.wireCSmatchesOracleCS = conn.wireCSmatchesOracleCS;

        this.implConn = conn;
        
        this.cid = cid;
        SQLToDescribe = "";
        nrColumns = -1;
   }   
  
    
    public TTIFUN_ODNY(String sql, OracleImplConnection conn) {
        super();

        TTCCode = 3;
        FUNCode = 98;

        this.wireCSmatchesOracleCS = conn.wireCSmatchesOracleCS;
        
        this.implConn = conn;
        
        cid = 0;
        SQLToDescribe = sql;
        nrColumns = -1;
   }   
 
     public void streamOut(OracleDataConsumer provider) 
     throws UtilException {
        
        // The SQL is encoded once and the bytes are reused below. With the cursor-id constructor
        // the SQL is empty, so the presence flag is false and no body bytes follow.
        byte[] SQLBytes = provider.getTransliterator().encode(SQLToDescribe);

        provider.writeByte((byte)7);
        provider.writeB2(cid);
        provider.writeBoolean(SQLBytes.length > 0);
        // The length is the encoded byte count when the charsets match and the char count
        // otherwise; a 5-char string that encodes to 7 bytes writes 7 in the first case and 5 in
        // the second.
        if (wireCSmatchesOracleCS)
             provider.writeB4(SQLBytes.length);
        else
             provider.writeB4(SQLToDescribe.length());

        provider.writeB4(2);

        provider.writeByte((byte)1);
        provider.writeByte((byte)1);

        // When the charsets differ, the bytes go through writeCLR, and only if the SQL is
        // non-empty.
        if (wireCSmatchesOracleCS) {
        	provider.writeBytes(SQLBytes, 0, SQLBytes.length);
        } else {
            if (SQLBytes.length > 0)
                provider.writeCLR(SQLBytes, 0, SQLBytes.length);
		}
    }
    
    public void streamIn(OracleDataProvider dataProvider) 
	throws UtilException, SQLException {
        // A count of 0 leaves an empty list rather than null.
        nrColumns = dataProvider.readB2();
 
        columnDescriptions = new BaseColumns();
        for (int i=0; i<nrColumns; i++){
            BaseColumn col = readColumn(implConn, dataProvider);
            columnDescriptions.add(col);
        }
    }

    /**
     * Read column from dataProvider
     */
    public static BaseColumn readColumn(OracleImplConnection implConn, OracleDataProvider dataProvider)
    throws UtilException, SQLException {

        // Java bytes are signed, so 256 is added to bring the type into 0..255; a raw -76 becomes
        // 180, which then takes the two-byte precision path.
        int sqlType = dataProvider.readByte();
        
        if (sqlType < 0){
            sqlType += 256;
        }
        
        dataProvider.readByte();
        byte fScale = dataProvider.readByte();
        short precision;
        // these types send their precision as two bytes
        if ((sqlType == 2   ||
             sqlType == 180 ||
             sqlType == 181 ||
             sqlType == 231) ) 
            precision = dataProvider.readB2();
        else
            precision = dataProvider.readByte();
        
        int size = dataProvider.readB4();

        // These fields are read only to move past them. Each read must stay in place, because
        // dropping one misaligns every field read after it.
        dataProvider.readB4();
        dataProvider.readB4();
        dataProvider.readVCS();
        dataProvider.readB2();
        short charSet = dataProvider.readB2();
        byte charsetForm = dataProvider.readByte();
        // Servers whose version number is 900000000 or higher send one extra B4 here.
        if (implConn.oracleServerVersion >= 900000000L){
            dataProvider.readB4();
        }
        
        byte nullOk = dataProvider.readByte();
        dataProvider.readByte();
        
        byte[] cName2 = dataProvider.readVCS();

        // Only the column name is kept. The owner and type strings are still read and decoded so
        // the provider moves past them.
        String columnName = dataProvider.getTransliterator().decode (cName2, 0, cName2.length);

        byte[] ownerName = dataProvider.readVCS();
        dataProvider.getTransliterator().decode(ownerName, 0, ownerName.length);

        byte[] cType = dataProvider.readVCS();
        dataProvider.getTransliterator().decode(cType, 0, cType.length);
 
	  UtilTransliterator transliterator;

        // The national-charset transliterator is used only for types 1, 96 and 112 with charset
        // form 2. For every other column, the charset and form read from the wire are overwritten.
        if ((sqlType == 1 ||
             sqlType == 96 ||
             sqlType == 112) &&
            charsetForm == 2) {
                transliterator = dataProvider.transliteratorForNationalCharset;
        }else{
            // other columns are reported with the charset used at logon
            charSet    = implConn.currentOraCharset;
            charsetForm = 1;

            transliterator = dataProvider.transliterator;
	  }
	  		
        // Only servers at version 1000000000 or higher send this extra B4.
        if (implConn.oracleServerVersion >= 1000000000L){
            // skip the trailing field
        	dataProvider.readB4();
        }

        // The column gets the possibly replaced charset and form together with the transliterator
        // chosen to match them, plus two settings taken from the connection.
        BaseColumn col = new OracleColumn(sqlType,
        							 columnName,
        							 size,
        							 fScale,
        							 precision,
        							 nullOk,
        							 charSet,
        							 charsetForm,
        							 implConn.getAllowMaxFloat(),
        							 implConn.FetchTSWTZasTimestamp,
									 transliterator);

        return col;
    }

	 
    public BaseColumns getColumnDescriptions(){
        return columnDescriptions;
    }
}
