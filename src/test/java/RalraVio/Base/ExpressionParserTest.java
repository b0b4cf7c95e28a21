package RalraVio.Base;

import static org.junit.Assert.assertEquals;

import com.zalnovia.univers.interfaces.VarInfo;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class ExpressionParserTest {

    private static IVarPropvider vars(final Map<String, Object> values) {
        return new IVarPropvider() {
            // setVar always accepts, and getVarInfo has no info to give.
            public Object getVar(String name) { return values.get(name); }
            public boolean setVar(String name, Object value) { values.put(name, value); return true; }
            public VarInfo getVarInfo(String name) { return null; }
            public boolean isExisted(String name) { return values.containsKey(name); }
        };
    }

    @Test
    public void compiledExpressionRendersCurrentValuesOncePerVariable() {
        ExpressionParser.CompiledExpr expr = ExpressionParser.compile("a1 + b*2 - a1");
        // a1 appears twice but counts once, so there are two parts: a1 and b.
        assertEquals(2, expr.parts.size());
        Map<String, Object> values = new HashMap<>();
        values.put("a1", 5);
        values.put("b", -3);
        // Negative numbers are put in parentheses so b*2 keeps its meaning; strings are quoted.
        assertEquals("5 + (-3)*2 - 5", expr.render(vars(values)).trim());
        values.put("a1", "x");
        assertEquals("\"x\" + (-3)*2 - \"x\"", expr.render(vars(values)).trim());
    }

    @Test
    public void evaluatorReadsHexBinaryAndExponentLiterals() throws Exception {
        ExpressionEvaluator calc = new ExpressionEvaluator();
        // Results are Double objects, compared with equals: 0x1f = 31, and the suffix b marks
        // binary, 101b = 5.
        assertEquals(31.0, calc.evaluate("0x1f", null, null));
        assertEquals(5.0, calc.evaluate("101b", null, null));
        assertEquals(1500.0, calc.evaluate("1.5e3", null, null));
        // Doubling is exact in binary floating point, so 2e-3 * 2 equals the double 0.004.
        assertEquals(0.004, calc.evaluate("2e-3*2", null, null));
    }
}
