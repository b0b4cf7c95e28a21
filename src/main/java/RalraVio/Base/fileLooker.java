/*
 * Declares a callback that is given a path and a flag and returns a boolean to its caller.
 */
package RalraVio.Base;

public interface fileLooker{
	public boolean onLook(String path,boolean isOnlyGetName);
}
