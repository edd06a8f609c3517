/*
 * STAND-IN. This class stands in for the HTTP controller configuration of DIF 2, another product of the
 * same maker, which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.controller.http;

import java.io.IOException;
import java.util.Properties;

import util.system.SystemUtil;

/**
 * The HTTP controller configuration, read from the settings file (dif.properties). A Java system property
 * of the same name takes the place of a setting.
 */
public final class HTTPControllerConfiguration {

	private static final String SETTINGS_FILE = "dif.properties";

	private static HTTPControllerConfiguration instance = null;

	/**
	 * @return the configuration
	 */
	public static synchronized HTTPControllerConfiguration getInstance() {
		if (instance == null)
			instance = new HTTPControllerConfiguration();
		return instance;
	}

	private final Properties settings;

	private HTTPControllerConfiguration() {
		try {
			settings = SystemUtil.getResourceAsProperties(SETTINGS_FILE);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the settings file " + SETTINGS_FILE, e);
		}
	}

	/**
	 * @return true when the central authentication (single sign-on) is in use (setting central.authentication)
	 */
	public boolean getCentralAuthencication() {
		String key = "central.authentication";
		return "true".equalsIgnoreCase(System.getProperty(key, settings.getProperty(key, "false")).trim());
	}
}
