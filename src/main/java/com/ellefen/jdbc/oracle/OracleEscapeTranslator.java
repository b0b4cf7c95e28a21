/*
 * Rewrites JDBC escape clauses into Oracle SQL text. getTranslationNeeded tells the caller, per
 * escape type code, whether a rewrite applies (2) or not (1). The translate methods produce the
 * Oracle form for procedure calls, date, time and timestamp literals, and scalar functions, while
 * insertOuterJoinOperator adds (+) markers into a condition buffer in place. The connection given
 * to the constructor supplies the server version, which decides whether outer joins are rewritten
 * and whether fractional timestamps use to_timestamp. Those paths therefore need a non-null
 * connection.
 */
package com.ellefen.jdbc.oracle;

import com.ellefen.jdbc.base.BaseCallEscape;
import com.ellefen.jdbc.base.BaseEscapeTranslator;
import com.ellefen.jdbc.base.BaseFunctionEscape;
import com.ellefen.jdbc.base.BaseSQLScanner;
import com.ellefen.jdbc.base.BaseSQLToken;
import com.ellefen.jdbc.base.BaseTimestampEscape;

public class OracleEscapeTranslator extends BaseEscapeTranslator
{
    private static String footprint =  "$Revision:   3.5.2.0  $";
    private OracleImplConnection oic = null;

    //=== Standard Methods ===
    public OracleEscapeTranslator(OracleImplConnection oic)
    {
        this.oic = oic;
    }
    
    /**
     * Returns 2 for escapes that this translator rewrites, 1 for the others.
     */
    public int getTranslationNeeded(int escapeType)
    {
        // The initial 0 is never returned, because every branch, including the default, assigns 1
        // or 2.
        int translation = 0;

        switch (escapeType)
        {
        case 8193:  // time
        case 8194:  // date
        case 8196:
            translation = 2;
            break;
        case 8200:
            translation = 2;
            break;
		case 8208:  // outer join, rewritten only for Oracle 8
			// Only versions from 800000000 up to, but not including, 900000000 get 2: 817000000
			// gives 2 and 920000000 gives 1.
			if ((this.oic.oracleServerVersion >= 800000000L) && (this.oic.oracleServerVersion < 900000000L))
			{ 
				translation = 2;
            }
			else
			{
				translation = 1; 
			}
            break;
        case 8209:
            translation = 2;
            break;
        case 8210:  // call with a return value
            translation = 2;
            break;
        case 8212:
            translation = 1;
            break;
        default:
            translation = 2;
            break;
        }
        return(translation);
    }

    /**
     * Edits parseString in place. Type 1037 leaves it unchanged, 1036 puts " (+) " just before
     * each '=', and 1035 appends " (+)" once. Scanning stops at the end of the text or at the
     * first token starting with ')'.
     */
    public void insertOuterJoinOperator(StringBuffer parseString,int escapeType) 
    {
       if (escapeType == 1037)   return;

        BaseSQLScanner sqlScanner=new BaseSQLScanner();
        BaseSQLToken token;
        // Offset in the edited buffer just past the last scanned token; the scanner works on a
        // copy taken before any insertion.
        int index = 0;
	    sqlScanner.setup(parseString.toString(),'\'','"');

        while (true)
        {
            token=sqlScanner.getNextToken();

            // end of the text
            if ( token.type==6 )
            {
                break;
            }
            
            if ( token.value.charAt(0)==')' )
            {
                break;
            }
            index += token.value.length();
            // mark the operand before each '='
            if ( token.value.charAt(0)=='=' && escapeType==1036)
            {
                // index already counts the one-character '=', so index-1 is its position, and
                // adding 5 keeps index aligned after the insert: if "a=b" scans as a, =, b it
                // becomes "a (+) =b".
                parseString.insert(index-1," (+) ");
                index = index + 5;
            }
        }
        // mark the whole condition at its end
        if ( escapeType==1035 )
        {
            // index now ends at the last token before ')' or at the end of the text, so the marker
            // lands right after the condition and before any closing parenthesis.
            parseString.insert(index," (+)");
        }
    }

