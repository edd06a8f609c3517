package tasks.job;

/**
 * Thrown by the {@link DIFJobPool} when a job is not in the state the call needs.
 */
public class DIFJobIllegalStateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *          the message
	 */
	public DIFJobIllegalStateException(String message) {
		super(message);
	}

}
