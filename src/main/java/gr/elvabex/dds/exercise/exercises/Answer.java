/*
 * Holds one choice of a question: its id, its shown text and whether it is correct, all fixed when
 * it is built.
 */
package gr.elvabex.dds.exercise.exercises;

/**
 * One choice of a question.
 */
public class Answer {

	private final String id;
	private final String description;
	private final boolean correct;

	public Answer(String id, String description, boolean correct) {
		this.id = id;
		this.description = description;
		this.correct = correct;
	}

	public String getDescription() {
		return description;
	}

	public boolean isCorrect() {
		return correct;
	}
}
