package com.zalnovia.toolkits.jseditor;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

/**
 * Plain text document that keeps its token marker's line states current: every change marks the
 * lines again from the top.
 */
public class DefaultSyntaxDocument extends PlainDocument implements SyntaxDocument {
	private TokenMarker tokenMarker;
	/**
	 * Indexed by token id (see TokenMarker). SyntaxView paints id 0, and ids past the end, in the
	 * default colour.
	 */
	private Color[] colors = { Color.black, new Color(0x009900), new Color(0x009900), new Color(0xcc00cc),
			new Color(0xcc00cc), new Color(0x990033), Color.blue, new Color(0x990099), new Color(0x0000aa),
			Color.black, Color.red, Color.red };

	public void setTokenMarker(TokenMarker tm) {
		tokenMarker = tm;
		tokenizeLines();
	}

	public TokenMarker getTokenMarker() {
		return tokenMarker;
	}

	public void setColors(Color[] colors) {
		this.colors = colors;
	}

	public Color[] getColors() {
		return colors;
	}

	public void tokenizeLines() {
		tokenizeLines(0, getDefaultRootElement().getElementCount());
	}

	public void tokenizeLines(int start, int end) {
		if (tokenMarker == null)
			return;
		Element map = getDefaultRootElement();
		Segment line = new Segment();
		try {
			// Lines must be marked top-down, because each one starts from the end state of the
			// line above.
			for (int i = start; i < end && i < map.getElementCount(); i++) {
				Element e = map.getElement(i);
				// -1 leaves out the newline that ends every line element.
				getText(e.getStartOffset(), e.getEndOffset() - e.getStartOffset() - 1, line);
				tokenMarker.markTokens(line, i);
			}
		} catch (BadLocationException e) {
		}
	}

	protected void fireInsertUpdate(DocumentEvent evt) {
		// Marking runs before listeners are told, so views repaint with current states. The whole
		// document is marked each time.
		tokenizeLines();
		super.fireInsertUpdate(evt);
	}

	protected void fireRemoveUpdate(DocumentEvent evt) {
		tokenizeLines();
		super.fireRemoveUpdate(evt);
	}
}
