/*
 * Sets up a randomized socket-programming exercise and grades it. buildVariables picks class and
 * method names, a port, two to four small integers and a signed weighted sum of them; the task
 * instructions and checkTask1 both read these fields. checkTask1 loads the submitted classes by
 * reflection, runs the server method twice on background threads, probes the port, then calls the
 * client method and compares its result and the server's static array with the stored values.
 * getQuestion1 builds a multiple-choice question on the row count an SQL UPDATE reports, and
 * summarizeData gathers edit statistics that isHandwrittenTask1 reads.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance holds one student's randomized values, so the instructions and the grading of the
 * same student agree.
 */
class Exercise_ISDI_11 extends Exercise implements ExerciseIntf {
	
	/*
	 * ISDI-11 Κουίζ
	 */
	
	private ExerciseController	controller			= ExerciseController.getInstance();
	private LoggerIntf			logger				= controller.getLogger();
	/**
	 * Expected client result, built in the same loop as algebraicExpressionStr so the number
	 * always matches the printed formula.
	 */
	private int					returnedNumber;
	private String				clientClassName;									// Όνομα κλάσης πελάτη
	private String				serverClassName;									// Όνομα κλάσης εξυπηρετητή
	private String				clientMethodName;
	private String				serverMethodName;
	private String				arrayParameterName;
	private int					portNumber;
	/**
	 * Values passed to the client method; the server's static array must hold the same values, in
	 * the same order, after the exchange.
	 */
	private int[]					sentNumber;
	
	private int 				arraySizeForExpression;
	private static final String	HOST				= "localhost";					// TCP connections
	/**
	 * Maximum wait, in milliseconds, for each server thread before its status is read.
	 */
	private static final long	INTERVAL			= 4000;							// 4000 msec
	
	/*
	 * Resources for question 1
	 */
	private static final int	DB_COLS				= 4;
	private static final int	DB_ROWS				= 4;
	private String				algebraicExpressionStr;
	
	/**
	 * Edit statistics summed over digests by summarizeData and cleared by resetStats; the duration
	 * and both event counts feed isHandwrittenTask1.
	 */
	private int					editDuration;
	private int 				file1EditEvents;
	private int 				file2EditEvents;
	private boolean				isMethod1Constructed;
	private boolean				isMethod2Constructed;

	public Exercise_ISDI_11(int studentId) {
		super("ISDI", 11, studentId, "Επικοινωνία Πελάτη-Εξυπηρετητή");
	}

	@Override
	protected void buildVariables(Randomizer rand) {
		arraySizeForExpression = rand.nextInt(3) + 2;	// 2, 3, or 4
		clientClassName = "Client" + rand.nextWord();
		serverClassName = "Server" + rand.nextWord();
		clientMethodName = "send" + rand.nextWord();
		serverMethodName = "start" + rand.nextWord();
		// Offset keeps the port above the privileged range; if nextInt(n) yields 0..n-1, as the
		// size comment above implies, ports run from 1025 to 29999.
		portNumber = rand.nextInt(28975) + 1025;
		arrayParameterName = rand.nextLowerWord();
		sentNumber = new int[arraySizeForExpression];
		for (int i = 0; i < arraySizeForExpression; i++) {
			sentNumber[i] = rand.nextInt(30);
		}

		// Build task resources on the way
		final int POSITIVE_SIGN = 0;
		final int NEGATIVE_SIGN = 1;
		returnedNumber = 0;
		algebraicExpressionStr = "";
		// Worked example: size 2, sentNumber {5, 7}, coefficients 3 and 10, signs + then - give
		// the text "+3*arr[0]-10*arr[1]" and returnedNumber 15 - 70 = -55; the first term keeps
		// its leading "+".
		for(int i=0; i < arraySizeForExpression; i++) {
			int arg = rand.nextInt(100);
			int termValue = arg * sentNumber[i];
			String termExpression = String.format("%d*%s[%d]", arg, arrayParameterName, i);
			// nextInt(2) is 0 or 1, so exactly one case runs for every term and no default is
			// needed.
			switch (rand.nextInt(2)) {
			case POSITIVE_SIGN:
				returnedNumber += termValue;
				algebraicExpressionStr += "+" + termExpression;
				break;
			case NEGATIVE_SIGN:
				returnedNumber -= termValue;
				algebraicExpressionStr += "-" + termExpression;
				break;
			}
		}
	}

