package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.Messages;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

/**
 * Exercise on strings and collections.
 */
class Exercise_ISDI_7 extends Exercise implements ExerciseIntf {

  /* exercise controller */
  private ExerciseController controller = ExerciseController.getInstance();

  /* Logger */
  private LoggerIntf logger = controller.getLogger();
  
  private int returnedNumber; //Returned number
  private String task1Class; //Task1 Class name
  private String methodName; //Name of the method
  private String subString1;  //String 1
  private String subString2;  //String 2
  private String subString3; //String 3
  private String subString4;  //String 4
  private String equality; //Equality of substrings
  private String praxis1; //Possible substrings praxis1
  private String praxis2; //Possible substrings praxis2
  private String expectedString; //Expected String
  private String expectedString2; //Expected String
  private int code1; //Code 1
  private int code2; //Code 2
  private int code3; //Code 3
  private int numOfChar; //Number of characters.
  
  private String task2Class; //Task2 Class name
  private String task2methodOne; //Method one of Task2
  private String []collections; 
  private int task2Collection;  //Collection of task2
  private int task2ResultCollection;  //Result collection of task2
  private String []dataTypes;
  private int task2DataType;
  private boolean task2arrayOne;
  private boolean task2arrayTwo;
 
  public Exercise_ISDI_7(int studentId) {
    super("ISDI", 7, studentId, "Εξοικείωση με τον προγραμματισμό με συμβολοσειρές και σύλλογες.");
  }
  
  protected void buildVariables(Randomizer rand) {
   
	collections=new String[]{"Vector","LinkedList","ArrayList"};
	dataTypes=new String[]{"Integer","Double","Date","Long","Short","String"};
    //Returned number
	returnedNumber=rand.nextInt(1000);
	//Task1 Class name
	task1Class=rand.nextWord();
	/*
	 * SubString1 and SubString2 must have a length of 5 to 12.
	 */
	do{
		// Both words need at least five characters. numOfChar is drawn with rand.nextInt(length -
		// 1) and must end up above zero; with length 5 the draw ranges over 0 to 3. At most 12
		// characters keep numOfChar within the 10 characters of subString3 and subString4.
		subString1 = rand.nextWord().toLowerCase();
		subString2 = rand.nextWord().toLowerCase();
	}while(subString1.length()<5 || subString2.length()<5 || subString1.length()>12 || subString2.length()>12);
	subString3 = rand.nextWord().toLowerCase();
	subString4 = rand.nextWord().toLowerCase();
    // Both strings get the same literal, so the second check in checkTask1 always runs with two
    // equal arguments. With code1 0 or 2 it then takes the valid branch, and with code1 1 the
    // other one.
    subString3 = "johantyupo";
    subString4 = "johantyupo";
	//Method name in Task1
	methodName = "get" + rand.nextWord();
	// These ranges match the switches in calculateResult (code1 0..2, code2 0..4, code3 0..2), so
	// its default branches are not reached from here.
	code1 = rand.nextInt(3);
	code2 = rand.nextInt(5);
	code3 = rand.nextInt(3);
	expectedString=calculateResult(subString1, subString2, code1, code2, code3,rand);
	// numOfChar is already above zero after the first call, so this call reuses it instead of
	// drawing again. The instruction fragments it rewrites name the fields subString1 and
	// subString2, not its arguments, so the text stays the same.
	expectedString2=calculateResult(subString3, subString4, code1, code2, code3,rand);
	
	//Task2 Class name
	task2Class=rand.nextWord();
	task2methodOne = rand.nextLowerWord();
	// These values index into collections and dataTypes, so the bounds 3 and 6 must follow the
	// array sizes.
	task2Collection=rand.nextInt(3);
	task2DataType=rand.nextInt(6);
	task2ResultCollection=rand.nextInt(3);
	task2arrayOne=rand.nextBoolean();
	task2arrayTwo=rand.nextBoolean();
  }

  protected void buildTasks() {
	    getTasks().add(new Task("1", getTask1Instructions(), 4f, 0f, task1Class) {
	      public boolean check() {return checkTask1();}
	    });
	    getTasks().add(new Task("2", getTask2Instructions(), 4f, 0f, task2Class) {
		      public boolean check() {return checkTask2();}
		    });
	  }

  protected void buildQuestions(Randomizer rand) {
	    question1(rand);
  }
  
