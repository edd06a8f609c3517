package tasks.taglibs.transferobjects.timetable;

/**
 * Contract for filling a timetable cell. In TimeTableCell the text and color are kept as the
 * "value" and "color" attributes. The color is parsed as hex RGB when rendered, and the merge
 * value is the row span, with 0 treated as 1.
 */
public interface TimeTableCellInterface {

	/**
	 * It adds an attribute to the cell
	 * 
	 * @param name
	 *            Attribute name
	 * @param value
	 *            Attribute value
	 */
	public void addAttribute(String name, String value);

	/**
	 * It adds a new description to the cell with the given parameters
	 * 
	 * @param labelId
	 *            Label identifier
	 * @param value
	 *            Value
	 */
	public void addNewDetail(String labelId, String value);

	/**
	 * It adds a new description to the cell with the given parameters
	 * 
	 * @param labelId
	 *            Label identifier
	 * @param value
	 *            Value
	 * @param link
	 *            Link
	 */
	public void addNewDetail(String labelId, String value, String link);

	/**
	 * It adds a new description to the cell with the labelId and link given
	 * 
	 * @param labelId
	 *            Label identifier
	 * @param link
	 *            Link
	 */
	public void addNewDetailLink(String labelId, String link);

	/**
	 * It sets the text of the cell
	 * 
	 * @param value
	 *            Value to be set
	 */
	public void setCellText(String value);

	/**
	 * It sets the cell color.
	 * 
	 * @param color
	 *            Cell color
	 */
	public void setColor(String color);

	/**
	 * It sets the cell column.
	 * 
	 * @param headerId
	 *            Column header identifier
	 */
	public void setColumn(String headerId);

	/**
	 * It sets the number of merging rows in the cell
	 * 
	 * @param merge
	 *            Number of rows to merge
	 */
	public void setMergeValue(int merge);

	/**
	 * Sets the cell row.
	 * 
	 * @param rowId
	 *            Row identifier
	 */
	public void setRow(String rowId);
}
