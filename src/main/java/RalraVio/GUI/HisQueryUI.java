/*
 * Contract for views that query historical data for a start and end value and report the range
 * currently shown.
 */
package RalraVio.GUI;

public interface HisQueryUI
{
	//返回查询是否成功
	abstract boolean queryData(long start,long end);
	abstract long getNowStart();
	abstract long getNowEnd();
}
