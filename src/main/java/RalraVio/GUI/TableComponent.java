/*
 * Shows a set of bound objects as a transposed Swing table: each row is a LineDef from columnSet,
 * column 0 lists each row's expression, and every further column holds one object from objList.
 * The name in bindDataSetName resolves in one of two ways. A "component.type" name points to an
 * AppModelDraw, whose data model sets the row type and whose data collection fills objList. A
 * plain name points to a DataSourceDraw, whose dataset fills objList through onDataChanged. While
 * bda is null the component paints a snapshot made by reconstructImageMap; InsComp hands out the
 * live scroll pane and wires selection and double-click to the scripts of events 40 and 61.
 */
package RalraVio.GUI;

import RalraVio.Base.ExpressionEvaluator;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.table.HitInfo;
import RalraVio.UIPlatform.DataSet.CustomObjDataSet;
import RalraVio.UIPlatform.DataSet.DataChangeListener;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.DataSet.ObjectDataSet;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldObjCollection;
import RalraVio.World.WorldObjList;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Implements DataChangeListener so runtimebind can register it with a DataSourceDraw's dataset,
 * and ListSelectionListener so InsComp can hook table selection to event 40.
 */
final public class TableComponent extends RectDrawObj2 implements HitInfo, DataChangeListener, ListSelectionListener {
     /**
      * Header renderer with a zero preferred size; each constructor also hides the table header,
      * whose column names are all empty.
      */
     DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
    private JTable table;

    /**
     * Row definitions: items holds one LineDef per table row and the world is the ObjectType whose
     * properties attribute rows name; rebuildTable, the cell renderer and the table model all
     * index items by row.
     */
    private WorldBinding columnSet = new WorldBinding();
    private JScrollPane scrollPane = null;
    /**
     * Image of the scroll pane that Render draws while bda is null; reconstructImageMap makes it
     * at scale 1, and Render stretches it to the current rect.
     */
    public Image snapshot;
    /**
     * One evaluator shared by every expression cell; getValueAt resets it before each evaluation.
     */
    protected ExpressionEvaluator evaluator = new ExpressionEvaluator();
    /**
     * Empty means unbound; otherwise either "component.type" naming an AppModelDraw and one of its
     * data model types, or a plain DataSourceDraw name. getProp shows empty as
     * MyResourceManager.None and dispatchProps maps None back to empty.
     */
    private String bindDataSetName="";
    private String headerTemplateName="";
    /**
     * Objects shown as columns 1..n; bindDataCollection and runtimebind replace it for dotted
     * bindings, and onDataChanged refills it in place for data sources.
     */
    private WorldObjCollection objList=new WorldObjList();
    /**
     * Set only by bindK for a plain DataSourceDraw binding; setValueAt notifies it after an
     * accepted edit and skips the notification while it is null.
     */
    private DataSetBase dataset;
    /**
     * Components of types 80, 83 and 85 collected by bindK; bindDataCollection searches only this
     * list, so it finds nothing until bindK has run with a model.
     */
    private ArrayList compList=new ArrayList();

    private int  defaultRows =50;
    /**
     * dispatchProps keeps it between 2 and 200, and it is pushed to the JTable there and in Copy
     * and Load.
     */
    private int rowHeight=30;
    /**
     * Only decides whether onDataChanged calls the onObjListChanged hook.
     */
    private   boolean autoResizeColumns =true;
    /**
     * False makes rebuildTable use AUTO_RESIZE_OFF, so columns keep their widths and scroll
     * horizontally; true fits the columns into the viewport.
     */
    private boolean forbidScrollBar=false;

