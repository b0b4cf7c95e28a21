/*
 * Wraps a Swing text area in a scroll pane that wraps lines and shows no horizontal bar, and
 * exposes it as a drawing object. While bda is null, Render paints the area into an offscreen
 * image; InsComp places the scroll pane as a live component and the move and resize handlers keep
 * it aligned. Properties go through getProp and dispatchProps and are persisted by Save and Load
 * in one fixed order. Data arrives from a named sibling data source via runtimebind and
 * onDataChanged, or through writeBindData, and forceDataBind sends the text back; Enter runs the
 * script for event 41.
 */
package RalraVio.GUI;

import RalraVio.Base.X2;
import RalraVio.Base.DataBindable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectArray;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/*
 文本框控件
 */
public class TextAreaComponent extends RectDrawObj2 implements DataChangeListener, DataBindable, ActionListener{
    /**
     * Load replaces this area and the scroll pane with new instances, so any reference taken
     * earlier points to the old ones.
     */
    private JTextArea textArea;
    /**
     * Text last set through setText, dispatchProps or Load, and the value Save writes; getText
     * reads the live area instead, and typing changes the area but not this field.
     */
    private String textContent = "";
    private int alignStyle = 0;// 0 - 左对齐显示; 1 - 右对齐显示; 2 - 中间对齐显示
    private JScrollPane scrollPane = null;
    private Color textColor = Color.BLACK;
    private Color disabledTextColor = Color.BLACK;
    private Font font = XUIConst.systemFont;
    private boolean editable = true;

    //滚动条
    private double scrollValue = 0;
    private double scrollLimit = 100;

    //数据绑定
    private String dataSetName = "";
    private String fieldName = "";
    ValueSetter notifier;
    /**
     * Type of the last value from writeBindData: 0 text, 1 Integer, 2 Float or Double;
     * forceDataBind parses the text back to that type.
     */
    int writeDataType;
    /**
     * Field values from the last dataset change as strings, one row per result row.
     */
    private Object[][] dataRows = null;

