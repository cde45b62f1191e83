package unnamed;

/**
 * A screen that reloads its content when a screen opened from it goes back to it.
 */
public interface BackListener {
	public void refresh();
}
