package com.zalnovia.DCSHMI.Script.syntax.lexer;

import com.zalnovia.toolkits.jseditor.DefaultSyntaxDocument;
import com.zalnovia.toolkits.jseditor.JavaTokenMarker;
import com.zalnovia.toolkits.jseditor.SyntaxDocument;
import com.zalnovia.toolkits.jseditor.SyntaxView;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The kit acts as its own ViewFactory, so every element is rendered by a SyntaxView.
 */
public final class SyntaxEditorKit2 extends DefaultEditorKit implements ViewFactory {
    /**
     * @return the ViewFactory for this editor kit.
     */
    public ViewFactory getViewFactory() {
        return this;
    }

    /**
     * @return a view for the given element.
     */
    public View create(Element element) {
        return new SyntaxView(element);
    }

    /**
     * @return the default instance of a document for this kit.
     */
    public Document createDefaultDocument() {
        // Documents created by this kit already have a token marker attached.
        SyntaxDocument doc = new DefaultSyntaxDocument();
        doc.setTokenMarker(new JavaTokenMarker());
        return doc;
    }
}
