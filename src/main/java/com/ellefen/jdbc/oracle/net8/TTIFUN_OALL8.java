package com.ellefen.jdbc.oracle.net8;

import com.ellefen.jdbc.oracle.OracleImplConnection;
import com.ellefen.jdbc.oracle.OracleInternalParameter;
import com.ellefen.util.UtilException;

import java.sql.SQLException;

/**
 * Request for function code 0x5e. Unlike 0x47 there is no input-vector or define section. The
 * iteration count and the other scalars follow the statement text as a fixed run of B4 values.
 */
public class TTIFUN_OALL8 extends TTIFUN_OALL_BASE {
    private static String footprint =
        "$Revision:   1.2.1.0  $";


    public TTIFUN_OALL8(OracleImplConnection connection) {
        super(connection);
        FUNCode = 0x5e;

    }

    /**
     * Overrides the base no-op. The stored value is sent as the number of iterations.
     */
    public void setArraySize(int arraySize) {
        m_arraySize = arraySize;
    }

    public void streamOut(OracleDataConsumer stream) throws UtilException {
        String      sqlStmt = "";
        byte[]      sqlStmtBytes = null;

        // clear the bind option when there are no parameters
        if (parameters == null || parameters.getNumParams() == 0)
          m_options &= 0xfff7;

        stream.writeB4(m_options);
        // The cursor id goes out as B4 here, while the 0x47 request sends it as B2.
        stream.writeB4(m_cid);

        sqlStmt = "";
        sqlStmtBytes = null;
        if ((m_options & OPTPARSE) != 0) {
            sqlStmt = m_sqlStmt;
            sqlStmtBytes = getCommandTextAsBytes(stream);
        }

        // The presence flag comes from the string length. The length value depends on the
        // character sets: bytes when they match, characters when they differ. Both are 0 when
        // OPTPARSE is clear, because sqlStmt stays empty.
        stream.writeBoolean(sqlStmt.length() > 0);

        if( m_connection.wireCSmatchesOracleCS )
            stream.writeB4( (sqlStmtBytes!=null)?sqlStmtBytes.length : 0);
        else
            stream.writeB4(sqlStmt.length());

        stream.writeBoolean( true ); // isLobLenArrayPresent
        stream.writeB4( 13 );  // lobLenArrayBCA length

        stream.writeBoolean( false ); // is inVector present: no

        // is sql message table size present ??
        stream.writeBoolean( false );

        stream.writeB4( 0 );
        stream.writeB4( 0 );


        // the fetch override depends on whether
        // this is a stored procedure call
        if( isStoredProcCall )
            {
                // 32760 for stored procedure calls, Integer.MAX_VALUE otherwise. reset clears the
                // stored-procedure flag.
                stream.writeB4( 32760 );
            }
        else{
          stream.writeB4(Integer.MAX_VALUE);
        }
        stream.writeBoolean(parameters != null && parameters.getNumParams() > 0);
        stream.writeB4(parameters == null ? 0 : parameters.getNumParams());

        stream.writeBoolean(false); // arrayOfStructs
        stream.writeBoolean(false); // outSharedLength
        stream.writeBoolean(false); // outSharedMsgTable
        stream.writeBoolean(false); // keywordValuePairs
        stream.writeBoolean(false); // suppressCols

        // These two B2 zeros are sent only for server versions at or above 900000000. The same
        // test adds the trailing byte to each bind descriptor.
        if (m_connection.oracleServerVersion >= 900000000)
        {
          stream.writeB2((short)0);  // scn message length
          stream.writeB2((short)0); // scn presence
        }

        // write the sql statement in the appropriate way
      if( m_connection.wireCSmatchesOracleCS )
            {
                if( sqlStmtBytes!=null )
                    stream.writeBytes(sqlStmtBytes,0,sqlStmtBytes.length);
            }
        else
          if(sqlStmtBytes!=null && sqlStmtBytes.length>0)
            stream.writeCLR(sqlStmtBytes,0,sqlStmtBytes.length);

        // Writes 1 when OPTPARSE is set and 0 otherwise, not the byte count.
        stream.writeB4(( m_options  & OPTPARSE)==0?0:1); // sql string length
        stream.writeB4(m_arraySize); // number of iterations
        stream.writeB4(0); // outclen
        stream.writeB4(0); // oicalcontext
        stream.writeB4(0); // # of streamed values
        stream.writeB4(0); // toid of define rtypes
        stream.writeB4(0); // version of define
        // 1 only after setIsSelect(true).
        stream.writeB4( ( m_isSelect == true ) ? 1 : 0 ); // execution flag
        stream.writeB4(0); // buffpointers
        stream.writeB4(0); // define_cid
        stream.writeB4(0); // define_ocipfn
        stream.writeB4(0); // current iteration
        stream.writeB4(0); // current iteration

        if (parameters != null && parameters.getNumParams() > 0) {
            for (int i = 0; i < parameters.getNumParams(); i++) {

                OracleInternalParameter p = parameters.get(i);
                stream.writeByte((byte) p.getNativeBindType());
                stream.writeByte((byte) 1); // in out indicator
                stream.writeByte((byte) p.getPrecision());
                stream.writeByte((byte) p.getScale());
                stream.writeB4(p.getMaxlen()); // max size
                stream.writeB4(0); // bufferAddress
                stream.writeB4(0); // ind buffer address

                stream.writeByte((byte) 0); //Form of use
                stream.writeB2((short) 0); //generate new col set id
                stream.writeB2((short)p.getCharSetId());
                stream.writeByte( (byte)p.getCharSetForm());
              if( m_connection.oracleServerVersion >= 900000000 ) // 9i
                stream.writeByte( (byte)0 ); // guard bytes
            }// End of loop
        } //End if

    }

    public void streamIn(OracleDataProvider data)
        throws UtilException, SQLException {
        int ndocVector = data.readB2();

        if (m_outVector == null || ndocVector != m_outVector.length)
            m_outVector = new int[ndocVector];

        for (int i = 0; i < ndocVector; i++)
            m_outVector[i] = data.readB4();

        // The third element becomes the cursor id, so the response must carry at least three
        // elements.
        m_cid = (short)m_outVector[2];

        // Everything after the vector is read only to keep the stream position. That means a
        // discarded B2, then a count of entries, each read as B4, a skipped VCS and a B2.
        data.readB2();
        int excLen = data.readB2();
        if( excLen > 0 )
            {
                for( int i = 0; i < excLen; i++ )
                    {
                        data.readB4();
                        data.skipVCS();
                        data.readB2();
                    }
            }

    }

} // End of class ************
