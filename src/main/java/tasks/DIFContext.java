package tasks;

import controller.exceptions.DIFException;
import controller.plugin.PlugInInterface;
import controller.plugin.PlugInManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import model.ejb.session.StageDataSessionLocal;
import model.ejb.session.StageDataSessionUtil;
import model.exceptions.DIFModelException;

import modules.exceptions.ModuleException;
import modules.userpreferences.UserPreferences;
import modules.userpreferences.UserPreferencesException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pt.digitalis.dif.controller.http.WebBrowserInfo;
import pt.digitalis.dif.controller.interfaces.IDIFSession;
import pt.digitalis.dif.controller.security.managers.ISessionManager;
import pt.digitalis.dif.ioc.DIFIoCRegistry;
import pt.digitalis.dif.startup.DIFGeneralConfigurationParameters;
import pt.digitalis.dif.startup.DIFStartupConfiguration;
import pt.digitalis.dif.utils.http.HttpUtils;
import pt.digitalis.log.LogLevel;

import tasks.cache.DIFUserCache;
import tasks.modules.DIFModules;
import tasks.secure.SecurityMapper;

/**
 * Per-request context that builds request, session, user, stage and response objects on first use
 * and caches them in props under the key constants below, so each getter returns the same instance
 * until the key is removed.
 */
public final class DIFContext extends BaseDIFContext<DIFRequest, TaskContext> {

	/* DEFAULT CONTEXT SHORTNAMES */
	protected static final String AP_SHORTNAME = "AP";

	/* BROWSER INFORMATION */
	protected static final String BROWSER_INFO = "BROWSER_INFO";
	/** The prefix of the context key */
	public static final String CONTEXT_KEY_PREFIX = "difCtx";
	public static String CONTROLLER_PLUG_IN = "CTRL_PLUG_IN";

	public static final String DIF_DEBUG_VIEW_MODE = "DIF_DEBUG_VIEW_MODE";
	public static String DIF_RESPONSE = "DIF_RES";
	public static String DIF_RULE = "DIF_RULE";
	public static String DIF_SESSION = "DIF_SES";

	public static String HTTP_REQUEST = "HTTP_REQ";

	public static String HTTP_RESPONSE = "HTTP_RES";

	/** The name of the include and menu parameters **/
	public static final String INCLUDE_PARAM = "DIFINCLUDE";
	private static String INPUT_STREAM_OBJECT_NAME = "INPUT_STREAM_OBJECT_NAME";
	protected static final String MD_SHORTNAME = "MD";
	public static final String MENU_PARAM = "DIFMENU";
	public static final String OUTPUT_FORMAT_CTRL_PARAM = "_OFORMAT_";
	/** The previously selected language **/
	private static final String previousllySelectedLanguage = "";
	public static String SECURITY_MAPPER = "SEC_MAPPER";
	protected static final String SR_SHORTNAME = "SR";
	public static final String SSO_ACTIVE = "ACTIVE";
	protected static final String ST_SHORTNAME = "ST";
	public static String STAGE_DATA = "STAGE_DATA_SES";
	public static final String TAB_INDEX_COUNTER = "TAB_INDEX_COUNTER";
	public static String TASK_ALERT_OBJ = "TASK_ALERT_OBJ";
	public static String TASK_RESPONSE_OBJ = "TASK_RESPONSE_OBJ";
	public static String TASK_XML_DOCUMENT = "TASK_XML_DOM";
	public static final String WAS_INCLUDED_ERROR = "WAS_INCLUDED_ERROR";
	public static String XML_DOCUMENT = "XML_DOM";
	public static final String XML_DOM_PREFIX = "XmlDom";

	/**
	 * Output format requested by the client.
	 */
	private String outputFormat = null;

	private boolean redirectionProcess = false;

	private HashMap<String, String> stageMessages = new HashMap<String, String>();

	/**
	 * Storage Id. The storage id corresponds to the internal id from HTTP
	 * Session.
	 */
	private String storageID = "";

	/** The user preferences exception **/
	private UserPreferencesException userPreferencesException = null;

	/**
	 * Constructor with Request and Response
	 * 
	 * @param request
	 * @param response
	 */
	public DIFContext(HttpServletRequest request, HttpServletResponse response) {
		// props must exist before the setters below run, because they store their values in it.
		this.props = new HashMap<String, Object>();
		// Null when the request carries no _OFORMAT_ parameter.
		this.setOutputFormat(request.getParameter(OUTPUT_FORMAT_CTRL_PARAM));
		this.setHTTPRequest(request);
		this.setHTTPResponse(response);
		// getSession() creates an HTTP session if none exists, so the storage ID is never null
		// here; the security mapper is looked up by this ID.
		this.setStorageID(request.getSession().getId());
	}

