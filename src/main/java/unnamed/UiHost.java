/*
 * Profile-specific UI operations chosen once at startup and reached through PlatformHolder;
 * screens call these to clear choices, load images, add list commands, build gauges, fill
 * triangles, switch full-screen mode and get the line separator.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public interface UiHost {
	public void setFullScreenMode(Canvas canvas,boolean fullScreen);
	public void setMidlet(MIDlet midlet);
	public void clearChoice(Choice choice);
	public Image loadImage(String name);
	public void addListCommand(List list, Command command);
	public Gauge createGauge();
	public void fillTriangle(Graphics graphics, int x1, int y1, int x2,int y2, int x3, int y3);
	public String getLineSeparator();
}
