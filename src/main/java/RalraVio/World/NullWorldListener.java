/*
 * WorldListener2 whose onChange ignores every object it receives.
 */
package RalraVio.World;

public class NullWorldListener implements WorldListener2 {
    @Override
    public void onChange(JWorldObj obj) {
    }

}
