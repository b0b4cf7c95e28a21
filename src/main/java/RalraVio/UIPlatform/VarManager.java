/*
 * Resolves named variables from three sources: a forced table read once from a configured text
 * file, the variables of a GraphObject scope, and registered VarProviders asked in registration
 * order. Value reads try the forced table, then the scope, then the providers, while type,
 * existence and info lookups skip the forced table. Writes go to the scope when it holds the name,
 * converted to that variable's type; otherwise they go to the first provider that knows a type, or
 * for the Ex and Full variants to every provider unconverted. One shared instance is created
 * lazily by getInstance or addProvider.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.X2;
import RalraVio.Base.DataValue;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.GraphObject;
import RalraVio.Utility.TextFileReader;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.VarProvider;

import java.util.HashMap;
import java.util.Vector;

/**
 * The VarManager resolves variables from the forced value table, the graph scope
 * and the registered providers.
 * call getVarValueByIds(int variableID, int subVariableID) return null if not exist.
 */

public class VarManager implements IVarPropvider {

	/**
	 * Providers in registration order; in lookups the first one that answers wins.
	 */
	private Vector providers = new Vector();
	/**
	 * Forced values keyed by name, filled by loadConfig and addVar; getVars hands out this live
	 * map.
	 */
	private HashMap vars = new HashMap();
	/**
	 * Optional table; getTable substitutes an EmptyVarTable and keeps it.
	 */
	private VarTable table = null;

	public VarManager() {
		loadConfig();
	}
	private static VarManager gVarManager;
	/**
	 * Creates the shared instance on first call, and the constructor loads the forced table at
	 * that point.
	 */
	public static VarManager getInstance(){
		if(gVarManager == null)
		  gVarManager = new VarManager();
		return gVarManager;
	}
	public void setTable(VarTable _table) {
		table = _table;
	}

	public VarTable getTable() {
		if(table != null)
			return table;
		table = new EmptyVarTable();
		return table;
	}
	
	/**
	 * The config value is the path of the forced-table file. Each name,type,value line is split on
	 * commas and skipped unless it has exactly three fields, so a value cannot contain a comma. A
	 * type field that is not a number throws NumberFormatException, which is caught outside the
	 * loop, so that line and all later ones are dropped.
	 */
	private void loadConfig() {
		try {
			String cfgVars = X2.getConfServer().GetConfig(RM.gs("强制数据表"));
			Vector vLines = TextFileReader.readfile(cfgVars);
			if (vLines == null) {
				return;
			}
			// each line: name,type,value
			for (String line : (Vector<String>) vLines) {
				String[] tokens = line.split(",");
				if (tokens.length != 3) {
					continue;
				}
				PropertyValue value = PropertyValue.createOfKindWith(Integer.parseInt(tokens[1]), tokens[2]);
				this.vars.put(tokens[0], value.getValue());
			}
		}catch(NumberFormatException e) {}
	}

	/**
	 * Keeps any existing non-null entry. The type argument is passed as the value text, and the
	 * kind comes from getVarType with no scope, so it is 0 unless a provider reports a type for
	 * the name.
	 */
	public void addVar(String name, String type) {
		if(this.vars.get(name) != null)
			return;
		PropertyValue value = PropertyValue.createOfKindWith(this.getVarType(name, null), type);
		this.vars.put(name, value.getValue());
	}

	public void removeVar(String name) {
		this.vars.remove(name);
	}

	public HashMap getVars() {
		return this.vars;
	}

	/**
	 * Creates the shared instance if needed, so providers can register before first use; always
	 * returns true.
	 */
	public static boolean addProvider(VarProvider provider) {
		if (gVarManager == null)
			gVarManager = new VarManager();
		gVarManager.providers.add(provider);
		return true;
	}

