/*
 * Builds a randomized exercise on Java interfaces and grades the student's answer through
 * reflection. buildVariables draws type names, member names and numbers from a Randomizer.
 * buildTasks registers one task whose text comes from getTask1Instructions and whose check runs
 * checkTask1. That check loads the student's types through the inherited classLoader and tests
 * their modifiers, declared interfaces, superclass, methods and field, then invokes the methods on
 * new instances and compares the results with values computed from the same fields. buildVariables
 * must run before buildTasks, since the instruction text reads those fields and would otherwise
 * print null.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

class Exercise_ISDI_16 extends Exercise implements ExerciseIntf {
	/**
	 * The controller is taken as a singleton when the object is built, and its logger receives
	 * every grading error message below.
	 */
	private ExerciseController controller = ExerciseController.getInstance() ;
	private LoggerIntf logger = controller.getLogger() ;

	/**
	 * These fields are set once by buildVariables and read both by the instruction text and by
	 * checkTask1, so the student is graded against the same draw they were shown.
	 */
	private String interfaceName1;
	private String interfaceName2;
	private String className1;
	private String className2;
	private String className3;
	private String methodName1;
	private String methodName2;
	private String variableName;
	private int variableValue;
	private int returnValue1;
	private int returnValue2;
	private int returnValue3;
	private int returnValue4;
	private int returnValue5;
	private String argumentName;

	public Exercise_ISDI_16(int studentId) {
		super("ISDI", 16, studentId, "Διεπαφές") ;
	}

	protected void buildVariables(Randomizer rand) {
		interfaceName1 = rand.nextWord() ;
		interfaceName2 = rand.nextWord() ;
		className1 = rand.nextWord() ;
		className2 = rand.nextWord() ;
		className3 = rand.nextWord() ;
		// Method and variable names are lowercased to read as member names, while interface and
		// class names keep whatever casing nextWord returns.
		methodName1 = rand.nextWord().toLowerCase() ;
		methodName2 = rand.nextWord().toLowerCase() ;
		variableName = rand.nextWord().toLowerCase() ;
		// These numbers come from rand.nextInt(100) and are reused as the field's initial value
		// and as the factors or constants the student's methods must return.
		variableValue = rand.nextInt(100) ;
		returnValue1 = rand.nextInt(100) ;
		returnValue2 = rand.nextInt(100) ;
		returnValue3 = rand.nextInt(100) ;
		returnValue4 = rand.nextInt(100) ;
		returnValue5 = rand.nextInt(100) ;
		argumentName = rand.nextWord().toLowerCase() ;
	}

	protected void buildTasks() {
		// The anonymous Task subclass overrides check so that grading calls back into checkTask1
		// of this exercise; the five type names are passed along with the instruction text.
		getTasks().add(new Task("16", getTask1Instructions(), 10.0F, 0.0F,
				interfaceName1, interfaceName2, className1, className2, className3) {
			public boolean check() {
				return checkTask1();
			}
		}) ;
	}

	protected void buildQuestions(Randomizer rand) {
	}

	/**
	 * The instruction text sets the expected results checked later. For example, with returnValue1
	 * = 3 and variableValue = 7, className1.methodName1 must return 21, and with returnValue2 = 8
	 * its methodName2 must return the argument times 8.
	 */
	private String getTask1Instructions() {
		return "Να γραφτούν " + "δύο διεπαφές. Η πρώτη με όνομα " +
				interfaceName1 + " να περιέχει μία δημόσια αφηρημένη μέθοδο με όνομα " +
				methodName1 + " η οποία δεν δέχεται όρισμα και επιστρέφει μία ακέραια τιμή. " +
				"Η δεύτερη διεπαφή με όνομα " +
				interfaceName2 + " να περιέχει μία δημόσια αφηρημένη μέθοδο με όνομα " +
				methodName2 + " η οποία δέχεται ως όρισμα μία ακέραια τιμή με όνομα " +
				argumentName + " και επιστέφει έναν ακέραιο. " +
				"Στην συνέχεια να γραφτεί μία κλάση με όνομα " +
				className1 + " η οποία υλοποιεί και τις δύο διεπαφές. " +
				"Η κλάση " + className1 + " έχει ένα δημόσιο μέλος υπόστατης με όνομα " +
				variableName + ", τύπο ακέραιο και αρχική τιμή " +
				variableValue + ". Η κλάση " + className1 +
				" υλοποιεί την μέθοδο " + methodName1 +
				" επιστρέφοντας " + returnValue1 + " * " + variableName +
				". Επίσης υλοποιεί την μέθοδο " + methodName2 +
				" επιστρέφοντας (τιμή ορίσματος) * " + returnValue2 +
				". Ακόμη να γραφτεί μία κλάση με όνομα " +
				className2 + " η οποία υλοποιεί την δυεπαφή " +
				interfaceName1 + ". Η " + className2 +
				" υλοποιεί την μέθοδο " + methodName1 +
				" επιστρέφοντας την τιμή " + returnValue3 + ". " +
				"Τέλος να γραφτεί μία υποκκλάση της " +
				className2 + " με όνομα " + className3 +
				" η οποία υλοποιεί την διεπαφή " + interfaceName2 +
				". Η κλάση αυτή υπερκαλύπτει την μέθοδο " +
				methodName1 + " επιστρέφοντας " + returnValue4 +
				", ενώ υλοποιεί την " + methodName2 +
				" επιστρέφοντας (τιμή ορίσματος) * " + returnValue5 +
				".";
	}

	/**
	 * Only the flags set in expectedModifiers are required; extra flags in mod still pass. The
	 * first missing flag is logged and ends the check. For example, a public class tested with
	 * PUBLIC | INTERFACE passes the public test but fails at the interface test.
	 */
	private boolean checkModifiers(int mod, int expectedModifiers, String descr) {
		if (Modifier.isPublic(expectedModifiers) && !Modifier.isPublic(mod)) {
			logger.checkError("Η " + descr + " δεν είναι δηλωμένη με δημόσια ορατότητα.") ;
			return false;
		}
		if (Modifier.isPrivate(expectedModifiers) && !Modifier.isPrivate(mod)) {
			logger.checkError("Η " + descr + " δεν είναι δηλωμένη με ιδιωτική ορατότητα.") ;
			return false;
		}
		if (Modifier.isStatic(expectedModifiers) && !Modifier.isStatic(mod)) {
			logger.checkError("Η " + descr + " δεν είναι δηλωμένη στατική.") ;
			return false;
		}
		if (Modifier.isAbstract(expectedModifiers) && !Modifier.isAbstract(mod)) {
			logger.checkError("Η " + descr + " δεν είναι δηλωμένη αφηρημένη.") ;
			return false;
		}

		if (Modifier.isInterface(expectedModifiers) && !Modifier.isInterface(mod)) {
			logger.checkError("Η " + descr + " δεν είναι δηλωμένη με το προσδιοριστικό της διεπαφής.") ;
			return false;
		}
		return true;
	}

	/**
	 * Loading goes through the inherited classLoader, so the name must be resolvable there. Any
	 * exception, such as a missing class, is logged through the message key, and null is returned
	 * both then and when the modifiers fail.
	 */
	private Class<?> checkInterface(String interfaceName, int expectedModifiers) {
		Class<?> myInterface = null ;
		try {
			myInterface = classLoader.loadClass(interfaceName) ;
			int mod = myInterface.getModifiers();
			if (checkModifiers(mod, expectedModifiers, "διεπαφή " + interfaceName) == true)
				return myInterface;

			return null;

		} catch (Exception e) {
			logger.checkError(Messages.getMessage("interfacenotfoundException", interfaceName, e.toString()));
			return null;
		}
	}

	/**
	 * This works like checkInterface but for classes, with a different message key on load
	 * failure; null always means the caller should stop.
	 */
	private Class<?> checkClass(String className, int expectedModifiers) {
		Class<?> myClass = null ;
		try {
			myClass = classLoader.loadClass(className) ;
			int mod = myClass.getModifiers();
			if (checkModifiers(mod, expectedModifiers, "κλάση " + className) == true)
				return myClass;

			return null;
		} catch (Exception e) {
			logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
			return null;
		}
	}

	/**
	 * getDeclaredMethod only sees methods declared in c itself, not inherited ones, so a subclass
	 * passes only if it declares the method again. The return type must match exactly, so Integer
	 * does not match int.class.
	 */
	private Method checkMethod(Class<?> c, String methodName, Class<?>[] params, Class<?> retType, int expectedModifiers) {
		Method m = null;

		try {
			m = c.getDeclaredMethod(methodName, params);

			int mod = m.getModifiers();
			if (checkModifiers(mod, expectedModifiers, "Η μέθοδος " + c.getName() + "." + methodName) == false)
				return null;

			if (m.getReturnType().equals(retType) == true)
				return m;

			logger.checkError("Η μέθοδος " + c.getName() + "." + methodName + " δεν επιστρέφει τον κατάλληλο τύπο ");
			return null;

		} catch (Exception e) {
			logger.checkError(Messages.getMessage("methodnotfoundException", methodName, e.toString()));
			return null;
		}
	}
	
	/**
	 * Unlike checkMethod, this skips the modifier test and checks only presence and return type.
	 */
	private Method checkMethodForInterface(Class<?> c, String methodName, Class<?>[] params, Class<?> retType) {
        Method m = null;

        try {
                m = c.getDeclaredMethod(methodName, params);

                if (m.getReturnType().equals(retType) == true)
                        return m;

                logger.checkError("Η μέθοδος " + c.getName() + "." + methodName + " δεν επιστρέφει τον κατάλληλο τύπο.");
                return null;

        } catch (Exception e) {
                logger.checkError(Messages.getMessage("methodnotfoundException", methodName, e.toString()));
                return null;
        }
	}

	/**
	 * getField only finds public fields, including inherited ones. The value is read from a new
	 * instance, which needs a no-argument constructor that can be called. A field that does not
	 * hold an Integer makes the cast throw, and the catch then reports the variable as not found.
	 */
	private Field checkField(Class<?> c, String fieldName, int value) {
		try {
			Field class1Field = c.getField(fieldName);

			if (checkModifiers(class1Field.getModifiers(), Modifier.PUBLIC, "μεταβλητή") == false) {
				return null;
			}

			// A new instance has just run its field initializers, so the value read here is the
			// declared initial value.
			Integer c1Field = (Integer) class1Field.get(c.newInstance());

			if (c1Field == variableValue) {
				return class1Field;
			} else
				logger.checkError("Η αρχική τιμή του " + fieldName + " δεν είναι σωστή.");

			return null;

		} catch (Exception e) {
			logger.checkError("Δεν βρέθηκε η μεταβλητή " + variableName + " " + e);
			return null;
		}
	}

	/**
	 * Each step stops at the first failure and returns false, after the helper or the branch has
	 * logged why, so the student sees only the earliest problem. The interfaces are checked first,
	 * then className1, className2 and className3 in that order.
	 */
	public boolean checkTask1() {

		Class<?> if1 = checkInterface(interfaceName1, Modifier.PUBLIC | Modifier.INTERFACE);
		if (if1 == null)
			return false;

		Method m1 = checkMethodForInterface(if1, methodName1, new Class<?>[] {}, int.class);
		if (m1 == null)
			return false;

		Class<?> if2 = checkInterface(interfaceName2, Modifier.PUBLIC | Modifier.INTERFACE);
		if (if2 == null)
			return false;

		Method m2 = checkMethodForInterface(if2, methodName2, new Class<?>[] { int.class }, int.class);
		if (m2 == null)
			return false;

		Class<?> cf1 = checkClass(className1, Modifier.PUBLIC);
		if (cf1 == null)
			return false;

		// getInterfaces lists only the interfaces the class declares directly, in declaration
		// order. Searching them all accepts either order in the implements clause.
		if (!Arrays.asList(cf1.getInterfaces()).contains(if1)) {
			logger.checkError(className1 + " δεν υλοποιεί την " + interfaceName1);
			return false;
		}

		if (!Arrays.asList(cf1.getInterfaces()).contains(if2)) {
			logger.checkError(className1 + " δεν υλοποιεί την " + interfaceName2);
			return false;
		}

		// m1 and m2 are replaced by className1's own declarations, so the invocations below run
		// the class's code rather than the interface methods.
		m1 = checkMethod(cf1, methodName1, new Class<?>[] {}, int.class, Modifier.PUBLIC);
		m2 = checkMethod(cf1, methodName2, new Class<?>[] { int.class }, int.class, Modifier.PUBLIC);
		Field field = checkField(cf1, variableName, variableValue);
		if (field == null)
			return false;

		try {
			// A new instance keeps the field at its initial value, so the expected result is
			// returnValue1 times variableValue, for example 4 * 25 = 100.
			if (((int) m1.invoke(cf1.newInstance())) != returnValue1 * variableValue) {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος "
						+ className1 + "." + methodName1 + " δεν είναι " + (returnValue1 * variableValue));
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className1 + "." + methodName1
					+ ": " + e);
			return false;
		}

		try {
			// A fixed argument of 5 is passed, so with returnValue2 = 8 the method must return 40.
			int parametre = 5;
			if (((int) m2.invoke(cf1.newInstance(), parametre)) != returnValue2 * parametre) {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος "
						+ className1 + "." + methodName2 + " δεν είναι " + (returnValue2 * parametre));
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className1 + "." + methodName2
					+ ": " + e);
			return false;
		}

		Class<?> cf2 = checkClass(className2, Modifier.PUBLIC);
		if (cf2 == null)
			return false;

		// className2 is only required to implement interfaceName1.
		if (!Arrays.asList(cf2.getInterfaces()).contains(if1)) {
			logger.checkError(className2 + " δεν υλοποιεί την " + interfaceName1);
			return false;
		}

		m1 = checkMethod(cf2, methodName1, new Class<?>[] {}, int.class, Modifier.PUBLIC);
		try {
			if (((int) m1.invoke(cf2.newInstance())) != returnValue3) {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος "
						+ className2 + "." + methodName1 + " δεν είναι " + returnValue3);
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className2 + "." + methodName1
					+ ": " + e);
			return false;
		}

		Class<?> cf3 = checkClass(className3, Modifier.PUBLIC);
		if (cf3 == null)
			return false;

		// getInterfaces holds only cf3's own declared interfaces, not those inherited from cf2. So
		// cf3 must name interfaceName2 in its own implements clause.
		if (!Arrays.asList(cf3.getInterfaces()).contains(if2)) {
			logger.checkError(className3 + " δεν υλοποιεί την " + interfaceName2);
			return false;
		}

		// getSuperclass gives only the direct superclass, so className3 must extend className2
		// directly.
		if (!(cf3.getSuperclass().equals(cf2))) {
			logger.checkError(className3 + " δεν επεκτείνει την " + className2);
			return false;
		}

		// Because getDeclaredMethod finds only className3's own methods, methodName1 must be
		// overridden there, and invoking it must yield returnValue4 rather than the inherited
		// returnValue3.
		m1 = checkMethod(cf3, methodName1, new Class<?>[] {}, int.class, Modifier.PUBLIC);
		m2 = checkMethod(cf3, methodName2, new Class<?>[] { int.class }, int.class, Modifier.PUBLIC);
		try {
			if (((int) m1.invoke(cf3.newInstance())) != returnValue4) {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος "
						+ className3 + "." + methodName1 + " δεν είναι " + returnValue4);
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className3 + "." + methodName1
					+ ": " + e);
			return false;
		}

		try {
			// The same argument of 5 is used, so with returnValue5 = 6 the expected result is 30.
			int parametre2 = 5;
			if (((int) m2.invoke(cf3.newInstance(), parametre2)) != returnValue5 * parametre2) {
				logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος "
						+ className3 + "." + methodName2 + " δεν είναι " + returnValue5 * parametre2);
				return false;
			}
		} catch (Exception e) {
			logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className3 + "." + methodName2
					+ ": " + e);
			return false;
		}

		// This is reached only when every structural and runtime check above has passed.
		return true;
	}
}
