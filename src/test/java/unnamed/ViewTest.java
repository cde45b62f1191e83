package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewTest {
	private static FileListScreen files;

	@BeforeClass
	public static void start() throws Exception {
		files = MidletHost.startToFiles();
	}

	/** Paints the canvas into an image and gives the colour at x,y. */
	static int pixel(ViewerCallback canvas, int x, int y) {
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static ViewerCallback show(int index) throws Exception {
		MidletHost.show(files);
		files.setSelectedIndex(index, true);
		MidletHost.press("Show");
		return (ViewerCallback) MidletHost.waitFor(ViewerCallback.class);
	}

	/** Builds a metafile of 16-bit words: the placeable header when box is given, the standard header, the records, EOF. */
	static byte[] metafile(int[] box, int objects, int[]... records) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (box != null) {
			words(out, 0xCDD7, 0x9AC6, 0, box[0], box[1], box[2], box[3], 1440, 0, 0, 0);
		}
		words(out, 1, 9, 0x300, 0, 0, objects, 0, 0, 0);
		for (int[] record : records) {
			words(out, record.length + 2, 0);
			words(out, record);
		}
		words(out, 3, 0, 0);
		return out.toByteArray();
	}

	static void words(ByteArrayOutputStream out, int... words) {
		for (int w : words) {
			out.write(w);
			out.write(w >> 8);
		}
	}

	@Test
	public void showDrawsTheStoredMetafileAndBackReturns() throws Exception {
		ViewerCallback viewer = show(0);
		// example.wmf: window 1000 x 1000 on a 176 x 176 canvas
		assertEquals(0x0000ff, pixel(viewer, 30, 70));   // inside the concave L polygon
		assertEquals(0xffffff, pixel(viewer, 70, 70));   // in its notch
		assertEquals(0x00a000, pixel(viewer, 140, 52));  // ellipse
		assertEquals(0xffc800, pixel(viewer, 132, 132)); // rectangle
		assertEquals(0xc80000, pixel(viewer, 88, 17));   // red pen on the polygon's top edge
		MidletHost.press("Back");
		assertSame(files, MidletHost.waitFor(FileListScreen.class));
	}

	@Test
	public void readsHeadersObjectSlotsAndSkipsUnknownRecords() throws Exception {
		ViewerCallback viewer = show(0);
		int[] red = {0x02FC, 0, 0x00ff, 0, 0}, blue = {0x02FC, 0, 0, 0x00ff, 0};
		viewer.open("slots", metafile(null, 4,
			new int[] {0x020C, 100, 100},
			new int[] {0x02FB, 10, 0, 0, 0, 400, 0, 0, 0, 0},  // a font takes slot 0
			red, new int[] {0x02FC, 0, 0xff00, 0, 0},          // red in slot 1, green in slot 2
			new int[] {0x012D, 1},
			new int[] {0x0626, 3, 0, 0x020C, 1, 1},            // unknown: skipped whole, not read as records
			new int[] {0x041B, 100, 50, 0, 0},
			new int[] {0x01F0, 0}, blue, new int[] {0x012D, 0}, // deleting the font frees slot 0 for blue
			new int[] {0x041B, 100, 100, 0, 50},
			new int[] {0x02FC, 1, 0, 0, 0}, new int[] {0x012D, 3},  // null brush
			new int[] {0x041B, 100, 100, 0, 0}));
		assertEquals(0xff0000, pixel(viewer, 44, 88));
		assertEquals(0x0000ff, pixel(viewer, 132, 88));
		assertEquals(0, pixel(viewer, 0, 88));

		// placeable header: its box (0,0)-(200,200) is the window; a null pen draws no outline
		viewer.open("placeable", metafile(new int[] {0, 0, 200, 200}, 2,
			new int[] {0x02FA, 5, 0, 0, 0, 0}, new int[] {0x012D, 0}, red, new int[] {0x012D, 1},
			new int[] {0x041B, 100, 100, 0, 0}));
		assertEquals(0xff0000, pixel(viewer, 0, 0));
		assertEquals(0xff0000, pixel(viewer, 80, 80));
		assertEquals(0xffffff, pixel(viewer, 95, 95));

		viewer.open("garbage", "not a metafile at all".getBytes());
		assertEquals(0xffffff, pixel(viewer, 88, 88));
	}

	@Test
	public void zoomOverviewHandsZoomAndOffsetToTheView() throws Exception {
		ViewerCallback viewer = show(0);
		// example.wmf point (300,175), in the L's top bar, is at (52,30) at zoom 1; (70,92) is blank
		assertEquals(0xffffff, pixel(viewer, 70, 92));
		MidletHost.press("Zoom");
		ZoomCanvas overview = (ZoomCanvas) MidletHost.waitFor(ZoomCanvas.class);
		final Vector drawn = new Vector();
		overview.paint(new Graphics() {  // records the images in the order they are drawn
			public void drawImage(Image image, int x, int y, int anchor) {
				drawn.addElement(image);
			}
		});
		assertEquals(16, ((Image) drawn.elementAt(0)).getWidth());  // the 16 px flyer, under the picture
		overview.keyPressed('3');
		overview.pointerReleased(36, overview.getHeight() - 1);  // the zoom-in button
		overview.keyPressed(overview.getKeyCode(Canvas.RIGHT));  // pans by half the overview's width
		overview.pointerReleased(0, overview.getHeight() - 1);   // the back button
		assertSame(viewer, MidletHost.waitFor(ViewerCallback.class));
		// at zoom 3 the point is at (158,92) less the offset
		assertEquals(0x0000ff, pixel(viewer, 158 - overview.getWidth() / 2, 92));
	}

	@Test
	public void largeConcavePolygonFillsRightAtZoomFour() throws Exception {
		ViewerCallback viewer = show(0);
		viewer.open("L", metafile(null, 2, new int[] {0x020C, 1000, 1000},
			new int[] {0x02FA, 5, 0, 0, 0, 0}, new int[] {0x012D, 0},
			new int[] {0x02FC, 0, 0, 0x00ff, 0}, new int[] {0x012D, 1},
			new int[] {0x0324, 6, 0, 0, 1000, 0, 1000, 300, 300, 300, 300, 1000, 0, 1000}));
		viewer.setZoom(4);
		viewer.setOffset(100, 100);  // the L's inner corner (300,300) is at (111,111)
		assertEquals(0x0000ff, pixel(viewer, 150, 50));   // top bar
		assertEquals(0x0000ff, pixel(viewer, 50, 150));   // stem
		assertEquals(0xffffff, pixel(viewer, 150, 150)); // notch
	}
}
