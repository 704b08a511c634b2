package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.loggers.LoggerIntf;

/**
 * An action of the window whose errors are reported through the logger, as the command line
 * reports them.
 */
public abstract class StandardExceptionsAction {

	public abstract void main() throws Exception;

	public void start() {
		LoggerIntf logger = ExerciseController.getInstance().getLogger();
		try {
			main();
		} catch (MessageException e) {
			logger.Error(e.getMessage());
		} catch (LazyException __) {
			/* nothing */
		} catch (Throwable e) {
			logger.Error(Messages.getMessage("internalError", e));
		}
	}
}
