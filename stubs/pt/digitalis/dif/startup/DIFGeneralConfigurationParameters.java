/*
 * STAND-IN. This class stands in for the general configuration parameters of DIF 2, another product of the
 * same maker, which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.startup;

import java.io.IOException;
import java.util.Properties;

import util.system.SystemUtil;

/**
 * The general configuration parameters, read from the settings file (dif.properties). A Java system
 * property of the same name takes the place of a setting.
 */
public final class DIFGeneralConfigurationParameters {

	private static final String SETTINGS_FILE = "dif.properties";

	private static DIFGeneralConfigurationParameters instance = null;

	/**
	 * @return the parameters
	 */
	public static synchronized DIFGeneralConfigurationParameters getInstance() {
		if (instance == null)
			instance = new DIFGeneralConfigurationParameters();
		return instance;
	}

	private final Properties settings;

	private DIFGeneralConfigurationParameters() {
		try {
			settings = SystemUtil.getResourceAsProperties(SETTINGS_FILE);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the settings file " + SETTINGS_FILE, e);
		}
	}

	/**
	 * @return the default language (setting default.language); empty when not set
	 */
	public String getDefaultLanguage() {
		String key = "default.language";
		return System.getProperty(key, settings.getProperty(key, "")).trim();
	}
}
