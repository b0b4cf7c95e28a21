/*
 * Contract for a console that exposes its input reader and its output and error streams, with
 * print helpers.
 */
package com.zalnovia.rtdbeditor.query;

import java.io.PrintStream;
import java.io.Reader;

public  interface ConsoleStreams {
    Reader getInput();
    PrintStream getOutput();
    PrintStream getError();
    void print(Object msg);
    void println(Object msg);
    void printError(Object msg);
}
