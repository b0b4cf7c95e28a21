/*
 * Keeps a JTextPane's styled document colored as the user types. As a DocumentListener it rescans
 * the whole lines touched by each insert or removal and assigns keyword, comment, string or normal
 * styles. highlightLines splits out each line's // comment and quoted parts, highlightQuotes and
 * highlightDelimited color string literals, and highlightRange with highlightWord colors the
 * remaining words against a keyword set read from an XML file. Every style change is wrapped in a
 * StyleUpdater and queued with SwingUtilities.invokeLater, because a document may not be modified
 * while it notifies its listeners. The queue runs in order, so a later update overrides an earlier
 * one on the same characters.
 */
package com.zalnovia.DCSHMI.Script.editor;

import java.awt.Color;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdom.Element;

/**
 * The highlighter class is a DocumentListener, which is used
 * to highlight modifications that are made to a document. Note
 * that this class is using the StyledDocument text attribute
 * formatting that is quite simple to use but may not be the
 * most efficient
 */
public final class SyntaxHighlighter implements DocumentListener {

    public Color normalColor = Color.black;
    /**
     * Static, so the colors are shared by every instance and read by BracketHighlighter; each
     * constructor overwrites them.
     */
    public static Color noteColor;
    public static Color keywordColor;
    public static Color stringColor;
    public JTextPane textPane;
    /**
     * Styles are created once per instance; the color setters below do not touch them, so changing
     * a color afterwards affects only readers of the static fields.
     */
    private Style normalStyle;
    private Style noteStyle;
    private Style keywordStyle;
    private Style stringStyle;

    /**
     * Searched for by highlightLineComments; the other routines use the literal //.
     */
    private String commentMarker = "//";
    /**
     * Filled once by parseKeywords; stays empty when the keyword file cannot be read.
     */
    private Set keywords;

    public SyntaxHighlighter(JTextPane textPane, Color keyword, Color note, Color str, String fileName) {
        this.textPane = textPane;
        noteColor = note;
        keywordColor = keyword;
        stringColor = str;
        keywordStyle = ((StyledDocument) textPane.getDocument()).addStyle("Keyword_Style", null);
        normalStyle = ((StyledDocument) textPane.getDocument()).addStyle("normal_Style", null);
        noteStyle = ((StyledDocument) textPane.getDocument()).addStyle("note_Style", null);
        stringStyle = ((StyledDocument) textPane.getDocument()).addStyle("str_Style", null);
        StyleConstants.setForeground(keywordStyle, keywordColor);
        StyleConstants.setForeground(normalStyle, normalColor);
        StyleConstants.setForeground(noteStyle, noteColor);
        StyleConstants.setForeground(stringStyle, stringColor);
        // fileName is the path of the XML keyword file.
        keywords = parseKeywords(fileName);
    }

    public Color getNoteColor() {
        return noteColor;
    }

    public void setNoteColor(Color currentNoteColor) {
        noteColor = currentNoteColor;
    }

    public Color getKeywordColor() {
        return keywordColor;
    }

    public void setKeywordColor(Color currentKeyColor) {
        keywordColor = currentKeyColor;
    }

    public Color getStringColor() {
        return stringColor;
    }

    public void setStringColor(Color currentNoteColor) {
        stringColor = currentNoteColor;
    }

    /**
     * Attribute changes are ignored, which includes those made by this class's own StyleUpdater
     * tasks, so styling does not retrigger highlighting.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    public void insertUpdate(DocumentEvent e) {
        try {
            // Passes the inserted span so every line it touches is restyled, including a pasted
            // block spanning several lines.
            highlightLines((StyledDocument) e.getDocument(), e.getOffset(), e.getLength());
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }

    /**
     * This method is called whenever a character is removed from the
     * JTextPane.
     */
    public void removeUpdate(DocumentEvent e) {
        try {
            // After a removal the text is gone, so only the line now holding the offset is redone,
            // with length 0.
            highlightLines((StyledDocument) e.getDocument(), e.getOffset(), 0);
        } catch (BadLocationException ble) {
            ble.printStackTrace();
        }
    }