    /**
     * Each constructor builds the same header-less table inside its own scroll pane; that scroll
     * pane is what GetComp and InsComp return and what reconstructImageMap paints.
     */
    public TableComponent() {
        super(69);
        table = new JTable();
        table.getTableHeader().setVisible(false);
        headerRenderer.setPreferredSize(new Dimension(0, 0));
        table.getTableHeader().setDefaultRenderer(headerRenderer);

        scrollPane = new JScrollPane(table);
    }
    public TableComponent(Point2D lt, Point2D br){
        super(69, lt, br);
        table = new JTable();
        table.getTableHeader().setVisible(false);
        headerRenderer.setPreferredSize(new Dimension(0, 0));
        table.getTableHeader().setDefaultRenderer(headerRenderer);

          scrollPane = new JScrollPane(table);
    }
    public TableComponent(Rectangle2D r){
        super(69, r);
        table = new JTable();
        table.getTableHeader().setVisible(false);
         headerRenderer.setPreferredSize(new Dimension(0, 0));
        table.getTableHeader().setDefaultRenderer(headerRenderer);
        scrollPane = new JScrollPane(table);

    }
    /**
     * Paints the table offscreen. The scroll pane is sized to the rect at scale 1 and added to
     * uic, which must be a JPanel or the cast fails. It stays there only while paintAll draws it
     * into a new ARGB snapshot, then it is removed. A rect less than one pixel wide or high makes
     * the BufferedImage constructor throw.
     */
    @Override
    public void reconstructImageMap(Object uic, Object data){

        Rectangle2D bd =GetRect( 1.0);
        scrollPane.setBounds(0, 0, (int)bd.getWidth(), (int)bd.getHeight());
        ((JPanel) uic).add(scrollPane);
        if(snapshot!=null)
            snapshot=null;
        snapshot=new BufferedImage((int)bd.getWidth(), (int)bd.getHeight(), BufferedImage.TYPE_INT_ARGB);


        Graphics2D g2 =(Graphics2D) snapshot.getGraphics();

        scrollPane.paintAll(g2);
        ((JPanel) uic).remove(scrollPane);

    }
    /**
     * Design-time binding: resolves bindDataSetName to the row ObjectType, links custom-rendered
     * rows to their components, and collects the components bindDataCollection searches.
     * rebuildTable runs even when model is null.
     */
    @Override
    public void bindK( GraphObject model){
        if(model!=null){
            if(bindDataSetName.length()>0){
                // Dotted names are looked up through drawFamily, plain names through model; for
                // "app.Order", sa[0] is "app" and sa[1] is "Order".
                if(bindDataSetName.contains(".")){
                    String[] sa=Utility.seperateString(bindDataSetName, ".");
                    XUIComponent xui= drawFamily.findBrother(sa[0]);
                    if(xui!=null && xui.GetDrawObject() instanceof AppModelDraw){
                        AppModelDraw am=(AppModelDraw) xui.GetDrawObject();
                        ObjectType obj= am.getApp().getDataModel(sa[1]);
                        columnSet.setWorld(obj);

                    }
                }
                else{
                    XUIComponent xui=    model.findBrother(bindDataSetName);
                    if(xui!=null && xui.GetDrawObject() instanceof DataSourceDraw){
                        DataSourceDraw am=(DataSourceDraw) xui.GetDrawObject();
                               dataset=am.getDataset();
                            // An ObjectDataSet names its type, resolved through WorldManager2; a
                            // CustomObjDataSet carries its own model. Other dataset kinds leave
                            // the world unchanged.
                            if(dataset instanceof ObjectDataSet){
                                ObjectType world= WorldManager2.getInstance().getTypeInfo( ((ObjectDataSet)dataset).objectType);
                                columnSet.setWorld(world);
                            }
                            else if(dataset instanceof CustomObjDataSet){
                                columnSet.setWorld(((CustomObjDataSet)dataset).getPrivateObjModel());
                            }

                    }
                }
            }
            // For rows with the custom renderer, formatText names a sibling component whose draw
            // object is stored in drawObject; an empty or unknown name leaves drawObject as it
            // was.
            for(LineDef fci:(Vector<LineDef>) columnSet.items){
                if( fci.renderer.equals(RM.gs("自定义"))){
                    if(fci.formatText!=null && fci.formatText.length()>0){
                        XUIComponent xui= model.findBrother(fci.formatText);
                        if(xui!=null) fci.drawObject=xui.GetDrawObject();
                    }
                }
            }

            // Replaces compList with a fresh list from findCompListOfType(80), then appends the
            // other two types.
            compList =drawFamily.findCompListOfType(80);
            compList.addAll(drawFamily.findCompListOfType(83));
            compList.addAll(drawFamily.findCompListOfType(85));
        }
        rebuildTable();
    }
    /**
     * Switches objList to the named data collection of an AppModelDraw found in compList, then
     * revalidates and repaints the existing table. Only "component.collection" names are handled;
     * a plain name or an unknown component changes nothing.
     */
    public void bindDataCollection(String sname){

        if(sname.contains(".")){
            String[] sa=Utility.seperateString(sname, ".");
            XUIComponent xui=null;
            for(int i=0;i<compList.size();i++){
                XUIComponent hc=(XUIComponent)compList.get(i);
                if(hc.GetComName().equals(sa[0])){
                    xui=hc;
                    break;
                }
            }

            if(xui!=null && xui.GetDrawObject() instanceof AppModelDraw){
                AppModelDraw am=(AppModelDraw) xui.GetDrawObject();

                objList=am.getApp().getDataCollection(sa[1]);
                if(table!=null){
                    table.revalidate();
                    table.repaint();
                }
            }
        }
        else{
            return;
        }



    }
    /**
     * Runtime counterpart of bindK. A dotted binding takes objList directly from the
     * AppModelDraw's data collection. A plain name registers this component as a change listener
     * of the DataSourceDraw's dataset, so onDataChanged fills objList later. Nothing happens when
     * drawFamily is null or the binding is empty.
     */
    @Override
    public void runtimebind(GraphObject model, BindContext mainframe, JPanel mainComponent) {
        if(drawFamily!=null){
            if(bindDataSetName.length()>0){
                Object o=null;
                if(bindDataSetName.contains(".")){
                    String[] sa=Utility.seperateString(bindDataSetName, ".");
                    XUIComponent xui=    drawFamily.findBrother(sa[0]);
                    if(xui!=null&&xui.GetDrawObject() instanceof AppModelDraw){
                        AppModelDraw adm=(AppModelDraw) xui.GetDrawObject();
                        objList=adm.getApp().getDataCollection(sa[1]);
                    }
                }
                else{
                    XUIComponent xui=    drawFamily.findBrother(bindDataSetName);
                    if(xui!=null&&xui.GetDrawObject() instanceof  DataSourceDraw){
                        DataSourceDraw dsd=(DataSourceDraw)  xui.GetDrawObject();
                        dsd.getDataset().addDataSetChanged(this);
                    }
                }
                drawFamily.findBrother(headerTemplateName);
            }
        }
    }

