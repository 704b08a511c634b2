/*
 * Defines a randomized exercise in which the student writes a class with a public static
 * no-argument method that drives a generated helper class through a fixed sequence of calls.
 * buildVariables draws all names, types and values from the Randomizer. getTask1Instructions turns
 * them into Greek instructions, and the task's prepare step writes the helper source with
 * createJavaFile. In that helper, a shared static state counter advances only when each
 * constructor, accessor or extra method is called at its turn, and with the expected arguments
 * where these are tested; otherwise it aborts. checkTask1 loads both classes by reflection, resets
 * the counter, runs the student's method and asks the helper whether the counter reached its final
 * value, while summarizeData and isHandwrittenTask1 total edit statistics from digests to judge
 * authorship.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;
import gr.elvabex.dds.exercise.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * buildTasks reads the randomized fields through getTask1Instructions and the task's prepare step,
 * so buildVariables must have run on this instance before it.
 */
class Exercise_ISDI_3 extends Exercise implements ExerciseIntf {
	// Shared objects
	private ExerciseController controller = ExerciseController.getInstance();
	private LoggerIntf logger = controller.getLogger();
	
	// Given class name
	private String givenClassName;
	
	// Scenario
	private String className;
	/**
	 * These variable names appear only in the instructions; checkTask1 tracks the call order
	 * through the helper's state and never looks at what the objects are called.
	 */
	private String object1Name;
	private String object2Name;
	private String member1Name;
	/**
	 * member1 is the helper's static field; its type and value are reused as method2's return type
	 * and value.
	 */
	private Class<?> member1Type;
	private String member1TypeName;
	private String member1TypeGreekName;
	private Object member1Value;
	private String member2Name;
	private Class<?> member2Type;
	private String member2TypeName;
	private String member2TypeGreekName;
	/**
	 * Each instance field has four values: Value is the field initializer, InitialValue what the
	 * no-argument constructor assigns, AnotherValue the argument the two-argument constructor
	 * expects, and SetValue the argument its setter expects.
	 */
	private Object member2Value;
	private Object member2InitialValue;
	private Object member2AnotherValue;
	private Object member2SetValue;
	private String member3Name;
	private Class<?> member3Type;
	private String member3TypeName;
	private String member3TypeGreekName;
	private Object member3Value;
	private Object member3InitialValue;
	private Object member3AnotherValue;
	private Object member3SetValue;
	/**
	 * Accessor names, built from get or set plus the field name by camel concatenation; the same
	 * strings name the generated methods and the calls in the instructions.
	 */
	private String member2MethodGet;
	private String member3MethodGet;
	private String member2MethodSet;
	private String member3MethodSet;
	private String method1Name;
	private Class<?> method1Type;
	private String method1TypeName;
	private String method1TypeGreekName;
	/**
	 * Literal the generated method1 returns; the instructions quote it, but checkTask1 never reads
	 * a returned value.
	 */
	private Object  method1ReturnValue;
	private String method2Name;
	private Class<?> method2Type;
	private String method2TypeName;
	private String method2TypeGreekName;
	private Object  method2ReturnValue;
	/**
	 * Name of the public static zero-argument method the student must declare in className;
	 * checkTask1 looks it up and invokes it.
	 */
	private String method3Name;
	
	// Data collected for the summarize method
	private int editDuration;
	/**
	 * Totals summed over all digests by summarizeData and read by isHandwrittenTask1;
	 * fileEditEvents counts only events on className.java.
	 */
	private int fileEditEvents;
	private static int methodEdits;
	private static int methodAdds;
	/**
	 * Becomes true once any digest reports method3Name as constructed and stays true for the rest
	 * of the summary.
	 */
	private boolean isMethodConstructed;
	
//--------------------------------------------------------------------------------------------
	
    /**
     * Constructor
     * 
     * @param	studentId - The id of the student who will try to solve the exercise.
     */
	public Exercise_ISDI_3(int studentId) {
    
    	// Passes the exercise code, exercise number 3, the student id and the Greek title to the
    	// base class.
    	super("ISDI", 3, studentId, "Δημιουργία αντικειμένων και πρόσβαση στις μεθόδους τους.");
    }

//--------------------------------------------------------------------------------------------
	
