/*
 * Receives events as an int type code (CS or CR) plus parameter.
 */
package RalraVio.GUI.link;

public interface EventSink {
	final static int CS = 0;
	final static int CR = 1;
	public void dispatch(int type,Object parameter);
}
