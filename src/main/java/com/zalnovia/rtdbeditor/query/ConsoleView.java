/*
 * A console contract extended with token highlighting, tokenizer status display and a visibility
 * switch.
 */
package com.zalnovia.rtdbeditor.query;

import java.awt.Color;

public interface ConsoleView extends ConsoleStreams {
    void highlight(Object token, Color color);
    void showStatus(Tokenizer tokenizer);
    void setVisible(boolean t);
}
