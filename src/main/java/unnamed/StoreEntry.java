/*
 * Holds a stored item's name and record id, which are read and written only through static
 * accessors that take the entry as an argument.
 */
package unnamed;

public class StoreEntry {
	private String name;
	private int id;
	
	
	public static String getName(StoreEntry entry){
		return entry.name;
	}
	public static int getId(StoreEntry entry){
		return entry.id;
	}
	public static void setName(StoreEntry entry, String value){
		entry.name = value;
	}
	public static void setId(StoreEntry entry, int value){
		entry.id = value;
	}
}
