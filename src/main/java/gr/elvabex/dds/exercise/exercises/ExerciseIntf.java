package gr.elvabex.dds.exercise.exercises;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

/**
 * What the program asks of an exercise.
 */
public interface ExerciseIntf {

	int getNumber();

	String getDescription();

	String getRevision();

	String getDate();

	List<Task> getTasks();

	List<Question> getQuestions();

	void shuffleQuestions();

	/**
	 * True when the current session digest lists the exercise's files.
	 */
	boolean matchedDataFile();

	/**
	 * Adds up the statistics of the given data files; false when one of them is not readable.
	 */
	boolean summarizeData(JSONArray dataFiles);

	void resetStats();

	/**
	 * After summarizeData: whether the task (numbered from 1) looks written by hand.
	 */
	boolean isHandwritten(int task);

	boolean isHandwritten();

	/**
	 * Gathers the data files of this exercise from the digest folder; false when there are none.
	 */
	boolean setRelativeDataFiles();

	JSONArray getRelativeDataFiles();

	List<File> getRelativeDataFolders();
}
