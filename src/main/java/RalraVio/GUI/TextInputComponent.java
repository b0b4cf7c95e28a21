/*
 * Wraps a Swing text component as a drawable object on a graph canvas that is configured through
 * properties. It supports six input modes, chosen by an integer type. Settings arrive through
 * dispatchProps or Load and are kept in fields. InsComp then builds or reconfigures the live field
 * and its filtering document, so those fields must be set before InsComp runs. In design mode,
 * when bda is null, Render paints the component offscreen; in run mode the live component is
 * placed at its rectangle and moved with it. Bound data enters through writeBindData and leaves
 * through forceDataBind, and Enter runs the script attached to event 41.
 */
package RalraVio.GUI;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.X2;
import RalraVio.Base.DataBindable;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.c.ChoiceField;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

// 文本输入框
public class TextInputComponent extends RectDrawObj2 implements DataBindable, ActionListener{
	/**
	 * Input type codes held in inputType; InsComp reads them to pick the component and document,
	 * and getPropConstraintPara lists them for the property editor.
	 */
	public static final int TF_TYPE_NORMALINPUT = 0;
	public static final int TF_TYPE_REGCONSINPUT = 1;
	public static final int TF_TYPE_PASSINPUT = 2;
	public static final int TF_TYPE_IPINPUT = 3;
	public static final int TF_TYPE_INTEGERINPUT = 4;
	public static final int TF_TYPE_FLOATINPUT = 5;
	
	/**
	 * Only records the mode; changing it through dispatchProps has no visible effect until InsComp
	 * rebuilds or reconfigures textComponent.
	 */
	private int inputType = TF_TYPE_NORMALINPUT;
	/**
	 * Starts as a JTextField; Load may swap it for a wrapping JTextArea and InsComp for a
	 * JPasswordField or ChoiceField, so a reference to an earlier instance can go stale.
	 */
	private JTextComponent textComponent; 
	
	/**
	 * Bounds for the integer and float modes; InsComp truncates both to int for the integer mode,
	 * so 99.9 becomes 99.
	 */
	private double minValue = 0;
	private double maxValue = 100;
	/**
	 * Last text pushed in by setText, dispatchProps or Load; getText reads the live component
	 * instead, so the two differ once the user types.
	 */
	private String text = "";
	private String validationPattern = "";   // 正则表达式验证
	/**
	 * 0 aligns left, 1 right, 2 center; any other value leaves the alignment unchanged.
	 */
	private int alignStyle = 0;
	private Color textColor = Color.BLACK;
	private Color disabledTextColor = Color.BLACK;
	private Font textFont = XUIConst.systemFont;
	private boolean editable = true;
	private boolean autoWrap = false;
	private Object[][] rowData = null;

	
	public TextInputComponent(){
		super(13);
		
		textComponent = new JTextField();
	}
	
	public TextInputComponent(Point2D startPt, Point2D EndPt){
		super(13, startPt, EndPt);
		
		textComponent =  new JTextField();
	}
	
	public TextInputComponent(Rectangle2D rct){
		super(23, rct);
		
		textComponent =  new JTextField();
	}
	
	/**
	 * The copy lets InsComp reapply the text after replacing the component; the IP mode casts to
	 * ChoiceField, so it needs InsComp to have installed one first.
	 */
	public void setText(String text){
		this.text = text;
		
		if(inputType != TF_TYPE_IPINPUT){   // 除IPInput外
			textComponent.setText(text);
		}else{
			((ChoiceField)textComponent).setAddress(text);
		}
	}
	
	public String getText(){
		return textComponent.getText();
	}
	
	public String GetText(){
		return textComponent.getText();
	}
	
