/*
 * Checked exception used for XML loading and lookup failures, optionally with a message.
 */
package net.dormera.xmlutil;

public class XMLUtilException extends Exception {

	public XMLUtilException() {
		super();
	}

	public XMLUtilException(String s) {
		super(s);
	}

}
