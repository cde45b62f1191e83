/*
 * Browses a Document of remote entries and downloads them. Opening an entry shows a progress form
 * and runs downloadEntry on a new thread: a list URL is fetched and parsed into a child Document
 * whose parent is the current one and shown in place, while a WMF is saved into WmfStore and the
 * screen goes back to the file list. UI changes from that thread are queued through
 * Display.callSerially. Back walks up through child documents before leaving, and only the top
 * document offers Add, Change and Remove.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Screen;

public class RemoteListScreen extends BaseListScreen implements BackListener {
	private Document document;
	private Command openCommand=new Command(Localizer.translate("Open"),Command.ITEM,2);
	private Command addCommand;
	private Command changeCommand;
	private Command deleteCommand;
	private Command closeCommand;
	private AddressForm addressForm;
	public RemoteListScreen(String title,Display display,Displayable parent) {
		super(title,display,parent,Choice.IMPLICIT);

		PlatformHolder.getPlatform().addListCommand(this,openCommand);
		
		addCommand=new Command(Localizer.translate("Add"),Command.ITEM,2);
		changeCommand=new Command(Localizer.translate("Change"),Command.ITEM,2);
		deleteCommand=new Command(Localizer.translate("Remove"),Command.ITEM,2);
		closeCommand=new Command(Localizer.translate("Close"),Command.ITEM,2);
		// Add, Change and Remove are attached by populate, and only for the top-level document.
		this.addCommand(closeCommand);
	}

	public void setDocument(Document doc) {
		document=doc;
		populate();
	}
	
	public void addEntryIfEmpty() {
		if( document.getItemCount() == 0 ) {
			addNewEntry();
		}
	}
	
	/**
	 * Called when a child screen returns here; saves after every return so address edits persist,
	 * and on failure shows an alert and then comes back to this screen.
	 */
	public void refresh() {
		populate();
		try {
			document.save();
		} catch (Exception e) {
			e.printStackTrace();
			getDisplay().setCurrent(new Alert(Localizer.translate("Error"),Localizer.translate("Failed to save")+": "+e.getMessage(),null,AlertType.ERROR),this);
		}
	}


	public void populate() {
		Image folderIcon=PlatformHolder.getPlatform().loadImage("/folder.png");
		// Top-level entries are addresses, so they get the URL icon instead of the folder icon.
		if( document.getParent()==null ) {
			folderIcon=PlatformHolder.getPlatform().loadImage("/url.png");
		}
		
		Image fileIcon=PlatformHolder.getPlatform().loadImage("/file.png");
		this.setTitle(document.getName());
		PlatformHolder.getPlatform().clearChoice(this);
		for(Enumeration enumeration=document.getItems();enumeration.hasMoreElements();) {
			FileEntry file=(FileEntry) enumeration.nextElement();
			if( file.getType() == 'd' ) {
				this.append(file.getName(),folderIcon);
			} else {
				this.append(file.getName(),fileIcon);
			}
		}
		if( this.size() > 0 ) this.setSelectedIndex(0,true);
		// Removing first stops repeated populate calls from adding duplicates and strips editing
		// commands from child documents; removing a command that is not present does nothing.
		this.removeCommand(addCommand);
		this.removeCommand(changeCommand);
		this.removeCommand(deleteCommand);
		if( document.getParent()==null ) {
			this.addCommand(addCommand);
			this.addCommand(changeCommand);
			this.addCommand(deleteCommand);
		}
	}

	/**
	 * Inside a child document, Back swaps to the parent document and returns false so
	 * BaseListScreen stays on this screen.
	 */
	public boolean canGoBack() {
		if( document.getParent() != null ) {
			setDocument(document.getParent());
			return false;
		}
		return true;
	}

	private void downloadEntry(FileEntry file,Screen formToUpdate) {
		HttpConnection connect=null;
		try {
			String url=file.resolveUrl(document.getUrl());
			if( (url.toLowerCase().endsWith(".wmf")==false) && file.getType() == 'd' ) {
				connect=(HttpConnection)Connector.open(url);
				// The whole body is read before the response code is checked.
				String listStr=readAll(new InputStreamReader(connect.openInputStream()));
				if( connect.getResponseCode() == HttpConnection.HTTP_OK ) {
					// Parse list and display it:
					final Document doc=Document.parse(listStr);
					doc.setParent(document);
					// The child gets the resolved entry URL, so its own relative entries resolve
					// against it.
					doc.setUrl(file.resolveUrl(document.getUrl()));
					doc.setName(file.getName());
			
					getDisplay().callSerially(new Runnable() { public void run() {
						setDocument(doc);
						getDisplay().setCurrent(RemoteListScreen.this);
					} } );
				} else {
					throw new Exception("Not found.");
				}
			} else {
				connect=(HttpConnection)Connector.open(url);
				// Download and store:
				if( connect.getResponseCode() == HttpConnection.HTTP_OK ) {
					InputStream is=connect.openInputStream();
					int length=(int)connect.getLength();
					// With no Content-Length, the body is read once just to count its bytes, then
					// the URL is requested again and read into exactly that many bytes, which
					// relies on both responses carrying the same content.
					if( length < 0 ) {
						length=WmfStore.countBytes(is);
						connect.close();
						connect=(HttpConnection)Connector.open(url);
						is=connect.openInputStream();
						if( connect.getResponseCode() != HttpConnection.HTTP_OK ) {
							is.close();
							throw new Exception("Not found.");
						}
					}
					byte[] data=WmfStore.readBytes(is,length);
					String name=file.getName();
					// An empty name falls back to the file part of the URL.
					if( name == null || name.length()==0 ) name=connect.getFile();
					WmfStore.getInstance().save(name,data);
					getDisplay().callSerially(new Runnable() { public void run() {
						// Runs BaseListScreen.goBack, which refreshes the file list so the new
						// file appears.
						goBack();
					} } );
				} else {
					throw new Exception("Not found.");
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-200 response, ends here with an alert naming the entry
			// and its resolved URL, shown on the event thread.
			final Alert alert=new Alert(Localizer.translate("Error"),Localizer.translate("Failed to open")+": \n"+file.getName()+"\n"+file.resolveUrl(document.getUrl()),null,AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			getDisplay().callSerially(new Runnable() { public void run() {
				getDisplay().setCurrent(alert,RemoteListScreen.this);
			} } );
		} finally {
			try {
				// Closes whichever connection is current, including the second one on the
				// re-request path.
				if( connect != null ) connect.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads one character at a time until end of stream; the reader is closed on both success and
	 * failure, and the original exception is rethrown.
	 */
	private String readAll(Reader in) throws Exception {
		StringBuffer sb=new StringBuffer();
		try {
			for(int c=in.read();c >= 0;c=in.read()) {
				sb.append((char)c);
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			try {
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			throw e;
		}
	}

	public void commandAction(Command c, Displayable d) {
		// Runs first so Back is handled by BaseListScreen.
		super.commandAction(c,d);
		if( c==openCommand || c==SELECT_COMMAND ) {
			// With the changed flag set and 2 or more stored files, opening is refused. Example:
			// count 2 is refused, count 1 is allowed.
			if( SettingsStore.getInstance().isChanged() && WmfStore.getInstance().getCount() > 1 ) {
				String msg=Localizer.translate("The demo version can only store 2 files.");
				msg+="\n\nPlease visit http://www.wmfsite.example/WMFViewer to purchase the full version.";
				Alert alert=new Alert(Localizer.translate("Demo Version"),msg,null,AlertType.WARNING);
				alert.setTimeout(Alert.FOREVER);
				getDisplay().setCurrent(alert,this);
			} else {
				final FileEntry file=document.getItem(this.getSelectedIndex());
				// Download in the background:
				final PreviewForm preview=new PreviewForm(Localizer.translate("Download"),Localizer.translate("Open")+" "+file.getName(),null,PlatformHolder.getPlatform().createGauge());
				getDisplay().setCurrent(preview);
				// The network work runs off the event thread, leaving the progress form free to
				// paint.
				Thread thread=new Thread(new Runnable() {
					public void run() {
						RemoteListScreen.startDownload(RemoteListScreen.this,file,preview);
					}
				});
				thread.start();
			}
		}
		if( c==addCommand ) {
			addNewEntry();
		}
		if( c==changeCommand ) {
			editEntry(document.getItem(this.getSelectedIndex()));
		}
		if( c==deleteCommand ) {
			// Removes from the document and the list at the same index, saves (errors are only
			// logged), then reopens the address form if nothing is left.
			FileEntry file=document.getItem(this.getSelectedIndex());
			document.removeItem(file);
			this.delete(this.getSelectedIndex());
			try {
				document.save();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			addEntryIfEmpty();
		}
		if( c==closeCommand ) {
			goBack();
		}
	}

	/**
	 * The placeholder entry is in the document before the form opens, and the form then writes its
	 * name and URL over the placeholder values.
	 */
	private void addNewEntry() {
		FileEntry newFile=new FileEntry();
		newFile.setType('d');
		newFile.setUrl("http://www..com/");
		newFile.setName("");
		document.addItem(newFile);
		editEntry(newFile);
	}

	private void editEntry(FileEntry file) {
		if( addressForm == null ) {
			addressForm=new AddressForm(getDisplay(),this);
		}
		addressForm.edit(file);
		getDisplay().setCurrent(addressForm);
	}

	/**
	 * Entry point for the download thread; formToUpdate is handed on to downloadEntry.
	 */
	public static void startDownload(RemoteListScreen list,FileEntry file,Screen formToUpdate) {
		list.downloadEntry(file,formToUpdate);
	}
}
