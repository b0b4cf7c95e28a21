/*
 * Holds a named value together with its type name, and routes copying and archive input and output
 * through the type registry by that name. The archive layout is name, type, then the value encoded
 * for that type.
 */
package RalraVio.Base;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class TypedValue 
{
	String  name;
	String  type;  // type name ref
    
	public Object value;
    
	public TypedValue()
	{
	}
    public TypedValue(String _n, String _t, Object _v)
    {
    	name = _n;
    	type = _t;
    	value= _v;
    }
	@Override
	public TypedValue clone()
	{
		TypedValue tv = new TypedValue();
		tv.name = name;
		tv.type = type;
		
		// The clone's value comes from wrapping the current value in a typed value built by
		// PropertyTypeRegistry for this type.
		tv.value= PropertyTypeRegistry.createTypedValue(type, value).getValue();
		return tv;
	}
    public void  readFrom(XArchive ar)
    {
        try
        {
        	name	= ar.readString(); 
        	type	= ar.readString(); 
            
        	// The type string has to be read first, because it selects how the value bytes are
        	// decoded.
        	value = PropertyValue.readFrom(ar, type).getValue();
        
        } catch (IOException e)
        {
            // On an IOException, the fields read before the failure keep their new values and the
            // rest keep their old ones.
            return;
        }
    }
    public void writeTo(XArchive ar)
    {
        try
        {
        	ar.writeString(name);
        	ar.writeString(type);
        	
        	PropertyTypeRegistry.createTypedValue(type, value).writeTo(ar);
        }catch (IOException e)
        {
            return;
        }
    }
}
