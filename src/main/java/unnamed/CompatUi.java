/*
 * Passes MidletPlatform's list, gauge, full-screen and triangle-drawing operations straight
 * through to the matching LCDUI calls on the given object.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class CompatUi extends MidletPlatform {

	/**
	 * deleteAll removes every element of the choice in one call.
	 */
	public void clearChoice(Choice choice) {
		choice.deleteAll();
	}

	/**
	 * The command becomes the list's select command, so it fires when an item is activated rather
	 * than only appearing in the menu.
	 */
	public void addListCommand(List list, Command command) {
		list.setSelectCommand(command);
	}

	public Gauge createGauge() {
		// A non-interactive gauge with indefinite range that animates continuously.
		return new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
	}

	public void setFullScreenMode(Canvas canvas, boolean fullScreen) {
		canvas.setFullScreenMode(fullScreen);
	}

	public void fillTriangle(Graphics g, int x1, int y1, int x2, int y2,
			int x3, int y3) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}
}
