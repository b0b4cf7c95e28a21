/*
 * Holds one value used in where-clause evaluation, tagged by type. The int, double and string
 * fields are meaningful only for the matching type, and float values live in doubleValue. of()
 * turns a record's field object into a value. Arithmetic methods return a double, bit operations
 * an int, and comparisons a boolean. With mismatched types these fall back to ERROR_DOUBLE,
 * INVALID or a false ordering test, except that an int and a double are compared as numbers
 * through subtract().
 */
package com.zalnovia.rtdbeditor.query;

public class SqlValue {
    /**
     * Codes for type; WILDCARD also goes into type, but only through all().
     */
    public static final int TYPE_INT=0;
    public static final int TYPE_DOUBLE=1;
    public static final int TYPE_STRING=2;
    public static final int TYPE_UNUSED=3;
    public static final int TYPE_FLOAT=4;
    public static final int NO_VALUE=-1;
    public static final int WILDCARD=-2;
    /**
     * Returned by the arithmetic methods when either side is not an int or a double.
     */
    public static final double ERROR_DOUBLE=Double.MAX_VALUE;
    public static final int INVALID=-1;
    /**
     * Selects which field holds the value; the other fields keep their defaults of 0, 0.0 or null.
     */
    public int type;
    public int intValue;
    public double doubleValue;
    public String stringValue;
    public SqlValue(int d){
        type = TYPE_INT;
        intValue = d;
    }
    public SqlValue(double d){
        type = TYPE_DOUBLE;
        doubleValue = d;
    }
    /**
     * The float is widened, so 0.8f is stored as 0.800000011920929; of() parses the text instead
     * to keep 0.8.
     */
    public SqlValue(float d){
        type = TYPE_FLOAT;
        doubleValue = d;
    }

    public SqlValue(String s){
        type = TYPE_STRING;
        stringValue = s;
    }

    /**
     * Float values, wildcard values and any other type give null.
     */
    public String toString(){
        switch(type){
            case TYPE_INT:
                return String.valueOf(intValue);
            case TYPE_DOUBLE:
                return String.valueOf(doubleValue);
            case TYPE_STRING:
                return stringValue;
            default:
                return null;
        }
    }

    /**
     * A wildcard value whose intValue is 1, so getInt() returns 1 while toString() returns null.
     */
    public static SqlValue all(){
        SqlValue v = new SqlValue(1);
        v.type = WILDCARD;
        return v;
    }

    /**
     * Integer and Double keep their numeric type; a Float (a record's float field) becomes the
     * double of its text, e.g. 0.8f gives 0.8, so it compares with the clause's numbers. Every
     * other object, including Long or Boolean, becomes its toString text. Null gives null.
     */
    public static SqlValue of(Object value){
        if(value == null)  return null;
        if(value instanceof Integer){
            return new SqlValue(((Integer)value).intValue());
        }else if(value instanceof Double){
            return new SqlValue(((Double)value).doubleValue());
        }else if(value instanceof Float){
            return new SqlValue(Double.parseDouble(value.toString()));
        }else{
            return new SqlValue(value.toString());
        }

    }
    public int getInt() {
        return intValue;
    }

    public double getDouble() {
        return doubleValue;
    }

    public double getFloat() {
        return doubleValue;
    }

    public String getString() {
        return stringValue;
    }
    /**
     * Compares the field that this value's type selects and casts o without a check. An argument
     * of another class throws ClassCastException, and null throws NullPointerException for the
     * four value types.
     */
    public boolean equals(Object o){
        if(this == o) return true;
        switch (type){
            case TYPE_INT:
                if(getInt() == ((SqlValue)o).getInt()) return true;
                break;
            case TYPE_DOUBLE:
                if(getDouble() == ((SqlValue)o).getDouble()) return true;
                break;
            case TYPE_STRING:
                if(getString().equals(((SqlValue)o).getString())) return true;
                break;
            case TYPE_FLOAT:
                if(getFloat() == ((SqlValue)o).getFloat()) return true;
            case TYPE_UNUSED:
            default:
                return false;
        }
        return false;
    }
    public SqlValue assign(SqlValue v){
        if(type == v.type){
            switch(type){
                case TYPE_INT:
                    intValue = v.intValue;
                case TYPE_DOUBLE:
                    doubleValue=v.doubleValue;
                    break;
                case TYPE_STRING:
                    break;
                default:
                    return this;
            }
            stringValue = v.stringValue;
        }
        return this;
    }
    /**
     * Only int and double mix. Int times int is computed in int before widening, so 3 * 4 gives
     * 12.0 but 65536 * 65536 gives 0.0.
     */
    public double multiply(SqlValue v){
        switch (type){
            case TYPE_INT:
                if(v.type == TYPE_INT){
                    return intValue * v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return intValue * v.doubleValue;
                }
            case TYPE_DOUBLE:
                if(v.type == TYPE_INT){
                    return doubleValue * v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return doubleValue * v.doubleValue;
                }
            case TYPE_UNUSED:
            default:
                break;
        }
        return ERROR_DOUBLE;
    }

