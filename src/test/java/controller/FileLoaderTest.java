package controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FileLoaderTest {

	/** An application's file loader: streams the parameter "data" as text, when there is one */
	static class TextLoader extends FileLoader {
		/**
		 * Each call builds an empty context; this loader keeps nothing in it.
		 */
		public Context createContext(HttpServletRequest req, HttpServletResponse res) {
			return new Context() {
			};
		}

		public boolean init(HttpServletRequest req, HttpServletResponse res, Context ctx) {
			// Without the data parameter init refuses, and the test then expects an empty body.
			return req.getParameter("data") != null;
		}

		public String getContentType(Context ctx) {
			return "text/plain";
		}

		public InputStream getDataStream(HttpServletRequest req, Context ctx) throws IOException {
			// The text is ASCII in these tests, so the platform charset used by getBytes does not
			// change the bytes.
			return new ByteArrayInputStream(req.getParameter("data").getBytes());
		}
	}

	private static MockHttpServletResponse load(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// A new loader for each request, so no request sees another's state.
		new TextLoader().service(request, response);
		return response;
	}

	/** The subclass's data is streamed with its content type; nothing is sent when its init refuses. */
	@Test
	public void streamsData() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("data", "abc");
		MockHttpServletResponse response = load(request);
		assertEquals("text/plain", response.getContentType());
		assertEquals("abc", response.getContentAsString());
		assertEquals(0, load(new MockHttpServletRequest()).getContentAsByteArray().length);
	}

	/** A file that cannot be opened is reported to the container, not answered as an empty success. */
	@Test
	public void reportsMissingFile() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("data", "abc");
		// Only getDataStream is overridden, so init still accepts the request and the failure
		// comes from opening the stream.
		assertThrows(ServletException.class, () -> new TextLoader() {
			public InputStream getDataStream(HttpServletRequest req, Context ctx) throws IOException {
				throw new FileNotFoundException("abc");
			}
		}.service(request, new MockHttpServletResponse()));
	}
}
