/*
 * Rewrites JDBC escape clauses into Informix SQL for the connection it was built with.
 * getTranslationNeeded reports, per escape type, whether translation applies, using the
 * connection's dbDate setting and server version number. The translate methods then build text for
 * call, function, date and timestamp, and outer-join escapes. Function results get a trailing
 * space, or are null when no equivalent exists. The connection and metadata objects are supplied
 * once by the constructor and read on each call.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseCallEscape;
import com.ellefen.jdbc.base.BaseEscapeTranslator;
import com.ellefen.jdbc.base.BaseFunctionEscape;
import com.ellefen.jdbc.base.BaseJoinEscape;
import com.ellefen.jdbc.base.BaseTimestampEscape;

import java.util.ArrayList;

public class InformixEscapeTranslator extends BaseEscapeTranslator
{
  private static String  footprint = "$Revision:   3.9.1.0  $";

  // Informix specific connection and metadata.
  InformixImplDatabaseMetaData databaseMetaData;
  InformixImplConnection  implConnection;

  /**
   * Package-private; InformixConnection.createEscapeTranslator passes its implConnection and
   * metadata here.
   */
  InformixEscapeTranslator(InformixImplConnection  implConnection, InformixImplDatabaseMetaData databaseMetaData )
  {
    this.implConnection           =  implConnection;
    this.databaseMetaData         =  databaseMetaData;
  }

  /*
   * For the given escape definition type as an int constant,
   * return information as to whether translation is needed.
   * Depending on the escape type and the version of the server
   * the translation may or may not be needed.
   */
  public int getTranslationNeeded(int escapeType)
  {

    switch(escapeType)
    {
      case 8193:
      case 8212:
      {
        break;
      }

      case 8194:
      {
        // 8194 is the date escape, which translateTimestampEscape hands to the connection; it
        // returns 2 only when a dbDate is set, otherwise it breaks out to 1.
        if ( implConnection.dbDate != null )
        {
           return 2;
        }
        break;
      }

      case 8208:
      {
        if (implConnection.versionNumber >= 9020)
        {
          return 1;
        }
      }
      // older servers fall through to the default
      default:
      {
        return 2;
      }
    }
    return 1;
  }

  public String translateCallEscape(BaseCallEscape callEscape)
  {
    // The parameter text is inserted exactly as getAllParameters returns it, inside parentheses
    // after the procedure name.
    String translatedEscape = "execute procedure " + callEscape.getProcedureName() + "(" + callEscape.getAllParameters() + ")";
    return(translatedEscape);
  }

  public String translateFunctionEscape(BaseFunctionEscape functionEscape)
  {
    // Starts from the escape's own text, so unlisted types pass through unchanged apart from the
    // trailing space added at the end.
    String translatedEscape = functionEscape.getFunctionText();
    switch (functionEscape.getFunctionType())
    {
      case 20:
      {
        // Quotes the database name held by the metadata object as a string literal.
        translatedEscape = "'"+databaseMetaData.databaseName+"'";
        break;
      }

      case 14:
      {
        translatedEscape = "(1/tan(" + functionEscape.getAllParameters() + "))";
        break;
      }

      case 15:
      {
        translatedEscape = "today";
        break;
      }

      case 48:
      {
        translatedEscape = "pow(" + functionEscape.getAllParameters() + ")";
        break;
      }

      case 37:
      {
        translatedEscape = "logn(" + functionEscape.getAllParameters() + ")";
        break;
      }

      case 63:
      {
        translatedEscape = "substr("+functionEscape.getParameter(1)+","+functionEscape.getParameter(2)+","+functionEscape.getParameter(3)+")";
        break;
      }

      case 44:
      {
        translatedEscape = "current";
        break;
      }

      case 69:
      {
        translatedEscape = "user";
        break;
      }

      case 22:
      {
        translatedEscape = "day(" + functionEscape.getAllParameters() + ")";
        break;
      }

      case 23 :
      {
        // One is added to weekday's result, shifting its numbering up by one.
        translatedEscape = "(weekday(" + functionEscape.getAllParameters() + ")+1)";
        break;
      }

      case 29:
      {
         translatedEscape = "trunc(" + functionEscape.getParameter(1) + ",0)";
        break;
      }

      case 11:
      {
        translatedEscape = functionEscape.getParameter(1) + "||" + functionEscape.getParameter(2);
        break;
      }

      case 34:
      {
          // Uses Informix substring brackets: parameter 1 followed by [1,n], with n taken from
          // parameter 2.
          translatedEscape = functionEscape.getParameter(1) + "[1," + functionEscape.getParameter(2) + "]";
          break;
      }

      case 46:
      {
        translatedEscape = "3.14159";
        break;
      }

      case 2:
      case 8:
      case 26:
      case 32:
      case 33:
      case 36:
      case 52:
      case 54:
      case 60:
      case 61:
      case 68:
      case 7:
      case 50:
      case 51:
      case 58:
      {
        // Returning null here skips the trailing space added below.
        return(null); /* Informix has no equivalent */
      }

      case 65:
      {
        // Drops the first eight characters of parameter 1's text. When the rest is DAY, MONTH or
        // YEAR, parameter 2 is added in that unit to date(parameter 3): rest MONTH, parameter 2 of
        // 3 and parameter 3 of d give (date(d) + 3 units month). Other units keep the escape's own
        // text.
        String timestampDefinition = (functionEscape.getParameter(1)).toString().substring(8);
        if (timestampDefinition.equals("DAY") || timestampDefinition.equals("MONTH") || timestampDefinition.equals("YEAR") )
        {
          // (date(IARG3)+IARG2 units timestampDefinition)
          translatedEscape = "(date("+functionEscape.getParameter(3)+") + " + functionEscape.getParameter(2) + " units " + timestampDefinition.toLowerCase() + ")";
        }
        break;
      }

      case 66:
      {
        String timestampDefinition = (functionEscape.getParameter(1)).toString().substring(8);
        int intervalTimeUnits=0;
        if (timestampDefinition.equals("DAY"))
        {
          intervalTimeUnits = 1;
        }
        else if (timestampDefinition.equals("MONTH"))
        {
          intervalTimeUnits = 30;
        }
        else if (timestampDefinition.equals("YEAR"))
        {
          intervalTimeUnits = 365;
        }
        else
           break;

        // Example: with the YEAR unit and dates 400 days apart, the text computes trunc(400/365) =
        // 1; MONTH divides by 30 and DAY by 1.
        translatedEscape = "trunc((date("+functionEscape.getParameter(3)+")-date("+functionEscape.getParameter(2)+"))/"+intervalTimeUnits+")";
        break;
      }

      case 67:
      {
        translatedEscape = "trunc("+functionEscape.getAllParameters()+")";
        break;
      }

      case 19:
      {
        translatedEscape  = "current hour to second";
        break;
      }

      case 39:
      {
        translatedEscape  = "trim(leading from " + functionEscape.getParameter(1)+ ")";
        break;
      }

      case 56:
      {
        translatedEscape  = "trim(trailing from " + functionEscape.getParameter(1)+ ")";

        break;
      }

      // native escape function text is used as is
      default:
      break;
    }

    return(translatedEscape + " ");
  }

  public String translateTimestampEscape(BaseTimestampEscape timestampEscape)
  {
    // Date escapes are formatted by the connection
    if (timestampEscape.getEscapeType() == 8194)
    {
       return(implConnection.formatDate(null, timestampEscape));
    }

     // TIME and TIMESTAMP escape
     String timestamp = timestampEscape.getTimestamp();

     if (timestamp != null)
     {
       String defaultTimestamp = "1900-01-01 00:00:00.00000";
       // Example: a 10-character value gets the default's last 15 characters, a space plus
       // 00:00:00.00000, making the full 25, and a 21-character value gets 0000. Exactly 19
       // characters keep second precision, and anything longer than 25 is cut to 25.
       int timestampSize = timestamp.length();
       // Just datetime values, not fractions...
       if (timestampSize == 19)
       {
          return("DATETIME ("+timestamp+") YEAR TO SECOND") ;
       }
       // pad shorter timestamps from the default value
       else if (timestampSize < 25)
       {
          return ("DATETIME ("+timestamp+defaultTimestamp.substring(timestampSize)+") YEAR TO FRACTION(5)") ;
       }
       else
       {
          return ("DATETIME ("+timestamp.substring(0,25)+") YEAR TO FRACTION(5)");
       }
     }

     // handle null
     return(timestamp);

  }

  /**
   * Builds an Informix outer join FROM clause from a join escape.
   */

  public String translateJoinEscapeFromClause(BaseJoinEscape joinEscape)
  {
    ArrayList joinReferences = new ArrayList();
    int jointype;
    String tablename;
    String correlation;
    StringBuffer stringBuffer = new StringBuffer();

    // The first table starts the clause. Join type 1035 appends the new table inside outer(...);
    // any other type puts the new table in front and wraps everything built so far in outer(...).
    // Example: tables a then b give "a, outer(b)" for 1035 and "b, outer(a)" otherwise, and a
    // correlation name c on b makes it "b c".
    while(joinEscape.moveToNextTableReference() )
    {
      jointype     = joinEscape.getCurrentJoinOperator();
      tablename    = joinEscape.getCurrentTableName();
      correlation  = joinEscape.getCurrentCorrelationName();

      // the correlation name follows the table name
      if (correlation != null)
      {
        tablename = tablename + " " + correlation ;
      }

      if ( stringBuffer.length() == 0 )
      {
        stringBuffer.append(tablename);
      }
      else if (jointype == 1035)
      {
        stringBuffer.append( ", outer(");
        stringBuffer.append( tablename);
        stringBuffer.append( ')');
      }
      else
      {
        // put the table in front and make the rest the outer side
        stringBuffer.insert( 0, ", outer(");
        stringBuffer.insert( 0, tablename);
        stringBuffer.append( ')');
      }
    }
    return(stringBuffer.toString());
  }

  public void insertOuterJoinOperator(StringBuffer fromClause, int jointype)
  {
      // Nothing to insert for Informix.
  }
}
