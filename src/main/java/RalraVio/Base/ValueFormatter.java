/*
 * Declares formatting of one value, or of a Vector of values, into strings; both methods take the
 * same intDigits and format arguments.
 */
package RalraVio.Base;

import java.util.Vector;

public interface ValueFormatter{
	
  public abstract String formatValue(Object val,
                                     int intDigits,
                                     String format);

  public abstract Vector formatValues(Vector vals,
                                      int intDigits,
                                      String format);
  
}
