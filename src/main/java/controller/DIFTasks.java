/*
 * Runs every request through a fixed servlet pipeline: browser check, application registration
 * check, begin execution, then, as the stage's DIFRules allow, authentication, authorisation with
 * stage validation, logging, messages and the business-logic task, end execution, and finally a
 * redirect, a view include or a raw XML dump. GET is handled as POST, and a request with no
 * parameters is redirected to the context root. A controller plug-in can replace the authenticate,
 * message, business-logic and publish steps. Each step appends an OK or ERROR entry to the
 * DIFResponse XML, and failures become a DIFException whose context code decides how
 * processDIFException reports them. The session attribute "dif1SSO" carries LOGIN and LOGOUT
 * events between this controller and other systems sharing the HTTP session.
 */
package controller;

import com.newrelic.api.agent.Trace;

import controller.exceptions.DIFException;
import controller.exceptions.TaskException;
import controller.plugin.PlugInInterface;
import controller.sso.AuthenticationHandler;
import controller.sso.DIF1SSOSessionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import model.ejb.session.StageDataSessionLocal;
import model.exceptions.DIFModelException;
import model.interfaces.StageData;

import modules.exceptions.ModuleException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pt.digitalis.dif.controller.interfaces.IDIFSession;
import pt.digitalis.dif.controller.security.managers.ISessionManager;
import pt.digitalis.dif.ioc.DIFIoCRegistry;
import pt.digitalis.dif.utils.http.HttpUtils;

import tasks.DIFBusinessLogic;
import tasks.DIFContext;
import tasks.DIFLog;
import tasks.DIFRedirection;
import tasks.DIFRequest;
import tasks.DIFResponse;
import tasks.DIFRules;
import tasks.DIFSession;
import tasks.DIFSessionKeys;
import tasks.DIFTrace;
import tasks.DIFUserInterface;
import tasks.TaskContext;
import tasks.applicationregistration.ApplicationRegistrationManager;
import tasks.config.ConfigWrapperBusinessLogic;
import tasks.modules.DIFModules;
import tasks.validator.StageContext;
import tasks.validator.StageValidator;
import tasks.validator.StageValidatorPool;

import util.ASCIIConstants;
import util.io.StreamUtil;
import util.reflection.ClassUtil;
import util.xml.XMLUtil;

/**
 * 
 * This class is the DIFFrameWork controller servlet
 * 
 */

