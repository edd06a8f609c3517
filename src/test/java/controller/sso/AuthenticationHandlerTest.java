package controller.sso;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AuthenticationHandlerTest {

	private static String redirect(String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/AuthenticationHandler");
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new AuthenticationHandler().service(request, response);
		return response.getRedirectedUrl();
	}

	/** logout goes to the logout address; goBackTo goes back to that servlet with all the parameters. */
	@Test
	public void redirects() throws Exception {
		assertEquals("/", redirect("logout", "true"));
		assertEquals("DIFTasks?goBackTo=DIFTasks&_SR_=aplicacoes&_ST_=1", redirect("goBackTo", "DIFTasks", "_SR_", "aplicacoes", "_ST_", "1"));
	}
}
