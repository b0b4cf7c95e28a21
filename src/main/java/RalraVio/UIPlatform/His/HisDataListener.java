package RalraVio.UIPlatform.His;

/**
 * 历史数据提供者的数据改变监听者
 */
public interface HisDataListener
{
	/**
	 * Called after the provider's data has changed.
	 */
	public void onHisDataChanged();
}
