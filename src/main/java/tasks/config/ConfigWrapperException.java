package tasks.config;

/**
 * Exception of a {@link ConfigWrapper}.
 */
public class ConfigWrapperException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            the error message
	 */
	public ConfigWrapperException(String message) {
		super(message);
	}

	/**
	 * @param message
	 *            the error message
	 * @param cause
	 *            the cause of the error
	 */
	public ConfigWrapperException(String message, Throwable cause) {
		super(message, cause);
	}
}