    /**
     * All three constructors build the same widgets: character wrapping (word wrap off, so words
     * may break mid-word) and no horizontal scroll bar.
     */
    public TextAreaComponent(){
        super(14);
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(false);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }
    public TextAreaComponent( Point2D loca, Point2D size){
        super(14, loca, size);
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(false);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }
    public TextAreaComponent( Rectangle2D rect){
        super(14, rect);
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(false);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    }
    public void setText( String text){
        textContent = text;
        textArea.setText(text);
    }
    public String getText(){
        return textArea.getText();
    }
    public String GetText(){
        return textArea.getText();
    }
    /**
     * Resolves {$Project} and {$Home} from configuration when a configuration server exists,
     * returns quietly if the file is absent, and joins the strings read with nothing added between
     * them; textContent is left unchanged.
     */
    public void TextLoad( String filename){
        String file = filename;
        //替换路径中的内容
        if(X2.getConfServer() != null) {
            String strProName = X2.getConfServer().GetConfig(RM.gs("工程目录"));
            String strPath = X2.getConfServer().GetConfig("HomePath");
            file = filename.replace("{$Project}",strProName);
            file = file.replace("{$Home}",strPath);
        }
        File test = new File(file);
        if(!test.exists())
            return;
        Vector<String> strData = TextFileReader.readfile(file);
        StringBuffer conBuff = new StringBuffer();
        for(String str:strData){
            conBuff.append(str);
        }
        this.textArea.setText(conBuff.toString());
    }
    /**
     * Same placeholder resolution as TextLoad; any exception while writing is swallowed, so a
     * failed save gives the caller no sign.
     */
    public void TextSave( String filename){
        String file = filename;
        //替换路径中的内容
        if(X2.getConfServer() != null) {
            String strProName = X2.getConfServer().GetConfig(RM.gs("工程目录"));
            String strPath = X2.getConfServer().GetConfig("HomePath");
            file = filename.replace("{$Project}",strProName);
            file = file.replace("{$Home}",strPath);
        }
        //保存数据到指定路径
        try {
            TextFileWriter writetest = new TextFileWriter(file);
            writetest.write(this.textArea.getText());
            writetest.close();
        }catch(Exception e){
            return;
        }
    }
    @Override
    public boolean NeedInsCtrl(){
        return true;
    }
    @Override
    public JComponent GetComp(){
        return scrollPane;
    }
    /**
     * Sizes the scroll pane to the rectangle at scale 1.0 and routes the Enter keystroke, while
     * the area has focus, to actionPerformed under the command FilterEnter.
     */
    @Override
    public JComponent InsComp(JFrame frame, GraphPanelFactory cc){
        Rectangle2D rc = this.GetRect(1.0);
        scrollPane.setBounds((rc.getBounds()));
        if( textArea instanceof JTextArea){
            KeyStroke ks = KeyStroke.getKeyStroke('\n');
            textArea.registerKeyboardAction(this, "FilterEnter",ks, JComponent.WHEN_FOCUSED);

        }
        textArea.setBounds(rc.getBounds());
        return scrollPane;
    }
    @Override
    public void comRepaint(){
        scrollPane.repaint();
        textArea.repaint();
    }
    /**
     * Event 41 is the one actionPerformed looks up when Enter is pressed.
     */
    @Override
    public int[] getEventList(){
        //该控件支持事件
        int nTypes[] = {41};
        return nTypes;
    }
    @Override
    public int[] getSupportDriverMode(){
        //该控件支持的数据源驱动方式
        int nTypes[] = {109,
                113,
                120,
                719,
                122};
        return nTypes;
    }
    /**
     * Adds text settings and the two binding choices after the base properties; returns false only
     * for a null table.
     */
    @Override
    public boolean getPropTbl( PropertiesTblObj ioTbl){
        if( ioTbl == null)
            return false;
        super.getPropTbl( ioTbl);
        ioTbl.addProp( RM.gs("文本框配置"), MyResourceManager.AlignStyle,MyResourceManager.AlignStyle);
        ioTbl.addProp( RM.gs("文本框配置"), RM.gs("文本颜色"), "Color");
        ioTbl.addProp( RM.gs("文本框配置"), RM.gs("禁止文本颜色"), "Color");
        ioTbl.addProp( RM.gs("文本框配置"), RM.gs("文本字体"), "Font");
        ioTbl.addProp( RM.gs("文本框配置"), RM.gs("可编辑"), "Boolean");
        ioTbl.addProp(RM.gs("数据绑定"), RM.gs("绑定数据集"), "String").setInternalEnumStringConstraint().setneedrefresh();
        ioTbl.addProp(RM.gs("数据绑定"), RM.gs("显示字段"), "String").setInternalEnumStringConstraint();
        return true;
    }
    /**
     * Base properties win; a name this class does not know gives null.
     */
    public Object getProp( String key, String prop){
        Object res;
        res = super.getProp( key, prop);
        if( res != null) return res;
        if( prop.equals(MyResourceManager.TextContent))
            return textContent;
        else if( prop.equals(MyResourceManager.AlignStyle))
            return alignStyle;
        else if( prop.equals(RM.gs("文本颜色")))
            return textColor;
        else if( prop.equals(RM.gs("禁止文本颜色")))
            return disabledTextColor;
        else if( prop.equals(RM.gs("文本字体")))
            return font;
        else if( prop.equals(RM.gs("可编辑")))
            return editable;
        else if( prop.equals(RM.gs("绑定数据集")))
            return dataSetName;
        else if( prop.equals(RM.gs("显示字段")))
            return fieldName;
        else
            return null;
    }
    /**
     * Null values are refused and base properties are tried first. Values are cast directly, so a
     * wrong type throws ClassCastException, and each accepted value is also pushed to the live
     * area. Unknown names return false.
     */
    public boolean dispatchProps( String key, String prop, Object val){
        if( val == null) return false;
        if( super.dispatchProps( key, prop, val)) return true;
        if( prop.equals(MyResourceManager.TextContent)) {
            textContent = val.toString();
            textArea.setText(textContent);
        }else if( prop.equals(MyResourceManager.AlignStyle)) {
            alignStyle = (Integer)val;
            // Values other than 0, 1 or 2 are stored but leave the area's alignment unchanged.
            if( alignStyle == 0)
                textArea.setAlignmentX( Component.LEFT_ALIGNMENT);
            else if( alignStyle == 1)
                textArea.setAlignmentX( Component.RIGHT_ALIGNMENT);
            else if( alignStyle == 2)
                textArea.setAlignmentX( Component.CENTER_ALIGNMENT);
        }
        else if( prop.equals(RM.gs("文本颜色"))) {
            textColor =(Color)val;
            textArea.setForeground(textColor);
        } else if( prop.equals(RM.gs("禁止文本颜色"))) {
            disabledTextColor = (Color) val;
            textArea.setDisabledTextColor(disabledTextColor);
        }else if( prop.equals(RM.gs("文本字体"))) {
            font =(Font)val;
            textArea.setFont(font);
        }
        else if( prop.equals(RM.gs("可编辑"))) {
            editable =(Boolean)val;
            textArea.setEditable(editable);
        }
        else if(prop.equals(RM.gs("绑定数据集"))){
            if(val.toString().equals(MyResourceManager.None)){
                dataSetName = "";
            }
            else
                dataSetName = val.toString();
        }
        else if(prop.equals(RM.gs("显示字段"))){
            if(val.toString().equals(MyResourceManager.None))
                fieldName = "";
            else
                fieldName = val.toString();
        }
        else
            return false;
        return true;
    }
    /**
     * Returns the choice list for a property key, each list starting with None; keys not handled
     * give null.
     */
    public Object getPropConstraintPara( String key){
        if(key.equals(RM.gs("关联对象类型")))
            return objType;
        if(key.equals(RM.gs("绑定数据集"))){
            if( drawFamily == null)
                return new String[]{MyResourceManager.None};
            ArrayList dses = this.drawFamily.findCompListOfType(80);
            dses.addAll(this.drawFamily.findCompListOfType(81));
            dses.addAll(this.drawFamily.findCompListOfType(82));
            dses.addAll(this.drawFamily.findCompListOfType(83));
            // One extra slot for None: with two data sources found the array is {None, first,
            // second}.
            String[] _ret = new String[dses.size()+1];
            int i = 0;
            _ret[i++] = MyResourceManager.None;
            for( XUIComponent ds: (ArrayList<XUIComponent>)dses)
                _ret[i++] = ds.GetComName();
            return _ret;
        }
        if( key.equals(RM.gs("显示字段")) ||key.equals(RM.gs("数据字段"))){
            // Falls back to just None when there is no family, no dataset chosen, or the named
            // sibling is missing or not a data source.
            if( drawFamily == null || dataSetName.length() == 0)
                return new String[]{MyResourceManager.None};
            XUIComponent ds = drawFamily.findBrother(dataSetName);
            if( ds == null || ds.GetDrawObject() instanceof DataSourceDraw == false )
                return new String[]{MyResourceManager.None};
            String[] fields = ((DataSourceDraw)ds.GetDrawObject()).getDataset().getFieldNames();
            String[] _ret = new String[fields.length+1];
            int i = 0;
            _ret[i++] = MyResourceManager.None;
            for( String field:fields)
                _ret[i++] = field;
            return _ret;
        }
        return null;
    }
    /**
     * Copies only colours, font and editability; text, alignment and binding names keep this
     * instance's values, and the live area is not updated here.
     */
    public boolean Copy( Object other, boolean bClone){
        super.Copy(other, bClone);
        textColor = ((TextAreaComponent) other).textColor;
        disabledTextColor = ((TextAreaComponent) other).disabledTextColor;
        font = ((TextAreaComponent)other).font;
        editable = ((TextAreaComponent)other).editable;
        return true;
    }
    /**
     * Starts from a freshly built instance, so state Copy skips comes from the constructor.
     */
    public Object Clone( boolean bClone){
        TextAreaComponent ui = new TextAreaComponent();
        ui.Copy( this, true);
        return ui;
    }
    /**
     * Draws only while bda is null. The area is laid out at the origin with a light grey border
     * and painted into an image at least 1x1 pixel, so a 0.4-wide rectangle still gets width 1,
     * then the image is drawn at the rectangle's position.
     */
    public void Render( Graphics2D aBufferGraph, double scale, DrawContext dc){
        Rectangle2D rc = GetRect( scale);
        Image img = new BufferedImage(Math.max(1, (int)rc.getWidth()),Math.max(1, (int)rc.getHeight()),BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)img.getGraphics();
        if( bda == null) {
            textArea.setBounds(new Rectangle2D.Double(0, 0, rc.getWidth(), rc.getHeight()).getBounds());
            textArea.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
            textArea.paint(g);
            aBufferGraph.drawImage(img, (int) rc.getMinX(), (int) rc.getMinY(), (int) rc.getWidth(), (int) rc.getHeight(), null);
        }
    }
    /**
     * When bda is set, the scroll pane follows the new rectangle; OnOffset does the same after a
     * move.
     */
    public void OnAdjustRect( Rectangle2D old, double s){
        super.OnAdjustRect( old, s);
        if( bda != null)
            scrollPane.setBounds(GetRect(s).getBounds());
    }
    public void OnOffset( int x, int y, double s){
        super.OnOffset( x, y, s);
        if( bda != null)
            scrollPane.setBounds(GetRect(s).getBounds());
    }
    /**
     * Must read in exactly Save's order: alignment, text, text colour, disabled colour, font,
     * editability, dataset name, field name. The area and scroll pane are rebuilt from these
     * values with the caret coloured like the text; the Enter binding is added later by InsComp.
     * Any exception is swallowed and true is returned, keeping whatever was read before the
     * failure.
     */
    public boolean Load(XArchive ar, int saveAs, int bVer30Flag){
        try{
            super.Load(ar, saveAs, bVer30Flag);
            alignStyle = ar.readInt();
            textContent = ar.readString();
            textColor = (Color) ar.readObject();
            disabledTextColor = (Color) ar.readObject();
            font = (Font)ar.readObject();
            editable = ar.readBoolean();
            textArea = new JTextArea();
            if( alignStyle == 0)
                textArea.setAlignmentX( Component.LEFT_ALIGNMENT);
            else if( alignStyle == 1)
                textArea.setAlignmentX( Component.RIGHT_ALIGNMENT);
            else if( alignStyle == 2)
                textArea.setAlignmentX( Component.CENTER_ALIGNMENT);

            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(false);
            textArea.setText(textContent);
            textArea.setEditable(editable);
            textArea.setFont(font);
            textArea.setForeground(textColor);
            textArea.setCaretColor(textColor);
            textArea.setDisabledTextColor(disabledTextColor);

            scrollPane = new JScrollPane(textArea);
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            dataSetName = ar.readString();
            fieldName = ar.readString();
        }catch( Exception e){
        }
        return true;
    }
    /**
     * Write order is the contract Load reads back; errors are swallowed and true is returned.
     */
    public boolean Save(XArchive ar, int saveAs, int bVer30Flag){
        try{
            super.Save( ar, saveAs, bVer30Flag);
            ar.writeInt( alignStyle);
            ar.writeString(textContent);
            ar.writeObject( textColor);
            ar.writeObject( disabledTextColor);
            ar.writeObject( font);
            ar.writeBoolean(editable);
            ar.writeString( dataSetName);
            ar.writeString( fieldName);
        }catch( Exception e){
        }
        return true;
    }
    /**
     * Emits only a constructor line with the rectangle cut to integers: x 10.7, y 20, width 100.5,
     * height 30 gives 10,20,100,30; other properties are not written.
     */
    public String toScript(){
        StringBuilder sb = new StringBuilder();
        String strRect;
        strRect = "" + (int)rect.getX() + "," + (int)rect.getY() + "," + (int)rect.getWidth() + "," + (int)rect.getHeight();
        sb.append("    " + strName + " = new TextAreaComponent(new Rectangle2D.Double("+strRect+"));\n");
        return sb.toString();
    }
    /**
     * Content is the only item, and the key forceDataBind reports under.
     */
    @Override
    public String[] enumBindableDataItem(){
        return new String[]{"Content"};
    }

