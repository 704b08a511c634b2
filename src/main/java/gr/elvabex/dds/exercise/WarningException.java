package gr.elvabex.dds.exercise;

/**
 * A condition the user is warned about; the action goes on.
 */
public class WarningException extends Exception {

	private static final long serialVersionUID = 1L;

	public WarningException(String message) {
		super(message);
	}
}
