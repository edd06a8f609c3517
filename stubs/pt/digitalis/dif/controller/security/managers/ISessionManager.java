/*
 * STAND-IN. This interface stands in for the session manager of DIF 2, another product of the same maker,
 * which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.controller.security.managers;

import pt.digitalis.dif.controller.interfaces.IDIFSession;

/**
 * Keeps the DIF sessions by id.
 */
public interface ISessionManager {

	/**
	 * @param sessionId the session id (see pt.digitalis.dif.utils.http.HttpUtils#buildSessionId)
	 * @return the session with that id
	 */
	public IDIFSession getSession(String sessionId);
}
