/*
 * Checks that ConfigTasks takes the view from the XML document a stage leaves on the request. The
 * test parses a small Output document holding a RedirectView value and stores it under the
 * context's document key, then runs the servlet and checks the included URL.
 */
package controller;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import tasks.DIFTestSupport;
import util.xml.XMLUtil;

public class ConfigTasksTest {

	/** ConfigTasks includes the view named by the RedirectView of the stage's XML document. */
	@Test
	public void includesRedirectView() throws Exception {
		MockHttpServletRequest request = DIFTestSupport.request("aplicacoes", 1);
		request.setAttribute(DIFTestSupport.context(request).getContextDocumentKey(),
				XMLUtil.readDocument(new ByteArrayInputStream("<Output><RedirectView value=\"x.jsp\"/></Output>".getBytes())));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new ConfigTasks().service(request, response);
		// The stored value "x.jsp" comes back with a leading slash, as the included path "/x.jsp".
		assertEquals("/x.jsp", response.getIncludedUrl());
	}
}
