/*
 * A full-screen canvas that draws an image at its natural size, centred. Once the zoomed image no
 * longer fits the view, it adds a red frame and a percentage label showing which part a zoomed
 * view would show. Commands, game keys, number keys 3 and 1, and pointer taps and drags change the
 * zoom and the offset. offsetX and offsetY are in zoomed-image pixels; zoomIn and zoomOut rescale
 * them so the frame's top-left corner keeps its place on the image. goBack reports any changed
 * zoom or offset to the ViewerCallback and shows it again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ZoomCanvas extends Canvas implements CommandListener
{
	private Display display;
	private ViewerCallback callback;
	private Command zoomInCommand;
	private Command zoomOutCommand;
	private Command backCommand;
	private CommandBar touchButtons;

	private Image background;
	private Image image;

	/**
	 * In zoomed pixels: at zoom 2, an offsetX of 100 puts the frame's left edge 50 image pixels
	 * in.
	 */
	private int offsetX, offsetY;
	private int zoom = 1;
	/**
	 * Captured by setZoom and setOffset, so goBack can report only the changes made on this
	 * screen.
	 */
	private int initialZoom;
	private int initialX, initialY;

	public ZoomCanvas(Display display, ViewerCallback callback)
	{
		this.display = display;
		this.callback = callback;

		zoomInCommand = new Command("Zoom In - 3", Command.ITEM, 1);
		zoomOutCommand = new Command("Zoom Out - 1", Command.ITEM, 1);
		backCommand = new Command("Back", Command.BACK, 1);
		setCommandListener(this);

		// Pointer devices get on-screen buttons; other devices use the canvas's soft-key commands.
		if(hasPointerEvents())
		{
			touchButtons = new CommandBar(this);
			touchButtons.addItem(PlatformHolder.getPlatform().loadImage("/back.png"), backCommand);
			touchButtons.addItem(PlatformHolder.getPlatform().loadImage("/zoomin.png"), zoomInCommand);
			touchButtons.addItem(PlatformHolder.getPlatform().loadImage("/zoomout.png"), zoomOutCommand);
		}
		else
		{
			addCommand(zoomInCommand);
			addCommand(zoomOutCommand);
			addCommand(backCommand);
		}

		background = PlatformHolder.getPlatform().loadImage("/flyer.png");
		PlatformHolder.getPlatform().setFullScreenMode(this, true);
	}

	public void setImage(Image image)
	{
		this.image = image;
		repaint();
	}

	public void setZoom(int zoom)
	{
		this.zoom = zoom;
		this.initialZoom = zoom;
	}

	public void setOffset(int x, int y)
	{
		this.initialX = x;
		this.initialY = y;
		this.offsetX = x;
		this.offsetY = y;
	}

	/**
	 * Only negative values are clamped; no upper bound is applied here.
	 */
	private void setClampedOffset(int x, int y)
	{
		offsetX = x;
		offsetY = y;
		if(offsetX < 0)
		{
			offsetX = 0;
		}
		if(offsetY < 0)
		{
			offsetY = 0;
		}
	}

	public void paint(Graphics g)
	{
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int realWidth = viewWidth;
		int realHeight = viewHeight;

		if(image != null)
		{
			realWidth = image.getWidth();
			realHeight = image.getHeight();
		}

		// Centres the unzoomed image in the view.
		int imageX = (viewWidth - realWidth) / 2;
		int imageY = (viewHeight - realHeight) / 2;

		// The zoomed size is used only to decide whether the frame and label are drawn.
		int realImageWidth = realWidth * zoom;
		int realImageHeight = realHeight * zoom;

		int color = 0xd0d0e0;

		g.setColor(color);
		g.fillRect(0, 0, viewWidth, viewHeight);

		// Drawn before the image, so the image covers it wherever both overlap.
		if(background != null)
		{
			g.drawImage(background, 0, 0, Graphics.LEFT|Graphics.TOP);
		}

		if(image != null)
		{
			g.drawImage(image, imageX, imageY, Graphics.LEFT|Graphics.TOP);
		}

		// Returning here skips the view frame and the label, but not the touch buttons.
		if(realImageWidth < viewWidth && realImageHeight < viewHeight)
		{
			if(touchButtons != null)
			{
				touchButtons.paintItems(g, viewWidth, viewHeight);
			}
			return;
		}

		// marks the visible part of the zoomed image on the overview
		g.setColor(0xff, 0, 0);
		// The frame is the view scaled down by zoom: a 240x320 view at zoom 2 gives a 120x160
		// frame.
		g.drawRect(imageX + offsetX / zoom,
			imageY + offsetY / zoom,
			viewWidth / zoom,
			viewHeight / zoom);

		DesignSize ds = new DesignSize()
		{
			{
				width = viewWidth;
				height = viewHeight;
			}

			public String toString()
			{
				return width + " x " + height;
			}
		};

		// For example, zoom 3 is labelled "300%".
		drawLabel(g, ds, (zoom * 100) + "%", color);

		if(touchButtons != null)
		{
			touchButtons.paintItems(g, viewWidth, viewHeight);
		}
	}

	/**
	 * Fills a background box behind the text, draws it bottom-centred in black and restores the
	 * previous colour; the font is not restored.
	 */
	public void drawLabel(Graphics g, DesignSize ds, String s, int bgColor)
	{
		int oldColor = g.getColor();

		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);

		g.setColor(bgColor);

		int textWidth = f.stringWidth(s);
		int textHeight = f.getHeight();
		g.fillRect((ds.width - textWidth)/2, ds.height - textHeight,
			textWidth, textHeight);

		g.setColor(0);
		g.drawString(s, ds.width / 2, ds.height, Graphics.BOTTOM | Graphics.HCENTER);

		g.setColor(oldColor);
	}

	private int max(int a, int b)
	{
		return a < b ? b : a;
	}

	/**
	 * Steps are 1, 2, 3, 4, 6, 8, 10, 14, 18 and so on, adding 4 from 10 upward.
	 */
	public int nextZoom(int a)
	{
		if(a < 4)
		{
			return a + 1;
		}
		if(a < 10)
		{
			return a + 2;
		}
		return a + 4;
	}

	/**
	 * Mirrors nextZoom (18 to 14, 10 to 8, 4 to 3) and never goes below 1.
	 */
	public int previousZoom(int a)
	{
		if(a <= 1)
		{
			return 1;
		}
		if(a <= 4)
		{
			return a - 1;
		}
		if(a <= 10)
		{
			return a - 2;
		}
		return a - 4;
	}

	private void zoomIn()
	{
		int oldZoom = zoom;
		zoom = nextZoom(zoom);
		// Keeps the offset at the same image point; for example, offset 100 going from zoom 2 to 3
		// becomes 150, with integer division truncating.
		offsetX = (offsetX * zoom) / oldZoom;
		offsetY = (offsetY * zoom) / oldZoom;
		repaint();
	}

	private void zoomOut()
	{
		// At zoom 1 there is nothing to rescale, but the view is still repainted.
		if(zoom > 1)
		{
			int oldZoom = zoom;
			zoom = previousZoom(zoom);
			offsetX = (offsetX * zoom) / oldZoom;
			offsetY = (offsetY * zoom) / oldZoom;
		}
		repaint();
	}

	private void panDown()
	{
		// Moves down by half the view height while the view's bottom edge is above the zoomed
		// image's bottom; the step itself is a full half-view.
		if(getHeight() + offsetY < image.getHeight() * zoom)
		{
			setClampedOffset(offsetX, offsetY + getHeight() / 2);
		}
		repaint();
	}

	private void panUp()
	{
		if(offsetY > 0)
		{
			setClampedOffset(offsetX, offsetY - getHeight() / 2);
		}
		repaint();
	}

	private void panRight()
	{
		if(getWidth() + offsetX < image.getWidth() * zoom)
		{
			setClampedOffset(offsetX + getWidth() / 2, offsetY);
		}
		repaint();
	}

	private void panLeft()
	{
		if(offsetX > 0)
		{
			setClampedOffset(offsetX - getWidth() / 2, offsetY);
		}
		repaint();
	}

	private void goBack()
	{
		// Compares against the values from setZoom and setOffset, so unchanged values are not
		// reported.
		if(initialZoom != zoom)
		{
			callback.setZoom(zoom);
		}

		if(offsetX != initialX || offsetY != initialY)
		{
			callback.setOffset(offsetX, offsetY);
		}

		display.setCurrent(callback);
	}

	public void commandAction(Command c, Displayable s)
	{
		if(c == zoomInCommand)
		{
			zoomIn();
		}
		if(c == zoomOutCommand)
		{
			zoomOut();
		}
		if(c == backCommand)
		{
			goBack();
		}
	}

	/**
	 * Game actions come first. Keys 3 and 1 zoom only if their game action is none of the
	 * five handled here.
	 */
	public void keyPressed(int key)
	{
		int code = getGameAction(key);
		switch(code)
		{
			case UP:
				panUp();
				break;
			case FIRE:
				goBack();
				break;
			case DOWN:
				panDown();
				break;
			case LEFT:
				panLeft();
				break;
			case RIGHT:
				panRight();
				break;
			default:
				switch(key)
				{
					case KEY_NUM3:
						zoomIn();
						break;
					case KEY_NUM1:
						zoomOut();
						break;
				}
		}
	}

	public void pointerReleased(int x, int y)
	{
		// Release passes true and drag passes false to the button bar; a press that it handles
		// does not recentre the view.
		if(touchButtons != null && touchButtons.handlePointer(x, y, getWidth(), getHeight(), true))
		{
			return;
		}
		centerOn(x, y);
	}

	public void pointerDragged(int x, int y)
	{
		if(touchButtons != null && touchButtons.handlePointer(x, y, getWidth(), getHeight(), false))
		{
			return;
		}
		centerOn(x, y);
	}

	public void centerOn(int x, int y)
	{
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int realImageWidth = image.getWidth() * zoom;
		int realImageHeight = image.getHeight() * zoom;
		// This is the same fit test paint uses: a zoomed image smaller than the view is not
		// panned.
		if(realImageWidth < viewWidth && realImageHeight < viewHeight)
		{
			return;
		}

		// Maps the pointer position proportionally onto the zoomed image and centres the view on
		// it. With a 240-wide view and a 200-wide image at zoom 3 (600), x=120 maps to 300, giving
		// an offset of 180 that shows 180..420.
		int x0 = (x * realImageWidth) / viewWidth - viewWidth/2;
		int y0 = (y * realImageHeight) / viewHeight - viewHeight/2;

		setClampedOffset(max(x0, 0), max(y0, 0));

		repaint();
	}
}
