package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static tasks.DIFTestSupport.context;
import static tasks.DIFTestSupport.loggedIn;
import static tasks.DIFTestSupport.request;

import controller.exceptions.DIFException;
import controller.history.History;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import model.DIFDatabase;
import model.ejb.session.ServiceSessionUtil;
import model.ejb.session.StageDataSessionLocal;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.w3c.dom.Document;

import tasks.DIFContext;
import tasks.DIFRedirection;
import tasks.DIFRequest;
import tasks.DIFSessionKeys;
import tasks.modules.DIFModules;

import util.xml.XMLUtil;

public class DIFTasksTest {

	/**
	 * The keys come from DIFSessionKeys, so the tests use the same names for the request
	 * parameters and the session attributes.
	 */
	static final String USER = DIFSessionKeys.USER_NAME_PARAM.getKey();
	static final String PASSWORD = DIFSessionKeys.PASSWORD_PARAM.getKey();

	private final DIFTasks tasks = new DIFTasks();

	interface Step {
		/**
		 * Unlike Runnable, a step may throw checked exceptions.
		 */
		void run() throws Exception;
	}

	/**
	 * Returns the context of the DIFException the step throws. Any other exception propagates, and
	 * no exception fails the test. The -1 is never returned, because fail throws.
	 */
	static int failure(Step step) throws Exception {
		try {
			step.run();
		} catch (DIFException e) {
			return e.getContext();
		}
		fail("no DIFException");
		return -1;
	}

	static String xml(DIFContext ctx, String xpath) throws Exception {
		org.w3c.dom.Node node = XMLUtil.getNode(ctx.getXMLDocument(), xpath);
		// Null when the XPath selects nothing.
		return node == null ? null : node.getTextContent();
	}

	static String value(String sql, Object... params) throws Exception {
		try (Connection con = DIFDatabase.getConnection();
				PreparedStatement ps = DIFDatabase.prepareStatement(con, sql, params);
				ResultSet rs = ps.executeQuery()) {
			// The query must give a row. Only the first column of the first row is read.
			assertTrue(rs.next());
			return rs.getString(1);
		}
	}

	/** A logged-in request through the steps in the controller's order: the stage's view shows the business object's output, logged and recorded in the history. */
	@Test
	public void runsStage() throws Exception {
		// idUtilizador=1 picks the user whose data the stage shows.
		DIFContext ctx = context(request("utilizadores", 1, USER, "admin", PASSWORD, "admin", "idUtilizador", "1"));
		// The steps run in the controller's order, since each reads what the one before it put in
		// the context.
		tasks.beginExecution(ctx);
		tasks.authenticate(ctx);
		tasks.authorise(ctx);
		tasks.beginLog(ctx, true);
		tasks.getMessages(ctx);
		StageDataSessionLocal stage = ctx.getStage();
		// The callback is registered before the business logic, as the controller does, so the
		// history records this request.
		ctx.getDIFSession().addCallback(stage.getStageData().getCallBack(), stage.getServiceName());
		tasks.executeBusinessLogic(ctx);
		tasks.endLog(ctx, "OK", null);
		tasks.endExecution(ctx, true);
		tasks.publishResults(ctx, stage.getStageData().getView());

		assertEquals("/admin/stage.jsp", ((MockHttpServletResponse) ctx.getHTTPResponse()).getIncludedUrl());
		Document document = (Document) ctx.getHTTPRequest().getAttribute(ctx.getContextDocumentKey());
		assertEquals("admin", XMLUtil.getElementAttrValue(document, "//Output/User/L/@NomeAcesso"));
		assertEquals("OK", xml(ctx, "/Digitalis/Response/ExecBusinessLogic/Status"));
		// The log id is a string, parsed to Long for the bind.
		assertEquals("OK", value("SELECT STATUS FROM DIF_LOG WHERE LOG_ID = ?", Long.valueOf(ctx.getDIFLog().getLogId())));
		History history = (History) ctx.getHTTPRequest().getSession().getAttribute("DIF_HISTORY");
		assertTrue(history.isLast(ctx.getDIFRequest()));
	}

	/** beginExecution refuses a request without a stage and a request for an unknown stage (context 5). */
	@Test
	public void beginExecutionRefusesBadStages() throws Exception {
		MockHttpServletRequest noStage = request("utilizadores", 1);
		// The request is built with a stage, so _ST_ is removed to test a request with none.
		noStage.removeParameter("_ST_");
		assertEquals(5, failure(() -> tasks.beginExecution(context(noStage))));
		// Stage 9 does not exist for utilizadores.
		assertEquals(5, failure(() -> tasks.beginExecution(context(request("utilizadores", 9)))));
	}

