/*
 * Hands object access to four user scripts, one each for select, update, add and delete, run on a
 * ScriptInterface engine given through setScriptEngine. Each operation appends a call to a fixed
 * entry function, such as addNew() or Select(), to the stored script. It runs the result with the
 * object bound as MyObj, or with this data set bound as Factory. save and load persist the four
 * script texts in a fixed order, acceptValue copies them, and the property table edits them as
 * four properties. initWorld does nothing and returns false.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.ArrayList;
import java.util.HashMap;

final public class ScriptDataSet implements BindableDataSet {
	ScriptInterface scriptEngine = null;
	
	String select0 = "";
	String update0 = "";
	String add0 = "";
	String delete0 = "";
	
	public boolean initWorld(ObjectType type) {
		return false;
	}
	public void setScriptEngine(ScriptInterface se) {
		scriptEngine = se;
	}
	
	/**
	 * With no engine the method returns false, either from the guard or because runScript on a
	 * null engine throws and the exception is caught. A script that throws also gives false.
	 */
	public boolean canAdd(JWorldObj obj)
	{
		if (scriptEngine == null && update0.length() > 0) {
			return false;
		}
		
		try {
			String script = "";
			script += add0;
			script += "addNew();";
			
			HashMap param = new HashMap();
			param.put("MyObj", obj);

			scriptEngine.runScript(script, param);
			
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * Follows the same rules as canAdd, with update0 and updateObj() as the script and entry call.
	 */
	public boolean canUpdate(JWorldObj obj)
	{
		if (scriptEngine == null && update0.length() > 0) {
			return false;
		}
		
		try {
			String script = "";
			script += update0;
			script += "updateObj();";
			
			HashMap param = new HashMap();
			param.put("MyObj", obj);

			scriptEngine.runScript(script, param);
			
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}

	/**
	 * Runs update0 followed by updateObj() with the object bound as MyObj. Exceptions are
	 * swallowed and true is returned, except when the guard finds no engine and update0 is not
	 * empty.
	 */
	public boolean canRemove(JWorldObj obj)
	{
		if (scriptEngine == null && update0.length() > 0) {
			return false;
		}
		
		try {
			String script = "";
			script += update0;
			script += "updateObj();";
			
			HashMap param = new HashMap();
			param.put("MyObj", obj);

			scriptEngine.runScript(script, param);
		}
		catch(Exception e) 
		{
			
		}

		return true;
	}

	/**
	 * When a select script is stored, this runs it with this set bound as Factory. It returns null
	 * on every path.
	 */
	public ArrayList getResults()
	{
		if (scriptEngine == null) {
			return null;
		}
		
		if (select0.length() > 0) {
			try {
				String script = "";
				script += select0;
				script += "Select();";
				
				HashMap param = new HashMap();
				param.put("Factory", this);

				scriptEngine.runScript(script, param);
			}
			catch(Exception e) 
			{
				
			}
		}
		
		return null;
	}

	/**
	 * The order of writes must match load: select, update, add, delete.
	 */
	public boolean save(XArchive ar,int world,int group) 
	{
		try {
			ar.writeString(select0);
			ar.writeString(update0);
			ar.writeString(add0);
			ar.writeString(delete0);
			return true;
		}
		catch(Exception e) 
		{
			
		}
		
		return false;
	}

	/**
	 * Any read failure returns false, but the fields read before the failure keep their new
	 * values.
	 */
	public boolean load(XArchive ar,int world,int group) 
	{
		try {
			select0 = ar.readString();
			update0 = ar.readString();
			add0 = ar.readString();
			delete0 = ar.readString();
			return true;
		}
		catch(Exception e) 
		{
			
		}
		
		return false;
	}
	
	/**
	 * value must be a ScriptDataSet, otherwise a ClassCastException is thrown. Only the four
	 * scripts are copied, not the engine.
	 */
	public boolean acceptValue(Object value) {
		select0 = ((ScriptDataSet)value).select0;
		update0 = ((ScriptDataSet)value).update0;
		add0 = ((ScriptDataSet)value).add0;
		delete0 = ((ScriptDataSet)value).delete0;
		return true;
	}
	
	/**
	 * Returns false when propName matches none of the four script properties.
	 */
	public boolean dispatchProps(String tblName,String propName,Object value) 
	{
		if ( propName.equals(RM.gs("对象访问接口")) ) {
			select0 = value.toString();
		}
		else if ( propName.equals(RM.gs("对象修改接口")) ) {
			update0 = value.toString();
		}
		else if ( propName.equals(RM.gs("对象添加接口")) ) {
			add0 = value.toString();
		}
		else if ( propName.equals(RM.gs("对象删除接口")) ) {
			delete0 = value.toString();
		}
		else
			return false;
		
		return true;
	}
	
	public Object getProp(String tblName,String propName) 
	{
		if ( propName.equals(RM.gs("对象访问接口")) ) {
			return select0;
		}
		else if ( propName.equals(RM.gs("对象修改接口")) ) {
			return update0;
		}
		else if ( propName.equals(RM.gs("对象添加接口")) ) {
			return add0;
		}
		else if ( propName.equals(RM.gs("对象删除接口")) ) {
			return delete0;
		}
		else
			return null;
	}
	
	public boolean getPropTbl(PropertiesTblObj ptbl) {
		ptbl.addProp(RM.gs("对象数据集配置"), RM.gs("对象访问接口"), MyResourceManager.Script);
		ptbl.addProp(RM.gs("对象数据集配置"), RM.gs("对象修改接口"), MyResourceManager.Script);
		ptbl.addProp(RM.gs("对象数据集配置"), RM.gs("对象添加接口"), MyResourceManager.Script);
		ptbl.addProp(RM.gs("对象数据集配置"), RM.gs("对象删除接口"), MyResourceManager.Script);
		
		return true;
	}

	public Object getPropConstraintPara(String propName) 
	{
		return null;
	}
}
