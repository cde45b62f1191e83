/*
 * Identity translator: returns every string unchanged except the "Updates-URL" key, which maps to
 * a fixed address.
 */
package unnamed;

/**
 * Default implementation for text translation.
 */
public class DefaultTextSource implements TextSource {
	public DefaultTextSource() {
	}
	
	public String translate(String str) {
		if( "Updates-URL".equals(str) ) {
			return "http://updates.wmfsite.example:7050/shoppinglist.txt";
		}
		return str;
	}
}
