/*
 * Implements UiHost for MIDP devices. Images load only on colour displays, triangles are drawn as
 * three edge lines, createGauge returns null and full-screen switching does nothing. setMidlet
 * must be called before loadImage, because loadImage looks up the Display through the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class MidletPlatform implements UiHost
{
	private MIDlet midlet;
	private String lineSeparator;

	public void setMidlet(MIDlet midlet)
	{
		this.midlet = midlet;
	}

	// removes all entries from the choice
	public void clearChoice(Choice list)
	{
		// Deleting from the last index down keeps every remaining index valid as the choice
		// shrinks.
		for(int i = list.size() - 1; i >= 0; --i)
		{
			list.delete(i);
		}
	}

	/**
	 * Returns null on a monochrome display or when loading throws, so callers must cope with a
	 * missing image.
	 */
	public Image loadImage(String name)
	{
		Image img = null;
		if(Display.getDisplay(midlet).isColor())
		{
			try
			{
				img = Image.createImage(name);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return img;
	}

	public void addListCommand(List list, Command command)
	{
		list.addCommand(command);
	}

	public Gauge createGauge()
	{
		return null;
	}

	public void setFullScreenMode(Canvas canvas, boolean fullScreen)
	{
	}

	public void fillTriangle(Graphics g, int x0, int y0, int x1, int y1, int x2, int y2)
	{
		// Draws only the three edges; the interior is left as it was.
		g.drawLine(x0, y0, x1, y1);
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x0, y0, x2, y2);
	}

	public String getLineSeparator()
	{
		// Reads the property once and caches it, falling back to "\n" when it is unset.
		if(lineSeparator == null)
		{
			lineSeparator = System.getProperty("line.separator");
			if(lineSeparator == null)
				lineSeparator = "\n";
		}
		return lineSeparator;
	}
};
