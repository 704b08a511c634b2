/*
 * Central singleton for the exercise tool. On creation it reads bundled version data and the
 * user's preferences file, and it parses and reports on command-line arguments. Preference getters
 * load the file on demand and keep changes in memory, so setters take effect on disk only after
 * saveUserPreferences. checkUpdate hands the revision comparison to ReleaseVerifier, and
 * initExercise loads an exercise through Exercise. Failures are either logged through the current
 * LoggerIntf or raised as ErrorException or WarningException.
 */
package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.exercises.Exercise;
import gr.elvabex.dds.exercise.exercises.ExerciseIntf;
import gr.elvabex.dds.exercise.loggers.ConsoleLogger;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Main controller of the exercise evaluation system
 */

public class ExerciseController implements PropertyKeys {

	// Singleton pattern

	private static ExerciseController instance = null;

	// Properties

	private Properties versionProperties = new Properties();

	/**
	 * Field initializers run before the constructor body, so this logger is already set when
	 * loading errors are reported during construction.
	 */
	private LoggerIntf logger = ConsoleLogger.getInstance();

	private ClassLoader classLoader;

	/**
	 * Stays null until loaded. The lazy checks in the accessors reload it from disk whenever it is
	 * null.
	 */
	private Properties userProperties = null;

	private ExerciseController() {
		super();
		// Version data is loaded first, then preferences. Both methods log and swallow their own
		// errors, so construction never fails on a missing file.
		loadVersionProperties();
		loadUserPreferences();
	}

	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static ExerciseController getInstance() {
		if (instance == null)
			instance = new ExerciseController();
		return instance;
	}

	/**
	 * Keys are "version" or "<course>_<exercise>", and values are "revision,date" strings read
	 * from /versions.properties.
	 */
	public String getVersionProperty(String property) {
		return versionProperties.getProperty(property);
	}

	// User properties

	public void resetUserProperties() {
		// Clears the existing object in place rather than replacing it, so holders of the same
		// Properties see it emptied.
		if (userProperties != null)
			userProperties.clear();
		else
			userProperties = new Properties();
	}

	public String getUserProperty(String property) {
		if (userProperties == null)
			loadUserPreferences();
		return userProperties.getProperty(property);
	}

	/**
	 * A missing key is written back with the default, so a later saveUserPreferences persists it.
	 * For example, getUserSourcePath("/home/u/work") with no saved path stores and returns
	 * "/home/u/work".
	 */
	public String getUserProperty(String property, String defaultValue) {
		if (userProperties == null)
			loadUserPreferences();
		String val = userProperties.getProperty(property);
		if (val == null) {
			userProperties.setProperty(property, defaultValue);
			return defaultValue;
		} else {
			return val;
		}
	}

	public void setUserProperty(String property, String value) {
		if (userProperties == null)
			loadUserPreferences();
		userProperties.setProperty(property, value);
	}

	/**
	 * Rebuilds the preferences from the file. A missing file leaves them empty, and read errors
	 * are logged, not thrown.
	 */
	public void loadUserPreferences() {

		try {
			String fileName = System.getProperty("user.home");
			if (fileName != null) {
				// Adds a separator only when needed. For example, "/home/u" becomes
				// "/home/u/.jarpeb.properties", while a null home gives a path relative to the
				// working directory.
				if (fileName.length() > 0 && !fileName.endsWith(File.separator))
					fileName += File.separator;
			} else
				fileName = "";
			fileName += ".jarpeb.properties";

			// Reset comes before the file check, so stale entries never survive a reload.
			resetUserProperties();
			File f = new File(fileName);
			if (f.exists()) {
				try (FileReader reader = new FileReader(f)) {
					userProperties.load(reader);
				}
			}
		} catch (Exception e) {
			logger.Error(Messages.getMessage("errorLoadingPreferences")
					+ ":\n" + e.getMessage());
		}
	}

	/**
	 * Writes to the same path that loadUserPreferences reads, replacing the whole file with the
	 * in-memory entries and no comment header.
	 */
	public void saveUserPreferences() {

		if (userProperties == null)
			resetUserProperties();
		try {
			String fileName = System.getProperty("user.home");
			if (fileName != null) {
				if (fileName.length() > 0 && !fileName.endsWith(File.separator))
					fileName += File.separator;
			} else
				fileName = "";
			fileName += ".jarpeb.properties";

			try (FileWriter writer = new FileWriter(new File(fileName))) {
				userProperties.store(writer, null);
			}
		} catch (Exception e) {
			logger.Error(Messages.getMessage("errorSavingPreferences") + ":\n"
					+ e.getMessage());
		}
	}

	/**
	 * Resolves the name against the last exercise path. When none is saved, the working directory
	 * is used and recorded as that path.
	 */
	public File getFileForExercise(String fileName) {

		return new File(getUserSourcePath(System.getProperty("user.dir")),
				fileName);
	}

	// Methods for running in command line

	private boolean GUIMode = false;

	public boolean isGUIMode() {
		return GUIMode;
	}

