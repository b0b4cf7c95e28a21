/*
 * Recolors brackets and quote characters in a JTextPane's styled document to show which ones pair
 * up. highlightBrackets walks the whole text once with a stack, skipping positions that
 * SourceUtils.isInComment reports as commented or quoted. highlightStrings pairs quote marks line
 * by line after blanking each line's comment tail. Both only set the foreground through three
 * attribute sets built in the constructor, so other styling on those characters is kept. Each call
 * rescans the entire document.
 */
package com.zalnovia.DCSHMI.Script.editor;

import java.awt.Color;
import java.util.Stack;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Marks matched and unmatched brackets and quotes in a text pane.
 */
public final class BracketHighlighter {
    // attribute formater
    private AttributeSet matchedAttrs;
    /**
     * Foreground-only sets built once from the color fields below, so assigning those public
     * colors later does not change what gets applied.
     */
    private AttributeSet unmatchedAttrs;
    private AttributeSet stringAttrs;

    public Color normalColor = Color.black;
    public Color errorColor = Color.red;
    /**
     * Copies whatever static string color SyntaxHighlighter last stored, read when this object is
     * created.
     */
    public Color stringColor = SyntaxHighlighter.stringColor;

    private JTextPane pane = null;

    /**
     * Keeps the pane so each highlight call reads its current document afresh.
     */
    public BracketHighlighter(JTextPane text) {
        this.pane = text;

        StyleContext sc = StyleContext.getDefaultStyleContext();
        // addAttribute on the default context returns an immutable set holding just this one
        // foreground entry.
        unmatchedAttrs = sc.addAttribute(SimpleAttributeSet.EMPTY,
                StyleConstants.Foreground,
                errorColor);
        matchedAttrs = sc.addAttribute(SimpleAttributeSet.EMPTY,
                StyleConstants.Foreground,
                normalColor);
                stringAttrs = sc.addAttribute(SimpleAttributeSet.EMPTY,
                StyleConstants.Foreground,
                stringColor);
    }


    /**
     * 判断括号是不是对称的
     * Colors matching brackets with the normal color and unmatched ones
     * with the error color. Brackets inside comments or quotes are skipped.
     */
    public void highlightBrackets() {
        StyledDocument subject = pane.getStyledDocument();
        String originText = "";
        String noComment;
        int docLength = subject.getLength();
        try {
            // If reading fails the text stays empty and nothing is recolored.
            originText = subject.getText(0, docLength);
        } catch (Exception e) {
            e.printStackTrace();
        }

        noComment = originText;

        // Each entry is the opener followed by its document offset, e.g. "(12" for a parenthesis
        // at offset 12; charAt(0) recovers the bracket and substring(1) the offset.
        Stack s = new Stack();
        for (int i = 0; i < noComment.length(); i++) {
            // Brackets after an unbalanced quote or a // on their line neither push nor pop.
            if (SourceUtils.isInComment(noComment, i))
                continue;
            char c = noComment.charAt(i);
            if ((c == '(') || (c == '{') || (c == '[')) {
                s.push("" + c + i);
                // Openers get the normal color at once; any still on the stack at the end are
                // recolored as errors.
                subject.setCharacterAttributes(i, 1, matchedAttrs, false);
                continue;
            }
            if ((c == ')') || (c == ']') || (c == '}')) {
                String remote;
                // With an empty stack the sentinel "." fails isMatchingPair, so a stray closer is
                // marked unmatched.
                if (s.empty())
                    remote = ".";
                else
                    remote = (String) s.peek();
                if (isMatchingPair(remote.charAt(0), c)) {
                    s.pop();
                    subject.setCharacterAttributes(i, 1, matchedAttrs, false);
                    continue;
                }
                // A closer of the wrong kind is flagged but leaves the opener on the stack, e.g.
                // in "([)" the ')' is red, and at the end '[' and '(' turn red too.
                subject.setCharacterAttributes(i, 1, unmatchedAttrs, false);
                continue;
            }

        }
        while (!s.empty()) {
            int i = Integer.parseInt(((String) s.pop()).substring(1));
            subject.setCharacterAttributes(i, 1, unmatchedAttrs, false);
        }


    }

