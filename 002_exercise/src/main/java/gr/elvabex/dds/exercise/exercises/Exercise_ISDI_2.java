/*
 * Builds one randomized Java exercise for a student. It has two coding tasks, checked by loading
 * the student's class and calling it through reflection, and two multiple-choice questions about a
 * counting loop. buildVariables draws names, numbers and case codes from the Randomizer and
 * precomputes the arithmetic results. It then calls calculateResult and calculateResultX, which
 * return expected answers and also fill the Greek text fields that getTask1Instructions and
 * getTask2Instructions format. The instructions therefore have to be built after buildVariables.
 * buildTasks wraps checkTask1 and checkTask2 in Task objects, and buildQuestions adds the two
 * questions, whose true answers come from calcQuest1.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

class Exercise_ISDI_2 extends Exercise implements ExerciseIntf {
		
    /**
     * Field initializers run in order, so controller is set before the logger is read from it on
     * the next line.
     */
    private ExerciseController controller = ExerciseController.getInstance();
    private LoggerIntf logger = controller.getLogger();
	
	
	private String className;

    private String methodName;
	private String methodNameX;
    
  
	/**
	 * Argument names shown in task 1's text; reflection matches the student's method only by its
	 * two int types, so these names are never checked.
	 */
	private String paramName1, paramName2;
	
	/**
	 * Names shown in task 2's text: the first three are the method's arguments and paramNameZ is
	 * the local variable that must hold the loop result.
	 */
	private String paramNameX, paramNameY, paramNameZ,paramNameU;

    /**
     * Phrase fragments written as a side effect of calculateResult and calculateResultX and read
     * later by the instruction builders.
     */
    private String equality;
    private String equalityX, equalityXString;
    
    private String praxis1, praxis2;
    
    private String praxisX,praxisY,praxisU,praxisZ,praxisR;

    private int param1, param2;
    
    private int paramX, paramY,paramZ,paramU;
    
    private int code1, code2, code3;
    
    private int codeX, codeY,codeZ;

	private int expectedResult;
	private int expectedResultX,expectedResultX2;
	/**
	 * Filled once in buildVariables from param1 and param2; calculateResult returns these fields
	 * instead of recomputing from its own arguments.
	 */
	private int diff;
    private int sum;
    private int product;
    private int sqrootSum;
    private int sqrootDiff;
    private int sqrootProduct;
    private int sqSum;
    private int sqDiff;
    private int sqProduct;

	/**
	 * Passes the course code, the exercise number, the student and the exercise title to the base
	 * Exercise.
	 */
	public Exercise_ISDI_2(int studentId) {
		super("ISDI", 2, studentId, "Εξοικείωση με ορίσματα, εκφράσεις, βρόχους και αποφάσεις");
	}
	
	protected void buildVariables(Randomizer rand) {

		className = rand.nextWord();

		paramName1 = rand.nextWord().toLowerCase();
        paramName2 = rand.nextWord().toLowerCase();
        
        methodName = "get" + rand.nextWord();
		methodNameX = "get" + rand.nextWord();
		
		paramNameX = rand.nextWord().toLowerCase();
		paramNameY = rand.nextWord().toLowerCase();
		paramNameZ = rand.nextWord().toLowerCase();
		paramNameU = rand.nextWord().toLowerCase();
		
		// Both operands stay positive, which keeps the square roots defined; param2 can reach 69
		// while param1 stops at 9.
		param1 = rand.nextInt(9) + 1;
		param2 = rand.nextInt(69) + 1;
		
		// paramX (2 to 19) is the repeat count written into task 2's text, paramY (1 to 14) the
		// step, paramZ (1 to 29) the start value and paramU (1 to 599) the limit.
		paramX = rand.nextInt(18) + 2;
		paramY = rand.nextInt(14) + 1;
        paramZ = rand.nextInt(29) + 1;
        paramU = rand.nextInt(599) + 1;
        
		int code0 = rand.nextInt(3) + 1;
        // Only 1 to 3 are drawn, so the comparisons used are greater, less and equal.
        code1 = rand.nextInt(3) + 1; //equality

		code2 = rand.nextInt(8) + 1;
		
		//Explicitly making code3 different from code2
		code3 = rand.nextInt(8)+1;
		// On a clash, code3 becomes code2 + 1; for example, both 8 gives code3 = 9. So code3 ends
		// in 1 to 9 and differs from code2, and the two branches of task 1 return different
		// quantities.
		while (code3 == code2) {
			switch (code3) {
			case 1:
				code3++;
				break;
			case 9:
				code3--;
				break;
			default:
				code3++;
				break;
			}
		}

		// codeX picks add (0) or subtract (1), codeY picks less, equal or greater (0 to 2), and
		// codeZ picks comparing the value itself (0) or its square (1).
		codeX = rand.nextInt(2);
		codeY = rand.nextInt(3);
        codeZ = rand.nextInt(2);

		//Calculating every option to be used (for either param1 or param2)
		sum = param1 + param2;
		// Sum, absolute difference and product are all symmetric, so these fields stay valid when
		// checkTask1 swaps the operands.
		diff = Math.abs(param1 - param2);
		product = param1 * param2;

		// With sum at most 78 and product at most 621, every square fits in an int.
		sqSum = (int) Math.pow(sum, 2);
		sqDiff = (int) Math.pow(diff, 2);
		sqProduct = (int) Math.round(Math.pow(product, 2));

		// Example: param1 3, param2 5 gives sum 8, diff 2, product 15, sqSum 64, and rounded roots
		// 3, 1 and 4.
		sqrootSum = (int) Math.round(Math.sqrt(sum));
		sqrootDiff = (int) Math.round(Math.sqrt(diff));
		sqrootProduct = (int) Math.round(Math.sqrt(product));

		//Calculating the expected result of the relevant (to be) methods.
		expectedResult = calculateResult(param1, param2, code1, code2, code3);
		expectedResultX = calculateResultX(paramX,paramY,paramZ,paramU,codeX,codeY,codeZ);
    }
	
	protected void buildTasks() {
		
		// The instruction text is produced here, when the task is created; each check delegates to
		// the reflective checker below.
		getTasks().add(new Task("1", getTask1Instructions(), 4, 0.0f, className) {
			public boolean check() {
				return checkTask1();
			
			}
		});
		
		getTasks().add(new Task("2", getTask2Instructions(), 4, 0.0f, className) {
			public boolean check() {
				return checkTask2();
			
			}
		});
	
	}

	protected void buildQuestions(Randomizer rand) {
		question1(rand);
		question2(rand);
	}
	

	/**
	 * Sets the texts of the first task and calculates the value its method should return
	 * 
	 * @return Expected result, or 666 on an unknown code
	 */
	public int calculateResult(int param1, int param2, int code1, int code2, int code3) {
		int err = 666;
		
		boolean validity = false;
		// TODO: Maybe build some case statements for the action taking place in the error String
		switch (code1) {
		case 1:
			equality = "μεγαλύτερος από";
			validity = param1 > param2;
			break;
		case 2:
			equality = "μικρότερος από";
			validity = param1 < param2;
			break;
		case 3:
			equality = "ίσος με";
			validity = param1 == param2;
			break;
		case 4:
			equality = "διαφορετικός από";
			validity = param1 != param2;
			break;
		default:
			logger.e("Unidentified Code");
			logger.e("Code1 =" + code1);
			controller.exit(-1);
			break;
		}
		// code2 names the quantity for the true branch of the comparison and code3 the quantity
		// for the false branch.
		switch (code2) {
		case 1:
			praxis1 = " το άθροισμα τους ";
			break;
		case 2:
			praxis1 = " την απόλυτη τιμή της διαφοράς τους ";
			break;
		case 3:
			praxis1 = " το γινόμενο τους ";
			break;
		case 4:
			praxis1 = " την τετραγωνική ρίζα του αθροίσματος τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() )  ";
			break;
		case 5:
			praxis1 = " την τετραγωνική ρίζα της απόλυτης τιμής της διαφοράς τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
			break;
		case 6:
			praxis1 = " την τετραγωνική ρίζα του γινομένου τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
			break;
		case 7:
			praxis1 = " το τετράγωνο του αθροίσματος τους ";
			break;
		case 8:
			praxis1 = " το τετράγωνο της απόλυτης τιμής της διαφοράς τους ";
			break;
		case 9:
			praxis1 = " το τετράγωνο του γινομένου τους ";
			break;
		default:
			logger.e("Unidentified Code");
			logger.e("Code2 =" + code2);
			controller.exit(-1);
			break;

		}
		switch (code3) {
		case 1:
			praxis2 = " το άθροισμα τους";
			break;
		case 2:
			praxis2 = " την απόλυτη τιμή της διαφοράς τους";
			break;
		case 3:
			praxis2 = " το γινόμενο τους";
			break;
		case 4:
			praxis2 = " την τετραγωνική ρίζα του αθροίσματος τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
			break;
		case 5:
			praxis2 = " την τετραγωνική ρίζα της απόλυτης τιμής της διαφοράς τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
			break;
		case 6:
			praxis2 = " την τετραγωνική ρίζα του γινομένου τους (στρογγυλοποιημένη χρησιμοποιώντας την Math.round() ) ";
			break;
		case 7:
			praxis2 = " το τετράγωνο του αθροίσματος τους";
			break;
		case 8:
			praxis2 = " το τετράγωνο της απόλυτης τιμής της διαφοράς τους";
			break;
		case 9:
			praxis2 = " το τετράγωνο του γινομένου τους";
			break;
		default:
			logger.e("Unidentified Code");
			logger.e("Code3 =" + code3);
			controller.exit(-1);
			break;
		}

		// Example: param1 3, param2 5, code1 2, code2 3, code3 1. Since 3 < 5, the product 15 is
		// returned; swapped, 5 < 3 fails and the sum 8 is returned.
		if (validity) {
			
			switch (code2) {
			case 1:
				return sum;
			case 2:
				return diff;
			case 3:
				return product;
			case 4:
				return sqrootSum;
			case 5:
				return sqrootDiff;
			case 6:
				return sqrootProduct;
			case 7:
				return sqSum;
			case 8:
				return sqDiff;
			case 9:
				return sqProduct;
			default:
				logger.e("Unidentified Code");
				logger.e("code2 =" + code2);
				controller.exit(-1);
				break;
			}
		} else if (!validity){
			
			switch (code3) {
			case 1:
				return sum;
			case 2:
				return diff;
			case 3:
				return product;
			case 4:
				return sqrootSum;
			case 5:
				return sqrootDiff;
			case 6:
				return sqrootProduct;
			case 7:
				return sqSum;
			case 8:
				return sqDiff;
			case 9:
				return sqProduct;
			default:
				logger.e("Unidentified Code");
				logger.e("Code3 =" + code3);
				controller.exit(-1);
				break;
			}

		}
		return err;

	}
	
	/**
	 * Computes task 2's expected answer and fills equalityX, equalityXString, praxisX and praxisY.
	 * The loop gives paramz plus or minus paramx times paramy. That value, or its square, is
	 * compared with paramu, and the value is returned as is when the comparison holds and negated
	 * otherwise.
	 */
	public int calculateResultX(int paramx, int paramy, int paramz,int paramu,
								int codex, int codey,int codez) {
		int err = 666;
		boolean validity = false;
		int result=0;
		switch(codex) {
			case 0:
				equalityX = " Προσθέστε ";
				equalityXString = " στην ";
				// Example: paramx 3, paramy 4, paramz 10 gives 22 when adding and -2 when
				// subtracting.
				for(int i=0; i < paramx; i++) {
					paramz = paramy + paramz;
				}
				result=paramz;
				break;
			case 1:
                equalityX = " Αφαιρέστε";
                equalityXString = " από την ";
				for(int i=0; i< paramx; i++){
					paramz = paramz - paramy;
				}
				result=paramz;
				break;
			default:
				logger.e("Unidentified Code");
				logger.e("CodeX =" + codex);
				controller.exit(-1);
				break;
		}
		switch(codey){
			case 0:
				praxisX = " μικρότερη από ";
				if (codez == 0) {
					validity = result < paramu;
				} else if (codez == 1) {
					// Math.pow yields a double that is compared exactly with the int limit.
					// Example: with result 22, 484 < 500 holds, so 22 is returned; with limit 400
					// it fails, so -22 is returned.
					validity = Math.pow(result, 2) < paramu;
				} else {
					logger.e("Unidentified Code");
					logger.e("CodeZ =" + codez);
					controller.exit(-1);
				}
				break;
			case 1:
				praxisX = " ίση με ";
				if(codez == 0) {
					validity = result == paramu;
				}else if(codez == 1) {
					validity = Math.pow(result,2) == paramu; 

				}else {
					logger.e("Unidentified Code");
					logger.e("CodeZ =" + codez);
					controller.exit(-1);
				}
				break;
			case 2:
				praxisX = " μεγαλύτερη από ";
				if(codez == 0){
					validity = result > paramu;
				}else if(codez == 1){
					validity = Math.pow(result,2) > paramu;
				}else {
					logger.e("Unidentified Code");
					logger.e("CodeZ =" + codez);
					controller.exit(-1);
				}
				break;
			default:
				logger.e("Unidentified Code");
				logger.e("CodeY =" + codey);
				controller.exit(-1);
				break;
		} 
		switch(codez){
			case 0:
				praxisY = " η ";
				break;
			case 1:
				praxisY = " το τετράγωνο της  ";
				break;
			default:
				logger.e("Unidentified Code");
				logger.e("Code3 =" + code3);
				controller.exit(-1);
				break;
		}

		// A result of 0 returns 0 whichever way the comparison goes.
		if(validity){
			return result;
		}
		return -result;
	}

	/* Builds instructions text for the first task */
    private String getTask1Instructions() {

		String descr = "Να γραφεί μια κλάση με όνομα %s και προσδιοριστή public η οποία να περιέχει μια στατική "
				+ "δημόσια ορατή μέθοδο με όνομα %s. Η μέθοδος αυτή δέχεται ως ορίσματα τύπου int το %s και το %s και "
				+ "επιστρέφει int. Εάν ο %s είναι %s τον %s τότε επιστρέφει %s αλλιώς επιστρέφει %s.";

		// paramName1 fills two placeholders, as the subject of the comparison and as an argument
		// name, so the arguments follow the placeholder order exactly.
		return String.format(descr, className, methodName, paramName1, paramName2, paramName1, equality, paramName2,
				praxis1, praxis2);
	}

	/* Builds instructions text for the second task */
	private String getTask2Instructions() {
				
		String descr = "Στην παραπάνω κλάση να προστεθεί η δημόσια στατική μέθοδος %s η οποία δέχεται τρία ορίσματα τύπου int, τα %s, %s και %s "
				+"και επιστρέφει ως αποτέλεσμα int. %s %s φορές, την %s %s %s και καταχωρήστε το αποτέλεσμα στην μεταβλητή τύπου int %s."
				+ " Εάν %s %s είναι %s την %s επιστρέψτε την %s αλλιώς την αντίθετη τιμή της μεταβλητής %s.";

		// The method's first argument (paramNameX) is the amount added or subtracted paramX times,
		// the second (paramNameY) is the start value, and the third (paramNameU) is the limit;
		// checkTask2 feeds them paramY, paramZ and paramU.
		return String.format(descr, methodNameX, paramNameX, paramNameY, paramNameU, equalityX, paramX, paramNameX,equalityXString,
				paramNameY,paramNameZ,praxisY, paramNameZ,praxisX,paramNameU,paramNameZ,paramNameZ);
	}

	/* Checks if the first task was successfully executed */
	private boolean checkTask1() {
		Class<?> cf = null;
		try {
			// The class is looked up by its bare generated name, with no package prefix.
			cf = classLoader.loadClass(className);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
			return false;
		}
		Method m = null;
		try {
			// Integer.TYPE is int.class, so only a method taking two primitive ints matches, not
			// one taking Integer objects.
			m = cf.getDeclaredMethod(methodName, new Class[] { Integer.TYPE, Integer.TYPE });

			// Visibility and static-ness are checked before any call, each with its own message,
			// because the call below passes a null receiver.
			int mod = m.getModifiers();

			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			if (!Modifier.isStatic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη ως στατική");
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", methodName, e.toString()));
			return false;
		}

		// Check with param1 and param2
		try {
			expectedResult = calculateResult(param1, param2, code1, code2, code3);

			// The cast result is unboxed for the != test, so values are compared; a non-int return
			// throws ClassCastException, which the catch reports.
			if ((Integer) m.invoke(null, new Integer(param1), new Integer(param2)) != expectedResult) {
				logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + m.getName() + " δεν είναι σωστό.");
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
			return false;
		}

		// Check work with different params (this time switched order)
		try {
			// With distinct operands, the swapped call takes the other side of the comparison, so
			// both the code2 and code3 quantities are tested; with equal operands, both calls take
			// the same side.
			expectedResult = calculateResult(param2, param1, code1, code2, code3);
			if ((Integer) m.invoke(null, new Integer(param2), new Integer(param1)) != expectedResult) {
				logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + m.getName() + " δεν είναι σωστό.");
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
			return false;
		}

		return true;
	}

	/* Checks if the second task was successfully executed */
	private boolean checkTask2() {
		Class<?> cf = null;
		try {
			cf = classLoader.loadClass(className);
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
			return false;
		}
		Method mX = null;
		try {
			// Three primitive int parameters are required, matching the three arguments in task
			// 2's text.
			mX = cf.getDeclaredMethod(methodNameX, new Class[] { Integer.TYPE, Integer.TYPE,Integer.TYPE });

			int mod = mX.getModifiers();

			if (!Modifier.isPublic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη με δημόσια ορατότητα");
				return false;
			}
			if (!Modifier.isStatic(mod)) {
				logger.checkError("Η μέθοδος δεν είναι δηλωμένη ως στατική");
				return false;
			}
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", methodNameX, e.toString()));
			return false;
		}

		try {
			// The repeat count paramX is not passed; the student's method has to hard-code it from
			// the instructions.
			expectedResultX = calculateResultX(paramX,paramY,paramZ,paramU,codeX,codeY,codeZ);

			if((Integer) mX.invoke(null, new Integer(paramY), new Integer(paramZ), new Integer(paramU))
				!= expectedResultX) {
					logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + mX.getName() + " δεν είναι σωστό.");
					return false;
					}
			// Second check uses the first expected result as the limit
			expectedResultX2 = calculateResultX(paramX,paramY,paramZ,expectedResultX,codeX,codeY,codeZ);
			if((Integer) mX.invoke(null, new Integer(paramY), new Integer(paramZ), new Integer(expectedResultX)) 
				!= expectedResultX2) {
					logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος " + mX.getName() + " δεν είναι σωστό.");
					return false;
					}
				else return true;
		}catch(Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
              return false;
		}  
	}

	

	
	/**
     * Computes the result of the loop shown in the questions.
     */
    public int calcQuest1(int b1, int c1, int d1, int limit1) {
        // The closed form is limit1*c1*d1 - b1*limit1*(limit1-1)/2. Example: b1 2, c1 3, d1 4,
        // limit1 5 gives 60 - 20 = 40.
        int result1 = 0;

        for (int i = 0; i < limit1; i++) {

            result1 = (result1 - b1 * i) + c1 * d1;

        }
        return result1;
    }
	
	private void question1(Randomizer rand) {

        // correct is the answer position (1 to 5), and limit runs from 5 to 14, so the loop always
        // runs at least five times.
        int correct = rand.nextInt(5) + 1;
        int limit = rand.nextInt(10) + 5;
        //Setting non Similar ints so as the answers will be displayed unsimilar.
        int collision1 = 0, collision2 = 0, collision3 = 0, collision4 = 0;
        int last = 0;
        int b = rand.nextInt(8) + 1;
        int c = rand.nextInt(12) + 1;
        int d = rand.nextInt(10) + 1;


        StringBuilder sb = new StringBuilder();
        sb.append("Ποιό είναι το αποτέλεσμα του παρακάτω βρόχου εάν ").append("\n\n");
        sb.append("b= " + b + ", c= " + c + ", d= " + d + ", result=0").append("\n\n");
        sb.append("for int i=0; i<" + limit + ";i++){").append("\n");
        sb.append("\tresult=(result-b*i)+c*d;").append("\n");
        sb.append("}").append("\n\n");

        // This is the true answer that the distractors below are offset from.
        int result = calcQuest1(b, c, d, limit);
        Question q = new Question("1", sb.toString(), 1.0f, 0.0f);
        String sAns = "";

        // Positions 1 to 5 each get one answer. Only the position equal to correct holds the true
        // result, and every other position gets a distractor offset from it, drawn again while it
        // repeats one already shown. Offsets of 1 to 7 leave each case a free value.
        Set<String> shown = new HashSet<>();
        for (int i = 1; i < 6; i++) {
            if (i == correct)
                sAns = "result= " + result;
            else do
                switch (rand.nextInt(4)) {
                    // Cases 0 and 3 subtract the offset and cases 1 and 2 add it, so every
                    // distractor lies within 7 of the true value; for example, result 40 yields
                    // values in 33 to 39 or 41 to 47.
                    case 0:
                        do {
                            collision1 = rand.nextInt(8);
                        } while (collision1 == 0 || collision1 == collision2 ||
                                collision1 == collision3 || collision1 == collision4 || collision1 == last);
                        // last keeps the offset just used, so the next draw cannot reuse it even
                        // in the same case.
                        last = collision1;
                        sAns = "result= " + (result - collision1);
                        break;
                    case 1:
                        do {
                        collision3 = rand.nextInt(8);
                        } while (collision3 == 0 || collision3 == collision4 || collision3 == collision2 ||
                        collision3 == collision1 || collision3 == last);
                        last = collision3;
                        sAns = "result= " + (result + collision3);
                        break;
                    case 2:
                        do {
                        collision4 = rand.nextInt(8);
                        } while (collision4 == 0 || collision4 == collision3 || collision4 == collision2 ||
                        collision4 == collision1  || collision4 == last);
                        last = collision4;
                        sAns = "result= " + (result + collision4);
                        break;
                    case 3:
                        do {
                        collision2 = rand.nextInt(8);
                        } while (collision2 == 0 || collision2 == collision1 || collision2 == collision3 ||
                        collision2 == collision4  || collision2 == last);
                        last = collision2;
                        sAns = "result= " + (result - collision2);
                        break;
				} while (!shown.add(sAns));
			// The answer id is the position as text, and only the position equal to correct is
			// flagged true; no distractor can equal the true value because every offset is at
			// least 1.
			q.addAnswer(new Answer(String.valueOf(i), sAns, i==correct));
        }
        getQuestions().add(q);
		
    }

    private void question2(Randomizer rand) {

        // Draws the same kinds of values as question1 with the same ranges, independently of it.
        int correct = rand.nextInt(5)+1 ;
        //Setting non Similar ints so as the answers will be displayed unsimilar.
        int collision1 = 0,collision2=0,collision3=0,collision4=0;
        int last = 0;
        int limit2 = rand.nextInt(10) + 5;
        int b2 = rand.nextInt(8) + 1;
        int c2 = rand.nextInt(12) + 1;
        int d2 = rand.nextInt(10) + 1;


        StringBuilder sb = new StringBuilder();
        sb.append("Ποιό είναι το αποτέλεσμα του παρακάτω βρόχου εάν \n").append("\n\n");
        sb.append("b= " + b2 + ", c= " + c2 + ", d= " + d2 + ", result=0").append("\n\n");
        // The shown loop hoists c*d into temp, which gives the same value as question1's loop, so
        // calcQuest1 still computes the answer.
        sb.append("int temp=c*d").append("\n");
        sb.append("for int i=0; i<" + limit2 + ";i++){").append("\n");
        sb.append("\tresult=(result-b*i)+temp;").append("\n");
        sb.append("}").append("\n\n");

        int result2 = calcQuest1(b2,c2,d2,limit2);
        Question q = new Question("2",sb.toString(),1.0f,0.0f);
        String sAns="";
        // A distractor that repeats one already shown is drawn again.
        Set<String> shown = new HashSet<>();
        for (int i = 1; i < 6; i++ ){
            if (i == correct)
                sAns = "result= " + result2;
            else do
                switch (rand.nextInt(4)){
                    // Each case uses its own band of offsets: 1 to 3 added, 5 to 8 subtracted, 20
                    // to 27 added, 10 to 17 subtracted. With result2 40, the bands give 41 to 43,
                    // 32 to 35, 60 to 67 and 23 to 30.
                    case 0:
                        collision1 = rand.nextInt(4);
                        while(collision1 == 0 || collision1 == collision2 ||
                                collision1 == collision3 || collision1 == collision4
                                || collision1 == last) {
                            collision1 = rand.nextInt(4);
                        }
                        last = collision1;
                        sAns = "result= "  + (result2 + collision1);
                        break;
                    case 1:
                        collision3 = rand.nextInt(4)+5;
                        while(collision3 == 0 || collision3 == collision4 ||
                                collision3 == collision2 || collision3 == collision1
                                || collision3 == last) {
                            collision3 = rand.nextInt(4)+5;
                        }
                        last=collision3;
                        sAns = "result= " + (result2 - collision3);
                        break;
                    case 2:
                        collision4 = rand.nextInt(8)+20;
                        while(collision4 == 0 || collision4 == collision3 ||
                                collision4 == collision1 || collision4 == collision2
                                || collision4 == last) {
                            collision4 = rand.nextInt(8)+20;
                        }
                        last= collision4;
                        sAns = "result= " + (result2 + collision4);
                        break;
                    case 3:
                        collision2 = rand.nextInt(8)+10;
                        while(collision2 == 0 || collision2 == collision1 ||
                                collision2 == collision3 || collision2 == collision4
                                || collision2 == last) {
                            collision2 = rand.nextInt(8)+10;
                        }
                        last= collision2;
                        sAns = "result= " + (result2 - collision2);
                        break;
                } while (!shown.add(sAns));
            // As in question1, only position correct is marked true, and every offset is nonzero,
            // so no distractor repeats the true value.
            q.addAnswer(new Answer(String.valueOf(i), sAns, i==correct));
        }
        getQuestions().add(q);
    }

}
