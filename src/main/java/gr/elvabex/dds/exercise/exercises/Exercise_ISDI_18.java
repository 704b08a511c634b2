/*
 * Sets up a randomized client-server programming exercise. buildVariables draws class names,
 * method names and a multiplier from the Randomizer. Those values feed the Greek task text, the
 * list of files a submission must contain, and the reflective checker. checkTask1 loads the
 * submitted classes, checks their method signatures, then runs the demo method with 10 and expects
 * ten times the multiplier back. summarizeData folds editing digests into counters that resetStats
 * zeroes and isHandwrittenTask1 scores; the name fields stay null until buildVariables has run.
 */
package gr.elvabex.dds.exercise.exercises;

import com.sun.net.httpserver.HttpExchange;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class  Exercise_ISDI_18 extends Exercise implements ExerciseIntf {

	private ExerciseController controller;
	private LoggerIntf logger;
	/**
	 * Expected result of the demo method; checkTask1 overwrites whatever buildVariables left here
	 * with 10 times multiplicationNumber before comparing.
	 */
	private int returnedNumber;
	// Class names 
	private String clientClassName;
	private String serverClassName;
	private String demoClassName;
	// Method names
	private String clientMethodName;
	private String serverMethodName;
	// The array parameter name used in the algebraic expression
	private String arrayParameterName;
	/**
	 * Factor the submitted handler must multiply the query parameter by; it is drawn with
	 * rand.nextInt(100) and shown in the task text.
	 */
	private int multiplicationNumber;
	private int portNumber = 8000;
	private int[] sentNumber;
	private int arraySizeForExpression;
	private final static String HOST = "localhost";
	private final static long INTERVAL = 4000; // 4 seconds
	private String algebraicExpressionStr;
	// number of edit events
	private int editDuration;
	private int file1EditEvents;
	private int file2EditEvents;
	private int file3EditEvents;
	// method editing
	private boolean isMethod1Constructed;
	private boolean isMethod2Constructed;
	private int methodAdds;
	private int methodEdits;

	/**
	 * Every check failure below is reported through the logger taken from the controller singleton
	 * here.
	 */
	public Exercise_ISDI_18(int studentId) {
		super("ISDI",18, studentId, "Επικοινωνία Πελάτη-Εξυπηρετητή");
		this.controller = ExerciseController.getInstance();
		this.logger = controller.getLogger();
	}

	@Override
	protected void buildVariables(Randomizer rand) {
		this.clientClassName = rand.nextWord();
		this.serverClassName = rand.nextWord();
		this.demoClassName = rand.nextWord();
		this.clientMethodName = rand.nextLowerWord();
		this.serverMethodName = rand.nextLowerWord();
		this.multiplicationNumber = rand.nextInt(100);
		// choose a port number randomly over 1024, since low ports belong to system
		this.portNumber = rand.nextInt(28975) + 1025;
		this.arrayParameterName = rand.nextLowerWord();
		this.sentNumber = new int[arraySizeForExpression];
		for(int i = 0; i < arraySizeForExpression; i++)
			this.sentNumber[i] = rand.nextInt(30);
		int POSITIVE_SIGN = 0, NEGATIVE_SIGN = 1;
		this.returnedNumber = 0;
		this.algebraicExpressionStr = "";
		for(int i = 0; i < arraySizeForExpression; i++) {
			// select an integer number for multiplication
			int arg = rand.nextInt(100);
			// compute the value of the term
			int termValue = arg * sentNumber[i];
			// create the algebraic expression
			String termExpression = String.format("%d*%s[%d]", arg, this.arrayParameterName, i);
			// get the sign between the terms
			switch(rand.nextInt(2)) {
			case 1: this.returnedNumber -= termValue;
					this.algebraicExpressionStr += "-" + termExpression;
					break;
			case 0: this.returnedNumber += termValue;
					this.algebraicExpressionStr += "+" + termExpression;
					break;
			}
		}
	}

	@Override
	protected void buildQuestions(Randomizer rand) {
		this.getQuestions().add(getQuestion1(rand));		
	}

	@Override
	protected void buildTasks() {
		// The three class names are passed as the files a submission must contain, and check()
		// defers to checkTask1, so grading uses the same names the instructions showed.
		this.getTasks().add(new Task("1", getTask1Instructions(), 8f, 0f,
				// mandatory file names to be submitted
				this.clientClassName,
				this.serverClassName,
				this.demoClassName			
				) {
			@Override
			public boolean check() {
				return checkTask1();
			}
		});
	}

	/**
	 * Builds the instructions from the random names and multiplier, so they match the signatures
	 * checkTask1 looks for; the checker also rejects static methods, which the text does not
	 * mention.
	 */
	private String getTask1Instructions() {
		 return  "1. Να γραφτεί μία κλάση (πελάτης) με όνομα  '" + this.clientClassName + "' "
					+ "και προσδιοριστή public η οποία να περιέχει μια δημόσια ορατή μέθοδο με όνομα "
					+ "'" + this.clientMethodName + "'. " 
					+ "Η μέθοδος αυτή πρέπει να δέχεται ως ορίσματα μια συμβολοσειρά και έναν ακέραιο αριθμό, "
					+ "ενώ επιστρέφει συμβολοσειρά. "
					+ "Η μέθοδος δημιουργεί μια σύνδεση σε έναν εξυπηρετητή που "
					+ "βρίσκεται στην διεύθυνση που έχει δοθεί σαν όρισμα, με παράμετρο τον ακέραιο αριθμό. "
					+ "Η μέθοδος θα πρέπει να περνάει την παράμετρο ως ερώτημα, "
					+ "χρησιμοποιώντας το όνομα 'name'. "
					+ "Τέλος, επιστρέφει την απάντηση του εξυπηρετητή.\n\n"
					+ "2.  Να γραφτεί μια κλάση (εξυπηρετητής) με όνομα '" + this.serverClassName + ", "
					+ "η οποία υλοποιεί την διεπαφή HttpHandler. "
					+ "Η κλάση υλοποιεί την μέθοδο handle(HttpExchange ex) της διεπαφής, η οποία επεξεργάζεται το URI "
					+ "του HttpExchange, απομονώνοντας τις παραμέτρους που έχουν περαστεί με την "
					+ "HTTP αίτηση (θεωρούμε πως έχει περαστεί μόνο μία παράμετρος). "
					+ "Στη συνέχεια, πολλαπλασιάζει την ακέραια παράμετρο με τον αριθμό "
					+ this.multiplicationNumber + " και καταγράφει το αποτέλεσμα στο σώμα της απάντησης χρησιμοποιώντας "
					+ "ένα αντικείμενο OutputStream.\n\n"
					+ "3. Να γραφτεί μια κλάση με όνομα "+ this.demoClassName + ". "
					+ "Η κλάση περιλαμβάνει τη μέθοδο " + this.serverMethodName + " η οποία "
					+ "δέχεται ένα ακέραιο όρισμα και επιστρέφει ακέραιο αριθμό. "
					+ "Η μέθοδος δημιουργεί έναν εξυπηρετητή στην θύρα 8000 και χρησιμοποιεί την "
					+ this.serverClassName + " για να εκκινήσει τον εξυπηρετητή. "
					+ "Στη συνέχεια, καλεί την μέθοδο " + this.clientMethodName + " με ορίσματα την διεύθυνση του εξυπηρετητή " 
					+ "και το ακέραιο όρισμα και επιστρέφει το αποτέλεσμα. "
					+ "Πριν επιστρέψει το αποτέλεσμα, τερματίζει τη λειτουργία του εξυπηρετητή, "
					+ "χρησιμοποιώντας ανάλογη μέθοδο της κλάσης HttpServer.";

	}

	/**
	 * Works in fixed order: load all three classes, check the client method, the demo method and
	 * handle, then run the demo method. The first failure logs a message and returns false.
	 */
	private boolean checkTask1() {
		Class<?> cf1 = null, cf2 = null, cf3 = null;
		String cname = null;
		Method m1, m2, m3;
		try {
			// If any of the three classes cannot be loaded, the method returns before any lookup,
			// so cf1 to cf3 are non-null in the later blocks.
			cf1 = this.classLoader.loadClass(clientClassName);
			cf2 = this.classLoader.loadClass(serverClassName);
			cf3 = this.classLoader.loadClass(demoClassName);
			// initialize to null the method variables
			m1 = m2 = m3 = null;
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", e.getMessage(), e.toString()));
			return false;				
		}
		
		// Check the existence of client method
		try {
			// getDeclaredMethod matches only methods declared in this class with exactly (String,
			// int) parameters; an inherited or differently typed method lands in the catch.
			m1 = cf1.getDeclaredMethod(clientMethodName, String.class,int.class);
			int mod = m1.getModifiers();
			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος "+clientMethodName + " δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;}
			if (Modifier.isStatic(mod)) {
				logger.checkError("Η μέθοδος "+clientMethodName + " είναι δηλωμένη ως στατική");
				return false;}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", clientMethodName, e.toString()));
			return false;
		}
			
		// Check the existence of demo method
		try {
			// Only the parameter list (int) is checked; the return type is tested indirectly by
			// the cast in the invoke step below.
			m3 = cf3.getDeclaredMethod(serverMethodName, int.class);
			int mod = m3.getModifiers();
			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος "+serverMethodName + " δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;}
			if (Modifier.isStatic(mod)) {
				logger.checkError("Η μέθοδος "+serverMethodName + " είναι δηλωμένη ως στατική");
				return false;}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", serverMethodName, e.toString()));
			return false;
		}
		
		// Check the server method of HttpHandler
		try {
			// handle is only required to exist here; it gets exercised when the demo method starts
			// the server and the client calls it.
			m2 = cf2.getDeclaredMethod("handle", HttpExchange.class);			
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου handle: " + e);
			return false;
		}
		
		// Now check if they are correct
		returnedNumber = 10 * this.multiplicationNumber;
		int result = Integer.MAX_VALUE;
		try {
			// newInstance needs an accessible no-argument constructor. The cast unboxes the
			// returned Integer, so a null or non-Integer result throws and is reported by the
			// catch.
			result = (int) m3.invoke(cf3.newInstance(), 10);
			if (result == returnedNumber)
				return true;
			logger.checkError("Ο αριθμός " + result + " που επιστρέφει η μέθοδος " + serverMethodName 
						+ " δεν είναι σωστός. Έπρεπε να επιστρέψει: " + returnedNumber);
			return false;
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "  + serverMethodName + ": " + e);
			return false;
		}
	}

	/**
	 * Adds penalty points for low editing activity and returns true only while the sum stays below
	 * 0.5. Example: file1 edits 150 and file3 edits 100 give 0.2 + 0.2 = 0.4, which returns true;
	 * three 0.2 penalties give about 0.6, which returns false.
	 */
	@Override
	protected boolean isHandwrittenTask1() {
		double p = 0;
		if(editDuration < 250)
			p += 0.3;
		if(file1EditEvents < 200)
			p += 0.2;
		if(file2EditEvents < 150)
			p += 0.2;
		if(file3EditEvents < 120)
			p += 0.2;
		// An extra 0.2 is added unless both the client and the demo method were seen being
		// constructed in some digest.
		p += (isMethod1Constructed && isMethod2Constructed)? 0.0 : 0.2;
		// More method additions than method edits returns false no matter how small p is.
		if(methodAdds > methodEdits) return false;
		return p < 0.5;
	}

	
	/**
	 * Builds a single-choice question whose answers are shuffled first, so the answer ids are
	 * positions after shuffling.
	 */
	private Question getQuestion1(Randomizer rand) {
		StringBuilder sb = new StringBuilder();
		sb.append("Ποια από τις παρακάτω δεν ανήκει στις HTTP μεθόδους;");
		Vector<String> answerStrs = new Vector<String>();
		answerStrs.add("GET");
		answerStrs.add("POST");
		answerStrs.add("PUT");
		answerStrs.add("REMOVE");
		// shuffle the answers
		rand.shuffle(answerStrs);
		Question q = new Question("1", sb.toString(),2.0f,-0.5f);
		// put the answer text and the correct flag
		int correct = -1;
		for(int i = 0; i < answerStrs.size(); ++i) {
			String answerStr = answerStrs.get(i);
			if(answerStr.equals("REMOVE"))
				correct = i;
			// correct is set in the same iteration before the Answer is built, so only the REMOVE
			// entry gets the true flag; earlier entries see -1 and later ones a smaller index.
			q.addAnswer(new Answer(String.valueOf(i), answerStr, i == correct));
		}
		// sanity check
		assert(correct != -1);
		return q;
	}
	
	/**
	 * Delegates to the inherited extractor with all three submitted file names.
	 */
	@Override
	public boolean matchedDataFile() {
		// all datafiles should match
		return dataExtractor.matchedDataFile(
				clientClassName + ".java", serverClassName + ".java", demoClassName + ".java");
	}

	/**
	 * resetStats runs first so repeated calls do not double the totals. A DigestDataExtractor is
	 * fed each digest in turn; any other extractor goes to summarizeLspData.
	 */
	@Override
	public boolean summarizeData(JSONArray digests) {
		resetStats();
		if(this.dataExtractor instanceof DigestDataExtractor) {
			DigestDataExtractor digestExtractor = (DigestDataExtractor)dataExtractor;
			for(Object digest : digests) {
				// A digest that setJson rejects ends the loop with false, leaving the totals from
				// earlier digests in place.
				if(!digestExtractor.setJson((JSONObject)digest))
					return false;
				editDuration += digestExtractor.getEditDuration();
				updateFileEdits(digestExtractor);
				methodAdds += digestExtractor.getMethodAdditions();
				methodEdits += digestExtractor.getMethodEdits();
				// The construction flags are OR-ed, so one digest showing the method built is
				// enough.
				isMethod1Constructed = isMethod1Constructed || digestExtractor.isMethodConstructed(this.clientMethodName, 1);
				isMethod2Constructed = isMethod2Constructed || digestExtractor.isMethodConstructed(this.serverMethodName, 1);
			}
			// An empty digest array adds nothing and returns false.
			return digests.length() > 0;
		}
		return summarizeLspData(digests);
	}
	
	private void updateFileEdits(DigestDataExtractor digestExtractor) {
		// Reads the hottestDocuments array of the digest currently loaded by setJson and adds edit
		// events only for the three exercise files; a label listed twice is counted twice.
		for(Object item : digestExtractor.readJson().getJSONArray("hottestDocuments")) {
			String label = ((JSONObject)item).get("label").toString();
			if(label.equals(clientClassName + ".java")) {
				this.file1EditEvents += digestExtractor.getFileEditEvents(clientClassName, ".java");
			}
			else if(label.equals(serverClassName + ".java")) {
				this.file2EditEvents += digestExtractor.getFileEditEvents(serverClassName, ".java");
			}
			else if(label.equals(demoClassName + ".java")) {
				this.file3EditEvents += digestExtractor.getFileEditEvents(demoClassName, ".java");
			}
		}
	}

	/**
	 * Zeroes every counter and flag that summarizeData accumulates and isHandwrittenTask1 reads.
	 */
	@Override
	public void resetStats() {
		// initializations
		editDuration = 0;
		file1EditEvents = file2EditEvents = file3EditEvents = 0;
		methodAdds = methodEdits = 0;
		isMethod1Constructed = isMethod2Constructed = false;
	}
	
}
