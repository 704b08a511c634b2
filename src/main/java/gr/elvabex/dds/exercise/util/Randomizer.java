package gr.elvabex.dds.exercise.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

/**
 * Pseudo-random source of the exercises. Every draw comes from one java.util.Random, so the same
 * seed always gives the same exercise. The words of one instance never repeat.
 */
public class Randomizer {

	/** The word list (words.txt beside this class): lower case, letters only, no Java keywords. */
	private static final List<String> WORDS = loadWords();

	/** The primitive types that nextClass draws and nextValue fills. */
	private static final Class<?>[] CLASSES = { int.class, double.class, float.class, boolean.class, char.class };

	private final Random random;
	private final Set<String> usedWords = new HashSet<>();

	/**
	 * Unseeded: a different sequence on every run.
	 */
	public Randomizer() {
		random = new Random();
	}

	public Randomizer(long seed) {
		random = new Random(seed);
	}

	private static List<String> loadWords() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				Randomizer.class.getResourceAsStream("words.txt"), StandardCharsets.UTF_8))) {
			return in.lines().map(String::trim).filter(w -> !w.isEmpty()).collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 0 (inclusive) to n (exclusive).
	 */
	public int nextInt(int n) {
		return random.nextInt(n);
	}

	public boolean nextBoolean() {
		return random.nextBoolean();
	}

	/**
	 * A word not yet given by this instance, capitalised, e.g. Falcon.
	 */
	public String nextWord() {
		String word = nextLowerWord();
		return Character.toUpperCase(word.charAt(0)) + word.substring(1);
	}

	/**
	 * A word not yet given by this instance, in lower case, e.g. falcon.
	 */
	public String nextLowerWord() {
		String word;
		do {
			word = WORDS.get(random.nextInt(WORDS.size()));
		} while (!usedWords.add(word));
		return word;
	}

	/**
	 * One of the primitive types int, double, float, boolean and char.
	 */
	public Class<?> nextClass() {
		return CLASSES[random.nextInt(CLASSES.length)];
	}

	/**
	 * A boxed value of a type that nextClass gives: int 0..99, double and float 0.0..99.9 with one
	 * decimal, char 'a'..'z'.
	 */
	public Object nextValue(Class<?> type) {
		if (type == double.class) {
			return random.nextInt(1000) / 10.0;
		} else if (type == float.class) {
			return random.nextInt(1000) / 10.0f;
		} else if (type == boolean.class) {
			return random.nextBoolean();
		} else if (type == char.class) {
			return (char) ('a' + random.nextInt(26));
		}
		return random.nextInt(100);
	}

	public void shuffle(List<?> list) {
		Collections.shuffle(list, random);
	}

	/**
	 * Swaps two random entries of the array, the given number of times.
	 */
	public void shuffle(Object[] array, int times) {
		for (int i = 0; i < times; i++) {
			int a = random.nextInt(array.length);
			int b = random.nextInt(array.length);
			Object tmp = array[a];
			array[a] = array[b];
			array[b] = tmp;
		}
	}

	/**
	 * The count integers from first on (first .. first + count - 1), each once, in random order.
	 */
	public LinkedList<Integer> shuffleIntegers(int first, int count) {
		LinkedList<Integer> list = new LinkedList<>();
		for (int i = 0; i < count; i++) {
			list.add(first + i);
		}
		shuffle(list);
		return list;
	}

	/**
	 * How many answers a question shows: max or fewer, at least min.
	 */
	public int getRandomAnswers(int max, int min) {
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * The position (0 .. answers - 1) of the right answer.
	 */
	public int whichCorrect(int answers) {
		return random.nextInt(answers);
	}

	public NumericalType nextNumericalType() {
		NumericalType[] types = NumericalType.values();
		return types[random.nextInt(types.length)];
	}

	public NumericalOperation nextNumericalOperation() {
		NumericalOperation[] operations = NumericalOperation.values();
		return operations[random.nextInt(operations.length)];
	}

	/**
	 * count distinct numbers from 0 (inclusive) to bound (exclusive), in random order. Static, so
	 * not seeded: the numbers differ from run to run.
	 */
	public static Set<Integer> generateDistinctRandomNumbers(int bound, int count) {
		Set<Integer> numbers = new LinkedHashSet<>();
		while (numbers.size() < count) {
			numbers.add(ThreadLocalRandom.current().nextInt(bound));
		}
		return numbers;
	}
}
