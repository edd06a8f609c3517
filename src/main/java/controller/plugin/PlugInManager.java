/*
 * Keeps one registry, built when the class loads, that maps each plug-in id from the controller
 * configuration to a class name. It creates a fresh plug-in instance of that class on every
 * request for it.
 */
package controller.plugin;

import controller.config.ConfigData;
import controller.config.DIFConfiguration;

import java.util.Hashtable;
import java.util.List;

public class PlugInManager {

	public final static String CONFIGURATION_CLASS_ATTRIBUTE = "class";
	public final static String CONFIGURATION_ID_ATTRIBUTE = "id";

	/**
	 * Static initializers run in textual order, so this null is assigned before the static block
	 * below sets the instance.
	 */
	private static PlugInManager manager = null;
	public final static String PLUG_IN_PARAMETER_KEY = "_CPI_";

	public static PlugInManager getManager() {
		return manager;
	}

	static {
		manager = new PlugInManager();
	}

	private Hashtable<String, String> plugInClassNames = null;

	private PlugInManager() {
		registerPlugIns();
	}

	/**
	 * Returns null, after printing the stack trace, when the class cannot be found or
	 * instantiated. An unregistered key gives a null class name, so check hasPlugIn first.
	 */
	public PlugInInterface getPlugIn(String _key) {

		PlugInInterface plugIn = null;
		String className = plugInClassNames.get(_key);

		try {
			Class<? extends Object> classe = Class.forName(className);
			plugIn = (PlugInInterface) classe.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return plugIn;
	}

	public boolean hasPlugIn(String _key) {
		return plugInClassNames.containsKey(_key);
	}

	private void registerPlugIns() {

		plugInClassNames = new Hashtable<String, String>();
		DIFConfiguration config = DIFConfiguration.getConfig();
		List<ConfigData> plugIns = config.getControllerPlugIns();

		for (int i = 0; i < plugIns.size(); i++) {

			ConfigData plugInDef = plugIns.get(i);
			// Hashtable rejects null keys and values, so an entry missing its id or class makes
			// loading fail; a repeated id keeps the last class.
			plugInClassNames.put(plugInDef.getProperty(CONFIGURATION_ID_ATTRIBUTE), plugInDef.getProperty(CONFIGURATION_CLASS_ATTRIBUTE));
		}
	}
}