	/**
	 * Example: with the project directory configured as /p, {$Project}/a.txt becomes /p/a.txt;
	 * without a configuration server the path is used unchanged.
	 */
	public void TextLoad(String path){
		// 支持工程路径替换后的读取
		String fullpath = path;
		if(X2.getConfServer() != null){
			String prjpath = X2.getConfServer().GetConfig( RM.gs("工程目录"));
			String homepath = X2.getConfServer().GetConfig("HomePath");
			path = path.replace("{$Project}", prjpath);
			fullpath = path.replace("{$Home}", homepath);
		}
		
		// 判断是否存在，不存在则返回
		if(!new File(fullpath).exists()) return ;
		
		// 从文本文件读取
		Vector vec = TextFileReader.readfile(fullpath);
		// Only the first element read is shown; an empty read leaves the current text untouched.
		if(vec != null && vec.size() > 0){
			textComponent.setText((String)vec.get(0));
		}
	}
	
	/**
	 * Uses the same placeholder substitution as TextLoad, so the same path string reads the text
	 * back.
	 */
	public void TextSave(String path){
		
		// 支持工程路径替换后的存储
		String fullpath = path;
		if(X2.getConfServer() != null){
			String prjpath = X2.getConfServer().GetConfig( RM.gs("工程目录"));
			String homepath = X2.getConfServer().GetConfig("HomePath");
			path = path.replace("{$Project}", prjpath);
			fullpath = path.replace("{$Home}", homepath);
		}
										
		// 存储到文本文件
		try{
			// Any exception while opening or writing is caught and dropped, so the caller cannot
			// tell that a save failed.
			TextFileWriter file = new TextFileWriter(fullpath);
			file.write(textComponent.getText());
			file.close();
		}catch(Exception e){
		}
	}
	
	public boolean NeedInsCtrl(){
		return true;
	}
	
	public javax.swing.JComponent GetComp(){
		return textComponent;
	}
	
	public JComponent InsComp(JFrame view, GraphPanelFactory compctx){
		Rectangle2D rct = GetRect(1);
		
		// Password and IP modes create a fresh component and drop what Load applied to the old
		// one; the other filtered modes keep the component and only swap in a new, empty document.
		if(inputType == TF_TYPE_PASSINPUT){
			textComponent = new JPasswordField("");
		}else if(inputType == TF_TYPE_IPINPUT){
			textComponent = new ChoiceField("127.0.0.1");
		}else if(inputType == TF_TYPE_REGCONSINPUT){
			textComponent.setDocument(new RegexDocument(validationPattern));
		}else if(inputType == TF_TYPE_INTEGERINPUT){
			textComponent.setDocument(new IntRangeDocument( (int)maxValue, (int)minValue));
		}else if(inputType == TF_TYPE_FLOATINPUT){
			textComponent.setDocument(new DoubleRangeDocument( maxValue, minValue));
		}
		// Because of those replacements, text, editability, font and colours are applied again for
		// every mode except the normal one, which keeps what Load set.
		if(inputType != TF_TYPE_NORMALINPUT){
			if(text.length() > 0) setText(text);
			textComponent.setEditable(editable);
			textComponent.setFont(textFont);
			textComponent.setForeground(textColor);
			textComponent.setDisabledTextColor(disabledTextColor);
		}
		
		// 增加回车键
		if(textComponent instanceof JTextField){
			((JTextField) textComponent).addActionListener(this);
			// Both the Enter keystroke and the plain action listener deliver to actionPerformed,
			// which acts only on the FilterEnter command.
			KeyStroke keystroke = KeyStroke.getKeyStroke('\n');
			((JTextField) textComponent).registerKeyboardAction(this,"FilterEnter", keystroke, JComponent.WHEN_FOCUSED);
		}
		
		// GetRect(1) gives the rectangle at zoom 1, which is where the live component is placed.
		textComponent.setBounds(rct.getBounds());
		return textComponent;
	}
	
	public void comRepaint(){
		textComponent.repaint();
	}
	
	/**
	 * Event 41 is the one whose script actionPerformed runs on Enter.
	 */
	public int[] getEventList() {
		return new int[]{41};
	}
	
	public int[] getSupportDriverMode(){
		int[] agr = new int[]{109, 113, 120, 719, 122};
		return agr;
	}

