package com.zalnovia.DCSHMI.Script.syntax.lexer;

/**
 * One token of a line as StateTokenizer chains them: its length, its kind, and the next token
 * (a kind of 0x7f ends the line).
 */
public class ActionFinishListener {
    public int position;
    public byte state;
    public ActionFinishListener next;

    /**
     * next starts null and stays null until whoever chains the tokens sets it.
     */
    public ActionFinishListener(int position, byte state) {
        this.position = position;
        this.state = state;
    }
}
