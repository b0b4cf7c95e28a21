package RalraVio.Base;

/**
 * Validator Interface, used to determine if a value is valid
 */
public interface Validator {
	/**
	 * The value is checked only in its text form.
	 */
	public boolean validate( String value); 
}
