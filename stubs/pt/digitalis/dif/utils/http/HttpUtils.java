/*
 * STAND-IN. This class stands in for the HTTP utilities of DIF 2, another product of the same maker,
 * which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.utils.http;

import javax.servlet.http.HttpSession;

/**
 * HTTP utilities.
 */
public final class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * @param session the HTTP session
	 * @return the id of the DIF session that goes with the HTTP session (null for no session)
	 */
	public static String buildSessionId(HttpSession session) {
		return session == null ? null : session.getId();
	}
}
