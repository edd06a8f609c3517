package tasks;

import controller.exceptions.DIFException;
import controller.history.History;

import javax.servlet.http.HttpSession;

import tasks.secure.SecurityMapper;

/**
 * The DIF session: the view DIF has of the HTTP session of a request (credentials, last access, history).
 */
public class DIFSession {

	/** The HTTP session attribute that keeps the history of the calls */
	private static final String HISTORY_KEY = "DIF_HISTORY";

	/** The request */
	private final DIFRequest difRequest;

	/** The security mapper of the session */
	private SecurityMapper securityMapper = null;

	/** <code>false</code> once the session must be ended */
	private boolean valid = true;

	/**
	 * Creates the DIF session of a request.
	 * 
	 * @param difRequest
	 *            the request
	 * @throws DIFException
	 *             if there is no request
	 */
	public DIFSession(DIFRequest difRequest) throws DIFException {
		if (difRequest == null || difRequest.getHTTPRequest() == null)
			throw new DIFException("No request to create the DIF session from.", null, DIFException.BEGIN_EXECUTION);

		this.difRequest = difRequest;
	}

	/**
	 * Adds a callback for the current request to the history kept in the HTTP session.
	 * 
	 * @param callBack
	 *            the stage's callback flag: nothing is done unless it is <code>true</code>
	 * @param serviceName
	 *            the name of the service
	 */
	public void addCallback(Boolean callBack, String serviceName) {
		if (!Boolean.TRUE.equals(callBack))
			return;

		HttpSession session = getHttpSession();
		History history = (History) session.getAttribute(HISTORY_KEY);

		if (history == null) {
			history = new History();
			session.setAttribute(HISTORY_KEY, history);
		}
		history.forward(serviceName, false, difRequest);
	}

	/**
	 * Records now as the last access to the session.
	 */
	public void forceKeepAlive() {
		getHttpSession().setAttribute(DIFRequest.SESSION_INACTIVITY_PARAM, Long.valueOf(System.currentTimeMillis()));
	}

	/**
	 * @return the request
	 */
	public DIFRequest getDIFRequest() {
		return difRequest;
	}

	/**
	 * Returns the id of the HTTP session.
	 * 
	 * @return the HTTP session id, <code>null</code> if there is no HTTP session
	 */
	public String getSession() {
		HttpSession session = difRequest.getHTTPRequest().getSession(false);
		return (session == null) ? null : session.getId();
	}

	/**
	 * Checks if the session has timed out: a last access is recorded and more than the stage parameter
	 * <code>SE_TIMEOUT</code> seconds went by since.
	 * 
	 * @return <code>true</code> if the session has timed out
	 */
	public boolean hasTimedOut() {
		String timeoutValue = difRequest.getStringAttribute(DIFRequest.SESSION_TIMEOUT_PARAM);
		if (timeoutValue == null || "".equals(timeoutValue.trim()))
			return false;

		long timeout;
		try {
			timeout = Long.parseLong(timeoutValue.trim());
		} catch (NumberFormatException e) {
			return false;
		}

		HttpSession session = difRequest.getHTTPRequest().getSession(false);
		if (session == null)
			return false;

		Object lastAccess = session.getAttribute(DIFRequest.SESSION_INACTIVITY_PARAM);
		if (!(lastAccess instanceof Long))
			return false;

		return System.currentTimeMillis() - ((Long) lastAccess).longValue() > timeout * 1000L;
	}

	/**
	 * Invalidates the HTTP session.
	 * 
	 * @throws IllegalStateException
	 *             if the HTTP session was already invalidated
	 */
	public void invalidateSession() {
		HttpSession session = difRequest.getHTTPRequest().getSession(false);
		if (session != null)
			session.invalidate();
	}

	/**
	 * @return <code>false</code> if the session must be ended
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Forgets the user's credentials and the last access kept in the HTTP session, and the user details of the
	 * security mapper.
	 */
	public void resetSession() {
		HttpSession session = difRequest.getHTTPRequest().getSession(false);

		if (session != null) {
			session.removeAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey());
			session.removeAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey());
			session.removeAttribute(DIFSessionKeys.SSO_MODE.getKey());
			session.removeAttribute(DIFRequest.SESSION_INACTIVITY_PARAM);
		}

		if (securityMapper != null)
			securityMapper.resetUserStorage();
	}

	/**
	 * @param securityMapper
	 *            the security mapper of the session
	 */
	public void setSecurityMapper(SecurityMapper securityMapper) {
		this.securityMapper = securityMapper;
	}

	/**
	 * @param valid
	 *            <code>false</code> to end the session at the end of the request
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * @return the HTTP session (created if needed)
	 */
	private HttpSession getHttpSession() {
		return difRequest.getHTTPRequest().getSession();
	}
}