	/**
	 * Rows depend on the current inputType: editable and wrap for the normal mode, the pattern for
	 * the regex mode, and max and min for the number modes; the password and IP modes add none.
	 * Returns false only for a null table.
	 */
	public boolean getPropTbl(PropertiesTblObj Props){		
		if(Props == null) return false;	
		super.getPropTbl(Props);
		Props.addProp( RM.gs("文本框配置"), MyResourceManager.AlignStyle, MyResourceManager.AlignStyle);
		Props.addProp( RM.gs("文本框配置"),  RM.gs("文本颜色") , "Color");
		Props.addProp( RM.gs("文本框配置"),  RM.gs("禁止文本颜色") , "Color");
		Props.addProp( RM.gs("文本框配置"),  RM.gs("文本字体"), "Font");
		Props.addProp( RM.gs("文本框配置"),  RM.gs("输入框类型"), "Integer").setInternalEnumIntConstraint().setneedrefresh();
		if(inputType == TF_TYPE_NORMALINPUT ){  // 普通输入框
			Props.addProp( RM.gs("文本框配置"),  RM.gs("可编辑"), "Boolean");
			Props.addProp( RM.gs("文本框配置"),  RM.gs("自动折行"), "Boolean");
		}else if(inputType == TF_TYPE_REGCONSINPUT){           // 正则表达式输入框
			Props.addProp( RM.gs("文本框配置"),  RM.gs("验证表达式"), "String");
		}else if(inputType == TF_TYPE_INTEGERINPUT || inputType == TF_TYPE_FLOATINPUT){
			Props.addProp( RM.gs("文本框配置"),  RM.gs("最大值限制"), "Double");
			Props.addProp( RM.gs("文本框配置"),  RM.gs("最小值限制"), "Double");
		}
		// 增加绑定数据属性设置
		Props.addProp( RM.gs("数据绑定"),  RM.gs("绑定数据集"), "String").setInternalEnumStringConstraint().setneedrefresh();
		Props.addProp( RM.gs("数据绑定"),  RM.gs("显示字段"), "String").setInternalEnumStringConstraint();
		
		return true;
	}
	
	/**
	 * The superclass answers first; a name that neither the superclass nor this method matches
	 * gives null.
	 */
	public Object getProp(String Category, String propName){
		Object obj = super.getProp(Category, propName);
		if(obj != null) return obj;
		
		if(propName.equals(MyResourceManager.TextContent))  return text;
		else if(propName.equals(MyResourceManager.AlignStyle))  return alignStyle;
		else if(propName.equals( RM.gs("输入框类型"))) return inputType;
		else if(propName.equals( RM.gs("文本颜色"))) return textColor;
		else if(propName.equals( RM.gs("禁止文本颜色"))) return disabledTextColor;
		else if(propName.equals( RM.gs("文本字体"))) return textFont;
		else if(propName.equals( RM.gs("可编辑"))) return editable;
		else if(propName.equals( RM.gs("自动折行"))) return autoWrap;
		else if(propName.equals( RM.gs("验证表达式")))  return validationPattern;
		else if(propName.equals( RM.gs("最大值限制"))) return maxValue;
		else if(propName.equals( RM.gs("最小值限制"))) return minValue;
		
		return null;
	}

