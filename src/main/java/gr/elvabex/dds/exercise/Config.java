package gr.elvabex.dds.exercise;

/**
 * The courses and exercises that this build offers.
 */
public final class Config {

	public static final String[] activeCourses = { "ISDI" };

	public static final Integer[] activeExercises = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };

	private Config() {
	}
}
