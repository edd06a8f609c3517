package model.transferobjects;

import model.interfaces.ParameterData;

/**
 * A detail of a user of the identity manager: a key and its value.
 */
public class IMUserDetail extends ParameterData {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a detail.
	 * 
	 * @param key
	 *            the detail key
	 * @param value
	 *            the detail value
	 */
	public IMUserDetail(String key, String value) {
		super(key, value);
	}
}
