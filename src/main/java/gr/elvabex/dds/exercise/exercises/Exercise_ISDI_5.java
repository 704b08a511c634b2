/*
 * Builds a randomized inheritance exercise for one student. buildVariables draws class, method and
 * variable names plus numbers into fields, which getTask1Instructions turns into task text and
 * checkTask1 uses to load the student's compiled classes through classLoader and test them by
 * reflection. checkTask1 goes class by class and stops at the first failure, logging it. question1
 * to question3 each generate their own three-class chain and build one multiple-choice question
 * over it. summarizeData accumulates editing statistics from digests, and isHandwrittenTask1
 * scores them.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.DigestDataExtractor;
import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Exercise_ISDI_5 extends  Exercise implements ExerciseIntf {
	private ExerciseController controller = ExerciseController.getInstance();	
	private LoggerIntf logger = controller.getLogger();
	/**
	 * The four class names are also the file names, with ".java" appended, that matchedDataFile
	 * asks the extractor for.
	 */
	private String class1Name,class2Name,class3Name,class4Name, method1Name, method2Name, variableName;
	/**
	 * value1 is what method1 in class1 must return. value2 is added to the field's value by
	 * class2's override. value3 is written into the field before that override runs, so the
	 * expected result is value2+value3.
	 */
	private int value1, value2, value3;
	/**
	 * testValue is the argument passed to class4's method2. returnValue is the expected result and
	 * is compared with equals, so its boxed type, String or Integer, must match what the invoked
	 * method returns.
	 */
	private Object testValue,returnValue;
	private String returnValueString;
	/**
	 * Holds one of the RETURN_TYPE_ constants and selects both the wording of the instructions and
	 * the parameter and return types that checkTask1 looks for.
	 */
	private int type;
	private static final int RETURN_TYPE_STRING=0;
	private static final int RETURN_TYPE_INTEGER=1;
	private static final int NUMBER_OF_TYPES=2;
	
	/**
	 * Sizes the arrays in the question methods, but classOrder is filled with the literal indices
	 * 0, 1 and 2, so the two must agree.
	 */
	public final static int NUMBER_OF_CLASSES=3;

        /**
         * These totals are summed by summarizeData, zeroed by resetStats and read by
         * isHandwrittenTask1.
         */
        private int editDuration;
        private int editEvents;
        private int methodAdds;
        private int methodEdits;
        private boolean isMethod1Constructed;
        private boolean isMethod2Constructed;
	
	public Exercise_ISDI_5(int studentId) {
		super("ISDI", 5,studentId,"Κληρονομικότητα.");
	}
	
	@Override
	protected void buildVariables(Randomizer rand) {		
		class1Name=rand.nextWord();
		class2Name=rand.nextWord();
		class3Name=rand.nextWord();
		class4Name=rand.nextWord();
		method1Name=rand.nextWord().toLowerCase();
		method2Name=rand.nextWord().toLowerCase();
		variableName=rand.nextWord().toLowerCase();
		value1 = rand.nextInt(100);
		value2 = rand.nextInt(100);
		value3 = rand.nextInt(100);

		type=rand.nextInt(NUMBER_OF_TYPES);
		switch (type) {
		case RETURN_TYPE_STRING:
			testValue = rand.nextWord();
			String ars = rand.nextWord();
                        // For example, method2Name "run", ars "box" and testValue "cat" give
                        // "run:box:cat". The student's method must build the same string from its
                        // argument.
                        String res = method2Name+":" + ars + ":" + testValue;
                        returnValueString = " μία συμβολοσειρά που είναι αποτέλεσμα συνένωσης συμβολοσειρών '"+ method2Name+"', '" + ars + "' και της τιμής του ορίσματος, με τον χαρακτήρα ':' ενδιάμεσα.";
                        returnValue = res;
                        break;
                case RETURN_TYPE_INTEGER:
			testValue = rand.nextInt(100);
			// For example, arg1 3, arg2 5 and testValue 10 give 35 in the plus branch and 25 in
			// the minus branch.
			int arg1=rand.nextInt(50);
			int arg2=rand.nextInt(50);
			int y;
			if (rand.nextBoolean()) {
				// The cast unboxes the Integer that was just stored in the Object field testValue.
				y=arg1 * ((int)testValue) + arg2;
				returnValueString = "(" + arg1 + "*(τιμή ορίσματος) + " + arg2 + ")";
			} else {
				y = arg1 * ((int)testValue) - arg2;
				returnValueString = "(" + arg1 + "*(τιμή ορίσματος) - " + arg2 + ")";
			}
                        returnValue = y;
			break;
		}
	}
		
	@Override
    protected void buildTasks() {
		// The anonymous Task hands its check to checkTask1 and receives the four class names along
		// with the instructions.
		getTasks().add(new Task("1", getTask1Instructions(), 4, 0, 
			class1Name,class2Name,class3Name,class4Name) {			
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
                question3(rand);
	}
	
	/**
	 * Returns null for any value other than the two constants, but type is only ever drawn from
	 * those two.
	 */
	private String getType(int type) {
		switch (type) {
		case RETURN_TYPE_STRING:
			return "συμβολοσειρά";
		case RETURN_TYPE_INTEGER:
			return "ακέραιο";
		}
		return null;
	}
	
	/**
	 * Only the public, static and abstract bits of expectedModifiers are enforced, and in that
	 * order. Extra modifiers on the actual member are not rejected, and only the first missing one
	 * is logged.
	 */
	private boolean checkModifiers(int mod, int expectedModifiers, String descr) {
		if (Modifier.isPublic(expectedModifiers) && !Modifier.isPublic(mod)) {
			logger.checkError("Η "+descr+ " δεν είναι δηλωμένη με δημόσια ορατότητα");
			return false;
		}
		
		if (Modifier.isStatic(expectedModifiers) && !Modifier.isStatic(mod)) {
			logger.checkError("Η "+descr+ " δεν είναι δηλωμένη ως στατική");
			return false;
		}
		
		if (Modifier.isAbstract(expectedModifiers) && !Modifier.isAbstract(mod)) {
			logger.checkError("Η "+descr+ " δεν είναι δηλωμένη ως αφηρημένη");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads the class through the inherited classLoader. Any exception while loading is reported
	 * with the class-not-found message and yields null, just like a modifier mismatch does.
	 */
	private Class<?> checkClass(String className, int expectedModifiers) {
		Class<?> myClass = null;
		
		try {
			//load a class 
			myClass = classLoader.loadClass(className);
			int mod = myClass.getModifiers();
			if (checkModifiers(mod,expectedModifiers, "κλάση " + className))
				return myClass;
			return null;
		} 
		catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
			return null;
		}		
	}
	
	/**
	 * getDeclaredMethod finds only methods declared in cls itself, so class2 must really override
	 * method1 rather than inherit it. The return type must match exactly: Integer.TYPE is
	 * primitive int, so a method returning Integer fails.
	 */
	private Method checkMethod(Class<?> cls, String methodName, Class<?>[] params, Class<?> retType, int expectedModifiers) {
		Method m=null;
		try {
			m=cls.getDeclaredMethod(methodName,params);
			int mod = m.getModifiers();
			if (!checkModifiers(mod,expectedModifiers,"μέθοδος "+cls.getName()+ "."+methodName)) {
				return null;
			}
			if (!m.getReturnType().equals(retType)) {
				logger.checkError("Η μέθοδος "+cls.getName()+ "."+methodName+" δεν επιστρέφει τον κατάλληλο τύπο");
				return null;				
			}
			return m;
		}
		catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", methodName, e.toString()));
			return null;
		}
	}
	
	/**
	 * getField also finds public inherited fields. The value is read from a fresh instance made
	 * with the no-argument constructor, and a non-int field makes the cast throw, which ends in
	 * the catch block.
	 */
	private Field checkField(Class<?> cls, String fieldName, int value) {
		try {
			Field class1Field = cls.getField(fieldName);
			if (!checkModifiers(class1Field.getModifiers(), Modifier.PUBLIC, "μεταβλητή")) {
				return null;
			}		
			Integer fieldValue = (Integer) class1Field.get(cls.newInstance());
			if (fieldValue == 0) {
				return class1Field;
			}
			logger.checkError("Η μεταβλητή " + fieldName +" δεν έχει αρχική τιμή 0");			
			return null;
		} catch (Exception e) {			
			logger.checkError("Δε βρέθηκε η μεταβλητή: "+variableName + " " + e);
			return null;
		}		
	}
	
	private String getTask1Instructions() {
        return  "Να γραφεί μια κλάση με όνομα "+class1Name+ " και προσδιοριστή public η οποία να περιέχει μια δημόσια ορατή μέθοδο με όνομα "+ method1Name+ 
        		" και μία δημόσια ορατή μεταβλητή τύπου int με όνομα "+variableName+ " και αρχική τιμή 0. Η μέθοδος "+method1Name+ 
              " δεν δέχεται κανένα όρισμα και επιστρέφει ως αποτέλεσμα την ακέραια τιμή "+ value1+". " +
                "Στην συνέχεια να γραφτούν δύο κλάσεις με ονόματα "+class2Name+" και "+ class3Name +" αντίστοιχα που να επεκτείνουν την κλάση "+ class1Name+
              ". Η  "+class2Name + " πρέπει να υπερσκελίσει την μέθοδο "+method1Name+" η οποία πλέον επιστρέφει την τιμή "+value2+" συν την τιμή της μεταβλητής "+variableName+". Ενώ η " +class3Name+ " απλά δηλώνει μία επιπλέον δημόσια ορατή αφηρημένη μέθοδο με όνομα "+method2Name +" η οποία δέχεται ως όρισμα "+ getType(type) + " και επιστρέφει αποτέλεσμα του ίδιου τύπου. "+
              "Τέλος να υλοποιηθεί μία ακόμη κλάση "+class4Name+" η οποία να επεκτείνει την "+class3Name+" και να υλοποιεί την συνάρτηση " +method2Name+" που επιστέφει "+returnValueString;
    }
	
	/**
	 * The order matters: field1 and m1 come from class1 and are reused for class2, and the
	 * parameter and return types chosen for class3's abstract method are reused for class4.
	 */
	private boolean checkTask1() {		
		Class<?> cf1 = checkClass(class1Name, Modifier.PUBLIC);
		if (cf1==null) return false;
		Method m1 = checkMethod(cf1,method1Name,new Class[0],Integer.TYPE, Modifier.PUBLIC);
		if (m1==null) return false;
		Field field1 = checkField(cf1,variableName, 0);
		if (field1==null) return false;
		try {
			// Runs method1 on a new class1 instance. The result is unboxed from Integer before it
			// is compared with value1.
			if (((Integer)m1.invoke(cf1.newInstance()))!=value1) {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος "+class1Name+"."+method1Name+" δεν είναι "+value1);
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "+class1Name+"."+method1Name+": "+e);
			return false;
		}

		Class<?> cf2 = checkClass(class2Name, Modifier.PUBLIC);
		if (cf2==null) return false;
		// The superclass must be exactly class1, so a deeper chain that reaches class1 only
		// indirectly fails.
		if (!cf2.getSuperclass().equals(cf1)) {
			logger.checkError(class2Name + " Δεν επεκτείνει την "+class1Name);
			return false;
		}
		Method m2 = checkMethod(cf2,method1Name,new Class[0],Integer.TYPE, Modifier.PUBLIC);
		if (m2==null) return false;
		try {
			Object obj = cf2.newInstance();
			// The field comes from class1 but can be set on the class2 instance because class2
			// inherits it. Setting value3 shows that the override reads the field: with value2 40
			// and value3 7 it must return 47, not 40.
			field1.set(obj,value3);
			if (((Integer)m2.invoke(obj))!=value2+value3) {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος "+class2Name+"."+method1Name+" δεν είναι "+(value2+value3));
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "+class2Name+"."+method1Name+": "+e);
			return false;
		}
				
		// class3 must be abstract because it declares the abstract method2.
		Class<?> cf3 = checkClass(class3Name, Modifier.PUBLIC | Modifier.ABSTRACT);
		if (cf3==null) return false;
		if (!cf3.getSuperclass().equals(cf1)) {
			logger.checkError(class3Name+ "Δεν επεκτείνει την "+class1Name);
			return false;
		}
		Class<?>[] paramTypes = null;
		Class<?> returnType = null;
		// The integer case looks for primitive int. invoke unboxes the Integer testValue when it
		// calls such a method.
		switch (type) {
		case RETURN_TYPE_STRING:			
			paramTypes = new Class[]{String.class};
			returnType = String.class;
			break;
		case RETURN_TYPE_INTEGER:			
			paramTypes = new Class[]{Integer.TYPE};
			returnType = Integer.TYPE;
			break;
		}
		// method2 must be public and abstract in class3 itself.
		Method m3 = checkMethod(cf3,method2Name,paramTypes,returnType, Modifier.PUBLIC | Modifier.ABSTRACT);
		if (m3==null) return false;

		Class<?> cf4 = checkClass(class4Name, Modifier.PUBLIC);
		if (cf4==null) return false;
		// class4 must extend class3 directly, not through another class.
		if (!cf4.getSuperclass().equals(cf3)) {
			logger.checkError(class4Name+ "Δεν επεκτείνει την "+class3Name);
			return false;
		}		
		Method m4 = checkMethod(cf4,method2Name,paramTypes,returnType, Modifier.PUBLIC);
		if (m4==null) return false;

		try {
			// invoke boxes an int result to Integer, so equals compares it correctly with
			// returnValue in both cases.
			if (!m4.invoke(cf4.newInstance(),testValue).equals(returnValue)) {
				logger.checkError("3. Η τιμή που επιστρέφει η μέθοδος "+class4Name+"."+method2Name+" δεν είναι " + returnValue.toString());
				return false;
			}
		} 
		catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου "+class4Name+"."+method2Name+": "+e);
			return false;
		}
				
		return true;
    }
	
	/**
	 * Overrides the isHandwrittenTask1() from the Exercise class.
	 */
	@Override
	protected boolean isHandwrittenTask1() {
		// Each criterion that is met adds to p, and the task counts as handwritten only while p
		// stays below 0.5. For example, an edit duration of 60 and zero method edits give
		// 0.3+0.3=0.6, which returns false. Either of those alone gives 0.3, and both
		// unconstructed methods give 0.4; each of these returns true.
		double p = 0;
		if (editDuration < 70) p += 0.3;
		if(!isMethod1Constructed) p += 0.2;
		if(!isMethod2Constructed) p += 0.2;
		if(editEvents < 150) p += 0.3;
		if(methodEdits == 0) p += 0.3;
		if(methodAdds > methodEdits) p += 0.3;
		return p < 0.5;
	}
	
	/**
	 * Codes 0, 1 and 2 map to public, protected and private. Any other code is logged and returns
	 * null.
	 */
	private String getVisibilityDescriptor(int d) {
		switch(d) {
			case 0:
				return "public";
			case 1:
				return "protected";
			case 2:
				return "private";
		}
		logger.checkError("Error in queston1");
		return null;
	}
	
	/**
	 * Renders one class as source text. The method is always a no-argument String method, and its
	 * return value is printed between single quotes. When abstr is set, only the method gets the
	 * abstract keyword, never the class header, which is exactly what question1 asks about.
	 */
	private String printClass(String className, String extendedClass, String interfaceName, String varName, String methodName, int mvis, int varVis, String returnValue, boolean abstr) {
		StringBuilder sb = new StringBuilder();
		sb.append("public class ").append(className);
		if(extendedClass != null) sb.append(" extends ").append(extendedClass);
		if(interfaceName != null) sb.append(" implements ").append(interfaceName);		
		sb.append(" {\n");
		if(varName != null) {
			sb.append("    ").append(getVisibilityDescriptor(varVis)).append(" int ").append(varName).append(";\n");
		}
		if(methodName != null) {
			sb.append("    ").append(getVisibilityDescriptor(mvis));
			if(abstr) sb.append(" abstract");
			sb.append(" String ").append(methodName).append("()");
			if(abstr) {
				sb.append(";");
			} else {
				sb.append(" {\n        return '").append(returnValue).append("';\n    }");						
			}						
		}
		sb.append("\n}");
		return sb.toString();		
	}
	
	private void question1(Randomizer rand) {
		String[] cName = new String[NUMBER_OF_CLASSES];
		String[] mName = new String[NUMBER_OF_CLASSES];
		String[] mValue = new String[NUMBER_OF_CLASSES];		
		int[] mVisibility=new int[NUMBER_OF_CLASSES];
		String[] vName = new String[NUMBER_OF_CLASSES];
		int[] vVisibility=new int[NUMBER_OF_CLASSES];
		// Picks which class holds the abstract method. That class draws its method visibility from
		// nextInt(2), so the method is only ever public or protected, never private.
		int classWithAbstract =  rand.nextInt(NUMBER_OF_CLASSES);
		int classWithInterface =  rand.nextInt(NUMBER_OF_CLASSES);
		String interfaceName = rand.nextWord();
				
		// The display order is shuffled with the default random source of Collections.shuffle, not
		// with rand.
		Vector<Integer> classOrder = new Vector<>();			
		classOrder.add(0); classOrder.add(1); classOrder.add(2);						
		Collections.shuffle(classOrder);
		
		for (int i=0; i < NUMBER_OF_CLASSES; i++) {
			mName[i] = rand.nextWord().toLowerCase();
			cName[i] = rand.nextWord();
			vName[i] = rand.nextWord().toLowerCase();
			mValue[i] = rand.nextWord().toLowerCase();			
			mVisibility[i] = (i != classWithAbstract) ? rand.nextInt(3) : rand.nextInt(2);
			vVisibility[i] = rand.nextInt(3);			
		}

		StringBuilder sb = new StringBuilder();
		sb.append("Θεωρήστε τις παρακάτω κλάσεις:").append("\n\n");
		for (int i=0; i < classOrder.size();i++) {
			int ind = classOrder.elementAt(i);
			// Class ind extends class ind-1, so the chain is 0 <- 1 <- 2 whatever the display
			// order, and class 0 gets no extends clause.
			String str = printClass(cName[ind],(ind != 0) ? cName[ind-1]:null,(classWithInterface==ind)?interfaceName:null,vName[ind],mName[ind],mVisibility[ind],vVisibility[ind],mValue[ind],ind==classWithAbstract);

			sb.append(str).append("\n");
		}
		sb.append("\n").append("Ποία κλάση πρέπει να οριστεί ως αφηρημένη:").append("\n");	
		Question q=new Question("1",sb.toString(),2,-0.5F);
		// Answer ids follow the display order. For example, when classWithAbstract is 1, the
		// answers for classes 1 and 2 are correct and the answer for class 0 is not.
		for (int i=0; i < classOrder.size();i++) {
			int ind = classOrder.elementAt(i);
			// The subclasses inherit the abstract method without implementing it, so they must be
			// abstract too.
			q.addAnswer(new Answer(String.valueOf(i), "Η κλάση "+cName[ind], ind>=classWithAbstract));
		}
		// "None" is always wrong; "All" is right when the abstract method is in the first class.
		boolean none = rand.nextBoolean();
		// This extra answer takes the id after the class answers, which is "3".
		q.addAnswer(new Answer(String.valueOf(classOrder.size()), none? "Καμία":"Όλες", !none && classWithAbstract==0));
		getQuestions().add(q);
	}	

	private void question2(Randomizer rand) {
		String[] cName = new String[NUMBER_OF_CLASSES];
		String[] mName = new String[NUMBER_OF_CLASSES];
		String[] mValue = new String[NUMBER_OF_CLASSES];		
		int[] mVisibility=new int[NUMBER_OF_CLASSES];
		String[] vName = new String[NUMBER_OF_CLASSES];
		int[] vVisibility=new int[NUMBER_OF_CLASSES];
		int classWithAbstract =  rand.nextInt(NUMBER_OF_CLASSES);
		int classWithInterface =  rand.nextInt(NUMBER_OF_CLASSES);
		String interfaceName = rand.nextWord();
				
		Vector<Integer> classOrder = new Vector<>();			
		classOrder.add(0); classOrder.add(1); classOrder.add(2);						
		Collections.shuffle(classOrder);
		
		for (int i=0; i < NUMBER_OF_CLASSES; i++) {
			mName[i] = rand.nextWord().toLowerCase();
			cName[i] = rand.nextWord();
			vName[i] = rand.nextWord().toLowerCase();
			mValue[i] = rand.nextWord().toLowerCase();			
			mVisibility[i] = (i != classWithAbstract) ? rand.nextInt(3) : rand.nextInt(2);
			vVisibility[i] = rand.nextInt(3);			
		}

		StringBuilder sb = new StringBuilder();
		sb.append("Θεωρήστε τις παρακάτω κλάσεις:").append("\n\n");
		for (int i=0; i < classOrder.size();i++) {
			int ind = classOrder.elementAt(i);
			String str = printClass(cName[ind],(ind != 0) ? cName[ind-1]:null,(classWithInterface==ind)?interfaceName:null,vName[ind],mName[ind],mVisibility[ind],vVisibility[ind],mValue[ind],ind==classWithAbstract);

			sb.append(str).append("\n");
		}
		// Chooses the class whose nearest superclass the question asks for, independently of the
		// shuffled display order.
		int currentClass =  rand.nextInt(NUMBER_OF_CLASSES);
		sb.append(String.format("Αν θεωρήσουμε το δένδρο κληρονομικότητας, ποια είναι η πλησιέστερη κλάση από την οποία κληρονομεί η %s:", cName[currentClass])).append("\n\n");
		
		Question q=new Question("2",sb.toString(),2,-0.5F);
		for (int i=0; i < classOrder.size();i++) {
			int ind = classOrder.elementAt(i);
			// For example, when currentClass is 2 the answer for class 1 is correct. When
			// currentClass is 0 no class answer is correct, and the Object answer below is correct
			// instead.
			boolean correct = (currentClass==0) ? false : ind==(currentClass-1);
			q.addAnswer(new Answer(String.valueOf(i), "Η κλάση "+cName[ind], correct));
		}
		q.addAnswer(new Answer(String.valueOf(classOrder.size()), "H κλάση Object", currentClass==0));
		// The interface answer is always marked wrong, because implementing an interface is not
		// the superclass relation being asked about.
		q.addAnswer(new Answer(String.valueOf(classOrder.size()+1), "H κλάση "+interfaceName, false));
		
		getQuestions().add(q);
	}	

	private void question3(Randomizer rand) {
		String[] cName = new String[NUMBER_OF_CLASSES];
		String[] mName = new String[NUMBER_OF_CLASSES];
		String[] mValue = new String[NUMBER_OF_CLASSES];		
		int[] mVisibility=new int[NUMBER_OF_CLASSES];
		String[] vName = new String[NUMBER_OF_CLASSES];
		int[] vVisibility=new int[NUMBER_OF_CLASSES];
		int classWithAbstract =  rand.nextInt(NUMBER_OF_CLASSES);
		int classWithInterface =  rand.nextInt(NUMBER_OF_CLASSES);
		String interfaceName = rand.nextWord();
				
		Vector<Integer> classOrder = new Vector<>();			
		classOrder.add(0); classOrder.add(1); classOrder.add(2);						
		Collections.shuffle(classOrder);
		
		for (int i=0; i < NUMBER_OF_CLASSES; i++) {
			mName[i] = rand.nextWord().toLowerCase();
			cName[i] = rand.nextWord();
			vName[i] = rand.nextWord().toLowerCase();
			mValue[i] = rand.nextWord().toLowerCase();			
			mVisibility[i] = (i != classWithAbstract) ? rand.nextInt(3) : rand.nextInt(2);
			vVisibility[i] = rand.nextInt(3);			
		}

		StringBuilder sb = new StringBuilder();
		sb.append("Θεωρήστε τις παρακάτω κλάσεις:").append("\n\n");
		for (int i=0; i < classOrder.size();i++) {
			int ind = classOrder.elementAt(i);
			String str = printClass(cName[ind],(ind != 0) ? cName[ind-1]:null,(classWithInterface==ind)?interfaceName:null,vName[ind],mName[ind],mVisibility[ind],vVisibility[ind],mValue[ind],ind==classWithAbstract);

			sb.append(str).append("\n");
		}
		// Chooses the class whose field visibility the question asks about.
		int currentVar =  rand.nextInt(NUMBER_OF_CLASSES);
		sb.append("\n").append(String.format("Η μεταβλητή %s είναι ορατή :", vName[currentVar])).append("\n");
		
		
		Question q=new Question("3",sb.toString(),2,-0.5F);
		// Each answer is correct when the field's visibility code matches it: 0 public, 1
		// protected, 2 private, as produced by getVisibilityDescriptor.
		q.addAnswer(new Answer("0", "Για όλες τις κλάσεις", vVisibility[currentVar]==0));
		q.addAnswer(new Answer("1", "Μόνο για τις κλάσεις που είναι μέσα στο ίδιο πακέτο με την " + cName[currentVar], vVisibility[currentVar]==1));
		q.addAnswer(new Answer("2", "Μόνο μέσα στην κλάση "+cName[currentVar], vVisibility[currentVar]==2));
		q.addAnswer(new Answer("3", "Δεν είναι ορατή", vVisibility[currentVar]==3));
		
		
		getQuestions().add(q);
	}

    @Override
    public boolean matchedDataFile() {
        // The match uses the four class names from buildVariables, each with ".java" appended.
        return dataExtractor.matchedDataFile(class1Name+".java", class2Name+".java", class3Name+".java", class4Name+".java");
    }

    @Override
    public boolean summarizeData(JSONArray digests) {
        // Clears the totals first, so calling this again does not add the same digests twice.
        resetStats();
        
        if (dataExtractor instanceof DigestDataExtractor) {
            DigestDataExtractor digestExtractor = (DigestDataExtractor) dataExtractor;
            // Numbers are summed across digests, and the construction flags are ORed, so one
            // digest that shows a method built is enough. A digest that setJson rejects returns
            // false at once and leaves partial totals.
            for (Object digest : digests) {                
                if (!digestExtractor.setJson((JSONObject) digest)) return false;
                editDuration += digestExtractor.getEditDuration();
                editEvents += digestExtractor.getEditEvents();
                methodAdds += digestExtractor.getMethodAdditions();
                methodEdits += digestExtractor.getMethodEdits();
                isMethod1Constructed = isMethod1Constructed || digestExtractor.isMethodConstructed(method1Name, 2);
                isMethod2Constructed = isMethod2Constructed || digestExtractor.isMethodConstructed(method2Name, 2);
            }
            // An empty digest array counts as no data and returns false.
            return digests.length() > 0;
        } else {
            // Other extractors are handled by summarizeLspData, and this branch does not touch the
            // fields that isHandwrittenTask1 reads.
            return summarizeLspData(digests);
        }
    }

    @Override
    public void resetStats() {
        editDuration = 0;
        editEvents = 0;
        methodAdds = 0;
        methodEdits = 0;
        isMethod1Constructed = false;
        isMethod2Constructed = false;
    }
    
}
