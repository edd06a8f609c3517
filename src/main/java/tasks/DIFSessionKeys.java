package tasks;

/**
 * The keys DIF uses in the HTTP session (and the names of the login form fields).
 */
public enum DIFSessionKeys {

	/** The password of the user (login form field and session attribute) */
	PASSWORD_PARAM("_pass"),
	/** The session identifier parameter */
	SESSION_IDENTIFIER("_SID_"),
	/** Marks a user signed in by single sign-on (value "ACTIVE") */
	SSO_MODE("ssoMode"),
	/** The login of the user (login form field and session attribute) */
	USER_NAME_PARAM("_user");

	/** The key */
	private final String key;

	/**
	 * @param key
	 *            the key
	 */
	private DIFSessionKeys(String key) {
		this.key = key;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}
}