	/** beginExecution with difLogoutParam logs the user out. */
	@Test
	public void beginExecutionLogsOut() throws Exception {
		MockHttpServletRequest req = loggedIn(request("utilizadores", 1, "difLogoutParam", "true"), "admin", "admin");
		DIFContext ctx = context(req);
		tasks.beginExecution(ctx);
		// A logout leaves the user name as "". A time-out (below) removes the attribute instead.
		assertEquals("", req.getSession().getAttribute(USER));
		assertFalse(ctx.getDIFUser().isUserLogged());
	}

	/** beginExecution on a session inactive for longer than SE_TIMEOUT ends it (context 2). */
	@Test
	public void beginExecutionTimesOut() throws Exception {
		MockHttpServletRequest req = loggedIn(request("utilizadores", 1), "admin", "admin");
		// 1801000 ms is 30 minutes and one second of inactivity, one second past 1800000 ms.
		req.getSession().setAttribute(DIFRequest.SESSION_INACTIVITY_PARAM, System.currentTimeMillis() - 1801000L);
		assertEquals(2, failure(() -> tasks.beginExecution(context(req))));
		assertNull(req.getSession().getAttribute(USER));
	}

	/** authenticate logs in with good credentials given as request parameters and keeps them in the session. */
	@Test
	public void authenticateLogsIn() throws Exception {
		DIFContext ctx = context(request("utilizadores", 1, USER, "admin", PASSWORD, "admin"));
		assertTrue(tasks.authenticate(ctx));
		assertEquals("admin", ctx.getHTTPRequest().getSession().getAttribute(USER));
		assertEquals("admin", ctx.getHTTPRequest().getSession().getAttribute(PASSWORD));
		assertEquals("admin", ctx.getDIFUser().getLogin());
	}

	/** authenticate refuses a wrong password (forgetting the session's credentials) and a suspended user. */
	@Test
	public void authenticateRefuses() throws Exception {
		// The session already holds good credentials. The wrong password in the parameters
		// replaces them, and the failure clears both.
		MockHttpServletRequest req = loggedIn(request("utilizadores", 1, USER, "admin", PASSWORD, "errada"), "admin", "admin");
		assertEquals(1, failure(() -> tasks.authenticate(context(req))));
		assertNull(req.getSession().getAttribute(USER));
		assertNull(req.getSession().getAttribute(PASSWORD));
		// Even with the right password, a suspended user is refused with context 1.
		assertEquals(1, failure(() -> tasks.authenticate(context(request("utilizadores", 1, USER, "suspenso", PASSWORD, "suspenso")))));
	}

	/** authorise lets a user through a public service and an administrator through his credentials. */
	@Test
	public void authorisePasses() throws Exception {
		// This makes service configuration 2 public, so a user without credentials passes on
		// servicos. The change is not undone.
		ServiceSessionUtil.getLocalHome().create().updateServiceConfigurationPublico(2, true);
		tasks.authorise(context(loggedIn(request("servicos", 1), "utilizador", "utilizador")));
		tasks.authorise(context(loggedIn(request("utilizadores", 1), "admin", "admin")));
	}

	/** authorise refuses a user without credentials, an anonymous one, and one whose stage cannot be read (context 2). */
	@Test
	public void authoriseRefuses() throws Exception {
		// "utilizador" has no credentials on utilizadores.
		assertEquals(2, failure(() -> tasks.authorise(context(loggedIn(request("utilizadores", 1), "utilizador", "utilizador")))));
		assertEquals(2, failure(() -> tasks.authorise(context(request("utilizadores", 1)))));
		DIFContext ctx = context(loggedIn(request("utilizadores", 1), "utilizador", "utilizador"));
		// With the stage bean removed, its data cannot be read, which also gives context 2.
		ctx.getStage().remove();
		assertEquals(2, failure(() -> tasks.authorise(ctx)));
	}

	/** A back signal on the first page of a session leaves the history empty. */
	@Test
	public void backOnEmptyHistory() throws Exception {
		DIFContext ctx = context(request("utilizadores", 1, "backSignal", "remove"));
		// On an empty history, the back signal must not fail, and the request does not become the
		// last entry.
		ctx.getDIFSession().addCallback(true, "utilizadores");
		assertFalse(((History) ctx.getHTTPRequest().getSession().getAttribute("DIF_HISTORY")).isLast(ctx.getDIFRequest()));
	}

