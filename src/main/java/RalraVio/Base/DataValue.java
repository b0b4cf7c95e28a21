/*
 * Holds one named, typed variable both as its source text and as a converted value object, and the
 * int type code picks the conversion. The four-argument constructor and applyText run setValue on
 * the text. setText checks new text against the type without touching the value, and the xxxValue2
 * readers turn the stored object back into primitives. Text and value stay in step only when
 * setText is followed by applyText, and copy rebuilds from text alone.
 */
package RalraVio.Base;

/**
 * type codes: 1 int, 2 float, 3 double, 4 string, 5 boolean, 8 long
 */
public class DataValue {
    public int type = 1;
    public String name = "";
    public String text;
    public String label = "";
    public Object value = null; //实际的变量
    public int flags = 0;

    /**
     * type must be assigned before setValue runs, because setValue switches on it; label starts
     * out equal to name.
     */
    public DataValue(String name, int type, String text, int flags) {
        this.type = type;
        this.name = name;
        this.flags = flags;
        this.text =text;
        label=name;
        setValue(text);  //用字符串来构造
    }
    /**
     * Leaves text and value null, so valueString throws NullPointerException. A copy of such an
     * object also has a null value until setValue, or setText plus applyText, is called.
     */
    public DataValue(String name, int type, String label) {
        this.type = type;
        this.name = name;
        this.label=label;
    }

    /**
     * Rebuilds from text and flags only: the label is reset to the name, and a value set through
     * setValue without matching text is not carried over.
     */
    public DataValue copy(){
    	return new DataValue(name,type,text,flags);
    }
    
    public String valueString(){
        return value.toString();
    }

    public Object getValue(){
        return value;
    }

    /**
     * Truncates a Double toward zero, so 2.7 gives 2 and -2.7 gives -2; any other type, including
     * Float, Long or null, yields 0.
     */
    public int intValue2(){
        if(value instanceof Integer)
            return ((Integer)value).intValue();
        else if(value instanceof Double)
            return ((Double)value).intValue();
        else   return 0;
    }

    /**
     * A Float value, like any other unlisted type, yields 0 here.
     */
    public long longValue2(){
        if(value instanceof Integer)
            return ((Integer)value).intValue();
        else if(value instanceof Double)
            return ((Double)value).longValue();
        else if(value instanceof Long)
            return ((Long)value).longValue();
        else   return 0;
    }

    /**
     * A Long value yields 0 here.
     */
    public float floatValue2(){
        if(value instanceof Integer)
            return ((Integer)value).intValue();
        else if(value instanceof Float)
            return ((Float)value).floatValue();
        else if(value instanceof Double)
            return ((Double)value).floatValue();
        else   return 0;
    }

    /**
     * A Long value yields 0, as does any non-numeric object.
     */
    public double doubleValue2(){
        if(value instanceof Integer)
            return ((Integer)value).intValue();
        else if(value instanceof Float)
            return ((Float)value).doubleValue();
        else if(value instanceof Double)
            return ((Double)value).doubleValue();
        else   return 0;
    }

    /**
     * Any nonzero Integer counts as true, so 2 gives true, while Float, Double, String and null
     * give false.
     */
    public boolean booleanValue2(){
			if(value instanceof Integer){
			  return ((Integer)value).intValue() == 0 ? false : true;
			}else if(value instanceof Boolean){
			  return ((Boolean)value).booleanValue();
			}else{
			  return false;
			}
    }

