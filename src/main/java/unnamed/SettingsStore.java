/*
 * Keeps string settings in a Hashtable and persists them as one record in a MIDP RecordStore. The
 * record is an int count followed by UTF key and value pairs; writeSettings writes it and
 * readSettings reads it back. getInstance loads the shared store named "settings" on first use, or
 * makes an empty one if loading fails. setSetting stores a value and at once rewrites the whole
 * store through save. The changed flag is kept only through isChanged and setChanged.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class SettingsStore
{
	private Hashtable settings = new Hashtable();
	private String fileName = "settings";
	private boolean changed;

	private static SettingsStore instance;

	public SettingsStore()
	{
	}

	private void putSetting(String key, String value)
	{
		settings.put(key, value);
		System.out.println("Add Settings: " + key + "=" + value);
	}

	public void setSetting(String key, String value)
	{
		// Hashtable.put throws NullPointerException for a null key or value, before anything is
		// saved.
		putSetting(key, value);
		// A failed save is printed and swallowed, so the value stays in memory even when it is not
		// persisted.
		try
		{
			save();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getSetting(String key)
	{
		return (String)settings.get(key);
	}

	public String getSettingOrDefault(String key, String defaultValue)
	{
		String s = (String)settings.get(key);
		if(s == null)
		{
			return defaultValue;
		}
		return s;
	}

	public boolean isChanged()
	{
		return changed;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	public static SettingsStore readSettings(DataInputStream in) throws IOException
	{
		SettingsStore rc = new SettingsStore();
		// The count comes first, then that many key and value strings, in the order writeSettings
		// writes them.
		int n = in.readInt();
		for(int i = 0; i < n; ++i)
		{
			String key = in.readUTF();
			String value = in.readUTF();
			rc.putSetting(key, value);
		}
		return rc;
	}

	public static SettingsStore loadSettings(String file) throws Exception
	{
		RecordStore rs = null;
		DataInputStream in = null;
		try
		{
			// With createIfNecessary false, a missing store throws RecordStoreNotFoundException,
			// which getInstance catches.
			rs = RecordStore.openRecordStore(file, false);
			if(rs == null)
				return null;

			SettingsStore model = null;
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			// Only the first record is read, because saveTo writes exactly one record into a new
			// store. An empty store yields null.
			if(re.hasNextElement())
			{
				byte[] data = re.nextRecord();
				in = new DataInputStream(new ByteArrayInputStream(data));
				model = readSettings(in);
				in.close();
			}

			return model;
		}
		finally
		{
			if(rs != null)
			{
				rs.closeRecordStore();
			}
			if(in != null)
			{
				in.close();
			}
		}
	}

	private void writeSettings(DataOutputStream out) throws IOException
	{
		// The size written here tells readSettings how many pairs follow.
		out.writeInt(settings.size());
		for(Enumeration iter = settings.keys(); iter.hasMoreElements();)
		{
			String key = (String)iter.nextElement();
			out.writeUTF(key);
			out.writeUTF(getSetting(key));
		}
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void save() throws Exception
	{
		saveTo(fileName);
	}

	public void saveTo(String fileName) throws Exception
	{
System.out.println("File: " + fileName);
		RecordStore rs = null;
		ByteArrayOutputStream bos = null;
		try
		{
			try
			{
				// Deleting first leaves the new store holding only the record added below. A
				// missing store, as on a first save, is ignored.
				RecordStore.deleteRecordStore(fileName);
			}
			catch(RecordStoreNotFoundException e)
			{
			}

			rs = RecordStore.openRecordStore(fileName, true);
			if(rs != null)
			{
				bos = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bos);
				writeSettings(out);
				bos.close();
			
				byte[] data = bos.toByteArray();
				// Set to null so that the finally block does not close it again.
				bos = null;
				rs.addRecord(data, 0, data.length);
				// The name is recorded only after the record has been added, so a failed save
				// keeps the old name.
				this.fileName = fileName;
			}
		}
		finally
		{
			if(rs != null)
			{
				rs.closeRecordStore();
			}
			if(bos != null)
			{
				bos.close();
			}
		}
	}

	public static SettingsStore getInstance()
	{
		if(instance == null)
		{
			try
			{
				// Any load failure, including a missing store, is logged and replaced by an empty
				// store. Either way the name is set, so later saves go to "settings".
				instance = loadSettings("settings");
			}
			catch(Exception e)
			{
				System.out.println("Settings RMS not found, create new one: " + e);
			}
			if(instance == null)
				instance = new SettingsStore();
			instance.setFileName("settings");
		}
		return instance;
	}
}
