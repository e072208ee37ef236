package net.dormera.xmlutil;

import java.util.Vector;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Collects the parser's errors and fatal errors instead of throwing, so that the caller can
 * check them after parsing. Warnings are ignored.
 */
public class SAXErrorHandlerImpl implements ErrorHandler 
{
	private Vector _errors = new Vector();

	public void warning(SAXParseException e) {
	}

	public void error(SAXParseException e) {
		_errors.addElement(e);
	}

	public void fatalError(SAXParseException e) {
		_errors.addElement(e);
	}

	/**
	 * Returns the SAXParseExceptions recorded since creation or the last clearErrors().
	 */
	public Vector getErrors() {
		// This is the live list, not a copy, so clearErrors() also empties what an earlier caller
		// holds.
		return _errors;
	}

	public void clearErrors() {
		_errors.clear();
	}

}
