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
	public void showCanvas(Canvas canvas,boolean fullScreen);
	public void setMidlet(MIDlet midlet);
	public void showChoice(Choice choice);
	public Image loadImage(String name);
	public void addListCommand(List list, Command imagePickCommand);
	public Gauge createGauge();
	public void drawTile(Graphics graphics, int tx, int ty, int tw,int th, int sx, int sy);
	public String getLineSeparator();
}
