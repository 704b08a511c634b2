/*
 * Generates and grades a randomized file-handling exercise. The student writes a public class with
 * a static byte-array field and two public static methods. The first method writes a file of
 * allowed bytes and returns the sum of its leading bytes. The second reads a file back and returns
 * its size plus a count for each listed byte. checkTask1 loads that class by reflection, calls
 * method one, inspects the file it produced, then calls method two on the same file and compares
 * its counts with its own; every check reads the fields set in buildVariables, so that method must
 * run first.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class Exercise_ISDI_8 extends Exercise implements ExerciseIntf {

	/**
	 * The controller supplies the logger and resolves the test file name to the File that
	 * checkTask1 reads back.
	 */
	private ExerciseController controller = ExerciseController.getInstance();

	private LoggerIntf logger = controller.getLogger();

	/**
	 * Class, method and attribute names are random per exercise; the instructions announce them
	 * and checkTask1 looks them up by exactly these strings.
	 */
	private String class1Name;

	private String method1name;

	private String method2name;

	private String attribute1;

	/**
	 * The exact byte length the student's generated file must have; checkTask1 rejects any other
	 * length before reading.
	 */
	private int fileSize;

	private int bytesToSum;

	/**
	 * Number of leading entries of allowedCharacters that form the student's byte list, both in
	 * the printed instructions and in the reflective comparison.
	 */
	private int allowedCount;

	/**
	 * Only the first allowedCount entries are shown to the student, so allowedCount must never
	 * exceed this length.
	 */
	private static byte[] allowedCharacters = { 97, 98, 99, 100, 101, 102,
			103, 104, 105, 49, 45, 50, 51, 52, 53, 54 };

	public Exercise_ISDI_8(int studentId) {
		super("ISDI", 8, studentId, "Χειρισμός αρχείων.");
	}

	/**
	 * Method and attribute names get a fixed prefix before the random word, while the class name
	 * is the bare word.
	 */
	@Override
	protected void buildVariables(Randomizer rand) {

		class1Name = rand.nextWord();
		method1name = "m" + rand.nextWord();
		method2name = "m" + rand.nextWord();
		attribute1 = "a" + rand.nextWord();
		// The required file size is at least 500.
		fileSize = rand.nextInt(2000) + 500;
		// bytesToSum is how many leading bytes method one must sum. The clamp keeps it at least
		// 500. Since fileSize is also at least 500, it never exceeds the file size, so the sum
		// loop stays inside the buffer.
		bytesToSum = rand.nextInt(fileSize);
		if (bytesToSum < 500)
			bytesToSum = 500;

		allowedCount = rand.nextInt(allowedCharacters.length);
		// The clamp keeps at least six bytes in the list, and the bound passed to nextInt is the
		// array length, which the rule on allowedCharacters relies on.
		if (allowedCount < 6)
			allowedCount = 6;

	}

	@Override
	protected void buildTasks() {

		// There is one task, and its check delegates entirely to checkTask1, which logs the reason
		// for any failure before returning false.
		getTasks().add(
				new Task("1", getTask1Instructions(), 4f, 0f, class1Name) {

					@Override
					public boolean check() {
						return checkTask1();
					}
				});

	}

	@Override
	protected void buildQuestions(Randomizer rand) {
		question1(rand);
		question2(rand);

	}

	/**
	 * The array literal printed here is exactly what checkTask1 later compares the student's field
	 * against, so both must use the same allowedCount prefix.
	 */
	private String getTask1Instructions() {
		StringBuffer strbuf = new StringBuffer();

		strbuf.append("Να γραφεί μια κλάση με όνομα " + class1Name
				+ " και δημόσιο προσδιοριστή.\n");
		strbuf.append("Η κλάση " + class1Name + " πρέπει να περιέχει δύο "
				+ "δημόσιες, στατικές μεθόδους " + method1name + " και "
				+ method2name + ".\n");
		strbuf.append("Η πρώτη μέθοδος " + method1name
				+ " θα πρέπει να δέχεται ως όρισμα μια συμβολοσειρά (String). "
				+ "Η συμβολοσειρά αυτή θα περιέχει το ");
		strbuf.append("όνομα του αρχείου που πρέπει να δημιουργηθεί.\n");
		strbuf
				.append("Προσοχή: Για το νέο αρχείο θα πρέπει να ορίσετε και το μονοπάτι στο οποίο θα βρίσκεται (δηλ. στο φάκελο με τις απαντήσεις σας).\n");
		strbuf
				.append("Το αρχείο  αυτό θα πρέπει να έχει τα εξής χαρακτηριστικά:\n\n");
		strbuf.append("- Μέγεθος: " + fileSize + " bytes\n");
		strbuf.append("- Λίστα επιτρεπόμενων bytes:\n");
		strbuf.append("byte[] " + attribute1 + " = {");
		// Values are joined with ", " and the last gets none, so with allowedCount 6 the literal
		// shows six values and five separators.
		for (int counter = 0; counter < allowedCount; counter++) {
			if (counter == (allowedCount - 1))
				strbuf.append(allowedCharacters[counter]);
			else
				strbuf.append(allowedCharacters[counter] + ", ");
		}
		strbuf.append("}.\nΗ λίστα των επιτρεπόμενων bytes θα πρέπει να "
				+ "οριστεί ως στατικό δημόσιο χαρακτηριστικό της κλάσης " + class1Name + " με όνομα "
				+ attribute1 + ".\n");
		strbuf.append("Τα δεδομένα θα πρέπει να καταχωρούνται τυχαία μέσω"
				+ " μιας συνάρτησης που υπάρχει υλοποιημένη στην κλάση Random ("
				+ "Όλα τα bytesνα έχουν περίπου τον ίδιο αριθμό εμφάνισης)."
				+ "\n");
		strbuf
				.append("Η μέθοδος " + method1name
						+ " θα πρέπει να επιστρέφει μια μεταβλητή τύπου long"
						+ " που θα περιέχει το άθροισμα των τιμών των "
						+ bytesToSum + " πρώτων bytes.\n\n");
		strbuf
				.append("Η δεύτερη μέθοδος "
						+ method2name
						+ " θα πρέπει να δέχεται ως όρισμα μία συμβολοσειρά (String) "
						+ "η οποία θα περιέχει το όνομα ενός αρχείου.\n" + "Το αρχείο θα διαβάζεται στην μνήμη (ορίστε και το μονοπάτι όπως παραπάνω) "
						+ "και θα καταγράφονται για αυτό οι παρακάτω μετρικές:\n\n");
		strbuf.append("- Μέγεθος\n");
		strbuf
				.append("- Αριθμός εμφανίσεων για κάθε byte που περιλαμβάνεται\n "
						+ "στον πίνακα που ορίστηκε στον πίνακα " + attribute1
						+ ".\n\n");
		// The stated layout is the one checkTask1 rebuilds in myResult: the size at index 0, then
		// one count per listed byte in list order.
		strbuf
				.append("Τα δεδομένα θα πρέπει να επιστρέφονται ως πίνακας από"
						+ " ακεραίους (int) από την "
						+ method2name
						+ ". Ο πίνακας αυτός στην θέση 1 (π.χ. a[0]) θα έχει το μεγεθος "
						+ "του αρχείου και στις υπόλοιπες των αριθμό εμφανίσεων για κάθε byte (π.χ. στην θέση 2 "
						+ "τον αριθμό εμφανίσεων του πρώτου " + "byte κ.ο.κ.).\n\n");

		strbuf
				.append("Συμβουλή: εξετάστε τις προδιαγραφές των κλάσεων java.io.DataInputStream, java.io.FileInputStream "
						+ "java.io.FileOutputStream και java.io.DataOutputStream\n");

		return strbuf.toString();
	}

	/**
	 * Each stage logs a message and returns false on its first failure, so later stages run only
	 * if earlier ones passed; the outer catch turns anything else into a failed check.
	 */
	private boolean checkTask1() {
		try {
			Class<?> exerciseClass = null;
			Method methodOne = null, methodTwo = null;
			Field arrayField = null;
			byte[] charArray = null;
			Object obj = null;
			// The same name is passed to both student methods and resolved by the controller for
			// the checker's own reads, so the student must write the file where that lookup finds
			// it.
			String testFilename = new Randomizer().nextLowerWord() + ".txt";
			long result1 = -1l;
			int[] result2 = null;

			try {
				exerciseClass = classLoader.loadClass(class1Name);
			} catch (Exception e) {
				logger.checkError(Messages.getMessage("classnotfoundException",
						class1Name, e.toString()));
				return false;
			}

			try {
				// newInstance needs an accessible no-argument constructor; the instance only
				// serves as the receiver for the static field read and method calls.
				obj = exerciseClass.newInstance();
			} catch (Exception e) {
				logger.checkError("Λάθος κατά την δημιουργία υπόστασης: "
						+ e.toString());
				return false;
			}

			try {
				// getField finds only public fields, so together with the static test below this
				// requires a public static field.
				arrayField = exerciseClass.getField(attribute1);
				int mod = arrayField.getModifiers();
				if (!Modifier.isStatic(mod)) {
					logger
							.checkError("Το χαρακτηριστικό "
									+ attribute1
									+ " δεν έχει οριστεί όπως έχει ζητηθεί");
					return false;
				}
				// The student's array must hold the listed bytes in the listed order. Both the byte
				// check and the counts follow it.
				charArray = (byte[]) arrayField.get(obj);
				// Arrays.equals also fails when the field holds null, and a field of another type
				// throws ClassCastException, which the catch below reports.
				if (!Arrays.equals(charArray, Arrays.copyOf(allowedCharacters, allowedCount))) {
					logger.checkError("Το χαρακτηριστικό " + attribute1
							+ " δεν έχει οριστεί όπως έχει ζητηθεί");
					return false;
				}
			} catch (Exception e) {
				logger.checkError("Λάθος: Το χαρακτηριστικό "
						+ attribute1 + " δεν έχει οριστεί σωστά: " + e.toString());
				return false;
			}

			try {
				Class<?>[] method1ParamTypes = { String.class };
				// getDeclaredMethod finds only methods declared in the class itself, not inherited
				// ones, with exactly one String parameter; return types are enforced later by the
				// casts.
				methodOne = exerciseClass.getDeclaredMethod(method1name, method1ParamTypes);
				int mod = methodOne.getModifiers();
				if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
					logger.checkError("Η μέθοδος " + method1name
							+ " δεν έχει οριστεί όπως έχει ζητηθεί");
					return false;
				}
				Class<?>[] method2ParamTypes = { String.class };
				methodTwo = exerciseClass.getDeclaredMethod(method2name, method2ParamTypes);
				mod = methodTwo.getModifiers();
				if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod)) {
					logger.checkError("Η μέθοδος " + method2name
							+ " δεν έχει οριστεί όπως έχει ζητηθεί");
					return false;
				}
			} catch (Exception e) {
				logger
						.checkError("Λάθος: Δεν έχουν οριστεί κατάλληλα οι ζητούμενες "
								+ "μέθοδοι: " + e.toString());
				return false;
			}

			// Call method 1
			try {
				// A declared long return is boxed to Long by invoke; another return type makes the
				// cast throw, and a void method yields null, which fails on unboxing, so both end
				// in the catch.
				result1 = (Long) methodOne
						.invoke(obj, new Object[] { testFilename });
			} catch (Exception e) {
				logger.checkError("Λάθος στην εκτέλεση της μεθόδου "
						+ method1name + ": " + e.toString());
				logger.e(e);
				return false;
			}

			// Check file
			try {
				File resultFile = controller.getFileForExercise(testFilename);
				// The length is checked before reading, so the buffer of fileSize bytes matches
				// the whole file.
				if (resultFile.length() != fileSize) {
					throw new Exception("Δεν δημιουργήθηκε σωστά το αρχείο στην "
							+ "μέθοδο "
							+ method1name
							+ " (λάθος μέγεθος, έπρεπε να είναι "
							+ fileSize + " bytes)");
				}
				byte[] buf = new byte[fileSize];
				FileInputStream fis = new FileInputStream(resultFile);
				fis.read(buf, 0, fileSize);
				fis.close();
				long mySum = 0l;
				// Bytes are summed as signed values through Byte.intValue, so each adds between
				// -128 and 127, and the student's sum must match exactly.
				for (int counter = 0; counter < bytesToSum; counter++) {
					mySum += (long) (new Byte(buf[counter])).intValue();
				}
				if (mySum != result1) {
					throw new Exception("Δεν έχει υπολογιστεί σωστά το άθροισμα "
									+ "των χαρακτήρων στην μέθοδο "
									+ method1name);
				}
				// Every byte of the whole file must appear in the student's array, not just the
				// summed prefix; that array was already tied to the listed bytes.
				for (int counter = 0; counter < buf.length; counter++) {
					if ((indexOf(buf[counter], charArray) == -1)) {
						throw new Exception("Τα δεδομένα των παραγόμενων "
										+ "αρχείων της μεθόδου " + method1name
										+ " είναι εκτός της λίστας (" + attribute1
										+ ") που δόθηκε στην εκφώνηση.");
					}
				}
			} catch (Exception e) {
				logger.checkError("Λάθος: " + e.toString());
				return false;
			}

			// Call method 2
			try {
				result2 = (int[]) methodTwo
						.invoke(obj, new Object[] { testFilename });
			} catch (Exception e) {
				logger.checkError("Λάθος στην εκτέλεση της μεθόδου "
						+ method2name + ": " + e.toString());
				logger.e(e);
				return false;
			}

			// A null result2 throws here, and the outer catch fails the check.
			if (result2[0] != fileSize) {
				logger.checkError("Η μέθοδος " + method2name + " δεν επιστρέφει "
								+ "σωστά το μέγεθος του αρχείου");
				return false;
			}

			byte[] buf;
			// read again the generated file
			try {
				// The file is read again because the first buffer only existed inside the earlier
				// block.
				File resultFile = controller.getFileForExercise(testFilename);
				buf = new byte[fileSize];
				FileInputStream fis = new FileInputStream(resultFile);
				fis.read(buf, 0, fileSize);
				fis.close();
			} catch (Exception e) {
				logger
						.checkError("Λάθος κατά την ανάγνωση του αρχείου: "
								+ e.toString());
				return false;
			}

			// Check return values
			try {
				int[] myResult = new int[charArray.length + 1];
				for (int counter = 0; counter < myResult.length; counter++) {
					myResult[counter] = 0;
				}
				myResult[0] = fileSize;
				// Counts go at pos + 1 because index 0 holds the size, so a byte matching
				// charArray[2] increments myResult[3]; bytes outside the list are skipped, though
				// the earlier scan already rejected them.
				for (int counter = 0; counter < buf.length; counter++) {
					int pos = indexOf(buf[counter], charArray);
					if (pos != -1) {
						myResult[pos + 1] = myResult[pos + 1] + 1;
					}
				}
				// The loop starts at 1 because the size was compared already; a result2 shorter
				// than myResult throws ArrayIndexOutOfBoundsException, caught below, and extra
				// entries beyond it are not examined.
				for (int counter = 1; counter < myResult.length; counter++) {
					if (myResult[counter] != result2[counter]) {
						logger
								.checkError("Η μέθοδος "
										+ method2name
										+ " δεν επιστρέφει σωστά αποτελέσματα");
						return false;
					}
				}

				return true;
			} catch (Exception e) {
				logger.checkError("Λάθος: " + e.toString());
				return false;
			}
		} catch (Exception ex) {
			logger.checkError("Λάθος: " + ex.toString());
			return false;
		}

	}

	/**
	 * A linear search that returns the first index holding value, or -1 if none; if a value
	 * appeared twice, only its first position would collect counts.
	 */
	private int indexOf(byte value, byte[] array) {
		for (int counter = 0; counter < array.length; counter++) {
			if (value == array[counter]) {
				return counter;
			}
		}

		return -1;
	}

	private void question1(Randomizer rand) {

		String descr = "Ποια είναι τα βασικά βήματα που χρειάζεται να υλοποιήσουμε ωστε να"
				+ " σειριακοποιήσουμε ένα αντικείμενο;";
		Question q = new Question("1", descr, 3f, -0f);

		String possibleAnswers[] = {
				"Υλοποίηση του Interface Serializable - Χρήση του ObjectOutputStream",
				"Υλοποίηση του Interface Serializable",
				"Εφόσον το αντικείμενο είναι Serializable, με χρήση του ObjectOutputStream" };

		String wrongAnswers[] = {
				"Υλοποίηση του Interface Serializable - Χρηση του ObjectInputStream",
				"Εφόσον το αντικείμενο είναι Serializable, με χρήση του ObjectReader",
				"Υλοποίηση του Interface Serializable, καλώντας την μέθοδο Object.serialize()",
				"Υλοποίηση του Interface Serializable, με χρήση του ObjectWriter",
				"Καλώντας την Object.clone()",
				"Ανοίγοντας ένα FileOutputStream και καλώντας την write(Object)" };

		// After shuffling, the answer shown as correct is always possibleAnswers[0]; wrong answers
		// are indexed by slot number, so the wrong entry at index correct is never shown.
		rand.shuffle(wrongAnswers, 20);
		rand.shuffle(possibleAnswers, 20);
		int noAnswers = rand.getRandomAnswers(3, 3);
		int correct = rand.whichCorrect(noAnswers);

		for (int counter = 0; counter < noAnswers; counter++) {
			if (counter == correct)
				q.addAnswer(new Answer(String.valueOf(counter),
						possibleAnswers[0], true));
			else
				q.addAnswer(new Answer(String.valueOf(counter),
						wrongAnswers[counter], false));
		}

		getQuestions().add(q);
	}

	private void question2(Randomizer rand) {

		String descr = "Ποια από τις παρακάτω χρήσεις των ροών είναι λάθος;";
		Question q = new Question("2", descr, 3f, -0f);

		// The question asks which usage is wrong, so the answer marked true is drawn from
		// wrongAnswers and the distractors from the valid usages in possibleAnswers.
		String[] wrongAnswers = { "(new DataInputStream(new FileInputStream(\"foo.txt\"))).readLine()",
				"BufferInputStream bis = new BufferInputStream(new InputStream());",
				"new FileReader(new FileInputStream(\"foo.txt\"))",
				"System.setOut(new FileInputStream(\"system.log\"))",
				"InputStream i = new InputStream();",
				"new FileInputStream(\"foo.txt\",false);",
				"new FileOutputStream(\"foo.txt\",File.TEXT_MODE)",
				"byte b = inputStream.read();", };

		String[] possibleAnswers = {
				"new PrintWriter(new OutputStreamWriter(System.out, \"cp737\"), true);",
				"new FileInputStream(\"foo.txt\")",
				"BufferedReader bf = new BufferedReader(new FileReader(new File(\"foo.txt\")));",
				"InputStream is = (InputStream)(new FileInputStream(\"foo.txt\"))",
				"new FileOutputStream(\"foo.txt\",false)",
				"BufferedReader d = new BufferedReader(new InputStreamReader(in));",
				"int b = inputStream.read();", };

		rand.shuffle(wrongAnswers, 20);
		rand.shuffle(possibleAnswers, 20);
		int noAnswers = rand.getRandomAnswers(4, 3);
		int correct = rand.whichCorrect(noAnswers);

		for (int counter = 0; counter < noAnswers; counter++) {
			if (counter == correct)
				q.addAnswer(new Answer(String.valueOf(counter),
						wrongAnswers[0], true));
			else
				q.addAnswer(new Answer(String.valueOf(counter),
						possibleAnswers[counter], false));
		}

		getQuestions().add(q);
	}

}
