package tasks;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import model.DIFDatabase;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class DIFContextTest {

	/** The request holds the stage's and its own parameters, not the control ones; a parameter cannot stand for a user detail. */
	@Test
	public void request() throws Exception {
		MockHttpServletRequest http = DIFTestSupport.loggedIn(DIFTestSupport.request("aplicacoes", 1, "nome", "Ana", "telefone", "x"), "admin", "admin");
		DIFContext context = DIFTestSupport.context(http);
		DIFRequest request = context.getDIFRequest();
		Assert.assertEquals("1", request.getStringAttribute("provider"));
		Assert.assertEquals("Ana", request.getStringAttribute("nome"));
		Assert.assertNull(request.getAttribute(DIFRequest.SERVICE_PARAM));
		Assert.assertEquals("210000000", request.getStringAttribute("telefone"));
		Map<String, String> valid = context.getSecurityMapper().validateRequestParameters(http.getParameterMap());
		Assert.assertTrue(valid.containsKey("nome") && !valid.containsKey("telefone"));
	}

	/** The rules are the stage's flags. */
	@Test
	public void rules() throws Exception {
		try (Connection con = DIFDatabase.getConnection(); Statement st = con.createStatement()) {
			st.executeUpdate("INSERT INTO STAGE (SERVICE_CONFIGURATION_ID, STAGE_ID, HAS_SESSION, HAS_AUTHENTICATE, HAS_AUTHORIZE, HAS_LOG, HAS_PUBLISHING)"
					+ " VALUES (3, 9, FALSE, TRUE, FALSE, TRUE, FALSE)");
		}
		DIFRules rules = DIFTestSupport.context(DIFTestSupport.request("aplicacoes", 9)).getDIFRules();
		Assert.assertFalse(rules.isHasSession());
		Assert.assertTrue(rules.isHasAutenticate());
		Assert.assertFalse(rules.isHasAuthorize());
		Assert.assertTrue(rules.isHasLog());
		Assert.assertFalse(rules.isHasPublishing());
	}

	/** The session times out once more than SE_TIMEOUT seconds went by since the last access. */
	@Test
	public void timeout() {
		MockHttpServletRequest http = DIFTestSupport.request("aplicacoes", 1);
		DIFSession session = DIFTestSupport.context(http).getDIFSession();
		Assert.assertFalse(session.hasTimedOut());
		http.getSession().setAttribute(DIFRequest.SESSION_INACTIVITY_PARAM, System.currentTimeMillis() - 1790 * 1000L);
		Assert.assertFalse(session.hasTimedOut());
		http.getSession().setAttribute(DIFRequest.SESSION_INACTIVITY_PARAM, System.currentTimeMillis() - 1810 * 1000L);
		Assert.assertTrue(session.hasTimedOut());
	}
}
