package tasks;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class DIFContextTest {

	/** The request holds the stage's and its own parameters, not the control ones; a parameter cannot stand for a user detail. */
	@Test
	public void request() throws Exception {
		// The request sends telefone as x; the attribute must still hold the admin's stored
		// detail, not the parameter.
		MockHttpServletRequest http = DIFTestSupport.loggedIn(DIFTestSupport.request("aplicacoes", 1, "nome", "Ana", "telefone", "x"), "admin", "admin");
		DIFContext context = DIFTestSupport.context(http);
		DIFRequest request = context.getDIFRequest();
		// provider comes from _PR_, which DIFTestSupport.request sets to 1.
		Assert.assertEquals("1", request.getStringAttribute("provider"));
		Assert.assertEquals("Ana", request.getStringAttribute("nome"));
		Assert.assertNull(request.getAttribute(DIFRequest.SERVICE_PARAM));
		Assert.assertEquals("210000000", request.getStringAttribute("telefone"));
		// The security mapper keeps nome but drops telefone from the valid parameters.
		Map<String, String> valid = context.getSecurityMapper().validateRequestParameters(http.getParameterMap());
		Assert.assertTrue(valid.containsKey("nome") && !valid.containsKey("telefone"));
	}
}
