/*
 * STAND-IN. This class stands in for the startup configuration of DIF 2, another product of the same maker,
 * which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.startup;

import java.io.IOException;
import java.util.Properties;

import pt.digitalis.log.LogLevel;
import util.system.SystemUtil;

/**
 * The startup configuration, read from the settings file (dif.properties). A Java system property of the
 * same name takes the place of a setting.
 */
public final class DIFStartupConfiguration {

	private static final String SETTINGS_FILE = "dif.properties";

	private static Properties settings = null;

	private DIFStartupConfiguration() {
	}

	private static synchronized Properties getSettings() {
		if (settings == null) {
			try {
				settings = SystemUtil.getResourceAsProperties(SETTINGS_FILE);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the settings file " + SETTINGS_FILE, e);
			}
		}
		return settings;
	}

	/**
	 * @return the log level (setting log.level); INFO when it is missing or unknown
	 */
	public static LogLevel getLogLevel() {
		String key = "log.level";
		String value = System.getProperty(key, getSettings().getProperty(key));

		if (value != null) {
			try {
				return LogLevel.valueOf(value.trim().toUpperCase());
			} catch (IllegalArgumentException e) {
				// unknown level: the default one
			}
		}
		return LogLevel.INFO;
	}
}
