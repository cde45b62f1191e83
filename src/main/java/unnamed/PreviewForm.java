/*
 * A form that shows an optional centred image, an optional gauge and some text. setup then adds a
 * message and a screen command that moves the display to the given next screen when pressed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public class PreviewForm extends Form implements CommandListener {
	private Command command;
	private Displayable nextDisplayable;
	private Display display;

	/**
	 * The image and gauge are optional, but the text is always appended.
	 */
	public PreviewForm(String title, String text, Image image, Gauge gauge){
		super(title);
		if(image != null){
			append(new ImageItem(null, image, ImageItem.LAYOUT_CENTER, "WMFViewer"));
		}
		if(gauge != null){
			append(gauge);
		}
		append(text);
		setCommandListener(this);
	}
	
	/**
	 * Must be called before the command can do anything; until then command, display and
	 * nextDisplayable are all null.
	 */
	public void setup(String message, String nextCommand, Displayable next, Display display){
		nextDisplayable = next;
		this.display = display;
		if (message != null) {
			append(message);
		}

		// Each call to setup adds a further command and overwrites the field, so only the newest
		// command switches screens.
		command = new Command(nextCommand, Command.SCREEN, 1);
		addCommand(command);
	}

	public void commandAction(Command c, Displayable target) {
		if (c == command) {
			display.setCurrent(nextDisplayable);
		}
	}

}