  /**
   * Builds the instruction fragments for task 1 and computes the string
   * that the student's method must return for the given arguments.
   */
  public String calculateResult(String firstString, String secondString, int code1, int code2, int code3, Randomizer rand){
	  // Example: "house" and "mouse" with code1 1, code2 3 and numOfChar 2 give "se". With code1 0
	  // and code3 2 they give "10".
	  boolean validity=false;
	  String outcomeString=null;
	  Integer tempInteger=null;
	  //Check the equality
	  switch(code1){
	  //Indicates that the Strings are equal
	  case 0:
		  equality=" ίση με την ";
		  if(firstString.equals(secondString))
			  validity=true;
		  else
			  validity=false;
		  break;
	  //Indicates that the Strings are not equal
	  case 1:
		  equality=" διάφορη από την ";
		  if(!firstString.equals(secondString))
			  validity=true;
		  else
			  validity=false;
		  break;
	  //Indicates that the first String is contained in the second
	  case 2:
		  equality=" τμήμα της ";
		  // Equal strings also count as contained, since indexOf finds a string in itself at
		  // position 0.
		  if(secondString.indexOf(firstString)!=-1)
			  validity=true;
		  else
			  validity=false;
		  break;
	  default:
		  logger.e("Unidentified Code");
		  logger.e("Error code1 is "+code1);
		  controller.exit(-1);	  
	  }
	  //What is being returned
	  switch(code2){
	  //Join
	  case 0:
		  praxis1=" το άθροισμα των συμβολοσειρών "+subString1+" και "+subString2;
		  break;
	  //Zero to first; If equality then to the first String
	  case 1:
		  // nextInt(length - 1) yields 0 to length - 2, and zero is redrawn, so the prefix or
		  // suffix is never empty and never the whole string.
		  while(numOfChar<=0)
			numOfChar=rand.nextInt(firstString.length()-1);
		  praxis1=" τους πρώτους "+numOfChar+" χαρακτήρες της συμβολοσειράς "+subString1;
		  break;
	  //Zero to second; If equality then to the second String
	  case 2:
		  while(numOfChar<=0)
			 numOfChar=rand.nextInt(secondString.length()-1);
		  praxis1=" τους πρώτους "+numOfChar+" χαρακτήρες της συμβολοσειράς "+subString2;
		  break;		  
	  //Back from the end to the first; If equality then to the first String
	  case 3:
		  while(numOfChar<=0)
			numOfChar=rand.nextInt(firstString.length()-1);
		  praxis1=" τους τελευταίους "+numOfChar+" χαρακτήρες της συμβολοσειράς "+subString1;
		  break;
	  //Back from the end to the second;  If equality then to the second String
	  case 4:
		  while(numOfChar<=0)
			numOfChar=rand.nextInt(secondString.length()-1);
		  praxis1=" τους τελευταίους "+numOfChar+" χαρακτήρες της συμβολοσειράς "+subString2;
		  break;
	  default:
		  logger.e("Unidentified Code");
		  logger.e("Error code2 is "+code2);
		  controller.exit(-1);
		  break;
	  }
	  //What is being printed if there is a not valid equality
	  switch(code3){
	  case 0:
		  praxis2=" της συμβολοσειράς "+subString1;
		  break;
	  case 1:
		  praxis2=" της συμβολοσειράς "+subString2;
		  break;
	  case 2:
		  praxis2=" του αθροίσματος των συμβολοσειρών "+subString1+" και "+subString2;
		  break;
	  default:
		  logger.e("Unidentified Code");
		  logger.e("Error code3 is "+code3);
		  controller.exit(-1);
		  break;
	  }
	  //If the equality is valid
	  if (validity)
	  switch(code2){
	  //Join
	  case 0:
		  outcomeString=firstString+secondString;
		  break;
	  //Zero to first; If equality then to the first String
	  case 1:
		  outcomeString=firstString.substring(0, numOfChar);
		  break;
	  //Zero to second; If equality then to the second String
	  case 2:
		  outcomeString=secondString.substring(0, numOfChar);
		  break;		  
	  //Back from the end to the first; If equality then to the first String
	  case 3:
		  outcomeString=firstString.substring(firstString.length()-numOfChar);
		  break;
	  //Back from the end to the second;  If equality then to the second String
	  case 4:
		  outcomeString=secondString.substring(secondString.length()-numOfChar);
		  break;
	  default:
		  logger.e("Unidentified Code");
		  logger.e("Error code2 is "+code2);
		  controller.exit(-1);
		  break;
	  }
	  //If there is no equality
	  else if(!validity){
		  switch(code3){
		  //Length of the first String
		  case 0:
			  // The length is returned as its decimal string, for example 10 as "10".
			  int tempInt=firstString.length();
		      tempInteger = new Integer(tempInt);
			  outcomeString=tempInteger.toString();
			  break;
		  //Length of the second String
		  case 1:
			  tempInt=secondString.length();
		      tempInteger = new Integer(tempInt);
			  outcomeString=tempInteger.toString();
			  break;
		  //Combined length of the two Strings
		  case 2:
			  tempInt=firstString.length()+secondString.length();
		      tempInteger = new Integer(tempInt);
			  outcomeString=tempInteger.toString();
			  break;
		  default:
			  logger.e("Unidentified Code");
			  logger.e("Error Code3 is "+code3);
			  controller.exit(-1);
			  break;
		  }
	  }
	  return outcomeString;
  } 
  
