/*
 * Turns one OCI column description into the JDBC column metadata held by BaseColumn and into the
 * sizes used to define the fetch buffer. The constructor resets the inherited fields and copies
 * the name, nullability and character-set details. It then switches on the native type code to
 * pick the java.sql.Types value, type name, precision, scale and display size, and sets
 * m_defineMaxLength and m_defineScale. A final check keeps m_defineMaxLength at least 1.
 */
package com.ellefen.jdbc.oracle;

import java.sql.Types;

import com.ellefen.jdbc.base.BaseColumn;
import com.ellefen.util.UtilTransliterator;

public class OracleColumn extends BaseColumn
{
    private static String     footprint=  "$Revision:   3.13.1.0  $";
    
    public int                OCINativeType; // defined to be the same value as OCI spec.

    // various sizes depending on binary form of data.  Maps to 
    // defined buffer sizes
    public int                    m_defineMaxLength;
    /**
     * Set to 0 by every type case except BINARY_FLOAT and BINARY_DOUBLE, which copy whatever scale
     * the reset left.
     */
    public int                    m_defineScale;
    /**
     * True when the column was described with length 0; the LONG and LONG RAW cases clear it
     * again.
     */
    public boolean isAlwaysNull;

    // raw column data as received from OCI
    public byte[] data;
    /**
     * The constructor sets none of data, len or indicator.
     */
    public int                    len;
    public int                    indicator;
    public int                    charSetId;  // character set id of the column
    public int                    charSetForm;
    
    /**
     * Only stored by the constructor, which does not call it.
     */
    public UtilTransliterator     transliterator;

