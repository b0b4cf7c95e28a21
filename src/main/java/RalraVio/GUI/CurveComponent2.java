/*
 * Wraps a PieChart as a rectangular drawing object and hands painting, property get/set and
 * archive load/save to the chart after the superclass has handled its own part. The chart keeps
 * its own bounds, so every path that changes rect pushes the new rectangle into it: construction
 * from two points, OnAdjustRect, OnOffset, Copy and Load. Live data arrives two ways. Touch polls
 * the variable provider on a tick counter, and bindK attaches the items' data-set providers so
 * that onHisDataChanged can rebuild each item's model. Both paths then notify bda.sourceData so
 * the change is repainted.
 */
package RalraVio.GUI;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.Node2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.XyCurve;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveLegendHost;
import RalraVio.GUI.Curve.PieChart;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CurveComponent2 extends RectDrawObj2 implements FunctionHost,ControllableCurveUI,RalraVio.UIPlatform.His.HisDataListener {
	/**
	 * Holds the curve items and their bounds. Render paints only this chart, so its bounds must
	 * match rect or the drawing lands in the wrong place.
	 */
	public PieChart curveDraw = new PieChart();

	/**
	 * 中心周期计数器
	 */
	private int m_iTickCounter = 0;
	
	/**
	 * 重绘标志,默认状态为真
	 */
	private boolean m_bRepaintOnChange = true;
	/**
	 * 后退功能的栈
	 */
	private Vector m_udStack = new Vector();	
	
	//刷新管理信息  
	private JPanel m_panel;
	/**
	 * Optional legend host. Every use checks for null, so setRepaintTarget may pass null for it or
	 * for the panel.
	 */
	private CurveLegendHost m_host;

	/**
	 * Leaves the chart bounds unset. Clone relies on Copy to set them afterwards, and file loading
	 * relies on Load.
	 */
	public CurveComponent2(){
		super(86);	
	}
	
	public CurveComponent2(Point2D _beg,Point2D _end) {
		super(86,_beg,_end);
		// The superclass has already computed rect from the two points, so the chart starts with
		// the same rectangle.
		curveDraw.setBounds(rect);	
	}
	
	/**
	 * 用于指定刷新回调
	 * @param act :用于接收数据改变或刷新的
	 * @param bRepaint :重绘标志
	 * @param layoutEcho :画图结构改变后回应
	 */
	public void setRepaintTarget(JPanel act,boolean bRepaint,CurveLegendHost layoutEcho) {
		m_bRepaintOnChange = bRepaint;
		m_panel = act;
		m_host = layoutEcho;
	}
	
	public void clearHistory() {
		m_udStack.clear();
		if (m_host != null)m_host.refreshLayout();
		if (m_panel != null)m_panel.repaint();
	}
	
	/**
	 * Does nothing on an empty stack. Otherwise it drops the newest entry and passes the new depth
	 * to setLayoutMode; for example, three entries become two and the host receives 2.
	 */
	public void undo() {
		if (m_udStack.size() > 0) {
			m_udStack.remove(m_udStack.size() - 1);
			if (m_host!= null)m_host.setLayoutMode(m_udStack.size());
			if (m_panel != null)m_panel.repaint();	
		}		
	}	
	
	public void runtimebind(GraphObject _doc,BindContext context,JPanel p)
	{
		return;
	}

	/**
	 * The delay argument is not used: each call adds a fixed 100 to the tick counter, and data is
	 * fetched once the counter reaches the chart's scanInterval. Unbound charts and static charts
	 * return before the counter moves.
	 */
	public void Touch(int delay) {
		// 如果没有绑定,不做任何动作		
		if (bda==null)return ;
		
		//如果不是动态的画图,则不用作任何动作
		if (!curveDraw.isDynamic())return ;
				
		this.m_iTickCounter += 100;
		if (this.m_iTickCounter < this.curveDraw.scanInterval)
			return ;
		// The counter is reset to zero rather than reduced by the interval, so any overshoot is
		// dropped. With scanInterval 250 the refresh happens on every third call (100, 200, 300).
		m_iTickCounter = 0;
			
		// After the chart reads from bda.varProvider, the source data is told that this object
		// changed so it gets repainted.
		curveDraw.refreshData(bda.varProvider);	
		
		//通知对象改变  
		bda.sourceData.onPropChangedNotify(this);
	}	

	public void OnAdjustRect(Rectangle2D _rect, double db) {
	    // The chart takes the passed rectangle directly, while OnOffset below reads rect after the
	    // superclass has moved it.
	    super.OnAdjustRect(_rect, db);
	    curveDraw.setBounds(_rect);	      
	}
	
	public void OnOffset(int x, int y, double db) {
		super.OnOffset(x, y, db);
		curveDraw.setBounds(rect);
	}
	
	public Object Clone(boolean _bDeep) {
		CurveComponent2 v = new CurveComponent2();
		v.Copy(this, _bDeep);
		return v;
	}
	
	/**
	 * The source must be a CurveComponent2 or the cast throws. The chart is always copied deep,
	 * whatever _bDeep says, and its bounds are reset from the rect the superclass just copied.
	 */
	public boolean Copy(Object _obSrc,boolean _bDeep) {
		super.Copy(_obSrc, _bDeep);	
		CurveComponent2 pupo = (CurveComponent2)_obSrc;		
		curveDraw.Copy(pupo.curveDraw, true);			
		curveDraw.setBounds(rect);	
		return true;
	}
	
	/**
	 * 设置属性,先由父类处理,再由曲线处理
	 */
	public boolean dispatchProps(String catalog,String name, Object value) {
		// A name the superclass accepts never reaches the chart, so a chart property that shares a
		// catalog and name with a base property cannot be set here.
		if (super.dispatchProps(catalog, name, value)) {
			return true;
		}
		
		if (curveDraw.dispatchProps(catalog, name, value)) {
			return true;
		}
		return false;
	}	
	
    public Object getProp(String catalog,String name) {     	
    	// Same precedence as dispatchProps: a non-null base value wins, a null one falls through
    	// to the chart, and null is returned when neither knows the name.
    	Object o = super.getProp(catalog, name);
        if (o != null) {
        	return o;
        }
        o = this.curveDraw.getProp(catalog, name);
        if (o != null) {
        	return o;
        }
        return null;      
    }	
    
    public boolean getPropTbl(PropertiesTblObj _tbl) {
    	// A null table returns false before anything is added. Otherwise base rows come before the
    	// chart's rows.
    	if (_tbl == null)return false;
    	
    	//基本    	
    	super.getPropTbl(_tbl);
    	
    	// 样式
    	curveDraw.getPropTbl(_tbl);    
    
    	return true;
    } 	

    public void Render(Graphics2D g,Rectangle2D _rect,DrawContext dc) {
    	 // The rectangle and draw context are ignored. The chart paints at the bounds it was last
    	 // given, which is why every change to rect is mirrored into it.
    	 curveDraw.paint(g);
    }
  
    public void Render(Graphics2D g,double zoomRatio,DrawContext dc) {
    	Render(g, this.GetRect(zoomRatio), dc);
    }		

    public boolean Load(XArchive f,int _ver,int _reserved1) {
    	try {    	  	    	
        	// Must read in the same order Save writes: base fields first, then the chart. Any
        	// exception is caught and true is still returned; if the read throws, the chart bounds
        	// are left as they were.
        	super.Load(f,_ver,_reserved1);     
        	curveDraw.load(f, _ver, _reserved1);     
        	curveDraw.setBounds(rect);	 
        	return true;
        } catch(Exception ex) {
        	
        }
    	return true;
    }
    
    public boolean Save(XArchive f,int _ver,int _reserved1) {
    	try {    	  	    	
        	// Writes base fields and then chart data, matching the order Load reads them.
        	// Exceptions are caught and true is returned either way.
        	super.Save(f,_ver,_reserved1);        	
        	curveDraw.save(f, _ver, _reserved1);	
        	return true;
        } catch(Exception ex) {
        	
        }
    	return true;
    }
	
	public Vector seekVarConsumerInfo(VariableIdMapper requester) {
		// Pairs each variable name reported by each item with the curve-data property label. A
		// name used by several items appears once per item.
		Vector vx = new Vector();
		
		Iterator it2 = curveDraw.curveItems.iterator();
        while (it2.hasNext()) {
            CurveItem ci = (CurveItem) it2.next();
        	Vector<String> ve = (Vector<String>) ci.seekAllRefVar(requester);
        	for (String s : ve) {
            	vx.add(new VarReferenceHelper.VarPair(s,GUIGlossary.CurveDataProperty));
        	}
        }
    	return vx;
    }
	
    public Vector seekAllRefVar(VariableIdMapper requester) {
    	// Returns a flat list of every item's referenced names in item order, with duplicates
    	// kept.
    	Vector v = new Vector();
    	
		Iterator it2 = curveDraw.curveItems.iterator();
        while (it2.hasNext()) {
            CurveItem ci = (CurveItem) it2.next();
            v.addAll(ci.seekAllRefVar(requester));
        }   	
    	
    	return v;
    }
    
	public void ApplyVarRepalce(HashMap table, VariableIdMapper requester) {
		Iterator it2 = curveDraw.curveItems.iterator();
        while (it2.hasNext()) {
            CurveItem ci = (CurveItem) it2.next();
            ci.ApplyVarRepalce(table,requester);
        }
	}


    /**
     * 执行指定的函数名和参数
     */
    public Object invoke(String _sFuncName, Object[] _params) {
    	return null;
    }

    /**
     * 枚举函数名   
     * @return 初始化后的向量表,如果无法初始化,返回NULL
     * Val为String,FuncDefine
     */
    public Vector enumFunctionNames() {
    	return null;
    }
    
    /**
     * 得到指定函数名的函数定义
     * @param _sFuncName 函数名    
     * @return 如果不存在指定的函数,返回NULL.
     */
    public Node2 getFuncDefine(String _sFuncName) {
    	return null;
    }
    
	public int DefaultMessageProcess(DrawObject _do) {	
    	return 0;
	}

    ///////////////////////////提供curve UI 接口////////////////////////////////
    
	public void addCurveItemTo(CurveItem ci) {
		curveDraw.addItem(ci);				
	}

	public void removeCurveItemFrom(CurveItem ci) {
		// Removal goes by the item's strCurveName, not by object identity.
		curveDraw.removeItemByName(ci.strCurveName);	
	}
	
	public String getUIKey() {
		return strName;
	}	

    public void notifyDataChanged(boolean _bIncludeAxis) {
    	// Requires bda to be set. With the axis included, the whole zoom-1 rectangle is
    	// invalidated as integer bounds; otherwise only this object is reported as changed.
    	if (_bIncludeAxis) {
    		this.bda.sourceData.onPropChangedNotifyDirect(this.GetRect(1).getBounds());
    	} else {
    		this.bda.sourceData.onPropChangedNotify(this);
    	}
    }

	public void onAdjustSpan(long _micros) {
	
	}
	
	public void onReplaceAxisModel(AxisModel am) {
		
	}

	//////////////////////////////////HisDataListener实现//////////////////////////////
	/**
	 * 绑定地址
	 * @param _doc
	 */
	public void bindK(GraphObject _doc) {
		// A null document binds nothing. For each item, a data-set provider with a non-empty
		// sourceName is linked to the sibling of that name when that sibling is a DataSourceDraw.
		// The provider receives the sibling's dataset and registers this object as its listener,
		// which is what later triggers onHisDataChanged.
		if (_doc == null)return ;	
		
		for (int i=0;i < curveDraw.curveItems.size();i++) {
		 	CurveItem item = (CurveItem)curveDraw.curveItems.get(i);
			if ((item.hisPro != null) && (item.hisPro instanceof ObjectDataSetHisDataProvider)) {
				String _sourceName = ((ObjectDataSetHisDataProvider)item.hisPro).sourceName;
				if ((_sourceName != null) && (_sourceName.length() > 0)) {
					XUIComponent m = _doc.findBrother(_sourceName);
					if (m != null && m.GetDrawObject() instanceof DataSourceDraw) {
						DataSetBase dataset = ((DataSourceDraw)m.GetDrawObject()).getDataset();
						((ObjectDataSetHisDataProvider)item.hisPro).setDataSet(dataset);
						((ObjectDataSetHisDataProvider)item.hisPro).addListener(this);
					}
				}					
			}
			
			// fillTplDrawName must not be null. A named sibling that is a SimpleDrawOb supplies
			// the item's fill; any other sibling type, or no sibling, leaves fillPara unchanged.
			if (item.fillTplDrawName.length()>0) {
    			XUIComponent c = _doc.findBrother(item.fillTplDrawName);
    			if (c!=null && c.GetDrawObject() instanceof SimpleDrawOb) {
        			item.fillPara = FillPainter.fromDrawOb((SimpleDrawOb) c.GetDrawObject());
    			}
    		}			
	 	}
	}
	
	/**
	 * Each item with data gets only the y value of the first queried point, as a single-value pie
	 * model. This needs bda set; an item whose query returns no point keeps its model.
	 */
	public void onHisDataChanged() {
       
        Iterator it2 = curveDraw.curveItems.iterator();
        while (it2.hasNext()) {
            CurveItem item = (CurveItem) it2.next();
            // Items without strData are skipped even if they have a provider. Items without a
            // provider are not queried and keep their model.
            if (item.strData != null) {
            	ArrayList c = null;
            	if (item.hisPro != null) {
            		c = item.hisPro.queryData(null);
            	}
            	if (c != null && c.size() > 0) {
            		int lastIndex = c.size();
            		XyCurve.BufferedDataModel.DataPoint dp = (XyCurve.BufferedDataModel.DataPoint)c.get(0);
            		item.setCurveDataModel(new PieChart.SingleValueModel(dp.yValue));
            	}           	
            }
        } 
        
        if (bda.sourceData != null) {
        	bda.sourceData.onPropChangedNotifyDirect(this);
        }
	}
	
	/**
	 * Assumes every item has a non-null data model. The models are only emptied, and no repaint
	 * notification is sent.
	 */
	public void clearCurveData() {
		Iterator it2 = curveDraw.curveItems.iterator();
        while (it2.hasNext()) {
            CurveItem item = (CurveItem) it2.next();
            item.getCurveDataModel().clear();
        }	
  	}

	public boolean canOperate() {
		return true;
	}

	/**
	 * 刷新矩形为控件矩形向外扩展100
	 */
	public Rectangle2D GetRefreshRect(double zoomRatio) {
		Rectangle bounds = this.GetRect(zoomRatio).getBounds();
		ShapeFunc.InflateRectTo(bounds, 100);
		return bounds;
	}
	
/////////////////////////////////////简单的测试用例//////////////////////////
	private static class CurvePanel extends JPanel implements CurveLegendHost,MouseListener {
		PolarCurveComponent curve = new PolarCurveComponent();
		
        public CurvePanel()
        {
            //截取数据
        	String _sDataFile = "D:\\FDCS-Software\\HMI\\project\\kiss\\DampmodCurve1.ini";
            curve = new PolarCurveComponent();
            // Properties are set by their localized names. The data file path goes in as the
            // configuration property, with dynamic refresh turned off.
            curve.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve),RM.gs("面板颜色"),Color.GRAY);
            curve.dispatchProps("",RM.gs("动态曲线"),false);
            curve.dispatchProps("",RM.gs("配置信息"),_sDataFile);
            
            // The lines below read get(0) without a check, so they assume loading the
            // configuration produced at least one curve item.
            curve.setMarkState(this,true, this);
            ((CurveItem) curve.pCurveDraw.curveItems.get(0)).iPointStyle = 2;
            ((CurveItem) curve.pCurveDraw.curveItems.get(0)).iBlockSize = 10;
            
            this.setLayout(null);
                                       
            this.setDoubleBuffered(true);          
            this.addMouseListener(this);
        }	
              
        public void setLayoutMode(int _mode) {
        	JOptionPane.showMessageDialog(this,"get point!"+_mode);
        }
        
        public void refreshLayout() {
        }
        
        public int getLayoutMode() {
        	return 4;
        }
        
        public Color getLegendColor() {
        	return Color.GREEN;
        }               
         
        public int getItemCount() {
        	return 10;
        }
        
        public void paint(Graphics g)
        {
        	// Clears the visible area to black, then renders the curve at zoom 1 with no draw
        	// context.
        	super.paint(g);
        	Graphics2D g2d = (Graphics2D)g;
            	Rectangle rct = this.getVisibleRect();
            	    
            	g2d.setColor(java.awt.Color.BLACK);
            	g2d.fill(rct);          	
         

          g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
          g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);
          g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
            	
          	curve.Render(g2d, 1, null);	           	
            
          g2d.dispose();
          g2d = null;
        }

        public void doLayout()
        {
          super.doLayout();

          Rectangle rct = this.getVisibleRect();
          // Places the curve 50 px from the top-left and 30 px from the bottom-right: a 400x300
          // panel gives (50,50,320,220), ending at 370,270.
          rct.setRect(50,50,rct.getWidth() - 80, rct.getHeight() - 80);
          this.curve.OnAdjustRect(rct,1);
        }
        
        public void mouseClicked(MouseEvent e) {
        	// Forwards each click to the curve as a point draw object at the click position.
        	curve.DefaultMessageProcess(DrawObject.createPointDraw(1,new Point(e.getX(),e.getY()),this));
        }
        
        public void mousePressed(MouseEvent e) {
        	
        }
        
        public void mouseReleased(MouseEvent e) {
        	
        }
        
        public void mouseEntered(MouseEvent e) {
        	
        }
        
        public void mouseExited(MouseEvent e) {
        	
        }
        
        public void setValues(double[] values)
        {
        	JOptionPane.showMessageDialog(this,values);
        }
   }
}
