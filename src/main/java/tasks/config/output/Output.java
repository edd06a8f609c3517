/*
 * Collects result elements under the root of a DOM document, which must be given through
 * setDocument before addModuleToResult is called, or InvalidStateException is thrown.
 */
package tasks.config.output;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tasks.config.InvalidStateException;

public abstract class Output {

	protected Document document = null;

	protected void addModuleToResult(Element _module)
			throws InvalidStateException {
		if (document == null)
			throw new InvalidStateException("N\ufffdo foi indicado o documento XML.");
		document.getDocumentElement().appendChild(_module);
	}

	public Element getXML() {
		return document.getDocumentElement();
	}

	public void setDocument(Document document) {
		this.document = document;
	}
}
