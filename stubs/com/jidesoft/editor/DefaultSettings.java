// Stand-in for the commercial JIDE editor DefaultSettings: the shared font and token styles of the
// code editors; CodeEditors follow changes made here.
package com.jidesoft.editor;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DefaultSettings {
    private static final DefaultSettings DEFAULTS = new DefaultSettings();

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private Font font = new Font(Font.MONOSPACED, Font.PLAIN, 13);
    /** One style per token type of {@link com.jidesoft.editor.tokenmarker.JavaScriptTokenMarker}. */
    private SyntaxStyle[] styles = {
        new SyntaxStyle(Color.BLACK, false, false),             // normal
        new SyntaxStyle(new Color(0, 128, 0), true, false),     // comment 1
        new SyntaxStyle(new Color(0, 128, 128), true, false),   // comment 2
        new SyntaxStyle(new Color(0, 0, 160), false, true),     // keyword 1
        new SyntaxStyle(new Color(128, 0, 128), false, true),   // keyword 2
        new SyntaxStyle(new Color(0, 96, 160), false, false),   // keyword 3
        new SyntaxStyle(new Color(160, 0, 0), false, false),    // literal 1 (strings)
        new SyntaxStyle(new Color(96, 0, 160), false, false),   // literal 2 (numbers)
        new SyntaxStyle(new Color(128, 64, 0), false, true),    // label
        new SyntaxStyle(Color.DARK_GRAY, false, false),         // operator
        new SyntaxStyle(Color.RED, false, false),               // invalid
        new SyntaxStyle(Color.RED, false, true),                // error
        new SyntaxStyle(new Color(200, 120, 0), false, false),  // warning
        new SyntaxStyle(Color.GRAY, true, false)};              // folded text

    public static DefaultSettings getDefaults() {
        return DEFAULTS;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        Font old = this.font;
        this.font = font;
        changes.firePropertyChange("font", old, font);
    }

    public SyntaxStyle[] getStyles() {
        return styles.clone();
    }

    public void setStyles(SyntaxStyle[] styles) {
        SyntaxStyle[] old = this.styles;
        this.styles = styles.clone();
        changes.firePropertyChange("styles", old, this.styles);
    }

    void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }
}
