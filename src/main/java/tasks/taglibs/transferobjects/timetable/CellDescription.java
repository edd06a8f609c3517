package tasks.taglibs.transferobjects.timetable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A detail of a timetable cell: a label, a value and a link.
 * 
 */
public final class CellDescription {

	private static final String DESC_XML_LABEL_ATTR = "labelId";
	private static final String DESC_XML_LINK_ATTR = "link";
	private static final String DESC_XML_TAG = "desc";
	private static final String DESC_XML_VALUE_ATTR = "value";

	private String labelId = null;
	private String link = null;
	private String value = null;

	/**
	 * @param labelId
	 *            the label identifier
	 * @param value
	 *            the value; null for none
	 * @param link
	 *            the link; null for none
	 */
	public CellDescription(String labelId, String value, String link) {
		this.labelId = labelId;
		this.value = value;
		this.link = link;
	}

	/**
	 * Builds the XML element for this detail: the attributes that are set.
	 * 
	 * @param _dom
	 *            the document that creates the nodes
	 * @return the detail node
	 */
	public Node generateXML(Document _dom) {
		Element desc = _dom.createElement(CellDescription.DESC_XML_TAG);
		if (this.labelId != null)
			desc.setAttribute(CellDescription.DESC_XML_LABEL_ATTR, this.labelId);
		if (this.value != null)
			desc.setAttribute(CellDescription.DESC_XML_VALUE_ATTR, this.value);
		if (this.link != null)
			desc.setAttribute(CellDescription.DESC_XML_LINK_ATTR, this.link);
		return desc;
	}
}
