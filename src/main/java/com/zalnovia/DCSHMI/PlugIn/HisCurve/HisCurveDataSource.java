/*
 * Singleton source of curve records: start3 creates the instance and loads the snapshot backend on
 * a background thread, and until that loader sets available both queries return null.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve;

import RalraVio.GUI.XUIConst;
import RalraVio.GUI.RecordQuery;

import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.univers.interfaces.CurveData;

import java.util.ArrayList;

/**
 * 历史曲线面板的数据提供器.
 * 
 * 查询原始数据和历史数据；数据库不可用时返回null。
 *
 */
public class HisCurveDataSource implements RecordQuery {
	private SnapshotData snapshotData=null;
	private HisCurveDataSource (){};
	private boolean available=false;
	
	private static HisCurveDataSource instance;
	
	private boolean simulated=false;

	/**
	 * Returns null until start3 has run.
	 */
	public static HisCurveDataSource getInstance()
	{
		return instance;
	}
	
	public ArrayList  queryOriginal(long start,long end,String variant )
	{
		if(!available)
			return null;
		return snapshotData.queryOriginalData(start,end,variant,XUIConst.HISCURVE_MAXPOINT);
	}

	public ArrayList queryRecords(long start, long end,String variant) {
		if(!available)
			return null;
		if(simulated)
		{
			// Simulated data gives one sample every 5 s. A 20000 ms span gives 20 points, so i =
			// 0, 5, 10, 15 yields samples at start+0, +5000, +10000 and +15000. AI$ variants get
			// random integers from 0 to 399, DI$ variants get 0 or 1, and any other prefix gets an
			// empty list.
			long points=(end-start)/1000 ;
			ArrayList data=new ArrayList();
			for(int i=0;i<points;i+=5)
			{
				if(variant.startsWith("AI$"))
				{
					double inc=((int)(Math.random()*400));
					data.add(new CurveData(start+i*1000,inc));
				}
				else if(variant.startsWith("DI$"))
				{
					double inc = (float)(Math.random() * 2) < 1 ? 0:1;
					data.add(new CurveData(start + i * 1000, inc));
				}
			}
				return data;
		}else
			return snapshotData.queryData(start,end,variant,XUIConst.HISCURVE_MAXPOINT);
	}

	public static void start3() {
		// Later calls return immediately, so only one loader thread is ever started.
		if (instance != null)
			return ;
		instance = new HisCurveDataSource ();
		new Thread(new DataSourceLoader(instance)).start();
	}
	
	private static class DataSourceLoader implements Runnable {
		HisCurveDataSource owner;

		public DataSourceLoader(HisCurveDataSource ds) {
			owner = ds;
		}

		public synchronized void run() {
			// If creating the backend or checking the database throws, the exception is caught and
			// available stays false, so queries keep returning null.
			try {
				if (owner != null){
					owner.snapshotData  = new SnapshotData ();
					owner.available=SnapshotData.isDBAvaliable();
				}
			} catch (Exception e) { 
			}
		}
	}




}
