package tasks.config;

/**
 * Thrown when a {@link ConfigWrapper} (or its output) is used before it is ready.
 */
public class InvalidStateException extends ConfigWrapperException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            the error message
	 */
	public InvalidStateException(String message) {
		super(message);
	}
}
