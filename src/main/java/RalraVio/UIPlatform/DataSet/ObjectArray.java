/*
 * Wraps an Object array by reference and exposes its length and indexed elements.
 */
package RalraVio.UIPlatform.DataSet;

//对象数组

public class ObjectArray
{
	private Object[] items = null;
	
	public ObjectArray(Object[] array) {
		items = array;
	}

	public int size()
	{
		return items.length;
	}

	public Object get(int index)
	{
		return items[index];
	}
}
