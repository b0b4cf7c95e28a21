/*
 * Evaluates a text condition or arithmetic expression to a single SqlValue, fetching the values of
 * bare names through a Loader. parse first runs normalizeBooleanOps, which checks that parentheses
 * balance and rewrites the LIKE, AND, OR and NOT keywords into '^', '&', '|' and '&!', wrapping
 * each operand in parentheses. parse then scans the result one character at a time, putting values
 * on valueStack and integer operator codes on operatorStack. Each ')' pops and applies operators
 * until the code below is STOP_MARKER, and a ')' appended to the input forces the final reduction.
 * Operator priority comes from two input rewrites and from flipping '-' and '/' when the same kind
 * sits below, rather than from a precedence table. The stacks and result are fields, so each parse
 * call clears them and one instance evaluates one expression at a time.
 */
package com.zalnovia.rtdbeditor.query;

import java.util.HashMap;
import java.util.Stack;

public class ExpressionParser {
    public static final double E_VALUE = 2.718281828459045;
    /**
     * Single-character codes match what the parse switch pushes for the symbol, for example '+'
     * pushes 43 and '%' pushes 37.
     */
    public static final int PLUS = 43;
    public static final int MINUS = 45;
    public static final int MULTIPLY = 42;
    public static final int DIVIDE = 47;
    public static final int MODULO = 37;
    public static final int AND_OP = 38;
    public static final int OR_OP = 124;
    public static final int XOR_OP = 94;
    public static final int LESS_THAN = 60;
    public static final int GREATER_THAN = 62;
    public static final int EQUALS = 61;
    public static final int NOT_OP = 33;
    public static final int BITWISE_NOT = 126;
    public static final int COLON = 58;
    public static final int SQUARE_OP = 64;
    public static final int CHAR_E = 101;
    public static final int CHAR_D = 100;
    public static final int CHAR_B = 98;
    public static final int CHAR_H = 104;
    public static final int CHAR_C = 99;
    public static final int CHAR_R = 114;
    public static final int CHAR_W = 119;
    public static final int CHAR_G = 103;
    public static final int CHAR_F = 102;
    public static final int CHAR_QUESTION = 63;
    public static final int CHAR_0 = 48;
    /**
     * The '=' branch of parse pushes the four comparison codes here, choosing one by the character
     * before the '='.
     */
    public static final int EQUAL_EQUAL_WORD = 538983741;
    public static final int NOT_EQUAL_WORD = 538983713;
    public static final int LESS_EQUAL_WORD = 538983740;
    public static final int GREATER_EQUAL_WORD = 538983742;
    public static final int PLUS_ASSIGN_WORD = 538983723;
    public static final int MINUS_ASSIGN_WORD = 538983725;
    public static final int MUL_ASSIGN_WORD = 538983722;
    public static final int DIV_ASSIGN_WORD = 538983727;
    /**
     * NEGATE is pushed for a unary '-'. The function codes from here to POW reach operatorStack
     * only as entries of the variables map, and all of them but POW take one operand.
     */
    public static final int NEGATE = 538979629;
    public static final int SIN = 544106867;
    public static final int COS = 544436067;
    public static final int TAN = 544104820;
    public static final int ASIN = 1852404577;
    public static final int ACOS = 1936679777;
    public static final int ATAN = 1851880545;
    public static final int LN = 538996332;
    public static final int LOG10 = 538980401;
    public static final int LOG = 543649644;
    public static final int FRAC = 1667330662;
    public static final int INT = 544501353;
    public static final int ABS = 544432737;
    public static final int SQRT = 1953657203;
    public static final int POW = 544698224;
    public static final int FUNC_CODE_S = 543908198;
    public static final int FUNC_CODE_G = 1953638696;
    public static final int FUNC_CODE_C3 = 538983738;
    /**
     * The reduce loop for ')' also stops when this code is the one below.
     */
    public static final int ERR_WORD = 544371269;
    /**
     * Separates groups on operatorStack; parse pushes one at the start and one under each function
     * code and nested binary group.
     */
    public static final int STOP_MARKER = 1886352467;
    /**
     * '^', which normalizeBooleanOps emits for LIKE, pushes this code, and the reduce step applies
     * it with SqlValue.contains.
     */
    public static final int XOR_WORD = 1162561868;
    public static final int AND_WORD = 541347393;
    public static final int OR_WORD = 538989135;
    public static final int NOT_WORD = 542396238;
    public static final int SHIFT_LEFT = 538983484;
    public static final int SHIFT_RIGHT = 538983998;
    /**
     * Supplies the value of a bare name that is not in variables; when it is null, such a name
     * makes parse fail with a syntax error.
     */
    private Loader resolver;
    /**
     * Set by setSyntaxError, by the field lookup in parse and by the parenthesis check in
     * normalizeBooleanOps; parse resets it to an empty string right after normalizing.
     */
    private String errorMessage;
    /**
     * True when the character just handled pushed a value; parse reads it to tell binary '-' from
     * NEGATE and to decide whether the precedence rewrite runs.
     */
    private boolean valueJustPushed;
    /**
     * Holds SqlValue operands; a successful parse leaves exactly one here.
     */
    private Stack valueStack = new Stack();
    /**
     * Holds Integer operator codes, with STOP_MARKER entries separating parenthesized groups and
     * function calls.
     */
    private Stack operatorStack = new Stack();
    /**
     * Maps lower-cased names to Integer operator codes and is checked before the resolver; a hit
     * is pushed as an operator, not as a value.
     */
    private HashMap variables = new HashMap();
    /**
     * Set to the single remaining value only when parse returns true; parse sets it to null at the
     * start of every call.
     */
    public SqlValue result = null;

