package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.Config;
import gr.elvabex.dds.exercise.Digest;
import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every exercise. loadExercise builds its names and values from a
 * Randomizer seeded by course, number and student, so a student always gets the same exercise.
 */
public abstract class Exercise implements ExerciseIntf {

	private static final String CLASS_PREFIX = Exercise.class.getPackageName() + ".Exercise_";

	private final String courseName;
	private final int number;
	private final String description;
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<Question> questions = new ArrayList<Question>();
	private final JSONArray relativeDataFiles = new JSONArray();
	private final List<File> relativeDataFolders = new ArrayList<File>();
	/** Edit events per answer file, added up by the default summarizeData. */
	private final Map<String, Integer> fileEditEvents = new HashMap<String, Integer>();

	/** Loads the student's classes, compiled into the exercise folder, before the program's own. */
	protected ClassLoader classLoader;

	protected DigestDataExtractor dataExtractor = new DigestDataExtractor();

	private final Randomizer rand;

	/**
	 * Loads Exercise_<course>_<number> through its (int studentId) constructor, then builds it,
	 * once the exercise's own field initialisers have run.
	 */
	public static ExerciseIntf loadExercise(String courseName, int number, int studentId) throws Exception {
		Class<?> exerciseClass = Class.forName(CLASS_PREFIX + courseName + "_" + number);
		Exercise exercise = (Exercise) exerciseClass.getConstructor(int.class).newInstance(studentId);
		exercise.buildVariables(exercise.rand);
		exercise.buildTasks();
		exercise.buildQuestions(exercise.rand);
		return exercise;
	}

	public static boolean isActive(int number) {
		return Arrays.asList(Config.activeExercises).contains(number);
	}

	protected Exercise(String courseName, int number, int studentId, String description) {
		this.courseName = courseName;
		this.number = number;
		this.description = description;
		String sourcePath = ExerciseController.getInstance().getUserSourcePath(System.getProperty("user.dir"));
		try {
			classLoader = new URLClassLoader(new URL[] { new File(sourcePath).toURI().toURL() },
					Exercise.class.getClassLoader());
		} catch (MalformedURLException e) {
			classLoader = Exercise.class.getClassLoader();
		}
		rand = new Randomizer(Objects.hash(courseName, number, studentId));
	}

	protected abstract void buildVariables(Randomizer rand);

	protected abstract void buildTasks();

	protected abstract void buildQuestions(Randomizer rand);

	@Override
	public int getNumber() {
		return number;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getRevision() {
		return ExerciseController.getInstance().getExerciseVersion(courseName, number);
	}

	@Override
	public String getDate() {
		return ExerciseController.getInstance().getExerciseDateVersion(courseName, number);
	}

	@Override
	public List<Task> getTasks() {
		return tasks;
	}

	@Override
	public List<Question> getQuestions() {
		return questions;
	}

	@Override
	public void shuffleQuestions() {
		Collections.shuffle(questions);
	}

	/**
	 * By default the digest must list the answer files of every task.
	 */
	@Override
	public boolean matchedDataFile() {
		List<String> files = new ArrayList<String>();
		for (Task task : tasks) {
			for (String answerClass : task.getAnswerClasses()) {
				files.add(answerClass + ".java");
			}
		}
		return dataExtractor.matchedDataFile(files.toArray(new String[0]));
	}

	/**
	 * By default adds up the edit events of each task's answer files. An unreadable digest
	 * returns false, and so does an empty array.
	 */
	@Override
	public boolean summarizeData(JSONArray digests) {
		resetStats();
		for (Object digest : digests) {
			if (!(digest instanceof JSONObject) || !dataExtractor.setJson((JSONObject) digest)) {
				return false;
			}
			for (Task task : tasks) {
				for (String answerClass : task.getAnswerClasses()) {
					fileEditEvents.merge(answerClass, dataExtractor.getFileEditEvents(answerClass, ".java"),
							Integer::sum);
				}
			}
		}
		return digests.length() > 0;
	}

	/**
	 * Summary of data files of another kind than session digests: true when there are some and
	 * each is a JSON object.
	 */
	protected boolean summarizeLspData(JSONArray data) {
		for (Object item : data) {
			if (!(item instanceof JSONObject)) {
				return false;
			}
		}
		return data.length() > 0;
	}

	@Override
	public void resetStats() {
		fileEditEvents.clear();
	}

	/**
	 * By default a task looks handwritten when each of its answer files was edited.
	 */
	@Override
	public boolean isHandwritten(int task) {
		if (task == 1) {
			return isHandwrittenTask1();
		}
		return isTaskEdited(task);
	}

	@Override
	public boolean isHandwritten() {
		for (int i = 1; i <= tasks.size(); i++) {
			if (!isHandwritten(i)) {
				return false;
			}
		}
		return true;
	}

	protected boolean isHandwrittenTask1() {
		return isTaskEdited(1);
	}

	private boolean isTaskEdited(int task) {
		for (String answerClass : tasks.get(task - 1).getAnswerClasses()) {
			if (fileEditEvents.getOrDefault(answerClass, 0) <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gathers the session digests (*.json under the digest folder) that list this exercise's
	 * files, trimmed of what the grading does not need. Folders whose data were already submitted
	 * are skipped.
	 */
	@Override
	public boolean setRelativeDataFiles() {
		ExerciseController controller = ExerciseController.getInstance();
		File digestFolder = new File(controller.getUserDigestPath(System.getProperty("user.dir")));
		List<String> submitted = Arrays.asList(
				Objects.toString(controller.getSubmittedFolderPaths(), "").split(File.pathSeparator));
		relativeDataFiles.clear();
		relativeDataFolders.clear();
		if (!digestFolder.isDirectory()) {
			return false;
		}
		for (File file : FileUtils.listFiles(digestFolder, new String[] { "json" }, true)) {
			File folder = file.getAbsoluteFile().getParentFile();
			if (submitted.contains(folder.getPath())) {
				continue;
			}
			JSONObject digest;
			try {
				digest = new JSONObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
			} catch (IOException | JSONException e) {
				continue;
			}
			if (dataExtractor.setJson(digest) && matchedDataFile()) {
				Digest.rmUnneededData(digest);
				relativeDataFiles.put(digest);
				if (!relativeDataFolders.contains(folder)) {
					relativeDataFolders.add(folder);
				}
			}
		}
		return relativeDataFiles.length() > 0;
	}

	@Override
	public JSONArray getRelativeDataFiles() {
		return relativeDataFiles;
	}

	@Override
	public List<File> getRelativeDataFolders() {
		return relativeDataFolders;
	}
}
