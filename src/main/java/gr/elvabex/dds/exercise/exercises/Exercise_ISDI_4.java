/*
 * Generates a randomized exercise, with its text in Greek, that asks a student to write a class
 * and then grades the submitted class by reflection. The class needs two private fields of the
 * same type, a static instance counter, accessors, two constructors, a comparison method and a
 * static method built on the counter. buildVariables draws every name, type and value, and the
 * task text, the grader and the expected results all read those fields, so it must run before the
 * other builders. checkTask1 loads the submitted class and checks its declared fields,
 * constructors and methods. It then creates objects in a fixed order while counting them, so the
 * static method's expected result can be computed. A separate multiple-choice question tests a
 * call to a protected static method from the same package or from another one.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;
import gr.elvabex.dds.exercise.util.Util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 *  Δημιουργία μιας κλάσης 
 *
 */
class Exercise_ISDI_4 extends Exercise implements ExerciseIntf {
  /**
   * The logger is taken from the controller once per exercise; every failed check in checkTask1
   * reports its reason through logger.checkError before returning false.
   */
  private ExerciseController controller = ExerciseController.getInstance();
  private LoggerIntf logger = controller.getLogger();
  /**
   * Names and the shared field type drawn in buildVariables; the grader compares the student's
   * declared names and type names against these exact strings.
   */
  private String className, member1Name, member2Name, member3Name, member1methodGet, member1methodSet, member2methodGet, member2methodSet, methodName, member12TypeName, member12TypeGreekName;
  private String method2Name, method2TypeName, method2TypeGreekName;
  /**
   * member1Value and member2Value appear only in the instruction text. The two returned values are
   * the results the comparison method must give when the fields differ and when they are equal.
   */
  private Object member1Value, member2Value, method2ReturnedValue1, method2ReturnedValue2;
  private Class<?> member12Type, method2Type;
  /**
   * Factors of the constant term that the static method adds to the instance count.
   */
  private int num1, num2;
  
  public Exercise_ISDI_4(int studentId) {
    super("ISDI", 4, studentId, "Δημιουργία μιας κλάσης."); 
  }

  @Override
  protected void buildVariables(Randomizer rand) {
    className = rand.nextWord();
    
    // One type is drawn for both instance fields, so member12TypeName is the name that
    // getType().getName() must match. checkTask1 later accepts only int, double, float, boolean or
    // char here and fails on any other drawn type.
    member12Type = rand.nextClass();
    member12TypeName = member12Type.getName();
    member12TypeGreekName = Util.greekName(member12Type);
    member1Name = rand.nextLowerWord();
    member2Name = rand.nextLowerWord();
    member3Name = rand.nextLowerWord();
    member1Value = rand.nextValue(member12Type);
    member2Value = rand.nextValue(member12Type);
    // Accessor names are built by joining get or set with each field name, and the static method's
    // name reuses the static field's name.
    member1methodGet = Util.camelConcatenate("get", member1Name);
    member1methodSet = Util.camelConcatenate("set", member1Name);
    member2methodGet = Util.camelConcatenate("get", member2Name);
    member2methodSet= Util.camelConcatenate("set", member2Name);
    methodName = Util.camelConcatenate("get", member3Name);
    
    // Unlike the accessor names, method2Name is plain concatenation, so the drawn word's casing is
    // kept as it comes.
    method2Name = "get" + rand.nextWord();
    method2Type = rand.nextClass();
    method2TypeName = method2Type.getName();
    method2TypeGreekName = Util.greekName(method2Type);
    method2ReturnedValue1 = rand.nextValue(method2Type);
    // Redrawing until the second value differs from the first makes the two outcomes of the
    // comparison method distinguishable. With a boolean type, only the opposite value ends the
    // loop.
    do {
      method2ReturnedValue2 = rand.nextValue(method2Type);
    } while (method2ReturnedValue2.equals(method2ReturnedValue1));
    
    // Example: num1 = 3 and num2 = 4 mean the static method must return the object count plus 12.
    num1 = rand.nextInt(10) + 1;
    num2 = rand.nextInt(5) + 1;
  }

  @Override
  protected void buildTasks() {
    // Registers a single task whose check delegates to checkTask1; the instruction text is built
    // here from the fields drawn earlier.
    getTasks().add(new Task("1", getTask1Instructions(), 8, 0, className) {
      @Override
      public boolean check() {
        return checkTask1();
      }
    });
  }

