/*
 * Turns the raw column buffers of an Oracle result set into values for the JDBC layer, and writes
 * or reads LOB locators in a RandomAccessFile. getData finds the column descriptor for the current
 * row through the statement's CurrentRSDescriptions[RSIndex]. It then dispatches on the column's
 * native type code and then on the requested type, so one native form can yield a long, float,
 * BigDecimal, string, stream, LOB or time value. The static and private helpers rebuild dates and
 * timestamps from byte arrays; the zoned conversions share one GMT calendar, s_calendar. Every
 * getData call fills and returns the same reusable BaseData, so a caller must use each value
 * before asking for the next.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseData;
import com.ellefen.jdbc.base.BaseImplBlob;
import com.ellefen.jdbc.base.BaseImplClob;
import com.ellefen.jdbc.base.BaseImplResultSet;
import com.ellefen.jdbc.base.BaseImplStatement;
import com.ellefen.util.UtilException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Result set bound to one entry of its statement's result set descriptions; initialize must set
 * the cursor id and index before fetching or reading columns.
 */
public class OracleImplResultset extends BaseImplResultSet
{
    /**
     * ResultsetsOraCid and RSIndex work together to handle Oracle multipleresultsets.
     */
    private short ResultSetsOraCid = 0;	 /* Oracle CID of cursor associated with the resultset	*/
    /**
     * Chooses the entry of the statement's CurrentRSDescriptions that holds this result set's
     * column descriptors, and is passed to fetchNext2 and closeResultset; it stays 0 until
     * initialize runs.
     */
    private int RSIndex;		 /* Index of this resultset		      */


    /**
     * Resultset access mode
     * @return
     */
    public int getColumnAccess()
    {
        return 2;
    }

    /**
     * Constructor
     * @param connection
     */
    public OracleImplResultset(OracleConnection connection)
    {
        // Creates the single BaseData holder that every getData call fills and returns, so no
        // per-value object is built for the holder itself.
        reusablebasedata = new BaseData(connection);;
    }

    public void reset()
    {
        super.reset();
    }

    /**
     * Binds this result set to an Oracle cursor id and a description index; a nonzero cursor id
     * makes close release that cursor.
     */
    public void initialize(short oraCID, int RSIndex)
    {
        this.RSIndex = RSIndex;
        this.ResultSetsOraCid = oraCID;
    }

    /**
     * Does no setup and always reports success for any index.
     */
    protected boolean setupForNextResultSetInMultipleResult(int index) throws SQLException
    {
        return true;
    }


    private static String footprint = "$Revision:   3.40.1.0  $";

    private static int[] powersOfTen = {0,0,1,10,100,1000,10000,100000,1000000,10000000,100000000,100000000,1000000000};

    /**
     * Writes the blob locator and its BFILE flag to the file.
     *
     * @param	tunnel		File to write the locator to.
     * @param	baseimplblob	Blob instance containing the locator.
     * @exception	SQLException	Thrown on invalid blob instance.
     * @exception	IOException	Thrown when the file has errors.
     */
    public void writeBlob(RandomAccessFile tunnel, BaseImplBlob baseimplblob) throws SQLException, java.io.IOException
    {
        // Write order is locator bytes, then the BFILE flag; readBlob must consume them in that
        // same order.
        tunnel.write(((OracleImplBlob) baseimplblob).bloblocator);
        tunnel.writeBoolean(((OracleImplBlob) baseimplblob).CheckIsBFILE());
    }

    /**
     * Implements method of parent class to return a Blob
     *
     * @param tunnel		File to read the locator and BFILE flag from.
     * @exception SQLException	Thrown on invalid blob instance.
     */
    public BaseImplBlob readBlob(RandomAccessFile tunnel) throws SQLException, java.io.IOException
    {
        byte [] locator;
        locator = new byte[86];
        // Reads a fixed 86-byte locator, matching the layout writeBlob emits, before reading the
        // trailing flag.
        tunnel.read(locator);
        return new OracleImplBlob(locator, (OracleImplStatement) implStatement, tunnel.readBoolean());
    }

    /**
     * Writes Clob locator to the file.
     *
     * @param	tunnel		File to write the locator to.
     * @param	clob		Clob instance containing the locator.
     * @exception	SQLException	Thrown on invalid clob instance.
     * @exception	IOException	Thrown when the file has errors.
     */
    public void writeClob(RandomAccessFile tunnel, BaseImplClob clob) throws SQLException, java.io.IOException
    {
        // Only the locator is written, with no flag after it; readClob reads it back and takes the
        // character set from inside the locator.
        tunnel.write(((OracleImplClob) clob).cloblocator);
    }

