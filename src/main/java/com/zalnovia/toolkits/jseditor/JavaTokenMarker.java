/*
 * Splits one line of Java-like source at a time into highlight tokens for the syntax editor.
 * markTokensImpl receives the state left by the previous line and walks the characters. It emits
 * spans through addToken as length and id pairs, then returns the state to carry into the next
 * line, so an open block comment continues across lines. Words are classified by a KeywordMap, by
 * default the shared table built lazily by getKeywords.
 */
package com.zalnovia.toolkits.jseditor;

import javax.swing.text.Segment;

/**
 * Java token marker.
 */
public final class JavaTokenMarker extends TokenMarker {
	/**
	 * Uses the shared keyword table and turns the '#' rule on, so a '#' in plain text marks the
	 * rest of the line.
	 */
	public JavaTokenMarker() {
		this(true, getKeywords());
	}

	public JavaTokenMarker(boolean cpp, KeywordMap keywords) {
		this.cpp = cpp;
		this.keywords = keywords;
	}

	/**
	 * Builds the table on the first call and returns the same instance afterwards, so every marker
	 * made with the no-argument constructor shares one map.
	 */
	public static KeywordMap getKeywords() {
		if (cKeywords == null) {
			cKeywords = new KeywordMap(false);
			cKeywords.add("package", (byte) 8);
			cKeywords.add("import", (byte) 8);
			cKeywords.add("class", (byte) 8);
			cKeywords.add("interface", (byte) 8);
			cKeywords.add("extends", (byte) 8);
			cKeywords.add("implements", (byte) 8);
			cKeywords.add("function", (byte) 8);
			cKeywords.add("byte", (byte) 9);
			cKeywords.add("char", (byte) 9);
			cKeywords.add("short", (byte) 9);
			cKeywords.add("int", (byte) 9);
			cKeywords.add("long", (byte) 9);
			cKeywords.add("float", (byte) 9);
			cKeywords.add("double", (byte) 9);
			cKeywords.add("boolean", (byte) 9);
			cKeywords.add("void", (byte) 9);
			cKeywords.add("abstract", (byte) 7);
			cKeywords.add("final", (byte) 7);
			cKeywords.add("private", (byte) 7);
			cKeywords.add("protected", (byte) 7);
			cKeywords.add("public", (byte) 7);
			cKeywords.add("static", (byte) 7);
			cKeywords.add("synchronized", (byte) 7);
			cKeywords.add("volatile", (byte) 7);
			cKeywords.add("transient", (byte) 7);
			cKeywords.add("native", (byte) 7);
			cKeywords.add("strictfp", (byte) 7);
			cKeywords.add("break", (byte) 7);
			cKeywords.add("case", (byte) 7);
			cKeywords.add("continue", (byte) 7);
			cKeywords.add("default", (byte) 7);
			cKeywords.add("do", (byte) 7);
			cKeywords.add("else", (byte) 7);
			cKeywords.add("for", (byte) 7);
			cKeywords.add("if", (byte) 7);
			cKeywords.add("instanceof", (byte) 7);
			cKeywords.add("new", (byte) 7);
			cKeywords.add("return", (byte) 7);
			cKeywords.add("switch", (byte) 7);
			cKeywords.add("while", (byte) 7);
			cKeywords.add("throw", (byte) 7);
			cKeywords.add("try", (byte) 7);
			cKeywords.add("catch", (byte) 7);
			cKeywords.add("finally", (byte) 7);
			cKeywords.add("throws", (byte) 7);
			cKeywords.add("assert", (byte) 7);
			cKeywords.add("var", (byte) 7);
			cKeywords.add("this", (byte) 5);
			cKeywords.add("null", (byte) 5);
			cKeywords.add("super", (byte) 5);
			cKeywords.add("true", (byte) 5);
			cKeywords.add("false", (byte) 5);
			cKeywords.add("System", (byte) 5);
		}
		
		return cKeywords;
	}

