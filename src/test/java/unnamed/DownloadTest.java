/*
 * Serves the stub site folder over HTTP on loopback port 80, then starts the MIDlet once and takes
 * it to the file list, which every test shares through static fields. Before each test the
 * Downloads list of addresses is shown. The tests drive its commands through MidletHost and check
 * the list screen, the "downloads" document, WmfStore and the alerts. They change the stored files
 * and the address list, so tests that download first trim or fill the store to a known count.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The download jobs against stubs/, served on port 80 of this machine; stubs/hosts, given to the
 * JVM by the build, maps the maker's site there.
 */
public class DownloadTest {
	/**
	 * The file list reached at start, shown again before each test.
	 */
	private static FileListScreen files;
	/**
	 * Counts requests that reach the stub server, so a test can compare it before and after to
	 * show no request was sent.
	 */
	private static int requests;

	@BeforeClass
	public static void start() throws Exception {
		final File site = new File("stubs/www.wmfsite.example");
		// A backlog of 0 lets HttpServer use the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests++;
				String path = exchange.getRequestURI().getPath();
				// A "/lf/" path maps onto the same stub files: "/lf/WMFViewer/wmfs.txt" with
				// substring(3) becomes "/WMFViewer/wmfs.txt".
				boolean lf = path.startsWith("/lf/");  // the same site, its lists with LF line ends
				File file = new File(site, lf ? path.substring(3) : path);
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				if (lf && path.endsWith(".txt")) {
					// ISO-8859-1 maps every byte to one char and back, so only the CRLF pairs
					// change.
					body = new String(body, "ISO-8859-1").replace("\r\n", "\n").getBytes("ISO-8859-1");
				}
				// A missing file gets 404 with no body. A length of -1 tells HttpServer that no
				// body follows, which also holds for an empty file sent with 200.
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		files = MidletHost.startToFiles();
	}

	@Before
	public void showAddresses() throws Exception {
		MidletHost.show(files);
		MidletHost.press("Download");
		// Opened lists reuse this same screen under a new title, so Back is pressed until the
		// title is "Downloads" again.
		while (!"Downloads".equals(addresses().getTitle())) {
			MidletHost.press("Back");  // up from the list a download was made from
		}
	}

	/**
	 * Waits up to about five seconds, 200 polls of 25 ms, for a list of addresses to become
	 * current.
	 */
	static RemoteListScreen addresses() throws Exception {
		return (RemoteListScreen) MidletHost.waitFor(RemoteListScreen.class);
	}

	/** Fills the address form that is shown and goes back. */
	static void enter(String name, String url) throws Exception {
		AddressForm form = (AddressForm) MidletHost.waitFor(AddressForm.class);
		((TextField) form.get(0)).setString(name);
		((TextField) form.get(1)).setString(url);
		MidletHost.press("Back");
	}

	/**
	 * Removes the first stored file until at most count remain. With two stored files the demo
	 * blocks downloads, so tests that download keep the store below that limit.
	 */
	static void storeAtMost(int count) {
		while (WmfStore.getInstance().getCount() > count) {
			WmfStore.getInstance().remove(0);
		}
	}

	static void open(RemoteListScreen list, int index) throws Exception {
		list.setSelectedIndex(index, true);
		MidletHost.press("Open");
	}

	@Test
	public void addChangeAndRemoveAnAddress() throws Exception {
		RemoteListScreen list = addresses();
		// The two default addresses come first.
		assertEquals("Demo List", list.getString(0));
		assertEquals("Demo WMF", list.getString(1));
		MidletHost.press("Add");
		enter("Mine", "http://www.wmfsite.example/WMFViewer/star.wmf");
		// Going back from the form returns to the same list screen.
		assertSame(list, addresses());
		assertEquals("Mine", list.getString(2));
		// The change is saved as well as shown, so the reloaded document holds the new entry at
		// index 2.
		Document saved = Document.load("downloads");
		assertEquals("Mine", saved.getItem(2).getName());
		assertEquals("http://www.wmfsite.example/WMFViewer/star.wmf", saved.getItem(2).getUrl());

		list.setSelectedIndex(2, true);
		MidletHost.press("Change");
		assertEquals("Mine", ((TextField) ((AddressForm) MidletHost.waitFor(AddressForm.class)).get(0)).getString());
		enter("Star", "http://www.wmfsite.example/WMFViewer/star.wmf");
		assertEquals("Star", list.getString(2));
		assertEquals("Star", Document.load("downloads").getItem(2).getName());

		list.setSelectedIndex(2, true);
		MidletHost.press("Remove");
		// Removing the added entry leaves the two default addresses.
		assertEquals(2, list.size());
		assertEquals("Demo WMF", list.getString(1));
		assertEquals(2, Document.load("downloads").getItemCount());
	}

