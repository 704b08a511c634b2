/*
 * Checked exception type that declares no members of its own.
 */
package gr.elvabex.dds.exercise;

public class LazyException extends Exception {

	private static final long serialVersionUID = -6811291591452668187L;

}
