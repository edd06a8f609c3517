package tasks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class of all the DIF requests: holds the parameters of the request and gives typed access to them.
 */
public class BaseDIFRequest {

	/**
	 * The parameters of the request.
	 */
	protected Map<String, String> parameters = new HashMap<String, String>();

	/**
	 * Retrieves the value of a parameter.
	 * @param name The name of the parameter.
	 * @return The value of the parameter, or <code>null</code> if it does not exist.
	 */
	public Object getAttribute(String name) {
		if (parameters == null)
			return null;
		return parameters.get(name);
	}

	/**
	 * Retrieves the names of all the parameters.
	 * @return An iterator over the names of the parameters.
	 */
	public Iterator<String> getAttributeNames() {
		if (parameters == null)
			return new HashMap<String, String>().keySet().iterator();
		return parameters.keySet().iterator();
	}

	/**
	 * Retrieves the value of a parameter as a Boolean.
	 * @param name The name of the parameter.
	 * @return <code>true</code> if the value of the parameter is "true" (ignoring case), <code>false</code> otherwise.
	 */
	public boolean getBooleanAttribute(String name) {
		return "true".equalsIgnoreCase(getStringAttribute(name));
	}

	/**
	 * Retrieves the value of a parameter as an Integer.
	 * @param name The name of the parameter.
	 * @return The value of the parameter, or <code>null</code> if it does not exist or is not a number.
	 */
	public Integer getIntegerAttribute(String name) {
		return getIntegerAttribute(name, null);
	}

	/**
	 * Retrieves the value of a parameter as an Integer.
	 * @param name The name of the parameter.
	 * @param defaultValue The value to return when the parameter does not exist or is not a number.
	 * @return The value of the parameter, or the default value.
	 */
	public Integer getIntegerAttribute(String name, Integer defaultValue) {
		String value = getStringAttribute(name);
		if (value == null)
			return defaultValue;
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Retrieves the value of a parameter as a Long.
	 * @param name The name of the parameter.
	 * @return The value of the parameter, or <code>null</code> if it does not exist or is not a number.
	 */
	public Long getLongAttribute(String name) {
		String value = getStringAttribute(name);
		if (value == null)
			return null;
		try {
			return Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Retrieves the value of a parameter as a Short.
	 * @param name The name of the parameter.
	 * @return The value of the parameter, or <code>null</code> if it does not exist or is not a number.
	 */
	public Short getShortAttribute(String name) {
		String value = getStringAttribute(name);
		if (value == null)
			return null;
		try {
			return Short.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Retrieves the value of a parameter as a String.
	 * @param name The name of the parameter.
	 * @return The value of the parameter, or <code>null</code> if it does not exist.
	 */
	public String getStringAttribute(String name) {
		Object value = getAttribute(name);
		return (value == null) ? null : value.toString();
	}

	/**
	 * Retrieves the value of a parameter as a String.
	 * @param name The name of the parameter.
	 * @param defaultValue The value to return when the parameter does not exist.
	 * @return The value of the parameter, or the default value.
	 */
	public String getStringAttribute(String name, String defaultValue) {
		String value = getStringAttribute(name);
		return (value == null) ? defaultValue : value;
	}
}
