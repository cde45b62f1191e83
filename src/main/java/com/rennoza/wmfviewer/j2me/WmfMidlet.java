/*
 * Starts the viewer: startApp picks a UI host for the device profile, registers it in
 * PlatformHolder, shows a splash, then either ends the session with an exit-only alert when the
 * evaluation period has run out or moves on to the file list. isTrialActive records the first-run
 * time in the settings store and compares the elapsed time with a 14-day window, and
 * buildTrialMessage turns the same stored time into a days-left notice for the splash and About
 * text. The platform must be registered before loadLogo or FileListScreen run, since both call
 * PlatformHolder.getPlatform().
 */
package com.rennoza.wmfviewer.j2me;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.FileListScreen;
import unnamed.MidletPlatform;
import unnamed.PlatformHolder;
import unnamed.PreviewForm;
import unnamed.SettingsStore;
import unnamed.UiHost;
import unnamed.WmfStore;

public class WmfMidlet extends MIDlet {

	/**
	 * Create the MIDlet
	 */
	public WmfMidlet() {
		super();
	}
	
	public void startApp() throws MIDletStateChangeException {
		
		//Select platform component:
		UiHost platform=null;
		try {
			String micro=System.getProperty("microedition.profiles");
			// Only the exact profile string "MIDP-1.0" selects MidletPlatform here; any other
			// value, including null, tries the class loaded by name.
			boolean isMidp1=("MIDP-1.0".equals(micro));
			if (isMidp1) {
				platform=new MidletPlatform();
			} else {
				platform=(UiHost)Class.forName("unnamed.CompatUi").newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
			platform=new MidletPlatform();
		}
		// Has to come before loadLogo below, which loads the image through the registered
		// platform.
		PlatformHolder.setPlatform(platform);
		PlatformHolder.getPlatform().setMidlet(this);
			
		PreviewForm splash=new PreviewForm("Loading...","",loadLogo(),null);
		Display.getDisplay(this).setCurrent(splash);
		
		// In the expired state the alert never times out and its Exit command is the only way
		// forward.
		if( ! isTrialActive() ) {
			Alert alert=new Alert("WMFViewer","The testing period is over.",loadLogo(),AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(new Command("Exit", Command.EXIT, 1));
			alert.setCommandListener(new CommandListener() {
				public void commandAction(Command arg0, Displayable arg1) {
					notifyDestroyed();
				}
			});
			// Haal oude bestanden weg:
			while( WmfStore.getInstance().getCount() > 0 ) {
				WmfStore.getInstance().remove(0);
			}
			Display.getDisplay(this).setCurrent(alert);
		} else {
			FileListScreen files=new FileListScreen(Display.getDisplay(this),this);
			// isTrialActive sets the changed flag on every path that returns true, so here the
			// splash shows the days-left text with a Start command leading to the list.
			if( SettingsStore.getInstance().isChanged() ) {
				splash.setup(buildTrialMessage(),"Start",files,Display.getDisplay(this));
			} else {
				Display.getDisplay(this).setCurrent(files);
			}
		}
	}
	
	public void pauseApp() {
	}
	

	public void destroyApp(boolean unconditional)
		throws MIDletStateChangeException {
	}
	
	/**
	 * True while fewer than 14 days have passed since the stored start time. On first run the
	 * current time is stored and saved; if saving throws, it returns false and the expired alert
	 * is shown. Example: start 0 ms, now 1,209,599,999 ms gives true; now 1,209,600,000 ms
	 * (exactly 14 days) gives false.
	 */
	public boolean isTrialActive() {
		String startTimeStr=SettingsStore.getInstance().getSetting("xuv");
		if( startTimeStr==null) {
			startTimeStr=""+System.currentTimeMillis();
			SettingsStore.getInstance().setSetting("xuv",startTimeStr);
			try {
				SettingsStore.getInstance().save();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		SettingsStore.getInstance().setChanged(true);  // Show messages.
		long startTime=Long.parseLong(startTimeStr);
		long now=System.currentTimeMillis();
		// 1000*60*60*24*14 = 1,209,600,000 ms.
		long grace=1000l*60*60*24*14;  // 14 days.
		
		if( (now-startTime) < grace) {
			return true;
		} else {
			return false;
		}
	}
	
	
	private Image logoImage;
	/**
	 * Loads the logo once and caches it, so the splash and the expired alert share one Image.
	 */
	private Image loadLogo() {
		System.out.println("Logo: "+logoImage);
		if( logoImage == null ) {
			logoImage=PlatformHolder.getPlatform().loadImage("/logo.png");
		}
		return logoImage;
	}

	
	public Alert createAboutAlert() {
		Alert about=new Alert("WMFViewer",buildAboutText(),null,AlertType.INFO);
		about.setTimeout(Alert.FOREVER);
		return about;
	}

	/**
	 * Joins the version, device platform and profile properties, and adds the trial notice when
	 * the changed flag is set.
	 */
	private String buildAboutText() {
		String nl=PlatformHolder.getPlatform().getLineSeparator();
		
		String ver=getVersion();
		
		String text="WMFViewer for J2ME"+nl+"(c) Karl Vester, 2005"+nl+"Version: "+ver;
		String str=System.getProperty("microedition.platform");
		text+=(" ("+str);
		str=System.getProperty("microedition.profiles");
		text+=(", "+str);
		text+=')';
		if( SettingsStore.getInstance().isChanged() ) {
			text+=buildTrialMessage();
		}
		
		
		return text+nl+nl+"E-Mail: info@wmfsite.example"+nl+"Home: http://www.wmfsite.example/WMFViewer";
	}

	private String getVersion() {
		// Falls back to "0.9" when the descriptor has no MIDlet-Version; buildTrialMessage treats
		// that as beta because it starts with "0".
		String ver=getAppProperty("MIDlet-Version");
		if( ver==null ) ver="0.9";
		return ver;
	}

	/**
	 * Whole days elapsed come from integer division and are subtracted from 14, clamped at 0.
	 * Example: 3 days 23 hours elapsed gives days=3 and left=11. A missing start key defaults to
	 * now, so delta is 0 and left is 14.
	 */
	private String buildTrialMessage() {
		String ver=getVersion();
		String text="";
		long now=System.currentTimeMillis();
		String nowStr=""+now;
		String svuvStr=SettingsStore.getInstance().getSettingOrDefault("xuv",nowStr);
		long start=Long.parseLong(svuvStr);
		long delta=now-start;
		long seconds=delta/1000l;
		long minutes=seconds/60l;
		long hours=minutes/60L;
		long days=hours/24L;
		
		long left=14-days;  // 14 days trial.
		if (left<0) left=0;
		// Versions starting with "0" get the beta wording; all others get the demo wording plus
		// the purchase note.
		if( ver.startsWith("0") ) {
			text+="\n\nBETA VERSION:\nYou have "+left+" days left for testing.";			
		} else {
			text+="\n\nDEMO VERSION:\nYou have "+left+" days left for testing.";
			text+="\nPlease visit http://www.wmfsite.example/WMFViewer to purchase the full version.";
		}
		return text;
	}
}