	/**
	 * Inserts a non system property.
	 * 
	 * @param name
	 *            - property key.
	 * @param value
	 *            - property value.
	 */
	public void addProperty(String name, String value) {

		// Reserved keys are silently ignored, so they can only be filled by their own lazy getters
		// or setters. Any other name is stored as given, replacing an earlier value.
		if (!(name.equals(SECURITY_MAPPER) || name.equals(XML_DOCUMENT)
				|| name.equals(DIF_REQUEST) || name.equals(DIF_SESSION)
				|| name.equals(DIF_USER) || name.equals(DIF_RESPONSE)
				|| name.equals(DIF_TRACE) || name.equals(DIF_LOG)
				|| name.equals(DIF_RULE) || name.equals(CONTROLLER_PLUG_IN)
				|| name.equals(HTTP_REQUEST) || name.equals(HTTP_RESPONSE) || name
					.equals(STAGE_DATA)))
			this.props.put(name, value);
	}

	/**
	 * Changes the password of the current user if the old password matches.
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	public void changeUserPassword(String oldPassword, String newPassword)
			throws DIFException {

		// A wrong old password makes the lookup return null and the method returns without
		// changing anything or throwing; only a ModuleException reaches the branch below.
		try {
			if (DIFModules.identityManager().user()
					.getByLoginnameAndPassword(getDIFUser().getLogin(),
							oldPassword) != null) {
				try {
					DIFModules.identityManager().user()
							.updatePassword(getDIFUser().getId(), newPassword);
				} catch (ModuleException e) {
					throw new DIFException(e.getMessage(), e, DIFException.OTHER);
				}
				// UPDATE THE PASSWORD ON THE SESSION
				HttpSession ses = getHTTPRequest().getSession();
				// The session copy is updated so that a DIFUser later rebuilt from the session
				// logs in with the new password.
				ses.setAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey(),
						newPassword);
				//
				// CLEAN USER FROM CACHE
				//
				DIFUserCache userCache = new DIFUserCache(getDIFUser().getId());
				userCache.cleanUserCache();
			}
		} catch (ModuleException e2) {
			// Tells the two failure causes apart: if the user still exists, the old password is
			// reported as wrong, otherwise the user is reported as missing.
			try {
				if (DIFModules.identityManager().user()
						.getById(getDIFUser().getId()) != null) {
					throw new DIFException("The old password is wrong!!!", null, DIFException.OTHER);
				} else {
					throw new DIFException("The user doesn't exists!!!", null, DIFException.OTHER);
				}
			} catch (ModuleException e) {
				throw new DIFException(e.getMessage(), null, DIFException.OTHER);
			}
		}
	}

	/**
	 * Crete new TaskContext.
	 */
	@Override
	public TaskContext createTaskContext() {
		return new TaskContext(this);
	}