    /**
     * Return a Clob
     * @param tunnel
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public BaseImplClob readClob(RandomAccessFile tunnel) throws SQLException, java.io.IOException
    {
        byte[] locator;
        locator = new byte[86];
        // Reads the fixed 86-byte locator written by writeClob.
        tunnel.read(locator);
        // Character set id stored in bytes 32 and 33 of the locator
        int ordValue = (((int) locator[32] & 0xff) << 8) + ((int) locator[32 + 1] & 0xff) ;

        // ordValue is bytes 32 and 33 read big-endian and unsigned; for example, bytes 0x01 and
        // 0x02 give (1 << 8) + 2 = 258.
        return new OracleImplClob(locator, (OracleImplStatement) implStatement, ordValue);
    }


    /**
     * Converts the fetched data of a column in the current row to a BaseData value.
     *
     * @param columnIndex	Column index of data to retrieve.
     * @param type		JDBC data type to return value in.
     * @return		BaseData instance.
     */
    public BaseData getData(int columnIndex, int type) throws SQLException
    {
        String str;
        int i;

        OracleImplStatement stmt = (OracleImplStatement) implStatement;
        // Column descriptors are looked up per result set index, so columnIndex is resolved
        // against this result set's own description list and not against other result sets of the
        // statement.
        OracleColumn column = (OracleColumn) stmt.CurrentRSDescriptions[RSIndex].get(columnIndex);


        // Check for NULL.
        if (column.indicator != 0)
        {
            // For some metadata result sets, NULL in column 1 or 5 is returned as an empty string. All others return null.
            if (stmt.databaseMetaDataResultSet != 0)
            {
                // Metadata result sets are recognised only through the statement's
                // databaseMetaDataResultSet code, which is 0 for ordinary queries, so ordinary
                // queries skip these empty-string cases.
                if ((columnIndex == 1) && ((stmt.databaseMetaDataResultSet == 1) ||
                                           (stmt.databaseMetaDataResultSet == 2) || (stmt.databaseMetaDataResultSet == 5)
                                           || (stmt.databaseMetaDataResultSet == 6) || (stmt.databaseMetaDataResultSet == 16) || (stmt.databaseMetaDataResultSet == 9)
                                           || (stmt.databaseMetaDataResultSet == 14) || (stmt.databaseMetaDataResultSet == 12) || (stmt.databaseMetaDataResultSet == 11)
                                           || (stmt.databaseMetaDataResultSet == 10) || (stmt.databaseMetaDataResultSet == 8) || (stmt.databaseMetaDataResultSet == 13)))
                {
                    reusablebasedata.setString("");  // Return an empty string.
                    return reusablebasedata;
                }
                else if ((columnIndex == 5) && ((stmt.databaseMetaDataResultSet == 12) || (stmt.databaseMetaDataResultSet == 11) ||
                                                (stmt.databaseMetaDataResultSet == 10)))
                {
                    reusablebasedata.setString("");
                    return reusablebasedata;
                }
            }

            // Every other null column, including all nulls in ordinary queries, is reported as a
            // null of the requested type.
            reusablebasedata.setNull(type);
            return reusablebasedata;
        }


        // Column 5 of metadata result set code 2 goes through this path for every native type and
        // requested type, and the switch below is skipped.
        if ((columnIndex == 5) && (stmt.databaseMetaDataResultSet == 2))
        {
            long VNUresult = OracleVNU.convertVNUToLong(column.data, column.len, exceptions);
            if (VNUresult == 1111)  // type OTHER: report TIMESTAMP if the type name is a timestamp or time zone type.
            {
                // Column 4 of the same row supplies the type name that is checked for a timestamp
                // or time zone spelling.
                OracleColumn column4 = (OracleColumn) stmt.CurrentRSDescriptions[RSIndex].get(4);
                String columnString = null;
                try
                {
                    // Decoding failures from the transliterator are rethrown as SQLException
                    // through the statement's exception factory, as in the other text cases.
                    columnString = column4.transliterator.decode(column4. data, 0, column4.len);
                }
                catch (UtilException UtilEx)
                {
                    throw ((OracleImplStatement) super.implStatement).comm.exceptions.getException(UtilEx);
                }


                // A plain substring test, so any type name that contains either word gets 93 in
                // place of 1111.
                if ((columnString.indexOf("TIMESTAMP") != -1) || (columnString.indexOf("TIMEZONE") != -1))
                    reusablebasedata.setLong(93L);
                else
                    reusablebasedata.setLong(VNUresult);
            }
            else
                reusablebasedata.setLong(VNUresult);

            return reusablebasedata;
        }


        // Dispatch happens on the column's native code first; the requested JDBC type matters only
        // in the numeric and date branches.
        switch(column.OCINativeType)
        {
            case 2 :
            case 6 :
                switch(type)
                {
                    case 1 :
                    case 3 :
                    case 4 :
                    case 5 :
                    case 9 :
                        // The listed requested types all receive the number converted straight to
                        // a long, with the error sink supplied as exceptions.
                        reusablebasedata.setLong(OracleVNU.convertVNUToLong(column.data, column.len, exceptions));
                        break;

                    case 6 :
                        // Float and double go through the number's text form and a parse; the
                        // trailing 0 is passed as the scale argument.
                        reusablebasedata.setFloat(Float.parseFloat(OracleVNU.convertVNUToString(column.data, 0, column.len, 0)));
                        break;

                    case 7 :
                        reusablebasedata.setDouble(Double.parseDouble(OracleVNU.convertVNUToString(column.data, 0, column.len, 0)));
                        break;

                    case 8 :
                        // Columns whose type is 8 or 6 are returned as a string of the unscaled value.
                        if ((column.type == 8) || (column.type == 6))
                            reusablebasedata.setString((new BigDecimal(OracleVNU.convertVNUToString(column.data, 0, column.len, -1))).toString());
                        else
                            reusablebasedata.setBigDecimal(new BigDecimal(OracleVNU.convertVNUToString(column.data, 0, column.len, (column.scale))));
                        break;

                    default:
                        // Columns whose type is 8 or 6 are returned as the string of a Double.
                        if ((column.type == 8) || (column.type == 6))
                            reusablebasedata.setString(new Double(OracleVNU.convertVNUToString(column.data, 0, column.len, 0)).toString());
                        else
                            reusablebasedata.setString(OracleVNU.convertVNUToString(column.data, 0, column.len, (column.scale)));
                        break;
                }
                break;

            case 1 :
            case 11 :
            case 96 :
            case 104 :
                try
                {
                    // Each branch in this group decodes the bytes with the column's own
                    // transliterator and returns plain text whatever type was requested.
                    str = column.transliterator.decode(column.data, 0, column.len);
                    reusablebasedata.setString(str);
                }
                catch (UtilException e)
                {
                    throw ((OracleImplStatement) super.implStatement).comm.exceptions.getException(e);
                }
                break;


            case 12 :
                switch(type)
                {
                    // Requested type 11 gets a date with no time part; any other requested type
                    // gets a full Timestamp from the same seven bytes.
                    case 11 :
                        reusablebasedata.setDate(ORADateToRealJDBCDate(column.data));
                        break;
                    default:
                        reusablebasedata.setTimestamp(ORADateToJDBCDate(column.data));
                }
                break;

            case 23 :
                // Copies exactly len bytes, so the caller gets an array apart from column.data and
                // sized to the value, not to the buffer.
                byte[] out = new byte[column.len];
                System.arraycopy(column.data, 0, out, 0, column.len);
                reusablebasedata.setBytes(out);
                break;

            case 24 :
                // The stream wraps column.data directly without copying, limited to the first len
                // bytes.
                ByteArrayInputStream rawInputStream = new ByteArrayInputStream(column.data, 0, column.len);
                reusablebasedata.setBinaryStream(rawInputStream);
                break;

            case 100 :
                int r1, r2, r3, r4;

                // Bytes are taken as signed Java values; the branches below turn each one into an
                // unsigned 0–255 value before it is shifted.
                r1 = column.data[0];
                r2 = column.data[1];
                r3 = column.data[2];
                r4 = column.data[3];

                if ((r1 & 0x80) != 0 ) // check the sign bit (MSB = 1 means positive)
                {
                  // positive: clear the sign bit
                  r1 = (r1 & 0x7F)      /* clear the sign bit */
                    & (0x000000FF);  /* clear out the high bits b/c left-shifting will automatically extend the sign bit */
                  r2 = r2 & (0x000000FF);
                  r3 = r3 & (0x000000FF);
                  r4 = r4 & (0x000000FF);
                }
                else
                {
                  // negative: invert all bits
                  r1 = (~r1) & 0xFF;
                  r1 = r1 & (0x000000FF);
                  r2 = (~r2) & 0xFF;
                  r2 = r2 & (0x000000FF);
                  r3 = (~r3) & 0xFF;
                  r3 = r3 & (0x000000FF);
                  r4 = (~r4) & 0xFF;
                  r4 = r4 & (0x000000FF);
                }

                // Bytes are joined big-endian into IEEE bits. Example: 0xBF 0x80 0x00 0x00 has the
                // top bit set, so r1 becomes 0x3F, giving 0x3F800000 = 1.0f; 0x40 0x7F 0xFF 0xFF
                // is inverted to 0xBF800000 = -1.0f.
                i = r1 << 24;
                i |= r2 << 16;
                i |= r3 << 8;
                i |= r4;

                reusablebasedata.setFloat(Float.intBitsToFloat(i));
                break;

            case 101 :
                long l1, l2, l3, l4, l5, l6, l7, l8;

                // Same scheme as the four-byte case above but over eight bytes, with each byte
                // held in a long so the shifts below can fill 64 bits.
                l1 = column.data[0];
                l2 = column.data[1];
                l3 = column.data[2];
                l4 = column.data[3];
                l5 = column.data[4];
                l6 = column.data[5];
                l7 = column.data[6];
                l8 = column.data[7];

                if ((l1 & 0x80) != 0) // check the sign bit (MSB = 1 means positive)
                {
                  // positive: clear the sign bit
                  l1 = (l1 & 0x7F) & (0x000000FF);
                  l2 = l2 & (0x000000FF);
                  l3 = l3 & (0x000000FF);
                  l4 = l4 & (0x000000FF);
                  l5 = l5 & (0x000000FF);
                  l6 = l6 & (0x000000FF);
                  l7 = l7 & (0x000000FF);
                  l8 = l8 & (0x000000FF);
                }
                else
                {
                  // negative: invert all bits
                  l1 = (~l1) & 0xFF;
                  l1 = l1 & (0x000000FF);
                  l2 = (~l2) & 0xFF;
                  l2 = l2 & (0x000000FF);
                  l3 = (~l3) & 0xFF;
                  l3 = l3 & (0x000000FF);
                  l4 = (~l4) & 0xFF;
                  l4 = l4 & (0x000000FF);
                  l5 = (~l5) & 0xFF;
                  l5 = l5 & (0x000000FF);
                  l6 = (~l6) & 0xFF;
                  l6 = l6 & (0x000000FF);
                  l7 = (~l7) & 0xFF;
                  l7 = l7 & (0x000000FF);
                  l8 = (~l8) & 0xFF;
                  l8 = l8 & (0x000000FF);
                }


                // Each half is first built as a 32-bit value; l1 becomes the high word and l2 the
                // low word.
                l1 = (l1<<24) | (l2<<16) | (l3<<8) | l4;
                l2 = (l5<<24) | (l6<<16) | (l7<<8) | l8;
                l1 = l1 << 32;
                // The mask keeps only the low 32 bits of the second half, so no stray high bits
                // can disturb the high word from l1 during the OR. Example: 0xBF F0 00 00 00 00 00
                // 00 yields 0x3FF0000000000000 = 1.0.
                l2 = l2 & (0xFFFFFFFFL);
                l2 = l2 | l1;
                reusablebasedata.setDouble(Double.longBitsToDouble(l2));
                break;

            case 8 :
                try
                {
                    // The whole value is decoded to a String first and handed out as a Reader over
                    // that string.
                    str = column.transliterator.decode(column.data, 0, column.len);
                    StringReader reader = new StringReader(str);
                    reusablebasedata.setCharacterStreamReader(reader);
                }
                catch (UtilException e)
                {
                    throw ((OracleImplStatement) super.implStatement).comm.exceptions.getException(e);
                }
                break;

            case 109 :
                // A zero charSetId is filled in from the connection's reported charset, picked by
                // charSetForm, and stored back on the column, so later rows skip this lookup.
                if (column.charSetId == 0)
                {
                    if (column.charSetForm == 1)
                        column.charSetId = ((OracleImplConnection) ((BaseImplStatement) implStatement).implConnection).originalReportedOraCharset;
                    else
                        column.charSetId = ((OracleImplConnection) ((BaseImplStatement) implStatement).implConnection).originalReportedOraNCharset;
                }
                // The column bytes are handed to the Clob as its locator, together with the
                // resolved charset id.
                reusablebasedata.setClob(new OracleImplClob(column.data, stmt, (column.charSetId)));
                break;

            case 112 :
                // Same charset fill-in as the case above; this branch also yields a Clob.
                if (column.charSetId == 0)
                {
                    if (column.charSetForm == 1)
                        column.charSetId = ((OracleImplConnection) ((BaseImplStatement) implStatement).implConnection).originalReportedOraCharset;
                    else
                        column.charSetId = ((OracleImplConnection) ((BaseImplStatement) implStatement).implConnection).originalReportedOraNCharset;
                }
                OracleImplClob nclob = new OracleImplClob(column.data, stmt, (column.charSetId));
                reusablebasedata.setClob(nclob);
                break;

            case 113 :
                // The column bytes are used as the Blob locator; this constructor passes no BFILE
                // flag.
                OracleImplBlob blob = new OracleImplBlob(column.data, stmt);
                reusablebasedata.setBlob(blob);
                break;

            case 114 :
                // Same as the case above, but the Blob is marked with the BFILE flag set to true.
                OracleImplBlob bfile = new OracleImplBlob(column.data, stmt, true);
                reusablebasedata.setBlob(bfile);
                break;

            case 180 :
                // column.len decides whether the four fraction bytes after the first seven are
                // read as nanoseconds.
                reusablebasedata.setTimestamp(ORATimestampToJDBCDate(column.data, column.len));
                break;

            case 181 :
                // For TIMESTAMP WITH TIME ZONE, return a Timestamp or a String depending on connection property.
                boolean convert = ((OracleImplConnection) ((BaseImplStatement) implStatement).implConnection).FetchTSWTZasTimestamp;
                // Fraction digits are the declared precision less 20, less 7 more when the result
                // is a string. Example: precision 29 gives 2 digits for the string form; a
                // negative result is clamped to 0.
                int fractionalPrecision = column.precision - 20 - (convert ? 0 : 7);
                if (fractionalPrecision < 0)
                    fractionalPrecision = 0;
                // Bytes always start at offset 0 of column.data; the flag chooses between a
                // Timestamp and a formatted String.
                Object retValue = convertORATimestampTZ(column.data, 0, fractionalPrecision, convert);
                if (convert)
                    reusablebasedata.setTimestamp((Timestamp) retValue);
                else
                    reusablebasedata.setString((String) retValue);
                break;

            case 231 :
                // The connection's session time zone hours and minutes are added to the stored
                // value before the Timestamp is built.
                reusablebasedata.setTimestamp(ORATimestampLTZToJDBCDate(column.data, column.len, ((OracleImplConnection) ((BaseImplStatement) implStatement).implConnection).getTimeZoneHours(), ((OracleImplConnection) ((BaseImplStatement) implStatement).implConnection).getTimeZoneMinutes()));
                break;
        }

        // Native codes without a case above leave the holder unchanged and return it as it stands.
        return reusablebasedata;
    }


