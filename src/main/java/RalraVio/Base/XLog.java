package RalraVio.Base;

/**
 *  日志信息增加
 *
 */

public interface XLog
{
	/**
	 *  增加日志记录
	 * @param info 要记录的日志信息
	 * @param showlog 是否通过图形用户界面方式显示
	 */
	public void writelog(String info,boolean showlog);
}
