/*
 * Keeps an ordered list of named ObjectPropertySet templates, persisted to patternclip.dat under
 * the configured directory. The constructor loads the file, and save writes it back in the same
 * layout: an int count followed by that many sets. moveToFront reorders by name, and
 * notifyListeners sends names and labels of at most the first ten items to each PatternListener.
 * addItem, removeItem and moveToFront never notify on their own, so callers must call
 * notifyListeners after changing the list.
 */
package com.zalnovia.DCSHMI.Editor.clipboard;

import RalraVio.Base.X2;
import RalraVio.GUI.ObjectPropertySet;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 存储表单控件快速复制模版的类
 *
 */
public class PatternClipStore
{
	private Vector listeners=new Vector();
	public int maxSize=20;

	private ArrayList items=new ArrayList();

	public PatternClipStore()
	{
		load();
	}

	public void addListener(PatternListener listener)
	{
		listeners.add(listener);
	}
	public void addItem(ObjectPropertySet set)
	{
		items.add(set);
	}
	/**
	 * Returns the first set whose getName() equals name, or null; name must be non-null because it
	 * is the receiver of equals.
	 */
	public ObjectPropertySet findItem(String name)
	{
		for(ObjectPropertySet mSet:(ArrayList<ObjectPropertySet>)items)
		{
			if(name.equals(mSet.getName()))
			{
				return mSet;
			}
		}
		return null;
	}
	/**
	 * Puts the named item first and keeps the others in their order: [A,B,C] with "C" becomes
	 * [C,A,B]; an unknown name changes nothing.
	 */
	public void moveToFront(String name)
	{
		ObjectPropertySet item=findItem(name);
		if(item!=null)
		{
			items.remove(item);
			ArrayList clone=(ArrayList)items.clone();
			items.clear();
			items.add(item);
			for(int i=0;i<clone.size();i++) 
				items.add(clone.get(i));
			clone.clear();
		}
		
	}

	/**
	 * Caps the list sent to listeners at ten entries: with 15 items only indexes 0 to 9 are sent.
	 * Labels come from toString.
	 */
	public void notifyListeners()
	{
		Vector itemNames=new Vector();
		Vector itemLabels=new Vector();

		int size=items.size();
		if(size>10) size=10;

		for(int i=0;i<size;i++)
		{
			itemNames.add(((ObjectPropertySet)items.get(i)).getName());
			itemLabels.add(((ObjectPropertySet)items.get(i)).toString());
		}

		for(PatternListener listener:(Vector<PatternListener>)listeners)
		{
			listener.onChanged(itemNames,itemLabels);
		}
	}

	public Vector getItemLabels(int len)
	{
		return null;
	}
	public boolean isEmpty()
	{
		if(items.size()==0) return true;
		return false;
	}
	/**
	 * Throws IndexOutOfBoundsException on an empty store, so check isEmpty first.
	 */
	public ObjectPropertySet getFirstItem()
	{
		return (ObjectPropertySet)items.get(0);
	}

	public ObjectPropertySet getItem(int index)
	{
		return (ObjectPropertySet)items.get(index);
	}

	public void removeItem(String name)
	{
		ObjectPropertySet remove=null;
		for(ObjectPropertySet mSet:(ArrayList<ObjectPropertySet>)items)
		{
			// Compares the name field, not getName() as findItem does.
			if(mSet.name.equals(name))
			{
				items.remove(mSet);
				remove=null;
				// Leaving the loop right after remove is required; another iteration over the
				// modified list would throw ConcurrentModificationException.
				break;
			}
		}
	}

	/**
	 * Any exception during writing is caught and ignored, so the caller gets no signal that the
	 * file was not written.
	 */
	public void save()
	{
		try{
			XArchive ArcOut=new XArchive(X2.getConfServer().GetConfig(RM.gs("配置目录"))+"/patternclip.dat",0);

			int size=items.size();
			ArcOut.writeInt(size);
			for(int i=0;i<size;i++)
			{
				((ObjectPropertySet)items.get(i)).writeTo(ArcOut);
			}
			ArcOut.Close();
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Reads the count and then that many sets, appending to items; an exception stops loading and
	 * keeps whatever was read before it.
	 */
	private void load()
	{
		try{
			XArchive ArcIn=new XArchive(X2.getConfServer().GetConfig(RM.gs("配置目录"))+"/patternclip.dat",1);

			int len=ArcIn.readInt();
			for(int i=0;i<len;i++)
			{
				ObjectPropertySet item=new ObjectPropertySet();
				item.readFrom(ArcIn);
				items.add(item);
			}
			ArcIn.Close();
		}
		catch(Exception ex)
		{

		}
	}

	public interface PatternListener
	{
		public void onChanged(Vector itemNames,Vector itemLabels);
	}
}
