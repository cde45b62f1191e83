/*
 * Single-method contract that Localizer uses to turn a key or English text into display text.
 */
package unnamed;

public interface TextSource {
	public String translate(String str);
}
