/*
 * Process-wide holder of the DOM parsed from the DIF-definition.xml resource, built once when the
 * class initialises. It answers XPath attribute lookups. It also turns the child elements of three
 * fixed sections (controller plug-ins, security checkers, schedulers) into ConfigData lists.
 */
package controller.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import util.system.SystemUtil;
import util.xml.XMLUtil;

/**
 * The DIF configuration handler
 */

public final class DIFConfiguration {
	private static final String PLUGIN_BASE_LIST_TAG_XPATH = "DIF-CONFIG/controller/plug-ins";

	private static final String SECURITY_CHECKERS_BASE_LIST_TAG_XPATH = "DIF-CONFIG/security/SecurityCheckers";

	private static final String SCHEDULER_FACTORY_BASE_LIST_TAG_XPATH = "DIF-CONFIG/schedulers";

	private static final String CONFIG_FILE_NAME = "DIF-definition.xml";

	/**
	 * Eager creation means a missing or unparsable file fails class initialisation, so the
	 * IllegalStateException surfaces as ExceptionInInitializerError on first use.
	 */
	private static DIFConfiguration instance = new DIFConfiguration();

	public static synchronized DIFConfiguration getConfig() {
		return instance;
	}

	private Document dom = null;

	private DIFConfiguration() {
		loadConfiguration();
	}

	/**
	 * Any exception during the lookup, such as one from a bad path, is swallowed and null is
	 * returned.
	 */
	public String getAttribute(String attrXPath) {
		try {
			return XMLUtil.getNode(dom, attrXPath).getNodeValue();
		} catch (Exception e) {
			return null;
		}
	}

	public List<ConfigData> getControllerPlugIns() {
		return getRegistrations(PLUGIN_BASE_LIST_TAG_XPATH);
	}

	/**
	 * Only Element children become entries, so whitespace text and comments between tags are
	 * skipped. A missing section gives an empty list. A TransformerException or
	 * NullPointerException discards any partial result and also returns an empty list.
	 */
	protected List<ConfigData> getRegistrations(String xPath) {
		List<ConfigData> defs = new ArrayList<ConfigData>();

		try {
			Element plugInBaseList = XMLUtil.getNodeElement(dom, xPath);

			if (plugInBaseList == null)
				return defs;
			NodeList plugInList = plugInBaseList.getChildNodes();

			for (int i = 0; i < plugInList.getLength(); i++) {
				if (plugInList.item(i) instanceof Element) {
					defs.add(new ConfigData((Element) plugInList.item(i)));
				}
			}

		} catch (TransformerException e) {

			e.printStackTrace();
			defs.clear();
		} catch (NullPointerException e) {

			e.printStackTrace();
			defs.clear();
		}
		return defs;
	}

	public List<ConfigData> getSchedulersFactory() {
		return getRegistrations(SCHEDULER_FACTORY_BASE_LIST_TAG_XPATH);
	}

	public List<ConfigData> getSecurityCheckers() {
		return getRegistrations(SECURITY_CHECKERS_BASE_LIST_TAG_XPATH);
	}

	private void loadConfiguration() {

		try (InputStream in = SystemUtil.getResourceStream(CONFIG_FILE_NAME)) {

			dom = XMLUtil.readDocument(in);

		} catch (IOException | SAXException | ParserConfigurationException e) {

			throw new IllegalStateException("Cannot read " + CONFIG_FILE_NAME, e);
		}
	}

}
