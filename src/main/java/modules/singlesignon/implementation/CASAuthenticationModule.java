package modules.singlesignon.implementation;

import javax.servlet.http.HttpSession;

/**
 * Central authentication (single sign-on, as with CAS): the users sign in to a
 * central sign-in service, which puts the login name of the user in the HTTP
 * session under the attribute named by the setting
 * <code>cas.user.attribute</code>. On logout the user goes to the address of
 * the setting <code>cas.logout.url</code>.<br>
 * The central sign-in service itself (the filter or client that talks to the
 * CAS server and fills the session attribute) is not part of DIF: an
 * installation puts it in front of DIF.
 */
public class CASAuthenticationModule extends DIFAuthenticationModule {

	/**
	 * Creates the module.
	 */
	public CASAuthenticationModule() {
	}

	/**
	 * @return true: the users sign in centrally
	 */
	@Override
	public boolean isSingleSignOn() {
		return true;
	}

	/**
	 * @param session
	 *            the HTTP session
	 * @return the login name the central sign-in put in the session, or null
	 *         when nobody signed in
	 */
	@Override
	public String getUserName(HttpSession session) {
		String attribute = getSetting("cas.user.attribute");
		// Without the setting there is no attribute to look up, so nobody counts as signed in.
		if (session == null || attribute == null) {
			return null;
		}
		Object userName = session.getAttribute(attribute);
		// Any object in the attribute counts; its toString() is taken as the login name.
		return (userName == null) ? null : userName.toString();
	}

	/**
	 * @return the setting <code>cas.logout.url</code>
	 */
	@Override
	public String getLogoutUrl() {
		return getSetting("cas.logout.url");
	}

}