public class DIFTasks extends HttpServlet implements DIFTasksInterface
    <DIFRequest, TaskContext, DIFContext> {

  /**
   * Session key for the flag that marks the browser as accepted; once it is set, doMyPost skips
   * the unsupported-browser redirect for the rest of that HTTP session.
   */
  private static final String     BROWSER_VALIDATION    = "BROWSER_VALIDATION";

  static final String             COMP_KEY              = "COMP";

  /**
   * System name this controller writes into every DIF1SSOSessionInfo it publishes. authenticate
   * and processAutomaticLogoutFromSystem act only on "dif1SSO" entries with a different system
   * name, so the controller never reacts to its own events.
   */
  public static final String      DIF1_SYSTEM           = "dif1System";

  static final long               serialVersionUID      = -3387516993124229948L;



  /**
   * True only when the request's provider and application pair is registered; when false, doMyPost
   * renders appNotReg.jsp and stops before beginExecution.
   */
  public boolean aplicationValidation(DIFContext difCtx) {

    DIFRequest difReq = difCtx.getDIFRequest();
    return ApplicationRegistrationManager.isApplicationRegisterer(difReq.getProvider(), difReq.getApplication());

  }

  /**
   * Returns true only when new credentials were validated during this call; doMyPost then resets
   * the security mapper's per-user storage. Credentials come from the request parameters, or else
   * from a "dif1SSO" LOGIN published by another system. When central single sign-on is active,
   * that local revalidation is switched off and the centrally known user name decides instead.
   */
  @Trace(metricName = "DIF:Tasks:Authenticate", dispatcher = true)
  public final boolean authenticate(DIFContext difCtx) throws DIFException {

    DIFTrace difTrace = difCtx.getDIFTrace();
    DIFResponse difResponse = difCtx.getDIFResponse();
    HttpSession session = difCtx.getHTTPRequest().getSession();
    HttpServletRequest httpRequest = difCtx.getDIFRequest().getHTTPRequest();

    Boolean newLoginMade = false;
    Boolean validateNewLoginData = false;
    Boolean dataFromSSO = false;
    String usernameInSession = null;
    String passwordInSession = null;

    String newUsername = httpRequest.getParameter(DIFSessionKeys.USER_NAME_PARAM.getKey());
    String newPassword = httpRequest.getParameter(DIFSessionKeys.PASSWORD_PARAM.getKey());

    // Request credentials count only when both the username and the password are present and
    // non-empty; a request carrying only a username falls through to the SSO branch below.
    Boolean newLoginDataFromRequest = newPassword != null && newUsername != null && !"".equals(newUsername) &&
                                      !"".equals(newPassword);

    usernameInSession = (String) session.getAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey());

    if (newLoginDataFromRequest) {
      passwordInSession = (String) session.getAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey());
      // Revalidation happens only when a submitted value differs from the session copy. Example:
      // the session holds user "a" with password "p", and the request sends "a" and "p", so this
      // is false and the user is not reinitialised.
      validateNewLoginData = (newPassword != null && !newPassword.equals(passwordInSession)) ||
                             (newUsername != null && !newUsername.equals(usernameInSession));
    } else {
      DIF1SSOSessionInfo dataSSO = (DIF1SSOSessionInfo) session.getAttribute("dif1SSO");
      // Accepts a LOGIN from another system only for a user other than the one already in session.
      // The entry is removed so it is consumed once. newPassword here is whatever the request
      // sent, which is null or empty in this branch.
      if (dataSSO != null && !DIFTasks.DIF1_SYSTEM.equals(dataSSO.getSystem()) &&
          dataSSO.getAction().equals(DIF1SSOSessionInfo.SSOAction.LOGIN) &&
          !dataSSO.getUsername().equals(usernameInSession)) {
        newUsername = dataSSO.getUsername();
        validateNewLoginData = true;
        httpRequest.getSession().setAttribute(DIFSessionKeys.SSO_MODE.getKey(), "ACTIVE");
        dataFromSSO = true;
        session.removeAttribute("dif1SSO");
      }
    }

    // Under central SSO, any decision taken above is discarded by resetting validateNewLoginData,
    // and the authentication service's user name for the session drives the outcome.
    if (DIFModules.authenticationModule().getAuthenticationService().isSingleSignOn()) {

      Boolean performLogout = false;
      String userName = DIFModules.authenticationModule().getAuthenticationService().getUserName(
          httpRequest.getSession());

      validateNewLoginData = false;

      difTrace.doTrace("..Single Sign On Active", 3);

      // The central user differs from the locally logged user, so the context is reinitialised
      // with the name alone, without a password. The same logged-in and suspension checks as the
      // local path follow.
      if (userName != null && !isValidUser(userName, difCtx)) {
        difTrace
            .doTrace(
                "..User authenticated centrally but not for this application. Performing user initialization",
                3);
        userName = DIFModules.authenticationModule().getAuthenticationService().getUserName(httpRequest.getSession());
        try {
          // Failures here are only printed; the isUserLogged check below then rejects the user
          // with an AUTHENTICATE error.
          difCtx.inicializeUserInContext(userName);
        } catch(ModuleException e) {
          e.printStackTrace();
        } catch(DIFException e) {
          e.printStackTrace();
        }
        DIFUserInterface user = difCtx.getDIFUser();
        newLoginMade = true;
        if (!user.isUserLogged()) {
          newLoginMade = false;
          difResponse.xmlDomAddResponse(DIFResponse.AUTHENTICATE, "ERROR",
              "UserValid", "Specified user not valid. Wrong username or password specified.", null);
          throw new DIFException("Erro a efectuar o login.", null, DIFException.AUTHENTICATE);
        }

        if (user.isSuspended()) {
          newLoginMade = false;
          difResponse.xmlDomAddResponse(DIFResponse.AUTHENTICATE, "ERROR",
              "UserSuspention", "User suspention is active.", null);
          throw new DIFException("N" + ASCIIConstants.atilde +
                                 "o tem permisses para visualizar este servi" +
                                 ASCIIConstants.ccedil + "o, " + "o seu acesso est" + ASCIIConstants.acute +
                                 " suspenso", null, DIFException.AUTHENTICATE);
        }

      } else {

        try {
          // Either of two mismatches forces a central logout: the central name has no
          // identity-manager account, or a different user is already logged in locally. Otherwise,
          // if there is no central user and the stage requires authorisation, the browser is sent
          // to AuthenticationHandler.
          if (userName != null &&
              (DIFModules.identityManager().user().getByLoginname(userName) == null ||
               (difCtx.getDIFUser().isUserLogged() && !userName.equals(difCtx.getDIFUser().getLogin())))) {

            difTrace
                .doTrace(
                    "..During central authentication, the difUser from Identity Manager was not equal to Cas User.",
                    3);
            performLogout = true;

          } else if (DIFModules.authenticationModule().getAuthenticationService().getUserName(httpRequest.getSession()) == null &&
                     difCtx.getDIFRules().isHasAuthorize()) {

            difTrace.doTrace(
                "..User not authenticated centrally. Performing redirection for SSO central system",
                3);
            String url = AuthenticationHandler.extractUrl(httpRequest);
            // The target becomes AuthenticationHandler?goBackTo=DIFTasks followed by the URL
            // extracted from the request, so the handler can return here after login.
            url = "?goBackTo=" + DIFTasks.class.getSimpleName() + url;
            try {
              difCtx.getHTTPResponse().sendRedirect(AuthenticationHandler.class.getSimpleName() + url);
            } catch(IOException e) {
              e.printStackTrace();
            }

          }
        } catch(ModuleException e) {
          difTrace.doTrace(
              "..There's a problem with identityManager in Central Authentication process, please verify configuration",
              3);
          performLogout = true;
        }
      }

      // The logout redirect is sent, but the method still returns normally. newLoginMade stays
      // false on this branch because only the two blocks that call inicializeUserInContext set it
      // to true.
      if (performLogout) {
        try {
          difCtx.getHTTPResponse().sendRedirect(
              DIFModules.authenticationModule().getAuthenticationService().getLogoutUrl());
        } catch(IOException e) {
          difTrace.doTrace("..There's a problem with Central Authentication, please rectify",
              3);
        }

      }

    }

    // Local path: reinitialises the user with the new credentials. A user who is not logged in, a
    // suspended user or a user-preferences failure each adds an ERROR entry and throws an
    // AUTHENTICATE or USER_PREFERENCES DIFException.
    if (validateNewLoginData) {

      difTrace.doTrace("..Username/Password has changed must validate new data", 3);

      DIF1SSOSessionInfo newDISessionInfo;

      try {

        difCtx.inicializeUserInContext(newUsername, newPassword);
        DIFUserInterface user = difCtx.getDIFUser();
        newLoginMade = true;
        if (!user.isUserLogged()) {
          newLoginMade = false;
          difResponse.xmlDomAddResponse(DIFResponse.AUTHENTICATE, "ERROR",
              "UserValid", "Specified user not valid. Wrong username or password specified.", null);
          throw new DIFException("Erro a efectuar o login.", null, DIFException.AUTHENTICATE);
        }

        if (user.isSuspended()) {
          newLoginMade = false;
          difResponse.xmlDomAddResponse(DIFResponse.AUTHENTICATE, "ERROR",
              "UserSuspention", "User suspention is active.", null);
          throw new DIFException("N" +
                                 ASCIIConstants.atilde + "o tem permisses para visualizar este servi" +
                                 ASCIIConstants.ccedil + "o, " + "o seu acesso est" +
                                 ASCIIConstants.acute + " suspenso", null, DIFException.AUTHENTICATE);

        }

        if (difCtx.userPreferencesException() != null) {
          newLoginMade = false;
          difResponse.xmlDomAddResponse(DIFResponse.AUTHENTICATE, "ERROR",
              "UserSuspention", "User preferences wasn't loaded.", null);
          throw new DIFException(difCtx.userPreferencesException().getMessage(), null, DIFException.USER_PREFERENCES);
        }

      } catch(ModuleException e) {
        // A ModuleException does not propagate; the method returns false after the finally block
        // has cleared the session state.
        newLoginMade = false;
      } finally {
        // The finally block also runs while a DIFException thrown above is propagating. On
        // failure, the stored credentials and SSO mode are removed, the user is reloaded and a
        // LOGOUT from this system is published. On success, the credentials are stored, and a
        // LOGIN is published only when the login did not come from SSO, so a handed-over login is
        // not echoed back.
        if (!newLoginMade) {
          session.removeAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey());
          session.removeAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey());
          session.removeAttribute(DIFSessionKeys.SSO_MODE.getKey());
          difCtx.getDIFUser().reloadUser();
          newDISessionInfo = new DIF1SSOSessionInfo();
          newDISessionInfo.setSystem(DIF1_SYSTEM);
          newDISessionInfo.setAction(DIF1SSOSessionInfo.SSOAction.LOGOUT);
          session.setAttribute("dif1SSO", newDISessionInfo);
        } else {
          session.setAttribute(DIFSessionKeys.PASSWORD_PARAM.getKey(), newPassword);
          session.setAttribute(DIFSessionKeys.USER_NAME_PARAM.getKey(), newUsername);
          if (!dataFromSSO) {
            newDISessionInfo = new DIF1SSOSessionInfo();
            newDISessionInfo.setUsername(newUsername);
            newDISessionInfo.setPassword(newPassword);
            newDISessionInfo.setSystem(DIF1_SYSTEM);
            newDISessionInfo.setAction(DIF1SSOSessionInfo.SSOAction.LOGIN);
            session.setAttribute("dif1SSO", newDISessionInfo);
          }
        }
      }

    }

    return newLoginMade;

  }

  /**
   * Fails when no user is logged in, or when the user lacks permission for the stage's service
   * configuration id combined with the request config. Any exception also counts as failure. The
   * finally block turns each failure into an AUTHORIZE DIFException, and publishes a DIF1 LOGOUT
   * first when no user is logged in.
   */
  @Trace(metricName = "DIF:Tasks:Authorize", dispatcher = true)
  public final void authorise(DIFContext difCtx) throws DIFException {

    Exception errorException = null;
    boolean error = false;
    DIF1SSOSessionInfo dif1SSOLogout;

    try {

      DIFUserInterface difUser = difCtx.getDIFUser();
      DIFRequest difRequest = difCtx.getDIFRequest();
      DIFResponse difResponse = difCtx.getDIFResponse();
      if (!difUser.isUserLogged() || !difUser.hasPermission(
          difCtx.getStage().getStageData().getServiceConfigurationId(), difRequest.getConfig())) {

        difResponse.xmlDomAddResponse(DIFResponse.AUTHORIZE, "ERROR",
            "Permission", "No permission to execute this service", null);
        error = true;
      }
      if (!error) difResponse.xmlDomAddResponse(DIFResponse.AUTHORIZE, "OK", null, null, null);
    } catch(Exception e) {
      error = true;
      errorException = e;
    } finally {
      if (error) {
        // The two messages, NO_USER_LOGGED and NO_PERMISSIONS, let later handling tell a missing
        // login apart from a missing permission.
        if (!difCtx.getDIFUser().isUserLogged()) {

          dif1SSOLogout = new DIF1SSOSessionInfo();
          dif1SSOLogout.setAction(DIF1SSOSessionInfo.SSOAction.LOGOUT);
          dif1SSOLogout.setSystem(DIF1_SYSTEM);
          difCtx.getDIFRequest().getHTTPRequest().getSession().setAttribute(
              "dif1SSO", dif1SSOLogout);
          throw new DIFException("NO_USER_LOGGED", errorException, DIFException.AUTHORIZE);

        } else {
          // The permission message names the business object, and looking it up can throw
          // DIFModelException; in that case the message falls back to the login alone.
          try {
            throw new DIFException("NO_PERMISSIONS - User: " +
                                   difCtx.getDIFUser().getLogin() + " to " +
                                   difCtx.getStage().getStageData().getBusinessObject(), errorException,
                DIFException.AUTHORIZE);
          } catch (DIFModelException e) {
            throw new DIFException("NO_PERMISSIONS - User: " + difCtx.getDIFUser().getLogin(), e, DIFException.AUTHORIZE);
          }

        }
      }
    }
  }

  /**
   * The order of the checks matters: mandatory parameters first, then the stage's existence, then
   * logouts requested elsewhere, then the session timeout. Each failure throws, which ends the
   * pipeline in doMyPost's catch.
   */
  @Trace(metricName = "DIF:Tasks:BeginExecution", dispatcher = true)
  public final void beginExecution(DIFContext difCtx) throws DIFException {

    DIFResponse difResponse = difCtx.getDIFResponse();
    DIFTrace difTrace = difCtx.getDIFTrace();
    DIFSession difSession = difCtx.getDIFSession();

    difTrace.doTrace("..CheckParams", 3);
    if (!checkMandatoryParameters(difCtx)) {
      difResponse
          .xmlDomAddResponse(DIFResponse.EXECUTION_BEGIN, "ERROR", "CheckParams",
              "Returned false. Check for mandatory parameters.", null);
      throw new DIFException("The request don't have the mandatory parameters to execute.", null,
          DIFException.BEGIN_EXECUTION);

    } else {
      try {
        // Called only to see whether it throws, so that later steps can call getStage without
        // handling a missing stage.
        difCtx.getStage();
      } catch(DIFException e) {
        throw new DIFException("The request stage doesn't exists .", null,
            DIFException.BEGIN_EXECUTION);
      }
    }

    // Runs before the timeout check, so a logout published by another system or requested through
    // difLogoutParam takes effect on this same request.
    processAutomaticLogoutFromSystem(difCtx);

    DIFRules rules = difCtx.getDIFRules();
    // The timeout applies only to stages whose rules require a session. The session is reset
    // before throwing, and the AUTHORIZE context makes doMyPost log a single line rather than a
    // stack trace.
    if (rules.isHasSession() && difSession.hasTimedOut()) {
      difResponse.xmlDomAddResponse(DIFResponse.EXECUTION_BEGIN, "ERROR", "Session",
          "Timeout expired", null);
      difSession.resetSession();
      throw new DIFException("SESSION_EXPIRED", null, DIFException.AUTHORIZE);
    }
    difResponse.xmlDomAddResponse(DIFResponse.EXECUTION_BEGIN, "OK", null, null, null);

  }

  /**
   * Creates the log record with "OK" or "ERROR" according to the pipeline status; endLog later
   * updates this same record by its id.
   */
  public final void beginLog(DIFContext difCtx, boolean status) throws DIFException {

    DIFLog difLog = (DIFLog) difCtx.getDIFLog();
    difLog.createLog((status ? "OK" : "ERROR"));

    difCtx.getDIFResponse().xmlDomAddResponse(DIFResponse.LOG_BEGIN, "OK", null,
        null, difCtx);

  }

  /**
   * Application, media, service and stage must all be non-null; provider and config are not
   * checked here.
   */
  private final boolean checkMandatoryParameters(DIFContext difCtx) {

    DIFRequest difRequest = difCtx.getDIFRequest();
    if (difRequest.getApplication() == null || difRequest.getMedia() == null ||
        difRequest.getService() == null || difRequest.getStage() == null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * The stage config's view takes precedence when the stage has a config, otherwise the StageData
   * view is used. Cache invalidation needs the flag to be non-null and true and a view to exist; a
   * null view is returned unchanged.
   */
  private String checkView(DIFContext difCtx) throws DIFException {
    try {

      String view = null;
      if (difCtx.getStage().hasConfig()) {
        view = difCtx.getStage().getStageConfigData().getView();
      }

      StageData stage = difCtx.getStage().getStageData();

      if (view == null) {
        view = stage.getView();
      }

      boolean cacheInvalidation = stage.getProxyCacheInvalidation() != null && view != null &&
                            stage.getProxyCacheInvalidation();

      if (!cacheInvalidation) {
        return view;
      } else {
        // Example: view "page.jsp" becomes "page.jsp?" followed by hex digits derived from the
        // current time and then the session value, or nothing when that is null. The URL changes
        // on each call, so proxies do not serve a cached copy.
        return (view + "?" + Long.toHexString(System.currentTimeMillis() * -13473793L) +
                (difCtx.getDIFSession().getSession() == null ? "" : difCtx.getDIFSession().getSession()));
      }

    } catch(Exception e) {
      // Any failure, including a failed stage lookup, is reported in the PUBLISH_RESULTS context.
      throw new DIFException("Error getting service view.", e, DIFException.PUBLISH_RESULTS);
    }
  }

  /**
   * GET requests follow exactly the same path as POST, including the redirect taken when there are
   * no parameters.
   */
  @Override
  protected final void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    doPost(request, response);
  }

  /**
   * difCtx is null for a fresh request and is the existing context when processRedirection
   * re-enters for an internal redirect. status starts true and only plug-in steps can make it
   * false; the built-in steps report failure by throwing. Every exception ends in
   * processDIFException, and the context is disposed on every exit.
   */
  @Trace(metricName = "DIF:Tasks:Run", dispatcher = true)
  private void doMyPost(DIFContext difCtx, HttpServletRequest request, HttpServletResponse response) {

    try {
      if (difCtx == null) {
        difCtx = new DIFContext(request, response);
      }
      // On re-entry for an internal redirect, this clears the previous redirection so that the new
      // stage runs normally.
      prePipelineExecution(difCtx);
      DIFTrace difTrace = difCtx.getDIFTrace();
      // controller plug-in
      PlugInInterface plugIn = difCtx.getControllerPlugIn();
      DIFSession difSession = difCtx.getDIFSession();

      DIFRules difRules = difCtx.getDIFRules();
      // Status returned by the pipeline steps
      boolean status = true;

      // The acceptance flag lives in the session managed through the IoC registry, keyed by the
      // HTTP session id; it is mirrored into the HTTP session so both sessions agree.
      ISessionManager sessionManager = (ISessionManager) DIFIoCRegistry.getRegistry().getImplementation(
          ISessionManager.class);
      IDIFSession dif2Session = sessionManager.getSession(HttpUtils.buildSessionId(request.getSession()));

      Object invalidBrowserFlagAccepted = dif2Session.getAttribute("INVALID_BROWSER_ACCEPTED");

      if (invalidBrowserFlagAccepted != null) {
        request.getSession().setAttribute("BROWSER_NOT_SUPPORTED_CONTINUE_ANYWAY",
            new Boolean(true));
      }

      // Mark the browser as validated when the user chose to continue with an unsupported browser
      if (difCtx.getDIFRequest().getAttribute(
          "BROWSER_NOT_SUPPORTED_CONTINUE_ANYWAY") != null ||
          invalidBrowserFlagAccepted != null) {
        // Once this is set, the browser condition below can no longer trigger for this HTTP
        // session.
        request.getSession().setAttribute(BROWSER_VALIDATION, new Boolean(true));
      }

      // Browser checking applies only to media 1 with non-XML output, no earlier acceptance, an
      // unsupported browser and a request not included with DIFINCLUDE=true. All five conditions
      // must hold; the user is then redirected to the BrowserValidator stage and the pipeline
      // stops.
      if (difCtx.getDIFRequest().getMedia().shortValue() == 1 &&
          !"XML".equalsIgnoreCase(difCtx.getOutputFormat()) &&
          request.getSession().getAttribute(BROWSER_VALIDATION) == null &&
          !difCtx.getBrowserInfo().isSupportedBrowser() &&
          !"true".equalsIgnoreCase(difCtx.getHTTPRequest().getParameter("DIFINCLUDE"))) {
        difTrace.doTrace("Browser not allowed.", 1);
        String appName;
        try {
          appName = difCtx.getStage().getApplicationName();
        } catch(Exception e) {
          appName = "Unknown";
        }
        request.setAttribute("appName", appName);
        difCtx.getHTTPResponse().sendRedirect("page?stage=BrowserValidator");
        difTrace.doTrace("End of execution - FAIL SAFE", 1);
        return;
      }

      difTrace.doTrace("Aplication Validation", 3);

      // An unregistered application gets the appNotReg.jsp page directly; no beginExecution, log
      // or session handling runs for it.
      if (!aplicationValidation(difCtx)) {

        difTrace.doTrace("Aplication NOT registred. HALTING EXECUTION", 1);
        String appName;
        try {
          appName = difCtx.getStage().getApplicationName();
        } catch(Exception e) {
          appName = "Unknown";
        }
        request.setAttribute("appName", appName);
        publishResults(difCtx, "difcore/appNotReg.jsp");
        difTrace.doTrace("End of execution - FAIL SAFE", 1);
        return;
      }

      // Begin Execution
      if (status) {
        difTrace.doTrace("Begin Execution", 3);
        beginExecution(difCtx);
      }

      // Autenticate
      if (status && difRules.isHasAutenticate() && !difCtx.getDIFRequest().isIncludedStage()) {

        // Authentication is skipped for included stages. A plug-in that implements authenticate
        // replaces the built-in method entirely.
        difTrace.doTrace("Autenticate", 3);
        boolean newLogin = false;
        if (plugIn != null && plugIn.hasAuthenticate()) {
          newLogin = plugIn.doAuthenticate();
        } else {
          newLogin = authenticate(difCtx);
        }

        if (newLogin) {
          // A new login means any per-user data cached in the security mapper belongs to the
          // previous user, so it is dropped.
          difCtx.getSecurityMapper().resetUserStorage();
        }
      }

      // Authorise
      if (status && difRules.isHasAuthorize()) {
        difTrace.doTrace("Authorise", 3);
        authorise(difCtx);
        // Stage validation runs only after authorise has returned, because authorise throws on any
        // failure.
        validateRequestContext(difCtx);

      }

      // Begin Log
      if (difRules.isHasLog() && difRules.isHasAuthorize()) {
        // Both the log rule and the authorize rule must hold, because the log record is tied to an
        // authorised user and service.
        difTrace.doTrace("Begin Log", 3);
        beginLog(difCtx, status);
      }
      // Get Messages
      if (status) {
        difTrace.doTrace("Get Messages", 3);
        if (plugIn != null && plugIn.hasMessage()) {
          status = plugIn.doMessage();
        } else {
          getMessages(difCtx);
        }
      }

      // Execute Business Logic
      if (status) {
        difTrace.doTrace("Execute Business Logic", 3);

        try {
          // Run task
          if (plugIn != null && plugIn.hasExecuteBussinessLogic()) {
            status = plugIn.doExecuteBussinessLogic();
          } else {
            // Create callback object
            StageDataSessionLocal stageData = difCtx.getStage();
            // The stage's callback is registered under the service name before the task runs, so
            // the task can rely on it.
            difSession.addCallback(stageData.getStageData().getCallBack(), stageData.getServiceName());

            executeBusinessLogic(difCtx);
          }
        } catch(TaskException e) {
          // A TaskException that carries a redirection is later unwrapped by processDIFException
          // and followed instead of showing an error page.
          throw new DIFException("A critical error occured while executing the task.", e,
              DIFException.EXECUTE_BUSINESS_LOGIC);
        }

      }

      // End Log
      if (difRules.isHasLog() && difRules.isHasAuthorize()) {
        difTrace.doTrace("End Log", 3);
        String logStatus = (status ? "OK" : "ERROR");
        // This closes the record opened by beginLog, with the status after business logic.
        endLog(difCtx, logStatus, null);

      }

      // End Execution
      difTrace.doTrace("End Execution", 3);
      // A false status here invalidates the DIF session and publishes a DIF1 LOGOUT.
      endExecution(difCtx, status);
      difCtx.getSecurityMapper().processFinished(status);

      // A redirection set by the task takes precedence over publishing; an internal target runs
      // the whole pipeline again through doMyPost.
      if (difCtx.getDIFRequest().isRedirection()) {
        processRedirection(difCtx);
      } else if (difRules.isHasPublishing()) {
        // publish results
        difTrace.doTrace("Publish Results", 3);
        if (plugIn != null && plugIn.hasPublishResults()) {
          status = plugIn.doPublishResults();
        } else {
          // On success the view comes from checkView, with its cache suffix; after a plug-in step
          // returned false, the stage's error view is used.
          publishResults(difCtx, status ? checkView(difCtx) : difCtx.getStage().getStageErrorView());
        }

      } else {

        // No publishing: write the XML document directly

        difTrace.doTrace("..no_forward: _DEBUG_", 4);

        // Without a publishing rule, the whole context XML document is written as the response
        // body.
        response.setContentType("text/xml;charset=ISO-8859-1");
        PrintWriter out = response.getWriter();
        out.println(XMLUtil.toString(difCtx.getXMLDocument()));
        out.close();

      }
      difTrace.doTrace("End of execution", 3);

    } catch(Exception e) {
      DIFException difEx;
      if (e instanceof DIFException) {
        difEx = (DIFException) e;
      } else {
        difEx = new DIFException("Error executing the request.", e, DIFException.OTHER);
      }
      // AUTHENTICATE and AUTHORIZE failures, such as a wrong password or a missing permission,
      // print one line to stderr unless the trace level is 4; all other contexts print the full
      // stack trace.
      if ((DIFException.AUTHENTICATE == difEx.getContext() ||
          DIFException.AUTHORIZE == difEx.getContext()) &&
          !(4 == difCtx.getDIFTrace().getTraceLevel())) {
        System.err.println("DIF Execution Context: " + difEx.getContext() + " - Message: " + e.getMessage());
      } else {
        difEx.printStackTrace();
      }
      processDIFException(difEx, difCtx, request, response);

    } finally {
      // This also runs after the early returns for the browser and registration checks, so the
      // context is disposed on those paths too.
      if (difCtx != null) {
        difCtx.dispose();
        difCtx = null;
      }
    }

  }

  /**
   * Exceptions raised here are printed and not rethrown, so the container always sees a normal
   * return.
   */
  @Override
  protected final void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    try {
      if (request.getParameterMap().isEmpty()) {
        response.sendRedirect(request.getContextPath());
      } else {
        doMyPost(null, request, response);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * A false status or an invalid DIF session invalidates the session and publishes a DIF1 LOGOUT.
   * If the session was already invalidated, the IllegalStateException adds an ERROR entry and
   * returns without the OK entry.
   */
  @Trace(metricName = "DIF:Tasks:EndExecution", dispatcher = true)
  public final void endExecution(DIFContext difCtx, boolean executionStatus) throws DIFException {

    DIFSession difSession = difCtx.getDIFSession();
    HttpSession session = difCtx.getHTTPRequest().getSession();

    if (!executionStatus || !difSession.isValid()) {
      difSession.setValid(false);
      try {
        difSession.invalidateSession();
        DIF1SSOSessionInfo newDISessionInfo = new DIF1SSOSessionInfo();
        newDISessionInfo.setSystem(DIF1_SYSTEM);
        newDISessionInfo.setAction(DIF1SSOSessionInfo.SSOAction.LOGOUT);
        session.setAttribute("dif1SSO", newDISessionInfo);
      } catch(IllegalStateException ise) {
        difCtx.getDIFResponse().xmlDomAddResponse(DIFResponse.EXECUTION_END, "ERROR",
            "Session Invalidation", "Session invalidation failed. Has it been previously invalidated?", null);
        return;
      }
    }
    difCtx.getDIFResponse().xmlDomAddResponse(DIFResponse.EXECUTION_END, "OK", null,
        null, null);

  }

  /**
   * Updates the record created by beginLog; when no record exists because beginLog did not run, it
   * creates one with the given status and message.
   */
  public final void endLog(DIFContext difCtx, String status, String message) throws DIFException {

    DIFLog log = (DIFLog) difCtx.getDIFLog();
    if (log.getLogId() == null) {
      log.createLog(status, message);
    } else {
      log.updateLog(status, message);
    }
    difCtx.getDIFResponse().xmlDomAddResponse(
        DIFResponse.LOG_END,
        "OK",
        "Logging error",
        "Something went wrong while executing the request! Please consult the log record for more information.",
        difCtx);

  }

  /**
   * Loads the stage's business-object class by name, binds it to the task context, and calls init,
   * validator and run in that order. A false from init or run adds an ERROR entry and returns
   * without throwing, so the pipeline goes on to publish. Only a full success adds the task XML to
   * the response. A null or empty class name means there is nothing to run.
   */
  @Trace(metricName = "DIF:Tasks:Execute", dispatcher = true)
  public final void executeBusinessLogic(DIFContext difCtx) throws DIFException {

    String bo = null;
    try {

      DIFTrace difTrace = difCtx.getDIFTrace();
      DIFResponse difResponse = difCtx.getDIFResponse();
      DIFRequest difRequest = difCtx.getDIFRequest();

      // Get business object
      difTrace.doTrace("..GetBusinessObject", 3);
      if ((bo = difCtx.getStage().getStageData().getBusinessObject()) == null || bo.equals("")) {
        difTrace.doTrace("..No business object configured for this service", 2);
        return;
      }

      // Create business object
      DIFBusinessLogic objBusiness = null;

      difTrace.doTrace("..Loading business object " + bo, 3);
      try {
        objBusiness = (DIFBusinessLogic) ClassUtil.createNewInstance(bo);
      } catch(Exception e) {
        difResponse.xmlDomAddResponse(DIFResponse.EXECUTE_BUSINESS_LOGIC, "ERROR", e.toString(),
            e.getMessage(), null);
        throw new DIFException("Task no encontrada.", e, DIFException.EXECUTE_BUSINESS_LOGIC);
      }

      // Initiates task
      difTrace.doTrace("..Loading business object output", 4);
      objBusiness.setContext(difCtx.getTaskContext());

      // Initiate standard annotations
      difTrace.doTrace("..Reads Annotations Present", 3);
      readAllAnnotations(objBusiness, difRequest);

      // Call init
      difTrace.doTrace("..Init", 3);

      // A request with a config requires a ConfigWrapperBusinessLogic task, which receives the
      // stage config object before init is called.
      if (difRequest.getConfig() != null) {

        if (!(objBusiness instanceof ConfigWrapperBusinessLogic)) {
          throw new DIFException("Task is not a Config Executer." ,null, DIFException.EXECUTE_BUSINESS_LOGIC);
        }
        ConfigWrapperBusinessLogic taskDeco = (ConfigWrapperBusinessLogic) objBusiness;
        // Initiate Config Object
        taskDeco.setConfigClass(difCtx.getStage().getStageConfigData().getConfigObject());

      }

      if (!objBusiness.init()) {
        // A redirect set inside init is still followed by doMyPost, which checks isRedirection
        // after the pipeline steps.
        if (difRequest.isRedirection()) {
          difTrace.doTrace("....Init sent a redirect and returned false", 3);
        }
        difResponse.xmlDomAddResponse(DIFResponse.EXECUTE_BUSINESS_LOGIC, "ERROR", "Init",
            "Returned false. Check business logic", null);

        return;
      }

      // Call validator
      difTrace.doTrace("..Validator", 3);
      objBusiness.validator();

      // Call run
      difTrace.doTrace("..Run", 3);

      // executa task
      if (!objBusiness.run()) {

        difResponse.xmlDomAddResponse(DIFResponse.EXECUTE_BUSINESS_LOGIC, "ERROR", "Run",
            "Returned false. Check business logic", null);
        return;
      }

      // Caso o Init ou Run efectuem redireccionamento
      if (difRequest.isRedirection()) {
        difTrace.doTrace("....Init sent a redirect and returned true; Run returned true",
            3);
      }

      // Save BO in Response
      difResponse.xmlDomAddBO(difCtx.getTaskXMLDocument());

      difResponse.xmlDomAddResponse(DIFResponse.EXECUTE_BUSINESS_LOGIC, "OK", null, null, null);

    } catch(Exception e) {

      // A DIFException keeps its own context; any other exception is wrapped with the
      // business-object name in the EXECUTE_BUSINESS_LOGIC context.
      if (e instanceof DIFException) {
        throw (DIFException) e;
      }
      throw new DIFException("Erro a executar a task " + bo + ": " + e.getMessage(), e,
          DIFException.EXECUTE_BUSINESS_LOGIC);
    }

  }

  /**
   * Adds the MESSAGE entry, built with the context, only for debug requests; otherwise it only
   * traces.
   */
  public final void getMessages(DIFContext difCtx) throws DIFException {

    difCtx.getDIFTrace().doTrace("..BuildMessageList", 3);
    if (difCtx.getDIFRequest().isDebug()) {
      difCtx.getDIFResponse().xmlDomAddResponse(DIFResponse.MESSAGE, "OK", null, null,
          difCtx);
    }

  }

  /**
   * Verify if the userName passed as argument is the same as the user logged in
   * 
   * @param userName
   * @param difCtx
   * @return
   */
  private boolean isValidUser(String userName, DIFContext difCtx) {

    DIFUserInterface user = difCtx.getDIFUser();
    if (user.isUserLogged() && user.getLogin().equals(userName)) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * Clears leftover redirection state before the first step; any failure is reported in the OTHER
   * context.
   */
  private final void prePipelineExecution(DIFContext difCtx) throws DIFException {

    try {
      if (difCtx.getDIFRequest().isRedirection()) {
        difCtx.redirectionReset();
      }
    } catch(Exception e) {
      throw new DIFException("Error executing initialization.", e, DIFException.OTHER);
    }
  }

  /**
   * Logs the user out when another system published a LOGOUT through "dif1SSO", or when the
   * request attribute difLogoutParam is true, by reinitialising the context with empty
   * credentials. An explicit difLogoutParam republishes a LOGOUT under this system's name so that
   * other systems follow; an external LOGOUT is consumed by removing the entry.
   */
  private final void processAutomaticLogoutFromSystem(DIFContext difCtx) {

    HttpSession session = difCtx.getHTTPRequest().getSession();
    DIF1SSOSessionInfo dataSSO = (DIF1SSOSessionInfo) session.getAttribute("dif1SSO");
    DIFRequest difRequest = difCtx.getDIFRequest();

    if ((dataSSO != null && !DIFTasks.DIF1_SYSTEM.equals(dataSSO.getSystem()) &&
         dataSSO.getAction().equals(DIF1SSOSessionInfo.SSOAction.LOGOUT)) ||
        difRequest.getBooleanAttribute("difLogoutParam")) {

      try {
        difCtx.inicializeUserInContext("", "");
        if (difRequest.getBooleanAttribute("difLogoutParam")) {
          DIF1SSOSessionInfo dif1SSOLogout = new DIF1SSOSessionInfo();
          dif1SSOLogout.setAction(DIF1SSOSessionInfo.SSOAction.LOGOUT);
          dif1SSOLogout.setSystem(DIF1_SYSTEM);
          session.setAttribute("dif1SSO", dif1SSOLogout);
        } else {
          session.removeAttribute("dif1SSO");
        }
      } catch(ModuleException e) {
        e.printStackTrace();
      } catch(DIFException e) {
        e.printStackTrace();
      }

      // Under central SSO, the local logout is followed by a redirect to AuthenticationHandler
      // with logout=true so the central session ends as well.
      if (DIFModules.authenticationModule().getAuthenticationService().isSingleSignOn()) {
        try {
          difCtx.getHTTPResponse().sendRedirect(
              AuthenticationHandler.class.getSimpleName() + "?" + "logout" + "=" +
                  "true");
        } catch(IOException e) {
          e.printStackTrace();
        }
      }
    }

    return;

  }

  /**
   * When the cause is a TaskException carrying a redirection, that redirection is followed instead
   * of reporting an error; only if following it fails is an error reported. Otherwise, the XML
   * output format gets just an Error element, JSON gets an error object, and any other format
   * includes the handler's error page.
   */
  private void processDIFException(DIFException difEx, DIFContext difCtx, HttpServletRequest request,
      HttpServletResponse response) {

    DIFException difException = null;
    DIFExceptionDataHandler excepHandler = null;

    // Verifies the exception cause
    if (difEx.getCause() instanceof TaskException &&
        ((TaskException) difEx.getCause()).hasRedirection()) {

      // Redirecionamento
      try {
        processTaskException((TaskException) difEx.getCause(), difCtx);
      } catch(Exception exception) {
        difException = new DIFException("Error executing the request.", exception,
            DIFException.OTHER);
      }
    } else {
      difException = difEx;
    }

    // DIFException
    if (difException != null) {
      excepHandler = new DIFExceptionDataHandler(difException, difCtx);

      request.setAttribute("EXCEPTION_HANDLER", excepHandler);
      try {
        if (difCtx.getOutputFormat() != null && "XML".equals(difCtx.getOutputFormat())) {
          response.setContentType("text/xml;charset=ISO-8859-1");
          PrintWriter out = response.getWriter();
          Document document = difCtx.getDIFResponse().getXmlDom();
          Element element = document.createElement("Error");
          element.setTextContent(difException.getMessage());
          out.println(XMLUtil.toString(element));
          out.close();
        } else if (difCtx.getOutputFormat() != null && "JSON".equals(difCtx.getOutputFormat())) {
          response.setContentType("application/json;charset=ISO-8859-1");
          response.setHeader("Cache-Control", "no-cache");
          // Backslashes and double quotes in the message are escaped for JSON. Example: message
          // a"b yields {"error": "a\"b "} with the trailing space the code adds; a null message
          // yields "null ".
          response.getWriter().append("{" + "\"error\": \"" +
              String.valueOf(difException.getMessage()).replace("\\", "\\\\").replace("\"", "\\\"") + " \"" + "}");
        } else {
          // WAS_INCLUDED_ERROR is stored in both the context and the request, so the error page
          // can tell whether it is rendering inside a DIFINCLUDE request.
          if ("true".equals(request.getParameter("DIFINCLUDE"))) {
            difCtx.putResponseObject("WAS_INCLUDED_ERROR", "TRUE");
            request.setAttribute("WAS_INCLUDED_ERROR", "TRUE");
          } else {
            difCtx.putResponseObject("WAS_INCLUDED_ERROR", "FALSE");
            request.setAttribute("WAS_INCLUDED_ERROR", "FALSE");
          }
          RequestDispatcher dispatcher = request.getRequestDispatcher(excepHandler.getErrorPage());
          // The context is exposed under its key so the error page can read it; DIFINCLUDE is set
          // to "false" before the include.
          request.setAttribute("DIFINCLUDE", "false");
          request.setAttribute(difCtx.getContextKey(), difCtx);
          dispatcher.include(request, response);
        }
      } catch(Exception e1) {
        // If the error page itself fails, a plain-text notice with the exception text is written
        // so the response is not left empty.
        difCtx.getDIFTrace().doTrace(
            "No foi possivel redireccionar para a pgina de erro. Razo : " + e1.toString(), 0);
        PrintWriter out;
        try {
          out = response.getWriter();
          out.println("The page hasn't rendered. <br /> ");
          out.println(e1.toString());
        } catch(IOException e) {
          e.printStackTrace();
        }
      }

    }

  }

  /**
   * An external URL is either posted to through sendRedirect, which emulates a POST, or sent as a
   * normal redirect. Any other target re-runs the pipeline with the same context and HTTP objects.
   */
  private void processRedirection(DIFContext difCtx) throws IOException {

    DIFRedirection difRedir = difCtx.getRedirector();
    DIFTrace difTrace = difCtx.getDIFTrace();

    // Redireccionamento para URL externo
    if (difRedir.isOutterURL()) {

      difTrace.doTrace("..task forced a redirection to " + difRedir.getUrl(), 3);
      if (difRedir.isPostMethod()) {
        sendRedirect(difCtx, difRedir.getUrl(), difRedir.getParameterQuery());
      } else {
        difCtx.getHTTPResponse().sendRedirect(difRedir.getUrl());
      }

    } else {
      // Redireccionamento no proprio DIF
      doMyPost(difCtx, difCtx.getHTTPRequest(), difCtx.getHTTPResponse());
    }

  }

  private void processTaskException(TaskException exception, DIFContext difCtx) throws IOException {

    DIFRequest request = difCtx.getDIFRequest();
    DIFRedirection redirect = exception.getRedirect();
    // Redirections raised by a TaskException always use a plain redirect, never the POST
    // emulation.
    redirect.setPostMethod(false);

    request.setRedirection(redirect);
    processRedirection(difCtx);

  }

  /**
   * A null view falls back to the StageData view. The XML document and the context are exposed as
   * request attributes. A debug request on a debug stage gets the raw XML. Otherwise the output
   * format chooses a PDF stream, the first Output child as XML, an XLS stream, or an include of
   * the JSP view.
   */
  @Trace(metricName = "DIF:Tasks:Publish", dispatcher = true)
  public final void publishResults(DIFContext difCtx, String view) throws DIFException {

    boolean htmlOutputFormat = true;
    if (view == null) {
      try {
        view = difCtx.getStage().getStageData().getView();
      } catch(DIFModelException e) {
        throw new DIFException(e.getLocalizedMessage(), e.getCause(), DIFException.PUBLISH_RESULTS);

      }
    }
    DIFTrace difTrace = difCtx.getDIFTrace();
    DIFResponse difResponse = difCtx.getDIFResponse();
    try {

      HttpServletRequest httpRequest = difCtx.getHTTPRequest();
      HttpServletResponse httpResponse = difCtx.getHTTPResponse();
      DIFRequest difRequest = difCtx.getDIFRequest();
      // Put in request contextXmlDom and Context
      httpRequest.setAttribute(difCtx.getContextDocumentKey(), difCtx.getXMLDocument());
      httpRequest.setAttribute(difCtx.getContextKey(), difCtx);

      httpRequest.setCharacterEncoding("ISO-8859-1");
      httpResponse.setContentType("text/html;charset=ISO-8859-1");

      difTrace.doTrace(".......XmlDomKey=" + difCtx.getContextDocumentKey(), 4);

      difResponse.xmlDomAddResponse(DIFResponse.PUBLISH_RESULTS, "OK", null, null, difCtx);
      InputStream stream = difCtx.getInputStreamResponse();
      // The PDF and XLS branches need both a format and a stream. Example: format "PDF" with a
      // null stream makes htmlOutputFormat true, so the view is included instead. The XML branch
      // checks only the format.
      htmlOutputFormat = (difCtx.getOutputFormat() == null || stream == null);

      if (difRequest.isDebug() &&
          !difRequest.isDisableContextDebug() &&
          difCtx.getStage().isDebug()) {

        // Em modo debug escreve-se apenas o XML
        difTrace.doTrace("..no_forward: _DEBUG_", 4);
        httpResponse.setContentType("text/xml;charset=ISO-8859-1");
        PrintWriter out = httpResponse.getWriter();
        out.println(XMLUtil.toString(difResponse.getXmlDom()));
        out.close();

        return;
      }

      // A view is required only for HTML output; stream and XML output can proceed without one.
      if ((view == null || view.equals("")) && htmlOutputFormat) {
        throw new DIFException("No view defined.", null, DIFException.PUBLISH_RESULTS);
      }

      difTrace.doTrace("..forward request to view " + view, 3);

      if (!htmlOutputFormat &&
          "PDF".equalsIgnoreCase(difCtx.getOutputFormat())) {
        httpResponse.setContentType("application/pdf");

        Random generator = new Random();

        // The file name is a random long number, so repeated downloads get different names.
        httpResponse.setHeader("Content-Disposition", "filename=" + generator.nextLong() + ".pdf");

        StreamUtil.copy(stream, httpResponse.getOutputStream());
        difTrace.doTrace("..display mode is " + difCtx.getOutputFormat().toUpperCase(),
            3);

      } else if (difCtx.getOutputFormat() != null && "XML".equalsIgnoreCase(difCtx.getOutputFormat())) {

        Document doc = difResponse.getXmlDom();
        // Only the first element under Output is returned, without the surrounding response
        // entries.
        Element dataElement = XMLUtil.getNodeElement(doc, "//Output/*");

        httpResponse.setContentType("text;charset=ISO-8859-1");
        httpResponse.setHeader("Cache-Control", "no-cache");
        PrintWriter out = httpResponse.getWriter();
        out.println(XMLUtil.toString(dataElement, "ISO-8859-1"));
        out.close();

      } else if (!htmlOutputFormat && "XLS".equalsIgnoreCase(difCtx.getOutputFormat())) {

        httpResponse.setContentType("application/vnd.ms-excel");

        StreamUtil.copy(stream, httpResponse.getOutputStream());
        difTrace.doTrace("..display mode is " + difCtx.getOutputFormat().toUpperCase(),
            3);

      } else {
        RequestDispatcher dispatcher = httpRequest.getRequestDispatcher("/" + view);
        dispatcher.include(httpRequest, httpResponse);
      }

      // Reached only after the output was written without error, so the session is kept alive only
      // by successful renders.
      difCtx.getDIFSession().forceKeepAlive();

    } catch(Exception e) {
      difResponse.xmlDomAddResponse(DIFResponse.PUBLISH_RESULTS, "Error", e.toString(),
          e.getMessage(), null);
      difTrace.doTrace("....PublishResults caught an exception", 0);
      throw new DIFException("Erro a produzir a view.", e, DIFException.PUBLISH_RESULTS);
    }

  }

  /**
   * Hook for reading business object annotations; currently does nothing.
   * 
   * @param obj
   * @param request
   * @throws IllegalAccessException
   * @throws NoSuchFieldException
   */
  private void readAllAnnotations(DIFBusinessLogic obj, DIFRequest request)
      throws IllegalAccessException,
      NoSuchFieldException {
  }

  /**
   * Emulates a redirect with HTTP POST: posts the parameters to the given location and writes the response of
   * that request into the current HttpResponse.
   * 
   * @param difCtx
   * @param location
   * @param params
   * @throws IOException
   */
  private void sendRedirect(DIFContext difCtx, String location, String params) throws IOException {

    // Uses the platform's default charset both for the posted parameters and for reading the
    // reply. println rewrites the reply's line endings to the writer's line separator.
    HttpURLConnection con;

    try {
      URL url = new URL(location);
      con = (HttpURLConnection) url.openConnection();
    } catch(Exception e) {
      // Any failure to build the URL or open the connection becomes this IOException; the original
      // cause is not attached.
      throw new IOException("Can not connect to " + location);
    }
    // The request method must be set and output enabled before connect and before the output
    // stream is opened.
    con.setRequestMethod("POST");
    con.setDoOutput(true);
    con.connect();

    // Sending POST parameters
    try (OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream())) {
      // params is written as given, so the caller must supply an already encoded query string.
      wr.write(params);
      wr.flush();
    }

    // Copy the HttpResponse to the next request
    HttpServletResponse response = difCtx.getHTTPResponse();

    PrintWriter out = response.getWriter();
    InputStream in = con.getInputStream();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      String line = null;
      while((line = reader.readLine()) != null) {
        out.println(line);
      }
    }

    return;
  }

  /**
   * Runs the stage validator registered for this request's stage, if any.
   * 
   * @param difCtx
   *          the DIFContext to analyze.
   * @throws DIFException
   *           if the validation fails or something went wrong while validating.
   */
  @Trace(metricName = "DIF:Tasks:Validate", dispatcher = true)
  private final void validateRequestContext(DIFContext difCtx) throws DIFException {

    // The finally block below turns any failure into a DIFException, so the OK entry at the end is
    // added only when validation passed.
    Exception errorException = null;
    boolean error = false;

    try {
      DIFRequest request = difCtx.getDIFRequest();
      StageValidatorPool stageValPool = StageValidatorPool.getInstance();

      // The validator is looked up by the full request coordinates, including config, plus the
      // stage's data session.
      StageContext stgContext = StageValidatorPool.createStageContext(request.getProvider(),
          request.getApplication(), request.getMedia(), request.getService(), request.getStage(),
          request.getConfig());

      stgContext.setStageDataSession(difCtx.getStage());
      StageValidator stgVal = stageValPool.getValidator(stgContext);

      // Load secure parameters for a confirmed user
      Map<String, String> secureParams = difCtx.getSecurityMapper().getAllStringParameters();

      // A stage with no registered validator passes. A validator receives a fresh task context,
      // the stage context and the string parameters held by the security mapper.
      if (stgVal != null &&
          !stgVal.checkContext(difCtx.createTaskContext(), stgContext, secureParams)) {

        // Contexto invalido
        difCtx.getDIFResponse().xmlDomAddResponse(DIFResponse.AUTHORIZE, "ERROR",
            "Permission", "Validator defined for the stage failed.", null);
        throw new DIFException("VALIDATOR_FAILED", null, DIFException.AUTHORIZE);
      }

      difCtx.getDIFResponse().xmlDomAddResponse(DIFResponse.AUTHORIZE, "OK", null,
          null, null);
    } catch(Exception e) {
      error = true;
      errorException = e;
    } finally {
      if (error) {
        // The VALIDATOR_FAILED exception, or any other DIFException raised inside the try, is
        // rethrown unchanged; every other exception is wrapped in the AUTHORIZE context.
        if (errorException != null && errorException instanceof DIFException) {
          throw (DIFException) errorException;
        } else {
          throw new DIFException("No tem permisses para executar o servio indicado.", errorException,
              DIFException.AUTHORIZE);
        }

      }
    }
  }

}