	/*------------------------------- buildQuestions ------------------------------*/

	@Override
	protected void buildQuestions(Randomizer rand) {
		getQuestions().add(getQuestion1(rand));
	}

	/*------------------------------- buildTasks ------------------------------*/

	@Override
	protected void buildTasks() {
		// The anonymous Task only forwards check() to checkTask1, which reads the fields of this
		// exercise.
		getTasks().add(new Task("1", getTask1Instructions(), 8, 0, clientClassName,
				serverClassName) {

			@Override
			public boolean check() {
				return checkTask1();
			}
		});
	}

	/*
	 * Τα στοιχεία με λειτουργική σημασία:
	 * 
	 *    μεταβλητές:		( arraySizeForExpression, serverClassName, portNumber,
	 * 						  serverMethodName, clientClassName, clientMethodName)
	 *    αλγεβρική παράσταση: (algebraicExpressionStr)
	 */
	private String getTask1Instructions() {
		// Every randomized value is spliced into the text, including the formula string; the text
		// requires numbers sent as ASCII, the server to close its port on short or null input, and
		// 'return' instead of exit.
		return 	  
				"Να γραφεί μία κλάση (πελάτης) με όνομα  '" + clientClassName +"' και " + 
				"προσδιοριστή public η οποία να περιέχει μια στατική δημόσια ορατή μέθοδο με όνομα '"+ clientMethodName + "'"+ 
				" Η μέθοδος αυτή πρέπει να δέχεται " + 
				arraySizeForExpression + 
				" ορίσματα που να είναι όλοι ακέραιοι αριθμοί και να επιστρέφει έναν ακέραιο."+
				" Ο στόχος της μεθόδου είναι:"+
				" να εγκαταστήσει μία TCP σύνδεση με τον εξυπηρετητή χρησιμοποιώντας την θύρα '" + 
				portNumber + "', να στείλει τους αριθμούς στον εξυπηρετητή με την ίδια σειρά που ορίζονται στην επικεφαλίδα της συνάρτησης"+ 
				" και να επιστρέψει το αποτέλεσμα των υπολογισμών του εξυπηρετητή. Η αποστολή των αριθμών πρέπει να"+ 
				" γίνει με μορφή συμβολοσειράς (ακολουθία χαρακτήρων ASCII). Στην συνέχεια να γραφτεί μία άλλη κλάση (εξυπηρετητής)"+
				" με όνομα '" + serverClassName +"' και προσδιοριστή public η οποία να περιέχει μια στατική δημόσια ορατή μέθοδο '" + serverMethodName + "' η οποία δεν δέχεται κανένα όρισμα" +
				" και δεν επιστρέφει κανένα αποτέλεσμα. Η κλάση επίσης πρέπει να περιέχει μία στατική δημόσια ορατή μεταβλητή '"+ 
				arrayParameterName + "' που είναι ένα διάνυσμα ακεραίων (int[]). Η μέθοδος " + 
				serverMethodName +
				" ουσιαστικά υλοποιεί όλες τις λειτουργίες του εξυπηρετητή. Ο εξυπηρετητής πρέπει να ακούει στη θύρα '"+ portNumber + "'" + 
				" και να περιμένει να λάβει τα δεδομένα από τον πελάτη. Στην περίπτωση που ο εξυπηρετητής διαπιστώσει ότι"+
				" τα δεδομένα που έχουν σταλεί από τον πελάτη είναι λιγότερα από τα απαιτούμενα ή κάποια  είναι null, πρέπει να "+
				" τερματίσει την λειτουργία του, φροντίζοντας πρώτα να κλείσει την θύρα που χρησιμοποιούσε. Μόλις λάβει τους αριθμούς,"+
				" o εξυπηρετητής πρέπει να ενημερώσει την μεταβλητή " + arrayParameterName +" με τις τιμές αυτές (τοποθετώντας την υπ'αριθμόν κ τιμή στην θέση κ-1 του διανύσματος"+
				" - έτσι π.χ. στην "+arrayParameterName+"[0] θα τοποθετηθεί ο 1ος αριθμός που είχε σταλεί από τον πελάτη) "+ 
				" και στην συνέχεια να στείλει πίσω στον πελάτη την τιμή της συνάρτησης 'y = " + algebraicExpressionStr + 
				"'. Μετά την αποστολή του αποτελέσματος ο εξυπηρετητής τερματίζει την λειτουργία του.\n\n" +
				
				"==== Προσοχή ====\n" +
				
				"Κάθε φορά που ο εξυπηρετητής ή ο πελάτης πρέπει να τερματίσουν την λειτουργία τους, πρέπει να γίνεται χρήση της εντολής 'return'" +
				" στην αντίστοιχη μέθοδο. Σε καμία περίπτωση δεν πρέπει να χρησιμοποιηθεί η εντολή 'exit'.";


	}