	/**
	 * A null value is refused before the superclass sees it. The casts expect the value types
	 * listed in getPropTbl, so a mismatched value throws ClassCastException.
	 */
	public boolean dispatchProps(String Category, String propName, Object obj){
		if(obj == null) return false;
		if(super.dispatchProps(Category, propName, obj)) return true;
		
		if(propName.equals(MyResourceManager.TextContent)) {
			this.text = obj.toString();
			textComponent.setText(text);
		}else if(propName.equals(MyResourceManager.AlignStyle)) {
			alignStyle = ((Integer)obj).intValue();
			
			// With wrapping on, the component may be a JTextArea, which the JTextField cast cannot
			// take, so the alignment is only stored.
			if(!autoWrap){
				if(alignStyle == 0) ((JTextField)textComponent).setHorizontalAlignment(JTextField.LEFT);
				else if(alignStyle == 1) ((JTextField)textComponent).setHorizontalAlignment(JTextField.RIGHT);
				else if(alignStyle == 2) ((JTextField)textComponent).setHorizontalAlignment(JTextField.CENTER);
			}
		}else if(propName.equals( RM.gs("输入框类型"))){ 
			// Only stored; the component changes at the next InsComp.
			inputType = ((Integer)obj).intValue();
		}else if(propName.equals( RM.gs("文本颜色"))) {
			textColor = (Color)obj;
		}else if(propName.equals( RM.gs("禁止文本颜色"))) {
			disabledTextColor = (Color)obj;
		}else if(propName.equals( RM.gs("文本字体"))) {
			 textFont = (Font)obj;
		}else if(propName.equals( RM.gs("可编辑"))) {
			editable = ((Boolean)obj).booleanValue();
		}else if(propName.equals( RM.gs("自动折行"))){
			autoWrap = ((Boolean)obj).booleanValue();
		}else if(propName.equals( RM.gs("验证表达式"))){
			validationPattern = (String)obj;
		}else if(propName.equals( RM.gs("最大值限制"))){
			maxValue = ((Double)obj).doubleValue();
		}else if(propName.equals( RM.gs("最小值限制"))){
			minValue = ((Double)obj).doubleValue();
		}else {
			return false;
		}
		return true;
	}

	/**
	 * Beyond super.Copy, only the settings below are taken; text, alignStyle and the live
	 * component stay as they were. obj must be a TextInputComponent.
	 */
	public boolean Copy(Object obj, boolean bAll) {
		super.Copy(obj, bAll);
		
		inputType = ((TextInputComponent)obj).inputType;
		validationPattern = ((TextInputComponent)obj).validationPattern;
		textColor = ((TextInputComponent)obj).textColor;
		disabledTextColor = ((TextInputComponent)obj).disabledTextColor;
		textFont = ((TextInputComponent)obj).textFont;
		editable = ((TextInputComponent)obj).editable;
		autoWrap = ((TextInputComponent)obj).autoWrap;
		minValue = ((TextInputComponent)obj).minValue;
		maxValue = ((TextInputComponent)obj).maxValue;
		
		return true;
	}
	
	/**
	 * bAll is ignored; a full copy is always made onto a new instance that has its own fresh
	 * JTextField.
	 */
	public Object Clone(boolean bAll){
		TextInputComponent obj = new TextInputComponent();
		obj.Copy(this, true);
		return obj;
	}
	
