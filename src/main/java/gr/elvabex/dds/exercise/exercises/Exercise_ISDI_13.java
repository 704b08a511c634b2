/*
 * Sets up an exercise that asks a student to write a public class with a randomly chosen name. The
 * class has one constructor that takes an int[] population and ten no-argument getters, also
 * randomly named, that return statistics of that population. checkTask1 loads the class by
 * reflection and runs each getter against five test populations. Each getter gets one point only
 * if it matches a locally computed expected value on all five. Separately, summarizeData
 * accumulates editing statistics from digests, and isHandwrittenTask1 turns them into a guess
 * about whether the work was typed by hand.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

class Exercise_ISDI_13 extends Exercise implements ExerciseIntf {

	private ExerciseController controller = ExerciseController.getInstance();
	private LoggerIntf logger = controller.getLogger();
	/**
	 * Count of getters that passed every population in the latest checkTask1 run; reset to 0 there
	 * and returned as the task grade.
	 */
	private int grade = 0;

	private String className; // The name of the user class
	/**
	 * Absolute tolerance for double results; a returned value passes when it is within 0.000001 of
	 * the expected one.
	 */
	static final double EPSILON = 0.000001;

	/**
	 * Filled in buildVariables; index i here is also the index used by checkMethods for
	 * isMethod(i+1)Constructed, so the order matters.
	 */
	private UserMethod[] userMethods;

	public Exercise_ISDI_13(int studentId) {
		super("ISDI", 13, studentId, "Προγραμματισμός σε ζεύγη");
	}

	@Override
	protected void buildVariables(Randomizer rand) {
		// 1st task
		className = rand.nextWord();
		// Exactly ten checkers: checkTask1 compares grade with 10, and checkMethods and
		// calcMethodProb address indexes 0 to 9, so changing the count means changing those too.
		userMethods = new UserMethod[10];
		userMethods[0] = new LengthMethod(
				nextGetter(rand), "int τον αριθμό των στοιχείων",
				"Ο αριθμός των στοιχείων");

		userMethods[1] = new RangeMethod(
				nextGetter(rand), "int το εύρος (range) των τιμών",
				"Το εύρος των τιμών");

		userMethods[2] = new MeanMethod(
				nextGetter(rand),
				"double τον αριθμητικό μέσο όρο (arithmetic mean)",
				"Ο αριθμητικός μέσος όρος");

		userMethods[3] = new MedianMethod(
				nextGetter(rand), "double τη διάμεσο (median)",
				"Η διάμεσος");

		userMethods[4] = new ModeMethod(
				nextGetter(rand),
				"int την κορυφή (mode). (Αν υπάρχουν πολλές κορυφές θα η επιστρεφόμενη τιμή  θα είναι η κορυφή με τη μικρότερη τιμή)",
				"Η κορυφή με τη μικρότερη τιμή");

		userMethods[5] = new VarianceMethod(
				nextGetter(rand),
				"double τη διακύμανση (variance) των τιμών του πληθυσμού",
				"Η διακύμανση");

		userMethods[6] = new SDeviationMethod(
				nextGetter(rand),
				"double την τυπική απόκλιση (standard deviation) των τιμών του πληθυσμού",
				"Η τυπική απόκλιση");

		userMethods[7] = new CVariationMethod(
				nextGetter(rand),
				"double το συντελεστή μεταβλητότητας (coefficient of variation) των τιμών του πληθυσμού",
				"Ο συντελεστής μεταβλητότητας");

		userMethods[8] = new GeoMeanMethod(
				nextGetter(rand),
				"double το γεωμετρικό μέσο όρο (geometric mean)",
				"Ο γεωμετρικός μέσος όρος");

		userMethods[9] = new HarMeanMethod(
				nextGetter(rand),
				"double τον αρμονικό μέσο όρο (harmonic mean)",
				"Ο αρμονικός μέσος όρος");
	}

	@Override
	protected void buildTasks() {
		// getGrade ignores isCorrect and returns the partial count, so a student with 7 working
		// getters scores 7 even though check() returns false.
		getTasks().add(
				new Task("1", getTask1Instructions(), 10, 0, className) {
					@Override
					public boolean check() {
						return Exercise_ISDI_13.this.checkTask1();
					}

					@Override
					public float getGrade(boolean isCorrect) {
						return Exercise_ISDI_13.this.grade;
					}
				});
	}

	@Override
	protected void buildQuestions(Randomizer rand) {
	}

	/**
	 * Prints the population on one line, e.g. {27, 9, 64} as "27, 9, 64" after the label, so a
	 * failed result can be reproduced by the student.
	 */
	void dumpPopulation(int pop[]) {
		logger.print("Οι τιμές του πληθυσμού είναι: ");
		for (int i = 0; i < pop.length; i++) {
			logger.print(pop[i]);
			if (i < pop.length - 1)
				logger.print(", ");
		}
		logger.println();
	}

	private String getTask1Instructions() {
		String tasks = "";
		// Spec lines are appended in userMethods order, so the instructions list the getters in
		// the same order they are graded.
		for (int i = 0; i < userMethods.length; i++) {
			tasks += userMethods[i].getReturnSpecification();
		}

		return "Σας ζητείται να κατασκευάσετε τη δημόσια κλάση "
				+ className
				+ ", σύμφωνα με τις παρακάτω προδιαγραφές:\n"
				+ "Η μέθοδος κατασκευαστής (constructor) της κλάσης "
				+ className
				+ " δέχεται ως όρισμα έναν πίνακα με αριθμούς τύπου int.\n\n"
				+ "Σημείωση: Οι αριθμοί αφορούν παρατηρήσεις για έναν πλήρη πληθυσμό (όχι ένα δείγμα). Κανένας από τους αριθμούς δεν είναι μεγαλύτερος από το 100 και κανένας από τους αριθμούς δεν είναι μικρότερος από το 1.\n\n"
				
				+ "Μετά την κατασκευή ενός αντικειμένου, οι παρακάτω μέθοδοι θα πρέπει να επιστρέφουν τα προδιαγεγραμμένα αποτελέσματα με βάση τα στοιχεία του πίνακα:\n"
				+ tasks
				+ "\nΣημείωση: Η στατική μέθοδος java.util.Arrays.sort(int []) ταξινομεί τον πίνακα που λαμβάνει ως όρισμα κατ' αύξουσα σειρά.\n\n" 
				+ "Προσπαθήστε να υλοποιήσετε όσο περισσότερες από τις παραπάνω μεθόδους μπορείτε. Κάθε μια από τις παραπάνω μεθόδους μετράει για ένα βαθμό. Επιτρέπεται να χρησιμοποιήσετε ελεύθερα πηγές στο διαδίκτυο. Ορισμούς για στατιστικά μεγέθη θα βρείτε στο διαδίκτυο, όπως π.χ. στη Wikipedia http://en.Wikipedia.org.\n";
	}

	/**
	 * Populations are built fresh on each call, so the two random ones differ between runs;
	 * structural checks on the class run first and any failure returns false with grade still 0.
	 */
	private boolean checkTask1() {
		// Create the test populations: three fixed unsorted arrays and two
		// random ones.
		int[][] pop = new int[5][];
		pop[0] = new int[3];
		pop[0][0] = 27;
		pop[0][1] = 9;
		pop[0][2] = 64;
		pop[1] = new int[4];
		pop[1][0] = 54;
		pop[1][1] = 96;
		pop[1][2] = 6;
		pop[1][3] = 24;
		pop[2] = new int[5];
		pop[2][0] = 34;
		pop[2][1] = 78;
		pop[2][2] = 54;
		pop[2][3] = 3;
		pop[2][4] = 10;

		// Math.random() is in [0,1), so size is 50 to 149 and each random value is 1 to 99, inside
		// the 1 to 100 range that RangeMethod and ModeMethod rely on.
		int size = (int) (Math.random() * 100. + 50.);
		pop[3] = new int[size];
		pop[4] = new int[size];
		for (int i = 0; i < size; i++) {
			pop[3][i] = (int) (Math.random() * 99. + 1.);
			pop[4][i] = (int) (Math.random() * 99. + 1.);
		}

		// Reset so that repeated checks do not add to a previous run's count.
		grade = 0;
		Class<?> statistics = null;
		try {
			statistics = classLoader.loadClass(className);
		} catch (ClassNotFoundException e) {
			logger.checkError(Messages.getMessage("classnotfoundException",
					className, e.toString()));
			return false;
		}
		int cMod = statistics.getModifiers();
		if (!Modifier.isPublic(cMod)) {
			logger.checkError("Η κλάση " + className
					+ " δεν είναι δηλωμένη με δημόσια ορατότητα");
			return false;
		}
		try {
			// getDeclaredConstructors also returns non-public constructors, so any second
			// constructor of any visibility fails here; the single parameter's type is not
			// checked, and a wrong type surfaces later as a newInstance failure inside isCorrect.
			Constructor<?>[] ctorlist = statistics.getDeclaredConstructors();

			if (ctorlist.length == 0) {
				logger.checkError("Δε βρέθηκε ο κατασκευαστής");
				return false;
			}

			if (ctorlist.length > 1) {
				logger.checkError("Δε βρέθηκε ο σωστός αριθμός κατασκευαστών");
				return false;
			}

			Constructor<?> ct = ctorlist[0];
			Class<?>[] par = ct.getParameterTypes();

			if (par.length != 1) {
				logger.checkError("Ο κατασκευαστής δεν έχει το σωστό αριθμό ορισμάτων");
				return false;
			}

			String mod = Modifier.toString(ctorlist[0].getModifiers());
			if (!mod.equals("public")) {
				logger.checkError("Ο κατασκευαστής της κλάσης " + className
						+ " δεν έχει δηλωθεί με δημόσια ορατότητα");
				return false;
			}

			for (int i = 0; i < userMethods.length; i++) {
				// For each method, check if it works in all test populations
				int ncheck = 0;
				int j = 0;
				// Short-circuit stops at the first failing population, so only that failure is
				// logged and the later populations are not run for this getter.
				while (j < pop.length && userMethods[i].isCorrect(statistics, pop[j])) {
					j++;
					ncheck++;
				}
				// A getter counts only when all five populations passed, e.g. passing the three
				// fixed arrays but failing a random one gives no point.
				if (ncheck == pop.length) {
					logger.checkError("Η μέθοδος " + userMethods[i].getMethodName()
							+ " είναι σωστή.");
					grade++;
				}
			}
		} catch (Throwable e) {
			logger.e(e);
		}

		logger.println("\nΑπαντήσατε " + grade + " από τα 10 θέματα!");
		return grade == 10;
	}

	@Override
	protected boolean isHandwrittenTask1() {
		// Score p: +0.3 if editDuration < 400, +0.3 if fileEditEvents < 800, +0.4 unless all ten
		// getters were seen constructed. With all ten present and durations of 300 and 900, p =
		// 0.3 and the result is true; with one getter missing, p is at least 0.4 and either low
		// count pushes it to 0.7, giving false.
		double p = 0;
		if (editDuration < 400)
			p += 0.3;
		if (fileEditEvents < 800)
			p += 0.3;
		p += calcMethodProb();
		// These early returns override the score: no method edits at all, or more additions than
		// edits, always yields false.
		if (methodEdits == 0)
			return false;
		if (methodAdds > methodEdits)
			return false;
		return p < 0.5;
	}

	private double calcMethodProb() {
		return isMethod1Constructed && isMethod2Constructed && isMethod3Constructed
				&& isMethod4Constructed && isMethod5Constructed && isMethod6Constructed
				&& isMethod7Constructed && isMethod8Constructed && isMethod9Constructed
				&& isMethod10Constructed ? 0. : 0.4;
	}

	/**
	 * Base for the ten checkers; userMethod is set by checkUserMethod and read right after it by
	 * isCorrect, so each isCorrect call must look the method up before invoking it.
	 */
	abstract class UserMethod {
		private String methodName;
		private String returnSpecification;
		private String description;
		Method userMethod;

		protected UserMethod(String methodName, String returnSpecification,
				String description) {
			this.methodName = methodName;
			this.returnSpecification = returnSpecification;
			this.description = description;
		}

		// Used only to compute expected results
		private UserMethod() {
		}

		public String getMethodName() {
			return methodName;
		}

		/**
		 * Produces one instruction line, e.g. "-Η μέθοδος getX επιστρέφει ως " + spec + ".\n".
		 */
		public String getReturnSpecification() {
			return "-Η μέθοδος " + methodName + " επιστρέφει ως "
					+ returnSpecification + ".\n";
		}

		public String getDescription() {
			return description;
		}

		/**
		 * getDeclaredMethod only sees methods declared in c itself, not inherited ones; both
		 * callers pass no parameter types, so a no-argument getter is required. Any lookup
		 * exception is logged and yields false.
		 */
		protected boolean checkUserMethod(Class<?> c, Class<?> ... parameterTypes) {
			try {
				userMethod = c.getDeclaredMethod(methodName, parameterTypes);
			} catch (Exception e) {
				logger.checkError(Messages.getMessage("methodnotfoundException",
						methodName, e.toString()));
				return false;
			}

			int mods = userMethod.getModifiers();
			if (!Modifier.isPublic(mods)) {
				logger.checkError("Η μέθοδος " + methodName
						+ " δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			return true;
		}

		/**
		 *
		 * @param c
		 *            The class of the statistics method object
		 * @param population
		 *            The population
		 * @return true if the implementation of the class is correct for the
		 *         given method.
		 */
		abstract boolean isCorrect(Class<?> c, int[] population);
	}

	abstract class IntMethod extends UserMethod {

		public IntMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		/**
		 * The sole constructor is used because checkTask1 has already required exactly one; the
		 * population is wrapped in Object[] so the whole int[] is passed as the single argument,
		 * and each population gets its own new instance.
		 */
		@Override
		boolean isCorrect(Class<?> c, int[] population) {
			int userValue;

			if (!checkUserMethod(c)) {
				return false;
			} else {
				try {
					Constructor<?>[] ctr = c.getDeclaredConstructors();
					// The instance receives the same array that expectedResult reads afterwards;
					// every statistic here is independent of element order, so a constructor that
					// only sorts the array in place does not change the expected value.
					Object instance = ctr[0].newInstance(new Object[] { population });
					// The (int) cast unboxes an Integer; a getter returning another type throws
					// ClassCastException, and an exception thrown inside the getter arrives as
					// InvocationTargetException, both caught below.
					userValue = (int) userMethod.invoke(instance);
				} catch (Exception e) {
					logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "
							+ getMethodName() + ": " + e);
					return false;
				}
			}

			// Compare result of user's method with expected value
			int expectedValue = expectedResult(population);
			if (userValue != expectedValue) {
				logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος "
						+ getMethodName() + " είναι λάθος.\n" + getDescription()
						+ " του πληθυσμού είναι : " + expectedValue
						+ "\nΤιμή που επέστρεψε : " + userValue);
				dumpPopulation(population);
				return false;
			}
			return true;
		}

		abstract int expectedResult(int [] pop);
	}

	abstract class DoubleMethod extends UserMethod {

		public DoubleMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		private DoubleMethod() {
			super();
		}

		@Override
		boolean isCorrect(Class<?> c, int[] population) {
			double userValue;

			if (!checkUserMethod(c)) {
				return false;
			} else {
				try {
					Constructor<?>[] ctr = c.getDeclaredConstructors();
					Object instance = ctr[0].newInstance(new Object[] { population });
					// The (double) cast needs a boxed Double, so a getter declared to return int
					// fails here with ClassCastException rather than being widened.
					userValue = (double) userMethod.invoke(instance);
				} catch (Exception e) {
					logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "
							+ getMethodName() + ": " + e);
					return false;
				}
			}

			// Compare result of user's method with expected value
			double expectedValue = expectedResult(population);
			// Tolerance is absolute, so expected 33.333333… against a returned 33.33 fails.
			if (Math.abs(userValue - expectedValue) > EPSILON) {
				logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος "
						+ getMethodName() + " είναι λάθος.\n" + getDescription()
						+ " του πληθυσμού είναι : " + expectedValue
						+ "\nΤιμή που επέστρεψε : " + userValue);
				dumpPopulation(population);
				return false;
			}
			return true;
		}

		abstract double expectedResult(int [] pop);
	}

	class LengthMethod extends IntMethod {
		public LengthMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		@Override
		int expectedResult(int[] pop) {
			return pop.length;
		}
	}

	class RangeMethod extends IntMethod {

		public RangeMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		@Override
		int expectedResult(int[] pop) {
			// Bounds start outside the 1 to 100 value range so the first element sets both; e.g.
			// {27, 9, 64} gives 64 - 9 = 55.
			int min = 101;
			int max = 0;
			for (int i = 0; i < pop.length; i++) {
				if (pop[i] < min)
					min = pop[i];
				if (pop[i] > max)
					max = pop[i];
			}
			return max - min;
		}
	}

	class MeanMethod extends DoubleMethod {

		public MeanMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		private MeanMethod() {
			super();
		}

		@Override
		double expectedResult(int[] pop) {
			// An int sum is enough: at most 149 values of at most 100 give 14,900. For {27, 9,
			// 64}, 100 / 3 = 33.333…
			int sum = 0;
			for (int i = 0; i < pop.length; i++) {
				sum += pop[i];
			}
			return (double) sum / (double) pop.length;
		}

	}

	class MedianMethod extends DoubleMethod {

		public MedianMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		@Override
		double expectedResult(int[] pop) {
			int length = pop.length;
			// Sorting a copy leaves the shared test array in its original order for the other
			// checkers.
			int [] sorted = Arrays.copyOf(pop, length);
			Arrays.sort(sorted);
			// Even length averages the two middle values, e.g. {54, 96, 6, 24} sorts to {6, 24,
			// 54, 96} and gives (24 + 54) / 2 = 39.0; odd length takes the middle, e.g. {27, 9,
			// 64} gives 27.
			if (length % 2 == 0)
				return ((double) sorted[length / 2 - 1] + (double) sorted[length / 2]) / 2.0;
			else
				return (double) sorted[length / 2];
		}
	}

	class ModeMethod extends IntMethod {

		public ModeMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		@Override
		int expectedResult(int[] pop) {
			int i, max = -1, pos = 0;
			int counter[] = new int[100];

			for (i = 0; i < 100; i++)
				counter[i] = 0;

			for (i = 0; i < pop.length; i++)
				counter[pop[i] - 1]++;

			// Scanning from 100 down with >= lets a smaller value replace an equal count, so the
			// smallest mode wins: {27, 9, 64} has all counts 1 and returns 9.
			for (i = 99; i >= 0; i--) {
				if (counter[i] >= max) {
					max = counter[i];
					pos = i;
				}
			}
			return pos + 1;
		}
	}

	class VarianceMethod extends DoubleMethod {

		public VarianceMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		private VarianceMethod() {
			super();
		}

		@Override
		double expectedResult(int[] pop) {
			// Population variance, dividing by n rather than n - 1: {27, 9, 64} has mean 33.333…,
			// squared deviations summing to 1572.67, and variance 524.22.
			double sum = 0;
			// The private constructor builds a helper whose only use is expectedResult, so its
			// name and text fields are never read.
			double mean = new MeanMethod().expectedResult(pop);

			for (int i = 0; i < pop.length; i++)
				sum += Math.pow((pop[i] - mean), 2);

			return sum / pop.length;
		}
	}

	class SDeviationMethod extends DoubleMethod {

		public SDeviationMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		private SDeviationMethod() {
			super();
		}

		@Override
		double expectedResult(int[] pop) {
			double variance = new VarianceMethod().expectedResult(pop);
			// For {27, 9, 64} this is sqrt(524.22) ≈ 22.90.
			return Math.sqrt(variance);
		}
	}

	class CVariationMethod extends DoubleMethod {

		public CVariationMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		@Override
		double expectedResult(int[] pop) {
			double sd = new SDeviationMethod().expectedResult(pop);
			double mean = new MeanMethod().expectedResult(pop);

			// Mean is at least 1 for values of 1 or more, so the division is by a positive number;
			// for {27, 9, 64}, 22.90 / 33.33 ≈ 0.687.
			return sd / mean;
		}
	}

	class GeoMeanMethod extends DoubleMethod {

		public GeoMeanMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		@Override
		double expectedResult(int[] pop) {
			// The product is accumulated in double: 149 values of 99 reach about 10^297, still
			// below the double maximum. For {27, 9, 64} it is 15552, whose cube root is ≈ 24.96.
			double geo = 1;
			for (int i = 0; i < pop.length; i++) {
				geo *= (double) pop[i];
			}
			return Math.pow(geo, 1. / (double) pop.length);
		}
	}

	class HarMeanMethod extends DoubleMethod {

		public HarMeanMethod(String methodName, String returnSpecification,
				String description) {
			super(methodName, returnSpecification, description);
		}

		@Override
		double expectedResult(int[] pop) {
			double sum = 0;

			for (int i = 0; i < pop.length; i++)
				sum += 1. / pop[i];

			return pop.length / sum;
		}
	}

	private String nextGetter(Randomizer rand) {
		// Getter names are "get" followed by a random word, in the same way that className is
		// drawn in buildVariables.
		return "get" + rand.nextWord();
	}

	@Override
	public boolean matchedDataFile() {
		// The student's source file is expected to be named after the generated class name.
		return dataExtractor.matchedDataFile(className + ".java");
	}

	@Override
	public boolean summarizeData(JSONArray digests) {
		// Statistics are cleared first, so each call summarizes only the digests passed to it.
		resetStats();
		if (dataExtractor instanceof DigestDataExtractor) {
			DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
			for (Object digest : digests) {
				// Each element is cast to JSONObject; the first digest that setJson rejects ends
				// the call with false, leaving whatever totals earlier digests had added.
				if (digestExtractor.setJson((JSONObject) digest)) {
					editDuration += digestExtractor.getEditDuration();
					fileEditEvents += digestExtractor.getFileEditEvents(className, ".java");
					methodAdds += digestExtractor.getMethodAdditions();
					methodEdits += digestExtractor.getMethodEdits();
					checkMethods(digestExtractor);
				} else {
					return false;
				}
			}
			// An empty digest array yields false even though nothing failed.
			return digests.length() > 0;
		}
		return summarizeLspData(digests);
	}

	private void checkMethods(DigestDataExtractor digestExtractor) {
		// Flags are sticky: once any digest reports a getter as constructed, later digests cannot
		// clear it until resetStats.
		isMethod1Constructed = isMethod1Constructed || digestExtractor.isMethodConstructed(userMethods[0].methodName, 1);
		isMethod2Constructed = isMethod2Constructed || digestExtractor.isMethodConstructed(userMethods[1].methodName, 1);
		isMethod3Constructed = isMethod3Constructed || digestExtractor.isMethodConstructed(userMethods[2].methodName, 1);
		isMethod4Constructed = isMethod4Constructed || digestExtractor.isMethodConstructed(userMethods[3].methodName, 1);
		isMethod5Constructed = isMethod5Constructed || digestExtractor.isMethodConstructed(userMethods[4].methodName, 1);
		isMethod6Constructed = isMethod6Constructed || digestExtractor.isMethodConstructed(userMethods[5].methodName, 1);
		isMethod7Constructed = isMethod7Constructed || digestExtractor.isMethodConstructed(userMethods[6].methodName, 1);
		isMethod8Constructed = isMethod8Constructed || digestExtractor.isMethodConstructed(userMethods[7].methodName, 1);
		isMethod9Constructed = isMethod9Constructed || digestExtractor.isMethodConstructed(userMethods[8].methodName, 1);
		isMethod10Constructed = isMethod10Constructed || digestExtractor.isMethodConstructed(userMethods[9].methodName, 1);
	}

	@Override
	public void resetStats() {
		editDuration = 0;
		fileEditEvents = 0;
		methodAdds = 0;
		methodEdits = 0;
		isMethod1Constructed = false;
		isMethod2Constructed = false;
		isMethod3Constructed = false;
		isMethod4Constructed = false;
		isMethod5Constructed = false;
		isMethod6Constructed = false;
		isMethod7Constructed = false;
		isMethod8Constructed = false;
		isMethod9Constructed = false;
		isMethod10Constructed = false;
	}

	/**
	 * Totals accumulated by summarizeData and read by isHandwrittenTask1.
	 */
	private int editDuration;
	private int fileEditEvents;
	private int methodAdds;
	private int methodEdits;

	private boolean isMethod1Constructed;
	private boolean isMethod2Constructed;
	private boolean isMethod3Constructed;
	private boolean isMethod4Constructed;
	private boolean isMethod5Constructed;
	private boolean isMethod6Constructed;
	private boolean isMethod7Constructed;
	private boolean isMethod8Constructed;
	private boolean isMethod9Constructed;
	private boolean isMethod10Constructed;
}