    /**
     * 字符串对称
     */
    public void highlightStrings() {


        // find the text of the document
        StyledDocument subject = pane.getStyledDocument();
        String originText = "";
        int docLength = subject.getLength();
        try {
            originText = subject.getText(0, docLength);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lines are handled independently, so a quote never pairs with one on another line.
        // truth_start holds each line's document offset, advanced by its length plus one for the
        // newline.
        String[] line_arr = originText.split("\n");
        int truth_start = 0;
        for (int k = 0; k < line_arr.length; k++) {
            Stack s = new Stack();
            Stack quote2 = new Stack();
            int right = 0;
            int last_p = 0;

            int left_comment = 0;
            left_comment = 0;
            while (true) {
                // Finds the first // whose preceding text has balanced quotes, one that starts a
                // real comment, and turns it to spaces so quotes in the comment are ignored while
                // the line length, and every later offset, stays the same.
                if (line_arr[k].indexOf("//", left_comment) != -1) {
                    left_comment = line_arr[k].indexOf("//", left_comment);
                    if (SourceUtils.isQuoteBalanced(line_arr[k].substring(0, left_comment))) {
                        line_arr[k] = line_arr[k].substring(0, left_comment) + SourceUtils.blankComment(line_arr[k].substring(left_comment));
                        break;
                    }
                    left_comment++;
                } else
                    break;

            }
            while (true) {

                // Quotes alternate as opener and closer: an opener is pushed with its absolute
                // offset unless isInComment reports its position, and the next double quote pops
                // it and takes the string color; the opening quote keeps its color.
                if (line_arr[k].indexOf("\"", last_p) != -1) {
                    last_p = line_arr[k].indexOf("\"", last_p);

                    if (s.empty()) {
                        if (!SourceUtils.isInComment(line_arr[k], last_p))
                            s.push("" + "\"" + (truth_start + last_p));
                    } else {
                        int i = Integer.parseInt(((String) s.peek()).substring(1));
                        s.pop();
                        subject.setCharacterAttributes(truth_start + last_p, 1, stringAttrs, false);
                    }
                    last_p += 1;
                    continue;
                }
                break;
            }
            // The same pairing is repeated for single quotes with a separate stack, regardless of
            // the double quotes.
            last_p = 0;
            while (true) {
                if (line_arr[k].indexOf("'", last_p) != -1) {
                    last_p = line_arr[k].indexOf("'", last_p);
                    if (quote2.empty()) {
                        if (!SourceUtils.isInComment(line_arr[k], last_p))
                            quote2.push("'" + (truth_start + last_p));
                    } else {
                        int i = Integer.parseInt(((String) quote2.peek()).substring(1));
                        quote2.pop();
                        subject.setCharacterAttributes(truth_start + last_p, 1, stringAttrs, false);
                    }
                    last_p += 1;
                    continue;
                }
                break;
            }
            truth_start += line_arr[k].length() + 1;

            // Quotes still open at the end of the line get the error color, e.g. in a = "x" + "y
            // the first two pair and the third turns red.
            while (!quote2.empty()) {                                    //get unbalance quote'
                int i = Integer.parseInt(((String) quote2.pop()).substring(1));
                subject.setCharacterAttributes(i, 1, unmatchedAttrs, false);
            }
            while (!s.empty()) {//get double quote"
                int i = Integer.parseInt(((String) s.pop()).substring(1));
                subject.setCharacterAttributes(i, 1, unmatchedAttrs, false);
            }
        }
    }

    /**
     * Checks if open and close delimit a bracket block.
     */
    public boolean isMatchingPair(char open, char close) {
        // Only the three bracket pairs match; any other opener, including the '.' sentinel, gives
        // false.
        if (open == '(')
            return (close == ')');
        else if (open == '[')
            return (close == ']');
        else if (open == '{')
            return (close == '}');
        else
            return false;

    }
}
