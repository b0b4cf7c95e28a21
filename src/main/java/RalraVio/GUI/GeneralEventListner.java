/*
 * Callback that receives each GeneralEvent delivered to a registered listener.
 */
package RalraVio.GUI;

public interface GeneralEventListner {
	void onRecievedMessage(GeneralEvent ge);
}
