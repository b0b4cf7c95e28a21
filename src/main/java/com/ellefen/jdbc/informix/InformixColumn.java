/*
 * Describes one Informix result column. readColumnInfo reads its raw descriptor fields from the
 * SQLI reader, and extractColumnName decodes its name from a shared byte buffer. analyzeTypeInfo
 * turns the native type code, qualifier and extended id into the JDBC type, name, precision, scale
 * and flags kept in BaseColumn. buildTypeInfo takes the other route: it parses a textual type such
 * as decimal(10,2) into the same native code and qualifier, then calls analyzeTypeInfo.
 * analyzeTypeInfo expects nativeType, qualifier and extId to be filled first, by one of these two
 * routes.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseColumn;
import com.ellefen.jdbc.base.BaseData;
import com.ellefen.jdbc.informix.sqli.InformixSQLICommunication;
import com.ellefen.util.UtilByteOrderedDataReader;
import com.ellefen.util.UtilDebug;
import com.ellefen.util.UtilException;
import com.ellefen.util.UtilTransliterator;

public class InformixColumn extends BaseColumn {

    private static String footprint = "$Revision:   3.3.1.0  $";

    // column data
    public Object             data;
    /**
     * Created in readColumnInfo from the implementation connection's base connection.
     */
    public BaseData           baseData;

    // Informix specific column information
    public int                nativeType ;
    /**
     * Type-dependent size word: the length for the char and varchar kinds, precision in the high
     * byte and scale in the low byte for decimal and money, and the start and end codes for
     * datetime and interval.
     */
    public int                qualifier;
    /**
     * Extended type id; analyzeTypeInfo reads it only for native codes 40 and 41.
     */
    public int                extId;

    // Fields for UDT support
    public String             typeOwner;
    public int                byValue;
    public int                alignment;
    public int                sourceType;

    /**
     * Byte offset of the zero-terminated column name inside the buffer later passed to
     * extractColumnName.
     */
    public int                columnNameOffset;
    public int                dataOffset;

    public boolean allowRandomAccess = true;

    /**
     * Fields are read strictly in wire order, so adding, dropping or reordering any read shifts
     * every later field. The two strings come through comm.readString rather than the raw reader.
     */
    public void readColumnInfo(InformixSQLICommunication comm) throws UtilException {

        UtilByteOrderedDataReader reader = comm.getReader();

        columnNameOffset   = reader.readInt16();
        dataOffset         = reader.readInt32();
        // Only the low byte of the 16-bit code is kept, so the switch in analyzeTypeInfo sees
        // values from 0 to 255.
        nativeType         = reader.readInt16() & 0xFF;
        extId              = reader.readInt32();

        typeOwner          = comm.readString();
        typeName           = comm.readString();
        byValue            = reader.readInt16();
        alignment          = reader.readInt16();
        sourceType         = reader.readInt32();
        qualifier          = reader.readInt32();
        baseData           = new BaseData ( null, comm.getImplConnection().connection);


    }

    /**
     * Overwrites typeName with its own spelling and sets the JDBC type through setType. Any field
     * a case does not assign keeps whatever BaseColumn or an earlier call left in it.
     */
    public void analyzeTypeInfo() {

        switch(nativeType) {
    
        case 0:
            typeName        = "char";
            setType(java.sql.Types.CHAR);
            displaySize     = qualifier;
            precision       = qualifier;
            isSigned        = false;
            isCaseSensitive = true;
            break;
    
        case 1: 
            typeName      = "smallint";
            setType(java.sql.Types.SMALLINT);
            break;
        
        case 2: 
            typeName      = "integer";
            setType(java.sql.Types.INTEGER);
            break;
        
        case 3: 
            typeName = "float";
            setType(java.sql.Types.FLOAT);
            break;
        
        case 4: 
            typeName = "smallfloat";
            setType(java.sql.Types.REAL);
            break;
        
        case 5: 
            typeName    = "decimal";
            setType(java.sql.Types.DECIMAL);
            // Example: qualifier 2562 (0x0A02) gives precision 10, scale 2 and display size 13.
            precision   = (qualifier >> 8) & 0xFF;
            scale       = qualifier & 0xFF;
            // -[digits].[digits]
            displaySize = ( precision + 3 );
            break; 
        
        case 6: 
            typeName        = "serial";
            setType(java.sql.Types.INTEGER);
            isAutoIncrement = true;
            isWritable      = false;
            isReadOnly      = true;
            break;
    
        case 7: 
            typeName   = "date";
            setType(java.sql.Types.DATE);
            isSigned   = false;
            break;
                
        case 8: 
            typeName    = "money";
            setType(java.sql.Types.DECIMAL);
            precision   = (qualifier >> 8) & 0xFF;
            scale       = qualifier & 0xFF;
            isCurrency  = true;
            displaySize = ( precision +3 );
            break;
        
        // datetime
        case 10: 
        
        // interval
        case 14: 

            // Both codes are derived from the two bytes of the qualifier. Example: qualifier 3594
            // (0x0E0A) has low byte 10 and high part 14, so startCode is -4 and endCode is 14.
            // offset stays 0, the second switch matches 14, and the column becomes datetime year
            // to second with precision 25 - 6 = 19 and scale 0.
            int startCode   = (qualifier & 0xFF) - (qualifier >> 8);
            int endCode     = (qualifier & 0xFF) - startCode;
            int offset = 0;
    
            // A start code not listed here sets no type, name or precision, and the end switch
            // then appends to whatever typeName already held.
            switch (startCode) {
            case -4:
                setType(java.sql.Types.TIMESTAMP);
                typeName = "datetime year";
                offset += 0;
                precision = 25;
                break;
            case 32:
                setType(java.sql.Types.TIMESTAMP);
                typeName = "datetime month";
                offset += 4;
                precision = 20;
                break;
            case 66:
                setType(java.sql.Types.TIMESTAMP);
                typeName = "datetime day";
                offset += 6;
                precision = 17;
                break;
            case 100:
                setType(java.sql.Types.TIME);
                typeName = "datetime hour";
                offset += 8;
                precision = 14;
                break;
            case 134:
                setType(java.sql.Types.TIME);
                typeName = "datetime minute";
                offset += 10;
                precision = 11;
                break;
            case 168:
                setType(java.sql.Types.TIME);
                typeName = "datetime second";
                offset += 12;
                precision = 8;
                break;
            case 202:
                setType(java.sql.Types.TIME);
                typeName = "datetime fraction";
                offset += 14;
                precision = 5;
                break;
            }
    
            // The sum of endCode and offset picks the end unit; the precision set above is
            // reduced, and the fraction digits become the scale. An unlisted sum leaves the name
            // without a "to" part and keeps the precision as set above.
            switch (endCode + offset) {
            case 4:
                typeName += " to year";
                precision -= 21;
                scale     = 0;
                break;
            case 6:
                typeName += " to month";
                precision -= 18;
                scale     = 0;
                break;
            case 8:
                typeName += " to day";
                precision -= 15;
                scale     = 0;
                break;
            case 10:
                typeName += " to hour";
                precision -= 12;
                scale     = 0;
                break;
            case 12:
                typeName += " to minute";
                precision -= 9;
                scale     = 0;
                break;
            case 14:
                typeName += " to second";
                precision -= 6;
                scale     = 0;
                break;
            case 15:
                typeName += " to fraction(1)";
                precision -= 4;
                scale     = 1;
                break;
            case 16:
                typeName += " to fraction(2)";
                precision -= 3;
                scale     = 2;
                break;
            case 17:
                typeName += " to fraction(3)";
                precision -= 2;
                scale     = 3;
                break;
            case 18:
                typeName += " to fraction(4)";
                precision -= 1;
                scale     = 4;
                break;
            case 19:
                typeName += " to fraction(5)";
                precision -= 0;
                scale     = 5;
                break;
            }
    
            // Applies to every datetime and interval column, whether or not the switches matched.
            isSigned = false;
            break;
        
        case 11: 
            typeName = "byte";
            setType(java.sql.Types.LONGVARBINARY);
            isSearchable = 1;
            precision = Integer.MAX_VALUE;
            displaySize = Integer.MAX_VALUE;
            isSigned = false;
            break;
        
        case 12: 
            typeName = "text";
            setType(java.sql.Types.LONGVARCHAR);
            isSearchable = 1;
            precision = Integer.MAX_VALUE;      
            displaySize = Integer.MAX_VALUE;
            isSigned = false;
            break;
    
        case 13: 
            typeName = "varchar";
            setType(java.sql.Types.VARCHAR);
            displaySize = qualifier;
            precision = qualifier;
            isSigned = false;
            isCaseSensitive = true;
            break;
    
        
        case 15: 
            typeName = "nchar";
            setType(java.sql.Types.CHAR);
            displaySize = qualifier;
            precision = qualifier;
            isCaseSensitive = true;
            isSigned = false;
            break;
        
        case 16: 
            typeName = "nvarchar";
            setType(java.sql.Types.VARCHAR);
            displaySize = qualifier;
            precision = qualifier;
            isCaseSensitive = true;
            isSigned = false;
            break;
            
        case 17 :
            setType(java.sql.Types.BIGINT);
            typeName        = "INT8";
            break;
            
        case 18 :
            typeName        = "serial8";
            setType(java.sql.Types.BIGINT);
            isAutoIncrement = true;
            isWritable      = false;
            isReadOnly      = true;
            break;
            
        case 45:
            typeName          = "boolean";
            setType(java.sql.Types.BIT);
            precision         = 1;
            scale             = 0;
            isSigned          = false;
            break;
            
        case 41:
             // Native code 41 is told apart by extId. 5 becomes boolean with nativeType rewritten
             // to 45, 10 and 11 become blob and clob, and any other extId sets nothing.
             if ( extId == 5 ) {
                 typeName          = "boolean";
                 nativeType        = 45;
                 setType(java.sql.Types.BIT);
                 precision         = 1;
                 scale             = 0;
                 isSigned          = false;
             } else if ( extId  == 10 ) {
                 typeName        = "blob" ;
                 // Since there's no difference between a blob and a clob,
                 // we must use the same NativeType. Otherwise, prepare will fail.
                 nativeType      = 44;
                 setType(java.sql.Types.BLOB);
                 precision        = Integer.MAX_VALUE;
                 displaySize      = Integer.MAX_VALUE;
                 isSigned         = false;
             } else if (extId  == 11) {
                 typeName        = "clob" ;
                 // Since there's no difference between a blob and a clob,
                 // we must use the same NativeType. Otherwise, prepare will fail.
                 nativeType      = 44;
                 setType(java.sql.Types.CLOB);
                 precision        = Integer.MAX_VALUE;
                 displaySize      = Integer.MAX_VALUE;
                 isSigned         = false;
             }
             break;
            
       case 40 :
            // Only extId 1 is handled, turning the column into lvarchar with nativeType 43 and
            // baseDataType 10, the code InformixColumns uses for strings; other ids set nothing.
            if ( extId  == 1 ) {
                typeName        = "lvarchar";
                nativeType      = 43;
                setType(java.sql.Types.LONGVARCHAR);
                displaySize     = 2048;
                baseDataType    = 10;
                isSigned        = false;
            }
            break;
        default:
            // Unlisted codes go to UtilDebug.assert_ with a false condition and leave the type
            // fields unset.
            UtilDebug.assert_( "Informix type "
                               + nativeType
                               + " not supported.",
                               false
                             );
        }

    }
      
    /**
     * name and label are reset first, so a failing decode leaves both empty instead of holding an
     * earlier value.
     */
    public void extractColumnName(UtilTransliterator transliterator, byte[] rawdata) {

        name  = "";
        label = "";

        int end = 0;
        // Scans forward from columnNameOffset for the zero terminator; the decoded length is the
        // distance from the offset to that byte.
        for ( int i = columnNameOffset; i < rawdata.length; i++ ) {
            if ( rawdata[i] == 0) {
                end = i;
                break;
            }
        }

        try {
            name  = transliterator.decode(rawdata, columnNameOffset, end - columnNameOffset) ;
            label = name;
        } catch (Exception e) {
        }

        // some native "functions" have names
        // in parentheses. We clear those out now.
        if ((name.length() > 0) && (name.charAt(0) == '(')) {
            // Example: a name such as (count(*)) starts with a parenthesis and is blanked.
            name = "";
            label = "";
        }

    }

    /**
     * Only the char, varchar and decimal branches set the qualifier, so other types keep the
     * current one. char and varchar need a parenthesised numeric length; a missing or non-numeric
     * length makes substring or Integer.parseInt throw.
     */
    public void buildTypeInfo(String typeInfoStr) {

        int i=0;
        int comma=0;
        int endparen=0;

        // convert to lower
        typeInfoStr = typeInfoStr.toLowerCase();

        if (typeInfoStr.startsWith("char")) {
            // parse the length
            qualifier = Integer.parseInt(typeInfoStr.substring(typeInfoStr.indexOf('(')+1, typeInfoStr.indexOf(')')));
            typeName = "char";
        }
        else if (typeInfoStr.startsWith("varchar")) {
            // parse the length
            qualifier = Integer.parseInt(typeInfoStr.substring(typeInfoStr.indexOf('(')+1, typeInfoStr.indexOf(')')));
            typeName = "varchar";
        }
        else if (typeInfoStr.startsWith("decimal")) {
            // parse precision and scale
            i = typeInfoStr.indexOf('(');
            comma = typeInfoStr.indexOf(',');
            endparen = typeInfoStr.indexOf(')');
            precision = 0;
            scale = 0;
            if (comma == -1) {
                precision = Integer.parseInt(typeInfoStr.substring(i+1, endparen));
            }
            else {
                precision = Integer.parseInt(typeInfoStr.substring(i+1, comma));
                scale     = Integer.parseInt(typeInfoStr.substring(comma+1, endparen));
            }
            // Packs precision into the high byte and scale into the low byte, the layout
            // analyzeTypeInfo unpacks. decimal(10,2) gives 2562, and decimal(8) gives 2048 with
            // scale 0.
            qualifier = (precision << 8) + scale;
            typeName = "decimal";
        }
        else if (typeInfoStr.startsWith("references")) {
            // skip the "references" keyword and keep the first four characters
            typeName = typeInfoStr.substring(10)     // "references"
                                  .trim()            //
                                  .substring(0,4);
        }
        else {
            // Any other text is cut at the first space, so "integer not null" yields integer; the
            // whole string is kept when it has no space.
            i = typeInfoStr.indexOf(' ');
            if (i == -1)
                typeName = typeInfoStr;
            else
                typeName = typeInfoStr.substring(0, i);
        }


        // Maps the parsed name to its native code; a name not listed leaves nativeType unchanged
        // before analyzeTypeInfo runs.
        if (typeName.equals("char")) {
            nativeType = 0;
        }

        else if (typeName.equals("varchar")) {
            nativeType = 13;
        }

        else if (typeName.equals("nchar")) {
            nativeType = 15;
        }

        else if (typeName.equals("nvarchar")) {
            nativeType = 16;
        }

        else if (typeName.equals("smallint")) {
            nativeType = 1;
        }

        else if (typeName.equals("integer") || typeName.equals("int")) {
            // Both spellings map to 2, and analyzeTypeInfo then renames int to integer.
            nativeType = 2;
        }

        else if (typeName.equals("serial")) {
            nativeType = 6;
        }

        else if (typeName.equals("int8")) {
            nativeType = 17;
        }

        else if (typeName.equals("serial8")) {
            nativeType = 18;
        }

        else if (typeName.equals("smallfloat")) {
            nativeType = 4;
        }

        else if (typeName.equals("float")) {
            nativeType = 3;
        }

        else if (typeName.equals("decimal")) {
            nativeType = 5;
        }

        else if (typeName.equals("money")) {
            nativeType = 8;
        }

        else if (typeName.equals("text")) {
            nativeType = 12;
        }

        else if (typeName.equals("byte")) {
            nativeType = 11;
        }

        else if (typeName.equals("boolean")) {
            nativeType = 45;
        }

         else if (typeName.equals("clob")) {
            // clob and blob share code 41 and differ only by extId; analyzeTypeInfo then moves
            // both to nativeType 44.
            nativeType = 41;
            extId = 11;
         }

         else if (typeName.equals("blob")) {
            nativeType = 41;
            extId = 10;
         }

        // Recomputes the JDBC type, name, precision and flags from the native code and qualifier
        // set above.
        analyzeTypeInfo();
    }
}
