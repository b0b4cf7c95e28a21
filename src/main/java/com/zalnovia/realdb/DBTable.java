/*
 * Keeps one table of a memory-mapped real-time store as an in-memory list of TableRecord objects,
 * each bound to a shared MappedByteBuffer at baseOffset plus its index times the record size.
 * Inserts, deletes and change broadcasts go to the store through RDBTools using dbid and tableid,
 * while the local list is adjusted to match. The build-free add and remove variants only set the
 * dirty flag; syncFromMap later reads the table head, resizes the list to the head's record count
 * and re-positions every record. Key lookups are binary searches on unsigned key values, so the
 * list must stay in ascending key order, which sort and setRecord restore. recordLock guards the
 * list, and the criticalSection given to the constructor is handed to each record bound here.
 */
package com.zalnovia.realdb;

import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.realdb.record.Utils;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.MappedByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DBTable   {
    /**
     * Must match the end of a record's class name in the add methods and forms part of the record
     * class name loaded by create_record.
     */
    private String tableName = "text";
    private String chineseName = "text";
    private String dbName = "text";
    private String dbCname = "text";
    /**
     * dbid and tableid together identify this table in every RDBTools call.
     */
    private int dbid;
    private int tableid;
    /**
     * Capacity in records; the add methods refuse once the list size equals it, and size()
     * multiplies it by the record length.
     */
    private int maxSize;
    /**
     * Byte position in mapBuffer of record 0; record i sits at baseOffset + i * record size.
     */
    private int baseOffset;
    /**
     * Highest known key; written to the head as idExclusive = lastKey + 1 and read back as
     * idExclusive - 1.
     */
    private int lastKey = 0;
    /**
     * Binary searches in findByKey, findIndexByKey and findByMemoId rely on this list being in
     * ascending unsigned key order.
     */
    private ArrayList records;
    /**
     * Cached by create_record after the first successful Class.forName.
     */
    private Class recordClass;
    private MappedByteBuffer mapBuffer;
    /**
     * Supplies the record count, next id, field definitions and data offset; many methods skip
     * their work when it is null.
     */
    private TableInfo tableHead;
 
    /**
     * Passed to every record bound to the buffer; separate from recordLock.
     */
    private CriticalSection criticalSection = null;
    private CriticalSection recordLock = new CriticalSection(); //防止多线程访问records list

    /**
     * Keys are lowercased field names so getFieldIndex is case-insensitive.
     */
    public Map fieldIndexMap = Collections.synchronizedMap(new HashMap()); //域名到域序号的映射
    /**
     * Stays null, and findByName returns null, until syncFromMap creates it for the table ids it
     * lists.
     */
    public Map recordNameMap = null; //记录name映射到记录
    /**
     * Field position whose String value keys recordNameMap; -1 until syncFromMap sets it to 1 or
     * 2.
     */
    public int name_field_index =-1;
    /**
     * Set true by each successful store call in the private helpers; only setMapChanged clears it.
     */
    private boolean mapChanged = false;
    /**
     * Set by the build-free add and remove paths and cleared by syncFromMap, which uses it to
     * choose between a full re-offset and a name-map rebuild.
     */
    private boolean dirty=false; //数据更新标志，本次运行过更新过

    public String getName() {
        return tableName;
    }

    public String getCname() {
        return chineseName;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbCname() {
        return dbCname;
    }

    public int getDbid() {
        return dbid;
    }

    public int getTableid() {
        return tableid;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setName(String aName) {
        tableName = aName;
    }

    public void setCname(String aName) {
        chineseName = aName;
    }

    public void setDbName(String aName) {
        dbName = aName;
    }

    public void setDbCname(String aName) {
        dbCname = aName;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public void setMaxSize(int maxsize) {
        this.maxSize = maxsize;
    }
    
    /**
     * The given section is shared with every record this table binds; the list starts empty.
     */
    public DBTable(CriticalSection cs) {
        criticalSection = cs;
        records = new ArrayList();
    }

    /**
     * Re-applying the current base offset re-positions every record and rebuilds the name map.
     */
    public void rebuildMap() {
        //re-offset
        offset(baseOffset);
    }



    //检查记录中字段数据是否为表定义中的缺省值，如果为默认值则更换成表定义中的缺省值
    private TableRecord copyWithDefaults(TableRecord newRecord)
    {
       
       // Works on a fresh instance of this table's record class, so defaults are applied to the
       // copy that gets stored.
       TableRecord record= create_record();
       record.setRecord(newRecord, true); //复制全部域
       if(this.tableHead!=null)
       {
           // Field 0 is skipped; each field's getUnit() text acts as its default and minValue as
           // its DataTypeDefine type code.
           FieldInfo2[] fi= tableHead.getFields();
           String key = "";
           for(int i=1; i<fi.length; i++) //跳过id域
           {
               FieldInfo2 field2 =fi[i];
               String def = field2.getUnit();
               if(def.length()==0) { //为空表示没有缺省值
                   continue;
               }
               Object oldvalue = record.getValue(i);
               // Only empty or zero values are replaced: an INT field holding 0 with default text
               // "5" becomes 5, while 7 is kept; TIME, BLOB and other codes are left alone.
               switch (field2.minValue)
               {
                  case DataTypeDefine.DATA_TYPE_STRING:
                      try{
                          if(((String)oldvalue).length()==0)
                              record.setValue(i,def); //如果为空则设置为默认值
                      }catch (Exception e) {      }
                                                   break;
                  case DataTypeDefine.DATA_TYPE_INT:
                  case DataTypeDefine.DATA_TYPE_UINT:
                      // An unparsable default text throws NumberFormatException, which is caught
                      // and leaves the field unchanged.
                      try{
                          if(((Integer)oldvalue).intValue()==0)
                              record.setValue(i,Integer.parseInt(def));
                      }catch (NumberFormatException e) {      }
                                                      break;
                  case DataTypeDefine.DATA_TYPE_FLOAT:
                      try{
                          if(((Float)oldvalue).floatValue()==0)
                              record.setValue(i,Float.parseFloat(def));
                      }catch (NumberFormatException e) {      }
                                                      break;
                  case DataTypeDefine.DATA_TYPE_DOUBLE:
                      try{
                          if(((Double)oldvalue).doubleValue()==0)
                              record.setValue(i,Double.parseDouble(def));
                      }catch (NumberFormatException e) {      }
                                                       break;
                
               }
           }
       }
       return record;
       
    }

    
    /**
     * Appends a defaulted copy and returns the key the store assigned, or 0 when the table is
     * full, the record class does not match or the append fails. Records are not re-offset here;
     * dirty is set so the next syncFromMap re-positions them.
     */
    public int addRecordNoBuild2(TableRecord newRecord) throws IndexOutOfBoundsException 
    {
        
        // A full table is reported on the console only outside web mode.
        if (this.getRecordCount() == getMaxSize()) {
            if (!WebGlobal.isWeb) {
                System.out.println(this.dbName+'_'+this.tableName+ RM.gs("达到最大容量:") + this.getMaxSize());
            }
            return 0;
        }       
       // The record's class name must end with tableName, e.g. one ending in Record_rt_pump passes
       // for table "pump"; any other class is rejected.
       if (newRecord.getClass().getName().endsWith(tableName)) {
           
          
           
           TableRecord record=copyWithDefaults(newRecord);
           // Buffer, section and table are bound before getBytes so the record is ready once it
           // joins the list.
           record.mapBuf(mapBuffer);
           record.setCS(criticalSection);
            record.setDBTable(this);
          
         
            recordLock.enter(); //防止多个线程同时操作records 
            // The list grows only on a nonzero key, so a failed append leaves it untouched.
            int key=appendRecord2(record.getBytes());
            if(key!=0)
            {
                 records.add(record);
                 dirty=true;
            }
             // The lock is released on both outcomes before returning.
             recordLock.leave();
             return  key;
          }
       
      return  0;
    }
    
    
    /**
     * Same steps as addRecordNoBuild2, reporting only whether the store accepted the record.
     */
    public boolean addRecordNoBuild(TableRecord newRecord) throws IndexOutOfBoundsException 
    {
        
        if (this.getRecordCount() == getMaxSize()) {
            if (!WebGlobal.isWeb) {
                System.out.println(this.dbName+'_'+this.tableName+ RM.gs("达到最大容量:") + this.getMaxSize());
            }
            return false;
        }       
       if (newRecord.getClass().getName().endsWith(tableName)) {
           
          
           
           TableRecord record=copyWithDefaults(newRecord);
           record.mapBuf(mapBuffer);
           record.setCS(criticalSection);
            record.setDBTable(this);
          
         
            recordLock.enter(); //防止多个线程同时操作records 
            int key=appendRecord2(record.getBytes());
            if(key!=0)
            {
                 records.add(record);
                 dirty=true;
            }
             recordLock.leave();
             if(key!=0)
            return  true;
          }
       
      return  false;
    }

    /**
     * Unlike the build-free adds, re-positions all records right after appending and returns the
     * list's record found by the new key, or null on a full table, class mismatch or failed
     * append.
     */
    public TableRecord addRecord(TableRecord newRecord) throws
            IndexOutOfBoundsException {
        if (this.getRecordCount() == getMaxSize()) {
            if (!WebGlobal.isWeb) {
                System.out.println(this.dbName+'_'+this.tableName+ RM.gs("达到最大容量:") + this.getMaxSize());
            }
            return null;
        }
        if (newRecord.getClass().getName().endsWith(tableName)) {
              TableRecord record=copyWithDefaults(newRecord);
               record.mapBuf(mapBuffer);
                record.setCS(criticalSection);
                record.setDBTable(this);
              
             
                recordLock.enter(); //防止多个线程同时操作records 
              int key=appendRecord2(record.getBytes());
                if(key!=0)
                {
                     records.add(record);
                      // Re-positioning inside the lock also rebuilds the name map with the new
                      // record.
                      offset(baseOffset);
                }
                 recordLock.leave();
                 // The lookup is a binary search, so it finds the new record only while list order
                 // matches ascending unsigned keys.
                 if(key!=0)
                return findByKey(key);
        }
        return null;
    }

    /**
     * Detaches each record with a null buffer and offset -1 and empties the list; nothing is
     * deleted in the store and lastKey is kept.
     */
    public void clearRecord() {
        TableRecord r[] = this.getRecord();
        for (int i = 0; i < r.length; i++) {
            r[i].mapBuf(null);
            r[i].offset(-1,false);
        }
        records.clear();
    }

    public TableRecord getRecord(int i) {
        recordLock.enter();
        // Returns null for an empty list or an index outside 0..size-1.
        if (records.size() == 0) {
            recordLock.leave();
            return null;
        }
        if (i < 0 || i >= records.size()) {
            recordLock.leave();
            return null;
        }
        TableRecord rr = (TableRecord) records.get(i);
        recordLock.leave();
        return  rr;
        
    }

    /**
     * Returns a snapshot array; later list changes do not affect it, though the record objects are
     * shared.
     */
    public TableRecord[] getRecord() {
        recordLock.enter();
        int size = records.size();
        TableRecord r[] = new TableRecord[size];
        for (int i = 0; i < size; i++) {
            r[i] = (TableRecord) records.get(i);
        }
        recordLock.leave();
        return r;
    }

    /**
     * The add methods call this for their capacity check before they take recordLock themselves.
     */
    public int getRecordCount() {
        int i = 0;
        recordLock.enter();
        i = records.size();
        recordLock.leave();
        return i;
    }
    //通过ID移除记录，返回是否成功删除

    synchronized public boolean removeRecord(int id) {
        // An absent key makes findByKey return null, removing null from the list yields false, and
        // nothing is deleted. On success the store deletes by key, the record is unbound with
        // offset -1 and the rest are re-positioned: removing index 2 of 5 moves old records 3 and
        // 4 to slots 2 and 3.
        boolean flag;
        TableRecord r = this.findByKey(id);
        recordLock.enter();
        flag = records.remove(r);
        if (flag) {
                deleteRecord2(r.key());
                r.mapBuf(null);
                r.setCS(criticalSection);
                r.offset(-1,true);
                offset(baseOffset);
        }
        recordLock.leave();
        return flag;

    }

   //移除时不重建偏移，由dirty标志在syncFromMap时处理
    synchronized public boolean removeRecordNoBuild(int id) 
    {
        // Looks up by memoID rather than key, then passes the same id to the store's delete;
        // remaining records keep their old offsets until syncFromMap re-offsets them because dirty
        // is set.
        boolean flag;
        TableRecord r = this.findByMemoId(id);
        recordLock.enter();
        flag = records.remove(r);
        if (flag) {
           
                deleteRecord2(id);
                r.mapBuf(null);
                r.setCS(criticalSection);
                r.offset(-1,true);
                
                this.dirty=true;
        }
        recordLock.leave();
        return flag;

    }
    /**
     * Binds the record to the buffer and section before replacing the list entry; offsets are not
     * updated.
     */
    private void setRecordAt(int pos, TableRecord aRecord) throws
            IndexOutOfBoundsException {
        if (pos < 0 || pos > records.size()) {
            throw new IndexOutOfBoundsException();
        }
        aRecord.mapBuf(mapBuffer);
        aRecord.setCS(criticalSection);
        recordLock.enter();
        records.set(pos, aRecord);
        recordLock.leave();
    }

    /**
     * Replaces the whole list; each record is placed at endOffset(), baseOffset plus the list size
     * so far times record size, so with baseOffset 1000 and 64-byte records the third lands at
     * 1128. lastKey rises to the largest key seen, compared as signed ints, then syncToMap writes
     * head and records and broadcasts the table.
     */
    public void setRecord(TableRecord[] aRecordHere) {
        recordLock.enter();
        records.clear();
        for (int i = 0; i < aRecordHere.length; i++) {
            aRecordHere[i].mapBuf(mapBuffer);
            aRecordHere[i].setCS(criticalSection);
            aRecordHere[i].offset(endOffset(),false);
            records.add(aRecordHere[i]);
            if (lastKey < aRecordHere[i].key()) {
                lastKey = aRecordHere[i].key();
            }
        }
        syncToMap();
        recordLock.leave();
    }


    /**
     * Sorts a snapshot by key and writes it back through setRecord, which re-positions, writes to
     * the buffer and broadcasts.
     */
    public void sort() {
        TableRecord[] trs = getRecord();
        quickSort(trs,0,trs.length-1);
        setRecord(trs);
    }

    /**
     * Quicksort on key() values compared as signed ints, partitioning around the middle element's
     * key.
     */
    private static void quickSort(TableRecord[] recs, int lo, int hi) {
       // lo is the lower index, hi is the upper index
       // of the region of recs that is to be sorted
           int i=lo, j=hi;
           if (lo>=hi) return;
           int pivot=recs[(lo+hi)/2].key();

           //  partition
           while (true)
           {
               // i advances past smaller keys one step per pass, then j moves down past larger
               // keys before the swap.
               if (recs[i].key()<pivot) { i++; continue; }
               while (recs[j].key()>pivot) j--;
               if (i<=j)
               {
                   TableRecord x=recs[i];
                   recs[i++]=recs[j];
                   recs[j--]= x;
               }
               // Once the indexes cross, lo..j and i..hi are sorted independently.
               if (i>j)
               {
                   //  recursion
                   quickSort(recs, lo, j);
                   quickSort(recs, i, hi);
                   return;
               }
           }
   }
    
    /**
     * Returns null when recordNameMap was never created or holds no such name.
     */
    public TableRecord findByName(String objName) {
        TableRecord obj=null;
        if (recordNameMap != null) {
            recordLock.enter();
            obj =(TableRecord) recordNameMap.get(objName);
            recordLock.leave();
        } 
        return obj;
    }
    
    /**
     * Binary search with exclusive bounds lower = -1 and upper = size; the list must be ascending
     * in unsigned memoID.
     */
    private TableRecord findByMemoId(int key) {
        recordLock.enter();
        // Converting to unsigned makes a key of -1 compare as 4294967295, above every positive
        // key.
        long search = Utils.convertUInt2Long(key);
        int lower = -1, upper=records.size();
        while (lower + 1 < upper) {
            int middle = (lower + upper) / 2;
            TableRecord tr = (TableRecord) records.get(middle);
            long middleKey=Utils.convertUInt2Long( tr.memoID());
            if (search < middleKey) {
                upper = middle;
            }
            if (search == middleKey) {
                recordLock.leave();
                return (TableRecord) records.get(middle);
            }
            if (search > middleKey) {
                lower = middle;
            }
        }
        recordLock.leave();
        return null;
    }
    /**
     * Same search over key(); returns the record held in the list or null.
     */
    public TableRecord findByKey(int key) {
        recordLock.enter();
        long search = Utils.convertUInt2Long(key);
        int lower = -1, upper=records.size();
        while (lower + 1 < upper) {
            int middle = (lower + upper) / 2;
            TableRecord tr = (TableRecord) records.get(middle);
            long middleKey=Utils.convertUInt2Long( tr.key());
            if (search < middleKey) {
                upper = middle;
            }
            if (search == middleKey) {
                recordLock.leave();
                return (TableRecord) records.get(middle);
            }
            if (search > middleKey) {
                lower = middle;
            }
        }
        recordLock.leave();
        return null;
    }

    /**
     * Returns the list index of the key or -1; broadcast sends this index to the store as the
     * record position.
     */
    public int findIndexByKey(int key) {
        recordLock.enter();
        long search = Utils.convertUInt2Long(key);
        int lower = -1, upper=records.size();
        while (lower + 1 < upper) {
            int middle = (lower + upper) / 2;
                 TableRecord tr = (TableRecord) records.get(middle);
                 long middleKey=Utils.convertUInt2Long( tr.key());
                 if (search < middleKey) {
                   upper = middle;
                }
                if (search == middleKey) {
                    recordLock.leave();
                    return middle;
                }
                if (search > middleKey) {
                    lower = middle;
                }
        }
        recordLock.leave();
        return -1;
    }

   

    /**
     * Matches by equals and does not take recordLock.
     */
    public int findIndex(TableRecord record) {
        return records.indexOf(record);
    }

    @Override
    public String toString() {
        // Chinese display name when RM reports Chinese, otherwise tableName.
        if(RM.isChinese())
            return chineseName;
        return tableName;
    }

    /**
     * Loads the record class by name once, e.g. dbName "rt" and tableName "pump" give
     * Record_rt_pump in the record package; on any failure it prints the stack trace and returns
     * null.
     */
    public TableRecord create_record() {
        TableRecord record=null;
        try{
            if(recordClass==null)
                recordClass = Class.forName("com.zalnovia.realdb.record.Record_" + dbName + '_' + tableName);
         
        record = (TableRecord) recordClass.newInstance();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Highest key taken from setRecord or syncFromMap.
     */
    public int currentKey() {
        return lastKey;
    }

    public int offset() {
        return this.baseOffset;
    }

    //重新设置偏移地址，所有内存指针对应位置偏移调整
    public void offset(int newOffset) {
        // Record i goes to newOffset + i * record size, so with newOffset 0 and 100-byte records
        // the fourth sits at 300; the name map is rebuilt afterwards.
        baseOffset=newOffset;
        int size = records.size();
        for (int i = 0; i < size; i++) {
            TableRecord r = (TableRecord) records.get(i);
            r.offset(newOffset+ i*r.size(),true);
        }
        rebuildNameMap();
    }
    
    /**
     * Each record's value at name_field_index is cast to String; with duplicate names the later
     * record replaces the earlier one.
     */
    private void rebuildNameMap()
    {
         if (recordNameMap != null )
         { 
            recordNameMap.clear();
            int size = records.size();
            for (int i = 0; i < size; i++) {
                TableRecord r = (TableRecord) records.get(i);
                String name=(String)  r.getValue(this.name_field_index);
                recordNameMap.put(name,r);
            }
        }
    }

    public MappedByteBuffer mapBuf() {
        return mapBuffer;
    }

    /**
     * Rebinds every listed record to the new buffer and the shared section; offsets are left as
     * they are.
     */
    public void mapBuf(MappedByteBuffer bb) {
        mapBuffer = bb;
        recordLock.enter();
        int size = records.size();
        for (int i = 0; i < size; i++) {
            TableRecord r = (TableRecord) records.get(i);
            r.mapBuf(mapBuffer);
            r.setCS(criticalSection);
        }
        recordLock.leave();
    }

    //一般用于同步head、按id排序好的表频繁改动后同步到内存
    public void syncHead()
    {
         // Writes only the head's count and next id (lastKey + 1), no record data, and does
         // nothing without both buffer and head.
         if (mapBuffer != null && tableHead != null) {
            tableHead.recordCount = records.size();
            tableHead.idExclusive = lastKey + 1;
            tableHead.writeTo();
        }
    }
    
    /**
     * Writes the head, then each record's data when the base offset is positive and a buffer is
     * set, then broadcasts the whole table; the result is the broadcast's success even if nothing
     * was written.
     */
    public boolean syncToMap() {
        recordLock.enter();        
        if (mapBuffer != null && tableHead != null) {
            tableHead.recordCount = records.size();
            tableHead.idExclusive = lastKey + 1;
            tableHead.writeTo();
        }
        if (baseOffset > 0 && mapBuffer != null) {
            int size = records.size();
            for (int i = 0; i < size; i++) {
                TableRecord r = (TableRecord) records.get(i);
                r.syncToMap();
            }
        }
        
        boolean broadcastOK = broadcastTable();
        recordLock.leave();
        return broadcastOK;
    }
  
   
    /**
     * Builds the name-to-position map from a fresh record's field list for tabID; a null list
     * leaves the map empty.
     */
    public void mapFieldIndex(int tabID) {
        String[] fis =this.create_record().getFields(tabID);
        fieldIndexMap.clear();
        if (fis != null) {
            for (int i = 0; i < fis.length; i++) {
                fieldIndexMap.put(fis[i].toLowerCase(), new Integer(i));
            }
        }
    }

    /**
     * Case-insensitive lookup; -1 for an unknown name.
     */
    public int getFieldIndex(String title) {
        Integer v = (Integer) fieldIndexMap.get(title.toLowerCase());
        if (v != null) {
            return v.intValue();
        } else {
            return -1;
        }
    }

    //从内存映射同步记录个数和最大id
    synchronized public boolean syncFromMap() {
        boolean syncOK = false;
        int count = 0;
        // The name map is created once, only for the listed table ids, keyed by field 2 or field
        // 1; other tables never get one.
        if(this.recordNameMap==null)
        {
           if(tableid == 2105 || tableid == 2106 || tableid == 2108 || tableid == 2109 || tableid == 2107 )
           {
               this.recordNameMap = Collections.synchronizedMap(new HashMap());
               this.name_field_index=2;
           }
           else if(tableid == 2101 || tableid == 2102 || tableid == 1202)
           {
               this.name_field_index=1;
               this.recordNameMap = Collections.synchronizedMap(new HashMap());
           }
        }
        // Without head and buffer nothing is read and false is returned.
        if (tableHead != null && mapBuffer != null) {
            tableHead.readFrom();
            count = tableHead.recordCount;
            // The head stores the next id, so lastKey is one less.
            lastKey = tableHead.idExclusive - 1;
            int recCount; //记录个数
            recordLock.enter();
            recCount=records.size();
            recordLock.leave();
            // Grows the list with blank records bound to the buffer, e.g. head count 10 with 7
            // listed adds 3, then re-offsets so each reads its slot.
            if (recCount < count) {
                recordLock.enter();
                for (int i = 0; i < count - recCount; i++) {
                    TableRecord r = create_record();
                    r.mapBuf(mapBuffer);
                    r.setCS(criticalSection);
                    r.setDBTable(this);
                    records.add(r);
                }
                offset(baseOffset);
                recordLock.leave();
            } else if (recCount> count) {
                recordLock.enter();
                for (int i = 0; i < recCount - count; i++) {
                    records.remove(records.size() - 1);
                }
                offset(baseOffset);
                recordLock.leave();
            }else
            {
                 // With matching counts, positions are rebuilt only if this run added or removed
                 // records; otherwise only the name map is refreshed.
                 recordLock.enter();
                 if(this.dirty) //本运行期间更新过数据则执行offset否则只是重建索引
                    offset(baseOffset);
                 else
                    rebuildNameMap();
                 recordLock.leave();
            }
            // dirty is cleared whichever branch ran.
            this.dirty=false;
            syncOK = true;
        }
        return syncOK;
    }

   /**
    * Byte size of the full capacity: maxSize times one record's length, e.g. 100 records of 64
    * bytes give 6400.
    */
   public int size() {
       TableRecord r = create_record();
       return maxSize*r.size() ;
   }
 
   /**
    * Writes fields in a fixed order that readState must mirror, refreshing each record from the
    * buffer before the list is written.
    */
   private void writeState( ObjectOutputStream ots) throws IOException
   {
       ots.writeObject(tableName);
               ots.writeObject( chineseName);
               ots.writeObject( dbName);
               ots.writeObject(dbCname);
               ots.writeInt(dbid);
               ots.writeInt(tableid);
               ots.writeInt(maxSize);
               ots.writeInt(baseOffset);
               ots.writeInt(lastKey);
              
               TableRecord record;
               for(int i=0;i<records.size();i++)
               {
                   
                   record = (TableRecord)records.get(i);
                   record.syncFromMap();
               }
               ots.writeObject(records);
               
   }
   
   /**
    * Reads back in writeState's order; restored records are not bound to any buffer here.
    */
   private void readState( ObjectInputStream ots) throws IOException, ClassNotFoundException
   {
               tableName=(String)  ots.readObject();
               chineseName= (String) ots.readObject() ;
               dbName= (String) ots.readObject() ;
               dbCname= (String)ots.readObject();
               dbid=ots.readInt();
               tableid=ots.readInt();
               maxSize=ots.readInt();
               baseOffset=ots.readInt();
               lastKey=ots.readInt();
               records=(ArrayList)ots.readObject();
   }

   /**
    * Scans every record and keeps those whose field passes valueMatches; a null name or value
    * returns the empty collector's result without scanning.
    */
   public  TableRecord[] getRecord(String fieldName,String fieldValue)
   {
       DefaultBuffer db=new DefaultBuffer();
       int recNum=this.getRecordCount();
       if(fieldName==null || fieldValue==null)
           return db.getRecord();
       else
       {
           for(int i=0; i<recNum; i++)
           {
               TableRecord tr = this.getRecord(i);
               if(valueMatches(tr.getValue(fieldName), fieldValue))
                        db.addRecord(tr);
           }
       }
       return db.getRecord();
   }
    /**
     * Keeps a record only when both fields match; any null argument skips the scan.
     */
    public  TableRecord[] getRecord(String fieldName1,String fieldValue1,String fieldName2,String fieldValue2)
   {
       DefaultBuffer db=new DefaultBuffer();
        Object value1,value2;
       if(fieldName1==null || fieldValue1==null || fieldName2==null || fieldValue2==null)
           return db.getRecord();
       else
       {
           int recNum=this.getRecordCount();
           for(int i=0; i<recNum; i++)
           {
               TableRecord tr = this.getRecord(i);
               value1=tr.getValue(fieldName1);
               value2 = tr.getValue(fieldName2);
               if(valueMatches(value1, fieldValue1) && valueMatches( value2,fieldValue2))
                        db.addRecord(tr);
           }
       }
       return db.getRecord();
   }

   /**
    * Matching depends on the value's class name: dates are formatted with TableRecord.dateFormat
    * and matched as substrings, Integers must equal the text ignoring case ("12" matches 12 but
    * not 120), and anything else is a case-insensitive substring test, so "pump" matches "Pump A".
    */
   private boolean valueMatches(Object fieldValue, String value)
   {
        boolean ret=false;
        SimpleDateFormat dateFormat = TableRecord.dateFormat;
        String className = fieldValue.getClass().getName();
       if(className.endsWith("Date"))
           {
                if(dateFormat.format(fieldValue).indexOf(value)>-1)
                    return true;
           }else if(className.endsWith("Integer"))
            {               
               if(fieldValue.toString().toUpperCase().equals(value.toUpperCase()))
                   return true;
            }else
            {
               if(fieldValue.toString().toUpperCase().indexOf(value.toUpperCase())>-1)
               return true;
            } 
       return ret;
   }

   /**
    * Offset just past the last listed record, using a fresh record's size.
    */
   private int endOffset() {
        TableRecord r2 = create_record();
        int recordLength;
        recordLength= r2.size();
        int i = records.size();
        return baseOffset + i*recordLength;
   }

   /**
    * Takes the base offset from the head's dataOffset; records are not re-positioned until offset
    * is called.
    */
   public void table_info(TableInfo newHead ) {
       tableHead  = newHead;
       baseOffset = newHead.dataOffset;
   }



/**
 * True only when a head exists and bit 0 of activeRecords is set.
 */
public boolean isUseKeyFields() {
    if(this.tableHead!=null && ((tableHead.activeRecords&1 )>0))
        return true; //最低位置1表示有效
    else
        return false;
}

/**
 * Requires a head; the flag is delegated to it.
 */
public void setUseKeyFields(boolean use) {        
        tableHead.setEnabled(use);        
}

/**
 * Collects field positions whose sequence is 1 or 2, regardless of the enable bit; null when there
 * is no head or no such field.
 */
public int[] getKeyFieldsEx()//获取需要用的排序域
{
    int[] fieldPoss=null;
    ArrayList fps=new ArrayList();
    if(this.tableHead!=null )
    {
        FieldInfo2[] fi=this.tableHead.getFields();
        for(int i=0; i<fi.length; i++)
        {
            if(fi[i].sequence==1 ||fi[i].sequence==2)
               fps.add(Integer.valueOf(i));
        }
        if(fps.size()>0)
        {
            fieldPoss=new int[fps.size()];
              for(int i=0; i<fieldPoss.length; i++)
              {
                  fieldPoss[i]=((Integer)fps.get(i)).intValue();
              }
        }
        fps=null;
    }
    return fieldPoss;
}

/**
 * Like getKeyFieldsEx but only when bit 0 of activeRecords is set; then a table without such
 * fields gives an empty array rather than null.
 */
public int[] getKeyFields()
{
    ArrayList alpos = new ArrayList();
     int[] keyFields = null;
    if(this.tableHead!=null && (this.tableHead.activeRecords&1)>0 )
    {
       FieldInfo2[] fi=this.tableHead.getFields();
       for(int i=0;  i<fi.length; i++)
        {
            if(fi[i].sequence == 1 || fi[i].sequence==2  )
                alpos.add(Integer.valueOf(i));
        }
       keyFields = new int[alpos.size()];
       for(int i=0; i<keyFields.length; i++)
       {
           keyFields[i] =((Integer)alpos.get(i)).intValue();
       }
       alpos = null;
    }
    return keyFields;
    
}
//广播指定位置的记录
public boolean broadcastAtIndex( int index)
{
   // An out-of-range index returns false without contacting the store.
   if(index>=0 && index<this.records.size())
   {
       return broadcast((TableRecord)records.get(index));
   }
    return false;
} 
public boolean broadcast(TableRecord rec)
{
    // Nothing to send counts as success: a null record or one without dirty fields returns true.
    if(rec==null) return true;
      int []index=rec.getDirty();
      if(index==null ||index.length==0) return true;        
        // The position comes from the key search, so the list must be in key order; a record not
        // found is also reported as true.
        int pos = this.findIndexByKey(rec.key());
        if(pos>=0)
        {        
            // Sends key, list position and dirty field indexes; dirty marks clear only on success,
            // so a failed update can be sent again.
            boolean success=RDBTools.getInstance().update(dbid, tableid, rec.key(), pos, index);           
            if(success) rec.clearDirty(); //清除脏标志
            return success;
        }
    return true;
}

/**
 * An unknown id yields null and therefore true.
 */
public boolean broadcastAtID32( int id)
{
    TableRecord rec = this.findByKey(id);
    return broadcast(rec);
}


/**
 * Each store helper below sets mapChanged after a successful call and returns the store's result.
 */
private boolean deleteRecordAt2(int pos) //根据在数组中的索引删除记录
{
    boolean success=RDBTools.getInstance().deleteRecordAt(dbid, tableid, pos, true);
    if(success) this.mapChanged=true;
    return success;
}
private boolean deleteRecord2(int keyFieldValue) //根据key域值删除记录
{
    boolean success;
    success=RDBTools.getInstance().deleteRecord(dbid, tableid, keyFieldValue, true);
    if(success) this.mapChanged=true;
    return success;
}

/**
 * Returns the store-assigned key, 0 meaning failure.
 */
private int appendRecord2(byte[] buffer) //追加记录，返回新记录的key
{
    int success=RDBTools.getInstance().appendRecord(dbid, tableid, buffer, true);
    if(success!=0) this.mapChanged=true;
    return success;
}
private boolean broadcastTable() //广播整表
{
    boolean success=RDBTools.getInstance().tableBroadcast(dbid, tableid);
    if(success) this.mapChanged=true;
    return success;
    
}
/**
 * Broadcasts a single column selected by position.
 */
public boolean tableBroadcastColumnAt(int pos) //广播表某一列
{
   boolean success=RDBTools.getInstance().tableBroadcast(dbid, tableid, pos);
    if(success) this.mapChanged=true;
    return success;
}
    public boolean isMapChanged() {
        return mapChanged;
    }

    public void setMapChanged(boolean mapChanged) {
        this.mapChanged = mapChanged;
    }
    /**
     * Same as syncFromMap, discarding its result.
     */
    public void rebuild()
   {
        this.syncFromMap();
   }
}
