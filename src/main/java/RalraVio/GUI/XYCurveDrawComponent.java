/*
 * Wraps an XyCurve as a rectangular draw object and pushes this object's rect into the curve after
 * construction, resize, offset, copy and load. Property access, persistence and variable lookup or
 * replacement go to the base class first and then to the curve or its curve items. At run time,
 * Touch refreshes a dynamic curve on a scan period, and history providers bound in bindK push data
 * through onHisDataChanged. In mark mode, clicks collect plot point indices, which are drawn as
 * dots and reported to a CurveLegendHost once its limit is reached. A nested preview panel and
 * main show the component in a dialog.
 */
package RalraVio.GUI;

import RalraVio.Base.FunctionHost;
import RalraVio.Base.NamedValue2;
import RalraVio.Base.Node2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveLegendHost;
import RalraVio.GUI.Curve.SamplePoint;
import RalraVio.GUI.Curve.XyCurve;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.UIPlatform.DataSet.DataSetBase;
import RalraVio.UIPlatform.His.HisDataListener;
import RalraVio.UIPlatform.His.ObjectDataSetHisDataProvider;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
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

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("rawtypes")
public class XYCurveDrawComponent extends RectDrawObj2 implements FunctionHost, ControllableCurveUI, HisDataListener {
	/**
	 * The curve model that paints, holds data and handles most properties; every geometry change
	 * of this object is passed to it with setBounds so it draws inside rect.
	 */
	public XyCurve xyCurveDraw = new XyCurve();
	
	/**
	 * Milliseconds counted since the last dynamic refresh, added in steps of 100 per Touch call
	 * and reset to 0 once scanPeriod is reached.
	 */
	private int refreshCounter = 0;
	
	/**
	 * Leaves the curve bounds unset; Clone relies on Copy to set them afterwards.
	 */
	public XYCurveDrawComponent() {
		super(31);
	}
	
	public XYCurveDrawComponent(Point2D p1, Point2D p2)
	{
		super(31, p1, p2);
		// Uses the rect stored by the base constructor, so the curve covers the same area as this
		// object.
		xyCurveDraw.setBounds(rect);
	}
	
	public XYCurveDrawComponent(Rectangle2D rect)
	{
		super(31, rect);
		xyCurveDraw.setBounds(this.rect);
	}
	
	/**
	 * whether clicking the curve marks its points
	 */
	private boolean markEnabled = false;
	
	/**
	 * indicate the mark points
	 */
	private Vector<Integer> markedPoints = new Vector<Integer>();
	
	/**
	 * the panel to draw marked point
	 */
	private JPanel markPanel;
	
	/**
	 * the listener of legend layout
	 */
	private CurveLegendHost markListener;
	
	/**
	 * set mark state
	 */
	public void setMarkState(JPanel markPanel,
							boolean markEnabled,
							CurveLegendHost markListener)
	{
		// All three are stored as given; Render and DefaultMessageProcess read markListener
		// whenever markEnabled is true.
		this.markEnabled = markEnabled;
		this.markPanel = markPanel;
		this.markListener = markListener;
	}
	
	/**
	 * clear the marks
	 */
	public void clearMark()
	{
		markedPoints.clear();
		
		// The listener is told through refreshLayout here, while removing a single mark reports
		// the new count through setLayoutMode instead.
		if(markListener != null)
		{
			markListener.refreshLayout();
		}
		
		if(markPanel != null)
		{
			markPanel.repaint();
		}
	}
	
	/**
	 * cancel last mark point
	 */
	public void cancelLast()
	{
		// Does nothing when no point is marked; otherwise drops the most recently added index.
		if(markedPoints.size() > 0)
		{
			markedPoints.remove(markedPoints.size()-1);
			if(markListener != null)
			{
				markListener.setLayoutMode(markedPoints.size());
			}
			
			if(markPanel != null)
			{
				markPanel.repaint();
			}
		}
	}
	