	@Test
	public void openTheDemoListBrowseIntoItsNestedListAndBack() throws Exception {
		storeAtMost(1);
		RemoteListScreen list = addresses();
		// The nested list is shown in the same screen, which takes the list's title and entries.
		openList(list, 0, "Demo List");
		assertEquals(3, list.size());
		assertEquals("Star", list.getString(1));
		openList(list, 2, "More");
		assertEquals("House", list.getString(0));
		MidletHost.press("Back");
		assertEquals("Demo List", list.getTitle());
		MidletHost.press("Back");
		assertEquals("Downloads", list.getTitle());
		// Back from the top-level list returns to the address list, still the same instance.
		assertSame(list, MidletHost.display().getCurrent());
	}

	/** Opens the list entry at index and waits until the list it names is shown. */
	static void openList(RemoteListScreen list, int index, String title) throws Exception {
		open(list, index);
		// Polls up to 200 times at 25 ms until the title matches and the list is current. On a
		// timeout the assert below fails and shows the title that was found.
		for (int i = 0; i < 200 && !(title.equals(list.getTitle()) && MidletHost.display().getCurrent() == list); i++) {
			Thread.sleep(25);
		}
		assertEquals(title, list.getTitle());
	}

	@Test
	public void downloadAWmfIntoTheStoreAndShowIt() throws Exception {
		// With an empty store, the download becomes file 0 and the count becomes 1.
		storeAtMost(0);
		RemoteListScreen list = addresses();
		openList(list, 0, "Demo List");
		open(list, 1);  // "Star", a relative URL
		assertSame(files, MidletHost.waitFor(FileListScreen.class));
		assertEquals(1, WmfStore.getInstance().getCount());
		assertEquals("Star", files.getString(0));
		// The stored bytes equal the stub file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/www.wmfsite.example/WMFViewer/star.wmf").toPath()),
			WmfStore.getInstance().readData(0));
		files.setSelectedIndex(0, true);
		MidletHost.press("Show");
		ViewerCallback viewer = (ViewerCallback) MidletHost.waitFor(ViewerCallback.class);
		assertEquals(0xe60000, ViewTest.pixel(viewer, 88, 92));  // the star's red middle
	}

	@Test
	public void aListWithLfLineEndsOpensAndItsFilesDownload() throws Exception {
		storeAtMost(0);
		RemoteListScreen list = addresses();
		MidletHost.press("Add");
		// The "/lf/" address gets the same list, served with LF line ends.
		enter("LF", "http://www.wmfsite.example/lf/WMFViewer/wmfs.txt");
		// The entry just added is the last one.
		openList(list, list.size() - 1, "LF");
		assertEquals("Star", list.getString(1));
		open(list, 1);  // "star.wmf", the line's last field
		assertSame(files, MidletHost.waitFor(FileListScreen.class));
		assertEquals("Star", files.getString(0));
	}

	@Test
	public void twoStoredFilesBlockDownloadsInTheDemo() throws Exception {
		// One-byte entries named "extra" fill the store up to two files.
		while (WmfStore.getInstance().getCount() < 2) {
			WmfStore.getInstance().save("extra", new byte[1]);
		}
		int before = requests;
		open(addresses(), 1);
		Alert alert = (Alert) MidletHost.waitFor(Alert.class);
		assertTrue(alert.getString(), alert.getString().startsWith("The demo version can only store 2 files."));
		// The alert came before any request reached the server.
		assertEquals(before, requests);
	}

	@Test
	public void aMissingFileGivesTheFailedToOpenAlert() throws Exception {
		// At most one stored file, so the demo limit does not alert before the download is tried.
		storeAtMost(1);
		RemoteListScreen list = addresses();
		MidletHost.press("Add");
		enter("Nowhere", "http://www.wmfsite.example/WMFViewer/nothere.wmf");
		// The server answers 404 for this file, which must give the failed-to-open alert naming
		// the entry.
		open(list, list.size() - 1);
		Alert alert = (Alert) MidletHost.waitFor(Alert.class);
		assertTrue(alert.getString(), alert.getString().startsWith("Failed to open: \nNowhere"));
	}
}