  private String getTask1Instructions() {
    return "Να γραφεί μια κλάση με όνομα "+task1Class+" και προσδιοριστή public η οποία να περιέχει δημόσια ορατή στατική μέθοδο με όνομα "+
    		methodName+" και με ορίσματα τα  "+subString1+" , "+subString2+
    		" τύπου συμβολοσειράς και η οποία επιστρέφει συμβολοσειρά. Η μέθοδος "+methodName+
    		" ελέγχει αν η συμβολοσειρά "+subString1+" είναι "+equality+subString2+" και "+
    		"σε περίπτωση που η παραπάνω πρόταση επαληθεύεται επιστρέφει "+praxis1+
    		". Εάν η παραπάνω σχέση δεν επαληθεύεται τότε επιστρέφει ως συμβολοσειρά το μήκος "+praxis2+".";
  }
  
  /**
   * Loads the student's class, checks the signature, then calls the method once with
   * subString1/subString2 and once with subString3/subString4. Any exception, including a null
   * return, counts as failure.
   */
  private boolean checkTask1() {
	//Load the class
	Class<?> cf=null;
	  try {
		  cf=classLoader.loadClass(task1Class);
	  } catch (Exception e) {
	      logger.checkError(Messages.getMessage("classnotfoundException", task1Class, e.toString()));
	      return false;
	  }
	//Check the method
	Method m=null;
	try{
		// getDeclaredMethod matches only methods declared in this class itself, with exactly two
		// String parameters.
		m=cf.getDeclaredMethod(methodName, new Class[] {String.class,String.class});                 
		int mod = m.getModifiers();
        if (!Modifier.isPublic(mod)) {
          logger.checkError("Η μέθοδος δεν είναι δηλωμένη με δημόσια ορατότητα");
          return false;
        }
        if (!Modifier.isStatic(mod)) {
            logger.checkError("Η μέθοδος δεν είναι δηλωμένη ως στατική");
            return false;
        }
	}
	catch (Exception e) {
        logger.checkError(Messages.getMessage("methodnotfoundException", 
        		methodName, e.toString()));
        return false;
      }
	
	//Call the method with the arguments
	try{
		if(!((String)m.invoke(null,subString1,subString2)).toString().equals(expectedString)){
			logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος "+methodName+" είναι λάθος. (hint: δεν επιστρέφετε το σωστό άθροισμα)");
			return false;
		}
		if(!((String)m.invoke(null,subString3,subString4)).toString().equals(expectedString2)){
			logger.checkError("Το αποτέλεσμα που επιστρέφει η μέθοδος "+methodName+" είναι λάθος. (hint: δεν επιστρέφετε το σωστό αλφαριθμητικό)");
			return false;
		}
	}catch(Exception e ){
		logger.checkError("Δεν είναι δυνατή η εκτέλεση της μεθόδου: "+methodName);
		return false;
	}
    return true;
  }
  
