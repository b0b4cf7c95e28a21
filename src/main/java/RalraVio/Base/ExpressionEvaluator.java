/*
 * Evaluates one infix expression string per call to evaluate by scanning it char by char with
 * three stacks, for operator codes, double values and names. Operators and function codes are
 * pushed as they are read. A ')' reduces operators from the top down to the nearest START_OP group
 * marker. A lower-precedence binary operator read after a pending '*' or '/' forces that product
 * to be reduced first, by rewriting the previous char to ')'. Names resolve to built-in codes,
 * user functions, or variables from an external map, an IVarPropvider or the internal table.
 * Variables, functions and modes persist between calls until reset; precision and the last result
 * survive even reset.
 */
package RalraVio.Base;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

public class   ExpressionEvaluator {
	/**
	 * Shared instance, made on the first getInstance call.
	 */
	private static ExpressionEvaluator instance = null;

	public static final double EULER = 2.718281828459045;
	/**
	 * Each single-char code is the char itself, so chars read from the input and pushed codes
	 * share one int space; letter codes such as the modes are reached only through
	 * builtinFuncCodes.
	 */
	public static final int ADD_OP = '+';
	public static final int SUB_OP = '-';
	public static final int MUL_OP = '*';
	public static final int DIV_OP = '/';
	public static final int MOD_OP = '%';
	public static final int AND_OP = '&';
	public static final int OR_OP = '|';
	public static final int XOR_OP = '^';
	public static final int LT_OP = '<';
	public static final int GT_OP = '>';
	public static final int EQ_OP = '=';
	public static final int NOT_OP = '!';
	public static final int BITNOT_OP = '~';
	public static final int COLON_OP = ':';
	public static final int SQR_OP = '@';
	public static final int EXP_FUNC = 'e';
	public static final int DEC_MODE = 'd';
	public static final int BIN_MODE = 'b';
	public static final int HEX_MODE = 'h';
	public static final int CHR_MODE = 'c';
	public static final int RAD_MODE = 'r';
	public static final int DEG_MODE = 'w';
	public static final int GON_MODE = 'g';
	public static final int FIX_OP = 'f';
	public static final int CUBE_OP = '?';
	/**
	 * parseNumber subtracts this from a digit char to get the digit's value.
	 */
	public static final int ZERO_CHAR = 0x30;

	// four ASCII characters packed low byte first, as built by packChars
	public static final int EQUAL_EQUAL_OP = 538983741;
	public static final int NOT_EQUAL_OP = 538983713;
	public static final int LE_OP = 538983740;
	public static final int GE_OP = 538983742;
	public static final int ADD_ASSIGN_OP = 538983723;
	public static final int SUB_ASSIGN_OP = 538983725;
	public static final int MUL_ASSIGN_OP = 538983722;
	public static final int DIV_ASSIGN_OP = 538983727;
	public static final int NEG_OP = 538979629;
	public static final int SIN_FUNC = 544106867;
	public static final int COS_FUNC = 544436067;
	public static final int TAN_FUNC = 544104820;
	public static final int ACOS_FUNC = 1936679777;
	public static final int ASIN_FUNC = 1852404577;
	public static final int ATAN_FUNC = 1851880545;
	public static final int ABS_FUNC = 544432737;
	public static final int INT_FUNC = 544501353;
	public static final int FRACT_FUNC = 1667330662;
	public static final int SQRT_FUNC = 1953657203;
	public static final int LN_FUNC = 538996332;
	public static final int LOG_FUNC = 543649644;
	public static final int LOG10_FUNC = 538980401;
	public static final int POW_FUNC = 544698224;
	public static final int FACT_FUNC = 543908198;
	public static final int CALL_FUNC = 1953638696;
	public static final int UNDEF_VAR_OP = 538983738;
	public static final int END_OP = 544371269;
	public static final int START_OP = 1886352467;
	/**
	 * Used as stacks with the list head as top, holding op codes as Integer, values as Double and
	 * names as String; the pop and peek helpers return a sentinel instead of throwing when a stack
	 * is empty.
	 */
	protected LinkedList opStack = new LinkedList();
	protected LinkedList valueStack = new LinkedList();
	protected LinkedList nameStack = new LinkedList();
	/**
	 * Maps a user function name to its definition text; a name found here is read as a call.
	 */
	protected HashMap userFuncs = new HashMap();
	/**
	 * Name to Double; consulted only when no external map has ever been set and no provider is
	 * passed.
	 */
	protected HashMap variables = new HashMap();
	/**
	 * Set by evaluate from a non-null map argument and kept afterwards, so a later call passing
	 * null still reads the earlier map.
	 */
	protected HashMap externalVars = null;
	/**
	 * Lowercase built-in names mapped to the op code pushed when such a name is read.
	 */
	protected HashMap builtinFuncCodes = new HashMap();
	protected String error = "";
	/**
	 * Set by the "fix" built-in; any negative count is stored as -1.
	 */
	protected int precision = -1;
	/**
	 * Value of the last evaluation, which '@' pushes back.
	 */
	protected double result;
	protected int outputMode;
	protected int angleMode;
	/**
	 * pushed records whether the current char produced a value; prevPushed carries it from the
	 * previous non-blank char, so a '-' after a value is subtraction and otherwise negation.
	 */
	protected boolean pushed;
	protected boolean prevPushed;
	/**
	 * These three are the sentinels that popValue, popOp and popName return on an empty stack;
	 * checkSyntax reports one found on top.
	 */
	public static final double MAX_DOUBLE = Double.MAX_VALUE;
	public static final int NONE = -1;
	public static final String ERROR_TOKEN = "+ERR+";
	


