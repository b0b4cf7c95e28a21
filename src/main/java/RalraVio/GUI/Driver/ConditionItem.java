/*
 * Holds a named list of conditional styles and applies them at run time to a drawing object,
 * changing its colors, its blinking and whether it or named children are visible. Before driving,
 * fillPropPack or fillPropPackFromMap attaches a RuntimePropPack to the object. The pack records
 * the base colors, each condition's expanded expression and the variables those expressions use.
 * applyTo, and traceDrive, which does the same while logging its steps, then refresh those
 * variables and evaluate each expression. They build a MarkStyle from the matching conditions and
 * apply only what differs from the style stored in the pack by the previous call.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertyValue;
import RalraVio.Base.ExpressionEvaluator;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IVarPropvider;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DrawObjectCollection;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Utility.ScriptEvaluator;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class ConditionItem extends Object
{
    private String name;//状态名称
    //conditions是判断条件列表。
    private ConditionItemList conditions=new ConditionItemList();
    //state是本次计算得到的显示状态。
    private MarkStyle state=new MarkStyle();
    protected ExpressionEvaluator props = new ExpressionEvaluator();
    /**
     * Reassigned to each condition's compiled expression during evaluation; applyTo clears it
     * after a failed compile or evaluation in its expression branch.
     */
    private ExpressionParser.CompiledExpr currentExpression = null;

    public ConditionItem()
    {
    }
    public ConditionItemList getConditions(){
        return this.conditions;
    }
    public String getName(){
        return this.name;
    }

    public void setName(String name){
        this.name=name;
    }

    /**
     * Only the condition list is copied into the new item; the runtime state is not carried over.
     */
    public ConditionItem cloneNamed(String name){
        ConditionItem result=new ConditionItem();
        result.setName(name);
        result.conditions.copyFrom(conditions);
        return result;
    }

    public String toString(){
        return this.name;
    }

    /**
     * The name is written before the conditions, and load reads them back in that order.
     */
    public void save(XArchive xa) throws IOException, ClassNotFoundException {
        xa.writeString(this.name);
        this.conditions.save(xa);
    }

    public void load(XArchive xa) throws IOException, ClassNotFoundException {
        this.name=xa.readString();
        this.conditions.load(xa);
    }

    /**
     * Builds the runtime pack from a variable map instead of the object mark, and always returns
     * false.
     */
    public boolean fillPropPackFromMap(BaseDrawOb r, HashMap map) {
        RuntimePropPack rpp=new RuntimePropPack();//记录运行动态属性的状态列表。
        //取图元的线色，没有则取文字颜色。
        Color clr = (Color)r.getProp("",MyResourceManager.LineColor);
        if (clr == null){
            rpp.lineColor = (Color)r.getProp("",MyResourceManager.TextColor);
        }
        else{
            rpp.lineColor = clr;
        }
        Color fillClr = (Color)r.getProp("",MyResourceManager.FillColor);
        if (fillClr != null){
            rpp.fillColor = fillClr;
        }
        //将map中的变量名加上前后的@，同时保留原变量名。
        HashMap map2=new HashMap();

        Object o;
        for (Object key : map.keySet()) {
            String nkey="@" + key + "@";
            o=map.get(key);
            map2.put(nkey, o);
        }
        for (Object key : map.keySet()) {
            o=map.get(key);
            map2.put(key, o);
        }
        // values gets one slot per condition, so values[i] stays aligned with
        // conditions.getItem(i) in applyTo and traceDrive.
        int cc=conditions.size();
        rpp.values=new String[cc];
        for (int i=0;i<cc;i++){
            ConditionalStyle cs = conditions.getItem(i);
            String s = cs.substitute(map2);
            rpp.values[i]=s;
            // The bound variables are registered, as fillPropPack does, so copyVarsFrom reads them.
            Vector tmp = ExpressionParser.extractVariables(s);
            if (tmp != null){
                for (Object str : tmp) {
                    rpp.varMap.put(str, null);
                }
            }
        }
       r.setRuntimePropPack(rpp);
        return false;
    }

    /**
     * Returns false without attaching a pack when the object mark is empty, and also returns false
     * after attaching one.
     */
    public boolean fillPropPack(BaseDrawOb r) {
        String tag=r.getObjMark();
    if (tag.length() == 0)
      return false;
    RuntimePropPack rpp = new RuntimePropPack();
    Color clr = (Color) r.getProp("", MyResourceManager.LineColor);
    if (clr == null) {
      rpp.lineColor = (Color) r.getProp("", MyResourceManager.TextColor);
    } else {
      rpp.lineColor = clr;
    }
    Color fillClr = (Color) r.getProp("", MyResourceManager.FillColor);
    if (fillClr != null) {
      rpp.fillColor = fillClr;
    }
    int cc = conditions.size();
    Vector vars=new Vector();
    rpp.values =new String[cc];
    for (int i = 0; i < cc; i++) {
      ConditionalStyle cs = conditions.getItem(i);
      //采集表达式所述的所有变量。

      String s = cs.expression.replace("@Object", tag);
      // values[i] holds the expression with each literal "@Object" replaced by the mark, e.g. mark
      // P1 turns "@Object.Run" into "P1.Run"; the drive methods evaluate this text.
      rpp.values[i] = s;

      // Each name is registered with a null value only so copyVarsFrom knows which variables to
      // read from the object later.
      Vector tmp = ExpressionParser.extractVariables(rpp.values[i]);
      if (tmp != null){
          for (Object str : tmp) {
              rpp.varMap.put(str, null);
          }
      }
    }
    r.setRuntimePropPack(rpp);

    return false;
  }

    /**
     * Returns the distinct variable names of all conditions after mark substitution, in order of
     * first appearance, without touching any pack.
     */
    public Vector collectVariables(String mark){
        Vector vars=new Vector();
        Vector tmp;
        int cc=conditions.size();
        for (int i=0;i<cc;i++){
            ConditionalStyle cs = conditions.getItem(i);
            //采集表达式所述的所有变量。
            String s=cs.expression.replace("@Object",mark);
            tmp = ExpressionParser.extractVariables(s);
            for (Object str : tmp) {
                if (!vars.contains(str)) {
                    vars.add(str);
                }
            }
        }
        return vars;
    }

  public ArrayList parseVariableNames(){

      ArrayList vars=new ArrayList();
      StringBuilder s=new StringBuilder();
      int cc=conditions.size();
      for (int i=0;i<cc;i++){
          ConditionalStyle cs = conditions.getItem(i);
          if (cs.expression.length()==0){
              continue;
          }

          s.setLength(0);

          boolean inQuote=false;
          for(int ln=0;ln<cs.expression.length();ln++){
              char achar=cs.expression.charAt(ln);

              if (!inQuote){
                  if (achar=='@'){
                      inQuote=true;
                  }
              }  else{
                  if (achar=='@'){
                      inQuote=false;
                      // An empty pair "@@" adds nothing, and text after an unmatched trailing @ is
                      // dropped because the buffer is cleared before the next expression.
                      if (s.length()>0){
                          if (!vars.contains(s.toString())){
                              vars.add(s.toString());
                          }
                          s.setLength(0);
                      }
                  } else{
                      s.append(achar);
                  }
              }
          }
      }
      return vars;
   }

    /**
     * Follows the same steps as applyTo but returns trace lines, or null when no pack is attached.
     * Unlike applyTo it does not store evalValue into rpp.state.extra, its plain branch's direct
     * lookup uses the raw expression, it sets blink info without color fallbacks, and it finds
     * children through ZCompoundDraw.
     */
    public Vector traceDrive(BaseDrawOb r) {
        //取属性包。
        Vector v_trace=new Vector();
        RuntimePropPack rpp = (RuntimePropPack) r.getRuntimePropPack();
        if (rpp==null){
            return null;
        }
        v_trace.add("\n开始驱动跟踪:"+r.strName);
        //用rpp中保存的颜色初始化state。
        state.setColors(rpp.lineColor,rpp.fillColor);

        int cc=conditions.size();
        Object evalValue=null;
        ConditionalStyle cs;

        boolean evaluated;
        //控制色彩变化开关。
        boolean allowColorChange=false;
        boolean hideMe=false;
        boolean colorChange=false;
        boolean hasSomethingChange=false;


        //采集该图元变量。
        rpp.copyVarsFrom(r);
        // Variables were refreshed from the object just above, and only names registered in varMap
        // are refreshed.
        for (int i=0;i<cc;i++){
            cs = conditions.getItem(i);
            if (cs.expression.length()==0){
                continue;
            }
            evaluated=false;
            evalValue=null;
            v_trace.add("计算第"+i+"项:"+r.strName);
            if (cs.useExpression){
                if (cs.directLookup){
                    // With useExpression, a direct lookup treats the expanded text values[i] as
                    // the variable name.
                    evalValue=r.getVar(rpp.values[i]);
                    if (evalValue==null){
                        v_trace.add("获取变量:"+rpp.values[i]+"失败");
                    }else{
                        v_trace.add("获取变量:"+rpp.values[i]+"值:"+evalValue.toString());
                    }
                } else{
                    try{

                        // The compiled expression is rendered with the pack as variable provider
                        // and the rendered text is evaluated; an exception leaves evalValue null.
                        currentExpression = ExpressionParser.compile(rpp.values[i]);

                        evalValue = ScriptEvaluator.getInstance().eval(currentExpression.render(rpp));
                        if (evalValue==null){
                            v_trace.add("计算表达式:"+rpp.values[i]+"失败");
                        } else{
                            v_trace.add("计算表达式:"+rpp.values[i]+"值:"+evalValue.toString());
                        }
                    } catch (Exception ex) {
                        v_trace.add("计算表达式:"+rpp.values[i]+"产生异常!");

                    }
                }
                evaluated=true;
            }
            else{
                if (cs.directLookup){
                    evalValue=r.getVar(cs.expression);
                }else{
                    try{

                        currentExpression = ExpressionParser.compile(rpp.values[i]);

                        evalValue = ScriptEvaluator.getInstance().eval(currentExpression.render(rpp));

                    } catch (Exception ex) {
                        v_trace.add("计算表达式:"+rpp.values[i]+"产生异常!");
                    }

                }
                evaluated=true;
            }
            if (evaluated){
                colorChange=false;
                // A non-null result counts as a change when no previous value is stored in
                // rpp.state.extra, or when it differs from that value.
                if (evalValue!=null){
                    if (rpp.state.extra!=null){
                        colorChange=false;
                        if (!evalValue.equals(rpp.state.extra)){

                            colorChange=true;
                        }
                    }  else{
                        colorChange=true;
                    }
                }
                // The flag is raised by any evaluated condition with allowColorChange, satisfied
                // or not, so the color step runs and can restore the base colors once the
                // condition stops holding.
                if (cs.allowColorChange){
                    allowColorChange=true;
                    if (colorChange){
                        hasSomethingChange=true;
                    }
                }
                // Likewise any condition with hideWhenSatisfied makes the visibility step run, so
                // it also runs when that condition turns false.
                if (cs.hideWhenSatisfied){
                    hideMe=true;
                }

                // A later satisfied condition overwrites the colors, blink settings and label of
                // an earlier one when the loop continues past it.
                if (evalValue!=null&&PropertyValue.toBoolean(evalValue) ){
                    if (cs.allowBlink){
                        state.customStyle=true;
                        state.borderColor=cs.blinkColor;
                        state.shadowColor=cs.blinkFillColor;
                        state.lineWidth=cs.blinkFrequency;
                    }
                    if (cs.allowColorChange){
                        state.foreColor=cs.changedColor;
                        state.backColor=cs.changedFillColor;
                        allowColorChange=true;
                    }
                    if (cs.hideWhenSatisfied){
                        state.label=cs.hiddenChildren;
                        hideMe=true;
                    }
                    // Stops at the first satisfied condition unless it has continueOnMatch set and
                    // useDefault clear.
                    if (!cs.continueOnMatch || cs.useDefault){
                        break;
                    }
                }
            }
        }//endLoop
        v_trace.add("本表达式导致:" );
        if (state.customStyle){
            v_trace.add( "==>闪烁");
        }
        if (allowColorChange){
            v_trace.add( "==>改变颜色"+state.foreColor+","+state.backColor);
        }


        // Blinking starts or stops only when customStyle differs from the stored state, so steady
        // blinking is not restarted.
        if (r.getBDA().owner!=null){
            if (rpp.state.customStyle!=state.customStyle){
                if (state.customStyle){
                    r.getBDA().owner.startBlink(r,state.lineWidth);
                }  else{
                    r.getBDA().owner.stopBlink(r);
                }
            }
            if (state.customStyle){

                r.setBlinkInfo(1,state.shadowColor,state.borderColor);
            }
        }


        boolean updated=false;
        if (allowColorChange){
            v_trace.add("处理颜色改变:");
            if (state.foreColor!=null){
                // A color is dispatched when a color condition's value changed or when it differs
                // from the stored color.
                if (hasSomethingChange||!(state.foreColor.equals(rpp.state.foreColor))){
                    r.dispatchProps("",MyResourceManager.LineColor,state.foreColor);
                    v_trace.add("已经处理线色改变:cdstemp.chageColor="+state.foreColor);
                    updated=true;
                }
            }
            if (state.backColor!=null){
                if (hasSomethingChange||!(state.backColor.equals(rpp.state.backColor))){
                    r.dispatchProps("",MyResourceManager.FillColor,state.backColor);
                    v_trace.add("已经处理填充色改变:cdstemp.chageFillColor="+state.backColor);
                    updated=true;
                }
            }
        }
        // oldFields holds the names from the new state's label and newFields those from the stored
        // label. With stored "a,b" and new "b,c", the lengths match and "c" is unmatched, so a
        // change is seen; a,b are shown, then b,c hidden.
        if (hideMe){
            String[] oldFields=Utility.SplitStrings(state.label,",");
            String[] newFields=Utility.SplitStrings(rpp.state.label,",");
            if (oldFields.length!=newFields.length){
                hasSomethingChange=true;
            } else{

                boolean[] equals = new boolean[oldFields.length];
                for (int i = 0; i < oldFields.length; i++) {
                    String oldF = oldFields[i];
                    for (String newF : newFields) {
                        if (newF.equals(oldF)) {
                            equals[i] = true;
                        }
                    }
                }
                // When the lengths match, the flag is recomputed from the name match alone,
                // discarding any color-derived change.
                hasSomethingChange = false;
                for (boolean b : equals) {
                    if (b)
                        continue;
                    hasSomethingChange = true;
                }
            }
            // Previously listed names are shown before the current ones are hidden, so a name in
            // both lists ends up hidden; "@Me" refers to the object itself.
            if (hasSomethingChange){
                if (r.IsBlock()){
                    ZCompoundDraw block=(ZCompoundDraw)r;
                    BaseDrawOb child;
                    for (String s : newFields) {
                        if (s.equals("@Me")) {
                            r.showMe();
                        } else {
                            child = block.getDrawByName(s);
                            if (child != null) {
                                child.showMe();
                            }
                        }
                    }
                    for (String s : oldFields) {
                        if (s.equals("@Me")) {
                            r.hideMe();
                        } else {
                            child = block.getDrawByName(s);
                            if (child != null) {
                                child.hideMe();
                            }
                        }
                    }
                } else{

                    for (String s : newFields) {
                        if (s.equals("@Me")) {
                            r.showMe();
                        }
                    }
                    for (String s : oldFields) {
                        if (s.equals("@Me")) {
                            r.hideMe();
                        }
                    }
                }
                updated=true;
            }
        }
        if (updated){
            r.getBDA().sourceData.onPropChangedNotify(r);
        }
        // The applied style becomes the stored state the next call compares against.
        rpp.state.copyFrom(state);
        return v_trace;
    }


    //实际执行该驱动的方法。
    public void applyTo(BaseDrawOb r) {

        //取属性包。
        RuntimePropPack rpp = (RuntimePropPack) r.getRuntimePropPack();
        // Nothing is driven until fillPropPack or fillPropPackFromMap has attached a pack.
        if (rpp==null){
            return;
        }

        //用rpp中保存的颜色初始化state。
        state.setColors(rpp.lineColor,rpp.fillColor);

        // state starts each call from the pack's base colors, so unmatched color conditions
        // compare against these.
        int cc=conditions.size();
        Object evalValue=null;
        ConditionalStyle cs;

        boolean evaluated;
        //控制色彩变化开关。
        boolean allowColorChange=false;
        boolean hideMe=false;
        boolean colorChange=false;
        boolean hasSomethingChange=false;


        //采集该图元变量。
        rpp.copyVarsFrom(r);
        for (int i=0;i<cc;i++){
            cs = conditions.getItem(i);
            if (cs.expression.length()==0){
                continue;
            }
            evaluated=false;
            evalValue=null;
            if (cs.useExpression){
                if (cs.directLookup){
                    // With useExpression, a direct lookup treats the expanded text values[i] as
                    // the variable name.
                    evalValue=r.getVar(rpp.values[i]);
                } else{
                    try{

                        currentExpression = ExpressionParser.compile(rpp.values[i]);

                        // The compiled expression is rendered with the pack as variable provider
                        // and the rendered text is evaluated; a failure is logged and leaves
                        // evalValue null.
                        evalValue = ScriptEvaluator.getInstance().eval(currentExpression.render(rpp));

                    } catch (Exception ex) {
                        RalraVio.Base.Log2.log("对象驱动", "计算表达式:" + rpp.values[i] + "产生异常!"+ex.toString());
                        currentExpression=null;
                    }
                }
                evaluated=true;
            }
            else{
                // Without useExpression the expanded text is always compiled and evaluated;
                // directLookup is not consulted here.
                try{

                    currentExpression = ExpressionParser.compile(rpp.values[i]);
                    evalValue = ScriptEvaluator.getInstance().eval(currentExpression.render(rpp));
                } catch (Exception ex) {
                    RalraVio.Base.Log2.log("对象驱动", "计算表达式:" + rpp.values[i] + "产生异常!"+ex.toString());

                }
                evaluated=true;
            }
            if (evaluated){
                colorChange=false;
                if (evalValue!=null){
                    if (rpp.state.extra!=null){
                        colorChange=false;
                        // The stored value is replaced by the new one, so a result of 1 after 1 is
                        // no change, while 2 counts as a change and becomes the stored value.
                        if (!evalValue.equals(rpp.state.extra)){
                            colorChange=true;
                            rpp.state.extra=evalValue;
                            state.extra=evalValue;
                        }
                    }  else{
                        colorChange=true;
                    }
                }
                // Any evaluated color condition, satisfied or not, lets the color step run, which
                // is how the base colors come back when it stops holding.
                if (cs.allowColorChange){
                    allowColorChange=true;
                    if (colorChange){
                        hasSomethingChange=true;
                    }
                }
                if (cs.hideWhenSatisfied){
                    hideMe=true;
                }

                // A later satisfied condition overwrites an earlier one's colors, blink settings
                // and label when the loop continues.
                if (evalValue!=null&&PropertyValue.toBoolean(evalValue) ){
                   if (cs.allowBlink){
                        state.customStyle=true;
                        state.borderColor=cs.blinkColor;
                        state.shadowColor=cs.blinkFillColor;
                        state.lineWidth=cs.blinkFrequency;
                    }
                    if (cs.allowColorChange){
                        state.foreColor=cs.changedColor;
                        state.backColor=cs.changedFillColor;
                        allowColorChange=true;
                    }
                    if (cs.hideWhenSatisfied){
                        state.label=cs.hiddenChildren;
                        hideMe=true;
                    }
                    // Stops at the first satisfied condition unless it has continueOnMatch set and
                    // useDefault clear.
                    if (!cs.continueOnMatch || cs.useDefault){
                        break;
                    }
                }
            }
        }//endLoop
        if (r.getBDA().owner!=null){
            if (rpp.state.customStyle!=state.customStyle){
                if (state.customStyle){
                    r.getBDA().owner.startBlink(r,state.lineWidth);
                }  else{
                    r.getBDA().owner.stopBlink(r);
                }
            }
            if (state.customStyle){
                Color originalLineColor=(Color)r.getProp(null,MyResourceManager.LineColor);
                Color originalFillColor=(Color)r.getProp(null,MyResourceManager.FillColor);
                // A blink color that is not set falls back to the object's current fill or line
                // color; with both unset no blink info is written.
                if (state.borderColor==null&&state.shadowColor!=null){
                    r.setBlinkInfo(1,state.shadowColor,originalLineColor);
                }
                if (state.borderColor!=null&&state.shadowColor==null){
                    r.setBlinkInfo(1,originalFillColor,state.borderColor);
                }
                if (state.borderColor!=null&&state.shadowColor!=null){
                    r.setBlinkInfo(1,state.shadowColor,state.borderColor);
                }
            }
        }

        boolean updated=false;
        // A color is dispatched when a color condition's value changed or when it differs from the
        // stored color.
        if (allowColorChange){
            if (state.foreColor!=null){
                if (hasSomethingChange||!(state.foreColor.equals(rpp.state.foreColor))){
                    r.dispatchProps("",MyResourceManager.LineColor,state.foreColor);
                    updated=true;
                }
            }
            if (state.backColor!=null){
                if (hasSomethingChange||!(state.backColor.equals(rpp.state.backColor))){
                    r.dispatchProps("",MyResourceManager.FillColor,state.backColor);
                    updated=true;
                }
            }
        }
        // oldFields comes from the new label and newFields from the stored one; equal lengths with
        // every name matched mean no visibility change.
        if (hideMe){
            String[] oldFields=null;
            String[] newFields=null;
            oldFields=Utility.SplitStrings(state.label,",");
            newFields=Utility.SplitStrings(rpp.state.label,",");
            if (oldFields.length!=newFields.length){
                hasSomethingChange=true;
            } else{
                boolean[] equals = new boolean[oldFields.length];
                for (int i = 0; i < oldFields.length; i++) {
                    String oldF = oldFields[i];
                    for (String newF : newFields) {
                        if (newF.equals(oldF)) {
                            equals[i] = true;
                        }
                    }
                }
                hasSomethingChange = false;
                for (boolean b : equals) {
                    if (b)
                        continue;
                    hasSomethingChange = true;
                }
            }
            if (hasSomethingChange){
                // Collections resolve other names to children; any other object only honors "@Me".
                // Previously listed names are shown before current ones are hidden.
                if (r instanceof DrawObjectCollection){
                    DrawObjectCollection block=(DrawObjectCollection)r;
                    BaseDrawOb child;
                    for (String s : newFields) {
                        if (s.equals("@Me")) {
                            r.showMe();
                        } else {
                            child = block.getDrawByName(s);
                            if (child != null) {
                                child.showMe();
                            }
                        }
                    }
                    for (String s : oldFields) {
                        if (s.equals("@Me")) {
                            r.hideMe();
                        } else {
                            child = block.getDrawByName(s);
                            if (child != null) {
                                child.hideMe();
                            }
                        }
                    }
                } else{

                    for (String s : newFields) {
                        if (s.equals("@Me")) {
                            r.showMe();
                        }
                    }
                    for (String s : oldFields) {
                        if (s.equals("@Me")) {
                            r.hideMe();
                        }
                    }
                }
                updated=true;
            }
        }
        if (updated){
            r.getBDA().sourceData.onPropChangedNotify(r);
        }
        // The applied style is stored for the next call's comparisons.
        rpp.state.copyFrom(state);
    }

    /**
     * Per-object runtime data attached by the fill methods and read by the drive methods: stored
     * style, base colors, expanded expressions indexed like the conditions, and variable values
     * that expressions are rendered against.
     */
    public static class RuntimePropPack implements IVarPropvider
      {
        MarkStyle state=new MarkStyle();
        Color lineColor=null;
        Color fillColor=null;
        String[] values;//存放的是动态属性的表达式。
        /**
         * Keys are the variable names found in the expressions; values stay null until
         * copyVarsFrom reads them.
         */
        public HashMap varMap=new HashMap();
        public RuntimePropPack(){

        }

        /**
         * Only names already registered are refreshed, each replaced by the provider's current
         * value, which may be null.
         */
        public void copyVarsFrom(IVarPropvider o){
            Set col=varMap.keySet();
            Iterator iter=col.iterator();
            String key;
            while (iter.hasNext()){
                key=(String)iter.next();
                varMap.put(key,o.getVar(key));
            }
        }

        /**
         * Writes are refused and nothing is stored.
         */
        public boolean setVar(String varName, Object value){
            return false;
        }

        public Object getVar(String varName){
            return varMap.get(varName);
        }

        /**
         * True for any registered name, even while its value is still null.
         */
        public boolean isExisted(String varName){
            return varMap.containsKey(varName);
        }

        public VarInfo getVarInfo(String varName){
        return null;
       }
    }
}
