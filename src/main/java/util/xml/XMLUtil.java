package util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * XML utilities: reading documents, XPath queries and writing nodes as text.
 */
public final class XMLUtil {

	/** The encoding of the documents of DIF, used when none is given */
	public static final String DEFAULT_ENCODING = "ISO-8859-1";

	/**
	 * Only static methods, so no instances.
	 */
	private XMLUtil() {
	}

	/**
	 * Reads a document.
	 * 
	 * @param in the stream to read
	 * @return the document
	 * @throws IOException
	 * @throws SAXException when the content is not well formed XML, or declares a document type
	 * @throws ParserConfigurationException
	 */
	public static Document readDocument(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		// A new factory on each call, not namespace aware, so prefixed names stay as written for
		// the XPath queries. If the parser does not know the feature below, setFeature throws and
		// the read fails instead of accepting a DOCTYPE.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// No document type declaration: no external entities nor entity expansion
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(in);
	}

	/**
	 * @param doc the document
	 * @param xpath the XPath, from the document node
	 * @return the first node selected, or null
	 * @throws TransformerException when the XPath is invalid
	 */
	public static Node getNode(Document doc, String xpath) throws TransformerException {
		return XPathAPI.selectSingleNode(doc, xpath);
	}

	/**
	 * @param doc the document
	 * @param xpath the XPath, from the document node
	 * @return the first node selected when it is an element, else null
	 * @throws TransformerException when the XPath is invalid
	 */
	public static Element getNodeElement(Document doc, String xpath) throws TransformerException {
		Node node = getNode(doc, xpath);

		// Only the first node selected is looked at. A text or attribute node gives null instead
		// of a ClassCastException.
		return node instanceof Element ? (Element) node : null;
	}

	/**
	 * @param node the context node
	 * @param xpath the XPath, from the context node (e.g. "@value")
	 * @return the value of the first node selected, or null
	 * @throws TransformerException when the XPath is invalid
	 */
	public static String getElementAttrValue(Node node, String xpath) throws TransformerException {
		Node attr = XPathAPI.selectSingleNode(node, xpath);

		// For an attribute this is its value. For an element getNodeValue is null, so pass "@name"
		// or "text()" rather than an element path.
		return attr == null ? null : attr.getNodeValue();
	}

	/**
	 * @param node the node
	 * @return the node as XML text, in the encoding {@value #DEFAULT_ENCODING}
	 * @throws IOException when the node cannot be written
	 */
	public static String toString(Node node) throws IOException {
		// With ISO-8859-1, a character outside Latin-1 such as the euro sign comes out as
		// "&#8364;".
		return toString(node, DEFAULT_ENCODING);
	}

	/**
	 * Writes a node as XML text. A document starts with the XML declaration naming the encoding; characters
	 * the encoding does not hold are written as character references.
	 * 
	 * @param node the node
	 * @param encoding the encoding
	 * @return the node as XML text
	 * @throws IOException when the node cannot be written
	 */
	public static String toString(Node node, String encoding) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			// Only a whole document gets the XML declaration, so the text of a fragment can be put
			// inside other XML.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");

			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));

			// The writer holds characters. The encoding only names the declaration and decides
			// which characters become references.
			return writer.toString();
		} catch (TransformerException e) {
			// Wrapped so callers handle a single IOException. The cause is kept.
			throw new IOException("Cannot write the XML node: " + e.getMessage(), e);
		}
	}
}
