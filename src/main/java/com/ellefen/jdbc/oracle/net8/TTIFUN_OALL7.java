/*
 * Builds the request for a combined parse, bind, define and execute call (function code 0x47) and
 * reads back its output vector. Callers set it up through reset, setArraySize, setDefineArraySize
 * and defineCol, plus the base-class option, text and parameter setters. streamOut then writes a
 * fixed header, the statement text, the seven-entry input vector, one row per define column and
 * one row per bind parameter. streamIn fills m_outVector with the values read back.
 */
package com.ellefen.jdbc.oracle.net8;

import com.ellefen.jdbc.oracle.OracleImplConnection;
import com.ellefen.jdbc.oracle.OracleInternalParameter;
import com.ellefen.util.UtilException;

import java.sql.SQLException;

public class TTIFUN_OALL7 extends TTIFUN_OALL_BASE
{
  private static String footprint = "$Revision:   3.19.1.0  $";

  /**
   * Seven B4 values written after the statement text on every send; index 1 holds the iteration
   * count, and the others keep the values the constructor set.
   */
  private int inVector [] ;

  /**
   * Parallel arrays indexed by define column number minus one; defineCol fills them, and streamOut
   * reads only the first definedColCount entries.
   */
  private int [] BcaDataType, BcaPrecision, BcaScale, BcaMaxlength,
    BcaCharSet, BcaCharForm;

  private int definedColCount;
  private byte [] sqlStmtBytes=null;
  
  private static final byte[] emptyByteArray = new byte[0];

  public TTIFUN_OALL7( OracleImplConnection connection )
    {
      super( connection );
      FUNCode = 0x47;

      inVector = new int[7];
      inVector[0] = 0x01; // sqlstmtlen
      inVector[1] = 0x01; // number of iterations
      inVector[2] = 0x00; // symbol table size
      inVector[3] = 0x00; // number of iovecs
      inVector[4] = 0x00; // iov problem size
      inVector[5] = 0x00; // callback problem size
      inVector[6] = 0x00; // outlen

      // Starts at length 2, so the first streamOut announces a two-entry output vector; streamIn
      // may later resize it.
      m_outVector = new int[2];

      definedColCount = 0 ;
      BcaDataType = null ;

    }
  /**
   * Reset to the TTIFUN without have to reallocate a new one
   */
  public void reset( short cid )
    {
      super.reset( cid );
      // Goes back to a single iteration and a define count of 0; the define arrays are kept for
      // reuse.
      inVector[1] = 0x01;
      definedColCount = 0;
    }

  public void setArraySize( int arraySize )
    {
      inVector[1] = arraySize;
    }

  /**
   * The arrays only grow: if they have length 5 and 3 is asked for, they stay at length 5 and
   * streamOut sends entries 0 to 2. This must run before defineCol, because until then the arrays
   * are null.
   */
  public void setDefineArraySize( int defineColCount )
    {
      definedColCount = defineColCount;
      if( BcaDataType==null || definedColCount>BcaDataType.length )
        {
          BcaDataType    = new int [definedColCount];
          BcaPrecision   = new int[definedColCount];
          BcaScale       = new int[definedColCount];
          BcaMaxlength   = new int[definedColCount];
          BcaCharSet     = new int[definedColCount];
          BcaCharForm    = new int[definedColCount];
        }
    }

  /**
   * define_param_num is 1-based, so column 1 fills index 0; 0, or a number above the array length,
   * throws ArrayIndexOutOfBoundsException.
   */
  public void defineCol(int define_param_num,int dataType,int dataPrec,int dataScale,int dataLen,int charSetId, int charSetForm) {
    BcaDataType [define_param_num-1] = dataType;
    BcaPrecision[define_param_num-1] = dataPrec;
    BcaScale[define_param_num-1] = dataScale;
    BcaMaxlength[define_param_num-1] = dataLen;
    BcaCharSet [define_param_num-1] = charSetId;
    BcaCharForm [define_param_num-1] = charSetForm;
  }

