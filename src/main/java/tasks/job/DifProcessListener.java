package tasks.job;

/**
 * Listener of a {@link DIFJobProcess}: the process reports to it its errors, each processed item and its end.
 */
public interface DifProcessListener {

	/**
	 * Records an error (or a note) of the process.
	 * 
	 * @param errorMessage
	 *          the message to record
	 */
	public void logProcessError(DIFJobErrorMessage errorMessage);

	/**
	 * Tells that one more item was processed.
	 */
	public void processedItem();

	/**
	 * Tells that the process has finished.
	 */
	public void processFinished();

}
