/*
 * Runs a command-line and GUI tool that checks, grades, prints, lists and verifies course
 * programming exercises. main opens the GUI when there are no arguments or the first one is -gui;
 * otherwise CLImain puts a console logger into the shared ExerciseController, parses the arguments
 * into CommandLineOptions and calls one cmd method. Grading compiles each task's answer classes,
 * scales passing tasks by a code-quality factor, adds question points and signs the rounded grade
 * with getCheckNumber. cmdVerify rebuilds that checksum from a JSON result file and compares the
 * two. Every method shares the static controller and validationKey, and the static initializer
 * must transform the key before any checksum is made.
 */
package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.exercises.Task;
import gr.elvabex.dds.exercise.exercises.TaskResult;
import gr.elvabex.dds.exercise.gui.MainFrame;
import gr.elvabex.dds.exercise.loggers.ConsoleLogger;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.CheckSequence;
import gr.elvabex.dds.exercise.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ExerciseBase {

	/**
	 * Shared singleton that holds the logger, GUI mode, source path and update setting. Each cmd
	 * method reads controller.getLogger(), so CLImain must install the logger before dispatching.
	 */
	private static ExerciseController controller = ExerciseController.getInstance();

	/**
	 * Key bytes that CheckSequence uses both to sign a grade and to verify one. Both paths must
	 * see the same bytes, or no checksum will ever match.
	 */
	private static byte[] validationKey = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	static {
		// XORs the key in place once, when the class loads, so every getCheckNumber call uses the
		// transformed bytes. Running the loop a second time would restore the starting bytes.
		for (int i = 0; i < validationKey.length; i++)
			validationKey[i] ^= 0x5A;
	}

	/**
	 * cmdCheckExercise compares this against the java.version property as plain strings, not as
	 * version numbers.
	 */
	public static String minimumSupportedJREVersion;

	static {
		minimumSupportedJREVersion = "1.6";
	}

	/**
	 * Writes one blank line, then copies the file to the logger line by line. It is used to show
	 * the code-quality report.
	 */
	private static void printFile(LoggerIntf logger, File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		logger.println();
		for (String line; (line = reader.readLine()) != null;) {
			logger.println(line);
		}
		reader.close();
	}

	private static String getMessage(String resourceKey, Object... args) {
		return Messages.getMessage(resourceKey, args);
	}

	/**
	 * MessageException carries a message key that the caller logs. LazyException means the errors
	 * have already been logged here, so callers catch it and say nothing more.
	 */
	private static void compile(SourceCodeManager sourceCodeManager, String outDirPath)
			throws MessageException, LazyException {

		LoggerIntf logger = controller.getLogger();

		if (!sourceCodeManager.hasCompiler()) {
			throw new MessageException("compilernotfound");
		}
		// Counts every missing file before failing, so one run lists all missing paths instead of
		// only the first.
		int missingFiles = 0;
		for (File file : sourceCodeManager.getFiles()) {
			if (!file.isFile()) {
				logger.Error(getMessage("fileismissing", file.getAbsolutePath()));
				missingFiles++;
			}
		}

		if (missingFiles > 0) {
			throw new LazyException();
		}
		if (!new File(outDirPath).isDirectory()) {
			throw new MessageException("directorydoesnotexist", outDirPath);
		}

		// Only the number of diagnostics is checked, so any diagnostic the compiler reports, of
		// any kind, counts as a failure.
		DiagnosticCollector<JavaFileObject> errorReport = sourceCodeManager.compile(outDirPath);
		if (errorReport.getDiagnostics().size() > 0) {
			Set<String> filesWithErrors = new HashSet<String>();
			for (Diagnostic<? extends JavaFileObject> error : errorReport.getDiagnostics()) {
				JavaFileObject src = error.getSource();
				// A diagnostic with no source file stops processing at once and reports an
				// initialization error instead of file errors.
				if (src == null) {
					throw new MessageException("initializationerror");
				} else {
					String filePath = src.toUri().toString();
					// The set reports each file once. For example, three errors in A.java and one
					// in B.java give two log lines.
					if (filesWithErrors.add(filePath)) {
						logger.Error(getMessage("filehascompiletimeerrors", filePath));
					}
				}
			}
			throw new LazyException();
		}
	}

	/**
	 * Does nothing unless update checks are enabled. Failures are logged as an error or a warning
	 * and never propagate, so the calling command carries on.
	 */
	private static void checkUpdate(String courseName, Integer exerciseId) {

		LoggerIntf logger = controller.getLogger();

		if (!controller.getCheckUpdate()) {
			return;
		}
		logger.println(Messages.getMessage("checkingForNewVersion"));
		try {
			boolean updated = controller.checkUpdate(courseName, exerciseId);
			if (updated)
				logger.println(Messages.getMessage("correctVersionNumber"));
			else {
				logger.w(Messages.getMessage("wrongVersionNumber"));
				logger.Warn(Messages.getMessage("wrongVersionNumber"));
			}
		} catch (ErrorException e) {
			logger.Error(e.getMessage());
		} catch (WarningException e) {
			logger.Warn(e.getMessage());
		}

	}

	/**
	 * Enum used in the classes {@link CommandLineOptions} and
	 * {@link CommandLineOptions#parse(String[])} to store the type of data contained
	 * in the sent json
	 */
	enum TakoDataType {
		DIGEST, LSP
	};

	/**
	 * Prints one space-separated line: ip, timestamp, course, exercise, student, grade and
	 * checksum status. Then it adds a failure token and stops, or adds DataFileCorrect and, for
	 * DIGEST input only, Human/Suspect flags for each task and overall.
	 */
	private static void cmdVerify(String jsonFile, TakoDataType fileDataType) throws Exception {

		LoggerIntf logger = controller.getLogger();
		File file = new File(jsonFile);
		try {
			// BOMInputStream strips a leading UTF-8, UTF-16 or UTF-32 byte-order mark so the
			// tokener starts at the JSON text. InputStreamReader decodes with the platform default
			// charset.
			try (InputStream fis = new FileInputStream(file);
				BOMInputStream bomInputStream = new BOMInputStream(fis, ByteOrderMark.UTF_8, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_16LE, ByteOrderMark.UTF_32BE, ByteOrderMark.UTF_32LE);
				BufferedReader	reader = new BufferedReader(new InputStreamReader(bomInputStream));) {

				JSONTokener tokener = new JSONTokener(reader);
				JSONObject json = new JSONObject(tokener);

				String checksum, ip, timestamp;
				int exerciseId, studentId, grade;
				String courseName;

				// A missing or wrongly typed field throws JSONException. The outer catch prints
				// JSONFileError and the exception message.
				courseName = json.getString("course");
				exerciseId = json.getInt("ex");
				studentId = json.getInt("am");
				grade = json.getInt("grade");
				checksum = json.getString("checksum");
				ip = json.getString("ip");
				timestamp = json.getString("timestamp");

				// The checksum covers only course, exercise, student and grade. Changing ip or
				// timestamp in the file never affects the match.
				byte[] expectedChecksum = getCheckNumber(courseName, exerciseId, studentId, grade);
				byte[] givenChecksum = Util.getByte(checksum);
				boolean check = Util.match(expectedChecksum, givenChecksum);
				StringBuilder sb = new StringBuilder();
				// A checksum mismatch is recorded but does not stop processing; the data file is
				// still checked.
				sb.append(ip).append(" ").append(timestamp).append(" ").append(courseName).append(" ").append(exerciseId)
						.append(" ").append(studentId).append(" ").append(grade).append(" ")
						.append(check ? "ChecksumCorrect" : "ChecksumMismatch");
				ExerciseIntf exercise = controller.initExercise(courseName, exerciseId, studentId);
				if (exercise == null) {
					sb.append(" ").append("InitializationError");
					logger.println(sb.toString());
					return;
				}

				JSONArray dataFiles = null;
				try {
					// Both data types read the same "events" array. The type only decides whether
					// the Human/Suspect flags are added below.
					switch (fileDataType) {
					case DIGEST:
						dataFiles = json.getJSONArray("events");
						break;
					case LSP:
						dataFiles = json.getJSONArray("events");
						break;
					}
				} catch (JSONException e) {
					sb.append(" ").append("JSONSchemaError");
					logger.println(sb.toString());
					return;
				}
				if (!exercise.summarizeData(dataFiles)) {
					sb.append(" ").append("DataFileError");
					logger.println(sb.toString());
					return;
				}
				sb.append(" ").append("DataFileCorrect");

				// LSP input stops after DataFileCorrect; only DIGEST input goes on to the
				// handwriting flags.
				if (fileDataType != TakoDataType.DIGEST){
					logger.println(sb.toString());
					return;
				}
				// Task indexes start at 1 to match isHandwritten(int). For example, three tasks
				// give three flags, followed by one overall flag from isHandwritten().
				for (int i = 1; i <= exercise.getTasks().size(); i++) {
					sb.append(" ").append(exercise.isHandwritten(i) ? "Human" : "Suspect");
				}
				sb.append(" ").append(exercise.isHandwritten() ? "Human" : "Suspect");

				logger.println(sb.toString());

			}
		} catch (JSONException e) {
			logger.println("JSONFileError");
			logger.Error(e.getMessage());
		}

	}

	/**
	 * Prints the byte length of a newly generated CheckSequence key, then a dump of its bytes.
	 */
	private static void cmdGenerateKey() throws Exception {
		LoggerIntf logger = controller.getLogger();
		byte[] raw = CheckSequence.generateKey();
		logger.println(raw.length);
		logger.println(Util.dumpByte(raw, true));
	}

	/**
	 * Returns with no output when initExercise gives null. Any failure while reading the revision
	 * or date becomes an exerciseVersionError message.
	 */
	private static void cmdExerciseVersion(String courseName, int exerciseId, int studentId) throws Exception {

		LoggerIntf logger = controller.getLogger();

		ExerciseIntf exercise = controller.initExercise(courseName, exerciseId, studentId);
		if (exercise == null) {
			return;
		}

		logger.printExerciseInfo(exercise);
		checkUpdate(courseName, exerciseId);
		try {
			logger.println("Έκδοση άσκησης: " + exercise.getRevision());
			logger.println("Τελευταία αλλαγή: " + exercise.getDate());
		} catch (Exception e) {
			throw new MessageException("exerciseVersionError", e.toString());
		}
	}

	/**
	 * Prepares each task and prints its description wrapped by Util.fmtPrint at width 60. The
	 * first null or unprepared task throws, so later tasks are not shown; its task number has
	 * already been printed.
	 */
	public static void cmdPrintExercise(String courseName, int exerciseId, int studentId) throws MessageException {

		LoggerIntf logger = controller.getLogger();

		ExerciseIntf exercise = controller.initExercise(courseName, exerciseId, studentId);
		if (exercise == null) {
			return;
		}

		logger.printExerciseInfo(exercise);
		checkUpdate(courseName, exerciseId);
		int taskNum = 1;
		for (Task task : exercise.getTasks()) {
			logger.println(getMessage("taskNo", taskNum++));
			if (task == null) {
				throw new MessageException("taskNotFound");
			}
			if (!task.prepare()) {
				throw new MessageException("taskPreparationError");
			}
			logger.println(Util.fmtPrint(60, task.getDescription()));
		}
	}

	/**
	 * A task with no answer classes skips prepare, compile and the quality check. Its
	 * qualitySummary stays null and task.check() alone decides the result.
	 */
	private static TaskResult doTaskResult(Task task) throws Exception {

		QualitySummary qualitySummary = null;
		if (!task.getAnswerClasses().isEmpty()) {
			if (!task.prepare()) {
				throw new LazyException();
			}
			SourceCodeManager sourceCodeManager = new SourceCodeManager(task.getAnswerClasses(), task.getGivenClasses(),
					controller.getUserSourcePath());
			// The user source directory is also the compile output directory. A compile failure
			// throws before task.check(), so the caller keeps its default failed result.
			compile(sourceCodeManager, controller.getUserSourcePath());
			// Temporary report file; cmdCheckExercise deletes it after using the summary.
			File codeQualityReport = File.createTempFile("codeQualityReport", ".txt");
			qualitySummary = sourceCodeManager.checkCodeFormattingQuality(codeQualityReport);
		}
		boolean check = task.check();
		return new TaskResult(check, task.getGrade(check), qualitySummary);
	}

	/**
	 * forGrade false only checks each task. forGrade true also needs data files, asks the
	 * questions and shows a signed grade.
	 */
	public static void cmdCheckExercise(String courseName, int exerciseId, int studentId, boolean forGrade)
			throws Exception {

		LoggerIntf logger = controller.getLogger();

		if (System.getProperty("java.version").compareTo(minimumSupportedJREVersion) < 0)
			throw new MessageException("javaenvironmentnotsupported", minimumSupportedJREVersion);

		ExerciseIntf exercise = controller.initExercise(courseName, exerciseId, studentId);
		if (exercise == null) {
			return;
		}

		logger.printExerciseInfo(exercise);

		checkUpdate(courseName, exerciseId);

		double grade = 0.0;
		int taskNum = 1;
		for (Task task : exercise.getTasks()) {
			if (task == null) {
				throw new MessageException("internalError", getMessage("taskNotFound"));
			}
			logger.println(getMessage("checkingTaskNo", taskNum++));
			// Default failed result for when doTaskResult throws. MessageException is logged,
			// LazyException is ignored because it was already reported, and anything else is
			// logged as an internal error, so one broken task never stops the others.
			TaskResult taskResult = new TaskResult(false, task.getGrade(false), null);
			try {
				taskResult = doTaskResult(task);
			} catch (MessageException e) {
				logger.Error(e.getMessage());
			} catch (LazyException __) {
				/* nothing */ } catch (Throwable e) {
				logger.Error(getMessage("internalError", e));
			}
			System.gc();

			QualitySummary qualitySummary = taskResult.qualitySummary;

			double taskGrade = taskResult.grade;
			// Quality scaling applies only to passing tasks. For example, grade 2.0 with metric
			// 0.75 adds 1.5, while a failing task adds getGrade(false) unchanged.
			if (taskResult.check && qualitySummary != null) {
				taskGrade *= qualitySummary.metric;
			}
			grade += taskGrade;

			String checkInfo = taskResult.check ? getMessage("correct") : getMessage("wrong");
			logger.println(getMessage("checkResult", checkInfo));
			if (qualitySummary != null) {
				// The metric is shown as a rounded percentage, so 0.754 prints as 75%.
				logger.println(getMessage("codeQualityResult", Math.round(qualitySummary.metric * 100) + "%"));
				// The full report is printed only in check mode and only below 100%. The temporary
				// file is deleted in both modes.
				if (!forGrade && qualitySummary.metric < 1.0) {
					printFile(logger, qualitySummary.report);
				}
				qualitySummary.report.delete();
			}
			logger.println();
		}
		if (!forGrade) {
			return;
		}

		// Without data files the run ends with a warning and no grade is shown.
		if (!exercise.setRelativeDataFiles()) {
			logger.Warn(getMessage("noDigestsFound"));
			return;
		}

		exercise.shuffleQuestions();
		// showQuestions returns the points to add, which can make the total negative; it is then
		// clamped to zero.
		grade += logger.showQuestions(exercise.getQuestions());
		if (grade < 0.0) {
			grade = 0.0;
		}

		// Math.round rounds halves up, so 7.5 becomes 8. This integer is what gets signed, and
		// what cmdVerify later reads back as "grade".
		int finalGrade = (int) Math.round(grade);
		byte[] data = getCheckNumber(courseName, exerciseId, studentId, finalGrade);
		String checksum = Util.stringDumpBytes(data, false);
		logger.showGrade(courseName, exerciseId, studentId, finalGrade, checksum, exercise.getRelativeDataFiles(),
				exercise.getRelativeDataFolders());
	}

	/**
	 * Requires the course to be in Config.activeCourses. Any exercise that fails to load,
	 * including a null result that makes getDescription throw, is listed as "<missing>" and the
	 * loop goes on.
	 */
	private static void cmdListExercises(String courseName) throws Exception {

		LoggerIntf logger = controller.getLogger();
		boolean isActiveCourse = false;
		for (String name : Config.activeCourses) {
			// The assignment inside the condition records the match and leaves the loop at the
			// first equal name.
			if (isActiveCourse = name.equals(courseName)) {
				break;
			}
		}
		if (!isActiveCourse) {
			throw new MessageException("courseHasNoExercises", courseName);
		}

		for (int exerciseId : Config.activeExercises) {
			try {
				ExerciseIntf exercise = controller.initExercise(courseName, exerciseId, 0);
				logger.println(exerciseId + ":" + exercise.getDescription());
			} catch (Exception e) {
				logger.println(exerciseId + ":<missing>");
			}
		}
	}

	/**
	 * Builds the gradeInfo string from the course name with a fixed suffix, the exercise, the
	 * student and the grade. It encodes it as US-ASCII and runs it through CheckSequence keyed
	 * with validationKey. Signing and verifying both call this method, so changing any input or
	 * the suffix breaks existing checksums.
	 */
	private static byte[] getCheckNumber(String course, int exerciseId, int studentId, int grade) throws Exception {
		CheckSequence cs = new CheckSequence(validationKey);
		byte[] data = ExerciseController.gradeInfo(course + "SALT_PLACEHOLDER", exerciseId, studentId, grade)
				.getBytes("US-ASCII");
		return cs.doFinal(data);
	}

	/**
	 * The logger is set first because CommandLineOptions.parse and every cmd method read it from
	 * the controller.
	 */
	private static void CLImain(String[] args) {

		LoggerIntf logger = ConsoleLogger.getInstance();
		controller.setLogger(logger);
		controller.setGUIMode(false);
		// The working directory is both where student sources are read and where compiled classes
		// are written.
		controller.setUserSourcePath(System.getProperty("user.dir"));

		try {
			CommandLineOptions opts = CommandLineOptions.parse(args);
			// Must be set before dispatch, because checkUpdate reads it during each command.
			controller.setCheckUpdate(opts.checkUpdates);
			switch (opts.command) {
			case VERIFY_EXERCISE:
				cmdVerify(opts.jsonFile, opts.dataFileType);
				break;
			case EXERCISE_VERSION:
				cmdExerciseVersion(opts.courseName, opts.exerciseId, opts.studentId);
				break;
			case GENERATE_KEY:
				cmdGenerateKey();
				break;
			case PRINT_EXERCISE:
				cmdPrintExercise(opts.courseName, opts.exerciseId, opts.studentId);
				break;
			case CHECK_EXERCISE:
				cmdCheckExercise(opts.courseName, opts.exerciseId, opts.studentId, false);
				break;
			case GRADE_EXERCISE:
				cmdCheckExercise(opts.courseName, opts.exerciseId, opts.studentId, true);
				break;
			case LIST_EXERCISES:
				cmdListExercises(opts.courseName);
				break;
			case APP_VERSION:
				logger.Info(controller.getFormattedVersion());
				break;
			// UNKNOWN and USAGE both reach this branch and print the usage text.
			default:
				logger.Info(controller.getUsage());
			}

		} catch (MessageException e) {
			// Same three-way handling as in cmdCheckExercise: message errors are logged,
			// LazyException stays silent and anything else is logged as an internal error.
			logger.Error(e.getMessage());
		} catch (LazyException __) {
			/* nothing */ } catch (Throwable e) {
				logger.Error(getMessage("internalError", e));
			}
	}

	public static void main(String[] args) {

		// -gui is recognized only as the first argument. For example, "-n" alone goes to CLImain,
		// where it parses to USAGE.
		if (args.length == 0 || args[0].equalsIgnoreCase("-gui")) {
			MainFrame.main(args);
		} else {
			CLImain(args);
		}
	}

	enum CommandLineAction {
		UNKNOWN, VERIFY_EXERCISE, EXERCISE_VERSION, GENERATE_KEY, PRINT_EXERCISE, CHECK_EXERCISE, GRADE_EXERCISE, LIST_EXERCISES, APP_VERSION, USAGE
	}

	/**
	 * Parsed command-line state; the fields parse does not set for a command keep their defaults.
	 */
	static class CommandLineOptions {
		CommandLineAction command;
		boolean checkUpdates = false;
		String courseName = null;
		Integer exerciseId = null;
		Integer studentId = null;
		Integer grade = null;
		String checksum = null;
		String jsonFile = null;
		TakoDataType dataFileType = null;

		/**
		 * A leading -n turns off update checks and is removed; the remaining arguments are matched
		 * by count and flag. -v means verify with 3 arguments and version with 4, and -g means key
		 * generation alone and grading with 4. For example, "-n -c course 3 1234" gives
		 * CHECK_EXERCISE with checkUpdates false.
		 */
		public static CommandLineOptions parse(String[] args) throws MessageException {

			controller.getLogger();
			CommandLineOptions opt = new CommandLineOptions();
			String[] nargs;
			if (args.length >= 1 && args[0].equals("-n")) {
				opt.checkUpdates = false;
				nargs = Arrays.copyOfRange(args, 1, args.length);
			} else {
				opt.checkUpdates = true;
				nargs = Arrays.copyOfRange(args, 0, args.length);
			}
			try {
				if (nargs.length == 3 && nargs[0].equals("-v")) {
					opt.command = CommandLineAction.VERIFY_EXERCISE;
					opt.jsonFile = nargs[1];
					try {
						// substring(2) drops the first two characters and the rest is upper-cased,
						// so "--digest" becomes DIGEST and "--Lsp" becomes LSP.
						opt.dataFileType = TakoDataType.valueOf(nargs[2].substring(2).toUpperCase());
					} catch (IllegalArgumentException e) {
						// Catch the exception due to invalid enum input and give a more explanatory
						// message to the user
						System.out.println("Please provide the type of data the json contains. Valid arguments:");
						for (TakoDataType dataType : TakoDataType.values()) {
							System.out.println("--" + dataType.toString().toLowerCase());
						}
						// Exits the whole process here instead of returning an error to CLImain.
						System.exit(1); /* NOTREACHED */
					} catch (Exception e) {
						// An argument too short to strip the leading "--" fails with a different
						// exception
						System.out.printf("Invalid argument '%s'", nargs[2]);
						System.exit(1); /* NOT REACHED */
					}
				} else if (nargs.length == 4 && nargs[0].equals("-v")) {
					opt.command = CommandLineAction.EXERCISE_VERSION;
					opt.courseName = ExerciseController.parseCourseName(nargs[1]);
					opt.exerciseId = ExerciseController.parseExerciseId(nargs[2]);
					opt.studentId = ExerciseController.parseStudentId(nargs[3]);
				} else if (nargs.length == 1 && nargs[0].equals("-g")) {
					opt.command = CommandLineAction.GENERATE_KEY;
					opt.checkUpdates = false;
				} else if (nargs.length == 4 && nargs[0].equals("-p")) {
					opt.command = CommandLineAction.PRINT_EXERCISE;
					opt.courseName = ExerciseController.parseCourseName(nargs[1]);
					opt.exerciseId = ExerciseController.parseExerciseId(nargs[2]);
					opt.studentId = ExerciseController.parseStudentId(nargs[3]);
				} else if (nargs.length == 4 && nargs[0].equals("-c")) {
					opt.command = CommandLineAction.CHECK_EXERCISE;
					opt.courseName = ExerciseController.parseCourseName(nargs[1]);
					opt.exerciseId = ExerciseController.parseExerciseId(nargs[2]);
					opt.studentId = ExerciseController.parseStudentId(nargs[3]);
				} else if (nargs.length == 4 && nargs[0].equals("-g")) {
					opt.command = CommandLineAction.GRADE_EXERCISE;
					opt.courseName = ExerciseController.parseCourseName(nargs[1]);
					opt.exerciseId = ExerciseController.parseExerciseId(nargs[2]);
					opt.studentId = ExerciseController.parseStudentId(nargs[3]);
				} else if (nargs.length == 2 && nargs[0].equals("-l")) {
					opt.command = CommandLineAction.LIST_EXERCISES;
					opt.courseName = ExerciseController.parseCourseName(nargs[1]);
					opt.checkUpdates = false;
				} else if (nargs.length == 1 && nargs[0].equals("-version")) {
					opt.command = CommandLineAction.APP_VERSION;
					opt.checkUpdates = false;
				} else {
					opt.command = CommandLineAction.USAGE;
					opt.checkUpdates = false;
				}
				return opt;
			} catch (Exception ex) {
				// Any failure in the parseCourseName, parseExerciseId or parseStudentId helpers is
				// wrapped in a single commandLineArgumentError message.
				throw new MessageException("commandLineArgumentError", ex);
			}
		}
	}
}
