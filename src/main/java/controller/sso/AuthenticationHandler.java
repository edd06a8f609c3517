/*
 * Servlet that handles GET and POST the same way. When a logout parameter is present it redirects
 * to the authentication service's logout address. When goBackTo is present it redirects to that
 * relative address, carrying every request parameter as its query string.
 */
package controller.sso;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tasks.DIFRedirection;
import tasks.modules.DIFModules;

public class AuthenticationHandler extends HttpServlet {

	public static final String LAST_URL = "LAST_URL";
	public static final String LOGOUT_PARAMETER = "logout";
	private static final long serialVersionUID = -3589576972122682617L;
	public static final String SERVICE_TO_GO_BACK = "goBackTo";

	/**
	 * Builds an ampersand-led string of every parameter, with values encoded by DIFRedirection;
	 * e.g. goBackTo and x give "&goBackTo=...&x=...". Only the first value of a repeated parameter
	 * is used.
	 */
	public static String extractUrl(HttpServletRequest httpRequest) {
		Iterator<String> keys = httpRequest.getParameterMap().keySet().iterator();
		String url = "";

		for (; keys.hasNext();) {
			String key = keys.next();

			url += "&" + key + "=" + DIFRedirection.encode(httpRequest.getParameter(key));
		}

		return url;

	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			this.handler(req, resp);

		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			this.handler(req, resp);
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/**
	 * @return whether the go-back address is relative, in this application: no scheme and no host
	 */
	private static boolean isInApplication(String url) {
		try {
			return new URI(url).getScheme() == null && !url.startsWith("//");
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private void handler(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		if (req.getParameter(LOGOUT_PARAMETER) != null) {
			resp.sendRedirect(DIFModules.authenticationModule().getAuthenticationService().getLogoutUrl());
		}

		if (req.getParameter(SERVICE_TO_GO_BACK) != null) {
			if (!isInApplication(req.getParameter(SERVICE_TO_GO_BACK))) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			String url = extractUrl(req);
			// Drops the leading ampersand; the string is never empty here because goBackTo is
			// itself a parameter.
			url = req.getParameter(SERVICE_TO_GO_BACK) + "?" + url.substring(1, url.length());

			resp.sendRedirect(url);
		}
	}
}
