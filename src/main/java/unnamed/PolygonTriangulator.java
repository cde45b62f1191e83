/*
 * Fills a polygon, given as parallel x and y vertex arrays, by clipping ears. fillPolygon takes
 * the leftmost vertex and its two neighbours, fills that triangle through the platform's
 * fillTriangle and drops the vertex with removeVertex. If another vertex lies inside that
 * triangle, splitPolygon cuts the polygon along the diagonal to it, and both halves are filled
 * recursively. isInsideTriangle and sameSide supply the geometric test. New arrays are built at
 * each step and the caller's arrays are never written.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PolygonTriangulator
{
	public static void fillPolygon(Graphics g, int[] x, int[] y)
	{
		UiHost platform = PlatformHolder.getPlatform();

		while(x.length > 2)
		{
			// Takes the smallest x, the first such vertex on ties; neighbour indices wrap around
			// the ends of the arrays.
			int index = indexOfMin(x);
			int indexNext = (index + 1) % x.length;
			int indexPrev = index <= 0 ? x.length - 1 : index - 1;

			boolean innerFound = false;
			int innerIndex = -1;
			// A triangle has no other vertices, so the search is skipped.
			if(x.length > 3)
			{
				for(int i = 0; i < x.length; i++)
				{
					if(i != index && i != indexNext && i != indexPrev)
					{
						if(isInsideTriangle(
							x[i], y[i],
							x[index], y[index],
							x[indexNext], y[indexNext],
							x[indexPrev], y[indexPrev]))
						{
							// Keeps the inner vertex with the smallest x (the first one on ties)
							// as the other end of the split diagonal.
							if(!innerFound || x[i] < x[innerIndex])
							{
								innerFound = true;
								innerIndex = i;
							}
						}
					}
				}
			}

			if(!innerFound)
			{
				platform.fillTriangle(g, x[index], y[index], x[indexNext], y[indexNext], x[indexPrev], y[indexPrev]);
				// Each pass shrinks the polygon by one vertex, for example 5 to 4, until a single
				// triangle is left.
				int[][] newPoly = removeVertex(x, y, index);
				x = newPoly[0];
				y = newPoly[1];
				continue;
			}

			// a vertex lies inside the ear: split along the diagonal and handle both halves
			int[][][] split = splitPolygon(x, y, index, innerIndex);
			int[][] poly1 = split[0];
			int[][] poly2 = split[1];
			fillPolygon(g, poly1[0], poly1[1]);
			fillPolygon(g, poly2[0], poly2[1]);
			// Both halves are drawn by the recursive calls, and x still holds the unsplit polygon,
			// so the loop must stop.
			break;
		}
	}

	/**
	 * A bounding-box test rejects points quickly. A point on an edge counts as outside, because
	 * sameSide needs both cross products of one strict sign.
	 */
	public static boolean isInsideTriangle(
		int x0, int y0,
		int x1, int y1,
		int x2, int y2,
		int x3, int y3)
	{
		if(x0 < minOf3(x1, x2, x3) || x0 > maxOf3(x1, x2, x3)
			|| y0 < minOf3(y1, y2, y3) || y0 > maxOf3(y1, y2, y3))
		{
			return false;
		}
		// Each call checks that the point lies on the same side as one corner of the line through
		// the other two corners.
		if(sameSide(x0, y0, x1, y1, x2, y2, x3, y3)
			&& sameSide(x0, y0, x2, y2, x1, y1, x3, y3)
			&& sameSide(x0, y0, x3, y3, x1, y1, x2, y2))
		{
			return true;
		}
		return false;
	}

	public static int[][][] splitPolygon(int[] x, int[] y, int offset1, int offset2)
	{
		int length1, length2;

		// Both halves include both split vertices, so their lengths sum to x.length + 2. With 6
		// vertices, offsets 1 and 4 give halves 1,2,3,4 and 4,5,0,1. Offsets 4 and 1 give halves
		// 4,5,0,1 and 1,2,3,4.
		if(offset2 < offset1)
		{
			length1 = x.length - offset1 + offset2 + 1;
			length2 = x.length - length1 + 2;
		}
		else
		{
			length1 = offset2 - offset1 + 1;
			length2 = x.length - length1 + 2;
		}

		int[][] poly1 = new int[2][length1];
		int[][] poly2 = new int[2][length2];

		for(int i = 0; i < length1; i++)
		{
			// The modulo wraps past the last vertex back to index 0.
			int index = (offset1 + i) % x.length;
			poly1[0][i] = x[index];
			poly1[1][i] = y[index];
		}

		for(int i = 0; i < length2; i++)
		{
			int index = (offset2 + i) % x.length;
			poly2[0][i] = x[index];
			poly2[1][i] = y[index];
		}

		return new int[][][] {poly1, poly2};
	}

	public static int[][] removeVertex(int[] x, int[] y, int index)
	{
		int[] newX = new int[x.length - 1];
		int[] newY = new int[y.length - 1];
		int[][] newPoly = new int[][] {newX, newY};
		// j trails i by one once the removed index has been passed.
		for(int i = 0, j = 0; i < x.length; i++)
		{
			if(i != index)
			{
				newX[j] = x[i];
				newY[j] = y[i];
				j++;
			}
		}
		return newPoly;
	}

	public static int indexOfMin(int[] x)
	{
		int index = 0;
		int value = x[0];
		for(int i = 1; i < x.length; i++)
		{
			// The strict comparison keeps the first index among equal minima.
			if(x[i] < value)
			{
				index = i;
				value = x[i];
			}
		}
		return index;
	}

	/**
	 * Compares the signs of two cross products, not their product, which overflows an int for the
	 * coordinates of a zoomed picture.
	 */
	private static boolean sameSide(int x, int y, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		// f1 and f2 are cross products against the line through (x2,y2) and (x3,y3), for the point
		// and for the reference corner (x1,y1). A zero value means the point lies on that line.
		int f1 = (x - x2) * (y3 - y2) - (x3 - x2) * (y - y2);
		int f2 = (x1 - x2) * (y3 - y2) - (x3 - x2) * (y1 - y2);
		return (f1 > 0 && f2 > 0) || (f1 < 0 && f2 < 0);
	}

	private static int minOf3(int a, int b, int c)
	{
		return Math.min(Math.min(a, b), c);
	}

	private static int maxOf3(int a, int b, int c)
	{
		return Math.max(Math.max(a, b), c);
	}
}
