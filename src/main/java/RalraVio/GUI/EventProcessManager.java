/*
 * Declares a registry of GSEventProcess handlers keyed by int event id, with add, lookup, removal
 * and listing.
 */
package RalraVio.GUI;

public interface EventProcessManager {
    public int[] getEventList();

    public GSEventProcess getEventProcess(int eventId);

    public GSEventProcess addEventProcess(int eventId, int slot);

    public void removeEventProcess(int eventId);

    public Integer[] getAllEventProc();

    public int getEventNum();
}
