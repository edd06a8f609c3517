package tasks.taglibs.transferobjects.timetable.config;

import tasks.taglibs.transferobjects.timetable.TimeTableCell;
import tasks.taglibs.transferobjects.timetable.TimeTableCellInterface;

/**
 * A cell the timetable configuration defines: a row label, or the contents
 * of a time slot when no cell is placed there (an empty or a disabled slot).
 * 
 */
public class TimeTableCellConfig {

	private String col = null;
	private boolean disable = false;
	private int numRows = 1;
	private String row = null;
	private String text = null;

	/**
	 * @param row
	 *            the row (minutes of the day)
	 * @param col
	 *            the column identifier
	 * @param text
	 *            the text of the cell; null for none
	 * @param numRows
	 *            the number of rows the cell takes
	 * @param disable
	 *            whether the cell is disabled
	 */
	public TimeTableCellConfig(String row, String col, String text,
			int numRows, boolean disable) {
		this.row = row;
		this.col = col;
		this.text = text;
		this.numRows = numRows < 1 ? 1 : numRows;
		this.disable = disable;
	}

	/**
	 * @return the column identifier
	 */
	public String getCol() {
		return this.col;
	}

	/**
	 * @return the number of rows the cell takes
	 */
	public int getNumRows() {
		return this.numRows;
	}

	/**
	 * @return the row (minutes of the day)
	 */
	public String getRow() {
		return this.row;
	}

	/**
	 * @return whether the cell is disabled
	 */
	public boolean isDisable() {
		return this.disable;
	}

	/**
	 * Fills a new timetable cell with this configuration.
	 * 
	 * @param cell
	 *            the new cell, as made by the timetable builder
	 * @return the filled cell
	 */
	public TimeTableCell toTimeTableCell(TimeTableCellInterface cell) {
		TimeTableCell timeTableCell = (TimeTableCell) cell;
		timeTableCell.setRow(this.row);
		timeTableCell.setColumn(this.col);
		timeTableCell.setNumRows(this.numRows);
		timeTableCell.setDisable(this.disable);
		if (this.text != null) {
			timeTableCell.setCellText(this.text);
		}
		return timeTableCell;
	}
}
