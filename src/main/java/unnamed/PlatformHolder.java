/*
 * Holds one static UiHost; getPlatform returns null until setPlatform has run.
 */
package unnamed;

public class PlatformHolder
{
	private static UiHost platform;

	public static void setPlatform(UiHost h)
	{
		platform = h;
	}

	public static UiHost getPlatform()
	{
		return platform;
	}
}
