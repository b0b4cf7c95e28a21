/*
 * Holds one table view's display settings: which grid parts and colors to draw, the font, the
 * database and table shown, the record keys to list and the columns to show. A new instance fills
 * itself from the live table, listing every record and three preset columns. Save and Load stream
 * the settings through an XArchive in one fixed order, and Load must read exactly what Save wrote.
 * The first int written packs a format version together with dbid, and Load maps table ids from
 * older formats to current ones through the shared table_map. idMap mirrors ids so that
 * isContainKey can test membership with a hash lookup.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DBViewSchema implements IXStorage
{
  public boolean isShowTitle = true;
  public boolean isShowHorizontalLine = true;
  public boolean isShowVerticalLine = true;

  public Font font = new Font(RM.getFontType("宋体"),Font.PLAIN,13);
  public Color clrTitleBackground = Color.LIGHT_GRAY;
  public Color clrTitleForeground = Color.BLACK;
  public Color clrBackground = Color.WHITE;
  public Color clrGridline   = Color.BLACK;
  public Color clrAbnormal   = Color.RED;


  /**
   * dbid and tableid together select the DBTable from JRDBSet; the constructor, Save and Load all
   * look the table up with this pair.
   */
  int dbid = 0;
  int tableid = 0;
  /**
   * ids and idMap must hold the same keys; every method that replaces ids rebuilds idMap alongside
   * it.
   */
  int ids[] = null; // displayed records ids
  DisplayField fields[] = null; // displayed fields
  /**
   * isID is recomputed from the table in Save and read back in Load; true means selected records
   * are stored by key, false means by name.
   */
  boolean isID = true;

  /**
   * Save multiplies VERSION by 1000 and adds dbid, so dbid must stay below 1000 for Load to split
   * the two apart again.
   */
  int VERSION=2;

  HashMap idMap = new HashMap();
  /**
   * Static, so it is filled once and shared by all instances; it maps a table id found in older
   * files to the table id used now.
   */
  static HashMap table_map = new HashMap();
  public DBViewSchema()
  {
    dbid = 21;
    tableid = 2106;
    // The constructor reads this table's records, so the table must be present in JRDBSet whenever
    // a schema is created, including through getDefaultSchema and clone.
    DBTable tab = JRDBSet.getInstance().getTable(dbid,tableid);
    ids= new int[tab.getRecordCount()];
    TableRecord[] recs = tab.getRecord();
    for (int i = 0; i < recs.length; i++)
    {
      // Every record is listed by key, so a new schema shows all rows of the table.
      ids[i]=recs[i].key();
      idMap.put(ids[i],true);
    }
    // Three columns are shown by default, taken from field indices 1, 2 and 5 of each record.
    fields = new DisplayField[3];

    fields[0] = new DisplayField();
    fields[0].field_index = 1;
    fields[0].field_name = RM.gs("采集单元ID");

    fields[1] = new DisplayField();
    fields[1].field_index = 2;
    fields[1].field_name = RM.gs("名称");


    fields[2] = new DisplayField();
    fields[2].field_index = 5;
    fields[2].field_name = RM.gs("工程值");

    initTableMap();
  }

 private void initTableMap()
 {
   // The size check keeps the static map from being refilled on every constructor call.
   if (table_map.size() == 0)
   {
     table_map.put(2101,2105);
     table_map.put(2102,2106);
     table_map.put(2103,2107);
     table_map.put(2104,2108);
     table_map.put(2105,2109);
     table_map.put(2106,2110);
     table_map.put(2107,2132);
     table_map.put(2108,2131);
     table_map.put(2109,2130);
     table_map.put(2110,2118);
     table_map.put(2111,2119);
     table_map.put(2112,2114);
     table_map.put(2114,2128);
     table_map.put(2116,2112);
     table_map.put(2117,2113);
     table_map.put(2118,2123);
     table_map.put(2119,2117);
     table_map.put(2120,2101);
     table_map.put(2121,2102);
     table_map.put(2122,2120);
     table_map.put(2123,2111);
     table_map.put(2125,2127);
     table_map.put(2126,2121);
     table_map.put(2127,2122);
     table_map.put(2128,2125);
     table_map.put(2129,2126);
   }
 }

  public static DBViewSchema getDefaultSchema()
  {
    return new DBViewSchema();
  }

  /**
   * Takes over every display and selection setting of schema: the font is rebuilt, and ids, idMap
   * and fields get new arrays and new DisplayField objects, so later edits to either schema's
   * arrays leave the other alone; Color objects are shared.
   */
  public void copy(DBViewSchema schema)
  {
    isShowTitle = schema.isShowTitle;
    isShowHorizontalLine = schema.isShowHorizontalLine;
    isShowVerticalLine = schema.isShowVerticalLine;
    font = new Font(schema.font.getFontName(),schema.font.getStyle(),schema.font.getSize());
    clrBackground = schema.clrBackground;
    clrGridline = schema.clrGridline;
    clrTitleBackground = schema.clrTitleBackground;
    clrTitleForeground = schema.clrTitleForeground;
    clrAbnormal = schema.clrAbnormal;
    dbid = schema.dbid;
    tableid = schema.tableid;
    // Cleared first so keys from the old ids do not linger; when schema.ids is null it stays
    // empty, matching isContainKey's show-everything case.
    idMap.clear();
    if (schema.ids != null)
    {
      ids = new int[schema.ids.length];
      for (int i = 0; i < ids.length; i++)
      {
        ids[i] = schema.ids[i];
        idMap.put(ids[i],true);
      }
    }
    else
      ids = null;
    if (schema.fields != null)
    {
      fields = new DisplayField[schema.fields.length];
      for (int i = 0; i < fields.length; i++)
      {
        fields[i] = new DisplayField();
        fields[i].field_index = schema.fields[i].field_index;
        fields[i].field_width = schema.fields[i].field_width;
        fields[i].field_name = schema.fields[i].field_name;
        fields[i].field_color = schema.fields[i].field_color;
      }
    }
    else
      fields = null;
  }

  /**
   * Starts from a fresh constructor-built schema, which already lists the whole table, then
   * overwrites each setting with this schema's; clearing idMap drops the keys the constructor put
   * there.
   */
  public Object clone()
  {
    DBViewSchema schema = new DBViewSchema();
    schema.isShowTitle = isShowTitle;
    schema.isShowHorizontalLine = isShowHorizontalLine;
    schema.isShowVerticalLine = isShowVerticalLine;
    schema.font = new Font(font.getFontName(),font.getStyle(),font.getSize());
    schema.clrBackground = clrBackground;
    schema.clrGridline = clrGridline;
    schema.clrTitleBackground = clrTitleBackground;
    schema.clrTitleForeground = clrTitleForeground;
    schema.clrAbnormal = clrAbnormal;
    schema.dbid = dbid;
    schema.tableid = tableid;
    schema.idMap.clear();
    if (ids != null)
    {
      schema.ids = new int[ids.length];
      for (int i = 0; i < ids.length; i++)
      {
        schema.ids[i] = ids[i];
        schema.idMap.put(schema.ids[i],true);
      }
    }
    else
      schema.ids = null;
    if (fields != null)
    {
      schema.fields = new DisplayField[fields.length];
      for (int i = 0; i < fields.length; i++)
      {
        schema.fields[i] = new DisplayField();
        schema.fields[i].field_index = fields[i].field_index;
        schema.fields[i].field_width = fields[i].field_width;
        schema.fields[i].field_name = fields[i].field_name;
        schema.fields[i].field_color = fields[i].field_color;
      }
    }
    else
      schema.fields = null;
      return schema;
  }
  public void Save(XArchive archive)
  {
    try
    {
      archive.writeBoolean(isShowTitle);
      archive.writeBoolean(isShowHorizontalLine);
      archive.writeBoolean(isShowVerticalLine);
      archive.writeObject(font);
      archive.writeObject(clrBackground);
      archive.writeObject(clrGridline);
      archive.writeObject(clrTitleBackground);
      archive.writeObject(clrTitleForeground);
      archive.writeObject(clrAbnormal);
      // Example: with VERSION 2 and dbid 21 the int written is 2021, which Load splits back into
      // version 2 and database 21.
      int mark_i = VERSION*1000 + dbid;
      archive.writeInt(mark_i);
      archive.writeInt(tableid);
      DBTable _table = JRDBSet.getInstance().getTable(dbid,tableid);
	  // A table with a record name map has its selected records saved by name instead of key; Load
	  // then finds each record again by that name.
	  if(_table.recordNameMap!=null)  isID = false;
      else isID = true;
      archive.writeBoolean(isID);
	  if(isID)
	  {
      if (ids != null)
      {
        archive.writeInt(ids.length);
        for (int i = 0; i < ids.length; i++)
          archive.writeInt(ids[i]);
      }
      else
        archive.writeInt(0);
	  }
	  else
	  {
		  if (ids != null)
	      {
	        ArrayList names = new ArrayList();
	        for (int i = 0; i < ids.length; i++)
	        {
	        	// The name is taken from value 2 of the record, or from value 1 for tables 2101
	        	// and 2102.
	        	int index = 2;
	        	if(tableid==2101||tableid==2102)
	        	{
	        		index = 1;
	        	}
	  		   TableRecord rec = _table.findByKey(ids[i]);
	  		   // Keys with no matching record are dropped, so the count written is names.size(),
	  		   // which can be smaller than ids.length.
	  		   if(rec!=null)
	  			   names.add((String) rec.getValue(index));
	        }
	        archive.writeInt(names.size());
	        for (int i = 0; i < names.size(); i++)
	          archive.writeString((String) names.get(i));
	      }
        else
        archive.writeInt(0);
	  }

      // Each field is written as index, width, name and color, the order Load reads them back in.
      if (fields != null)
      {
        archive.writeInt(fields.length);
        for (int i = 0; i < fields.length; i++)
        {
          archive.writeInt(fields[i].field_index);
          archive.writeInt(fields[i].field_width);
          archive.writeString(fields[i].field_name);
          archive.writeObject(fields[i].field_color);
        }
      }
      else
        archive.writeInt(0);
    }
    catch (IOException ex)
    {
    }
  }

  /**
   * Reads the settings in the order Save wrote them. A first int below 1000 is a bare dbid from
   * the oldest layout, which has no isID flag and always lists keys. A larger value carries the
   * version in its thousands.
   */
  public void Load(XArchive archive)
  {
    try
    {
      isShowTitle = archive.readBoolean();
      isShowHorizontalLine = archive.readBoolean();
      isShowVerticalLine = archive.readBoolean();
      font = (Font) archive.readObject();
      clrBackground = (Color) archive.readObject();
      clrGridline = (Color) archive.readObject();
      clrTitleBackground = (Color) archive.readObject();
      clrTitleForeground = (Color) archive.readObject();
      clrAbnormal = (Color) archive.readObject();
      dbid = archive.readInt();
      idMap.clear();
      //dbid< 1000 means no file version information in the file, so
      //assume version is one.
      if (dbid < 1000)
      {
        int tabid = 0;
        tableid = archive.readInt();
        int len = archive.readInt();
        ids = new int[len];
        for (int i = 0; i < len; i++)
         {
           ids[i] = archive.readInt();
           idMap.put(ids[i],true);
         }
        // Files in the oldest layout use earlier table ids; for example, a stored tableid of 2102
        // becomes 2106, and ids not in table_map are kept as they are.
        if (table_map.containsKey(tableid))
        {
          tableid = ((Integer) table_map.get(tableid)).intValue();

        }
      }
      else
      {
        int _version=dbid/1000;
        dbid = dbid%1000;
        tableid = archive.readInt();
        // Only version 1 needs the remap; files written with the current VERSION already hold
        // current table ids.
        if (_version==1)
        {
          if (table_map.containsKey(tableid))
          {
            tableid = ((Integer) table_map.get(tableid)).intValue();
          }
        }
    	// isID is read after tableid and before the count, matching Save's write order.
    	isID = archive.readBoolean();
        int len = archive.readInt();
        if(isID)
        {
	        ids = new int[len];
	        for (int i = 0; i < len; i++)
	        {
	          ids[i] = archive.readInt();
	          idMap.put(ids[i],true);
	        }
        }else
        {
           // Names are resolved against the live table, and names with no matching record are
           // skipped, so ids can end up shorter than the stored count.
           DBTable _t = JRDBSet.getInstance().getTable(dbid,tableid);
           ArrayList cached = new ArrayList();
          for (int i= 0;i<len;i++)
          {
             String recx = archive.readString();
             TableRecord tr= _t.findByName(recx);
             if(tr!=null)
            	 cached.add(tr.key());
          }
          ids = new int[cached.size()];
          for (int i= 0;i<ids.length;i++) {
            ids[i]=(Integer)cached.get(i);
            idMap.put(ids[i],true);
          }
        }
      }

      // The field list comes last and is read for every format version.
      int len = archive.readInt();
      fields = new DisplayField[len];
      for (int i = 0; i < len; i++)
      {
        fields[i] = new DisplayField();
        fields[i].field_index = archive.readInt();
        fields[i].field_width = archive.readInt();
        fields[i].field_name = archive.readString();
        fields[i].field_color = (Color) archive.readObject();
      }
    }
    catch (Exception ex)
    {
    }
  }
  /**
   * A null ids means no selection was made, so every key counts as shown; otherwise the key must
   * be in idMap.
   */
  public boolean isContainKey(int key)
  {
    if(ids==null) return true;
    return idMap.containsKey(key);
  }
}
