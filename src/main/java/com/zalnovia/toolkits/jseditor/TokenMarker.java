package com.zalnovia.toolkits.jseditor;

import javax.swing.text.Segment;

/**
 * Splits one line at a time into tokens (length and id: 0 plain, 1-2 comments, 3-4 literals,
 * 5 label, 6-8 keywords, 9 operator, 10-11 invalid). The id a line ends in is kept per line and
 * handed to the next line, so that comments and strings can span lines.
 */
public abstract class TokenMarker {

	public static class Token {
		public int length;
		public byte id;
		public Token next;

		Token(int length, byte id) {
			this.length = length;
			this.id = id;
		}
	}

	protected Token firstToken;
	protected Token lastToken;
	/**
	 * End state of each line, grown on demand; a line never marked reads as 0.
	 */
	private byte[] lineState = new byte[100];

	/** Tokens of line lineIndex; lines above it must have been marked already. */
	public Token markTokens(Segment line, int lineIndex) {
		firstToken = lastToken = null;
		byte prev = lineIndex == 0 ? 0 : state(lineIndex - 1);
		byte end = markTokensImpl(prev, line, lineIndex);
		if (lineIndex >= lineState.length) {
			byte[] n = new byte[Math.max(lineIndex + 1, lineState.length * 2)];
			System.arraycopy(lineState, 0, n, 0, lineState.length);
			lineState = n;
		}
		lineState[lineIndex] = end;
		return firstToken;
	}

	private byte state(int lineIndex) {
		return lineIndex < lineState.length ? lineState[lineIndex] : 0;
	}

	protected abstract byte markTokensImpl(byte token, Segment line, int lineIndex);

	protected void addToken(int length, byte id) {
		// Empty tokens are dropped, so the list never holds a zero-length token.
		if (length == 0)
			return;
		Token t = new Token(length, id);
		if (firstToken == null)
			firstToken = t;
		else
			lastToken.next = t;
		lastToken = t;
	}
}
