/*
 * Carries an int message type and an arbitrary payload, set at construction, to
 * GeneralEventListner callbacks.
 */
package RalraVio.GUI;

public final class GeneralEvent {
	int msgType;
	Object para;
	public GeneralEvent(int msgType,Object para)
	{
		this.msgType =msgType;
		this.para = para;
	}
	public int getMsgType() {
		return msgType;
	}
	public Object getPara() {
		return para;
	}
	
}
