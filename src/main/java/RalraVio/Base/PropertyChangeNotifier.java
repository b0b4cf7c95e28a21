/*
 * Callback contract for reporting property changes through three overloads of differing detail
 * plus a separate direct variant.
 */
package RalraVio.Base;

public interface PropertyChangeNotifier {
	public abstract void onPropChangedNotify(Object obj, String s, Object obj1, Object obj2);

	public abstract void onPropChangedNotify(Object obj);

	public abstract void onPropChangedNotify(Object obj, Object obj1);

	public abstract void onPropChangedNotifyDirect(Object obj);
}