	@Override
	public void runtimebind(GraphObject owner, BindContext c, JPanel panel)
	{
	}
	
	@Override
	public void Touch(int count) {
		// The refresh reads bda.varProvider and notifies bda.sourceData, so nothing happens before
		// bda is set.
		if(bda == null)
			return;
		if(!xyCurveDraw.isDynamic())
			return;
		
		// each touch counts as 100 ms towards the scan period
		if((refreshCounter += 100) >= xyCurveDraw.scanPeriod)
		{
			// Example: with scanPeriod 500, the fifth call brings the counter to 500, triggers
			// updateData and resets it; the count argument is not used.
			refreshCounter = 0;
			xyCurveDraw.updateData(bda.varProvider);
			
			// After the curve reads new values, the change is reported to the source data with
			// this object as the source.
			bda.sourceData.onPropChangedNotify(this);
		}
	}
	
	@Override
	public void OnAdjustRect(Rectangle2D new_rect, double scale)
	{
		super.OnAdjustRect(new_rect, scale);
		// The new rectangle is passed on as given, so the curve and this object share the adjusted
		// bounds.
		xyCurveDraw.setBounds(new_rect);
	}
	
	@Override
	public void OnOffset(int delt_x, int delt_y, double scale)
	{
		super.OnOffset(delt_x, delt_y, scale);
		// The base call has already moved rect, so the curve is re-bounded to the moved rectangle.
		xyCurveDraw.setBounds(rect);
	}
	
	@Override
	public Object Clone(boolean to_play_mode) {
		XYCurveDrawComponent c = new XYCurveDrawComponent();
		c.Copy(this, to_play_mode);
		return c;
	}
	
	@Override
	public boolean Copy(Object other, boolean to_play_mode) {
		super.Copy(other, to_play_mode);
		XYCurveDrawComponent s = (XYCurveDrawComponent)other;
	
		// The curve copy always passes true whatever to_play_mode is, and the bounds are then
		// re-synced to the rect copied by the base class; a non-XYCurveDrawComponent argument
		// fails at the cast above.
		xyCurveDraw.Copy(s.xyCurveDraw, true);
		xyCurveDraw.setBounds(rect);
		
		return true;
	}
	
	@Override
	public boolean dispatchProps(String strCatalog,String strName, Object val)
	{
		// The base class gets the first chance, so only names it does not handle reach the curve;
		// false means neither recognised the property.
		if(super.dispatchProps(strCatalog, strName, val))
			return true;
		
		if(xyCurveDraw.dispatchProps(strCatalog, strName, val))
			return true;
		
		return false;
	}
	
	@Override
	public Object getProp(String strCatalog,String strName)
	{
		// A non-null base value hides any curve value under the same catalog and name; null from
		// both means the property is unknown.
		Object val = super.getProp(strCatalog,strName);
		if(val != null)
			return val;
		
		val = xyCurveDraw.getProp(strCatalog,strName);
		if(val != null)
			return val;
		
		return null;
	}
	
	@Override
	public boolean getPropTbl(PropertiesTblObj propGrid)
	{
		// A null grid returns false untouched; otherwise the base and the curve fill the same
		// grid, in that order.
		if(propGrid == null)
			return false;
		super.getPropTbl(propGrid);
		xyCurveDraw.getPropTbl(propGrid);
		return true;
	}
	
	@Override
	public void Render(Graphics2D g2, Rectangle2D rt, DrawContext context) {
		// rt and context are ignored; the curve paints within the bounds it was last given.
		xyCurveDraw.paint(g2);
	}
	
