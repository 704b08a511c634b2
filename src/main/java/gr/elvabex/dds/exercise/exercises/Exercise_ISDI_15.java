/*
 * Builds a random code-formatting exercise and grades the answer. buildVariables draws random
 * identifiers and integer literals. buildInstructionsCode renders a class whose method runs an if,
 * a for, a switch and a do-while block in shuffled order, then splits that code into one token per
 * line for the student to reformat. checkTask1 loads the student's class by name, calls its method
 * with a random int and double, reads five int fields, and compares them with the values from the
 * inner TestClass. TestClass recomputes the four blocks in the order recorded during generation,
 * so the block texts and orderOfCodeBlocks must already be filled when checking runs.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.loggers.LoggerIntf;
import gr.elvabex.dds.exercise.util.Randomizer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Exercise_ISDI_15 extends Exercise implements ExerciseIntf {
	/**
	 * Passed as the bound to every rand.nextInt call in buildVariables.
	 */
	private final int							RANGE_OF_INTS							= 100;
	private ExerciseController				controller								= ExerciseController.getInstance();
	private LoggerIntf						logger									= controller.getLogger();
	/**
	 * Random identifiers that appear in the shown code; the same strings are the keys of both
	 * result maps compared in checkTask1.
	 */
	private String className;
	private String intFieldOne;
	private String intFieldTwo;
	private String intFieldThree;
	private String intFieldFour;
	private String intFieldFive;
	private String methodName;
	private String inputIntParam;
	private String inputDoubleParam;
	private String commentWordA;
	private String commentWordB;
	private String loopVariable;
	private String accumulator;
	private String switchLoopVariable;
	private String doWhileVariable;
	private String doWhileFlagTrue;
	private String doWhileFlagFalse;
	/**
	 * Random integer literals written into the shown code and also passed to TestClass, so both
	 * sides compute with the same numbers.
	 */
	private int initialValue;
	private int ifFactor;
	private int addendSeven;
	private int altValue;
	private int loopStart;
	private int loopEnd;
	private int evenAddend;
	private int otherAddend;
	private int pivotValue;
	private int switchAddend;
	private int caseTwoValue;
	private int caseTwoAddend;
	private int caseThreeValue;
	private int exprTermA;
	private int exprTermB;
	private int exprTermC;
	private int exprFactor;
	private int exprOffset;
	private int exprDiffA;
	private int exprDiffB;
	private int innerLoopStart;
	private int innerLoopEnd;
	private int innerAddend;
	private int doWhileStart;
	private int doWhileAddend;
	private int doWhileEnd;
	/**
	 * Written into the if condition with %f and also given to TestClass for the same comparison.
	 */
	private double						threshold;
	/**
	 * Token-per-line code that getTask1Instructions appends to the task text.
	 */
	private String tokenizedInstructionsCode;
	/**
	 * Maps position 0 to 3 to the text of the block shown there; TestClass.testMethod reads it to
	 * run its blocks in that order.
	 */
	private Map<Integer,String> orderOfCodeBlocks;
	/**
	 * Rendered block texts, kept so testMethod can tell which block sits at each position by
	 * comparing strings.
	 */
	private String ifBlock;
	private String forBlock;
	private String doWhileBlock;
	private String switchBlock;
	/**
	 * Arguments used for both the student's method and TestClass.testMethod.
	 */
	private int inputInteger;
	private double						inputDouble;
	
	public Exercise_ISDI_15(int studentId) {
		super("ISDI", 15, studentId,
				"Μορφοποίηση κώδικα");
	}
	
	@Override
	protected void buildVariables(Randomizer rand) {
		className = rand.nextWord();
		intFieldOne=rand.nextLowerWord();
		intFieldTwo=rand.nextLowerWord();
		intFieldThree=rand.nextLowerWord();
		intFieldFour=rand.nextLowerWord();
		intFieldFive=rand.nextLowerWord();
		methodName=rand.nextLowerWord();
		inputIntParam=rand.nextLowerWord();
		inputDoubleParam=rand.nextLowerWord();
		accumulator=rand.nextLowerWord();
		commentWordA=rand.nextWord();
		commentWordB=rand.nextWord();
		loopVariable=rand.nextLowerWord();
		switchLoopVariable=rand.nextLowerWord();
		doWhileVariable=rand.nextLowerWord();
		doWhileFlagTrue=rand.nextLowerWord();
		doWhileFlagFalse=rand.nextLowerWord();
		
		initialValue=rand.nextInt(RANGE_OF_INTS);
		ifFactor=rand.nextInt(RANGE_OF_INTS);
		addendSeven=rand.nextInt(RANGE_OF_INTS);
		altValue=rand.nextInt(RANGE_OF_INTS);
		loopStart = rand.nextInt(RANGE_OF_INTS);
		loopEnd = rand.nextInt(RANGE_OF_INTS);
		evenAddend = rand.nextInt(RANGE_OF_INTS);
		otherAddend = rand.nextInt(RANGE_OF_INTS);
		switchAddend = rand.nextInt(RANGE_OF_INTS);
		caseTwoAddend = rand.nextInt(RANGE_OF_INTS);
		exprDiffA = rand.nextInt(RANGE_OF_INTS);
		exprDiffB = rand.nextInt(RANGE_OF_INTS);
		exprTermA = rand.nextInt(RANGE_OF_INTS);
		exprTermB = rand.nextInt(RANGE_OF_INTS);
		exprTermC = rand.nextInt(RANGE_OF_INTS);
		exprFactor = rand.nextInt(RANGE_OF_INTS);
		exprOffset = rand.nextInt(RANGE_OF_INTS);
		innerLoopStart = rand.nextInt(RANGE_OF_INTS);
		innerLoopEnd = rand.nextInt(RANGE_OF_INTS);
		innerAddend = rand.nextInt(RANGE_OF_INTS);
		doWhileStart=rand.nextInt(RANGE_OF_INTS);
		doWhileAddend=rand.nextInt(RANGE_OF_INTS);
		doWhileEnd=rand.nextInt(RANGE_OF_INTS);

		// The three switch case values must be distinct
		pivotValue=rand.nextInt(RANGE_OF_INTS);
		// Draws again until the value differs from pivotValue; duplicate case labels would stop
		// the shown switch from compiling, and TestClass's if-else chain only matches a switch
		// with distinct cases.
		do {
			caseTwoValue = rand.nextInt(RANGE_OF_INTS);
		}while (caseTwoValue == pivotValue);
		do {
			caseThreeValue = rand.nextInt(RANGE_OF_INTS);
		}while (caseThreeValue == pivotValue || caseThreeValue == caseTwoValue);
		// The casts unbox the Object returned by nextValue to a double.
		threshold = (double) rand.nextValue(double.class);
		inputInteger=rand.nextInt(RANGE_OF_INTS);
		inputDouble=(double)rand.nextValue(double.class);
		// Must run after every value above is drawn, since the code text is formatted from them.
		tokenizedInstructionsCode=buildInstructionsCode(rand);
	}
	
	@Override
	protected void buildTasks() {
		// Registers the single task; its check delegates to checkTask1.
		getTasks().add(new Task("1", getTask1Instructions(),
				10f, 0f, className) {
			@Override
			public boolean check() {
				return checkTask1();
			}
		});
	}

	@Override
	protected void buildQuestions(Randomizer rand) {
	}

	private String getTask1Instructions() {
		return String.format(
				  "Δίνεται ο παρακάτω κώδικας. Να τον μορφοποιήσετε σύμφωνα με τα καθιερωμένα πρότυπα.\n"
				+ "\n"
				+ "%s",
				tokenizedInstructionsCode);

		
	} 


	private String buildInstructionsCode(Randomizer randomizer) {
		int i;
		String codeStart = String.format("class %s {\n" + 
				"        public int %s, %s, %s, %s, %s;\n" + 
				"\n" + 
				"        int %s(int %s, double %s) {\n" + 
				"\n" + 
				"            int %s = %d;\n" + 
				"\n",
				className,
				intFieldOne,intFieldTwo,intFieldThree,intFieldFour,intFieldFive,
				methodName,inputIntParam,inputDoubleParam,
				accumulator,initialValue);
				
		// Locale.ROOT keeps the decimal separator of %f a dot, so the threshold is a valid Java
		// literal whatever the default locale is.
		ifBlock=String.format(Locale.ROOT, "/* Perform %s */\n" + 
				"        if (%s > %f) {\n" + 
				"            %s += %s * %d;\n" + 
				"            %s = %s + %d;\n" + 
				"            if (%s > %d)\n" + 
				"                %s ++;\n" + 
				"        } else\n" + 
				"            %s = %d;\n" + 
				"        %s = %s;\n" + 
				"\n",
				commentWordA,
				inputDoubleParam,threshold,
				accumulator,inputIntParam,ifFactor,
				intFieldOne,accumulator,addendSeven,
				inputDoubleParam,pivotValue,intFieldOne,
				intFieldOne,altValue,
				intFieldTwo,accumulator);
		
		// Each %% yields one % in the output, giving the modulo operator in the shown code.
		forBlock=String.format("        /* Now do %s checking conditions */\n" + 
				"        for (int %s = %d; %s < %d; %s ++)\n" + 
				"            if (%s %% 5 == 0)\n" + 
				"                %s += %d;\n" + 
				"            else if (%s %% 3 == 0)\n" + 
				"                %s += %d;\n" + 
				"            else if (%s %% 2 == 0)\n" + 
				"                %s += %d;\n" + 
				"            else\n" + 
				"                %s += %d;\n" + 
				"        %s = %s;\n",
				commentWordB,
				loopVariable,loopStart,loopVariable,loopEnd,loopVariable,
				accumulator,accumulator,addendSeven,
				accumulator,accumulator,altValue,
				accumulator,accumulator,evenAddend,
				accumulator,otherAddend,
				intFieldThree,accumulator);
		
		// The inner for has no braces, so only the addition repeats and the following if runs once
		// after the loop, as in TestClass.switchBlock.
		switchBlock=String.format("        /* A selection based on %s */\n" + 
				"        switch (%s) {\n" + 
				"            case %d:\n" + 
				"                %s += %d;\n" + 
				"                break;\n" + 
				"            case %d:\n" + 
				"                %s += %d;\n" + 
				"                break;\n" + 
				"            case %d:\n" + 
				"                %s += (%s %% 2 == 0) ? 1 : 2;\n" + 
				"                break;\n" + 
				"            default:\n" + 
				"                if (%s %% 3 == 0)\n" + 
				"                    %s += %d;\n" + 
				"                else {\n" + 
				"                    %s -= (%d - %d) * (((%d + %d - %d) * %d + %d)\n" + 
				"%% 10);\n" + 
				"                    for (int %s = %d; %s > %d; %s --)\n" + 
				"                        %s += %d;\n" + 
				"                        if (%s %% 3 == 0)\n" + 
				"                            %s ++;\n" + 
				"                        else\n" + 
				"                            %s --;\n" + 
				"                }\n" + 
				"        }\n" + 
				"        %s = %s;\n",
				inputIntParam,
				inputIntParam,
				pivotValue,accumulator,switchAddend,
				caseTwoValue,accumulator,caseTwoAddend,
				caseThreeValue,accumulator,accumulator,
				accumulator,accumulator,caseThreeValue,
				accumulator,exprDiffA,
				exprDiffB,exprTermA,exprTermB,exprTermC,
				exprFactor,exprOffset,
				switchLoopVariable,innerLoopStart,switchLoopVariable,
				innerLoopEnd,switchLoopVariable,accumulator,
				innerAddend,accumulator,
				accumulator,
				accumulator,
				intFieldFour,accumulator);
		
		// Both flags keep their starting values, so the loop condition depends only on the
		// counter.
		doWhileBlock=String.format(
				"int %s = %d;\n"
				+ "        boolean %s = true;\n"
				+ "        boolean %s = false;\n"
				+ "        do {\n"
				+ "            %s += %d;\n"
				+ "            if (%s %% 2 == 0)\n"
				+ "                %s += 2;\n"
				+ "            %s ++;\n"
				+ "        } while (%s <= %d && (%s || %s));\n"
				+ "        %s = %s;\n",
				doWhileVariable,doWhileStart,
				doWhileFlagTrue,
				doWhileFlagFalse,
				accumulator,doWhileAddend,
				accumulator,
				doWhileVariable,
				doWhileVariable,
				doWhileVariable,doWhileEnd,
				doWhileFlagTrue,doWhileFlagFalse,
				intFieldFive,accumulator
				);
		
		String codeEnd = String.format("        return %s;\n" + 
				"    }\n" + 
				"}",accumulator);
		
		// The shuffle decides the block order of the shown method; codeStart and codeEnd stay
		// fixed around it.
		String[]codeBlocks = {ifBlock,forBlock,switchBlock,doWhileBlock};
		randomizer.shuffle(codeBlocks, 10);
		
		// Records the shuffled order by position for TestClass.testMethod.
		orderOfCodeBlocks=new HashMap<Integer,String>();
		for(i=0;i<codeBlocks.length;i++) {
			orderOfCodeBlocks.put(i, codeBlocks[i]);
		}
		
		String code=codeStart+codeBlocks[0]+codeBlocks[1]+codeBlocks[2]+codeBlocks[3]+codeEnd;
		
		// Put every token of the code on its own line
		StringBuilder codeBuilder = new StringBuilder();
		String[] codeLines = code.replaceAll("([:();,])"," $1 ").replaceAll("\\s+"," ").split(" ");
				for(String codeLine : codeLines) {
					codeBuilder.append(codeLine).append("\n");
				}
		
		return codeBuilder.toString();
	}

	/**
	 * The answer passes only if the student's map equals the reference map: same names and same
	 * values for the return value and all five fields.
	 */
	private boolean checkTask1() {
		Integer result;
		Map<String, Integer> resultsOfUser = getResultsOfUser();
		
		// A fresh TestClass per check, so the reference starts from default field values.
		TestClass test = new TestClass(initialValue,threshold,ifFactor,addendSeven,pivotValue,altValue,loopStart,loopEnd,evenAddend,otherAddend,
				switchAddend,caseTwoValue,caseTwoAddend,caseThreeValue,exprTermA,exprTermB,exprTermC,exprFactor,exprOffset,exprDiffA,exprDiffB,
				innerLoopStart,innerLoopEnd,innerAddend,doWhileStart,doWhileAddend,doWhileEnd
				);
		Map<String, Integer> resultsOfSystem = new HashMap<String,Integer>();
		result=test.testMethod(inputInteger,inputDouble);
		// Keys are the outer String names; test.intFieldOne and the others are TestClass's int
		// fields of the same name.
		resultsOfSystem.put(accumulator, result);
		resultsOfSystem.put(intFieldOne, test.intFieldOne);
		resultsOfSystem.put(intFieldTwo, test.intFieldTwo);
		resultsOfSystem.put(intFieldThree, test.intFieldThree);
		resultsOfSystem.put(intFieldFour, test.intFieldFour);
		resultsOfSystem.put(intFieldFive, test.intFieldFive);
		return resultsOfUser.equals(resultsOfSystem);
		
	}

	/**
	 * Collects the student's results by reflection; each failure is logged and the map is returned
	 * with whatever entries were filled before it.
	 */
	private Map<String,Integer> getResultsOfUser(){
		Class<?> loadedClass = null;
		Object testObject = null;
		Map<String,Integer> resultsOfUser = new HashMap<String, Integer>();
		
		try {
			// classLoader comes from the superclass; if loading fails loadedClass stays null and
			// the later reflective calls fail and are logged.
			loadedClass = classLoader.loadClass(className);
			
		} catch (Exception e) {
			logger.checkError(
					"Δεν είναι δυνατό να βρεθεί η κλάση " + className
							+ ".");
		}
		
		try {
			
			// Uses the first declared constructor and calls it with no arguments, so it fails
			// unless that constructor takes none.
			Constructor<Object> constructor = (Constructor<Object>) loadedClass.getDeclaredConstructors()[0];
			constructor.setAccessible(true);
			testObject = constructor.newInstance(); 
		}catch (Exception e) {
			logger.Error("Δεν είναι δυνατό να προσπελαστεί η κλάση "+ className +". " + e);
		}

		try {
			// The method must take exactly (int, double), as in the shown code.
			Method method = loadedClass.getDeclaredMethod(methodName,new Class[]{int.class,double.class});
			method.setAccessible(true);

			// invoke boxes the int return value, hence the cast to Integer.
			resultsOfUser.put(accumulator, (Integer)method.invoke(testObject,inputInteger,inputDouble));
			
			Field fieldOne = loadedClass.getDeclaredField(intFieldOne);
			fieldOne.setAccessible(true);
			resultsOfUser.put(intFieldOne, fieldOne.getInt(testObject));
			
			Field fieldTwo = loadedClass.getDeclaredField(intFieldTwo);
			fieldTwo.setAccessible(true);
			resultsOfUser.put(intFieldTwo, fieldTwo.getInt(testObject));
			
			Field fieldThree = loadedClass.getDeclaredField(intFieldThree);
			fieldThree.setAccessible(true);
			resultsOfUser.put(intFieldThree, fieldThree.getInt(testObject));
			
			Field fieldFour = loadedClass.getDeclaredField(intFieldFour);
			fieldFour.setAccessible(true);
			resultsOfUser.put(intFieldFour, fieldFour.getInt(testObject));
			
			Field fieldFive = loadedClass.getDeclaredField(intFieldFive);
			fieldFive.setAccessible(true);
			resultsOfUser.put(intFieldFive, fieldFive.getInt(testObject));
			
		} catch (Exception e) {
			logger.Error("Δεν είναι δυνατό να προσπελαστεί το πεδίο ή η μέθοδος. "+ e);
		}
		return resultsOfUser;
	}
	
	/**
	 * Reference implementation of the shown method; each private method below reproduces one block
	 * with the same literals.
	 */
	private class TestClass{
		/**
		 * Public so checkTask1 can read the results; inside this class these int fields hide the
		 * outer String fields of the same names.
		 */
		public int intFieldOne,intFieldTwo,intFieldThree,intFieldFour,intFieldFive;
		public int accumulator;
		public int inputIntParam;
		private int initialValue;
		private int ifFactor;
		private int addendSeven;
		private int altValue;
		private int loopStart;
		private int loopEnd;
		private int evenAddend;
		private int otherAddend;
		private int pivotValue;
		private int switchAddend;
		private int caseTwoValue;
		private int caseTwoAddend;
		private int caseThreeValue;
		private int exprTermA;
		private int exprTermB;
		private int exprTermC;
		private int exprFactor;
		private int exprOffset;
		private int exprDiffA;
		private int exprDiffB;
		private int innerLoopStart;
		private int innerLoopEnd;
		private int innerAddend;
		private int doWhileStart;
		private int doWhileAddend;
		private int doWhileEnd;
		private double						threshold;
		private double						inputDoubleParam;
		
		/**
		 * The parameters mirror the outer random values; the two inputs are set later by
		 * testMethod.
		 */
		public TestClass(int initialValue,double threshold,int ifFactor,int addendSeven,int pivotValue,int altValue,int loopStart,int loopEnd,int evenAddend,int otherAddend,
				int switchAddend,int caseTwoValue,int caseTwoAddend,int caseThreeValue,int exprTermA,int exprTermB,int exprTermC,int exprFactor,int exprOffset,int exprDiffA,int exprDiffB,
				int innerLoopStart,int innerLoopEnd,int innerAddend,int doWhileStart,int doWhileAddend,int doWhileEnd
				) {
			super();

			this.initialValue = initialValue;
			this.ifFactor=ifFactor;
			this.loopStart=loopStart;
			this.addendSeven=addendSeven;
			this.altValue=altValue;
			this.loopEnd=loopEnd;
			this.pivotValue=pivotValue;
			this.evenAddend=evenAddend;
			this.otherAddend=otherAddend;
			this.pivotValue=pivotValue;
			this.switchAddend=switchAddend;
			this.caseTwoValue=caseTwoValue;
			this.caseTwoAddend=caseTwoAddend;
			this.caseThreeValue=caseThreeValue;
			this.exprTermA=exprTermA;
			this.exprTermB=exprTermB;
			this.exprTermC=exprTermC;
			this.exprFactor=exprFactor;
			this.exprOffset=exprOffset;
			this.exprDiffA=exprDiffA;
			this.exprDiffB=exprDiffB;
			this.innerLoopStart=innerLoopStart;
			this.innerLoopEnd=innerLoopEnd;
			this.innerAddend=innerAddend;
			this.doWhileStart=doWhileStart;
			this.doWhileAddend=doWhileAddend;
			this.doWhileEnd=doWhileEnd;
			this.threshold = threshold;
		}

		/**
		 * Example: accumulator 10, input int 3, ifFactor 4, addendSeven 7 and input double above
		 * threshold gives accumulator 22, intFieldOne 29, or 30 when the double also exceeds
		 * pivotValue; intFieldTwo becomes 22. Otherwise intFieldOne is altValue and accumulator is
		 * unchanged.
		 */
		private void ifBlock() {
			if (inputDoubleParam > threshold) {
				accumulator += inputIntParam * ifFactor;
				intFieldOne = accumulator + addendSeven;
				if (inputDoubleParam > pivotValue) {
					intFieldOne++;
				}
			} else {
				intFieldOne = altValue;
			}
			intFieldTwo = accumulator;
		}

		/**
		 * The if-else chain matches the shown switch with a break after each case, which holds
		 * because the three case values are distinct.
		 */
		private void switchBlock() {
			if (inputIntParam == pivotValue) {
				accumulator += switchAddend;
			} else if (inputIntParam == caseTwoValue) {
				accumulator += caseTwoAddend;
			} else if (inputIntParam == caseThreeValue) {
				// Java's % keeps the sign of the dividend, so a negative odd accumulator gives -1,
				// not 0, and adds 2.
				accumulator += (accumulator % 2 == 0) ? 1 : 2;
			} else {
				if (accumulator % 3 == 0) {
					accumulator += caseThreeValue;
				} else {
					// The inner % can be negative; for example terms 2, 3, 10, factor 2 and offset
					// 1 give -9 % 10 = -9, and diffs 5 and 8 give -3, so 27 is subtracted.
					accumulator -= (exprDiffA - exprDiffB)
							* (((exprTermA + exprTermB - exprTermC) * exprFactor
									+ exprOffset) % 10);
					// Counts down, running innerLoopStart minus innerLoopEnd times when start
					// exceeds end and not at all otherwise; start 7 and end 4 add innerAddend
					// three times.
					for (int switchLoopVariable = innerLoopStart; switchLoopVariable > innerLoopEnd; switchLoopVariable--) {
						accumulator += innerAddend;
					}
					if (accumulator % 3 == 0) {
						accumulator++;
					} else {
						accumulator--;
					}
				}
			}
			intFieldFour = accumulator;
		}

		private void forBlock() {
			// Runs loopEnd minus loopStart times, or not at all when loopStart is not below
			// loopEnd. The tests run in order, so 15 takes the %5 branch before %3; starting at 10
			// with addendSeven 7 the first step gives 17, an odd non-multiple of 3 or 5, which
			// then takes otherAddend.
			for (int loopVariable = loopStart; loopVariable < loopEnd; loopVariable++) {
				if (accumulator % 5 == 0) {
					accumulator += addendSeven;
				} else if (accumulator % 3 == 0) {
					accumulator += altValue;
				} else if (accumulator % 2 == 0) {
					accumulator += evenAddend;
				} else {
					accumulator += otherAddend;
				}
			}
			intFieldThree = accumulator;
		}

		private void doWhileBlock() {
			int doWhileVariable = doWhileStart;
			boolean doWhileFlagTrue = true;
			boolean doWhileFlagFalse = false;
			// The body always runs at least once, and the counter grows by 3 when the new
			// accumulator is even, otherwise by 1. Example: start 5, end 6, accumulator 10, addend
			// 3: 13 moves it to 6 and loops again, then 16 moves it to 9 and stops, leaving 16.
			do {
				accumulator += doWhileAddend;
				if (accumulator % 2 == 0) {
					doWhileVariable += 2;
				}
				doWhileVariable++;
			}while(doWhileVariable<=doWhileEnd && (doWhileFlagTrue || doWhileFlagFalse));
			intFieldFive = accumulator;
		}
		
		/**
		 * Resets accumulator to initialValue before the blocks, so the result never carries over
		 * from earlier state.
		 */
		private int testMethod(int inputIntParam, double inputDoubleParam) {
			int i;
			accumulator = initialValue;
			this.inputIntParam = inputIntParam;
			this.inputDoubleParam = inputDoubleParam;
			// Run the blocks in the order they were shuffled into the shown code
			for(i=0;i<4;i++) {
				if(orderOfCodeBlocks.get(i).equals(ifBlock)) {
					ifBlock();
				}else if(orderOfCodeBlocks.get(i).equals(doWhileBlock)){
					doWhileBlock();
				}else if(orderOfCodeBlocks.get(i).equals(switchBlock)){
					switchBlock();
				}else if(orderOfCodeBlocks.get(i).equals(forBlock)){
					forBlock();
				}
			}
			return accumulator;
			
		}
	}
}
