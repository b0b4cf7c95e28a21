/*
 * A keyed curve cache: register a curve with a step and capacity, fetch clips from a time, and
 * read the nearest or latest values.
 */
package RalraVio.GUI.Curve.SecondVersion;

public interface ICacheDataService {

	public IDataClip getCacheData(String key, long time);// 取得从某个时间开始的数据

	public void i_registerCurve(String key, float step, int capacity);// 注册曲线

	public void unregister_i(String key);// 注销曲线

	public float nearValue(String key, long t);// 某个key 某个时间

	public float getlatestVar(String key);// 取得最新的数据

}
