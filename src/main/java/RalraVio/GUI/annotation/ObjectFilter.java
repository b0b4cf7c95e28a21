/*
 * Declares a filter type that holds no state and has no methods of its own.
 */
package RalraVio.GUI.annotation;

public class ObjectFilter {

	public ObjectFilter() {
		super();
	}

}
