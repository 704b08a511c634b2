/*
 * Generates and grades a randomized exercise on generic type parameters and threads.
 * buildVariables draws the class and method names, the type orderings, the search direction and
 * the test arrays from the Randomizer. The instruction builders, prepareTask1 (which writes the
 * given Java sources for task 1) and both check methods read those fields. checkTask1 and
 * checkTask2 load the student's classes through the inherited classLoader and inspect them by
 * reflection; checkTask2 also times the student's search against two FindOptimum reference
 * threads. summarizeData sums edit statistics from JSON digests into counters that the
 * isHandwritten methods turn into a yes or no verdict.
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exercise_ISDI_12 extends Exercise implements ExerciseIntf {
	private ExerciseController controller;
	private LoggerIntf logger;
	
    /**
     * moreArgs and totalArgs fix how many type parameters the generated generic class has.
     * className holds one random class name per parameter, in the order E1, E2, ... of that class.
     */
    private int moreArgs;
    private int totalArgs;
    private String className[];
    private String class1Name;
    private String method1Name;
    private String userClassName;
    private String userMethodName;
    /**
     * paramClassOrdinal and retClassOrdinal are zero-based indexes into className. In the
     * generated source they become one-based type variables for method1Name's argument and result;
     * for example, retClassOrdinal 2 makes the method return E3.
     */
    private int paramClassOrdinal;
    private int retClassOrdinal;
    /**
     * Order of the constructor parameters in the generated class: entry i names the type variable
     * that appears in position i.
     */
    private LinkedList<Integer>shuffledLineIndex;
    /**
     * Both are constant variables (final with a constant initializer), which lets FindOptimum.run
     * use them as case labels.
     */
    private final int OPTIMUM_MINIMUM = 0;
    private final int OPTIMUM_MAXIMUM = 1;
    /**
     * The two search directions. requestedOptimum is one of them and decides both the wording of
     * task 2 and what the reference threads compute.
     */
    private Optimum optimumTypes[];
    private String class2Name;
    private String classThreadName;
    private String methodNameForOptimumSearch;
    private String paramNameForOptimum;
    private String paramNameForArray;
    private String getterNameForOptimum;
    private Optimum requestedOptimum;
    /**
     * Two arrays of ten values each, passed both to the reference threads and to the student's
     * search method.
     */
    private int dataForParams[][];
    /**
     * Expected result of the student's search: 0 for a minimum search, 20 for a maximum search,
     * planted into dataForParams by buildVariables.
     */
    private int optimum;

	/**
	 * Statistics summed over all digests by summarizeData and cleared by resetStats. The three
	 * file counters track userClassName, classThreadName and class2Name in that order, and the
	 * method flags are read by the isHandwritten checks.
	 */
	private int editDuration;
	private int file1EditEvents;
	private int file2EditEvents;
	private int file3EditEvents;
	private boolean isMethod1constructed;
	private boolean isMethod2constructed;
	private boolean isMethod3constructed;
	private boolean isMethod4constructed;
	private boolean isMethod5constructed;
	private int methodAdds;
	private int methodEdits;
    
    /**
      * Thread που εκτελεί την επεξεργασία πίνακα.
      * Ο κατασκευαστής της κλάσης δέχεται το πίνακα προς επεξεργασία και
      * το αποθηκεύει. Όταν ξεκινήσει η εκτέλεση της μεθόδου run(), ανάλογα με την
      * επιλογή που έχει αποθηκευτεί στη μεταβλητή requestedOptimum,
      * αναζητά το µικρότερο (OPTIMUM_MINIMUM) ή το µεγαλύτερο
      * (OPTIMUM_MAXIMUM) στοιχείο.
      *
      */
    private class FindOptimum extends Thread {
    	
    	/**
    	 * Ο πίνακας στον οποίο αναζητείται το optimum
    	 */
        private int array[];
        /**
         * Το optimum που βρέθηκε
         */
        private int optimum;  

        /**
         * Κατασκευάζει ένα αντικείμενο της κλάσης με τον πίνακα προς επεξεργασία
         * @param arr ο πίνακας προς επεξεργασία.
         */
        public FindOptimum(int arr[]) {
            // Stores the array reference itself, so the thread scans whatever the array holds when
            // run executes.
            array = arr;
        }

        /**
         * Εκτελεί την αναζήτηση ανάλογα με την επιλογή που
         * έχει αποθηκευτεί στην requestedOptimum.
         */
        public void run() {
        	// Reads requestedOptimum from the enclosing exercise instance, so the thread searches
        	// in the direction buildVariables chose.
        	switch (requestedOptimum.optimumId) {
        	case OPTIMUM_MINIMUM:
        		findMinimum();
        		break;
        	case OPTIMUM_MAXIMUM:
        		findMaximum();
        		break;
        	default:
        		assert false;
        	}
        }
        
        /**
         * Μέθοδος που αναζητά το μικρότερο στοιχείο του πίνακα 
         * και αποθηκεύει την τιμή του στην optimum
         */
        private void findMinimum() {
        	// Starting from Integer.MAX_VALUE makes the first element always an improvement, so a
        	// non-empty array causes at least one pause.
        	this.optimum = Integer.MAX_VALUE;
        	for (int x = 0; x < array.length; x++) {
            	if (array[x] < optimum) {
            		optimum = array[x];
                    try {
                         // The one-second pause happens per improvement of the running minimum,
                         // not per element, and checkTask2 relies on this timing. For example, [5,
                         // 7, 3, 3, 1] improves at 5, 3 and 1 (the second 3 fails the strict test)
                         // and takes about three seconds. An interrupted sleep is logged and the
                         // scan continues.
                         sleep(1000);
                    } catch (Exception e) {
                         logger.checkError("Λάθος κατά τον έλεγχο της άσκησης:" + e.getMessage());
                    }
            	}
            }
        }

        /**
         * Μέθοδος που αναζητά το μεγαλύτερο στοιχείο του πίνακα 
         * και αποθηκεύει την τιμή του στην optimum
         */
        private void findMaximum() {
        	// Mirrors findMinimum with a MIN_VALUE start and a strict greater-than test, so equal
        	// values do not trigger another pause.
        	this.optimum = Integer.MIN_VALUE;
            for (int x= 0; x < array.length; x++) {
            	if (array[x] > optimum) {
            		optimum = array[x];
                    try {
                         sleep(1000);
                    } catch (Exception e) {
                         logger.checkError("Λάθος κατά τον έλεγχο της άσκησης:" + e.getMessage());
                    }
            	}
            }
        }

        /**
         * Μέθοδος επιστροφής του optimum.
         * 
         * @return το optimum.
         */
        public int getOptimum() {
            return optimum;
        }
	}
    
    /**
     * Εσωτερική κλάση ορισμού του τρόπου αναζήτησης της βέλτιστης τιμής
     *
     */
    private final class Optimum {
    	/**
    	 * optimumName is the word inserted into the instructions, startingConstant is the Integer
    	 * field name the student must start from, and optimumId is the value FindOptimum.run
    	 * switches on.
    	 */
    	String optimumName;
    	String startingConstant;
    	int optimumId;

    	public Optimum(String optimumName, String startingConstant, int optimumId) {
    		this.optimumName = optimumName;
    		this.startingConstant = startingConstant;
    		this.optimumId = optimumId;
    	}
    }
		
	/**
	 * Only stores the controller singleton and its logger; every randomized field stays unset
	 * until buildVariables runs.
	 */
	public Exercise_ISDI_12(int studentId) {
		super("ISDI", 12, studentId, "Χρήση νημάτων και παραμετρικών τύπων");
		controller = ExerciseController.getInstance();
		logger = controller.getLogger();
	}

    @Override
    protected void buildVariables(Randomizer rand) {
        // Assuming nextInt(n) yields 0..n-1, as its later use for array indexes requires, the
        // class gets three to five type parameters; nextInt(3) = 2 gives totalArgs 5.
        moreArgs = rand.nextInt(3);
        totalArgs = moreArgs + 3;
        className = new String[totalArgs];
        for (int i = 0; i < totalArgs; i++) {
            className[i] = rand.nextWord();
        }
        class1Name = rand.nextWord();
        userClassName = rand.nextWord();
        userMethodName = rand.nextLowerWord();
        method1Name = rand.nextLowerWord();
        rand.nextLowerWord();
        retClassOrdinal = rand.nextInt(className.length);
        paramClassOrdinal = rand.nextInt(className.length);
        // Expected to hold the numbers 1..className.length in some order. prepareTask1 assigns
        // every v_i in the constructor body, so each number must appear exactly once.
        shuffledLineIndex = rand.shuffleIntegers(1, className.length);
        optimumTypes = new Optimum[]{new Optimum("μικρότερη", "MAX_VALUE", OPTIMUM_MINIMUM),
        							 new Optimum("μεγαλύτερη", "MIN_VALUE", OPTIMUM_MAXIMUM)};
        dataForParams = new int[2][10];
        class2Name = rand.nextWord();
        classThreadName = rand.nextWord();
        methodNameForOptimumSearch = rand.nextLowerWord();
        paramNameForOptimum = rand.nextLowerWord();
        paramNameForArray = rand.nextLowerWord();
        // The getter name is derived from the field name, so task 2's instructions and
        // checkMethods agree on it.
        getterNameForOptimum = Util.camelConcatenate("get",paramNameForOptimum);
        requestedOptimum = optimumTypes[rand.nextInt(2)];
        
        for (int x = 0; x < 2; x++) {
        	for (int y = 0; y < 10; y++) {
        		dataForParams[x][y] = rand.nextInt(20);
        	}
        }
        
        // Data values come from nextInt(20). Planting 0 for a minimum search or 20 for a maximum
        // search at one random cell makes that value the answer, provided nextInt(20) stays within
        // 0..19.
        optimum = (requestedOptimum.optimumId == OPTIMUM_MINIMUM) ? 0:20;
        dataForParams[rand.nextInt(2)][rand.nextInt(10)] = optimum;
        
     }

    @Override
    protected void buildTasks() {
        getTasks().add(new Task("1", getTask1Instructions(), 4f, 0f, userClassName) {
            @Override
            public boolean check() {
                return checkTask1();
            }
            
            @Override
            public boolean prepare() {
            	// Lists class1Name and each className entry as given classes, then writes their
            	// sources. A false return from prepareTask1 reports that writing failed.
            	getGivenClasses().add(class1Name);
            	for (String name:className) {
                	getGivenClasses().add(name);
            	}
            	return prepareTask1();
            }
        });
        // Task 2 overrides only check, so no source files are generated for it here.
        getTasks().add(new Task("2", getTask2Instructions(), 4f, 0f, class2Name, classThreadName) {
            @Override
            public boolean check() {
                return checkTask2();
            }
        });
    }

    @Override
	protected void buildQuestions(Randomizer rand) {
        question1(rand);
	}
    
    private String getTask1Instructions() {
        // Lists the given classes in className order, which matches the type parameter order
        // E1..En of the generated class. The student can therefore instantiate it with the types
        // in the sequence stated.
        StringBuffer r = new StringBuffer("Σας δίνεται (στον τρέχοντα κατάλογο) η κλάση "+class1Name+
         		" που παραμετροποιείται μέσω "+totalArgs+" τύπων. Σας δίνονται ακόμα οι ακόλουθες κλάσεις:");
        for (String s :className) {
         	r.append(" "+s);
        }
        r.append(". Εξετάστε τον πηγαίο κώδικα της κλάσης "+class1Name+
        		 " για να καταλάβετε τη διεπαφή του κατασκευαστή και της μεθόδου της.\n");
        r.append("Να γραφεί μια κλάση με όνομα "+userClassName+" με δημόσια ορατότητα η οποία να περιέχει μια "+
        		 "δημόσια ορατή στατική μέθοδο με όνομα "+userMethodName+". Η μέθοδος αυτή δεν δέχεται κανένα "+
        		 "όρισμα. Η μέθοδος πρέπει να δημιουργεί αντικείμενα των κλάσεων");
         for (String s :className) {
         	r.append(" "+s);
         }
         r.append(". Στη συνέχεια πρέπει να δημιουργεί ένα αντικείμενο της κλάσης "+class1Name+
         		" παραμετροποιημένης με τους τύπους");
         for (String s :className) {
         	r.append(" "+s);
         }
         r.append(" (με αυτή τη σειρά). Τέλος, η μέθοδος "+userMethodName+" πρέπει να "+
         		"καλεί τη μέθοδο "+method1Name+" της κλάσης "+class1Name+" με όρισμα ένα (το σωστό) από "+
         		"τα αντικείμενα που έχετε δημιουργήσει, και να επιστρέφει πίσω το αποτέλεσμα της μεθόδου. "+
         		"Ο τύπος του αποτελέσματος της μεθόδου "+method1Name+" ορίζει και τον τύπο του αποτελέσματος "+
         		"της δικής σας μεθόδου "+userMethodName+".\n");
         r.append("\n====== Προσοχή =======\n");
         r.append("- Μην τροποποιήσετε τον πηγαίο κώδικα των κλάσεων που σας δίνονται ("+class1Name);
         for (String s :className) {
         	r.append(", "+s);
         }
         r.append(").\n");
         r.append("- Η μεταγλώττιση της κλάσης σας δεν πρέπει να εμφανίζει κανένα προειδοποιητικό μήνυμα.\n");
         return r.toString();
    }

    /**
     * Writes one empty class per className entry, then builds the generic class source. For three
     * types with shuffledLineIndex [2, 3, 1], retClassOrdinal 0 and paramClassOrdinal 2, it
     * produces fields e1..e3, a constructor (E2 v2, E3 v3, E1 v1) that assigns e1 = v1 and so on,
     * and a method that takes E3 arg and returns E1. Any exception while writing files makes
     * preparation fail.
     */
    private boolean prepareTask1() {
         StringBuilder src = new StringBuilder();
         try {
        	 for (String s:className) {
        		 createJavaFile(s, "class "+s+" { }");
        	 }
        	 src.append("public class "+class1Name+" <");
        	 for (int i = 1; i <= className.length; i++) {
        		 src.append("E"+i);
        		 if (i < className.length) src.append(", ");
        	 }
        	 src.append("> {\n");
        	 for (int i = 1; i <= className.length; i++) {
        		 src.append("\tprivate E"+i+" e"+i+";\n");
        	 }
        	 src.append("\n\t"+class1Name+"(");
        	 for (int i = 0; i < className.length; i++) {
        		 int lineIndex = shuffledLineIndex.get(i);
        		 src.append("E"+lineIndex+" v"+lineIndex);
        		 if (i < className.length - 1) src.append(", ");
        	 }
        	 src.append(") {\n");
        	 for (int i = 1; i <= className.length; i++) {
        		 src.append("\t\te"+i+" = v"+i+";\n");
        	 }
        	 String rtype = "E"+Integer.valueOf(retClassOrdinal+1).toString();
        	 // method1Name sets the static flag c before returning e(retClassOrdinal+1). c starts
        	 // false, and checkTask1 reads it by reflection to show that the student's code called
        	 // the method.
        	 src.append("\t}\n\n\tpublic "+rtype+" "+method1Name+"(E"+(paramClassOrdinal+1)+" arg) {\n"
        	 		+"\t\tc = true;\n\t\treturn e"+(retClassOrdinal+1)+";\n\t}\n\tpublic static boolean c = false;\n");
        	 src.append("}\n");
        	 createJavaFile(class1Name, src.toString());
        	 return true;
    	 } catch(Exception ex) {
         	return false;
         }
    }

    /**
     * Wording depends on requestedOptimum. A minimum search tells the student to start from
     * Integer.MAX_VALUE and keep smaller values, matching what FindOptimum does for the same
     * choice.
     */
    private String getTask2Instructions() {
        return	"Να γραφεί η δημόσια κλάση "+classThreadName+
        		" η οποία να επεκτείνει την κλάση Thread. Η "+classThreadName + " έχει το ιδιωτικό πεδίο τύπου "+
        		"ακεραίου "+paramNameForOptimum+", το ιδιωτικό πεδίο μονοδιάστατου πίνακα ακεραίων "+
        		paramNameForArray +", δημόσιο κατασκευαστή με όρισμα που αρχικοποιεί το πεδίο "+
        		paramNameForArray+" της κλάσης και τη δημόσια μέθοδο "+getterNameForOptimum +
        		" που δεν δέχεται κανένα όρισμα και επιστρέφει την τιμή του πεδίου "+
        		paramNameForOptimum+". Η "+classThreadName+" υπερκαλύπτει επίσης την κληρονομημένη "+
        		"μέθοδο run() με ομώνυμη μέθοδο η οποία, αφού θέσει στο πεδίο "+paramNameForOptimum+
        		" την τιμή Integer."+requestedOptimum.startingConstant+":\n "+
        		"α) διατρέχει όλα τα στοιχεία του πίνακα "+paramNameForArray+" \n "+
        		"β) συγκρίνει κάθε στοιχείο που διατρέχει με την τιμή του πεδίου "+paramNameForOptimum+
        		" και \n γ) κάθε φορά που κάποιο στοιχείο του πίνακα έχει τιμή "+requestedOptimum.optimumName+
        		" από την τιμή του πεδίου "+paramNameForOptimum+":\n   γ1) θέτει την τιμή του πεδίου "+
        		paramNameForOptimum+" ίση με την τιμή του στοιχείου με το οποίο έγινε η σύγκριση και\n   "+
        		"γ2) κάνει παύση διάρκειας 1000 millisecond.\n"+
        		"Να γραφεί επιπλέον η δημόσια κλάση "+class2Name+". Η "+class2Name+" περιέχει τη δημόσια στατική μέθοδο" +
        		" "+methodNameForOptimumSearch+" με τύπο επιστροφής ακέραιο και ορίσματα δύο μονοδιάστατους πίνακες" +
        		" ακεραίων. Η "+methodNameForOptimumSearch+" κατασκευάζει δύο αντικείμενα της κλάσης "
        		+ classThreadName+" χρησιμοποιώντας ως ορίσματα κατασκευής τούς πίνακες που δέχτηκε."+
        		" Στη συνέχεια τα εκτελεί και τέλος, αφού βεβαιωθεί ότι η εκτέλεση των νημάτων έχει ολοκληρωθεί"+
        		", συγκρίνει τις τιμές που επιστρέφουν οι μέθοδοι "+getterNameForOptimum +" και επιστρέφει την "+
        		requestedOptimum.optimumName+".";
    }

    /**
     * Each step logs its reason and returns false on the first failure, in this order: the user
     * class loads; the method exists with no parameters and is public and static; invoking it
     * succeeds; the given class and its flag c are reachable; c is true; and the result's runtime
     * class equals className[retClassOrdinal] exactly, so a subclass instance fails.
     */
    private boolean checkTask1() {
        String dontMess = "\nΜήπως πειράξατε τον πηγαίο κώδικα της κλάσης "+class1Name+";";
        Class<?> uc = null;
        Method m = null;
        
        try {
        	uc = classLoader.loadClass(userClassName);
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("classnotfoundException", userClassName, e.toString()));
            return false;
        }

        try {
            m = uc.getDeclaredMethod(userMethodName);
            int mod = m.getModifiers();
            if ( !Modifier.isPublic(mod) ) {
            	logger.checkError("Η μέθοδος "+userMethodName+" δεν είναι δηλωμένη με δημόσια ορατότητα");
            	return false;
            }
            if ( !Modifier.isStatic(mod) ) {
            	logger.checkError("Η μέθοδος "+userMethodName+" δεν είναι δηλωμένη ως στατική");
            	return false;
            }
        } catch (Exception e) {
            logger.checkError( Messages.getMessage("methodnotfoundException", userMethodName, e.toString()) );
            return false;
        }

        Object r = null;
        try {
        	// Passing null as receiver works because the method was already verified static.
        	// Exceptions thrown inside the student's code arrive wrapped here and fail the task.
        	r = m.invoke(null);
        } catch (Exception e) {
        	logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: "+e);
        	return false;
        }
        
        Class<?> mc = null;
        Field f = null;
        
        try {
        	mc  = classLoader.loadClass(class1Name);
        } catch (Exception e) {
        	logger.checkError(Messages.getMessage("classnotfoundException", class1Name, e.toString()));
        	return false;
        }

        try {
        	f = mc.getDeclaredField("c");
        } catch (Exception e) {
        	logger.checkError("Δε βρέθηκε το πεδίο c: "+e+dontMess);
        	return false;
        }
        
        try {
            // c is static, so null is the receiver. It is true only if method1Name ran at some
            // point on this loaded class.
            if (!f.getBoolean(null)) {
            	logger.checkError("Δε φαίνεται να κλήθηκε η μέθοδος "+method1Name);
            	return false;
            }
        } catch (Exception e) {
        	logger.checkError("Πρόβλημα στην πρόσβαση του πεδίου c: "+e+dontMess);
        	return false;
        }

        Class<?> retType = null;
        try {
        	retType = classLoader.loadClass(className[retClassOrdinal]);
        } catch (ClassNotFoundException e) {
        	logger.checkError(Messages.getMessage("classnotfoundException", className[retClassOrdinal], e.toString()));
        	return false;
        }
        
        if (r == null || !retType.equals(r.getClass())) {
        	logger.checkError("Το αποτέλεσμα της μεθόδου "+userMethodName+" δεν είναι σωστό.");
        	return false;
        }

        return true;
    }

	@Override
	protected boolean isHandwrittenTask1() {
		// Scores suspicion: 0.3 when the user's file has fewer than 80 edit events, and 0.2 when
		// the method was never seen being constructed. Only both together reach 0.5 (0.3 + 0.2),
		// the one case that returns false.
		double p = 0d;
		if (file1EditEvents < 80) {
			p += 0.3;
		}
		if (!isMethod1constructed) {
			p += 0.2;
		}

		return (p < 0.5);
	}

	@Override
	public boolean isHandwritten() {
		double p = 0d;
		// editDuration below 200 and no method edits give 0.3 + 0.3 = 0.6, which returns false;
		// either alone gives 0.3 and passes. More method additions than edits returns false before
		// the score is consulted.
		if (editDuration < 200) {
			p += 0.3;
		}
		if (methodEdits == 0) {
			p += 0.3;
		}
		if (methodAdds > methodEdits) {
			return false;
		}

		return (p < 0.5);
	}

	/**
	 * Checks structure first: both classes load, the thread class's direct superclass is Thread,
	 * and the search method, the constructor and both fields have the required signatures and
	 * modifiers. It then runs the reference threads and the student's method on the same data, and
	 * requires the same result and a run time within 500 ms of the reference.
	 */
	private boolean checkTask2() {
        Class<?> mc = null;
        Class<?> tc = null;
        
        try {
        	mc  = classLoader.loadClass(class2Name);
        } catch (ClassNotFoundException e) {
        	logger.checkError(Messages.getMessage("classnotfoundException", class2Name, e.toString()));
        	return false;
        }
        
        try {
        	tc = classLoader.loadClass(classThreadName);
            // Only the direct superclass is compared, so a class that extends a subclass of Thread
            // fails.
            if (tc.getSuperclass() != classLoader.loadClass("java.lang.Thread")) {
                logger.checkError("Η κλάση "+classThreadName+" δεν επεκτείνει την κλάση Thread.");
                return false;
            }
        } catch (ClassNotFoundException e) {
            logger.checkError(Messages.getMessage("classnotfoundException", classThreadName, e.toString()));
            return false;
        }

        Class<?> runtimeClassForMethodAndThread[] = new Class[1];
        // int[].class is the single parameter type of the constructor lookup and, taken twice, of
        // the search method lookup.
        runtimeClassForMethodAndThread[0] = int[].class;

		//Έλεγχος της μεθόδου methodNameForOptimumSearch
		//της κλάσης class2Name.
        
        Method os = null;
        Class<?> runtimeClassForMethod[] = new Class[2];
        runtimeClassForMethod = new Class[]{
        		runtimeClassForMethodAndThread[0], runtimeClassForMethodAndThread[0]
        };
        
        try {
            // getDeclaredMethod matches the exact parameter list (int[], int[]); a method with
            // other parameter types is reported as not found.
            os = mc.getDeclaredMethod(methodNameForOptimumSearch, runtimeClassForMethod);
            int mod = os.getModifiers();
            if (!Modifier.isPublic(mod)) {
            	logger.checkError("Η μέθοδος "+methodNameForOptimumSearch+
            			" δεν είναι δηλωμένη με δημόσια ορατότητα");
            	return false;
            }
            if (!Modifier.isStatic(mod)) {
            	logger.checkError("Η μέθοδος "+methodNameForOptimumSearch+" δεν είναι δηλωμένη ως στατική");
            	return false;
            }
        } catch (Exception e) {
            logger.checkError( Messages.getMessage("methodnotfoundException", methodNameForOptimumSearch, e.toString()) );
            return false;
        }
 
		//Έλεγχος του κατασκευαστή της κλάσης classThreadName με όρισμα int[]
        
        Constructor<?> cs = null;
        Class<?> runtimeClassForThread[] = new Class[1];
        runtimeClassForThread[0] = runtimeClassForMethodAndThread[0];
        
        try {
            // getConstructor finds public constructors only; the modifier string check then
            // requires exactly "public".
            cs = tc.getConstructor(runtimeClassForThread);
            String mod = Modifier.toString(cs.getModifiers());
            if (!mod.equals("public")) {
            	logger.checkError("Ο κατασκευαστής της κλάσης "+classThreadName+" δεν έχει δηλωθεί σωστά");
            	return false;
            }
        } catch (Exception e) {
        	logger.checkError("Δε βρέθηκε ο κατασκευαστής της κλάσης "+classThreadName+": "+e);
        	return false;
        }

		//Έλεγχος του ιδιωτικού πεδίου paramNameForOptimum
        
        Field op = null;
        try {
        	op = tc.getDeclaredField(paramNameForOptimum);
        	String mod = Modifier.toString(op.getModifiers());
        	// Comparing the whole modifier string makes extra modifiers fail too: a private static
        	// or private final field gives a longer string than "private".
        	if (!mod.equals("private")) {
        		logger.checkError("Το πεδίο "+paramNameForOptimum+" δεν έχει δηλωθεί σωστά");
        		return false;
        	}
        } catch (Exception e) {
        	logger.checkError("Δε βρέθηκε το πεδίο "+paramNameForOptimum+": "+e);
        	return false;
        }
        
		//Έλεγχος του ιδιωτικού πεδίου paramNameForArray
        
        Field arr = null;
        try {
        	arr = tc.getDeclaredField(paramNameForArray );
        	String mod = Modifier.toString(arr.getModifiers());
        	if (!mod.equals("private")) {
        		logger.checkError("Το πεδίο "+paramNameForArray+" δεν έχει δηλωθεί σωστά");
        		return false;
        	}
        } catch (Exception e) {
        	logger.checkError("Δε βρέθηκε το πεδίο "+paramNameForArray+": "+e);
        	return false;
        }
        
        // The following run takes seconds, since each improvement of a running optimum costs a
        // one-second pause.
        logger.println("Παρακαλώ περιμένετε...");
        
		//Τώρα, μετράμε το χρόνο εκτέλεσης της μεθόδου methodNameForOptimumSearch
		//σε σύγκριση με αυτόν των νημάτων αναφοράς FindOptimum
        
        Object params[] = new Object[2];
        params[0] = dataForParams[0];
        params[1] = dataForParams[1];
        // The reference time is measured with both FindOptimum threads running concurrently, so it
        // is about the larger of their two pause totals, not the sum. If one array improves 4
        // times and the other 6 times, the reference takes about 6 seconds.
        Date start = new Date();
        FindOptimum fo1 = new FindOptimum(dataForParams[0]);
        FindOptimum fo2 = new FindOptimum(dataForParams[1]);
        fo1.start();
        fo2.start();
        try {
            // Both joins must complete before end is read; otherwise the measured duration would
            // stop before the slower thread finished.
            fo1.join();
            fo2.join();
        } catch (Exception e) {
            logger.checkError("Η διαδικασία ελέγχου παρουσίασε εσωτερικό σφάλμα."+
            		" Παρακαλώ ξαναδοκιμάστε.");
            return false;
        }
        Date end = new Date();
        long expectedExecutionDuration = end.getTime()-start.getTime();
        
        try {
        	start = new Date();
            // The receiver mc is ignored for a static method. The Integer cast unboxes for the
            // comparison, so a result other than optimum fails as wrong. A non-Integer result or
            // any exception from the call fails through the catch.
            if ((Integer )os.invoke(mc, params) == optimum) {
            	end = new Date();
                // Accepts runs within 500 ms of the reference either way. A method that runs its
                // two threads one after the other takes about the sum of the pause totals, for
                // example 10 seconds against 6, and fails here.
                long deviation = Math.abs(expectedExecutionDuration-(end.getTime()-start.getTime()));
                if (deviation < 500) {
                	return true;
                }
            	logger.checkError("Η εκτέλεση της μεθόδου δεν απαιτεί τον προβλεπόμενο χρόνο. "+
            				"Ελέγξτε αν τηρείται σωστά η απαίτηση για παύσεις κατά την εκτέλεση των νημάτων.");
            	return false;
            } else {
            	logger.checkError("Το αποτέλεσμα της μεθόδου "+methodNameForOptimumSearch+ " δεν είναι σωστό");
            	return false;
            }
        } catch (Exception e) {
        	logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου");
        	return false;
        }
	}

	private boolean isHandwrittenTask2() {
		double p = 0d;
		// Thresholds 200 and 180 apply to the files of classThreadName and class2Name. Each adds
		// 0.2, so both together give 0.4, which is still below 0.5.
		if (file2EditEvents < 200) {
			p += 0.2;
		}
		if (file3EditEvents < 180) {
			p += 0.2;
		}
		// Returns false when none of the construction flags for the task 2 methods is set, before
		// the edit score is considered.
		if (!isMethod2constructed && !isMethod2constructed && !isMethod3constructed 
				&& !isMethod4constructed && !isMethod5constructed) {
			return false;
		}
		return (p < 0.5);
	}

    private void question1(Randomizer rand) {
        // correct picks which of the four answer slots (1..4) holds the true statement.
        // extraThreadNum adds one or two threads after t0, and executionTimes sets 2 to 11 loop
        // rounds per thread; all of this assumes nextInt(n) yields 0..n-1.
        int correct = rand.nextInt(4)+1;
        int extraThreadNum = rand.nextInt(2)+1;
        int executionTimes = rand.nextInt(10)+2;
        int windex = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("Τί από τα παρακάτω αληθεύει σχετικά με το πρόγραμμα που ακολουθεί;").append("\n\n");
        sb.append("public class Question {").append("\n");
        sb.append("\tpublic static void main(String[] args) {").append("\n");
        sb.append("\t\tMyThread t0 = new MyThread(\"t0\");").append("\n");
        for (int i=1; i<=extraThreadNum; i++) {
        	sb.append("\t\tMyThread t"+i+" = new MyThread(\"t"+i+"\");").append("\n");
        }
        sb.append("\t\tt0.start();").append("\n");
        for (int i=1; i<=extraThreadNum; i++) {
            sb.append("\t\tt"+i+".start();").append("\n");
        }
        sb.append("\t}").append("\n");
        sb.append("}").append("\n");
        sb.append("public class MyThread extends Thread {").append("\n");
        sb.append("\tpublic MyThread(String s) {").append("\n");
        sb.append("\t\tsuper(s);").append("\n");
        sb.append("\t}").append("\n");
        sb.append("\tpublic void displayOut(String s) {").append("\n");
        sb.append("\t\tSystem.out.println(s);").append("\n");
        sb.append("\t}").append("\n");
        sb.append("\tpublic void run() {").append("\n");
        sb.append("\t\tfor (int j=0; j<"+executionTimes+"; j++) {").append("\n");
        sb.append("\t\t\ttry {").append("\n");
        // The generated run sleeps a random time under 300 ms before each print, so the order of
        // the output is not fixed. This is what the correct answer states.
        sb.append("\t\t\t\tsleep((long)(300 * Math.random()));").append("\n");
        sb.append("\t\t\t} catch (Exception e) {").append("\n");
        sb.append("\t\t\t\tSystem.out.println(\"An exception occured.\");").append("\n");
        sb.append("\t\t\t}").append("\n");
        sb.append("\t\t\tdisplayOut(this.getName());").append("\n");
        sb.append("\t\t}").append("\n");
        sb.append("\t}").append("\n");
        sb.append("}").append("\n").append("\n");
        Question q = new Question("1",sb.toString(),2f,-0.5f);
        // Reuses sb for each answer text after clearing it. Wrong slots take switch cases in order
        // through windex, so with correct = 2, slot 1 gets case 0, slot 3 gets case 1 and slot 4
        // gets case 2.
        for (int k=1; k < 5; k++) {
        	sb.setLength(0);
        	if ( k == correct ) {
        		sb.append("Tο αποτέλεσμα ποικίλλει από υπολογιστή σε υπολογιστή.");
        	} else {
        		switch (windex++) {
        		case 0: sb.append("To πρόγραμμα πάντα εμφανίζει το νήμα t0 "+executionTimes+" φορές");
            	for (int a=1; a<=extraThreadNum; a++) {
            		sb.append(", ακολουθούμενο από το t"+a+" "+executionTimes+" φορές");
            	}
        		break;
        		case 1: sb.append("To πρόγραμμα πάντα εμφανίζει το νήμα t0");
            	for (int b=1; b<=extraThreadNum; b++) {
            		sb.append(", ακολουθούμενο από το t"+b);
            	}
        		break;  
        		case 2: sb.append("To πρόγραμμα δεν εμφανίζει κανένα αποτέλεσμα."); break;
        		case 3: sb.append("To πρόγραμμα δεν εκτελείται ποτέ."); break;
        		}
        	}
        	q.addAnswer(new Answer(String.valueOf(k), sb.toString(),(k == correct)));
        }
        getQuestions().add(q);
    }
	
    /**
     * An IOException is logged and rethrown, so that prepareTask1 fails.
     */
    private void createJavaFile(String className, String contents) throws IOException {
        try {
        	String filename = className+".java";
        	File   javaFile = controller.getFileForExercise(filename);
        	// createNewFile only creates the file if it is absent. The FileOutputStream below
        	// truncates an existing file, so earlier contents are replaced either way.
        	javaFile.createNewFile();
        	// Writes contents as UTF-8 with autoflush on; close flushes and releases the file.
        	PrintWriter output = new PrintWriter(
        			new OutputStreamWriter(new FileOutputStream(javaFile), "UTF-8"), true);
        	output.print(contents);
        	output.close();
        } catch (IOException ioe) {
        	logger.e("IOException "+ioe+" occured trying to write to file "+className);
        	logger.e(ioe);
        	throw ioe;
        }
    }
    
	@Override
	public boolean matchedDataFile() {
		// The three file names are the classes the student writes: the task 1 class and both task
		// 2 classes.
		return dataExtractor.matchedDataFile(userClassName + ".java", classThreadName + ".java",
				class2Name + ".java");
	}

	@Override
	public boolean summarizeData(JSONArray digests) {
		// Counters are cleared first, so calling this again recomputes the totals instead of
		// adding to old ones.
		resetStats();

		if (dataExtractor instanceof DigestDataExtractor) {
			DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;

			for (Object digest: digests) {
				// The first digest the extractor rejects stops the loop and returns false, leaving
				// the counters with the totals of the digests before it.
				if (!digestExtractor.setJson((JSONObject) digest)) {
					return false;
				}
				editDuration += digestExtractor.getEditDuration();
				updateFileEdits(digestExtractor);
				methodAdds += digestExtractor.getMethodAdditions();
				methodEdits += digestExtractor.getMethodEdits();
				checkMethods(digestExtractor);
			}

			// An empty array leaves every counter at zero and returns false.
			return (digests.length() > 0);
		} else {
			// Any other extractor type is handled by summarizeLspData with the same digests, after
			// resetStats has already run.
			return summarizeLspData(digests);
		}
	}

	private void checkMethods(DigestDataExtractor digestExtractor) {
		// Each flag persists across digests: once one digest reports the method constructed, it
		// stays true until resetStats.
		isMethod1constructed = isMethod1constructed
				|| digestExtractor.isMethodConstructed(userMethodName, 2);
		isMethod2constructed = isMethod2constructed
				|| digestExtractor.isMethodConstructed(classThreadName, 2);
		isMethod3constructed = isMethod3constructed
				|| digestExtractor.isMethodConstructed(getterNameForOptimum, 2);
		isMethod4constructed = isMethod4constructed
				|| digestExtractor.isMethodConstructed("run", 1);
		isMethod5constructed = isMethod5constructed
				|| digestExtractor.isMethodConstructed(methodNameForOptimumSearch, 2);
	}

	@Override
	public void resetStats() {
		editDuration = 0;
		file1EditEvents = 0;
		file2EditEvents = 0;
		file3EditEvents = 0;
		methodAdds = 0;
		methodEdits = 0;
		isMethod1constructed = false;
		isMethod2constructed = false;
		isMethod3constructed = false;
		isMethod4constructed = false;
		isMethod5constructed = false;
	}
	
	private void updateFileEdits(DigestDataExtractor digestExtractor) {
		// Scans the current digest's hottestDocuments list and adds the edit events of each entry
		// whose label names one of the three student files. Labels of other files are ignored, and
		// a label listed twice adds its count twice.
		for (Object item: digestExtractor.readJson().getJSONArray("hottestDocuments")) {
			String label = ((JSONObject) item).get("label").toString();

			if (label.equals(userClassName + ".java")) {
				file1EditEvents += digestExtractor.getFileEditEvents(userClassName, ".java");
			} else if (label.equals(classThreadName + ".java")) {
				file2EditEvents += digestExtractor.getFileEditEvents(classThreadName, ".java");
			} else if (label.equals(class2Name + ".java")) {
				file3EditEvents += digestExtractor.getFileEditEvents(class2Name, ".java");
			}
		}
	}

	@Override
	public boolean isHandwritten(int task) {
		// Dispatches by task number; any number other than 1 or 2 is logged and treated as not
		// handwritten.
		if (task == 1) {
			return isHandwrittenTask1();
		} else if (task == 2) {
			return isHandwrittenTask2();
		} else {
			logger.Error("Not Valid Task: " + task);
			return false;
		}
	}
}
