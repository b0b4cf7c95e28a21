/*
 * Keeps editable records in a plain ArrayList and answers every capability check with true, so a
 * table editor may add, remove, move and clear without limits. The constructor and setItems keep
 * the given list itself, so edits land in the caller's list.
 */
package com.zalnovia.DCSHMI.Editor;

import java.util.ArrayList;

public class ArrayRecordModel implements RecordModel
{
  protected ArrayList items;




  public  ArrayRecordModel(ArrayList items)
  {
    this.items = items;
  }

  public  ArrayRecordModel()
  {
    this.items = new ArrayList();
  }

  public void setItems(ArrayList v)
  {
    items = v;
  }

  public void load(Object data)
  {
    // Data of any other type is ignored and the current records stay.
    if(data instanceof ArrayList)
      items = (ArrayList)data;
  }

  public boolean add3(Object o)
  {
    items.add(o);
    return true;
  }

  public int size3()
  {
    if(items==null) return 0;
    return items.size();
  }

  /**
   * Reports true even when no list is set and nothing was removed; set does the same.
   */
  public boolean remove2(int index)
  {
    if(items!=null)
    items.remove(index);
    return true;
  }

  public  Object get(int index)
  {
    if(items!=null)
    return items.get(index);
    return null;
  }

  public boolean set(int index, Object newEvent)
  {
    if(items!=null)
    items.set(index,newEvent);
    return true;
  }

  public void clear()
  {
    if(items!=null)
    items.clear();
  }

  public boolean canMove()
  {
    return true;
  }

  public boolean canClear()
  {
    return true;
  }

  public boolean canRemove()
  {
    return true;
  }

  public boolean canAdd()
  {
    return true;
  }

  public boolean validate(int r, String c,Object o)
  {
    return true;
  }

  /**
   * No field offers a value list here, so lookups always return null.
   */
  public VectorProvider lookupVector(String fieldName)
  {
    return null;
  }
}
