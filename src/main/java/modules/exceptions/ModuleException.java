package modules.exceptions;

/**
 * Thrown when a DIF module (identity manager, extended features, dynamic
 * information validation...) fails to do what was asked of it.
 */
public class ModuleException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new module exception.
	 * 
	 * @param e
	 *            the exception that caused it
	 */
	public ModuleException(Exception e) {
		super(e);
	}

	/**
	 * Instantiates a new module exception.
	 * 
	 * @param errorMessage
	 *            the error message
	 */
	public ModuleException(String errorMessage) {
		super(errorMessage);
	}

	/**
	 * Instantiates a new module exception.
	 * 
	 * @param errorMessage
	 *            the error message
	 * @param cause
	 *            the cause
	 */
	public ModuleException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}

}