    /**
     * Supplies the choices for the two properties registered with setInternalEnumStringConstraint
     * in getPropTbl; other names get null. Both lists start with MyResourceManager.None, which
     * dispatchProps turns back into an empty name.
     */
    @Override
    public Object getPropConstraintPara(String propName){
        if(propName.equals(RM.gs("绑定数据集"))){
            if(drawFamily==null) return new String[]{MyResourceManager.None};
            Vector names=new Vector();
            names.add(MyResourceManager.None);
            // Components of types 80 and 83 are offered by plain name; the type-85 components
            // below are cast to AppModelDraw and offered once per data model type.
            ArrayList list=drawFamily.findCompListOfType(80);
            list.addAll(drawFamily.findCompListOfType(83));
            for(XUIComponent xui:(ArrayList<XUIComponent>) list){
                names.add(xui.GetComName());
            }
            // application models expose each data model type as "component.type"
            for(XUIComponent xui:(ArrayList<XUIComponent>) drawFamily.findCompListOfType(85)){
                AppModelDraw am=(AppModelDraw) xui.GetDrawObject();
                // an application object not yet configured, or whose application names no types
                // (AbstractXApp's null), offers none
                if(am.getApp()==null||am.getApp().enumDataModelTypes()==null) continue;
                for(String typeName:am.getApp().enumDataModelTypes()){
                    names.add(xui.GetComName()+"."+typeName);
                }
            }
            // Example: None, one data source "ds1" and an application "app" with types A and B
            // give {None, "ds1", "app.A", "app.B"}.
            String[] sa=new String[names.size()];
            int i=0;
            for(String name:(Vector<String>) names){
                sa[i++]=name;
            }
            return sa;
        }
        if(propName.equals(RM.gs("表头模板"))){
            if(drawFamily==null) return new String[]{MyResourceManager.None};
            // Type-23 components are offered; the array is one longer than the list so that None
            // can come first.
            ArrayList list=drawFamily.findCompListOfType(23);
            String[] sa=new String[list.size()+1];
            int i=0;
            sa[i++]=MyResourceManager.None;
            for(XUIComponent xui:(ArrayList<XUIComponent>) list){
                sa[i++]=xui.GetComName();
            }
            return sa;
        }
        return null;
    }

    @Override
    public boolean NeedInsCtrl(){
        return true;
    }


    @Override
    public JComponent GetComp(){
        return scrollPane;
    }

    public JTable getTable(){
        return table;
    }
    /**
     * Sizes the scroll pane to the rect at scale 1 and attaches the double-click and selection
     * listeners that run the scripts for events 61 and 40. Each call adds another pair of
     * listeners.
     */
    @Override
    public JComponent InsComp(JFrame mf, GraphPanelFactory scriptInterface){


        Rectangle2D bd =GetRect( 1.0);
        scrollPane.setBounds(bd.getBounds());

        table.addMouseListener(new RowDoubleClickListener());

       table.getSelectionModel().addListSelectionListener(this);

        return scrollPane;

    }

    @Override
    public void comRepaint(){
        scrollPane.repaint();
    }

