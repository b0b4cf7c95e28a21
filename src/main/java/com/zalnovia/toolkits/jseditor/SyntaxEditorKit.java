/*
 * Supplies Swing text components with syntax-aware parts: the kit is its own view factory and
 * wraps each element in a SyntaxView, and new documents come preset with a JavaTokenMarker.
 */
package com.zalnovia.toolkits.jseditor;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit that creates syntax-highlighting views and documents.
 */
public final class SyntaxEditorKit extends DefaultEditorKit implements ViewFactory {
	@Override
	public ViewFactory getViewFactory() {
		return this;
	}

	public View create(Element elem) {
		return new SyntaxView(elem);
	}

	@Override
	public Document createDefaultDocument() {
		SyntaxDocument doc = new DefaultSyntaxDocument();
		doc.setTokenMarker(new JavaTokenMarker());
		return doc;
	}
}
