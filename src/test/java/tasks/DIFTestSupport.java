package tasks;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Builds the requests and contexts of the tests, for the stages of the seeded model (provider 1,
 * application 1).
 */
public final class DIFTestSupport {

	/** A supported browser */
	public static final String CHROME = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

	/**
	 * Holds only static helpers.
	 */
	private DIFTestSupport() {
	}

	/**
	 * @param media the media
	 * @param service the service
	 * @param stage the stage
	 * @param params more request parameters, as name, value pairs
	 * @return a request from a supported browser for that stage of application 1
	 */
	public static MockHttpServletRequest request(int media, String service, int stage, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/DIFTasks");
		request.addHeader("User-Agent", CHROME);
		// Provider and application are always 1, those of the seeded model.
		request.addParameter("_PR_", "1");
		request.addParameter("_AP_", "1");
		request.addParameter("_MD_", Integer.toString(media));
		request.addParameter("_SR_", service);
		request.addParameter("_ST_", Integer.toString(stage));
		// Extra parameters as name, value pairs, added after the stage's; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		return request;
	}

	/**
	 * @return a request for that stage of the web media (1)
	 */
	public static MockHttpServletRequest request(String service, int stage, String... params) {
		return request(1, service, stage, params);
	}

	/**
	 * Puts the credentials in the request's HTTP session, as a login made before does.
	 */
	public static MockHttpServletRequest loggedIn(MockHttpServletRequest request, String login, String password) {
		// getSession creates the session on its first call, so both credentials land in the same
		// one.
		request.getSession().setAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey(), login);
		request.getSession().setAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey(), password);
		return request;
	}

	/**
	 * @return the context the controller makes for that request
	 */
	public static DIFContext context(MockHttpServletRequest request) {
		// A new mock response for each context, so callers can cast getHTTPResponse back to
		// MockHttpServletResponse.
		return new DIFContext(request, new MockHttpServletResponse());
	}
}
