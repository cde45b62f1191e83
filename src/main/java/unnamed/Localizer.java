/*
 * Routes every UI text lookup through one static TextSource, fixed to DefaultTextSource.
 */
package unnamed;

public class Localizer {
	private static TextSource translator=new DefaultTextSource();
	static public String translate(String text) {
		return translator.translate(text);
	}
}
