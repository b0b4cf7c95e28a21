/*
 * Declares a dispatch call taking a key, a value and an extra object.
 */
package RalraVio.GUI;

public interface PropertyDispatcher {

    public void dispatch(String key, String value, Object reserve);

}
