/*
 * Presents the world objects of one object type as a dataset, using the WorldStore that
 * WorldManager2 finds for that type. Query fills objs according to collectionType, then flattens
 * each object's properties into datas rows and notifies observers. In MODE_DIRECT, edits go
 * straight to the store. After setEditMode in buffer mode, edits instead go to an EditBuffer of
 * cloned objects, and syncToStorage writes them back later. Rows reported through notifyObjchanged
 * collect in modifiedobjs until upDateObj() applies them. Save and Load persist the type, the
 * query condition, the collection type and, for subarrays, the ID list.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldException;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public final class ObjectDataSet extends DataSetBase{
	public int objectType;	
	public String where="";
	public int parentid;
	/**
	 * Holds MODE_DIRECT or MODE_BUFFER; only setBufferMode changes it here.
	 */
	public int modes=0;
	public int collectionType=0;
	
	Vector objs=null;
	Vector modifiedobjs=new Vector();
	/**
	 * Global IDs used only by the COLLECTIONTYPE_SUBARRAY collection type.
	 */
	Vector IDs=new Vector();
	
	EditBuffer editBuffer=null;
	
	/**
	 * Snapshot taken on the first sort and retaken whenever objs holds different objects, so later
	 * sorts of the same objects start from this snapshot's order.
	 */
	public ArrayList orignalobjs=null;
	//quick sort
	public void quickSort(String propName,boolean bAscend)
	{
		if(objs==null)
			return;
		// Takes a new snapshot when none exists, when the sizes differ, or when objs holds an
		// object missing from the snapshot.
		if((orignalobjs==null)||(orignalobjs.size()!=objs.size())||!orignalobjs.containsAll(objs))
		{
			orignalobjs=new ArrayList();
			orignalobjs.addAll(objs);
		}
		ArrayList tmparray=new ArrayList();
		for(int p=0;p<orignalobjs.size();p++)
		{
			JWorldObj obj=(JWorldObj)orignalobjs.get(p);
			tmparray.add(new SortEntry(p,obj,propName));
		}
		// Collections.sort is stable, so objects with equal values keep their snapshot order.
		Collections.sort(tmparray);
		objs.clear();
		if(bAscend)
		{
			for(int p=0;p<tmparray.size();p++)
			{
				objs.add(((SortEntry)tmparray.get(p)).obj);
			}
		}
		else
		{
			
			for(int p=0;p<tmparray.size();p++)
			{
				// Inserting each sorted object at the front reverses the order, equal values
				// included: sorted [1, 2a, 2b] becomes [2b, 2a, 1].
				objs.add(0,((SortEntry)tmparray.get(p)).obj);
			}
			
		}
		this.notifyObervers();
		
	}
	
	public static final int MODE_DIRECT=0;
	public static final int MODE_BUFFER=1;
	
	public static final int COLLECTIONTYPE_STANDARD=0;
	public static final int COLLECTIONTYPE_CHILD=1;
	public static final int COLLECTIONTYPE_BUFFER=2;
	public static final int COLLECTIONTYPE_SUBARRAY=3;
	
	public ObjectDataSet()
	{
		
	}
	public ObjectDataSet(int type,String _where)
	{
		objectType=type;
		where=_where;
	}
	
	public void clearResult()
	{
		if(objs!=null)
			objs.clear();
	}
	
	public void setBufferMode()
	{
		modes=MODE_BUFFER;
	}
	
	public void setParent(int id)
	{
		this.parentid=id;
	}	
	
	public String[] getFieldNames()
	{
		// Names come from the object type's model in property order, the same order Query uses for
		// each row's values.
		ObjectType xobjectType=WorldManager2.getInstance().getWorld().getModel(objectType);
		String[] rt=new String[xobjectType.getPropCount()];
		for(int p=0;p<rt.length;p++)
		{
			rt[p]=xobjectType.getPropAt(p).m_strProp;
		}
		return rt;
	}	
	
	public RalraVio.UIPlatform.DataSet.DataSetBase Clone()
	{
		ObjectDataSet dataset=new ObjectDataSet(objectType,where);
		dataset.Copy(this);
		
		return dataset;
	}
	public void Copy(RalraVio.UIPlatform.DataSet.DataSetBase source)
	{
		ObjectDataSet vsource=(ObjectDataSet)source;
		this.objectType=vsource.objectType;
		this.where=vsource.where;
		// Only the type, condition, collection type and IDs are copied; objs, modes and parentid
		// are not.
		this.collectionType=vsource.collectionType;
		this.IDs.clear();
		for(int i:(Vector<Integer>)vsource.IDs)
		{
			this.IDs.add(i);
		}
	}
	
	
	public boolean Save(XArchive xar,int golbalSize,int baseOffset)
	{
		try{
			xar.writeInt(objectType);
			xar.writeString(where);
			xar.writeInt(collectionType);
			// IDs are written only for subarrays, which is when Load reads them back.
			if(collectionType==COLLECTIONTYPE_SUBARRAY)
			{
				xar.writeInt(IDs.size());
				for(int i:(Vector<Integer>)IDs)
					xar.writeInt(i);
				
			}
		}catch(IOException e)
		{
			return false;
		}
		
		return true;
	}	
	public boolean Load(XArchive xar,int golbalSize,int baseOffset)
	{
		try{
			objectType=xar.readInt();
			this.where=xar.readString();
			// The collection type is read only when baseOffset is at least 471; otherwise the
			// field keeps its current value.
			if(baseOffset>=471)
				collectionType=xar.readInt();
			if(collectionType==COLLECTIONTYPE_SUBARRAY)
			{
				int count=xar.readInt();
				for(int i=0;i<count;i++)
				{
					// IDs are appended to any already held.
					IDs.add(xar.readInt());
				}
			}
		}catch(IOException e)
		{
			return false;
		}
		
		return true;
	}	
	
	public void setBufferObj(JWorldObj obj)
	{
		if(objs==null)
			objs=new Vector();
		objs.clear();
		
		objs.add(obj);
		notifyObervers();
	}
	
	public JWorldObj getQueryResultObj()
	{
		if((objs!=null)&&(objs.size()==1))
		{
			return (JWorldObj)objs.get(0);
		}
		return null;
	}
	
	public Vector getObjList()
	{
		// Returns the buffer's working list only while an edit buffer exists and the mode is
		// MODE_BUFFER.
		if((editBuffer!=null)&&(modes==MODE_BUFFER))
		{
			return editBuffer.getCurrent();
		}
		else
		{
			return objs;
		}
	}		
	
	/**
	 * 通过ID在结果集合中查找对象，结果集合为空时从存储器中查找。
	 */
	public JWorldObj findObj(int globalID)
	{
		// The store is searched only when objs is null; a non-null objs with no match returns
		// null.
		if(objs!=null){
			Vector array=objs;
			for(JWorldObj obj:(Vector<JWorldObj>)array)
			{
				if(obj.GetGlobalID()==globalID)
				{
					return obj;
				}
			}			
		}
		else
		{
			WorldStore store=WorldManager2.getInstance().findStorage(objectType);
			if(store!=null){
				return store.findByGlobalId(objectType, globalID);
			}
		}
		
		return null;
	}		
	
	public boolean Query(String xwhere)
	{
		// A null or empty argument keeps the previous condition.
		if((xwhere!=null)&&(xwhere.length()>0))
			where=xwhere;
		datas.clear();
		WorldStore store=WorldManager2.getInstance().findStorage(objectType);
		if(store!=null)
		{
			ObjectType xobjectType=WorldManager2.getInstance().getWorld().getModel(objectType);
			int fieldsize=xobjectType.getPropCount();
			
			
			// Subarray collections resolve each stored ID and drop those the store cannot find.
			// Standard collections run the where query. Every other type, including the buffer
			// type, queries by a parent key built from parentid.
			if(collectionType==COLLECTIONTYPE_SUBARRAY)
			{
				objs=new Vector();
				for(int i=0;i<IDs.size();i++)
				{
					JWorldObj subobj=store.findByGlobalId(this.objectType, (Integer)IDs.get(i));
					if(subobj!=null)
						objs.add(subobj);
				}
			}
			else if(collectionType==COLLECTIONTYPE_STANDARD)
				objs=store.queryObjects(objectType,null,where);
			else
				objs=store.queryObjects(objectType, new ObjectKey(0,parentid), null);
			// Resets the sort snapshot so the next quickSort starts from the new results.
			orignalobjs=null;
			
			if(objs!=null){
				Vector array=objs;
				for(JWorldObj obj:(Vector<JWorldObj>)array)
				{
					Object[] objpropArray=new Object[fieldsize];
					for(int p=0;p<objpropArray.length;p++)
					{
						objpropArray[p]=obj.getProp("",xobjectType.getPropAt(p).m_strProp);
					}
					
					datas.add(new ObjectArray(objpropArray));
				}
			}
		}
		
		// Observers are notified even when no store is found; in that case datas is empty and objs
		// is unchanged.
		notifyObervers();
		
		return true;
	}	
	
	public JWorldObj newObj(String name)
	{
		// Only creates and names the object; it is not added to the store or to objs.
		JWorldObj obj=WorldManager2.getInstance().getObjectById(objectType);
		if(obj==null)
			return null;
		obj.SetRealObName(name);
		return obj;
	}
	
	public boolean upDateObj()
	{
		// Returns false when nothing is pending or no store exists.
		if(modifiedobjs.size()==0)
			return false;
		WorldStore store=WorldManager2.getInstance().findStorage(objectType);
		if(store==null)
			return false;
		Vector failed=new Vector();
		for(JWorldObj obj:(Vector<JWorldObj>)modifiedobjs)
		{
			// An object whose update throws a WorldException stays in the pending list.
			try {
				if(store.applyChange(obj, 1));
			} catch (WorldException e) {
				failed.add(obj);
			}
		}

		modifiedobjs.clear();		
		modifiedobjs.addAll(failed);

		// Returns true only when every pending object was applied.
		return failed.size()==0;		
	}

	public boolean upDateObj(JWorldObj obj) throws ObjectDataSetOperException
	{
		// In buffer mode nothing is stored; observers are only notified.
		if(modes==this.MODE_DIRECT)
		{
			WorldStore store=WorldManager2.getInstance().findStorage(objectType);
			if(store!=null){
				
				try {
					if(store.applyChange(obj, 1));
				} catch (WorldException e) {
					throw new ObjectDataSetOperException(e.toString());
				}
			}
		}
		notifyObervers();
		return true;
	}
	
	public boolean addNew(String name) throws ObjectDataSetOperException
	{
		if(modes==this.MODE_DIRECT)
		{
			WorldStore store=WorldManager2.getInstance().findStorage(objectType);
			if(store!=null){
				JWorldObj obj=WorldManager2.getInstance().getObjectById(objectType);
				if(obj!=null)
				{
					try {
						// In this class applyChange is called with 0 for additions, 1 for updates
						// and 2 for removals.
						if(collectionType==COLLECTIONTYPE_CHILD)
							obj.SetParentID(parentid);
						if(name!=null)
							obj.SetRealObName(name);
						if(store.applyChange(obj, 0))
						{
							if(objs!=null)
								objs.add(obj);
						}
					} catch (WorldException e) {
						throw new ObjectDataSetOperException(e.toString());
					}
				}
			}
		}
		else
		{
			JWorldObj obj=WorldManager2.getInstance().getObjectById(objectType);
			if(obj!=null)
			{
				if(collectionType==COLLECTIONTYPE_CHILD)
					obj.SetParentID(parentid);
				
				// Buffer mode requires setEditMode to have been called first, since editBuffer is
				// null otherwise.
				editBuffer.addObj(obj);	
			}
		}
		notifyObervers();
		return true;		
	}
	
	@Override
	public boolean addNew(JWorldObj obj) throws ObjectDataSetOperException
	{
		if(modes==this.MODE_DIRECT)
		{
			WorldStore store=WorldManager2.getInstance().findStorage(objectType);
			if((store!=null)&&(obj!=null)){
				try {
					if(collectionType==COLLECTIONTYPE_CHILD)
						obj.SetParentID(parentid);					
					if(store.applyChange(obj, 0))
					{
						if(objs!=null)
							objs.add(obj);
					}
				} catch (WorldException e) {
					throw new ObjectDataSetOperException(e.toString());
				}
			}
		}
		else
		{
			if(collectionType==COLLECTIONTYPE_CHILD)
				obj.SetParentID(parentid);			
			editBuffer.addObj(obj);
		}
		notifyObervers();
		return true;		
	}	
	
	public boolean removeObj(int index) throws ObjectDataSetOperException
	{
		if(modes==this.MODE_DIRECT)
		{
			WorldStore store=WorldManager2.getInstance().findStorage(objectType);
			if(store!=null){
				// In direct mode the index refers to objs; in buffer mode it refers to the
				// buffer's working list.
				JWorldObj obj=(JWorldObj)objs.get(index);
				if(obj!=null)
				{
					try {
						if(store.applyChange(obj, 2))
						{
							// The object leaves objs only when the store reports success.
							objs.remove(index);
						}
					} catch (WorldException e) {
						throw new ObjectDataSetOperException(e.toString());
					}
				}
			}
		}
		else
		{
			editBuffer.removeObj2(index);
		}
		notifyObervers();
		return true;		
	}
	
	public boolean syncToStorage() throws ObjectDataSetOperException
	{
		if(modes==this.MODE_DIRECT)
		{
			throw new ObjectDataSetOperException(RM.gs("直接操作模式不支持此操作。"));
		}
		else{
			// When the buffer is not dirty, this returns true without contacting the store.
			if(!editBuffer.isDirty())
				return true;
			//取出对应的存储器。
			WorldStore store=WorldManager2.getInstance().findStorage(objectType);
			if(store==null)
			{
				throw new ObjectDataSetOperException(RM.gs("无法连接到持久存储器。"));
			}
			else
			{
				try {
					// Deletions are applied before additions and updates. Objects whose global ID
					// is still 0 are added, and all others are updated.
					for(JWorldObj obj:(Vector<JWorldObj>)editBuffer.getDeleted())
					{
						store.applyChange(obj, 2);
					}
					for(JWorldObj obj:(Vector<JWorldObj>)editBuffer.getCurrent())
					{
						if(obj.GetGlobalID()==0)
						{
							store.applyChange(obj, 0);
						}
						else
						{
							store.applyChange(obj, 1);
						}
					}
				} catch (WorldException e) {
					throw new ObjectDataSetOperException(e.toString());
				}
				
			}
			
			
			
			// Reached only without an exception, so after a failure the deleted list and the dirty
			// flag remain for a later call.
			editBuffer.getDeleted().clear();
			editBuffer.setDirty(false);
		}
		
		return true;
		
	}
	
	
	
	public void setEditMode()
	{
		// Works on clones of the current results; objs must be non-null.
		editBuffer=new EditBuffer(objs);
	}
	
	public void cancelEditMode()
	{
		// objs takes the buffer's working list, and the sort snapshot is dropped because it refers
		// to the old objects.
		objs=editBuffer.getCurrent();
		orignalobjs=null;
		editBuffer=null;
	}
	
	public boolean dispatchProps(String department, String name, Object value) {
		//supper class
		if(super.dispatchProps(department, name, value))
			return true;

		if(name.equals(MyResourceManager.ObjType))
			objectType=(Integer)value;
		else if(name.equals(RM.gs("查询条件")))
			where=value.toString();
		else if(name.equals(MyResourceManager.ComProperty_ObjDataSet_CollectionType))
			collectionType=((Integer)value).intValue();
		else if(name.equals(RM.gs("配置子集")))
		{
			
			// Each comma-separated item must parse as an integer, or NumberFormatException is
			// thrown.
			String[] tmpArray=value.toString().split(",");
			IDs.clear();
			for(String s:tmpArray)
			{
				IDs.add(Integer.parseInt(s));
			}
		}
		else
			return false;		
		return true;
	}
	
	
	public Object getProp(String department, String name) {
		//super class
		Object rt=super.getProp(department, name);
		if(rt!=null)
			return rt;

		if(name.equals(MyResourceManager.ButtonText)||name.equals(MyResourceManager.TextContent))
			return "";
		else if(name.equals(MyResourceManager.ObjType))
			return objectType;
		else if(name.equals(RM.gs("查询条件")))
			return where;
		else if(name.equals(MyResourceManager.ComProperty_ObjDataSet_CollectionType))
			return collectionType;
		else if(name.equals(RM.gs("配置子集")))
		{
			//首项为对象类型，其后为ID列表
			String rstring=objectType+"";
			// For objectType 5 and IDs [12, 30] this builds "5,12,30".
			for(int i:(Vector<Integer>)IDs)
			{
				rstring=rstring+","+i+"";
			}
			
			return rstring;
		}
		else 
			return null;		
	}
	public boolean getPropTbl(PropertiesTblObj xpropobj)
	{
		super.getPropTbl(xpropobj);
		

		xpropobj.addProp(MyResourceManager.PropertyGroup_ObjDataSet,
				MyResourceManager.ObjType,
				MyResourceManager.ObjType).setneedrefresh();
				
		xpropobj.addProp(MyResourceManager.PropertyGroup_ObjDataSet,
				MyResourceManager.ComProperty_ObjDataSet_CollectionType,
				"Integer").setInternalEnumIntConstraint().setneedrefresh();

		// The query condition is offered only for standard collections, and the subarray editor
		// only once an object type is set.
		if(collectionType==COLLECTIONTYPE_STANDARD)
		{
			xpropobj.addProp(MyResourceManager.PropertyGroup_ObjDataSet,
					RM.gs("查询条件"),
					"String");
		}
		else if((collectionType==COLLECTIONTYPE_SUBARRAY)&&(objectType!=0))
		{
			xpropobj.addProp(MyResourceManager.PropertyGroup_ObjDataSet,
					RM.gs("配置子集"),
					MyResourceManager.CC_ObjChildCollection);			
		}
		
		return true;
	}
	
	
	public Object getPropConstraintPara(String propname)
	{
		if(propname.equals(MyResourceManager.ComProperty_ObjDataSet_CollectionType))
		{
			Vector rt=new Vector();
			// Options for the collection-type property, pairing each constant with its label.
			rt.add(new IntStr(COLLECTIONTYPE_STANDARD,RM.gs("标准")));
			rt.add(new IntStr(COLLECTIONTYPE_CHILD,RM.gs("子对象")));
			rt.add(new IntStr(COLLECTIONTYPE_BUFFER,RM.gs("缓存")));
			rt.add(new IntStr(COLLECTIONTYPE_SUBARRAY,RM.gs("子集")));
			return rt;
		}
		return null;
	}

	public void notifyObjchanged(Object message,int rowid)
	{
		// rowid indexes objs. Each object is recorded once, and observers hear only about the
		// first change to it.
		JWorldObj notifyObj=(JWorldObj)objs.get(rowid);

		if(modifiedobjs.contains(notifyObj))
			return;
		else
		{
			modifiedobjs.add(notifyObj);
			notifyObervers(message);
		}

	}	
	public void setObjectType(int objectType)
	{
		this.objectType=objectType;
	}
	
	private static class EditBuffer 
	{
		Vector current=new Vector();
		Vector deleted=new Vector();
		boolean dirty=false;
		public EditBuffer(Vector objs)
		{
			for(JWorldObj obj:(Vector<JWorldObj>)objs)
			{
				// Clone(true) gives the buffer its own copies, so edits do not touch the queried
				// objects until they are synced.
				current.add((JWorldObj)obj.Clone(true));
			}
		}
		public void setDirty(boolean rt)
		{
			dirty=rt;
		}
		public boolean isDirty()
		{
			return dirty;
		}
		public void addObj(JWorldObj obj)
		{
			current.add(obj);
			setDirty(true);
		}
		public void removeObj2(int index)
		{
			JWorldObj obj=(JWorldObj)current.remove(index);
			// An object with global ID 0 was never stored, so it is dropped without a deletion
			// record.
			if(obj.GetGlobalID()!=0)
				deleted.add(obj);
			setDirty(true);
		}
		
		public Vector getCurrent()
		{
			return current;
		}
		
		public Vector getDeleted()
		{
			return deleted;
		}
	}	


	
	/**
	 * 排序用的条目，按属性名比较对象。
	 */
	public static class SortEntry implements Comparable
	{
		public JWorldObj obj;
		public String propName;
		public int index;
		public SortEntry(int index,JWorldObj obj,String propName)
		{
			this.index=index;
			this.obj=obj;
			this.propName=propName;
		}
		/**
		 * Null values sort before all others; non-Comparable values compare as equal. v2 must be a type that v1 accepts,
		 * otherwise ClassCastException is thrown.
		 */
		public int compareTo(Object comp)
		{
			Object v1=obj.getProp("",this.propName);
			Object v2=((SortEntry)comp).obj.getProp("",this.propName);
			if((v1==null)&&(v2==null))
				return 0;
			if(v1==null)
				return -1;
			if(v2==null)
				return 1;
			if(!(v1 instanceof Comparable))
			{
				return 0;
			}
			// Uses the ordering of v1's own type against v2.
			return ((Comparable)v1).compareTo(v2);
		}
	}

}
