/*
 * STAND-IN. This interface stands in for the session of DIF 2, another product of the same maker,
 * which cannot be had. It is written from its callers in this project only.
 */
package pt.digitalis.dif.controller.interfaces;

/**
 * A DIF session.
 */
public interface IDIFSession {

	/**
	 * @param name the attribute name
	 * @return the attribute value, or null
	 */
	public Object getAttribute(String name);

	/**
	 * @return the language of the session
	 */
	public String getLanguage();
}