	/**
	 * Starts from the reset state (pi and e defined, decimal output, radians) and fills
	 * builtinFuncCodes; only these lowercase keys are recognized as built-in names.
	 */
	public ExpressionEvaluator() {
		externalVars = null;
		reset();

		builtinFuncCodes.put("sin", SIN_FUNC);
		builtinFuncCodes.put("cos", COS_FUNC);
		builtinFuncCodes.put("tan", TAN_FUNC);
		builtinFuncCodes.put("acos", ACOS_FUNC);
		builtinFuncCodes.put("asin", ASIN_FUNC);
		builtinFuncCodes.put("atan", ATAN_FUNC);
		builtinFuncCodes.put("dec", DEC_MODE);
		builtinFuncCodes.put("hex", HEX_MODE);
		builtinFuncCodes.put("bin", BIN_MODE);
		builtinFuncCodes.put("chr", CHR_MODE);
		builtinFuncCodes.put("rad", RAD_MODE);
		builtinFuncCodes.put("deg", DEG_MODE);
		builtinFuncCodes.put("gon", GON_MODE);
		builtinFuncCodes.put("pow", POW_FUNC);
		builtinFuncCodes.put("sqr", SQR_OP);
		builtinFuncCodes.put("sqrt", SQRT_FUNC);
		builtinFuncCodes.put("exp", EXP_FUNC);
		builtinFuncCodes.put("log", LOG_FUNC);
		builtinFuncCodes.put("log10", LOG10_FUNC);
		builtinFuncCodes.put("cube", CUBE_OP);
		builtinFuncCodes.put("abs", ABS_FUNC);
		builtinFuncCodes.put("int", INT_FUNC);
		builtinFuncCodes.put("fract", FRACT_FUNC);
		builtinFuncCodes.put("fak", FACT_FUNC);
		builtinFuncCodes.put("fix", FIX_OP);
	}
	
	/**
	 * Creates the shared evaluator on the first call and returns that same object afterwards.
	 */
	public static ExpressionEvaluator getInstance(){
		if(instance == null){
			instance = new ExpressionEvaluator();
		}
		return instance;
	}
	/**
	 * Packs four chars into one int, with c0 in the lowest byte and c3 in the highest; for example
	 * 'A','B',' ',' ' gives 0x20204241. The short casts sign-extend the low half, so c1 must stay
	 * below 0x80 or every upper bit gets set.
	 */
	public static int packChars(char c0, char c1, char c2, char c3) {
		int a = (c3 << 8) | c2;
		int b = (c1 << 8) | c0;
		return (short) b | (((short) a) << 16);
	}

	
	public boolean isAvailable() {
		return true;
	}

	
	public static Vector listSuggestions(String expPrefix) {

		return null;
	}

	/**
	 * Converts an input angle to radians by angleMode: gon splits a half turn into 200 and degrees
	 * into 180, while radians and any other mode pass through, so 90 in DEG mode gives pi/2.
	 */
	protected double toRadians(double angle) {
		switch (angleMode) {
			case GON_MODE:
				return (angle * Math.PI) / 200.0;
			case DEG_MODE:
				return (angle * Math.PI) / 180.0;
		}
		return angle;
	}

	/**
	 * Inverse of toRadians, applied to the results of the inverse trig functions; pi/2 in GON mode
	 * gives 100.
	 */
	protected double fromRadians(double angle) {
		switch (angleMode) {
			case GON_MODE:
				return (angle * 200.0) / Math.PI;
			case DEG_MODE:
				return (angle * 180.0) / Math.PI;
		}
		return angle;
	}

