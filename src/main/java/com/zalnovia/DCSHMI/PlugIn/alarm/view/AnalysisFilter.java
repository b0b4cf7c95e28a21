/*
 * Filters lists of AlarmEvent records using three settings held in fields: a keyword, a type
 * compared with the alarm level, and a mode with its list of point names. The keyword must be set
 * before either filter runs, and an empty string switches the keyword test off. filterRecords
 * tests keyword and type together, then the mode, in one pass per record. queryRecords builds a
 * new list at each of three stages: type, then mode, then keyword. The two paths match names
 * differently.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 数据分析模型过滤后,使用该过滤器过滤数据
 * 使用和不使用过滤是两套系统,可能引起混乱
 * 使用一套通用代码比较好
 */
public class AnalysisFilter{
   //按关键字过滤:支持多关键字
   private String keyword;
   //按类型过滤
   private int typeFilter;
   //有一个选择数组的方式,所以需要缓存选择的过滤的点或者是点的ID,作为其使用的方式,缺省清楚
   private String names[];
   //过滤的方式
   private int mode;
   //过滤的类型
   public static int TYPE_ANALOG = 1;
   public static int TYPE_DIGITAL = 2;
   public static int TYPE_CALC = 3;
   public static int TYPE_ANY = 0;
   //过滤的方式
   public static int MODE_ALL = 0;
   /**
    * Mode values compared with mode; any other value lets no record through in either filter.
    */
   public static int MODE_BY_POINT = 1;
   public static int MODE_BY_NAME = 2;
   