    public ExpressionParser(Loader loader) {
        this.resolver = loader;
    }

    // Packs four characters into an int, two characters per 16-bit half.
    public static int packFourChars(char c1, char c2, char c3, char c4) {
        // c1 fills the low byte and c2 the next byte of the lower 16 bits; c3 and c4 fill the
        // upper 16 bits in the same way.
        int h1 = (short)(c1 | c2 << 8);
        int h2 = (short)(c3 | c4 << 8);
        return h2 << 16 | h1;
    }

    /**
     * Each push helper wraps the value in a SqlValue and sets valueJustPushed, which parse reads
     * after the current character is handled.
     */
    private void pushInt(int value) {
        this.valueStack.push(new SqlValue(value));
        this.valueJustPushed = true;
    }

    private void pushString(String value) {
        this.valueStack.push(new SqlValue(value));
        this.valueJustPushed = true;
    }

    private void pushDouble(double value) {
        this.valueStack.push(new SqlValue(value));
        this.valueJustPushed = true;
    }

    /**
     * Type 1 gives doubleValue and type 0 gives intValue; any other type yields Double.MAX_VALUE
     * but is still popped, while an empty stack yields Double.MAX_VALUE and pops nothing.
     */
    private double popDouble() {
        if (this.valueStack.empty()) {
            return Double.MAX_VALUE;
        } else {
            double result = Double.MAX_VALUE;
            Object top = this.valueStack.peek();
            SqlValue sv = (SqlValue)top;
            if (sv.type == 1) {
                result = sv.doubleValue;
            } else if (sv.type == 0) {
                result = sv.intValue;
            }

            this.valueStack.pop();
            return result;
        }
    }

    /**
     * Returns -1 on an empty stack; -1 matches no reduce case, so applying it does nothing.
     */
    private int popOperator() {
        if (this.operatorStack.empty()) {
            return -1;
        } else {
            int result = (Integer)this.operatorStack.peek();
            this.operatorStack.pop();
            return result;
        }
    }

