/*
 * A named list of FileEntry items with a URL and an optional parent Document. It can be built from
 * tab-separated text by parse, written to and read from a data stream, and kept as a single record
 * in a named RMS record store. saveTo writes the store that load reads, and writeTo writes the
 * layout that readFrom reads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Document {
	private String name;
	private String url = "";
	private Document parent;
	/**
	 * FileEntry objects, kept in insertion order; the same order is used when they are written and
	 * read back.
	 */
	private Vector items = new Vector();
	/**
	 * Store used by save; it stays null until setStoreName is called.
	 */
	private String storeName;

	public void addItem(FileEntry entry) {
		items.addElement(entry);
	}

	public Enumeration getItems() {
		return items.elements();
	}

	public int getItemCount() {
		return items.size();
	}

	public FileEntry getItem(int i) {
		return (FileEntry) items.elementAt(i);
	}

	public void removeItem(FileEntry entry) {
		items.removeElement(entry);
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		url = value;
	}

	public Document getParent() {
		return parent;
	}

	public void setParent(Document value) {
		parent = value;
	}

	public Document() {
	}

	/**
	 * Field order must match readFrom: name, url, item count, then each item. A null name
	 * makes writeUTF throw.
	 */
	public void writeTo(DataOutputStream dos) throws IOException {
		dos.writeUTF(getName());
		dos.writeUTF(getUrl());
		dos.writeInt(getItemCount());
		Enumeration e = getItems();
		while (e.hasMoreElements()) {
			FileEntry current = (FileEntry) e.nextElement();
			current.write(dos);
		}
	}
	
	public void setStoreName(String name){
		storeName = name;
	}
	
	public void save() throws Exception{
		saveTo(storeName);
	}

	/**
	 * The store is deleted and then recreated, so after a successful call it holds exactly the one
	 * record that load reads.
	 */
	public void saveTo(String name) throws Exception {
		RecordStore rs = null;
		ByteArrayOutputStream baos = null;
		try {
			try {
				// A missing store is not an error here, because on a first save there is nothing
				// to delete yet.
				RecordStore.deleteRecordStore(name);
			} catch (RecordStoreNotFoundException e) {

			}
			rs = RecordStore.openRecordStore(name, true);

			baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			writeTo(dos);
			baos.close();

			rs.addRecord(baos.toByteArray(), 0, baos.size());
		} finally {
			if(baos != null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				rs.closeRecordStore();
			}
		}
	}

	public static Document load(String name) throws Exception {
		RecordStore rs = null;
		ByteArrayInputStream bais = null;
		try {
			rs = RecordStore.openRecordStore(name, false);
			// No filter or comparator is given, and only the first record is read; this matches
			// saveTo, which leaves exactly one record.
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			if (re.hasNextElement()) {
				byte[] data = re.nextRecord();
				bais = new ByteArrayInputStream(data); 
				return readFrom(new DataInputStream(bais));
			} else {
				throw new Exception("RecordStore " + name + " is empty.");
			}
		} finally {
			if(bais != null){
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				rs.closeRecordStore();
			}
		}

	}

	/**
	 * Reads name, URL and an item count, then that many FileEntry records. A negative count gives
	 * no items, and a short stream throws an IOException.
	 */
	public static Document readFrom(DataInputStream dis) throws IOException {
		Document result = new Document();
		result.setName(dis.readUTF());
		result.setUrl(dis.readUTF());
		int count = dis.readInt();
		for (int i = 0; i < count; i++) {
			result.addItem(FileEntry.read(dis));
		}

		return result;
	}

	/**
	 * Each line holds name, type and URL separated by tabs. Only the first character of the type
	 * is kept. The resulting Document has no name of its own, and its URL stays empty.
	 */
	public static Document parse(String text) throws Exception {
		Document result = new Document();
		LineReader reader = new LineReader();
		for (int i = 0; i < text.length();) {
			String line = reader.lineAt(text, i);
			// The check only proves that the line contains one tab; the URL token is read even
			// when the second tab is missing.
			int end = line.indexOf('\t');
			if (end < 0) {
				throw new Exception("Line missing tab: " + line);
			}
			int pos = 0;
			String name = reader.tokenAt(line, pos, '\t');
			// pos moves past the token and the tab after it. For the line "a\tb\tc", name is "a"
			// and pos becomes 2, rawType is "b" and pos becomes 4, and url is "c".
			pos += (name.length() + 1);
			String rawType = reader.tokenAt(line, pos, '\t');
			pos += (rawType.length() + 1);
			String url = reader.tokenAt(line, pos, '\t');

			FileEntry entry = new FileEntry();
			entry.setName(name);
			// An empty type token, as in "a\t\tc", makes charAt(0) throw
			// StringIndexOutOfBoundsException.
			entry.setType(rawType.charAt(0));
			entry.setUrl(url);
			result.addItem(entry);

			// Goes on after the line's LF, so lines may end in LF or CR LF.
			int next = text.indexOf('\n', i);
			// With no LF left, i jumps to the end of the text, so a final line without a newline
			// is still parsed once and the loop ends.
			i = (next < 0) ? text.length() : next + 1;
		}

		return result;
	}

}
