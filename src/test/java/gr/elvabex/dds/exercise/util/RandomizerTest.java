/*
 * Checks a seeded Randomizer and the Util formatting it feeds. The same seed must reproduce a
 * whole sequence of mixed draws, and another seed must change it. Words must be distinct Java
 * identifiers whose first-letter case follows the method called. Shuffles must be permutations,
 * and each drawn value must have the boxed form of its drawn type.
 */
package gr.elvabex.dds.exercise.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.lang.model.SourceVersion;

import org.junit.jupiter.api.Test;

class RandomizerTest {

	/**
	 * Each tuple draws its class first, so nextValue gets that type; Java evaluates List.of
	 * arguments left to right, so the call order is fixed too.
	 */
	private static List<Object> draws(long seed) {
		Randomizer rand = new Randomizer(seed);
		List<Object> draws = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			Class<?> type = rand.nextClass();
			draws.add(List.of(rand.nextWord(), rand.nextInt(1000), type, rand.nextValue(type), rand.shuffleIntegers(1, 5)));
		}
		return draws;
	}

	@Test
	void theSeedFixesEveryDraw() {
		assertEquals(draws(42), draws(42));
		assertNotEquals(draws(42), draws(43));
	}

	@Test
	void wordsOfOneDrawAreDistinctIdentifiers() {
		Randomizer rand = new Randomizer(7);
		Set<String> words = new HashSet<>();
		for (int i = 0; i < 60; i++) {
			// Even steps call nextWord, which must start upper-case; odd steps call nextLowerWord,
			// which must not.
			String word = i % 2 == 0 ? rand.nextWord() : rand.nextLowerWord();
			assertTrue(SourceVersion.isIdentifier(word) && !SourceVersion.isKeyword(word.toLowerCase()), word);
			assertEquals(i % 2 == 0, Character.isUpperCase(word.charAt(0)), word);
			// Lower-casing before adding means words differing only in case count as repeats
			// across all 60 draws.
			assertTrue(words.add(word.toLowerCase()), word);
		}
	}

	@Test
	void shuffledIntegersHoldEachNumberOnce() {
		Randomizer rand = new Randomizer(3);
		assertEquals(new TreeSet<>(List.of(1, 2, 3, 4, 5, 6, 7)), new TreeSet<>(rand.shuffleIntegers(1, 7)));
		// Both calls fit a (start, count) reading: (1, 7) gives 1 to 7, and (0, 4) gives 0 to 3.
		List<Integer> four = rand.shuffleIntegers(0, 4);
		assertEquals(4, four.size());
		assertEquals(new TreeSet<>(List.of(0, 1, 2, 3)), new TreeSet<>(four));
	}

	@Test
	void valuesMatchTheirTypeAndAreWrittenAsJavaLiterals() {
		Randomizer rand = new Randomizer(11);
		for (int i = 0; i < 50; i++) {
			Class<?> type = rand.nextClass();
			Object value = rand.nextValue(type);
			// wrap maps a primitive such as int.class to Integer.class and leaves other types as
			// they are, so primitives must come back boxed.
			assertEquals(MethodType.methodType(type).wrap().returnType(), value.getClass());
			assertTrue(!Util.greekName(type).isEmpty());
		}
		assertEquals("'c'", Util.toStringFmt('c'));
		assertEquals("3.5f", Util.toStringFmt(3.5f));
		assertEquals("\"a\"", Util.toStringFmt("a"));
	}
}