    // Rewrites the LIKE/AND/OR/NOT keywords into operator characters and wraps each operand in parentheses.
    private String normalizeBooleanOps(String s) {
        int n = s.length();
        String stemp = "";
        String snew = "";
        String sleft = "";
        int i = 0;
        Stack quota = new Stack();

        char c;
        int i1;
        // The first pass only checks balance: each '(' pushes and each ')' must pop, so ")(" fails
        // at the ')' and an unclosed '(' fails after the loop.
        for(i1 = 0; i1 < n; ++i1) {
            c = s.charAt(i1);
            if (c == '(') {
                quota.push(1);
            } else if (c == ')') {
                if (quota.empty()) {
                    this.errorMessage = "Parentheses Pair impcompatible!";
                    return null;
                }
                quota.pop();
            }
        }

        if (!quota.empty()) {
            this.errorMessage = "Parentheses Pair impcompatible!";
            return null;
        } else {
            // The second pass drops every space outside quotes, building the current operand in
            // stemp and the finished operands with their operators in snew.
            for(i1 = 0; i1 < n; ++i1) {
                c = s.charAt(i1);
                if (c != ' ') {
                    boolean fError = false;
                    // The character is appended before the keyword checks below, so a matched
                    // keyword's first letter has to be removed from stemp again.
                    stemp = stemp + c;
                    switch(c) {
                    // Quoted text is copied with its spaces because this inner loop reads
                    // characters directly; reaching the end without a closing quote returns null
                    // without setting errorMessage.
                    case '\'':
                        if (i1 == n - 1) {
                            fError = true;
                            break;
                        }

                        ++i1;
                        c = s.charAt(i1);

                        while(c != '\'' && i1 != n) {
                            stemp = stemp + c;
                            ++i1;
                            c = i1 < n ? s.charAt(i1) : c;
                        }

                        if (i1 == n) {
                            fError = true;
                        } else {
                            stemp = stemp + '\'';
                        }
                        break;
                    // Double-quoted text is copied the same way as single-quoted text.
                    case '"':
                        if (i1 == n - 1) {
                            fError = true;
                            break;
                        }

                        ++i1;
                        c = s.charAt(i1);

                        while(c != '"' && i1 != n) {
                            stemp = stemp + c;
                            ++i1;
                            c = i1 < n ? s.charAt(i1) : c;
                        }

                        if (i1 == n) {
                            fError = true;
                        } else {
                            stemp = stemp + '"';
                        }
                    }

                    if (fError) {
                        return null;
                    }

                    // LIKE counts only after a space and with at least five characters from c
                    // onward; it becomes '^' inside the current operand, so name LIKE 'ab' ends up
                    // as (name^'ab'). Adding four leaves i1 on the space after the keyword, which
                    // the loop increment then passes.
                    if (c == 'L' && i1 > 0 && s.charAt(i1 - 1) == ' ' && n - i1 - 1 >= 5) {
                        String sLike = "";

                        for(int i2 = 0; i2 < 5; ++i2) {
                            sLike = sLike + s.charAt(i1 + i2);
                        }

                        if (sLike.equals("LIKE ")) {
                            if (stemp.length() > 0) {
                                stemp = stemp.substring(0, stemp.length() - 1);
                            }

                            stemp = stemp + '^';
                            i1 += 4;
                        }
                    }

                    // AND closes the current operand: the keyword's 'A' is dropped, the outer
                    // parentheses are stripped, and the operand goes to snew inside one pair
                    // followed by '&'. For a=1 AND b=2, snew becomes (a=1)& and the final flush
                    // adds (b=2).
                    if (c == 'A' && i1 > 0 && s.charAt(i1 - 1) == ' ' && n - i1 - 1 >= 4) {
                        String sAnd = "";

                        for(int i2 = 0; i2 < 4; ++i2) {
                            sAnd = sAnd + s.charAt(i1 + i2);
                        }

                        if (sAnd.equals("AND ")) {
                            if (stemp.length() > 0) {
                                stemp = stemp.substring(0, stemp.length() - 1);
                            }

                            // Strips every matching outer pair, so ((a=1)) becomes a=1 before it
                            // is wrapped again.
                            for(; stemp.length() >= 2 && stemp.charAt(0) == '(' && stemp.charAt(stemp.length() - 1) == ')'; ) {
                                stemp = stemp.substring(1, stemp.length() - 1);
                            }

                            if (stemp.length() >= 2 && stemp.charAt(0) == '(' && stemp.charAt(stemp.length() - 1) == ')') {
                                snew = snew + stemp + '&';
                            } else {
                                snew = snew + '(' + stemp + ')' + '&';
                            }

                            stemp = "";
                            i1 += 3;
                        }
                    }

                    // OR ends the operand the same way as AND but appends '|'; adding two leaves
                    // i1 on the space after the keyword.
                    if (c == 'O' && i1 > 0 && s.charAt(i1 - 1) == ' ' && n - i1 - 1 >= 3) {
                        String sOr = "";

                        for(int i2 = 0; i2 < 3; ++i2) {
                            sOr = sOr + s.charAt(i1 + i2);
                        }

                        if (sOr.equals("OR ")) {
                            if (stemp.length() > 0) {
                                stemp = stemp.substring(0, stemp.length() - 1);
                            }

                            // This is the same stripping as in the AND branch, with the closing
                            // character removed in the loop update.
                            for(; stemp.length() >= 2 && stemp.charAt(0) == '(' && stemp.charAt(stemp.length() - 1) == ')'; stemp = stemp.substring(0, stemp.length() - 1)) {
                                stemp = stemp.substring(1, stemp.length());
                            }

                            if (stemp.length() >= 2 && stemp.charAt(0) == '(' && stemp.charAt(stemp.length() - 1) == ')') {
                                snew = snew + stemp;
                            } else {
                                snew = snew + '(' + stemp + ')' + '|';
                            }

                            stemp = "";
                            i1 += 2;
                        }
                    }

                    // NOT ends the current operand like AND but appends "&!", so x NOT y becomes
                    // (x)&!(y): y is negated and ANDed with x.
                    if (c == 'N' && i1 > 0 && s.charAt(i1 - 1) == ' ' && n - i1 - 1 >= 4) {
                        String sNot = "";

                        for(int i2 = 0; i2 < 4; ++i2) {
                            sNot = sNot + s.charAt(i1 + i2);
                        }

                        if (sNot.equals("NOT ")) {
                            if (stemp.length() > 0) {
                                stemp = stemp.substring(0, stemp.length() - 1);
                            }

                            for(; stemp.length() >= 2 && stemp.charAt(0) == '(' && stemp.charAt(stemp.length() - 1) == ')'; stemp = stemp.substring(0, stemp.length() - 1)) {
                                stemp = stemp.substring(1, stemp.length());
                            }

                            if (stemp.length() >= 2 && stemp.charAt(0) == '(' && stemp.charAt(stemp.length() - 1) == ')') {
                                snew = snew + stemp;
                            } else {
                                snew = snew + '(' + stemp + ')' + "&!";
                            }

                            stemp = "";
                            i1 += 3;
                        }
                    }

                    // An operand still pending is flushed only when nothing but spaces follows
                    // the current index.
                    if (s.substring(i1 + 1).replace(" ", "").length() == 0 && stemp.length() != 0) {
                        if (stemp.length() >= 2 && stemp.charAt(0) == '(' && stemp.charAt(stemp.length() - 1) == ')') {
                            snew = snew + stemp;
                        } else {
                            snew = snew + '(' + stemp + ')';
                        }
                    }
                }
            }

            // Empty or all-space input gives an empty string, and parse then fails because no
            // value is left.
            return snew;
        }
    }

