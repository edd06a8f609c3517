/*
 * Models one timetable cell: string attributes such as its text and color, a list of
 * CellDescription details, its row and header column, merge spans and a disabled flag. Callers
 * fill it through the setters and add methods, then render it either as a DOM cell element with
 * generateXML or as an iText PdfPCell with generatePDF. Both renderers dereference headerId and
 * attributes, so setColumn must be called first. With the no-argument constructor, attributes
 * stays null until addAttribute or setAttributes supplies it.
 */
package tasks.taglibs.transferobjects.timetable;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import util.PDF.PDFUtil;

public final class TimeTableCell implements TimeTableCellInterface {

	private static final String CELL_XML_CELL_ATTR = "cell";
	private static final String CELL_XML_COLOR_ATTR = "color";
	private static final String CELL_XML_DISABLE_ATTR = "disable";
	private static final String CELL_XML_HEADER_ATTR = "headerId";
	private static final String CELL_XML_NUM_COLS_ATTR = "colsMerge";
	private static final String CELL_XML_NUM_ROWS_ATTR = "rowsMerge";
	private static final String CELL_XML_ROW_ATTR = "rowId";
	private static final String CELL_XML_TAG = "cell";
	private static final String CELL_XML_VALUE_ATTR = "value";

	private Properties attributes = null;
	private int cellId;
	private List<CellDescription> descriptions = new ArrayList<CellDescription>();
	private boolean disable = false;
	private String headerId = null;
	private String key = null;
	/**
	 * Spans default to 1. getNumRows reports a stored 0 as 1, but getNumCols returns numCols
	 * unchanged.
	 */
	private int numCols = 1;
	private int numRows = 1;
	private String rowId = null;

	public TimeTableCell() {
	}

	/**
	 * @param id
	 *            the cell identifier
	 */
	public TimeTableCell(int id) {
		super();
		this.attributes = new Properties();
		this.descriptions = new ArrayList<CellDescription>();
		this.setCellId(id);
	}

	/**
	 * Creates the Properties on demand, and a repeated name replaces the earlier value. A null
	 * name or value throws NullPointerException, because Properties is a Hashtable.
	 */
	public void addAttribute(String _name, String _value) {
		if (this.attributes == null)
			this.attributes = new Properties();
		this.attributes.setProperty(_name, _value);
	}

	public void addNewDetail(String _labelId, String _value) {
		this.addNewDetail(_labelId, _value, null);
	}

	/**
	 * Appends in call order, which is the order generateXML emits them. The overloads pass null
	 * for the unused value or link.
	 */
	public void addNewDetail(String _labelId, String _value, String _link) {
		this.descriptions.add(new CellDescription(_labelId, _value, _link));
	}

	public void addNewDetailLink(String _labelId, String _link) {
		this.addNewDetail(_labelId, null, _link);
	}

	/**
	 * Builds the PDF cell for this timetable cell.
	 * 
	 * @param ultimo
	 *            whether this is the last cell, which gets a bottom border
	 * @return the PDF cell
	 */
	public PdfPCell generatePDF(boolean ultimo) {
		Color bgColor = Color.WHITE;
		Rectangle borders = PDFUtil.getBorder(0, 1, 1, 0, Color.BLACK);
		int letterSize = 6;

		// The "DEF_ROW" header marks the row-header column, which gets a fixed background, 7-point
		// text instead of 6, and its own border set.
		if (this.headerId.equals("DEF_ROW")) {
			bgColor = new Color(177, 189, 153);
			letterSize = 7;
			borders = PDFUtil.getBorder(1, 1, 1, 0, Color.BLACK);
		}

		String value = "";
		if (this.attributes.containsKey(TimeTableCell.CELL_XML_VALUE_ATTR)) {
			String name = this.attributes.getProperty(TimeTableCell.CELL_XML_VALUE_ATTR);
			
			// The replacement text is a backslash followed by a newline, and the backslash escapes
			// the newline, so "Math<br>Room 2" prints as two lines.
			value += name.replaceAll("<br>", "\\\n");
			
			// Only an empty value changes the border; a missing value attribute keeps the border
			// chosen above.
			if ("".equals(name))
				borders = PDFUtil.getBorder(0, 1, 0, 0, Color.BLACK);
		}

		if (this.attributes.containsKey(TimeTableCell.CELL_XML_COLOR_ATTR)) {
			String colorStr = this.attributes.getProperty(TimeTableCell.CELL_XML_COLOR_ATTR);
			// Stripping '#' lets "#FF0000" parse as 0xFF0000, which gives red. This color
			// overrides the DEF_ROW background. Non-hex text throws NumberFormatException.
			colorStr = colorStr.replaceAll("#", "");
			bgColor = new Color(Integer.parseInt(colorStr, 16));
		}

		// Adds a bottom border of width 1 to whichever border set was chosen above.
		if (ultimo) {
			borders.setBorderWidthBottom(1);
		}
		return PDFUtil.makeCell(value, letterSize, 4, 0, borders, bgColor, 16, false, this.getNumCols());
	}

