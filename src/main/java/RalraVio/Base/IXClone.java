/*
 * An interface to copy state from another object or make a clone, either deep or shallow.
 */
package RalraVio.Base;

public interface IXClone 
{
	public boolean Copy(Object originObj,boolean isDepCopy);
	public Object Clone(boolean isDepCopy);
}
