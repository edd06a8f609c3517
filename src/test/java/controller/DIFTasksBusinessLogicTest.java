/*
 * Tests how DIFTasks runs business logic and publishes results, using the test database and mock
 * servlet objects. A one-time setup adds stage 5 to service configuration 1, with
 * ConfigWrapperBusinessLogic as its business object. It also adds stage-configuration rows that
 * point stages 5 and 2 at the nested Wrapper. Each test builds a context through DIFTestSupport,
 * calls executeBusinessLogic and/or publishResults, and reads the outcome from the task document
 * or the mock response. DIFTasksTest.failure turns a thrown DIFException into its context number.
 */
package controller;

import static controller.DIFTasksTest.failure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tasks.DIFTestSupport.context;
import static tasks.DIFTestSupport.request;

import java.io.ByteArrayInputStream;
import java.sql.Connection;

import javax.xml.parsers.DocumentBuilderFactory;

import model.DIFDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;

import tasks.DIFContext;
import tasks.config.ConfigWrapper;
import tasks.config.output.Output;

import util.xml.XMLUtil;

public class DIFTasksBusinessLogicTest {

	private final DIFTasks tasks = new DIFTasks();

	/**
	 * Config wrapper whose process sets an Output holding a new document with a single empty
	 * Config element; the other four methods do nothing.
	 */
	public static class Wrapper extends ConfigWrapper {
		public void process() {
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				doc.appendChild(doc.createElement("Config"));
				Output output = new Output() {
				};
				output.setDocument(doc);
				setOutput(output);
			} catch (Exception e) {
				// process declares no checked exceptions, so parser failures are rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		}

		public void delete() {
		}

		public void insert() {
		}

		public void list() {
		}

		public void update() {
		}
	}

	/**
	 * Runs once per class, so every test sees these rows.
	 */
	@BeforeClass
	public static void configStages() throws Exception {
		try (Connection con = DIFDatabase.getConnection()) {
			con.createStatement().execute("INSERT INTO STAGE (SERVICE_CONFIGURATION_ID, STAGE_ID, BUSINESS_OBJECT, VIEW)"
					+ " VALUES (1, 5, 'tasks.config.ConfigWrapperBusinessLogic', 'admin/stage.jsp')");
			// The stage 2 row ties the wrapper to a stage whose business object is not a config
			// wrapper, which is the case reportsTaskFailures expects to fail with context 8.
			con.createStatement().execute("INSERT INTO STAGE_CONFIG VALUES (1, 5, 1, NULL, '" + Wrapper.class.getName()
					+ "'), (1, 2, 1, NULL, '" + Wrapper.class.getName() + "')");
		}
	}

	/** _CFG_ on a business object that is no config wrapper gives context 8. */
	@Test
	public void reportsTaskFailures() throws Exception {
		assertEquals(8, failure(() -> tasks.executeBusinessLogic(context(request("utilizadores", 2, "_CFG_", "1")))));
	}

	/** With _CFG_ the stage configuration's config wrapper runs and its output lands in the task document. */
	@Test
	public void runsConfigWrapper() throws Exception {
		DIFContext ctx = context(request("utilizadores", 5, "_CFG_", "1"));
		tasks.executeBusinessLogic(ctx);
		// The wrapper's Config root shows up under Output, so its document is placed beneath the
		// task document's Output element.
		assertNotNull(XMLUtil.getNode(ctx.getTaskXMLDocument(), "/Output/Config"));
	}

	/** publishResults in debug writes the response XML instead of the view, also with nobody logged in. */
	@Test
	public void publishWritesDebugXml() throws Exception {
		// No login parameters are given, so nobody is logged in.
		DIFContext ctx = context(request("utilizadores", 1, "_DEBUG_", ""));
		tasks.publishResults(ctx, null);
		MockHttpServletResponse response = (MockHttpServletResponse) ctx.getHTTPResponse();
		assertNull(response.getIncludedUrl());
		assertTrue(response.getContentAsString().contains("<View>admin/stage.jsp</View>"));
	}

	/** publishResults writes the Output's first element for _OFORMAT_=XML and the task's stream for PDF. */
	@Test
	public void publishWritesOutputFormats() throws Exception {
		DIFContext ctx = context(request("aplicacoes", 1, "_OFORMAT_", "XML"));
		tasks.executeBusinessLogic(ctx);
		tasks.publishResults(ctx, null);
		// Aplicacoes is the first element under Output, and its first L row has id 1.
		assertTrue(((MockHttpServletResponse) ctx.getHTTPResponse()).getContentAsString().startsWith("<Aplicacoes><L id=\"1\""));
		DIFContext pdf = context(request("utilizadores", 1, "_OFORMAT_", "PDF"));
		pdf.putInputStreamResponse(new ByteArrayInputStream("%PDF-1.4".getBytes()));
		tasks.publishResults(pdf, null);
		MockHttpServletResponse response = (MockHttpServletResponse) pdf.getHTTPResponse();
		// Checked with startsWith because the content type may carry a charset suffix.
		assertTrue(response.getContentType().startsWith("application/pdf"));
		assertEquals("%PDF-1.4", response.getContentAsString());
	}
}
