/*
 * STAND-IN. This class stands in for the IoC registry of DIF 2, another product of the same maker,
 * which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.ioc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import util.reflection.ClassUtil;

/**
 * Hands out the implementations registered for an interface.
 * <p>
 * Every resource named {@value #REGISTRY_FILE} on the class path is read and merged (in the order the
 * class loader gives them). Each key is an interface name; its value is a comma separated list of
 * <code>id:class</code> entries (or just <code>class</code>, whose id is then the class name). One instance
 * per class is created, on first use, and handed out from then on.
 */
public final class DIFIoCRegistry {

	/** The name of the registry files on the class path */
	public static final String REGISTRY_FILE = "dif-ioc.properties";

	/** The id of the implementation handed out when no id is asked for */
	public static final String DEFAULT_ID = "default";

	private static DIFIoCRegistry registry = null;

	/**
	 * @return the registry, read from the class path on the first call
	 */
	public static synchronized DIFIoCRegistry getRegistry() {
		if (registry == null)
			registry = new DIFIoCRegistry();
		return registry;
	}

	/** interface name -> (id -> class name), in registration order */
	private final Map<String, LinkedHashMap<String, String>> entries = new HashMap<String, LinkedHashMap<String, String>>();

	/** class name -> the one instance of that class */
	private final Map<String, Object> instances = new HashMap<String, Object>();

	private DIFIoCRegistry() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = DIFIoCRegistry.class.getClassLoader();

		try {
			Enumeration<URL> files = loader.getResources(REGISTRY_FILE);
			while (files.hasMoreElements())
				readFile(files.nextElement());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the registry files " + REGISTRY_FILE, e);
		}
	}

	private void readFile(URL url) throws IOException {
		Properties props = new Properties();
		InputStream in = url.openStream();
		try {
			props.load(in);
		} finally {
			in.close();
		}

		for (String interfaceName : props.stringPropertyNames()) {
			LinkedHashMap<String, String> implementations = entries.get(interfaceName.trim());
			if (implementations == null) {
				implementations = new LinkedHashMap<String, String>();
				entries.put(interfaceName.trim(), implementations);
			}

			for (String entry : props.getProperty(interfaceName).split(",")) {
				entry = entry.trim();
				if (entry.length() == 0)
					continue;

				int sep = entry.indexOf(':');
				if (sep < 0)
					implementations.put(entry, entry);
				else
					implementations.put(entry.substring(0, sep).trim(), entry.substring(sep + 1).trim());
			}
		}
	}

	/**
	 * @param clazz the interface
	 * @return the implementation with id {@value #DEFAULT_ID}, else the first registered, else null
	 */
	public <T> T getImplementation(Class<T> clazz) {
		LinkedHashMap<String, String> implementations = entries.get(clazz.getName());
		if (implementations == null || implementations.isEmpty())
			return null;

		String className = implementations.get(DEFAULT_ID);
		if (className == null)
			className = implementations.values().iterator().next();

		return getInstance(clazz, className);
	}

	/**
	 * @param clazz the interface
	 * @param id the id the implementation is registered under
	 * @return the implementation registered under that id, or null
	 */
	public <T> T getImplementation(Class<T> clazz, String id) {
		LinkedHashMap<String, String> implementations = entries.get(clazz.getName());
		if (implementations == null || !implementations.containsKey(id))
			return null;

		return getInstance(clazz, implementations.get(id));
	}

	/**
	 * @param clazz the interface
	 * @return all the registered implementations, in registration order (empty when none)
	 */
	public <T> List<T> getImplementations(Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		LinkedHashMap<String, String> implementations = entries.get(clazz.getName());

		if (implementations != null)
			for (String className : implementations.values())
				result.add(getInstance(clazz, className));

		return result;
	}

	private synchronized <T> T getInstance(Class<T> clazz, String className) {
		Object instance = instances.get(className);

		if (instance == null) {
			try {
				instance = ClassUtil.createNewInstance(className);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create " + className + ", registered for " + clazz.getName(), e);
			}
			instances.put(className, instance);
		}

		return clazz.cast(instance);
	}
}
