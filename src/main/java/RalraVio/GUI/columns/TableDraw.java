/*
 * Draws an editable grid inside its rectangle: column widths are fractions of the table width, and
 * rows either split evenly or follow per-row fractions in rowRatios. Values come from an optional
 * DataSource and are drawn either as centred text or by each column's renderer. Columns with a
 * TemplateRenderer are handled differently: runtimebind clones the template draw object once per
 * visible cell into cellObjs, Render paints those clones last, and BabyWake and Touch forward to
 * them. In edit mode GetHitInfo reports divider hits, which the ValueGrid methods onMousePressed
 * and onMouseReleased turn into new column widths or row fractions. Properties flow through
 * getPropTbl, getProp and dispatchProps, and Save and Load must keep the same field order.
 */
package RalraVio.GUI.columns;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ValueGrid;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.BindContext;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class TableDraw extends RectDrawObj2 implements ValueGrid {
    /**
     * Counts Touch calls in steps of 100, so the property-change notification fires only when it
     * reaches 1000.
     */
    int touchCounter=0;
    
    /**
     * Number of visible rows; dispatchProps only accepts 1 to 500, and Render divides the table
     * height by it.
     */
    private int rowCount=10;
    /**
     * Each entry's width is a fraction of the table width, and x positions are found by adding
     * width times rect width from the left edge.
     */
    private WeightedList columns=new WeightedList();
    private DataSource dataSource=null;
    private boolean evenSplit=true;
    /**
     * Per-row height fractions, read only when evenSplit is false; Render and the drag code index
     * it up to rowCount, so its length must be at least rowCount.
     */
    private double rowRatios[]=null;
    private Color color=Color.BLUE;
    private int lineWidth=1;
    /**
     * Offset into the data source used only when building template cells; Render reads rows
     * starting at 0.
     */
    private int firstRow=0;
    
    
    /**
     * cellObjs保存在runtimebind时由模板克隆出的单元格对象，
     * 在BabyWake、Touch和Render中逐个处理。
     */
    Vector cellObjs=new Vector();
    /**
     * Names of draw objects in the master graph, resolved to headerDrawObj and cellDrawObj by
     * bindK or dispatchProps.
     */
    String headerDrawName="";
    String cellDrawName="";
    BaseDrawOb headerDrawObj=null;
    BaseDrawOb cellDrawObj=null;
    boolean hideGridLines=false;
    
    public TableDraw() {
        super(21);
    }
    
    public TableDraw(Point2D a,Point2D b) {
        super(21,a,b);
    }

    public TableDraw(Rectangle2D a) {
        super(21,a);
    }
    
    @Override
    public void BabyWake(ScriptPanelContext spc) {
        super.BabyWake(spc);
        
        // Template cell clones are not part of the master graph, so they are woken here
        // explicitly.
        for(Iterator it=cellObjs.iterator();it.hasNext();) {
            BaseDrawOb o=(BaseDrawOb)it.next();
            o.BabyWake(spc);
        }
    }
    
    @Override
    public void Touch(int width) {
        // Without binding data there is no sourceData to notify, so the cells are not touched
        // either.
        if(bda==null)
            return;
        
        for(Iterator it=cellObjs.iterator();it.hasNext();) {
            BaseDrawOb o=(BaseDrawOb)it.next();
            o.Touch(width);
        }
        
        //发生10次Touch，才执行一次通知
        touchCounter+=100;
        // Starting from 0, the tenth call brings the counter to 1000, so notification runs once
        // per ten calls and the counter restarts at 0.
        if(touchCounter<1000)
            return;
        touchCounter=0;
        bda.sourceData.onPropChangedNotify(this);
    }
    
    /**
     * 绑定的对象的有些是延后绑定的，在这里完成剩余绑定。
     */
    @Override
    public void bindK(GraphObject master) {
        // An empty name leaves the previously resolved object in place rather than clearing it.
        if(headerDrawName.length()>0)
            headerDrawObj=master.GetDrawObjByName(headerDrawName);
        if(cellDrawName.length()>0)
            cellDrawObj=master.GetDrawObjByName(cellDrawName);
    }
    
    
    @Override
    public void runtimebind(GraphObject master,BindContext cdc,JPanel jp) {
        // First pass attaches each template renderer to its named draw object; if the name is not
        // found, the renderer keeps whatever drawOb it had, and the null check below then skips
        // its cells.
        for(int i=0;i<this.columns.getCount();i++) {
            Column col=columns.getEntry(i);
            if(col.renderer==null)
                continue;
            if(col.renderer instanceof RalraVio.GUI.columns.TemplateRenderer) {
                BaseDrawOb dob=master.GetDrawObjByName(((TemplateRenderer)col.renderer).templateName);
                if(dob!=null) {
                    ((TemplateRenderer)col.renderer).setDrawOb(dob);
                }
            }
        }
        // Second pass lays out cells at scale 1 with even rows only, ignoring rowRatios; for
        // example, a 400x200 rect with 10 rows gives 20 px rows, and a column of width 0.25 is 100
        // px wide.
        Rectangle2D rect=GetRect(1);
        double rowHeight=rect.getHeight()/rowCount;
        int cols=columns.getCount();
        double X=rect.getX();
        for(int col=0;col<cols;col++) {
            Column column=columns.getEntry(col);
            double LX=X;
            double cellWidth=column.width*rect.getWidth();
            X=X+cellWidth;
            if(column.renderer==null)
                continue;
            if(!(column.renderer instanceof RalraVio.GUI.columns.TemplateRenderer))
                continue;
            
            // Data rows firstRow through firstRow+rowCount-1 map to visible slots 0 through
            // rowCount-1 from the top.
            for(int r=this.firstRow;r<this.firstRow+this.rowCount;r++) {
                Rectangle rower=new Rectangle((int)LX,
                        (int)(rect.getY()+(r-firstRow)*rowHeight),
                        (int)(column.width*rect.getWidth()),(int)(rowHeight));
                // With no data source every value is null, so no template cells are created.
                Object value=dataSource==null?null:dataSource.getValue(r,col);
                
                if(((TemplateRenderer)column.renderer).drawOb==null || value==null)
                    continue;
                
                
                //该渲染器支持模板
                BaseDrawOb bd=(BaseDrawOb)(((TemplateRenderer)column.renderer).drawOb.Clone(true));
                // With original size, the clone keeps its own size and is only shifted so its
                // centre meets the cell centre; otherwise it is stretched to the cell rectangle.
                if(((TemplateRenderer)column.renderer).isUseOriginalSize()) {
                    Rectangle2D wr=bd.GetRect(1);
                    bd.OnOffset((int)(rower.getCenterX()-wr.getCenterX()),
                                (int)(rower.getCenterY()-wr.getCenterY()),1);
                } else {
                	bd.OnAdjustRect(rower,1);
                }
                // The cast requires each template column value to be a JWorldObj and throws
                // ClassCastException for any other type.
                bd.setRealOBj((JWorldObj)value);
                bd.setAsTemplate(false);//改为实例模式
                // cellObjs is only appended to here, so each call adds a full set of clones for
                // the template columns.
                cellObjs.add(bd);
            }
           
        }
    }
    
    @Override
    public HitResult GetHitInfo(Point2D pt,double system,boolean editstatus) {
        /**
         * 检查划分线拖动
         */
        if(editstatus) {
            // Each inner column boundary gets a 4 px wide hit strip centred on it. For example,
            // with x=0, width 400 and a first column width of 0.25, the first strip covers x 98 to
            // 102. The right border has no strip because the loop stops at cols-1.
            Rectangle2D rect=GetRect(1);
            double X=rect.getX();
            int cols=columns.getCount();
            for(int col=0;col<cols-1;col++) {
                Column column=columns.getEntry(col);
                double cellWidth=column.width*rect.getWidth();
                X=X+cellWidth;
                Rectangle hit=new Rectangle((int)(X-2),(int)(rect.getY()),4,
                    (int)(rect.getHeight()));
                if(hit.contains(pt)) {
                    // The middle argument 0 marks a column divider and col is the column on its
                    // left; this is the (row, col) pair the ValueGrid drag methods receive.
                    return new HitResult(6,0,(short)col);
                }
            }
            // Row dividers can be hit only in custom-ratio mode; each one gets a 4 px tall strip
            // and is reported with 1 as the middle argument.
            if(!evenSplit && rowRatios!=null) {
                double Y=rect.getY();
                for(int col=0;col<rowCount-1;col++) {
                    Y+=(rowRatios[col]*rect.getHeight());
                    Rectangle hit=new Rectangle((int)(rect.getX()),(int)Y-2,(int)(rect.getWidth()),4);
                    if(hit.contains(pt)) {
                        return new HitResult(6,1,(short)col);
                    }
                }
            }
        }
        
        // When no divider is hit, or outside edit mode, the ordinary rectangle hit test runs at
        // the requested scale.
        return HitResult.hitTestRect(pt,GetRect(system),true,(short)1,0.0,editstatus);
    }
    
    @Override
    public boolean getPropTbl(PropertiesTblObj to) {
        if (to==null) return false;
        // Base-class properties are listed first, the table's own next, and the data source's
        // last.
        super.getPropTbl(to);
        
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
				   RM.gs("表格颜色"),
				   "Color");
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
				   RM.gs("表格线宽"),
				   MyResourceManager.LineWidth);
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
				   RM.gs("表格行数"),
				   "Integer");
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
  				   RM.gs("列设置"),
  				   MyResourceManager.CC_ColumnSetting);
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
  				   RM.gs("平均分割行"),
  				   "Boolean");
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
				   RM.gs("隐藏网格线"),
				   "Boolean");
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
				   RM.gs("单元格背景渲染元件"),
				   "String");
        // Changing the data source changes which properties the data source contributes, so the
        // table is marked for refresh.
        to.addProp(MyResourceManager.PropertyOf(MyResourceManager.Form),
				   RM.gs("选择数据源"),
				   RM.gs("数据源选择")).setneedrefresh();
        
        if(dataSource!=null)
            dataSource.getPropTbl(to);
        
        return true;
    }
    
    @Override
    public Object getProp(String propName,String propTitle) {
        // Lookup order is base class, then data source, then the table's own titles, and the first
        // non-null answer wins, so a title answered earlier shadows a later one.
        Object o=super.getProp(propName, propTitle);
        if(o!=null)
            return o;
        if(dataSource!=null)
            o=dataSource.getProp(propName, propTitle);
        if(o!=null)
            return o;
        // Titles are compared with localized RM.gs strings, so getPropTbl, getProp and
        // dispatchProps must all use the same keys.
        if(propTitle.equals(RM.gs("表格颜色")))
            return color;
        else if(propTitle.equals(RM.gs("表格线宽")))
            return lineWidth;
        else if(propTitle.equals(RM.gs("表格行数")))
            return rowCount;
        else if(propTitle.equals(RM.gs("列设置")))
            return columns;
        else if(propTitle.equals(RM.gs("表头背景渲染元件")))
            return headerDrawName;
        else if(propTitle.equals(RM.gs("单元格背景渲染元件")))
            return cellDrawName;
        else if(propTitle.equals(RM.gs("隐藏网格线")))
            return hideGridLines;
        else if(propTitle.equals(RM.gs("平均分割行")))
            return evenSplit;
        else if(propTitle.equals(RM.gs("选择数据源"))) {
            // Returns the None marker or the source's type string, which is the same value
            // dispatchProps passes to DataSourceFactory.
            if(dataSource==null)
        		return MyResourceManager.None;
        	else
        		return dataSource.getType();
        }
        return null;
    }
    

    @Override
    public boolean dispatchProps(String propName,String propTitle,Object val) {
        // Null values are rejected before any handler, including the base class, sees them.
        if(val==null)
        	return false;
        if(super.dispatchProps(propName,propTitle,val))
        	return true;
        if(dataSource!=null && dataSource.dispatchProps(propName,propTitle,val))
        	return true;
        if(propTitle.equals(RM.gs("表格颜色")))
        	color=(Color)val;
        else if(propTitle.equals(RM.gs("表格线宽")))
            lineWidth=(Integer)val;
        else if(propTitle.equals(RM.gs("表格行数"))) {
            int _rowCount=(Integer)val;
            // Out-of-range counts return true, so the caller treats the change as handled while
            // rowCount stays unchanged.
            if(_rowCount<1 || _rowCount>500)
            	return true;
            rowCount=_rowCount;
            // Custom ratios are rebuilt to equal shares so the array length matches the new
            // rowCount; for example, 4 rows give 0.25 each, and earlier drags are lost.
            if(!evenSplit) {
                rowRatios=null;
                rowRatios=new double[rowCount];
                for(int i=0;i<rowCount;i++)
                    rowRatios[i]=1.0f/rowCount;
            }
        } else if(propTitle.equals(RM.gs("平均分割行"))) {
            evenSplit=(Boolean) val;
            // Switching back to even rows keeps the old rowRatios, but every reader checks
            // evenSplit first.
            if(!evenSplit) {
                rowRatios=null;
                rowRatios=new double[rowCount];
                for(int i=0;i<rowCount;i++)
                    rowRatios[i]=1.0f/rowCount;
            }
        } else if(propTitle.equals(RM.gs("列设置"))) {
        	// Column settings from the editor are copied deeply into the existing list rather than
        	// replacing the reference.
        	columns.Copy(val,true);
        } else if(propTitle.equals(RM.gs("隐藏网格线"))) {
            hideGridLines=(Boolean)val;
        } else if(propTitle.equals(
        		RM.gs("选择数据源"))) {
            String type=val.toString();
            if(type.equals(MyResourceManager.None)) {
            	dataSource=null;
            	return true;
            } else {
            	dataSource=null;
            	// A new source of the chosen type starts with its own defaults; nothing carries
            	// over from the previous source.
            	dataSource=DataSourceFactory.getInstance().createDataSource(type);
            }
        } else if(propTitle.equals(RM.gs("表头背景渲染元件"))) {
            headerDrawName=val.toString();
        } else if(propTitle.equals(RM.gs("单元格背景渲染元件"))) {
            cellDrawName=val.toString();
            // The cell background object is resolved right away when the family is a GraphObject,
            // and a clone is stored.
            if(this.drawFamily!=null && drawFamily instanceof GraphObject) {
            	BaseDrawOb cellOb=((GraphObject)drawFamily).GetDrawObjByName(cellDrawName);
            	cellDrawObj=cellOb==null?null:(BaseDrawOb)cellOb.Clone(true);
            }
        } else
        	return false;
        return true;
    }
    
    @Override
    public boolean Copy(Object o,boolean deep) {
        // The argument must be a TableDraw. If it has no data source, this object's current
        // dataSource is left unchanged.
        super.Copy(o,deep);
        TableDraw td=(TableDraw)o;
        color=td.color;
        lineWidth=td.lineWidth;
        rowCount=td.rowCount;
        if(td.dataSource!=null)
            dataSource=(DataSource)td.dataSource.Clone(true);
        columns.Copy(td.columns,true);
        evenSplit=td.evenSplit;
        // Ratios are copied element by element so two tables never share the array that drags
        // modify in place.
        rowRatios=null;
        if(td.rowRatios!=null) {
            rowRatios=new double[td.rowRatios.length];
            for(int i=0;i<td.rowRatios.length;i++)
                rowRatios[i]=td.rowRatios[i];
        }
        headerDrawName=td.headerDrawName;
        cellDrawName=td.cellDrawName;
        hideGridLines=td.hideGridLines;
        
        return true;
    }
    
    @Override
    public Object Clone(boolean deep) {
        // Cloning goes through Copy, so every field Copy skips, such as cellObjs and the resolved
        // draw objects, starts fresh.
        TableDraw td=new TableDraw();
        td.Copy(this,true);
        return td;
    }
    
    /**
     * Centres the text in the cell and adds half the text height to the centre y to get the
     * baseline; for example, 30x12 text in a cell centred at (50,10) is drawn at x 35, baseline
     * 16.
     */
    private void drawCellText(Graphics2D g2,Rectangle rect,Object value) {
        if(value==null)
            return;
        String str=value.toString();
        if(str.length()==0)
            return;
        Color foreColor=Color.PINK;
        // The family name is mapped through RM.getFontType, and the text is drawn plain at size
        // 13.
        Font TheFont=new Font(RM.getFontType("宋体"),
                       Font.PLAIN,13);
        FontRenderContext frc = g2.getFontRenderContext();
		TextLayout tl = new TextLayout(str,TheFont,frc);
		int textHeight = (int)tl.getBounds().getHeight();
		int textWidth = (int)tl.getBounds().getWidth();
		g2.setColor(foreColor);
		tl.draw(g2,(int)rect.getCenterX()-textWidth/2,(float) (rect.getCenterY()+textHeight/2));
    }
    
    
    @Override
    public void Render(Graphics2D g2,double system,DrawContext dc) {
        // Drawing order is cell backgrounds and values, then grid lines and border, then template
        // clones, so the clones sit on top.
        Rectangle2D rect=GetRect(system);
        
        boolean outLine=true;
        // A zero line width hides the outline only when the table is bound; when unbound it is
        // drawn as a 1 px dashed line so it stays visible while editing.
        if(this.lineWidth==0 && this.bda!=null)
            outLine=false;
        
        BasicStroke stroke=null;
        if(outLine) {
            if(lineWidth==0) {
                float dash[]={2.0f};
                stroke=new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                        1.0f, dash, 0.0f);
            } else {
                stroke=new BasicStroke(lineWidth);
            }
            g2.setStroke(stroke);
            g2.setColor(color);
        }
        
        /**
         * 描绘阵列的内部
         */
        double rowHeight=rect.getHeight()/rowCount;
        int cols=columns.getCount();
        double X=rect.getX();
        
        for(int col=0;col<cols;col++) {
            Column column=columns.getEntry(col);
            double LX=X;
            double cellWidth=column.width*rect.getWidth();
            X=X+cellWidth;
            // Template columns draw nothing here; their content comes from the clones in cellObjs.
            if(column.renderer!=null && column.renderer instanceof RalraVio.GUI.columns.TemplateRenderer)
                continue;
            double Y=rect.getY();
            BaseDrawOb drawObj=null;
            // One clone per column is reused for every row by moving it with OnAdjustRect, so
            // cellDrawObj itself is never moved.
            if(cellDrawObj!=null)
                drawObj=(BaseDrawOb)cellDrawObj.Clone(true);
            
            for(int r=0;r<rowCount;r++) {
                Object value=null;
                Rectangle rower;
                // With custom rows, Y adds up the fractions; for example, a height of 100 with
                // ratios 0.2, 0.3 and 0.5 gives rows at 0, 20 and 50 with heights 20, 30 and 50.
                if(!evenSplit && rowRatios!=null) {
                    rower=new Rectangle((int)LX,
                            (int)Y,
                            (int)(column.width*rect.getWidth()),(int)(rowRatios[r]*rect.getHeight()));
                    Y+=rowRatios[r]*rect.getHeight();
                } else {
                    rower=new Rectangle((int)LX,
                            (int)(rect.getY()+r*rowHeight),
                            (int)(column.width*rect.getWidth()),(int)(rowHeight));
                }
                if(drawObj!=null) {
                    drawObj.OnAdjustRect(rower, 1);
                    drawObj.Render(g2, 1, null);
                }
                
                // Without a data source only the cell backgrounds are drawn.
                if(dataSource!=null) {
                    // For rows beyond the data, a column with a renderer is asked to draw a null
                    // value, while a plain text column stays blank.
                    if(r>=dataSource.getRowCount()) {
                        if(column.renderer==null)
                            continue;
                        if(column.renderer!=null)
                            column.renderer.draw(g2,rower,null);
                        continue;
                    }
                    value=dataSource.getValue(r,col);
                    if(value==null)
                        continue;
                    
                    // Columns without a renderer show the value's toString as centred text.
                    if(column.renderer==null) {
                        drawCellText(g2,rower,value);
                        continue;
                    }
                    column.renderer.draw(g2,rower,value);
                }
            }
           
        }
        
        // The border is drawn inside this branch, so hiding the grid lines also hides the outer
        // border.
        if(outLine && !hideGridLines) {
            g2.setColor(color);
            // 先画行
            if(!evenSplit && rowRatios!=null) {
                // Only inner boundaries are drawn: rowCount-1 horizontal lines.
                double Y=rect.getY();
                for(int i=0;i<rowCount-1;i++) {
                    Y+=rowRatios[i]*rect.getHeight();
                    g2.drawLine((int)rect.getX(),(int)Y,(int)(rect.getX()+(int)(rect.getWidth())),
                            (int)Y);
                }
            } else {
                for(int i=1;i<rowCount;i++)
                    g2.drawLine((int)rect.getX(),
                                (int)(rect.getY()+i*rowHeight),
                                (int)(rect.getX()+(int)(rect.getWidth())),
                                (int)(rect.getY()+i*rowHeight));
            }
            // 再画列
            X=rect.getX();
            // Column lines stop once the running x passes the right edge, which happens when the
            // widths add up to more than 1.
            double RR=X+rect.getWidth();
            for(int col=0;col<cols-1;col++) {
                Column column=columns.getEntry(col);
                X=X+column.width*rect.getWidth();
                if(X>RR)
                    break;
                g2.drawLine((int)X,
                		(int)rect.getY(),(int)X,
                		(int)(rect.getY()+rect.getHeight()));
            }
            // The outer border is drawn with the same stroke and colour as the grid.
            g2.setStroke(stroke);
            g2.setColor(color);
            g2.draw(rect);
        } 
        
        // 画出现有的动态对象
        for(Iterator it=cellObjs.iterator();it.hasNext();) {
            // Clones are drawn at scale 1 whatever scale is requested, in the positions
            // runtimebind gave them.
            BaseDrawOb dob=(BaseDrawOb)it.next();
            dob.Render(g2,1,null);
        }
        
    } 
    
    @Override
    public void Render(Graphics2D g2,Rectangle2D rect,DrawContext dc) {
        
    }

    @Override
    public boolean Save(XArchive ar,int seg,int version) {
		// Field order is color, rowCount, lineWidth, columns, source type and source data,
		// evenSplit, then ratios (count and values, only in custom mode), header name, cell name
		// and hideGridLines; Load must read in exactly this order. An empty type string means no
		// source.
		try {
	        super.Save(ar,seg,version);
	        ar.writeObject(color);
	        ar.writeInt(rowCount);
	        ar.writeInt(lineWidth);
	        columns.Save(ar);
	        if(dataSource!=null) {
	            ar.writeString(dataSource.getType());
	            dataSource.Save(ar);
	        } else
	            ar.writeString("");
	        ar.writeBoolean(evenSplit);
	        if(!evenSplit) {
	            // Missing ratios are written as a count of 0, so Load can always read a count
	            // after a false evenSplit.
	            if(rowRatios==null)
	                ar.writeInt(0);
	            else {
	                int len=rowRatios.length;
	                ar.writeInt(len);
	                if(len>0) {
	                    for(int i=0;i<len;i++)
	                        ar.writeDouble(rowRatios[i]);
	                }
	            }
	        }
	        ar.writeString(headerDrawName);
	        ar.writeString(cellDrawName);
	        ar.writeBoolean(hideGridLines);
		} catch(IOException e) {
	        // An IOException ends writing part way and reports false.
	        return false;    
		}
        return true;
    }
    
    @Override
    public boolean Load(XArchive ar,int seg,int version) {
        try {
	        // Fields added later are gated by the archive version: row split data needs 414 or
	        // above, and the two names and hideGridLines need 474 or above; older archives keep
	        // the current values.
	        super.Load(ar,seg,version);
	        color=(Color)ar.readObject();
	        rowCount=ar.readInt();
	        lineWidth=ar.readInt();
	        columns.Load(ar);
	        String type=ar.readString();
	        // An empty type leaves dataSource as it was.
	        if(type.length()!=0) {
	            dataSource=DataSourceFactory.getInstance().createDataSource(type);
	            dataSource.Load(ar);
	        }
	        if(version>=414) {
	            evenSplit=ar.readBoolean();
	            if(!evenSplit) {
	                int len=ar.readInt();
	                // A count of 0 leaves rowRatios untouched, and when it is null Render falls
	                // back to even rows.
	                if(len>0) {
	                    rowRatios=new double[len];
	                    for(int i=0;i<len;i++)
	                        rowRatios[i]=ar.readDouble();
	                }
	            }
	        }
	        if(version>=474) {
	            headerDrawName=ar.readString();
	            cellDrawName=ar.readString();
	            hideGridLines=ar.readBoolean();
	        }
        } catch(ClassNotFoundException e) {
        }	catch(IOException e) {
		}
        // Either exception stops reading and leaves the remaining fields unchanged, and the method
        // still reports success.
        return true;
    }
    
    ///////////////////////////////////////////////////////////////////
    /*
     * 下面的代码是对ValueGrid接口的
     */
    ///////////////////////////////////////////////////////////////////
    
    public int getColumnCount() {
        return columns.getCount();
    }
    
    public void clearColumns() {
        columns.equalizeWeights();
    }
    
    public void initColumns(int count) {
        // Only an empty column list is filled, so existing columns are never replaced. For
        // example, count 4 gives Col0 to Col3, each with width 0.25 and order 0 to 3.
        if(columns.getCount()!=0)
            return;
        for(int i=0;i<count;i++) {
            Column col=new Column("Col"+i);
            col.width=1.0/count;
            col.order=i;
            columns.addEntry(col);
        }
        columns.adjustWeights();
    }
    
    public Object getValue(int row) {
        // Row 0 holds one width per draggable divider, that is every column but the last; for
        // example, widths 0.5, 0.3 and 0.2 give [0.5, 0.3], and fewer than two columns give null.
        if(row==0) {
            int cols=columns.getCount();
            if(cols<2)
                return null;
            double list[]=new double[cols-1];
            for(int i=0;i<cols-1;i++) {
                Column col=columns.getEntry(i);
                list[i]=col.width;
            }
            return list;
        }
        // Row 1 exists only in custom-ratio mode and copies rowCount entries, so rowRatios must
        // have at least that many.
        if(row==1) {
            if(rowCount<=0)
                return null;
            if(rowRatios==null)
                return null;
            if(evenSplit)
                return null;
            double list[]=new double[rowCount];
            
            for(int i=0;i<rowCount;i++) {
                
                list[i]=rowRatios[i];
            }
            
            return list;
        }
        return null;
    }
    
    public void setValue(int row,Object val) {
        if(val==null)
            return;
        // The value must be a double array. Row 0 overwrites the first cols-1 widths and leaves
        // the last width as it is.
        double list[]=(double [])val;
        if(row==0) {
            int cols=columns.getCount();
            for(int i=0;i<cols-1;i++) {
                Column col=columns.getEntry(i);
                col.width=list[i];
            }
        } else if(row==1) {
            for(int i=0;i<rowRatios.length;i++)
                rowRatios[i]=list[i];
            
        }
    }
    
    /**
     * Snapshot taken at mouse press so the release can be measured against fixed start values: X
     * fields serve column dividers, Y fields serve row dividers, and span holds the combined size
     * of the two neighbours.
     */
    private static class DragState {
        Point2D startPoint;
        double startPos;
        double minPos,maxPos;
        double startPosY;
        double minPosY,maxPosY;
        double span;
    };
    
    DragState dragState=null;
    
    public void onMousePressed(int row,int col,Point2D pt,JPanel jp) {
        // The state object is created on the first press and reused afterwards.
        if(dragState==null)
            dragState=new DragState();
        dragState.startPoint=pt;
        Rectangle2D rect=GetRect(1);
        // xlist holds every column's left edge plus the right edge, and the divider to the right
        // of col sits at xlist[col+1]. Movement is bounded 2 px inside the outer edges of its two
        // neighbours. For example, x 0, width 400 and widths 0.25, 0.25, 0.5 with col 0 give start
        // 100, min 2, max 198 and span 0.5.
        if(row==0) {
            double X=rect.getX();
            int cols=columns.getCount();
            double xlist[]=new double[cols+1];
            for(int i=0;i<cols;i++) {
                Column column=columns.getEntry(i);
                double cellWidth=column.width*rect.getWidth();
                xlist[i]=X;
                X+=cellWidth;
            }
            xlist[cols]=rect.getX()+rect.getWidth();
            dragState.startPos=xlist[col+1];
            dragState.minPos=xlist[col]+2;
            dragState.maxPos=xlist[col+2]-2;
            dragState.span=columns.getEntry(col).width+columns.getEntry(col+1).width;
        } else if(row==1) {
            double Y=rect.getY();
            double ylist[]=new double[rowCount+1];
            for(int i=0;i<rowCount;i++) {
                ylist[i]=Y;
                Y+=rowRatios[i]*rect.getHeight();
            }
            ylist[rowCount]=rect.getY()+rect.getHeight();
            dragState.startPosY=ylist[col+1];
            dragState.minPosY=ylist[col]+2;
            dragState.maxPosY=ylist[col+2]-2;
            dragState.span=rowRatios[col]+rowRatios[col+1];
        }
    }
    
    /**
     * Nothing changes while dragging; the split is applied only on release.
     */
    public void onMouseDragged(int row,int col,Point2D pt,JPanel jp) {
    }
    
    public void onMouseReleased(int row,int col,Point2D pt,JPanel jp) {
        // The drop point is the press position plus the mouse offset. Continuing the example, dx
        // 50 gives hitPos 150 and k1 = 148/196 ≈ 0.755, so the widths become about 0.378 and 0.122
        // and still sum to the span. A drop outside the bounds is ignored, not clamped.
        if(row==0) {
            double dx=pt.getX()-dragState.startPoint.getX();
            
            // 试图移动分割线
            double hitPos=dragState.startPos+dx;
            Rectangle2D rect=GetRect(1);
            
            if(hitPos>=dragState.minPos && hitPos<=dragState.maxPos) {
                double k1=(hitPos-dragState.minPos)/(dragState.maxPos-dragState.minPos);
                k1=Math.abs(k1);
                double k2=1-k1;
                columns.getEntry(col).width=k1*dragState.span;
                columns.getEntry(col+1).width=k2*dragState.span;
                // Only the table's own bounds are repainted.
                jp.repaint(rect.getBounds());
            }
        } else if(row==1) {
            double dy=pt.getY()-dragState.startPoint.getY();
            
            // 试图移动分割线
            double hitPos=dragState.startPosY+dy;
            Rectangle2D rect=GetRect(1);
            
            if(hitPos>=dragState.minPosY && hitPos<=dragState.maxPosY) {
                double k1=(hitPos-dragState.minPosY)/(dragState.maxPosY-dragState.minPosY);
                k1=Math.abs(k1);
                double k2=1-k1;
                rowRatios[col]=k1*dragState.span;
                rowRatios[col+1]=k2*dragState.span;
                jp.repaint(rect.getBounds());
            }
        }
    }
    
    
    /**
     * 返回各行值的类型：0行为列宽，1行为行高比例。
     */
    public int getColumnType(int row) {
        if(row==0)
            return 5;
        else if(row==1)
            return 3;
        else
            return 0;
    }
    
    @Override
    public int[] getSupportDriverMode() {
        // Reports that no driver modes are supported.
        return new int[] {};
    }
    
}
