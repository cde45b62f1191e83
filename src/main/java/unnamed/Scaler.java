/*
 * Maps coordinates from a design size to a current size proportionally, with truncating integer
 * math. attach must run first so designSize is set. Example: x 50, design width 176 and current
 * width 240 give 50*240/176 = 68.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Scaler {
	public Canvas canvas=null;
	public DesignSize designSize=null;
	public boolean scaled=true;

	public void attach(Canvas canvas,DesignSize designSize) {
		this.canvas=canvas;
		this.designSize=designSize;
	}

	public void paint(Graphics g,DesignSize currentSize) {
	}

	public int scaleX(int x,DesignSize currentSize) {
		return x*currentSize.width/designSize.width;
	}

	public int scaleY(int y,DesignSize currentSize) {
		return y*currentSize.height/designSize.height;
	}
}
