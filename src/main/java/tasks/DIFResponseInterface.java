package tasks;

import controller.exceptions.DIFException;

import org.w3c.dom.Document;

/**
 * Interface of the DIF response: the XML document that holds the response information.
 */
public interface DIFResponseInterface {

	/**
	 * @return the response document
	 */
	public Document getXmlDom();

	/**
	 * @param xmlDom
	 *            the response document
	 */
	public void setXmlDom(Document xmlDom);

	/**
	 * Adds the output of the business object to the response document.
	 * 
	 * @param document
	 *            the task document
	 * @throws DIFException
	 *             if the output cannot be added
	 */
	public void xmlDomAddBO(Document document) throws DIFException;

	/**
	 * Adds the status of a pipeline step to the response document.
	 * 
	 * @param step
	 *            the pipeline step
	 * @param status
	 *            the status of the step
	 * @param errorCode
	 *            the error code (may be null)
	 * @param errorDescription
	 *            the error description
	 * @param context
	 *            the context of the request
	 * @throws DIFException
	 *             if the status cannot be added
	 */
	public void xmlDomAddResponse(int step, String status, String errorCode, String errorDescription,
			DIFContext context) throws DIFException;
}
