package com.zalnovia.toolkits.jseditor;

import java.util.HashMap;

import javax.swing.text.Segment;

/**
 * Keywords and the token id each is marked with.
 */
public class KeywordMap {
	private final boolean ignoreCase;
	private final HashMap<String, Byte> map = new HashMap<String, Byte>();

	public KeywordMap(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}

	public void add(String keyword, byte id) {
		// With ignoreCase, keys and lookups are both upper-cased, so "While" matches "while".
		map.put(ignoreCase ? keyword.toUpperCase() : keyword, id);
	}

	/** The id of the word at offset, length long, in the segment; 0 when it is no keyword. */
	public byte lookup(Segment text, int offset, int length) {
		if (length <= 0)
			return 0;
		// offset indexes text.array directly, not relative to text.offset.
		String word = new String(text.array, offset, length);
		Byte id = map.get(ignoreCase ? word.toUpperCase() : word);
		return id == null ? 0 : id;
	}
}
