package modules.singlesignon.interfaces;

import javax.servlet.http.HttpSession;

/**
 * Tells DIF who signed in, and where a user goes on logout.
 */
public interface AuthenticationService {

	/**
	 * @return true when the users sign in centrally (single sign-on), false
	 *         when they log in to DIF itself
	 */
	boolean isSingleSignOn();

	/**
	 * @param session
	 *            the HTTP session
	 * @return the login name of the user who signed in, or null when none did
	 */
	String getUserName(HttpSession session);

	/**
	 * @return the address a user is sent to on logout
	 */
	String getLogoutUrl();

}