	// 客户区主绘图
	public void Render(Graphics2D g2d, double zoomRate, DrawContext ctx) {
		Rectangle2D rctReal = GetRect(zoomRate);	
		// The image is at least one pixel each way, however small the zoomed rectangle.
		BufferedImage image = new BufferedImage(Math.max(1, (int)rctReal.getWidth()), Math.max(1, (int)rctReal.getHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics2D viewGraphics = (Graphics2D)image.getGraphics();
		
		// 有两种加绑定的组件的执行方式，一种是DesignMode模式，不用考虑和上下文的绑定，执行常规操作
		if(this.bda == null){
			// The component is sized to the zoomed rectangle at the origin and painted into the
			// offscreen image. The image is then drawn at the zoomed position, so the component
			// needs no parent container.
			textComponent.setBounds((new Rectangle2D.Double(0, 0, rctReal.getWidth() , rctReal.getHeight())).getBounds());
			if(isVisible()){
				textComponent.paint(viewGraphics);  // 执行绘制流程
				g2d.drawImage(image, (int)rctReal.getMinX(), (int)rctReal.getMinY(), (int)rctReal.getWidth(), (int)rctReal.getHeight(), null);
			}
		}else{   // 和绘图相分离，另外一种是 RunMode, 有点上下文的绑定，主要为了进行数据操作
			// Run mode uses the bounds set by InsComp, OnAdjustRect and OnOffset rather than the
			// zoom passed here.
			if(isVisible()){
				Rectangle2D rctCom = textComponent.getBounds();
				BufferedImage image1 = new BufferedImage((int)rctCom.getWidth(), (int)rctCom.getHeight(), BufferedImage.TYPE_INT_ARGB);
				textComponent.paint(viewGraphics);  // 执行绘制流程
				g2d.drawImage(image1, (int)rctCom.getMinX(), (int) rctCom.getMinY(), (int)rctCom.getWidth(), (int)rctCom.getHeight(), null);
			}
		}
	}
	
	/**
	 * The live component is moved only in run mode; in design mode Render sizes it on every paint.
	 */
	public void OnAdjustRect(Rectangle2D rect, double zoomRate){
		super.OnAdjustRect(rect, zoomRate);
		if(bda != null)
			textComponent.setBounds(GetRect(zoomRate).getBounds());
	}
	
	public void OnOffset(int adjustX, int adjustY, double zoomRate) {
		super.OnOffset(adjustX, adjustY, zoomRate);
		if(bda != null)
			textComponent.setBounds(GetRect(zoomRate).getBounds());
	}
	
	// save and load need version
	public boolean Load(XArchive ar, int iVer, int iPalette) {
		try {
			super.Load(ar,iVer, iPalette);
			// Archives below 0xe4 carry no fields for this class, and the current settings stay
			// untouched.
			if (iPalette >= 0xe4) {
				// 读取基本数据
				alignStyle = ar.readInt();
				// Archives from 0x1d9 up to, but not including, 0x1e1 hold one extra boolean,
				// which is read and discarded to keep the stream aligned.
				if(iPalette >= 0x1d9 &&  iPalette < 0x1e1)   ar.readBoolean();
				
				text = ar.readString();
				
				// Each gate reads a later group of fields. Save always writes every group in this
				// same order, so a change to one method must be mirrored in the other.
				if(iPalette >= 0x1d3) {
					// 读取扩展数据
					autoWrap = ar.readBoolean();
					textColor = (Color)ar.readObject();
					disabledTextColor = (Color)ar.readObject();
					textFont = (Font)ar.readObject();
					editable = ar.readBoolean();
				}
				
				if(iPalette >= 0x1e1){
					inputType = ar.readInt();
					validationPattern = ar.readString();
					minValue = ar.readDouble();
					maxValue = ar.readDouble();
				}
				
				// With wrapping off, the JTextField gets the stored alignment. With wrapping on,
				// it is replaced by a word-wrapping JTextArea, which JTextField-only steps such as
				// the Enter binding then skip.
				if(!autoWrap){
					if(alignStyle == 0) ((JTextField)textComponent).setHorizontalAlignment(JTextField.LEFT);
					else if(alignStyle == 1) ((JTextField)textComponent).setHorizontalAlignment(JTextField.RIGHT);
					else if(alignStyle == 2) ((JTextField)textComponent).setHorizontalAlignment(JTextField.CENTER);
				}else{
					textComponent = new JTextArea();
					((JTextArea)textComponent).setWrapStyleWord(true);
					((JTextArea)textComponent).setLineWrap(true);
				}
				// 设置控件数据属性
				textComponent.setText(text);
				textComponent.setEditable(editable);	
				textComponent.setFont(textFont);
				textComponent.setForeground(textColor);
				textComponent.setDisabledTextColor(disabledTextColor);
			}
		} catch (Exception e) {
		}

		// Read errors are swallowed and true is still returned, so the fields read before the
		// error keep their new values.
		return true;
	}
	/**
	 * Writes the full layout with no version gates; the text written is the stored field, not what
	 * the user has typed since.
	 */
	public boolean Save(XArchive ar, int iVer,int iPalette) {
		try {
			super.Save(ar,iVer,iPalette);
			ar.writeInt(alignStyle);
			ar.writeString(text);
			
			ar.writeBoolean(autoWrap);
			ar.writeObject(textColor);
			ar.writeObject(disabledTextColor);
			ar.writeObject(textFont);
			ar.writeBoolean(editable);
			
			ar.writeInt(inputType);
			ar.writeString(validationPattern);
			ar.writeDouble(minValue);
			ar.writeDouble(maxValue);
		} catch (Exception e) {
		}
		return true;
	}
	
	// 运行踪控制
	public void runtimebind(GraphObject graphobj, BindContext gc, JPanel view){
	}
	
	/**
	 * Recreates only the geometry, with fractions dropped by the int casts: a rect of 10.7, 20,
	 * 100, 30 yields the object's name = new TextInputComponent(new
	 * Rectangle2D.Double(10,20,100,30));
	 */
	public String toScript(){
		StringBuilder sb = new StringBuilder();
		String value = "" + (int)rect.getX() + "," + (int)rect.getY() + "," + (int)rect.getWidth() + "," + (int)rect.getHeight();
		
		sb.append("    " + strName + " = new TextInputComponent(new Rectangle2D.Double(" + value + "));\n");
		return sb.toString();
	}
	
	/**
	 * Pairs each TF_TYPE code with its localized label for the input-type row; returns objType for
	 * the related-object-type key and null for any other key.
	 */
	public Object getPropConstraintPara(String Key){
		if(Key.equals(RM.gs("输入框类型"))){
			Vector vecAlign = new Vector();
			vecAlign.add(new IntStr(TF_TYPE_NORMALINPUT, RM.gs("普通输入框")));
			vecAlign.add(new IntStr(TF_TYPE_REGCONSINPUT, RM.gs("正则表达式验证输入框")));
			vecAlign.add(new IntStr(TF_TYPE_PASSINPUT, RM.gs("密码输入框")));
			vecAlign.add(new IntStr(TF_TYPE_IPINPUT, RM.gs("IP地址输入框")));
			vecAlign.add(new IntStr(TF_TYPE_INTEGERINPUT, RM.gs("整数输入框")));
			vecAlign.add(new IntStr(TF_TYPE_FLOATINPUT, RM.gs("浮点数输入框")));
			
			return vecAlign;
		}else if(Key.equals( RM.gs("关联对象类型"))){
			return objType;	
		}
		return null;
	}
	
	// DataBindable Interface 
	ValueSetter nf; //  变化后，通知
	
	/**
	 * Content is the only bindable item and is the key that forceDataBind sends.
	 */
	public String[] enumBindableDataItem(){
		return new String[]{"Content"};
	}
	
	public boolean isSupportDualBind(String propName){
		return true;
	}
	
	/**
	 * Remembers the Java type of the last bound value so that forceDataBind sends back the same
	 * kind.
	 */
	int writeDataType = 0;  // 0 -- String, 1 -- Int, 2 -- Float
	/**
	 * obj must not be null, since toString is called on it. Integer sets 1, Float or Double sets
	 * 2, and any other type, Long included, sets 0, so the value returns as a string.
	 */
	public boolean writeBindData(String propName, Object obj){
		setText(obj.toString());  // 自动类型变换
		
		writeDataType = 0;
		if(obj instanceof Integer) writeDataType = 1;
		else if(obj instanceof Float) writeDataType = 2;
		else if(obj instanceof Double) writeDataType = 2;
		
		return true;
	}
	
	public void setDataChangeNotifier(ValueSetter setter){
		this.nf = setter;	
	}
	
	/**
	 * Example: after writeBindData with Integer 42 and the user typing 57, the notifier receives
	 * Integer 57. With type 1 or 2, text that does not parse, such as an empty field, throws
	 * NumberFormatException.
	 */
	public void forceDataBind(){
		if(nf == null) return ;
		
		String text = getText();
		// 根据数据源进行类型转换
		if(writeDataType == 0) nf.setValue("Content", text);
		else if(writeDataType == 1){
			int val = Integer.parseInt(text);
			nf.setValue("Content", val);
		}else if(writeDataType == 2){
			double val = Double.parseDouble(text);
			nf.setValue("Content", val);
		}
	}
	
	// 增加回车当前输入框，执行进行输入的操作,只有当一个输入框按回车执行事件过滤，避免多个输入框时的多重事件处理
	public void actionPerformed(ActionEvent e){
		// The script runs only when event process 41, a bound context and a script interface all
		// exist; the process is cast to GSScriptProcess.
		if(e.getActionCommand().compareTo("FilterEnter") == 0){
			// 为了进行性能处理,进行事件过滤
			GSEventProcess gse = this.getEventProcess(41);
			if(gse == null) return ;
			if(bda == null || bda.scriptInterface == null) return ;
			
			String script = ((GSEventProcess.GSScriptProcess)gse).script;
			if(script != null && script.length() > 0){
				bda.scriptInterface.runScript(script, textComponent);
			}
		}
	}
	
	// 正则表达式验证文档
	@SuppressWarnings("serial")
	private static class RegexDocument extends FilterDocument{
		String pattern = null;
	    public RegexDocument(String pattern){
	    	super();
	    	this.pattern = pattern;
	    }
		
		/**
		 * Builds the text the document would hold after the insert and matches all of it against
		 * the pattern. Example with pattern \d{0,3}: 12 plus 3 gives 123 and is kept, while 123
		 * plus 4 gives 1234 and is refused with a beep.
		 */
		public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException {
			String oldValue = this.getText(0, getLength());
			String newValue = "";
			if (offset == 0) {
				newValue = string + oldValue;
			} else if (offset == getLength()) {
				newValue = oldValue + string;
			} else {
				newValue = oldValue.substring(0, offset) + string+ oldValue.substring(offset, this.getLength());
			}

			if (pattern != null && !newValue.matches(pattern)) {
				java.awt.Toolkit.getDefaultToolkit().beep();
				return;
			}
			super.insertString(offset, string, attr);
		}
				
		/**
		 * Deletions are checked the same way, so a pattern that rejects the shorter text also
		 * blocks the deletion, including clearing the field when empty text does not match.
		 */
		public void remove(int offset, int length) throws BadLocationException {
			String oldValue = this.getText(0, getLength());
			String newValue = oldValue.substring(0, offset);
			newValue += oldValue.substring(offset + length, getLength());
			if (pattern != null && !newValue.matches(pattern)) {
				java.awt.Toolkit.getDefaultToolkit().beep();
				return;
			}
			super.remove(offset, length);
		}
	}
	
	// 数值过滤文本
	@SuppressWarnings("serial")
	private static class FilterDocument extends PlainDocument {
		public void initialize() {
		}

		/**
		 * Plain pass-through that subclasses call once their checks pass.
		 */
		public void insertString(int offset, String string, AttributeSet attr)throws BadLocationException{
			super.insertString(offset, string, attr);
		}
		
		public void remove(int offset, int length) throws BadLocationException	{
			super.remove(offset, length);
		}
	}

		 	
	// 整数输入框
	@SuppressWarnings("serial")
	private static class IntRangeDocument extends FilterDocument{
		private int minValue = 0;
		private int maxValue = 100;
		
	    public IntRangeDocument(int MaxVal, int MinVal){
	    	super();
	    	maxValue = MaxVal;
	    	minValue = MinVal;
	    }
	    
		/**
		 * The checks depend on the insertion offset, not on each character's own position: at
		 * offset 0 any character may be a digit, - or +, elsewhere only digits. A disallowed
		 * character rejects the whole insert, unless offset equals leng - 1, in which case one
		 * existing character at offset + i is removed and checking continues.
		 */
		public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException{
			int leng =  getLength();
			if(string == null) return;
			char cha[] = string.toCharArray();
			for(int i = 0; i < cha.length; i++) {
				if(offset == 0) {  // 第一个可以增加负号
					if(cha[i] >= '0' && cha[i] <= '9' || cha[i] == '-' || cha[i] == '+') {  // 数字的输入
						 leng++;
					 }else if(offset == (leng - 1)){
							remove(offset + i, 1);
					}else return;
				}else{
					if(cha[i] >= '0' && cha[i] <= '9') {  // 数字的输入
						 leng++;
					 }else if(offset == (leng - 1)){
						remove(offset + i, 1);
					}else return;
				}
			}
			
			int length = getLength();
			String oldValue = this.getText(0, offset);
			String endValue = "";
			if(length != offset) endValue = this.getText(offset, length - offset);
			// Example: with text 12 and 3 typed at offset 1, oldValue is 1, endValue is 2 and
			// newValue is 132.
			String newValue = oldValue + string + endValue;
			
            // A lone sign is let through as an unfinished number, since it cannot be parsed yet.
            if(newValue.matches("[-+]?")) {
		        super.insertString(offset, new String (cha), attr);
		        return ;
            }
			int iVal = Integer.parseInt(newValue.trim());
			
			// Non-negative values are tested only against the maximum and negative ones only
			// against the minimum. Example with max 100 and min -50: 99 is kept, while 101 and -60
			// are refused silently, with no beep.
			if((iVal >= 0 && iVal > maxValue) || (iVal < 0 && iVal < minValue)) return ;
			
            super.insertString(offset, new String (cha), attr);
		}
		
	}
	

 	// 双精度数值输入框
 	@SuppressWarnings("serial")
 	private static class DoubleRangeDocument extends FilterDocument{
 		/**
 		 * Set once a dot is accepted at a nonzero offset and not reset by this class; the branch
 		 * it selects applies the same character checks.
 		 */
 		private boolean bHasDot = false;
 		/**
 		 * These defaults stay only when the constructor receives a maximum below the minimum.
 		 */
 		private double minValue = Double.MIN_VALUE;
 		private double maxValue = Double.MAX_VALUE;
 		
 	    public DoubleRangeDocument(double MaxVal, double MinVal){
 	    	super();
 	    	if(MaxVal >= MinVal){
 	    		maxValue = MaxVal;
 	    		minValue = MinVal;
 	    	}
 	    }
 	    
 		public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException {  // 数值类型的验证合法
 			int leng =  getLength();
 			if(string == null) return;
 			
 			// 首次解析时，判断是否小数点已经出现
 			char cha[] = string.toCharArray();
 			for( int i = 0; i < cha.length; i++){			
	 			if(offset == 0){  // 第一位可以有+，-号
	 				if(cha[i] >= '0' && cha[i] <= '9' || cha[i] == '.' || cha[i] == '-' || cha[i] == '+') {  // 数字的输入
	 					 leng++;
	 				 }else if(offset == (leng - 1)){
						remove(offset + i, 1);
				    }else return;
	 			}else if(bHasDot == false){
					if(cha[i] >= '0' && cha[i] <= '9' || cha[i] == '.') {  // 数字的输入
						 if(cha[i] == '.') bHasDot = true;  // 增加小数点的标记
						 leng++;
					 }else if(offset == (leng - 1)){
						remove(offset + i, 1);
					}else return;
				}else {
					if(cha[i] >= '0' && cha[i] <= '9' || cha[i] == '.') {  // 数字的输入
						 leng++;
					 }else if(offset == (leng - 1)){
						remove(offset + i, 1);
					}else{
						return;
					}
				}
			}
 			
			int length = getLength();
			String oldValue = this.getText(0, offset);
			String endValue = "";
			if(length != offset) endValue = this.getText(offset, length - offset);
			String newValue = oldValue + string + endValue;	

            // More than one dot anywhere in the result is refused, whatever bHasDot holds.
            if(newValue.indexOf('.') != newValue.lastIndexOf('.')) return ;
            // A lone sign, a lone dot, or a sign followed by a dot cannot be parsed yet, so it is
            // let through as unfinished input.
            if(newValue.matches("[-+]?\\.?")){
                super.insertString(offset, new String (cha), attr);
                return ;
            }
            
			// Double.parseDouble also accepts forms such as 1. and .5. Example with max 10: 9.5 is
			// kept and 10.5 is refused.
			double iVal = Double.parseDouble(newValue);
			if((iVal >= 0 && iVal > maxValue) || (iVal < 0 && iVal < minValue)) return ;

            super.insertString(offset, new String (cha), attr);		
 		}
 	}

}
