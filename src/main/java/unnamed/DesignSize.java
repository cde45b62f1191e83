package unnamed;

/**
 * A width and a height, such as a metafile's window extent or the size of a picture.
 */
public class DesignSize {
	public int width;
	public int height;
}
