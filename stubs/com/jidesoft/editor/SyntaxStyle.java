// Part of the stand-in for the commercial JIDE editor: the colour and bold/italic of one token type
// (the styles DefaultSettings holds and StyleListPanel edits).
package com.jidesoft.editor;

import java.awt.Color;

public class SyntaxStyle {
    private final Color color;
    private final boolean italic;
    private final boolean bold;

    public SyntaxStyle(Color color, boolean italic, boolean bold) {
        this.color = color;
        this.italic = italic;
        this.bold = bold;
    }

    public Color getColor() { return color; }

    public boolean isItalic() { return italic; }

    public boolean isBold() { return bold; }
}
