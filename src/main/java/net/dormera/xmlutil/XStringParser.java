package net.dormera.xmlutil;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Splits a slash-style path such as "config/item/value" into its steps. Empty steps are skipped,
 * so a leading slash is allowed.
 */
public class XStringParser 
{
	private static final String PATH_TOKEN = "/";

	/**
	 * Returns the steps of the path in order, or an empty Vector for a null or empty path.
	 */
	public static Vector parseXString(String path) {
		Vector vTag = new Vector();
		if (path == null) {
			return vTag;
		}

		// Runs of slashes count as one separator, so "/a//b/" yields [a, b] and an all-slash path
		// yields no steps.
		StringTokenizer tokens = new StringTokenizer(path, PATH_TOKEN);
		while (tokens.hasMoreTokens()) {
			vTag.addElement(tokens.nextToken());
		}

		return vTag;
	}

	public static String getPathToken() {
		return PATH_TOKEN;
	}

}
