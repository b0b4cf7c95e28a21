/*
 * Holds one named expression read from text of the form name:expression; toString returns the
 * name, so lists display it.
 */
package com.zalnovia.rtdbeditor;

class TypicalFormula {
    public String name;
    public String expression;

    public TypicalFormula() {
        name = "";
        expression = "";
    }

    public TypicalFormula(String format) {
        String[] tokens = RenderConfig.seperateString(format, ":");
        // Any other number of parts returns early and leaves both fields null.
        if(tokens.length != 2) {
            return;
        }
        name = tokens[0];
        expression = tokens[1];
    }

    @Override
    public String toString() {
        return name;
    }
}