  public void streamOut( OracleDataConsumer stream )
    throws UtilException
    {
      int sqlStmtLen;
      byte [] sqlStmtBytes;

      // With no parameters, the mask 0xfff7 clears OPTBIND (0x0008) and every bit above 0xFFFF,
      // and the bind count written later is 0.
      if( parameters == null || parameters.getNumParams() == 0 )
        m_options &= 0xfff7;


      stream.writeB4( m_options );
      stream.writeB2( m_cid );

      // Without OPTPARSE no statement text is sent, so the presence flag is false and the length
      // is 0.
      if ( (m_options & OPTPARSE) == 0) {
          sqlStmtBytes = emptyByteArray;
          sqlStmtLen = 0;
      } else {
          sqlStmtBytes = getCommandTextAsBytes( stream );
          // The length is given in bytes when the wire and server character sets match and in
          // characters otherwise; the text is then written raw or CLR-encoded to match.
          if( m_connection.wireCSmatchesOracleCS )
              sqlStmtLen = sqlStmtBytes.length;
          else
              sqlStmtLen = m_sqlStmt.length();
      }

      stream.writeBoolean( sqlStmtLen > 0);
      stream.writeB4( sqlStmtLen );

      stream.writeBoolean( false ); // isLobLenArrayPresent
      stream.writeB4( 0 );  // lobLenArrayBCA length

      stream.writeBoolean( inVector.length > 0 );
      stream.writeB4( inVector.length );

      if ( m_outVector != null && m_outVector.length > 0 )
        {
          stream.writeBoolean(true);
          stream.writeB4( m_outVector.length );
        }
      else
        {
          stream.writeBoolean( false );
          stream.writeB4( 0 );
        }

      stream.writeByte( (byte) 0 );

      //Check if we defining, expected during execute
      if( (m_options & OPTDEFINE) != 0 )
        {
          stream.writeBoolean( definedColCount > 0 );
          stream.writeB4( definedColCount );
        }
      else
        {
          // With OPTDEFINE off, two zero bytes are written where the define flag and count would
          // go.
          stream.writeByte((byte)0);
          stream.writeByte((byte)0);
        }

      if( parameters != null && parameters.getNumParams() > 0 ) {
          stream.writeBoolean( true );
          stream.writeB4( parameters.getNumParams() );
      } else {
          stream.writeBoolean( false );
          stream.writeB4( 0 );
      }
      if( m_connection.wireCSmatchesOracleCS )
        stream.writeBytes( sqlStmtBytes, 0, sqlStmtBytes.length );
      else
        if( sqlStmtBytes.length > 0 )
          stream.writeCLR( sqlStmtBytes, 0, sqlStmtBytes.length );

      // always written, even if there are 0 elements
      for( int i = 0; i < inVector.length; i++ )
        stream.writeB4( inVector[i] );

      //if we have columns to return we write the data else skip it
      if( (m_options & OPTDEFINE) != 0 )
        {
          // Type, precision and scale are each cast to one byte, so values above 127 wrap; for
          // example, precision 200 becomes (byte)-56.
          for( int i = 0; i < definedColCount; i++ )
            {
              stream.writeByte( (byte) BcaDataType[i] );
              stream.writeByte( (byte) 1 );
              stream.writeByte( (byte) BcaPrecision[i] );
              stream.writeByte( (byte) BcaScale[i] );
              stream.writeB4(   BcaMaxlength[i]  );
              stream.writeB4( 0 );  // bufferAddress
              stream.writeB4( 0 );  // ind buffer address

              // Define rows
              // data type 109 is sent with a 16-byte type descriptor
              if (BcaDataType[i]==109) {
                  byte t[]={
                  (byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,
                  (byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)2,(byte)1,(byte)0};
                  // This length prefix must equal t.length. For this type the form is always 1 and
                  // BcaCharForm is not sent.
                  stream.writeB4(16);
                  stream.writeCLR(t,0,t.length);

                  stream.writeB2((short)1); // form
                  stream.writeB2((short)BcaCharSet[i]);
                  stream.writeByte( (byte)0 ); // Indicator array
              }
              else { // Other types
                  stream.writeByte( (byte)0 );
                  stream.writeB2( (short)0 );
                  stream.writeB2( (short)BcaCharSet[i] );
                  stream.writeByte( (byte)BcaCharForm[i] );
              }

              // When the server version is 900000000 or higher, each define row gets one extra
              // trailing zero byte; the bind rows below follow the same rule.
              if( m_connection.oracleServerVersion >= 900000000 ) // 9i
                stream.writeByte( (byte)0 );
            }
          }


      // Bind rows use the same layout as non-109 define rows, taking type, sizes and character set
      // from each parameter in order.
      if( parameters != null && parameters.getNumParams() > 0 )
        {
          for(int i = 0; i < parameters.getNumParams(); i++)
            {
              OracleInternalParameter p = parameters.get( i );
              stream.writeByte  ( (byte)p.getNativeBindType() );
              stream.writeByte  ( (byte)1);
              stream.writeByte  ( (byte)p.getPrecision()      );
              stream.writeByte  ( (byte)p.getScale()          );
              stream.writeB4( p.getMaxlen()             );// max size
              stream.writeB4( 0 );  // bufferAddress
              stream.writeB4( 0 );  // ind buffer address
              stream.writeByte  (  (byte)0);    //Form of use
              stream.writeB2( (short)0 );  //csetID gen
              stream.writeB2( (short)p.getCharSetId() );
              stream.writeByte(  (byte)p.getCharSetForm());
              if( m_connection.oracleServerVersion >= 900000000 ) // 9i
                stream.writeByte( (byte)0 );
            }
        } // End if( parameters != null && parameters.getNumParams() > 0 )

    }

  public void streamIn( OracleDataProvider data )
    throws UtilException,SQLException
    {
      int ndocVector = 0 ; // # of items in output vector
      ndocVector = data.readB2();
      // The array is reallocated only when the count read differs from its length, so a count of 2
      // reuses the constructor's array; a count of 0 leaves an empty array.
      if (( m_outVector == null ) || (ndocVector != m_outVector.length ))
        m_outVector = new int[ndocVector];
      for( int i = 0; i < ndocVector; i++ )
        m_outVector[i] = data.readB4();
    }

} // End of class ************