    /**
     * Creates a Timestamp from a 7 byte DATE value
     * @param array
     * @return
     */
    public static Timestamp ORADateToJDBCDate(byte[] array) {
        // Bytes above 127 read as negative in Java, so 256 is added to get the unsigned value.
        // Century and year are each stored plus 100; for example 120 and 124 give (20 * 100) + 24
        // = 2024.
        int year = (((array[0] >= 0) ? (int) array[0] : 256 + array[0]) - 100)
                * 100 + (((array[1] >= 0) ? (int) array[1] : 256 + array[1]) - 100);

        // The deprecated Timestamp constructor takes year minus 1900 and a zero-based month; hour,
        // minute and second drop their plus-one storage offset, and nanos are 0.
        return new Timestamp( year - 1900,
                              array[2] - 1,
                              array[3],
                              array[4] - 1,
                              array[5] - 1,
                              array[6] - 1, 0);
    }

    /**
     * Creates a Date from a 7 byte DATE value
     * @param array
     * @return
     */
    public static Date ORADateToRealJDBCDate(byte[] array) {
        // Same century and year decoding as ORADateToJDBCDate.
        int year = (((array[0] >= 0) ? (int) array[0] : 256 + array[0]) - 100)
                * 100 + (((array[1] >= 0) ? (int) array[1] : 256 + array[1]) - 100);

        // Only year, month and day are used; the time bytes are ignored.
        return new Date( year - 1900,
                         array[2] - 1,
                         array[3]);
    }

