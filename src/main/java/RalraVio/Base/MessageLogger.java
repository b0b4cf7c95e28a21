package RalraVio.Base;

/**
 * Receives events (an id and a message type) and text messages. By default events are dropped
 * and messages go to standard output.
 */
public interface MessageLogger {
	default void onEvent(String id, int msgType) {
	}

	default void onMessage(String msg) {
		System.out.println(msg);
	}

	/**
	 * Forwards to onMessage, so overriding onMessage also redirects log.
	 */
	default void log(String msg) {
		onMessage(msg);
	}
}
