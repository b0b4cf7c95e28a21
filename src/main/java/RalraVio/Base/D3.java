/*
 * Declares three native methods that take drawing bounds, point names, a schema string with source
 * lines, and mouse event data.
 */
package RalraVio.Base;

public class D3 {
	public native void intContext();
	public native void render(int x , int y, int w ,int h , 
			String startPointName , String endPointName, 
			String strSchema,String[] source);
	public native void onMouseEvent(int message, int x ,int y ,int buttons);
}
