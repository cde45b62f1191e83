/*
 * One list item holding a display name, URL and one-character type; in the remote list, 'd'
 * entries get a folder icon and, unless the URL ends in .wmf, are fetched as lists. Entries
 * serialize as name, type, URL in that order, and read mirrors write.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FileEntry {
	private String url;
	private String name;
	private char type;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String resolveUrl(String docUrl) {
		if( url.startsWith("http") ) return url;
		int ix=docUrl.lastIndexOf('/');
		if( ix < 0 ) {
			return docUrl+"/"+url;
		}
		docUrl=docUrl.substring(0,ix);
		return docUrl+'/'+url;
	}

	public char getType() {
		return type;
	}

	public void setType(char type) {
		this.type = type;
	}
	
	public String toString() {
		return name+" ("+url+") "+type;
	}

	/**
	 * writeUTF throws on a null string, so name and url must be set before writing.
	 */
	public void write(DataOutputStream dos) throws IOException {
		dos.writeUTF(name);
		dos.writeChar(type);
		dos.writeUTF(url);
	}
	
	public static FileEntry read(DataInputStream dis) throws IOException {
		FileEntry entry=new FileEntry();
		entry.setName(dis.readUTF());
		entry.setType(dis.readChar());
		entry.setUrl(dis.readUTF());
		return entry;
	}
}
