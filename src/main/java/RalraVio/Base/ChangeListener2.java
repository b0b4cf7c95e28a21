/*
 * Declares a callback that receives the object whose change is being reported.
 */
package RalraVio.Base;

public interface ChangeListener2 {
    void onChange(Object source);
}