	/**
	 * Creates an empty XML Document for the Task results.
	 * 
	 * @return
	 */
	protected Document createTaskXMLDocument() {
		// Parse XML Document
		InputSource is = new InputSource(new StringReader(
				"<?xml version = '1.0' encoding = 'ISO-8859-1'?><Output></Output>"));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder;
		Document taskDoc = null;

		try {
			// On a parse failure the error is only printed and null is returned. Nothing is
			// cached, so getTaskXMLDocument tries again on the next call.
			docBuilder = factory.newDocumentBuilder();
			taskDoc = docBuilder.parse(is);
			this.props.put(TASK_XML_DOCUMENT, taskDoc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return taskDoc;
	}

	/**
	 * Dispose context.
	 */
	public void dispose() {

		try {
			// The stage is a session bean, so it is removed from props and released before the map
			// is cleared. A RemoveException does not stop the clear.
			StageDataSessionLocal data = (StageDataSessionLocal) this.props
					.remove(STAGE_DATA);

			if (data != null)
				data.remove();
		} catch (RemoveException e) {
			// DO NOTHING
		}

		props.clear();
	}

	/**
	 * Returns all Alert objects putted in Context so far.
	 * 
	 * @return - ArrayList with all Alert objects names.
	 */
	public ArrayList<String> getAlertList() {

		// When no alerts exist, the new empty list is not stored, so adding to it has no effect.
		// Use putAlertObject instead.
		ArrayList<String> result = null;

		if (!this.props.containsKey(TASK_ALERT_OBJ))
			result = new ArrayList<String>();
		else
			result = (ArrayList<String>) this.props.get(TASK_ALERT_OBJ);

		return result;
	}

	/**
	 * Get the browser information available info
	 * 
	 * 
	 */
	public WebBrowserInfo getBrowserInfo() {
		// A new WebBrowserInfo is built on every call; it is not cached.
		return new WebBrowserInfo(getHTTPRequest());
	}

	/**
	 * Returns a context document key composed by a prefix and service,
	 * application, media and stage shortnames.
	 * 
	 * @see <BR/>
	 *      <B> public static final String </B> <I> XML_DOM_PREFIX</I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> SR_SHORTNAME </I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> AP_SHORTNAME </I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> MD_SHORTNAME </I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> ST_SHORTNAME </I>
	 * 
	 * @return context document key.
	 * 
	 */
	public String getContextDocumentKey() {

		HttpServletRequest httpReq = this.getHTTPRequest();

		// Request parameters are appended in the order AP, MD, SR, ST, and a missing parameter is
		// appended as the text "null". Example: _AP_=a, _MD_=b, _SR_=c, _ST_=d gives
		// "XmlDom_APaMDbSRcSTd".
		StringBuffer domKey = new StringBuffer(XML_DOM_PREFIX);
		domKey.append("_");
		/* Application Shortname */
		domKey.append(AP_SHORTNAME);
		domKey.append(httpReq.getParameter("_AP_"));
		/* Media Shortname */
		domKey.append(MD_SHORTNAME);
		domKey.append(httpReq.getParameter("_MD_"));
		/* Service Shortname */
		domKey.append(SR_SHORTNAME);
		domKey.append(httpReq.getParameter("_SR_"));
		/* Stage Shortname */
		domKey.append(ST_SHORTNAME);
		domKey.append(httpReq.getParameter("_ST_"));

		return domKey.toString();
	}

	/**
	 * Returns a context key composed by a prefix and service, application,
	 * media and stage shortnames.
	 * 
	 * @see <BR/>
	 *      <B> public static final String </B> <I> CONTEXT_KEY_PREFIX</I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> SR_SHORTNAME </I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> AP_SHORTNAME </I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> MD_SHORTNAME </I>
	 * @see <BR/>
	 *      <B> protected static final String </B> <I> ST_SHORTNAME </I>
	 * 
	 * @return context key.
	 * 
	 */
	public String getContextKey() {

		HttpServletRequest httpReq = this.getHTTPRequest();

		// Same layout as getContextDocumentKey with the "difCtx" prefix; for the same parameters
		// it gives "difCtx_APaMDbSRcSTd".
		StringBuffer domKey = new StringBuffer(CONTEXT_KEY_PREFIX);
		domKey.append("_");
		/* Application Shortname */
		domKey.append(AP_SHORTNAME);
		domKey.append(httpReq.getParameter("_AP_"));
		/* Media Shortname */
		domKey.append(MD_SHORTNAME);
		domKey.append(httpReq.getParameter("_MD_"));
		/* Service Shortname */
		domKey.append(SR_SHORTNAME);
		domKey.append(httpReq.getParameter("_SR_"));
		/* Stage Shortname */
		domKey.append(ST_SHORTNAME);
		domKey.append(httpReq.getParameter("_ST_"));

		return domKey.toString();
	}

	/**
	 * Returns the controller plugin
	 * 
	 * @return the controller plugin
	 */
	public PlugInInterface getControllerPlugIn() {
		PlugInInterface plugIn = null;

		// A missing plug-in is not cached, so the lookup runs again on every call while none is
		// found.
		if (!this.props.containsKey(CONTROLLER_PLUG_IN)) {

			String plugInKey = getDIFRequest().getPlugIn();

			if (plugInKey != null) {
				plugIn = PlugInManager.getManager().getPlugIn(plugInKey);

				// The plug-in receives this context before it is cached and returned.
				if (plugIn != null)
					plugIn.setContext(this);
			}

			if (plugIn != null)
				this.props.put(CONTROLLER_PLUG_IN, plugIn);
		} else {
			plugIn = (PlugInInterface) this.props.get(CONTROLLER_PLUG_IN);
		}

		return plugIn;
	}

	/**
	 * Returns the current log.
	 * 
	 * @return - DIFLog
	 */
	public DIFLogInterface getDIFLog() throws DIFException {
		DIFLog difLog = null;

		if (!this.props.containsKey(DIF_LOG)) {
			difLog = new DIFLog(getDIFUser().getLogin(), getStage());
			this.props.put(DIF_LOG, difLog);
		} else {
			difLog = (DIFLog) this.props.get(DIF_LOG);
		}
		return difLog;
	}

	/**
	 * Returns the DIF request.
	 * 
	 * @return - DIFRequest
	 */
	public DIFRequest getDIFRequest() {
		DIFRequest difReq = null;

		if (!this.props.containsKey(DIF_REQUEST)) {
			{
				try {
					difReq = new DIFRequest(getHTTPRequest(),
							isRedirectionProcess());

					// The request is cached before getDIFUser and getStage run because both call
					// getDIFRequest again; without this, each would build another DIFRequest and
					// recurse.
					this.props.put(DIF_REQUEST, difReq);
					HashMap<String, String> userDetails;

					if (getDIFUser() != null)
						userDetails = getDIFUser().getUserDetails();
					else
						userDetails = new HashMap<String, String>();

					difReq.initializeParameters(getStage().getParameters(),
							userDetails, getSecurityMapper());
				} catch (DIFException e) {
					// On failure the partly initialised request stays cached and is returned, so
					// later calls do not retry the parameter setup.
					e.printStackTrace();
				} catch (DIFModelException e) {
					e.printStackTrace();
				}
			}
		} else {
			difReq = (DIFRequest) this.props.get(DIF_REQUEST);
		}

		return difReq;
	}

	/**
	 * Returns the current response.
	 * 
	 * @return - DIFResponse
	 */
	public DIFResponse getDIFResponse() {
		DIFResponse difRes = null;

		if (!props.containsKey(DIF_RESPONSE)) {

			try {
				// A DIFException leaves the response uncached, so this returns null and the next
				// call retries. The response is built with the request's debug flag.
				difRes = new DIFResponse(this, this.getDIFRequest().isDebug());
				props.put(DIF_RESPONSE, difRes);
			} catch (DIFException e) {
				// Ignore
			}
		} else {
			difRes = (DIFResponse) props.get(DIF_RESPONSE);
		}
		return difRes;
	}

	/**
	 * Returns the current Rule.
	 * 
	 * @return - DIFRule
	 */
	public DIFRules getDIFRules() {
		DIFRules difRule = null;

		if (!this.props.containsKey(DIF_RULE)) {

			try {
				difRule = new DIFRules(getStage());
				props.put(DIF_RULE, difRule);
			} catch (DIFException e) {
				// Ignore
			}

		} else {
			difRule = (DIFRules) this.props.get(DIF_RULE);
		}
		return difRule;
	}

	/**
	 * Returns the current session.
	 * 
	 * @return - DIFSession
	 */
	public DIFSession getDIFSession() {
		DIFSession difSes = null;

		if (!this.props.containsKey(DIF_SESSION)) {
			try {
				difSes = new DIFSession(getDIFRequest());
				// Cached before the security mapper is fetched, because getSecurityMapper builds
				// the request and user, which may read the session.
				this.props.put(DIF_SESSION, difSes);
				SecurityMapper securityMapper = getSecurityMapper();

				if (securityMapper != null)
					difSes.setSecurityMapper(securityMapper);

			} catch (DIFException e1) {
				e1.printStackTrace();
			}
		} else {
			difSes = (DIFSession) this.props.get(DIF_SESSION);
		}

		return difSes;
	}

	/**
	 * Returns the current Trace.
	 * 
	 * @return - DIFTrace
	 */
	public DIFTrace getDIFTrace() {
		DIFTrace difTrace = null;

		if (!this.props.containsKey(DIF_TRACE)) {
			int traceLvl;
			// Mapping: FATAL 0, ERROR 1, WARN 2, INFO 3, DEBUG 4, TRACE 5; any other level falls
			// back to 3, the same as INFO.
			LogLevel logLevel = DIFStartupConfiguration.getLogLevel();

			// Map the configured log level to a trace level
			if (logLevel.equals(LogLevel.DEBUG))
				traceLvl = 4;
			else if (logLevel.equals(LogLevel.ERROR))
				traceLvl = 1;
			else if (logLevel.equals(LogLevel.FATAL))
				traceLvl = 0;
			else if (logLevel.equals(LogLevel.INFO))
				traceLvl = 3;
			else if (logLevel.equals(LogLevel.TRACE))
				traceLvl = 5;
			else if (logLevel.equals(LogLevel.WARN))
				traceLvl = 2;
			else
				traceLvl = 3;

			difTrace = new DIFTrace(traceLvl, null, getDIFConfiguration()
					.getProperty("trace.dir"));
			props.put(DIF_TRACE, difTrace);
		} else
			difTrace = (DIFTrace) this.props.get(DIF_TRACE);
		return difTrace;
	}

	/**
	 * Gets the user from current session.
	 * 
	 * @return - DIFUser
	 */
	public DIFUserInterface getDIFUser() {
		DIFUser user = null;

		if (!props.containsKey(DIF_USER)) {
			try {

				HttpSession httpSession = getHTTPRequest().getSession();

				// Without single sign-on, the user comes from the login and password stored in the
				// session. In SSO_ACTIVE mode only the login is used. With single sign-on, the
				// authentication service supplies the name.
				if (!DIFModules.authenticationModule()
						.getAuthenticationService().isSingleSignOn()) {
					String login = (String) httpSession
							.getAttribute(DIFSessionKeys.USER_NAME_PARAM
									.getKey());
					String password = (String) httpSession
							.getAttribute(DIFSessionKeys.PASSWORD_PARAM
									.getKey());
					String ssoMode = (String) httpSession
							.getAttribute(DIFSessionKeys.SSO_MODE.getKey());

					if (SSO_ACTIVE.equals(ssoMode)) // Intranet pattern
						user = new DIFUser(login);
					else
						// Normal Login pattern
						user = new DIFUser(login, password);
				} else
					user = new DIFUser(DIFModules.authenticationModule()
							.getAuthenticationService().getUserName(
									httpSession));

				// Preferences are loaded only for a non-empty login. A failure is kept in
				// userPreferencesException rather than thrown, and the user is still cached.
				if (user.getLogin() != null && !"".equals(user.getLogin())) {

					try {
						UserPreferences preferences = DIFPreferences
								.getUserPreferences(getDIFRequest(), user,
										getHTTPResponse());
						user.setUserPreferences(preferences);
					} catch (UserPreferencesException e) {
						e.printStackTrace();
						this.userPreferencesException = e;
					}
				}

				this.props.put(DIF_USER, user);

			} catch (DIFException e) {
				// On failure nothing is cached, so this returns null and the next call tries
				// again.
				e.printStackTrace();
			}
		}
		// Returns from props rather than the local variable, so the result is null when
		// construction failed.
		return (DIFUserInterface) this.props.get(DIF_USER);
	}

	/**
	 * Gets the user that has received as parameter.
	 * 
	 * @return - DIFUser
	 */
	public DIFUserInterface getDIFUserByLogin(String login) {
		DIFUser user = null;

		try {
			// Replaces any cached user, whatever its login. If construction fails, the previously
			// cached user, or null, is returned instead.
			user = new DIFUser(login);

			this.props.put(DIF_USER, user);

		} catch (DIFException e) {
			e.printStackTrace();
		}

		return (DIFUser) this.props.get(DIF_USER);
	}

	/**
	 * Returns the HttpServletRequest object.
	 * 
	 * @return - HttpServletRequest
	 */
	public HttpServletRequest getHTTPRequest() {
		return (HttpServletRequest) this.props.get(HTTP_REQUEST);
	}

	/**
	 * Returns the HttpServletResponse object.
	 * 
	 * @return - HttpServletResponse
	 */
	public HttpServletResponse getHTTPResponse() {
		return (HttpServletResponse) this.props.get(HTTP_RESPONSE);
	}

	public InputStream getInputStreamResponse() {
		return (InputStream) getResponseObject(INPUT_STREAM_OBJECT_NAME);
	}

	/**
	 * Returns the output format.
	 * 
	 * @return - String
	 */
	public String getOutputFormat() {
		return this.outputFormat;
	}

	/**
	 * Returns the property value.
	 * 
	 * @param name
	 *            - property name.
	 */
	public Object getProperty(String name) throws DIFException {

		// Reserved names go through their lazy getters, so reading one may build it. STAGE_DATA
		// returns the stage bean.
		if (name.equals(SECURITY_MAPPER))
			return getSecurityMapper();
		else if (name.equals(XML_DOCUMENT))
			return getXMLDocument();
		else if (name.equals(DIF_REQUEST))
			return getDIFRequest();
		else if (name.equals(DIF_SESSION))
			return getDIFSession();
		else if (name.equals(DIF_USER))
			return getDIFUser();
		else if (name.equals(DIF_RESPONSE))
			return getDIFResponse();
		else if (name.equals(DIF_TRACE))
			return getDIFTrace();
		else if (name.equals(DIF_LOG))
			return getDIFLog();
		else if (name.equals(DIF_RULE))
			return getDIFRules();
		else if (name.equals(CONTROLLER_PLUG_IN))
			return getControllerPlugIn();
		else if (name.equals(HTTP_REQUEST))
			return getHTTPRequest();
		else if (name.equals(HTTP_RESPONSE))
			return getHTTPResponse();
		else if (name.equals(STAGE_DATA))
			return getStage();
		else
			return this.props.get(name);
	}

	/**
	 * Gets redirector object.
	 * 
	 * @return - DIFRedirection
	 */
	public DIFRedirection getRedirector() {
		return getDIFRequest().getRedirector();
	}

	/**
	 * Returns all response objects putted in Context.
	 * 
	 * @return - HashMap with all response object ids and respective objects
	 */
	public HashMap<String, Object> getResponseList() {
		// When no responses exist, the new empty map is not stored, so adding to it has no effect.
		// Use putResponseObject instead.
		HashMap<String, Object> result = null;

		if (!this.props.containsKey(TASK_RESPONSE_OBJ))
			result = new HashMap<String, Object>();
		else
			result = (HashMap<String, Object>) this.props
					.get(TASK_RESPONSE_OBJ);

		return result;
	}

	/**
	 * Returns Object instance from specified parameter.
	 * 
	 * @param id
	 *            - key to get Object instance value.
	 * @return Object instance value.
	 */
	public Object getResponseObject(String id) {
		// Returns null when there is no response map or no entry for id.
		Object result = new HashMap<String, Object>();

		if (this.props.containsKey(TASK_RESPONSE_OBJ))
			result = this.props.get(TASK_RESPONSE_OBJ);

		return ((HashMap<String, Object>) result).get(id);
	}

	/**
	 * Returns security mapper object. This methods uses the sessionID in order
	 * to return a single security mapper.
	 * 
	 * @return SecurityMapper
	 */
	public SecurityMapper getSecurityMapper() {
		return getSecurityMapper(false);
	}

	/**
	 * Returns security mapper object. This methods uses the sessionID in order
	 * to return a single security mapper.
	 * 
	 * @param reload
	 *            - allow re load userdetails.
	 * @return SecurityMapper object.
	 */
	public SecurityMapper getSecurityMapper(boolean reload) {
		SecurityMapper securityMapper = null;

		if (!this.props.containsKey(SECURITY_MAPPER)) {
			// Also creates the request and user if they are not cached yet.
			DIFRequest difRequest = getDIFRequest();
			HashMap<String, String> userDetails = new HashMap<String, String>();

			if (getDIFUser() != null) {
				try {
					userDetails = getDIFUser().getUserDetails();
				} catch (DIFException e) {
				}
			}

			// One mapper per storage ID (HTTP session ID), provider, application and service.
			// reload has no effect on the first call, since the mapper is built with fresh user
			// details.
			securityMapper = SecurityMapper.getSecurityMapper(getStorageID(),
					difRequest.getProvider(), difRequest.getApplication(),
					difRequest.getService(), userDetails);

			this.props.put(SECURITY_MAPPER, securityMapper);

		} else {
			securityMapper = (SecurityMapper) this.props.get(SECURITY_MAPPER);

			// reload only refreshes the user details of the cached mapper. If they cannot be read,
			// or there is no user, the details become an empty map.
			if (reload)
				if (getDIFUser() != null) {
					try {
						securityMapper.setUserDetails(getDIFUser()
								.getUserDetails());
					} catch (DIFException e) {
						securityMapper
								.setUserDetails(new HashMap<String, String>());
					}
				} else {
					securityMapper
							.setUserDetails(new HashMap<String, String>());
				}
		}

		return securityMapper;
	}

	/**
	 * Gets stage from the current session.
	 * 
	 * @return - StageDataSession
	 */
	public StageDataSessionLocal getStage() throws DIFException {
		StageDataSessionLocal stageDataSes = null;

		if (!this.props.containsKey(STAGE_DATA)) {
			DIFRequest request = getDIFRequest();

			try {
				stageDataSes = StageDataSessionUtil.getLocalHome().create();
				stageDataSes.initialize(request.getProvider(), request
						.getApplication(), request.getMedia(), request
						.getService(), request.getStage(), request.getConfig(),
						request.getLanguage());

				ISessionManager sessionManager = (ISessionManager) DIFIoCRegistry
						.getRegistry().getImplementation(
								ISessionManager.class);
				IDIFSession dif2Session = sessionManager.getSession(HttpUtils
						.buildSessionId(request.getHTTPRequest().getSession()));
				String language = "";

				if (dif2Session == null)
					language = DIFGeneralConfigurationParameters.getInstance()
							.getDefaultLanguage();
				else
					language = dif2Session.getLanguage();

				// True whenever the session or default language is not empty. It makes the stage
				// reload its messages, just as development mode does.
				boolean languageChanged = !"".equals(language);

				setStageMessages(stageDataSes
						.getStageMessages(isInDevelopementMode()
								|| languageChanged));

				// The "pt" file is always loaded first. The session language file is then put on
				// top, so its keys override the "pt" ones, and keys it lacks keep the "pt" text.
				stageMessages.putAll(DIFMessages.getStageMessagesFromFile(
						request.getProvider(), request.getApplication(),
						request.getMedia(), request.getService(),
						request.getStage(), isInDevelopementMode(), "pt"));

				if (!"pt".equals(language))
					stageMessages.putAll(DIFMessages.getStageMessagesFromFile(
							request.getProvider(), request.getApplication(),
							request.getMedia(), request.getService(),
							request.getStage(), isInDevelopementMode(),
							language));

				// The stage is cached only after its messages are loaded. A failure above leaves
				// STAGE_DATA empty and is rethrown as BEGIN_EXECUTION.
				this.props.put(STAGE_DATA, stageDataSes);
				// Marked invalid only when the request names a config that the stage does not
				// have; a request with no config is never invalid.
				request.setInvalidConfig(request.getConfig() != null
						&& !stageDataSes.hasConfig());
			} catch (CreateException | NamingException e) {
				throw new DIFException(e.getMessage(), e, DIFException.BEGIN_EXECUTION);
			} catch (DIFModelException e) {
				throw new DIFException(e.getMessage(), e.getCause(), DIFException.BEGIN_EXECUTION);
			}

		} else {
			stageDataSes = (StageDataSessionLocal) this.props.get(STAGE_DATA);
		}
		return stageDataSes;
	}

	/**
	 * @return the stageMessages
	 */
	public HashMap<String, String> getStageMessages() {
		return stageMessages;
	}

	/**
	 * Returns the storage id (HTTP Session Id)
	 * 
	 * @return - String
	 */
	public String getStorageID() {
		return this.storageID;
	}

	@Override
	public TaskContext getTaskContext() {
		TaskContext taskContext = null;

		if (!this.props.containsKey(TASK_CONTEXT)) {
			taskContext = createTaskContext();
			this.props.put(TASK_CONTEXT, taskContext);
		} else
			taskContext = (TaskContext) this.props.get(TASK_CONTEXT);

		return taskContext;

	}

	/**
	 * Returns the task XML Document.
	 * 
	 * @return - XML Document.
	 */
	public Document getTaskXMLDocument() {
		if (!props.containsKey(TASK_XML_DOCUMENT))
			this.createTaskXMLDocument();
		return (Document) props.get(TASK_XML_DOCUMENT);
	}

	public String getUserPassword() {
		// Read from the HTTP session, so after changeUserPassword it returns the new password.
		HttpSession ses = getHTTPRequest().getSession();
		return (String) ses.getAttribute(DIFSessionKeys.PASSWORD_PARAM
				.getKey());
	}

	/**
	 * Returns the XML document.
	 * 
	 * @return - XML document.
	 */
	public Document getXMLDocument() {
		return getDIFResponse().getXmlDom();
	}

	/**
	 * Loads the user with the given login into the context.
	 * 
	 * @param newLogin
	 * @throws ModuleException
	 * @throws DIFException
	 */
	public void inicializeUserInContext(String newLogin)
			throws ModuleException, DIFException {

		// The user for newLogin replaces the cached user first, so the preference refresh below
		// works on that user.
		DIFUserInterface userInterface = getDIFUserByLogin(newLogin);

		try {
			DIFPreferences.resfreshUserPreferences(getDIFRequest(),
					getDIFSession(), getDIFUser(), getHTTPResponse());
		} catch (UserPreferencesException e) {
			throw new ModuleException(e);
		}

		if (userInterface != null) {
			//
			// CLEAN USER FROM CACHE
			//
			DIFUserCache userCache = new DIFUserCache(userInterface.getId());
			userCache.cleanUserCache();
		}

		// Dropping the cached request and user makes the next getters rebuild them from the
		// current HTTP session.
		this.props.remove(DIFContext.DIF_REQUEST);
		this.props.remove(DIFContext.DIF_USER);
	}

	/**
	 * Stores the given credentials in the session and loads the user into the
	 * context.
	 * 
	 * @param newLogin
	 * @param newPassword
	 * @throws ModuleException
	 * @throws DIFException
	 */
	public void inicializeUserInContext(String newLogin, String newPassword)
			throws ModuleException, DIFException {

		HttpSession httpSession = getDIFRequest().getHTTPRequest().getSession();

		// Credentials are written to the session first, so any user rebuilt from the session
		// afterwards uses them.
		httpSession.setAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey(),
				newLogin);
		httpSession.setAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey(),
				newPassword);

		try {
			DIFPreferences.resfreshUserPreferences(getDIFRequest(),
					getDIFSession(), getDIFUser(), getHTTPResponse());
		} catch (UserPreferencesException e) {
			throw new ModuleException(e);
		}

		if (getDIFUser() != null) {
			//
			// CLEAN USER FROM CACHE
			//
			DIFUserCache userCache = new DIFUserCache(getDIFUser().getId());
			userCache.cleanUserCache();
		}

		// Dropping the cached request and user makes the next getters rebuild them from the
		// session attributes written above.
		this.props.remove(DIFContext.DIF_REQUEST);
		this.props.remove(DIFContext.DIF_USER);
	}

