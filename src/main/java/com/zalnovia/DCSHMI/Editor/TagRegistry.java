/*
 * TagRegistry collects tag strings from two realtime database tables into a single list. For each
 * record it appends the id and then the name, so a record ("A1", "Pump") adds "A1" and then
 * "Pump". The list is read once, in the constructor. getInstance creates it lazily, and add
 * appends more strings at the end. getNames hands out the list itself, so callers see later
 * additions.
 */
package com.zalnovia.DCSHMI.Editor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.util.ArrayList;
import java.util.List;

public class TagRegistry {
  private static TagRegistry instance = null;
  private List names = new ArrayList();
  public TagRegistry() {
    // The first table's records are read as Record_SCADA_Analog; a record of another type would
    // fail the cast.
    DBTable analogs=JRDBSet.getInstance().getTable(21, 2105);
    int sum=analogs.getRecordCount();
    for(int i=0;i<sum;i++){
      Record_SCADA_Analog rec=(Record_SCADA_Analog)analogs.getRecord(i);
      names.add(rec.get_strID());
      names.add(rec.get_strName());
    }
    // The second table's records are read as Record_SCADA_Digit and are added after all of the
    // first table's entries.
    DBTable digits=JRDBSet.getInstance().getTable(21, 2106);
    sum=digits.getRecordCount();
    for(int i=0;i<sum;i++){
       Record_SCADA_Digit rec=(Record_SCADA_Digit)digits.getRecord(i);
       names.add(rec.get_strID());
       names.add(rec.get_strName());
     }
  }
  public static TagRegistry getInstance() {
    if(instance==null){
      instance=new TagRegistry();
    }
    return instance;
  }

  /**
   * Adds without checking for duplicates.
   */
  public void add(String id) {
    names.add(id);
  }

  public List getNames() {
    return names;
  }
}