    /**
     * Creates a Timestamp object from a TIMESTAMP value
     * @param array
     * @param len
     * @return
     */
    public static Timestamp ORATimestampToJDBCDate(byte[] array, int len) {
        int year = (((array[0] >= 0) ? (int) array[0] : 256 + array[0]) - 100)
                * 100 + (((array[1] >= 0) ? (int) array[1] : 256 + array[1]) - 100);
        int nanos = 0;
        // Seven bytes carry no fraction; longer values hold nanoseconds in bytes 7 to 10, read
        // big-endian and unsigned.
        if (len >7) // fraction requested
        {
            nanos = (((array[7] >= 0) ? (int) array[7] : 256 + array[7]) << 24)
                    +(((array[8] >= 0) ? (int) array[8] : 256 + array[8]) << 16)
                    +(((array[9] >= 0) ? (int) array[9] : 256 + array[9]) << 8)
                    + ((array[10] >= 0) ? (int) array[10] : 256 + array[10]);
        }
        return new Timestamp(year - 1900, array[2] - 1, array[3], array[4] - 1, array[5] - 1, array[6] - 1, nanos);
    }

    /** Creates a Timestamp object from a TIMESTAMP WITH LOCAL TIME ZONE value,
     * shifted by the given time zone hours and minutes.
     * @param array
     * @param len
     * @param hours
     * @param mins
     * @return
     */
    private Timestamp ORATimestampLTZToJDBCDate(byte[] array, int len, int hours, int mins) {

        // Always false here, so the diagnostic printing below is skipped.
        boolean debug = false;
        int year = (((array[0] >= 0) ? (int) array[0] : 256 + array[0]) - 100)
                * 100 + (((array[1] >= 0) ? (int) array[1] : 256 + array[1]) - 100);

        byte month = array[2];
        byte day = array[3];
        int hour = array[4] - 1;
        int minute = array[5] - 1;
        int second = array[6] - 1;
        int nanos = 0;
        /**
         * Oracle stores things like this: year(bytes 0 - 1), month(byte 2),
         * day(byte 3), hour(byte 4), minute(byte 5), second(byte 6). Hour,
         * minute and second are stored one higher.
         */
        if (len > 7) { // fraction requested
            nanos = (((array[7] >= 0) ? (int) array[7] : 256 + array[7])
                    << 24)
                    + (((array[8] >= 0) ? (int) array[8] : 256 + array[8])
                            << 16)
                    + (((array[9] >= 0) ? (int) array[9] : 256 + array[9]) << 8)
                    + ((array[10] >= 0) ? (int) array[10] : 256 + array[10]);
        }

        // s_calendar is shared by both zoned conversions, so it is cleared before each use to drop
        // fields left by the previous value.
        s_calendar.clear();
        // A negative year is set as a positive year in era 0 of the GMT Gregorian calendar.
        if (year < 0) {
            s_calendar.set(Calendar.ERA, 0);
            s_calendar.set( -year, month - 1, day, hour, minute, second);
        }
        else {
            s_calendar.set(year, month - 1, day, hour, minute, second);
        }

        if (debug) {
            System.out.println("Before");
            System.out.println(s_calendar.getTime().toString());
            System.out.println("Calendar.getYear=" + s_calendar.get(Calendar.YEAR));
            System.out.println("Calendar.getMonth=" + s_calendar.get(Calendar.MONTH));
            System.out.println("Calendar.getDay=" + s_calendar.get(Calendar.DATE));
            System.out.println("Calendar.getHour=" + s_calendar.get(Calendar.HOUR_OF_DAY));
            System.out.println("Calendar.getMinute=" + s_calendar.get(Calendar.MINUTE));
            System.out.println("Calendar.getSecond=" + s_calendar.get(Calendar.SECOND));

            System.out.println("Applying TZ adjustment: tzHours=" + hours + ",tzMinutes=" + mins);
        }
        // Adding through the calendar carries past field limits; for example 23:30 plus 2 hours
        // becomes 01:30 on the next day, with month and year carried as well.
        s_calendar.add(Calendar.HOUR, hours );
        s_calendar.add(Calendar.MINUTE, mins);

        if (debug) {
            System.out.println("After");
            System.out.println(s_calendar.getTime().toString());
            System.out.println("Calendar.getYear=" + s_calendar.get(Calendar.YEAR));
            System.out.println("Calendar.getMonth=" + s_calendar.get(Calendar.MONTH));
            System.out.println("Calendar.getDay=" + s_calendar.get(Calendar.DATE));
            System.out.println("Calendar.getHour=" + s_calendar.get(Calendar.HOUR_OF_DAY));
            System.out.println("Calendar.getMinute=" + s_calendar.get(Calendar.MINUTE));
            System.out.println("Calendar.getSecond=" + s_calendar.get(Calendar.SECOND));
        }


        // The fields are read back after the shift, so the Timestamp holds the adjusted date and
        // time, with nanos copied through unchanged.
        return new Timestamp(s_calendar.get(Calendar.YEAR) - 1900,
                             s_calendar.get(Calendar.MONTH),
                             s_calendar.get(Calendar.DAY_OF_MONTH),
                             s_calendar.get(Calendar.HOUR_OF_DAY),
                             s_calendar.get(Calendar.MINUTE),
                             s_calendar.get(Calendar.SECOND), nanos);
    }

