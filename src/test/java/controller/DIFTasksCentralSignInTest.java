package controller;

import static controller.DIFTasksTest.failure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tasks.DIFTestSupport.context;
import static tasks.DIFTestSupport.request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tasks.DIFContext;

public class DIFTasksCentralSignInTest {

	private final DIFTasks tasks = new DIFTasks();

	@BeforeClass
	public static void centralAuthentication() {
		// This is set once for the class and never cleared, so later test classes in the same JVM
		// also run with central authentication.
		System.setProperty("central.authentication", "true");
	}

	/** The user the central sign-in put in the session is the context's user; an unknown one is refused. */
	@Test
	public void takesCentralUser() throws Exception {
		MockHttpServletRequest req = request("utilizadores", 1);
		// CAS_USER in the session holds the login the central sign-in reported.
		req.getSession().setAttribute("CAS_USER", "admin");
		DIFContext ctx = context(req);
		tasks.authenticate(ctx);
		assertEquals("admin", ctx.getDIFUser().getLogin());
		MockHttpServletRequest unknown = request("utilizadores", 1);
		unknown.getSession().setAttribute("CAS_USER", "ninguem");
		// An unknown central login is refused with context 1, the same as a wrong local password.
		assertEquals(1, failure(() -> tasks.authenticate(context(unknown))));
	}

	/** Without a centrally signed-in user, authenticate sends the browser to the sign-in and back. */
	@Test
	public void redirectsToCentralSignIn() throws Exception {
		DIFContext ctx = context(request("utilizadores", 1));
		tasks.authenticate(ctx);
		String url = ((MockHttpServletResponse) ctx.getHTTPResponse()).getRedirectedUrl();
		// goBackTo carries the DIFTasks request, with its _SR_ service, so the browser returns to
		// the same stage.
		assertTrue(url, url.startsWith("AuthenticationHandler?goBackTo=DIFTasks"));
		assertTrue(url, url.contains("_SR_=utilizadores"));
	}
}
