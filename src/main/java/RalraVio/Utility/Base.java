/*
 * Base type with a shared static counter and empty hook methods.
 */
package RalraVio.Utility;

public class Base{
	public static int counter=0;
	public Base() { }
	public void handle(String string){ }
	public void reset(){ }
	public void describe(String string){ }
}
