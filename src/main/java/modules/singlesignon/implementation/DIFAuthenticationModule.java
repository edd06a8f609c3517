package modules.singlesignon.implementation;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import modules.singlesignon.interfaces.AuthenticationModule;
import modules.singlesignon.interfaces.AuthenticationService;

import tasks.DIFSessionKeys;

import util.system.SystemUtil;

/**
 * The default authentication: the users log in to DIF itself, with their login
 * name and password (no single sign-on). The user name is the one DIF keeps in
 * the HTTP session on login; on logout the user goes to the address of the
 * setting <code>logout.url</code>.
 */
public class DIFAuthenticationModule implements AuthenticationModule, AuthenticationService {

	/** The settings file. */
	private static final String SETTINGS_FILE = "dif.properties";

	/** The settings, read once. */
	private static Properties settings = null;

	/**
	 * Creates the module.
	 */
	public DIFAuthenticationModule() {
	}

	/**
	 * @return this module, which is its own service
	 */
	public AuthenticationService getAuthenticationService() {
		return this;
	}

	/**
	 * @return false: the users log in to DIF itself
	 */
	public boolean isSingleSignOn() {
		return false;
	}

	/**
	 * @param session
	 *            the HTTP session
	 * @return the login name DIF keeps in the session, or null
	 */
	public String getUserName(HttpSession session) {
		if (session == null) {
			return null;
		}
		return (String) session.getAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey());
	}

	/**
	 * @return the setting <code>logout.url</code>
	 */
	public String getLogoutUrl() {
		return getSetting("logout.url");
	}

	/**
	 * Reads a setting of DIF: a system property of that name, when there is
	 * one, or else the entry of the settings file.
	 * 
	 * @param key
	 *            the setting
	 * @return its value, or null
	 */
	protected static String getSetting(String key) {
		return System.getProperty(key, getSettings().getProperty(key));
	}

	/**
	 * @return the settings file (empty when it cannot be read)
	 */
	private static synchronized Properties getSettings() {
		if (settings == null) {
			try {
				settings = SystemUtil.getResourceAsProperties(SETTINGS_FILE);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (settings == null) {
				settings = new Properties();
			}
		}
		return settings;
	}

}