	/**
	 * Passed to the DIFRequest constructor in getDIFRequest.
	 */
	private boolean isRedirectionProcess() {
		return redirectionProcess;
	}

	/**
	 * Place a id object id in AlertList.
	 * 
	 * @param id
	 *            - Alert object name.
	 */
	public void putAlertObject(String id) {
		ArrayList<String> result;

		if (!this.props.containsKey(TASK_ALERT_OBJ)) {
			result = new ArrayList<String>();
			this.props.put(TASK_ALERT_OBJ, result);
		} else
			result = (ArrayList<String>) this.props.get(TASK_ALERT_OBJ);

		result.add(id);
		this.props.put(TASK_ALERT_OBJ, result);
	}

	public void putInputStreamResponse(InputStream stream) {
		putResponseObject(INPUT_STREAM_OBJECT_NAME, stream);
	}

	/**
	 * Places response object (can be a xml document or a xml fragment) in a
	 * map.
	 * 
	 * @param id
	 *            - id of the response object.
	 * @param responseObject
	 *            - object response.
	 */
	public void putResponseObject(String id, Object responseObject) {
		HashMap<String, Object> result = null;

		if (!this.props.containsKey(TASK_RESPONSE_OBJ)) {
			result = new HashMap<String, Object>();
			this.props.put(TASK_RESPONSE_OBJ, result);
		} else
			result = (HashMap<String, Object>) this.props
					.get(TASK_RESPONSE_OBJ);

		result.put(id, responseObject);
		this.props.put(TASK_RESPONSE_OBJ, result);
	}

