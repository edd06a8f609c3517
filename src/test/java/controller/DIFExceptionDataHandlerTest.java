package controller;

import static org.junit.Assert.assertEquals;
import static tasks.DIFTestSupport.context;
import static tasks.DIFTestSupport.request;

import controller.exceptions.DIFException;

import java.sql.Connection;

import model.DIFDatabase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class DIFExceptionDataHandlerTest {

	private static String page(int context, MockHttpServletRequest request) throws DIFException {
		// The int is the DIFException context, which picks the family of the error page.
		return new DIFExceptionDataHandler(new DIFException("erro", null, context), context(request)).getErrorPage();
	}

	/** Login, authorisation and user preferences errors have their pages, the PDA media its own. */
	@Test
	public void securityErrorPages() throws Exception {
		assertEquals("difcore/loginError.jsp", page(1, request("utilizadores", 1)));
		// The first argument 3 is the media, the PDA.
		assertEquals("difcore/loginError_pda.jsp", page(1, request(3, "utilizadores", 1)));
		assertEquals("difcore/authorizeError.jsp", page(2, request("utilizadores", 1)));
		// On the PDA, an authorisation error (context 2) shows the login error page, not
		// authorizeError.
		assertEquals("difcore/loginError.jsp", page(2, request(3, "utilizadores", 1)));
		assertEquals("difcore/userPreferencesError.jsp", page(10, request("utilizadores", 1)));
	}

	/** A task error shows the stage's error view, else the application's only program's, else the error page. */
	@Test
	public void taskErrorPages() throws Exception {
		assertEquals("difcore/menuerror.jsp", page(8, request("aplicacoes", 1)));
		assertEquals("difcore/error.jsp", page(8, request("utilizadores", 1)));
		try (Connection con = DIFDatabase.getConnection()) {
			// This sets ERROR_VIEW on every program and is not undone, so later tests on the same
			// database see it.
			con.createStatement().execute("UPDATE PROGRAM SET ERROR_VIEW = 'difcore/programa.jsp'");
		}
		assertEquals("difcore/programa.jsp", page(8, request("utilizadores", 1)));
	}

	/** Other errors show the error page, the menu's with DIFMENU=true, the PDA's on media 3. */
	@Test
	public void otherErrorPages() throws Exception {
		assertEquals("difcore/error.jsp", page(0, request("utilizadores", 1)));
		assertEquals("difcore/menuerror.jsp", page(9, request("utilizadores", 1, "DIFMENU", "true")));
		assertEquals("difcore/error_pda.jsp", page(5, request(3, "utilizadores", 1)));
	}
}
