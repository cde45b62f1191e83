/*
 * Starts the MIDlet once, goes to the file list, and shows that list before each test. The tests
 * check Remove against both the list and WmfStore, and check the About alert text.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FileListTest {
	private static FileListScreen files;

	@BeforeClass
	public static void start() throws Exception {
		files = MidletHost.startToFiles();
	}

	@Before
	public void showFiles() throws Exception {
		MidletHost.show(files);
	}

	@Test
	public void removeDeletesTheSelectedFileFromListAndStore() throws Exception {
		int count = files.size();
		// Removes the second entry, so the list needs at least two files.
		String removed = files.getString(1);
		files.setSelectedIndex(1, true);
		MidletHost.press("Remove");
		assertEquals(count - 1, files.size());
		assertEquals(count - 1, WmfStore.getInstance().getCount());
		// After removal, each remaining name must still match the store's name at the same index.
		for (int i = 0; i < files.size(); i++) {
			assertFalse(removed.equals(files.getString(i)));
			assertEquals(files.getString(i), WmfStore.getInstance().getName(i));
		}
	}

	@Test
	public void aboutShowsVersionPlatformAndTrial() throws Exception {
		MidletHost.press("About");
		String text = ((Alert) MidletHost.waitFor(Alert.class)).getString();
		assertTrue(text, text.startsWith("WMFViewer for J2ME"));
		// The version text includes the host's microedition.platform property.
		assertTrue(text, text.contains("Version: 0.9 (" + System.getProperty("microedition.platform")));
		assertTrue(text, text.contains("You have 14 days left for testing."));
	}
}
