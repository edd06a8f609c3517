/*
 * STAND-IN. This class stands in for the session manager implementation of DIF 2, another product of the
 * same maker, which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.controller.security.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pt.digitalis.dif.controller.interfaces.IDIFSession;
import pt.digitalis.dif.startup.DIFGeneralConfigurationParameters;

/**
 * Keeps the sessions in memory, by id. A session is made on the first request for its id; its language is
 * the default language of the settings.
 */
public class SessionManager implements ISessionManager {

	/**
	 * A session kept in memory.
	 */
	public static final class Session implements IDIFSession {

		private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

		private final String language;

		Session(String language) {
			this.language = language;
		}

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public String getLanguage() {
			return language;
		}
	}

	private final Map<String, IDIFSession> sessions = new ConcurrentHashMap<String, IDIFSession>();

	public IDIFSession getSession(String sessionId) {
		if (sessionId == null)
			return null;

		return sessions.computeIfAbsent(sessionId,
				id -> new Session(DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage()));
	}
}