    /**
     * valueChanged fires event 40 on a selection change, and RowDoubleClickListener fires event 61
     * on a left double-click.
     */
    @Override
    public int[] getEventList(){
        return new int[]{ 40,     61};
    }
    @Override
    public int[] getSupportDriverMode(){
        return new int[]{ };
    }
    /**
     * Adds this component's properties after the inherited ones; the binding property is also
     * marked with setneedrefresh.
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj t){
        if(t==null) return false;
        super.getPropTbl(t);
        t.addProp(RM.gs("数据绑定"), RM.gs("绑定数据集"), "String").setInternalEnumStringConstraint().setneedrefresh();
        t.addProp( MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("表头模板"), "String").setInternalEnumStringConstraint();

        t.addProp( MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("行高度"), "Integer");
        t.addProp( MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("表格设置"), MyResourceManager.ConfigurationOf( MyResourceManager.FormRow));
        t.addProp( MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("自动调整列宽"), "Boolean");
        t.addProp( MyResourceManager.PropertyOf(MyResourceManager.Form), RM.gs("禁止滚动条"), "Boolean");



        return true;
    }
    /**
     * Inherited properties come first, so any non-null value from super is returned as is. An
     * empty binding is reported as MyResourceManager.None, and columnSet itself is returned rather
     * than a copy.
     */
    @Override
    public Object getProp(String key, String propName){
        Object o=super.getProp(key, propName);
        if(o!=null) return o;

        if(propName.equals(RM.gs("行高度"))) return rowHeight;

        if(propName.equals(RM.gs("表格设置"))) return columnSet;
        if(propName.equals(RM.gs("绑定数据集"))){
            if(this.bindDataSetName.length()==0) return MyResourceManager.None;
            else return bindDataSetName;
        }

        if(propName.equals(RM.gs("表头模板"))) return this.headerTemplateName;
        else if(propName.equals( RM.gs("自动调整列宽"))) return this.autoResizeColumns;
        else if(propName.equals(RM.gs("禁止滚动条"))) return this.forbidScrollBar;

        return null;

    }
    /**
     * Returns true when this class or a superclass handles the property, and false for null values
     * and unknown names. An out-of-range row height such as 250 still returns true but leaves
     * rowHeight and the table unchanged.
     */
    @Override
    public boolean dispatchProps(String key, String propName, Object value){
        if(value==null) return false;
        if(super.dispatchProps(key, propName, value)) return true;

        if(propName.equals(RM.gs("行高度"))){
            int w=((Integer)value).intValue();
            if(w<2 || w>200) return true;
            rowHeight=w;
            table.setRowHeight(rowHeight);
        }

        else if(propName.equals(RM.gs("绑定数据集"))){
            // Choosing None clears both the name and the row type. The same resolution as in bindK
            // then runs only for a non-empty name with drawFamily set, and it does not rebuild the
            // table.
            if(value.toString().equals(MyResourceManager.None)) {
                bindDataSetName="";
                columnSet.setWorld(null);
            }
            else
                bindDataSetName=value.toString();
            if(drawFamily!=null && bindDataSetName.length()>0){
                if(bindDataSetName.contains(".")){
                    String[] sa=Utility.seperateString(bindDataSetName, ".");
                    XUIComponent xui= drawFamily.findBrother(sa[0]);
                    if(xui!=null && xui.GetDrawObject() instanceof AppModelDraw){
                        AppModelDraw am=(AppModelDraw) xui.GetDrawObject();
                        ObjectType obj= am.getApp().getDataModel(sa[1]) ;
                        this.columnSet.setWorld(obj);
                    }
                }
                else{
                    XUIComponent xui=    drawFamily.findBrother(bindDataSetName);
                    if(xui!=null && xui.GetDrawObject() instanceof DataSourceDraw){
                        // This local shadows the field, so the dataset field keeps its previous
                        // value here.
                        DataSetBase dataset=((DataSourceDraw) xui.GetDrawObject()).getDataset();
                        if(dataset instanceof ObjectDataSet){
                            ObjectType world= WorldManager2.getInstance().getTypeInfo( ((ObjectDataSet)dataset).objectType);
                            columnSet.setWorld(world);
                        }
                        else if(dataset instanceof CustomObjDataSet){
                            columnSet.setWorld(((CustomObjDataSet)dataset).getPrivateObjModel());
                        }
                    }
                }
            }
        }

        else if(propName.equals(RM.gs("表头模板"))){
            if(value.toString().equals(MyResourceManager.None))
                headerTemplateName="";
            else
                headerTemplateName=value.toString();
        }

        else if(propName.equals(RM.gs("表格设置"))) {
            // Copies the edited row definitions in and rebuilds, so the model, enum data and
            // renderers match the new rows.
            columnSet.Copy(value, true);
            rebuildTable();
        }
        else if(propName.equals(RM.gs("自动调整列宽"))) {
            // Not followed by a rebuild; it only takes effect at the next onDataChanged.
            this.autoResizeColumns=((Boolean)value).booleanValue();

        }
        else if(propName.equals(RM.gs("禁止滚动条"))) {
            this.forbidScrollBar=((Boolean)value).booleanValue();
            // Rebuilt because rebuildTable is where the auto-resize mode is chosen.
            rebuildTable();
        }

        else
            return false;
        return true;
    }

