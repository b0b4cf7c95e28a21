/*
 * Declares read access to two boolean states of an item, checked and enabled.
 */
package RalraVio.Base;

public interface Toggleable{
    
  abstract boolean isChecked();

  abstract boolean isEnabled();

}
