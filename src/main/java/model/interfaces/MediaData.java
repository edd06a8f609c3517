package model.interfaces;

import java.io.Serializable;

/**
 * A media through which the applications are reached (for instance Web or PDA).
 */
public class MediaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	/**
	 * @param name the media name
	 */
	public MediaData(String name) {
		this.name = name;
	}

	/**
	 * @return the media name
	 */
	public String getName() {
		return name;
	}
}