	private boolean checkTask1() {
		Class<?> clientClass = null;
		Class<?> serverClass = null;
		String className = null;
		
		// Try to load client and server classes
		try {
			// className is set before each load so the catch message names the class that failed.
			className = clientClassName;
			clientClass = classLoader.loadClass(className);
			className = serverClassName;
			serverClass = classLoader.loadClass(className);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", className,
					e.toString()));
			return false;	// Stop checking
		}
		// Go on with clientMethod
		Method clientMethod = null;
		Method serverMethod = null;
		
		// Get signature parameter types for client method:
		// arraySizeForExpression ints
		Class<?>[] paramTypes = new Class[arraySizeForExpression];
		for(int i=0; i < arraySizeForExpression; i++){
			paramTypes[i] = int.class;
		}
		
		// Try to load method
		try {
			clientMethod = clientClass.getDeclaredMethod(clientMethodName, paramTypes);
			int mod = clientMethod.getModifiers(); 
			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος " + clientMethodName + " δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			if (!Modifier.isStatic(mod)){
				logger.checkError("Η μέθοδος " + clientMethodName + " δεν είναι δηλωμένη ως στατική");
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException",
					clientMethodName, e.toString()));
			return false; // Stop testing
		}
		////////////////////////// Server ////////////////////////
		//  Check server				  			
		try {
			serverMethod = serverClass.getDeclaredMethod(serverMethodName);
			int mod = serverMethod.getModifiers(); 
			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος " + serverMethodName + " δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			if (!Modifier.isStatic(mod)){
				logger.checkError("Η μέθοδος " + serverMethodName + " δεν είναι δηλωμένη ως στατική");
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException",
					serverMethodName, e.toString()));
			return false; // Stop testing
		}
		// Test presence of port
		ExerciseClass_ISDI_11_ServerThread serverThread = null;
		logger.println("Έλεγχος θύρας " + portNumber + "...Περιμένετε");
		
		// Try to execute the method the first time
		serverThread = new ExerciseClass_ISDI_11_ServerThread(serverMethod);
		serverThread.start();
		try {
			serverThread.join(INTERVAL);
		} catch (Exception e) {
			logger.e(e);
		}
		
		// Only the thread's statusOK flag is read, whether or not the thread has finished within
		// INTERVAL.
		if(!serverThread.statusOK){
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου του εξυπηρετητή");
			return false;
		}
		
		// Start checking the port
		Socket socket = null;
		try {
			// This connection sends no numbers, so a server that follows the instructions closes
			// its port and returns; the one-second pause below gives it time to do so before the
			// second run binds the same port.
			socket = new Socket(HOST, portNumber);
			socket.close();
			socket = null;
		} catch (UnknownHostException e) {
			logger.checkError("Δεν είναι δυνατή η σύνδεση με το localhost");
			return false;
		} catch (IOException e) {
			logger.checkError("Ο εξυπηρετητής δεν είναι συνδεδεμένος με την θύρα "
					+ portNumber);
			return false;
		}
		// Port success
		logger.println("θύρα - OK  ");
		
		// checking whether connection is actually established
		logger.println("Έλεγχος σύνδεσης...Περιμένετε ");
		try {
			Thread.sleep(1000);
		} catch (Exception e){
			logger.e(e);
		}
		// Try to execute the method the second time
		serverThread = new ExerciseClass_ISDI_11_ServerThread(serverMethod);
		serverThread.start();
		try {
			serverThread.join(INTERVAL);
		} catch (Exception e) {
			logger.e(e);
		}
			
		if(!serverThread.statusOK){
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου του εξυπηρετητή");
			return false;
		}
		
		// Now test the execution of the clientMethod between the income values
		// Create a list of the values to be passed to it
		Object[] paramValues = new Object[arraySizeForExpression];
		for (int i=0; i < arraySizeForExpression; i++) {
			paramValues[i] = sentNumber[i];
		}
		// Examine the result for equality with returnedNumber
		try {
			int result;
			// A null receiver works because the method was checked to be static; the Integer
			// result is unboxed, and any failure inside the client arrives as an exception caught
			// below.
			if ((result = (int) clientMethod.invoke(null, paramValues)) != returnedNumber) {
				logger.checkError("Ο αριθμός " + result + " που επιστρέφει η μέθοδος δεν είναι σωστός. "
						+ "Έπρεπε να επιστρέψει: " + returnedNumber);
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "
					+ clientMethodName + ": " + e);
			return false;
		}

		// Check whether server has truly received the parameters
		try {
			Field serverField = serverClass.getField(arrayParameterName);
			// For a static field the object argument is ignored; a null or too-short array throws,
			// and that lands in the catch, which reports the variable as missing.
			int[] serverArray = (int[]) serverField.get(serverClass);
			for (int i=0; i < arraySizeForExpression; i++) {
				if (serverArray[i] != sentNumber[i]) {
					logger.checkError("Ο εξυπηρετητής δεν έλαβε το σωστό αριθμό");
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			logger.checkError("Δε βρέθηκε η μεταβλητή: " + arrayParameterName + " " + e);
			return false;
		}
	}

	@Override
	protected boolean isHandwrittenTask1() {
		// Each measure under 50 adds 0.3, so the result is true only when at most one measure is
		// low: duration 20 with 80 and 90 events gives 0.3, which is true, while two low measures
		// give 0.6, which is false.
		double p = 0;
		if(editDuration < 50) p += 0.3;
		if(file1EditEvents < 50) p += 0.3;
		if(file2EditEvents < 50) p += 0.3;
		return p < 0.5;
	}

	/*
	 * **************************************************************
	 *                   Question building methods         
	 * **************************************************************                          
	 */
	private String getSpaces(int howMany){
		StringBuilder sb = new StringBuilder();
		// The bound uses <=, so howMany + 1 spaces are added; a negative count adds none.
		for ( int i = 0; i <= howMany; i++) sb.append(' ');
		return sb.toString();
	}
	
	private String adjustLength(String str, int maxLength){
		// With maxLength 0 a word of length one or more gets no padding, and only an empty string
		// gets one space.
		return str + getSpaces(maxLength - str.length());
	}
	
	private Question getQuestion1(Randomizer rand) {
		// Random content
		String tableName = rand.nextWord().toLowerCase();
		String[][] databaseTable = new String[DB_ROWS][DB_COLS];
		String[] tableCaption = new String[]{"Id", "Name", "AuthorName", "CodeWord"};
		// The Id ranges over DB_ROWS..2*DB_ROWS-1, here 4 to 7, so it never equals an existing row
		// id; one entry becomes the SET value.
		String[] extraRecord = new String[]{
				String.valueOf(DB_ROWS + rand.nextInt(DB_ROWS)),
				rand.nextWord(),
				rand.nextWord(),
				rand.nextWord()
		};
		
		assert (DB_COLS == tableCaption.length);
		// Both picks are independent, so SET and WHERE may name the same column, and a search on
		// Id (column 0) can match at most one row.
		int attributeToSet = rand.nextInt(DB_COLS);			// Attribute to set
		int attributeToSearch = rand.nextInt(DB_COLS);		// Attribute to check for equality
	
		// Construct content but ensure that attribute that will check
		// for equality contains multiple records with the same value
		for(int i=0; i < DB_ROWS; i++) {
			databaseTable[i][0] = "" + i;
			for(int j=1; j < DB_COLS; j++){
				databaseTable[i][j] = rand.nextWord();
			}
		}
		// Shuffle values for all attributes except the 1st one (id)
		LinkedList<Integer> shuffledList = rand.shuffleIntegers(0, DB_ROWS);
		
		for (int i=1; i < DB_COLS; i++) {
			// Shuffle values for {0, 4} list
			rand.shuffle(shuffledList);
			// Positions are paired (0,1) and (2,3); a true coin flip copies the second row's value
			// into the first. If the list holds each row index once, a value appears at most twice
			// in a column, which the later assert relies on.
			for (int u=0; u < DB_ROWS; u += 2) {
				if (rand.nextBoolean()) databaseTable[shuffledList.get(u)][i] = databaseTable[shuffledList.get(u+1)][i];
			}
		}
		
		StringBuilder sb = new StringBuilder();
		// Zero means no column padding, so fields are separated by tabs alone.
		final int MAX_WORD_LENGTH = 0;
		sb.append("Έστω ότι υπάρχει μία βάση δεδομένων που περιέχει τον παρακάτω πίνακα '"+tableName+"'\n");
		// Output attribute names
		for (int i=0; i < DB_COLS-1; i++) {
			sb.append(adjustLength(tableCaption[i], MAX_WORD_LENGTH) + "\t");
		}
		// Don't output tab in the last caption
		sb.append(adjustLength(tableCaption[DB_COLS-1], MAX_WORD_LENGTH) + "\n");
		
		sb.append("-------------------------------------------------------------------\n");
		
		for (int i=0; i < DB_ROWS; i++) {
			// Database records, don't output newline at the end of line
			for (int j=0; j < DB_COLS-1; j++) {
				sb.append(adjustLength(databaseTable[i][j], MAX_WORD_LENGTH) + "\t");
			}
			// Don't output tab in the last caption
			sb.append(adjustLength(databaseTable[i][DB_COLS-1], MAX_WORD_LENGTH) + "\n");
		}
		sb.append("\n" +
				"Θεωρώντας ότι έχει εγκατασταθεί μία έγκυρη σύνδεση con με την βάση δεδομένων,"+
				"ποιο είναι το μήνυμα πού θα εμφανιστεί μετά την εκτέλεση των παρακάτω εντολών:\n"); 
		// End of task building. Begin solution building
		int rowCount;
		// rowCount first serves as a flag: 1 takes an existing value from a random row of the
		// search column, while 0 takes a fresh word; the real count replaces it below.
		rowCount = rand.nextInt(2);	// 1: search for a value present in the table
		String valueToSet = extraRecord[attributeToSet];
		// Compute list attribute to search for equality
		String valueToSearch = (rowCount == 1) ? 
				databaseTable[rand.nextInt(DB_ROWS)][attributeToSearch] :
					rand.nextWord(); 
		// Find the number of rows that will be affected
		rowCount = 0;
		// executeUpdate returns the number of updated rows, so this count is the right answer; for
		// example, values {a, b, a, c} searched for "a" give 2.
		for(int i=0; i< DB_ROWS; i++)
			if(databaseTable[i][attributeToSearch].equals(valueToSearch))
				rowCount++;
		
		assert (rowCount <= 2);
	
		sb.append("PreparedStatement stmt=con.prepareStatement(\"UPDATE "+ tableName + " SET "+ 
				tableCaption[attributeToSet] +"= ? WHERE " + tableCaption[attributeToSearch] +
				"= ?\");\n"+
				"stmt.setString(1, \""+valueToSet+"\");\n" +
				"stmt.setString(2, \""+valueToSearch+"\");\n" +
				"System.out.println(\"Result: \" + stmt.executeUpdate());\n");
		// Answers
		Vector<String> answerStrs = new Vector<String>();

		// Options 0, 1 and 2 cover every count the table can produce, and the SET value and "null"
		// act as distractors.
		answerStrs.add("0");								// no records affected
		answerStrs.add("1");								// single record affected
		answerStrs.add("2");								// two records affected
		answerStrs.add(valueToSet);
		answerStrs.add("null");
		
		// Shuffle answers
		rand.shuffle(answerStrs);
		
		Question q = new Question("1", sb.toString(), 2, -0.5F);
		
		// Create answers
		int correct = -1;
		// After the shuffle the correct index is found by comparing text with rowCount; the
		// "Result: " prefix matches the println in the printed code.
		for(int i=0; i < answerStrs.size(); i++) {
			String answerStr = answerStrs.get(i);
			if(answerStr.equals(String.valueOf(rowCount)))
				correct = i;
			answerStr = "Result: " + answerStr;
			q.addAnswer(new Answer(String.valueOf(i), answerStr, i == correct));
		}
		assert (correct != -1);
		
		return q; 
	}

	@Override
	public boolean matchedDataFile() {
		// Data files match only when both expected source names, server and client, are found.
		return dataExtractor.matchedDataFile(serverClassName + ".java", clientClassName + ".java");
	}

	@Override
	public boolean summarizeData(JSONArray digests) {
		// Reset first so the totals cover only this batch of digests.
		resetStats();
		if (dataExtractor instanceof DigestDataExtractor) {
			DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
			for (Object digest : digests) {
				// The first digest that fails to load stops the pass, leaving totals from the
				// earlier digests in place.
				if (!digestExtractor.setJson((JSONObject) digest)) {
					return false;
				}
				editDuration += digestExtractor.getEditDuration();
				updateFileEdits(digestExtractor);
				// The OR keeps each flag true once any digest reports the method as constructed.
				isMethod1Constructed = isMethod1Constructed || digestExtractor.isMethodConstructed(clientMethodName, 1);
				isMethod2Constructed = isMethod2Constructed || digestExtractor.isMethodConstructed(serverMethodName, 1);
			}
			// An empty digest array counts as failure even though nothing went wrong.
			return digests.length() > 0;
		}
		// Extractors of any other type are summarized by summarizeLspData instead.
		return summarizeLspData(digests);
	}
	
	private void updateFileEdits(DigestDataExtractor digestExtractor) {
		// Only entries labelled with the client or the server file name count: client events go to
		// file1EditEvents and server events to file2EditEvents.
		for (Object item : digestExtractor.readJson().getJSONArray("hottestDocuments")) {
			String label = ((JSONObject)item).get("label").toString();
			if(label.equals(clientClassName + ".java")) {
				file1EditEvents += digestExtractor.getFileEditEvents(clientClassName, ".java");
			} else if(label.equals(serverClassName + ".java")) {
				file2EditEvents += digestExtractor.getFileEditEvents(serverClassName, ".java");
			}
		}
	}

	@Override
	public void resetStats() {
		editDuration = 0;
		file1EditEvents = 0;
		file2EditEvents = 0;
		isMethod1Constructed = false;
		isMethod2Constructed = false;
	}
}
