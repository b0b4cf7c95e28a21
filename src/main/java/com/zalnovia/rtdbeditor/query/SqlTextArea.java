package com.zalnovia.rtdbeditor.query;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * SQL console of QueryPanel: text after the prompt is the input. Enter runs it through the input
 * handler once it ends with ';' (one statement per ';'), otherwise it starts a new input line.
 * Text before the prompt end cannot be changed.
 */
@SuppressWarnings("serial")
public class SqlTextArea extends JScrollPane implements ConsoleView, Tokenizer {

    private JTextArea area = new JTextArea();
    private String prompt = "";
    private QueryHandler inputHandler = null;
    private int inputStart = 0;
    /**
     * Set only while print appends. It lets output pass the filter, which otherwise rejects any
     * edit starting before inputStart.
     */
    private boolean writing = false;
    /**
     * Autoflush is on. AreaStream gathers bytes until flush, so a multi-byte UTF-8 character is
     * decoded whole.
     */
    private PrintStream out = new PrintStream(new AreaStream(), true, StandardCharsets.UTF_8);

    public SqlTextArea() {
        super();
        setViewportView(area);
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        ((PlainDocument) area.getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
                if (writing || offset >= inputStart) super.insertString(fb, offset, s, a);
            }
            public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
                if (writing || offset >= inputStart) super.remove(fb, offset, length);
            }
            public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
                if (writing || offset >= inputStart) super.replace(fb, offset, length, s, a);
            }
        });
        area.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String input = getInputText();
                    // Without a ';' the key is left to the text area, which inserts a newline, so
                    // one input may span lines.
                    if (input.trim().endsWith(";")) {
                        e.consume();
                        // Printed rather than typed, so the newline and everything before it
                        // become read-only.
                        print("\n");
                        submit(input);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && area.getCaretPosition() <= inputStart
                        && area.getSelectionStart() == area.getSelectionEnd()) {
                    e.consume();
                }
            }
        });
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
        // Printed only on an untouched console. Later prompts appear when submit prints one.
        if (inputStart == 0 && getInputText().length() == 0) print(prompt);
    }

    public void setInputHandler(QueryHandler handler) {
        this.inputHandler = handler;
    }

    /** The text typed after the last prompt. */
    String getInputText() {
        int len = area.getDocument().getLength();
        try {
            return area.getDocument().getText(inputStart, len - inputStart);
        } catch (BadLocationException e) {
            return "";
        }
    }

    /** Runs each statement of the input and prints what the handler answers, then a new prompt. */
    void submit(String input) {
        String[] statements = tokenize(input);
        // With no handler nothing runs, but a new prompt is still printed. Statuses other than
        // error and message print nothing.
        for (int i = 0; i < statements.length && inputHandler != null; i++) {
            int status = inputHandler.execute(statements[i]);
            if (status == QueryHandler.STATUS_ERROR)
                printError(inputHandler.getError());
            else if (status == QueryHandler.STATUS_MESSAGE)
                print(inputHandler.getResult());
        }
        print(prompt);
    }

    /** Splits the input into statements at ';', each trimmed and ending with its ';'. */
    public String[] tokenize(String input) {
        ArrayList<String> list = new ArrayList<String>();
        // Every ';' splits. Newlines become spaces and empty pieces are dropped, so "select
        // 1;\n;select 2;" gives "select 1;" and "select 2;".
        for (String s : input.split(";")) {
            s = s.replace('\n', ' ').replace('\r', ' ').trim();
            if (s.length() > 0) list.add(s + ";");
        }
        return list.toArray(new String[0]);
    }

    public Reader getInput() {
        return new StringReader(getInputText());
    }

    public PrintStream getOutput() {
        return out;
    }

    public PrintStream getError() {
        return out;
    }

    public void print(Object msg) {
        writing = true;
        try {
            area.append(String.valueOf(msg));
        } finally {
            writing = false;
        }
        // Everything printed so far becomes read-only. writing is reset in finally, so a failed
        // append cannot leave the filter open.
        inputStart = area.getDocument().getLength();
        area.setCaretPosition(inputStart);
    }

    public void println(Object msg) {
        print(msg + "\n");
    }

    public void printError(Object msg) {
        println(msg);
    }

    public void highlight(Object token, Color color) {
        String text = area.getText();
        String t = String.valueOf(token);
        if (t.length() == 0) return;
        DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(color);
        // The search resumes after each match, so overlapping matches are skipped: "aa" in "aaa"
        // marks only offset 0. Earlier highlights are kept.
        for (int i = text.indexOf(t); i >= 0; i = text.indexOf(t, i + t.length())) {
            try {
                area.getHighlighter().addHighlight(i, i + t.length(), painter);
            } catch (BadLocationException e) {
                return;
            }
        }
    }

    public void showStatus(Tokenizer tokenizer) {
        setToolTipText(String.join(" ", tokenizer.tokenize(getInputText())));
    }

    private class AreaStream extends OutputStream {
        private java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        public void write(int b) {
            buf.write(b);
        }
        public void flush() {
            if (buf.size() == 0) return;
            print(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            buf.reset();
        }
    }
}
