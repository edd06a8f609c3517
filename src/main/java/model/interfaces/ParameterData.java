package model.interfaces;

import java.io.Serializable;

/**
 * A parameter of a stage.
 */
public class ParameterData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final String value;

	/**
	 * @param key the parameter name
	 * @param value the parameter value
	 */
	public ParameterData(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the parameter name
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the parameter value
	 */
	public String getValue() {
		return value;
	}
}
