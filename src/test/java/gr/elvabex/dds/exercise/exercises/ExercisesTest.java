/*
 * Loads every active exercise of the course for many student numbers and checks what the student
 * sees. Task texts stay the same for one student and vary between students, and each question has
 * a correct answer that no wrong answer repeats. The keys of some questions agree with their
 * subject, and a digest listing the answer files matches each exercise. The last test summarizes
 * the same exercise twice to show that one summary does not carry into the next.
 */
package gr.elvabex.dds.exercise.exercises;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gr.elvabex.dds.exercise.Config;
import gr.elvabex.dds.exercise.GradeCommandTest;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Every exercise of the course loads, its tasks draw their names and values from the student's number, its questions
 * mark the right answers, and its session digests are matched and summed.
 */
class ExercisesTest {

	/**
	 * Collects the task descriptions of one exercise in task order.
	 */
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
				// A blank text always fails; the word null fails in every exercise except 11.
				assertFalse(text.isBlank() || text.matches("(?s).*\\bnull\\b.*") && number != 11, number + ": " + text);
			}
			assertEquals(texts, texts(number, 80134), "exercise " + number);
			assertNotEquals(texts, texts(number, 12345), "exercise " + number);
		}
	}

	/** No choice marked wrong reads the same as a right one, e.g. a shuffled hash table left in its order. */
	@Test
	void everyQuestionHasARightAnswerThatNoWrongOneRepeats() throws Exception {
		for (int number : Config.activeExercises) {
			// 400 student numbers per exercise give many draws of names, values and answer order.
			for (int studentId = 1; studentId <= 400; studentId++) {
				for (Question question : Exercise.loadExercise("ISDI", number, studentId).getQuestions()) {
					Set<String> right = new HashSet<>();
					question.getAnswers().stream().filter(Answer::isCorrect).forEach(a -> right.add(a.getDescription()));
					assertFalse(right.isEmpty(), number + " " + studentId + ": " + question.getDescription());
					for (Answer answer : question.getAnswers()) {
						// A wrong answer may not carry the text of any right answer, or the two
						// could not be told apart.
						assertTrue(answer.isCorrect() || !right.contains(answer.getDescription()),
								number + " " + studentId + ": " + answer.getDescription());
					}
				}
			}
		}
	}

	/** The key follows the subject: HTTP methods, XML comments, abstract classes and the code shown. */
	@Test
	void questionKeysFollowTheirSubject() throws Exception {
		Set<String> httpMethods = Set.of("GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "PATCH", "TRACE");
		DocumentBuilder xml = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Without a handler of its own the parser reports errors on standard error; DefaultHandler
		// ignores errors, while fatal errors still throw.
		xml.setErrorHandler(new DefaultHandler());
		// Matches a class whose body, up to its first closing brace, holds the word abstract.
		Pattern abstractClass = Pattern.compile("class (\\w+)[^{]*\\{[^}]*abstract");
		for (int studentId = 1; studentId <= 30; studentId++) {
			// In question 18 a choice is correct exactly when it is not an HTTP method name.
			for (Answer answer : question(18, studentId, 0).getAnswers()) {
				assertEquals(!httpMethods.contains(answer.getDescription()), answer.isCorrect(), answer.getDescription());
			}
			Question question = question(10, studentId, 0);
			// Question 10 has exactly one correct choice.
			assertEquals(1, question.getAnswers().stream().filter(Answer::isCorrect).count());
			for (Answer answer : question.getAnswers()) {
				if (answer.getDescription().startsWith("<!--")) {
					boolean wellFormed = true;
					try {
						// Each comment is wrapped in a root element so it parses as a document; a
						// malformed comment throws, and exactly those must be marked correct.
						xml.parse(new InputSource(new StringReader("<r>" + answer.getDescription() + "</r>")));
					} catch (org.xml.sax.SAXException e) {
						wellFormed = false;
					}
					assertEquals(!wellFormed, answer.isCorrect(), answer.getDescription());
				}
			}
			// A class that inherits the abstract method without implementing it is abstract too
			question = question(5, studentId, 0);
			Map<String, String> superclass = new HashMap<>();
			Matcher m = Pattern.compile("class (\\w+)(?: extends (\\w+))?").matcher(question.getDescription());
			while (m.find()) {
				// Maps each class to its superclass, or to null when it has none.
				superclass.put(m.group(1), m.group(2));
			}
			Matcher holder = abstractClass.matcher(question.getDescription());
			assertTrue(holder.find());
			Set<String> mustBeAbstract = new HashSet<>();
			for (String cls : superclass.keySet()) {
				// Walks up from each class; any class whose chain reaches the class holding the
				// abstract method, itself included, must be abstract. With C extends B, B extends
				// A and A holding it, all three must be.
				for (String c = cls; c != null; c = superclass.get(c)) {
					if (c.equals(holder.group(1))) {
						mustBeAbstract.add(cls);
					}
				}
			}
			for (Answer answer : question.getAnswers()) {
				String text = answer.getDescription();
				// The choice Όλες is right only when three classes must be abstract; any other
				// choice names a class in its last word.
				boolean right = text.equals("Όλες") ? mustBeAbstract.size() == 3
						: mustBeAbstract.contains(text.substring(text.lastIndexOf(' ') + 1));
				assertEquals(right, answer.isCorrect(), studentId + ": " + text);
			}
			String code = question(4, studentId, 0).getDescription();
			// The code of question 4 must have as many opening as closing braces, and a number
			// returned in parentheses just before a closing brace.
			assertEquals(code.chars().filter(c -> c == '{').count(), code.chars().filter(c -> c == '}').count(), code);
			assertTrue(code.matches("(?s).*return\\(\\d+\\); }.*"), code);
		}
	}

	private static Question question(int number, int studentId, int index) throws Exception {
		return Exercise.loadExercise("ISDI", number, studentId).getQuestions().get(index);
	}

	@Test
	void digestsListingTheAnswerFilesMatchEveryExercise() throws Exception {
		for (int number : Config.activeExercises) {
			Exercise exercise = (Exercise) Exercise.loadExercise("ISDI", number, 80134);
			List<String> files = new ArrayList<>();
			exercise.getTasks().forEach(t -> t.getAnswerClasses().forEach(c -> files.add(c + ".java")));
			JSONObject digest = GradeCommandTest.digest("x", 60);
			JSONArray documents = digest.getJSONArray("hottestDocuments");
			files.forEach(f -> documents.put(new JSONObject().put("label", f)));
			// The digest lists an unrelated file x plus one entry per answer file, so matching has
			// to find them among others.
			assertTrue(exercise.dataExtractor.setJson(digest));
			// An exercise with no answer files is not required to match.
			assertTrue(files.isEmpty() || exercise.matchedDataFile(), "exercise " + number);
		}
	}

	/** Grading twice in one window counts each time only the digests it is given. */
	@Test
	void eachSummaryCountsOnlyItsOwnDigests() throws Exception {
		ExerciseIntf exercise = Exercise.loadExercise("ISDI", 3, 80134);
		String file = exercise.getTasks().get(0).getAnswerClasses().get(0) + ".java";
		// With 9 method additions instead of 2, the first summary gives false for
		// isHandwritten(1); the second, from the plain digest, gives true.
		JSONObject pasted = GradeCommandTest.digest(file, 60);
		pasted.getJSONObject("eventBasedDigestData").getJSONObject("changes").getJSONObject("additions")
				.put("methodChangesCount", 9);
		assertTrue(exercise.summarizeData(new JSONArray().put(pasted)));
		assertFalse(exercise.isHandwritten(1));
		assertTrue(exercise.summarizeData(new JSONArray().put(GradeCommandTest.digest(file, 60))));
		assertTrue(exercise.isHandwritten(1));
	}
}
