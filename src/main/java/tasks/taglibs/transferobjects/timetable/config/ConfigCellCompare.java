package tasks.taglibs.transferobjects.timetable.config;

/**
 * Orders the cells of a timetable row by their column: the "DEF_ROW" column
 * of row labels first, then the columns in the order of their identifiers,
 * the same order in which the timetable lists its headers.
 * 
 */
public class ConfigCellCompare {

	/**
	 * Identifier of the column of row labels
	 */
	public static final String DEF_ROW = "DEF_ROW";

	/**
	 * Compares the columns of two cells of the same row.
	 * 
	 * @param row1
	 *            row of the first cell
	 * @param col1
	 *            column of the first cell
	 * @param row2
	 *            row of the second cell
	 * @param col2
	 *            column of the second cell
	 * @return 0 when both cells are in the same column, a negative number when
	 *         the second cell comes before the first, a positive number when
	 *         it comes after
	 */
	public int compare(String row1, String col1, String row2, String col2) {
		return ConfigCellCompare.compareColumns(col2, col1);
	}

	/**
	 * Orders two columns as the timetable lists its headers.
	 * 
	 * @param col1
	 *            the first column
	 * @param col2
	 *            the second column
	 * @return a negative number when the first column comes before the
	 *         second, 0 when they are the same, else a positive number
	 */
	static int compareColumns(String col1, String col2) {
		if (col1.equals(col2)) {
			return 0;
		}
		if (DEF_ROW.equals(col1)) {
			return -1;
		}
		if (DEF_ROW.equals(col2)) {
			return 1;
		}
		return col1.compareTo(col2);
	}
}
