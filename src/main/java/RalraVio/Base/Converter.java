package RalraVio.Base;

/**
 * Interface Converter - provides a way to display a special value for an object
 * instead of the object's own value
 */
public interface Converter {
	/**
	 * IntStringConverter returns null for an id it does not hold.
	 */
	public Object convert( Object obj);
}