	@Override
	public byte markTokensImpl(byte token, Segment line, int lineIndex) {
		
		// lastOffset marks the start of text not yet emitted and lastKeyword the start of the
		// current word; both are absolute indexes into array, and length is an end index, not a
		// count.
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int lastKeyword = offset;
		int length = line.count + offset;
		// Toggled on each backslash, so a doubled backslash cancels itself and only an odd run
		// escapes the next quote.
		boolean backslash = false;

		loop: for (int i = offset; i < length; i++) {
			int i1 = (i + 1);

			char c = array[i];
			switch (c) {
			case '\\':
				backslash = !backslash;
				break;

			case '"':
				if (backslash) {
					backslash = false;
					break;
				}
				// Only plain state opens a literal, so a quote inside a comment or inside the
				// other quote kind is ignored. The text before the quote is flushed as plain, and
				// the quote starts the new span.
				if (token == 0) {
					token = 4;
					addToken(i - lastOffset, (byte) 0);
					lastOffset = lastKeyword = i;
				} else if (token == 4) {
					token = 0;
					addToken(i1 - lastOffset, (byte) 4);
					lastOffset = lastKeyword = i1;
				}
				break;

			case '\'':
				if (backslash) {
					backslash = false;
					break;
				}
				if (token == 0) {
					token = 5;
					addToken(i - lastOffset, (byte) 0);
					lastOffset = lastKeyword = i;
				} else if (token == 5) {
					token = 0;
					addToken(i1 - lastOffset, (byte) 4);
					lastOffset = lastKeyword = i1;
				}
				break;

			case ':':
				// A colon before any word boundary on the line, e.g. "done:" at the start, emits
				// the whole 5-character prefix as id 6; otherwise it falls through and just ends a
				// word.
				if (token == 0 && lastKeyword == offset) {
					backslash = false;
					addToken(i1 - lastOffset, (byte) 6);
					lastOffset = lastKeyword = i1;
					break;
				}
				// fall through

			default:
				backslash = false;
				// Letters, digits and '_' build a word; any other character ends one.
				if (!Character.isLetterOrDigit(c) && c != '_') {
					if (token == 0) {
						// For "int x" at offset 0, the space at i=3 looks up "int", emits 3
						// characters as id 9, and sets lastOffset to 3 and lastKeyword to 4; a
						// word that is not a keyword stays pending and joins the next span.
						int len = (i - lastKeyword);
						byte id = keywords
								.lookup(line, lastKeyword, len);
						if (id != 0) {
							if (lastKeyword != lastOffset) {
								addToken(lastKeyword - lastOffset, (byte) 0);
							}
							addToken(len, id);
							lastOffset = i;
						}
						lastKeyword = i1;
					}
					break;
				}
				break;

			case '/':
				backslash = false;
				if (token == 0) {
					int len = i - lastOffset;
					int lineLen = length - i;
					if (lineLen > 1) {
						switch (array[i1]) {
						case '*':
							addToken(len, token);
							lastOffset = i;
							lastKeyword = i;
							if (lineLen > 2 && array[i + 2] == '*')
								token = 2;
							else if (lineLen > 2 && array[i + 2] == '#')
								token = 3;
							else
								token = 1;
							break;

						case '/':
							addToken(len, token);
							addToken(length - i, (byte) 1);
							lastOffset = length;
							lastKeyword = length;
							break loop;

						default:
							break;
						}
					}
				}
				break;

			case '*':
				if (token == 1 || token == 2
						|| token == 3) {
					int lineLen = length - i;
					if (lineLen > 1) {
						backslash = false;
						// The '/' of the closing pair is skipped with i++ so it falls inside the
						// comment span, and scanning resumes in plain state after it.
						if (lineLen > 1 && array[i1] == '/') {
							i++;
							addToken(i + 1 - lastOffset, token);
							token = 0;
							lastOffset = i + 1;
							lastKeyword = i + 1;
						}
					}
				}
				break;

			case '#':
				backslash = false;
				// With the '#' rule on, a '#' in plain text flushes pending text and emits the
				// rest of the line as id 8.
				if (cpp) {
					if (token == 0) {
						token = 8;
						addToken(i - lastOffset, (byte) 0);
						addToken(length - i, (byte) 8);
						lastOffset = length;
						break loop;
					}
				}
				break;
			}
		}

		// The last word has no trailing delimiter to trigger the lookup inside the loop, so it is
		// checked here.
		if (token == 0) {
			int len = length - lastKeyword;
			byte id = keywords.lookup(line, lastKeyword, len);
			if (id != 0) {
				if (lastKeyword != lastOffset)
					addToken(lastKeyword - lastOffset, (byte) 0);
			         addToken(len, id);
			         lastOffset = length;
			      }
		}

		if (lastOffset != length) {
			// A quote still open at line end is emitted as id 11 and the state is reset, so it
			// does not colour the following lines; any other state, such as an open block comment,
			// carries over.
			if (token == 4 || token == 5) {
				addToken(length - lastOffset, (byte) 11);
				token = 0;
			} else
				addToken(length - lastOffset, token);
		}

		// State 8 carries to the next line only when the line ends with an unpaired backslash.
		if (token == 8) {
			if (!backslash)
				token = 0;
		}

		return token;
	}

	private KeywordMap keywords;

	private boolean cpp;

	/**
	 * Created lazily by getKeywords and shared by every instance that uses it.
	 */
	private static KeywordMap cKeywords;

}