	public void redirectionReset() throws DIFException {

		// The mapper is taken out of props before processFinished(true), so the getSecurityMapper
		// call below creates a new one.
		SecurityMapper securityMapper = (SecurityMapper) this.props
				.remove(SECURITY_MAPPER);

		securityMapper.processFinished(true);
		// DIF_REQUEST is not removed, because the cached request holds the redirector that is read
		// below.
		this.props.remove(XML_DOCUMENT);
		this.props.remove(TASK_XML_DOCUMENT);
		this.props.remove(TASK_RESPONSE_OBJ);
		this.props.remove(TASK_ALERT_OBJ);
		this.props.remove(DIF_SESSION);
		this.props.remove(DIF_USER);
		this.props.remove(DIF_RESPONSE);
		this.props.remove(DIF_LOG);
		this.props.remove(DIF_RULE);
		this.props.remove(CONTROLLER_PLUG_IN);
		// The stage bean is released, and any failure is ignored, so that getStage below builds it
		// again for the redirected stage.
		try {
			((StageDataSessionLocal) this.props.remove(STAGE_DATA)).remove();
		} catch (Exception e) {
		}

		// The output format for the new target comes from the redirector's parameters and is null
		// when they lack _OFORMAT_.
		setOutputFormat(this.getDIFRequest().getRedirector()
				.getParameters().get(OUTPUT_FORMAT_CTRL_PARAM));

		// Must run before initializeParameters, so the rebuilt stage and mapper use the request's
		// redirected values.
		getDIFRequest().performRedirection();

		try {
			getDIFRequest().initializeParameters(getStage().getParameters(),
					getDIFUser().getUserDetails(), getSecurityMapper());
		} catch (Exception e) {
			throw new DIFException(e.getMessage(), e, DIFException.OTHER);
		}

		// Set last. It is only read when a DIFRequest is created, and DIF_REQUEST stays cached
		// here, so it affects only a request rebuilt after this call.
		setRedirectionProcess(true);
	}

