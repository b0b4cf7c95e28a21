/*
 * Keeps named parameters in a public HashMap, passed to scripts as Paras. getInt unboxes and
 * getString calls toString, so a missing key throws NullPointerException.
 */
package RalraVio.flowchart;

import java.util.HashMap;

public final class ParamMap
{
	public HashMap values=new HashMap();
	
	public void   setInt(String key,int value){values.put(key, value);}
	public void   setString(String key,String value){values.put(key, value);}
	public void   setObject(String key,Object value){values.put(key, value);}		

	public int    getInt(String key){return (Integer)values.get(key);}
	public String getString(String key){return values.get(key).toString();}
	public Object getObject(String key){return values.get(key);}
}
