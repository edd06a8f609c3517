/*
 * Serves an AJAX request by loading the business-object class configured for the current stage,
 * calling on it the public method named by the AJAXMETHOD request parameter, and writing that
 * method's result straight to the HTTP response. The output format, XML when unset, picks the
 * method signature. In XML mode the method fills a prepared DOM rooted at Output, which is then
 * serialized as ISO-8859-1 text/xml. In JSON mode the method returns a string that is written as
 * is with UTF-8 encoding. The ctx field inherited from PlugIn must be set before this runs.
 */
package controller.plugin;

import controller.exceptions.DIFException;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import tasks.DIFBusinessLogic;
import tasks.DIFResponse;
import tasks.DIFTraceInterface;

import util.xml.XMLUtil;

public class AjaxPlugIn extends PlugIn {

	public AjaxPlugIn() {
	}

	/**
	 * Returns false when no business object is configured and true otherwise; without AJAXMETHOD
	 * nothing is written. Every exception, including the DIFExceptions thrown inside, is wrapped
	 * once more by the outer catch.
	 */
	public boolean doExecuteBussinessLogic() throws DIFException {

		try {

			DIFTraceInterface objTrace = ctx.getDIFTrace();
			DIFResponse objResponse = ctx.getDIFResponse();

			HttpServletRequest request = ctx.getHTTPRequest();
			HttpServletResponse response = ctx.getHTTPResponse();

			if ((ctx.getOutputFormat() == null) || ("".equals(ctx.getOutputFormat())))
				ctx.setOutputFormat("XML");

			String bo = null;

			objTrace.doTrace("..GetBusinessObject", 3);
			// Assigns and tests in one step: a null or empty class name ends the request here.
			if (((bo = ctx.getStage().getStageData().getBusinessObject()) == null) || (bo.equals(""))) {
				// Nao tem uma porto para esta pagina
				objTrace.doTrace("..No business object configured for this service", 2);
				return false;
			}

			DIFBusinessLogic objBusiness = null;
			objTrace.doTrace("..Loading business object for ajax request " + bo, 3);

			try {
				// The configured name must be a class that implements DIFBusinessLogic and can be
				// created by reflection. A failure is also recorded in the DIF response before
				// throwing.
				objBusiness = (DIFBusinessLogic) util.reflection.ClassUtil.createNewInstance(bo);
			} catch (Exception e) {
				objResponse.xmlDomAddResponse(DIFResponse.EXECUTE_BUSINESS_LOGIC, "Error", e.toString(), e.getMessage(), null);
				throw new DIFException("Task n\ufffdo encontrada.", e, DIFException.EXECUTE_BUSINESS_LOGIC);
			}

			objBusiness.setContext(ctx.getTaskContext());

			Document blOutput;
			// Empty document whose only element is Output; the XML-mode method appends its results
			// under this root.
			InputSource is = new InputSource(new java.io.StringReader("<?xml version = '1.0' encoding = 'ISO-8859-1'?><Output></Output>"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			try {
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
				blOutput = docBuilder.parse(is);
			} catch (Exception e) {
				objResponse.xmlDomAddResponse(DIFResponse.EXECUTE_BUSINESS_LOGIC, "Error", e.toString(), e.getMessage(), null);
				throw new DIFException("Erro a preparar o n\ufffd de XML.", e, DIFException.EXECUTE_BUSINESS_LOGIC);
			}

			String ajaxMethod = request.getParameter("AJAXMETHOD");
			objTrace.doTrace("..Loading ajax method [" + ajaxMethod + "]", 4);

			if ((ajaxMethod != null) && (!ajaxMethod.equals(""))) {

				if ("XML".equals(ctx.getOutputFormat())) {

					try {

						Class beanClass = objBusiness.getClass();
						Class param[] = { HttpServletRequest.class, org.w3c.dom.Document.class };
						// getMethod finds only public methods, so the target must be public and
						// take exactly (HttpServletRequest, Document) in this branch.
						java.lang.reflect.Method ajaxServerMethod = beanClass.getMethod(ajaxMethod, param);
						ajaxServerMethod.invoke(objBusiness, request, blOutput);
					} catch (Exception e) {
						throw new DIFException("Erro a invocar o method da task.", e, DIFException.EXECUTE_BUSINESS_LOGIC);
					}

					Element root = blOutput.getDocumentElement();
					// The path selects the root element itself, so the whole document the method
					// built is sent.
					Node sourceNode = XPathAPI.selectSingleNode(root, "/Output");

					response.setContentType("text/xml;charset=ISO-8859-1");
					response.setHeader("Cache-Control", "no-cache");
					PrintWriter out = response.getWriter();

					out.println(XMLUtil.toString(sourceNode, "ISO-8859-1"));
					out.close();
				} else if ("JSON".equals(ctx.getOutputFormat())) {

					String jsonStr = null;

					try {

						Class beanClass = objBusiness.getClass();
						Class param[] = { HttpServletRequest.class };
						java.lang.reflect.Method ajaxServerMethod = beanClass.getMethod(ajaxMethod, param);
						// In JSON mode the method must take only the request and return a String;
						// a null result is printed as "null".
						jsonStr = (String) ajaxServerMethod.invoke(objBusiness, request);
					} catch (Exception e) {
						throw new DIFException("Erro a invocar o method da task.", e, DIFException.EXECUTE_BUSINESS_LOGIC);
					}

					response.setHeader("Cache-Control", "no-cache");
					response.setCharacterEncoding("UTF-8");

					PrintWriter out = response.getWriter();

					out.println(jsonStr);
					out.close();

				} else {
					// Any format other than XML or JSON is rejected, after the business object has
					// already been created.
					throw new DIFException("Output format not implemented for Ajax", null, DIFException.EXECUTE_BUSINESS_LOGIC);
				}

			}

			return true;
		} catch (Exception e) {
			throw new DIFException("Erro no execute business do AjaxPlugin.", e, DIFException.EXECUTE_BUSINESS_LOGIC);
		}
	}

	public boolean doPublishResults() throws DIFException {
		return super.doPublishResults();
	}

	public boolean hasExecuteBussinessLogic() {
		return true;
	}

	public boolean hasPublishResults() {
		return true;
	}

}
