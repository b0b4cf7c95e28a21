package com.ellefen.jdbc.oracle.net8;

import com.ellefen.util.UtilException;

import java.net.InetAddress;
import java.sql.SQLException;

/**
 * Authentication request in two rounds. The first streamOut sends program name and machine. After
 * streamIn finds AUTH_SESSKEY, the next streamOut sends the user name with the password and,
 * unless supportLinks is set, internal and external names.
 */
public class TTIFUN_OAUTHENTICATE extends TTIFUNDataPacket
{
  private static String footprint = "$Revision:   1.11.1.0  $";

  private String userName;
  private String password;
  private String localhost;
  private String progName;
  private byte [] encryptionKey;

  private boolean wireCSmatchesOracleCS;
  //true - do we need to employ o3old authentication
  private boolean useOSAuthentication;
  //true - the session key has been received from the server
  private boolean obtainedEncryptionKey;
  private boolean supportLinks;


  /**
   * This is the constructor; without a username operating system
   * authentication is used
   *
   * @param userName the username
   * @param wireCSmatchesOracleCS whether the wire character set matches the Oracle character set
   * @param supportLinks whether links are supported
   */



  public TTIFUN_OAUTHENTICATE(
    String userName,
    boolean wireCSmatchesOracleCS,
    boolean supportLinks )
    {
      super();
      TTCCode = 0x03;

      // A null or empty user name selects 0x73 and OS authentication; any other name selects 0x76.
      if( (userName == null) || (userName.length() <= 0) )
        {
          //no username, so use operating system authentication
          FUNCode = 0x73 ; //o3old
          useOSAuthentication = true;
        }
      else
        {
          //use either local oracle account or supplied username for authentication
          FUNCode = 0x76; //o5init
          useOSAuthentication = false;
        }

      this.supportLinks = supportLinks;

      this.userName = userName;
      obtainedEncryptionKey = false;
      try
        {
          // InetAddress.toString gives the host name and address joined by a slash. Any failure
          // falls back to the fixed text.
          localhost = InetAddress.getLocalHost().toString();
        }
      catch(Exception e)
        {
          localhost = "unknownclient";
        }

      progName = "JDBC Connect Client";
      this.wireCSmatchesOracleCS = wireCSmatchesOracleCS;
    }

  /**
   * Sent as given after AUTH_PASSWORD. It must be set before the second streamOut.
   */
  public void setEncryptedPassword( String encryptedPassword )
    {
      password = encryptedPassword;
    }

  public byte [] getEncryptionKey()
    {
      return encryptionKey;
    }