    /**
     * Wraps the call in an anonymous PL/SQL block: procedure p with parameters "?,?" gives "BEGIN
     * p (?,?) ; END;", and type 8210 adds " ? := " so the first marker receives the return value.
     */
    public String translateCallEscape(BaseCallEscape escape)
    {
    	String callText = new String("BEGIN ");
        if (escape.getEscapeType() == 8210)
        {
            callText += " ? := ";
        }
        callText += escape.getProcedureName() + " (" +
                       escape.getAllParameters() + ") ; END;";
        return(callText);
    }

    public String translateTimestampEscape(BaseTimestampEscape escape)
    {
        String oracleText = null;

        switch (escape.getEscapeType())
        {
        case 8193:  // time
            // The time literal is joined to today's date from sysdate, so to_date receives a full
            // date and time.
            oracleText = "to_date(to_char(sysdate,'YYYY-MM-DD') || ' ' || '" + escape.getTime() + "','YYYY-MM-DD HH24:MI:SS')";
            break;
        case 8194:  // date
            oracleText = "to_date('" + escape.getDate() + "','YYYY-MM-DD')";
            break;
        default:
        	String secondsFraction = escape.getSecondsFraction();
            // Timestamps with no fraction, or an empty one, always go through to_date.
            if (secondsFraction != null &&  secondsFraction.length() > 0)
            {
            	// Servers from 900000000 up keep the fraction through to_timestamp with the FF
            	// format.
            	if (this.oic.oracleServerVersion >= 900000000L)
                { 
                	oracleText = "to_timestamp('" + escape.getTimestamp() + "','YYYY-MM-DD HH24:MI:SS.FF')";
                } else {
                	//  The support for to_timestamp was added in 9i, convert it to to_date
    	            warnings.add(7005);
    	            // Older servers get warning 7005 and lose the fraction: a value ending
    	            // "04:05:06.789" is cut at its last '.' to end "04:05:06".
    	            String tempString = escape.getTimestamp();
    	            // Strip off the fraction and keep just the seconds
    	            int lastDot = tempString.lastIndexOf(".");
    	            tempString = tempString.substring(0,lastDot );
                    oracleText = "to_date('" + tempString + "','YYYY-MM-DD HH24:MI:SS')";
    	        }
            }
            else
            {
                oracleText = "to_date('" + escape.getTimestamp() + "','YYYY-MM-DD HH24:MI:SS')";
            }
            break;
        }
        return(oracleText);
    }

