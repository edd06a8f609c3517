package model.exceptions;

/**
 * Error while reading or changing the DIF model (for instance, a stage that does not exist).
 */
public class DIFModelException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the description of the error
	 */
	public DIFModelException(String message) {
		super(message);
	}

	/**
	 * @param message the description of the error
	 * @param cause the error that caused it
	 */
	public DIFModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