  @Override
  protected void buildQuestions(Randomizer rand) {
    // Only one question is generated for this exercise.
    question1(rand);
  }

  /**
   * Assembles the task statement from the drawn fields. method2ReturnedValue1 is stated as the
   * result when the two fields differ and method2ReturnedValue2 when they are equal, which matches
   * how checkTask1 picks its expected value.
   */
  private String getTask1Instructions() {
    return "Να γραφεί μια δημόσια κλάση με όνομα " + className + " η οποία να περιέχει δύο ιδιωτικά μέλη υπόστασης με ίδιο τύπο " + member12TypeGreekName + " και ονόματα " + member1Name + " και " +
        member2Name + " και ένα ιδιωτικό στατικό ακέραιο μέλος με όνομα " + member3Name + ". Το μέλος " + member3Name + " έχει αρχική τιμή μηδέν και χρησιμοποιείται για να μετρά τον αριθμό των αντικειμένων αυτής της κλάσης που δημιουργούνται. " +
        " Για πρόσβαση στις τιμές των μελών " + member1Name + " και " + member2Name + " η κλάση διαθέτει τις δημόσιες μεθόδους υπόστασης " + member1methodGet + " και " + member2methodGet + " ενώ για την ανάθεση τιμών στα μέλη αυτά τις δημόσιες μεθόδους υπόστασης " + member1methodSet + " και " + member2methodSet + ". " +
        "Μια άλλη δημόσια μέθοδος υπόστασης με όνομα " + method2Name + " και τύπο " + method2TypeGreekName + " δεν έχει κανένα όρισμα και επιστρέφει " + Util.toStringFmt(method2ReturnedValue1) +
        " αν η τιμή του " + member1Name + " είναι διαφορετική από την τιμή του " + member2Name + " και " + Util.toStringFmt(method2ReturnedValue2) + " στην άλλη περίπτωση. Η κλάση διαθέτει επίσης δύο δημόσιους κατασκευαστές. Ο πρώτος κατασκευαστής δεν έχει ορίσματα και απλά αρχικοποιεί τo μέλος " + member1Name + " με τιμή " + Util.toStringFmt(member1Value) + " και το μέλος " + member2Name + " με τιμή " + Util.toStringFmt(member2Value) +". Ο δεύτερος κατασκευαστής διαθέτει δύο ορίσματα ίδιου τύπου με αυτόν των μελών " + member1Name + " και " + member2Name +
        " εκ των οποίων το πρώτο όρισμα χρησιμοποιείται για την ανάθεση τιμής στο μέλος " + member1Name + " και το δεύτερο για την ανάθεση τιμής στο μέλος " + member2Name + ". Τέλος, η κλάση διαθέτει την δημόσια στατική μέθοδο " + methodName + " τύπου ακεραίου η οποία δεν δέχεται κανένα όρισμα και επιστρέφει το αποτέλεσμα της έκφρασης ([αριθμός αντικειμένων της κλάσης που έχουν δημιουργηθεί] συν (" + num1 + " επί " + num2 + ")).";
  }

