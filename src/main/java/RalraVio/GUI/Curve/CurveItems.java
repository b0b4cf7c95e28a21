/*
 * Keeps an ordered Vector of CurveItem entries and gives indexed access, a count of the visible
 * entries (those with bShow set), a deep copy and archive persistence. Save writes the entry count
 * and then each item in turn, and Load reads a count and appends that many new items, so both must
 * keep the same stream layout. Copy clears this list before rebuilding it from the source. Load
 * appends to any entries already present and does not replace them.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.IXClone;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

public class CurveItems implements IXClone
{
	
	private Vector items = new Vector();
	public CurveItems()
	{
		
	}
	/**
	 * The given Vector is stored as is, so this object and the caller share one list.
	 */
	public CurveItems(Vector _items)
	{
		items = _items;
	}
	public String toString()
	{
		return RM.gs("已定义") + items.size()+RM.gs("条曲线");
	}
	public Vector get()
	{
		return items;
	}
	public CurveItem get(int i)
	{
		return (CurveItem)items.get(i);
	}
	public int size()
	{
		return items.size();
	}
	/**
	 * Each item's clear is called before the list is emptied, so items still held elsewhere are
	 * cleared too.
	 */
	public void clearData()
	{
		for(CurveItem ci:(Vector<CurveItem>)items)
		{
			ci.clear();
		}
		items.clear();
	}
	
	/**
	 * Returns the item at zero-based position viewSize among visible items, or null if there are
	 * fewer; e.g. with bShow false, true, true, viewSize 1 returns the third item, and a hidden
	 * item can never match.
	 */
	public CurveItem vget(int viewSize)
	{
		int vi = 0;
		for(CurveItem citem:(Vector<CurveItem>)items)
		{
			if (citem.bShow)
			{
				++vi;
			}
			if (viewSize == vi - 1)
			{
				return citem;
			}
		}
		return null;
	}
	
	public int vsize()
	{
		int ret = 0;
		for(CurveItem citem:(Vector<CurveItem>)items)
		{
			if (citem.bShow)
			{
				++ret;
			}
		}
		return ret;
	}
	/**
	 * An index of -1 empties the whole list instead of removing one entry.
	 */
	public void remove(int index)
	{
		if(index==-1)
		{
			items.clear();
		}
		else
		{
			items.remove(index);
		}
	}
	public void add(CurveItem _item)
	{
		items.add(_item);
	}
	
	/**
	 * obj must be a CurveItems; each new entry comes from Clone(true) of a source item and, when
	 * that item has a curve data model, is given a clone of that model.
	 */
	public boolean Copy(Object obj, boolean newone)
	{
		CurveItems _Items = (CurveItems)obj;
		items.clear();
		
		for(CurveItem ci:(Vector<CurveItem>)_Items.items)
		{
			
			CurveItem citem = (CurveItem)ci.Clone(true);
			if(ci.getCurveDataModel()!=null)
			{
				citem.setCurveDataModel(ci.getCurveDataModel().clone());
			}
			items.add(citem);
		}
		return true;
	}
	public Object Clone(boolean bForceNew)
	{
		CurveItems newItem = new CurveItems();
		newItem.Copy(this, true);
		return newItem;
	}
	public void Save(XArchive _ar, int type, int versionNo)
	{
		try
		{
			_ar.writeInt(items.size());
			for (int i = 0; i < items.size(); i++)
			{
				((CurveItem)items.get(i)).Save(_ar,type, versionNo);
			}
		}
		catch (IOException ioexp)
		{
			throw new java.io.UncheckedIOException(ioexp);
		}
	}
	
	/**
	 * An IOException partway through is swallowed, which leaves the items read up to that point in
	 * the list.
	 */
	public void Load(XArchive _ar, int type, int versionNo)
	{
		try
		{
			int size = _ar.readInt();
			for (int i = 0; i < size; i++)
			{

				CurveItem item = new CurveItem();
				item.Load(_ar, type, versionNo);
				items.add(item);
			}
		}
		catch (IOException ioexp)
		{
		}
	}

}