	/**
	 * Reads three literal forms: "0x" plus hex digits, a trailing 'b' for binary, and otherwise
	 * Double.parseDouble, which throws NumberFormatException on text it can't read. For example
	 * "0x1f" gives 1*16+15 = 31 and "101b" gives 5.
	 */
	protected double parseNumber(String token) {
		double number = 0;
		int length = token.length();
		if (length > 2 && token.startsWith("0x")) {
			for (int i = 2; i < length; i++) {
				number *= 16;
				// Only lowercase letters are read as hex digits: 'a' maps to 10, and anything
				// below 'a' is taken as a decimal digit.
				number += (token.charAt(i) >= 'a') ? (token.charAt(i) - 'a' + 10) : (token.charAt(i) - ZERO_CHAR);
			}
		} else if (token.endsWith("b")) {
			for (int i = 0, len = length - 1; i < len; i++) {
				number *= 2;
				// Any char other than '1' counts as a 0 bit.
				number += token.charAt(i) == '1' ? 1 : 0;
			}
		} else {
			number = Double.parseDouble(token);
		}
		return number;
	}

	protected static String formatBinary(int number, int digits) {
		return "";
	}

	protected String formatHex(int number, int digits) {
		return "";
	}

	/**
	 * Clears the stacks, user functions and variables, then defines pi and e again and restores
	 * decimal output and radians; precision, result and externalVars keep their values.
	 */
	public String reset() {
		variables.clear();
		userFuncs.clear();
		opStack.clear();
		valueStack.clear();
		nameStack.clear();
		variables.put("pi", Math.PI);
		variables.put("e", EULER);
		outputMode = DEC_MODE;
		angleMode = RAD_MODE;
		return "Reset";
	}

	/**
	 * Builds a status line such as "FIX = -1    RAD    DEC"; any angle mode other than DEG or GON
	 * shows as RAD, and any output mode other than BIN, HEX or CHR shows as DEC.
	 */
	protected String describeState() {
		String msgStr = "FIX = " + precision + "    ";
		msgStr += (angleMode == DEG_MODE ? "DEG" : (angleMode == GON_MODE ? "GON" : "RAD")) + "    ";
		msgStr += (outputMode == BIN_MODE ? "BIN" : (outputMode == HEX_MODE ? "HEX" : (outputMode == CHR_MODE ? "CHR" : "DEC")));
		return msgStr;
	}

	protected String getSummary() {
		return "";
	}

	protected String defineFunction(String name, String def) {
		return null;
	}

	protected double callFunction(String name, double param) {
		return 0;
	}

	/**
	 * True for the binary arithmetic, logic, comparison and compound assignment codes; unary
	 * codes, function codes and START_OP are excluded. evaluate uses this to decide whether '('
	 * opens a group and whether a pending '*' or '/' must be reduced first.
	 */
	protected boolean isOperator(int opCode) {
		switch (opCode) {
			case ADD_OP:
			case SUB_OP:
			case MUL_OP:
			case DIV_OP:
			case MOD_OP:
			case AND_OP:
			case OR_OP:
			case XOR_OP:
			case LT_OP:
			case GT_OP:
			case EQ_OP:
			case NOT_EQUAL_OP:
			case LE_OP:
			case GE_OP:
			case EQUAL_EQUAL_OP:
			case ADD_ASSIGN_OP:
			case SUB_ASSIGN_OP:
			case MUL_ASSIGN_OP:
			case DIV_ASSIGN_OP:
				return true;
		}
		return false;
	}

	/**
	 * Runs before each char and after each ')' reduction. A pop from an empty stack feeds its
	 * sentinel into the result, so a sentinel on top means an operand or operator was missing. For
	 * "+3", 3 is added to MAX_DOUBLE, the sum stays MAX_DOUBLE, and a value error is reported. The
	 * offending entry is removed and false is returned, with the message in error.
	 */
	protected boolean checkSyntax() {
		if (!valueStack.isEmpty() && peekValue() == MAX_DOUBLE) {
			popValue();
			return syntaxError("value");
		}
		if (!opStack.isEmpty() && peekOp() == NONE) {
			popOp();
			return syntaxError("op");
		}
		// Compared by reference, so only the ERROR_TOKEN constant itself matches, not an equal
		// string built from input.
		if (!nameStack.isEmpty() && peekName() == ERROR_TOKEN) {
			popName();
			return syntaxError("var");
		}
		return true;
	}

