/*
 * List screen whose Back command returns to the parent displayable, first calling refresh on the
 * parent when it is a BackListener so the parent can rebuild its contents. Subclasses override
 * canGoBack to handle Back themselves, returning false to stay on this screen, and must call
 * super.commandAction for Back to keep working.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class BaseListScreen extends List implements CommandListener {
	private Display display;
	private Command backCommand;
	private Displayable parent;
	public BaseListScreen(String title,Display display,Displayable parent,int listType) {
		super(title,listType);
		this.display=display;
		this.parent=parent;
		backCommand=new Command(Localizer.translate("Back"),Command.BACK,1);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}
	
	public boolean canGoBack() {
		return true;
	}
	public void goBack() {
		if( parent instanceof BackListener ) {
			((BackListener)parent).refresh();
		}
		display.setCurrent(parent);
	}

	public void commandAction(Command c, Displayable d) {
		if( c== backCommand && canGoBack() ) {
			goBack();
		}
	}
	public Display getDisplay() {
		return display;
	}
}