    @Override
    protected void buildVariables(Randomizer rand) {
    	
    	// Given class name
    	givenClassName = rand.nextWord();
    	
    	// Scenario
    	className = rand.nextWord();
    	object1Name = rand.nextLowerWord();
    	object2Name = rand.nextLowerWord();
      	member1Name = rand.nextLowerWord();
      	// Every value is drawn with nextValue for its drawn class, so it fits the field's type;
      	// createJavaFile later picks the literal form from the type name.
      	member1Type = rand.nextClass();
      	member1Value = rand.nextValue(member1Type);
      	member1TypeName = member1Type.getName();
      	member1TypeGreekName = Util.greekName(member1Type);
      	member2Name = rand.nextLowerWord();
      	member2Type = rand.nextClass();
      	member2TypeName = member2Type.getName();
      	member2TypeGreekName = Util.greekName(member2Type);
      	member2Value = rand.nextValue(member2Type);
      	member2InitialValue = rand.nextValue(member2Type);
      	member2AnotherValue = rand.nextValue(member2Type);
      	member2SetValue = rand.nextValue(member2Type);
      	member3Name = rand.nextLowerWord();
      	// member3 reuses member2's type. The two-argument constructor guard in createJavaFile
      	// chooses the literal form for both arguments from member2TypeName only, so it depends on
      	// the two types being equal.
      	member3Type = member2Type;
      	member3TypeName = member3Type.getName();
      	member3TypeGreekName = Util.greekName(member3Type);
      	member3Value = rand.nextValue(member3Type);
      	member3InitialValue = rand.nextValue(member3Type);
      	member3AnotherValue = rand.nextValue(member3Type);
      	member3SetValue = rand.nextValue(member3Type);
      	member2MethodGet = Util.camelConcatenate("get", member2Name);
      	member3MethodGet = Util.camelConcatenate("get", member3Name);
      	member2MethodSet = Util.camelConcatenate("set", member2Name);
      	member3MethodSet = Util.camelConcatenate("set", member3Name);
      	method1Name = rand.nextLowerWord();
      	method1Type = rand.nextClass();
      	method1TypeName = method1Type.getName();
      	method1TypeGreekName = Util.greekName(method1Type);
      	method1ReturnValue = rand.nextValue(method1Type);
      	method2Name = rand.nextLowerWord();
      	// method2 shares the static field's type and value, so createJavaFile can write
      	// member1Value directly into method2's body, and the instructions still quote the matching
      	// method2ReturnValue.
      	method2Type = member1Type;
      	method2TypeName = member1TypeName;
      	method2TypeGreekName = Util.greekName(method2Type);
      	method2ReturnValue = member1Value;
      	method3Name = rand.nextLowerWord();
    }
    
//--------------------------------------------------------------------------------------------
 
    @Override
    protected void buildTasks() {
    	
        // Only one task is built: maximum score 10, rating threshold 0, and className as the final
        // argument.
        Task task;
        //Task 1
        task = new Task("1", getTask1Instructions(), 
        		10.0f,	// The maximum score of this task. 
        		0.0f,	// The score threshold for awarding a rating for this task.
        		className ) {	
        	// Grading runs the student's code through checkTask1.
        	@Override
            public boolean check() { return checkTask1();  }  
        	// Before the student works, the helper is registered as a given class and its source
        	// is written; a write failure makes prepare return false.
        	@Override
            public boolean prepare() { getGivenClasses().add(givenClassName); return createJavaFile(givenClassName); }   
        };
    	getTasks().add(task);
    }
    
//--------------------------------------------------------------------------------------------
 
    @Override
    protected void buildQuestions(Randomizer rand) {
    }
    
//--------------------------------------------------------------------------------------------
    
