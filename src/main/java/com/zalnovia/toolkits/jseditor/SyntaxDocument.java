package com.zalnovia.toolkits.jseditor;

import java.awt.Color;

import javax.swing.text.Document;

/**
 * An extended document interface which implements support for token markers and
 * syntax highlighting.
 */
public interface SyntaxDocument extends Document {
	/**
	 * Sets the token marker that is to be used to split lines of this document
	 * up into tokens.
	 * 
	 * @param tm
	 *            The new token marker
	 */
	void setTokenMarker(TokenMarker tm);

	void setColors(Color[] colors);

	Color[] getColors();

	/**
	 * Splits lines into tokens with the marker given to setTokenMarker.
	 */
	void tokenizeLines();

	void tokenizeLines(int start, int end);

	TokenMarker getTokenMarker();
}