	/**
	 * A scope variable's type wins, otherwise the first provider returning a nonzero type; 0 means
	 * no source knows the name.
	 */
	public int getVarType(String name, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(name);
			if(val != null)
				return  val.type;
		}
		for (VarProvider provider : (Vector<VarProvider>) providers) {
			int ret = provider.getVarType(name);
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	public int getDefaultVarType(String name, GraphObject scope) {
		return 0;
	}

	public boolean hasVar(String name, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(name);
			if(val != null)
				return  true;
		}
		for (VarProvider provider : (Vector<VarProvider>) providers) {
			if (provider.isExisted(name))
				return true;
		}
		return false;
	}

	/**
	 * A scope hit builds a VarInfo that holds only the variable's name as its string id.
	 */
	public VarInfo lookupVarInfo(String name, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(name);
			if(val != null){
				VarInfo info = new VarInfo();
				info.setStrID(val.name);
				return info;
			}
		}
		for (VarProvider provider : (Vector<VarProvider>) providers) {
			VarInfo info = provider.getVarInfo(name);
			if (info != null)
				return info;
		}
		return null;
	}

	/**
	 * The forced table is checked before the scope, so a forced entry hides a scope or provider
	 * variable of the same name. A null result means either not found or found with a null value.
	 */
	public Object lookupVar(String name, GraphObject scope) {
		Object val = this.vars.get(name);
		if(val != null)
			return val;
		if(scope != null){
			DataValue dataVal = scope.getVar(name);
			if(dataVal != null)
				return dataVal.getValue();
		}
		for (VarProvider provider : (Vector<VarProvider>) providers) {
			Object obj = provider.getVarValue(name);
			if (obj != null)
				return obj;
		}
		return null;
	}

	private Object convertValue(int type, Object v) {
		switch (type) {
		case 1:
			return PropertyValue.toInt(v);

		case 2:
			return PropertyValue.toFloat(v);

		case 3:
			return PropertyValue.toDouble(v);

		case 4:
			return v.toString();

		case 5:
			return PropertyValue.toBoolean(v);

		case 8:
			return PropertyValue.toLong(v);

		default:
			return v;
		}
	}

	/**
	 * Only the first provider with a nonzero type receives the value, and the forced table is
	 * never written here. If neither the scope nor any provider reports a type, nothing is written
	 * and no error is raised.
	 */
	public void assignVar(String variable, Object value, boolean notifyServer, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(variable);
			if(val != null){
				Object newVal = convertValue(val.type, value);
				if (newVal == null)
					return;
				scope.setVarValue(variable, newVal);
				return;
			}
		}
		//not in scope.
		for (VarProvider provider : (Vector<VarProvider>)providers) {
			int varType = provider.getVarType(variable);
			if (varType == 0) {
				continue;
			}
			Object newVal = convertValue(varType, value);
			if (newVal == null)
				return;
			provider.setVarValue(variable, newVal, notifyServer);
			return;
		}
	}
	
	/**
	 * Same routing as assignVar, but the provider gets the six-argument setVarValue with
	 * sequential false and null bounds.
	 */
	public void assignVarChecked(String variable, Object value, boolean notifyServer, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(variable);
			if(val != null){
				Object newVal = convertValue(val.type, value);
				if (newVal == null)
					return;
				scope.setVarValue(variable, newVal);
				return;
			}
		}
		//not in scope.
		for (VarProvider provider : (Vector<VarProvider>)providers) {
			int varType = provider.getVarType(variable);
			if (varType == 0) {
				continue;
			}
			Object newVal = convertValue(varType, value);
			if (newVal == null)
				return;
			provider.setVarValue(variable, newVal, notifyServer, false, null, null);
			return;
		}
	}


	/**
	 * Scope writes are converted; otherwise every provider receives the raw value through
	 * setVarValueEx, whether or not it knows the name.
	 */
	public void assignVarEx(String variable, Object value, boolean notifyServer,GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(variable);
			if(val != null){
				Object newVal = convertValue(val.type, value);
				if (newVal == null)
					return;
				scope.setVarValue(variable, newVal);
				return;
			}
		}
		//for all providers:
		for (VarProvider provider : (Vector<VarProvider>)providers) {
			provider.setVarValueEx(variable, value, notifyServer);
		}
	}

	/**
	 * Unlike assignVar, providers are not filtered by type; each gets the raw value together with
	 * the sequential flag and the bounds.
	 */
	public void assignVarFull(String variable, Object value, boolean notifyServer, boolean sequential, Object minv, Object maxv, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(variable);
			if(val != null){
				Object newVal = convertValue(val.type, value);
				if (newVal == null)
					return;
				scope.setVarValue(variable, newVal);
				return;
			}
		}

		for (VarProvider provider : (Vector<VarProvider>)providers) {
			provider.setVarValue(variable, value, notifyServer, sequential, minv, maxv);
		}
	}
	
	/**
	 * As assignVarFull, but through each provider's setVarValueEx.
	 */
	public void assignVarFullEx(String variable, Object value, boolean notifyServer, boolean sequential, Object minv, Object maxv, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(variable);
			if(val != null){
				Object newVal = convertValue(val.type, value);
				if (newVal == null)
					return;
				scope.setVarValue(variable, newVal);
				return;
			}
		}

		for (VarProvider provider : (Vector<VarProvider>)providers) {
			provider.setVarValueEx(variable, value, notifyServer, sequential,minv, maxv);
		}
	}

	/**
	 *
	 * @param variable
	 * @param value
	 * @param notifyServer
	 * @param scope
	 * @return the result of setting it in the scope, true if a provider has it, else false.
	 */
	public boolean assignVarText(String variable, String value, boolean notifyServer, GraphObject scope) {
		if(scope != null){
			DataValue val = scope.getVar(variable);
			if(val != null){
				Object newVal = convertValue(val.type, value);
				// A conversion that yields null still counts as handled: it returns true without
				// writing.
				if (newVal == null)
					return true;
				return scope.setVarValue(variable, newVal);
			}
		}
		for (VarProvider provider : (Vector<VarProvider>)providers) {
			int varType = provider.getVarType(variable);
			if (varType == 0) {
				continue;
			}
			Object newVal = convertValue(varType, value);
			if (newVal == null)
				return true;
			provider.setVarValue(variable, newVal, notifyServer);
			return true;
		}
		// False only when neither the scope nor any provider knows the variable.
		return false;
	}

	/**
	 * These IVarPropvider methods resolve names without a scope.
	 */
	public Object getVar(String name){
		return this.lookupVar(name, null);
	}

	public boolean setVar(String name, Object value){
		return false;
	}

	public boolean isExisted(String name){
		return this.hasVar(name, null);
	}

	public VarInfo getVarInfo(String name){
		return this.lookupVarInfo(name, null);
	}
	
	/**
	 * Returns the first non-null value any provider gives for the id pair, else null.
	 */
	public Object getVarValueByIds(int variableID, int subVariableID) {
		for (VarProvider provider : (Vector<VarProvider>) providers) {
			Object obj = provider.getVarValue(variableID, subVariableID);
			if (obj != null)
				return obj;
		}
		return null;
	}

	/**
	 * Returns the first non-null value any provider gives for the group and key, else null.
	 */
	public Object getVarValueByKey(int group, String key) {
		for (VarProvider provider : (Vector<VarProvider>) providers) {
			Object obj = provider.getVarValue(group, key);
			if (obj != null)
				return obj;
		}
		return null;
	}
	/**
	 * scope must be non-null. When the scope accepts the value the providers are left alone;
	 * otherwise every provider gets it with notification on, and the result is false even if a
	 * provider stored it.
	 */
	public boolean setVarOrGlobal(String name, Object val, GraphObject scope){
		if(scope.setVarValue(name, val)){
			return true;
		}
		for (VarProvider provider : (Vector<VarProvider>)providers) {
			provider.setVarValue(name, val, true);
		}
		return false;
	}
}