	/**
	 * Stores the message in error and returns false, so callers can return its result directly.
	 */
	protected boolean syntaxError(String extra) {
		error = ("Syntax Error: ");
		error += extra;
		return false;
	}

	/**
	 * Also marks that the current char produced a value, which the '-' rule and the precedence
	 * step in evaluate read.
	 */
	protected void pushValue(double value) {
		valueStack.addFirst(value);
		pushed = true;
	}

	protected void pushOp(int op) {
		opStack.addFirst(op);
	}

	protected void pushName(String name) {
		nameStack.addFirst(name);
	}

	protected double popValue() {
		return valueStack.isEmpty() ? Double.MAX_VALUE : ((Double) valueStack.removeFirst()).doubleValue();
	}

	protected double peekValue() {
		return valueStack.isEmpty() ? Double.MAX_VALUE : ((Double) valueStack.getFirst()).doubleValue();
	}

	protected int popOp() {
		return opStack.isEmpty() ? NONE : ((Integer) opStack.removeFirst()).intValue();
	}

	protected int peekOp() {
		return opStack.isEmpty() ? NONE : ((Integer) opStack.getFirst()).intValue();
	}

	protected String popName() {
		return nameStack.isEmpty() ? ERROR_TOKEN : (String) nameStack.removeFirst();
	}

	protected String peekName() {
		return nameStack.isEmpty() ? ERROR_TOKEN : (String) nameStack.getFirst();
	}

	/**
	 * Multiplies value, value-1, and so on while the factor stays above zero: 5 gives 120, 2.5
	 * gives 2.5*1.5*0.5 = 1.875, and zero or any negative value gives 1.
	 */
	protected double factorial(double value) {
		double fact = 1;
		while (value > 0) {
			fact *= value--;
		}
		return fact;
	}

