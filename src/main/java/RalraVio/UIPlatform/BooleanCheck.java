/*
 * Base for on/off conditions: subclasses must supply isActive, and isEnabled returns true unless a
 * subclass overrides it.
 */
package RalraVio.UIPlatform;

public abstract class BooleanCheck {

    public boolean isEnabled( ) {  return true; }

    public abstract boolean isActive( );
    public BooleanCheck() {
    }
}