	/** beginLog creates a log record and endLog keeps its id; endLog alone creates one. */
	@Test
	public void logs() throws Exception {
		// With _DEBUG_, the Log section is written into the response XML, so its id can be read
		// back.
		DIFContext ctx = context(loggedIn(request("utilizadores", 1, "_DEBUG_", ""), "admin", "admin"));
		tasks.beginLog(ctx, true);
		String logId = xml(ctx, "/Digitalis/Response/Log/LogID");
		assertFalse(logId.isEmpty());
		tasks.endLog(ctx, "OK", null);
		assertEquals(logId, xml(ctx, "/Digitalis/Response/Log/LogID"));
		DIFContext other = context(loggedIn(request("utilizadores", 1, "_DEBUG_", ""), "admin", "admin"));
		// Without beginLog, endLog creates the record itself, and the id it gives is numeric.
		tasks.endLog(other, "ERROR", "falhou");
		assertNotNull(Long.valueOf(xml(other, "/Digitalis/Response/Log/LogID")));
	}

	/** getMessages in debug lists the stage's messages in the response XML. */
	@Test
	public void listsMessagesInDebug() throws Exception {
		DIFContext ctx = context(request("utilizadores", 1, "_DEBUG_", ""));
		tasks.getMessages(ctx);
		assertNotNull(XMLUtil.getNode(ctx.getXMLDocument(), "//MessageList/Message[@id='SUCESSO']/@text"));
		assertEquals("OK", xml(ctx, "/Digitalis/Response/GetMessages/Status"));
	}

	/** endExecution invalidates the HTTP session of an invalid DIF session and of a failed execution, and keeps a valid one. */
	@Test
	public void endExecutionInvalidatesSession() throws Exception {
		DIFContext ctx = context(request("utilizadores", 1));
		MockHttpSession session = (MockHttpSession) ctx.getHTTPRequest().getSession();
		// A valid DIF session after a successful execution keeps the HTTP session.
		tasks.endExecution(ctx, true);
		assertFalse(session.isInvalid());
		ctx.getDIFSession().setValid(false);
		tasks.endExecution(ctx, true);
		assertTrue(session.isInvalid());
		DIFContext failed = context(request("utilizadores", 1));
		MockHttpSession failedSession = (MockHttpSession) failed.getHTTPRequest().getSession();
		tasks.endExecution(failed, false);
		assertTrue(failedSession.isInvalid());
	}

	/** changeUserPassword changes the password only when the old one is right, and the model keeps only its hash. */
	@Test
	public void changesPassword() throws Exception {
		DIFContext ctx = context(loggedIn(request("utilizadores", 1), "utilizador", "utilizador"));
		// A wrong old password gives context 0, and the password stays as it was.
		assertEquals(0, failure(() -> ctx.getTaskContext().changeUserPassword("errada", "nova")));
		assertNotNull(DIFModules.identityManager().user().getByLoginnameAndPassword("utilizador", "utilizador"));
		ctx.getTaskContext().changeUserPassword("utilizador", "nova");
		assertNotNull(DIFModules.identityManager().user().getByLoginnameAndPassword("utilizador", "nova"));
		// The session's password follows the change, so later requests that use the session's
		// credentials still authenticate.
		assertEquals("nova", ctx.getHTTPRequest().getSession().getAttribute(PASSWORD));
		// The stored column must not hold the new password as plain text.
		assertFalse(value("SELECT PASSWORD FROM IM_USER WHERE LOGIN_NAME = ?", "utilizador").contains("nova"));
		// The old password is restored so other tests that log in as utilizador still pass.
		ctx.getTaskContext().changeUserPassword("nova", "utilizador");
	}

	/** redirectionReset moves the context to the redirection's stage, with its parameters. */
	@Test
	public void resetsForRedirection() throws Exception {
		DIFContext ctx = context(request("utilizadores", 1));
		// A null config means the redirection carries no stage configuration.
		DIFRedirection redirection = new DIFRedirection((short) 1, (short) 1, (short) 1, "servicos", (short) 2, null);
		redirection.addParameter("serviceConfigurationId", "2");
		ctx.getDIFRequest().setRedirection(redirection);
		ctx.redirectionReset();
		assertEquals("servicos", ctx.getDIFRequest().getService());
		assertEquals(Short.valueOf((short) 2), ctx.getDIFRequest().getStage());
		assertEquals("2", ctx.getDIFRequest().getStringAttribute("serviceConfigurationId"));
		// The stage data is reloaded for stage 2 of servicos, not kept from stage 1 of
		// utilizadores.
		assertEquals("tasks.businessobjects.DIFBOAlterarServico", ctx.getStage().getStageData().getBusinessObject());
	}
}
