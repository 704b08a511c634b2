package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.Messages;

/**
 * The student's answer is wrong; the message, already translated, says why.
 */
public class WrongAnswerException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The plain "wrong answer" message. */
	public WrongAnswerException() {
		this(Messages.getMessage("wrongAnswer"));
	}

	public WrongAnswerException(String message) {
		super(message);
	}

	/** Only the message, since it is shown to the student as it is. */
	@Override
	public String toString() {
		return getMessage();
	}
}
