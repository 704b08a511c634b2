/*
 * Generates a randomized interface exercise for one student and grades the submission by
 * reflection. buildVariables draws the names and numbers, getTask1Instructions turns them into the
 * Greek task text, and checkTask1 checks the compiled code against the same fields. It loads each
 * interface and class through classLoader, checks modifiers, hierarchy and signatures, then
 * instantiates the classes and compares invoked results with the expected values. Separately,
 * summarizeData adds editing digests into counters that isHandwrittenTask1 scores, clearing them
 * first through resetStats.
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

import org.json.JSONArray;
import org.json.JSONObject;

class Exercise_ISDI_16 extends Exercise implements ExerciseIntf {

    // Task template variables.
    private ExerciseController controller = ExerciseController.getInstance();
    /**
     * Obtained once from the shared controller singleton; every check helper reports its failures
     * through this logger.
     */
    private LoggerIntf logger = controller.getLogger();
    /**
     * All of these names and numbers are set only by buildVariables, so they are unset until it
     * runs, and the instructions and the checker both read them.
     */
    private String interfaceName1, interfaceName2, 
            className1, className2, className3, methodName1, methodName2,
            variableName;
    private int variableValue,
            returnValue1, returnValue2,
            returnValue3, returnValue4, returnValue5;
    private String argumentName;

    // Task solution statistics variables.
    private int editDuration, editEvents, methodAdds, methodEdits;
    private boolean isMethod1Constructed, isMethod2Constructed;
    

    public Exercise_ISDI_16(int studentId) {
        // Passes the exercise code, number 16, the student id and the Greek title meaning
        // "Interfaces" to the base exercise.
        super("ISDI", 16, studentId, "Διεπαφές");
    }

    @Override
    protected void buildVariables(Randomizer rand) {
        interfaceName1 = rand.nextWord();
        interfaceName2 = rand.nextWord();
        className1 = rand.nextWord();
        className2 = rand.nextWord();
        className3 = rand.nextWord();
        // Method, field and argument names are lowercased so they read as Java member names, while
        // interface and class names keep whatever case the Randomizer word has.
        methodName1 = rand.nextWord().toLowerCase();
        methodName2 = rand.nextWord().toLowerCase();
        variableName = rand.nextWord().toLowerCase();
        variableValue = rand.nextInt(100);
        returnValue1 = rand.nextInt(100);
        returnValue2 = rand.nextInt(100);
        returnValue3 = rand.nextInt(100);
        returnValue4 = rand.nextInt(100);
        returnValue5 = rand.nextInt(100);
        argumentName = rand.nextWord().toLowerCase();
    }

    @Override
    protected void buildTasks() {
        // Registers a single task whose check is an anonymous override delegating to checkTask1,
        // so grading reads the randomized fields of this instance.
        getTasks().add(new Task(
                "16", getTask1Instructions(), 10f, 0f,
                interfaceName1, interfaceName2, className1, className2,
                className3) {
            @Override
            public boolean check() {
                return checkTask1();
            }
        });
    }

    @Override
    protected void buildQuestions(Randomizer rand) {
    }

    /**
     * The formulas written here must stay in step with checkTask1: for example, with returnValue1
     * 7 and variableValue 3 the student is told to return 7 * variable, and the checker expects
     * 21.
     */
    private String getTask1Instructions() {
        return "Να γραφτούν δύο διεπαφές. Η πρώτη με όνομα "
                + interfaceName1 + " να περιέχει μία δημόσια αφηρημένη "
                + "μέθοδο με όνομα " + methodName1 + " η οποία δεν δέχεται "
                + "όρισμα και επιστρέφει μία ακέραια τιμή. Η δεύτερη διεπαφή "
                + "με όνομα " + interfaceName2 + " να περιέχει μία δημόσια "
                + "αφηρημένη μέθοδο με όνομα " + methodName2 + " η οποία "  
                + "δέχεται ως όρισμα μία ακέραια τιμή με όνομα "
                + argumentName + " και επιστέφει έναν ακέραιο. Στην "
                + "συνέχεια να γραφτεί μία κλάση με όνομα " + className1 
                + " η οποία υλοποιεί και τις δύο διεπαφές. Η κλάση "
                + className1 + " έχει ένα δημόσιο μέλος υπόστατης με όνομα "
                + variableName + ", τύπο ακέραιο και αρχική τιμή "
                + variableValue + ". Η κλάση " + className1 + " υλοποιεί την "
+ "μέθοδο " + methodName1 + " επιστρέφοντας " + returnValue1 
                + " * " + variableName + ". Επίσης υλοποιεί την μέθοδο " 
                + methodName2 + " επιστρέφοντας (τιμή ορίσματος) * "
                + returnValue2 + ". Ακόμη να γραφτεί μία κλάση με όνομα" 
                + " " + className2 + " η οποία υλοποιεί την διεπαφή " 
                + interfaceName1 + ". Η " + className2 + " υλοποιεί την "
                + "μέθοδο " + methodName1 + " επιστρέφοντας την τιμή " 
                + returnValue3 + ". Τέλος να γραφτεί μία υποκκλάση της "
                + className2 + " με όνομα " + className3 + " η οποία υλοποιεί "
                + "την διεπαφή " + interfaceName2 + ". Η κλάση αυτή "
                + "υπερκαλύπτει την μέθοδο " + methodName1 + " επιστρέφοντας " 
                + returnValue4 + ", ενώ υλοποιεί την " + methodName2 
                + " επιστρέφοντας (τιμή ορίσματος) * " + returnValue5 + ".";
    }

    /**
     * Only checks that each expected bit among public, private, static, abstract and interface is
     * also set in mod; extra modifiers on the actual member are never rejected. The first missing
     * bit is logged and ends the check, so with expected PUBLIC | INTERFACE a package-private
     * interface fails at the public test.
     */
    private boolean checkModifiers(int mod,
            int expectedModifiers, String descr) {
        if (Modifier.isPublic(expectedModifiers) && !Modifier.isPublic(mod)) {
            logger.checkError("Η " + descr + " δεν είναι δηλωμένη με δημόσια "
                    + "ορατότητα.");
            return false;
        }
        if (Modifier.isPrivate(expectedModifiers) && !Modifier.isPrivate(mod)) {
            logger.checkError("Η " + descr + " δεν είναι δηλωμένη με "
                    + "ιδιωτική ορατότητα.");
            return false;
        }
        if (Modifier.isStatic(expectedModifiers) && !Modifier.isStatic(mod)) {
            logger.checkError("Η " + descr + " δεν είναι δηλωμένη στατική.");
            return false;
        }
        if (Modifier.isAbstract(expectedModifiers) && !Modifier.isAbstract(mod)) {
            logger.checkError("Η " + descr + " δεν είναι δηλωμένη αφηρημένη.");
            return false;
        }
        if (Modifier.isInterface(expectedModifiers)
                && !Modifier.isInterface(mod)) {
            logger.checkError("Η " + descr + " δεν είναι δηλωμένη με το "
                    + "προσδιοριστικό της διεπαφής.");
            return false;
        }
        return true;
    }

    /**
     * Returns null both when loading throws, logged with the interface-not-found message, and when
     * the modifiers do not match, already logged by checkModifiers.
     */
    private Class<?> checkInterface(String interfaceName,
            int expectedModifiers) {
        Class<?> myInterface = null;
        try {
            myInterface = classLoader.loadClass(interfaceName);
            int mod = myInterface.getModifiers();
            if (checkModifiers(mod,
                    expectedModifiers,
                    "διεπαφή " + interfaceName)) {
                return myInterface;
            }
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("interfacenotfoundException",
                    interfaceName, e.toString()));
        }
        return null;
    }

    /**
     * Same flow as checkInterface, but with the class-not-found message key and "κλάση" in the
     * description.
     */
    private Class<?> checkClass(String className, int expectedModifiers) {
        Class<?> myClass = null;
        try {
            myClass = classLoader.loadClass(className);
            int mod = myClass.getModifiers();
            if (checkModifiers(mod,
                    expectedModifiers,
                    "κλάση " + className)) {
                return myClass;
            }
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("classnotfoundException",
                    className, e.toString()));
        }
        return null;
    }

    private Method checkMethod(Class<?> cls, String methodName,
            Class<?>[] params, Class<?> retType, int expectedModifiers) {
        Method m = null;
        try {
            // getDeclaredMethod finds only a method declared in cls itself with exactly these
            // parameter types, so an inherited implementation does not count.
            m = cls.getDeclaredMethod(methodName, params);
            int mod = m.getModifiers();
            if (!checkModifiers(mod,
                    expectedModifiers,
                    "Η μέθοδος " + cls.getName()
                            + "." + methodName)) {
                return null;
            }
            // Return types are compared with equals on Class, so a method returning Integer does
            // not match int.class.
            if (m.getReturnType().equals(retType)) {
                return m;
            } else {
                logger.checkError("Η μέθοδος " + cls.getName() + "." + methodName
                        + " δεν επιστρέφει τον κατάλληλο τύπο ");
                return null;
            }
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("methodnotfoundException",
                    methodName, e.toString()));
            return null;
        }
    }
    
    /**
     * Skips the modifier check that checkMethod makes, since interface methods are implicitly
     * public and abstract; only name, parameters and return type are checked.
     */
    private Method checkMethodForInterface(Class<?> cls, String methodName,
            Class<?>[] params, Class<?> retType) {
        Method m = null;
        try {
            m = cls.getDeclaredMethod(methodName, params);
            if (m.getReturnType().equals(retType)) {
                return m;
            } else {
                logger.checkError("Η μέθοδος " + cls.getName() + "." + methodName
                        + " δεν επιστρέφει τον κατάλληλο τύπο.");
                return null;
            }
        } catch (Exception e) {
            logger.checkError(Messages.getMessage("methodnotfoundException",
                    methodName, e.toString()));
        }
        return null;
    }

    private Field checkField(Class<?> cls, String fieldName, int value) {
        try {
            // getField finds only public fields, including inherited ones, and throws when the
            // field is absent, landing in the catch below.
            Field field = cls.getField(fieldName);
            if (!checkModifiers(field.getModifiers(), Modifier.PUBLIC, "μεταβλητή")) {
                return null;
            }
            // The value is read from a freshly created instance, so the declared initializer or
            // constructor assignment is what gets compared; this needs an accessible no-argument
            // constructor.
            Integer fieldValue = (Integer) field.get(cls.newInstance());
            if (fieldValue == variableValue) {
                return field;
            } else {
                logger.checkError("Η αρχική τιμή του " + fieldName
                        + " δεν είναι σωστή.");
                return null;
            }
        } catch (Exception e) {
            logger.checkError("Δεν βρέθηκε η μεταβλητή " + variableName + " " + e);
            return null;
        }
    }

    /**
     * Checks run in dependency order, interfaces, then the first class, then the base class and
     * its subclass, and the method returns false at the first failure it detects.
     */
    public boolean checkTask1() {
        Class<?> if1 = checkInterface(interfaceName1,
                Modifier.PUBLIC | Modifier.INTERFACE);
        if (if1 == null) {
            return false;
        }
        // The interface method must take no parameters and return int; the second interface method
        // below takes exactly one int.
        Method m1 = checkMethodForInterface(if1, methodName1, new Class<?>[] {},
                int.class);
        if (m1 == null) {
            return false;
        }

        Class<?> if2 = checkInterface(interfaceName2,
                Modifier.PUBLIC | Modifier.INTERFACE);
        if (if2 == null) {
            return false;
        }
        Method m2 = checkMethodForInterface(if2, methodName2,
                new Class<?>[] { int.class }, int.class);
        if (m2 == null) {
            return false;
        }

        Class<?> cf1 = checkClass(className1, Modifier.PUBLIC);
        if (cf1 == null) {
            return false;
        }
        // getInterfaces lists only the interfaces the class declares directly, in declaration
        // order, so the two tests below accept either order.
        Class<?>[] interfacesClass1 = cf1.getInterfaces();
        if (interfacesClass1.length != 2) {
            logger.checkError(className1 + " δεν υλοποιεί τον κατάλληλο αριθμό "
                + "απο interfaces");
            return false;
        }
        if ((!interfacesClass1[0].equals(if1)) && (!interfacesClass1[1].equals(if1))) {
            logger.checkError(className1 + " δεν υλοποιεί την " +  interfaceName1);
            return false;
        }
        if ((!interfacesClass1[0].equals(if2)) && (!interfacesClass1[1].equals(if2))) {
            logger.checkError(className1 + " δεν υλοποιεί την " +  interfaceName2);
            return false;
        }
        // These results are not null-checked; if a method was rejected, the invoke below throws
        // and the catch logs that it could not be run.
        m1 = checkMethod(cf1, methodName1,  new Class<?>[] {}, int.class,
                Modifier.PUBLIC);
        m2 = checkMethod(cf1, methodName2,  new Class<?>[] { int.class }, int.class,
                Modifier.PUBLIC);
        Field field = checkField(cf1, variableName, variableValue);
        if (field == null) {
            return false;
        }
        try {
            // Invoking on a new instance and casting to int unboxes the returned Integer; with
            // returnValue1 7 and variableValue 3 the expected result is 21.
            if ((int )m1.invoke(cf1.newInstance())!= returnValue1 * variableValue) {
                logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος " + className1
                        + "." + methodName1 + " δεν είναι "
                        + (returnValue1 * variableValue));
                return false;
            }
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className1
                    + "." + methodName1 + ": " + e);
            return false;
        }
        try {
            // The argument is fixed at 5, so with returnValue2 4 the implementation must return
            // 20.
            int argument = 5;
            if ((int )m2.invoke(cf1.newInstance(), argument) != returnValue2 * argument) {
                logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος " + className1
                        + "." + methodName2 + " δεν είναι "
                        + (returnValue2 * argument));
                return false;
            }
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className1
                    + "." + methodName2 + ": " + e);
            return false;
        }

        Class<?> cf2 = checkClass(className2, Modifier.PUBLIC);
        if (cf2 == null) {
            return false;
        }
        Class<?>[] interfacesClass2 = cf2.getInterfaces();
        // Exactly one directly declared interface is required here.
        if (interfacesClass2.length != 1) {
            logger.checkError(className2 + " δεν υλοποιεί τον κατάλληλο αριθμό "
                + "απο interfaces");
            return false;
        }
        if (!interfacesClass2[0].equals(if1)) {
            logger.checkError(className2 + " δεν υλοποιεί την " +  interfaceName1);
            return false;
        }
        m1 = checkMethod(cf2, methodName1, new Class<?>[] {}, int.class,
                Modifier.PUBLIC);
        try {
            if ((int )m1.invoke(cf2.newInstance()) != returnValue3) {
                logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος " + className2
                        + "." + methodName1 + " δεν είναι "
                        + (returnValue3));
                return false;
            }
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className2
                    + "." + methodName1 + ": " + e);
            return false;
        }

        Class<?> cf3 = checkClass(className3, Modifier.PUBLIC);
        if (cf3 == null) {
            return false;
        }
        // Interfaces inherited from the superclass are not returned here, so the subclass must
        // declare only the second interface even though it also inherits the first through its
        // superclass.
        Class<?>[] interfacesClass3 = cf3.getInterfaces();
        if (interfacesClass3.length != 1) {
            logger.checkError(className3 + " δεν υλοποιεί τον κατάλληλο αριθμό "
                + "απο interfaces");
            return false;
        }
        if (!interfacesClass3[0].equals(if2)) {
            logger.checkError(className3 + " δεν υλοποιεί την " +  interfaceName2);
            return false;
        }
        // The direct superclass must be the second class itself, not a deeper ancestor.
        if (!cf3.getSuperclass().equals(cf2)) {
            logger.checkError(className3 + " δεν επεκτείνει την " +  className2);
            return false;
        }
        // Because getDeclaredMethod is used, the subclass must override the first method itself;
        // relying on the inherited version fails the check.
        m1 = checkMethod(cf3, methodName1, new Class<?>[] {}, int.class,
                Modifier.PUBLIC);
        m2 = checkMethod(cf3, methodName2, new Class<?>[] { int.class }, int.class,
                Modifier.PUBLIC);
        try {
            if ((int )m1.invoke(cf3.newInstance()) != returnValue4) {
                logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος " + className3
                        + "." + methodName1 + " δεν είναι "
                        + (returnValue4));
                return false;
            }
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className3
                    + "." + methodName1 + ": " + e);
            return false;
        }
        try {
            // Same fixed argument 5 as for the first class, so with returnValue5 6 the expected
            // result is 30.
            int argument = 5;
            if ((int )m2.invoke(cf3.newInstance(), argument) 
                    != returnValue5 *  argument) {
                logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος " + className3
                        + "." + methodName2 + " δεν είναι "
                        + (returnValue5 * argument));
                return false;
            }
        } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου " + className3
                    + "." + methodName2 + ": " + e);
            return false;
        }

        return true;
    }

    @Override
    protected boolean isHandwrittenTask1() {
        // Adds a weight for each sign of a short or pasted session: under 80 duration adds 0.3,
        // under 150 events adds 0.2, and each method never seen being constructed adds 0.1. For
        // example, duration 60, 200 events and one unconstructed method give about 0.4, below 0.5,
        // so the result is true.
        double p = 0;
        if (editDuration < 80) p += 0.3;
        if (editEvents < 150) p += 0.2;
        if (!isMethod1Constructed) p += 0.1;
        if (!isMethod2Constructed) p += 0.1;
        // These two early returns override the score: no method edits, or more method additions
        // than edits, always yield false.
        if (methodEdits == 0) return false;
        if (methodAdds > methodEdits) return false;
        return p < 0.5;
    }

    @Override
    public boolean matchedDataFile() {
        // The five expected source file names are derived from the randomized interface and class
        // names.
        return dataExtractor.matchedDataFile(interfaceName1 + ".java",
                interfaceName2 + ".java", className1 + ".java",
                className2 + ".java", className3 + ".java");
    }

    @Override
    public boolean summarizeData(JSONArray digests) {
        // Clearing first means each call reflects only the given digests, not earlier summaries.
        resetStats();
        if (dataExtractor instanceof DigestDataExtractor) {
            DigestDataExtractor digestExtractor =
                    (DigestDataExtractor) dataExtractor;
            for (Object digest : digests) {
                // A digest the extractor rejects stops the loop and returns false, leaving the
                // counters with only the digests read so far.
                if (!digestExtractor.setJson((JSONObject) digest)) {
                    return false;
                }
                editDuration += digestExtractor.getEditDuration();
                editEvents += digestExtractor.getEditEvents();
                methodAdds += digestExtractor.getMethodAdditions();
                methodEdits += digestExtractor.getMethodEdits();
                // The flags are combined with OR, so one digest showing the method being built is
                // enough.
                isMethod1Constructed = isMethod1Constructed
                        || digestExtractor.isMethodConstructed(methodName1, 1);
                isMethod2Constructed = isMethod2Constructed
                        || digestExtractor.isMethodConstructed(methodName2, 1);
            }
            // An empty digest array yields false even though nothing failed.
            return digests.length() > 0;
        } else {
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
