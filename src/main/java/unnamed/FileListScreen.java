/*
 * Main screen listing the WMF files held in WmfStore by name, with list index i matching store
 * index i. Show or select opens the chosen file in a ViewerCallback, Remove deletes it from both
 * list and store, Download lazily builds one RemoteListScreen from the stored "downloads" document
 * or from built-in demo entries, and About shows the MIDlet's alert. As a BackListener it reloads
 * its list when a child screen returns here, so newly downloaded files show up.
 */
package unnamed;

import com.rennoza.wmfviewer.j2me.WmfMidlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * List of WMF files to choose from.
 */
public class FileListScreen extends List implements CommandListener,BackListener {
	private Display display;
	private WmfMidlet midlet;
	private Command showCommand;
	private Command removeCommand;
	private Command downloadCommand;
	private Command aboutCommand;
	private ViewerCallback viewer;
	private RemoteListScreen remoteScreen;
	
	public FileListScreen(Display display,WmfMidlet midlet) {
		super("Files",Choice.IMPLICIT);
		this.display=display;
		this.midlet=midlet;
		showCommand=new Command("Show",Command.ITEM,1);
		PlatformHolder.getPlatform().addListCommand(this,showCommand);
		removeCommand=new Command("Remove",Command.ITEM,1);
		this.addCommand(removeCommand);
		downloadCommand=new Command("Download",Command.SCREEN,1);
		this.addCommand(downloadCommand);
		aboutCommand=new Command("About",Command.SCREEN,2);
		this.addCommand(aboutCommand);
		this.setCommandListener(this);

		viewer=new ViewerCallback(display,this);
		reloadFiles();
	}

	private void reloadFiles() {
		Image icon=PlatformHolder.getPlatform().loadImage("/file.png");
		// Keeps the selection across a reload, clamped to the new size. Example: index 4 selected
		// and 3 files left selects 2; an empty list leaves nothing selected.
		int selIx=this.getSelectedIndex();
		if( selIx < 0 ) selIx=0;
		PlatformHolder.getPlatform().clearChoice(this);
		String[] list=WmfStore.getInstance().getNames();
		for(int i=0;i < list.length;i++) {
			append(list[i],icon);
		}
		if( selIx >= this.size() ) selIx=this.size()-1;
		if( selIx>=0 ) this.setSelectedIndex(selIx,true);
	}
	
	public void commandAction(Command c, Displayable d) {
		// SELECT_COMMAND covers activating an item directly in the implicit list.
		if( c == showCommand || c==SELECT_COMMAND ) {
			int ix=this.getSelectedIndex();
			if( ix < 0 ) return;
			
			viewer.open(WmfStore.getInstance().getName(ix),WmfStore.getInstance().readData(ix));
			display.setCurrent(viewer);
		}
		if( c == removeCommand ) {
			int ix=this.getSelectedIndex();
			if( ix < 0 ) return;
			// Deletes at the same index from the list and the store, keeping their positions
			// aligned.
			this.delete(ix);
			WmfStore.getInstance().remove(ix);
		}
		if( c==downloadCommand ) {
			// Built once; later Download presses reuse the screen and whichever document it
			// currently shows.
			if( remoteScreen == null ) {
				remoteScreen=new RemoteListScreen("Download",display,this);
				Document downloads=null;
				try {
					downloads=Document.load("downloads");
					downloads.setStoreName("downloads");
					remoteScreen.setDocument(downloads);
				} catch (Exception e) {
					e.printStackTrace();
					// Need to install some defaults:
					
					// Create automatic documents:
					downloads=createDemoList();
					remoteScreen.setDocument(downloads);
				}
			}
			display.setCurrent(remoteScreen);
			// Opens the address form straight away when the document has no entries.
			remoteScreen.addEntryIfEmpty();
		}
		if( c==aboutCommand ) {
			display.setCurrent(midlet.createAboutAlert());
		}
	}

	
	/**
	 * Built in memory with the same store name the load path uses, so a later save of this
	 * document goes under "downloads".
	 */
	private Document createDemoList() {
		Document downloads=new Document();
		downloads.setName("Downloads");
		downloads.setUrl("");
		downloads.setStoreName("downloads");
		FileEntry file1=new FileEntry();
		file1.setName("Demo List");
		file1.setType('d');
		file1.setUrl("http://www.wmfsite.example/WMFViewer/wmfs.txt");
		downloads.addItem(file1);
		FileEntry file2=new FileEntry();
		file2.setName("Demo WMF");
		file2.setType('d');
		file2.setUrl("http://www.wmfsite.example/WMFViewer/demo.wmf");
		downloads.addItem(file2);
		return downloads;
	}

	public void refresh() {
		reloadFiles();
	}


}