    /**
     * Describes a result column from its OCI type code and the described
     * length, precision, scale and character set.
     */
    public OracleColumn(
        int NativeType,
        String name,
        int  defineLength,
        int  precision,
        int  scale,
        int  nullable,
        int charSetId,
        int charSetForm,
        boolean refCursorSupport,
        boolean fetchTWTZasTimestamp,
        UtilTransliterator transliterator)
    {
        // Resets the inherited metadata before anything is assigned, so each type case only
        // overrides what it needs and every other field keeps its reset value.
        super.initializeFields();

        this.OCINativeType = NativeType;
        
        // Any positive described nullability becomes 1, and zero or a negative value becomes 0;
        // the ROWID case forces it back to 0.
        isNullable = (nullable > 0) ? 1 : 0;
        this.name = name;
        // The label starts out equal to the name.
        this.label = name;
        this.charSetId = charSetId;
        this.charSetForm = charSetForm;
        this.transliterator = transliterator;
        if (defineLength == 0)
        	isAlwaysNull = true;

        switch (OCINativeType)
        {
            // Unrecognised codes only get a type name; the define length stays 0 until the final
            // check raises it to 1.
            default:
                typeName = "unknown";
                break;

            case 1: // CHAR VARYING or VARCHAR or VARCHAR2
                setType(Types.VARCHAR);
                typeName = "varchar2";

                // The define buffer keeps the full byte length and only precision is halved: a
                // described length of 100 gives m_defineMaxLength 100 but precision 50.
                m_defineMaxLength = defineLength;

                // two bytes per character in the national character set
				if (this.charSetId == 2000 && this.charSetForm == 2)
                {
					defineLength = (defineLength / 2);
                }

                this.precision = defineLength;
                // A zero-length column still reports a precision and display size of 1.
                if (this.precision < 1)
                {
                    this.precision = 1;
                }
                displaySize = this.precision;
                this.scale = 0;
                isCaseSensitive = true;
                isSigned = false;

                 m_defineScale = this.scale;
                break;

            case 2:  // NUMBER
                m_defineMaxLength = 22; // for all cases

                // FLOAT columns are described with scale -127
                if (precision !=0 && scale == -127)
                {
                    typeName = "float";
                    // With refCursorSupport, precision 126 becomes (int)(126 * 0.30103) = 37;
                    // without it, FLOAT is reported as a 15-digit DOUBLE.
                    if (refCursorSupport)
                    {
                        // binary precision to decimal digits
                        this.precision = (int) (precision * 0.30103);
                        // Keeping -127 makes displaySize below add 127, so 37 digits give 37 + 1 +
                        // 127 = 165.
                        this.scale = -127;
                    }
                    else
                    {
                        this.precision = 15;
                        this.scale = 0;
                    }
                }
                else
                {
                	typeName = "number";
                	this.precision = precision;
                	this.scale = scale;
                	// Plain NUMBER always takes the DECIMAL branch below, whatever flag was passed
                	// in.
                	refCursorSupport=true;
                }

                if (refCursorSupport)
                {
                    // Display size adds a sign, a decimal point for a positive scale and one
                    // position per negative-scale digit: NUMBER(10,2) gives 12 and NUMBER(5,-2)
                    // gives 8.
                    setType(Types.DECIMAL);
                    // An unconstrained NUMBER, described with precision 0, is shown 22 wide.
                    if (this.precision == 0)
                    {
                        displaySize = 22;
                    }
                    else
                    {
                        displaySize = this.precision + 1;  // sign character
                    }
                    if (this.scale > 0)
                    {
                        displaySize++; // decimal point
                    }
                    if (this.scale < 0)
                    {
                        displaySize -= this.scale;//scale is negative
                    }
                }
                else
                {
                    setType(Types.DOUBLE);
                    displaySize = 25;      
                }

                // This clears the parameter, not the field, so m_defineScale is 0 for NUMBER while
                // this.scale keeps the described scale.
                scale = 0;
                    
                m_defineScale = scale;
                break;

		    case 96:  // CHAR
                setType(Types.CHAR);

                typeName = "char";

                m_defineMaxLength = defineLength;

                // two bytes per character in the national character set
				if (this.charSetId == 2000 && this.charSetForm == 2)
                {
					// Same halving as for VARCHAR2, with m_defineMaxLength above keeping the byte
					// length.
					defineLength = (defineLength / 2);
                }

                this.precision = defineLength;
                if (this.precision < 1)
                {
                    this.precision = 1;
                }
                displaySize = this.precision;
                this.scale = 0;
                isCaseSensitive = true;
                isSigned = false;
                m_defineScale = this.scale;
                break;

            case 180: // TIMESTAMP without timezone
                setType(Types.TIMESTAMP);
                typeName = "timestamp";
                // Nineteen base characters, plus a point and the fraction digits when scale is
                // positive: scale 6 gives 26 and scale 0 gives 19.
                this.precision = 19 + ((scale > 0) ? 1 : 0) + scale;
                this.scale = scale;
                displaySize = this.precision;
                isSigned = false;
                m_defineMaxLength = 11;
                m_defineScale = 0;
                break;

            case 181: // TIMESTAMP with timezone
            	// The flag picks a TIMESTAMP or a VARCHAR2 view of the value; the define sizes set
            	// after the branch are the same for both.
            	if (fetchTWTZasTimestamp)
            	{
            		setType(Types.TIMESTAMP);
            		typeName = "timestamp with time zone";
            		this.precision = 19 + ((scale > 0) ? 1 : 0) + scale;
            		this.scale = scale;
            		displaySize = this.precision;
            		isSigned = false;
            	} else {
            		// As a string, scale 6 gives 26 + 7 = 33 characters.
            		setType(Types.VARCHAR);
            		typeName = "varchar2";
            		this.precision = 19 + ((scale > 0) ? 1 : 0) + scale;
            		this.precision += 7; // room for the time zone offset
            		displaySize = this.precision;
            		this.scale = 0;
            		isCaseSensitive = true;
            		isSigned = false;
            	}
            	
            	m_defineMaxLength = 13;
            	m_defineScale = 0;
                break;
                
            case 231: // TIMESTAMP with local timezone
                // Sized exactly like TIMESTAMP without time zone, including the define length of
                // 11.
                setType(Types.TIMESTAMP);
                typeName = "timestamp with local time zone";
                this.precision = 19 + ((scale > 0) ? 1 : 0) + scale;
                this.scale = scale;
                displaySize = this.precision;
                isSigned = false;
                m_defineMaxLength = 11;
                m_defineScale = 0;
                break;

            case 12:  // DATE
                // DATE is reported as TIMESTAMP with the same 19-character width and no fraction.
                setType(Types.TIMESTAMP);
                typeName = "date";
                this.precision = 19;
                this.scale = 0;
                displaySize = 19;
                isSigned = false;
                m_defineMaxLength = 7;
                m_defineScale = 0;
                break;

		    case 23:  // RAW
                setType(Types.VARBINARY);
                typeName = "raw";
                this.precision = defineLength;
                // Display size is twice the byte length, so RAW(16) shows 32 wide.
                displaySize = this.precision*2;
                this.scale = 0;
                isSigned = false;
                m_defineMaxLength = defineLength;
                m_defineScale = this.scale;
                break;

            case 8:  // LONG (character string)
                setType(Types.LONGVARCHAR);
                typeName = "long";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                this.scale = 0;
                isCaseSensitive = true;
                isSigned = false;
                isSearchable = 1;

                // Overrides the zero-length flag set earlier, so a LONG column is never marked
                // always null.
                isAlwaysNull = false;

                m_defineMaxLength = Integer.MAX_VALUE;

                m_defineScale = this.scale;
                break;

            case 24: // LONG RAW
                setType(Types.LONGVARBINARY);
                typeName = "long raw";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                this.scale = 0;
                isSigned = false;
                isSearchable = 1;

                // Same override as for LONG.
                isAlwaysNull = false;

                m_defineMaxLength = Integer.MAX_VALUE;

                m_defineScale = this.scale;
                break;

            case 100:  // BINARY_FLOAT
                setType(Types.REAL);
                typeName = "binary_float";
                // Precision, scale and display size keep their reset values here; only the type
                // and a define length of 4 are set.
                m_defineMaxLength = 4;
                m_defineScale = this.scale;
                break;

            case 101: // BINARY_DOUBLE
                setType(Types.DOUBLE);
                typeName = "binary_double";
                m_defineMaxLength = 8;
                m_defineScale = this.scale;
                break;

            // Both ROWID codes share this mapping and are reported as not nullable and not
            // writable, whatever nullability was described.
            case 11:  // ROWID
            case 104: // ROWID descriptor
                setType(Types.VARCHAR);
                typeName = "rowid";
				isNullable = 0;
                this.precision = 18;
                displaySize = 18;
                this.scale = 0;
                isSigned = false;
				isWritable = false;
				isCaseSensitive = true;
				m_defineMaxLength = 18;
                m_defineScale = this.scale;
				break;

			case 112: // CLOB
                setType(Types.CLOB);
                typeName = "clob";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                this.scale = 0;
                isCaseSensitive = true;
                isSigned = false;
                isSearchable = 1;
                // The LOB-style cases report maximal precision and display size but use a fixed
                // define length (86, or 120 for XMLTYPE) rather than the data size.
                m_defineMaxLength = 86;
                m_defineScale = this.scale;
				break;

			case 113: // BLOB
				setType(Types.BLOB);
				typeName = "blob";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                this.scale = 0;
                isSigned = false;
                isSearchable = 1;

				m_defineMaxLength = 86;
                m_defineScale = this.scale;
				break;

			case 114: // Bfile for now handled as a LOB
				setType(Types.BLOB);
				typeName = "bfile";
                this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                this.scale = 0;
                isSigned = false;
                isSearchable = 1;
				isWritable = false;
				m_defineMaxLength = 86;
                m_defineScale = this.scale;
				break;
				
			case 109: // XMLTYPE for now handled as CLOB
				setType(Types.CLOB);
				typeName = "XMLTYPE";
				this.precision = Integer.MAX_VALUE;
                displaySize = Integer.MAX_VALUE;
                this.scale = 0;
                isCaseSensitive = true;
                isSigned = false;
                isSearchable = 1;
                m_defineMaxLength = 120;
                m_defineScale = this.scale;
				break;
        }
        
        // Keeps the define length positive: a VARCHAR2 described with length 0, or an unknown type
        // code, ends up with 1.
        if (m_defineMaxLength == 0)
        {
        	m_defineMaxLength=1;
        }
    }
}
