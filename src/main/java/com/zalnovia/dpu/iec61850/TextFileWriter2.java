/*
 * Wraps a FileWriter for line-oriented text output, with an opened flag set only after a file was
 * opened successfully. Writes are skipped while it is not opened, and I/O errors during writes are
 * ignored. writeLine ends each line with the platform separator, while writePrefixedLine prepends
 * linePrefix, '#' by default, and ends with '\n'.
 */
package com.zalnovia.dpu.iec61850;

import java.io.FileWriter;
import java.io.IOException;

public final class TextFileWriter2 {
    FileWriter writer;
    boolean opened = false;

    String linePrefix = "#";

    public TextFileWriter2() {
    }

    /**
     * Creating the FileWriter truncates an existing file; a failure is silent and leaves opened
     * false.
     */
    public TextFileWriter2(String fileName, String line_prefix) {
        try {
            writer = new FileWriter(fileName);
            linePrefix = line_prefix;
            opened = true;
        } catch (IOException ex) {
        }
    }

    public TextFileWriter2(String fileName) {
        try {
            writer = new FileWriter(fileName);
            opened = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public boolean open(String fileName, String line_prefix) {
        try {
            writer = new FileWriter(fileName);
            linePrefix = line_prefix;
            opened = true;
        } catch (IOException ex) {
        }
        return opened;
    }

    public boolean isOpen() {
        return opened;
    }

    /**
     * Needs a writer from a successful open or constructor, since writer is null otherwise.
     */
    public void close() {
        try {
            writer.flush();
            writer.close();
        } catch (IOException ex) {
        }
    }

    public void writeLine(String line) {
        if (opened) {
            try {
                writer.write(line);
                writer.write(System.getProperty("line.separator"));
            } catch (IOException ex) {
            }
        }
    }

    public void writePrefixedLine(String line) {
        if (opened) {
            try {
                writer.write(linePrefix + line);
                writer.write('\n');
            } catch (IOException ex) {
            }
        }
    }

}
