/*
 * An interface with an enabled check and a three-argument tryTuner call that returns a boolean.
 */
package RalraVio.Base;

public interface DataTuner
{
	public boolean isTunerEnable();
	
	public boolean tryTuner(Object data, Object type, Object objForQ);
}
