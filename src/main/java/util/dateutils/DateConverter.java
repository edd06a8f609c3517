package util.dateutils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date utilities.
 */
public final class DateConverter {

	private DateConverter() {
	}

	/**
	 * Adds days to a timestamp, changing the timestamp given (its nanoseconds are kept).
	 * 
	 * @param timestamp the timestamp to change
	 * @param days the days to add (negative: subtract)
	 */
	public static void addDays(Timestamp timestamp, int days) {
		int nanos = timestamp.getNanos();
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(timestamp.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, days);
		timestamp.setTime(calendar.getTimeInMillis());
		timestamp.setNanos(nanos);
	}

	/**
	 * @param date the date (null: null)
	 * @param pattern the pattern, as in java.text.SimpleDateFormat (e.g. "dd-MM-yyyy")
	 * @return the date formatted
	 */
	public static String dateToString(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
