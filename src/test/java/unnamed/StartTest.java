/*
 * Starts the MIDlet and checks the splash form: its title, its trial text and the platform chosen.
 * It then checks that Start shows the three bundled files in order.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	@BeforeClass
	public static void start() {
		MidletHost.start();
	}

	@Test
	public void splashShowsTrialAndStartOpensTheBundledFiles() throws Exception {
		// The splash is a PreviewForm titled "Loading...".
		Form splash = (Form) MidletHost.waitFor(PreviewForm.class);
		assertEquals("Loading...", splash.getTitle());
		String text = "";
		// Joins the text of every StringItem, because the trial notice may sit in any of them.
		for (int i = 0; i < splash.size(); i++) {
			if (splash.get(i) instanceof StringItem) text += ((StringItem) splash.get(i)).getText();
		}
		assertTrue(text, text.contains("You have 14 days left for testing."));
		assertTrue(PlatformHolder.getPlatform() instanceof CompatUi);
		MidletHost.press("Start");
		List files = (List) MidletHost.waitFor(FileListScreen.class);
		// The bundled files are listed in store order.
		assertEquals(3, files.size());
		assertEquals("example.wmf", files.getString(0));
		assertEquals("wellen.wmf", files.getString(1));
		assertEquals("logo.wmf", files.getString(2));
	}
}
