/*
 * Callbacks for an integer value reported under an id and for that id's removal.
 */
package RalraVio.Base;

public interface ValueListener {
    void onValue(String eid, int value);
    void onRemoved(String eid);
}
