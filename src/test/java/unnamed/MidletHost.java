package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.rennoza.wmfviewer.j2me.WmfMidlet;

/**
 * Starts the MIDlet in MicroEmulator's headless host, in this JVM, and drives its screens.
 */
public class MidletHost {
	public static WmfMidlet midlet;

	public static WmfMidlet start() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", WmfMidlet.class.getName()});
		midlet = (WmfMidlet) MIDletBridge.getCurrentMIDlet();
		try {
			settle();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return midlet;
	}

	/** Starts the MIDlet and goes from its splash to the file list. */
	public static FileListScreen startToFiles() throws Exception {
		start();
		press("Start");
		return (FileListScreen) waitFor(FileListScreen.class);
	}

	/** Makes the screen current and waits until the host shows it. */
	public static void show(Displayable screen) throws InterruptedException {
		display().setCurrent(screen);
		settle();
	}

	public static Display display() {
		return Display.getDisplay(midlet);
	}

	/** Waits until the current screen is of the given class. */
	public static Displayable waitFor(Class type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Displayable current = display().getCurrent();
			if (type.isInstance(current)) {
				return current;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no " + type.getName() + " shown, but " + display().getCurrent());
	}

	/** Presses the command with this label on the current screen and waits until the host has handled it. */
	public static void press(String label) throws Exception {
		Displayable current = display().getCurrent();
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(current);
		if (current instanceof List) {
			Field select = List.class.getDeclaredField("selCommand");
			select.setAccessible(true);
			commands.addElement(select.get(current));
		}
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			if (command.getLabel().equals(label)) {
				Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
				getListener.setAccessible(true);
				((CommandListener) getListener.invoke(current)).commandAction(command, current);
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current);
	}

	/** Lets the host's event queue run what has been asked of it so far. */
	public static void settle() throws InterruptedException {
		if (MIDletBridge.getMIDletContext(midlet) == null) {
			return;  // the MIDlet has ended
		}
		final Object done = new Object();
		synchronized (done) {
			display().callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(5000);
		}
	}
}
