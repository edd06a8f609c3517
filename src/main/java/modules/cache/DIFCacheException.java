package modules.cache;

/**
 * Thrown by a {@link DIFCacheInterface} when a key is not in a cache or the
 * cache cannot be used.
 */
public class DIFCacheException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new cache exception.
	 * 
	 * @param errorMessage
	 *            the error message
	 */
	public DIFCacheException(String errorMessage) {
		super(errorMessage);
	}

	/**
	 * Instantiates a new cache exception.
	 * 
	 * @param errorMessage
	 *            the error message
	 * @param cause
	 *            the cause
	 */
	public DIFCacheException(String errorMessage, Throwable cause) {
		super(errorMessage, cause);
	}

}
