/*
 * Runs the path lookups of XMLUtil against test-config.xml, loaded again before every test by bare
 * name. Index arguments are 1-based: index 2 gives the second server, h2, and index 5 is out of
 * bound with four servers. Maps are copied into a TreeMap before toString so the expected string
 * has sorted keys whatever order the Hashtable keeps.
 */
package net.dormera.xmlutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Lookups by path on the shared test file: J3 elements, J4 text, J5 attributes, J6 by attribute
 * value, J7 typed items, J8 and J9 tables keyed by attributes, J10 child elements.
 */
public class XMLUtilLookupTest {

	private XMLUtil util;

	@Before
	public void load() throws Exception {
		util = new XMLUtil("test-config.xml");
	}

	@Test
	public void findsElementsByPath() throws Exception {
		assertEquals(1, util.getNodeCount("config"));
		// Paths start at the root element, so "server" alone finds nothing, while the leading
		// slash in the next path is skipped as an empty step.
		assertEquals(0, util.getNodeCount("server"));
		assertEquals(4, util.getNodeCount("/config/server"));
		assertEquals(0, util.getNodeCount("config/nothing"));
		assertEquals("count", ((Element)util.getNodes("config/bad/item").elementAt(0)).getAttribute("name"));
		assertEquals("h2", ((Element)util.getNode("config/server", 2)).getAttribute("host"));
		assertTrue(assertThrows(XMLUtilException.class, () -> util.getNode("config/server", 5)).getMessage().contains("index out of bound"));
		assertTrue(assertThrows(XMLUtilException.class, () -> util.getNodeCount("")).getMessage().contains("node name may not be supplied"));
	}

	@Test
	public void readsTrimmedText() throws Exception {
		// Four servers give three values: the fourth server is left out of the list, and its
		// single lookup below is null.
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), util.getNodeValues("config/server"));
		assertEquals("app", util.getNodeValue("config/settings/name", 1));
		assertNull(util.getNodeValue("config/server", 4));
		assertTrue(assertThrows(XMLUtilException.class, () -> util.getNodeValues("config/nothing")).getMessage().contains("No such node"));
	}

	@Test
	public void readsAttributes() throws Exception {
		assertEquals("{host=h2, id=b, zone=us}", new TreeMap(util.getAttrValues("config/server", 2)).toString());
		assertEquals("h1", util.getNamedAttrValue("config/server", "host", 1));
		assertTrue(assertThrows(XMLUtilException.class, () -> util.getNamedAttrValue("config/server", "id", 4)).getMessage().contains("No such attribute"));
	}

	@Test
	public void findsByAttributeValue() throws Exception {
		// Two servers share id "a", so matching by value returns both, and the single-node lookup
		// below returns the first, h1.
		assertEquals(2, util.getNodesByAttrValue("config/server", "id", "a").size());
		// An empty attribute value still matches, here the fourth server.
		assertEquals("h4", ((Element)util.getNodesByAttrValue("config/server", "id", "").elementAt(0)).getAttribute("host"));
		assertEquals("h1", ((Element)util.getNodeByAttrValue("config/server", "id", "a")).getAttribute("host"));
		assertEquals("beta", util.getNodeValueByAttrValue("config/server", "zone", "us"));
		assertTrue(assertThrows(XMLUtilException.class, () -> util.getNodeByAttrValue("config/server", "id", "z")).getMessage().contains("Wrong values"));
	}

	@Test
	public void readsChildElementsAsTable() throws Exception {
		assertEquals("{mode=fast, name=app}", new TreeMap(util.getChildNodeHashValues("config/settings")).toString());
		// A path with no match gives null here, where getNodeValues throws.
		assertNull(util.getChildNodeHashValues("config/nothing"));
	}

	@Test
	public void convertsItemsByType() throws Exception {
		Locale old = Locale.getDefault();
		// Pinned to US and restored in finally, so the converted values do not depend on the
		// machine's default locale.
		Locale.setDefault(Locale.US);
		try {
			Hashtable items = util.getNodeValuesAsHashtable("config/item");
			assertEquals(8080, items.get("port"));
			assertEquals(Boolean.TRUE, items.get("debug"));
			assertEquals("read more", items.get("motto"));
			// GregorianCalendar months are zero-based, so month 0 is January.
			assertEquals(new GregorianCalendar(2024, 0, 2).getTime(), items.get("start"));
			assertEquals(new BigDecimal("1.25"), items.get("rate"));
		} finally {
			Locale.setDefault(old);
		}
		// One unconvertible item makes the whole call fail with "error constructing params".
		assertTrue(assertThrows(XMLUtilException.class, () -> util.getNodeValuesAsHashtable("config/bad/item")).getMessage().contains("error constructing params"));
	}

	@Test
	public void hashesByOneAttribute() throws Exception {
		// With duplicate ids the later server replaces the earlier, so "a" maps to h3, not h1.
		Hashtable nodes = util.getNodesHashedByNamedAttr("config/server", "id");
		assertEquals("h3", ((Element)nodes.get("a")).getAttribute("host"));
		assertEquals("h4", ((Element)nodes.get("")).getAttribute("host"));
		// Key "" holds the fourth server's value "", and "a" holds gamma from h3, the last server
		// with that id.
		assertEquals("{=, a=gamma, b=beta}", new TreeMap(util.getNodeValuesHashedByNamedAttr("config/server", "id")).toString());
		assertEquals("{a=h3, b=h2}", new TreeMap(util.getAttrValuesHashedByNamedAttr("config/server", "host", "id")).toString());
	}

	@Test
	public void hashesBySeveralAttributes() throws Exception {
		String[] keys = {"id", "zone"};
		MultiKeyHashtable nodes = util.getNodesHashedByNamedAttrs("config/server", keys);
		// Keys match by their strings in order, so a new array finds the entry.
		assertEquals("h3", ((Element)nodes.get(new String[] {"a", "eu"})).getAttribute("host"));
		assertEquals("h4", ((Element)nodes.get(new String[] {"", "ap"})).getAttribute("host"));

		MultiKeyHashtable values = util.getNodeValuesHashedByNamedAttrs("config/server", keys);
		assertEquals("gamma", values.get(new String[] {"a", "eu"}));
		// Here the fourth server's text comes back as "", not null as in the single lookup.
		assertEquals("", values.get(new String[] {"", "ap"}));

		MultiKeyHashtable hosts = util.getAttrValuesHashedByNamedAttrs("config/server", "host", new String[] {"id", "port"});
		// No server has a port attribute, so that key part is null; h1 and h3 both key to {"a",
		// null} and the later h3 is kept.
		assertEquals("h3", hosts.get(new String[] {"a", null}));
		assertEquals("h2", hosts.get(new String[] {"b", null}));
		// No entry has both parts null, since the fourth server's id is "" rather than missing.
		assertNull(hosts.get(new String[] {null, null}));
	}

}
