/*
 * Drives a drawing object's text from an ordered list of conditions. The first condition whose
 * expression evaluates true supplies the text, and when none do, the text the object had at
 * startDriver is restored. startDriver captures that default and marks which expressions are
 * variables; driverIt then runs on each scan and pushes text only when it changes. The condition
 * list is exposed as one property, copied, archived after the base driver data, and scanned for
 * variable names and renames.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiConditionTextDriver extends DCSDriver {

	/**
	 * Default text, read from the object's TextContent at start.
	 */
	private String text = "";
	/**
	 * Last text pushed to the object; because it starts empty, an empty first result sends
	 * nothing.
	 */
	private String lastText = "";

	private DriverItemList conditions = new DriverItemList();

	public MultiConditionTextDriver() {
		iDriverType = 147;
		iDriverMode = 0;
	}

	@Override
	public void startDriver(BaseDrawOb bd) {
		super.startDriver(bd);

		Object tmp = bd.getProp("", MyResourceManager.TextContent);
		if (tmp != null) {
			text = tmp.toString();
		}

		int size = conditions.size();
		for (int i = 0; i < size; i++) {
			TextExprProperty tep = conditions.get(i);
			tep.useVariable = isVar(tep.expression);
		}
	}

	@Override
	public void driverIt(BaseDrawOb bd) {
		Object tmp;
		int size = conditions.size();
		String result = text;

		for (int i = 0; i < size; i++) {
			TextExprProperty tep = conditions.get(i);
			tmp = tep.evaluate(bd);
			// A null result counts as not matched, and the search moves on to the next condition.
			if (tmp != null) {
				if (PropertyValue.toBoolean(tmp)) {
					// matched
					result = tep.getText();
					break;
				}
			}
		}
		// Listeners are notified both before and after the text is dispatched, so the change is
		// reported around both the old and the new content.
		if (lastText.equals(result) == false) {
			bd.getBDA().sourceData.onPropChangedNotify(bd);
			bd.dispatchProps("", MyResourceManager.TextContent, result);
			lastText = result;
			bd.getBDA().sourceData.onPropChangedNotify(bd);
		}
	}

	public boolean getPropTbl(PropertiesTblObj tbl) {
		if (tbl == null) {
			return false;
		}

		PropertiesTblObj tmp = new PropertiesTblObj();
		super.getPropTbl(tmp);

		// The condition list is offered as a single property and the base Expr property is
		// removed, since the result comes from the per-condition expressions.
		tmp.addProp(getDriverName(), MyResourceManager.CC_MultiConditionText,
				MyResourceManager.CC_MultiConditionText,
				0);
		tmp.RemoveProp(MyResourceManager.Expr);
		tbl.combinePropTbl(tmp);

		return true;
	}

	public Object getProp(String classname, String propname) {
		Object ob = super.getProp(classname, propname);
		if (ob != null) {
			return ob;
		}

		if (propname.equals(MyResourceManager.CC_MultiConditionText)) {
			return this.conditions;
		}

		return null;
	}

	public boolean dispatchProps(String classname, String propname, Object value) {
		if (value == null) {
			return false;
		}

		if (super.dispatchProps(classname, propname, value)) {
			return true;
		}

		if (propname.equals(MyResourceManager.CC_MultiConditionText)) {
			DriverItemList tmp = (DriverItemList) value;
			conditions.copyFrom(tmp);
			return true;
		}

		// Unknown property names are also reported as handled.
		return true;
	}

	public boolean Copy(Object object, boolean bUndo) {
		super.Copy(object, bUndo);
		MultiConditionTextDriver ob = (MultiConditionTextDriver) object;

		conditions.copyFrom(ob.conditions);

		return true;
	}

	public Object Clone(boolean bUndo) {
		MultiConditionTextDriver ob = new MultiConditionTextDriver();
		ob.Copy(this, true);

		return ob;
	}

	public void Load(XArchive ar, int ver, int flag) {
		super.Load(ar, ver, flag);
		conditions.Load(ar);
	}

	public void Save(XArchive ar, int ver, int flag) {
		super.Save(ar, ver, flag);
		conditions.Save(ar);
	}

	@Override
	public Vector getVarList() {
		int size = conditions.size();
		Vector tmp = new Vector();
		for (int i = 0; i < size; i++) {
			TextExprProperty tep = conditions.get(i);
			tmp.addAll(ExpressionParser.extractVariables(tep.expression));
		}
		return tmp;
	}

	@Override
	public void varRepalce(String oldVar, String newVar) {
		int size = conditions.size();
		for (int i = 0; i < size; i++) {
			TextExprProperty tep = conditions.get(i);
			// Replaces only whole names: oldVar must not follow a word character or '.', nor
			// precede a word character. For example, renaming t1 to t2 in "t1+t10+a.t1" gives
			// "t2+t10+a.t1". quoteReplacement keeps any '$' or '\' in newVar literal.
			tep.expression = Pattern.compile("(?<![\\w.])" + Pattern.quote(oldVar) + "(?!\\w)",
					Pattern.UNICODE_CHARACTER_CLASS).matcher(tep.expression)
					.replaceAll(Matcher.quoteReplacement(newVar));
		}
	}
}
