/*
 * A form with a single Back command that handles its own commands: pressing Back runs the onBack
 * hook, shows the screen given to the constructor, and then calls refresh on that screen if it is
 * a BackListener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class BackForm extends Form implements CommandListener {
	private Display display;
	private Displayable returnTo;
	private Command backCommand;
	
	public BackForm(String title, Display display, Displayable returnTo){
		super(title);
		this.display = display;
		this.returnTo = returnTo;
			
		backCommand = new Command(Localizer.translate("Back"), Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	/**
	 * Empty hook that commandAction runs before switching screens, so subclasses can act on
	 * leaving the form.
	 */
	public void onBack(){
		
	}
	
	public void commandAction(Command c, Displayable target){
		if (c == backCommand) {
			onBack();
			display.setCurrent(returnTo);
			// The check runs after setCurrent, so refresh acts on the screen that is already being
			// shown.
			if(returnTo instanceof BackListener){
				((BackListener) returnTo).refresh();
			}
		}
	}
}
