/*
 * Carries out protocol negotiation. streamOut sends the TTC9 client version list and
 * identification bytes. streamIn parses the server's reply into its protocol version, banner
 * string, charset, flags and reported national charset id, and skips the remaining parts. Some
 * fields are little-endian and others big-endian, so every read must keep its width and byte
 * order.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIPRODataPacket  extends TTIDataPacket {
    private static String footprint = "$Revision:   3.7.1.0  $";

    private byte[] proCliVerTTC7 = {4, 3, 2, 1, 0};
    private byte[] proCliStrTTC7 = {74, 97, 118, 97, 95, 84, 84, 67, 45, 55, 46, 48, 46, 48, 0};
    
    private byte[] proCliVerTTC8 = {5, 4, 3, 2, 1, 0};
    private byte[] proCliStrTTC8 = {74, 97, 118, 97, 95, 84, 84, 67, 45, 56, 46, 48, 46, 48, 0};

    private byte[] proCliVerTTC9 = {6, 5, 4, 3, 2, 1, 0};
    private byte[] proCliStrTTC9 = {74, 97, 118, 97, 95, 84, 84, 67, 45, 56, 46, 50, 46, 48, 0};
    
    private int oracleVersion;

    // national charset id as reported by the server
    public short originalReportedOraNCharset;

    public int proSrvVer;
    public String proSrvStr;
    public int srvCharSet;
    public int srvFlags;
    public int noCharSetElems;
    public byte[] charSetElems;
    
    
    public TTIPRODataPacket(int vsnum) {
        super();
 
        this.originalReportedOraNCharset = 0;
        this.oracleVersion = vsnum;
        TTCCode = 1;
    }

    public void streamOut(OracleDataConsumer dataConsumer) throws UtilException {

        dataConsumer.writeBytes(proCliVerTTC9, 0, proCliVerTTC9.length);
        dataConsumer.writeBytes(proCliStrTTC9, 0, proCliStrTTC9.length);
    }
    
    public void streamIn(OracleDataProvider dataProvider) 
	throws UtilException, SQLException {

        // The first byte is the server protocol version, which later decides whether two extra
        // blocks follow. The second byte is skipped.
        proSrvVer = dataProvider.readByte();
        dataProvider.readByte();

        proSrvStr = readNullTerminatedString(dataProvider); 

        // The charset id and the element count are little-endian 16-bit values.
        srvCharSet = dataProvider.readInt16Little();
        srvFlags = dataProvider.readByte();
        noCharSetElems = dataProvider.readInt16Little();

        // Each element is a byte plus a little-endian 32-bit int, and both are discarded.
        for (int i=0; i<noCharSetElems; i++) {
            dataProvider.readByte();
            dataProvider.readInt32Little();    
        }

        // This length is big-endian: bytes 0x01 and 0x02 give 1*256 + 2 = 258.
        int charSetElemsLength = (dataProvider.readByte() & 0xff)*256+(dataProvider.readByte() & 0xff);

        // The buffer is at least 256 bytes so the later blocks, each at most 255 bytes long, fit
        // in it.
        byte bytes[]=new byte[Math.max(charSetElemsLength, 256)];
        dataProvider.readBytes(bytes,0,charSetElemsLength);
        if (charSetElemsLength < 7)
            throw new SQLException("Invalid protocol negotiation response");
        // The national charset offset is bytes 5 and 6 plus 9; values 3 and 4 give 16. Both the
        // offset and the next byte must lie inside the received length, otherwise an SQLException
        // is thrown.
        int offset=bytes[5]+bytes[6]+9;
        if (offset < 0 || offset + 1 >= charSetElemsLength)
            throw new SQLException("Invalid protocol negotiation response");
        originalReportedOraNCharset=(short)((bytes[offset] & 0xff) << 8 & 0xffff | bytes[offset+1] & 0xff);
        // From server protocol version 6 on, two more blocks follow, each prefixed by a one-byte
        // length. They are read into the scratch buffer and discarded.
        if (proSrvVer >= 6) {
            dataProvider.readBytes(bytes,0,dataProvider.readByte() & 0xff);
            dataProvider.readBytes(bytes,0,dataProvider.readByte() & 0xff);
        }
    }

    /**
     * Reads bytes until a zero byte and maps each unsigned value 0..255 directly to a char. The
     * terminating zero is consumed but not appended.
     */
    private String readNullTerminatedString(OracleDataProvider dataProvider) throws UtilException, SQLException
    {
	StringBuffer buffer = new StringBuffer(40);
	short c = (short) (dataProvider.readByte() & 0xff);
	
	while (c != 0) {
	    buffer.append((char) c);
	    c = (short) (dataProvider.readByte() & 0xff);
	}
	return buffer.toString();
    }

}
