package gr.elvabex.dds.exercise.loggers;

import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.exercises.Question;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

/**
 * Where the program's output goes: the console or the main window.
 */
public interface LoggerIntf {

	void println();

	void print(String message);

	void println(String message);

	void print(Integer i);

	void println(Integer i);

	/** Debug line. */
	void d(String message);

	/** Error line. */
	void e(String message);

	/** Warning line. */
	void w(String message);

	/** The reason a student's answer failed a check. */
	void checkError(String message);

	void e(Throwable ex);

	void e(String message, Throwable ex);

	/** Message boxes. */
	void Warn(String message);

	void Error(String message);

	void Info(String message);

	void Success(String message);

	void printExerciseInfo(ExerciseIntf exercise);

	/**
	 * Asks the questions and returns the sum of their weights for the answers given.
	 */
	float showQuestions(List<Question> questions);

	void showGrade(String courseName, int exerciseId, int studentId, int grade, String checksum,
			JSONArray userDataFiles, List<File> userDataFolders);
}
