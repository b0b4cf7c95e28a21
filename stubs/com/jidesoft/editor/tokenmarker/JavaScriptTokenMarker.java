// Stand-in for the commercial JIDE editor JavaScriptTokenMarker: splits JavaScript text into tokens
// (comments, strings, numbers, keywords, operators) so that CodeEditor can colour them.
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JavaScriptTokenMarker {
    public static final byte NULL = 0, COMMENT1 = 1, COMMENT2 = 2, KEYWORD1 = 3, KEYWORD2 = 4, KEYWORD3 = 5,
            LITERAL1 = 6, LITERAL2 = 7, LABEL = 8, OPERATOR = 9, INVALID = 10;

    private static final Set<String> KEYWORDS1 = new HashSet<>(Arrays.asList(
            "break", "case", "catch", "continue", "default", "delete", "do", "else", "finally", "for", "function", "if",
            "in", "instanceof", "new", "return", "switch", "throw", "try", "typeof", "var", "let", "const", "void", "while", "with"));
    private static final Set<String> KEYWORDS2 = new HashSet<>(Arrays.asList("true", "false", "null", "undefined", "this", "NaN", "Infinity"));

    /** Tokens of the text as {start, length, type} triples. */
    public List<int[]> markTokens(String s) {
        List<int[]> out = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            int start = i;
            byte type;
            if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
                while (i < n && s.charAt(i) != '\n') i++;
                type = COMMENT1;
            } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
                int end = s.indexOf("*/", i + 2);
                i = end < 0 ? n : end + 2;
                type = COMMENT2;
            } else if (c == '"' || c == '\'') {
                i++;
                while (i < n && s.charAt(i) != c && s.charAt(i) != '\n') i += s.charAt(i) == '\\' ? 2 : 1;
                type = i < n && s.charAt(i) == c ? LITERAL1 : INVALID;
                i = Math.min(n, i + 1);
            } else if (Character.isDigit(c)) {
                while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
                type = LITERAL2;
            } else if (Character.isJavaIdentifierStart(c)) {
                while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) i++;
                String w = s.substring(start, i);
                type = KEYWORDS1.contains(w) ? KEYWORD1 : KEYWORDS2.contains(w) ? KEYWORD2 : NULL;
                if (type == NULL && i < n && s.charAt(i) == ':' && (i + 1 >= n || s.charAt(i + 1) != ':')) type = LABEL;
            } else if ("+-*/%=<>!&|^~?:".indexOf(c) >= 0) {
                i++;
                type = OPERATOR;
            } else {
                i++;
                continue;
            }
            if (type != NULL) out.add(new int[]{start, i - start, type});
        }
        return out;
    }
}
