/*
 * Keeps named WMF data in the RMS store "storage". Each record holds a UTF name, an int length and
 * the bytes. A single instance is built when the class initializes: load lists each record's id
 * and name into entries, and if the list is empty it imports three bundled resources through
 * loadBundled, countBytes, readBytes and save. The int index taken by getName, readData and remove
 * is a position in entries, not a record id.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class WmfStore {
	/**
	 * Because load runs during class initialization, the first call to getInstance reads the
	 * record store and may import the bundled files.
	 */
	private static WmfStore instance = load();
	/**
	 * StoreEntry objects in the order load found them or save added them; each one maps a list
	 * position to an RMS record id.
	 */
	private Vector entries = new Vector();
	
	public static WmfStore getInstance(){
		return instance;
	}
	
	public String[] getNames(){
		String[] names = new String[entries.size()];
		for(int i=0;i< names.length;i++){
			names[i] = StoreEntry.getName((StoreEntry) entries.elementAt(i));
		}
		return names;
	}
	
	public int getCount(){
		return entries.size();
	}
	
	public String getName(int i){
		return StoreEntry.getName((StoreEntry) entries.elementAt(i));
	}
	
	/**
	 * Opens the record, skips the name and copies out the length-prefixed payload. Any exception
	 * is printed and turned into an empty array.
	 */
	public byte[] readData(int i){
		int id = StoreEntry.getId((StoreEntry) entries.elementAt(i));
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("storage", false);
			byte buffer[] = rs.getRecord(id);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			dis.readUTF();
			int length = dis.readInt();
			byte[] result = new byte[length];
			dis.read(result);
			bais.close();

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(rs != null){
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return new byte[0];
	}
	
	/**
	 * The entry leaves the list before the record is deleted, so it is gone from the list even if
	 * the deletion throws.
	 */
	public void remove(int i){
		int id = StoreEntry.getId((StoreEntry) entries.elementAt(i));
		entries.removeElementAt(i);
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("storage", false);
			rs.deleteRecord(id);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(rs != null){
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void addEntry(StoreEntry entry){
		entries.addElement(entry);
	}
	
	/**
	 * The record is the writeUTF name (2 bytes plus the encoded name), a 4-byte length and the
	 * data. For example, "a.wmf" with 100 bytes gives 2+5+4+100 = 111 bytes. Only the
	 * not-enough-storage IllegalArgumentException reaches the caller; other exceptions are printed
	 * and swallowed.
	 */
	public void save(String name, byte[] bytes) throws Exception{
		RecordStore rs = null;
		
		try {
			StoreEntry entry = new StoreEntry();
			StoreEntry.setName(entry, name);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeUTF(name);
			dos.writeInt(bytes.length);
			dos.write(bytes);
			baos.close();
			
			
			rs = RecordStore.openRecordStore("storage", true);
			// The whole record, name and length header included, must fit.
			if(rs.getSizeAvailable() > baos.size()){
				StoreEntry.setId(entry, rs.addRecord(baos.toByteArray(), 0, baos.size()));
				rs.closeRecordStore();
				// rs is cleared after closing, so the catch block does not close the store a
				// second time.
				rs = null;
				
				// The entry is listed only when the returned id is non-negative.
				if(StoreEntry.getId(entry) >=0){
					entries.addElement(entry);
				}
			} else {
				StoreEntry.setId(entry,-1);
				throw new IllegalArgumentException("Not enough storage.");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(rs != null){
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e1) {
					e1.printStackTrace();
				}
				rs = null;
			}
			if(e instanceof IllegalArgumentException){
				throw e;
			}
		}
	}
	
	/**
	 * The resource is opened twice: once to count its bytes, because the stream's length is
	 * unknown, and once more to read exactly that many. A count of -1 (missing resource) or 0
	 * (empty resource) saves nothing.
	 */
	private void loadBundled(String name){
		int count = countBytes(getClass().getResourceAsStream("/" + name));
		if(count > 0){
			byte[] data = readBytes(getClass().getResourceAsStream("/" + name), count);
			try {
				save(name, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Counts bytes one read at a time and always closes the stream. It returns -1 for a null
     * stream or a read error.
     */
    public static int countBytes(InputStream stream){
        int result = 0;
        if (stream != null) {
            try {
                while (stream.read() >= 0) {
                	result++;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }finally{
                try{
                    if (stream != null) {
                        stream.close();
                    }
                }catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            return result;
        }else {
            return -1;
        }
    }
    
    /**
     * Fills a buffer of len bytes. A null stream yields a zero-filled array, and an IOException
     * yields null.
     */
    public static byte[] readBytes(InputStream stream, int len){
        byte[] result = new byte[len];
        int current =0;
        if (stream != null) {
            try {
                // stops at end of stream or when the buffer is full
                int read = 0;
                while (read >= 0 && current < len) {
                    read = stream.read(result, current, result.length-current);
                    current += read;
                }
                stream.close();
                // Clearing the local stream keeps the finally block from closing it again.
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }finally{
                try{
                    if (stream != null) {
                        stream.close();
                    }
                }catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            return result;
        }else {
            return result;
        }
    }
    
	public static WmfStore load(){
		WmfStore store = new WmfStore();
		RecordStore rs = null;
		try {
			// Opening with create set to false throws when the store does not exist. That
			// exception is caught, entries stays empty, and the bundled import runs.
			rs = RecordStore.openRecordStore("storage", false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			while(re.hasNextElement()){
				StoreEntry entry = new StoreEntry();
				StoreEntry.setId(entry, re.nextRecordId());
				byte[] data = rs.getRecord(StoreEntry.getId(entry));
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				// Only the name is decoded here; the payload is read later by readData.
				StoreEntry.setName(entry, dis.readUTF());
				bais.close();
				
				store.addEntry(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(rs != null){
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The import also runs when the store exists but could not be read, because the only test
		// is that no entries were loaded. Each successful save appends its entry.
		if(store.getCount() == 0){
			store.loadBundled("example.wmf");
			store.loadBundled("wellen.wmf");
			store.loadBundled("logo.wmf");
		}
		
		return store;
	}
}
