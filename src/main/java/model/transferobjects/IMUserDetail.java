package model.transferobjects;

import java.io.Serializable;

/**
 * A detail of a user of the identity manager: a key and its value.
 */
public class IMUserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The detail key. */
	private final String key;
	/** The detail value. */
	private final String value;

	/**
	 * Creates a detail.
	 * 
	 * @param key
	 *            the detail key
	 * @param value
	 *            the detail value
	 */
	public IMUserDetail(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/** @return the detail key */
	public String getKey() {
		return key;
	}

	/** @return the detail value */
	public String getValue() {
		return value;
	}

}