    //把obj转换成type所表示的类型后存入value
    public void setValue(Object obj) {
        // Strings go through the PropertyValue parsers for the numeric and boolean types; type 4
        // stores a new String copy.
        if(obj instanceof String){
            // For a type code outside 1, 2, 3, 4, 5 and 8 none of these switches assigns anything,
            // so value keeps its previous content.
            switch(type) {
                case 4:
                    value = new String(obj.toString());
                    break;
                case 1:
                    value = PropertyValue.toInt(obj);
                    break;
                case 8:
                    value = PropertyValue.toLong(obj);
                    break;
                case 2:
                    value = PropertyValue.toFloat(obj);
                    break;
                case 3:
                    value = PropertyValue.toDouble(obj);
                    break;
                case 5:
                    value = PropertyValue.toBoolean(obj);
                    break;
            }
        } else if (obj instanceof Integer) {
            switch(type) {
                case 4:
                    value = new String(obj.toString());
                    break;
                case 1:
                    value = new Integer(((Integer)obj).intValue());
                    break;
                case 8:
                    value = new Long(((Integer)obj).intValue());
                    break;
                case 2:
                    value = new Float(((Integer)obj).intValue());
                    break;
                case 3:
                    value = new Double(((Integer)obj).intValue());
                    break;
                case 5:
                    // Only exactly 1 becomes true, so an Integer 2 stored as type 5 gives false,
                    // even though booleanValue2 reads Integer 2 as true.
                    value = new Boolean(((Integer)obj).intValue()==1);
                    break;
            }
        } else if (obj instanceof Double) {
            switch(type) {
                case 4:
                    value = new String(obj.toString());
                    break;
                case 1:
                    // Double to int truncates toward zero, so 3.9 becomes 3.
                    value = new Integer(((Double)obj).intValue());
                    break;
                case 8:
                    value = new Long(((Double)obj).longValue());
                    break;
                case 2:
                    value = new Float(((Double)obj).floatValue());
                    break;
                case 3:
                    value = new Double(((Double)obj).doubleValue());
                    break;
                case 5:
                    // The Double is truncated first, so 1.9 becomes true while 0.5 and 2.0 become
                    // false.
                    value = new Boolean(((Double)obj).intValue()==1);
                    break;
            }
        } else if (obj instanceof Float) {
            switch(type) {
                case 4:
                    value = new String(obj.toString());
                    break;
                case 1:
                    value = new Integer(((Float)obj).intValue());
                    break;
                case 8:
                    value = new Long(((Float)obj).longValue());
                    break;
                case 2:
                    value = new Float(((Float)obj).floatValue());
                    break;
                case 3:
                    value = new Double(((Float)obj).doubleValue());
                    break;
                case 5:
                    value = new Boolean(((Float)obj).intValue()==1);
                    break;
            }
        } else if (obj instanceof Boolean){
            // There is no case for type 8, so a Boolean leaves a long variable's value unchanged.
            switch(type) {
                case 4:
                    value = new String(obj.toString());
                    break;
                case 1:
                    value = new Integer(((Boolean)obj).booleanValue()?1:0);
                    break;
                case 2:
                    value = new Float(((Boolean)obj).booleanValue()?1:0);
                    break;
                case 3:
                    value = new Double(((Boolean)obj).booleanValue()?1:0);
                    break;
                case 5:
                    value = new Boolean(((Boolean)obj).booleanValue());
                    break;
            }
        }else{
            // Any other object, including null and Long, is stored as it is, whatever the type
            // code.
            value = obj;
        }
    }

    /**
     * Updates only text, never value. A string that fails the type's parse leaves the old text in
     * place, applyText must follow for value to match, and a null obj throws NullPointerException.
     */
    public void setText(Object obj) { //设置text的值
        switch(type) {
            case 4:
                text = obj.toString();
                break;
            case 1:
                text = String.valueOf(PropertyValue.toInt(obj.toString()));
                break;
            case 2:
                try {
                    // The string is parsed only to check it; the original is kept, so "1.50" stays
                    // "1.50".
                    double f = Float.parseFloat(obj.toString());
                    text = obj.toString();
                } catch (NumberFormatException e) {
                }
                break;
            case 8:
                try {
                    long l = Long.parseLong(obj.toString());
                    // Unlike the float and double cases, this stores the parsed form, so "+007"
                    // becomes "7".
                    text = String.valueOf(l);
                } catch (NumberFormatException e) {
                }
                break;
            case 3:
                try {
                    double d = Double.parseDouble(obj.toString());
                    text = obj.toString();
                } catch (NumberFormatException e) {
                }
                break;
            case 5:
                try {
                    // Any exception from PropertyValue.toBoolean, not only NumberFormatException,
                    // keeps the old text.
                    Boolean bool = PropertyValue.toBoolean(obj.toString());
                    text = obj.toString();
                } catch (Exception e) {
                }
                break;
            default:
                text = obj.toString();
        }
    }

    /**
     * Reparses text through the String branch of setValue, so value follows whatever setText last
     * accepted.
     */
    public void applyText(){
       setValue(text);
    }
}
