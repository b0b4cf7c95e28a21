package com.zalnovia.univers.interfaces;

/**
 * Text output sink. Callers pick writeLine or write per call.
 */
public interface OutRedirector {
    /**
     * @param strLine String
     */
    public void writeLine(String strLine);
    /**
     * @param strLine String
     */
    public void write(String strLine);

}
