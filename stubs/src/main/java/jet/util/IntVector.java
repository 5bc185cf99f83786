/*
 * Keeps ints in an array that doubles in length when full.
 */
package jet.util;

import java.util.Arrays;

/**
 * Plain stand-in for the report engine: a growable list of ints.
 */
public class IntVector {
	private int[] data = new int[8];
	private int size;

	public void addElement(int v) {
		if (size == data.length)
			data = Arrays.copyOf(data, size * 2);
		data[size++] = v;
	}

	public int elementAt(int i) {
		if (i < 0 || i >= size)
			throw new ArrayIndexOutOfBoundsException(i);
		return data[i];
	}

	public int size() {
		return size;
	}

	public boolean contains(int v) {
		for (int i = 0; i < size; i++)
			if (data[i] == v)
				return true;
		return false;
	}
}
