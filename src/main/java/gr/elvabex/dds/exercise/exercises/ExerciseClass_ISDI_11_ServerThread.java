package gr.elvabex.dds.exercise.exercises;

import java.lang.reflect.Method;

/**
 * Runs the student's static server method (ISDI-11) in its own thread, so that the checker can
 * act as the client meanwhile.
 */
public class ExerciseClass_ISDI_11_ServerThread extends Thread {

	/**
	 * False once the server method has failed (thrown, or could not be called). It stays true
	 * while the method runs, e.g. waiting for a client.
	 */
	public volatile boolean statusOK = true;

	private final Method serverMethod;

	/**
	 * A daemon thread, so that a server method that never returns does not keep the program running.
	 *
	 * @param serverMethod the student's public static server method, without parameters
	 */
	public ExerciseClass_ISDI_11_ServerThread(Method serverMethod) {
		this.serverMethod = serverMethod;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			serverMethod.invoke(null);
		} catch (Exception e) {
			statusOK = false;
		}
	}
}