    private String getTask1Instructions() {
    	
		// Builds the Greek task text by concatenation. It first describes the helper's fields,
		// accessors, two constructors and two extra methods with their literal values, then lists
		// the calls the student's method must make. That list follows the same order as states 0
		// to 7 in createJavaFile, so changing one without the other makes correct solutions abort.
		return "Δίνεται το αρχείο " + givenClassName + ".java το οποίο ορίζει την δημόσια κλάση " + givenClassName + 
				" (Προσοχή! Δεν χρειάζεται να δημιουργηθεί το αρχείο, υπάρχει ήδη στο δίσκο)." + 
				" H κλάση " + givenClassName + " περιέχει τo ιδιωτικό πεδίο κλάσης " + member1Name + " με τύπο " + member1TypeGreekName + "," + 
				" το ιδιωτικό πεδίο υπόστασης " + member2Name + " με τύπο " + member2TypeGreekName + " και το ιδιωτικό πεδίο υπόστασης " + member3Name + 
				" με τύπο " + member3TypeGreekName + ". Για την πρόσβαση στις τιμές των ιδιωτικών μελών υπόστασης " + member2Name + " και " + member3Name + 
				" η κλάση ορίζει τις δημόσιες μεθόδους υπόστασης " + member2MethodGet + " και " + member3MethodGet + 
				", ενώ για την ανάθεση τιμών σε αυτά τις δημόσιες μεθόδους υπόστασης " + member2MethodSet + " και " + member3MethodSet + "." + 
				" Για τη δημιουργία αντικειμένων της κλάσης " + givenClassName + 
				" διατίθενται δύο δημόσιοι κατασκευαστές. Ο πρώτος κατασκευαστής δεν περιέχει ορίσματα και αρχικοποιεί τα πεδία υπόστασης με τις τιμές " +
				Util.toStringFmt(member2InitialValue) + " και " + Util.toStringFmt(member3InitialValue) + " αντίστοιχα. Ο δεύτερος κατασκευαστής έχει δύο ορίσματα εκ των οποίων το πρώτο χρησιμοποιείται για την ανάθεση αρχικής τιμής στο πεδίο " + member2Name + 
				" και το δεύτερο για την ανάθεση αρχικής τιμής στο πεδίο " + member3Name + ". Τέλος, η κλάση διαθέτει τη δημόσια μέθοδο " +
				method1Name + " με τύπο " + method1TypeGreekName + " και τη δημόσια στατική μέθοδο " +
				method2Name + " με τύπο " + method2TypeGreekName + ", οι οποίες δε δέχονται ορίσματα και επιστρέφουν τις τιμές " +
				Util.toStringFmt(method1ReturnValue) + " και " + Util.toStringFmt(method2ReturnValue) + ", αντίστοιχα." + 

				" Δημιουργήστε την δημόσια κλάση " + className + " η οποία να περιέχει την δημόσια στατική μέθοδο κλάσης " + method3Name + 
				" η οποία δε δέχεται κανένα όρισμα και δεν επιστρέφει κανένα αποτέλεσμα. Χρησιμοποιήστε τη μέθοδο αυτή για να εκτελέσετε" + 
				" τις εξής λειτουργίες: Δημιουργήστε ένα αντικείμενο της κλάσης " + givenClassName + " με όνομα " + object1Name + " χρησιμοποιώντας τον κατασκευαστή που δε δέχεται ορίσματα. Χρησιμοποιώντας το αντικείμενο " + 
				object1Name + " καλέστε πρώτα τη μέθοδο " + member2MethodGet + " και στη συνέχεια τη μέθοδο " + member3MethodGet + 
				". Δημιουργήστε κατόπιν ένα δεύτερο αντικείμενο της κλάσης " + givenClassName + " με όνομα " + object2Name + 
				" καλώντας τον κατασκευαστή  που δέχεται ορίσματα. Δώστε την τιμή " + Util.toStringFmt(member2AnotherValue) + 
				" στο πρώτο όρισμα και την τιμή " + Util.toStringFmt(member3AnotherValue) + 
				" στο δεύτερο όρισμα. Χρησιμοποιώντας το αντικείμενο " + object2Name + " καλέστε πρώτα τη μέθοδο " + member2MethodSet + 
				" με όρισμα την τιμή " + Util.toStringFmt(member2SetValue) + " και στη συνέχεια τη μέθοδο " + 
				member3MethodSet + " με όρισμα την τιμή " + Util.toStringFmt(member3SetValue) + 
				". Χρησιμοποιώντας το αντικείμενο " + object1Name + " καλέστε τη μέθοδο " + method1Name + 
				". Τέλος καλέστε τη μέθοδο κλάσης " + method2Name + ".";
    }
    
//--------------------------------------------------------------------------------------------
    
