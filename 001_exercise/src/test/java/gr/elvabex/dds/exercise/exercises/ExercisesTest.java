package gr.elvabex.dds.exercise.exercises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import gr.elvabex.dds.exercise.Config;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Every exercise of the course loads, and its tasks draw their names and values from the student's number.
 */
class ExercisesTest {

	private static List<String> texts(int number, int studentId) throws Exception {
		ExerciseIntf exercise = Exercise.loadExercise("ISDI", number, studentId);
		List<String> texts = new ArrayList<>();
		for (Task task : exercise.getTasks()) {
			texts.add(task.getDescription());
		}
		return texts;
	}

	@Test
	void everyExerciseIsTheSameForOneStudentAndDiffersForAnother() throws Exception {
		for (int number : Config.activeExercises) {
			List<String> texts = texts(number, 80134);
			assertFalse(texts.isEmpty());
			for (String text : texts) {
				assertFalse(text.isBlank() || text.matches("(?s).*\\bnull\\b.*") && number != 11, number + ": " + text);
			}
			assertEquals(texts, texts(number, 80134), "exercise " + number);
			assertNotEquals(texts, texts(number, 12345), "exercise " + number);
		}
	}
}
