package controller.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AuthenticationHandlerTest {

	private static String redirect(String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/AuthenticationHandler");
		// Parameters come as name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new AuthenticationHandler().service(request, response);
		// Null when the handler sent no redirect.
		return response.getRedirectedUrl();
	}

	/** logout goes to the logout address; goBackTo goes back to that servlet with all the parameters. */
	@Test
	public void redirects() throws Exception {
		assertEquals("/", redirect("logout", "true"));
		// The parameters follow in the order they were added, goBackTo included.
		assertEquals("DIFTasks?goBackTo=DIFTasks&_SR_=aplicacoes&_ST_=1", redirect("goBackTo", "DIFTasks", "_SR_", "aplicacoes", "_ST_", "1"));
	}

	/** A go-back to another site is refused; the parameters' values are encoded. */
	@Test
	public void refusesForeignGoBack() throws Exception {
		assertNull(redirect("goBackTo", "http://example.com/"));
		// The & inside a value is sent as %26, so it cannot start a new parameter.
		assertEquals("DIFTasks?goBackTo=DIFTasks&x=a%26b", redirect("goBackTo", "DIFTasks", "x", "a&b"));
	}

	/** An error in the handler, such as a second redirect after the logout's, reaches the container, on GET and POST. */
	@Test
	public void reportsErrors() throws Exception {
		for (String method : new String[] { "GET", "POST" }) {
			MockHttpServletRequest request = new MockHttpServletRequest(method, "/AuthenticationHandler");
			request.addParameter("logout", "true");
			request.addParameter("goBackTo", "DIFTasks");
			// Both logout and goBackTo are given, so two redirects are attempted. The request is
			// declared inside the loop, so the lambda captures a fresh variable each time.
			assertThrows(ServletException.class, () -> new AuthenticationHandler().service(request, new MockHttpServletResponse()));
		}
	}
}
