package tasks.taglibs.transferobjects.timetable.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tasks.taglibs.transferobjects.timetable.HeaderCell;

/**
 * The layout of a timetable: its rows, its columns and the cells it defines
 * (row labels, and empty or disabled time slots).
 * <p>
 * The rows are the minutes of the day, as strings ("480" is 08:00), one every
 * {@link #getConfigDureacaoMinima()} minutes from the start time up to (not
 * including) the end time. The first column, "DEF_ROW", holds the row labels
 * ("08:00"); the other columns (for instance the days of the week) are the
 * ones added with {@link #addColumn(String, String)}. Every slot of a row and
 * a column is a configured cell: an empty one, unless one was configured
 * with {@link #addConfigCell(TimeTableCellConfig)}.
 * </p>
 * 
 * @param <P>
 *            the type of the data the caller builds the timetable from (the
 *            configuration does not use it)
 */
public class TimeTableConfig<P> {

	/**
	 * Identifier of the column of row labels
	 */
	public static final String DEF_ROW = ConfigCellCompare.DEF_ROW;

	private ConfigCellCompare cellCompare = new ConfigCellCompare();
	private Map<String, String> columns = new LinkedHashMap<String, String>();
	private Map<String, TimeTableCellConfig> configCells = new LinkedHashMap<String, TimeTableCellConfig>();
	private Date dateInit = null;
	private int endMinute;
	private int minimumDuration;
	private String rowHeaderLabel = "";
	private int startMinute;

	/**
	 * @param startMinute
	 *            the first row, in minutes of the day (8 * 60 for 08:00)
	 * @param endMinute
	 *            the end of the last row, in minutes of the day
	 * @param minimumDuration
	 *            the minutes each row stands for
	 */
	public TimeTableConfig(int startMinute, int endMinute, int minimumDuration) {
		if (minimumDuration <= 0) {
			throw new IllegalArgumentException(
					"The minutes of a row must be positive: " + minimumDuration);
		}
		this.startMinute = startMinute;
		this.endMinute = endMinute;
		this.minimumDuration = minimumDuration;
	}

	/**
	 * Adds a column. The timetable lists its columns in the order of their
	 * identifiers (as strings: "2" to "6" for the days from Monday to
	 * Friday).
	 * 
	 * @param id
	 *            the column identifier, as set in the cells
	 * @param label
	 *            the label of the column header
	 */
	public void addColumn(String id, String label) {
		this.columns.put(id, label);
	}

	/**
	 * Configures the cell of a slot, in place of the empty one (for instance a
	 * disabled slot). A cell that takes several rows also stands for the slots
	 * it covers.
	 * 
	 * @param cell
	 *            the cell
	 */
	public void addConfigCell(TimeTableCellConfig cell) {
		this.configCells.put(this.getKey(cell.getRow(), cell.getCol()), cell);
	}

	/**
	 * @return the comparator that orders the cells of a row by column
	 */
	public ConfigCellCompare getConfigCellCompare() {
		return this.cellCompare;
	}

	/**
	 * @param row
	 *            the row (minutes of the day)
	 * @param col
	 *            the column identifier
	 * @return the cell configured for that slot, null when none was
	 */
	public TimeTableCellConfig getConfigCell(String row, String col) {
		return this.configCells.get(this.getKey(row, col));
	}

	/**
	 * @return the cells of every slot, by row and then by column: the
	 *         configured ones and an empty one for each other slot that no
	 *         configured cell covers
	 */
	public List<TimeTableCellConfig> getConfigCells() {
		List<TimeTableCellConfig> cells = new ArrayList<TimeTableCellConfig>(
				this.configCells.values());
		for (int minute : this.getRows()) {
			String row = minute + "";
			for (String col : this.columns.keySet()) {
				if (!this.isCovered(minute, col)) {
					cells.add(new TimeTableCellConfig(row, col, null, 1, false));
				}
			}
		}
		Collections.sort(cells, new Comparator<TimeTableCellConfig>() {
			public int compare(TimeTableCellConfig c1, TimeTableCellConfig c2) {
				int res = Integer.parseInt(c1.getRow())
						- Integer.parseInt(c2.getRow());
				if (res == 0) {
					res = ConfigCellCompare.compareColumns(c1.getCol(), c2
							.getCol());
				}
				return res;
			}
		});
		return cells;
	}

