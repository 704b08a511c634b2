package gr.elvabex.dds.exercise;

/**
 * An error that stops the current action; the message is already translated.
 */
public class ErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ErrorException(String message) {
		super(message);
	}

	public ErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
