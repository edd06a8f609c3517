/*
 * Servlet that, on any HTTP method, looks up a DOM document stored on the request under a key
 * built from four request parameters. It reads the first RedirectView element through XMLUtil with
 * "@value" and includes the resource at that path in this response. Transform errors are rethrown
 * as ServletException.
 */
package controller;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

import util.xml.XMLUtil;

public class ConfigTasks extends HttpServlet {
	
	static final long serialVersionUID = -3387516993124229948L;
	
	/**
	 * Builds "XmlDom_AP<_AP_>MD<_MD_>SR<_SR_>ST<_ST_>". With _AP_=1, _MD_=2, _SR_=3 and _ST_=4 the
	 * key is XmlDom_AP1MD2SR3ST4, and an absent parameter appends the text null.
	 */
	private Document getDocument(HttpServletRequest httpServletRequest) {
		StringBuffer ident = new StringBuffer();
		
		ident.append("_AP");
		ident.append(httpServletRequest.getParameter("_AP_"));
		ident.append("MD");
		ident.append(httpServletRequest.getParameter("_MD_"));
		ident.append("SR");
		ident.append(httpServletRequest.getParameter("_SR_"));
		ident.append("ST");
		ident.append(httpServletRequest.getParameter("_ST_"));
		
		return (Document) httpServletRequest.getAttribute("XmlDom" + ident.toString());
	}
	
	private void redirectToView(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws ServletException, IOException {
		
		// The document must already be a request attribute under that key, because it is
		// dereferenced without a null check.
		Document doc = getDocument(httpServletRequest);
		try {
			String view = XMLUtil.getElementAttrValue(doc.getElementsByTagName("RedirectView").item(0), "@value");
			RequestDispatcher dispatcher = httpServletRequest.getRequestDispatcher("/" + view);
			dispatcher.include(httpServletRequest, httpServletResponse);
		} catch (TransformerException e) {
			throw new ServletException(e);
		}
		
	}
	
	@Override
	protected void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
			throws ServletException, IOException {
		redirectToView(httpServletRequest, httpServletResponse);
		
	}
	
}
