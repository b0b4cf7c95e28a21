/*
 * Holds the per-slot values of one LogicBlock, keyed by integer slot number. Each slot is empty, a
 * CounterState (MODE_INT), a Value (MODE_CHAR) or a PointState link (MODE_LINK). A link names
 * another block by the X of its GridPosition and a slot there by Y, and it is tied to that block
 * by a LinkRef listener added to the target's block data. applyOp changes a slot's kind and
 * setValue edits a slot that already has one. registerLinks and resolveLinks attach or detach
 * every link listener at once.
 */
package RalraVio.Logical;

import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.CounterState;
import RalraVio.GUI.link.PointState;
import RalraVio.GUI.link.Value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class LinkTable
{
	LogicBlock owner;

	/**
	 * Maps slot number to BaseValue; a key may map to null, as copy produces for link slots.
	 */
	private HashMap objects = new HashMap();

	/**
	 * Maps slot number to the ListenerList of listeners watching that slot; removeListener drops
	 * the key once its list is empty.
	 */
	private HashMap connections = new HashMap();

	public static final int MODE_CLEAR = 0, MODE_INT = 1, MODE_CHAR = 2, MODE_LINK = 3, MODE_OTHER = 4;

	public LinkTable(LogicBlock owner)
	{
		this.owner = owner;
	}

	public LinkTable copy()
	{
		// The owner is duplicated too, and the new table starts with no connections; link slots
		// keep their key but map to null, so kindOf reports them as MODE_CLEAR.
		LogicBlock dup = (LogicBlock) owner.copy(true);
		LinkTable ld = new LinkTable(dup);
		HashMap om = new HashMap();
		HashMap omc = this.objects;
		Set keys = omc.keySet();
		Iterator i = keys.iterator();
		while(i.hasNext())
		{
			Object i2 = i.next();
			int ic = ((Integer)i2).intValue();
			BaseValue colObj = (BaseValue)omc.get(ic);
			if (colObj == null)
			{
				om.put(ic, null);
			}
			else if (colObj.isDouble())
			{
				// Link values are not carried into the copy.
				om.put(ic, null);
			}
			else
			{
				om.put(ic, colObj.clone());
			}
		}

		ld.setObjects(om);
		return ld;
	}

	public HashMap getObjects()
	{
		return objects;
	}

	public void setObjects(HashMap objects)
	{
		this.objects = objects;
	}

	public ListenerList getConnection(int index)
	{
		return (ListenerList)connections.get(index);
	}

	private void addListener(int index, ValueListener listener)
	{
		ListenerList trunks = (ListenerList)connections.get(index);
		if (trunks == null)
		{
			trunks = new ListenerList();
			connections.put(index, trunks);
		}
		trunks.addListener(listener);
	}

	private void removeListener(int index, GridPosition addr)
	{
		ListenerList trunks = (ListenerList)connections.get(index);
		if (trunks != null)
		{
			trunks.removeByAddress(addr);
			if (trunks.count() == 0)
			{
				connections.remove(index);
			}
		}
	}

	public BaseValue getObject(int number)
	{
		return (BaseValue)objects.get(number);
	}

	public void setObject(int number, BaseValue fv)
	{
		objects.put(number, fv);
	}

	/**
	 * For each link slot, adds a LinkRef for that slot to slot Y of block X taken from the
	 * provider; links whose block the provider lacks are skipped.
	 */
	public void registerLinks(BlockProvider provider)
	{
		Iterator itor = objects.keySet().iterator();
		while(itor.hasNext())
		{
			Object cur = itor.next();
			int pid = (Integer)cur;
			BaseValue value = (BaseValue)objects.get(pid);
			if (value != null && value.isDouble())
			{
				LinkRef link = new LinkRef(pid);
				GridPosition lgp = (((PointState)value).getLogicalUnit());
				LogicBlock blk = provider.getBlock(lgp.getX());
				if (blk != null)
				{
					blk.getBlockData().addListener(lgp.getY(), link);
				}
			}
		}
	}

	public void resolveLinks(BlockProvider provider)
	{
		Iterator itor = objects.keySet().iterator();
		while(itor.hasNext())
		{
			Object cur = itor.next();
			int pid = (Integer)cur;
			BaseValue value = (BaseValue)objects.get(pid);
			if (value == null || !value.isDouble()) continue;
			GridPosition lgp = (((PointState)value).getLogicalUnit());
			LogicBlock blk = provider.getBlock(lgp.getX());
			if (blk != null)
			{
				// The address given to removeListener is the owner's block number plus this slot,
				// matching what LinkRef.getAddress reports for the listener added by registerLinks
				// or applyOp.
				blk.getBlockData().removeListener(lgp.getY(), new GridPosition(owner.getBlockNumber(), pid));
			}
		}

		// clear all trunks
		itor = connections.keySet().iterator();
		while(itor.hasNext())
		{
			Object cur = itor.next();
			int pid = (Integer)cur;
			ListenerList trunk = (ListenerList)connections.get(pid);
			// Each list is emptied but its key stays, so hasConnection still returns true for
			// those slots.
			trunk.clearAll();
		}
	}

	public int kindOf(int number)
	{
		BaseValue bv = (BaseValue)objects.get(number);
		if (bv == null)
		{
			return MODE_CLEAR;
		}
		if (bv.isFloat())
			return MODE_INT;
		if (bv.isInt())
			return MODE_CHAR;
		if (bv.isDouble())
			return MODE_LINK;
		return MODE_OTHER;
	}

	public boolean isEmpty(int number)
	{
		if ((BaseValue)objects.get(number) == null)
			return true;
		else
			return false;
	}

	public boolean hasConnection(int number)
	{
		return connections.containsKey(number);
	}

	public boolean isNumeric(int number)
	{
		BaseValue obj = (BaseValue)objects.get(number);
		if (obj != null && (obj.isFloat()))
			return true;
		else
			return false;
	}

	public int getIntValue(int number)
	{
		BaseValue obj = (BaseValue)objects.get(number);
		// A counter slot gives its flags, a link slot gives its GridPosition's toIndex(), and an
		// empty or text slot gives -1.
		if (obj != null && (obj.isFloat()))
			return ((CounterState)obj).getFlags();
		else if (obj != null && (obj.isDouble()))
			return ((PointState) obj).getLogicalUnit().toIndex();
		else
			return -1;
	}

	public boolean isText(int number)
	{
		BaseValue obj = (BaseValue)objects.get(number);
		if (obj != null && (obj.isInt()))
			return true;
		else
			return false;
	}

	public boolean isLink(int number)
	{
		BaseValue obj = (BaseValue)objects.get(number);
		if (obj != null && (obj.isDouble()))
			return true;
		else
			return false;
	}

	public void applyOp(int number, int mode, Object obj, BlockProvider provider)
	{
		// Slots at or past the owner's entry count are ignored, as is a request for the kind the
		// slot already has.
		if (number >= owner.getTypeInfo().getCount()){
			return;
		}
		int curOp = kindOf(number);
		if (curOp == mode)
			return;

		switch(mode){
			case MODE_CLEAR : {
				// Detach listener
				if (curOp == MODE_LINK)
				{
					BaseValue lvObj = (BaseValue)objects.get(number);
					GridPosition lgp = ((PointState)lvObj).getLogicalUnit();
					LogicBlock blk = provider.getBlock(lgp.getX());
					if (blk != null)
					{
						blk.getBlockData().removeListener(lgp.getY(), new GridPosition(owner.getBlockNumber(), number));
					}
				}

				objects.remove(number);
				break;
			}

			case MODE_INT : {
				// Only an empty slot can take a new kind, so turning a counter into a link needs a
				// MODE_CLEAR call first; obj's text must parse as an int, e.g. "7" stores a
				// counter with flags 7.
				if (curOp != MODE_CLEAR)
					break;

				objects.put(number, BaseValue.createFlagged(Integer.parseInt(obj.toString())));
				break;
			}

			case MODE_CHAR : {
				if (curOp != MODE_CLEAR)
					break;

				PortInfo en = owner.getTypeInfo().getEntry(number);
				// The value's type comes from the owner's PortInfo at the same slot number.
				objects.put(number, BaseValue.ofValue(en.getType(), obj));
				break;
			}

			case MODE_LINK : {
				if (curOp != MODE_CLEAR)
					break;

				GridPosition lgp = (GridPosition)obj;
				PointState nObj = new PointState(lgp);
				objects.put(number, nObj);

				// With a null provider the link is stored without a listener; registerLinks can
				// attach it later.
				if(provider != null)
				{
					LogicBlock blk = provider.getBlock(lgp.getX());
					if (blk != null)
					{
						LinkRef lp = new LinkRef(number);
						blk.getBlockData().addListener(lgp.getY(), lp);
					}
				}

				break;
			}

			default:
				break;
		}
	}

	public void setValue(int number, Object obj, BlockProvider provider)
	{
		int kind = kindOf(number);
		BaseValue valObj = getObject(number);
		// An empty slot is left alone, and link slots have no value to edit here.
		if (valObj == null)
		{
			return;
		}

		switch(kind)
		{
			case MODE_CLEAR : {
				break;
			}

			case MODE_INT : {
				CounterState ne = (CounterState)valObj;
				ne.setFlags(Integer.parseInt(obj.toString()));
				break;
			}

			case MODE_CHAR : {
				Value ve = (Value)valObj;
				ve.setValue(obj);
				break;
			}

			case MODE_LINK : {
				break;
			}

		}

	}

	private class LinkRef implements ValueListener
	{
		int index;

		public LinkRef(int index)
		{
			this.index = index;
		}

		public void onChange(int number, Object value)
		{
			// Number 0 drops the slot outright, without the detach step that applyOp performs for
			// MODE_CLEAR; any other number sets the link's block number to value.
			if (number == 0)
			{
				objects.remove(index);
			}
			else
			{
				((PointState)objects.get(index)).getLogicalUnit().setX((Integer)value);
			}
		}

		public GridPosition getAddress()
		{
			BaseValue value = (BaseValue)objects.get(index);
			// The address carries the link's own isFlagged state alongside the owner's block
			// number and this slot.
			return new GridPosition(owner.getBlockNumber(), index, ((PointState)value).getLogicalUnit().isFlagged());
		}

	}

}
