/*
 * STAND-IN. This class stands in for the logger of DIF 2, another product of the same maker, which cannot
 * be had. It is written from its callers in this project only: it hands on to java.util.logging.
 */
package pt.digitalis.dif.utils.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DIF logger: writes to the java.util.logging logger named "DIF".
 */
public final class DIFLogger {

	private static final DIFLogger instance = new DIFLogger();

	/**
	 * @return the logger
	 */
	public static DIFLogger getLogger() {
		return instance;
	}

	private final Logger logger = Logger.getLogger("DIF");

	private DIFLogger() {
	}

	/**
	 * @param message the message to log at debug level (java.util.logging FINE)
	 */
	public void debug(String message) {
		logger.log(Level.FINE, message);
	}

	/**
	 * @param message the message to log at info level
	 */
	public void info(String message) {
		logger.log(Level.INFO, message);
	}
}