	public void setGUIMode(boolean mode) {
		GUIMode = mode;
	}

	public LoggerIntf getLogger() {
		return logger;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public void setLogger(LoggerIntf logger) {
		this.logger = logger;
	}

	private boolean checkUpdate = true;

	public boolean getCheckUpdate() {
		return checkUpdate;
	}

	public void setCheckUpdate(boolean value) {
		checkUpdate = value;
	}

	/**
	 * Outside GUI mode this ends the JVM; in GUI mode it just returns and the caller continues.
	 */
	public void exit(int exitCode) {
		if (!isGUIMode())
			System.exit(exitCode);
	}

	public String getExerciseVersion(String courseName, int exerciseNumber) {
		String version = getVersionProperty(courseName + "_" + exerciseNumber);
		if (version == null)
			version = "unknown";
		// Keeps the part before the first comma. For example, "1.4,x" gives "1.4", and an absent
		// key gives "unknown".
		return version.split(",")[0];
	}

	public String getExerciseDateVersion(String courseName, int exerciseNumber) {
		String version = getVersionProperty(courseName + "_" + exerciseNumber);
		// The stored value is expected to contain a comma, since the date is the second field. The
		// ",unknown" fallback splits to "" and "unknown", which yields "unknown".
		if (version == null)
			version = ",unknown";
		return version.split(",")[1];
	}

	public String getVersion() {
		String version = getVersionProperty("version");
		if (version == null)
			version = Messages.getMessage("versionNotAvailable");
		return version;
	}

	public String getFormattedVersion() {
		String[] v = getVersion().split(",");
		String ver = "";
		if (v != null) {
			// The first field is the version. A second field, if any, is appended on its own line
			// as the date.
			ver = Messages.getMessage("appVersion", v[0]);
			if (v.length > 1)
				ver += "\n" + Messages.getMessage("appVersionDate", v[1]);
		} else
			ver = Messages.getMessage("versionNotAvailable");
		return ver;
	}

	public String getUsage() {
		StringBuilder sb = new StringBuilder();
		// GUI mode returns an empty string, because only the command line needs this help.
		if (!isGUIMode()) {
			sb.append("Χρήση του συστήματος:\n\n")
			// -p <code>
					.append("Για εκτύπωση της εκφώνησης:\n")
					.append("java -jar Exercise.jar [-n] -p <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
					// -c <code>
					.append("\nΓια έλεγχο του κώδικά σας:\n")
					.append("java -jar Exercise.jar [-n] -c <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
					// -g <code>
					.append("\nΓια τελικό έλεγχο, απάντηση στις ερωτήσεις και εμφάνιση του βαθμού:\n")
					.append("java -jar Exercise.jar [-n] -g <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
					// -v <code>
					.append("\nΓια εμφάνιση στοιχείων της έκδοσης της άσκησης:\n")
					.append("java -jar Exercise.jar [-n] -v <κωδικός μαθήματος> <κωδικός άσκησης> <ΑΜ φοιτητή>\n")
					// -l <code>
					.append("\nΓια την εμφάνιση των διαθέσιμων ασκήσεων:\n")
					.append("java -jar Exercise.jar -l <κωδικός μαθήματος>\n")
					// -version
					.append("\nΤο προαιρετικό όρισμα -n αποφεύγει τον έλεγχο για νέα έκδοση της άσκησης.\n")
					.append("\nΓια εμφάνιση στοιχείων της έκδοσης του συστήματος:\n")
					.append("java -jar Exercise.jar -version\n")
					// examples
					.append("\n\nΠαράδειγμα: java -jar Exercise.jar -p ISDI 1 80134")
					.append("\nΠαράδειγμα: java -jar Exercise.jar -n -g ISDI 1 80134");
		}
		return sb.toString();
	}

	/**
	 * Returns true only when the remote and local revision strings for the exercise are equal.
	 * Setup and comparison failures become ErrorException, and lack of network becomes
	 * WarningException.
	 */
	public boolean checkUpdate(String courseName, int exerciseId)
			throws ErrorException, WarningException {
		ReleaseVerifier verifier;

		// First check for network availability
		boolean networkEnabled = false;
		try {
			// Network is judged available when the local host name resolves to a non-loopback
			// address; no remote host is contacted here.
			networkEnabled = (!InetAddress.getLocalHost().isLoopbackAddress());
		} catch (Exception x) {
			throw new ErrorException(Messages.getMessage("networkCheckError",
					x.toString()));
		}

		// Then verify local version
		if (networkEnabled) {
			try {
				verifier = new ReleaseVerifier(courseName);
			} catch (Exception e) {
				throw new ErrorException(
						Messages.getMessage("versionLoadingError"), e);
			}
			try {
				return verifier.check(exerciseId);
			} catch (Exception e) {
				throw new ErrorException(Messages.getMessage(
						"exerciseVersionCheckError", e), e);
			}
		} else {
			throw new WarningException(Messages
					.getMessage("networkNotAvailable")
					+ "\n"
					+ Messages.getMessage("exerciseWontCheck", ""
							+ exerciseId));
		}
	}

	public static String parseCourseName(String param) throws ErrorException {
		// Rejects null or blank input but returns the value untrimmed.
		if (param == null || param.trim().isEmpty())
			throw new ErrorException("Empty course name");
		else
			return param;
	}

	public static Integer parseExerciseId(String param) throws ErrorException {
		try {
			return Integer.parseInt(param);
		} catch (Exception x) {
			throw new ErrorException("Error parsing exercise id", x);
		}
	}

	public static Integer parseStudentId(String param) throws ErrorException {
		// Blank input is checked first so it gets its own message. Anything else non-numeric, such
		// as "80a", fails in parseInt.
		if (param == null || "".compareTo(param.trim()) == 0)
			throw new ErrorException("Empty student id");
		try {
			return Integer.parseInt(param);
		} catch (Exception x) {
			throw new ErrorException("Error parsing student id", x);
		}
	}

	public static Integer parseGrade(String param) throws ErrorException {
		try {
			return Integer.parseInt(param);
		} catch (Exception x) {
			throw new ErrorException("Error parsing grade", x);
		}
	}

	public static String parseChecksum(String param) throws ErrorException {
		if (param == null || "".compareTo(param.trim()) == 0)
			throw new ErrorException("Empty checksum");
		else
			return param;
	}

	/**
	 * For example, ("ISDI", 1, 80134, 9) gives "Course: ISDI Exercise: 1 Student: 80134 Grade: 9".
	 */
	public static String gradeInfo(String courseName, int exerciseId,
			int studentId, int grade) {
		String gradeInfo = "Course: " + courseName + " Exercise: "
				+ exerciseId + " Student: " + studentId + " Grade: " + grade;
		return gradeInfo;
	}

	/**
	 * Returns null after logging when the exercise is inactive or fails to load, so callers must
	 * check for null.
	 */
	protected ExerciseIntf initExercise(String courseName, int exerciseId,
			int studentId) {

		Throwable e1;
		if (!Exercise.isActive(exerciseId)) {
			logger.Error(Messages.getMessage("exerciseNotAvailable", ""
					+ exerciseId));
			return null;
		}
		try {
			return Exercise.loadExercise(courseName, exerciseId, studentId);
		} catch (Exception e) {
			e1 = e;
			// A reflective call wraps the real failure, so its cause, an Error too, is logged instead.
			if (e1 instanceof InvocationTargetException && e1.getCause() != null)
				e1 = e1.getCause();
			logger.Error(Messages.getMessage("exerciseNotAvailable", ""
					+ exerciseId)
					+ "\n" + e1.toString());
			return null;
		}
	}

	private void loadVersionProperties() {

		try {
			if (versionProperties == null)
				versionProperties = new Properties();
			// Cleared before loading, so a failed load leaves an empty set and getExerciseVersion
			// falls back to "unknown".
			versionProperties.clear();
			InputStream is = ExerciseController.class
					.getResourceAsStream("/versions.properties");
			versionProperties.load(is);
			is.close();
		} catch (Exception ex) {
			logger.Error(Messages.getMessage("versionLoadingError"));
		}
	}

	public String getUserSourcePath() {
		return getUserProperty(USERPREF_LAST_EXERCISE_PATH);
	}

	public String getUserSourcePath(String sourcePath) {
		return getUserProperty(USERPREF_LAST_EXERCISE_PATH, sourcePath);
	}

	public void setUserSourcePath(String sourcePath) {
		setUserProperty(USERPREF_LAST_EXERCISE_PATH, sourcePath);
	}

	public String getUserDigestPath() {
		return getUserProperty(USERPREF_DIGEST_PATH);
	}

	public String getUserDigestPath(String digestPath) {
		return getUserProperty(USERPREF_DIGEST_PATH, digestPath);
	}

	public void setUserDigestPath(String digestPath) {
		setUserProperty(USERPREF_DIGEST_PATH, digestPath);
	}

	/**
	 * The folders whose data files were already submitted, separated by File.pathSeparator.
	 */
	public String getSubmittedFolderPaths() {
		return getUserProperty(USERPREF_SUBMITTED_DATA_FOLDERS);
	}

	/**
	 * Adds the folders of a successful submission to those already submitted.
	 */
	public void setFoldersSubmission(List<File> folders) {
		// The insertion-ordered set drops repeats and keeps earlier folders first. For example,
		// stored "/a:/b" plus folders /b and /c gives "/a:/b:/c" with ":" as separator.
		Set<String> paths = new LinkedHashSet<String>();
		String submitted = getSubmittedFolderPaths();
		if (submitted != null && !submitted.isEmpty())
			paths.addAll(Arrays.asList(submitted.split(File.pathSeparator)));
		if (folders != null)
			for (File folder : folders)
				paths.add(folder.getAbsolutePath());
		// This changes memory only; saveUserPreferences must follow for it to persist.
		setUserProperty(USERPREF_SUBMITTED_DATA_FOLDERS, String.join(File.pathSeparator, paths));
	}

}