	/**
	 * @return the minutes each row stands for
	 */
	public int getConfigDureacaoMinima() {
		return this.minimumDuration;
	}

	/**
	 * @return the first day the timetable shows; null for none
	 */
	public Date getDateInit() {
		return this.dateInit;
	}

	/**
	 * @return new header cells, by column identifier: "DEF_ROW" for the
	 *         column of row labels, then one for each column
	 */
	public Hashtable<String, HeaderCell> getHeaderDefinitionCells() {
		Hashtable<String, HeaderCell> headers = new Hashtable<String, HeaderCell>();
		headers.put(DEF_ROW, new HeaderCell(DEF_ROW, this.rowHeaderLabel));
		for (Map.Entry<String, String> column : this.columns.entrySet()) {
			headers.put(column.getKey(), new HeaderCell(column.getKey(), column
					.getValue()));
		}
		return headers;
	}

	/**
	 * @param row
	 *            the row (minutes of the day)
	 * @return the label cell of the row ("08:00" for "480")
	 */
	public TimeTableCellConfig getRowDefinitionCell(String row) {
		int minute = Integer.parseInt(row);
		String label = String.format("%02d:%02d", minute / 60, minute % 60);
		return new TimeTableCellConfig(row, DEF_ROW, label, 1, false);
	}

	/**
	 * @param row
	 *            the row (minutes of the day); null for none
	 * @param before
	 *            true for the rows before the given one, false for the rows
	 *            after it
	 * @return the label cells of the rows before (none for a null row) or
	 *         after (all for a null row) the given row
	 */
	public List<TimeTableCellConfig> getRowDefinitionCells(String row,
			boolean before) {
		if (row == null) {
			return before ? new ArrayList<TimeTableCellConfig>() : this
					.getRowDefinitionCells(null, null);
		}
		return before ? this.getRowDefinitionCells(null, row) : this
				.getRowDefinitionCells(row, null);
	}

	/**
	 * @param fromRow
	 *            the row to start after; null for the start of the timetable
	 * @param toRow
	 *            the row to end before; null for the end of the timetable
	 * @return the label cells of the rows strictly between the given ones
	 */
	public List<TimeTableCellConfig> getRowDefinitionCells(String fromRow,
			String toRow) {
		List<TimeTableCellConfig> cells = new ArrayList<TimeTableCellConfig>();
		for (int minute : this.getRows()) {
			if ((fromRow == null || minute > Integer.parseInt(fromRow))
					&& (toRow == null || minute < Integer.parseInt(toRow))) {
				cells.add(this.getRowDefinitionCell(minute + ""));
			}
		}
		return cells;
	}

	/**
	 * @param dateInit
	 *            the first day the timetable shows
	 */
	public void setDateInit(Date dateInit) {
		this.dateInit = dateInit;
	}

	/**
	 * @param rowHeaderLabel
	 *            the label of the header of the row labels column
	 */
	public void setRowHeaderLabel(String rowHeaderLabel) {
		this.rowHeaderLabel = rowHeaderLabel;
	}

	private String getKey(String row, String col) {
		return row + "|" + col;
	}

	private List<Integer> getRows() {
		List<Integer> rows = new ArrayList<Integer>();
		for (int minute = this.startMinute; minute < this.endMinute; minute += this.minimumDuration) {
			rows.add(minute);
		}
		return rows;
	}

	// Whether a configured cell starts at or takes the slot
	private boolean isCovered(int minute, String col) {
		for (TimeTableCellConfig cell : this.configCells.values()) {
			if (cell.getCol().equals(col)) {
				int start = Integer.parseInt(cell.getRow());
				if (minute >= start
						&& minute < start + cell.getNumRows()
								* this.minimumDuration) {
					return true;
				}
			}
		}
		return false;
	}
}
