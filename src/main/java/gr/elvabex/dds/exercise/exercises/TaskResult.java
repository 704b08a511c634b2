package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.QualitySummary;

/**
 * Plain holder for the outcome of one task.
 */
public final class TaskResult {

	public boolean check;
	public double grade;
	public QualitySummary qualitySummary;

	public TaskResult(boolean check, double grade, QualitySummary qualitySummary) {
		this.check = check;
		this.grade = grade;
		this.qualitySummary = qualitySummary;
	}
}
