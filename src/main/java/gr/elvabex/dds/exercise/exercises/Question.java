package gr.elvabex.dds.exercise.exercises;

import java.util.ArrayList;
import java.util.List;

/**
 * A multiple-choice question; a correct answer adds the correct weight to the grade, a wrong one
 * the wrong weight.
 */
public class Question {

	private final String id;
	private final String description;
	private final float correctWeight;
	private final float wrongWeight;
	private final List<Answer> answers = new ArrayList<Answer>();

	public Question(String id, String description, float correctWeight, float wrongWeight) {
		this.id = id;
		this.description = description;
		this.correctWeight = correctWeight;
		this.wrongWeight = wrongWeight;
	}

	public void addAnswer(Answer answer) {
		answers.add(answer);
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	public String getDescription() {
		return description;
	}

	public float getCorrectWeight() {
		return correctWeight;
	}

	public float getWrongWeight() {
		return wrongWeight;
	}
}
