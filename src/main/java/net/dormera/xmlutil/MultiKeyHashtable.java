package net.dormera.xmlutil;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A table keyed by an array of strings. Entries are keyed by the strings in order, not by the
 * array object, so an equal array finds or replaces the entry. A null part is allowed.
 */
public class MultiKeyHashtable 
{
	private Hashtable _table = new Hashtable();

	/**
	 * Stores the value under the keys, replacing any entry with equal keys.
	 */
	public void put(String[] keys, Object value) {
		// The Vector gives equals and hashCode by content, which a bare array lacks. A null keys
		// array throws here.
		_table.put(new Vector(Arrays.asList(keys)), value);
	}

	/**
	 * Returns the value stored under equal keys, or null.
	 */
	public Object get(String[] keys) {
		return _table.get(new Vector(Arrays.asList(keys)));
	}

}
