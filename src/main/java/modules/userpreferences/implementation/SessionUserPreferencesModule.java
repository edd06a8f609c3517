package modules.userpreferences.implementation;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import modules.userpreferences.UserPreferences;
import modules.userpreferences.UserPreferencesException;
import modules.userpreferences.UserPreferencesModule;

import tasks.DIFRequest;
import tasks.DIFSession;
import tasks.DIFUserInterface;

/**
 * Keeps the user preferences in the HTTP session, by user login: they last as
 * long as the session and are not stored anywhere else.<br>
 * Nothing is kept for a request without a logged user.
 */
public class SessionUserPreferencesModule implements UserPreferencesModule {

	/** Prefix of the session attribute that holds the preferences of a login. */
	public static final String PREFERENCES_ATTRIBUTE_PREFIX = "DIF_USER_PREFERENCES.";

	/**
	 * Creates the module.
	 */
	public SessionUserPreferencesModule() {
	}

	/**
	 * Returns the preferences the session keeps for the user. When it keeps
	 * none, the given preferences (or, when none are given, new empty ones for
	 * the user) are kept and returned.
	 * 
	 * @see modules.userpreferences.UserPreferencesModule#getUserPreferences(tasks.DIFRequest,
	 *      tasks.DIFUserInterface, javax.servlet.http.HttpServletResponse,
	 *      modules.userpreferences.UserPreferences)
	 */
	public UserPreferences getUserPreferences(DIFRequest businessRequest, DIFUserInterface userInterface, HttpServletResponse response,
			UserPreferences userPreferences) throws UserPreferencesException {
		String login = getLogin(userInterface);
		if (login == null) {
			return userPreferences;
		}
		HttpSession session = getHttpSession(businessRequest);
		UserPreferences result = (UserPreferences) session.getAttribute(PREFERENCES_ATTRIBUTE_PREFIX + login);
		if (result == null) {
			result = (userPreferences != null) ? userPreferences : new UserPreferences(login);
			session.setAttribute(PREFERENCES_ATTRIBUTE_PREFIX + login, result);
		}
		return result;
	}

	/**
	 * Replaces the preferences the session keeps for the user by the given ones
	 * (null: the session keeps none, so the next request gets new ones).
	 * 
	 * @see modules.userpreferences.UserPreferencesModule#refreshUserPreferences(tasks.DIFRequest,
	 *      tasks.DIFSession, tasks.DIFUserInterface,
	 *      javax.servlet.http.HttpServletResponse,
	 *      modules.userpreferences.UserPreferences)
	 */
	public void refreshUserPreferences(DIFRequest request, DIFSession session, DIFUserInterface userInterface, HttpServletResponse response,
			UserPreferences userPreferences) throws UserPreferencesException {
		String login = getLogin(userInterface);
		if (login == null) {
			return;
		}
		HttpSession httpSession = getHttpSession(request);
		if (userPreferences == null) {
			httpSession.removeAttribute(PREFERENCES_ATTRIBUTE_PREFIX + login);
		} else {
			httpSession.setAttribute(PREFERENCES_ATTRIBUTE_PREFIX + login, userPreferences);
		}
	}

	/**
	 * @param userInterface
	 *            the user
	 * @return the user's login, or null when no user is logged
	 */
	private static String getLogin(DIFUserInterface userInterface) {
		if (userInterface == null || !userInterface.isUserLogged()) {
			return null;
		}
		String login = userInterface.getLogin();
		return (login == null || login.length() == 0) ? null : login;
	}

	/**
	 * @param request
	 *            the DIF request
	 * @return its HTTP session
	 * @throws UserPreferencesException
	 *             when there is no HTTP request
	 */
	private static HttpSession getHttpSession(DIFRequest request) throws UserPreferencesException {
		if (request == null || request.getHTTPRequest() == null) {
			throw new UserPreferencesException("There is no HTTP request to keep the user preferences in");
		}
		return request.getHTTPRequest().getSession();
	}

}
