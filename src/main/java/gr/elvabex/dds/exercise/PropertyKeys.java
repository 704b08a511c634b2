/*
 * Key names for the user preference file read and written by ExerciseController.
 * ExerciseController implements this interface to use them unqualified.
 */
package gr.elvabex.dds.exercise;

/**
 * Access keys for user preference properties
 * 
 */

public interface PropertyKeys {
	public static final String USERPREF_LAST_EXERCISE_PATH = "last.exercise.path";
	public static final String USERPREF_VERSION_CHECK = "version.check";
	public static final String USERPREF_STUDENT_NUMBER = "student.number";
	public static final String USERPREF_LANGUAGE = "language";
	public static final String USERPREF_LAST_EXERCISE = "last.exercise";
	public static final String USERPREF_DIGEST_PATH = "digest.path";
	public static final String USERPREF_SUBMITTED_DATA_FOLDERS = "submitted.data.folders";

}
