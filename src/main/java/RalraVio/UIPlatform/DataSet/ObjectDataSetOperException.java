/*
 * Checked exception ObjectDataSet throws, often carrying a WorldException's text.
 */
package RalraVio.UIPlatform.DataSet;

public final class ObjectDataSetOperException extends Exception
{
	public ObjectDataSetOperException(String error)
	{
		super(error);
	}
	
}
