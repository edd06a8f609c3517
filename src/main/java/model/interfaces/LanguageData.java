package model.interfaces;

import java.io.Serializable;

/**
 * A language of the DIF model.
 */
public class LanguageData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short languageId = null;
	private String name = null;

	/**
	 * Creates a language with neither id nor name.
	 */
	public LanguageData() {
	}

	/**
	 * @param languageId the language id
	 * @param name the language name (for instance "pt")
	 */
	public LanguageData(Short languageId, String name) {
		this.languageId = languageId;
		this.name = name;
	}

	/**
	 * @return the language id
	 */
	public Short getLanguageId() {
		return languageId;
	}

	/**
	 * @return the language name (for instance "pt")
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the language name
	 */
	public void setName(String name) {
		this.name = name;
	}
}
