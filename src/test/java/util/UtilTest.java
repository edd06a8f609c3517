package util;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import util.collection.CollectionUtil;
import util.collection.ReadOnlyMap;
import util.dateutils.DateConverter;
import util.xml.XMLUtil;

public class UtilTest {

	private static Document read(String xml) throws Exception {
		return XMLUtil.readDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/** XPath reads: a node, an element (null for a non-element), an attribute value from a node. */
	@Test
	public void xpathReads() throws Exception {
		Document doc = read("<Output><RedirectView value=\"a.jsp\"/></Output>");
		Assert.assertEquals("RedirectView", XMLUtil.getNode(doc, "//RedirectView").getNodeName());
		Assert.assertNull(XMLUtil.getNodeElement(doc, "//RedirectView/@value"));
		Element view = XMLUtil.getNodeElement(doc, "//Output/*");
		Assert.assertEquals("a.jsp", XMLUtil.getElementAttrValue(view, "@value"));
		Assert.assertNull(XMLUtil.getElementAttrValue(view, "@none"));
	}

	/** toString: a document declares its encoding and refers to the characters it lacks; an element has no declaration. */
	@Test
	public void xmlToString() throws Exception {
		Document doc = read("<a>\u00e7\u20ac</a>");
		String text = XMLUtil.toString(doc);
		Assert.assertTrue(text, text.startsWith("<?xml") && text.contains("ISO-8859-1") && text.contains("&#8364;"));
		Assert.assertEquals("<a>\u00e7\u20ac</a>", XMLUtil.toString(doc.getDocumentElement(), "UTF-8"));
	}

	/** filterFirst gives the first element accepted, null when none is. */
	@Test
	public void filterFirst() {
		List<String> list = Arrays.asList("a", "bb", "cc");
		Assert.assertEquals("bb", CollectionUtil.filterFirst(list, new Filter<String>() {
			public boolean accept(String s) {
				return s.length() == 2;
			}
		}));
		Assert.assertNull(CollectionUtil.filterFirst(list, new Filter<String>() {
			public boolean accept(String s) {
				return s.length() == 3;
			}
		}));
	}

	/** A ReadOnlyMap shows its map and refuses put and remove. */
	@Test
	public void readOnlyMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("k", "v");
		Map<String, String> readOnly = new ReadOnlyMap<String, String>(map);
		try {
			readOnly.put("k", "x");
			Assert.fail();
		} catch (UnsupportedOperationException e) {
		}
		try {
			readOnly.remove("k");
			Assert.fail();
		} catch (UnsupportedOperationException e) {
		}
		Assert.assertEquals("v", readOnly.get("k"));
	}

	/** addDays changes the timestamp given, across a month end, keeping its nanoseconds. */
	@Test
	public void addDays() {
		Timestamp timestamp = Timestamp.valueOf("2024-02-28 10:00:00.123456789");
		DateConverter.addDays(timestamp, 2);
		Assert.assertEquals(Timestamp.valueOf("2024-03-01 10:00:00.123456789"), timestamp);
	}
}
