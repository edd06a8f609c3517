package tasks.job;

/**
 * A message (error or note) logged by a job process.
 */
public class DIFJobErrorMessage {

	private final String detail;
	private final String message;

	/**
	 * @param message
	 *          the message
	 * @param detail
	 *          the detail of the message
	 */
	public DIFJobErrorMessage(String message, String detail) {
		this.message = message;
		this.detail = detail;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return (detail == null || detail.length() == 0) ? message : message + ": " + detail;
	}

}