    public boolean fetchAtPosition(int row) throws SQLException
    {
        OracleImplStatement oimp = (OracleImplStatement) implStatement;
        // The row argument is not used; the statement fetches the next row for this result set
        // index.
        return oimp.fetchNext2(false, RSIndex, null);
    }

    /**
     * Closes the Oracle cursor of this result set, if any, then closes the result set.
     * @throws SQLException
     */
    public void close() throws SQLException
    {
        OracleImplStatement oimp = (OracleImplStatement) implStatement;
        // Free the Oracle cursor (CID) of this result set.
        if (ResultSetsOraCid != 0)
            {
                    // The cursor is closed only while an id is held, and the id is reset to 0 so
                    // that a repeated close does not close it again.
                    oimp.closeResultset(ResultSetsOraCid, RSIndex);
                    ResultSetsOraCid = 0;
            }

        super.close();
    }
    /**
     * Entry p is 10^(9 - p), so dividing nanoseconds by it keeps the first p fraction digits; p
     * must be in 0 to 9.
     */
    static int[] scalingFactors =
    {1000000000,100000000,10000000,1000000,100000,10000,1000,100,10,1};

    /**
     * Writes theComponent as exactly numDigits decimal digits, zero-padded and most significant
     * first, and returns numDigits so callers can advance their offset. The value must be below
     * 10^numDigits to give only digits.
     */
    static int insertDateTimeComponent(char[] buffer,int offset,int theComponent,int numDigits)
    {
        for(int i=1; i<=numDigits;i++)
        {
            // Example: component 7 with 2 digits gives divisor 10 and digit 0, then divisor 1 and
            // digit 7, so the buffer gets "07".
            int divisor = (int) Math.pow(10,(numDigits-i));
            int digit = (theComponent / divisor);
            buffer[offset+i-1] = (char)('0' + digit );
            theComponent -= (digit*divisor);
        }
        return numDigits;
    }