    /**
     * Expects a root whose keywords children each list keyword elements; the text of every keyword
     * in every list is added. Any failure, including a null document from loadXml, is printed and
     * leaves the set as far as it got.
     */
    private Set parseKeywords(String fileName) {
        Set result = new HashSet<String>();
        String keywordFile = fileName;
        try {
            org.jdom.Document doc = SourceUtils.loadXml(keywordFile);
            Element root = doc.getRootElement();
            List sets = root.getChildren("keywords");
            for (Iterator i = sets.iterator(); i.hasNext(); ) {
                Element list = (Element) i.next();
                for (Iterator j = list.getChildren("keyword").iterator(); j.hasNext(); )
                    result.add(((Element) j.next()).getText());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Parses the current set of lines and adds highlighting
     * attributes where needed.
     */
    public void highlightRange(StyledDocument doc, int pos, int len) throws BadLocationException {
        int startWord;
        int endWord;
        // The range is widened to whole words on both sides, so a word cut by the edit is
        // rechecked in full.
        startWord = findWordStart(doc, pos);
        endWord = findWordEnd(doc, pos + len);

        int wordStart = startWord;
        while (true) {
            if (wordStart < endWord) {
                //words are highlighted, any other character gets the normal style
                char ch = charAtOffset(doc, wordStart);
                // Only a letter or underscore starts a word, while digits may continue one, so x1
                // is a single word and a lone 1 gets the normal style as one character.
                if (Character.isLetter(ch) || ch == '_')
                    wordStart = highlightWord(doc, wordStart);
                else {
                    StyleUpdater tag = new StyleUpdater(doc, wordStart, 1, normalStyle);
                    SwingUtilities.invokeLater(tag);
                    wordStart++;
                }

            } else
                break;


        }
    }

    /**
     * startPos is just after the last newline before pos, and endPos the first newline at or after
     * pos+len, or the document end. E.g. after inserting c at offset 3 of a\nbc\nd (length 1),
     * startPos is 2 and endPos 4, covering the line bc.
     */
    public void highlightLines(StyledDocument doc, int pos, int len) throws BadLocationException {
        int startPos = 0;
        int endPos = doc.getLength();

        // Find line start and end
        String text = doc.getText(0, endPos);
        if (text.substring(0, pos).indexOf("\n") != -1)
            startPos = text.substring(0, pos).lastIndexOf("\n") + 1;
        if (text.substring(pos + len).indexOf("\n") != -1)
            endPos = pos + len + text.substring(pos + len).indexOf("\n");
        // Get the text of these lines and split it into lines
        String line = text.substring(startPos, endPos);
        // tmp is the document offset of the current line, advanced by its length plus one for the
        // newline.
        int tmp = startPos;
        String[] line_list = line.split("\n");
        for (int k = 0; k < line_list.length; k++) {

            int quote1 = line_list[k].indexOf("'");
            int quote2 = line_list[k].indexOf("\"");
            int quote = -1;
            if (quote1 == -1 && quote2 != -1)
                quote = quote2;
            else if (quote1 != -1 && quote2 == -1)
                quote = quote1;
            else if (quote1 != -1 && quote2 != -1)
                quote = quote1 < quote2 ? quote1 : quote2;

            int i = line_list[k].indexOf("//");


            // A // with no quote on the line: word highlighting before it, comment style from it
            // to the line end.
            if (i != -1 && quote == -1) {
                int j = tmp + i;
                highlightRange(doc, tmp, i);

                StyleUpdater tag = new StyleUpdater(doc, j, line_list[k].length() - i, noteStyle);
                SwingUtilities.invokeLater(tag);
            }
            // Quotes but no comment marker: the whole line goes to highlightQuotes.
            if (i == -1 && quote != -1) {
                highlightQuotes(doc, tmp, line_list[k]);
            }


            if (i != -1 && quote != -1) {
                // When the first // comes before every quote, the quotes are part of the comment.
                if (i < quote) {
                    //the comment starts before any quote
                    highlightRange(doc, tmp, i);

                    StyleUpdater tag = new StyleUpdater(doc, tmp + i, line_list[k].length() - i, noteStyle);
                    SwingUtilities.invokeLater(tag);
                } else {
                    //comment mark
                    int left = 0;
                    int right = i;
                    // Each // is tried in order, and the first with a balanced prefix starts the
                    // comment. E.g. in x = "a//b" // c, the // at 6 follows an open quote, so the
                    // whole line is quote-styled. The // at 11 has a balanced prefix, so quotes
                    // are styled up to 11 and the last 4 characters get comment style, overriding
                    // earlier queued styles.
                    while (true) {
                        if (line_list[k].indexOf("//", left) != -1) {
                            right = line_list[k].indexOf("//", left);
                            String prefix = line_list[k].substring(0, right);
                            if (SourceUtils.isQuoteBalanced(prefix)) {                    //the first // outside quotes starts the comment
                                highlightQuotes(doc, tmp, line_list[k].substring(0, right));
                                StyleUpdater tag = new StyleUpdater(doc, tmp + right, line_list[k].length() - right, noteStyle);
                                SwingUtilities.invokeLater(tag);
                                break;
                            } else {
                                highlightQuotes(doc, tmp, line_list[k]);
                            }
                        } else
                            break;
                        left = right + 1;

                    }

                }
            }
            // No quote and no marker: the line gets word highlighting only.
            if (i == -1 && quote == -1) {
                highlightRange(doc, tmp, (line_list[k].length()));
            }
            tmp += line_list[k].length() + 1;
        }
    }

    private void highlightQuotes(StyledDocument doc, int startPos, String line) throws BadLocationException {
        String quote = "";
        int offset = 0;

        int right = line.length();
        // If at most one kind of quote is present, the whole line first gets word highlighting,
        // and the string styles queued afterwards override the quoted parts.
        if (line.indexOf("\"") == -1 || line.indexOf("'") == -1)
            highlightRange(doc, startPos, line.length());

        if (line.indexOf("\"") != -1 || line.indexOf("'") != -1) {
            //contains quotes
            int quote1 = line.indexOf("\"");
            int quote2 = line.indexOf("'");
            if (quote1 == -1 && quote2 != -1) {
                quote = "'";
                highlightDelimited(doc, startPos, line, quote);
            } else if (quote1 != -1 && quote2 == -1) {
                quote = "\"";
                highlightDelimited(doc, startPos, line, quote);
            } else if (quote1 != -1 && quote2 != -1) {
                // With both kinds present, the kind appearing first opens the string and its next
                // occurrence closes it, so the other kind inside is not taken as a quote. E.g. in
                // say "it's" the ' at 7 lies inside the string opened at 4 and closed at 9. The
                // text after the closer is handled recursively, which stops once no closer is
                // found.
                quote = quote1 < quote2 ? "\"" : "'";
                int left = quote1 < quote2 ? quote1 : quote2;
                if (line.indexOf(quote, left + 1) != -1)
                    right = line.indexOf(quote, left + 1);
                highlightRange(doc, startPos, left);            //not format with string style
                StyleUpdater tag = new StyleUpdater(doc, startPos + left, right - left, stringStyle);
                SwingUtilities.invokeLater(tag);
                if (right != line.length()) {
                    highlightQuotes(doc, startPos + right + 1, line.substring(right + 1));
                }
            }

        }
    }

    private void highlightDelimited(StyledDocument doc, int startPos, String line, String quote) throws BadLocationException {

        // right keeps the last closer found, or the line length if the last opener was unclosed,
        // and decides whether text after the final closer still needs word highlighting.
        int right = line.length();
        int lastRight = 0;
        while (true) {
            if (lastRight < line.length() && line.indexOf(quote, lastRight) != -1) {
                int left = line.indexOf(quote, lastRight);
                // E.g. for a "b" c with the double quote: word highlighting on offsets 0 to 1,
                // string style on 2 through 4, then lastRight is 5 and the tail is highlighted
                // after the loop.
                if (line.indexOf(quote, left + 1) != -1) {                          //closing quote found
                    right = line.indexOf(quote, left + 1);
                    highlightRange(doc, startPos + lastRight, left - lastRight);
                    StyleUpdater tag3 = new StyleUpdater(doc, startPos + left, right - left + 1, stringStyle);
                    SwingUtilities.invokeLater(tag3);
                    lastRight = right + 1;
                } else                                                              //unclosed quote runs to the end of the line
                {
                    right = line.length();
                    highlightRange(doc, startPos + lastRight, left - lastRight);
                    StyleUpdater tag3 = new StyleUpdater(doc, startPos + left, line.length() - left, stringStyle);
                    SwingUtilities.invokeLater(tag3);
                    lastRight = line.length();
                }
            } else
                break;
        }
        if (right != line.length())
            highlightRange(doc, startPos + lastRight, line.length() - lastRight);

    }

    /**
     * Variant of highlightLines that splits each line only at its first comment marker, without
     * checking quotes. Text before the marker gets word highlighting and the rest comment style;
     * lines without the marker get word highlighting only.
     */
    public void highlightLineComments(StyledDocument doc, int pos, int len) throws BadLocationException {
        int startPos = 0;
        int endPos = doc.getLength();

        // Find line start and end
        String text = doc.getText(0, doc.getLength());
        if (text.substring(0, pos).indexOf("\n") != -1)
            startPos = text.substring(0, pos).lastIndexOf("\n") + 1;
        if (text.substring(pos + len).indexOf("\n") != -1)
            endPos = pos + len + text.substring(pos + len).indexOf("\n");
        // Get the text of these lines
        String line = text.substring(startPos, endPos);
        int newLineIndex = 0;  //当前行的起始索引
        if (line.indexOf(commentMarker) != -1)  //没有注释标记就不进来了
        {

            if (line.indexOf("\n") != -1) //判断是不是有多行
            {
                // newLineIndex walks the line starts inside the extracted block, and the loop ends
                // when it reaches the block length after the last line.
                while (true) {
                    if (line.indexOf("\n", newLineIndex) != -1) {
                        int tempTruthEndIndex = line.indexOf("\n", newLineIndex); //每一行的尽头  tempTruthEndIndex
                        if (line.substring(newLineIndex, tempTruthEndIndex).indexOf(commentMarker) != -1)  //判断这一行是不是注释行
                        {
                            int startNoneCommentIndex = startPos + newLineIndex + 1;
                            int startCommentIndex = line.indexOf(commentMarker, newLineIndex);
                            String noteString2 = line.substring(startCommentIndex, tempTruthEndIndex);
                            highlightRange(doc, startNoneCommentIndex, tempTruthEndIndex - startNoneCommentIndex - (noteString2.length()));

                            StyleUpdater tag = new StyleUpdater(doc, startPos + startCommentIndex, (noteString2.length()), noteStyle);
                            SwingUtilities.invokeLater(tag);
                        } else {
                            highlightRange(doc, startPos + newLineIndex, tempTruthEndIndex - newLineIndex);
                        }
                        newLineIndex = tempTruthEndIndex + 1; //下一行

                    } else   //最后一行
                    {
                        int lineEnd = line.length();
                        if (line.substring(newLineIndex, lineEnd).indexOf(commentMarker) != -1)  //判断这一行是不是注释行
                        {
                            int startNoneCommentIndex = startPos + newLineIndex + 1;
                            int startCommentIndex = line.indexOf(commentMarker, newLineIndex);
                            String noteString = line.substring(startCommentIndex, lineEnd);
                            highlightRange(doc, startNoneCommentIndex, lineEnd - startNoneCommentIndex - (noteString.length()));

                            StyleUpdater tag = new StyleUpdater(doc, startPos + startCommentIndex, (noteString.length()), noteStyle);
                            SwingUtilities.invokeLater(tag);
                        } else {
                            highlightRange(doc, startPos + newLineIndex, lineEnd - newLineIndex);
                        }
                        newLineIndex = lineEnd; //偏移到末尾了


                    }
                    if (newLineIndex == line.length())
                        break;
                }
            } else  //就一行
            {
                int startCommentIndex = line.indexOf(commentMarker);
                String noteString = line.substring(startCommentIndex);
                StyleUpdater tag = new StyleUpdater(doc, startPos + startCommentIndex, noteString.length(), noteStyle);
                SwingUtilities.invokeLater(tag);
                highlightRange(doc, startPos, startCommentIndex);
            }
        } else {
            highlightRange(doc, startPos, line.length());
        }

    }

    /**
     * Keyword lookup is an exact, case-sensitive match of the whole word; e.g. if the set holds
     * if, then ifx gets the normal style. The returned end lets highlightRange resume after the
     * word.
     */
    public int highlightWord(StyledDocument doc, int startPos) throws BadLocationException {

        int endPos = findWordEnd(doc, startPos);
        // Get the word's text
        String str = doc.getText(startPos, endPos - startPos);
        if (keywords.contains(str)) {

            StyleUpdater tag = new StyleUpdater(doc, startPos, endPos - startPos, keywordStyle);
            SwingUtilities.invokeLater(tag);
        } else {
            StyleUpdater tag = new StyleUpdater(doc, startPos, endPos - startPos, normalStyle);
            SwingUtilities.invokeLater(tag);
        }
        return endPos;
    }

    /**
     * Returns the character at offset pos.
     */
    public char charAtOffset(Document doc,
                             int pos) throws BadLocationException {
        // An out-of-range offset makes getText throw BadLocationException, which propagates
        // through all the word helpers.
        String charStr = doc.getText(pos, 1);
        return charStr.charAt(0);
    }

    /*
     * Finds the start of the word at offset pos.
     */
    public int findWordStart(Document doc,
                             int pos) throws BadLocationException {
        // Steps back while the previous character is a letter, digit or underscore, stopping at 0.
        while (pos > 0 && isWordChar(doc, pos - 1))
            pos--;
        return pos;
    }

    /**
     * Returns the offset immediately after the last character
     * in the word that starts at pos.
     */
    public int findWordEnd(Document doc, int pos) throws BadLocationException {
        // If the character at pos is not a word character, pos is returned unchanged.
        while (isWordChar(doc, pos))
            pos++;
        return pos;
    }

    /**
     * Checks if there is a word char at offset pos. Returns
     * <code>true<code> if a word character exists and
     * <code>false<code> otherwise.
     
     */
    public boolean isWordChar(Document doc,
                              int pos) throws BadLocationException {
        char letter = charAtOffset(doc, pos);
        if (Character.isLetter(letter) || Character.isDigit(letter) || letter == '_')
            return true;
        return false;
    }


    /**
     * Captures offset, length and style when queued; later edits may have moved the text by the
     * time it runs, and any exception from applying the style is discarded. The false flag merges
     * the style into the existing attributes instead of replacing them.
     */
    private class StyleUpdater implements Runnable {
        private StyledDocument document;
        private Style style;
        private int offset, length;

        public StyleUpdater(StyledDocument document, int offset, int length, Style style) {
            this.document = document;
            this.offset = offset;
            this.length = length;
            this.style = style;
        }

        public void run() {
            try {
                document.setCharacterAttributes(offset, length, style, false);
            } catch (Exception e) {
            }
        }
    }
}
