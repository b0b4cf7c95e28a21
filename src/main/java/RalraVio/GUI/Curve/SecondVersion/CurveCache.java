/*
 * Keeps per-name curve state in a map: registering a name creates a CurveSeries or bumps its
 * reference count, and unregistering drops the series once that count reaches zero. Each series
 * holds two stores: a float ring buffer read by counting back from the newest value, and a
 * timestamped sample list, capped at its window size, that serves time lookups and clips. The read
 * methods look the series up by name and return NaN, 0 or null when it is absent. Only
 * unregister_i takes the Gate; registration and the read methods do not.
 */
package RalraVio.GUI.Curve.SecondVersion;

import RalraVio.Utility.Gate;

import com.zalnovia.univers.interfaces.CurveData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按曲线名缓存曲线数据
 */
public abstract class CurveCache implements ICacheDataService{
	/**
	 * Passed as the capacity of every new series, so its ring buffer and its sample list each hold
	 * up to 60000 entries.
	 */
	protected static final int DEFAULT_WINDOW_MS = 60000;
	/**
	 * Raw map from curve name to CurveSeries, cast back on every lookup.
	 */
	protected HashMap seriesMap = new HashMap();
	protected Gate lock = new Gate();
	
	@Override
	public void i_registerCurve(String curname, float w_span, int curType) {
		// Registering a name that already exists reuses its series and only raises the count, so
		// w_span from later registrations is ignored.
		CurveSeries cs = (CurveSeries)seriesMap.get(curname);
		if(cs == null){
			cs = new CurveSeries(curname,w_span,DEFAULT_WINDOW_MS,null);
			seriesMap.put(curname, cs);
		}
		cs.retain();
	}

	
	
	@Override
	public void unregister_i(String curname) {
		lock.acquire();
		// Each registration needs one matching unregister before the series is cleared and
		// removed; the early return for an unknown name must release the gate first, or it stays
		// held.
		CurveSeries cs = (CurveSeries)seriesMap.get(curname);
		if(cs == null){
			lock.release();
			return;
		}
		cs.release();
		
		if(cs.isUnused()){
			cs.clearSamples();
			seriesMap.remove(curname);
		}
		
		lock.release();
		
	}

	/**
	 * 获取配置信息 暂时采用采样率
	 * @param varname 曲线名
	 * @return 曲线的配置值，未注册时为0
	 */
	public float getCurrentValue(String varname) {
		// Returns the w_span stored in the series at its first registration.
		CurveSeries tmp = (CurveSeries)seriesMap.get(varname);
		if(tmp != null){
			return tmp.value;
		}
		return 0;
	}

	/**
	 * 从i到环形缓冲区读取点
	 * @param kov 曲线名
	 * @param i 回溯的点数
	 * @return 读取的值，无数据时为NaN
	 */
	public float getValueBack(String kov, int i) {
		CurveSeries cs = (CurveSeries)seriesMap.get(kov);
		if(cs != null){
			return cs.getValueBack(i);
		}
		return Float.NaN;
	}
	
	/**
	 * 获取指定时间所在区间的值
	 * @param kov 曲线名
	 * @param time 系统时间
	 * @return 读取的值，无数据时为NaN
	 */
	public float nearValue(String kov,long time) {
		CurveSeries cs = (CurveSeries)seriesMap.get(kov);
		if(cs != null){
			return cs.getValueAt(time);
		}
		return Float.NaN;
	}

	/**
	 * 获取普通变量最新值
	 * @param varname 曲线名
	 * @return 最新值，无数据时为NaN
	 */
	public float getlatestVar(String varname) {
		CurveSeries cs = (CurveSeries)seriesMap.get(varname);
		if(cs != null){
			return cs.getLatestValue();
		}
		return Float.NaN;
	}

	/**
	 * 获取缓冲区数据
	 */
	public IDataClip getCacheData(String varname,long curSystime){
		 // curSystime is used as a span back from the current time, not as an absolute time. The
		 // returned clip is the one instance held by the series, so each call moves the window
		 // seen by earlier callers.
		 CurveSeries cs = (CurveSeries)seriesMap.get(varname);
		 if(cs != null)
			return cs.getClipSince(curSystime);
		 return null;
	}

	// Per-curve state container holding ring buffer, samples, and bookkeeping
	protected static class CurveSeries  {
		public String name = "";
		public float value ;  
		
