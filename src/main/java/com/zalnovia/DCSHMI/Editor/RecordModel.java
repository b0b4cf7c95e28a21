package com.zalnovia.DCSHMI.Editor;

/**
 * Indexed record list plus the flags that decide which toolbar buttons TableEditorPanel shows.
 */
public interface RecordModel
{
  public boolean add3(Object o);

  public int size3();


  public boolean remove2(int index);

  public Object get(int index );


  public boolean set(int index,Object newEvent);

  public void  clear();

  public boolean canMove();

  public boolean canClear();

  public boolean canRemove();

  public boolean canAdd();

  public boolean validate(int index,String fileName,Object object);

  public VectorProvider lookupVector(String filedName);

  /** Replaces the records with those of data; a model that cannot read data keeps its records. */
  public default void load(Object data) {
  }
}
