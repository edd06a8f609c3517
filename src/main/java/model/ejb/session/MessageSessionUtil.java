package model.ejb.session;

import javax.naming.NamingException;

/**
 * Gives the local home of the MessageSession bean.
 */
public final class MessageSessionUtil {

	private static final MessageSessionLocalHome home = new MessageSessionLocalHome();

	private MessageSessionUtil() {
	}

	/**
	 * @return the local home
	 * @throws NamingException never here: no naming service is looked up (part of the contract)
	 */
	public static MessageSessionLocalHome getLocalHome() throws NamingException {
		return home;
	}
}
