/*
 * Keeps an ordered, growable list of PortInfo entries and an integer level that defaults to 2.
 * Entries are reached by position, or by the first entry whose name equals a given string. Two
 * counters tally the entries whose isInput or isOutput test is true.
 */
package RalraVio.Logical;

import java.util.Iterator;
import java.util.Vector;

public final class EntryList
{
	private int level = 2;

	protected Vector entries = new Vector();

	public EntryList()
	{

	}

	public EntryList(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return (this.level);
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Builds and appends a new entry but, unlike appendEntry, does not call setIndex on it.
	 */
	public PortInfo addEntry(int type, int flags, String name, String description, int control, boolean hidden)
	{
		PortInfo en = new PortInfo(type, flags, name, description, control, hidden);
		entries.add(en);
		return en;
	}

	public void appendEntry(PortInfo entry)
	{
		// The index is the position the entry is about to take, so an empty list gives 0 and a
		// list of three gives 3.
		entry.setIndex(entries.size());
		entries.add(entry);
	}

	public int getCount()
	{
		return entries.size();
	}

	public int countEnabled()
	{
		int accum = 0;
		Iterator itor = entries.iterator();
		while(itor.hasNext())
		{
			PortInfo ent = (PortInfo)itor.next();
			if (ent.isInput())
				accum++;
		}
		return accum;
	}

	public int countFlagged()
	{
		int accum = 0;
		Iterator itor = entries.iterator();
		while(itor.hasNext())
		{
			PortInfo ent = (PortInfo)itor.next();
			if (ent.isOutput())
				accum++;
		}
		return accum;
	}

	public PortInfo getEntry(int i)
	{
		return (PortInfo)entries.get(i);
	}

	/**
	 *
	 * @return A String array containing all of this entries' name
	 */
	public String[] getNames()
	{
		// Names come out in list order, so retStr[k] is the name of getEntry(k); an empty list
		// gives a zero-length array.
		String[] retStr = new String[entries.size()];
		int idx = 0;
		Iterator itor = entries.iterator();
		while(itor.hasNext())
		{
			PortInfo entry = (PortInfo)itor.next();
			retStr[idx++] = entry.getName();
		}
		return retStr;
	}

	/**
	 *
	 * @param name Entry name
	 * @return The entry index (position) of the argument name
	 */
	public int indexOfName(String name)
	{
		// Only the first match counts; -1 means no entry had that name.
		for (int i = 0; i<entries.size(); ++i)
		{
			if ((((PortInfo)entries.get(i))).getName().equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 *
	 * @param name Entry name
	 * @return The entry with same name
	 */
	public PortInfo findEntry(String name)
	{
		Iterator itor = entries.iterator();
		while(itor.hasNext())
		{
			PortInfo entry = (PortInfo)itor.next();
			if (entry.getName().equals(name))
			{
				return entry;
			}
		}
		return null;
	}

}
