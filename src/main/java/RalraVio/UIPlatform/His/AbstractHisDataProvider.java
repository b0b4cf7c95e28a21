/*
 * Gives history data providers default behaviour: only the plain data-collection mode is
 * supported, every query returns null and tuning is off, so subclasses override just what they
 * serve. Subclasses walk the listener list when they announce changes.
 */
package RalraVio.UIPlatform.His;

import java.util.ArrayList;

//历史数据源实现的抽象模板类
public abstract class AbstractHisDataProvider implements XHisDataProvider
{
  protected int activeMode = MODE_DATACOLLECTION;
  /**
   * Holds HisDataListener objects; subclasses cast each element to that type when notifying, so
   * only listeners belong here.
   */
  protected ArrayList listeners = new ArrayList(); 
  
  public void addListener(HisDataListener hdl)
  {
	  listeners.add(hdl);
  }
  
  public void removeListener(HisDataListener hdl)
  {
	  listeners.remove(hdl);
  }

  
  //数据是否可调校
  public boolean isTunerEnable()
  {
	  return false;
  }
  
  //尝试调校
  public boolean tryTuner(Object srclistener, Object param1, Object param2)
  {
	  return false;
  }

  
  public boolean isModeSupport(int id)
  {
	  return id==MODE_DATACOLLECTION?true:false;
  }

	public void setActiveMode(int id) 
	{
	 this.activeMode = id;
	}

	public int getActiveMode() 
	{
	 return this.activeMode;
	}

	public ArrayList queryData(String dataName, long CurveCount) 
	{
	 return null;
	}

	public ArrayList queryData(String dataName) 
	{
	 return null;
	}

	public ArrayList queryData(long startTime, long endTime, String dataName, int mode) 
	{
	 return null;
	}
}