    // Load and execute the solution of the student. 
    private boolean checkTask1() {
    	
    	// cf1 is the helper class and cf2 the student's class; m0, m1 and m2 become the helper's
    	// initialize, the helper's executionOK and the student's method.
    	Class<?> cf1 = null;
    	Class<?> cf2 = null;
    	Method m0 = null;
    	Method m1 = null;
    	Method m2 = null;
    	String mName = null;
    	// Every failure path appends its message here and then returns at once, so at most one
    	// message is built.
    	StringBuilder error = new StringBuilder();
    	// Records which class is being loaded, so that the error names the class that failed.
    	String loadingClassName = "";
    	
        try {
            loadingClassName = givenClassName;
            // Uses the inherited classLoader and loads the helper first, so a missing helper is
            // reported before the student's class.
            cf1 = classLoader.loadClass(givenClassName);
            loadingClassName = className;
            cf2 = classLoader.loadClass(className);
        } catch(Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", loadingClassName, e.toString()));
			return false;
        }
        
        // Check that the method was declared properly.
        try {
        	try {
        		// Without parameter types, getDeclaredMethod finds only a zero-argument method
        		// declared in the student's class itself; an inherited method or one with
        		// parameters is reported as not found.
        		m2 = cf2.getDeclaredMethod(method3Name);
                mName = m2.getName();
        	} catch(Exception e) {
				logger.checkError(Messages.getMessage("methodnotfoundException", method3Name, e.toString()));
				logger.checkError(error.toString());
				return false;	
	        }
        
            if (!(mName.equals(method3Name))) {
            	logger.checkError("Η μέθοδος " + method3Name + " δεν είναι δηλωμένη με το σωστό όνομα.");
            	return false;
            }

            // Visibility is checked before static; a method that is neither public nor static gets
            // only the visibility message.
            int nMod = m2.getModifiers();
            if (!(Modifier.isPublic(nMod))) {
            	logger.checkError("Η μέθοδος " + method3Name + " δεν είναι δηλωμένη με δημόσια ορατότητα.");
                return false;
            }
            if (!(Modifier.isStatic(nMod))) {
            	logger.checkError("Η μέθοδος " + method3Name + " δεν είναι δηλωμένη ως μέθοδος κλάσης.");
                return false;
            }       	
        } catch(Exception x) {
			logger.checkError("unknown error: " + x);
			return false;	
        }
        
		// Initialize state variable
		try {
			// The helper's counter is static. Without this reset, a value left by an earlier run
			// on the same loaded class would make the first constructor call abort.
			m0 = cf1.getDeclaredMethod("initialize");
		} catch(Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", givenClassName + ".initialize()", e.toString()));
			return false;
		}
		try {
			// Both initialize and the student's method are static, so the receiver passed to
			// invoke is null.
			m0.invoke(null);
		} catch(Exception e) {
	    	// An exception thrown inside an invoked method arrives wrapped, and its cause carries
	    	// the original message; when there is no cause, the reflective failure itself is
	    	// reported.
	    	if (e.getCause() != null) {
	    		error.append(e.getCause().getMessage());
	    	} else {
	        	error.append("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + givenClassName + ".initialize(): ");
	        	error.append(e);
	    	}
			logger.checkError(error.toString());
			return false;
		}
        
        // Execute the given solution
		
    	// Call method3Name
		try {
			// Runs the student's method. A call out of turn or with a wrong argument reaches the
			// helper's abort, so the cause message logged below is the helper's "Wrong call" text.
			m2.invoke(null);
		} catch(Exception e) {
			if (e.getCause() != null) {
				error.append(e.getCause().getMessage());
			} else {
				error.append("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + method3Name + ": ");
				error.append(e.toString());
			}
			logger.checkError(error.toString());
			return false;
		}	
		
		// Check if the method executed properly
		try {
			// executionOK is looked up only after the student's method returned normally.
			m1 = cf1.getDeclaredMethod("executionOK");
		} catch(Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", givenClassName + ".executeOK()", e.toString()));
			return false;
		}
		
		try {
			// The answer is true only when all eight guarded steps ran, leaving state at 8. A
			// solution that stops after the two setters returns without error with state 6 and
			// fails here.
			if (!((Boolean) m1.invoke(null))) {
				logger.checkError("H ακολουθία εκτέλεσης δεν ήταν σωστή.");
				return false;
			}
		} catch(Exception e) {
	    	if (e.getCause() != null) {
	    		error.append(e.getCause().getMessage());
	    	} else {
	        	error.append("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + givenClassName + ".executionOK(): ");
	        	error.append(e);
	    	}
			logger.checkError(error.toString());
			return false;
		}
		
		// Release resources
		m1 = null;
		m2 = null;
    	cf1 = null;
    	cf2 = null;
    	
    	// Try to clean up the memory
    	System.gc();
    	
		// Reached only when the method is public and static, runs without abort, and the helper
		// reports the full sequence.
		return true;
    }
    
//--------------------------------------------------------------------------------------------
    
    /* Try to heuristically judge if the contents of a task were handwritten by the student. */
	@Override
    protected boolean isHandwrittenTask1() {
    	
		// Builds a suspicion score: 0.3 for a short total edit time and 0.2 when no digest saw the
		// method constructed.
		double p = 0;
		
		if (editDuration < 30) {
			p = p+0.3;
		}
		if (!isMethodConstructed) {
			p = p+0.2;
		}
		// Fewer than 50 edit events, no method edits, or more method additions than edits each
		// return false whatever p is.
		if (fileEditEvents < 50) {
			return false;
		}
		// methodEdits and methodAdds are static, shared by all instances of this exercise;
		// resetStats clears them before each summarizeData.
		if (Exercise_ISDI_3.methodEdits == 0) {
			return false;
		}
		if (Exercise_ISDI_3.methodAdds > Exercise_ISDI_3.methodEdits) {
			return false;
		}
		
		// True when at most one penalty applied. editDuration 20 with the method constructed gives
		// p = 0.3 and true; editDuration 20 without it gives 0.5 and false; editDuration 40 with
		// it gives 0 and true.
		return (p < 0.5)? true : false;
    }
    
//--------------------------------------------------------------------------------------------
    
    private boolean createJavaFile(String generatedClassName) {
    	
    	PrintWriter out;
    	String filename;

    	try {
    		// Create the java file
        	filename = generatedClassName + ".java";
        	// The controller resolves the path, so the helper is written to the exercise's file
        	// location.
        	File javaFile = controller.getFileForExercise(filename);
    		// createNewFile leaves an existing file in place; the FileOutputStream below then
    		// truncates it, so a rerun of prepare rewrites the helper completely.
    		javaFile.createNewFile();
    		// UTF-8 writer with automatic flushing on each println.
    		out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(javaFile), "UTF-8"), true);
    		
        	// Write the class of the givenClassName
    		out.println("public class " + generatedClassName + " {");
    		out.println();
        	// The one counter that orders every guarded call; because it is static, both objects
        	// the student creates advance the same sequence.
        	out.println("\tprivate static int state = 0;");
        	out.println();
        	// Guards call abort, so a wrong call ends the student's method with a RuntimeException
        	// that carries the guard's message.
        	out.println("\tpublic static void abort(String msg)  {");
        	out.println("\t\tthrow new RuntimeException(msg);");
        	out.println("\t}");
        	out.println();
        	
        	out.println("\tpublic static void initialize()  {");
        	out.println("\t\tstate = 0;");
        	out.println("\t}");
        	out.println();
        	
        	// Write the class attributes
        	if (member1TypeName.equals("char")) {
            	// Literals are formatted by type name: char in single quotes, double with D, float
            	// with F, and anything else as plain toString. A float value of 2.5 is written as
            	// 2.5F; a bare 2.5 would be a double literal, and the float field would not
            	// compile.
            	out.println("\tprivate static " + member1TypeName + " " + member1Name + " = '" + member1Value.toString() + "';");
        	} else if (member1TypeName.equals("double")) {
            	out.println("\tprivate static " + member1TypeName + " " + member1Name + " = " + member1Value.toString() + "D;");       		
        	} else if (member1TypeName.equals("float")) {
            	out.println("\tprivate static " + member1TypeName + " " + member1Name + " = " + member1Value.toString() + "F;");
       		} else {
            	out.println("\tprivate static " + member1TypeName + " " + member1Name + " = " + member1Value.toString() + ";");
        	}
        	if (member2TypeName.equals("char")) {
            	out.println("\tprivate " + member2TypeName + " " + member2Name + " = '" + member2Value.toString() + "';");
        	} else if (member2TypeName.equals("double")) {
            	out.println("\tprivate " + member2TypeName + " " + member2Name + " = " + member2Value.toString() + "D;");
        	} else if (member2TypeName.equals("float")) {
            	out.println("\tprivate " + member2TypeName + " " + member2Name + " = " + member2Value.toString() + "F;");
       		} else {
            	out.println("\tprivate " + member2TypeName + " " + member2Name + " = " + member2Value.toString() + ";");
        	}
        	if (member3TypeName.equals("char")) {
            	out.println("\tprivate " + member3TypeName + " " + member3Name + " = '" + member3Value.toString() + "';");
        	} else if (member3TypeName.equals("double")) {
            	out.println("\tprivate " + member3TypeName + " " + member3Name + " = " + member3Value.toString() + "D;");
        	} else if (member3TypeName.equals("float")) {
            	out.println("\tprivate " + member3TypeName + " " + member3Name + " = " + member3Value.toString() + "F;");
       		} else {
            	out.println("\tprivate " + member3TypeName + " " + member3Name + " = " + member3Value.toString() + ";");
        	}
        	out.println();
        	
        	// Write the getter for member2
        	out.println("\tpublic " + member2TypeName + " " + member2MethodGet + "() {");
        	// The getters are steps 1 and 2: the member2 getter moves state from 1 to 2, and the
        	// member3 getter from 2 to 3.
        	printStateCheck(out, 1, wrongMethodMessage(member2MethodGet));
        	out.println("\t\treturn this." + member2Name + ";");
        	out.println("\t}");
        	out.println();
        	
        	// Write the getter for member3
        	out.println("\tpublic " + member3TypeName + " " + member3MethodGet + "() {");
        	printStateCheck(out, 2, wrongMethodMessage(member3MethodGet));
        	out.println("\t\treturn this." + member3Name + ";");
        	out.println("\t}");
        	out.println();
        	
        	// Write the setter for member2
        	out.println("\tpublic void " + member2MethodSet + "(" + member2TypeName + " " + member2Name + ") {");
        	// Setter guards test both the turn and the expected argument, so the if line is
        	// written here and only the rest of the block comes from printStateCheckRest. This
        	// member2 setter is step 4 and moves state to 5.
        	if (member2TypeName.equals("char")) {
           		out.println("\t\tif ((state == 4) && (" + member2Name + " == '" + member2SetValue.toString() + "')) {");
        	} else if (member2TypeName.equals("double")) {
        		out.println("\t\tif ((state == 4) && (" + member2Name + " == " + member2SetValue.toString() + "D)) {");
        	} else if (member2TypeName.equals("float")) {
        		out.println("\t\tif ((state == 4) && (" + member2Name + " == " + member2SetValue.toString() + "F)) {");
        	} else if (member2TypeName.equals("boolean")) {
    			// For boolean the test is the parameter itself or its negation, chosen by the text
    			// of the expected value.
    			if (member2SetValue.toString().equals("true")) {
    				out.println("\t\tif ((state == 4) && (" + member2Name + ")) {");
    			} else {
    				out.println("\t\tif ((state == 4) && (!(" + member2Name + "))) {");
    			}	
        	} else {
       			out.println("\t\tif ((state == 4) && (" + member2Name + " == " + member2SetValue.toString() + ")) {");
        	}
        	printStateCheckRest(out, 4, wrongMethodMessage(member2MethodSet));
        	out.println("\t\tthis." + member2Name + " = " + member2Name + ";");
        	out.println("\t}");
        	out.println();
        	
        	// Write the setter for member3
        	out.println("\tpublic void " + member3MethodSet + "(" + member3TypeName + " " + member3Name + ") {");
        	// Step 5 follows the same pattern with member3SetValue and moves state to 6.
        	if (member3TypeName.equals("char")) {
           		out.println("\t\tif ((state == 5) && (" + member3Name + " == '" + member3SetValue.toString() + "')) {");
        	} else if (member3TypeName.equals("double")) {
        		out.println("\t\tif ((state == 5) && (" + member3Name + " == " + member3SetValue.toString() + "D)) {");
        	} else if (member3TypeName.equals("float")) {
        		out.println("\t\tif ((state == 5) && (" + member3Name + " == " + member3SetValue.toString() + "F)) {");
        	} else if (member3TypeName.equals("boolean")) {
    			if (member3SetValue.toString().equals("true")) {
    				out.println("\t\tif ((state == 5) && (" + member3Name + ")) {");
    			} else {
    				out.println("\t\tif ((state == 5) && (!(" + member3Name + "))) {");
    			}
        	} else {
       			out.println("\t\tif ((state == 5) && (" + member3Name + " == " + member3SetValue.toString() + ")) {");
        	}
        	// The assignment comes after the guard, so a wrong value aborts before the field
        	// changes.
        	printStateCheckRest(out, 5, wrongMethodMessage(member3MethodSet));
        	out.println("\t\tthis." + member3Name + " = " + member3Name + ";");
        	out.println("\t}");
        	out.println();
        	
        	// Write the constructor with no parameters
        	out.println("\tpublic " + givenClassName + "() {");
        	// Unlike the other guards, this one is written without a value check. The constructor
        	// assigns the "initial" values that the instructions name, over the field initializers.
        	printStateCheck(out, 0, "Wrong call of the constructor.");
        	// Uses the same type-based literal forms as the field initializers.
        	if (member2TypeName.equals("char")) {
            	out.println("\t\tthis." + member2Name + " = '" + member2InitialValue.toString() + "';");
        	} else if (member2TypeName.equals("double")) {
            	out.println("\t\tthis." + member2Name + " = " + member2InitialValue.toString() + "D;");
        	} else if (member2TypeName.equals("float")) {
            	out.println("\t\tthis." + member2Name + " = " + member2InitialValue.toString() + "F;");
       		} else {
            	out.println("\t\tthis." + member2Name + " = " + member2InitialValue.toString() + ";");
        	}
        	if (member3TypeName.equals("char")) {
            	out.println("\t\tthis." + member3Name + " = '" + member3InitialValue.toString() + "';");
        	} else if (member3TypeName.equals("double")) {
            	out.println("\t\tthis." + member3Name + " = " + member3InitialValue.toString() + "D;");
        	} else if (member3TypeName.equals("float")) {
            	out.println("\t\tthis." + member3Name + " = " + member3InitialValue.toString() + "F;");
       		} else {
            	out.println("\t\tthis." + member3Name + " = " + member3InitialValue.toString() + ";");
        	}
        	out.println("\t}");
        	out.println();
        	
        	// Write the constructor with parameters
        	out.println("\tpublic " + givenClassName + "(" + member2TypeName + " " + member2Name + ", " + member3TypeName + " " + member3Name + ") {");
        	// Step 3 requires both arguments to equal member2AnotherValue and member3AnotherValue,
        	// so the student must create the second object after both getter calls on the first.
        	if (member2TypeName.equals("char")) {
           		out.println("\t\tif ((state == 3) && (" + member2Name + " == '" + member2AnotherValue.toString() + "') && (" + member3Name + " == '" + member3AnotherValue.toString() +  "')) {");
        	} else if (member2TypeName.equals("double")) {
        		out.println("\t\tif ((state == 3) && (" + member2Name + " == " + member2AnotherValue.toString() + "D) && (" + member3Name + " == " + member3AnotherValue.toString() +  "D)) {");
        	} else if (member2TypeName.equals("float")) {
        		out.println("\t\tif ((state == 3) && (" + member2Name + " == " + member2AnotherValue.toString() + "F) && (" + member3Name + " == " + member3AnotherValue.toString() +  "F)) {");
        	} else if (member2TypeName.equals("boolean")) {
    			// The four branches cover every combination of expected booleans; for true then
    			// false, the guard tests member2 and the negation of member3.
    			if (member2AnotherValue.toString().equals("true") && member3AnotherValue.toString().equals("true")) {
        			out.println("\t\tif ((state == 3) && (" + member2Name + ") && (" + member3Name + ")) {");
    			} else if (member2AnotherValue.toString().equals("true") && member3AnotherValue.toString().equals("false")) {
            		out.println("\t\tif ((state == 3) && (" + member2Name + ") && (!(" + member3Name + "))) {");
    			} else if (member2AnotherValue.toString().equals("false") && member3AnotherValue.toString().equals("true")) {
            		out.println("\t\tif ((state == 3) && (!(" + member2Name + ")) && (" + member3Name + ")) {");
    			} else {
    				out.println("\t\tif ((state == 3) && (!(" + member2Name + ")) && (!(" + member3Name + "))) {");
    			}
        	} else {
        		out.println("\t\tif ((state == 3) && (" + member2Name + " == " + member2AnotherValue.toString() + ") && (" + member3Name + " == " + member3AnotherValue.toString() +  ")) {");
        	}
        	// On success state becomes 4, which is the turn of the member2 setter.
        	printStateCheckRest(out, 3, "Wrong call of the constuctor with parameters.");
        	out.println("\t\tthis." + member2Name + " = " + member2Name + ";");
        	out.println("\t\tthis." + member3Name + " = " + member3Name + ";");
        	out.println("\t}");
        	out.println();
        	
        	// Write method1Name
        	out.println("\tpublic " + method1TypeName + " " + method1Name + "() {");
        	// method1 is step 6 and is called on an instance; the static method2 is step 7 and
        	// sets the final state 8.
        	printStateCheck(out, 6, wrongMethodMessage(method1Name));
        	if (method1TypeName.equals("char")) {
            	out.println("\t\treturn '" + method1ReturnValue.toString() + "';");
        	} else if (method1TypeName.equals("double")) {
            	out.println("\t\treturn " + method1ReturnValue.toString() + "D;");
        	} else if  (method1TypeName.equals("float")) {
            	out.println("\t\treturn " + method1ReturnValue.toString() + "F;");
       		} else {
            	out.println("\t\treturn " + method1ReturnValue.toString() + ";");
        	}	
        	out.println("\t}");
        	out.println();
        	
        	// Write method2Name
        	out.println("\tpublic static " + method2TypeName + " " + method2Name + "() {");
        	printStateCheck(out, 7, wrongMethodMessage(method2Name));
        	if (method2TypeName.equals("char")) {
            	// Writes member1Value, which buildVariables made equal to method2ReturnValue.
            	out.println("\t\treturn '" + member1Value.toString() + "';");
        	} else if (method2TypeName.equals("double")) {
            	out.println("\t\treturn " + member1Value.toString() + "D;");
           	} else if (method2TypeName.equals("float")) {
            	out.println("\t\treturn " + member1Value.toString() + "F;");
       		} else {
            	out.println("\t\treturn " + member1Value.toString() + ";");
        	}	
        	out.println("\t}");
        	out.println();
        	
        	// Write the execution status method
        	out.println("\tpublic static boolean executionOK() {");
        	// state 8 can only be reached when each step from 0 to 7 succeeded once, in order,
        	// because any further guarded call aborts.
        	out.println("\t\treturn (state == 8);");
        	out.println("\t}");
        	
        	// Terminate the Java class
        	out.println("}");
            out.println();
            // Closing flushes the writer; only this path returns true with a complete file.
            out.close();
            return true;
    	} catch (IOException e) {
        	// An IOException is logged as an internal error and makes prepare fail.
        	logger.Error(Messages.getMessage("internalError", e));
            return false;
    	}
    }
 
    /**
     * Writes a guard that tests only the turn, then the shared rest of the block.
     */
    private void printStateCheck(PrintWriter out, int correctState, String errorMessage) {
			
    	out.println("\t\tif (state == " + Integer.toString(correctState) + ") {");
    	printStateCheckRest(out, correctState, errorMessage);  
    }
    
    /**
     * Continues a guard whose if line the caller has already printed: it advances state to
     * correctState + 1 or aborts with the message. For correctState 4 it writes state = 5 and an
     * abort with the member2 setter's message.
     */
    private void printStateCheckRest(PrintWriter out, int correctState, String errorMessage) {
		
    	out.println("\t\t\tstate = " + Integer.toString(correctState + 1) + ";"); 
    	out.println("\t\t} else {"); 
    	out.println("\t\t\tabort(\"" + errorMessage + "\");"); 
    	out.println("\t\t}"); 
    }
    
    /**
     * The message text is placed verbatim inside a Java string literal in the generated source.
     */
    private String wrongMethodMessage(String methodName) {
		return "Wrong call of the method " + methodName + ".";	
    }
  
//--------------------------------------------------------------------------------------------
 
	@Override
    public boolean matchedDataFile() {
    	
    	// Matches data files against the student's className.java, not the generated helper.
    	return dataExtractor.matchedDataFile(className + ".java");
    }
	
//--------------------------------------------------------------------------------------------
    
    /* Collect important data into fields to help other methods like isHandwrittenTask<task_number>(). */
    @Override
    public boolean summarizeData(JSONArray digests) {
    	
    	// Clears the totals, the static method counters too, before summing.
    	resetStats();
    	// Digest totals are summed only for a DigestDataExtractor; any other extractor is handled
    	// by summarizeLspData.
    	if (dataExtractor instanceof DigestDataExtractor) {
        	DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
        	for (Object digest : digests) {
        		// A digest the extractor rejects ends the summary with false and leaves the totals
        		// partly summed.
        		if (!digestExtractor.setJson((JSONObject) digest)) {
        			return false;
        		}
    	    	// The OR keeps the flag true once any digest reports method3Name as constructed.
    	    	isMethodConstructed = (isMethodConstructed || digestExtractor.isMethodConstructed(method3Name, 1));
        		editDuration = editDuration + digestExtractor.getEditDuration();
        		// Only events on className with the .java extension count, so activity on the
        		// helper file does not count.
        		fileEditEvents = fileEditEvents + digestExtractor.getFileEditEvents(className, ".java");
        		methodAdds = methodAdds + digestExtractor.getMethodAdditions();
        		methodEdits = methodEdits + digestExtractor.getMethodEdits();
        	}
        	// An empty digest array returns false, with all totals left at zero by the reset.
        	return (digests.length() > 0);
    	}
		return (summarizeLspData(digests));
    }
    
//--------------------------------------------------------------------------------------------
    
    @Override
    public void resetStats() {
    	// The static counters are cleared too, which affects every instance of this exercise.
    	editDuration = 0;
    	fileEditEvents = 0;
    	methodEdits = 0;
    	methodAdds = 0;
    	isMethodConstructed = false;
    }
    
//--------------------------------------------------------------------------------------------
}
