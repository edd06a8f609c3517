package tasks.job;

/**
 * Thrown by the {@link DIFJobPool} when it holds no job with the given id.
 */
public class DIFJobNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *          the message
	 */
	public DIFJobNotFoundException(String message) {
		super(message);
	}

}
