/*
 * Callback interface told about the data set each time the objects in it change.
 */
package RalraVio.UIPlatform.DataSet;

public interface DataChangeListener {
	//当数据集中的对象发生任何的改变时，调用这个函数
	public void onDataChanged(DataSetBase newSet);
}
