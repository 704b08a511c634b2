/*
 * Covers how session digests are found and matched. DigestDataExtractor takes a digest JSON and
 * tells whether it lists given files. An exercise gathers the digests in the subfolders of the
 * controller's digest folder, trims them and records their folders, leaving out folders already
 * marked as submitted. The controller is a shared singleton, so the second test clears its
 * submitted-folder property at the end.
 */
package gr.elvabex.dds.exercise.exercises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Finding the session digests of an exercise, and the folders already submitted.
 */
class DataFilesTest {

	@TempDir
	File dir;

	/**
	 * Builds a minimal digest listing each given file with 40 edit events.
	 */
	private static JSONObject digest(String... files) {
		JSONArray documents = new JSONArray();
		for (String file : files) {
			documents.put(new JSONObject().put("label", file)
					.put("detailedEventCount", new JSONObject().put("editEventCount", 40)));
		}
		return new JSONObject().put("type", "sessionDigest").put("sessionStats", new JSONObject())
				.put("timeBasedDigestData", new JSONObject().put("timeBasedStats", new JSONObject().put("editTime", 9))
						.put("diagnosticsLineChart", new JSONArray()).put("activitiesTimeline", new JSONArray()))
				.put("eventBasedDigestData", new JSONObject()).put("hottestDocuments", documents);
	}

	@Test
	void extractorMatchesOnlyDigestsListingEveryFile() {
		DigestDataExtractor extractor = new DigestDataExtractor();
		// A JSON holding only an empty hottestDocuments is not accepted as a digest.
		assertFalse(extractor.setJson(new JSONObject().put("hottestDocuments", new JSONArray())));
		assertTrue(extractor.setJson(digest("A.java", "B.java")));
		// Every file asked for must be listed, in any order; C.java is not, so the second call
		// fails.
		assertTrue(extractor.matchedDataFile("B.java", "A.java"));
		assertFalse(extractor.matchedDataFile("A.java", "C.java"));
		// The file is given as name and extension, here giving the 40 edits of A.java.
		assertEquals(40, extractor.getFileEditEvents("A", ".java"));
	}

	@Test
	void dataFilesAreGatheredTrimmedAndSkippedOnceSubmitted() throws Exception {
		ExerciseController controller = ExerciseController.getInstance();
		controller.setUserSourcePath(dir.getPath());
		controller.setUserDigestPath(dir.getPath());
		ExerciseIntf exercise = Exercise.loadExercise("ISDI", 4, 80134);
		String answer = exercise.getTasks().get(0).getAnswerClasses().get(0) + ".java";
		File first = new File(dir, "s1");
		File second = new File(dir, "s2");
		first.mkdir();
		second.mkdir();
		// s1 holds a digest of the answer file, and s2 one of the answer file plus Other.java and
		// one of Other.java only; a file that is not valid JSON lies at the top.
		Files.writeString(new File(first, "d.json").toPath(), digest(answer).toString());
		Files.writeString(new File(second, "d.json").toPath(), digest(answer, "Other.java").toString());
		Files.writeString(new File(second, "e.json").toPath(), digest("Other.java").toString());
		Files.writeString(new File(dir, "broken.json").toPath(), "{");

		assertTrue(exercise.setRelativeDataFiles());
		// Only the two digests listing the answer file count; the one listing only Other.java and
		// the broken file do not.
		assertEquals(2, exercise.getRelativeDataFiles().length());
		// The gathered copies are trimmed, so sessionStats is gone.
		assertFalse(exercise.getRelativeDataFiles().getJSONObject(0).has("sessionStats"));
		assertEquals(2, exercise.getRelativeDataFolders().size());

		controller.setFoldersSubmission(List.of(first));
		assertTrue(exercise.setRelativeDataFiles());
		// Once s1 is marked as submitted, only s2 is left.
		assertEquals(List.of(second.getAbsoluteFile()), exercise.getRelativeDataFolders());
		controller.setFoldersSubmission(List.of(second));
		// With s2 marked as well nothing is left, so marking adds to the earlier list rather than
		// replacing it.
		assertFalse(exercise.setRelativeDataFiles());
		// Clears the property, which the shared controller would otherwise keep for later tests.
		controller.setUserProperty("submitted.data.folders", "");
	}
}