   /**
    * @return Returns the keyword.
    */
   public String getKeyword() {
      return keyword;
   }
   /**
    * @param keyword The keyword to set.
    */
   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }
   /**
    * @return Returns the typeFilter.
    */
   public int getTypeFilter() {
      return typeFilter;
   }
   /**
    * @param typeFilter The typeFilter to set.
    */
   public void setTypeFilter(int typeFilter) {
      this.typeFilter = typeFilter;
   }
   /**
    * @return Returns the names.
    */
   public String[] getNames() {
      return names;
   }
   /**
    * @param names The names to set.
    */
   public void setNames(String names[]) {
      this.names = names;
   }
   /**
    * @return Returns the mode.
    */
   public int getMode() {
      return mode;
   }
   /**
    * @param mode The mode to set.
    */
   public void setMode(int mode) {
      this.mode = mode;
   }
   
   /**
    * 将得到的报警历史数据缓存进行过滤显示
    * @param alarmHis
    */
   public ArrayList filterRecords(ArrayList alarmHis) {
      ArrayList newAlarm = new ArrayList();
      // A null input gives an empty list rather than null.
      if(alarmHis == null) return newAlarm;
      for(Iterator it = alarmHis.iterator();it.hasNext();) {
         AlarmEvent rec = (AlarmEvent)it.next();
         //关键字为空或则过滤条件满足
         //类型为任意类型或者类型相同,过滤条件满足
         if((!this.getKeyword().equals("") && !rec.getDescription().contains(this.getKeyword())) ||
            (this.getTypeFilter()!= TYPE_ANY && this.getTypeFilter() != rec.getLevel())) {
            continue;
         }
         //以上一关卡,说明不是
         if(this.getMode() == this.MODE_ALL) {
            newAlarm.add(rec);
         } else if(this.getMode() == this.MODE_BY_POINT) {
            // DPU ids are rebuilt for every record. Each entry such as "AI$FT101" splits into "AI"
            // and "FT101", and the second part is looked up by name in the prefix's table.
            ArrayList dpuID = new ArrayList();
            if(this.names != null) {
               for(int i=0;i<this.names.length; i++) {
                  String name = this.names[i];
                  String eachPart[] = name.split("\\$");
                  //根据每一个DPUID
                  int id   = -1;
                  // The "AI$" or "DI$" prefix picks the table. With neither, id stays -1 and -1 is
                  // added as an id.
                  if(name.startsWith("AI$")){
                     id = ((Record_SCADA_Analog) JRDBSet.getInstance().getTable(21,2105)
                     .findByName(eachPart[1])).get_lDPUID();
                  } else if (name.startsWith("DI$")) {
                     id = ((Record_SCADA_Digit) JRDBSet.getInstance().getTable(21,2106).findByName(eachPart[1])).get_lDPUID();
                  }
                  // contains autoboxes id, so duplicates collapse: two points on DPU 5 give the
                  // list [5].
                  if(!dpuID.contains(id)){
                     dpuID.add(new Integer(id));
                  }
               }
            }
            // With names null or empty, dpuID stays empty and no record passes in this mode.
            if(dpuID.size()!=0){
               boolean flag=false;
               for(Iterator it1 = dpuID.iterator();it1.hasNext();) {
                  int stationID  = ((Integer)it1.next()).intValue();
                  // A record passes when its station id equals any of the collected DPU ids.
                  if(rec.getStationId() == stationID ) {
                     flag=true;
                     break;
                  }
               }
               if(flag)
                  newAlarm.add(rec);
            }
         } else if(this.getMode() == this.MODE_BY_NAME) {
            //看名字是否一样
            boolean found = false;
            // With names null, no record passes in this mode.
            if(this.names!=null){
               for(int i=0;i<this.names.length; i++) {
              	   String eachPart[] = this.names[i].split("\\$");
                  if(rec.getPointName()!=null){
                	  // The trimmed point name is cut at its first '(' before being compared with
                	  // the part after '$'. For example, "FT101(Flow)" becomes "FT101" and matches
                	  // "AI$FT101".
                	  int index = rec.getPointName().trim().indexOf("(");
                	  String allName = rec.getPointName().trim();
                	  if(index!=-1){
                		  allName = allName.substring(0,index);
                	  }
                	  if(eachPart[1].equals(allName)){
                         found = true;
                         break;
                      }
                  }
               }
               if(found)
                  newAlarm.add(rec);
            }
         }
      }
      return newAlarm;
   }
   
   /**
    * @param data 是数据库查询的所有数据
    * 根据当前查询的类型条件,查询所有的数据
    */
   public ArrayList queryRecords(ArrayList data) {
      ArrayList newQuery = null;
      //根据过滤条件过滤,使得显现正确
      newQuery = this.filterByKeyword(this.filterByMode(this.filterByType(data)));
      return newQuery;
   }
   private ArrayList filterByType(ArrayList data) {
      ArrayList newQuery = new ArrayList();
      for(Iterator it = data.iterator();it.hasNext();) {
         AlarmEvent cur = (AlarmEvent)it.next();
         // TYPE_ANY keeps every record; any other value keeps only records whose level equals it
         // exactly.
         if(this.getTypeFilter() == this.TYPE_ANY) {
            newQuery.add(cur);
         } else if(cur.getLevel() == this.getTypeFilter()) {
            newQuery.add(cur);
         }
      }
      return newQuery;
   }
   private ArrayList filterByKeyword(ArrayList data) {
      ArrayList newQuery = new ArrayList();
      for(Iterator it = data.iterator();it.hasNext();) {
         AlarmEvent rec = (AlarmEvent)it.next();
         //只要是层序设计员输入的字符,然后进行查找,其他不在考虑
         if((!this.getKeyword().equals("") && !rec.getDescription().contains(this.getKeyword()))) {
            continue;
         }
         newQuery.add(rec);
      }
      return newQuery;
   }
   private ArrayList filterByMode(ArrayList data) {
      ArrayList newQuery = new ArrayList();
      for(Iterator it = data.iterator();it.hasNext();) {
         AlarmEvent rec = (AlarmEvent)it.next();
         if(this.getMode() == this.MODE_ALL) {
            newQuery.add(rec);
         } else if(this.getMode() == this.MODE_BY_POINT) {
            ArrayList dpuID = new ArrayList();
            if(this.names!=null){
               for(int i=0;i<this.names.length; i++) {
                  String name = this.names[i];
                  String eachPart[] = name.split("\\$");
                  //根据每一个DPUID
                  int id   = -1;
                  if(name.startsWith("AI$")){
                     // Same DPU id lookup and station matching as in filterRecords, repeated for
                     // each record.
                     id = ((Record_SCADA_Analog) JRDBSet.getInstance().getTable(21,2105)
                     .findByName(eachPart[1])).get_lDPUID();
                  } else if (name.startsWith("DI$")) {
                     id = ((Record_SCADA_Digit) JRDBSet.getInstance().getTable(21,2106).findByName(eachPart[1])).get_lDPUID();
                  }
                  if(!dpuID.contains(id)){
                     dpuID.add(new Integer(id));
                  }
               }
            }
            if(dpuID.size()!=0){
               boolean flag=false;
               for(Iterator it1 = dpuID.iterator();it1.hasNext();) {
                  int stationID  = ((Integer)it1.next()).intValue();
                  if(rec.getStationId() == stationID ) {
                     flag=true;
                     break;
                  }
               }
               if(flag)
                  newQuery.add(rec);
            }
         } else if(this.getMode() == this.MODE_BY_NAME) {
            //看名字是否一样
            boolean found = false;
            if(this.names!=null){
               for(int i=0;i<this.names.length; i++) {
                  if(rec.getPointName()!=null){
                     // Here a name matches if the whole entry contains the point name, so point
                     // "FT10" matches entry "AI$FT101", and an empty point name never matches.
                     if((rec.getPointName().equals(""))||(!this.names[i].contains(rec.getPointName())))
                        continue;
                     else{
                        found = true;
                        break;
                     }
                  }
               }
               if(found)
                  newQuery.add(rec);
            }
         }
      }
      return newQuery;
   }
}
