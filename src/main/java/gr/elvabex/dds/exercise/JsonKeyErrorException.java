package gr.elvabex.dds.exercise;

/**
 * A key missing from a session digest: a title and the parser's message.
 */
public class JsonKeyErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String title;

	public JsonKeyErrorException(String title, String message) {
		super(message);
		this.title = title;
	}

	public String getFullMessage() {
		return title + ": " + getMessage();
	}
}
