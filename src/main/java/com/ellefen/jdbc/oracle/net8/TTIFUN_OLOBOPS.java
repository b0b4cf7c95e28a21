/*
 * Encodes a LOB operation request and reads the server's answer back into the same public fields.
 * Callers fill the locators, offsets, charset, amount, request flags and lobscnldata after
 * construction and before streamOut. streamIn reads only the parts whose request fields were set,
 * so the request and reply must use the same field values. The wire layout depends on the
 * connection's server version: from 1000000000 on, the offsets and the amount-request flag come
 * after the lobscnldata header, the amount is sent last, and the returned amount is read as 8
 * bytes.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.jdbc.oracle.OracleImplConnection;
import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIFUN_OLOBOPS extends TTIFUNDataPacket  {
    private static String footprint = "$Revision:   1.6.1.0  $";

    /**
     * These operation codes are written as a B4 in streamOut through the lobops field.
     */
    public static final int LOB_GETLEN       = 0x0001;
    public static final int LOB_READ         = 0x0002;
    public static final int LOB_TRIM         = 0x0020;
    public static final int LOB_WRITE        = 0x0040;
    public static final int LOB_OPEN         = 0x0100;
    public static final int LOB_TMPCREATE    = 0x0110;
    public static final int LOB_TMPFREE      = 0x0111;
    public static final int LOB_CLOSE        = 0x0200;
    public static final int LOB_GETCHUNKSIZE = 0x4000;
    public static final int LOB_BFILEEXISTS  = 0x8000;


    public byte[] SourceLobLocator;
    public byte[] DestinationLobLocator;
  
    public int SourceOffset;
    public int DestinationOffset;
    public int DestinationLength;
    public boolean brequestCharset;
    public boolean brequestLobamt;
    public boolean brequestIfnull;

    public int lobops;

    public boolean lobscnl;
    public short CharSet;

    public int LobAmt;

    public int[] lobscnldata;

    public short isNull;
    private OracleImplConnection implConn;

    public TTIFUN_OLOBOPS(int lobops, OracleImplConnection conn) {
        super();

        isNull = 0;

        TTCCode = 3;
        FUNCode = 96;

        SourceLobLocator = null;
        DestinationLobLocator = null;
        SourceOffset = 0;
        DestinationOffset = 0;
        DestinationLength = 0;

        // The amount is requested by default; isNull is read back only when brequestIfnull is set.
        brequestLobamt = true;
        brequestIfnull = false;

        this.lobops = lobops;

        CharSet = 0;

        LobAmt = 0;

        lobscnldata = null;

        /* Default to 1 if read operation.
         */
        if (this.lobops == LOB_READ) SourceOffset = 1;
        
        implConn = conn;
    }
    
    /**
     * creates a TTIFUN_OLOBOPS data packet for a lob operation
     * @param lobops               the lob operation id
     * @param baLocator            the lob source locator
     * @param conn                 the OracleImplConnection to get 
     *                             the oracle server version from
     */
    public TTIFUN_OLOBOPS(int lobops, byte[] baLocator, OracleImplConnection conn) {
        this(lobops, conn);

        SourceLobLocator = baLocator;
    }


    public void streamOut(OracleDataConsumer dataConsumer) 
        throws UtilException {
	
        // Each optional array gets a presence flag and a B4 length here, and its body is written
        // later. When the array is null, two zero bytes are written and no body follows.
        if (SourceLobLocator != null) {
            dataConsumer.writeBoolean(SourceLobLocator.length > 0);
            dataConsumer.writeB4(SourceLobLocator.length);
        } else {
            dataConsumer.writeByte((byte)0);
            dataConsumer.writeByte((byte)0);
        }

        if ( DestinationLobLocator != null ) {
            dataConsumer.writeBoolean(DestinationLobLocator.length > 0);
            dataConsumer.writeB4(DestinationLobLocator.length);
        }
        else if ( DestinationLength != 0 )
            {
                dataConsumer.writeByte((byte)0);
                dataConsumer.writeB4(DestinationLength);
            }
        else
            {
                dataConsumer.writeByte((byte)0);
                dataConsumer.writeByte((byte)0);
            }
	  
        // Servers below 1000000000 get the offsets here. Newer servers get two zero bytes here and
        // the offsets after the lobscnldata header.
        if (implConn.oracleServerVersion >= 1000000000L)
            {
                dataConsumer.writeByte((byte)0);
                dataConsumer.writeByte((byte)0);
            }
        else
            {
                dataConsumer.writeB4(SourceOffset);
                dataConsumer.writeB4(DestinationOffset);
            }

        dataConsumer.writeBoolean((CharSet != 0));

        // The amount-request byte is 1 only for older servers when an amount is requested. Newer
        // servers always get 0 here and receive the flag as a boolean later.
        if ( !brequestLobamt || implConn.oracleServerVersion >= 1000000000L)
            dataConsumer.writeByte((byte)0);
        else
            dataConsumer.writeByte((byte)1);

        dataConsumer.writeBoolean(brequestIfnull);

        dataConsumer.writeB4(lobops);


        if (lobscnldata != null) {
            dataConsumer.writeBoolean(lobscnldata.length > 0);
            dataConsumer.writeB4(lobscnldata.length);
        } else {
            dataConsumer.writeByte((byte)0);
            dataConsumer.writeByte((byte)0);
        }

        if (implConn.oracleServerVersion >= 1000000000L)
            {
                /* SourceOffset  and DestinationOffset */
                dataConsumer.writeB4(SourceOffset);
                dataConsumer.writeB4(DestinationOffset);
                dataConsumer.writeBoolean((boolean)brequestLobamt);
            }

        if ( SourceLobLocator != null )
            dataConsumer.writeBytes(SourceLobLocator, 0, SourceLobLocator.length);

        if ( DestinationLobLocator != null )
            dataConsumer.writeBytes(DestinationLobLocator, 0, DestinationLobLocator.length);

        // The charset body is sent only when the flag written earlier was true, meaning CharSet is
        // nonzero.
        if (CharSet != 0)
            dataConsumer.writeB2(CharSet);

        // For older servers the amount comes before the lobscnldata values. For newer servers it
        // comes after them.
        if (brequestLobamt && implConn.oracleServerVersion < 1000000000L)
            dataConsumer.writeB4(LobAmt);

        if (lobscnldata != null)
            for (int i = 0; i < lobscnldata.length; i++)
                dataConsumer.writeB4(lobscnldata[i]);
	 
        if (brequestLobamt && implConn.oracleServerVersion >= 1000000000L)
            dataConsumer.writeB4(LobAmt);
    }
    public void streamIn (OracleDataProvider dataProvider) 
        throws UtilException, SQLException {
	 
        // Returned locators overwrite the request arrays in place, so the server's locator lengths
        // must equal those that were sent.
        if (SourceLobLocator != null)
            dataProvider.readBytes(SourceLobLocator, 0, SourceLobLocator.length);

        if (DestinationLobLocator != null)
            dataProvider.readBytes(DestinationLobLocator, 0, DestinationLobLocator.length);

        // A charset is read back only if a nonzero one was sent, and it replaces CharSet.
        if (CharSet != 0)
            CharSet = (short)dataProvider.readB2();
        
        // Newer servers return an 8-byte amount, which the cast narrows to int, keeping only its
        // low 32 bits.
        if (brequestLobamt) {
            if ( implConn.oracleServerVersion >= 1000000000L)
               LobAmt = (int)dataProvider.readSB8();
            else
               LobAmt = (int)dataProvider.readB4();
        }

        if (brequestIfnull) {
            isNull = (short)dataProvider.readB2();
        }
		

        // Each lobscnldata slot is overwritten with a returned B4, in the same count that was
        // sent.
        if (lobscnldata != null)
            for (int i = 0; i < lobscnldata.length; i++)
                lobscnldata[i] = (int)dataProvider.readB4();

    }   
}
