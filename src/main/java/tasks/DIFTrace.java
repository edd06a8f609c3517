package tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The DIF trace: writes the lines at or under its level to a file in the trace folder or, when no folder is
 * given, to the standard output.
 */
public class DIFTrace implements DIFTraceInterface {

	/** The default trace file name */
	private static final String DEFAULT_FILE_NAME = "dif-trace.log";

	/** The level of the lines written by {@link #doTrace(String)} */
	private static final int DEFAULT_MESSAGE_LEVEL = 3;

	/** Serializes the writes to the trace files */
	private static final Object LOCK = new Object();

	/** The trace file, <code>null</code> for the standard output */
	private File traceFile = null;

	/** The trace level */
	private int traceLevel;

	/**
	 * Creates a new trace.
	 * 
	 * @param level
	 *            the trace level: lines of a higher level are not written
	 * @param file
	 *            the trace file name (<code>dif-trace.log</code> when null or empty)
	 * @param dir
	 *            the trace folder; when null or empty the trace goes to the standard output
	 */
	public DIFTrace(int level, String file, String dir) {
		this.traceLevel = level;

		if (dir != null && !"".equals(dir.trim())) {
			String fileName = (file == null || "".equals(file.trim())) ? DEFAULT_FILE_NAME : file;
			this.traceFile = new File(dir.trim(), fileName);
		}
	}

	/**
	 * Writes a trace line of level 3 (information).
	 * 
	 * @param message
	 *            the message to write
	 */
	public void doTrace(String message) {
		doTrace(message, DEFAULT_MESSAGE_LEVEL);
	}

	/**
	 * @see tasks.DIFTraceInterface#doTrace(java.lang.String, int)
	 */
	public void doTrace(String message, int level) {
		if (level > traceLevel)
			return;

		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " [" + level + "] "
				+ message;

		if (traceFile == null) {
			System.out.println(line);
			return;
		}

		synchronized (LOCK) {
			PrintWriter out = null;
			try {
				File parent = traceFile.getParentFile();
				if (parent != null && !parent.exists())
					parent.mkdirs();

				out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(traceFile, true), "UTF-8"));
				out.println(line);
			} catch (IOException e) {
				// The trace file cannot be written: use the standard output
				System.out.println(line);
			} finally {
				if (out != null)
					out.close();
			}
		}
	}

	/**
	 * Returns the trace level.
	 * 
	 * @return the trace level
	 */
	public int getTraceLevel() {
		return traceLevel;
	}
}
