/*
 * Declares the contract that row classes such as Record_TOPO_dvlink and Record_TOPO_global
 * implement: field metadata lookup, value access by id or name, placement in and sync with a
 * mapped buffer, dirty tracking and table broadcast.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;

import java.nio.MappedByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Vector;

public interface TableRecord
{
  /**
   * Interface fields are implicitly static final constants, which lets implementations use these
   * modes as switch labels in getFields.
   */
  public int name_mode = 0;
  public int cname_mode = 1;
  public int type_mode = 2;
  public int fieldId_mode=3;
  public int fieldSize_mode=4;
  public String[] getFields(int mode);

  public Object getValue(int id);
  public Object getValue(String fieldName);
  public Object getValueByCName(String fieldCName);
  public Vector getValues(int mode);
  public boolean setValue(int id, Object value);
  public boolean updateWebValue(int id, Object value);
  public boolean setValue(String fieldName, Object value);
  public boolean setValueByCName(String fieldCName, Object value);
  public boolean setValues(Vector values);
  public int memoID();
  public int key();
  public void key(int value);
  public int offset();
  public void offset(int recordOffset, boolean updatememo);
  public int size();
  public void syncToMap();
  public void syncFromMap();
  public void mapBuf(MappedByteBuffer buf);
  public Object clone();

  public void setCS(CriticalSection cs);
  public void setRecord(Object o, boolean switchKey);
  public boolean equals(Object o);
  public byte[] getBytes();

  public void clearDirty();
  public int[] getDirty();
  public void setDBTable(DBTable table);
  public void broadcast();

  // SimpleDateFormat yyyy年MM月dd日 HH时mm分ss秒
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");

}
