/*
 * Exception whose message is looked up and formatted through Messages from a resource key and
 * arguments.
 */
package gr.elvabex.dds.exercise;

/**
 * Exception for translated messages
 */
public class MessageException extends Exception {

	private static final long serialVersionUID = 544656323449537797L;

	public MessageException(String baseMessage, Object... args) {
		super(Messages.getMessage(baseMessage, args));
	}

}