    /**
     * Always true, so the checks in parse that call it never stop the scan.
     */
    private boolean isOk() {
        return true;
    }

    /**
     * Returns false so that parse can return its result directly.
     */
    private boolean setSyntaxError(String error) {
        this.errorMessage = "Syntax Error: ";
        this.errorMessage = this.errorMessage + error;
        return false;
    }

    /**
     * True for two-operand codes. Unary codes, function codes and STOP_MARKER are excluded, so a
     * '(' after them adds no marker and the precedence check leaves them alone.
     */
    private boolean isOperator(int t) {
        switch(t) {
        case 37:
        case 38:
        case 42:
        case 43:
        case 45:
        case 47:
        case 60:
        case 62:
        case 94:
        case 124:
        case 538983713:
        case 538983740:
        case 538983741:
        case 538983742:
        case 1162561868:
            return true;
        default:
            return false;
        }
    }

    /**
     * True only for OR_WORD, AND_WORD and NOT_WORD.
     */
    private boolean isLogicalOperator(int t) {
        switch(t) {
        case 538989135:
        case 541347393:
        case 542396238:
            return true;
        default:
            return false;
        }
    }

    /**
     * Hex needs a "0x" prefix and lowercase letters: 0x10 gives 1*16+0 = 16. A trailing 'b' with
     * at least two characters before it reads as binary, any character other than '1' counting as
     * 0, so 101b gives 5. Anything else goes to Double.parseDouble, and text it rejects yields
     * 0.0.
     */
    private double parseNumber(String sNumber) {
        double dResult = 0.0;
        int i = 0;
        int n = sNumber.length();
        if (n > 2 && sNumber.startsWith("0x")) {
            for(i = 2; i < n; ++i) {
                dResult *= 16.0;
                dResult += (double)(sNumber.charAt(i) >= 'a' ? sNumber.charAt(i) - 97 + 10 : sNumber.charAt(i) - 48);
            }
        } else if (n > 2 && sNumber.endsWith("b")) {
            for(i = 0; i < n - 1; ++i) {
                dResult *= 2.0;
                dResult += (double)(sNumber.charAt(i) == '1' ? 1 : 0);
            }
        } else {
            try {
                dResult = Double.parseDouble(sNumber);
            } catch (NumberFormatException nb) {
                dResult = 0.0D;
            }
        }

        return dResult;
    }

