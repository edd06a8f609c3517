package tasks.taglibs.transferobjects.timetable;

import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import util.PDF.PDFUtil;

/**
 * The header of a timetable column.
 * 
 */
public final class HeaderCell {

	private static final String HEADER_XML_ID_ATTR = "id";
	private static final String HEADER_XML_NUM_COLS_ATTR = "colsMerge";
	private static final String HEADER_XML_TAG = "header";
	private static final String HEADER_XML_VALUE_ATTR = "value";

	private int colspan = 1;
	private String id = null;
	private String label = null;

	/**
	 * @param id
	 *            the column identifier
	 * @param label
	 *            the text of the header
	 */
	public HeaderCell(String id, String label) {
		this.id = id;
		this.label = label;
	}

	/**
	 * Builds the PDF cell for this header.
	 * 
	 * @return the PDF cell
	 */
	public PdfPCell generatePDF() {
		return PDFUtil.makeCell(this.label, 7, 4, 0, PDFUtil.getBorder(1, 1,
				1, 0, Color.BLACK), new Color(177, 189, 153), 16, true,
				this.colspan);
	}

	/**
	 * Builds the XML element for this header.
	 * 
	 * @param _dom
	 *            the document that creates the nodes
	 * @return the header node
	 */
	public Node generateXML(Document _dom) {
		Element header = _dom.createElement(HeaderCell.HEADER_XML_TAG);
		header.setAttribute(HeaderCell.HEADER_XML_ID_ATTR, this.id);
		header.setAttribute(HeaderCell.HEADER_XML_VALUE_ATTR,
				this.label == null ? "" : this.label);
		header.setAttribute(HeaderCell.HEADER_XML_NUM_COLS_ATTR, this.colspan
				+ "");
		return header;
	}

	/**
	 * @param colspan
	 *            the number of columns the header takes (the most cells that
	 *            share a slot of the column)
	 */
	public void setColspan(int colspan) {
		this.colspan = colspan;
	}
}