    @Override
    public boolean isSupportDualBind(String key){
        return true;
    }

    /**
     * The key is ignored and val must be non-null since its toString is shown. Its type is
     * remembered so edits go back in the same type, e.g. Integer 5 gives type 1.
     */
    @Override
    public boolean writeBindData(String key, Object val){
        setText(val.toString());
        writeDataType = 0;
        if( val instanceof Integer)
            writeDataType = 1;
        else if( val instanceof Float)
            writeDataType = 2;
        else if( val instanceof Double)
            writeDataType = 2;
        return true;
    }

    @Override
    public void setDataChangeNotifier(ValueSetter notifier){
        this.notifier = notifier;
    }

    /**
     * Sends the current text back through the notifier, converted by writeDataType: after an
     * Integer was written, typed text 12 goes back as int 12, while text that is not a number
     * throws NumberFormatException. Float values return as double.
     */
    public void forceDataBind(){
        if( this.notifier != null){
            String textData = getText();
            if( writeDataType == 0){
                notifier.setValue("Content", textData);
            }
            else if( writeDataType == 1){
                int value = Integer.parseInt(textData);
                notifier.setValue("Content", value);
            }
            else if( writeDataType == 2){
                double value = Double.parseDouble(textData);
                notifier.setValue("Content", value);
            }
        }
    }
    @Override
    public void actionPerformed(ActionEvent ev){       //响应Enter键输入事件
        // Runs the script of the event-41 handler with the text area passed along; nothing happens
        // without a handler, a bda with a script interface, or a non-empty script.
        if (ev.getActionCommand().compareTo("FilterEnter") == 0) {
            GSEventProcess doAction = this.getEventProcess(41);
            if (doAction != null && bda != null && bda.scriptInterface != null) {
                String script = ((GSEventProcess.GSScriptProcess) doAction).script;
                if (script != null && script.length() > 0)
                    bda.scriptInterface.runScript(script, textArea);
            }
        }
    }
    /**
     * Subscribes to the chosen sibling's dataset so onDataChanged runs on its changes; nothing is
     * subscribed when no dataset is chosen or the sibling is not a data source.
     */
    public void runtimebind(GraphObject aObj, BindContext parent, JPanel a){
        if( drawFamily != null && dataSetName.length() > 0){
            XUIComponent ds = drawFamily.findBrother(dataSetName);
            if( ds != null && ds.GetDrawObject() instanceof DataSourceDraw ) {
                ((DataSourceDraw)ds.GetDrawObject()).getDataset().addDataSetChanged(this);
            }
        }
    }
    /**
     * A negative count or an unknown field leaves the area untouched. Each row's field value is
     * kept as a string, but only the first is shown: three rows fill a 3x1 dataRows and display
     * row 0; with zero rows the text stays and only a repaint occurs.
     */
    public void onDataChanged(DataSetBase set){
        int nRows = set.getResultCount();
        if( nRows < 0) return;
        int fIndex = set.getFieldIndex(fieldName);
        if( fIndex == -1) return;

        dataRows = new Object[nRows][1];

        String[] strVal = new String[nRows];
        Iterator iter = set.getDataRowIterator();
        int i = 0;
        while( iter.hasNext()){
            ObjectArray row = (ObjectArray) iter.next();
            // 当前只用第一行数据显示
            dataRows[i][0] = row.get(fIndex).toString();
            strVal[i] = dataRows[i][0].toString();
            i++;
        }
        if( nRows > 0)
            textArea.setText(strVal[0]);
        textArea.repaint();
    }
    /**
     * Passes inserts and removes straight to PlainDocument; flush does nothing.
     */
    private static class TextAreaDocument extends PlainDocument {
        @Override
        public void insertString(int o1, String o2, AttributeSet o3) throws BadLocationException {    //输入新文本
            super.insertString(o1,o2,o3);
        }
        @Override
        public void remove(int o1,int o2) throws BadLocationException {         //删除旧文本
            super.remove(o1,o2);
        }
        public void flush(){
        }
    }
}