	@Override
	public void Render(Graphics2D g2, double scale, DrawContext context)
	{
		Render(g2, GetRect(scale), context);
		
		if(this.markEnabled)
		{
			// Each marked index is resolved to a SamplePoint, and its index and phase fields serve
			// as the dot centre; with getItemCount 10 the oval is 10 pixels wide and starts 5 left
			// of and 5 above that point. Indices with no point info are skipped.
			g2.setColor(markListener.getLegendColor());
			for(Integer plotPointIndex : markedPoints)
			{
				SamplePoint sp = xyCurveDraw.getPointInfo(plotPointIndex);
				if(sp != null)
					g2.fillOval(sp.index - markListener.getItemCount() / 2, 
							    sp.phase - markListener.getItemCount() / 2, 
							    markListener.getItemCount(), 
							    markListener.getItemCount());//draw the point
			}
		}
	}

	@Override
	public boolean Load(XArchive ar, int nVer, int nWin) {
		try
		{	
			// If loading throws, false is returned; the curve keeps what was read so far and its
			// bounds are not re-synced.
			super.Load(ar, nVer, nWin);
			
			xyCurveDraw.load(ar, nVer, nWin);
			xyCurveDraw.setBounds(rect);
		} catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public boolean Save(XArchive ar, int nVer, int nWin) {
		try
		{	
			// Any exception gives false; the base part is written before the curve, the same order
			// Load reads them in.
			super.Save(ar, nVer, nWin);
			xyCurveDraw.save(ar, nVer, nWin);
		} catch(Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Vector seekVarConsumerInfo(VariableIdMapper mapper) {
		// Each variable name from each curve item is paired with the curve data property label;
		// names repeated across items are each added.
		Vector ret = new Vector();
		
        Iterator i = xyCurveDraw.curveItems.iterator();
        while (i.hasNext()) {
        	Vector tList = ((CurveItem) i.next()).seekAllRefVar(mapper);
        	for(Object o: tList )
        	{
        		ret.add(new VarReferenceHelper.VarPair((String)o, GUIGlossary.CurveDataProperty));
        	}
        }
			
		return ret;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Vector	seekAllRefVar(VariableIdMapper varMapper) {
		// Same names as seekVarConsumerInfo, returned as a flat list without labels.
		Vector list = new Vector();
        Iterator i = xyCurveDraw.curveItems.iterator();
        while (i.hasNext()) {
        	Vector tList = ((CurveItem) i.next()).seekAllRefVar(varMapper);
        	list.addAll(tList);
        }
		return list;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void ApplyVarRepalce(HashMap map, VariableIdMapper varMapper) {
		// Each curve item applies the replacement map to its own variable references.
		Iterator i = xyCurveDraw.curveItems.iterator();
		while (i.hasNext()) {
			((CurveItem) i.next()).ApplyVarRepalce(map, varMapper);
		}
	}

	public boolean f_setConfigFile(String strFile)
	{
		// Sets the configuration through the curve's property path with an empty catalog, then
		// repaints only this object's refresh rect at scale 1.0 when a panel is bound; the result
		// is always true.
		xyCurveDraw.dispatchProps("", RM.gs("配置信息"), strFile);
		if(bda != null && bda.panel != null)
		{
			 bda.panel.repaint(GetRefreshRect(1.0).getBounds());
		}
		
		return true;
	}

	public Object invoke(String strFunName, Object[] ps) {
		// Only one function name is recognised, and ps[0] must be non-null because toString is
		// called on it; other names do nothing, and the result is always null.
		if(strFunName.equals(RM.gs("设置曲线文件")))
		{
			f_setConfigFile(ps[0].toString());
		}
		
		return null;
	}

	@SuppressWarnings("unchecked")
	public Vector enumFunctionNames() {
		@SuppressWarnings("unused")
		Vector v = new Vector();
		// The only entry matches the name that invoke and getFuncDefine recognise.
		v.add(RM.gs("设置曲线文件"));
		
		return v;
	}

	public Node2 getFuncDefine(String strName) {
		if(strName.equals(RM.gs("设置曲线文件")))
		{
			// Describes the function's single file-type parameter with its default; any other name
			// gets a Node2 holding just the name.
			NamedValue2 []pa = new NamedValue2[1];
			pa[0] = new NamedValue2(RM.gs("选择文件"), MyResourceManager.MyFile, "C:\\");
			
			return new Node2(RM.gs("设置曲线文件"), 0, pa);
		}
		else
		{
			return new Node2(strName);
		}
	}
	
	@Override
	public int DefaultMessageProcess(DrawObject msg)
	{
		// Only message kind 1 is handled, and only in mark mode; the return value is always 0.
		if(this.markEnabled)
		{
			switch(msg.kind)
			{
				case 1://set the mark point
					DrawObject.PointDrawObject distMsg = (DrawObject.PointDrawObject)msg;
					
					// Maps the click location to a plot point index, -1 when no point is hit, so
					// clicks off the curve points are ignored.
					int plotPointIndex = xyCurveDraw.findPointIndex(distMsg.location);
					if(plotPointIndex != -1)
					{
						// Clicking an already marked point unmarks it, and the return right after
						// the removal stops the loop over the changed Vector.
						for(Integer pindex : markedPoints)
						{
							if(pindex == plotPointIndex)//remove it
							{
								markedPoints.remove(pindex);
								
								if(markListener != null)
								{
									markListener.setLayoutMode(markedPoints.size());
								}
								
								if(markPanel != null)
								{
									markPanel.repaint();
								}
								
								return 0;	
							}
						}
						
						// With the preview panel's limit of 4, a fifth new point shows this
						// message and is not added.
						if(markedPoints.size() == markListener.getLayoutMode() && markPanel != null)
						{
							JOptionPane.showMessageDialog(markPanel, RM.gs("已经达到了最大点数!"));
							return 0;
						}
						
						markedPoints.add(plotPointIndex);
						
						if(markListener != null)
						{
							markListener.setLayoutMode(markedPoints.size());
						}
						
						if(markPanel != null)
						{
							markPanel.repaint();
						}
						
						// When the count reaches the limit, values are packed as start and end per
						// marked point in click order, e.g. two points give [start0, end0, start1,
						// end1]; an index with no point info leaves its two slots at 0.
						if(markedPoints.size() == markListener.getLayoutMode())
						{
							if(markListener != null)
							{
								double []data_value = new double[markedPoints.size() * 2];
								for(int i = 0; i < markedPoints.size(); ++i)
								{
									SamplePoint sp = xyCurveDraw.getPointInfo(markedPoints.get(i));
									if(sp != null)
									{
										data_value[i * 2] = sp.startValue;
										data_value[i * 2 + 1] = sp.endValue;
									}
								}
								
								markListener.setValues(data_value);
							}
						}
					}
					
					break;
			}
		}
		
		return 0;
	}
	
	/**
	 * Test harness showing one component in mark mode and acting as its legend host with fixed
	 * answers: a limit of 4 marks and green 10-pixel dots.
	 */
	private static class CurvePreviewPanel extends JPanel implements CurveLegendHost, MouseListener
	{
		XYCurveDrawComponent curve = new XYCurveDrawComponent();
		
		public CurvePreviewPanel()
		{
			String cf = "D:\\FDCS-Software\\HMI\\project\\kiss\\DampmodCurve1.ini";
			curve = new XYCurveDrawComponent();
			// Sets the panel colour, turns the curve static, loads its configuration and enables
			// marking with this panel as both repaint target and listener.
			curve.dispatchProps(MyResourceManager.SettingOf(MyResourceManager.Curve), RM.gs("面板颜色"),  Color.GRAY);
			curve.dispatchProps("", RM.gs("动态曲线"), false);
			curve.dispatchProps("", RM.gs("配置信息"), cf);
			curve.setMarkState(this, true, this);
			((CurveItem) curve.xyCurveDraw.curveItems.get(0)).iPointStyle = 2;
			((CurveItem) curve.xyCurveDraw.curveItems.get(0)).iBlockSize = 10;
			
			setLayout(null);
			setDoubleBuffered(true);
			
			this.addMouseListener(this);
		}
		
		/**
		 * Each change in the mark count is shown in a dialog.
		 */
		public void setLayoutMode(int mode)
		{
			JOptionPane.showMessageDialog(this, "get point!" + mode);
		}
		
		public void refreshLayout(){}
		
		public int getLayoutMode(){return 4;}
		
		public Color getLegendColor(){return Color.GREEN;}
		
		public int getItemCount(){return 10;}
		
		@Override
		public void paint(Graphics g)
		{
			super.paint(g);
			Graphics2D g2d = (Graphics2D)g;			
			// The visible area is filled black before the curve is drawn at scale 1 with no draw
			// context.
			Rectangle rect = this.getVisibleRect();
			g2d.setColor(Color.BLACK);
			g2d.fill(rect);
			
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			
			
			curve.Render(g2d, 1, null);
			
			g2d.dispose();
			g2d = null;
		}
		
		@Override
		public void doLayout()
		{
			super.doLayout();
			Rectangle rect = this.getVisibleRect();
			// Example: a 400x300 visible area places the curve at (50,50) with size 320x220,
			// leaving 30 pixels at the right and bottom.
			rect.setRect(50, 50, rect.getWidth() - 80, rect.getHeight() - 80);
			curve.OnAdjustRect(rect, 1);
		}

		public void mouseClicked(MouseEvent e) {
			// Clicks become kind-1 messages, the kind that DefaultMessageProcess treats as a mark
			// toggle.
			curve.DefaultMessageProcess(DrawObject.createMouse(1, new Point(e.getX(), e.getY()), this));
		}

		public void mousePressed(MouseEvent e) {}

		public void mouseReleased(MouseEvent e) {
			
		}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void setValues(double[] value)
		{
			JOptionPane.showMessageDialog(this, value);
		}
	}
	
	public static void main(String []ags)
	{
		JDialog dlg = new JDialog();
		dlg.getContentPane().setLayout(new BorderLayout());
		
		CurvePreviewPanel cop = new CurvePreviewPanel();
		
		dlg.getContentPane().add(cop, BorderLayout.CENTER);
		dlg.setVisible(true);
		dlg.pack();
	}
	
	/**
	 * Create a curve item with default line style
	 * @param strCurveName	Curve Name
	 * @param strData	Variable Name on the Curve
	 * @param strData2	Variable Name on the Curve
	 * @param dCustomMin	CustomMin Range
	 * @param dCustomMax	CustomMax Range
	 * @param crLine	RGB Color
	 */
	public CurveItem newCurveItem(String strCurveName, String strData, String strData2, double dCustomMin, double dCustomMax, Color crLine) {
		// Builds an item with fixed style defaults (line thickness 1, block size 3, other styles
		// 0) but does not add it; addCurveItemTo does that.
		CurveItem ci = new CurveItem();
		ci.crLine = crLine;
		ci.iPointStyle = 0;
		ci.iLineStyle = 0;
		ci.iLineThick = 1;
		ci.iBlockSize = 3;
		ci.iCurveStyle = 0;
		ci.iCurveDataType = 0;
		
		ci.strData = strData;
		ci.strData2 = strData2;
		
		ci.strCurveName = strCurveName;
		ci.dCustomMax = dCustomMax;
		ci.dCustomMin = dCustomMin;
		
		return ci;
	}

	public void addCurveItemTo(CurveItem ci) {
		xyCurveDraw.addItem(ci);
	}

	public void removeCurveItemFrom(CurveItem ci) {	 
		// Removal matches on strCurveName, not on the item instance.
		xyCurveDraw.removeItemByName(ci.strCurveName);
	}
	
	public String getUIKey() {
		return this.strName;
	}
	
	public void notifyDataChanged(boolean bDirectly)	{
		// Direct notification sends the integer bounds of rect at scale 1; otherwise this object
		// is sent. Both paths need bda to be set.
		if(bDirectly) {
			Rectangle stupidBug = this.GetRect(1).getBounds();
			bda.sourceData.onPropChangedNotifyDirect(stupidBug);
			return;
		}
		bda.sourceData.onPropChangedNotify(this);
	}
	
	/**
	 * Span and axis model changes are accepted and ignored by this component.
	 */
	public void onAdjustSpan(long span) {
	}
	
	public void onReplaceAxisModel(AxisModel axisModel) {
	}
	
	public void changeData(int nCurveIndex, String varName1, String varName2) {
		xyCurveDraw.refreshItem(nCurveIndex, varName1, varName2);
	}
	
	public void setNQYData(int nCurveIndex, String source) {
		xyCurveDraw.loadItemData(nCurveIndex, source, true);
	}
	
	@Override
	public void bindK(GraphObject owner) {
		// For each item whose history provider is dataset-backed with a non-empty source name, the
		// named sibling's DataSourceDraw dataset is attached and this component registers as its
		// HisDataListener.
		if(owner == null) {
			return;
		}
		CurveItem ci = null;
		for(int i = 0; i < xyCurveDraw.curveItems.size(); ++i) {
			ci = (CurveItem) xyCurveDraw.curveItems.get(i);
			if(ci.hisPro != null && ci.hisPro instanceof ObjectDataSetHisDataProvider) {
				String sourceName = ((ObjectDataSetHisDataProvider)ci.hisPro).sourceName;
				if(sourceName != null && sourceName.length() > 0) {
					XUIComponent ds_comp = owner.findBrother(sourceName);
					if(ds_comp != null && ds_comp.GetDrawObject() instanceof DataSourceDraw) {
						DataSetBase ds = ((DataSourceDraw)ds_comp.GetDrawObject()).getDataset();
						((ObjectDataSetHisDataProvider)ci.hisPro).setDataSet(ds);
						((ObjectDataSetHisDataProvider)ci.hisPro).addListener(this);
					}
				}
			}
			// A non-empty fill template name is resolved to a sibling SimpleDrawOb, and fillPara
			// is built from it.
			if(ci.fillTplDrawName.length() > 0) {
				XUIComponent drawComp = owner.findBrother(ci.fillTplDrawName);
				if(drawComp != null && drawComp.GetDrawObject() instanceof SimpleDrawOb) {
					ci.fillPara = FillPainter.fromDrawOb((SimpleDrawOb)drawComp.GetDrawObject());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void onHisDataChanged() {
		// For items with strData, queries the provider and copies its x/y pairs into a new
		// BufferedDataModel sized to the result; items without a provider or with a null result
		// keep their old model.
		for(CurveItem ci : (Vector<CurveItem>) this.xyCurveDraw.curveItems) {
			if(ci.strData != null) {
				ArrayList<XyCurve.BufferedDataModel.DataPoint> dp_list = null;
				if(ci.hisPro != null) {
					dp_list = (ArrayList<XyCurve.BufferedDataModel.DataPoint>)ci.hisPro.queryData(null);
				}
				
				if(dp_list != null) {
					int bufSize = dp_list.size();
					XyCurve.BufferedDataModel dm = new XyCurve.BufferedDataModel(bufSize);
					for(XyCurve.BufferedDataModel.DataPoint dp : dp_list) {
						dm.putData(dp.xValue, dp.yValue);
					}
					ci.setCurveDataModel(dm);
				}
			}
		}
		
		// bda must already be set when history data arrives.
		if(this.bda.sourceData != null) {
			this.bda.sourceData.onPropChangedNotifyDirect(this);
		}
	}

	@SuppressWarnings("unchecked")
	public void clearDataModel() {
		// Each item's current model is emptied in place rather than replaced.
		for(CurveItem ci : (Vector<CurveItem>) this.xyCurveDraw.curveItems) {
			ci.getCurveDataModel().clear();
		}
	}
}
