/*
 * Declares what every history data provider offers: three data-collection modes, each served by
 * its own queryData overload, plus a singleton flag the factory checks to decide between sharing
 * and cloning.
 */
package RalraVio.UIPlatform.His;

import RalraVio.Base.DataTuner;

import java.util.ArrayList;

//历史数据提供者
public interface XHisDataProvider extends DataTuner
{
 public final static int MODE_DATACOLLECTION = 0;
 public final static int MODE_DATACOLLECTION_AUTOTIME_BYLENGTH = 1;
 public final static int MODE_DATACOLLECTION_AUTOALL = 2;
 
 public boolean isModeSupport(int id); //判断是否支持该模式
 public int getActiveMode();
 public void setActiveMode(int id);
 
 //@see MODE_DATACOLLECTION
 public ArrayList queryData(long startTime, long endTime, String dataName, int mode);
 //@see MODE_DATACOLLECTION_AUTOTIME_BYLENGTH
 public ArrayList queryData(String dataName, long CurveCount); 	
 //@see MODE_DATACOLLECTION_AUTOALL
 public ArrayList queryData(String dataName); 

 public boolean isSingleton();   //是否为单例模式，如果不是单例模式，每次都需要克隆
 
}
