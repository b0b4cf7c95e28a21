/*
 * Relays events and messages to one replaceable MessageLogger through a lazily created shared
 * instance. The static dispatch methods do nothing until getInstance has run once, and the relays
 * do nothing while no listener is set.
 */
package RalraVio.Base;

public class EventRouter implements MessageLogger 
{
	private MessageLogger listener;
	private static EventRouter instance;
	public void setListener(MessageLogger lnr){
		this.listener = lnr;
	}
	public static EventRouter getInstance(){
		if (instance == null)
			instance = new EventRouter();
		return instance;
	}
	public void onEvent(String Id, int msgType) {
		if (listener!=null)
			listener.onEvent(Id, msgType);
	}
	public static void dispatchEvent(String Id, int msgType) {
		
		if (instance!=null)
			instance.onEvent(Id,msgType);
	}
	public void onMessage(String msg) {
		if (listener!=null)
			listener.onMessage(msg);
	}
	public static void dispatchMessage(String msg) {
		if (instance!=null)
			instance.onMessage(msg);
	}

}