    /**
     * Int by int divides as integers, e.g. 7 / 2 gives 3.0, and an int zero divisor throws
     * ArithmeticException. A double on either side gives true division, with infinity or NaN on
     * zero.
     */
    public double divide(SqlValue v){
        switch (type){
            case TYPE_INT:
                if(v.type == TYPE_INT){
                    return intValue / v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return intValue / v.doubleValue;
                }
            case TYPE_DOUBLE:
                if(v.type == TYPE_INT){
                    return doubleValue / v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return doubleValue / v.doubleValue;
                }
            case TYPE_UNUSED:
            default:
                break;
        }
        return ERROR_DOUBLE;
    }
    /**
     * Float, string and wildcard values on either side give ERROR_DOUBLE.
     */
    public double add(SqlValue v){
        switch (type){
            case TYPE_INT:
                if(v.type == TYPE_INT){
                    return intValue + v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return intValue + v.doubleValue;
                }
            case TYPE_DOUBLE:
                if(v.type == TYPE_INT){
                    return doubleValue + v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return doubleValue + v.doubleValue;
                }
            case TYPE_UNUSED:
            default:
                break;
        }
        return ERROR_DOUBLE;
    }
    /**
     * Used by compareNumbers for int and double mixes, e.g. 12.0 - 5 gives 7.0.
     */
    public double subtract(SqlValue v){
        switch (type){
            case TYPE_INT:
                if(v.type == TYPE_INT){
                    return intValue - v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return intValue - v.doubleValue;
                }
            case TYPE_DOUBLE:
                if(v.type == TYPE_INT){
                    return doubleValue - v.intValue;
                }else if(v.type == TYPE_DOUBLE){
                    return doubleValue - v.doubleValue;
                }
            case TYPE_UNUSED:
            default:
                break;
        }
        return ERROR_DOUBLE;
    }
    /**
     * Java masks the shift count to five bits, so 1 << 33 gives 2; non-int values give INVALID.
     */
    public int shiftLeft(int v){
        if(type == TYPE_INT){
            return intValue << v;
        }
        return INVALID;
    }
    public int shiftRight(int v){
        if(type == TYPE_INT){
            return intValue >> v;
        }
        return INVALID;
    }
    /**
     * Bitwise on intValue: 6 & 3 gives 2 here, and 6 | 3 gives 7 in or() below.
     */
    public int and(int v){
        if(type == TYPE_INT){
            return intValue & v;
        }
        return INVALID;
    }
    public int or(int v){
        if(type == TYPE_INT){
            return intValue | v;
        }
        return INVALID;
    }
    /**
     * Bitwise complement, e.g. ~5 gives -6.
     */
    public int not(){
        if(type == TYPE_INT){
            return ~intValue;
        }
        return INVALID;
    }
    /**
     * A double is truncated toward zero, e.g. -2.7 gives -2; strings and floats give INVALID.
     */
    public int toInt(){
        if(type == TYPE_INT){
            return intValue;
        }else if(type == TYPE_DOUBLE){
            return (int)doubleValue;
        }else{
            return INVALID;
        }
    }
    /**
     * The remainder takes the sign of intValue, e.g. -7 % 3 gives -1, and an m of zero throws
     * ArithmeticException.
     */
    public int mod(int m){
        if(type == TYPE_INT){
            return intValue % m;
        }
        return INVALID;
    }
    /**
     * Unlike the ordering tests, types are not required to match; the field chosen by this value's
     * type is compared, but an int and a double compare as numbers.
     */
    public boolean isEqualTo(SqlValue v){
        if(isIntAndDouble(v)) return compareNumbers(v) == 0;
        switch (type){
            case TYPE_INT:
                if(intValue == v.intValue) return true;
                break;
            case TYPE_DOUBLE:
                if(doubleValue == v.doubleValue) return true;
                break;
            case TYPE_STRING:
                if(stringValue.equals(v.stringValue)) return true;
                break;
            case TYPE_FLOAT:
                if(doubleValue == v.doubleValue) return true;
            case TYPE_UNUSED:
            default:
                break;
        }
        return false;
    }
    /**
     * An int and a double compare as numbers, e.g. a float field's 12.0 with the clause's 5.
     */
    private boolean isIntAndDouble(SqlValue v){
        return (type == TYPE_INT && v.type == TYPE_DOUBLE) || (type == TYPE_DOUBLE && v.type == TYPE_INT);
    }
    /**
     * Gives the sign of the difference as -1, 0 or 1: 12.0 against 5 gives 7.0 and so 1.
     */
    private int compareNumbers(SqlValue v){
        return (int)Math.signum(subtract(v));
    }
    /**
     * Ordering tests are false whenever types differ, but for an int and a double, and always false
     * for float and wildcard. Strings use String.compareTo, so "B" is less than "a".
     */
    public boolean isLessThan(SqlValue v){
        if(type != v.type) return isIntAndDouble(v) && compareNumbers(v) < 0;
        switch (type){
            case TYPE_INT:
                if(intValue < v.intValue) return true;
                break;
            case TYPE_DOUBLE:
                if(doubleValue < v.doubleValue) return true;
                break;
            case TYPE_STRING:
                if(stringValue.compareTo(v.stringValue) < 0 ) return true;
                break;
            case TYPE_FLOAT:
            case TYPE_UNUSED:
            default:
                break;
        }
        return false;
    }
    public boolean isGreaterThan(SqlValue v){
        if(type != v.type) return isIntAndDouble(v) && compareNumbers(v) > 0;
        switch (type){
            case TYPE_INT:
                if(intValue > v.intValue) return true;
                break;
            case TYPE_DOUBLE:
                if(doubleValue > v.doubleValue) return true;
                break;
            case TYPE_STRING:
                if(stringValue.compareTo(v.stringValue) > 0 )  return true;
                break;
            case TYPE_FLOAT:
            case TYPE_UNUSED:
            default:
                break;
        }
        return false;
    }
    /**
     * Follows the same rules as isLessThan, and two equal strings give true.
     */
    public boolean isLessOrEqual(SqlValue v){
        if(type != v.type) return isIntAndDouble(v) && compareNumbers(v) <= 0;
        switch (type){
            case TYPE_INT:
                if(intValue <= v.intValue) return true;
                break;
            case TYPE_DOUBLE:
                if(doubleValue <= v.doubleValue) return true;
                break;
            case TYPE_STRING:
                if(stringValue.compareTo(v.stringValue) <= 0 ) return true;
                break;
            case TYPE_FLOAT:
            case TYPE_UNUSED:
            default:
                break;
        }
        return false;
    }
    public boolean isGreaterOrEqual(SqlValue v){
        if(type != v.type) return isIntAndDouble(v) && compareNumbers(v) >= 0;
        switch (type){
            case TYPE_INT:
                if(intValue >= v.intValue) return true;
                break;
            case TYPE_DOUBLE:
                if(doubleValue >= v.doubleValue) return true;
                break;
            case TYPE_STRING:
                if(stringValue.compareTo(v.stringValue) >= 0 ) return true;
                break;
            case TYPE_FLOAT:
            case TYPE_UNUSED:
            default:
                break;
        }
        return false;
    }

    /**
     * True wherever isEqualTo is false, including a string compared with a value built from a
     * number, whose stringValue is null.
     */
    public boolean isNotEqualTo(SqlValue v){
        return !isEqualTo(v);
    }

    /**
     * A substring test that runs only when both values are strings, e.g. "PUMP01" contains "MP0"
     * but not "mp0".
     */
    public boolean contains(SqlValue v){
        if((type != TYPE_STRING)  || (type != v.type)) return false;
        if(stringValue.indexOf(v.stringValue) < 0) return false;
        return true;
    }
}
