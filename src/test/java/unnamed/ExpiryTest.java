/*
 * Starts the MIDlet with its three bundled files and sets "xuv" to a time fifteen days ago. It
 * then calls startApp again and expects the error alert and an emptied store. Pressing Exit must
 * end the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExpiryTest {
	@Test
	public void afterFourteenDaysTheAlertShowsAndStoredFilesAreRemoved() throws Exception {
		MidletHost.start();
		assertEquals(3, WmfStore.getInstance().getCount());
		// 1000 × 60 × 60 × 24 × 15 = 1,296,000,000 ms. The L keeps the product in long arithmetic.
		long fifteenDays = 1000L * 60 * 60 * 24 * 15;
		SettingsStore.getInstance().setSetting("xuv", "" + (System.currentTimeMillis() - fifteenDays));
		MidletHost.midlet.startApp();  // as the host does when the MIDlet is started again
		Alert alert = (Alert) MidletHost.waitFor(Alert.class);
		assertEquals("The testing period is over.", alert.getString());
		assertSame(AlertType.ERROR, alert.getType());
		assertEquals(0, WmfStore.getInstance().getCount());
		MidletHost.press("Exit");
		// A null context is also what settle checks to see that the MIDlet has ended.
		assertNull("Exit ends the MIDlet", MIDletBridge.getMIDletContext(MidletHost.midlet));
	}
}
