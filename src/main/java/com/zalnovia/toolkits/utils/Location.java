package com.zalnovia.toolkits.utils;

/**
 * A (row, column) pair usable as a map key.
 */
public class Location {
	public int x;
	public int y;

	/**
	 * Don't change x or y while the object is a map key.
	 */
	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean equals(Object o) {
		return o instanceof Location && ((Location) o).x == x && ((Location) o).y == y;
	}

	public int hashCode() {
		// (1, 2) hashes to 33.
		return 31 * x + y;
	}
}