    /**
     * Maps the function-type code to Oracle text; any code not listed returns the escape's
     * original function text unchanged.
     */
    public String translateFunctionEscape(BaseFunctionEscape functionEscape) 
    {
        String oracleText = null;

        switch (functionEscape.getFunctionType())
        {
        case 0:     // ABS - same
        case 2:     // ASCII - same
        case 13:    // COS - same
        case 27:    // EXP - same
        case 29:    // FLOOR - same
        case 39:    // LTRIM - same
        case 41:    // MOD - same
        case 48:    // POWER - same
        case 55:    // ROUND - same
        case 56:    // RTRIM - same
        case 58:    // SIGN - same
        case 59:    // SIN - same
        case 60:    // SOUNDEX - same
        case 62:    // SQRT - same
        case 64:    // TAN - same
            // These functions keep their name, lowercased, with the parameters passed through as
            // given.
            oracleText = functionEscape.getFunctionTypeText().toLowerCase() + "(" + functionEscape.getAllParameters() + ")";
            break;
        case 7:  // CEILING=>CEIL
            oracleText = "ceil(" + functionEscape.getAllParameters() + ")";
            break;
        case 38: // LOG10=>LOG(10,x)
			oracleText = "log(10," + functionEscape.getAllParameters() + ")";
            break;
        case 37:   // LOG=>LN
            oracleText = "ln(" + functionEscape.getAllParameters()+ ")";
            break;
        case 46:      // PI=>a literal
            oracleText = "3.14159265358979";
            break;
        case 8:    // CHAR->CHR
            oracleText = "chr(" + functionEscape.getAllParameters() + ")";
            break;
        case 11:  // CONCAT=>||
            // Only the first two parameters are joined; any further ones are dropped.
            oracleText = functionEscape.getParameter(1) +" || "+functionEscape.getParameter(2);
            break;
        case 32:  // INSERT -> SUBSTR(a,1,b-1)||c||SUBSTR(a,b+d)
            // Rebuilds the string around the replaced span: INSERT('abcdef',2,3,'XY') gives
            // substr('abcdef',1,(2)-1) || 'XY' || substr('abcdef', (2)+(3)), which is 'a' || 'XY'
            // || 'ef'.
            oracleText = "substr(" +
                functionEscape.getParameter(1)+  // first parameter - string
                ",1,("+functionEscape.getParameter(2)+")-1) || " + //concat substring before start index
                functionEscape.getParameter(4)+  //concat inserted substring string
                " || substr("+
                functionEscape.getParameter(1)+  // first parameter - string
                ", ("+functionEscape.getParameter(2)+ // concat substring starting at end index
                ")+("+functionEscape.getParameter(3)+"))";
            break;
        case 33:     // LCASE=>LOWER
            oracleText = "lower(" + functionEscape.getAllParameters() + ")";
            break;
        case 34:    // LEFT -> SUBSTR(a,1,n)
            oracleText = "substr(" + functionEscape.getParameter(1) + ",1," + functionEscape.getParameter(2) + ")";
            break;
        case 35:    // LENGTH-RTRIM(length of string)
            // rtrim keeps trailing blanks out of the length.
            oracleText = "length(rtrim(" + functionEscape.getAllParameters() + "))";
            break;
        case 36:    // LOCATE -> INSTR(string,search,start)
            String parameter3;
            // JDBC LOCATE puts the search string first and instr puts the searched string first,
            // so parameters 1 and 2 swap; without a start position, 1 is used.
            if (functionEscape.getParameterCount() < 3)
            {
                parameter3 = "1";
            }
            else
            {
                parameter3 = functionEscape.getParameter(3).toString();
            }
            oracleText = "instr(" + functionEscape.getParameter(2) + "," +
                functionEscape.getParameter(1) + "," + parameter3 + ")";
            break;
        case 52:    // REPEAT -> RPAD(a,n*length(a),a)
            // Pads a to n times its trimmed length with copies of itself: REPEAT('ab',3) gives
            // rpad('ab',(3*length(rtrim('ab'))),'ab'), which is 'ababab'.
            oracleText = "rpad(" + functionEscape.getParameter(1) + ",(" + functionEscape.getParameter(2) +
                "*length(rtrim(" + functionEscape.getParameter(1) + "))),"+ functionEscape.getParameter(1) + ")";
            break;
        case 53:   // REPLACE - same
            oracleText = "replace(" + functionEscape.getAllParameters() + ")";
            break;
        case 54:   // RIGHT - substr(field,-(int))
            // A negative start counts from the end: RIGHT('abcdef',2) gives substr('abcdef',
            // -(2)), which is 'ef'.
            oracleText = "substr(" + functionEscape.getParameter(1) + ", -(" + functionEscape.getParameter(2)+"))";
            break;
        case 63:  // SUBSTRING - same
            oracleText = "substr(" + functionEscape.getAllParameters()+ ")";
            break;
        case 68:  // UCASE=>UPPER
            oracleText = "upper(" + functionEscape.getAllParameters()+ ")";
            break;
        case 69:      // USER - same
            oracleText = "user";
            break;
        case 31:  // IFNULL=>NVL
            oracleText = "nvl(" + functionEscape.getAllParameters()+ ")";
            break;
        case 44:  // NOW => SYSDATE
            oracleText = "sysdate";
            break;
        case 49:  // QUARTER -> to_number(to_char(date,'Q'))
            oracleText = "to_number(to_char(" + functionEscape.getAllParameters()+ ",'Q'))";
            break;
        case 42:  // MONTH -> to_number(to_char(date,'MM'))
            oracleText = "to_number(to_char(" + functionEscape.getAllParameters()+ ",'MM'))";
            break;
        case 43:  // MONTHNAME -> TO_CHAR(FIELD,'fmMonth')
            oracleText = "to_char(" + functionEscape.getAllParameters()+ ",'fmMonth')";
            break;
        case 21:  // DAYNAME -> TO_CHAR(FIELD,'fmDay')
            oracleText = "to_char(" + functionEscape.getAllParameters()+ ",'fmDay')";
            break;
        case 12:  // CONVERT -> CONVERT(datatype,x)
            // The target type is parameter 2. Four JDBC names are renamed and any other is
            // lowercased as is, then the type goes first: CONVERT(x, DOUBLE) gives
            // convert(float,x).
            String functionparm = functionEscape.getParameter(2).toString();
            if (functionparm.equals("DECIMAL"))
            {
                functionparm = "decimal(8,4)";
            }
            else if (functionparm.equals("DOUBLE"))
            {
                functionparm = "float";
            }
            else if (functionparm.equals("LONGVARCHAR"))
            {
                functionparm = "text";
            }
            else if (functionparm.equals("LONGVARBINARY"))
            {
                functionparm = "image";
            }
            oracleText = "convert(" + functionparm.toLowerCase()+","+functionEscape.getParameter(1)+ ")";
            break;
		case 14:  // COT -> (1/tangent)
            oracleText = "(1/tan(" + functionEscape.getAllParameters() + "))" ;
            break;
		case 15:  // CURDATE -> trunc(sysdate,julian)
            // Truncating sysdate drops the time of day.
            oracleText = "trunc(sysdate,'J')" ;
            break;
		case 67:  // TRUNCATE -> TRUNC
			oracleText = "trunc(" + functionEscape.getAllParameters() + ")" ;
            break;
		case 71:  // YEAR -> to_number(to_char(date,'SYYYY'))
			oracleText = "to_number(to_char(" + functionEscape.getAllParameters() + ",'SYYYY'))" ;
			break;
		case 22: // DAYOFMONTH -> to_number(to_char(date,'DD'))
			oracleText = "to_number(to_char(" +functionEscape.getAllParameters() + ",'DD'))" ;
			break;
		case 23: // DAYOFWEEK -> to_number(to_char(date,'D'))
			oracleText = "to_number(to_char(" +functionEscape.getAllParameters() + ",'D'))" ;
			break;
		case 24: // DAYOFYEAR -> to_number(to_char(date,'DDD'))
			oracleText = "to_number(to_char(" +functionEscape.getAllParameters() + ",'DDD'))" ;
			break;
		case 30: // HOUR -> to_number(to_char(date,'HH24'))
			oracleText = "to_number(to_char(" +functionEscape.getAllParameters() + ",'HH24'))" ;
			break;
		case 70: // WEEK -> to_number(to_char(date,'WW'))
			oracleText = "to_number(to_char(" + functionEscape.getAllParameters() + ",'WW'))" ;
			break;
		case 40: // MINUTE -> to_number(to_char(date,'MI'))
			oracleText = "to_number(to_char(" + functionEscape.getAllParameters() + ",'MI'))" ;
			break;
		case 57: // SECOND -> to_number(to_char(date,'SS'))
			oracleText = "to_number(to_char(" + functionEscape.getAllParameters() + ",'SS'))" ;
			break;
		case 61: // SPACE -> rpad(' ',n)
			// Pads a single blank out to n characters.
			oracleText = "rpad(' '," + functionEscape.getAllParameters() + ")";
			break;
        default:        
            return(functionEscape.getFunctionText());
        }
        return(oracleText);
    }
}
