/*
 * Checked exception that only passes its message string to Exception.
 */
package RalraVio.Base;

public final  class ConfigException extends java.lang.Exception{

	

	public ConfigException(String message) {
		super(message);
	}

}
