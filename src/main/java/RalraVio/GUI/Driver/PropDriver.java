/*
 * Drives a drawing object's look from an ordered list of conditional style items. A
 * buildRuntimePack call first stores a RuntimePropPack on the object, holding the default line and
 * fill colors and each item's expression after substitution and compilation. applyDriver and
 * applyRuntimeValues need that pack and do nothing without it. Both evaluate the items in order
 * into the shared scratch MarkStyle, compare it with the pack's lastState to start or stop
 * blinking, dispatch color changes and show or hide named children, then notify the source data
 * once. lastState then takes the new state, so the next call reacts only to differences;
 * applyDriver also returns trace messages.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Utility.ScriptEvaluator;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class PropDriver {
    private String name;
    /**
     * Order matters here. Evaluation walks the items by index and usually stops at the first
     * satisfied one, and the runtime pack's arrays use the same indexes.
     */
    private ConditionItemList expressions = new ConditionItemList();
    /**
     * A scratch style reused by every apply call on any draw object. Each call first passes the
     * pack's default colors to its setColors, and at the end the result is copied into that pack's
     * lastState.
     */
    private MarkStyle state = new MarkStyle();

    public PropDriver() {
    }

    public ConditionItemList getExpressions() {
        return this.expressions;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String n) {
        this.name = n;
    }

    /**
     * The copy gets the given name and a copy of the item list. Its scratch state is new rather
     * than copied.
     */
    public PropDriver copyWithName(String n) {
        PropDriver af = new PropDriver();
        af.setName(n);
        af.expressions.copyFrom(this.expressions);

        return af;
    }

    /**
     * Returns null when the object has no runtime pack. Otherwise it returns a Vector of trace
     * lines that name each evaluated item, its value or failure, and the effects that followed.
     */
    public Vector applyDriver(BaseDrawOb draw) {
        RuntimePropPack rtp = (RuntimePropPack) draw.getRuntimePropPack();
        if (rtp == null) {
            return null;
        }

        Vector errInfo = new Vector();
        errInfo.add(RM.gs("n开始驱动跟踪:") + draw.strName);
        Object varVal = null;
        boolean changeFillColor = false;
        boolean chageText = false;
        boolean isColorChanged = false;
        // Whatever setColors leaves in foreColor and backColor is what gets dispatched when no
        // item matches but a reached item allows color change.
        state.setColors(rtp.lineColor, rtp.fillColor);

        int nCount = this.expressions.size();
        for (int i = 0; i < nCount; i++) {
            varVal = null;
            ConditionalStyle pr = this.expressions.getItem(i);
            // An empty expression skips the item entirely, so its flags never set changeFillColor
            // or chageText.
            if (pr.expression.length() == 0) {
                continue;
            }
            boolean isChanged = false;
            errInfo.add(RM.gs("计算第") + i + RM.gs("项:") + draw.strName);
            // useExpression items read the pack's precomputed string at the same index, so the
            // pack must have been built from this same list. Items added later would index past
            // its arrays.
            if (pr.useExpression) {
                // With directLookup the string is taken as one variable name. Otherwise the
                // compiled form is rendered against the object and the result is evaluated as
                // script.
                if (pr.directLookup) {
                    varVal = draw.getVar(rtp.expressionStrings[i]);
                    if (null != varVal) {
                        errInfo.add(RM.gs("获取变量:") + rtp.expressionStrings[i] + RM.gs("值:") + varVal.toString());
                    } else {
                        errInfo.add(RM.gs("获取变量:") + rtp.expressionStrings[i] + RM.gs("失败"));
                    }
                } else {
                    try {
                        varVal = ScriptEvaluator.getInstance().eval(rtp.compiled[i].render(draw));
                        if (null != varVal) {
                            errInfo.add(RM.gs("计算表达式:") + rtp.expressionStrings[i] + RM.gs("值:") + varVal.toString());
                        } else {
                            errInfo.add(RM.gs("计算表达式:") + rtp.expressionStrings[i] + RM.gs("失败"));
                        }
                    } catch (Exception e) {
                        errInfo.add(RM.gs("计算表达式:") + rtp.expressionStrings[i] + RM.gs("产生异常!"));
                    }
                }

            } else {
                // Items without useExpression use the raw expression text, with no @Object or map
                // substitution.
                if (pr.directLookup) {
                    varVal = draw.getVar(pr.expression);
                }
                else {
                    try {
                        varVal = ScriptEvaluator.getInstance().eval(pr.expression);
                    } catch (Exception e) {
                        errInfo.add(RM.gs("计算表达式:") + rtp.expressionStrings[i] + RM.gs("产生异常!"));
                    }
                }
            }
            // A non-null value counts as changed when lastState.extra is null or differs from it;
            // a null value never counts as changed. isChanged only feeds isColorChanged below.
            if (varVal != null) {
                if (rtp.lastState.extra != null) {
                    if (!varVal.equals(rtp.lastState.extra)) {
                        isChanged = true;
                    }
                } else {
                    isChanged = true;
                }
            }

            // These flags are set for every non-empty item that is reached, whether it matched or
            // not. So a reached color item makes the color pass run even when nothing matched.
            if (pr.allowColorChange) {
                changeFillColor = true;
                if (isChanged) {
                    isColorChanged = true;
                }
            }
            if (pr.hideWhenSatisfied) {
                chageText = true;
            }
            // Matching uses PropertyValue.toBoolean on the value. A failed evaluation leaves null,
            // which counts as not satisfied.
            if (null != varVal && PropertyValue.toBoolean(varVal)) {
                if (pr.allowBlink) {
                    state.customStyle = true;
                    state.borderColor = pr.blinkColor;
                    state.shadowColor = pr.blinkFillColor;
                    state.lineWidth = pr.blinkFrequency;
                }
                if (pr.allowColorChange) {
                    state.foreColor = pr.changedColor;
                    state.backColor = pr.changedFillColor;
                    changeFillColor = true;
                }
                if (pr.hideWhenSatisfied) {
                    state.label = pr.hiddenChildren;
                    chageText = true;
                }
                // An item with continueOnMatch and without useDefault lets later items keep
                // evaluating and overwrite its settings; any other match ends the scan. Example:
                // if item 0 (continueOnMatch) and item 2 are both true and both change colors,
                // item 2's colors are the ones dispatched.
                if (pr.continueOnMatch && !pr.useDefault)
                {
                    continue;
                } else
                {
                    break;
                }
            }
        }
        errInfo.add(RM.gs("本表达式导致:"));
        if (state.customStyle) {
            errInfo.add(RM.gs("==>闪烁"));
        }
        if (changeFillColor) {
            errInfo.add(RM.gs("==>改变颜色") + state.foreColor + "," + state.backColor);
        }
        // Blinking is handled only when the owner exists. Start or stop is called only when
        // customStyle differs from the last state, so repeated calls don't restart it, while
        // setBlinkInfo refreshes the blink colors on each call.
        if (draw.getBDA().owner != null) {
            if (rtp.lastState.customStyle != state.customStyle) {
                if (state.customStyle) {
                    draw.getBDA().owner.startBlink(draw, state.lineWidth);
                } else {
                    draw.getBDA().owner.stopBlink(draw);
                }
            }
            if (state.customStyle) {
                draw.setBlinkInfo(1, state.shadowColor, state.borderColor);
            }
        }
        boolean dispatch = false;
        if (changeFillColor) {
            errInfo.add(RM.gs("处理颜色改变:"));
            // isColorChanged forces both dispatches even when the colors equal the last state.
            // Otherwise each color goes out only when it differs from the last state. The fill
            // comparison tolerates null.
            if (isColorChanged || !state.foreColor.equals(rtp.lastState.foreColor)) {
                draw.dispatchProps("", MyResourceManager.LineColor, state.foreColor);
                dispatch = true;
            }
            if (isColorChanged || !java.util.Objects.equals(state.backColor, rtp.lastState.backColor)) {
                draw.dispatchProps("", MyResourceManager.FillColor, state.backColor);
                draw.dispatchProps("", MyResourceManager.FillColor, state.backColor);
                errInfo.add(RM.gs("已经处理填充色改变:cdstemp.chageFillColor=") + state.backColor);
                dispatch = true;
            }
        }

        if (chageText) {
            // objects hidden now versus objects hidden by the previous state
            String[] showObs = Utility.SplitStrings(state.label, ",");
            String[] hideObs = Utility.SplitStrings(rtp.lastState.label, ",");
            // The hidden sets count as unchanged only when both lists have the same length and
            // every new name appears in the old list; then nothing is shown or hidden. Duplicates
            // can mask a difference: old "a,b" and new "a,a" compare as unchanged.
            boolean allExits = false;
            if (showObs.length == hideObs.length) {
                allExits = true;
                for (String show1 : showObs) {
                    boolean be = false;
                    for (String old : hideObs) {
                        if (old.equals(show1)) {
                            be = true;
                            break;
                        }
                    }
                    if (be == false) {
                        allExits = false;
                        break;
                    }
                }
            }
            // Everything hidden before is shown first and the new names are hidden after, so a
            // name in both lists ends up hidden. Example: old "a,b" and new "b,c" shows a and b,
            // then hides b and c, leaving only a visible.
            if (!allExits) {
                if (draw.IsBlock()) {
                    // Only compound drawings resolve child names. @Me means the object itself, and
                    // names not found are skipped.
                    ZCompoundDraw zc = (ZCompoundDraw) draw;
                    for (String old : hideObs) {
                        if (old.equals("@Me")) {
                            draw.showMe();
                        } else {
                            BaseDrawOb ob = zc.getDrawByName(old);
                            if (ob != null) {
                                ob.showMe();
                            }
                        }
                    }
                    for (String show1 : showObs) {
                        if (show1.equals("@Me")) {
                            draw.hideMe();
                        } else {
                            BaseDrawOb ob = zc.getDrawByName(show1);
                            if (ob != null) {
                                ob.hideMe();
                            }
                        }
                    }
                }
                else {
                    // A plain object has no children to look up, so only @Me entries take effect
                    // here.
                    for (String old : hideObs) {
                        if (old.equals("@Me")) {
                            draw.showMe();
                        }
                    }
                    for (String show1 : showObs) {
                        if (show1.equals("@Me")) {
                            draw.hideMe();
                        }
                    }
                }
                dispatch = true;
            }
        }
        // One notification covers all color and visibility dispatches made in this call.
        if (dispatch) {
            draw.getBDA().sourceData.onPropChangedNotify(draw);
        }
        // Stored per object, so the next call on the same object compares against this outcome.
        rtp.lastState.copyFrom(state);
        return errInfo;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Writes the name and then the item list; readArchive reads them back in the same order.
     */
    public void writeArchive(XArchive ar) throws IOException, ClassNotFoundException {
        ar.writeString(name);
        this.expressions.save(ar);
    }

    public void readArchive(XArchive ar) throws IOException, ClassNotFoundException {
        name = ar.readString();
        this.expressions.load(ar);
    }

    /**
     * Builds a fresh pack, which discards any earlier lastState, so the next apply compares
     * against a blank state. The line color falls back to the text color when the object has none,
     * and the fill color stays null when absent. Each item's expression is substituted by the item
     * using the map and then compiled. The method always returns false.
     */
    public boolean buildRuntimePack(BaseDrawOb draw, HashMap ht) {
        RuntimePropPack rp = new RuntimePropPack();
        Object defColor = draw.getProp("", MyResourceManager.LineColor);
        if (defColor == null) {
            rp.lineColor = (java.awt.Color) draw.getProp("", MyResourceManager.TextColor);
        } else
        {
            rp.lineColor = (java.awt.Color) defColor;
        }

        defColor = draw.getProp("", MyResourceManager.FillColor);
        if (defColor != null) {
            rp.fillColor = (java.awt.Color) defColor;
        }
        int nCount = this.expressions.size();
        rp.expressionStrings = new String[nCount];
        rp.compiled = new ExpressionParser.CompiledExpr[nCount];
        for (int i = 0; i < nCount; i++) {
            ConditionalStyle pr = this.expressions.getItem(i);
            rp.expressionStrings[i] = pr.substitute(ht);
            rp.compiled[i] = ExpressionParser.compile(rp.expressionStrings[i]);
        }
        draw.setRuntimePropPack(rp);
        return false;
    }

    public boolean buildRuntimePack(BaseDrawOb draw) {
        String objMark = draw.getObjMark();
        if (objMark.length() == 0) {
            return false;
        }
        RuntimePropPack rp = new RuntimePropPack();
        Object defColor = draw.getProp("", MyResourceManager.LineColor);
        if (defColor == null) {
            rp.lineColor = (java.awt.Color) draw.getProp("", MyResourceManager.TextColor);
        } else
        {
            rp.lineColor = (java.awt.Color) defColor;
        }
        defColor = draw.getProp("", MyResourceManager.FillColor);
        if (defColor != null) {
            rp.fillColor = (java.awt.Color) defColor;
        }
        int nCount = this.expressions.size();
        rp.expressionStrings = new String[nCount];
        rp.compiled = new ExpressionParser.CompiledExpr[nCount];
        for (int i = 0; i < nCount; i++) {
            ConditionalStyle pr = this.expressions.getItem(i);
            String str = pr.expression.replace("@Object", objMark);
            rp.expressionStrings[i] = str;
            rp.compiled[i] = ExpressionParser.compile(str);
        }
        draw.setRuntimePropPack(rp);
        return false;
    }

    public Vector getReferencedNames(String strObMark) {
        Vector nameList = new Vector();
        int nCount = this.expressions.size();
        for (int i = 0; i < nCount; i++) {
            ConditionalStyle pr = this.expressions.getItem(i);
            String str = pr.expression.replace("@Object", strObMark);
            Vector result = ExpressionParser.extractVariables(str);
            for (Object aResult : result) {
                String s = (String) aResult;
                if (!nameList.contains(s)) {
                    nameList.add(s);
                }
            }
        }
        return nameList;
    }

    // collects the distinct names written between '@' pairs in the expressions
    public ArrayList getVariableNames() {
        // Each expression is scanned on its own, so an unclosed name at its end is dropped and
        // never joins the next expression. Example: "@a@+@b@>@a@" gives [a, b], while "@@" and
        // "@x+1" add nothing.
        ArrayList nameList = new ArrayList();
        String s;
        int nCount = this.expressions.size();
        char c;
        StringBuilder var = new StringBuilder();
        for (int i = 0; i < nCount; i++) {
            ConditionalStyle pr = this.expressions.getItem(i);
            if (pr.expression.length() == 0) {
                continue;
            }
            boolean inVar = false;
            var.setLength(0);
            for (int k = 0; k < pr.expression.length(); k++) {
                c = pr.expression.charAt(k);
                if (!inVar) {
                    if (c == '@') {
                        inVar = true;
                    }
                } else {
                    if (c == '@') {
                        if (var.length() > 0) {
                            s = var.toString();
                            if (!nameList.contains(s)) {
                                nameList.add(s);
                            }
                            var.setLength(0);
                        }
                        inVar = false;
                    } else {
                        var.append(c);
                    }
                }
            }
        }
        return nameList;
    }

    /**
     * Runs the same evaluation and effects as applyDriver without trace output. Evaluation
     * exceptions are swallowed and lastState.extra is not consulted, so each color is dispatched
     * only when it differs from the last state, and the fill color is dispatched once.
     */
    public void applyRuntimeValues(BaseDrawOb draw) {
        RuntimePropPack rtp = (RuntimePropPack) draw.getRuntimePropPack();
        if (rtp == null) {
            return;
        }
        state.setColors(rtp.lineColor, rtp.fillColor);
        int i;
        int nCount = this.expressions.size();
        Object varVal = null;
        boolean changeFillColor = false;
        boolean chageText = false;
        for (i = 0; i < nCount; i++) {
            varVal = null;
            ConditionalStyle pr = this.expressions.getItem(i);
            if (pr.expression.length() == 0) {
                continue;
            }
            if (pr.useExpression) {
                if (pr.directLookup) {
                    varVal = draw.getVar(rtp.expressionStrings[i]);
                } else {
                    try {
                        varVal = ScriptEvaluator.getInstance().eval(rtp.compiled[i].render(draw));
                    } catch (Exception e) {
                    }
                }
            } else {
                if (pr.directLookup) {
                    varVal = draw.getVar(pr.expression);
                }
                else {
                    try {
                        varVal = ScriptEvaluator.getInstance().eval(pr.expression);
                    } catch (Exception e) {
                    }
                }
            }
            if (pr.allowColorChange) {
                changeFillColor = true;
            }
            if (pr.hideWhenSatisfied) {
                chageText = true;
            }
            if (null != varVal && PropertyValue.toBoolean(varVal)) {
                if (pr.allowBlink) {
                    state.customStyle = true;
                    state.borderColor = pr.blinkColor;
                    state.shadowColor = pr.blinkFillColor;
                    state.lineWidth = pr.blinkFrequency;
                }
                if (pr.allowColorChange) {
                    state.foreColor = pr.changedColor;
                    state.backColor = pr.changedFillColor;
                    changeFillColor = true;
                }
                if (pr.hideWhenSatisfied) {
                    state.label = pr.hiddenChildren;
                    chageText = true;
                }
                if (pr.continueOnMatch && !pr.useDefault) {
                    continue;
                }
                else {
                    break;
                }
            }
        }
        if (draw.getBDA().owner != null) {
            if (rtp.lastState.customStyle != state.customStyle) {
                if (state.customStyle) {
                    draw.getBDA().owner.startBlink(draw, state.lineWidth);
                } else
                {
                    draw.getBDA().owner.stopBlink(draw);
                }
            }
            if (state.customStyle) {
                draw.setBlinkInfo(1, state.shadowColor, state.borderColor);
            }
        }
        boolean dispatch = false;
        if (changeFillColor) {
            if (!state.foreColor.equals(rtp.lastState.foreColor)) {
                draw.dispatchProps("", MyResourceManager.LineColor, state.foreColor);
                dispatch = true;
            }
            if (!java.util.Objects.equals(state.backColor, rtp.lastState.backColor)) {
                draw.dispatchProps("", MyResourceManager.FillColor, state.backColor);
                dispatch = true;
            }
        }

        if (chageText) {
            // objects hidden now versus objects hidden by the previous state
            String[] showObs = Utility.SplitStrings(state.label, ",");
            String[] hideObs = Utility.SplitStrings(rtp.lastState.label, ",");
            boolean allExits = false;
            if (showObs.length == hideObs.length) {
                allExits = true;
                for (String show1 : showObs) {
                    boolean be = false;
                    for (String old : hideObs) {
                        if (old.equals(show1)) {
                            be = true;
                            break;
                        }
                    }
                    if (be == false) {
                        allExits = false;
                        break;
                    }
                }
            }
            if (!allExits) {
                if (draw.IsBlock()) {
                    ZCompoundDraw zc = (ZCompoundDraw) draw;
                    for (String old : hideObs) {
                        if (old.equals("@Me")) {
                            draw.showMe();
                        } else {
                            BaseDrawOb ob = zc.getDrawByName(old);
                            if (ob != null) {
                                ob.showMe();
                            }
                        }
                    }
                    for (String show1 : showObs) {
                        if (show1.equals("@Me")) {
                            draw.hideMe();
                        } else {
                            BaseDrawOb ob = zc.getDrawByName(show1);
                            if (ob != null) {
                                ob.hideMe();
                            }
                        }
                    }
                }
                else {
                    for (String old : hideObs) {
                        if (old.equals("@Me")) {
                            draw.showMe();
                        }
                    }
                    for (String show1 : showObs) {
                        if (show1.equals("@Me")) {
                            draw.hideMe();
                        }
                    }
                }
                dispatch = true;
            }
        }
        if (dispatch) {
            draw.getBDA().sourceData.onPropChangedNotify(draw);
        }
        rtp.lastState.copyFrom(state);

    }

    /**
     * Per-object runtime data that buildRuntimePack stores on the draw. expressionStrings and
     * compiled line up with the driver's item list by index.
     */
    public static class RuntimePropPack {
        MarkStyle lastState;
        Color lineColor;
        Color fillColor;
        String[] expressionStrings;

        ExpressionParser.CompiledExpr[] compiled = null;
        /**
         * A cache of variable values keyed by name. refreshVars only updates names that are
         * already present.
         */
        public HashMap varValues;

        public RuntimePropPack() {
            lastState = new MarkStyle();
            lineColor = null;
            fillColor = null;
            compiled = null;
            varValues = new HashMap();
        }

        /**
         * Replacing the values of existing keys while iterating keySet is not a structural change,
         * so this loop does not throw ConcurrentModificationException. Names never added stay
         * absent.
         */
        public void refreshVars(IVarPropvider varProv) {
            String name;

            for (Object o : this.varValues.keySet()) {
                name = (String) o;
                this.varValues.put(name, varProv.getVar(name));
            }
        }

        /**
         * Returns null both for an unknown name and for a stored null value; hasVar tells the two
         * apart.
         */
        public Object getVar(String name) {
            return this.varValues.get(name);
        }

        public boolean hasVar(String name) {
            return this.varValues.containsKey(name);
        }

        /**
         * Always returns null; no variable metadata is kept.
         */
        public VarInfo getVarInfo(String name) {
            return null;
        }

    }

}