    /**
     * Installs a fresh ObjectTableModel with single selection and sets the resize mode from
     * forbidScrollBar. It then fills list and range choices for attribute rows and puts a
     * row-styled renderer on every column but the first.
     */
    private  void rebuildTable(){
        ObjectTableModel otm=new ObjectTableModel();
        table.setModel(otm);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        if(forbidScrollBar==false){
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }else{
            table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        }
        // fill enum and range data of attribute rows from the bound type's property editors
        for(int i=0;i<columnSet.items.size();i++){
            LineDef ldef= (LineDef) columnSet.items.get(i);
            // Only parsable attribute rows whose expression names a property of the bound type get
            // data. A constraint of kind 2 is read as a list into setEnumData slot 0, and one of
            // kind 4 as a range into slot 1, matching the casts below.
            if(ldef.attrMode){
                if(ldef.parsable==false) continue;
                if(columnSet.getWorld()==null) continue;
                if(ldef.expression.length()==0) continue;
                ObjectType mdl= columnSet.getWorld();
                if(mdl==null) continue;

                XProp pd= mdl.getPropByName( ldef.expression);
                if(pd==null) continue;

                PropertyType pt= PropertyTypeRegistry.findTypeByName(pd.propTypename);
                if(pt.editors==null) continue;

                for(PropConstraint ctr:pt.editors){
                    if(ctr.getKind()== 2){
                        ldef.setEnumData ( 0, ((PropConstraint.ListConstraint)ctr).getListValues(pd.propTypename,null));

                    }
                    else if(ctr.getKind()== 4){
                        ldef.setEnumData ( 1, ((PropConstraint.RangeConstraint)ctr).getRangeValues(pd.propTypename,  null));
                    }
                }

            }
        }
        // Styles a cell by its row, since each row is one LineDef: back and text colour, font, and
        // alignment 0 left, 1 right, 2 centre. Other alignStyle values keep whatever alignment
        // this single shared renderer last had.
        DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                LineDef ldef= (LineDef) columnSet.items.get(row);
                cell.setBackground(ldef.backColor);
                cell.setForeground(ldef.textColor);
                cell.setFont(ldef.textFont);

                if(ldef.alignStyle==0)
                    setHorizontalAlignment(LEFT);
                else if(ldef.alignStyle==1)
                    setHorizontalAlignment(RIGHT);
                else if(ldef.alignStyle==2)
                    setHorizontalAlignment(CENTER);



                return cell;
            }


        };
        // Starts at 1, so the expression column 0 keeps the default renderer.
        for(int i=1;i<table.getColumnCount();i++){
            table.getColumnModel().getColumn(i).setCellRenderer(rightRenderer);
        }
        table.revalidate();
        table.repaint();
    }

    /**
     * o must be a TableComponent, or the cast throws. Row definitions go through columnSet.Copy
     * and the row height is applied to this table; objList, dataset and snapshot are not copied.
     */
    @Override
    public boolean Copy(Object o, boolean yes){
        super.Copy(o, yes);
        TableComponent c=(TableComponent)o;
        columnSet.Copy(c.columnSet, true);

        bindDataSetName=c.bindDataSetName;
        headerTemplateName=c.headerTemplateName;
        forbidScrollBar=c.forbidScrollBar;
        autoResizeColumns=c.autoResizeColumns;
        rowHeight=c.rowHeight;
        table.setRowHeight(rowHeight);
        return true;
    }
    @Override
    public Object Clone(boolean f){
        TableComponent to=new TableComponent();
        to.Copy(this, true);
        return to;
    }

    /**
     * Draws only the snapshot, scaled into the current rect, and only while bda is null. With bda
     * set, nothing is drawn here, and OnAdjustRect and OnOffset keep the scroll pane on the rect
     * instead.
     */
    @Override
    public void  Render(Graphics2D g,double scale,DrawContext dc ){
        Rectangle2D rect=GetRect(scale);
        if(bda==null){
            if(snapshot!=null){
                g.drawImage(snapshot,(int)rect.getMinX(), (int)rect.getMinY(),
                        (int)rect.getWidth(), (int)rect.getHeight(), null);
            }
        }
    }


    /**
     * With bda set, moves the live scroll pane to the resized rect at the given scale.
     */
    @Override
    public void OnAdjustRect(Rectangle2D nr, double scale) {
        super.OnAdjustRect(nr, scale);

        if(bda!=null)
            scrollPane.setBounds(GetRect(scale).getBounds());
    }
    /**
     * Same as OnAdjustRect, for a move.
     */
    @Override
    public void OnOffset(int x, int y,double scale) {
        super.OnOffset(x, y, scale);
        if(bda!=null)
            scrollPane.setBounds(GetRect(scale).getBounds());
    }

    /**
     * Field order must match Load: super data, rowHeight, world id, row count and each LineDef,
     * binding name, header template name, then the two flags. An IOException returns false.
     */
    @Override
    public  boolean Save(XArchive ar, int ver, int subver){
        try{
            super.Save(ar, ver, subver);
            ar.writeInt(rowHeight);
            ar.writeInt( columnSet.getWorldId());
            ar.writeInt(columnSet.items.size());
            for(int i=0;i<columnSet.items.size();i++){
               ( (LineDef) columnSet.items.get(i)).Save(ar);
            }
            ar.writeString(this.bindDataSetName);
            ar.writeString(this.headerTemplateName);
            ar.writeBoolean(autoResizeColumns);
            ar.writeBoolean( forbidScrollBar);


        }catch(IOException e){return false;}
        return true;
    }
    /**
     * Reads Save's order back, switching on subver: the names are read only from 468 on and the
     * flags only from 474 on. The world id is read and dropped, so the row type comes again from
     * the binding name. Loaded rows are appended to columnSet.items, and an IOException still
     * returns true.
     */
    @Override
    public boolean Load(XArchive ar, int ver,int subver){
        try{
            super.Load(ar, ver, subver);
            rowHeight=ar.readInt();
            ar.readInt();
            int kc=ar.readInt();
            for(int i=0;i<kc;i++){
                LineDef lined=new LineDef();
                lined.Load(ar);
                columnSet.items.add(lined);
            }
            // versions before 468 stored a key list that is read and discarded
            if(subver<468){
                int kc2=ar.readInt();
                for(int i=0;i<kc2;i++){
                    ObjectKey k=new ObjectKey();
                    k.load(ar);
                }
            }else{

                bindDataSetName= ar.readString();
                this.headerTemplateName=ar.readString();
            }

            table.setRowHeight(rowHeight);
            if(subver>=474){
                autoResizeColumns=ar.readBoolean();
                forbidScrollBar=ar.readBoolean();

            }
        }catch(  IOException e){return true;
        }


        return true;
    }
    /**
     * Writes the current model as comma-separated lines: a header of column names, then one line
     * per row with null cells left empty. getColumnName returns "" for each column, so three
     * columns give the header ",,". Cell text is written unquoted.
     */
    public void exportCsv (String filename){
        TextFileWriter writer=new TextFileWriter( filename);
        TableModel model=table.getModel();
        int columnCount=model.getColumnCount();
        String row="";
        for(int y=0;y<columnCount;y++){
            row+=model.getColumnName(y);
            if(y!=columnCount-1)
                row+=",";
        }
        writer.write(row);
        int rowCount=model.getRowCount();
        for(int x=0;x<rowCount;x++){
            row="";
            for(int y=0;y<columnCount;y++){
                Object cell= model.getValueAt(x,y);
                row+= cell==null ? "" : cell.toString();
                if(y!=columnCount-1)
                    row+=",";
            }
            writer.write(row );
        }
        writer.close();
    }
    /**
     * Writes the same output as exportCsv and returns true once the writer is closed.
     */
    public boolean exportCsvWithResult (String filename){
        TextFileWriter writer=new TextFileWriter( filename);
        TableModel model=table.getModel();
        int columnCount=model.getColumnCount();
        String row="";
        for(int y=0;y<columnCount;y++){
            row+=model.getColumnName(y);
            if(y!=columnCount-1)
                row+=",";
        }
        writer.write(row);
        int rowCount=model.getRowCount();
        for(int x=0;x<rowCount;x++){
            row="";
            for(int y=0;y<columnCount;y++){
                Object cell= model.getValueAt(x,y);
                row+= cell==null ? "" : cell.toString();
                if(y!=columnCount-1)
                    row+=",";
            }
            writer.write(row );
       }
        writer.close();
        return true;
    }

    /**
     * Emits one script line that recreates the component at its rect, truncating each coordinate
     * to int, so x 10.7 becomes 10. Only the name and rect are written, no properties.
     */
    @Override
    public String   toScript(){
        StringBuilder s=new StringBuilder();


        String r=   ((int)rect.getX()
                + "," +  (int)rect.getY()
                + "," +  (int)rect.getWidth()
                + "," + (int)rect.getHeight());
        s.append("    "+this.strName+" = new TableComponent(new Rectangle2D.Double(" + r + "));\n");

        return  s.toString();

    }
  /**
   * Called by a dataset this component registered with in runtimebind. For object and custom
   * datasets, objList is cleared and refilled in place with the dataset's objects, then the table
   * is rebuilt. Other dataset types are ignored.
   */
  public void onDataChanged(DataSetBase v){
        if(v instanceof ObjectDataSet){


            objList.clear();
            objList.addAll(((ObjectDataSet)v).getObjList());

            if(this.autoResizeColumns){
                onObjListChanged();

            }
        rebuildTable();
            table.revalidate();
            table.repaint();
        }
        else if(v instanceof CustomObjDataSet){

            objList.clear();
            objList.addAll(((CustomObjDataSet)v).getObjList()   );

            if(this.autoResizeColumns){
                onObjListChanged();

            }
        rebuildTable();
            table.revalidate();
            table.repaint();
        }


  }


    /**
     * Empty hook, called from onDataChanged only when autoResizeColumns is true.
     */
    public void onObjListChanged(){
    }

    /**
     * Maps the selected column to its object: column c shows objList.get(c-1), so the expression
     * column 0 and no selection (-1) both give null.
     */
    public Object getSelectedObject(){
        int i=this.table.getSelectedColumn();
        if(i>0){
         Object o=  objList.get(i-1);
            return o;
        }else
            return null;
    }
