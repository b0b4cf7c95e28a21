/*
 * Keeps an ordered, index-addressed list of ChartItem entries in a raw Vector, with deep copying
 * and archive persistence. Copy and Clone duplicate each entry through ChartItem.clone, so a copy
 * shares no item objects with its source. writeTo and readFrom use one record layout: a count,
 * then each item's data point, name and color.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.IXClone;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Vector;

public class ChartItemList implements IXClone
{

    /**
     * Raw Vector that must hold only ChartItem objects, because getItem and Copy cast every
     * element.
     */
    private Vector items = new Vector();

    public ChartItemList()
    {
    }

    public ChartItemList(Vector v)
    {
        // Stores the caller's Vector itself, so later changes made through either reference are
        // seen by both.
        items = v;
    }

    @Override
    public String toString()
    {
        return items.size() + " items";
    }

    public Vector getItems()
    {
        // Returns the live Vector; edits to it change this list directly.
        return items;
    }

    public ChartItem getItem(int index)
    {
        // Vector.get throws ArrayIndexOutOfBoundsException when index is outside 0 to
        // getCount()-1.
        return (ChartItem) items.get(index);
    }

    public int getCount()
    {
        return items.size();
    }

    public void removeItem(int index)
    {
        items.remove(index);

    }

    public void addItem(ChartItem cm)
    {
        items.add(cm);
    }

    @Override
    public boolean Copy(Object arg, boolean deep)
    {
        ChartItemList src = (ChartItemList) arg;
        // Every item is cloned whatever the deep argument says, and the previous contents are
        // dropped first.
        items.clear();
        for (ChartItem cm : (Vector<ChartItem>) src.items)
        {
            ChartItem cmcopy = cm.clone();
            items.add(cmcopy);
        }

        return true;
    }

    @Override
    public Object Clone(boolean deep)
    {
        ChartItemList cmNew = new ChartItemList();
        cmNew.Copy(this, true);
        return cmNew;
    }

    public void writeTo(XArchive ar, int level, int dir)
    {
        try
        {
            // Record order here must match readFrom exactly: count, then dataPoint, itemName and
            // color per item.
            ar.writeInt(items.size());
            for (int i = 0; i < items.size(); i++)
            {
                ChartItem item = (ChartItem) items.get(i);
                ar.writeString(item.dataPoint);
                ar.writeString(item.itemName);
                ar.writeObject(item.color);
            }
        } catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }

    }

    public void readFrom(XArchive ar, int level, int dir)
    {
        try
        {
            int count = ar.readInt();
            for (int i = 0; i < count; i++)
            {
                ChartItem item = new ChartItem();
                item.dataPoint = ar.readString();
                item.itemName = ar.readString();
                item.color = (Color) ar.readObject();
                // Read items are appended after any items this list already holds.
                items.add(item);
            }
        } catch (ClassNotFoundException | IOException ex)
        {
        }
    }
}
