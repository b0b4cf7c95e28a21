/*
 * Holds a list of ListEntry items and exposes them as a three-column dataset of id, name and
 * variant. Query rebuilds the rows from the items. Save and Load use the same layout: a count,
 * then an int id and two strings per entry. addNew, upDateObj and removeObj all return false, so
 * the items change only through addItem, clearItems, Copy or Load.
 */
package RalraVio.UIPlatform.DataSet;

import RalraVio.UIPlatform.ListEntry;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class NamedVariantDataSet extends DataSetBase {

	protected Vector items=new Vector();
	
	/**
	 * 命名
	 */
	public String getNameKey()
	{
		return  MyResourceManager.Name;
	}
	
	/**
	 * 值 
	 */
	public String getVariantKey()
	{
		return MyResourceManager.Variant;
	}
	
	public String[] getFieldNames()
	{				
		// The column order matches the row order built in Query: id, label, description.
		return new String[]{"id",MyResourceManager.Name,MyResourceManager.Variant};
	}
	
	public RalraVio.UIPlatform.DataSet.DataSetBase Clone()
	{
		NamedVariantDataSet dataset=new NamedVariantDataSet();
		dataset.Copy(this);	
		return dataset;
	}	
	
	public void clearItems(){
		this.items.clear();
	}
	public void addItem(ListEntry entry){
		this.items.add(entry);
	}
	public Vector getItems(){
		return this.items;
	}
	
	public void Copy(RalraVio.UIPlatform.DataSet.DataSetBase source)
	{
		// The source must be a NamedVariantDataSet, or the cast throws ClassCastException.
		Vector vitems=((NamedVariantDataSet)source).getItems();
		this.clearItems();
		for(ListEntry entry:(Vector<ListEntry>)vitems){
			// Adds each entry's clone() result rather than the source entry itself.
			this.addItem(entry.clone());
		}
	}	
	
	public boolean Save(XArchive xar,int golbalSize,int baseOffset)
	{
		try{
			xar.writeInt(this.items.size());
			for(ListEntry entry:(Vector<ListEntry>)items){
				xar.writeInt(entry.id);
				xar.writeString(entry.label);
				xar.writeString(entry.description);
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
			int count=xar.readInt();
			for(int i=0;i<count;i++){
				// Java evaluates arguments left to right, so readInt, readString and readString
				// match the order Save writes.
				ListEntry entry=new ListEntry(xar.readInt(),xar.readString(),xar.readString());				
				// Entries are appended to the items already held; this method does not clear the
				// list.
				this.items.add(entry);
			}
		}catch(IOException e)
		{
			return false;
		}
		
		return true;
	}
	
	public boolean Query(String where)
	{
		// The where argument is ignored; every item becomes one row.
		datas.clear();
		for(int i=0;i<items.size();i++){
			ListEntry entry=(ListEntry)this.items.get(i);
			datas.add(new ObjectArray(
					new Object[]{
							entry.id,
							entry.label,
							entry.description
					}));
		}
		return true;
	}
	
	
	
	
	public boolean addNew(JWorldObj obj) throws ObjectDataSetOperException
	{
		return false;
	}
	
	public boolean upDateObj(JWorldObj obj) throws ObjectDataSetOperException
	{	
		return false;
	}
	public boolean removeObj(int index) throws ObjectDataSetOperException
	{	
		return false;
	}

}