	/**
	 * Builds the XML element for this cell, with its attributes and descriptions.
	 * 
	 * @param _dom
	 *            the document that creates the nodes
	 * @return the cell node
	 */
	public Node generateXML(Document _dom) {
		Enumeration<Object> attrNames = null;
		Element cell = _dom.createElement(TimeTableCell.CELL_XML_TAG);
		attrNames = this.attributes.keys();

		// The fixed attributes are written first. The loop below copies every stored attribute
		// afterwards, so a stored key such as "rowId" overwrites the fixed one.
		cell.setAttribute(TimeTableCell.CELL_XML_CELL_ATTR, this.getCellId() + "");
		cell.setAttribute(TimeTableCell.CELL_XML_ROW_ATTR, this.getRow());
		if (!this.headerId.equals("DEF_ROW"))
			cell.setAttribute(TimeTableCell.CELL_XML_HEADER_ATTR, this.headerId);

		// Written only when true; its absence means enabled.
		if (this.isDisable())
			cell.setAttribute(TimeTableCell.CELL_XML_DISABLE_ATTR, "true");
		// Goes through getNumRows, so a stored 0 is written as 1.
		cell.setAttribute(TimeTableCell.CELL_XML_NUM_ROWS_ATTR, this.getNumRows() + "");
		cell.setAttribute(TimeTableCell.CELL_XML_NUM_COLS_ATTR, this.getNumCols() + "");

		while (attrNames.hasMoreElements()) {
			String name = (String) attrNames.nextElement();
			cell.setAttribute(name, this.attributes.getProperty(name));
		}

		// Each CellDescription builds its own child element.
		for (int i = 0; i < this.descriptions.size(); i++) {
			CellDescription desc = this.descriptions.get(i);
			cell.appendChild(desc.generateXML(_dom));
		}

		return cell;
	}

	/**
	 * @return the attributes
	 */
	public Properties getAttributes() {
		// Returns the live object, so changes made by the caller show up in later renders.
		return this.attributes;
	}

	/**
	 * @return the cellId
	 */
	private int getCellId() {
		return this.cellId;
	}

	/**
	 * @return the column
	 */
	public String getColumn() {
		return this.headerId;
	}

	/**
	 * @return the descriptions
	 */
	public List<CellDescription> getDescriptions() {
		return this.descriptions;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * @return the numCols
	 */
	public int getNumCols() {
		return this.numCols;
	}

	/**
	 * @return the numRows
	 */
	public int getNumRows() {
		// A span of 0, e.g. from setMergeValue(0), is reported as 1. Negative values are returned
		// unchanged.
		return this.numRows == 0 ? 1 : this.numRows;
	}

	/**
	 * @return the row
	 */
	public String getRow() {
		return this.rowId;
	}

	/**
	 * @return the disable
	 */
	public boolean isDisable() {
		return this.disable;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(Properties attributes) {
		// Stores the caller's object itself. Passing null makes both render methods throw.
		this.attributes = attributes;
	}

	/**
	 * @param _cellId
	 *            the cellId to set
	 */
	private void setCellId(int _cellId) {
		this.cellId = _cellId;
	}

	public void setCellText(String _value) {
		// Stored as the "value" attribute, which generatePDF prints and generateXML copies.
		this.addAttribute(TimeTableCell.CELL_XML_VALUE_ATTR, _value);
	}

	public void setColor(String _color) {
		// Must be hex RGB, optionally with a leading '#', because generatePDF parses it in base
		// 16.
		this.addAttribute(TimeTableCell.CELL_XML_COLOR_ATTR, _color);
	}

	public void setColumn(String _headerId) {
		this.headerId = _headerId;
	}

	/**
	 * @param descriptions
	 *            the descriptions to set
	 */
	public void setDescriptions(List<CellDescription> descriptions) {
		this.descriptions = descriptions;
	}

	/**
	 * @param _disable
	 *            the disable to set
	 */
	public void setDisable(boolean _disable) {
		this.disable = _disable;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setMergeValue(int _merge) {
		// Writes the same field as setNumRows, so the merge count is the row span.
		this.numRows = _merge;
	}

	/**
	 * @param _numCols
	 *            the numCols to set
	 */
	public void setNumColumns(int _numCols) {
		this.numCols = _numCols;
	}

	/**
	 * @param _numRows
	 *            the numRows to set
	 */
	public void setNumRows(int _numRows) {
		this.numRows = _numRows;
	}

	public void setRow(String _rowId) {
		this.rowId = _rowId;
	}
}
