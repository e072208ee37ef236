import net.dormera.xmlutil.XMLUtil;

/**
 * Loads the configuration file named on the command line and prints a few lookups.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// Indexes in these lookups are 1-based, so 1 picks the first matching element.
		XMLUtil config = new XMLUtil(args[0]);
		System.out.println("title:  " + config.getNodeValue("app/title", 1));
		System.out.println("host:   " + config.getNamedAttrValue("app/server", "host", 1));
		System.out.println("items:  " + config.getNodeValuesAsHashtable("app/item"));
	}

}
