/*
 * Declares one callback that assigns an object to a target named by a path string.
 */
package RalraVio.Base;

public interface ValueSetter{
    
  public abstract void setValue(String valuePath, Object value);
  
}
