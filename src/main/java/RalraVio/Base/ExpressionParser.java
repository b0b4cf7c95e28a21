/*
 * Scans expression text for identifier tokens and compiles it into a template in which each
 * variable becomes an @@NN placeholder. compile copies quoted and non-identifier text as it is and
 * passes each identifier to CompiledExpr.addPart. render later fills the placeholders with values
 * from an IVarPropvider. tokenize and tokenizeMap use the same identifier rule, and tokenizeMap
 * also keys each token by its position. split cuts text at a marker, and collectSystemNames uses
 * it to gather the quoted names passed to System calls.
 */
package RalraVio.Base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ExpressionParser {


    // text holds the expression with each variable replaced by an @@NN placeholder,
    // parts holds the variable names in placeholder order
    public static class CompiledExpr {

        /**
         * Distinct variable names; the index of a name is the number used in its placeholder.
         */
        public Vector parts = new Vector();
        public String text = "";

        public CompiledExpr() {

        }


        public void  addPart(String part) {
            int nsz = parts.size();
            int idx = parts.indexOf(part);

            if (idx >= 0) {
                text += "@@" + (  idx<10? "0"+idx: idx);
            } else {
                text += "@@" + (nsz < 10? "0"+nsz:nsz);
                parts.add(part);
            }
        }

        /**
         * Replaces the placeholders in index order with formatted values from vprops. The stored
         * text is left unchanged, so one compiled expression can be rendered again with other
         * values.
         */
        public String render(IVarPropvider vprops) {
            String val = text;
            for (int i = 0; i < parts.size(); i++) {

                Object o = vprops.getVar((String)parts.get(i));
                if (o == null) {
                    // A variable with no value renders as 0.
                    o = 0;
                }

                String m = "@@"+(i<10?"0"+i:i);
                String v = o.toString();
                if (o instanceof Float) {
                    double d = (((Float)o).doubleValue());
                    if (d == (int)d) {
                        v = (new Double(d)).toString();
                    }
                }
                // Negative numbers are put in parentheses so a minus sign before the placeholder
                // stays apart from the value's own sign: x-@@00 with -2 becomes x-(-2). Strings
                // are wrapped in double quotes.
                if (o instanceof Integer || o instanceof Short || o instanceof Float || o instanceof Double) {
                    if (v.startsWith("-")) {
                        v = "("+v+")";
                    }
                } else if (o instanceof  String) {
                    v = "\""+v+"\"";
                }
                // replace swaps every occurrence, which covers a repeated name that shares one
                // placeholder.
                val = val.replace(m,v);
            }
            return val;
        }
    }



    /**
     * Cuts expr at each tag, working back from the end, and keeps the trimmed text after each tag;
     * the text before the first tag is dropped. For example, split("a|b|c", "|") returns [c, b],
     * and a null expr gives an empty array.
     */
    public static String[] split(String expr, String tag) {
        int pos = 0;
        ArrayList<String> params = new ArrayList<String>();
        while (expr != null && pos != -1) {
            pos = -1;
            pos = expr.lastIndexOf(tag);

            if (pos >= 0) {
                String var = expr.substring(pos+tag.length()).trim();
                expr = expr.substring(0, pos).trim();
                params.add(var);
            } else {
                break;
            }
        }

        String[] ret = new String[params.size()];
        for (int i = 0; i < params.size(); i++) {
            ret[i] = params.get(i);
        }

        return ret;

    }

    public static  HashMap tokenizeMap(String expr) {


        final String rep1 = "@Object";
        final String rep2 = "_X_Y_Z_0_1_2";

        // @Object is swapped for a string made of identifier characters so that it can continue a
        // dotted token, as in obj.@Object. It is swapped back once each token is complete.
        if (expr.indexOf(rep1) >= 0) {
            expr = expr.replace(rep1, rep2);
        }

        // The appended space ends any identifier that reaches the end of the text, so the charAt
        // that follows each i++ stays in range.
        expr = expr+" ";

        String output = "";
        HashMap tokenMap = new HashMap();

        int startPos = 0;
        int endPos = 0;

        if (expr.length() == 0) {

        } else {
            int i = 0;
            while (i < expr.length()) {
                char c = expr.charAt(i);
                startPos = i;
                if (!Character.isLetter(c) && c != '$') {

                } else {
                    String token = "";
                    // A token starts with a letter or $ and runs through letters, digits, #, _, $
                    // and dots. So a.b is a single token, and a number such as 1.5 starts no
                    // token.
                    while (Character.isLetterOrDigit(c) || c == '#' || c == '_' || c == '$' || c== '.') {

                        token += c;
                        endPos = i;

                        if (GlobalFlags.enabled) {
                            // When GlobalFlags.enabled is set, a token reading AI$, DI$ or DEV$
                            // takes in every following character up to and including the next $,
                            // spaces too, so AI$x y$ becomes one token. The bound stops before the
                            // appended space so the outer loop still sees it.
                            if (token.equals("AI$")|| token.equals("DI$") || token.equals("DEV$")) {
                                while (true) {
                                    if (i >= expr.length() - 2) {
                                        break;
                                    }

                                    i++;
                                    char tt = expr.charAt(i);
                                    token += tt;
                                    if (tt == '$') {
                                        break;
                                    }
                                }
                            }
                        }
                        endPos = i;
                        i++;
                        c = expr.charAt(i);
                    }
                    token = token.replace(rep2, rep1);
                    tokenMap.put(new DoubleRange( startPos*1.0, (endPos + 1)*1.0), token);
                    // Steps back so that the following i++ lands on the character that ended the
                    // token, and the next pass examines it.
                    i--;
                }
                i++;
            }
        }
        return tokenMap;
    }



    /**
     * Does the same scan as tokenizeMap but returns the tokens in order of appearance, with
     * repeats kept. Here only AI$ and DI$ start the run to the next $.
     */
    public static  Vector tokenize(String expr) {
        final String rep1 = "@Object";
        final String rep2 = "_X_Y_Z_0_1_2";


        if (expr.indexOf(rep1) >= 0) {
            expr = expr.replace(rep1, rep2);
        }
        expr = expr+" ";

        String output = "";
        Vector tokenList = new Vector();
        if (expr.length() == 0) {

        } else {
            int i = 0;
            while (i < expr.length()) {
                char c = expr.charAt(i);
                if (!Character.isLetter(c) && c != '$') {

                } else {
                    String token = "";
                    while (Character.isLetterOrDigit(c)  || c == '#' || c == '_' || c== '$' || c == '.') {
                        token += c;

                        if (GlobalFlags.enabled) {
                            if (token.equals("AI$") || token.equals("DI$")) {
                                while (true) {
                                    if (i >= expr.length() - 2) {
                                        break;
                                    }

                                    i++;
                                    char tt = expr.charAt(i);
                                    token += tt;
                                    if (tt == '$') {
                                        break;
                                    }
                                }
                            }
                        }
                        i++;
                        c = expr.charAt(i);
                    }
                    token = token.replace(rep2, rep1);
                    tokenList.add(token);
                    i--;
                }
                i++;
            }
        }
        return tokenList;
    }

    public static  CompiledExpr compile(String expr) {


        CompiledExpr ret = new CompiledExpr();

        String output = "";

        expr = expr+" ";
        boolean inquote = false;
        if (expr.length() == 0) {

        } else {
            int i = 0;
            while (i < expr.length()) {
                char c = expr.charAt(i);

                // Each double quote is copied and switches inquote, so letters between quotes are
                // copied instead of being tokenized.
                if (c == '\"') {
                    if (!inquote) {
                        ret.text += c;
                        inquote = true;
                    } else {
                        ret.text += c;
                        inquote = false;
                    }

                }  else if (inquote) {
                    ret.text += c;
                } else if (!Character.isLetter(c) && c != '$') {
                    ret.text += c;
                } else {
                    String token = "";
                    while (Character.isLetterOrDigit(c) || c == '#'|| c == '_' || c=='$' || c == '.') {
                        token += c;
                        if (GlobalFlags.enabled) {
                            if (token.equals("AI$") || token.equals("DI$") || token.equals("DEV$")) {
                                while (true) {
                                    if (i >= expr.length() - 2) {
                                        break;
                                    }

                                    i++;
                                    char tt = expr.charAt(i);
                                    token += tt;
                                    if (tt == '$') {
                                        break;
                                    }
                                }
                            }
                        }
                        i++;
                        c = expr.charAt(i);
                    }
                    ret.addPart(token);
                    i--;
                }
                i++;
            }
        }

        return ret;
    }


    /**
     * The distinct variable names of the expression, in order of first use; quoted text is
     * skipped (the parts of compile).
     */
    public static Vector extractVariables(String expr) {
        return compile(expr).parts;
    }

    public static  boolean isValid(String expr) {
        return true;
    }

    /**
     * Gathers the quoted first argument of System.get, set, setEx, pulse and setManual calls, each
     * name only once. For example, System.get("A")+System.set("B",1) yields [A, B]. Names are
     * grouped by call kind in that order, and within one kind the last call comes first, following
     * split.
     */
    public static Vector collectSystemNames(String expr) {
        Vector ret = new Vector();
        String[] tests = split(expr, "System.get(\"");
        for (int i = 0; i < tests.length; i++) {
            // The name is the text after the tag up to the next double quote.
            String v = tests[i].substring(0, tests[i].indexOf("\""));
            if (!ret.contains(v)) {
                ret.add(v);
            }
        }

        tests = split(expr, "System.set(\"");
        for (int i = 0; i < tests.length; i++) {
            String v = tests[i].substring(0, tests[i].indexOf("\""));
            if (!ret.contains(v)) {
                ret.add(v);
            }
        }


        tests = split(expr, "System.setEx(\"");
        for (int i = 0; i < tests.length; i++) {
            String v = tests[i].substring(0, tests[i].indexOf("\""));
            if (!ret.contains(v)) {
                ret.add(v);
            }
        }

        tests = split(expr, "System.pulse(\"");
        for (int i = 0; i < tests.length; i++) {
            String v = tests[i].substring(0, tests[i].indexOf("\""));
            if (!ret.contains(v)) {
                ret.add(v);
            }
        }


        tests = split(expr, "System.setManual(\"");
        for (int i = 0; i < tests.length; i++) {
            String v = tests[i].substring(0, tests[i].indexOf("\""));
            if (!ret.contains(v)) {
                ret.add(v);
            }
        }

        return ret;
    }

}