  /**
   * Checks the submission in stages and returns false at the first failure, after logging why.
   * Structure comes first: the declared fields, constructors and methods are each checked against
   * the allowed names and modifiers. Behaviour follows: four instances are created, alternating
   * between the no-argument and the two-argument constructor. objCreated counts each success, so
   * the static method's expected result is objCreated + num1 * num2.
   */
  private boolean checkTask1() {
      
    // Number of instances this check has created; it is incremented only after newInstance
    // returns.
    int objCreated = 0;
    // Exactly one flag is set further down, from the drawn field type, and it selects the
    // primitive signature and arguments used for the constructor and the setters.
    boolean isInt = false, isDouble = false, isFloat = false, isChar = false, isBoolean = false;
    Method[] mTbl = null;
    Method m1get = null, m2get = null, m1set = null, m2set = null;
    
    Method mObjCount = null, mCompare = null;
    Field[] fTbl = null;
    Constructor cTbl[] = null;
    Constructor c1 = null,c2 = null;
    String fName = null, cName = null, mName = null, fTypeName = null, mTypeName = null, tmpMethodName ;
    Class<?> cf = null, fType = null, mType = null;
    Class<?>[] cParam = null;
    Object obj1 = null, obj2 = null, obj3 = null, obj4 = null; 
    Object result1 = null, result2 = null, result3 = null;
    Object expectedCompareResult = null;
    
    // One-argument signatures and arguments for the setters, one pair per supported primitive
    // type.
    Class<?>[] pTypeInt = new Class<?>[]{int.class};
    Class<?>[] pTypeFloat = new Class<?>[]{float.class};
    Class<?>[] pTypeDouble = new Class<?>[]{double.class};
    Class<?>[] pTypeChar = new Class<?>[]{char.class};
    Class<?>[] pTypeBoolean = new Class<?>[]{boolean.class};
    Object[] paramInt = new Object[]{new Integer(1)};
    Object[] paramFloat = new Object[]{new Float(1.5)};
    Object[] paramDouble = new Object[]{new Double(4.5)};
    Object[] paramChar = new Object[]{new Character('a')};
    Object[] paramBoolean = new Object[]{new Boolean("true")};
    
    // Two-argument signatures for the second constructor.
    Class<?>[] pTypesInt = new Class<?>[]{int.class, int.class};
    Class<?>[] pTypesFloat = new Class<?>[]{float.class, float.class};
    Class<?>[] pTypesDouble = new Class<?>[]{double.class, double.class};
    Class<?>[] pTypesChar = new Class<?>[]{char.class, char.class};
    Class<?>[] pTypesBoolean = new Class<?>[]{boolean.class, boolean.class};
    
    // Each pair holds two different values, so an object built from it has differing fields and
    // the comparison method is expected to return method2ReturnedValue1.
    Object[] paramsInt = new Object[]{new Integer(1), new Integer(2)};
    Object[] paramsFloat = new Object[]{new Float(1.5), new Float(2.5)};
    Object[] paramsDouble = new Object[]{new Double(4.5), new Double(6.5)};
    Object[] paramsChar = new Object[]{new Character('a'), new Character('b')};
    Object[] paramsBoolean = new Object[]{new Boolean("true"), new Boolean("false")};
    
    

      // classLoader is inherited; any exception while loading, not only a missing class, ends the
      // check.
      try {
        // ελέγχουμε αν υπάρχει κλάση με το όνομα className στη λύση που υπέβαλε ο φοιτητής
        cf = classLoader.loadClass(className);
      } catch (Exception e) {
        logger.checkError(Messages.getMessage("classnotfoundException", className, e.toString()));
        return false;
      } 

      try {
        fTbl = cf.getDeclaredFields();
        int fNum = Array.getLength(fTbl);
        // Each declared field must carry one of the three expected names, so any additional field,
        // even a private helper, fails the check.
        for(int k = 0; k < fNum; k++) {
          // ελέγχουμε τα μέλη. Να έχουν τα σωστά ονόματα
          fName = fTbl[k].getName();
          if(!fName.equals(member1Name) && !fName.equals(member2Name) && !fName.equals(member3Name)) {
            logger.checkError("Τα μέλη δεν είναι δηλωμένα με το σωστό όνομα.");
            return false;
          }  
          
          int fMod = fTbl[k].getModifiers(); 
          if(!Modifier.isPrivate(fMod)) {
            logger.checkError("Τα μέλη δεν είναι δηλωμένα με ιδιωτική ορατότητα.");
            return false;
          }
          if(fName.equals(member3Name)) {
            if(!Modifier.isStatic(fMod)) {
              logger.checkError("Το μέλος " + member3Name + " δεν είναι δηλωμένο ως στατικό.");
              return false;
            }
          }
          // For primitive fields getName returns the keyword, such as "int", which is why the
          // comparisons are against plain names like member12TypeName and "int".
          fType = fTbl[k].getType();
          fTypeName = fType.getName();
          if((fName.equals(member1Name) || fName.equals(member2Name)) && !fTypeName.equals(member12TypeName)) {
            logger.checkError("Tα μέλη " + member1Name + " και " + member2Name + " δεν έχουν δηλωθεί με τύπο " + member12TypeGreekName + "."); 
            return false;
          }
          if(fName.equals(member3Name) && !fTypeName.equals("int")) {
            logger.checkError("To μέλος " + member3Name + " δεν έχει δηλωθεί ως τύπου ακεραίου.");
            return false;
          }
        }
      } catch (Exception e) {
        logger.checkError("Δε βρέθηκε μέλος: " + e);
        return false;
      }

      try {
        cTbl = cf.getDeclaredConstructors();
        int cNum = Array.getLength(cTbl);
        // Exactly two declared constructors are required. The loop then requires each to be public
        // and to take zero or two parameters; the actual parameter types are checked later through
        // getDeclaredConstructor.
        if(cNum != 2) {
          logger.checkError("Δεν έχουν οριστεί 2 κατασκευαστές.");
          return false;
        }
        for(int n = 0; n < cNum; n++) {
          // Constructor.getName returns the declaring class's binary name, so it equals className
          // only when the class sits in the default package.
          cName = cTbl[n].getName();
          if(!cName.equals(className)) {
            logger.checkError("O κατασκευαστής δεν είναι δηλωμένος με το σωστό όνομα.");
            return false;
          }
          int cMod = cTbl[n].getModifiers(); 
          if(!Modifier.isPublic(cMod)) {
            logger.checkError("Ο κατασκευαστής δεν είναι δηλωμένος με δημόσια ορατότητα.");
            return false;
          }
          cParam = cTbl[n].getParameterTypes();
          try {
            if(Array.getLength(cParam) != 0 && Array.getLength(cParam) != 2) {
              logger.checkError("Ο κατασκευαστής δεν έχει δηλωθεί με το σωστό αριθμό ορισμάτων.");
              return false;
            }
          } catch (Exception e) {
            logger.checkError("Ο κατασκευαστής δεν έχει δηλωθεί με το σωστό αριθμό ορισμάτων.");
            return false;
          }
        }
      } catch (Exception e) {
        logger.checkError("Δε βρέθηκε κατασκευαστής: " + e);
        return false;
      }

      try {
        // Every declared method must be public and carry one of the six expected names, so any
        // extra helper method fails. Only the static method is checked for static here, and only
        // method2Name for its return type.
        mTbl = cf.getDeclaredMethods();
        int mNum = Array.getLength(mTbl);
        for(int l = 0; l < mNum; l++) {
          // ελέγχουμε τις μεθόδους. Να έχουν τα σωστά ονόματα
          mName = mTbl[l].getName();
          if(!mName.equals(member1methodGet) && !mName.equals(member1methodSet) && !mName.equals(member2methodGet) && !mName.equals(member2methodSet) && !mName.equals(methodName) && !mName.equals(method2Name)) {
            logger.checkError("Oι μέθοδοι δεν είναι δηλωμένες με τα σωστά ονόματα.");
            return false;
          }

          int mMod = mTbl[l].getModifiers();
          if(!Modifier.isPublic(mMod)) {
            logger.checkError("Οι μέθοδοι δεν είναι δηλωμένες με δημόσια ορατότητα.");
            return false;
          }
          if(mName.equals(methodName)) {
            if(!Modifier.isStatic(mMod)) {
              logger.checkError("H μέθοδος " + methodName + " δεν είναι δηλωμένη ως στατική.");
              return false;
            }
          }
          mType = mTbl[l].getReturnType();
          mTypeName = mType.getName();
          // Return types are compared by name, so the declared type must have exactly the drawn
          // type's name; a boxed wrapper does not match a primitive name.
          if(mName.equals(method2Name) && !mTypeName.equals(method2TypeName)) {
            logger.checkError("Η μέθοδος " + method2Name + " δεν είναι τύπου " + method2TypeGreekName + ".");
            return false;
          }
        }
      } catch (Exception e) {
        logger.checkError(Messages.getMessage("methodnotfoundException", "", e.toString())); 
        return false;
      }

      try {
        // No-argument constructor; c1 is reused later for obj3.
        c1 = cf.getDeclaredConstructor();
      } catch (Exception e) {
        logger.checkError("Δεν βρέθηκε ο κατασκευαστής: " + e);
        return false;
      }
      try {
        // First instance, so objCreated becomes 1.
        obj1 = c1.newInstance();
        objCreated++;
      } catch (Exception e) {
        logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
        return false;
      }
      
      // getName tracks which getter is being looked up, so the error message names the one that
      // was not found.
      String getName = member1methodGet;
      try {
        // ελέγχουμε την ύπαρξη και την εκτέλεση των μεθόδων πρόσβασης
        m1get = cf.getDeclaredMethod(getName);
        getName = member2methodGet;
        m2get = cf.getDeclaredMethod(getName);
      } catch (Exception e) {
        logger.checkError(Messages.getMessage("methodnotfoundException", getName, e.toString()));
        return false;
      }
      try {
        // Both getters are invoked on the default-constructed object only to check that they run
        // without throwing; their values are not compared here.
        result1 = m1get.invoke(obj1);
        result1 = m2get.invoke(obj1);
      } catch (Exception e) {
        logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
        return false;
      }
      // Maps the drawn field type to a flag. Any type other than these five primitives ends the
      // check, so the exercise can pass only for primitive field types.
      if(member12TypeName.equals("int"))
        isInt = true;
      else if(member12TypeName.equals("double"))
        isDouble = true;
      else if(member12TypeName.equals("float"))
        isFloat = true;
      else if(member12TypeName.equals("boolean"))
        isBoolean = true;
      else if(member12TypeName.equals("char"))
        isChar = true;
      else {
        logger.checkError("Τα μέλη δεν είχαν σωστά ορίσματα.");
        return false;
      }
       
      try{
        // The two-argument constructor must take exactly two parameters of the field's primitive
        // type; any other signature throws NoSuchMethodException and fails.
        if(isInt)
          c2 = cf.getDeclaredConstructor(pTypesInt);
        else if(isFloat)
          c2 = cf.getDeclaredConstructor(pTypesFloat);
        else if(isDouble)
          c2 = cf.getDeclaredConstructor(pTypesDouble);
        else if(isChar)
          c2 = cf.getDeclaredConstructor(pTypesChar);
        else if(isBoolean)
          c2 = cf.getDeclaredConstructor(pTypesBoolean);
        else {
          logger.checkError("Τα μέλη δεν είχαν σωστά ορίσματα.");
          return false;
        }  
      } catch (Exception e) {
        logger.checkError("Δεν βρέθηκε ο κατασκευαστής: " + e);
        return false;
      }
      // Second instance, from the two-argument constructor, so objCreated becomes 2; newInstance
      // unboxes the wrapper arguments to the primitive parameters.
      if(isInt) {
        try {
          obj2 = c2.newInstance(paramsInt);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isFloat) { 
        try {
          obj2 = c2.newInstance(paramsFloat);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isDouble) {
        try {
          obj2 = c2.newInstance(paramsDouble);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isChar) {
        try {
          obj2 = c2.newInstance(paramsChar);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isBoolean) {
        try {
          obj2 = c2.newInstance(paramsBoolean);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else {
        logger.checkError("Τα μέλη δεν είχαν σωστά ορίσματα.");
        return false;
      }
      
      try {
          // Third instance, again from the no-argument constructor; it is the receiver for the
          // setters.
          obj3 = c1.newInstance();
          objCreated++;
          // Assigning here gives tmpMethodName a definite value before the next try, whose catch
          // block reads it. The assignments inside that try alone would not satisfy Java's
          // definite-assignment rule.
          tmpMethodName = "";
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      
    
      try {
        // Setters are looked up with a single parameter of the field type; tmpMethodName records
        // which one is being looked up, for the error message.
        Class<?>[] cType;
        if(isInt) 
          cType = pTypeInt;
        else if(isDouble) 
          cType = pTypeDouble;
        else if(isFloat) 
          cType = pTypeFloat;
        else if(isChar) 
          cType = pTypeChar;
        else if(isBoolean) 
          cType = pTypeBoolean;
        else {
          logger.checkError("Τα μέλη δεν είχαν σωστούς τύπους.");
          return false;
        }
        // ελέγχουμε την ύπαρξή και το σώμα των μεθόδων
        tmpMethodName = member1methodSet;
        m1set = cf.getDeclaredMethod(tmpMethodName, cType);
        tmpMethodName = member2methodSet;
        m2set = cf.getDeclaredMethod(tmpMethodName, cType);
      } catch (Exception e) {
        logger.checkError(Messages.getMessage("methodnotfoundException", tmpMethodName, e.toString()));
        return false;
      }
      // Method.invoke returns null for a void method, so a setter that returns a value fails.
      // Calling each setter only checks that it accepts the argument; the stored values are not
      // read back.
      if(!isInt) {
        if(isFloat) {
          try {
            if(m1set.invoke(obj3, paramFloat) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
            if(m2set.invoke(obj3, paramFloat) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
          } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
            return false;
          }
        }
        else if(isDouble) {
          try {
            if(m1set.invoke(obj3, paramDouble) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
            if(m2set.invoke(obj3, paramDouble) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
          } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
            return false;
          }
        }
        else if(isChar) {
          try {
            if(m1set.invoke(obj3, paramChar) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
            if(m2set.invoke(obj3, paramChar) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
          } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
            return false;
          }
        }
        else if(isBoolean) {
          try {
            if(m1set.invoke(obj3, paramBoolean) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
            if(m2set.invoke(obj3, paramBoolean) != null) {
              logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
              return false;
            }
          } catch (Exception e) {
            logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
            return false;
          }
        }
        else {
          logger.checkError("Τα μέλη δεν είχαν σωστά ορίσματα.");
          return false;
        }  
        
      }
      else {
        try {
          if(m1set.invoke(obj3, paramInt) != null) {
            logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
            return false;
          }
          if(m2set.invoke(obj3, paramInt) != null) {
            logger.checkError("Η μέθοδος δεν εκτελέστηκε σωστά.");
            return false;
          }
        } catch (Exception e) {
          logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
          return false;
        }
      }
      
      // Fourth instance, from the two-argument constructor, so objCreated becomes 4; its fields
      // receive the pair of differing values, such as 1 and 2 for int.
      if(isInt) {
        try {
          obj4 = c2.newInstance(paramsInt);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isFloat) {
        try {
          obj4 = c2.newInstance(paramsFloat);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isDouble) {
        try {
          obj4 = c2.newInstance(paramsDouble);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isChar) {
        try {
          obj4 = c2.newInstance(paramsChar);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else if(isBoolean) {
        try {
          obj4 = c2.newInstance(paramsBoolean);
          objCreated++;
        } catch (Exception e) {
          logger.checkError("Δεν κατέστη δυνατή η δημιουργία αντικειμένου: " + e);
          return false;
        }
      }
      else {
        logger.checkError("Τα μέλη δεν είχαν σωστά ορίσματα.");
        return false;
      }
      
      // The getters read obj4's fields back, so the expected comparison result depends on what the
      // student's constructor actually stored.
      try {
        result1 = m1get.invoke(obj4);
        result2 = m2get.invoke(obj4);
      } catch (Exception e) {
        logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
        return false;
      }
      // The values are compared through toString. For example, 1 and 2 give "1" versus "2", which
      // differ, so method2ReturnedValue1 is expected.
      if(!result1.toString().equals(result2.toString()))
        expectedCompareResult = method2ReturnedValue1;
      else
        expectedCompareResult = method2ReturnedValue2;
      
      try {
        // ελέγχουμε την ύπαρξη και την εκτέλεση της μεθόδου σύγκρισης
        mCompare = cf.getDeclaredMethod(method2Name);
      } catch (Exception e) {
        logger.checkError(Messages.getMessage("methodnotfoundException", method2Name, e.toString()));
        return false;
      }
      try {
        result3 = mCompare.invoke(obj4);
      } catch (Exception e) {
        logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
        return false;
      }
      // Comparison is by string form, so a boxed return value matches the expected value whenever
      // both print alike, such as 2.5 and 2.5.
      if(!result3.toString().equals(expectedCompareResult.toString())) {
        logger.checkError("Το αποτέλεσμα της μεθόδου " + method2Name + " δεν είναι " + expectedCompareResult.toString() + ".");
        return false;
      }
      try {
        // ελέγχουμε το άθροισμα
        mObjCount = cf.getDeclaredMethod(methodName);
      } catch (Exception e) {
        logger.checkError(Messages.getMessage("methodnotfoundException", methodName, e.toString()));
        return false;
      }
      try {
        // Worked example: four successful instances with num1 = 3 and num2 = 4 give 4 + 12 = 16.
        // The counter must be raised in both constructors for the total to match.
        int res = objCreated + (num1 * num2);
        // A null receiver invokes the static method. The result is cast to Integer, so a method
        // that returns another type, or nothing, throws and is reported as a failed invocation.
        if((Integer)mObjCount.invoke(null) != res) { 
          logger.checkError("Ο αριθμός που επιστρέφει η μέθοδος " + methodName + " δεν είναι ο αναμενόμενος");
          return false;
        }
      } catch (Exception e) {
        logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: " + e);
        return false;
      }


      // Reached only when every structural and behavioural check has passed.
      return true;
  }

  /**
   * Builds a four-answer question about calling a protected static method from a class in either
   * the same package or another one. Protected members are accessible within their package, so in
   * the same package the answer is result + addedValue. From another package a non-subclass cannot
   * call the method, and the correct answer is the text saying no result can be returned.
   */
  private void question1(Randomizer rand) {
    // correct is the answer slot, numbered from 1, that is marked right.
    int correct = rand.nextInt(4) + 1;
    int result = rand.nextInt(500);
    int addedValue = rand.nextInt(20);
    int windex = 0;
    boolean samePackage = false;
    // The first class always goes in the first package; the second class is placed in the same or
    // the other package at random.
    String[] packExpr = {"package gr.elvabex.dds.exercise;", "package gr.elvabex.other.exercise;"};
    String resultname = rand.nextLowerWord();
    String class1name = rand.nextWord();
    String class2name = rand.nextWord();
    StringBuilder sb = new StringBuilder();
    sb.append("Ποιά θα είναι στο τέλος των παρακάτω εντολών η τιμή της μεταβλητής ").append(resultname).append(";\n"); 
    
    sb.append(packExpr[0]).append("\n\n");
    sb.append("public class " + class1name + " {").append("\n");
    sb.append("\tprivate int x, y;").append("\n\n");
    sb.append("\tprotected static int result() { return(" + result + "); }").append("\n");
    sb.append("}").append("\n\n");
    // Example: result = 120, addedValue = 7 and a shared package make "127" the correct answer.
    if(rand.nextBoolean()) {
      sb.append(packExpr[0]).append("\n");
      samePackage = true;
    }
    else {
      sb.append(packExpr[1]).append("\n");
    }
    sb.append("\npublic class " + class2name + " {").append("\n");
    sb.append("\tpublic static void Main(String[] args) {").append("\n");
    sb.append("\t\tint " + resultname + "= " + class1name + ".result() + " + addedValue + ";").append("\n");
    sb.append("\t}").append("\n");
    sb.append("}").append("\n\n");
    
    // The question text is the assembled code listing.
    Question q = new Question("1", sb.toString(), 2, -0.5f);
   
    String sAns = "";
    // windex counts only the wrong slots, so the three distractors come from successive cases,
    // starting at case 0.
    for (int i = 1; i < 5; i++) {
      if (i == correct) {
        if (samePackage) {
          sAns = String.valueOf(result + addedValue);
        }
        else
          sAns = "Δεν είναι δυνατή η επιστροφή αποτελέσματος.";
      }
      else {
        switch(windex++) {
        // Case 0 offers the answer belonging to the other package setup: the sum when the classes
        // are in different packages, otherwise a random number.
        case 0: 
          if (!samePackage)
            sAns = String.valueOf(result + addedValue);
          else
            sAns = String.valueOf(rand.nextInt(500)); 
          break;
        // Case 1 mirrors case 0, offering the no-result text when the classes share a package.
        case 1: 
          if (samePackage)
            sAns = "Δεν είναι δυνατή η επιστροφή αποτελέσματος.";
          else
            sAns = String.valueOf(rand.nextInt(500)); 
          break;
        case 2: 
            sAns = String.valueOf(rand.nextInt(500)); 
          break;
        case 3: 
            sAns = String.valueOf(rand.nextInt(500)); 
          break;
      }
        // A drawn number equal to the correct sum is drawn again.
        while (samePackage && sAns.equals(String.valueOf(result + addedValue)))
          sAns = String.valueOf(rand.nextInt(500));
        
      }
      
      // Answer ids run from 1 to 4, and only the slot equal to correct is marked as right.
      q.addAnswer(new Answer(String.valueOf(i),sAns , (i == correct)));
    }
    // The finished question is added to the exercise's list.
    getQuestions().add(q);
  }
}