public     int getSelectedRow(){
    return  table.getSelectedRow();
}
 /**
  * Runs the script of event 40, passing the table, once a selection change settles. It returns
  * early while the selection is adjusting, or when the event, bda, its scriptInterface or the
  * script is missing or empty. The event process is cast to GSScriptProcess.
  */
 public void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting())
            return;

        GSEventProcess evp=this.getEventProcess(40);
        if(evp==null)
            return;
        if(this.bda==null)
            return;

        if(bda.scriptInterface==null) return;

        String script=((GSEventProcess.GSScriptProcess)evp).script;
        if(script==null || script.length()==0)
            return;
     bda.scriptInterface.runScript(script,table);
    }

    public ScriptPanelContext getActionEnv() {
        return bda;
    }

    public WorldObjCollection getObjList() {
        return objList;
    }

    /**
     * Transposed model: row r is columnSet.items[r] and column c>0 is objList[c-1], with column 0
     * listing the row expressions. Counts are read live from those lists.
     */
    private  class ObjectTableModel extends AbstractTableModel{

        public ObjectTableModel(){
            super();
        }

        public int getColumnCount() {
            // With a null objList only the expression column remains.
            if(objList==null) return 1;
            return objList.size()+1; // One column of names.
        }

        public int getRowCount() {
            return columnSet.items.size();
        }

        /**
         * Writes a cell back to the property named by the row expression. Boolean rows store the
         * value as an int. Bit rows change one bit of the current int: 5 with bit 1 set gives 7,
         * and 5 with bit 0 cleared gives 4. The dataset is notified only when dispatchProps
         * accepts the value.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            JWorldObj obj= objList.get(col-1);
            LineDef ldef= (LineDef)  columnSet.items.get(row);
            String propName=ldef.expression;
            if(ldef.renderer.equals(RM.gs("布尔渲染"))){
                value= (PropertyValue.toInt( value));

            }
            else if(ldef.renderer.equals(RM.gs("位渲染器"))){
               // toggle the bit at renderPos of the integer property
               int bindex= (PropertyValue.toInt( ldef.renderPos));
               int ivalue= (PropertyValue.toInt( obj.getProp("", propName)));
                if(((Boolean)value).booleanValue())
                    ivalue|=1<<bindex;
                else
                    ivalue&=(~(1<<bindex));
                value=ivalue;


            }
            if(obj.dispatchProps("", propName, value)){
                if(TableComponent.this.dataset!=null)
                    dataset.notifyObjchanged( this,row);
            }

    }

        /**
         * Column 0 shows the row expression. For object columns, an empty expression gives "", and
         * a non-attribute row evaluates the expression against the object, giving null on any
         * exception. An attribute row reads the property and formats it by renderer; unknown
         * renderers return the raw value.
         */
        public Object getValueAt(int row, int col) {

            if(col==0){
                if(TableComponent.this.columnSet.items.size()==0) return "";
                return  ((LineDef) columnSet.items.get(row)).getExpression();
            }




           JWorldObj obj= objList.get(col-1);
           LineDef ldef= (LineDef) columnSet.items.get(row);
            String formula=ldef.expression;
            if(formula.length()>0) {
                if(!ldef.isAttrMode()){
                    try{
                        evaluator.reset();
                        Object o=evaluator.evaluate ( formula,  null,obj);
                        if(o==null) return null;
                        else return o.toString();

                    }
                    catch(Exception e){
                        return null;
                    }
                }
                else {
                    Object value= obj.getProp("", formula);
                    if(value==null) return null;
                    if(ldef.renderer.equals(RM.gs("布尔渲染")))
                        return   PropertyValue.toBoolean(value);
                    if(ldef.renderer.equals(RM.gs("位渲染器"))){
                        int index= PropertyValue.toInt(ldef.renderPos);
                        int bvalue=   PropertyValue.toInt(value);
                        // Example: value 5 (binary 101) gives true for renderPos 0 and 2, and
                        // false for 1.
                        if((bvalue&(1<<index))!=0)
                            return true;
                        else
                            return false;
                    }

                   if(ldef.renderer.equals(RM.gs("时间格式渲染器"))){
                      String strPattern = ldef.formatText;
                      // An empty format falls back to yyyyMMdd; a value SimpleDateFormat cannot
                      // format shows "--".
                      if(strPattern==null|| strPattern.length()==0)
                          strPattern="yyyyMMdd";
                          SimpleDateFormat stf =new java.text.SimpleDateFormat(strPattern);

                          String ts="--";

                       try{ ts=      stf.format(value);}
                       catch(Exception e){}
                       return ts;
                  }
                   if(ldef.renderer.equals(RM.gs("小数格式渲染器"))){
                       try{
                           double vd=PropertyValue.toDouble(value);
                           // renderPos 0 uses "#", which rounds to a whole number; otherwise the
                           // pattern has renderPos zeros after the point, so 2 gives "#.00". That
                           // pattern prints 0.456 as ".46" and -0.5 as "-.50", so a leading zero
                           // is added: "0.46", "-0.50". A conversion error returns the raw value.
                           if(ldef.renderPos==0){
                                 DecimalFormat df = new DecimalFormat( "#" );
                               String tt=df.format( vd );
                               return tt;
                           }
                           else{
                               String ts="#.";
                               for(int i=0;i<ldef.renderPos;i++)
                                   ts+="0";

                               DecimalFormat df = new DecimalFormat(ts);
                               String tt=df.format( vd );
                               if(tt.startsWith("."))
                                   tt="0"+tt;
                               else if(tt.startsWith("-."))
                                   tt="-0"+ tt.substring(1);
                               return tt;
                           }
                       }
                       catch(Exception e){}
                       return value;
                   }
                   return value;
               }
            }
            else
                return "";

        }

        /**
         * Indexes columnSet.items by its argument and returns that LineDef's lineName.
         */
        public String getColumnKey(int col)
        {
           return  ((LineDef) columnSet.items.get(col)).lineName;
        }

        /**
         * Every column is unnamed.
         */
        @Override
        public String getColumnName(int col)
        {
            return "";
        }

        /**
         * Editability is decided per row by its LineDef, the same for each column.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return  ((LineDef) columnSet.items.get(row)).isEditable();
        }

    }

    /**
     * Runs the script of event 61, passing the table, on a double-click over a row whose modifiers
     * are exactly BUTTON1_MASK. Clicks outside rows, with other buttons or with modifier keys do
     * nothing, and every click is consumed.
     */
    private class  RowDoubleClickListener extends MouseAdapter{
        @Override
        public void mouseClicked(MouseEvent e){
            e.consume();

            JTable table = (JTable) e.getSource();
            if(e.getModifiers()==InputEvent.BUTTON1_MASK && e.getClickCount()==2){

                if(table.rowAtPoint(e.getPoint())<0)
                    return;
            }
            else
                return;

            e.consume();
            if(e.getModifiers()==InputEvent.BUTTON1_MASK && e.getClickCount()==2){
                GSEventProcess evp=TableComponent.this.getEventProcess(61);
                if(evp==null)
                    return;
                if( TableComponent.this.bda==null)
                    return;

                if( bda.scriptInterface==null) return;

                String script=((GSEventProcess.GSScriptProcess)evp).script;

                if(script==null || script.length()==0)
                    return;

                bda.scriptInterface.runScript(script,table);
                return ;
            }
        }
    }
}
