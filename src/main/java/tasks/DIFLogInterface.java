package tasks;

import controller.exceptions.DIFException;

/**
 * Interface of the DIF log: the record of the execution of a request.
 */
public interface DIFLogInterface {

	/**
	 * Creates the log record.
	 * 
	 * @param status
	 *            the status of the execution
	 * @throws DIFException
	 *             if the record cannot be written
	 */
	public void createLog(String status) throws DIFException;

	/**
	 * Creates the log record.
	 * 
	 * @param status
	 *            the status of the execution
	 * @param message
	 *            a message about the execution (may be null)
	 * @throws DIFException
	 *             if the record cannot be written
	 */
	public void createLog(String status, String message) throws DIFException;

	/**
	 * Returns the id of the log record.
	 * 
	 * @return the id of the log record, <code>null</code> if it was not created
	 */
	public String getLogId();

	/**
	 * Updates the log record.
	 * 
	 * @param status
	 *            the status of the execution
	 * @param message
	 *            a message about the execution (may be null)
	 * @throws DIFException
	 *             if the record cannot be written
	 */
	public void updateLog(String status, String message) throws DIFException;
}
