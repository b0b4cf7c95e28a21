/*
 * Callback taking a world object on change; NullWorldListener ignores it.
 */
package RalraVio.World;

public interface WorldListener2 {
    public void onChange(JWorldObj obj);
}
