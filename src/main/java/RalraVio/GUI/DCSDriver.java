/*
 * Holds the shared state and behaviour of drivers that compute a value from an expression, a
 * single variable name or a bound target, and builds concrete drivers from integer type codes. A
 * driver is configured through the property table (getPropTbl, getProp, dispatchProps) or through
 * Load and Save. startDriver then puts the owning object's mark in place of @Object, clears the
 * compiled cache and picks the runtime mode from the expression text. dida advances a counter by
 * 100 per call and reports when the scan cycle is reached; calcResult yields a value according to
 * the chosen mode, and subclasses supply driverIt and Clone.
 */
package RalraVio.GUI;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.ExpressionEvaluator;
import RalraVio.Base.GlobalFlags;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.AnimFrameDriver;
import RalraVio.GUI.Driver.BlinkDriver;
import RalraVio.GUI.Driver.BoolColorDriver;
import RalraVio.GUI.Driver.ColorCycleDriver;
import RalraVio.GUI.Driver.ColorRangeDriver;
import RalraVio.GUI.Driver.ComponentAllowDriver;
import RalraVio.GUI.Driver.CompositeDriver;
import RalraVio.GUI.Driver.CompoundDriver;
import RalraVio.GUI.Driver.DataBindDriver;
import RalraVio.GUI.Driver.DriverTarget;
import RalraVio.GUI.Driver.EnumDriver;
import RalraVio.GUI.Driver.FillDriver;
import RalraVio.GUI.Driver.MultiConditionColorDriver;
import RalraVio.GUI.Driver.MultiConditionTextDriver;
import RalraVio.GUI.Driver.NumericTextDriver;
import RalraVio.GUI.Driver.ObjectDriver;
import RalraVio.GUI.Driver.RangeBarDriver;
import RalraVio.GUI.Driver.RangeBoundDriver;
import RalraVio.GUI.Driver.RangeMoveDriver;
import RalraVio.GUI.Driver.RotateDriver;
import RalraVio.GUI.Driver.RotateDriver2;
import RalraVio.GUI.Driver.ScanOnceDriver;
import RalraVio.GUI.Driver.SequenceAnimDriver;
import RalraVio.GUI.Driver.TextSwitchDriver;
import RalraVio.GUI.Driver.TransparencyDriver;
import RalraVio.GUI.Driver.TransparencyDriver2;
import RalraVio.GUI.Driver.FlowStrokeDriver;
import RalraVio.GUI.Driver.VariableScaleDriver;
import RalraVio.GUI.Driver.PropTextDriver;
import RalraVio.GUI.Driver.VisibilityDriver;
import RalraVio.GUI.Driver.VisibilityDriver2;
import RalraVio.Utility.ScriptEvaluator;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DCSDriver implements XProperty, IXClone
{
	/**
	 * Type code of this driver; getDriverName and getDriverName(int) turn it into a display name,
	 * so it should hold one of the DRIVER_TYPE_ constants below.
	 */
	protected int iDriverType=0;
	/**
	 * Progress towards the next scan, raised by 100 in each dida call and set back to 0 by dida
	 * when it fires and by reset.
	 */
	protected int  iCounter=0;
    /**
     * Scan cycle compared against iCounter in dida, saved and loaded with the expression, and
     * exposed as the ScanCycle property.
     */
    protected int iSanCycle=500;
	/**
	 * Optional target that, when bound, replaces expression evaluation in calcResult and is reset
	 * by startDriver.
	 */
	protected DriverTarget driverCasper;

    /**
     * Modes a driver can be in. iDriverMode only decides which editable properties getPropTbl
     * lists, while iRealDriverMode is chosen by startDriver from the expression text and decides
     * how calcResult evaluates.
     */
    public static final int DRIVER_MODE_INVALID=-1;
    public static final int DRIVER_MODE_EXPR=0;
    public static final int DRIVER_MODE_VARIANT=1;//直接采用变量
    public static final int DRIVER_MODE_SCRIPT=2;
    protected int iDriverMode=DRIVER_MODE_EXPR;
    public String strDriverExpr="";
    /**
     * Shared evaluator reused by both calcResult methods; each use calls reset first so nothing
     * from a previous evaluation leaks into the next.
     */
    protected ExpressionEvaluator Formular =new ExpressionEvaluator();
     protected boolean bFirstScan=true;
     /**
      * Stays at DRIVER_MODE_EXPR until startDriver runs, so calcResult before startDriver treats
      * the text as an expression.
      */
     protected int iRealDriverMode=DRIVER_MODE_EXPR;

    //支持的驱动器
    public static final int DRIVER_TYPE_ANALOGINPUT=109;
    /**
     * The type codes are the keys shared by createDriver, getDriverName and getDriverTypeByName; a
     * new code needs a case in all three, or createDriver returns null and the name lookups return
     * "" and -1.
     */
    public static final int DRIVER_TYPE_BLINKDRIVER=110;//闪烁驱动

    public static final int DRIVER_TYPE_COLORDRIVER=111;//颜色驱动
    public static final int DRIVER_TYPE_CONDITIONDRIVER=112;    //条件颜色驱动
    public static final int DRIVER_TYPE_DIGITOUTPUTDRIVER=113; //数字量输出驱动
    public static final int DRIVER_TYPE_ENABLEDRIVER=114;		//元件允许
    public static final int DRIVER_TYPE_FILLDRIVER=115;         //充满度驱动
    public static final int DRIVER_TYPE_HORZMOVEDRIVER=116;    //窗口移动驱动（水平移动）
    public static final int DRIVER_TYPE_HORZZOOMDRIVER=117;    //窗口缩放驱动  (水平缩放)
    public static final int DRIVER_TYPE_LINEFLOWDRIVER=118;     //直线流动驱动
    public static final int DRIVER_TYPE_ROTATEDRIVER=119;       //旋转驱动
    public static final int DRIVER_TYPE_SCATTEROUTPUTDRIVER=120; //离散量输出驱动
    public static final int DRIVER_TYPE_TRANSPARENTDRIVER=121;   //透明度驱动
    public static final int DRIVER_TYPE_VAROUTPUTDRIVER=122;	 //变量输出驱动
    public static final int DRIVER_TYPE_VERTMOVEDRIVER=123;	 //窗口移动驱动（垂直移动）
    public static final int DRIVER_TYPE_VERTZOOMDRIVER=124;//窗口缩放驱动  (垂直缩放)
    public static final int DRIVER_TYPE_VISIBLEDRIVER=125;		//可视驱动
    public static final int DRIVER_TYPE_TEXTCOLORDRIVER=126;		//文本色驱动
    public static final int DRIVER_TYPE_LINEDRIVER=127;		//线色驱动
    public static final int DRIVER_TYPE_ARCDRIVER=128;      //弧填充驱动
    public static final int DRIVER_TYPE_ANIGIFDRIVER=129;    //gif驱动
    public static final int DRIVER_TYPE_ANIROTATEDRIVER=130;    //动画图片旋转驱动
    public static final int DRIVER_TYPE_CLASSSTYLEDRIVER=131;//分类驱动


	public static final int DRIVER_TYPE_PROPVALUEDRIVER=132;          //属性值驱动

    public static final int DRIVER_TYPE_REFRESHME=140;

    public static final int DRIVER_TYPE_MULTICONDITION=141;
	public static final int DRIVER_TYPE_OBJECTDRIVER=142;//对象驱动
    public static final int DRIVER_TYPE_LAYERSHOW=143;		//图层显示控制
    public static final int DRIVER_TYPE_MULTICONDITIONLINECOLOR=144;		//条件复合线条驱动
    public static final int DRIVER_TYPE_MULTICONDITIONFILLCOLOR=145;	//条件复合填充色驱动
    public static final int DRIVER_TYPE_MULTICONDITIONTEXTCOLOR=146;		//条件复合文本色驱动
	public static final int DRIVER_TYPE_MULTICONDITIONTEXT=147;		//条件复合文本驱动
	public static final int DRIVER_TYPE_MULTIMARKDRIVER=148;

	//单元循环动画
	public static final int DRIVER_TYPE_UNIT_LOOPFILL=200;
	public static final int DRIVER_TYPE_UNIT_LOOPSHOW=201;


    //自定义驱动
    public static final int DRIVER_TYPE_CUSTOMDRIVER=1000;//自定义驱动

	//按钮文本驱动
	public static final int DRIVER_TYPE_BUTTONTEXTCOLOR=718;

	//数据绑定驱动
	public static final int DRIVER_TYPE_OBJBINDDRIVER=719;

    /**
     * Compiled form of strDriverExpr, built lazily by calcResult on first use and cleared by
     * startDriver so it is rebuilt after the expression text changes.
     */
    private ExpressionParser.CompiledExpr compiledExpr = null;


	public  int getDriverType(){return iDriverType;}
	public  String getDriverName(){return getDriverName(iDriverType);}
    public  String getDriverExpr(){return strDriverExpr;}
	/**
	 * Binding a target makes calcResult in expression mode return the target's value instead of
	 * evaluating strDriverExpr.
	 */
	public  void bindDriverCasper(DriverTarget driver)
	{
		driverCasper=driver;
	}
	/**
	 * Only the scan counter is cleared, so the next scan fires after a full cycle of dida calls;
	 * the property argument is not used here.
	 */
	public void reset(XProperty prop)
	{
		iCounter=0;
	}

	/**
	 * Returns null here; subclasses that can describe their processing override it.
	 */
	public 	Vector printDriverProcess(BaseDrawOb ob)
	{
		return null;
	}
    public Vector getVarList()//返回解析表达式中的所有参数,包括对象参数和变量
    {
        return ExpressionParser.extractVariables( strDriverExpr);
    }
    /**
     * Only whole names are replaced: renaming "A1" leaves "A10" as it is.
     */
    public void varRepalce(String strVar,String strVal)
    {
        // The lookbehind also refuses a preceding dot, so "A1" inside "obj.A1" is left alone;
        // UNICODE_CHARACTER_CLASS lets \w match non-ASCII letters, and quoteReplacement keeps any
        // $ or \ in strVal literal.
        strDriverExpr=Pattern.compile("(?<![\\w.])" + Pattern.quote(strVar) + "(?!\\w)",
                Pattern.UNICODE_CHARACTER_CLASS).matcher(strDriverExpr)
                .replaceAll(Matcher.quoteReplacement(strVal));
    }


    /**
     * Copies only the expression text and the scan cycle; type, modes, counter and bound target
     * are left as they are. Passing an object that is not a DCSDriver throws ClassCastException.
     */
    public boolean Copy(Object in,boolean bIsDestOb)
    {
        DCSDriver driver=(DCSDriver)in;

        strDriverExpr=driver.getDriverExpr();
        iSanCycle=driver.iSanCycle;

        return true;
    }
	/**
	 * Base drivers cannot be cloned and return null; concrete drivers must override this.
	 */
	public Object Clone(boolean bIsDestOb) {
		return null;
	}

    public void startDriver(BaseDrawOb ob)
    {
        varRepalce("@Object",ob.objMark);
        compiledExpr = null;
        // Mode choice: "" gives INVALID, a bare name such as "Temp_1" gives VARIANT, and anything
        // else, such as "Temp_1*2", gives EXPR.
        if(strDriverExpr.length()==0)
            iRealDriverMode=DRIVER_MODE_INVALID;
        else  if (isVar(strDriverExpr))
            iRealDriverMode=DRIVER_MODE_VARIANT;
        else
            iRealDriverMode=DRIVER_MODE_EXPR;
		// Resets the bound target so it starts fresh together with the new mode.
		if(driverCasper!=null)
			driverCasper.reset();
    }

    /**
     * Empty in the base class; subclasses apply the computed value to the drawing object here.
     */
    public void driverIt(BaseDrawOb ob)
    {
    }
    /**
     * Delegates to driverIt, so a subclass that overrides only driverIt also gets the forced
     * refresh.
     */
    public void forceDriveIt(BaseDrawOb ob)//强制刷新一遍
    {
        driverIt(ob);
    }

	/**
	 * Identity comparison: two drivers with the same expression and scan cycle are still different
	 * objects in collections.
	 */
	@Override
	public boolean equals(Object obj) {
		return this==obj;
	}

	/**
	 * Returns a fixed placeholder, whatever the driver's state.
	 */
	@Override
	public String toString() {
		return "......";
	}

	/**
	 * Decides whether startDriver may read the text as one variable instead of evaluating it as an
	 * expression.
	 */
	protected boolean isVar(String strExpr)//判断该表达式是否是一个有效变量
    {
        // With GlobalFlags.enabled, text starting with AI$ or DI$ takes its own rule: scanning
        // from index 3, some later '$' must appear, and every character after the first such '$'
        // must be a letter, digit, '_' or '$'. So "AI$dev$P1" passes, while "AI$P1" fails because
        // the '$' at index 2 lies before the scan.
        if ( GlobalFlags.enabled&&
                (strExpr.startsWith("AI$")||strExpr.startsWith("DI$")))
        {
            /*
    表达式是同一设备的AI点，修改为变量AI$驱动
    表达式是同一设备的DI点，修改为变量DI$驱动
     */
            boolean b24Var=false;
            for(int i=3;i<strExpr.length();i++)
            {
                char c=strExpr.charAt(i);
                if (c=='$')
                    b24Var=true;
                else
                    if (b24Var)
                        if (!Character.isLetterOrDigit(c)&&(c!='_')&&(c!='$'))
                            return false;

            }
            // Without a second '$' the text is not such a point name, so it falls back to
            // expression mode.
            if (!b24Var) return false;
            return true;
        }
        // General rule: a Java-like identifier, where the first character is a letter, '_' or '$'
        // and the rest are letters, digits, '_' or '$'. "a+b" fails at '+'. An empty string
        // passes, but startDriver rules it out by checking the length first.
        for(int i=0;i< strExpr.length();i++)
        {
            char c= strExpr.charAt(i);
            if (i==0)
            {
                if (!Character.isLetter(c)&&(c!='_')&&(c!='$'))
                    return false;
            }
            else
                if (!Character.isLetterOrDigit(c)&&(c!='_')&&(c!='$'))
                    return false;
        }
        return true;

    }
	
	/**
	 * Reads the expression and then the scan cycle, the same order Save writes them. An
	 * IOException is swallowed, so fields already read keep their new values and the rest keep
	 * their old ones.
	 */
	public void Load(XArchive xi,int iVersion,int iLoadFlg)
	{
		try {
			strDriverExpr=xi.readString();
            iSanCycle=xi.readInt();
		} catch (IOException e) {
		}
	}

	/**
	 * Writes in the order Load reads; version and flags are not used by this base format.
	 */
	public void Save(XArchive xo,int iVersion,int iSaveFlg)
	{
		try {
			xo.writeString(strDriverExpr);
            xo.writeInt(iSanCycle);
		} catch (IOException e) {
		}
	}

	/**
	 * Returns true once every iSanCycle/100 calls: with 500, the fifth call brings iCounter to
	 * 500, returns true and restarts the count. A cycle of 100 is counted as 500.
	 */
	public boolean dida()
	{
        int iTmpSan=iSanCycle;
        if (iTmpSan==100)
            iTmpSan=500;

        iCounter+=100;
        // The test is equality, so the counter only returns to 0 when it lands exactly on the
        // cycle value.
        if (iCounter==iTmpSan)
        {
            iCounter=0;
            return true;
        }
		return false;
	}
	/**
	 * Empty hook; drivers that support animation settings override it.
	 */
	public void animationDriver(XProperty prop,PropertyChangeNotifier eb)
	{
	}   //支持设置动画的驱动
	/**
	 * Lists the expression or the variable field, depending on iDriverMode, each followed by the
	 * scan cycle. In any other mode nothing is added, yet true is still returned.
	 */
	public boolean getPropTbl(PropertiesTblObj objpt)
	{
		if (iDriverMode==DRIVER_MODE_EXPR)
		{
			objpt.addProp(getDriverName(),
					MyResourceManager.Expr,
					MyResourceManager.addSuffix1(MyResourceManager.Expr),
					MyResourceManager.Expr);
			objpt.addProp(getDriverName(),
					MyResourceManager.ScanCycle,
					MyResourceManager.addSuffix1(MyResourceManager.ScanCycle),
					MyResourceManager.ScanCycle);
		}
		else if (iDriverMode==DRIVER_MODE_VARIANT)
		{
			objpt.addProp(getDriverName(),
					MyResourceManager.Variant,
					MyResourceManager.addSuffix1(MyResourceManager.Variant),
					MyResourceManager.Variant);
			objpt.addProp(getDriverName(),
					MyResourceManager.ScanCycle,
					MyResourceManager.addSuffix1(MyResourceManager.ScanCycle),
					MyResourceManager.ScanCycle);
		}

		return true;
	}

	/**
	 * Expr and Variant both read the same field, so the two property names are aliases for
	 * strDriverExpr.
	 */
	public Object getProp(String strID,String strPropName)
	{
		if (strPropName.equals(MyResourceManager.Expr)||strPropName.equals(MyResourceManager.Variant))
			return strDriverExpr;
        else if (strPropName.equals(MyResourceManager.ScanCycle))
            return iSanCycle;
		else return null;
	}


	/**
	 * Returns false for names it does not handle so callers can pass them on. A ScanCycle value
	 * must be an Integer or the cast throws, and a null Expr value throws on toString.
	 */
	public boolean dispatchProps(String strObjectID,String strPropName,Object strPropValue)
	{
		if (strPropName.equals(MyResourceManager.Expr)||strPropName.equals(MyResourceManager.Variant))
            strDriverExpr=strPropValue.toString();
        else if (strPropName.equals(MyResourceManager.ScanCycle))
            iSanCycle=(Integer)strPropValue;
        else return false;
		return true;
	}
	/**
	 * No constraint data for the base properties.
	 */
	public Object getPropConstraintPara(String name)
	{
		return null;
	}
	/**
	 * Evaluates any given text with the shared evaluator instead of strDriverExpr: empty text
	 * gives null, and so does any exception during evaluation.
	 */
	protected Object calcResult(String strExp,IVarPropvider eb)
	{
		if (strExp.length()==0) return null;
		try {
            Formular.reset();
			Object result=Formular.evaluate(strExp, null, eb);
            return result;
		}catch (Exception ioex)
		{
		}

		return null;
	}
	/**
	 * Shows the compiled text only after calcResult has compiled it. Before that, or after
	 * startDriver clears the cache, it returns the fixed marker.
	 */
	public String getCompileStr(){
          if (compiledExpr!=null)
			return compiledExpr.text;

		return "no compile.";
	}
    /**
     * Dispatches on the mode that startDriver chose. INVALID gives null; VARIANT asks the provider
     * for the variable named by the whole text.
     */
    public Object calcResult(IVarPropvider eb)
    {
        switch (iRealDriverMode)
        {
            case DRIVER_MODE_INVALID:
                return null;
            case DRIVER_MODE_EXPR:
	            // A bound target takes precedence over the expression, so strDriverExpr is ignored
	            // while one is bound.
	            if(driverCasper!=null){
					Object result=driverCasper.getValue();
					return result;
				}
	            // When the second element of the graph library version is at least 419, the
	            // expression is compiled once, rendered against the provider and handed to the
	            // script evaluator. Exceptions from this path are not caught here.
	            if (GraphObject.glibGetGraphLibVersion()[1]>=419)
                {
                    if (compiledExpr==null )
                        compiledExpr=ExpressionParser.compile(strDriverExpr);
                    String v=compiledExpr.render(eb);
                    return ScriptEvaluator.getInstance().eval(v);
                }
                // Otherwise the shared evaluator runs directly. A failure is swallowed and falls
                // through the break to the null return.
                try {
                    Formular.reset();
                    Object result=Formular.evaluate(strDriverExpr, null, eb);
                    return result;
                }catch (Exception ioex)
                {
                }
                break;
            case DRIVER_MODE_VARIANT:
                return eb.getVar(strDriverExpr);
            default:
        }
        return null;

    }
	/**
	 * Maps a type code to a new driver instance. Several codes share a class with different
	 * arguments, for example text, line, fill and button colours all use ColorRangeDriver. Codes
	 * without a case, such as REFRESHME, MULTIMARKDRIVER and CUSTOMDRIVER, return null, so callers
	 * must check the result.
	 */
	public  static DCSDriver createDriver(int iDriverType)
	{
		switch (iDriverType)
		{

			case	DCSDriver.DRIVER_TYPE_ANALOGINPUT:     		return new NumericTextDriver();
			case	DCSDriver.DRIVER_TYPE_BLINKDRIVER:     		return new BlinkDriver();
			case	DCSDriver.DRIVER_TYPE_COLORDRIVER:	   		return new ColorRangeDriver(DRIVER_TYPE_COLORDRIVER,MyResourceManager.FillColor);
			case	DCSDriver.DRIVER_TYPE_CONDITIONDRIVER: 		return new BoolColorDriver();
			case	DCSDriver.DRIVER_TYPE_DIGITOUTPUTDRIVER: 	   	return new TextSwitchDriver();//数字量输出
			case	DCSDriver.DRIVER_TYPE_ENABLEDRIVER: 	return new ComponentAllowDriver();//元件允许
			case	DCSDriver.DRIVER_TYPE_FILLDRIVER: 	    return new FillDriver();
			case	DCSDriver.DRIVER_TYPE_HORZMOVEDRIVER:			return new RangeMoveDriver();
			case	DCSDriver.DRIVER_TYPE_HORZZOOMDRIVER:			return new VariableScaleDriver();
			case	DCSDriver.DRIVER_TYPE_LINEFLOWDRIVER: 			return new FlowStrokeDriver();
			case	DCSDriver.DRIVER_TYPE_ROTATEDRIVER:				return new RotateDriver();
			case	DCSDriver.DRIVER_TYPE_SCATTEROUTPUTDRIVER:		return new EnumDriver();

			case	DCSDriver.DRIVER_TYPE_TRANSPARENTDRIVER: 					return new TransparencyDriver();
			case	DCSDriver.DRIVER_TYPE_VAROUTPUTDRIVER: 				return new ScanOnceDriver();
			case	DCSDriver.DRIVER_TYPE_VERTMOVEDRIVER: 					return new RangeBoundDriver();
			case	DCSDriver.DRIVER_TYPE_VERTZOOMDRIVER: 					return new RangeBarDriver();
			case	DCSDriver.DRIVER_TYPE_VISIBLEDRIVER:	    return new VisibilityDriver2();
			case    DCSDriver.DRIVER_TYPE_TEXTCOLORDRIVER:      return new ColorRangeDriver(DRIVER_TYPE_TEXTCOLORDRIVER,MyResourceManager.TextColor);
            case    DCSDriver.DRIVER_TYPE_LINEDRIVER:           return new ColorRangeDriver(DRIVER_TYPE_LINEDRIVER,MyResourceManager.LineColor);
            case    DCSDriver.DRIVER_TYPE_ARCDRIVER:            return new TransparencyDriver2();
            case    DCSDriver.DRIVER_TYPE_ANIGIFDRIVER:            return new AnimFrameDriver();
            case    DRIVER_TYPE_ANIROTATEDRIVER:            return new RotateDriver2();
            case    DRIVER_TYPE_CLASSSTYLEDRIVER:            return new CompositeDriver();
            case    DRIVER_TYPE_PROPVALUEDRIVER:            return new PropTextDriver();

			case    DRIVER_TYPE_MULTICONDITION:return new  CompoundDriver();
			case    DRIVER_TYPE_OBJECTDRIVER:return new  ObjectDriver();
            case DRIVER_TYPE_LAYERSHOW:return new VisibilityDriver();
            case DRIVER_TYPE_MULTICONDITIONLINECOLOR:return new MultiConditionColorDriver(DRIVER_TYPE_MULTICONDITIONLINECOLOR);
            case DRIVER_TYPE_MULTICONDITIONFILLCOLOR:return new MultiConditionColorDriver(DRIVER_TYPE_MULTICONDITIONFILLCOLOR);
            case DRIVER_TYPE_MULTICONDITIONTEXTCOLOR:return new MultiConditionColorDriver( DRIVER_TYPE_MULTICONDITIONTEXTCOLOR);
            case DRIVER_TYPE_MULTICONDITIONTEXT: return new MultiConditionTextDriver();

			case    DRIVER_TYPE_UNIT_LOOPFILL:return new ColorCycleDriver();
			case    DRIVER_TYPE_UNIT_LOOPSHOW:return new SequenceAnimDriver();

			case DRIVER_TYPE_BUTTONTEXTCOLOR: return new ColorRangeDriver(DRIVER_TYPE_BUTTONTEXTCOLOR,MyResourceManager.ButtonTextColor);

			case DRIVER_TYPE_OBJBINDDRIVER: return new DataBindDriver();
			
			default:break;
		}
		return null;
	}
	/**
	 * Returns the display name for a type code. getDriverTypeByName compares against these same
	 * lookups, so a name obtained here maps back to its code. MULTIMARKDRIVER and codes without a
	 * case give "".
	 */
	public static String getDriverName(int iType)
	{
		switch (iType)
		{
			case    DCSDriver.DRIVER_TYPE_ANALOGINPUT: 		return MyResourceManager.AnalogOutput;
			case    DCSDriver.DRIVER_TYPE_BLINKDRIVER: 		return MyResourceManager.CC_BlinkDriver;
			case    DCSDriver.DRIVER_TYPE_BUTTONTEXTCOLOR: 	return MyResourceManager.ButtonTextColor;
			case    DCSDriver.DRIVER_TYPE_ANIROTATEDRIVER: 	return RM.gs("动画旋转驱动");
			case    DCSDriver.DRIVER_TYPE_COLORDRIVER: 		return RM.gs("颜色驱动");
			case    DCSDriver.DRIVER_TYPE_TEXTCOLORDRIVER: 	return RM.gs("文本色驱动");
			case    DCSDriver.DRIVER_TYPE_LINEDRIVER: 		return RM.gs("线色驱动");
			case    DCSDriver.DRIVER_TYPE_CONDITIONDRIVER: 	return RM.gs("条件驱动");
			case    DCSDriver.DRIVER_TYPE_DIGITOUTPUTDRIVER: return RM.gs("数字量输出");
			case    DCSDriver.DRIVER_TYPE_ENABLEDRIVER: 	return RM.gs("元件允许驱动");          
			case    DCSDriver.DRIVER_TYPE_FILLDRIVER: 	    return RM.gs("填充驱动");
			case    DCSDriver.DRIVER_TYPE_HORZMOVEDRIVER:	return RM.gs("水平移动驱动");
			case    DCSDriver.DRIVER_TYPE_HORZZOOMDRIVER:	return RM.gs("水平缩放驱动");
			case    DCSDriver.DRIVER_TYPE_LINEFLOWDRIVER: 	return RM.gs("流动驱动");
			case    DCSDriver.DRIVER_TYPE_ROTATEDRIVER:		return RM.gs("旋转驱动");
			case    DCSDriver.DRIVER_TYPE_SCATTEROUTPUTDRIVER:	return RM.gs("离散量输出");
			case    DCSDriver.DRIVER_TYPE_TRANSPARENTDRIVER: 	return RM.gs("透明度驱动");
			case    DCSDriver.DRIVER_TYPE_VAROUTPUTDRIVER: 	return RM.gs("变量输出");
			case    DCSDriver.DRIVER_TYPE_VERTMOVEDRIVER: 	return RM.gs("垂直移动驱动");
			case    DCSDriver.DRIVER_TYPE_VERTZOOMDRIVER: 	return RM.gs("垂直缩放驱动");
			case    DCSDriver.DRIVER_TYPE_VISIBLEDRIVER:	    return RM.gs("可视驱动");
			case    DRIVER_TYPE_ARCDRIVER:	    return RM.gs("弧填充驱动");
			case    DRIVER_TYPE_ANIGIFDRIVER:	    return RM.gs("GIF动画驱动");
			case DRIVER_TYPE_MULTICONDITION:		return MyResourceManager.CC_MultiConditionDriver;
			case    DCSDriver.DRIVER_TYPE_CLASSSTYLEDRIVER:     return RM.gs("分类驱动");
			case DRIVER_TYPE_OBJECTDRIVER:return RM.gs("对象驱动");
            case DRIVER_TYPE_UNIT_LOOPSHOW:
				return RM.gs("单元循环显示动画");
            case DRIVER_TYPE_OBJBINDDRIVER:
				return RM.gs("对象绑定驱动");
			case DRIVER_TYPE_UNIT_LOOPFILL:return RM.gs("单元循环填充动画");
            case DRIVER_TYPE_LAYERSHOW:return RM.gs("层显示控制驱动");
			case DRIVER_TYPE_PROPVALUEDRIVER:return RM.gs("属性值驱动");

            case DRIVER_TYPE_MULTICONDITIONLINECOLOR:return RM.gs("多条件线颜色驱动");
            case DRIVER_TYPE_MULTICONDITIONFILLCOLOR:return RM.gs("多条件填充颜色驱动");
            case DRIVER_TYPE_MULTICONDITIONTEXTCOLOR:return RM.gs("多条件文本颜色驱动");
            case DRIVER_TYPE_MULTICONDITIONTEXT: return RM.gs("多条件文本驱动");

            case    DCSDriver.DRIVER_TYPE_MULTIMARKDRIVER:break;
			default:break;
		}

		return "";
	}
    /**
     * Reverse of getDriverName: each name is compared against the same lookup used there, and the
     * first match in this order wins.
     */
    public static int getDriverTypeByName(String strName)
    {
        if (strName.equals(MyResourceManager.AnalogOutput)) return DRIVER_TYPE_ANALOGINPUT;
        if (strName.equals(MyResourceManager.CC_BlinkDriver)) return DRIVER_TYPE_BLINKDRIVER;
        if (strName.equals(MyResourceManager.ButtonTextColor)) return DRIVER_TYPE_BUTTONTEXTCOLOR;
		if (strName.equals(RM.gs("动画旋转驱动")))  return DRIVER_TYPE_ANIROTATEDRIVER;
        if (strName.equals(RM.gs("颜色驱动")))  return DCSDriver.DRIVER_TYPE_COLORDRIVER;
        if (strName.equals(RM.gs("文本色驱动")))  return DCSDriver.DRIVER_TYPE_TEXTCOLORDRIVER;
        if (strName.equals(RM.gs("线色驱动")))  return DCSDriver.DRIVER_TYPE_LINEDRIVER;
        if (strName.equals(RM.gs("条件驱动")))  return DRIVER_TYPE_CONDITIONDRIVER;
        if (strName.equals(RM.gs("数字量输出")))  return DRIVER_TYPE_DIGITOUTPUTDRIVER;
        if (strName.equals(RM.gs("元件允许驱动")))   return DRIVER_TYPE_ENABLEDRIVER;
        if (strName.equals(RM.gs("填充驱动")))  return DCSDriver.DRIVER_TYPE_FILLDRIVER;
        if (strName.equals(RM.gs("水平移动驱动")))  return DCSDriver.DRIVER_TYPE_HORZMOVEDRIVER;
        if (strName.equals(RM.gs("水平缩放驱动")))  return DRIVER_TYPE_HORZZOOMDRIVER;
        if (strName.equals(RM.gs("流动驱动")))  return DRIVER_TYPE_LINEFLOWDRIVER;
        if (strName.equals(RM.gs("旋转驱动")))  return DRIVER_TYPE_ROTATEDRIVER;
        if (strName.equals(RM.gs("离散量输出")))  return DRIVER_TYPE_SCATTEROUTPUTDRIVER;
        if (strName.equals(RM.gs("透明度驱动")))   return DRIVER_TYPE_TRANSPARENTDRIVER;
        if (strName.equals(RM.gs("变量输出")))       return DRIVER_TYPE_VAROUTPUTDRIVER;
        if (strName.equals(RM.gs("垂直移动驱动")))      return DCSDriver.DRIVER_TYPE_VERTMOVEDRIVER;
        if (strName.equals(RM.gs("垂直缩放驱动")))       return DRIVER_TYPE_VERTZOOMDRIVER;
        if (strName.equals(RM.gs("可视驱动")))      return DRIVER_TYPE_VISIBLEDRIVER;
        if (strName.equals(RM.gs("弧填充驱动")))      return DRIVER_TYPE_ARCDRIVER;
        if (strName.equals(RM.gs("GIF动画驱动")))  return DRIVER_TYPE_ANIGIFDRIVER;
 		if (strName.equals(MyResourceManager.CC_MultiConditionDriver))   return DRIVER_TYPE_MULTICONDITION;
        if (strName.equals(RM.gs("分类驱动")))   return DRIVER_TYPE_CLASSSTYLEDRIVER;
        if (strName.equals(RM.gs("对象驱动")))   return DRIVER_TYPE_OBJECTDRIVER;
        if (strName.equals(RM.gs("单元循环显示动画"))) return DRIVER_TYPE_UNIT_LOOPSHOW;
        if (strName.equals(RM.gs("对象绑定驱动"))) return DRIVER_TYPE_OBJBINDDRIVER;
		if (strName.equals(RM.gs("单元循环填充动画"))) return DRIVER_TYPE_UNIT_LOOPFILL;
		if (strName.equals(RM.gs("层显示控制驱动")))   return DRIVER_TYPE_LAYERSHOW;
		if (strName.equals(RM.gs("属性值驱动")))   return DRIVER_TYPE_PROPVALUEDRIVER;

		if (strName.equals(RM.gs("多条件线颜色驱动"))) return  DRIVER_TYPE_MULTICONDITIONLINECOLOR;
        if (strName.equals(RM.gs("多条件填充颜色驱动"))) return  DRIVER_TYPE_MULTICONDITIONFILLCOLOR;
        if (strName.equals(RM.gs("多条件文本颜色驱动"))) return  DRIVER_TYPE_MULTICONDITIONTEXTCOLOR;
        if (strName.equals(RM.gs("多条件文本驱动"))) return  DRIVER_TYPE_MULTICONDITIONTEXT;

        // -1 for any name with no match, including "", the name given for MULTIMARKDRIVER and for
        // codes getDriverName does not cover.
        return -1;
    }
}
