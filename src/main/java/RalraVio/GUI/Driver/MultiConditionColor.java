/*
 * Pairs one condition expression with the color to use when it holds. calcResult either reads the
 * whole expression as a variable from the provider, or renders a compiled form of it with the
 * provider's values and evaluates that text with the shared ScriptEvaluator. The owning driver
 * sets bIsVar before evaluation.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Utility.ScriptEvaluator;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;

public class MultiConditionColor implements XProperty, IXClone {

	protected String driverExpr = "";
	protected Color cr = Color.RED;
	/**
	 * Chooses between plain variable lookup and script evaluation; it starts true, also in clones.
	 */
	protected boolean bIsVar = true;
	private ExpressionParser.CompiledExpr compiledExpr = null;

	protected Object calcResult(IVarPropvider varPropProvider) {
		if (bIsVar) {
			return varPropProvider.getVar(this.driverExpr);
		} else {
			// compiled lazily on first evaluation
			if (compiledExpr == null) {
				// compiledExpr is kept for later calls and starts as null in every new instance.
				compiledExpr = ExpressionParser.compile(this.driverExpr);
			}
			String exprStr = compiledExpr.render(varPropProvider);
			return ScriptEvaluator.getInstance().eval(exprStr);
		}
	}

	public Color getColor() {
		return this.cr;
	}

	@Override
	public MultiConditionColor clone() {
		MultiConditionColor newcolor = new MultiConditionColor();
		newcolor.driverExpr = this.driverExpr;
		newcolor.cr = this.cr;
		return newcolor;
	}

	public boolean Copy(Object obj, boolean flag) {
		MultiConditionColor newcolor = (MultiConditionColor) obj;
		this.driverExpr = newcolor.driverExpr;
		this.cr = newcolor.cr;
		return true;
	}

	public Object Clone(boolean flag) {
		return this.clone();
	}

	public Object getPropConstraintPara(String s) {
		return null;
	}

	public boolean getPropTbl(PropertiesTblObj ptblobj) {
		ptblobj.addProp("", MyResourceManager.Expr, "String");
		ptblobj.addProp("", RM.gs("颜色"), "Color");
		return false;
	}

	public Object getProp(String category, String name) {
		if (name.equals(MyResourceManager.Expr)) {
			return this.driverExpr;
		}
		if (name.equals(RM.gs("颜色"))) {
			return this.cr;
		}
		return null;
	}

	/**
	 * Returns false whatever the name.
	 */
	public boolean dispatchProps(String category, String name, Object value) {
		if (name.equals(MyResourceManager.Expr)) {
			this.driverExpr = value.toString();
		} else if (name.equals(RM.gs("颜色"))) {
			this.cr = (Color) value;
		}
		return false;
	}
}