	/**
	 * Sets the DIFLog value for the current log trace.
	 * 
	 * @param trace
	 *            - Trace Interface.
	 */
	@Override
	public void setDIFLog(DIFLogInterface trace) {
		this.props.put(DIF_LOG, trace);
	}

	/**
	 * Sets the HttpServletRequest object.
	 * 
	 * @param req
	 *            - HttpServletRequest object.
	 */
	protected void setHTTPRequest(HttpServletRequest req) {
		this.props.put(HTTP_REQUEST, req);
	}

	/**
	 * Sets the HttpServletResponse object.
	 * 
	 * @param res
	 *            - HttpServletResponse object.
	 */
	protected void setHTTPResponse(HttpServletResponse res) {
		this.props.put(HTTP_RESPONSE, res);
	}

	/**
	 * Sets the output format.
	 * 
	 * @param outputFormat
	 *            - String.
	 */
	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	private void setRedirectionProcess(boolean flag) {
		this.redirectionProcess = flag;
	}

	/**
	 * @param stageMessages
	 *            the stageMessages to set
	 */
	private void setStageMessages(HashMap<String, String> stageMessages) {
		// Replaces the whole map. getStageMessages returns this same map instance, not a copy.
		this.stageMessages = stageMessages;
	}

	/**
	 * Sets the storage id (HTTP Session Id)
	 * 
	 * @param storageID
	 *            - String.
	 */
	private void setStorageID(String storageID) {
		this.storageID = storageID;
	}

	/**
	 * @return the exception raised while loading the user preferences, if any
	 */
	public UserPreferencesException userPreferencesException() {
		return this.userPreferencesException;
	}
}
