package gr.elvabex.dds.exercise.loggers;

import gr.elvabex.dds.exercise.LocaleMap;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.exercises.Answer;
import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.exercises.Question;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;

/**
 * Writes to the console in its code page; message boxes become plain lines and the questions are
 * answered on standard input.
 */
public final class ConsoleLogger implements LoggerIntf {

	private static ConsoleLogger instance = null;

	private final String codePage = LocaleMap.getDefaultCodePage();

	private ConsoleLogger() {
	}

	public static ConsoleLogger getInstance() {
		if (instance == null)
			instance = new ConsoleLogger();
		return instance;
	}

	/**
	 * Each write goes to the current System.out, encoded in the console's code page when Java knows
	 * it.
	 */
	private void write(String text) {
		PrintStream out = System.out;
		if (codePage != null) {
			try {
				out = new PrintStream(System.out, true, codePage);
			} catch (UnsupportedEncodingException e) {
				// the platform's encoding is kept
			}
		}
		out.print(text);
		out.flush();
	}

	public void println() {
		write("\n");
	}

	public void print(String message) {
		if (message != null)
			write(message);
	}

	public void println(String message) {
		print(message);
		println();
	}

	public void print(Integer i) {
		if (i != null)
			print(i.toString());
	}

	public void println(Integer i) {
		print(i);
		println();
	}

	public void d(String message) {
		println(message);
	}

	public void e(String message) {
		println(message);
	}

	public void w(String message) {
		println(message);
	}

	public void checkError(String message) {
		println(message);
	}

	public void e(Throwable ex) {
		if (ex != null)
			println(ex.toString());
	}

	public void e(String message, Throwable ex) {
		e(message);
		e(ex);
	}

	public void Warn(String message) {
		println("Warning: " + message);
	}

	public void Error(String message) {
		println("Error: " + message);
	}

	public void Info(String message) {
		println(message);
	}

	public void Success(String message) {
		println(message);
	}

	public void printExerciseInfo(ExerciseIntf exercise) {
		println("Άσκηση " + exercise.getNumber() + ": " + exercise.getDescription());
		println();
	}

	/**
	 * Asks each question in turn and reads the chosen answer's number from standard input; a
	 * number that is not offered is asked again. The end of the input leaves the rest unanswered,
	 * and then the session adds nothing, as an abandoned question dialog does.
	 */
	public float showQuestions(List<Question> questions) {
		if (questions.size() == 0)
			return 0;
		println();
		println(Messages.getMessage("multipleChoicesTitle"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		float grade = 0;
		int correctAnswers = 0;
		int questionNo = 0;
		try {
			for (Question question : questions) {
				println();
				println(Messages.getMessage("questionXofY", ++questionNo, questions.size()));
				println(question.getDescription());
				List<Answer> answers = question.getAnswers();
				for (int i = 1; i <= answers.size(); i++)
					println(i + ". " + answers.get(i - 1).getDescription());
				int choice = 0;
				while (choice < 1 || choice > answers.size()) {
					print("> ");
					String line = in.readLine();
					if (line == null)
						return 0;
					try {
						choice = Integer.parseInt(line.trim());
					} catch (NumberFormatException x) {
						choice = 0;
					}
					if (choice < 1 || choice > answers.size())
						println(Messages.getMessage("noAnswerSelected"));
				}
				if (answers.get(choice - 1).isCorrect()) {
					println(Messages.getMessage("correctAnswer"));
					grade += question.getCorrectWeight();
					correctAnswers++;
				} else {
					println(Messages.getMessage("wrongAnswer"));
					grade += question.getWrongWeight();
				}
			}
		} catch (IOException x) {
			Error(Messages.getMessage("simpleError", x.toString()));
			return 0;
		}
		println(Messages.getMessage("answerTotalStats", correctAnswers, questions.size()));
		return grade;
	}

	public void showGrade(String courseName, int exerciseId, int studentId, int grade, String checksum,
			JSONArray userDataFiles, List<File> userDataFolders) {
		println(Messages.getMessage("gradeResult", grade));
		println(Messages.getMessage("checksumResult", checksum));
	}
}
