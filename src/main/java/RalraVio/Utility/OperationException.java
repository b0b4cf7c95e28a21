/*
 * Checked exception whose message PropertyDialog shows when its filter rejects an object.
 */
package RalraVio.Utility;

public final class OperationException extends Exception {
	public OperationException(String string){
		super(string);}  }
