package tasks;

import controller.exceptions.TaskException;

/**
 * Base class of the business logic of a stage (a task).<br>
 * The controller sets the task context and then calls {@link #init()}, {@link #validator()} and {@link #run()}, in
 * that order.
 */
public abstract class DIFBusinessLogic {

	/** The context of the task */
	private TaskContext context = null;

	/**
	 * Returns the context of the task.
	 * 
	 * @return the task context
	 */
	public TaskContext getContext() {
		return context;
	}

	/**
	 * Initializes the task (reads its parameters).
	 * 
	 * @return <code>false</code> to stop the execution of the task
	 */
	public abstract boolean init();

	/**
	 * Executes the task.
	 * 
	 * @return <code>false</code> if the task failed
	 */
	public abstract boolean run();

	/**
	 * Sets the context of the task.
	 * 
	 * @param context
	 *            the task context
	 */
	public void setContext(TaskContext context) {
		// Called by the controller before init(), so getContext() returns null until then.
		this.context = context;
	}

	/**
	 * Returns the message to trace for an error: its cause's, or its own when it has no cause.
	 * 
	 * @param e
	 *            the error
	 * @return the message
	 */
	protected static String causeMessage(Exception e) {
		// The cause's message is traced because a wrapping exception's own text adds little. When
		// there is a cause without a message, this returns null even if e has a message.
		return e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
	}

	/**
	 * Validates the task before it runs. Does nothing unless overridden.
	 * 
	 * @throws TaskException
	 *             if the task is not valid
	 */
	public void validator() throws TaskException {
	}
}
