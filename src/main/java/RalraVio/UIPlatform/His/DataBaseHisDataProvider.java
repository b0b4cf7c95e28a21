/*
 * Reads a time-value curve and picks the path by the configured source name. The default source
 * reads snapshot rows from one table per day. The history and application sources read a
 * user-named table and columns. Any other name returns an in-memory list filled by addData.
 * Results are CurveData lists, or null when nothing was found or no connection is available, and
 * Save and Load keep the settings in a fixed order.
 */
package RalraVio.UIPlatform.His;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;

import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.realdbprovider.VarPara;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class DataBaseHisDataProvider extends AbstractHisDataProvider
  implements IXClone,XProperty,IXStorage
{

 /**
  * Selects the query path in queryData; an empty name makes every query return null.
  */
 private String dataSourceName = HisDbConnector.DEFAULT_SOURCE;
 private String timeField = "DT";
 /**
  * Decides both how the time bounds go into the SQL and how each row's time is read back.
  */
 private int timeFieldType = 0; //0: 数值时间, 1: 日期时间
 private String dataField = "A_RVAL";
 private String dataTableName = "";
 //快照模式
 public static long ONE_DAY_MILLIS2 = 86400000L; //24 hour
 /**
  * Key of the snapshot variable found by the last default-source query; buildSnapshotQuery puts it
  * into the A_ID32 condition.
  */
 private int snapshotId = 0;
 /**
  * buildSnapshotQuery appends the yyyyMMdd day string directly to this text, so the table name is
  * TABSNAPSHOT followed by that day.
  */
 private String baseQuery = "select DT,A_RVAL from TABSNAPSHOT"; 
 private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
 //dataList缓冲
 private ArrayList dataList = new ArrayList();
 
	public ArrayList queryData(long startTime, long endTime, String columnNames, int timeFieldType) 
	{
		// For the default source the filter names the snapshot variable whose key is looked up;
		// for the other sources it is pasted verbatim after where.
		String sFilter = columnNames; 
		if (this.dataSourceName.length() == 0) return null;
		else if (HisDbConnector.DEFAULT_SOURCE.equals(this.dataSourceName)) {
			ArrayList arrlist = new ArrayList();
			VarPara snapshotV = RealDBVarProvider.getInstance().getSnapshotID(sFilter); 
			if (snapshotV==null) return null;
			snapshotId = snapshotV.key;
			Connection dbConnection = HisDbConnector.getInstance().getHistoryConnection();
			if (dbConnection==null) return null; 			
			ConnectedDB db = new ConnectedDB(dbConnection);
			String query;
			long t0 = startTime;
			long t1 = endTime;
			
			long t2 = 0l;
			// Splits the range at day boundaries because each day has its own table. From day 1
			// 22:00 to day 2 03:00, the loop queries day 1 from 22:00 to its end of day and moves
			// t0 to day 2 00:00. The loop then stops, and the tail query below covers day 2 00:00
			// to 03:00.
			while (TimeUtils.endOfDay(t0)<endTime) {
				t2 = TimeUtils.endOfDay(t0); 
				long k0 = TimeUtils.startOfDay(t0);
				 
				//get t0:[000000]~t2:[235959]; k0:[000000]
				query = buildSnapshotQuery(t0, t2, k0); 
				
				fillCurveList(db, query, k0, arrlist);
				t0 = TimeUtils.startOfDay(t0+ONE_DAY_MILLIS2); //next day startOfDay
			}
			
			// The last, possibly partial day ends at endTime; when the whole range lies in one day
			// this is the only query.
			t2 = endTime;
			long k0 = TimeUtils.startOfDay(t0);
			query = buildSnapshotQuery(t0, t2, k0); 	
			fillCurveList(db, query, k0, arrlist);
  			db.close();
  			 
  			if (arrlist.size()==0) return null;
  			return arrlist;
		} else if (HisDbConnector.HISTORY_SOURCE.equals(this.dataSourceName) ||
				   HisDbConnector.APP_SOURCE.equals(this.dataSourceName)) {
			if ((timeField.length() == 0) ||
			    (dataField.length()==0) || 
			    (dataTableName.length()==0)) return null;
			
			ArrayList arrlist = new ArrayList();
			Connection dbConnection = HisDbConnector.getInstance().getConnection(this.dataSourceName);			
			if (dbConnection==null) return null; 
			ConnectedDB db = new ConnectedDB(dbConnection);			
			// The filter sits right before the time column, so it must be empty or end with a
			// joining keyword such as and.
			String query = "select "+timeField+","+dataField+" from "+dataTableName+" where ";
			query += sFilter;
			Timestamp ts0 = null;
			Timestamp ts1 = null;
			if (this.timeFieldType==0) {
				query = query + timeField + " >=" + startTime + " and ";
				query = query + timeField + " <=" + endTime +" ORDER BY " + timeField +" ASC";
			} else {
				query = query + timeField + " >=? and ";
				query = query + timeField + " <=? ORDER BY " + timeField +" ASC";				
			}
			try {
				db.prepareStatement(query);
				if (this.timeFieldType==1) {
					ts0 = new Timestamp(startTime);
					ts1 = new Timestamp(endTime);
					db.setTimestamp(1, ts0);
					db.setTimestamp(2, ts1);
				}
				// A SQLException stops reading; rows collected so far are still returned, or null
				// if there were none.
				ResultSet rst = db.executeQuery();
				if (rst!=null) {
				  while(rst.next())
				  {
					long curTime = 0;
					if(this.timeFieldType==0)
					{
					  curTime = rst.getLong(1);
					}
					else
					{
					  curTime = rst.getTimestamp(1).getTime();
					}
					arrlist.add(new CurveData(curTime,rst.getFloat(2)));
				  }
				  rst.close(); 
				} 
			} catch (SQLException e) {
			}
			db.close();
  		
			if (arrlist.size()==0) return null;
			return arrlist; 			
		} else {
			// Any other source name returns the buffer itself, so later addData calls show up in
			// lists already handed out.
			return this.dataList;
		}
	}

	public void addData(long time, double value)
	{
		this.dataList.add(new CurveData(time, value));
	}
	
	public boolean isSingleton() {
	 return false;
	}

	/**
	 * Copies only the five configuration fields; the snapshot key and the addData buffer are left
	 * as they were.
	 */
	public boolean Copy(Object o, boolean wholeContent) {
	 DataBaseHisDataProvider src = (DataBaseHisDataProvider)o;
	 this.dataSourceName = src.dataSourceName;	
	 this.timeField = src.timeField;
	 this.dataField = src.dataField;
	 this.dataTableName = src.dataTableName;
	 this.timeFieldType = src.timeFieldType;  
	 return true;
	}

	public Object Clone(boolean wholeContent) {
	 DataBaseHisDataProvider  cloneObj = new DataBaseHisDataProvider();
	 cloneObj.Copy(this, true);
	 return cloneObj;
	}

  public boolean getPropTbl(PropertiesTblObj o_Pro)
  {
    // The table, column and time-type rows appear only for a non-default source, since the
    // snapshot path does not read them.
    o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("数据库"), RM.gs("数据库源")).setneedrefresh(); //增加数据库源选择属性
    if(!this.dataSourceName.equals(HisDbConnector.DEFAULT_SOURCE)) {
      o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("数据表名"), "String");
      o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("时间字段名"), "String");
      o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("时间字段类型"), RM.gs("时间字段类型"));
      o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("数据字段名"), "String");
    }
    return true;
  }
  public Object getProp(String Group,String Name)
  {
	  if(Name.equals(RM.gs("数据库")))
		  return this.dataSourceName;
	  else if(Name.equals(RM.gs("时间字段名")))
		  return this.timeField;
	  else if(Name.equals(RM.gs("数据字段名")))
		  return this.dataField;
	  else if(Name.equals(RM.gs("数据表名")))
		  return this.dataTableName;
	  else if(Name.equals(RM.gs("时间字段类型")))
		  return this.timeFieldType;
	  return null;
  }
  public boolean dispatchProps(String Group,String Name,Object Values)
  {
	  //设置属性
	  if(Name.equals(RM.gs("数据库")))
	  {
		    this.dataSourceName = Values.toString();
		    return true;
	  }
	  else if(Name.equals(RM.gs("时间字段名")))
	  {
		    this.timeField = Values.toString();
		    return true;
	  }
	  else if(Name.equals(RM.gs("数据字段名")))
	  {
		    this.dataField = Values.toString();
		    return true;
	  }
	  else if(Name.equals(RM.gs("数据表名")))
	  {
		    this.dataTableName = Values.toString();
		    return true;
	  }
	  else if(Name.equals(RM.gs("时间字段类型")))
	  {
		    this.timeFieldType = ((Integer)Values).intValue();
		    return true;
	  }		  	  
	  return false;	  	  
  }
  public Object getPropConstraintPara(String Name)
  {
	return null;  
  }

	
  /**
   * Field order must match Load exactly, including the int written between the data field and the
   * table name.
   */
  public void Save(XArchive rw) {

	try
	{	  
	  rw.writeString(dataSourceName);
	  rw.writeString(timeField);
	  rw.writeString(dataField);
	  rw.writeInt(timeFieldType);
	  rw.writeString(dataTableName);

	} catch(IOException e){}
	
  }
  public void Load(XArchive rw) {
	  
  try
  {
	  dataSourceName = rw.readString();
	  timeField = rw.readString();
	  dataField = rw.readString();
	  timeFieldType = rw.readInt();
	  dataTableName = rw.readString();
  }catch(IOException e){}		  
  }
  //快照模式：构造按日分表的查询语句
  private String buildSnapshotQuery(long t0, long t2, long k0) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(t0);
    String queryStr = dateFormat.format(c.getTime()) + " where ";
    queryStr = queryStr + "A_ID32="+this.snapshotId + " and ";
    // DT in snapshot tables counts seconds from the day's start: with k0 at midnight and t0 at
    // 08:00, the condition is DT >= 28800.
    queryStr = queryStr + "DT" + " >=" + (t0-k0)/1000L + " and ";
    queryStr = queryStr + "DT" + " <=" + (t2-k0)/1000L +" ORDER BY DT ASC";
    queryStr = baseQuery + queryStr;
    return queryStr; 
  }

  private void fillCurveList(ConnectedDB db, String query, long k0,
                             ArrayList arrlist) {   				  
    try {
      db.prepareStatement(query);
      ResultSet rst = db.executeQuery();
      if (rst!=null) {
        while(rst.next())
        {
        // Turns seconds of the day back into epoch milliseconds; 86399 seconds times 1000 still
        // fits in an int.
        int curTime = rst.getInt(1);
        arrlist.add(new CurveData(k0+curTime*1000,rst.getFloat(2)));
        }
        rst.close(); 
      } 
    } catch (SQLException e) {

    }
  }
}
