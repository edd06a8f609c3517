package model.ejb.session;

import javax.naming.NamingException;

/**
 * Gives the local home of the ProgramApplicationSession bean.
 */
public final class ProgramApplicationSessionUtil {

	private static final ProgramApplicationSessionLocalHome home = new ProgramApplicationSessionLocalHome();

	private ProgramApplicationSessionUtil() {
	}

	/**
	 * @return the local home
	 * @throws NamingException never here: no naming service is looked up (part of the contract)
	 */
	public static ProgramApplicationSessionLocalHome getLocalHome() throws NamingException {
		return home;
	}
}
