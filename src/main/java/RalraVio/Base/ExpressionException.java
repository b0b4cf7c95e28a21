/*
 * An Exception whose message is also kept in a field that getDetail returns.
 */
package RalraVio.Base;

public final class ExpressionException extends Exception {
	String message;
  public ExpressionException(String aMessage) {
	super(aMessage);
    message = aMessage;
  }
  
  public String getDetail() {
	return message;  
  }
}
