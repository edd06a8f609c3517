package model.ejb.session;

import javax.naming.NamingException;

/**
 * Gives the local home of the ServiceSession bean.
 */
public final class ServiceSessionUtil {

	private static final ServiceSessionLocalHome home = new ServiceSessionLocalHome();

	private ServiceSessionUtil() {
	}

	/**
	 * @return the local home
	 * @throws NamingException never here: no naming service is looked up (part of the contract)
	 */
	public static ServiceSessionLocalHome getLocalHome() throws NamingException {
		return home;
	}
}
