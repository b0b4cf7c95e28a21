/*
 * Builds curve points from the objects of a data set, reading one property of each object as time
 * or x and another as the value. setDataSet must attach a data set and also subscribes this
 * provider to its change events. Until then, and on any clone, queries return null. The time-range
 * query fills a reused CurveData buffer, while the other two queries build fresh lists. tryTuner
 * writes a new value into one object, then notifies listeners and the data set.
 */
package RalraVio.UIPlatform.His;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.Curve.SecondVersion.CurveChart;
import RalraVio.GUI.Curve.XyCurve;
import RalraVio.UIPlatform.DataSet.CustomObjDataSet;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectDataSet;
import RalraVio.World.JWorldObj;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public final class ObjectDataSetHisDataProvider extends AbstractHisDataProvider
  implements IXClone,XProperty,IXStorage,DataChangeListener
{
 public String sourceName =  ""; 
 /**
  * When true, the time-range query sorts its buffer with Collections.sort, which relies on
  * CurveData's natural order.
  */
 public boolean sorted = false;
 private DataSetBase dataSet;
 private String timeField = "DT";
 private String dataField = "A_RVAL";
 public static long ONE_DAY_MILLIS = 86400000L; //24 hour
 /**
  * Reused by the time-range query: it is cleared at the start of each call, so a list returned
  * earlier changes on the next call.
  */
 private ArrayList dataList = new ArrayList();
 Calendar calendar = null;
 /**
  * Copy of the data set's objects taken by refreshObjects for the two untimed queries.
  */
 Vector objects = new Vector();
 
  public void setDataSet(DataSetBase dsb){
	  this.dataSet = dsb;
	  //注册改变事件
	  dsb.addDataSetChanged(this);
  }
 
  /**
   * Prints a date reformatted from dd/MM/yy to dd:MM:yy, so the parsed sample comes out as
   * 10:10:99; a ParseException is printed instead.
   */
  public static void printSampleDate(String args[]){
	  
	  SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
	   
	  try{
	  Date date = format.parse("10/10/1999");
	   
	  SimpleDateFormat df = new SimpleDateFormat("dd:MM:yy");
	  String dateStr =  df.format(date);
	  System.out.println(dateStr );
	  }
	  catch(ParseException ex){
	  System.out.println(ex);
	  }
	  }
  private void refreshObjects() {
	    if ((this.dataSet==null)||(this.timeField.length()==0)||(dataField.length()==0)) return;
	    else if (this.dataSet instanceof ObjectDataSet) {
	      // A cloned list lets the queries iterate while the data set's own list changes.
	      objects = (Vector)((ObjectDataSet)dataSet).getObjList().clone();
	    } else if (this.dataSet instanceof CustomObjDataSet) {
	      // Uses the data set's own copy when it has one, otherwise clones its list as above.
	      objects =((CustomObjDataSet)dataSet).objsCopy;
	      if(objects == null)
	    	  objects = (Vector)((CustomObjDataSet)dataSet).getObjList().clone();     
	    }
  }
  /**
   * Builds x-y points with both properties converted to double. Objects missing either property,
   * or whose values fail to convert, are skipped. An element that is not a JWorldObj makes the
   * whole query return null.
   */
  public ArrayList queryData(String columnNames) {
	  if ((this.dataSet==null)||(this.timeField.length()==0)||(dataField.length()==0)) return null;
	    else
	    refreshObjects(); 
	  if(objects==null) return null;
	  JWorldObj obj;  
	  int len = objects.size();  
	  ArrayList arrlist = new ArrayList();
	  for (int i=0;i<len;i++) {
		    try {
		      obj = (JWorldObj)objects.get(i);  
		    } catch (Exception e) {
		      return null;
		    }
		    Object dtO = obj.getProperty(this.timeField);
		    Object dtV = obj.getProperty(dataField);
		    if ((dtO!=null)&&(dtV!=null)) {
		    	try{
		    		double key = PropertyValue.toDouble(dtO);
		    		double value = PropertyValue.toDouble(dtV); 
		    		arrlist.add(new XyCurve.BufferedDataModel.DataPoint(key,value));
		    	}
		    	catch(Exception ex){
		    		// 潜在的异常
		    	}  
		    }
	  }
	  return arrlist;
  }

  /**
   * Same walk as queryData(String), but keeps the raw property objects in each CurvePoint2 without
   * converting them.
   */
  public ArrayList queryCurveObjects() {
	    
	    if ((this.dataSet==null)||(this.timeField.length()==0)||(dataField.length()==0)) return null;
	    else
	    refreshObjects(); 
	  if(objects==null) return null;
	  JWorldObj obj;  
	  int len = objects.size();  
	  ArrayList arrlist = new ArrayList();		  	 
	  for (int i=0;i<len;i++) {
		    try {
		      obj = (JWorldObj)objects.get(i);  
		    } catch (Exception e) {
		      return null;
		    }
		    Object dtO = obj.getProperty(this.timeField);
		    Object dtV = obj.getProperty(dataField);
		    if ((dtO!=null)&&(dtV!=null)) {
		    	try{
		    		arrlist.add(new CurveChart.CurvePoint2(dtO,dtV));
		    	}
		    	catch(Exception ex){
		    		// 潜在的异常
		    	}  
		    }
	  }
	  return arrlist;
  }

	public ArrayList queryData(long startTime, long endTime, String dataName, int timeFieldType) 
	{
	 if ((this.dataSet==null)||(this.timeField.length()==0)||(dataField.length()==0)) return null;
	 // Unlike the untimed queries, this one reads the data set's live list rather than a copy.
	 Vector objects = null;
	 if (this.dataSet instanceof ObjectDataSet) {
       objects = ((ObjectDataSet)dataSet).getObjList();
	 } else if (this.dataSet instanceof CustomObjDataSet) {
	   objects =((CustomObjDataSet)dataSet).getObjList();
	 }
	 if(objects==null) return null; 
	 int len = objects.size();
	 JWorldObj obj; 
	 dataList.clear();
	  
	  for (int i=0;i<len;i++) {
		    obj = (JWorldObj)objects.get(i);
		    Object dtO = obj.getProperty(this.timeField);
		    Object dtV = obj.getProperty(this.dataField);
		    if ((dtO!=null)&&(dtV!=null)) {
		      long key = 0l;
		      // A Date gives epoch milliseconds directly; anything else goes through
		      // PropertyValue.toLong, and an object whose time or value cannot be converted is
		      // skipped.
		      if(dtO instanceof Date) {
		    	  key = ((Date)dtO).getTime();  
		      } else {
		        try{
		          key = PropertyValue.toLong(dtO);
		        }
		        catch(Exception ex){
		          // 潜在的异常
		          continue;   
		        }		 
		      }
		      // Both bounds are inclusive: with range 100..200, keys 100 and 200 are kept while 99
		      // and 201 are dropped.
		      if (key>endTime) continue;
		      if (key<startTime) continue;
	    	  try{
	    		double value = PropertyValue.toDouble(dtV); 
	    		CurveData data = new CurveData(key,value);
	    		this.dataList.add(data); 
	    	  }
	    	  catch(Exception ex){
		          // 潜在的异常
		    	  continue;      
		      }	    	  
	    }
	  }
	  if (this.sorted) Collections.sort(this.dataList);
	  return this.dataList;
	}
	
	public boolean isSingleton() {
	 return false;
	}

	/**
	 * The attached data set is not copied, so a clone needs its own setDataSet before it returns
	 * data.
	 */
	public boolean Copy(Object o, boolean wholeContent) {
	 	 
	 ObjectDataSetHisDataProvider src = (ObjectDataSetHisDataProvider)o;
	 this.sourceName = src.sourceName;	 
	 this.timeField = src.timeField;
	 this.dataField = src.dataField;
	 this.sorted = src.sorted;
	 return true;
	}

	public Object Clone(boolean wholeContent) {
	 ObjectDataSetHisDataProvider  cloneObj = new ObjectDataSetHisDataProvider();
	 cloneObj.Copy(this, true);
	 return cloneObj;
	}
	
  public boolean getPropTbl(PropertiesTblObj o_Pro)
  {
    o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("数据源元件名"), "String");
    o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("时间字段名"), "String");
    o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("数据字段名"), "String"); 
    o_Pro.addProp(RM.gs("历史数据源配置"), RM.gs("数据重排序"), "Boolean");
    return true;
  }
  public Object getProp(String Group,String Name)
  {
	  if(Name.equals(RM.gs("数据源元件名")))
		  return this.sourceName;
	  else if(Name.equals(RM.gs("时间字段名")))
		  return this.timeField;
	  else if(Name.equals(RM.gs("数据字段名")))
		  return this.dataField;
	  else if(Name.equals(RM.gs("数据重排序")))
		  return this.sorted;	  
	  return null;
  }
  public boolean dispatchProps(String Group,String Name,Object Values)
  {
	  //设置属性
	  if(Name.equals(RM.gs("数据源元件名")))
	  {
		this.sourceName = Values.toString();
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
	  else if(Name.equals(RM.gs("数据重排序")))
	  {
		    this.sorted = ((Boolean)Values).booleanValue();
		    return true;
	  }
	  return false;	  	  
  }
  public Object getPropConstraintPara(String Name)
  {
	return null;  
  }

	
  /**
   * Write order must stay in step with Load: three strings, then the boolean.
   */
  public void Save(XArchive rw) {

	try
	{
	  rw.writeString(this.sourceName);
	  rw.writeString(this.timeField);
	  rw.writeString(this.dataField);
	  rw.writeBoolean(this.sorted);
	} catch(IOException e){}
	
  }
  public void Load(XArchive rw) {
	  
  try
  {
	this.sourceName = rw.readString(); 
	this.timeField = rw.readString();
	this.dataField = rw.readString();
	this.sorted = rw.readBoolean(); 
  }catch(IOException e){}		  
  }
  
  public boolean isTunerEnable()
  {
	  return true;
  }
  
  /**
   * param1 must be an Integer index into the data set's object list and param2 the new value for
   * the data field. The method returns false when the list is empty or the object rejects the
   * value.
   */
  public boolean tryTuner(Object srclistener, Object param1, Object param2)
  {
	  Vector objects = null;
	 if (this.dataSet instanceof ObjectDataSet) {
       objects = ((ObjectDataSet)dataSet).getObjList();
	 } else if (this.dataSet instanceof CustomObjDataSet) {
	   objects =((CustomObjDataSet)dataSet).getObjList();
	 }
	 if(objects==null||objects.size()==0) return false; 
	 
	 //param1是元素索引
	 int idx = ((Integer)param1).intValue();
	 JWorldObj obj = (JWorldObj)objects.get(idx);
	 //下面是尝试将param2的值写入到该数据点里面
	 if(!obj.setProperty(this.dataField, param2)) return false;
	 
	//通知所有监听者
	ArrayList al = this.listeners;
	int lis_size = al.size();
	for(int i=0; i<lis_size; i++)
	{
		HisDataListener hdl = (HisDataListener)al.get(i);
		// The caller passed as srclistener is not notified; every other listener is.
		if(hdl.equals(srclistener)) continue;
		hdl.onHisDataChanged();
	}
	
	//通知数据源自己
	this.dataSet.notifyObjchanged(this, idx);
	
	return true;
  }
  
	/**
	 * Called by the data set subscribed to in setDataSet; unlike tryTuner, it notifies every
	 * listener.
	 */
	public void onDataChanged(DataSetBase src) 
	{
		//简单通知所有监听者
		ArrayList al = this.listeners;
		int lis_size = al.size();
		for(int i=0; i<lis_size; i++)
		{
			HisDataListener hdl = (HisDataListener)al.get(i);
			hdl.onHisDataChanged();
		}
	}
  
}
