/*
 * Holds a text value and an expression that is evaluated in one of two ways. With useVariable
 * true, the expression is passed as-is as a variable name to the provider. Otherwise it is
 * compiled once, rendered against the provider, and handed to the shared script evaluator.
 * Changing the expression through dispatchProps or Copy drops the compiled form, so it is rebuilt
 * on next use.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.ExpressionParser;
import RalraVio.Utility.ScriptEvaluator;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

/**
 * 文本表达式属性
 *
 */
public class TextExprProperty implements XProperty, IXClone{

    /**
     * 取值表达式
     */
    protected String expression = "";

    /**
     * 内容
     */
    protected String text = "";

    /**
     * 是否使用变量值代替表达式计算
     */
    protected boolean useVariable=true;

    /**
     * Cached compiled expression; null means compile on the next evaluate.
     */
    private ExpressionParser.CompiledExpr _compiledExpr = null;


    /**
     * 取值表达式数值
     * @param ivar 变量提供者
     */
    protected Object evaluate(IVarPropvider ivar) {
        // The variable path never uses or fills the cache.
        if (useVariable) {
            return ivar.getVar(expression);
        } else {
            if (_compiledExpr == null) {
                _compiledExpr = ExpressionParser.compile(expression);
            }
            // Only compilation is cached; render runs on every call with the provider it is given.
            return ScriptEvaluator.getInstance().eval(_compiledExpr.render(ivar));
        }
    }

    public String getText(){
        return text;
    }

    @Override
    public TextExprProperty clone(){
        // The new instance keeps the default useVariable of true and an empty cache, whatever this
        // one holds.
        TextExprProperty dc=new TextExprProperty();
        dc.expression=this.expression;
        dc.text=this.text;
        return dc;
    }

    @Override
    public boolean Copy(Object a, boolean full) {
        // a must be a TextExprProperty; useVariable is not copied.
        TextExprProperty pc=(TextExprProperty)a;
        expression=pc.expression;
        _compiledExpr = null;
        text=pc.text;
        return true;
    }

    @Override
    public Object Clone(boolean fl) {
        return clone();
    }



    /**
     * 获取属性表
     * @param container
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj container) {
        container.addProp("", MyResourceManager.Expr, "String");
        container.addProp("",RM.gs("内容"),"String");
        return false;
    }

    /**
     * 获取属性
     * @param drivername
     * @param propname
     */
    @Override
    public Object getProp(String drivername, String propname) {
        if( propname.equals(MyResourceManager.Expr))
            return expression;
        else if(propname.equals(RM.gs("内容"))){
            return text;
        }
        return null;
    }

    /**
     * 设置属性
     * @param drivername
     * @param propname
     * @param dat
     */
    @Override
    public boolean dispatchProps(String drivername, String propname, Object dat) {
        // dat must not be null, because toString is called on it. Other names are ignored, and
        // false is returned in every case.
        if( propname.equals(MyResourceManager.Expr)) {
            expression=dat.toString();
            _compiledExpr = null;
        }
        else if(propname.equals(RM.gs("内容"))) {
            text=dat.toString();
        }
        return false;
    }

    @Override
    public Object getPropConstraintPara(String propName)
    {
        return null;
    }
}
