/*
 * Wraps a DOM element, either parsed from an XML file or supplied by the caller, and answers
 * queries addressed by tag paths whose first token must name that element itself. Every public
 * lookup goes through _getNodesByString, which walks element children one path token at a time and
 * collects the matches in document order. The results are then read as nodes, as leading trimmed
 * text, as attribute maps or as keyed tables. A file is parsed once in the constructor, a
 * collecting error handler decides whether it is valid, and the root element is kept for all later
 * calls. Indexes passed to lookups are 1-based.
 */
package net.dormera.xmlutil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLUtil 
{
	/**
	 * Root from which every path is resolved; set once by a constructor and never reassigned.
	 */
	private Element _configElem;


	/**
	 * Returns an empty Vector when nothing matches, or null when the path yields no tokens, since
	 * it passes through the helper's result unchanged.
	 */
	public Vector getNodes(String nodeName) throws XMLUtilException {
		return _getNodesByString(_configElem, nodeName);
	}

	/**
	 * The null and empty checks turn the helper's two "nothing" outcomes into exceptions; matched
	 * elements without leading text are skipped, so the result can be shorter than the match
	 * count.
	 */
	public Vector getNodeValues(String nodeName) throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		Vector vString = new Vector();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			// Only the first child counts: for <a><!--c--> x </a> the first child is a comment, so
			// nothing is added, while <a> x </a> yields "x".
			if (node.hasChildNodes() && (node.getNodeType() == Node.ELEMENT_NODE)) {
				Node aNode = node.getFirstChild();
				if (aNode != null && aNode.getNodeType() == Node.TEXT_NODE) {
					vString.add(aNode.getNodeValue().trim());
				}
			}
		}
		
		return vString;
	}

	/**
	 * Each matched node must itself be an "item" element holding a name attribute, an optional
	 * type attribute (default String) and a value child; a later item with the same name replaces
	 * an earlier one.
	 */
	public Hashtable getNodeValuesAsHashtable(String nodeName) throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		Hashtable result = new Hashtable();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			// Wrapping the node makes "item" and "item/value" resolve against this node rather
			// than the document root.
			XMLUtil util = new XMLUtil((Element)node);
			
			String key = util.getNamedAttrValue("item", "name", 1);
			String value = util.getNodeValue("item/value", 1);
			// getAttrValues can return null for nodes without an attribute map, but an Element
			// always has one, so the get call is reached.
			String type = (String)util.getAttrValues("item", 1).get("type");
			if(type == null) type = "String";
			
			Object convertedValue = convertType(value, type);
			result.put(key,convertedValue);
		}
		
		return result;
	}
	
	/**
	 * Maps a short type name to a boxed value; any other name is treated as a class name and built
	 * through its single String constructor, for example "java.math.BigDecimal" with "1.5" gives
	 * new BigDecimal("1.5").
	 */
	private Object convertType(String val, String type) throws XMLUtilException {
		Object newVal = null;
		// Default-style date format for the default locale, so the accepted date text depends on
		// the running JVM's locale.
		DateFormat lDateFormat = DateFormat.getDateInstance();

		try {
			
			if ( type.equals("int") ) {
				newVal = new Integer(val);
			} else if ( type.equals("short") ) {
				newVal = new Short(val);
			} else if ( type.equals("long") ) {
				newVal = new Long(val);
			} else if ( type.equals("char") ) {
				// Only the first character is kept; an empty value throws
				// StringIndexOutOfBoundsException, which the catch below wraps.
				newVal = new Character(val.charAt(0));
			} else if ( type.equals("byte") ) {
				newVal = new Byte(val);
			} else if ( type.equals("double") ) {
				newVal = new Double(val);
			} else if ( type.equals("boolean") ) {
				// The Boolean(String) constructor gives true only for "true", ignoring case; any
				// other text, including "yes" or "1", yields false.
				newVal = new Boolean(val);
			} else if ( type.equals("java.lang.String") || type.equals("string") || type.equals("String") ) {
				newVal = val;
			}else if ( type.equals("java.util.Date") || type.equals("date") || type.equals("Date") ) {
				newVal = lDateFormat.parse(val);
			}else {
		        Class objClass = Class.forName(type);
		        // type.getClass() is String.class, so this looks up the constructor that takes one
		        // String.
		        Constructor constr = objClass.getConstructor(new Class[] {type.getClass()});
		        newVal = constr.newInstance(new Object[] {val});
			}
			
		} catch (Exception e) {
			// Every failure, whether a number format error, an unknown class or a missing
			// constructor, is reported with the type and the raw value.
			throw new XMLUtilException("***Error: error constructing params: type=" + type + " value=" + val + "\nError message: " + e.getMessage());
		}
		
		return newVal;
	}

	/**
	 * 1-based: index 1 returns the first match.
	 */
	public Node getNode(String nodeName, int index) throws XMLUtilException {
		Vector nodes = this.getNodes(nodeName);
		// With three matches, index 4 is rejected here; index 0 passes this check and then fails
		// in elementAt(-1) with an unchecked exception.
		if (nodes.size() < index) {
			String msg = "***Error: Node's index out of bound: " + nodeName;
			throw new XMLUtilException(msg);
		}
		return (Node)nodes.elementAt(index-1);
	}

	/**
	 * Collects every element on the path whose attribute equals attrValue; DOM getAttribute
	 * returns "" for an absent attribute, so such elements match only an empty attrValue.
	 */
	public Vector getNodesByAttrValue(String nodeName, String attrName, String attrValue)
	throws XMLUtilException {
		Vector result = new Vector();

		Vector nodes = this.getNodes(nodeName);
		Element elemNode = null;
		for (int i=0; i<nodes.size(); i++) {
			elemNode = (Element)nodes.elementAt(i);
			// check for name and value
			if (elemNode.hasAttribute(attrName)) ;
			if (elemNode.getAttribute(attrName).equals(attrValue)) {
				result.add(elemNode);
			}
		}

		if (result == null) {
			String msg = "***Error: Wrong values for node=" + nodeName
			+ ", attribute name=" + attrName + ", attribute value=" + attrValue;
			throw new XMLUtilException(msg);
		}

		return result;
	}

	/**
	 * Returns the first match in document order and throws when none matches.
	 */
	public Node getNodeByAttrValue(String nodeName, String attrName, String attrValue)
	throws XMLUtilException {
		Vector nodes = this.getNodes(nodeName);
		Element elemNode = null;
		for (int i=0; i<nodes.size(); i++) {
			elemNode = (Element)nodes.elementAt(i);
			// check for name and value
			if (elemNode.hasAttribute(attrName)) ;
			if (elemNode.getAttribute(attrName).equals(attrValue)) {
				return elemNode;
			}
		}

		String msg = "SFWK:: Wrong values for node=" + nodeName;
		msg += ", attribute name=" + attrName + ", attribute value=" + attrValue;
		throw new XMLUtilException(msg);
	}

	/**
	 * Returns null when the matched element has no leading text child.
	 */
	public String getNodeValueByAttrValue(String nodeName, String attrName, String attrValue)
	throws XMLUtilException {
		Node node = this.getNodeByAttrValue(nodeName, attrName, attrValue);
		if (node.hasChildNodes() && (node.getNodeType() == Node.ELEMENT_NODE)) {
			Node aNode = node.getFirstChild();
			if (aNode != null && aNode.getNodeType() == Node.TEXT_NODE) {
				return aNode.getNodeValue().trim();
			}
		}
		return null;
	}
	
	/**
	 * Unlike getNode there is no bound check: an index of 0 or above the match count raises the
	 * Vector's unchecked index exception.
	 */
	public String getNodeValue(String nodeName, int index) throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}
		
		Node node = (Node)vNodes.elementAt(index-1);
		
		if (node.hasChildNodes() && (node.getNodeType() == Node.ELEMENT_NODE)) {
			Node aNode = node.getFirstChild();
			if (aNode != null && aNode.getNodeType() == Node.TEXT_NODE) {
				return aNode.getNodeValue().trim();
			}
		}
		
		return null;
	}

	/**
	 * An unmatched path gives 0 here instead of an exception, so this can test for presence before
	 * the throwing lookups.
	 */
	public int getNodeCount(String nodeName) throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		return vNodes.size();
	}
    
	/**
	 * Returns a fresh name-to-value table of all attributes on the index-th match; attribute order
	 * is not kept.
	 */
	public Hashtable getAttrValues(String nodeName, int index) throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		Node node = (Node)vNodes.elementAt(index-1);
		if (node == null) {
			String msg = "***Error: Index is wrong";
			throw new XMLUtilException(msg);
		}

		NamedNodeMap attrMap = node.getAttributes();
		if (attrMap == null) {
			return null;
		}

		Hashtable attrs = new Hashtable();
		for (int i=0; i<attrMap.getLength(); i++) {
			Node attrItem = attrMap.item(i);
			attrs.put(attrItem.getNodeName(), attrItem.getNodeValue());
		}

		return attrs;
	}

	/**
	 * Each missing piece (path, node, attribute map, attribute) produces its own exception
	 * message, so a null return never occurs.
	 */
	public String getNamedAttrValue(String nodeName, String attrName, int index) 
	throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		Node node = (Node)vNodes.elementAt(index-1);
		if (node == null) {
			String msg = "***Error: Index is wrong";
			throw new XMLUtilException(msg);
		}

		NamedNodeMap attrMap = node.getAttributes();
		if (attrMap == null) {
			String msg = "***Error: No attributes for the element " + nodeName;
			throw new XMLUtilException(msg);
		}

		Node attrNode = attrMap.getNamedItem(attrName);
		if (attrNode == null) {
			String msg = "***Error: No such attribute: " + attrName;
			throw new XMLUtilException(msg);
		}

		return attrNode.getNodeValue();
	}

	/**
	 * Stores each matched element under the array of its named attribute values, in the order
	 * given by attrNames; an absent attribute is keyed as "", and elements with no attributes at
	 * all are skipped.
	 */
	public MultiKeyHashtable getNodesHashedByNamedAttrs(String nodeName, String[] attrNames)
	throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		MultiKeyHashtable result = new MultiKeyHashtable();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			NamedNodeMap attrMap = node.getAttributes();
			if (attrMap.getLength() == 0 || attrMap == null) {
				continue;
			}

			// A fresh array per node, so stored keys are not shared between entries.
			String[] keys = new String[attrNames.length];
			for (int j=0; j<attrNames.length; j++) {
				Node attrNode = attrMap.getNamedItem(attrNames[j]);
				if (attrNode != null) {
					keys[j] = attrNode.getNodeValue().trim();
				} else {
					keys[j] = "";
				}
			}

			// Two elements with identical key arrays collide, and the later one is stored last.
			result.put(keys, node);
		}

		return result;
	}

	/**
	 * Same keying as getNodesHashedByNamedAttrs, but stores the trimmed leading text. An element
	 * with only non-text children is stored with "".
	 */
	public MultiKeyHashtable getNodeValuesHashedByNamedAttrs(String nodeName, String[] attrNames)
			throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		MultiKeyHashtable result = new MultiKeyHashtable();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			NamedNodeMap attrMap = node.getAttributes();
			if (attrMap.getLength() == 0 || attrMap == null) {
				continue;
			}

			String[] keys = new String[attrNames.length];
			for (int j=0; j<attrNames.length; j++) {
				Node attrNode = attrMap.getNamedItem(attrNames[j]);
				if (attrNode != null) {
					keys[j] = attrNode.getNodeValue().trim();
				} else {
					keys[j] = "";
				}
			}

			String value = "";
			// An element with no children at all is not stored, which is distinct from the ""
			// case.
			if (node.hasChildNodes() && (node.getNodeType() == Node.ELEMENT_NODE)) {
				Node aNode = node.getFirstChild();
				if (aNode != null && aNode.getNodeType() == Node.TEXT_NODE) {
					value = aNode.getNodeValue().trim();
				}
				result.put(keys, value);
			}
			
		}

		return result;
	}

	/**
	 * Single-key form: key is the trimmed attribute value or "" when absent, so all elements
	 * lacking it compete for the same "" entry.
	 */
	public Hashtable getNodesHashedByNamedAttr(String nodeName, String attrName)
	throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		Hashtable result = new Hashtable();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			NamedNodeMap attrMap = node.getAttributes();
			if (attrMap.getLength() == 0 || attrMap == null) {
				continue;
			}

			String key = "";
			Node attrNode = attrMap.getNamedItem(attrName);
			if (attrNode != null) {
				key = attrNode.getNodeValue().trim();
			}

			result.put(key, node);
		}

		return result;
	}

	/**
	 * Maps each element's trimmed attribute value to its trimmed leading text; as in the multi-key
	 * form, childless elements are left out.
	 */
	public Hashtable getNodeValuesHashedByNamedAttr(String nodeName, String attrName)
			throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "***Error: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "***Error: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		Hashtable result = new Hashtable();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			NamedNodeMap attrMap = node.getAttributes();
			if (attrMap.getLength() == 0 || attrMap == null) {
				continue;
			}

			String key = "";
			Node attrNode = attrMap.getNamedItem(attrName);
			if (attrNode != null) {
				key = attrNode.getNodeValue().trim();
			}

			String value = "";
			if (node.hasChildNodes() && (node.getNodeType() == Node.ELEMENT_NODE)) {
				Node aNode = node.getFirstChild();
				if (aNode != null && aNode.getNodeType() == Node.TEXT_NODE) {
					value = aNode.getNodeValue().trim();
				}
				result.put(key, value);
			}
		}

		return result;
	}

	/**
	 * Both key and value come from attributes of the same element; for <e id="a" v="1"/> with
	 * key_attrName "id" and val_attrName "v" the table gets a -> "1".
	 */
	public Hashtable getAttrValuesHashedByNamedAttr(String nodeName, String val_attrName, String key_attrName)
	throws XMLUtilException {
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "SFWK:: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "SFWK:: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		Hashtable result = new Hashtable();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			NamedNodeMap attrMap = node.getAttributes();
			if (attrMap.getLength() == 0 || attrMap == null) {
				continue;
			}

			String key = "";
			Node key_attrNode = attrMap.getNamedItem(key_attrName);
			if (key_attrNode != null) {
				key = key_attrNode.getNodeValue().trim();
			}
			// Skipping empty keys prevents all elements without the key attribute from collapsing
			// onto one entry.
			if (key.equals("")) continue; 	// only use non-empty key value...

			String value = "";
			Node val_attrNode = attrMap.getNamedItem(val_attrName);
			if (val_attrNode != null) {
				value = val_attrNode.getNodeValue().trim();
			}
			result.put(key, value);
		}

		return result;
	}

	/**
	 * Multi-key form of getAttrValuesHashedByNamedAttr; only the first key decides whether an
	 * element is kept.
	 */
	public MultiKeyHashtable getAttrValuesHashedByNamedAttrs(String nodeName,
			String val_attrName, String[] key_attrNames)
	throws XMLUtilException {
		
		Vector vNodes = _getNodesByString(_configElem, nodeName);
		if (vNodes == null) {
			String msg = "SFWK:: Unknown error. node name may not be supplied";
			throw new XMLUtilException(msg);
		}

		if (vNodes.size() == 0) {
			String msg = "SFWK:: No such node " + nodeName;
			throw new XMLUtilException(msg);
		}

		MultiKeyHashtable result = new MultiKeyHashtable();
		for (int i=0; i<vNodes.size(); i++) {
			Node node = (Node)vNodes.elementAt(i);
			NamedNodeMap attrMap = node.getAttributes();
			if (attrMap.getLength() == 0 || attrMap == null) {
				continue;
			}

			// Unlike the other multi-key methods, absent key attributes remain null in the array
			// instead of becoming "".
			String[] keys = new String[key_attrNames.length];
			for (int j=0; j<key_attrNames.length; j++) {
				Node key_attrNode = attrMap.getNamedItem(key_attrNames[j]);
				if (key_attrNode != null) {
					keys[j] = key_attrNode.getNodeValue().trim();
				} 
			}

			// An element is skipped when its first key attribute is absent or blank; later keys
			// may still be null.
			if (keys[0] == null || keys[0].equals("")) continue; 	// only use non-empty key value...

			String value = "";
			Node val_attrNode = attrMap.getNamedItem(val_attrName);
			if (val_attrNode != null) {
				value = val_attrNode.getNodeValue().trim();
			}
			result.put(keys, value);
		}

		return result;
	}

	/**
	 * Reads only the first match and maps each child element's tag name to its trimmed leading
	 * text, or "" when it has none; repeated child tags keep the last value.
	 */
	public Hashtable getChildNodeHashValues(String nodeName) throws XMLUtilException {
		Vector vTag = _getNodesByString(_configElem, nodeName);
		if (vTag == null) {
			String msg = "***Error: No such node: " + nodeName;
			throw new XMLUtilException(msg);
		}

		// No match returns null here instead of throwing.
		if (vTag.size() == 0) {
			return null;
		}

		Hashtable result = new Hashtable();
		Node node = (Node)vTag.elementAt(0);
		NodeList children = node.getChildNodes(); 

		// only element children are collected
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			String name = child.getNodeName();
			String value = "";
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.hasChildNodes()) {
					Node aNode = child.getFirstChild();
					if (aNode != null && aNode.getNodeType() == Node.TEXT_NODE) {
						value = aNode.getNodeValue().trim();
					}
				}
				result.put(name, value);
			}
		}

		return result;
	}

	/**
	 * Parses the file into a DOM and keeps its root element; the file system is tried first, the
	 * classpath second.
	 */
	private void _init(String fileName) throws XMLUtilException {
		// create document builder factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// validation is default to be true, unless System property of
		// xmlutil.script.validation is to be false.
		String validate = System.getProperty("xmlutil.script.validation");
		// Only the exact string "false" turns validation off; an unset or any other value keeps it
		// on.
		if (validate != null && validate.compareTo("false") == 0) {
			factory.setValidating(false);
		} else {
			factory.setValidating(true);
		}

		factory.setNamespaceAware(true);

		// configure document builder and verify parser features
		DocumentBuilder domBuilder = null;
		try {
			domBuilder = factory.newDocumentBuilder();
		} catch(ParserConfigurationException e) {
			String msg = "***Error: "+ e.getMessage();
			throw new XMLUtilException(msg );
		}

		// set error handler
		SAXErrorHandlerImpl error = new SAXErrorHandlerImpl();
		// The handler collects parse problems instead of aborting on them, so validity is decided
		// by the error count checked after parsing.
		domBuilder.setErrorHandler(error);

		// load document, first from the file system, then from the classpath
		Document configDOM = null;
		// A missing file is swallowed in the first catch, leaving configDOM null so the classpath
		// lookup below runs.
		try (InputStream is = new FileInputStream(fileName)) {
			configDOM = domBuilder.parse(is);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			String msg = "***Error: "+ e.getMessage();
			throw new XMLUtilException(msg );
		} catch (SAXException e) {
			String msg = "***Error: "+ e.getMessage();
			throw new XMLUtilException(msg );
		}

		// Reached only when the file system path was not found.
		if (configDOM == null) {
			InputStream is = getClass().getClassLoader().getResourceAsStream(fileName);
			if (is == null) {
				String msg = "***Error: "+ fileName + " is missing";
				throw new XMLUtilException(msg );
			}

			// Resets the collected errors so only problems from this parse are counted at the
			// final check.
			error.clearErrors();
			try (is) {
				configDOM = domBuilder.parse(is);		
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				String msg = "***Error: "+ e.getMessage();
				throw new XMLUtilException(msg );
			} catch (SAXException e) {
				String msg = "***Error: "+ e.getMessage();
				throw new XMLUtilException(msg );
			}
		}

		if (configDOM == null) {
			String msg = "***Error: DOM tree is null. Please verify if " + fileName + " is under either absolute path or classpath.";
			throw new XMLUtilException(msg );
		}

		// make sure the factory produces a DOM document that
		// uses DOM Traversal. This requires a non-ancient parser.
		// Note, this should be considered an ERROR!
		if ( !configDOM.isSupported("Traversal", "2.0") ) {
			String msg = "***Error: This DOM Document does not support Traversal. "
				+ "This might be caused by the fact that the XML parser does not "
				+ "support Traversal. Use a more recent parser (e.g. Xerces 1.4.4 or higher).";
			throw new XMLUtilException(msg);

		}

		// Validation errors reported to the handler do not throw during parse, so this is where an
		// invalid document is rejected.
		if ( error.getErrors().size() > 0 ) {
			String msg = "***Error: xml file " + fileName + " is INVALID! ";
			throw new XMLUtilException(msg);
		}

		// Assigned only after every check passes, so a failed construction leaves no partly
		// initialised instance.
		_configElem = configDOM.getDocumentElement();
	}

	
	/**
	 * Resolves a path relative to elem: the first token must equal elem's tag, the second selects
	 * child elements, and the rest is handled by recursing on each such child.
	 */
	private Vector _getNodesByString(Element elem, String path) {
		Vector vTag = XStringParser.parseXString(path);
		Vector vNode = new Vector();

		// if no paths found, return null
		if (vTag.size() == 0) {
			// No tokens gives null, which the public methods report as "node name may not be
			// supplied".
			return null;
		}

		// if only has one token, check its name with the current element
		if (vTag.size() == 1) {
			// Last token: the element matches only itself, giving zero or one result.
			if (elem.getTagName().equals(vTag.elementAt(0))) {
				vNode.addElement(elem);
			}
			return vNode;
		}

		// if there are more than one element in path
		int index = path.indexOf(XStringParser.getPathToken(), 1);
		// The search starts at position 1 so a separator at the very start of the path is not
		// taken as the split point.
		if (index == -1) {
			return null;
		}
		// The remainder after the separator begins with the child's tag, so each recursive call
		// again checks its own element name first.
		String subPath = path.substring(index + 1);
		

		NodeList childNodes = elem.getChildNodes();
		if (childNodes == null) {
			return null;
		}

		for (int i=0; i<childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				String tagName = ((Element)child).getTagName(); 
				if (tagName.equals(vTag.elementAt(1))) {
					// Every child with the matching tag is searched, so matches from sibling
					// subtrees are added in document order.
					Vector vTmp = _getNodesByString((Element)childNodes.item(i), subPath);
					if (vTmp.size() != 0) {
						vNode.addAll(vTmp);
					}
				}
			}
		}

		return vNode;
	}

	/**
	 * A Document is reduced to its root element; any other node type, such as text or an
	 * attribute, is rejected.
	 */
	public XMLUtil(Node node) throws XMLUtilException {
		if ( node.getNodeType() == Node.DOCUMENT_NODE ) {
			_configElem = ((Document)node).getDocumentElement();
		} else if ( node.getNodeType() == Node.ELEMENT_NODE ) {
			_configElem = (Element)node;
		} else {
			throw new XMLUtilException("***Error: Error constructing XMLUtil instance. Node is neither Document nor Element type."); 
		}
	}

	/**
	 * Parsing and validation happen here, so a successfully built instance always holds a root
	 * element.
	 */
	public XMLUtil(String fileName) throws XMLUtilException {
		_init(fileName);
	}

}
