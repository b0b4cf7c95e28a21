/*
 * Static helpers for loading an XML file with JDOM and for deciding, within one line of source,
 * where quoted text and // comments begin. isInComment relies on isQuoteBalanced to tell a real
 * comment marker from one inside quotes, and isQuoteBalanced in turn uses countOccurrences. None
 * of them keeps state.
 */
package com.zalnovia.DCSHMI.Script.editor;

import java.io.File;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Basic utilities for handling source code.
 */
public class SourceUtils {


    /**
     * Loads the document specified as an XML DOM.
     */
    public static Document loadXml(String url) {
        SAXBuilder saxBuilder = new SAXBuilder();
        // Do not resolve external entities
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            // Any parse or I/O failure is printed and null is returned.
            // SyntaxHighlighter.parseKeywords copes with this by catching the exception that
            // follows and keeping an empty keyword set.
            doc = saxBuilder.build(new File(url));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return doc;
    }


    /**
     * Checks if current position is inside a comment or
     * a quoted section.
     * 检测是否在注释行或者引号区域
     */
    public static boolean isInComment(String text, int pos) {
        // Only the current line up to pos is examined: the text from the last newline before pos
        // (the newline itself is kept but holds no marker).
        String prefix = text.substring(0, pos);
        boolean prefixIsComment = true;
        int line_head = 0;
        if (prefix.indexOf("\n") != -1) {
            line_head = prefix.lastIndexOf("\n");
        }
        String line = prefix.substring(line_head, pos);
        int left_comment = -1;
        int left_quote = -1;
        if (line.indexOf("//") != -1)
            left_comment = line.indexOf("//");

        // left_quote becomes the first quote of either kind, or -1 if the line has none.
        int left_quote1 = line.indexOf("'");
        int left_quote2 = line.indexOf("\"");
        if (left_quote1 == -1 && left_quote2 != -1)
            left_quote = left_quote2;
        else if (left_quote1 != -1 && left_quote2 == -1)
            left_quote = left_quote1;
        else if (left_quote1 != -1 && left_quote2 != -1)
            left_quote = left_quote1 < left_quote2 ? left_quote1 : left_quote2;


        // The flag starts true and is cleared in the plain cases: no marker and no quote, or no
        // marker with balanced quotes. A // with no quotes, or an open quote without //, leaves it
        // true.
        if (left_comment == -1 && left_quote == -1)        //no comment
            prefixIsComment = false;
        if (left_comment == -1 && isQuoteBalanced(line))
            prefixIsComment = false;
        // With both present, an unbalanced line means pos sits inside a string; otherwise each //
        // is tried in turn and the result is true at the first one whose prefix is balanced. E.g.
        // for s = "a//b" + c at c, the only // has the unbalanced prefix s = "a, so the result is
        // false.
        if (left_comment != -1 && left_quote != -1)        //both comment mark and quote mark
        {
            int comment_position = 0;
            if (isQuoteBalanced(line)) {
                while (true) {
                    if (line.indexOf("//", comment_position) != -1) {
                        left_comment = line.indexOf("//", comment_position);
                        if (isQuoteBalanced(line.substring(0, left_comment))) {
                            prefixIsComment = true;
                            break;
                        } else
                            prefixIsComment = false;
                        comment_position = left_comment + 1;
                    } else
                        break;
                }
            } else
                prefixIsComment = true;
        }
        if (prefixIsComment)
            return true;
        else
            return false;


    }

    /**
     * With one kind of quote the string is balanced when the count is even. With both kinds, the
     * kind seen first opens, its next occurrence closes, and the rest after the closer is checked
     * recursively, so the other kind inside is ignored. E.g. 'a"b' "c" pairs the single quotes,
     * then finds two double quotes in the rest: balanced. No quotes is balanced; an opener without
     * a closer is not.
     */
    public static boolean isQuoteBalanced(String str) {

        boolean isBalanced = true;
        int quote1 = str.indexOf("'");
        int quote2 = str.indexOf("\"");
        int right = 0;
        String quote = "";
        if (quote1 == -1 && quote2 != -1) {
            quote = "\"";
            if (countOccurrences(str, quote) % 2 != 0)
                isBalanced = false;
        } else if (quote1 != -1 && quote2 == -1) {
            quote = "'";
            if (countOccurrences(str, quote) % 2 != 0)
                isBalanced = false;
        } else if (quote1 != -1 && quote2 != -1) {
            quote = quote2 < quote1 ? "\"" : "'";
            int left = quote2 < quote1 ? quote2 : quote1;
            right = str.length();
            if (str.indexOf(quote, left + 1) != -1)
                right = str.indexOf(quote, left + 1);
            else
                isBalanced = false;
            if (right != str.length())
                isBalanced = isQuoteBalanced(str.substring(right + 1));
        }

        return isBalanced;
    }

    /*
    * Returns the line with everything from the first // replaced by spaces,
    * so the result has the same length as the input line.
    */
    public static String blankComment(String line) {
        String result = "";
        // The line must contain //, otherwise indexOf gives -1 and substring throws. E.g. "a //b"
        // becomes "a" plus four spaces, five characters like the input.
        String truth = line.substring(line.indexOf("//"));
        String blank = "";
        for (int i = 0; i < truth.length(); i++)
            blank += " ";
        result = line.replace(truth, blank);
        if (result.length() != line.length())
            System.out.println("replace note error:////////////////");
        return result;
    }

    public static int countOccurrences(String str, String key) {
        int result = 0;
        int temp = 0;
        // Moving one past each match start counts overlapping matches, e.g. "//" occurs twice in
        // "///".
        while (true) {
            if (str.indexOf(key, temp) != -1) {
                temp = str.indexOf(key, temp) + 1;//从这个位置到结束的地方，看看还有没有
                result++;
            } else
                break;
        }
        return result;


    }

}
