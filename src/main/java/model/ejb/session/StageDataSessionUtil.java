package model.ejb.session;

import javax.naming.NamingException;

/**
 * Gives the local home of the StageDataSession bean.
 */
public final class StageDataSessionUtil {

	private static final StageDataSessionLocalHome home = new StageDataSessionLocalHome();

	private StageDataSessionUtil() {
	}

	/**
	 * @return the local home
	 * @throws NamingException never here: no naming service is looked up (part of the contract)
	 */
	public static StageDataSessionLocalHome getLocalHome() throws NamingException {
		return home;
	}
}
