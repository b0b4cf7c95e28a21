/*
 * Wraps a real-time trend chart engine as a drawable, serializable canvas object. Each constructor
 * picks the engine's mode from the object type code. Geometry, properties, persistence, variable
 * references, runtime binding and zoom are passed on to that engine. Each geometry change calls
 * setBound again so the engine's bounds follow this object's rect.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.VarReferenceHelper.VarPair;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.Curve.AxisModel;
import RalraVio.GUI.Curve.Controller.ControllableCurveUI;
import RalraVio.GUI.Curve.Controller.TrendCurveViewControllerBase;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.SecondVersion.DoubleAxisModel;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.i18n.GUIGlossary;

import com.zalnovia.DCSHMI.PlugIn.trend.TrendDataFeeder;
import com.zalnovia.univers.interfaces.IFunction;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.univers.interfaces.XFunction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

public class CurveComponent extends RectDrawObj2 implements ControllableCurveUI, IFunction {
	/**
	 * Created by the constructor and used by nearly every method; only the setVar overloads check
	 * it for null.
	 */
	public RealTimeTrendDraw2 trendCurveDraw = null;
	private int frameCount = 0;
	private int lastSeenIndex = 0;

	private boolean dirty = false;

	public CurveComponent(int type, Point2D p1, Point2D p2) {
		super(type, p1, p2);
		// Type 15 maps to engine mode 0, 77 to mode 1 and 78 to mode 2; any other type leaves
		// trendCurveDraw null.
		if (type == 15)
			trendCurveDraw = new RealTimeTrendDraw2(0);
		else if (type == 77)
			trendCurveDraw = new RealTimeTrendDraw2(1);
		else if (type == 78)
			trendCurveDraw = new RealTimeTrendDraw2(2);
		trendCurveDraw.setBound(rect);
	}

	/**
	 * Unlike the other constructors, this one does not set the engine's bounds; Clone relies on
	 * Copy to call setBound afterwards.
	 */
	public CurveComponent(int type) {
		super(type);
		if (type == 15)
			trendCurveDraw = new RealTimeTrendDraw2(0);
		else if (type == 77)
			trendCurveDraw = new RealTimeTrendDraw2(1);
		else if (type == 78)
			trendCurveDraw = new RealTimeTrendDraw2(2);
	}

	public CurveComponent(int type, Rectangle2D rect) {
		super(type, rect);
		if (type == 15)
			trendCurveDraw = new RealTimeTrendDraw2(0);
		else if (type == 77)
			trendCurveDraw = new RealTimeTrendDraw2(1);
		else if (type == 78)
			trendCurveDraw = new RealTimeTrendDraw2(2);

		trendCurveDraw.setBound(this.rect);
	}

	/**
	 * Unregisters the curves first, then drops their buffered data, then resets the engine itself.
	 */
	public void clear() {
		trendCurveDraw.unregisterAllCurve();
		trendCurveDraw.curveItems.clearData();
		trendCurveDraw.clear();
	}

	public void setVar(int index, String varName, double originValue, double dimensionValue) {
		if (trendCurveDraw != null) {
			trendCurveDraw.setVar(index, varName, originValue, dimensionValue);
		}
	}

	public void setVar(String varName, double originValue, double dimensionValue) {
		if (trendCurveDraw != null) {
			trendCurveDraw.setVar(varName, originValue, dimensionValue);
		}
	}

	public void setVar(int index, String varName) {
		if (trendCurveDraw != null) {
			trendCurveDraw.setVar(index, varName);
		}
	}

	public void setVar(String varName) {
		if (trendCurveDraw != null) {
			trendCurveDraw.setVar(varName);
		}
	}

	public void setVarByIndex(int varIndex, String varName) {
		if (trendCurveDraw != null) {
			trendCurveDraw.setVarByIndex(varIndex, varName);
		}
	}

	/**
	 * dTime is ignored; the area to repaint comes from the engine alone.
	 */
	public Rectangle2D GetRefreshRect(double dTime) {
		return trendCurveDraw.getRefreshRect();
	}

	/**
	 * Does nothing until attached to a canvas; it advances one step and notifies the owner only
	 * when the engine reports its next step time has come, so most calls do nothing.
	 */
	public void Touch(int touchType) {
		if (bda == null)
			return;

		if (trendCurveDraw.checkTimeReached()) {
			trendCurveDraw.step();
			bda.sourceData.onPropChangedNotify(this);
		}
	}

	public void OnAdjustRect(Rectangle2D rect, double arg) {
		super.OnAdjustRect(rect, arg);
		trendCurveDraw.setBound(rect);
	}

	public void OnOffset(int xOffset, int yOffset, double arg) {
		super.OnOffset(xOffset, yOffset, arg);
		trendCurveDraw.setBound(rect);
	}

	/**
	 * Builds a bare object of the same type and then copies state into it, including the engine's
	 * bounds.
	 */
	public Object Clone(boolean includeVar) {
		CurveComponent dest = new CurveComponent(m_iDrawObType);
		dest.Copy(this, includeVar);
		return dest;
	}

	public boolean Copy(Object src, boolean includeVar) {
		// The base copy runs first so that rect already holds the source geometry when setBound is
		// called below.
		super.Copy(src, includeVar);
		CurveComponent srcCurve = (CurveComponent) src;
		// The engine copy always passes true, whatever includeVar was given.
		trendCurveDraw.Copy(srcCurve.trendCurveDraw, true);
		trendCurveDraw.setBound(rect);

		return true;
	}

	public boolean dispatchProps(String newValue, String valueTag, Object bindTag) {
		// The base object gets the first chance at each property; the engine sees it only if the
		// base did not handle it.
		if (super.dispatchProps(newValue, valueTag, bindTag))
			return true;
		if (trendCurveDraw.dispatchProps(newValue, valueTag, bindTag))
			return true;
		return false;
	}

	public Object getProp(String target, String propName) {
		Object ret = super.getProp(target, propName);
		if (ret != null)
			return ret;
		ret = trendCurveDraw.getProp(target, propName);
		if (ret != null)
			return ret;
		return null;
	}

	public boolean getPropTbl(PropertiesTblObj prop) {
		if (prop == null) {
			return false;
		}
		super.getPropTbl(prop);
		trendCurveDraw.getPropTbl(prop);
		return true;
	}

	public boolean canOperate() {
		return true;
	}

	public int DefaultMessageProcess(DrawObject e) {
		return trendCurveDraw.getTrendCurveViewController().DefaultMessageProcess(e);
	}

	/**
	 * workingRect is not used; the engine paints inside the bounds last given to setBound.
	 */
	public void Render(Graphics2D g, Rectangle2D workingRect, DrawContext ctx) {
		trendCurveDraw.paint(g);
	}

	public void Render(Graphics2D g, double dTime, DrawContext ctx) {
		Rectangle2D workingRect = GetRect(dTime);
		Render(g, workingRect, ctx);
	}

	public boolean Load(XArchive loadArc, int version, int bV1V2) {
		try {
			super.Load(loadArc, version, bV1V2);
			trendCurveDraw.Load(loadArc, version, bV1V2);
			// Bounds are set again after loading so the engine matches the rect that was just
			// read.
			trendCurveDraw.setBound(rect);
		} catch (Exception exp) {
			return false;
		}
		return true;
	}

	public boolean Save(XArchive saveArc, int version, int bV1V2) {
		try {
			super.Save(saveArc, version, bV1V2);
			trendCurveDraw.Save(saveArc, version, bV1V2);
		} catch (Exception exp) {
			return false;
		}
		return true;
	}

	public Object invoke(String name, Object[] params) {
		return null;
	}

	public XFunction[] enumAllFunctions() {
		return null;
	}

	/**
	 * Pairs every variable name referenced by any curve with the curve-data property label; names
	 * used by several curves appear once per curve.
	 */
	public Vector seekVarConsumerInfo(VariableIdMapper varReferenceContext) {
		Vector ret = new Vector();
		for (int i = 0; i < trendCurveDraw.curveItems.size(); i++) {
			Vector dep = trendCurveDraw.curveItems.get(i).seekAllRefVar(varReferenceContext);
			for (String str : (Vector<String>) dep) {
				ret.add(new VarPair(str, GUIGlossary.CurveDataProperty));
			}
		}
		return ret;
	}

	public Vector seekAllRefVar(VariableIdMapper varReferenceContext) {
		Vector ret = new Vector();
		for (int i = 0; i < trendCurveDraw.curveItems.size(); i++) {
			Vector dep = trendCurveDraw.curveItems.get(i).seekAllRefVar(varReferenceContext);
			ret.addAll(dep);
		}
		return ret;
	}

	@Override
	public void ApplyVarRepalce(HashMap varMap, VariableIdMapper varReferenceContext) {
		for (int i = 0; i < trendCurveDraw.curveItems.size(); i++) {
			trendCurveDraw.curveItems.get(i).ApplyVarRepalce(varMap, varReferenceContext);
		}
	}

	@Override
	public void BabyWake(ScriptPanelContext scriptPanelContext) {
		super.BabyWake(scriptPanelContext);
		// The variable provider must be set before the curve items are resolved below.
		trendCurveDraw.setVarProvider(scriptPanelContext.varProvider);

		for (int i = 0; i < trendCurveDraw.curveItems.size(); i++) {
			CurveItem curveItem = trendCurveDraw.curveItems.get(i);

			double customMin = curveItem.dCustomMin;
			double customMax = curveItem.dCustomMax;

			boolean bChange = false;
			// An empty variable name keeps the stored limit; a name whose value is null also keeps
			// it.
			if (curveItem.CustomMaxVar.length() > 0) {
				Object v = scriptPanelContext.varProvider.getVar(curveItem.CustomMaxVar);
				if (v != null) {
					// The value's text must parse as a double, otherwise Double.parseDouble throws
					// NumberFormatException.
					customMax = Double.parseDouble(v.toString());
					bChange = true;
				}
			}

			if (curveItem.CustomMinVar.length() > 0) {
				Object v = scriptPanelContext.varProvider.getVar(curveItem.CustomMinVar);
				if (v != null) {
					customMin = Double.parseDouble(v.toString());
					bChange = true;
				}
			}

			// If only one limit came from a variable, the other keeps its stored value, and both
			// are written to the Y axis model with the same index as the curve.
			if (bChange) {
				curveItem.dCustomMax = customMax;
				curveItem.dCustomMin = customMin;
				DoubleAxisModel mm = (DoubleAxisModel) trendCurveDraw.getYAxis().getAxisModel(i);
				mm.setMinMaxValue(customMin, customMax);
			}

			if (curveItem.CustomUnitVar.length() > 0) {
				Object v = scriptPanelContext.varProvider.getVar(curveItem.CustomUnitVar);
				if (v != null) {
					curveItem.strUnit = v.toString();
				}
			}

		}

		// Points are rebuilt once, after every curve's limits and unit have been updated.
		trendCurveDraw.buildPoint();

	}

	public void runtimebind(GraphObject view, BindContext bnd, JPanel rtContainer) {
		// Without a binding context no history or dense-data source is attached.
		if (bnd != null) {
			trendCurveDraw.setTrendCurveHisProvider(bnd.cacheService);
			trendCurveDraw.setDenseDataProvider(new TrendDataFeeder(trendCurveDraw));
		}
	}

	public void notifyDataChanged(boolean forseFullDraw) {
		// A forced redraw invalidates the object's whole bounds at time 1.0; otherwise it only
		// sends a property-changed notice.
		if (forseFullDraw) {
			bda.sourceData.onPropChangedNotifyDirect(this.GetRect(1.0).getBounds());
		} else {
			bda.sourceData.onPropChangedNotify(this);
		}
	}

	/**
	 * Sets the X axis length to the new span, then invalidates the whole bounds so the chart is
	 * repainted.
	 */
	public void onAdjustSpan(long adjustSpan) {
		trendCurveDraw.getXAxis().getAxisModel().setLength(adjustSpan, true);

		if (bda != null)
			bda.sourceData.onPropChangedNotifyDirect(this.GetRect(1.0).getBounds());
	}

	public void addCurveItem(int idx, String varName, String customName, double customMin, double customMax) {
		// / 线条的颜色
		CurveItem curveItem = new CurveItem();
		Color lineColor;
		// Indexes outside the palette fall back to red; for example idx -1, or idx equal to
		// colors.length, gives Color.RED.
		if (idx < 0 || idx >= RealTimeTrendDraw2.colors.length) {
			lineColor = Color.RED;
		} else
			lineColor = RealTimeTrendDraw2.colors[idx];

		curveItem.crLine = lineColor;

		curveItem.iPointStyle = 0;
		curveItem.iLineStyle = 0;
		curveItem.iLineThick = 1;

		curveItem.dCustomMax = customMax;
		curveItem.dCustomMin = customMin;

		curveItem.iBlockSize = 3;
		curveItem.iCurveStyle = 0;
		curveItem.iCurveDataType = 0;
		curveItem.strData = varName;
		curveItem.strData2 = "";
		curveItem.strCurveName = customName;

		// The owner is set before the item joins the engine, as in addCurveItemTo.
		curveItem.setOwner(trendCurveDraw);

		trendCurveDraw.addCurveItem(curveItem);
	}

	public void addCurveItemTo(CurveItem curveItem) {
		curveItem.setOwner(trendCurveDraw);
		trendCurveDraw.addCurveItem(curveItem);
	}

	public void removeCurveItemFrom(CurveItem curveItem) {
		// Removal is keyed by strCurveName, not by object identity.
		trendCurveDraw.removeCurveItem(curveItem.strCurveName);
	}

	public String getUIKey() {
		return strName;
	}

	public void onReplaceAxisModel(AxisModel newAxisModel) {
		trendCurveDraw.setAxisModel(newAxisModel);
	}

	public void f_y_ZoomIn() {
		// Only the first Y axis model is zoomed; in and out use the same 0.5 factor and differ
		// only in the last flag.
		trendCurveDraw.getYAxis().getAxisModel(0).zoom(0.5, 1, false);
		if (bda != null)
			bda.panel.repaint();
	}

	public void f_y_ZoomOut() {
		trendCurveDraw.getYAxis().getAxisModel(0).zoom(0.5, 1, true);
		if (bda != null)
			bda.panel.repaint();
	}

	public void markCurve(int curveIdx, String text) {
		// Stores the text in the item's second data field; curveIdx must be a valid index.
		trendCurveDraw.curveItems.get(curveIdx).strData2 = text;
		if (bda != null)
			bda.panel.repaint();
	}

	@Override
	public void notifyFrameFirstChange() {
		trendCurveDraw.firstFrameChange();
	}

	public void start() {
		trendCurveDraw.start();
	}

	public void stop() {
		trendCurveDraw.stop();
	}

	public TrendCurveViewControllerBase getTrendCurveViewController() {
		return trendCurveDraw.getTrendCurveViewController();
	}

	public void setTrendCurveViewController(TrendCurveViewControllerBase controller) {
		trendCurveDraw.setTrendCurveViewController(controller);
	}
}
