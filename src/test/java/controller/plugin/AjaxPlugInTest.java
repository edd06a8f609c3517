/*
 * Drives the AJAX controller plug-in through a stage whose business object is defined here, and
 * checks how the plug-in answers a named method. A method that fills an output document is
 * answered as XML. Under _OFORMAT_=JSON the method's returned string is the body. A method the
 * object lacks gives a DIFException. The stage row is inserted once before the tests, and it names
 * the business object's class.
 */
package controller.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

import model.DIFDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;

import controller.exceptions.DIFException;
import tasks.DIFBusinessLogic;
import tasks.DIFContext;
import tasks.DIFTestSupport;

public class AjaxPlugInTest {

	/** The business object of the test stage (aplicacoes, stage 2) */
	public static class AjaxBO extends DIFBusinessLogic {
		public boolean init() {
			return true;
		}

		public boolean run() {
			return true;
		}

		/**
		 * Appends a q element holding the q parameter under the document's root. With q=a the test
		 * expects <Output><q>a</q></Output>.
		 */
		public void fill(HttpServletRequest request, Document output) {
			output.getDocumentElement().appendChild(output.createElement("q")).setTextContent(request.getParameter("q"));
		}

		public String json(HttpServletRequest request) {
			return "{\"q\":\"" + request.getParameter("q") + "\"}";
		}
	}

	@BeforeClass
	public static void insertStage() throws Exception {
		try (Connection c = DIFDatabase.getConnection()) {
			// Binds stage 2 of service configuration 3 to AjaxBO. getName gives the binary name of
			// the nested class, with $ between the outer and inner names.
			c.createStatement().executeUpdate("INSERT INTO STAGE (SERVICE_CONFIGURATION_ID, STAGE_ID, BUSINESS_OBJECT) VALUES (3, 2, '"
					+ AjaxBO.class.getName() + "')");
		}
	}

	/**
	 * Builds a request for stage 2 of aplicacoes with the given name, value pairs and runs the
	 * plug-in's business logic. It returns the mock response the plug-in wrote. A false result
	 * fails the test before the response is read.
	 */
	private static MockHttpServletResponse ajax(String... params) throws DIFException {
		DIFContext ctx = DIFTestSupport.context(DIFTestSupport.request("aplicacoes", 2, params));
		assertTrue(ctx.getControllerPlugIn().doExecuteBussinessLogic());
		return (MockHttpServletResponse) ctx.getHTTPResponse();
	}

	/** The AJAX method answers the Output it fills as XML by default, and its JSON with _OFORMAT_=JSON. */
	@Test
	public void answersXmlAndJson() throws Exception {
		MockHttpServletResponse xml = ajax("_CPI_", "AJAX", "AJAXMETHOD", "fill", "q", "a");
		assertEquals("text/xml;charset=ISO-8859-1", xml.getContentType());
		assertTrue(xml.getContentAsString().contains("<Output><q>a</q></Output>"));
		// The JSON method joins q into the string without escaping, so q=b gives {"q":"b"}. trim
		// drops any whitespace around it in the body.
		assertEquals("{\"q\":\"b\"}", ajax("_CPI_", "AJAX", "AJAXMETHOD", "json", "q", "b", "_OFORMAT_", "JSON").getContentAsString().trim());
	}

	/** A method the business object does not have fails the request. */
	@Test(expected = DIFException.class)
	public void refusesUnknownMethod() throws Exception {
		ajax("_CPI_", "AJAX", "AJAXMETHOD", "missing");
	}
}
