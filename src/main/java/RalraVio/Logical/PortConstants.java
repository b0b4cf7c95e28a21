/*
 * Integer codes for port states and levels; the shown code uses STATE_0 for an unset direction,
 * STATE_1 for input and STATE_2 for output.
 */
package RalraVio.Logical;

public final class PortConstants {
	public final static int UNSET	= -1;
	public final static int STATE_0	= 0;
	public final static int STATE_1	= 1;
	public final static int STATE_2	= 2;
	public final static int STATE_3	= 3;

	public final static int LEVEL_0	= 0;
	public final static int LEVEL_1	= 1;
	public final static int LEVEL_2	= 2;
	public final static int LEVEL_3	= 3;
	public final static int LEVEL_4	= 4;
}
