/*
 * Keeps parallel vectors of icons and commands, drawn left to right from x 0 with their bottom
 * edges on y, and maps a pointer position back to the command under it. Painting and hit testing
 * both advance by each image's width, so they agree on where every item sits.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Command bar, running along the bottom of a canvas.
 */
public class CommandBar {
	private Vector images;
	private Vector commands;
	private CommandListener listener;
	public CommandBar(CommandListener l) {
		listener=l;
		images=new Vector();
		commands=new Vector();
	}
	public void addItem(Image image,Command command) {
		images.addElement(image);
		commands.addElement(command);
	}
	public void paintItems(Graphics g,int x,int y) {
		int myX=0;
		for(int i=0,size=images.size();i<size;i++) {
			Image image=(Image) images.elementAt(i);
			g.drawImage(image,myX,y,Graphics.LEFT|Graphics.BOTTOM);
			myX+=image.getWidth();
		}
	}
	/**
	 * Returns true when the point falls on an icon, and only when isTouch is set dispatches that
	 * command to the listener with a null displayable. Example: icons 16 and 20 wide, px 20 hits
	 * the second (16 <= 20 < 36).
	 */
	public boolean handlePointer(int px, int py, int width, int y, boolean isTouch) {
		int myX=0;
		for(int i=0,size=images.size();i<size;i++) {
			Image image=(Image) images.elementAt(i);
			if( px >= myX && px < myX+image.getWidth() && py > y-image.getHeight() ) {
				if( isTouch ) {
					listener.commandAction((Command) commands.elementAt(i),null);
				}
				return true;
			}
			myX+=image.getWidth();
		}
		return false;
	}
}
