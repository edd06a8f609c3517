package modules.userpreferences;

/** Throw when there was an error retrieving User Preferences or was Expired
 * 
 *
 */
public class UserPreferencesException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new user preference exception.
	 *
	 * @param e the e
	 */
	public UserPreferencesException(Exception e) {
		super(e);
	}

	/**
	 * Instantiates a new user preference exception.
	 *
	 * @param errorMessage the error message
	 */
	public UserPreferencesException(String errorMessage) {
		super(errorMessage);
		// The message is also printed to standard output; the constructor taking an Exception does
		// not print.
		System.out.println(errorMessage);
	}

}
