/*
 * Checks that XMLUtil can be built from a file path, from a parsed DOM Document or from an
 * Element, and that it throws XMLUtilException for missing, malformed, invalid or wrong-kind
 * input. Bad input comes from temporary files written through the TemporaryFolder rule, and good
 * input from the shared test file. One test turns off the xmlutil.script.validation system
 * property and then puts back its earlier value, so later tests still run with validation on.
 */
package net.dormera.xmlutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * J1 loading a configuration file and J2 wrapping a DOM node.
 */
public class XMLUtilLoadTest {

	/**
	 * A relative path, so the file is found on disk only when tests run from the project root; the
	 * second assertion below finds the same file by bare name.
	 */
	private static final String FILE = "src/test/resources/test-config.xml";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call makes a new uniquely named file in the rule's folder, which the rule deletes after
	 * the test.
	 */
	private String write(String xml) throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), xml);
		return file.getPath();
	}

	@Test
	public void loadsFromFileSystemThenClasspath() throws Exception {
		assertEquals(1, new XMLUtil(FILE).getNodeCount("config"));
		assertEquals(1, new XMLUtil("test-config.xml").getNodeCount("config"));
	}

	@Test
	public void validatesAgainstDtdUnlessTurnedOff() throws Exception {
		// Well-formed but with no DOCTYPE, so with validation on the constructor is expected to
		// fail with "is INVALID!".
		String path = write("<config><item/></config>");
		assertTrue(assertThrows(XMLUtilException.class, () -> new XMLUtil(path)).getMessage().contains("is INVALID!"));

		// setProperty returns the previous value, or null if it was unset, so the finally block
		// can restore exactly that state.
		String old = System.setProperty("xmlutil.script.validation", "false");
		try {
			assertEquals(1, new XMLUtil(path).getNodeCount("config/item"));
		} finally {
			// Cleared rather than set, since System.setProperty throws NullPointerException for a
			// null value.
			if (old == null) System.clearProperty("xmlutil.script.validation");
			else System.setProperty("xmlutil.script.validation", old);
		}
	}

	@Test
	public void rejectsMissingAndMalformedFiles() throws Exception {
		assertTrue(assertThrows(XMLUtilException.class, () -> new XMLUtil("nowhere.xml")).getMessage().contains("nowhere.xml is missing"));
		// The item element is never closed, so the parse fails before any validation.
		String path = write("<config><item></config>");
		assertThrows(XMLUtilException.class, () -> new XMLUtil(path));
	}

	@Test
	public void wrapsDocumentOrElementOnly() throws Exception {
		// A default, non-validating factory builds this DOM apart from XMLUtil.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(FILE));
		assertEquals(4, new XMLUtil(doc).getNodeCount("config/server"));
		Element settings = (Element)doc.getElementsByTagName("settings").item(0);
		// Paths on an Element wrapper begin with that element's own name, as document paths begin
		// with "config".
		assertEquals("fast", new XMLUtil(settings).getNodeValue("settings/mode", 1));
		assertTrue(assertThrows(XMLUtilException.class, () -> new XMLUtil(settings.getFirstChild().getFirstChild())).getMessage().contains("neither Document nor Element"));
	}

}
