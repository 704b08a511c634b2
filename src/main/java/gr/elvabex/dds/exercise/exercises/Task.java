package gr.elvabex.dds.exercise.exercises;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One task of an exercise: its text, its grade and the classes the student writes for it.
 */
public abstract class Task {

	private final String id;
	private final String description;
	private final float grade;
	private final float wrongGrade;
	private final List<String> answerClasses;
	/** Classes the exercise hands to the student; prepare() may add to them. */
	private final List<String> givenClasses = new ArrayList<String>();

	public Task(String id, String description, float grade, float wrongGrade, String... answerClasses) {
		this.id = id;
		this.description = description;
		this.grade = grade;
		this.wrongGrade = wrongGrade;
		this.answerClasses = new ArrayList<String>(Arrays.asList(answerClasses));
	}

	/**
	 * Checks the student's answer, reporting each fault through the logger.
	 */
	public abstract boolean check();

	/**
	 * Writes the files the task gives to the student; false when that fails.
	 */
	public boolean prepare() {
		return true;
	}

	public String getDescription() {
		return description;
	}

	public List<String> getAnswerClasses() {
		return answerClasses;
	}

	public List<String> getGivenClasses() {
		return givenClasses;
	}

	public float getGrade(boolean correct) {
		return correct ? grade : wrongGrade;
	}
}
