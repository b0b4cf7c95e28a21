package RalraVio.Base;

/**
 * Limits for accepted double values.
*/
public final class Limits{
	public static double minValue = -999999999;
	public static double maxValue = 999999999;
  
	public static int precision = 20;
  
	/**
	 * Whether input double value is within [minValue, maxValue]
	 */
	public static boolean isInRange(double input){
		// NaN fails both comparisons, so it is reported as out of range.
		if(input >= minValue && input <= maxValue) return true;
		else	return false;
	}
  
}