  /**
   * This method writes the authentication request
   *
   * @param stream the output stream
   */
  public void streamOut(
    OracleDataConsumer stream )
    throws UtilException
    {
      byte[] userBytes = new byte[0];

      // Encoded only for a non-null name; otherwise left empty, as both branches below read its length.
      if( userName != null )
        userBytes = stream.getTransliterator().encode(userName);

      //figure out which machine type to return to the server
      if (obtainedEncryptionKey)
        {
          //pre-iAS space

          //usernname
          stream.writeByte( (byte)1 );
          //Length of UserNameString
          stream.writeB4( (int)userBytes.length );
          //Key Value Flag
          stream.writeB4( 0x101 );
          //keysize
          stream.writeByte( (byte)1 );
          //internlen
          if (supportLinks)
          {
            // Counts the keyword-value pairs that follow: 1 for password only, 3 when internal and
            // external names are added.
            stream.writeB4( 1 );
          } else {
            stream.writeB4( 3 );
          }
          //externlen
          stream.writeByte( (byte)1 );
          // vers2
          stream.writeByte( (byte)1 );


          // UserName
          if( wireCSmatchesOracleCS )
            stream.writeBytes( userBytes,0,userBytes.length );
          else
            stream.writeCLR( userBytes,0,userBytes.length );


          final String TREP_AUTH_PASSWORD="AUTH_PASSWORD";

          //authString
          //PASSWORD
          byte[] trep_password = stream.getTransliterator().encode(TREP_AUTH_PASSWORD);
          stream.writeB4( trep_password.length );
          stream.writeCLR( trep_password,0,trep_password.length );

          //auth password
          
          byte[] authPassword = stream.getTransliterator().encode(this.password);
          stream.writeB4( (int)authPassword.length );
          stream.writeCLR( authPassword,0,authPassword.length );

          //authValueReplaceFlag
          stream.writeB4( 0 );

          if (!supportLinks)
          {
            // second set of keywordValues
            final String TREP_AUTH_INTERNALNAME="AUTH_INTERNALNAME_";

            //authString
            byte[] trep_internalName = stream.getTransliterator().encode(TREP_AUTH_INTERNALNAME);
            // The last encoded byte, the underscore, becomes a zero byte. The length stays the
            // same.
            trep_internalName[trep_internalName.length - 1] = 0;
            stream.writeB4( trep_internalName.length );
            stream.writeCLR( trep_internalName,0,trep_internalName.length );

            //internal name value
            final String AUTHI = "jdbc_ttc_impl";
            byte[] authStringValInternal = stream.getTransliterator().encode(AUTHI);
            stream.writeB4( (int)authStringValInternal.length );
            stream.writeCLR( authStringValInternal,0,authStringValInternal.length );
            //authValueReplaceFlag
            //NOT USEFUL
            stream.writeB4( 0 );

            final String TREP_AUTH_EXTERNALNAME="AUTH_EXTERNALNAME_";

            //authString
            byte[] trep_externalName= stream.getTransliterator().encode(TREP_AUTH_EXTERNALNAME);
            trep_externalName[trep_externalName.length - 1] = 0;
            stream.writeB4( trep_externalName.length );
            stream.writeCLR( trep_externalName,0,trep_externalName.length );

            //external name value
            final String EXT = "jdbc_1";
            byte[] authStringValExternal = stream.getTransliterator().encode(EXT);
            stream.writeB4( (int)authStringValExternal.length );
            stream.writeCLR(authStringValExternal,0,authStringValExternal.length );

            //authValueReplaceFlag
            //NOT USEFUL
            stream.writeB4( 0 );
          }
        }
      else {

        //pre-iAS space
        //username

        //*************************************************************************
        stream.writeByte( (byte) 1 );  // TREP(null)
        stream.writeB4( (int)userBytes.length ); //Length of UserNameString
        stream.writeB4( 0x01 ); //Key Value Flag
        stream.writeByte( (byte) 1 ); //keysize
        //number 2 because we have two keyword value pairs
        stream.writeB4( 2 ); // internlen
        stream.writeByte( (byte) 1 ); // externlen
        stream.writeByte( (byte) 1 ); // vers2
        // Raw bytes even when empty if the character sets match; otherwise CLR only for a
        // non-empty name.
        if( wireCSmatchesOracleCS )
          stream.writeBytes( userBytes,0,userBytes.length );
        else
          if( userBytes.length > 0 )
            {
              stream.writeCLR( userBytes,0,userBytes.length );
            }

        // ----AUTHENTICATION String Constants
        final String TREP_AUTH_PROGRAM_NM ="AUTH_PROGRAM_NM";

        byte[] trep_authProgNm = stream.getTransliterator().encode(TREP_AUTH_PROGRAM_NM);
        stream.writeB4( trep_authProgNm.length );
        stream.writeCLR( trep_authProgNm,0,trep_authProgNm.length );

        byte [] progNameBytes = stream.getTransliterator().encode(progName);
        stream.writeB4( (int)progNameBytes.length );
        stream.writeCLR( progNameBytes,0,progNameBytes.length );

        //authValueReplaceFlag
        stream.writeB4( 0 );

        final String TREP_AUTH_MACHINE = "AUTH_MACHINE";

        byte[] trep_authMachine = stream.getTransliterator().encode(TREP_AUTH_MACHINE);
        stream.writeB4( trep_authMachine.length );
        stream.writeCLR( trep_authMachine,0,trep_authMachine.length );

        byte [] machineBytes = stream.getTransliterator().encode(localhost);
        stream.writeB4( (int)machineBytes.length );
        stream.writeCLR( machineBytes,0,machineBytes.length );
        
        //authValueReplaceFlag
        stream.writeB4( 0 );
      }
    }

  /**
   * This method reads the keyword value pairs of the incoming data
   * packet and picks up the session key
   *
   * @param data the input stream
   */
  public void streamIn( OracleDataProvider data )
    throws UtilException, SQLException
    {
      //get total number of keyword value pairs
      int count = data.readB2();

      // Entries stay null for any key or value whose length is 0 or less.
      byte[][] keys = new byte[count][];
      byte[][] values = new byte[count][];

      //read those pairs
      readKeyValuePairs( data, keys, values, count );


      //
      // Need to check if first key is AUTH_SESSKEY. If so, set encryptionKey.
      // Need to set FUNcode to 115.
      //
      if (!obtainedEncryptionKey
          && data.getTransliterator()
                 .decode(keys[0],0,keys[0].length)
                 .equalsIgnoreCase("AUTH_SESSKEY") ) {
            // Only the first pair is checked, ignoring case. The flag stops later responses from
            // replacing the key. Switching to 0x73 makes the next streamOut take the credentials
            // branch.
            encryptionKey = values[0];
            obtainedEncryptionKey = true;
            FUNCode = 0x73 ;
      }
    }

  void readKeyValuePairs(OracleDataProvider data,
                         byte[][] keyPairs,
                         byte[][] valPairs,
                         int       totalPairs)
    throws UtilException, SQLException
    {

      //read each part of the keyvalue pairs
      for (int i = 0; i < totalPairs; i++)
        {

          // Each pair is a B4 key length, the CLR key, a B4 value length, the CLR value and a
          // discarded B4 flag.
          int keyLen = data.readB4();
          if (keyLen > 0) keyPairs[i] = data.readCLR( keyLen );

          int valLen = data.readB4();
          if (valLen > 0) valPairs[i] = data.readCLR( valLen );

          data.readB4(); // flag
        }
    }
} // End of class ************
