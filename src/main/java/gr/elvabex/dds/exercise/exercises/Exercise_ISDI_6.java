/*
 * Builds one randomized exercise on throwing and catching custom exceptions. Random class, method
 * and exception names, numeric thresholds and an argument type feed Greek instructions, a
 * reflective checker for the submitted classes, a multiple-choice question on assert statements,
 * and a set of edit statistics. getTask1Instructions sets one of the argument-type flags, and
 * checkTask1 reads that flag to choose which overload to look up and which test value to pass. The
 * instructions must therefore be built before checking. summarizeData and resetStats fill the
 * statistics fields that isHandwrittenTask1 reads.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;
import gr.elvabex.dds.exercise.util.Util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

class Exercise_ISDI_6 extends Exercise implements ExerciseIntf {

  /**
   * Taken from the controller singleton; every checkError message in this class goes to this
   * logger.
   */
  private ExerciseController controller = ExerciseController.getInstance(); 
  private LoggerIntf logger = controller.getLogger();
  
	private String className;
  private String method1Name;
  private String method2Name;
  private int value1;
  private int value2;
  private int value3;
  private int value4;
	/**
	 * Class.getName on a primitive class gives its keyword, such as "int". getTask1Instructions
	 * and checkTask1 compare argumentTypeName against those keywords.
	 */
	private Class<?> argumentType;
	private String argumentTypeName;
	private String argumentTypeGreekName;
	private String exception1Name;
	private String exception2Name;
	/**
	 * Value that method2Name must pass to method1Name. The last part of checkTask1 applies the
	 * instruction rule to it to know which return value to expect.
	 */
	private Object argumentValue;
	/**
	 * Set by getTask1Instructions and read by checkTask1; each call of getTask1Instructions sets
	 * one of these five.
	 */
	boolean doubleArgument = false;
	boolean floatArgument = false;
	boolean charArgument = false;
	boolean intArgument = false;
	boolean booleanArgument = false;

  // statistic variables
  private int editDuration;
  /**
   * These two flags become true once any summarized digest reports the method as constructed.
   * resetStats clears them.
   */
  private boolean isMethod1Constructed;
  private boolean isMethod2Constructed;
  private int methodEdits;
  private int methodAdds;

  public Exercise_ISDI_6 (int studentId) {
		super("ISDI", 6, studentId, 
			"Παραγωγή και έλεγχος εξαιρέσεων.");
	}

	protected void buildVariables(Randomizer rand) {
		className = rand.nextWord();
		exception1Name = rand.nextWord();
		exception2Name = rand.nextWord();
		method1Name = rand.nextLowerWord(); 
    method2Name = rand.nextLowerWord(); 
    // value1 is the double threshold, value2 the float threshold, and value3 and value4 are the
    // results method2Name must return after catching the first or second exception.
    value1 = rand.nextInt(800);
    value2 = rand.nextInt(400);
    value3 = rand.nextInt(1000);
    value4 = rand.nextInt(500);
		argumentType = rand.nextClass();
		// A name that is not "double", "char", "float" or "int" falls to the boolean rule in
		// getTask1Instructions.
		argumentTypeName = argumentType.getName();
		argumentTypeGreekName = Util.greekName(argumentType);
		argumentValue = rand.nextValue(argumentType);
	}

	protected void buildTasks() {
    // The anonymous Task delegates its check to checkTask1, so the names passed here and the
    // fields read there come from the same buildVariables run.
    getTasks().add(new Task("1", getTask1Instructions(), 8f, 0f, className, exception1Name, exception2Name) {
			public boolean check() {
				return checkTask1();
			}
		});
	}

  protected void buildQuestions (Randomizer rand) {
    question1(rand);
  }

	/**
	 * Picks the rule sentence from argumentTypeName and records the matching flag. It then wraps
	 * the rule in the full text, which names both methods, the call value and the two return
	 * values.
	 */
	private String getTask1Instructions() {
		String str = null;
		if (argumentTypeName.equals("double")) {
				str = " Εάν η τιμή του ορίσματος είναι μεγαλύτερη από " + value1 + " η μέθοδος παράγει την εξαίρεση " 
							+ exception1Name + " διαφορετικά παράγει την εξαίρεση "
							+ exception2Name + ".";
				doubleArgument = true;
		} else if (argumentTypeName.equals("char")) {
			str = " Εάν o χαρακτήρας είναι σύμφωνο η μέθοδος παράγει την εξαίρεση "
			+ exception1Name + " ενώ εάν είναι φωνήεν παράγει την εξαίρεση " 
			+ exception2Name + ".";
			charArgument = true;
	} else if (argumentTypeName.equals("float")) {
		str = " Εάν η τιμή του ορίσματος είναι μικρότερη από " + value2 + " η μέθοδος παράγει την εξαίρεση " 
					+ exception1Name + " διαφορετικά παράγει την εξαίρεση "
					+ exception2Name + ".";
		floatArgument = true;
  } else if (argumentTypeName.equals("int")) {
		str = " Εάν o αριθμός είναι άρτιος η μέθοδος παράγει την εξαίρεση " 
		+ exception1Name + " ενώ εάν είναι περιττός παράγει την εξαίρεση "
		+ exception2Name + ".";
		intArgument = true;
} else {
	str = " Εάν η τιμή του ορίσματος είναι αληθής η μέθοδος παράγει την εξαίρεση "
	+ exception1Name + " ενώ εάν είναι ψευδής παράγει την εξαίρεση "
	+ exception2Name + ".";
	booleanArgument = true;
		}		
			
		return 
			 "Να γραφεί μια δημόσια κλάση με όνομα " + className + " η οποία να περιέχει μια δημόσια στατική μέθοδο με όνομα " + method1Name 
			 +" που δεν επιστρέφει κανένα αποτέλεσμα. H μέθοδος " + method1Name + " δέχεται ένα όρισμα με τύπο " + argumentTypeGreekName + "."
			 +  str
			 + " Οι κλάσεις που αντιπροσωπεύουν τις εξαιρέσεις " + exception1Name + " και " 
			 + exception2Name + " θα πρέπει να οριστούν σε ξεχωριστά αρχεία και απλά να επεκτείνουν την κλάση Exception της Java. H κλάση "
	 		 + className + " περιέχει επίσης τη δημόσια στατική μέθοδο " + method2Name + " η οποία δεν δέχεται κανένα όρισμα και είναι τύπου ακεραίου. Η μέθοδος " 
			 + method2Name + " καλεί τη μέθοδο " + method1Name + " με παράμετρο την τιμή " + Util.toStringFmt(argumentValue) + " και επιστρέφει την τιμή " + value3 + " όταν η μέθοδος " 
			 + method1Name + " παράγει την εξαίρεση " + exception1Name + " και την τιμή " + value4 + " όταν η μέθοδος " 
			 + method1Name + " παράγει την εξαίρεση " + exception2Name + ".";
	}

	/**
	 * Checks the submitted classes by reflection and runs them on fixed test values. It relies on
	 * getTask1Instructions having run first, because exactly one of the *Argument flags set there
	 * picks which overload of method1Name is looked up and which test value is used.
	 */
	private boolean checkTask1() {
		Class<?> cf = null, cfe1 = null, cfe2 = null;
		Class<?> mType = null;
		Class<?>[] mExceptions = null;
		Class<?>[] mParamTypes = null;
		Method[] mTbl = null;
    Method m1 = null;
		Method m2 = null;
		String mName = null;
		String eName = null;
		String pName = null;
		String mTypeName = null;
		int l, mNum, mMod, eNum, pNum, h, s;
		char[] characters = {'a', 'b'};
		int TEST_INTEGER = 10; 
		double TEST_DOUBLE = 8.5;
		float TEST_FLOAT  =  5.5f;
		Object result = null;

		final Class<?> pTypeInt[];
		final Class<?> pTypeFloat[];
		final Class<?> pTypeDouble[];
		final Class<?> pTypeChar[];
		final Class<?> pTypeBoolean[];
		// The primitive class literals are needed because getDeclaredMethod matches parameter
		// types exactly, and int.class is a different Class from Integer.class.
		pTypeInt = new Class[1];
		pTypeInt[0] = int.class;
		pTypeFloat = new Class[1];
		pTypeFloat[0] = float.class;
		pTypeDouble = new Class[1];
		pTypeDouble[0] = double.class;
		pTypeChar= new Class[1];
        pTypeChar[0] = char.class;
		pTypeBoolean= new Class[1];
		pTypeBoolean[0] = boolean.class;
				
		// Boxed values: Method.invoke unboxes each one to the primitive parameter of the looked-up
		// overload.
		final Object paramInt[] = new Object[1];
		paramInt[0] = TEST_INTEGER;
		final Object paramFloat[] = new Object[1];
		paramFloat[0] = TEST_FLOAT;
		final Object paramDouble[] = new Object[1];
		paramDouble[0] = TEST_DOUBLE;		
		final Object paramChar[] = new Object[1];
		// Only the first element of characters is used, so the test value is 'a'.
		paramChar[0] = characters[0];
		final Object paramBoolean[] = new Object[1];
		paramBoolean[0] = Boolean.valueOf("true");
		
    String cname = null;
    try {

			// cname is updated before each load so the error message names the class that failed
			// to load. All three are loaded by bare name, with no package.
			cname = className;
			cf = classLoader.loadClass(cname);
			cname = exception1Name;
			cfe1 = classLoader.loadClass(cname);
			cname = exception2Name;
			cfe2 = classLoader.loadClass(cname);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", cname, e.toString()));
			return false;
		}
		// Walks every declared method. Any method not named method1Name or method2Name fails the
		// check whatever it does, and each one must be public and static.
		try {
			mTbl = cf.getDeclaredMethods();
			mNum = Array.getLength(mTbl);
			for (l = 0; l < mNum; l++) {
				mName = mTbl[l].getName();
				if (!mName.equals(method1Name) && !mName.equals(method2Name)) {
					logger.checkError("Oι μέθοδοι της κλάσης " + className + " δεν είναι δηλωμένες με τα σωστά ονόματα. Λάθος στο όνομα της μεθόδου " + mName);
					return false;
				}
				mMod = mTbl[l].getModifiers();
				if (! Modifier.isPublic(mMod)) {
					logger.checkError("Η μέθοδος " + mName + " δεν είναι δηλωμένη με δημόσια ορατότητα.");
					return false;
				}
				if (! Modifier.isStatic(mMod)) {
					logger.checkError("Η μέθοδος " + mName + " δεν είναι δηλωμένη ως στατική.");
					return false;
				}
				mType = mTbl[l].getReturnType();
				mTypeName = mType.getName();
				if(mName.equals(method2Name)){
					if(!(mTypeName.equals("int"))){
						logger.checkError("Η μέθοδος " + method2Name + " δεν είναι τύπου ακεραίου.");
						return false;
					}
				}
				mExceptions = mTbl[l].getExceptionTypes();
				eNum = Array.getLength(mExceptions);
				// Every declared exception of method1Name must be one of the two names, and at
				// least one must be declared. Declaring only one of them still passes here.
				if(mName.equals(method1Name)){
					if (eNum == 0) {
						logger.checkError("H μέθοδος " + mName + " δεν έχει δηλωμένες τις εξαιρέσεις.");
						return false;
					}
					for (h = 0; h < eNum; h++) {
						eName = mExceptions[h].getName();
						if (!eName.equals(exception1Name) && !eName.equals(exception2Name)) {
							logger.checkError("Oι εξαιρέσεις δεν είναι δηλωμένες με τα σωστά ονόματα.");
							return false;
						}
					}
				}				
				mParamTypes = mTbl[l].getParameterTypes();
				pNum = Array.getLength(mParamTypes);
				// method1Name needs exactly one parameter, whose type name equals
				// argumentTypeName; for a primitive that is the keyword, such as "float".
				if(mName.equals(method1Name)){
					if(!(pNum == 1)){
						logger.checkError("H μέθοδος " + mName + " δεν έχει δηλωθεί με το σωστό όρισμα.");
						return false;
					}
					for (s = 0; s < pNum; s++) {
						pName = mParamTypes[s].getName();
						if (!pName.equals(argumentTypeName)) {
							logger.checkError("H μέθοδος " + mName + " δεν έχει όρισμα τύπου " + argumentTypeGreekName + ".");
							return false;
						}
					}
				}
				if(mName.equals(method2Name)) {
					if(!(pNum == 0)){
						logger.checkError("H μέθοδος " + mName + " δεν έχει δηλωθεί χωρίς όρισμα.");
						return false;
					}
					for (s = 0; s < pNum; s++) {
						pName = mParamTypes[s].getName();
						if (!pName.equals("int")) {
							logger.checkError("H μέθοδος " + mName + " δεν έχει όρισμα τύπου ακεραίου.");
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			// mName still holds the method being inspected when the exception was thrown, so the
			// message points at it.
			logger.checkError(Messages.getMessage("methodnotfoundException", mName, e.toString()));
	    return false;
		}
		try{
			// The overload is chosen by the flag, so a method1Name with the right name but another
			// parameter type throws NoSuchMethodException here.
			if(intArgument){
			m1 = cf.getDeclaredMethod(method1Name, pTypeInt);
			}else if(doubleArgument) {
				m1 = cf.getDeclaredMethod(method1Name, pTypeDouble);
			} else if(floatArgument) {
				m1 = cf.getDeclaredMethod(method1Name, pTypeFloat);
			} else if(booleanArgument) {
				m1 = cf.getDeclaredMethod(method1Name, pTypeBoolean);
			} else if(charArgument) {
				m1 = cf.getDeclaredMethod(method1Name, pTypeChar);
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", method1Name, e.toString()));
			return false;
		}
		try{
			// The loop above does not require either method to exist; these two lookups do.
			m2 = cf.getDeclaredMethod(method2Name);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", method2Name, e.toString()));
			return false;
		}

		String expectedException = "";
		// Set when method1Name returns instead of throwing the expected exception.
		boolean returnedNormally = false;
		// The test value 10 is even, so the instruction rule expects exception1Name.
		if(intArgument) {
			try{
				expectedException = exception1Name;
				result = m1.invoke(null, paramInt); 
				returnedNormally = true;
			} catch(InvocationTargetException ite) {
                // The thrown exception's class name is compared, so a message does not matter; the
                // class has no package.
                if(!(ite.getTargetException().getClass().getName().equals(expectedException))) {
					logger.checkError("Δεν παρήχθη η σωστή εξαίρεση " + expectedException + ". Υλοποιήσατε σωστά την μέθοδο " + method1Name + ";");
					return false;
				}
			} catch(Exception e) {
				logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + method1Name + ": " + e);
				return false;
			}
		} else if(charArgument) {
			try{
				expectedException = exception2Name;
				result = m1.invoke(null, paramChar);
				returnedNormally = true;
			} catch(InvocationTargetException ite) {
                if(!(ite.getTargetException().getClass().getName().equals(expectedException))) {
					logger.checkError("Δεν παρήχθη η σωστή εξαίρεση " + expectedException + ". Υλοποιήσατε σωστά την μέθοδο " + method1Name + ";");
					return false;
				}
			} catch(Exception e) {
				logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + method1Name + ": " + e);
				return false;
			}
		} else if(booleanArgument) {
					try{
						expectedException = exception1Name;
						result = m1.invoke(null, paramBoolean);						
						returnedNormally = true;
					} catch(InvocationTargetException ite) {
							if(!(ite.getTargetException().getClass().getName().equals(expectedException))) {
								logger.checkError("Δεν παρήχθη η σωστή εξαίρεση " + expectedException + ". Υλοποιήσατε σωστά την μέθοδο " + method1Name + ";");
								return false;
						}
						} catch(Exception e) {
							logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + method1Name + ": " + e);
							return false;
						}
		} else if(doubleArgument) {
			try{
				// For example, with value1 = 5 the test value 8.5 is greater, so exception1Name is
				// expected; with value1 = 100, exception2Name is expected.
				if(TEST_DOUBLE > value1) {
                    expectedException = exception1Name;
                } else {
					expectedException = exception2Name;
				}
				result = m1.invoke(null, paramDouble);
				returnedNormally = true;
			} catch(InvocationTargetException ite) {
				if(!(ite.getTargetException().getClass().getName().equals(expectedException))) {
					logger.checkError("Δεν παρήχθη η σωστή εξαίρεση " + expectedException + ". Υλοποιήσατε σωστά την μέθοδο " + method1Name + ";");
					return false;
				}
			} catch(Exception e) {
				logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + method1Name + ": " + e);
				return false;
			}
		} else if(floatArgument) { 
			try {
				// For example, with value2 = 3 the test value 5.5 is not smaller, so
				// exception2Name is expected; with value2 = 20, exception1Name is expected.
				if(TEST_FLOAT < value2) {
                    expectedException = exception1Name;
                } else {
					expectedException = exception2Name;
				}
				result = m1.invoke(null, paramFloat);
				returnedNormally = true;
			} catch(InvocationTargetException ite) {
				if(!(ite.getTargetException().getClass().getName().equals(expectedException))) {
					logger.checkError("Δεν παρήχθη η σωστή εξαίρεση " + expectedException + ". Υλοποιήσατε σωστά την μέθοδο " + method1Name + ";");
					return false;
				}
			} catch(Exception e) {
				logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + method1Name + ": " + e);
				return false;
			}
		}
		// A thrown exception skips the assignment after invoke, so this flag is true only when
		// method1Name completed without throwing.
		if (returnedNormally) {
			logger.checkError("Δεν παρήχθη η σωστή εξαίρεση " + expectedException + ". Υλοποιήσατε σωστά την μέθοδο " + method1Name + ";");
			return false;
		}
		try {
			// method2Name returns int, so result is a boxed Integer; it is compared by string form
			// with value3 or value4.
			result = m2.invoke(null);
			Integer i = value3;
			Integer j = value4;
			// method2Name calls method1Name with argumentValue, so its expected return follows the
			// exception that the instructions' rule gives for that value: value3 for exception1Name,
			// value4 for exception2Name.
			boolean firstException = doubleArgument ? (Double) argumentValue > value1
					: floatArgument ? (Float) argumentValue < value2
					: intArgument ? (Integer) argumentValue % 2 == 0
					: charArgument ? "aeiou".indexOf((Character) argumentValue) < 0 : (Boolean) argumentValue;
			expectedException = firstException ? exception1Name : exception2Name;
			if(expectedException.equals(exception1Name)) {
				if(!(result.toString().equals(i.toString()))) {
					logger.checkError("Η μέθοδος " + method2Name + " δεν επιστρέφει σωστό αποτέλεσμα");
					return false;
				}
				return true;
			} else if (expectedException.equals(exception2Name)) {
				if(!(result.toString().equals(j.toString()))) {
					logger.checkError("Η μέθοδος " + method2Name + " δεν επιστρέφει σωστό αποτέλεσμα");
					return false;
				}
				return true;
			}
			return true;
		} catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + method2Name + ": " + e);
			return false;
		}
	}

	/**
	 * Starts p at 0 and adds 0.3 for an edit duration under 100 and 0.1 for each method not seen
	 * as constructed. It returns false outright when there were no method edits or more method
	 * additions than edits; otherwise it returns p < 0.5. Example: duration 50 plus method1Name
	 * not constructed gives p = 0.4, so the result is true.
	 */
	@Override
	protected boolean isHandwrittenTask1() {
		double p = 0;
		if (editDuration < 100) p += 0.3;
    if (!isMethod1Constructed) p += 0.1;
    if (!isMethod2Constructed) p += 0.1;
    if (methodEdits == 0) return false;
    if (methodAdds > methodEdits) return false;
		return (p < 0.5);
	}
	/**
	 * Builds a question about a method with two assert statements and a correct answer placed at a
	 * random position. The other positions receive the distractors built in the switch, in order.
	 */
	private void question1(Randomizer rand) {
		int correct = rand.nextInt(3)+1;

		int low = rand.nextInt(1000);
		int num = rand.nextInt(1000);
		int high = rand.nextInt(1000);
		int offset = rand.nextInt(1000);
    String as1 = rand.nextWord();
    String as2 = rand.nextWord();
		String msg1 = rand.nextWord();
		String msg2 = rand.nextWord();
		if(rand.nextBoolean())
			num *= -1;
    if(rand.nextBoolean())
      low *= -1;
    if(rand.nextBoolean())
      high *= -1;
    if(rand.nextBoolean())
      offset *= -1;
		int tmp = 0;
		// Swapping keeps low <= high, so inrange matches what the first assert tests.
		if(low > high) {
      tmp = low;
      low = high;
      high = tmp;
    }
		// These two flags mirror the two assert conditions. Example: num = -50, low = -100, high =
		// 200, offset = 30 gives inrange true and overoffset false, so the correct answer is that
		// msg1 is printed and then AssertionError with as2 is raised.
		boolean inrange = (num >= low) && (num <= high);
		boolean overoffset = num >= offset;
		int windex = 0;
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("Αν κληθεί η παρακάτω μέθοδος με τιμή ορίσματος %s, τι περιμένετε να συμβεί;", num)).append("\n");
		sb.append("public static void checkBalance(int balance) {").append("\n");
		sb.append("\tassert balance >= " + low + " && balance <= " + high  + " : " + "\"" + as1 + "\";").append("\n");
		sb.append("\tSystem.out.println(" + "\"" + msg1 + "\"" + ")" + ";").append("\n");
		sb.append("\tassert balance >= " + offset + " : " + "\"" + as2 + "\";").append("\n");
		sb.append("\tSystem.out.println(" + "\"" + msg2 + "\"" + ")" + ";").append("\n");
		sb.append("}").append("\n\n");
		Question q = new Question("1", sb.toString(), 2f, -0.5f);
		for (int k=1; k < 5; ++k) {
			String sAns = "";
			if (k == correct) {
				// Failing the range assert stops the method before either print, so that case
				// names only as1.
				if(inrange) {
					if(overoffset) {
						sAns = String.format("Θα τυπωθεί η λέξη %s και η λέξη %s", msg1, msg2);
					} else {
						sAns = String.format("Θα τυπωθεί η λέξη %s και θα δημιουργηθεί εξαίρεση τύπου AssertionError με κείμενο τη λέξη %s", msg1, as2);
					}
				} else {
					sAns = String.format("Θα δημιουργηθεί εξαίρεση τύπου AssertionError με κείμενο τη λέξη %s", as1);
				}
			} else {
				// Case 0 always names only the as2 error. Case 1 prints as1 or msg1 and then
				// states the inverse of the offset outcome. Case 2 keeps the correct first step
				// but inverts the second.
				switch(windex++) {
				case 0:
					sAns = String.format("Θα δημιουργηθεί εξαίρεση τύπου AssertionError με κείμενο τη λέξη %s", as2);
					break;
				case 1:
					if(inrange) {
						sAns = String.format("Θα τυπωθεί η λέξη %s", as1);
					} else{
						sAns = String.format("Θα τυπωθεί η λέξη %s", msg1);
          }
					if(overoffset) {
						sAns = sAns.concat(String.format(" και θα δημιουργηθεί εξαίρεση τύπου AssertionError με κείμενο τη λέξη %s", as2));
					} else {
						sAns = sAns.concat(String.format(" και η λέξη %s", msg2));
					}
					break;
				case 2:
					if(inrange) {
						sAns = String.format("Θα τυπωθεί η λέξη %s", msg1);
					} else{
						sAns = String.format("Θα δημιουργηθεί εξαίρεση τύπου AssertionError με κείμενο τη λέξη %s", as1);
					}
					if(overoffset) {
						sAns = sAns.concat(String.format(" και θα δημιουργηθεί εξαίρεση τύπου AssertionError με κείμενο τη λέξη %s", as2));
					} else {
						sAns = sAns.concat(String.format(" και θα τυπωθεί η λέξη %s", msg2));
          }
          break;
				}
      }
			q.addAnswer(new Answer(String.valueOf(k), sAns, k == correct));
    }
    this.getQuestions().add(q);
  }

  @Override
  public boolean matchedDataFile() {
    // The three file names follow from the generated class and exception names, each with .java
    // appended.
    return dataExtractor.matchedDataFile(
      className + ".java", 
      exception1Name + ".java", 
      exception2Name + ".java");
  }

  @Override
  public boolean summarizeData(JSONArray digests) {
    // Resetting first keeps repeated calls from adding onto totals left by an earlier summary.
    resetStats();
    if (dataExtractor instanceof DigestDataExtractor) {
      DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
      for (Object digest : digests) {
        // Each element is cast to JSONObject. A digest that setJson rejects ends the summary with
        // false, leaving the totals of the digests already read in place.
        if (!digestExtractor.setJson((JSONObject) digest)) return false;
        editDuration += digestExtractor.getEditDuration();
        methodAdds += digestExtractor.getMethodAdditions();
        methodEdits += digestExtractor.getMethodEdits();
        // The OR keeps a flag true once any digest reports the method constructed.
        isMethod1Constructed = isMethod1Constructed || digestExtractor.isMethodConstructed(method1Name, 1);
        isMethod2Constructed = isMethod2Constructed || digestExtractor.isMethodConstructed(method2Name, 1);
      }
      // An empty array yields false even though the stats were reset.
      return (digests.length() > 0);
    }
    // Any other extractor is handled by summarizeLspData, and the fields above are left at their
    // reset values.
    return summarizeLspData(digests);
  }

  @Override
  public void resetStats() {
    editDuration = 0;
    methodAdds = 0;
    methodEdits = 0;
    isMethod1Constructed = false;
    isMethod2Constructed = false;
  }
}
