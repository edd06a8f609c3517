/*
 * Holds one configuration entry: a definition name plus string properties. These come either from
 * an XML element's tag name and attributes or from a given name and a copied Properties set.
 */
package controller.config;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The Config data class
 */

public class ConfigData {
	private Properties atribs = new Properties();
	private String definition = null;

	public ConfigData(Element _elem) {
		setDefinition(_elem.getNodeName());
		
		NamedNodeMap attributes = _elem.getAttributes();
		
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attr = attributes.item(i);
			
			setProperty(attr.getNodeName(), attr.getNodeValue());
		}
		
	}

	public ConfigData(String _defName, Properties _props) {
		setDefinition(_defName);
		atribs.putAll(_props);
	}
	
	public String getDefinition() {
		return definition;
	}

	/**
	 * Returns null when the key was not among the attributes or given properties.
	 */
	public String getProperty(String _key) {
		return atribs.getProperty(_key);
	}

	private void setDefinition(String _defName) {
		definition = _defName;
	}

	private void setProperty(String _key, String _value) {
		atribs.setProperty(_key, _value);
	}

}
