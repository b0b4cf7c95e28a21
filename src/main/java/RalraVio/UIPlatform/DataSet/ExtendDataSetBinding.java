/*
 * Binds a dataset to an external data provider that a factory looks up by name. The binding
 * registers itself as that provider's listener. When the provider pushes an ExtendDataObj, the
 * binding rebuilds its results as ModelWorldObj rows of the world type given to initWorld, then
 * re-queries any attached DataSetBase. Only the provider name and the id are persisted or exposed
 * as properties. initWorld must run before results are read or data arrives.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.ExtendDataObj;
import RalraVio.GUI.ExtendDataSourceListner;
import RalraVio.GUI.ExtendDataSourceProvider;
import RalraVio.GUI.ExtendDataSourceProviderFactory;
import RalraVio.World.JWorldObj;
import RalraVio.World.ModelWorldObj;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.ArrayList;

public final class ExtendDataSetBinding implements BindableDataSet,ExtendDataSourceListner{

	private String providerName="";
	private String id="";
	
	private ObjectType worldType;
	private boolean initialized=false;
	
	/**
	 * The same list object is cleared and refilled on each push, so a reference taken from
	 * getResults sees the new rows.
	 */
	ArrayList results=new ArrayList();
	private DataSetBase dataSet=null;
	
	private ExtendDataSourceProvider provider=null;
	
	@Override
	public boolean initWorld(ObjectType worldType) {
		this.worldType=worldType;
		initialized=true;
		return true;
	}

	public DataSetBase getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSetBase dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public boolean canAdd(JWorldObj obj) {
		return false;
	}

	@Override
	public boolean canUpdate(JWorldObj obj) {
		return false;
	}

	@Override
	public boolean canRemove(JWorldObj obj) {
		return false;
	}

	@Override
	public ArrayList getResults() {
		// Before initWorld this returns null rather than an empty list.
		if(!initialized)
			return null;
		
		return results;
	}

	@Override
	public boolean load(XArchive xar, int golbalSize, int baseOffset) {
		try {
			// Reads the provider name and then the id, the same order save writes them.
			providerName=xar.readString();
			id=xar.readString();
			// The factory may return null for an unknown name; the binding then has no provider
			// until dispatchProps sets one.
			provider=ExtendDataSourceProviderFactory.instance.getDs(providerName);
			if(provider!=null){
				provider.addExtendDataSourceListner(this);
			}
		} catch (IOException e1) {
		}
		
		return true;
	}

	@Override
	public boolean save(XArchive xar, int golbalSize, int baseOffset) {
		try {
			xar.writeString(providerName);
			xar.writeString(id);
		} catch (IOException e1) {
			return false;
		}
		return true;
	}

	@Override
	public boolean acceptValue(Object value) {
		return true;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj xpropobj) {
		xpropobj.addProp(RM.gs("存储件配置"), RM.gs("数据提供者"), "String");
		xpropobj.addProp(RM.gs("存储件配置"), RM.gs("标识"), "String");
		return true;
	}

	@Override
	public Object getProp(String department, String name) {

		// The department argument is ignored; lookup matches only the localized display name.
		if(name.equals(RM.gs("数据提供者")))
			return providerName;
		else if(name.equals(RM.gs("标识")))
			return id;
		else 
			return null;		

	}

	@Override
	public boolean dispatchProps(String department, String name, Object value) {
		if(name.equals(RM.gs("数据提供者")))
		{
			providerName=value.toString();
			// Registers with the newly named provider; detachProvider unregisters from the current
			// one.
			provider=ExtendDataSourceProviderFactory.instance.getDs(providerName);
			if(provider!=null)
				provider.addExtendDataSourceListner(this);
		}
		else if(name.equals(RM.gs("标识")))
			id=value.toString();
		
		// Returns false for every property name, including the two it handles.
		return false;
	}

	@Override
	public Object getPropConstraintPara(String propname) {
		return null;
	}

	@Override
	public void onDataGet(Object data) {
		if(data instanceof ExtendDataObj){
			ExtendDataObj extendObj=(ExtendDataObj)data;
			this.results.clear();
			int count=extendObj.getCount();
			ArrayList rawDatas=extendObj.getDatas();
			// Non-Float[] entries are skipped, but i still advances, so global IDs follow raw
			// positions: for raw data [Float[], String, Float[]] the two objects get IDs 0 and 2.
			for(int i=0;i<rawDatas.size();i++){
				Object data2=rawDatas.get(i);
				if(data2 instanceof Float[]){
					Float[] values=(Float[])data2;
					ModelWorldObj obj=new ModelWorldObj(this.worldType);
					obj.SetGlobalID(i);
					// Copies the first count values; both values and propValues must hold at least
					// count elements.
					for(int k=0;k<count;k++){
						obj.propValues[k].setValue(values[k]);
					}
					this.results.add(obj);
				}
			}
			if(this.dataSet!=null)
				this.dataSet.Query("");
		}
		
		
	}

	public void detachProvider() {
		if(provider!=null)
			provider.removeExtendDataSourceListner(this);
	}

	@Override
	public String getName() {
		return this.id;
	}

}
