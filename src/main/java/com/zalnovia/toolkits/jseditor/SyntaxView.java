package com.zalnovia.toolkits.jseditor;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Line view that paints each token in the document's colour for its id.
 */
public class SyntaxView extends PlainView {
	private final Segment line = new Segment();

	public SyntaxView(Element elem) {
		super(elem);
	}

	protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
		if (!(getDocument() instanceof SyntaxDocument))
			return super.drawUnselectedText(g, x, y, p0, p1);
		SyntaxDocument doc = (SyntaxDocument) getDocument();
		TokenMarker marker = doc.getTokenMarker();
		if (marker == null)
			return super.drawUnselectedText(g, x, y, p0, p1);
		Element root = doc.getDefaultRootElement();
		int lineIndex = root.getElementIndex(p0);
		Element lineElem = root.getElement(lineIndex);
		int start = lineElem.getStartOffset();
		// -1 drops the line's newline.
		doc.getText(start, lineElem.getEndOffset() - start - 1, line);
		Color[] colors = doc.getColors();
		Color def = getContainer().getForeground();
		int pos = start;
		// Marking again for painting also rewrites this line's stored end state.
		for (TokenMarker.Token t = marker.markTokens(line, lineIndex); t != null; t = t.next) {
			// Each token spans [pos, pos + length), and only its part inside [p0, p1) is drawn.
			int s = Math.max(pos, p0), e = Math.min(pos + t.length, p1);
			if (s < e) {
				Segment seg = new Segment();
				doc.getText(s, e - s, seg);
				// Id 0, and ids past the colour table, use the container's foreground.
				g.setColor(t.id == 0 || t.id >= colors.length ? def : colors[t.id]);
				x = Utilities.drawTabbedText(seg, x, y, g, this, s);
			}
			pos += t.length;
		}
		// Text not covered by any token is drawn in the default colour.
		if (pos < p1) {
			Segment seg = new Segment();
			doc.getText(Math.max(pos, p0), p1 - Math.max(pos, p0), seg);
			g.setColor(def);
			x = Utilities.drawTabbedText(seg, x, y, g, this, Math.max(pos, p0));
		}
		return x;
	}
}