    /**
     * One GMT calendar per result set; because it is GMT, the hour and minute shifts applied to it
     * are plain arithmetic with no daylight-saving changes.
     */
    private Calendar s_calendar = (Calendar.getInstance(TimeZone.getTimeZone("GMT")));
    private char[] valueAsString = null;
    /**
     * Holds the value produced by the last getData call; each call overwrites it.
     */
    private BaseData reusablebasedata; /* Reusable return class                                   */
    public OracleConnection connection;

    /*
      Convert a TIMESTAMP WITH TIME ZONE for a getTimeStamp or getString call with the user provided scale. The
      format of the string is YYYY-MM-DD HH:MM:SS.F [+/-]HH:MM. Example: 1919-01-01 13:01:00.3333333 +01:00.
    */

    private Object    convertORATimestampTZ(byte[] array, int offset, int fractionalPrecision, boolean asTimeStamp)
    {
        // Layout from offset: bytes 0–6 date and time as in ORADateToJDBCDate, 7–10 nanoseconds,
        // 11 zone hours plus 20, 12 zone minutes plus 60.
        int year   = (((array[0+offset] >= 0) ? (int) array[0+offset] : 256 + array[0+offset]) - 100) * 100 + (((array[1+offset] >= 0) ? (int) array[1+offset] : 256 + array[1+offset]) - 100);
        byte month = array[2+offset];
        byte day   = array[3+offset];
        int hour   = array[4+offset] - 1;
        int minute = array[5+offset] - 1;
        int second = array[6+offset] - 1;
        s_calendar.clear();
        if (year <0)
        {
            s_calendar.set(Calendar.ERA, 0);
            s_calendar.set(-year, month - 1 , day, hour, minute, second );
        }
        else
        {
            s_calendar.set(year, month - 1 , day, hour,minute, second );
        }

        // Example: byte 11 = 21 and byte 12 = 60 give an offset of +1 hour and 0 minutes.
        int tzonhours = array[11+offset] - 20;
        int tzonminutes = array[12+offset] - 60;

        // The stored time is shifted by the zone offset before any field is read back, so both the
        // Timestamp and the string show the shifted time.
        s_calendar.add(Calendar.HOUR, tzonhours);
        s_calendar.add(Calendar.MINUTE, tzonminutes);

        // The sign comes from the hours alone: negative gives '-', positive '+', and zero hours
        // gives a space.
        int picture = '+';
        if (tzonhours < 0)
        {
            picture = '-';
            tzonhours=-tzonhours;
        }
        else if(tzonhours > 0)
            picture='+';
        else
            picture=' ';
        // Nanoseconds are read as unsigned big-endian bytes, the same way as in the TIMESTAMP
        // conversions.
        int fraction   = ((array[7+offset] >= 0) ? (int) array[7+offset] : 256 + array[7+offset]) << 24;
        fraction      += ((array[8+offset] >= 0) ? (int) array[8+offset] : 256 + array[8+offset]) << 16;
        fraction      += ((array[9+offset] >= 0) ? (int) array[9+offset] : 256 + array[9+offset]) << 8;
        fraction      += ((array[10+offset] >= 0) ? (int) array[10+offset] : 256 + array[10+offset]);
        // If original / default request, just return time stamp with timezone
        if(asTimeStamp)
        {
            // The Timestamp path returns before any scaling, so all nine fraction digits are kept
            // whatever precision was passed.
            Timestamp ts = new Timestamp( s_calendar.get(Calendar.YEAR) - 1900
                                          ,  s_calendar.get(Calendar.MONTH)
                                          , s_calendar.get(Calendar.DAY_OF_MONTH)
                                          , s_calendar.get(Calendar.HOUR_OF_DAY)
                                          , s_calendar.get(Calendar.MINUTE)
                                          , s_calendar.get(Calendar.SECOND)
                                          ,  fraction);
            return((Object)ts);
        }

        // Example: precision 7 gives factor 100, so 333333300 nanos become 3333333 and are written
        // as seven digits.
        int scalingFactor = scalingFactors[fractionalPrecision];

        // For a getString or a getTimeStamp with a scale request, return string.
        // Room for date, time, fraction and time zone, plus a leading minus for negative years.
        char[] valueAsString = new  char[ 27+fractionalPrecision + ((year < 0) ? 1: 0) ];

        int offset1=0;
        // The calendar reports years of era 0 as positive, so a leading '-' is added here; the
        // buffer was sized one char larger for it.
        if(year < 0)
            valueAsString[offset1++]= '-';
        // Fixed-width fields plus separators fill 27 + fractionalPrecision chars; with precision 0
        // the '.' is still written with no digits after it.
        offset1+=insertDateTimeComponent(valueAsString,offset1, s_calendar.get(Calendar.YEAR), 4);
        valueAsString[offset1++]='-';
        offset1+=insertDateTimeComponent(valueAsString,offset1, s_calendar.get(Calendar.MONTH)+1, 2);
        valueAsString[offset1++]='-';
        offset1+=insertDateTimeComponent(valueAsString,offset1,s_calendar.get(Calendar.DAY_OF_MONTH),2);
        valueAsString[offset1++]=' ';
        offset1+=insertDateTimeComponent(valueAsString,offset1,s_calendar.get(Calendar.HOUR_OF_DAY),2);
        valueAsString[offset1++]=':';
        offset1+=insertDateTimeComponent(valueAsString,offset1,s_calendar.get(Calendar.MINUTE),2);
        valueAsString[offset1++]=':';
        offset1+=insertDateTimeComponent(valueAsString,offset1,s_calendar.get(Calendar.SECOND),2);
        valueAsString[offset1++]='.';
        // A zero fraction is written as zeros without division; otherwise the nanoseconds are cut
        // down to the requested number of digits.
        offset1 += insertDateTimeComponent(valueAsString,offset1,(fraction!=0) ? (fraction / scalingFactor): fraction, fractionalPrecision);
        valueAsString[offset1++]=' ';
        valueAsString[offset1++]=(char)picture;
        // tzonhours was made non-negative above, and the minutes are written as an absolute value,
        // so the sign char carries the whole sign.
        offset1+=insertDateTimeComponent(valueAsString,offset1,tzonhours, 2);
        valueAsString[offset1++]=':';
        offset1+=insertDateTimeComponent(valueAsString,offset1,java.lang.Math.abs(tzonminutes), 2);
        return((Object)(new String( valueAsString )));
    }


}
