package tasks;

import javax.servlet.http.HttpServletResponse;

import modules.userpreferences.UserPreferences;
import modules.userpreferences.UserPreferencesException;
import modules.userpreferences.UserPreferencesModule;

import pt.digitalis.dif.ioc.DIFIoCRegistry;

/**
 * Access to the user preferences through the registered {@link UserPreferencesModule}.
 */
public final class DIFPreferences {

	/**
	 * Returns the preferences of a user.
	 * 
	 * @param request
	 *            the request
	 * @param user
	 *            the user
	 * @param response
	 *            the HTTP response
	 * @return the preferences of the user, <code>null</code> when no user preferences module is registered
	 * @throws UserPreferencesException
	 *             if the preferences cannot be obtained
	 */
	public static UserPreferences getUserPreferences(DIFRequest request, DIFUser user, HttpServletResponse response)
			throws UserPreferencesException {
		UserPreferencesModule module = getModule();

		if (module == null)
			return null;

		return module.getUserPreferences(request, user, response, null);
	}

	/**
	 * Refreshes the preferences of a user kept in the session (reads them again).
	 * 
	 * @param request
	 *            the request
	 * @param session
	 *            the DIF session
	 * @param user
	 *            the user
	 * @param response
	 *            the HTTP response
	 * @throws UserPreferencesException
	 *             if the preferences cannot be refreshed
	 */
	public static void resfreshUserPreferences(DIFRequest request, DIFSession session, DIFUserInterface user,
			HttpServletResponse response) throws UserPreferencesException {
		UserPreferencesModule module = getModule();

		if (module != null)
			module.refreshUserPreferences(request, session, user, response, null);
	}

	/**
	 * @return the registered user preferences module, or null
	 * @throws UserPreferencesException
	 *             if the module cannot be created
	 */
	private static UserPreferencesModule getModule() throws UserPreferencesException {
		try {
			return DIFIoCRegistry.getRegistry().getImplementation(UserPreferencesModule.class);
		} catch (RuntimeException e) {
			throw new UserPreferencesException(e);
		}
	}

	/**
	 * Not to be instantiated.
	 */
	private DIFPreferences() {
	}
}