  private String getTask2Instructions(){
	  StringBuilder sb=new StringBuilder();
	  sb.append("Να γραφεί μια κλάση %s με δημόσιο προσδιοριστή.\u00a0Η κλάση %s πρέπει να περιέχει "+
	  "μια δημόσια στατική μέθοδο %s")
      .append(" που λαμβάνει ως όρισμα μια συλλογή τύπου %s από %s και δύο πίνακες στοιχείων τύπου boolean."+
    		  " Οι δύο πίνακες και η συλλογή έχουν τον ίδιο αριθμό στοιχείων.\u00a0\n")
      .append("Η μέθοδος επιστρέφει ως αποτέλεσμα μια συλλογή τύπου %s από %s που αποτελείται από τα στοιχεία της συλλογής")
      .append(" του πρώτου ορίσματος για τα οποία το αντίστοιχο στοιχείο του πρώτου πίνακα έχει την τιμή %s και το αντίστοιχο ")
      .append(" στοιχείο του δεύτερου πίνακα έχει την τιμή %s.\n" )
	  ;
	  // The arguments follow the order of the %s placeholders. task2Class appears twice because
	  // the text names it twice, and the booleans print as true or false.
	  return String.format(sb.toString(),
	  task2Class,
	  task2Class,
	  task2methodOne,
	  collections[task2Collection],
	  dataTypes[task2DataType], 
	  collections[task2ResultCollection], 
	  dataTypes[task2DataType],
	  task2arrayOne,
	  task2arrayTwo
	  );
  } 
  
  
  
  
  /**
   * Checks the signature and return type, then runs the method on random data and compares its
   * output with a filter computed here.
   */
  private boolean checkTask2(){
	  
	//Load the class
	Class<?> mainClass=null;
	  try {
		  mainClass=classLoader.loadClass(task2Class);
	  } catch (Exception e) {
	      logger.checkError(Messages.getMessage("classnotfoundException", task2Class, e.toString()));
	      return false;
	  }
	//Check the method
	  Method methodOne=null;
	try{
		// The parameter type must be exactly the chosen concrete class; a method declared with
		// Collection or List is not found. An index outside 0..2 leaves methodOne null, and the
		// resulting exception is caught below.
		switch(task2Collection){
		case 0:
			methodOne=mainClass.getDeclaredMethod(task2methodOne, new Class[] {Vector.class,boolean[].class,boolean[].class});
			break;
		case 1:
			methodOne=mainClass.getDeclaredMethod(task2methodOne, new Class[] {LinkedList.class,boolean[].class,boolean[].class});
			break;
		case 2:
			methodOne=mainClass.getDeclaredMethod(task2methodOne, new Class[] {ArrayList.class,boolean[].class,boolean[].class});
			break;
		}           
		int modifier = methodOne.getModifiers();
        if (!Modifier.isPublic(modifier)) {
          logger.checkError("Η μέθοδος "+task2methodOne+"δεν είναι δηλωμένη με δημόσια ορατότητα");
          return false;
        }
        if (!Modifier.isStatic(modifier)) {
            logger.checkError("Η μέθοδος "+task2methodOne+" δεν είναι δηλωμένη ως στατική");
            return false;
        }
        Class<?> returnType=methodOne.getReturnType();
        // Matched as a substring of the full name, for example "java.util.Vector" contains
        // "Vector".
        if(!returnType.getName().contains(collections[task2ResultCollection])){
        	logger.checkError("Η μέθοδος "+task2methodOne+" δεν επιστρέφει "+collections[task2ResultCollection]);
            return false;
        }
	}
	catch (Exception e) {
        logger.checkError(Messages.getMessage("methodnotfoundException", 
        		task2methodOne, e.toString()));
        return false;
      }
	try{
		// Seeded from the clock, so each check uses fresh data of 300 to 1299 elements.
		Random random = new Random (System.currentTimeMillis () ) ; 
		int length = random.nextInt(1000)+300; 
		boolean array_one[] = new boolean [length];  
		boolean array_two[] = new boolean [length];
		
		for (int i=0; i<length; i++){ 
			array_one[i]=random .nextBoolean();
			array_two[i]=random .nextBoolean(); 
			}
		
		
		Collection collection =null;
		Vector vector = new Vector<>();
		LinkedList linkedList= new LinkedList<>();
		ArrayList arrayList = new ArrayList<>();
	      switch(task2Collection){
			case 0:
				collection=vector;
				break;
			case 1:
				collection=linkedList;
				break;
			case 2:
				collection=arrayList;
				break;
	      }
	    for (int i=0; i<length; i++){ 
		  // One random long is drawn per element and converted to the chosen type; intValue and
		  // shortValue keep only the low bits.
		  Long value = random.nextLong();
	      switch(task2DataType){
			case 0:
					  collection.add(value.intValue());
				      break;
			case 1:
				      collection.add(value.doubleValue());
				      break;
			case 2:
					  collection.add(new Date(value));
					  break;
			case 3:
					  collection.add(value.longValue());
					  break;
			case 4:
					  collection.add(value.shortValue());
					  break;
			case 5:
					  collection.add(String.valueOf(value));
			          break;
	      }
	    }
	    Collection result=null;
	    // A copy of the input, in case the method filters the collection it is given.
	    Collection input = new ArrayList<>(collection);
	    switch(task2Collection){
			case 0:
				result= (Collection) methodOne.invoke(null,vector,array_one,array_two);
				break;
			case 1:
				result=(Collection) methodOne.invoke(null,linkedList,array_one,array_two);
				break;
			case 2:
				result=(Collection) methodOne.invoke(null,arrayList,array_one,array_two);
				break;
	    }
	    //ReCreation of the collection in order to check if the result is acceptable
	    Collection result_check = new ArrayList<>();
	    int counter = 0;
	    // The expected result is rebuilt by walking the copy of the input in its iteration order,
	    // which is the order in which the arrays were filled, so counter pairs each element with
	    // its two flags.
	    for (Object object : input) {
	    	if(array_one[counter]==task2arrayOne && array_two[counter]==task2arrayTwo){
	    		result_check.add(object);
	    	}
	    	counter++;
	    }
	    //Check the number of the items that the user is returning
	    if(result_check.size()!=result.size())
	    	throw new Exception("Ο αριθμός των στοιχείων της συλλογής δεν είναι σωστός ("+result.size()+" στοιχεία βρέθηκαν, αναμενόμενα "+result_check.size()+")");
	    
	    //Check if the returning items both match in number but are also the same
	    for (Object object_one : result_check) {
	    	boolean notFound=true;
	    	for (Object object_two : result) {
	    		// Elements are compared by reference, so the returned elements must be the same
	    		// objects that were passed in, not equal copies. The size check above covers
	    		// duplicates.
	    		if (object_one==object_two)
	    			notFound=false;
	    	}
	    	if(notFound)
	    		throw new Exception("Τα στοιχεία της συλλογής που έχουν επιλεχθεί δεν ικανοποιούν τα κριτήρια της εκφώνησης");
	    }
		return true;
		}catch(Exception e){
			logger.checkError("Η μέθοδος "+task2methodOne+" δεν έχει υλοποιηθεί σύμφωνα με την εκφώνηση");
			logger.checkError("Μύνημα λάθους: "+e.getMessage());
		}
	return false;
  }
 