	/**
	 * Returns the value as a Double or an error message string; some error paths instead return
	 * the Boolean false from syntaxError, with the message in error. For example "2*3+4" gives 10,
	 * "10-3+2" gives 9 and "2*(3+4)" gives 14. A malformed number literal or a '%' by zero throws.
	 */
	public Object evaluate(String actualExp, HashMap externalVars, IVarPropvider provider) throws Exception {
		double temp1;
		int opCode1;
		int opCode2;
		String text;
		Integer bif;
		char c1;
		char ch = 0x0;

		String lc_actualExp = actualExp.trim();

		if (externalVars != null) {
			this.externalVars = externalVars;
		}

		if (opStack.size() == 0 && valueStack.size() == 0 && variables.size() != 2) {
			
		}


		int i;
		int len;
		// The appended ')' closes the outer group opened by the START_OP pushed below, so the
		// final reduction happens inside the loop; it likewise ends a name scan before the array
		// runs out.
		String inExp = lc_actualExp.trim() + ')'; 
		char exp[] = inExp.toCharArray();			
		len = exp.length; 
		double opValue1;
		double opValue2;

		pushOp(START_OP);
		// No value precedes the first char, so a leading '-' is a negation.
		prevPushed = false;
		i = 0;
		while (true) {
			if (i < len) {
				if (!checkSyntax()) {
					return error;
				}
			} else {
				break;
			}
			pushed = false;
			ch = exp[i]; 

			switch (ch) {

				case DIV_OP:
					pushOp(DIV_OP);
					break;

				case ZERO_CHAR:
				case ((char) 0x31):
				case ((char) 0x32):
				case ((char) 0x33):
				case ((char) 0x34):
				case ((char) 0x35):
				case ((char) 0x36):
				case ((char) 0x37):
				case ((char) 0x38):
				case ((char) 0x39):
					text = "";	
					// The scan stops at the first char that is neither a digit nor '.'. The
					// exceptions are an 'x' right after a '0', hex letters after "0x", a binary
					// 'b', an exponent 'e' and a sign right after an 'e'. The
					// added ')' always ends the scan before the array runs out.
					while (true) {	
						text += ch;

						i++;
						ch = exp[i];
						if ((Character.isDigit(ch) == false) && (ch != '.')) {
							boolean hex = text.startsWith("0x");
							if (hex && (ch >= 'a') && (ch <= 'f'))
								continue;
							if (!hex && (ch == 'b'))
								continue;
							if (!hex && ((ch == 'e') || (ch == 'E')) && (Character.isDigit(exp[i + 1]) || (exp[i + 1] == '+') || (exp[i + 1] == '-')))
								continue;
							char priorChar = exp[i - 1];
							switch (Character.toLowerCase(priorChar)) {
								case '0':
									// hex prefix "0x"
									if (ch == 'x')
										continue;
									break;
								case 'e':
									if (!hex && ((ch == '+') || (ch == '-')))
										continue;
									break;
							}
							break;
						}
					} 

					double number = parseNumber(text);
					pushValue(number);
					// The scan left i on the first char after the literal; stepping back makes the
					// i++ at the end of the pass land on it.
					i--;
					// A pending negation binds to this literal alone: in "-5+2" the '5' is
					// rewritten, the next pass reduces it to -5 before '+' is read, and the result
					// is -3.
					if (peekOp() == NEG_OP) {
						// the last digit becomes ')' so that the negation is closed on the next pass
						inExp = replaceCharAt(inExp, i, ')');
						exp = inExp.toCharArray();
						len = exp.length; 
						i--;
					}
					break;

				// Argument separator: two-argument functions such as pow simply find both values
				// on the stack, so pow(2,3) gives 8.
				case ',':
					break;

				// A single quote followed by a char pushes that char's code, so 'A gives 65.
				case '\'':
					ch = exp[++i];
					pushValue(ch);
					break;

				case '+':
					pushOp(ADD_OP);
					break;

				case '-':
					int tempOp = prevPushed ? SUB_OP : NEG_OP;
					pushOp(tempOp);
					break;

				case '*':
					pushOp(MUL_OP);
					break;

				// '(' opens a new group only after a binary operator; a function name has already
				// pushed its own START_OP, and at the start the outer group serves.
				case '(':
					if (isOperator(peekOp())) {
						pushOp(START_OP);
					}
					break;

				// Reduces operators from the top until the one just popped sat directly on a group
				// marker, then removes that marker. opCode1 is the operator beneath, which ADD,
				// SUB, MUL and DIV consult because reduction runs right to left.
				case ')':
					do {
						opCode2 = popOp();
						// An empty stack below counts as a marker, so the loop ends.
						opCode1 = opStack.isEmpty() ? START_OP : peekOp();
						switch (opCode2) {

							case NOT_OP:
								opValue1 = popValue();
								temp1 = ((opValue1 == 0) ? 1 : 0);
								pushValue(temp1);
								break;
							case BITNOT_OP:
								opValue1 = popValue();
								pushValue(~((int) opValue1));
								break;
							case NEG_OP:
								opValue1 = popValue();
								pushValue(-opValue1);
								break;
							// Integer remainder of the truncated operands; a truncated divisor of
							// 0 throws ArithmeticException.
							case MOD_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = ((int) opValue1) % ((int) opValue2);
								pushValue(temp1);
								break;
							// Pushes 1 or 0 from the bitwise AND of the truncated operands, so 6&3
							// gives 1; OR and XOR below keep the bitwise value, so 6|3 gives 7.
							case AND_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = ((int) opValue1) & ((int) opValue2);
								pushValue(temp1 != 0 ? 1 : 0);
								break;
							case OR_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = ((int) opValue1) | ((int) opValue2);
								pushValue(temp1);
								break;
							case SQR_OP:
								opValue1 = popValue();
								pushValue(opValue1 * opValue1);
								break;
							case CUBE_OP:
								opValue1 = popValue();
								pushValue(opValue1 * opValue1 * opValue1);
								break;
							case XOR_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = ((int) opValue1) ^ ((int) opValue2);
								pushValue(temp1);
								break;

							case LT_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = (opValue1 < opValue2) ? 1 : 0;
								pushValue(temp1);
								break;

							case LE_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = (opValue1 <= opValue2) ? 1 : 0;
								pushValue(temp1);
								break;

							case GT_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = (opValue1 > opValue2) ? 1 : 0;
								pushValue(temp1);
								break;

							case GE_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = (opValue1 >= opValue2) ? 1 : 0;
								pushValue(temp1);
								break;

							case NOT_EQUAL_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = (opValue1 != opValue2) ? 1 : 0;
								pushValue(temp1);
								break;

							case EQUAL_EQUAL_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								temp1 = (opValue1 == opValue2) ? 1 : 0;
								pushValue(temp1);
								break;

							// Compound assignment reads the variable named on top of the name
							// stack from variables, stores the combined value back and pushes it
							// as the result; the name stays on the stack.
							case MUL_ASSIGN_OP:
								opValue2 = popValue();
								temp1 = ((Double) variables.get(peekName())).doubleValue();
								variables.put(peekName(), new Double(temp1 * opValue2));
								pushValue(temp1 * opValue2);
								break;
							case DIV_ASSIGN_OP:
								opValue2 = popValue();
								temp1 = ((Double) variables.get(peekName())).doubleValue();
								variables.put(peekName(), new Double(temp1 / opValue2));
								pushValue(temp1 / opValue2);
								break;
							case ADD_ASSIGN_OP:
								opValue2 = popValue();
								temp1 = ((Double) variables.get(peekName())).doubleValue();
								variables.put(peekName(), new Double(temp1 + opValue2));
								pushValue(temp1 + opValue2);
								break;
							case SUB_ASSIGN_OP:
								opValue2 = popValue();
								temp1 = ((Double) variables.get(peekName())).doubleValue();
								variables.put(peekName(), new Double(temp1 - opValue2));
								pushValue(temp1 - opValue2);
								break;

							// Mode words consume no value and change how later calls treat angles
							// or output, until another mode word or reset.
							case BIN_MODE:
								outputMode = BIN_MODE;
								break;
							case HEX_MODE:
								outputMode = HEX_MODE;
								break;
							case DEC_MODE:
								outputMode = DEC_MODE;
								break;
							case CHR_MODE:
								outputMode = CHR_MODE;
								break;
							case RAD_MODE:
								angleMode = RAD_MODE;
								break;
							case GON_MODE:
								angleMode = GON_MODE;
								break;
							case DEG_MODE:
								angleMode = DEG_MODE;
								break;
							// Takes the digit count from the popped value; "fix=2" sets 2 because
							// '=' is skipped while FIX_OP is on top.
							case FIX_OP:
								precision = (int) popValue();
								if (precision < 0) {
									precision = -1;
								}
								break;
							// The operator beneath flips the sign, because a group reduced here is
							// later subtracted as a whole. For 10-3+2 this computes 3-2 = 1 and
							// then 10-1 = 9.
							case ADD_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								pushValue(opCode1 == SUB_OP ? (opValue1 - opValue2) : (opValue1 + opValue2));
								break;
							case SUB_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								pushValue(opCode1 == SUB_OP ? (opValue1 + opValue2) : (opValue1 - opValue2));
								break;
							// Division works the same way: 12/3*2 computes 3/2 and then 12/1.5 =
							// 8, and 12/3/2 computes 3*2 and then 12/6 = 2.
							case MUL_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								pushValue(opCode1 == DIV_OP ? (opValue1 / opValue2) : (opValue1 * opValue2));
								break;
							case DIV_OP:
								opValue2 = popValue();
								opValue1 = popValue();
								try {
									pushValue(opCode1 == DIV_OP ? (opValue1 * opValue2) : (opValue1 / opValue2));
								} catch (Exception e) {
									pushValue(0);
								}
								break;

							case EXP_FUNC:
								opValue1 = popValue();
								pushValue(Math.exp(opValue1));
								break;
							case SQRT_FUNC:
								opValue1 = popValue();
								pushValue(Math.sqrt(opValue1));
								break;
							case POW_FUNC:
								opValue2 = popValue();
								opValue1 = popValue();
								pushValue(Math.pow(opValue1, opValue2));
								break;
							// LN and LOG both give the natural logarithm.
							case LN_FUNC:
							case LOG_FUNC:        
								opValue1 = popValue();
								pushValue(Math.log(opValue1));
								break;
							case LOG10_FUNC:
								opValue1 = popValue();
								pushValue(Math.log10(opValue1));
								break;

							// Trig inputs pass through toRadians and inverse results through
							// fromRadians, so after deg, sin(90) gives 1 and asin(1) gives 90.
							case SIN_FUNC:
								opValue1 = popValue();
								pushValue(Math.sin(toRadians(opValue1)));
								break;
							case COS_FUNC:
								opValue1 = popValue();
								pushValue(Math.cos(toRadians(opValue1)));
								break;
							case TAN_FUNC:
								opValue1 = popValue();
								pushValue(Math.tan(toRadians(opValue1)));
								break;
							case ACOS_FUNC:
								opValue1 = popValue();
								pushValue(fromRadians(Math.acos(opValue1)));
								break;
							case ASIN_FUNC:
								opValue1 = popValue();
								pushValue(fromRadians(Math.asin(opValue1)));
								break;
							case ATAN_FUNC:
								opValue1 = popValue();
								pushValue(fromRadians(Math.atan(opValue1)));
								break;

							case ABS_FUNC:
								opValue1 = popValue();
								pushValue(Math.abs(opValue1));
								break;
							// Truncates toward zero, and fract keeps the remainder: 3.75 gives 3
							// and 0.75, while -3.75 gives -3 and -0.75.
							case INT_FUNC:
								opValue1 = popValue();
								pushValue((int) opValue1);
								break;
							case FRACT_FUNC:
								opValue2 = popValue();
								pushValue(opValue2 - (int) opValue2);
								break;
							case FACT_FUNC:
								opValue1 = popValue();
								pushValue(factorial(opValue1));
								break;

							// Passes the argument together with the name pushed when the call was
							// read.
							case CALL_FUNC:
								opValue1 = popValue();
								pushValue(callFunction(popName(), opValue1));
								break;
								
						}
					} while (opCode1 != START_OP && opCode1 != END_OP);
					if (!checkSyntax()) {
						return error;
					}
					// Removes the group marker this ')' closed. After a precedence rewrite has
					// already consumed the outer marker, the stack can be empty here.
					if (!opStack.isEmpty()) {
						popOp();
					}
					break;

				// '=' merges with the char before it: the operator pushed for that char is
				// replaced, so "<=" gives LE_OP and "+=" gives ADD_ASSIGN_OP.
				case '=':
					// A leading '=' returns the Boolean false from syntaxError, with the message
					// left in error.
					if (i == 0) {
						return syntaxError("'='");
					}
					switch (exp[i - 1]) {

						case '*':
							popOp();
							pushOp(MUL_ASSIGN_OP);
							break;
						case '+':
							popOp();
							pushOp(ADD_ASSIGN_OP);
							break;
						case '-':
							popOp();
							pushOp(SUB_ASSIGN_OP);
							break;
						case '/':
							popOp();
							pushOp(DIV_ASSIGN_OP);
							break;
						case '<':
							popOp();
							pushOp(LE_OP);
							break;
						case '>':
							popOp();
							pushOp(GE_OP);
							break;
						case '!':
							popOp();
							pushOp(NOT_EQUAL_OP);
							break;
						case '=':
							popOp();
							pushOp(EQUAL_EQUAL_OP);
							break;
						// ":=" hands the name on top of the name stack, and the rest of the text
						// including the appended ')', to defineFunction, then returns its result
						// without evaluating.
						case ':':
							popOp();
							return defineFunction(popName(), inExp.substring(i + 1));
						// A plain '=' pushes EQ_OP, except after "fix", where it only separates
						// the name from the count.
						default:
							if (peekOp() != FIX_OP) {
								pushOp(EQ_OP);
							}
					}
					break;

				case '!':
					pushOp(NOT_OP);
					break;
				case '^':
					pushOp(XOR_OP);
					break;
				case '~':
					pushOp(BITNOT_OP);
					break;
				case '&':
					pushOp(AND_OP);
					break;
				// Abandons the expression and returns a help text; only the operator stack is
				// cleared.
				case '?':
					opStack.clear();
					return "Help Info........";
				case '%':
					pushOp(MOD_OP);
					break;
				// Pushes the result of the previous evaluation.
				case '@':
					pushValue(result);
					break;
				case ':':
					pushOp(COLON_OP);
					break;
				case '<':
					pushOp(LT_OP);
					break;
				case '>':
					pushOp(GT_OP);
					break;
				// "||" is read as a single OR.
				case '|':
					if (exp[i + 1] == '|') {
						i++;
					}
					pushOp(OR_OP);
					break;

				case ' ':
					// blanks leave the pending operator state untouched
					i++;
					continue;

				// Reads a name between double quotes, so it may hold chars a bare name can't; an
				// empty pair "" is an error. Lookup order matches the bare-name case below.
				case '"':
					text = "";	
					ch = exp[++i];
					if (ch == '"') {
						return syntaxError("var null");
					}
					while (ch != '"') {
						text += ch;
						i++;
						ch = exp[i];
					} 
					// An unknown quoted name from a provider pushes nothing, unlike a bare name,
					// which pushes 0.
					if (this.externalVars != null) {
						Double val = (Double) this.externalVars.get(text);
						if (val != null) {
							pushValue(val);
						} else {
							return syntaxError("var " + text);
						}
					} else {
						if (provider != null) {
							Object obj = provider.getVar(text);
							if (obj != null) {
								pushValue(Double.parseDouble(obj.toString()));
							}
						} else {
							Double val = ((Double) variables.get(text));
							if (val != null) {
								pushValue(val);
							} else {
								return syntaxError("var " + text);
							}
						}
					}
					break;

				// Reads a name of letters, digits, '_', '#', '$' and '.', then resolves it as a
				// built-in, then a user function, then a variable.
				default:
					
					text = "";	
					while (true) {
						c1 = ch;
						if (!(Character.isLetterOrDigit(c1) || c1 == '_' || c1 == '#' || c1 == '$' || c1 == '.')) { 
							break;
						}
						text += c1;
						// With GlobalFlags.enabled, a name beginning "AI$" or "DI$" takes every
						// following char up to and including the next '$'.
						if (GlobalFlags.enabled && (text.equals("AI$") ||  text.equals("DI$"))) {
							for (i++; i != exp.length; i++) {
								ch = exp[i];
								text += ch;
								if (ch == '$') {
									break;
								}
							}
						}
						i++;
						ch = exp[i];
					}
					// Step back onto the name's last char, as after a number.
					i--;
					// Built-in names match in any letter case; user functions and variables must
					// match exactly.
					bif = (Integer) builtinFuncCodes.get(text.toLowerCase());
					if (bif != null) {										
						pushOp(START_OP);
						pushOp(bif.intValue());
						break;
					}
					String funcDef = (String) userFuncs.get(text);
					if (funcDef != null) {
						pushName(text);
						pushOp(START_OP);
						pushOp(CALL_FUNC);
						break;
					}
					// Once an external map is set, it replaces both the provider and the internal
					// table.
					if (this.externalVars != null) {
						Double val = (Double) this.externalVars.get(text);
						if (val != null) {
							pushValue(val);
						} else {
							return syntaxError("var " + text);
						}
					} else {
						// A name the provider returns null for reads as 0; a non-null value's text
						// must parse as a double, or NumberFormatException is thrown.
						if (provider != null) {
							Object obj = provider.getVar(text);
							if (obj != null) {
								pushValue(Double.parseDouble(obj.toString()));
							} else {
								pushValue(0);
							}
						} else {
							Double val = ((Double) variables.get(text));
							if (val != null) {
								pushValue(val);
							} else {
								return syntaxError("var " + text);
							}
						}
					}
					break;
			} 

			// With UNDEF_VAR_OP on top, the variable named on top of the name stack is dropped;
			// with EQ_OP on top, the user function of that name is dropped.
			if (!opStack.isEmpty()) {
				if (peekOp() == UNDEF_VAR_OP) {
					variables.remove(peekName());
				} else if (peekOp() == EQ_OP) {
					userFuncs.remove(peekName());
				}
			}
			prevPushed = pushed;
			
			// Precedence step: when this char pushed no value and left a binary operator other
			// than '*' or '/' above a pending '*' or '/', that operator is taken off. The char
			// before it becomes ')' and i steps back, so the next pass reduces the product and the
			// pass after reads this operator again. In "2*3+4" the '3' becomes ')', 2*3 = 6 is
			// reduced, then 6+4 = 10.
			if (!pushed && !opStack.isEmpty() && isOperator(peekOp()) && peekOp() != MUL_OP && peekOp() != DIV_OP) {
				int tempOp = popOp();
				if (!opStack.isEmpty() && (peekOp() == MUL_OP || peekOp() == DIV_OP)) {
					inExp = replaceCharAt(inExp, i - 1, ')'); 
					exp = inExp.toCharArray();
					len = exp.length; 
					i -= 2;
				} else {
					pushOp(tempOp);
				}
			}
			i++;
		} 
		// An empty value stack, as after a lone mode word, gives 0.
		result = valueStack.isEmpty() ? 0 : popValue();
		switch (outputMode) {
			case BIN_MODE:
				formatBinary((int) result, -1);
				break;
			case DEC_MODE:
				if (precision < 0) {
					DecimalFormat df = new DecimalFormat();
					df.applyPattern("#." + "00");
					df.format(result);
				} else {
					DecimalFormat df = new DecimalFormat();
					df.applyPattern("#." + "00");
					df.format(result);
				}
				break;
			case HEX_MODE:
				formatHex((int) result, -1);
				break;
		}
		return new Double(result);
	}

	
  /**
   * Returns s with the char at pos replaced; pos must lie inside s, or StringBuilder.setCharAt
   * throws.
   */
  private static String replaceCharAt(String s, int pos, char c) {
    StringBuilder buf = new StringBuilder(s);
    buf.setCharAt(pos, c);
    return buf.toString();
  }

  
  
	/**
	 * Evaluates "int(10.0)" with an external map holding val1 and val2, which also sets
	 * externalVars, and prints 10.0.
	 */
	public static void main(String[] args) {

		ExpressionEvaluator engine = new ExpressionEvaluator();
		HashMap hm = new HashMap();
		hm.put("val1", 10d);
		hm.put("val2", 20d);
		try {
			Object ret = engine.evaluate("int(10.0)", hm, null);	
			if (ret != null)
				System.out.println(ret);
		} catch (Exception e) {
			
		}
	}
}
