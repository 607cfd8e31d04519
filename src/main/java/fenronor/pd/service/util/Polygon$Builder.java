package fenronor.pd.service.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Polygon one vertex at a time, joining consecutive vertices with edges and widening the
 * bounds.
 */
public class Polygon$Builder {
	private static int decodeState = 0;
	private static int decodeCounter = 1;
	private static final byte[] ENCODED = {25, -21, 115, -71, -33, 1, -15, 16, -10, -1, 76, -79, -10, 0, -3, 82, -74, 5, -23, 15, 67, -67, -21, 82, -78, 5, 2, -20, -3, 82, -21, 17, -82, -1, 4, -7, -8, -1};
	private static int decodeSeed = 156;
	
	private List<Point> vertices;
	private List<Line> edges;
	private Bounds bounds;
	private boolean first;
	private boolean closed; // flag to remember whether polygon has explicitly
	                        // been closed

	public Polygon$Builder() {
		vertices = new ArrayList<Point>();
		edges = new ArrayList<Line>();
		bounds = null;
		first = true;
		closed = false;
	}

	/**
	 * Update bounds considering new point
	 * 
	 * @param p - point to be considered
	 */
	private void updateBounds(Point p) {
		if (first) { // if this is the first point
			bounds = new Bounds();
			bounds.maxLat = p.Lat;
			bounds.minLat = p.Lat;
			bounds.maxLong = p.Long;
			bounds.minLong = p.Long;
			first = false;
		} else {
			// An else-if is enough here: since min is at most max, one point cannot pass both
			// ends.
			if (p.Lat > bounds.maxLat) {
				bounds.maxLat = p.Lat;
			} else if (p.Lat < bounds.minLat) {
				bounds.minLat = p.Lat;
			}
			if (p.Long > bounds.maxLong) {
				bounds.maxLong = p.Long;
			} else if (p.Long < bounds.minLong) {
				bounds.minLong = p.Long;
			}
		}
	}

	/**
	 * Decodes a string stored in the encoded byte table.
	 */
	private static String decode(int valueSeed, int lengthSeed, byte indexSeed) {
		int length = lengthSeed * 2 + 35;
		byte[] data = ENCODED;
		int index = indexSeed * 4 + 4;
		int value = valueSeed * 4 + 80;
		byte[] result = new byte[length];
		int last = length - 1;
		int position = -1;
		int delta = 0;
		boolean write = true;
		if (data == null) {
			delta = last;
			write = false;
		}
		while (true) {
			if (write) {
				position++;
				result[position] = (byte) value;
				if (position == last) {
					// A high byte of 0 maps each byte straight to a char from 0 to 255.
					return new String(result, 0);
				}
				delta = data[index];
				decodeState = (decodeCounter + 17) % 128;
			}
			index++;
			value = -delta + value - 2;
			write = true;
		}
	}

	/**
	 * check that Polygon is consisted of at least 3 vertices. Otherwise it
	 * can't represent any closed figure and exception will be thrown.
	 * 
	 * @throws RuntimeException
	 *             - less than 3 vertices provided by user
	 */
	private void checkVertexCount() {
		// Counts only the vertices of the current ring, since a vertex added after close() starts
		// a new list.
		if (vertices.size() < 3) {
			byte seed = (byte) ENCODED[13];
			throw new RuntimeException(decode(seed, seed, seed).intern());
		}
	}

	/**
	 * adds new vertex to the polygon.
	 * <p>
	 * Note: if polygon has been explicitly closed and new vertex added to it the
	 * new edge between new vertex and first vertex of the previous polygon will
	 * not be created.
	 * 
	 * @param p - Point to be added as vertex
	 * @return this builder with new vertex added
	 */
	public Polygon$Builder addVertex(Point p) {
		// A vertex after close() starts a new ring; earlier edges and bounds are kept, and no edge
		// joins the rings.
		if (closed) {
			vertices = new ArrayList<Point>();
			closed = false;
		}
		updateBounds(p);
		vertices.add(p);
		// The first vertex of a ring has no predecessor, so it adds no edge.
		if (vertices.size() > 1) {
			// adding new line
			Line l = new Line(vertices.get(vertices.size() - 2), p);
			edges.add(l);
		}
		return this;
	}

	/**
	 * allows to add collection of vertices together
	 * 
	 * @param vertices - collection of points to be added as vertices
	 * @return this builder with new vertices added
	 */
	public Polygon$Builder addVerticesArray(List<Point> vertices) {
		for (Point v : vertices) {
			addVertex(v);
		}
		return this;
	}

	/**
	 * constructs polygon object according to this builder current state.
	 * 
	 * @return new polygon with edges and vertices currently configured by this
	 *         builder
	 */
	public Polygon build() {
		checkVertexCount();
		// Closing edge from the last vertex back to the first, so 4 vertices give 3 edges plus
		// this one; skipped when close() already added it.
		List<Line> result = new ArrayList<Line>(edges);
		if (!closed) {
			Line e = new Line(vertices.get(vertices.size() - 1), vertices.get(0));
			result.add(e);
		}
		return new Polygon(result, bounds);
	}

	/**
	 * explicitly closes the polygon. Simply connects current first and last
	 * vertices and exits.
	 * 
	 * @return this builder
	 */
	public Polygon$Builder close() { // if user explicitly closes the polygon
		checkVertexCount();
		Line e = new Line(vertices.get(vertices.size() - 1), vertices.get(0));
		edges.add(e);
		closed = true;
		return this;
	}
}