  /**
   * Builds a multiple-choice question on a five-slot hash table with linear probing: one correct
   * answer and four rearrangements of it.
   */
  private void question1(Randomizer rand) {
	  int j[]=new int[5];
	  int n[]=new int[5];
	  int an[]=new int[5];
	  int wa[]=new int[5];
	  int cp[]=new int[5];
	  int success=0;
	  for(int i=0; i<5; i++){
		  n[i]=rand.nextInt(20);
		  an[i]=-1;
	  }
	  //Create the array to be processed
	  for(int i=0; i<5; i++){
		  // Example: 3, 8 and 13 land in slots 3, 4 and 0, because 13 finds 3 and 4 taken and
		  // wraps. With five numbers and five slots a free slot always exists, so the probe loop
		  // ends.
		  j[i]=n[i]%5;
		  while(an[j[i]]!=-1){
			  j[i]++;
			  if(j[i]>4){
				  j[i]=0;
			  }
		  }
		  an[j[i]]=n[i];
	  };
	//Στο συγκεκριμένο πίνακα προστέθηκαν τα πέντε στοιχεία.
	//Build the question text
	  StringBuilder sb = new StringBuilder();
	    sb.append("Υλοποιήστε έναν πίνακα hash h 5 θέσεων στον οποίο θα αποθηκεύεται το")
	      .append(" στοιχείο n στην θέση h[i] με βάση τον αλγόριθμο h[i]= n, όπου i = n modulo 5.")
	      .append("\n")
	      .append("Εάν η συγκεκριμένη θέση i του πίνακα h είναι κατειλημμένη τότε το στοιχείο n")
	      .append(" αποθηκεύεται στην αμέσως επόμενη διαθέσιμη modulo 5 θέση.")
	      .append("\n")
	      ;
	    sb.append("Σας δίνονται διαδοχικά οι εξής αριθμοί: ");
	  for(int i=0; i<5; i++){
		  if(i>0) sb.append(", ");
		  sb.append(n[i]);
	  };
	  Question q = new Question("1", sb.toString(), 2f, -0f);
	 for(int i=0; i<5; i++) wa[i]=-1;
	 //Create the answers
	 int correct = rand.nextInt(5) + 1;
	 for (int i = 1; i < 6  ; i++) {
		 sb.setLength(0);
		 if (i==correct) {
			 for(int z=0; z<5; z++){
				 sb.append("\t").append(an[z]);
			 }
		 }else do{
			 // A rearrangement equal to the correct answer is drawn again, unless all five
			 // numbers are equal.
			 sb.setLength(0);
			 //Create a wrong answer by shuffling the correct array
			 switch(rand.nextInt(4)){
			//Clean
			 case 0:
				 int o=0;
				 int k=0;
				 success=0;
				 for(int f=0; f<5; f++){
					 cp[f]=an[f];
					 wa[f]=-1;
				 }
				// Random values from cp are placed into wa slot by slot, and cp marks used values
				// with -1. The loop ends once all five slots are filled, so each wrong answer is a
				// rearrangement of the correct numbers.
				while(success<5){
					if(wa[o]==-1){
						k=rand.nextInt(5);
						if(cp[k]==-1)
							;
						else{
							wa[o]=cp[k];
							cp[k]=-1;
						}
					}
					else{
						if(o<4){
							o++;
							success++;
						}else
							o=0;
					}
				}
				for(int z=0; z<5; z++){
					sb.append("\t").append(wa[z]);
				}
				 break;
			//A bit dirty
			 case 1:
				 o=0;
				 k=0;
				 success=0;
				 for(int f=0; f<5; f++){
					 cp[f]=an[f];
					 wa[f]=-1;
				 }
				 // These draws are discarded; they only advance the random sequence before
				 // shuffling.
				 for(int u=0; u<6; u++){
					 k=rand.nextInt(5);
				 }
				while(success<5){
					if(wa[o]==-1){
						k=rand.nextInt(5);
						if(cp[k]==-1)
							;
						else{
							wa[o]=cp[k];
							cp[k]=-1;
						}
					}
					else{
						if(o<4){
							o++;
							success++;
						}else
							o=0;
					}
				}
				for(int z=0; z<5; z++){
					sb.append("\t").append(wa[z]);
				}
				 break;
			//Dirty
			 case 2:
				 o=0;
				 k=0;
				 success=0;
				 for(int f=0; f<5; f++){
					 cp[f]=an[f];
					 wa[f]=-1;
				 }
				 for(int u=0; u<8; u++){
					 k=rand.nextInt(5);
				 }
				while(success<5){
					if(wa[o]==-1){
						k=rand.nextInt(5);
						if(cp[k]==-1)
							;
						else{
							wa[o]=cp[k];
							cp[k]=-1;
						}
					}
					else{
						if(o<4){
							o++;
							success++;
						}else
							o=0;
					}
				}
				for(int z=0; z<5; z++){
					sb.append("\t").append(wa[z]);
				}
				 break;
			//Too dirty
			 case 3:
				 o=0;
				 k=0;
				 success=0;
				 for(int f=0; f<5; f++){
					 cp[f]=an[f];
					 wa[f]=-1;
				 }
				 for(int u=0; u<10; u++){
					 k=rand.nextInt(5);
				 }
				while(success<5){
					if(wa[o]==-1){
						k=rand.nextInt(5);
						if(cp[k]==-1)
							;
						else{
							wa[o]=cp[k];
							cp[k]=-1;
							// Here success counts placed values instead of slot moves, so the loop
							// ends after the fifth placement.
							success++;
						}
					}
					else{
						if(o<4){
							o++;
						}else
							o=0;
					}
				}
				for(int z=0; z<5; z++){
					sb.append("\t").append(wa[z]);
				}
				 break;
			 }		 
		 }while(Arrays.equals(wa, an) && Arrays.stream(an).distinct().count() > 1);
		 q.addAnswer(new Answer(String.valueOf(i), sb.toString(), i == correct));
	 }
	 getQuestions().add(q);
  }
}
