package RalraVio.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IVarPropvider;

import com.zalnovia.univers.interfaces.VarInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ScriptEvaluatorTest {

    @Test
    public void driverExpressionIsBoundToValuesAndEvaluatedAsJavaScript() {
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("AI1", 12.5);
        values.put("DI2", 1);
        IVarPropvider vars = new IVarPropvider() {
            public Object getVar(String name) { return values.get(name); }
            public boolean setVar(String name, Object value) { values.put(name, value); return true; }
            public VarInfo getVarInfo(String name) { return null; }
            public boolean isExisted(String name) { return values.containsKey(name); }
        };
        String expr = "AI1 > 10 && DI2 == 1 ? \"alarm\" : \"normal\"";
        // Variables are listed once each, in order of first appearance.
        assertEquals("[AI1, DI2]", ExpressionParser.extractVariables(expr).toString());
        ScriptEvaluator js = ScriptEvaluator.getInstance();
        // render puts the values into the expression. AI1 = 12.5 is over 10 and DI2 = 1 equals 1,
        // so the result is "alarm".
        assertEquals("alarm", js.eval(ExpressionParser.compile(expr).render(vars)));
        // With AI1 = -3 the first test fails, which gives "normal".
        values.put("AI1", -3);
        assertEquals("normal", js.eval(ExpressionParser.compile(expr).render(vars)));
        // a script error gives null rather than an exception
        assertNull(js.eval("AI1 +* 2"));
    }
}
