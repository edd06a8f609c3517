package model.ejb.session;

import javax.naming.NamingException;

/**
 * Gives the local home of the CredentialSession bean.
 */
public final class CredentialSessionUtil {

	private static final CredentialSessionLocalHome home = new CredentialSessionLocalHome();

	private CredentialSessionUtil() {
	}

	/**
	 * @return the local home
	 * @throws NamingException never here: no naming service is looked up (part of the contract)
	 */
	public static CredentialSessionLocalHome getLocalHome() throws NamingException {
		return home;
	}
}
