package util.system;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

/**
 * Access to the class path resources.
 */
public final class SystemUtil {

	private SystemUtil() {
	}

	private static ClassLoader getClassLoader(ClassLoader loader) {
		if (loader == null)
			loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = SystemUtil.class.getClassLoader();

		return loader;
	}

	private static String resourceName(String name) {
		return name.startsWith("/") ? name.substring(1) : name;
	}

	/**
	 * @param name the resource name on the class path
	 * @return a stream over the resource, or null when there is none
	 */
	public static InputStream getResourceStream(String name) {
		return getClassLoader(null).getResourceAsStream(resourceName(name));
	}

	/**
	 * @param name the name of a properties resource on the class path
	 * @return the properties read
	 * @throws IOException when the resource is missing or cannot be read
	 */
	public static Properties getResourceAsProperties(String name) throws IOException {
		InputStream in = getResourceStream(name);
		if (in == null)
			throw new FileNotFoundException("Resource not found on the class path: " + name);

		Properties props = new Properties();
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/**
	 * @param name the resource name on the class path
	 * @param loader the class loader to search (null: the thread's context class loader)
	 * @return the file of the resource, or null when there is none or it is not a file (e.g. inside a jar)
	 */
	public static File getResourceAsFile(String name, ClassLoader loader) {
		URL url = getClassLoader(loader).getResource(resourceName(name));

		if (url == null || !"file".equals(url.getProtocol()))
			return null;

		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			return new File(url.getPath());
		}
	}
}