		public  FloatRingBuffer ring ;
		public int windowSize;
		public ArrayList samples;
		/**
		 * Number of outstanding registrations; zero marks the series as unused.
		 */
		public int refCount = 0;
		private int elapsed = 0;
		private DataClip clip;
		public int anchor = -1;
		public int offset;
			
		public CurveSeries(String curname, float w_span, int capacity, ArrayList values) {
			name = curname;
			value = w_span;
			windowSize = capacity;
			ring = new FloatRingBuffer(capacity);
			elapsed = 0;
			samples  = new ArrayList();
			// The clip wraps this same samples list, so it sees every later addSample without
			// being rebuilt.
			clip  = new DataClip(samples,0);
			if(values != null){
				samples.addAll(values);
			}
		}
		
		public void clearSamples() {
			samples.clear();
		}
		
		public void retain() { 
			refCount++; 
			}
		public  boolean isUnused() { 
			return refCount == 0;
		}
		public void release() { 
			refCount--;
			}
		
		/**
		 * 静态采样率累加
		 * @return 累加达到value时返回true并清零
		 */
		public boolean advanceTimer(){
			// Each call that does not fire adds 1000. With value 3000, calls return false, false,
			// false, then true, as elapsed goes 0, 1000, 2000, 3000 and is reset. With value 0,
			// every call returns true.
			if(elapsed >= value){
				elapsed = 0;
				return true;				
			}else{
				elapsed += 1000;
				return false;	
			}
		}
		
		/**
		 * 获取最新数据
		 * @return
		 */
		public float getLatestValue(){
			int len = samples.size();
			if(len == 0){
				return Float.NaN;
			}
			return (float)((CurveData)samples.get(len-1)).getValue();
		}
			
		public void addValue(float vv){
			ring.add(vv);
		}
	
		public void addValues(float[] floatArray, int valids){
			ring.addAll(floatArray,valids);
		}
		
		public void addSample(float val,long stamp){
			// Keeps a sliding window: once the list holds windowSize samples, the oldest is
			// dropped before the new one is appended.
			if(samples.size() == windowSize){
				samples.remove(0);
			}
			CurveData sample = new CurveData( stamp,val);
			samples.add(sample);
		}

		public DataClip getClipSince(long i) {
			// Finds the first sample newer than now minus i and steps back one, so the sample
			// straddling the limit is kept; then one more is added unless that would reach the
			// whole list. Example with size 10, first newer sample at k=4: index 3, count 7, then
			// 8. If no sample is newer, or the first one already is, the clip spans the whole
			// list; an empty list gives 0.
			long limitTime = System.currentTimeMillis() - i;
			int indexForward = 0;
			int size = samples.size();
			for( int k = 0 ; k < size; k ++){
				long time = ((CurveData)samples.get(k)).getTime();
				if(time <= limitTime){
				 continue;
				}else{
					indexForward = k;
					if(indexForward > 0) indexForward--;
					break;
				}
			}
			int offindex = size - indexForward;
			if(offindex < size - 1 ) offindex ++;
			clip.setOffset(offindex);
			return clip;
		}
		
	
		
		public float getValueBack(int i) {
			// i=0 maps to the newest logical index size()-1; any i at or beyond the stored count
			// gives NaN.
			int before = ring.size() - i - 1; //回溯时要往前退一个
			if(before < 0){
				return Float.NaN;
			}
			return ring.get(before);
		}

		//获取时间所在区间起点的值
		public float getValueAt(long systime){
			// Scans adjacent pairs and returns the earlier sample of the first pair whose times
			// enclose systime. With times 100, 200, 300, a systime of 250 gives the value at 200.
			// When no pair matches, including a systime before the first sample, the scan reaches
			// the last sample and returns it. An empty list returns NaN.
			int sz = samples.size();
			long tm1 = 0;
			long tm2 = 0;
			for(int k = 0; k<sz;k ++){
				if(k == sz-1){
					tm1 = ((CurveData)samples.get(k)).getTime();
					if(systime==tm1){
						return (float)((CurveData)samples.get(k)).getValue();
				    }else{
					    //结尾了
					     return (float)((CurveData)samples.get(k)).getValue();
				    }
				}
				tm1 = ((CurveData)samples.get(k)).getTime();
				tm2 = ((CurveData)samples.get(k+1)).getTime();
				if((systime >= tm1) && systime <= tm2){
					return (float) ((CurveData)samples.get(k)).getValue();
				}
			}
			return Float.NaN;
		}
		
	}

}
