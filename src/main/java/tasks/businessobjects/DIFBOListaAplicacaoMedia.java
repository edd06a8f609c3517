/*
 * Lists the application media of one provider into the context XML document. init reads the short
 * provider attribute and fails through checkParams when it is absent. run then hands the document,
 * its root and the provider to DIFBOCommonTasks.getApplicationMedias, and returns false if that
 * throws.
 */
package tasks.businessobjects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tasks.DIFBusinessLogic;
import tasks.DIFRequest;
import tasks.DIFTrace;

public class DIFBOListaAplicacaoMedia extends DIFBusinessLogic {
	private Short provider = null;


		public boolean checkParams() {
			DIFTrace trace = getContext().getDIFTrace();
			
			if (getProvider() == null) {
				trace.doTrace("Parametro provider n\ufffdo indicado ou inv\ufffdlido.",
						1);
				return false;
			}else
				return true;
		}

	public Short getProvider() {
		return provider;
	}


	public boolean init() {
		try {
			
			DIFRequest request = getContext().getDIFRequest();
			
			// A null result is caught by checkParams, which traces it at level 1.
			setProvider(request.getShortAttribute("provider"));
						
			return checkParams();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public boolean run() {
		try {
			Document dom = getContext().getXMLDocument();
			Element root = dom.getDocumentElement();
			
			
			DIFBOCommonTasks.getApplicationMedias(dom,root,getProvider());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public void setProvider(Short provider) {
		this.provider = provider;
	}
}