    /**
     * The trigonometric codes take degrees, and the inverse functions return degrees through
     * toDegrees.
     */
    private double toRadians(double degrees) {
        return degrees * 3.141592653589793D / 180.0D;
    }

    private double toDegrees(double radians) {
        return radians * 180.0D / 3.141592653589793D;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean parse(String s) {
        // A null from normalizeBooleanOps (unbalanced parentheses or an unclosed quote) makes
        // parse return false once the state below has been reset.
        s = this.normalizeBooleanOps(s);
        this.result = null;
        this.errorMessage = "";
        this.valueJustPushed = false;
        this.valueStack.clear();
        this.operatorStack.clear();
        if (s == null) {
            return false;
        } else {
            // The appended ')' pairs with the STOP_MARKER pushed below, so any operators still
            // pending are reduced when the scan reaches the end.
            s = s + ')';
            int n = s.length();
            // Holds whether the previous character pushed a value; it starts false, so a leading
            // '-' becomes NEGATE.
            boolean minus = false;
            this.operatorStack.push(1886352467);

            for(int i = 0; i < n; ++i) {
                if (!this.isOk()) {
                    return false;
                }

                // Cleared for every character so that only a push made while handling this
                // character counts.
                this.valueJustPushed = false;
                char c = s.charAt(i);
                String sNumber = "";
                String sString = "";
                switch(c) {
                // '!' pushes its code and falls through to the ',' case; ',' itself is skipped.
                case '!':
                    this.operatorStack.push(33);
                case ',':
                    break;
                // Reads up to the next double quote and pushes the text as a string; i stops on
                // the closing quote, which the loop increment passes.
                case '"':
                    if (i == s.length() - 1) {
                        return this.setSyntaxError("not a pair.");
                    }

                    for(++i; (c = s.charAt(i)) != '"' && i != s.length(); ++i) {
                        sString = sString + c;
                    }

                    this.pushString(sString);
                    break;
                default:
                    String tk = "";

                    // Collects letters and digits into a name; the --i after the loop leaves i on
                    // the character that ended the name, so the next iteration handles that
                    // character.
                    for(; Character.isLetterOrDigit(c); c = s.charAt(i)) {
                        tk = tk + c;
                        ++i;
                    }

                    --i;
                    String key = tk.toLowerCase();
                    // A name found in variables is a function code with a STOP_MARKER under it.
                    // With sin mapped to SIN, sin(30) pushes the marker and SIN, '(' adds nothing
                    // because SIN is not a binary operator, 30 is pushed, and ')' applies SIN and
                    // then stops on the marker.
                    Integer v = (Integer)this.variables.get(key);
                    if (v != null) {
                        this.operatorStack.push(1886352467);
                        this.operatorStack.push(v);
                    } else {
                        String error = "";
                        // Any other name is a field: the resolver's value is converted with
                        // SqlValue.of and pushed. A null conversion fails with errorMessage naming
                        // the token, and a missing resolver fails with a bare syntax error.
                        if (this.resolver != null) {
                            Object str = this.resolver.load(tk);
                            SqlValue value = SqlValue.of(str);
                            if (value != null) {
                                this.valueStack.push(value);
                                this.valueJustPushed = true;
                                break;
                            } else {
                                this.errorMessage = "未能发现字段:" + tk;
                                return false;
                            }
                        } else {
                            return this.setSyntaxError(error);
                        }
                    }
                    break;
                case '%':
                    this.operatorStack.push(37);
                    break;
                case '&':
                    this.operatorStack.push(38);
                    break;
                // Reads up to the next single quote and pushes the text as a string, leaving i on
                // the closing quote.
                case '\'':
                    if (i == s.length() - 1) {
                        return this.setSyntaxError("not a pair.");
                    }

                    ++i;

                    for(c = s.charAt(i); c != '\'' && i != s.length(); c = s.charAt(i)) {
                        sString = sString + c;
                        ++i;
                    }

                    if (i == s.length() - 1) {
                        return this.setSyntaxError("not a pair.");
                    }

                    this.pushString(sString);
                    break;
                // A group gets its own STOP_MARKER only when a binary operator is on top, so
                // (a=1)&(b=2) reduces each comparison separately and leaves '&' for the final ')'.
                case '(':
                    if (this.isOperator((Integer)this.operatorStack.peek())) {
                        this.operatorStack.push(1886352467);
                    }
                    break;
                case ')':
                    // Reduce operators until the group marker is reached.
                    int token;
                    do {
                        // token is the code one below the one being applied; it ends the loop and
                        // chooses the direction for '-' and '/'. An empty stack counts as
                        // STOP_MARKER.
                        int t = this.popOperator();
                        token = this.operatorStack.empty() ? 1886352467 : (Integer)this.operatorStack.peek();
                        switch(t) {
                        case 33:
                            // Logical not: an operand of zero gives 1, and anything else gives 0.
                            this.pushInt(this.popDouble() == 0.0D ? 1 : 0);
                            break;
                        case 37: {
                            // Two-operand cases pop the right operand first, then the left.
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.toInt() % right.toInt());
                            break;
                        }
                        case 38: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.toInt() & right.toInt());
                            break;
                        }
                        case 42: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            // When '/' is below, this multiplication is done as a division because
                            // that '/' is then applied to the result. 8/2*2 reduces '*' first as
                            // 2/2 = 1, then '/' as 8/1 = 8, the same as (8/2)*2.
                            this.pushDouble(token == 47 ? left.divide(right) : left.multiply(right));
                            break;
                        }
                        case 43: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            // Two string values are concatenated; any other pair goes through
                            // SqlValue arithmetic.
                            if (right.type == 2 && left.type == 2) {
                                this.pushString(left.stringValue + right.stringValue);
                            } else {
                                // When '-' is below, the '+' becomes a subtraction: 8-3+2 reduces
                                // '+' first as 3-2 = 1, then '-' as 8-1 = 7.
                                this.pushDouble(token == 45 ? left.subtract(right) : left.add(right));
                            }
                            break;
                        }
                        case 45: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            // When another '-' is below, this one adds: 8-3-2 reduces to 3+2 = 5,
                            // then 8-5 = 3.
                            this.pushDouble(token == 45 ? left.add(right) : left.subtract(right));
                            break;
                        }
                        case 47: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            // When another '/' is below, this one multiplies: 24/4/2 reduces to
                            // 4*2 = 8, then 24/8 = 3.
                            this.pushDouble(token == 47 ? left.multiply(right) : left.divide(right));
                            break;
                        }
                        case 60: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.isLessThan(right) ? 1 : 0);
                            break;
                        }
                        case 62: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.isGreaterThan(right) ? 1 : 0);
                            break;
                        }
                        case 63: {
                            // These two cases cube and square a single operand.
                            double x = this.popDouble();
                            this.pushDouble(x * x * x);
                            break;
                        }
                        case 64: {
                            double x = this.popDouble();
                            this.pushDouble(x * x);
                            break;
                        }
                        case 101:
                            this.pushDouble(Math.exp(this.popDouble()));
                            break;
                        case 124: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.toInt() | right.toInt());
                            break;
                        }
                        case 126:
                            // Bitwise not of the operand truncated to int: 5 gives -6.
                            this.pushInt(~(int)this.popDouble());
                            break;
                        case 538979629:
                            this.pushDouble(-this.popDouble());
                            break;
                        case 538980401:
                            this.pushDouble(Math.log10(this.popDouble()));
                            break;
                        case 538983713: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.isNotEqualTo(right) ? 1 : 0);
                            break;
                        }
                        case 538983740: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.isLessOrEqual(right) ? 1 : 0);
                            break;
                        }
                        case 538983741: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(left.isEqualTo(right) ? 1 : 0);
                            break;
                        }
                        case 538983742: {
                            SqlValue r = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue l = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            this.pushInt(l.isGreaterOrEqual(r) ? 1 : 0);
                            break;
                        }
                        case 538996332:
                            this.pushDouble(Math.log(this.popDouble()));
                            break;
                        case 543649644:
                            this.pushDouble(Math.log(this.popDouble()));
                            break;
                        case 544104820:
                            // tan, sin and cos convert the operand from degrees first, so an
                            // operand of 30 gives a sine of 0.5 within rounding.
                            this.pushDouble(Math.tan(this.toRadians(this.popDouble())));
                            break;
                        case 544106867:
                            this.pushDouble(Math.sin(this.toRadians(this.popDouble())));
                            break;
                        case 544432737:
                            this.pushDouble(Math.abs(this.popDouble()));
                            break;
                        case 544436067:
                            this.pushDouble(Math.cos(this.toRadians(this.popDouble())));
                            break;
                        case 544501353:
                            // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
                            this.pushInt((int)this.popDouble());
                            break;
                        case 544698224: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            // POW reads the doubleValue fields directly instead of going through
                            // popDouble.
                            this.pushDouble(Math.pow(left.doubleValue, right.doubleValue));
                            break;
                        }
                        case 1162561868: {
                            SqlValue right = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            SqlValue left = (SqlValue)this.valueStack.peek();
                            this.valueStack.pop();
                            // Yields 1 when left.contains(right) holds and 0 otherwise.
                            this.pushInt(left.contains(right) ? 1 : 0);
                            break;
                        }
                        case 1667330662: {
                            double x = this.popDouble();
                            // Fractional part with the sign of x: 2.75 gives 0.75 and -2.75 gives
                            // -0.75.
                            this.pushDouble(x - (double)((int)x));
                            break;
                        }
                        case 1851880545:
                            // The inverse functions return degrees: an operand of 1 gives 45.
                            this.pushDouble(this.toDegrees(Math.atan(this.popDouble())));
                            break;
                        case 1852404577:
                            this.pushDouble(this.toDegrees(Math.asin(this.popDouble())));
                            break;
                        case 1936679777:
                            this.pushDouble(this.toDegrees(Math.acos(this.popDouble())));
                            break;
                        case 1953657203:
                            this.pushDouble(Math.sqrt(this.popDouble()));
                        }
                    } while(token != 1886352467 && token != 544371269);

                    if (!this.isOk()) {
                        return false;
                    }

                    // Removes the STOP_MARKER that ended this group, so the enclosing group's
                    // operators are on top again.
                    if (!this.operatorStack.empty()) {
                        this.popOperator();
                    }
                    break;
                case '*':
                    this.operatorStack.push(42);
                    break;
                case '+':
                    this.operatorStack.push(43);
                    break;
                case '-':
                    // '-' directly after a value is subtraction; anywhere else (at the start,
                    // after an operator or after '(') it is NEGATE.
                    if (!minus) {
                        this.operatorStack.push(538979629);
                    } else {
                        this.operatorStack.push(45);
                    }
                    break;
                case '/':
                    this.operatorStack.push(47);
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // i runs one ahead of the character being appended, and digits and '.' keep
                    // the number going.
                    ++i;

                    while(true) {
                        sNumber = sNumber + c;
                        c = s.charAt(i);
                        if (Character.isDigit(c) || c == '.') {
                            ++i;
                        } else {
                            switch(Character.toLowerCase(s.charAt(i - 1))) {
                            case '0':
                                // A '0' followed by 'x' keeps scanning so the prefix reaches
                                // parseNumber; after an 'e', a '+' or '-' is kept as well.
                                if (c == 'x') {
                                    ++i;
                                    continue;
                                }
                                break;
                            case 'e':
                                if (c == '+' || c == '-') {
                                    ++i;
                                    continue;
                                }
                            }

                            // Literals without '.' are pushed as int through Integer.parseInt,
                            // or as double through parseNumber when that fails.
                            // Literals with '.' are pushed as double.
                            if (sNumber.indexOf(46) < 0) {
                                // 3000000000 overflows parseInt and is pushed as the double 3.0E9,
                                // and 0x10 fails parseInt and is read by parseNumber as 16.
                                try {
                                    this.pushInt(Integer.parseInt(sNumber));
                                } catch (NumberFormatException nfe) {
                                    this.pushDouble(this.parseNumber(sNumber));
                                }
                            } else {
                                this.pushDouble(this.parseNumber(sNumber));
                            }

                            // Steps back so that the loop increment lands on the character that
                            // ended the number.
                            --i;
                            // Under a pending NEGATE, the number's last digit, already consumed,
                            // is overwritten with ')' and i moves back onto it, so the negation
                            // applies at once: -5+1 gives (-5)+1 = -4 instead of -(5+1).
                            if ((Integer)this.operatorStack.peek() == 538979629) {
                                s = replaceCharAt(s, i--, ')');
                            }
                            break;
                        }
                    }
                    break;
                case '<':
                    this.operatorStack.push(60);
                    break;
                case '>':
                    this.operatorStack.push(62);
                    break;
                case '=':
                    // '=' combines with the character before it. After '!', '<', '=' or '>', it
                    // replaces the code that character pushed with the matching two-character
                    // comparison code; otherwise a lone '=' is an equality test. An '=' at
                    // position 0 is a syntax error.
                    if (i == 0) {
                        return this.setSyntaxError("'='");
                    } else {
                        switch(s.charAt(i - 1)) {
                        case '!':
                            this.operatorStack.pop();
                            this.operatorStack.push(538983713);
                            break;
                        case '<':
                            this.operatorStack.pop();
                            this.operatorStack.push(538983740);
                            break;
                        case '=':
                            this.operatorStack.pop();
                            this.operatorStack.push(538983741);
                            break;
                        case '>':
                            this.operatorStack.pop();
                            this.operatorStack.push(538983742);
                            break;
                        default:
                            this.operatorStack.push(538983741);
                        }
                    }
                    break;
                case '^':
                    this.operatorStack.push(1162561868);
                    break;
                case '|':
                    this.operatorStack.push(124);
                    break;
                case '~':
                    this.operatorStack.push(126);
                }

                // '-' is a binary minus only when the previous character pushed a value through
                // pushInt, pushString or pushDouble. Otherwise it becomes NEGATE. A field value
                // pushed from the resolver also sets this flag.
                minus = this.valueJustPushed;
                // When a non-value character leaves a low-priority binary operator above a pending
                // '*' or '/', the '*' or '/' must be applied first. The operator is popped, the
                // character before it (the end of an operand already pushed) becomes ')', and i
                // steps back two so the loop reads that ')' and then the current character again.
                // For 2*3-1 the '3' becomes ')', 2*3 = 6 is reduced, and '-' is read again to give
                // 5.
                if (!this.valueJustPushed && !this.operatorStack.empty()) {
                    if (this.isOperator((Integer)this.operatorStack.peek()) && (Integer)this.operatorStack.peek() != 42 && (Integer)this.operatorStack.peek() != 47) {
                        int t = this.popOperator();
                        if (!this.operatorStack.empty() && ((Integer)this.operatorStack.peek() == 42 || (Integer)this.operatorStack.peek() == 47)) {
                            s = replaceCharAt(s, i - 1, ')');
                            i -= 2;
                        } else {
                            // With no pending '*' or '/', the operator goes back unchanged.
                            this.operatorStack.push(t);
                        }
                    }

                }
            }

            // Anything other than exactly one remaining value, such as an empty expression or
            // operands left without an operator, makes parse return false with result still null.
            if (this.valueStack.size() != 1) {
                return false;
            } else {
                this.result = (SqlValue)this.valueStack.peek();
                return true;
            }
        }
    }

    /**
     * Returns a copy of s with the character at pos replaced; pos must lie inside s, or
     * StringBuilder.setCharAt throws.
     */
    private static String replaceCharAt(String s, int pos, char c) {
        StringBuilder buf = new StringBuilder(s);
        buf.setCharAt(pos, c);
        return buf.toString();
    }
}
