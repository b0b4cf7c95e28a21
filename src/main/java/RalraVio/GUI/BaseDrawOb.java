/*
 * Base class for drawable panel components. It keeps a component's name, tip, style, rotation base
 * and bit-packed state bytes, plus drivers and event processes keyed by integer ids. It can be
 * linked to a world object (realOBj) or a virtual object (vObj), whose properties are consulted
 * before its own. Properties are read through getProp and written through dispatchProps, and the
 * set method, the color overrides, style application and variable replacement all end in
 * dispatchProps. BabyWake records the bound, stores the panel context and starts the drivers,
 * Touch then drives them, and BabySleep clears the context, after which most runtime methods
 * return early. Save and Load handle the same field sequence gated on the archive version, and the
 * two static CreateDrawObByType methods map numeric type codes onto concrete subclasses.
 */
package RalraVio.GUI;

import RalraVio.Base.ExpressionParser;
import RalraVio.Base.IVarPropvider;
import RalraVio.Base.Log2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.QualifiedName;
import RalraVio.Base.StatefulComponent;
import RalraVio.Base.VarReferenceHelper;
import RalraVio.Base.XProp;
import RalraVio.GUI.BaseDraw.AnimatedGif;
import RalraVio.GUI.BaseDraw.ArcOb;
import RalraVio.GUI.BaseDraw.BarChartDraw;
import RalraVio.GUI.BaseDraw.ButtonDrawObj;
import RalraVio.GUI.BaseDraw.ComplexLineObject;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.EllipseObject;
import RalraVio.GUI.BaseDraw.EllipseShape;
import RalraVio.GUI.BaseDraw.ImageObject;
import RalraVio.GUI.BaseDraw.LineShapeHolder;
import RalraVio.GUI.BaseDraw.PolyLine;
import RalraVio.GUI.BaseDraw.PolyLineDraw;
import RalraVio.GUI.BaseDraw.Polyline;
import RalraVio.GUI.BaseDraw.Polyline2;
import RalraVio.GUI.BaseDraw.Port;
import RalraVio.GUI.BaseDraw.RectDrawObj;
import RalraVio.GUI.BaseDraw.RectObject;
import RalraVio.GUI.BaseDraw.RectangleDrawOb;
import RalraVio.GUI.BaseDraw.RoundRectObject;
import RalraVio.GUI.BaseDraw.SGraphContainerDrawOb;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDraw.TextShape;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveDraw;
import RalraVio.GUI.D3.D3Draw;
import RalraVio.GUI.Driver.DataBindDriver;
import RalraVio.GUI.Driver.ObjectDriver;
import RalraVio.GUI.annotation.ColorProvider;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.GUI.annotation.NodeRegistry;
import RalraVio.GUI.columns.TableDraw;
import RalraVio.GUI.link.BaseDrawDelegate;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.ObjectType;
import RalraVio.Utility.ScriptEvaluator;
import RalraVio.Utility.Utility;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.TypeRegistry;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldObjListener;
import RalraVio.flowchart.ActivityFlowNode;
import RalraVio.flowchart.IfBlock;
import RalraVio.flowchart.ReturnFlowNode;
import RalraVio.flowchart.StartBlock;
import RalraVio.flowchart.SwitchBlock;
import RalraVio.flowchart.WhileBlock;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JViewport;

public abstract class BaseDrawOb extends StatefulComponent implements
		WorldObjListener, PropertyConstraints, EventProcessManager,
		VarReferenceHelper, IVarPropvider, RectProvider {
	/**
	 * Returned by toString, written first by Save and read first by Load, and set through
	 * dispatchProps under the name that getProp answers with strName.
	 */
	public String strName = "";
	protected String strTip = "";
	protected String objMark = "";
	/**
	 * Rotation base offset from the rectangle center as a fraction of the width; fRotatePointY
	 * does the same with the height, so 0/0 is the center and 0.5/0.5 the bottom-right corner.
	 */
	protected float fRotatePointX = 0.0f;
	protected float fRotatePointY = 0.0f;
	protected int m_iDrawObType;
	/**
	 * Rotation angle; GetRefreshRect and getMorphRect pass it through Math.toRadians, so it holds
	 * degrees.
	 */
	protected double m_dRadian;
	protected ComponentLookup drawFamily = null;
	/**
	 * When set, isVisible reports false whenever this parent reports false, whatever this
	 * component's own visible bit says.
	 */
	protected BaseDrawOb parentDraw = null;
	protected OverlayPainter pp = null;
	protected RectangleHandler dcInf;
	protected String cssname = "";
	/**
	 * HashMap of property name to value, captured before a style overwrote those properties; it is
	 * replayed through dispatchProps when the style is removed and around the writes in Save.
	 */
	protected Object cssPack = null;
	protected String classrStylename = "";
	/**
	 * Resolved from classrStylename through GraphicsPlatform.getClassStyle(); Copy shares the same
	 * instance rather than cloning it.
	 */
	protected DrawObConfig classStyleModel;
	/**
	 * Control bits: 0x1 property lock, 0x2 script control, 0x4 class-style lock, 0x10 blink lock,
	 * 0x20 template, 0x40 runtime modify, 0x80 zoom flag; the whole byte is persisted by Save and
	 * restored by Load from version 402.
	 */
	protected byte ctlFlag = 0;
	private static final int flagSlotZero = 0;
	private static final int flagSlotOne = 1;
	private static final int flagSlotTwo = 2;
	private static final int flagSlotThree = 3;
	private static final int flagSlotFour = 4;
	private static final int flagSlotFive = 5;
	private static final int flagSlotSix = 6;
	private static final int flagSlotSeven = 7;
	public static final int Zoom_Free = 0;
	public static final int Zoom_KeepSize = 0;
	public static final int Zoom_KeepLeft = 0;
	public static final int Zoom_KeepRight = 0;
	public static final int Zoom_KeepTop = 0;
	public static final int Zoom_KeepBottom = 0;
	public static final int Zoom_KeepVCenter = 0;
	public static final int Zoom_KeepHCenter = 0;
	public static final int Zoom_KeepVKCenter = 0;
	/**
	 * Persisted only while bit 0x80 of ctlFlag is set, so Save and Load must test that bit in the
	 * same place.
	 */
	private short zoomValue = 0;
	/**
	 * Maps the driver type id (Integer) to its DCSDriver; a type can hold only one driver, so
	 * adding a second of the same type replaces the first.
	 */
	protected HashMap drivers = new HashMap();
	/**
	 * Maps the event id (Integer) to its GSEventProcess; Save writes each entry as event id,
	 * process type, then the process's own data.
	 */
	protected HashMap graphEventProcessTable = new HashMap();
	/**
	 * Null until recordOriginalBound runs, which BabyWake does on every wake.
	 */
	protected Rectangle OriginalBound = null;
	/**
	 * 0 means no linked object, 1 means vObj is used, 2 means realOBj is used; Save and Load
	 * branch on this value to decide what follows objType.
	 */
	protected int funcLevel = 0;
	protected int objType = 0;
	protected AbstractWorldObj vObj = null;
	protected JWorldObj realOBj = null;
	protected Object notePack = null;
	/**
	 * Non-null only between BabyWake and BabySleep; VarChanged, Touch, set's notifications and
	 * directRefresh do nothing without it.
	 */
	protected ScriptPanelContext bda = null;
	protected Object runtimePropPack = null;
	protected StyledPaint blinkConf = null;
	/**
	 * State bits: 0x1 blink phase, 0x2 blinking, 0x4 enabled, 0x8 visible, 0x10 rotation enabled,
	 * 0x20 driver enabled; the start value 12 is 0x4 | 0x8, so a new component is enabled and
	 * visible.
	 */
	protected byte flag = 12;
	private static final int blinkSlotZero = 0;
	private static final int blinkSlotOne = 1;
	private static final int blinkSlotTwo = 2;
	private static final int blinkSlotThree = 3;
	private static final int blinkSlotFour = 4;
	private static final int blinkSlotFive = 5;
	protected byte dynaflag = 0;
	/**
	 * Created on the first special color or width override and holds the values in force before
	 * it, so the reset methods can restore them.
	 */
	protected SavedAppearance scr = null;
	protected BaseDrawDelegate dlfb = null;
	/**
	 * Bit tested in Touch's refreshControl argument; when set and a class style model exists, its
	 * renderer is attached and its handler's onRelease is called.
	 */
	public static final int TOUCH_CLASSSTYLE = 1;

	public boolean isVisibleInRuntime() {
		return true;
	}

	/**
	 * Pads each component to two lowercase hex digits, so (255, 8, 0) gives "#ff0800"; values are
	 * not clamped, so 256 yields three digits and a negative value eight.
	 */
	protected String getHexColor(int r, int g, int b) {
		String rStr = Integer.toHexString(r);
		if (rStr.length() < 2)
			rStr = "0" + rStr;
		String gStr = Integer.toHexString(g);
		if (gStr.length() < 2)
			gStr = "0" + gStr;
		String bStr = Integer.toHexString(b);
		if (bStr.length() < 2)
			bStr = "0" + bStr;
		return "#" + rStr + gStr + bStr;
	}

	/**
	 * Temporarily overrides the line color; it does nothing for a null color or when the component
	 * reports no line color, so components without that property are left untouched.
	 */
	public void setSpecialLineColor(Color c) {
		if (c == null) {
			return;
		}
		Object lineColor = getProp("", MyResourceManager.LineColor);
		if (lineColor == null) {
			return;
		}

		if (scr == null) {
			scr = new SavedAppearance();
		}
		// Only the first override stores the original, so two overrides in a row still let
		// resetLineColor return to the color held before either.
		if (scr.savedLineColor == null) {
			scr.savedLineColor = (Color) lineColor;
		}

		dispatchProps("", MyResourceManager.LineColor, c);
	}

	public void setSpecialFillColor(Color c) {
		if (c == null) {
			return;
		}
		Object fillColor = getProp("", MyResourceManager.FillColor);
		if (fillColor == null) {
			return;
		}

		if (scr == null) {
			scr = new SavedAppearance();
		}
		// As with the line color, only the first override records the original fill.
		if (scr.savedFillColor == null) {
			scr.savedFillColor = (Color) fillColor;
		}

		dispatchProps("", MyResourceManager.FillColor, c);
	}

	/**
	 * A negative width is rejected; savedLineWidth uses -1 as its "nothing saved" mark, which is
	 * why the check in resetLineWidth is "< 0".
	 */
	public void setSpecialLineWidth(int width) {
		if (width < 0) {
			return;
		}
		Object lineWidth = getProp("", MyResourceManager.LineWidth);
		if (lineWidth == null) {
			return;
		}

		if (scr == null) {
			scr = new SavedAppearance();
		}

		if (scr.savedLineWidth == -1) {
			// The stored line width property is expected to be an Integer; any other type throws
			// ClassCastException here.
			scr.savedLineWidth = ((Integer) lineWidth).intValue();
		}
		dispatchProps("", MyResourceManager.LineWidth, Integer.valueOf(width));
	}

	/**
	 * The saved color is kept after restoring, so a later override still treats that first saved
	 * color as the original.
	 */
	public void resetLineColor() {
		if ((scr == null) || (scr.savedLineColor == null)) {
			return;
		}
		dispatchProps("", MyResourceManager.LineColor,
				scr.savedLineColor);
	}

	public void resetFillColor() {
		if ((scr == null) || (scr.savedFillColor == null)) {
			return;
		}
		dispatchProps("", MyResourceManager.FillColor,
				scr.savedFillColor);
	}

	public void resetLineWidth() {
		if ((scr == null) || (scr.savedLineWidth < 0)) {
			return;
		}
		dispatchProps("", MyResourceManager.LineWidth,
				Integer.valueOf(scr.savedLineWidth));
	}

	/**
	 * Restores width, fill and line color in turn; each call is skipped independently if nothing
	 * was saved for it.
	 */
	public void resetAllAppear() {
		resetLineWidth();
		resetFillColor();
		resetLineColor();
	}

	public byte getdynaflag() {
		return this.dynaflag;
	}

	public void setdynaflag(byte f) {
		this.dynaflag = f;
	}

	/**
	 * Valid bits are 0 to 7 because the result is cast to byte; setting bit 7 makes the stored
	 * byte negative, which isdynaflagBitSet still reads correctly after int promotion.
	 */
	public void setdynaflagBit(int bit) {
		this.dynaflag = ((byte) (this.dynaflag | 1 << bit));
	}

	public boolean isdynaflagBitSet(int bit) {
		if ((this.dynaflag & 1 << bit) != 0)
			return true;
		return false;
	}

	public void cleardynaflagBit(int bit) {
		// Shift binds tighter than XOR, so this is the complement of the single bit: for bit 2 the
		// mask is 0xFFFFFFFB and only that bit is cleared.
		this.dynaflag = ((byte) (this.dynaflag & (1 << bit ^ 0xFFFFFFFF)));
	}

	public ScriptPanelContext getBDA() {
		return this.bda;
	}

	public DrawObConfig getDrawClassStyle() {
		return this.classStyleModel;
	}

	public Object getNotePack() {
		return this.notePack;
	}

	public void setNotePack(Object notePack) {
		this.notePack = notePack;
	}

	/**
	 * Bit 0x10 of ctlFlag; the same bit is exposed as a Boolean property through getProp and
	 * dispatchProps.
	 */
	public void r_lockBlink(boolean lock) {
		if (lock)
			this.ctlFlag = ((byte) (this.ctlFlag | 0x10));
		else
			this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFFEF));
	}

	public boolean r_isLockBlink() {
		if ((this.ctlFlag & 0x10) != 0)
			return true;
		return false;
	}

	/**
	 * Bit 0x4 of ctlFlag; while set, getPropTbl marks the class-style row as not editable.
	 */
	public void r_lockClassStyle(boolean lock) {
		if (lock)
			this.ctlFlag = ((byte) (this.ctlFlag | 0x4));
		else
			this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFFFB));
	}

	public boolean r_isLockClassStyle() {
		if ((this.ctlFlag & 0x4) != 0)
			return true;
		return false;
	}

	/**
	 * Bit 0x2 of ctlFlag, exposed as a Boolean property through getProp and dispatchProps.
	 */
	public void r_ctrlInScript(boolean enable) {
		if (enable)
			this.ctlFlag = ((byte) (this.ctlFlag | 0x2));
		else
			this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFFFD));
	}

	public boolean r_isctrlInScript() {
		if ((this.ctlFlag & 0x2) != 0)
			return true;
		return false;
	}

	/**
	 * Bit 0x80 of ctlFlag; toggling it changes the archive layout, because Save and Load write and
	 * read zoomValue only while it is set.
	 */
	public void r_enableZoomFlag(boolean enable) {
		if (enable)
			this.ctlFlag = ((byte) (this.ctlFlag | 0x80));
		else
			this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFF7F));
	}

	public boolean r_isZoomFlagEnable() {
		if ((this.ctlFlag & 0x80) != 0)
			return true;
		return false;
	}

	/**
	 * Bit 0x1 of ctlFlag, exposed as a Boolean property through getProp and dispatchProps.
	 */
	public void r_lockPropChange(boolean lock) {
		if (lock)
			this.ctlFlag = ((byte) (this.ctlFlag | 0x1));
		else
			this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFFFE));
	}

	public boolean r_isPropChangelock() {
		if ((this.ctlFlag & 0x1) != 0)
			return true;
		return false;
	}

	/**
	 * Maps a type code to a display label fetched through RM.gs; unlisted codes give "", and
	 * getPropTbl uses that empty result to omit the type row.
	 */
	public static String getTypeDesc(int ID, BaseDrawOb d) {
		switch (ID) {
		case 0:
			return RM.gs("点元件");
		case 1:
			return RM.gs("线元件");
		case 3:
			return RM.gs("矩形");
		case 4:
			return RM.gs("填充矩形");
		case 5:
			return RM.gs("圆形");
		case 6:
			return RM.gs("填充圆形");
		case 7:
			return RM.gs("弧");
		case 10:
			return RM.gs("填充多边形");
		case 11:
			return MyResourceManager.TEXT;
		case 12:
			return RM.gs("图片");
		case 13:
			return RM.gs("文本框");
		case 14:
			return RM.gs("文本域");
		case 15:
			return RM.gs("实时曲线");
		case 16:
			return RM.gs("圆角矩形");
		case 18:
			return RM.gs("饼元件");
		case 19:
			return RM.gs("棒图元件");
		case 20:
			return RM.gs("按钮");
		case 21:
			return RM.gs("数据表格");
		case 22:
			return RM.gs("3D曲线元件");
		case 23:
			// Code 23 casts the component to ZCompoundDraw, so passing any other class with this
			// code throws ClassCastException; a null component gets the default block label.
			if (d != null) {
				ZCompoundDraw dd = (ZCompoundDraw) d;

				if (dd.ZCompoundType == 0) {
					return RM.gs("块元件");
				}
				return RM.gs("单元元件");
			}

			return RM.gs("块元件");

		case 24:
			return RM.gs("下拉框");
		case 25:
			return RM.gs("滑动元件");
		case 26:
			return RM.gs("动画元件");
		case 28:
			return RM.gs("标尺元件");
		case 29:
			return RM.gs("列表框");
		case 30:
			return RM.gs("历史曲线元件");
		case 31:
			return RM.gs("XY曲线元件");
		case 32:
			return RM.gs("复选框");
		case 33:
			return RM.gs("表元件");
		case 35:
			return RM.gs("极坐标曲线元件");
		case 36:
			return RM.gs("标签面板");
		case 40:
			return MyResourceManager.Casper + MyResourceManager.Component;
		case 42:
			return RM.gs("旋钮");
		case 43:
			return RM.gs("复选框组");
		case 44:
			return RM.gs("旋钮");
		case 56:
			return RM.gs("通用曲线元件");
		case 57:
			return RM.gs("自定义历史曲线元件2");
		case 58:
			return RM.gs("空间轴线图");
		case 59:
			return RM.gs("画笔");
		case 60:
			return RM.gs("简单矩形");
		case 61:
			return RM.gs("简单圆形");
		case 62:
			return RM.gs("简单线");
		case 63:
			return RM.gs("简单多边形");
		case 64:
			return RM.gs("简单文本");
		case 65:
			return RM.gs("元件容器");
		case 66:
			return RM.gs("画面容器");
		case 69:
			return RM.gs("表元件2");
		case 71:
			return RM.gs("微调框");
		case 77:
			return RM.gs("实时曲线1");
		case 78:
			return RM.gs("实时曲线2");
		case 79:
			return RM.gs("录波元件");
		case 80:
			return MyResourceManager.DataSource;
		case 81:
			return RM.gs("模拟数据数据源");
		case 82:
			return RM.gs("数字数据数据源");
		case 83:
			return RM.gs("自定义数据集");
		case 84:
			return RM.gs("驱动精灵");
		case 85:
			return RM.gs("应用程序对象");
		case 86:
			return RM.gs("饼图");
		case 88:
			return RM.gs("3D对象");
		case 90:
			return RM.gs("图像元件");
		case 91:
			return RM.gs("广告元件");
		case 92:
			return RM.gs("任务控制监视元件");
		case 93:
			return RM.gs("树型菜单元件");
		case 94:
			return RM.gs("微调器件");
		case 95:
			return MyResourceManager.ObjList;
		case 96:
			return RM.gs("日历元件");
		case 97:
			return RM.gs("布局组件");
		case 98:
			return RM.gs("树控件");
		default:
			return "";
		}
	}

	/**
	 * Bit 0x40 of ctlFlag; it has no property name of its own, but it travels with the whole byte
	 * in Save and Copy.
	 */
	public boolean isRuntimeModifyEnable() {
		if ((this.ctlFlag & 0x40) != 0)
			return true;
		return false;
	}

	public void setRuntimeModifyEnable(boolean enable) {
		if (enable)
			this.ctlFlag = ((byte) (this.ctlFlag | 0x40));
		else
			this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFFBF));
	}

	/**
	 * Bit 0x20 of ctlFlag; dispatchProps sets and clears the same bit directly for the template
	 * property.
	 */
	public void setAsTemplate(boolean temp) {
		if (temp)
			this.ctlFlag = ((byte) (this.ctlFlag | 0x20));
		else
			this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFFDF));
	}

	public boolean isTemplate() {
		if ((this.ctlFlag & 0x20) != 0)
			return true;
		return false;
	}

	public String toScript() {
		return "";
	}

	public void setRuntimePropPack(Object obj) {
		this.runtimePropPack = obj;
	}

	public void setObjMark(String mark) {
		this.objMark = mark;
	}

	public String getObjMark() {
		return this.objMark;
	}

	public Object getRuntimePropPack() {
		return this.runtimePropPack;
	}

	/**
	 * A class style whose labeler is ready supplies the tip text, so strTip is then ignored.
	 */
	public String getTip() {
		if ((this.classStyleModel != null)
				&& (this.classStyleModel.isLabelerReady())) {
			return this.classStyleModel.labeler.getLabel(this);
		}
		return this.strTip;
	}

	/**
	 * Stores an integer rectangle from GetRect(1.0), so fractional coordinates are rounded outward
	 * by getBounds.
	 */
	public void recordOriginalBound() {
		this.OriginalBound = GetRect(1.0D).getBounds();
	}

	/**
	 * Hands the stored bound to OnAdjustRect at scale 1.0; before any recordOriginalBound call the
	 * stored bound is null.
	 */
	public void restoreOriginalBound() {
		this.OnAdjustRect(this.OriginalBound, 1.0D);
	}

	public Rectangle getOriginalBound() {
		return this.OriginalBound;
	}

	public int[] enumSupportTopoTypes() {
		return new int[] { 0 };
	}

	/**
	 * True when any event process is registered, or, with no events, when the class style has a
	 * ready, non-null popup.
	 */
	public boolean canOperate() {
		if (this.graphEventProcessTable.size() != 0) {
			return true;
		}

		if ((this.classStyleModel == null)
				|| (!this.classStyleModel.isPopupReady())
				|| (this.classStyleModel.popup == null)) {
			return false;
		}

		return true;
	}

	/**
	 * The blinking component is hidden during the 0x1 phase of flag either when no blink
	 * configuration exists or when its style is 0; other styles keep it drawn.
	 */
	public boolean isBlinkHide() {
		if ((this.blinkConf != null) && (isBlinkAState()) && (isBlink())
				&& (this.blinkConf.style == 0))
			return true;
		if ((this.blinkConf == null) && (isBlinkAState()) && (isBlink())) {
			return true;
		}
		return false;
	}

	/**
	 * Uses bit 5 (0x20) of flag, which no other method in this class tests.
	 */
	public void enbaleDriver(boolean enable) {
		if (enable)
			this.flag = ((byte) (this.flag | 1 << 5));
		else
			this.flag = ((byte) (this.flag & (1 << 5 ^ 0xFFFFFFFF)));
	}

	/**
	 * Sets the visible bit and mirrors it onto the Swing component when one exists.
	 */
	public void showMe() {
		this.flag = ((byte) (this.flag | 0x8));
		JComponent comp = GetComp();
		if (comp != null) {
			// A component inside a JViewport is shown through the viewport's parent, so the
			// scrolling container appears together with it.
			if (comp.getParent() instanceof JViewport) {
				comp.getParent().getParent().setVisible(true);
			} else {
				comp.setVisible(true);
			}
		}
	}

	public void hideMe() {
		this.flag = ((byte) (this.flag & 0xFFFFFFF7));
		JComponent comp = GetComp();
		if (comp != null) {
			if (comp.getParent() instanceof JViewport) {
				comp.getParent().getParent().setVisible(false);
			} else {
				comp.setVisible(false);
			}
		}
	}

	public void enable() {
		this.flag = ((byte) (this.flag | 0x4));
		JComponent comp = GetComp();
		if (comp != null) {
			comp.setEnabled(true);
		}
	}

	public void disable() {
		this.flag = ((byte) (this.flag & 0xFFFFFFFB));
		JComponent comp = GetComp();
		if (comp != null) {
			comp.setEnabled(false);
		}
	}

	public boolean isRotateEnable() {
		if ((this.flag & 0x10) != 0)
			return true;
		return false;
	}

	public void enbaleRotate(boolean enable) {
		if (enable)
			this.flag = ((byte) (this.flag | 0x10));
		else
			this.flag = ((byte) (this.flag & 0xFFFFFFEF));
	}

	public boolean isEnable() {
		if ((this.flag & 0x4) != 0)
			return true;
		return false;
	}

	/**
	 * Visibility is inherited: the check walks up parentDraw first, so one hidden ancestor hides
	 * every descendant.
	 */
	public boolean isVisible() {
		if ((this.parentDraw != null) && (!this.parentDraw.isVisible())) {
			return false;
		}
		if ((this.flag & 0x8) != 0)
			return true;
		return false;
	}

	public boolean isBlinkAState() {
		if ((this.flag & 1) != 0)
			return true;
		return false;
	}

	/**
	 * Sets the blink phase directly: 0 clears bit 0x1 and any other value sets it, unlike Blink(),
	 * which flips it.
	 */
	public void Blink(int value) {
		if (value == 0)
			this.flag = ((byte) (this.flag & 0xFFFFFFFE));
		else
			this.flag = ((byte) (this.flag | 0x1));
	}

	public void blinkIt() {
		this.flag = ((byte) (this.flag | 0x2));
	}

	public void clearBlink() {
		this.flag = ((byte) (this.flag & 0xFFFFFFFD));
	}

	public boolean isBlink() {
		if ((this.flag & 0x2) != 0)
			return true;
		return false;
	}

	/**
	 * Creates the blink configuration on first use and overwrites it on later calls; style 0 makes
	 * isBlinkHide hide the component in its 0x1 phase.
	 */
	public void setBlinkInfo(int style0, Color f, Color c) {
		if (this.blinkConf == null)
			this.blinkConf = new StyledPaint();
		this.blinkConf.borderColor = c;
		this.blinkConf.fillColor = f;
		this.blinkConf.style = style0;
	}

	/**
	 * Flips the blink phase bit on each call, so a timer calling it repeatedly alternates
	 * isBlinkAState.
	 */
	public void Blink() {
		if ((this.flag & 0x1) != 0)
			this.flag = ((byte) (this.flag & 0xFFFFFFFE));
		else
			this.flag = ((byte) (this.flag | 0x1));
	}

	public BaseDrawOb(int type) {
		this.m_iDrawObType = type;
		this.m_dRadian = 0.0D;
	}

	public BaseDrawOb() {
		this.m_dRadian = 0.0D;
	}

	public int GetDrawObType() {
		return this.m_iDrawObType;
	}

	public boolean isFreeRotateEnable() {
		return isRotateEnable();
	}

	public double GetRadian() {
		return this.m_dRadian;
	}

	public void SetRadian(double dRadian) {
		this.m_dRadian = dRadian;
	}

	public void SetDrawObState(short state) {
		this.state = state;
	}

	public short GetDrawObState() {
		return this.state;
	}

	public boolean selfConfig(JFrame frame) {
		return false;
	}

	/**
	 * Converts the stored fractions to an absolute point around the current rectangle; for a rect
	 * at (0,0) sized 100x50 with fRotatePointX 0.5 and fRotatePointY 0, the base is (100,25).
	 */
	public Point2D getRotateBase() {
		Rectangle2D rect = GetRect(1.0D);
		double d0 = rect.getWidth();
		double d1 = rect.getHeight();
		return new Point2D.Double(rect.getCenterX()
				+ d0 * this.fRotatePointX, rect.getCenterY() + d1
				* this.fRotatePointY);
	}

	/**
	 * Inverse of getRotateBase: the point (100,25) against a 100x50 rect at the origin gives
	 * fractions 0.5 and 0; a zero width or height makes the division yield infinity or NaN.
	 */
	public void setRotateBase(Point2D point) {
		Rectangle2D rect = GetRect(1.0D);
		double d0 = rect.getWidth();
		double d1 = rect.getHeight();

		this.fRotatePointX = ((float) ((point.getX() - rect.getCenterX()) / d0));
		this.fRotatePointY = ((float) ((point.getY() - rect.getCenterY()) / d1));
	}

	/**
	 * Creates the driver through DCSDriver.createDriver and stores it under its type, replacing
	 * any driver already held for that type.
	 */
	public DCSDriver addDriver(int type) {
		DCSDriver d = DCSDriver.createDriver(Integer.valueOf(type).intValue());
		this.drivers.put(Integer.valueOf(type), d);
		return d;
	}

	public void removeDriver(int type) {
		DCSDriver d = (DCSDriver) this.drivers.remove(Integer.valueOf(type));
		if (d != null)
			d = null;
	}

	/**
	 * Passes this component to every driver's reset; iteration follows HashMap order.
	 */
	public void resetDriver() {
		Collection col = this.drivers.values();
		Iterator iter = col.iterator();
		while (iter.hasNext()) {
			DCSDriver d = (DCSDriver) iter.next();
			d.reset(this);
		}
	}

	/**
	 * Concatenates each driver's debug lines; drivers that return null add nothing.
	 */
	public Vector debugDriver() {
		Vector v = new Vector();

		Collection col = this.drivers.values();
		Iterator iter = col.iterator();
		while (iter.hasNext()) {
			DCSDriver d = (DCSDriver) iter.next();
			Vector vec1 = d.printDriverProcess(this);
			if (vec1 != null) {
				v.addAll(vec1);
			}
		}
		return v;
	}

	public int getDirverNum() {
		return this.drivers.size();
	}

	/**
	 * Keys come out in HashMap iteration order, which is unspecified, so callers must not rely on
	 * any sorting.
	 */
	public Integer[] getAllDriver() {
		Set key = this.drivers.keySet();
		Integer[] ret = new Integer[key.size()];
		Iterator iter = key.iterator();
		int i = 0;
		while (iter.hasNext()) {
			ret[(i++)] = ((Integer) iter.next());
		}
		return ret;
	}

	public DCSDriver getDriverByType(int type) {
		return (DCSDriver) this.drivers.get(Integer.valueOf(type));
	}

	public int[] getSupportDriverMode() {
		return null;
	}

	public Integer[] getAllEventProc() {
		Set key = this.graphEventProcessTable.keySet();
		Integer[] ret = new Integer[key.size()];
		Iterator iter = key.iterator();
		int i = 0;
		while (iter.hasNext()) {
			ret[(i++)] = ((Integer) iter.next());
		}
		return ret;
	}

	public int getEventNum() {
		return this.graphEventProcessTable.size();
	}

	/**
	 * Draws once in a highlighted look and then restores the old values; for a line width of 2,
	 * the temporary width is 5 and 2 is dispatched back afterwards.
	 */
	public void HighLightDraw(Graphics2D g2d) {
		Object c = getProp("", MyResourceManager.LineColor);
		Object w = getProp("", MyResourceManager.LineWidth);
		Object tc = getProp("", MyResourceManager.TextColor);
		if (c != null) {
			dispatchProps("", MyResourceManager.LineColor, ((Color) c).brighter());
		}
		if (w != null) {
			dispatchProps("", MyResourceManager.LineWidth,
					Integer.valueOf(((Integer) w).intValue() + 3));
		}
		if (tc != null) {
			dispatchProps("", MyResourceManager.TextColor,
					((Color) tc).brighter());
		}

		// Rendering happens between the temporary and restoring dispatches, so an exception thrown
		// here leaves the brightened colors and widened line in place.
		Render(g2d, 1.0D, null);
		if (c != null) {
			dispatchProps("", 
					MyResourceManager.LineColor, (Color) c);
		}
		if (w != null) {
			dispatchProps("", 
					MyResourceManager.LineWidth,
					Integer.valueOf(((Integer) w).intValue()));
		}
		if (tc != null) {
			dispatchProps("", 
					MyResourceManager.TextColor, (Color) tc);
		}
	}

	/**
	 * A disabled component reports no handler for any event, so its events are ignored without
	 * being removed.
	 */
	public GSEventProcess getEventProcess(int eventID) {
		if (!isEnable()) {
			return null;
		}
		GSEventProcess ret = (GSEventProcess) this.graphEventProcessTable
				.get(Integer.valueOf(eventID));
		return ret;
	}

	public int[] getEventList() {
		return null;
	}

	/**
	 * Renders into a transparent ARGB image of the requested size, scaled to fit while keeping the
	 * component's width-to-height ratio and centered along the spare axis.
	 */
	public ImageIcon GetBitmapFromDraw(Dimension d) {
		Image image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gImage = (Graphics2D) image.getGraphics();
		gImage.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		gImage.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_SPEED);

		Rectangle2D rect = GetRect(1.0D);
		double densthreshold = 1.0D;
		// Width-to-height ratio of the component; a zero-height rectangle makes it infinite.
		densthreshold *= (rect.getWidth() / rect.getHeight());

		double densthreshole1 = densthreshold * d.height;
		Rectangle2D rect1 = new Rectangle2D.Double(0.0D, 0.0D, d.width, d.height);

		// Wider than the target: full width and centered height. For a 100x100 target and a
		// 200x100 component, the ratio is 2, 2*100 > 100, the height becomes 50, and the drawing
		// area is (0,25,100,50).
		if (densthreshole1 > d.width) {
			densthreshold = d.width / densthreshold;

			// d.height / 2 is integer division, so for an odd height such as 101 the center is
			// taken as 50.
			double top = d.height / 2 - densthreshold / 2.0D;
			double bottom = d.height / 2 + densthreshold / 2.0D;
			rect1.setRect(0.0D, top, d.width, bottom - top);
		} else {
			densthreshole1 = densthreshold * d.height;
			double left = d.width / 2 - densthreshole1 / 2.0D;
			double right = d.width / 2 + densthreshole1 / 2.0D;
			rect1.setRect(left, 0.0D, right - left, d.height);
		}

		Render(gImage, rect1, null);

		gImage.dispose();
		gImage = null;
		return new ImageIcon(image);
	}

	/**
	 * Registers the given process under the event id, replacing any earlier one; the result is
	 * true in every case.
	 */
	public boolean addEvent(int EventID, GSEventProcess p) {
		GSEventProcess processbuf = (GSEventProcess) this.graphEventProcessTable
				.get(Integer.valueOf(EventID));
		if (processbuf != null) {
			this.graphEventProcessTable.remove(Integer.valueOf(EventID));
		}
		this.graphEventProcessTable.put(Integer.valueOf(EventID), p);
		return true;
	}

	/**
	 * Returns null without changes when the event already has a process of the requested type; a
	 * different type is replaced by a new process from createEventProcess.
	 */
	public GSEventProcess addEventProcess(int EventID, int eventProcessType) {
		GSEventProcess processbuf = (GSEventProcess) this.graphEventProcessTable
				.get(Integer.valueOf(EventID));
		if (processbuf != null) {
			if (processbuf.getGpType() == eventProcessType) {
				return null;
			}
			processbuf = (GSEventProcess) this.graphEventProcessTable
					.remove(Integer.valueOf(EventID));
			processbuf = null;
		}

		GSEventProcess ret = GSEventProcess
				.createEventProcess(eventProcessType);
		this.graphEventProcessTable.put(Integer.valueOf(EventID), ret);
		return ret;
	}

	/**
	 * Removes the handler for the event id if one exists; an unknown id changes nothing.
	 */
	public void removeEventProcess(int EventID) {
		GSEventProcess processbuf = (GSEventProcess) this.graphEventProcessTable
				.get(Integer.valueOf(EventID));
		if (processbuf != null) {
			this.graphEventProcessTable.remove(Integer.valueOf(EventID));
			processbuf = null;
		}
	}

	public int DefaultMessageProcess(DrawObject o) {
		return 0;
	}

	public void reconstructImageMap(Object oldMap, Object newMap) {
	}

	public void BabySleep() {
		this.bda = null;
	}

	/**
	 * Must run before Touch, VarChanged and the blink and notification paths, because they all
	 * need the context stored here.
	 */
	public void BabyWake(ScriptPanelContext context) {
		recordOriginalBound();
		this.bda = context;
		if ((this.classStyleModel != null)
				&& (this.classStyleModel.isHandlerReady())) {
			// A class-style handler that accepts the component takes over, and the driver start-up
			// and placeholder substitution below are skipped.
			if (this.classStyleModel.handler.canAccept(this)) {
				return;
			}
		}

		// All drivers are started in a first pass before any is driven in the second, so a driver
		// that depends on another's start-up finds it ready.
		Collection col = this.drivers.values();
		Iterator iter = col.iterator();
		while (iter.hasNext()) {
			DCSDriver d = (DCSDriver) iter.next();
			d.startDriver(this);
		}
		iter = col.iterator();
		while (iter.hasNext()) {
			DCSDriver d = (DCSDriver) iter.next();
			d.driverIt(this);
		}

		Collection collEvent = this.graphEventProcessTable.values();
		Iterator iterEvent = collEvent.iterator();
		while (iterEvent.hasNext()) {
			GSEventProcess p = (GSEventProcess) iterEvent.next();
			// Replaces the "@Object" placeholder in each event process with objMark, binding
			// generic handlers to this component's mark.
			p.varRepalce("@Object", this.objMark);
		}
	}

	/**
	 * Ignored while asleep; otherwise the class-style handler hears the change first and then the
	 * panel's source data is told that this component's properties changed.
	 */
	public void VarChanged(JWorldObj dynModel1, Vector vec) {
		if (this.bda == null)
			return;
		if (this.classStyleModel != null) {
			this.classStyleModel.handler.onSelectionChanged(this, dynModel1, vec);
		}
		this.bda.sourceData.onPropChangedNotify(this);
	}

	/**
	 * Each driver's failure is logged and the loop continues, so one failing driver does not stop
	 * the rest.
	 */
	public void forceRefresh() {
		Collection col = this.drivers.values();
		Iterator iter = col.iterator();
		while (iter.hasNext()) {
			DCSDriver d = (DCSDriver) iter.next();
			try {
				d.forceDriveIt(this);
			} catch (Exception e) {
				Log2
						.log(RM.gs("来自元件"),
								MyResourceManager.Component + this.strName + RM.gs("驱动出错") + e);
			}
		}
	}

	/**
	 * Runs one refresh cycle; it does nothing while asleep, and a linked world object gets a
	 * HeartBeat first.
	 */
	public void Touch(int refreshControl) {
		if (this.bda == null) {
			return;
		}

		if (getRealOBj() != null) {
			getRealOBj().HeartBeat(null);
		}

		boolean keepClassStyle = false;
		if ((refreshControl & 1) != 0) {
			keepClassStyle = true;
		}

		if ((this.classStyleModel != null)
				&& (this.classStyleModel.isRendererReady())
				&& (keepClassStyle)) {
			this.classStyleModel.renderer.attach(this);
		}

		// When a class style model is present it replaces driver processing entirely; drivers run
		// only when there is none.
		if (this.classStyleModel != null) {
			if (keepClassStyle) {
				this.classStyleModel.handler.onRelease(this);
			}
		} else {
			Collection col = this.drivers.values();
			for (Iterator iter = col.iterator(); iter.hasNext();) {
				DCSDriver d = (DCSDriver) iter.next();
				// driverIt runs only for drivers whose dida() is true and its exceptions are
				// logged, while animationDriver runs for every driver without a catch.
				if (d.dida()) {
					try {
						d.driverIt(this);
					} catch (Exception e) {
						Log2.log("basedraw ", "component " + this.strName
								+ "driver error." + e);
					}
				}
				d.animationDriver(this, this.bda.sourceData);
			}
		}
	}

	public Shape ToShape(double densthreshold) {
		return GetRect(densthreshold);
	}

	public boolean IsHitInBound(Point2D m, Rectangle2D rect) {
		return false;
	}

	/**
	 * True for the point, line, rectangle, ellipse, arc and filled polygon codes 0, 1, 3, 4, 5, 6,
	 * 7 and 10.
	 */
	public boolean IsSimpleObj() {
		if ((this.m_iDrawObType == 0) || (this.m_iDrawObType == 1)
				|| (this.m_iDrawObType == 3) || (this.m_iDrawObType == 4)
				|| (this.m_iDrawObType == 7) || (this.m_iDrawObType == 5)
				|| (this.m_iDrawObType == 6) || (this.m_iDrawObType == 5)
				|| (this.m_iDrawObType == 10)) {
			return true;
		}
		return false;
	}

	public boolean IsCasper() {
		if (this.m_iDrawObType == 40) {
			return true;
		}
		return false;
	}

	public boolean IsCompoundShape() {
		if (this.m_iDrawObType == 34) {
			return true;
		}

		return false;
	}

	public boolean IsLineObj() {
		if (this instanceof LineShapeHolder) {
			return true;
		}
		return false;
	}

	public boolean IsText() {
		if (this.m_iDrawObType == 11)
			return true;
		return false;
	}

	public boolean IsGCDraw() {
		if (this.m_iDrawObType == 66)
			return true;

		return false;
	}

	public boolean IsArc() {
		if (this.m_iDrawObType == 7)
			return true;
		return false;
	}

	public boolean IsBlock() {
		if (this.m_iDrawObType == 23)
			return true;
		return false;
	}

	public boolean IsWizzard() {
		return false;
	}

	public boolean IsButton() {
		if (this.m_iDrawObType == 20)
			return true;
		return false;
	}

	public boolean isRuntimeContainerSupport() {
		return false;
	}

	public void loadToContainer(Object cont) {
	}

	public boolean IsConnectLine() {
		if (this.m_iDrawObType == 50) {
			return true;
		}
		return false;
	}

	public boolean IsImage() {
		if (this.m_iDrawObType == 12) {
			return true;
		}
		return false;
	}

	public boolean IsPointDraw() {
		if (this.m_iDrawObType == 0) {
			return true;
		}

		return false;
	}

	public boolean isShapeDraw() {
		if (this.m_iDrawObType == 34)
			return true;
		return false;
	}

	public Rectangle2D GetRect(double scale) {
		return null;
	}

	/**
	 * Returns GetRect's own object when unrotated; otherwise the bounding box of the rectangle
	 * turned by the negated angle about the rotation base, so a 100x50 rect turned 90 degrees
	 * about its center yields a 50x100 box.
	 */
	public Rectangle2D GetRefreshRect(double densthreshold) {
		Rectangle2D rect = GetRect(densthreshold);
		if (this.m_dRadian == 0.0D) {
			return rect;
		}

		Point2D rotatePoint = getRotateBase();

		AffineTransform ts = new AffineTransform();
		ts.rotate(0.0D - Math.toRadians(this.m_dRadian), rotatePoint.getX(),
				rotatePoint.getY());
		Shape s = ts.createTransformedShape(rect);
		return s.getBounds2D();
	}

	public Rectangle2D GetRect(Point2D pointUser, double scale) {
		return null;
	}

	public Area GetRealRgn(Rectangle2D rect, double scale) {
		return null;
	}

	public void SetDrawContext(Object p1) {
		if (p1 == null) {
			return;
		}
	}

	/**
	 * The argument must be a BaseDrawOb or the cast throws. Drivers, event processes and vObj are
	 * cloned, the class style model is shared, and realOBj and the rotation angle are not copied.
	 */
	@Override
	public boolean Copy(Object p, boolean copyClassStyle) {
		BaseDrawOb draw = (BaseDrawOb) p;

		this.strName = draw.strName;
		this.strTip = draw.strTip;
		this.classrStylename = draw.classrStylename;
		this.classStyleModel = draw.classStyleModel;
		this.m_iDrawObType = draw.GetDrawObType();
		this.objMark = draw.objMark;
		this.objType = draw.objType;
		this.funcLevel = draw.funcLevel;
		this.ctlFlag = draw.ctlFlag;
		this.cssname = draw.cssname;

		if (draw.vObj != null) {
			this.vObj = draw.vObj.clone();
		}

		// The existing maps are cleared first, so the copy has exactly the source's drivers and
		// events rather than a merge.
		this.drivers.clear();
		Set key = draw.drivers.keySet();
		Iterator iter = key.iterator();
		while (iter.hasNext()) {
			Integer i = (Integer) iter.next();
			this.drivers.put(i, ((DCSDriver) draw.drivers.get(i)).Clone(true));
		}

		this.graphEventProcessTable.clear();
		key = draw.graphEventProcessTable.keySet();
		iter = key.iterator();
		while (iter.hasNext()) {
			Integer i = (Integer) iter.next();
			this.graphEventProcessTable.put(i,
					((GSEventProcess) draw.graphEventProcessTable.get(i))
							.Clone(true));
		}
		this.fRotatePointX = draw.fRotatePointX;
		this.fRotatePointY = draw.fRotatePointY;

		return true;
	}

	@Override
	public Object Clone(boolean t) {
		return null;
	}

	public void setPaintProxy(OverlayPainter pp) {
		this.pp = pp;
	}

	/**
	 * Writes the fields in exactly the order Load reads them, so any change here needs a matching
	 * version-gated read in Load. On an IOException the style is re-applied and false is returned.
	 */
	public boolean Save(XArchive a, int upID, int version) {
		try {
			Object propSave;
			// While the archive is being written, properties hold the values captured in cssPack
			// before the style was applied; the loop at the end of the method puts the style
			// values back.
			if ((this.cssname.length() != 0) && (this.cssPack != null)) {
				HashMap props = (HashMap) this.cssPack;
				Set propKeys = props.keySet();
				Iterator iter = propKeys.iterator();
				while (iter.hasNext()) {
					String propKey = (String) iter.next();
					Object propValue = props.get(propKey);
					dispatchProps("", propKey, propValue);
				}
			}

			a.writeString(this.strName);
			a.writeString(this.strTip);
			a.writeString(this.cssname);
			a.writeString(this.objMark);
			a.writeString(this.classrStylename);
			a.writeInt(this.m_iDrawObType);

			a.writeInt(this.drivers.size());
			Set key = this.drivers.keySet();
			Iterator iter = key.iterator();
			while (iter.hasNext()) {
				Integer i = (Integer) iter.next();
				DCSDriver d = (DCSDriver) this.drivers.get(i);
				a.writeInt(i.intValue());
				d.Save(a, upID, version);
			}

			a.writeInt(this.graphEventProcessTable.size());
			key = this.graphEventProcessTable.keySet();
			iter = key.iterator();
			while (iter.hasNext()) {
				Integer i = (Integer) iter.next();
				GSEventProcess p = (GSEventProcess) this.graphEventProcessTable
						.get(i);
				a.writeInt(i.intValue());
				a.writeInt(p.getGpType());
				p.Save(a, upID, version);
			}
			a.writeFloat(this.fRotatePointX);
			a.writeFloat(this.fRotatePointY);
			// Placeholder string kept for layout; Load reads and discards it for versions from
			// 302.
			a.writeString(MyResourceManager.None);

			// What follows depends on funcLevel: level 1 writes objType and then the virtual
			// object, and level 2 writes objType and then a presence flag and the world object's
			// key.
			a.writeInt(this.funcLevel);
			if (this.funcLevel == 1) {
				a.writeInt(this.objType);
				// With objType 0 or no vObj, only the type is written; Load then looks up the type
				// and reads the object only when the type registry returns one.
				if ((this.objType != 0) && (this.vObj != null)) {
					this.vObj.writeTo(a, upID, version);
				}
			} else if (this.funcLevel == 2) {
				a.writeInt(this.objType);
				if (this.objType != 0) {
					if (this.realOBj == null) {
						a.writeBoolean(false);
					} else {
						a.writeBoolean(true);
						this.realOBj.GetKey().save(a);
					}
				}
			}
			a.writeByte(this.ctlFlag);

			// zoomValue is written only when the zoom bit is set, and Load reads it under the same
			// condition after restoring ctlFlag.
			if (r_isZoomFlagEnable()) {
				a.writeShort(this.zoomValue);
			}

			// Re-applies the named style's items so the component leaves Save with the style
			// values it had before the cssPack values were replayed.
			if (this.cssname.length() != 0) {
				StyleDef style = GraphicsPlatform.getDrawStyle().findStyle(this.cssname);

				if (style != null) {
					String[] names = style.getItemNames();
					for (int i = 0; i < names.length; i++) {
						PropertyValue valueObject = style.getItemType(names[i]);
						propSave = valueObject.asObject();
						dispatchProps("", names[i],
								propSave);
					}
				}
			}
		} catch (IOException ex) {
			applyCSS();
			return false;
		}
		return true;
	}

	/**
	 * Overwrites properties with the named style's items; it does nothing for an empty name or a
	 * style that GraphicsPlatform cannot find.
	 */
	public void applyCSS() {
		if (this.cssname.length() <= 0) {
			return;
		}
		StyleDef style = GraphicsPlatform.getDrawStyle().findStyle(this.cssname);
		if (style == null) {
			return;
		}
		// Only before initialization does it capture the current values into cssPack, and this
		// capture replaces any earlier pack.
		if (!InitFlag.isInitialized()) {
			HashMap props = new HashMap();
			String[] names = style.getItemNames();
			for (int i = 0; i < names.length; i++) {
				Object propValue = getProp("", names[i]);
				if (propValue != null) {
					props.put(names[i], propValue);
				}
				propValue = null;
			}
			this.cssPack = props;
		}

		String[] names = style.getItemNames();
		for (int i = 0; i < names.length; i++) {
			PropertyValue valueObject = style.getItemType(names[i]);
			Object propValue = valueObject.asObject();
			dispatchProps("", names[i], propValue);
		}
	}

	/**
	 * Reads the layout written by Save, with each field gated on the archive version. Drivers and
	 * events are added to the existing maps without clearing them first. An IOException makes the
	 * method return false.
	 */
	public boolean Load(XArchive a, int upID, int version) {
		try {
			this.strName = a.readString();
			this.strTip = a.readString();
			// Each field below exists only in archives at or above its version threshold, so an
			// older archive leaves the field at its current value.
			if (version >= 418) {
				this.cssname = a.readString();
			}

			if (version >= 303) {
				this.objMark = a.readString();
			}
			if (version >= 308) {
				this.classrStylename = a.readString();
				// With no class style source available, classStyleModel stays as it was while the
				// name is still taken from the archive.
				if (GraphicsPlatform.getClassStyle() != null) {
					this.classStyleModel = GraphicsPlatform.getClassStyle().getConfig(
							this.classrStylename);
				}
			}
			this.m_iDrawObType = a.readInt();

			// Archives older than 215 carry two shorts and an int here that are read and discarded
			// to stay aligned.
			if (version < 215) {
				a.readShort();
				a.readShort();
				a.readInt();
			}

			int numDrivers = a.readInt();
			for (int i = 0; i < numDrivers; i++) {
				int id = a.readInt();
				DCSDriver driver = DCSDriver.createDriver(id);
				// Each driver is rebuilt from its stored type id and loads its own data, so a
				// driver's Load must read exactly what its Save wrote.
				driver.Load(a, upID, version);
				this.drivers.put(Integer.valueOf(id), driver);
			}

			int numEvents = a.readInt();
			for (int i = 0; i < numEvents; i++) {
				int id = a.readInt();
				int gpType = a.readInt();
				GSEventProcess p = GSEventProcess.createEventProcess(gpType);
				p.Load(a, upID, version);
				this.graphEventProcessTable.put(Integer.valueOf(id), p);
			}
			this.fRotatePointX = a.readFloat();
			this.fRotatePointY = a.readFloat();

			// Versions 216 through 404 carry an extra int that is read and discarded.
			if ((version >= 216) && (version < 405)) {
				a.readInt();
			}
			if (version >= 302) {
				a.readString();
			}

			// Versions 306 through 399 stored the world-object link as an int flag, then a key,
			// then objType, before the funcLevel layout existed.
			if ((version >= 306) && (version < 400)) {
				boolean b = a.readInt() != 0;
				if (b) {
					ObjectKey key = new ObjectKey();
					key.load(a);
					WorldManager2 wm = WorldManager2.getInstance();
					JWorldObj p = wm.findObjectByKey(key);
					setRealOBj(p);
				}

				this.objType = a.readInt();
			}

			if (version >= 400) {
				this.funcLevel = a.readInt();
				if (this.funcLevel == 1) {
					this.objType = a.readInt();
					// The virtual object is created from objType through TypeRegistry; when none
					// is registered, its data is not read, and the archive position then depends
					// on objType being 0.
					this.vObj = TypeRegistry.getInstance().getTypeById(
							this.objType);
					if (this.vObj != null)
						this.vObj.readFrom(a, upID, version);
				} else if (this.funcLevel == 2) {
					this.objType = a.readInt();
					if (this.objType != 0) {
						boolean b = a.readBoolean();
						if (b) {
							ObjectKey key = new ObjectKey();
							key.load(a);

							WorldManager2 wm = WorldManager2.getInstance();
							JWorldObj p = wm.findObjectByKey(key);
							this.realOBj = p;
						}
					}
				}
			}
			// From version 402 the control byte is read, and zoomValue follows only if that byte
			// has the zoom bit set.
			if (version >= 402) {
				this.ctlFlag = a.readByte();
				if (r_isZoomFlagEnable()) {
					this.zoomValue = a.readShort();
				}
			}
		} catch (IOException ex) {
			return false;
		}

		return true;
	}

	public boolean ConfigDrawObj(JPanel pad) {
		return false;
	}

	public void LocalizeResource(String pack, ResourceLibrary l) {
	}

	public boolean IfUseExternalRes() {
		return false;
	}

	public void Render(Graphics2D g, double scale, DrawContext ds) {
	}

	public void Render(Graphics2D g, Rectangle2D rect, DrawContext ds) {
	}

	/**
	 * Hidden or disabled components never report a hit; with hitGraphBound the rectangle is
	 * tested, otherwise the shape from ToShape.
	 */
	public BaseDrawOb getHitDraw(Point2D point, boolean hitGraphBound,
			boolean tmp, double densthreshold) {
		if ((!isVisible()) || (!isEnable())) {
			return null;
		}

		if (hitGraphBound) {
			if (GetRect(densthreshold).contains(point)) {
				return this;
			}
		} else {
			Shape shape = ToShape(densthreshold);
			if ((shape != null) && (shape.contains(point))) {
				return this;
			}
		}
		return null;
	}

	public HitResult GetHitInfo(Point2D point, double densthreshold,
			boolean tmp) {
		return new HitResult(0, (short) -1);
	}

	public void OnOffset(int dltX, int dltY, double dens) {
	}

	public void OnAdjustRect(Rectangle2D rect, double scale) {
	}

	public void OnAdjustUser(short handle, short formalHandle,
			Point2D userStart, Point2D userTo, double scale) {
	}

	public boolean OnAdjustVertex(short preOperatePos, Point2D to,
			double scale, boolean enableDynaAdjust) {
		return false;
	}

	public boolean TransformDraw(int type, Object p1, Object p2) {
		return false;
	}

	/**
	 * Adds the base rows after the parent's rows; the type row appears only when getTypeDesc has a
	 * label for this type code.
	 */
	@Override
	public boolean getPropTbl(PropertiesTblObj des) {
		if (des == null) {
			return false;
		}
		super.getPropTbl(des);
		des.addProp(MyResourceManager.Component, RM.gs("名称"),
				RM.gs("此项用于设定图形元件名称."), "String");
		if (getTypeDesc(this.m_iDrawObType, this).length() != 0) {
			des.addProp(MyResourceManager.Component, RM.gs("类型"),
					RM.gs("此项显示当前元件类型."), "String").disableedit();
		}
		des.addProp(MyResourceManager.Component, MyResourceManager.Tip,
				RM.gs("此项用于设置元件提示."), "String");
		des.addProp(MyResourceManager.Component, RM.gs("对象标识"),
				RM.gs("此项用于设置对象标识."), "String");
		des.addProp(MyResourceManager.Component, RM.gs("样式"),
				RM.gs("此项用于设定元件样式."), MyResourceManager.DrawStyle);
		des.addProp(MyResourceManager.Component, RM.gs("旋转基准点"),
				RM.gs("此项用于为绘图对象的旋转角度."), "Point2D");
		des.addProp(RM.gs("控制字"), RM.gs("锁定属性"),
				RM.gs("此项用于锁定元件运行时属性，防止修改."), "Boolean");
		des.addProp(RM.gs("控制字"), RM.gs("允许在脚本中控制"),
				RM.gs("此项用于设定允许元件在脚本中控制."), "Boolean");
		des.addProp(RM.gs("控制字"), RM.gs("禁止运行时闪烁"),
				RM.gs("此项用于设定是否禁止元件在运行时闪烁."), "Boolean");
		des.addProp(RM.gs("控制字"), RM.gs("画面模板元件"),
				RM.gs("此项用于设定元件做为模板元件使用，模板元件通常做为表格元件的填充，模板元件在运行时不显示."), "Boolean");

		des.addProp(RM.gs("控制字"), "ZoomEnable",
				RM.gs("此项用于设定元件缩放策略."), "Boolean");
		if (r_isZoomFlagEnable())
			;
		// Components linked to an object get a class-style row, which is not editable while the
		// class-style lock bit is set.
		if ((this.funcLevel == 1) || (this.funcLevel == 2)) {
			XProp prop = des.addProp(RM.gs("元件模板"), RM.gs("元件类模板"),
					RM.gs("此项用于设置元件ClassStyle."), "ClassStyle");
			if (r_isLockClassStyle()) {
				prop.disableedit();
			}

			// When a virtual object exists its property rows are merged and the method returns, so
			// the object-reference row and the world-object rows are not added.
			if (this.vObj != null) {
				PropertiesTblObj tmp = new PropertiesTblObj();
				this.vObj.getPropTbl(tmp);
				des.combinePropTbl(tmp);
				return true;
			}

			if (this.objType > 0) {
				XProp p1 = des.addProp(MyResourceManager.Component, RM.gs("关联对象"),
						"ObjRef");
				p1.setneedrefresh();
			}

			// A linked world object's rows are merged into the table after being collected into a
			// separate one.
			if (this.realOBj != null) {
				PropertiesTblObj tmp = new PropertiesTblObj();
				this.realOBj.getPropTbl(tmp);
				int funcNum = 0;
				if ((this.drawFamily != null)
						&& ((this.drawFamily instanceof GraphObject))) {
					GraphicsPlatform.getInstance();
					ObjectType desg = GraphicsPlatform.getScreenModel().getScreenType(
							((GraphObject) this.drawFamily).GetGraphType());
					if ((desg != null) && (desg.isChildType(this.objType))) {
						funcNum = 0;
					}
				}

				if (funcNum == 0) {
					for (int i = 0; i < tmp.GetPropNum(); i++) {
					}
				}

				des.combinePropTbl(tmp);
				return true;
			}
		}

		return true;
	}

	/**
	 * Lookup order is world object, then virtual object, then the built-in names below; the first
	 * non-null answer wins, and an unknown name gives null.
	 */
	@Override
	public Object getProp(String group, String name) {
		Object value;
		if (this.realOBj != null) {
			value = this.realOBj.getProp(group, name);
			if (value != null) {
				return value;
			}
		}

		if (this.vObj != null) {
			value = this.vObj.getProp(group, name);
			if (value != null) {
				return value;
			}
		}

		// This name returns the live rectangle; dispatchProps with the same name resizes through
		// onSizeChanged and OnAdjustRect.
		if (name.equals(MyResourceManager.AdjustBound)) {
			return GetRect(1.0D);
		}
		if (name.equals(RM.gs("形变矩形"))) {
			return getMorphRect();
		}
		if (name.equals(RM.gs("样式"))) {
			if (this.cssname.length() == 0) {
				return RM.gs("无样式");
			}
			return this.cssname;
		}

		if (name.equals(RM.gs("锁定属性"))) {
			return Boolean.valueOf(r_isPropChangelock());
		}
		if (name.equals(RM.gs("允许在脚本中控制"))) {
			return Boolean.valueOf(r_isctrlInScript());
		}

		if (name.equals("ZoomEnable")) {
			return Boolean.valueOf(r_isZoomFlagEnable());
		}

		if (name.equals(RM.gs("禁止运行时闪烁"))) {
			return Boolean.valueOf(r_isLockBlink());
		}

		if (name.equals(MyResourceManager.RotateAngle)) {
			return Double.valueOf(this.m_dRadian);
		}

		if (name.equals(RM.gs("元件类模板"))) {
			if (this.classrStylename.length() == 0) {
				return MyResourceManager.None;
			}
			return this.classrStylename;
		}

		if (name.equals(RM.gs("可视"))) {
			return Boolean.valueOf(isVisible());
		}

		if (name.equals(RM.gs("画面模板元件"))) {
			if (isTemplate()) {
				return Boolean.valueOf(true);
			}
			return Boolean.valueOf(false);
		}

		if (name.equals(RM.gs("禁止"))) {
			return Boolean.valueOf(isEnable());
		}

		if (name.equals(RM.gs("名称"))) {
			return this.strName;
		}

		if (name.equals(RM.gs("类型"))) {
			return getTypeDesc(this.m_iDrawObType, this);
		}

		if (name.equals(RM.gs("对象标识"))) {
			return this.objMark;
		}
		if (name.equals(MyResourceManager.Tip)) {
			return this.strTip;
		}
		if (name.equals(RM.gs("旋转基准点偏移"))) {
			return new Point2D.Double(this.fRotatePointX, this.fRotatePointY);
		}
		if (name.equals(RM.gs("旋转基准点"))) {
			return getRotateBase();
		}

		if (name.equals(RM.gs("关联对象"))) {
			if (this.realOBj == null) {
				return Integer.valueOf(0);
			}
			return Integer.valueOf(this.realOBj.GetGlobalID());
		}

		return null;
	}

	/**
	 * The "no style" value clears cssname and replays cssPack to restore the captured values; any
	 * other name applies only if the style exists.
	 */
	private void applyCss(String propValue) {
		if (propValue.equals(RM.gs("无样式"))) {
			this.cssname = "";
			if (this.cssPack != null) {
				HashMap props = (HashMap) this.cssPack;
				Set propKeys = props.keySet();
				Iterator iter = propKeys.iterator();
				while (iter.hasNext()) {
					String propKey = (String) iter.next();
					Object propValueObj = props.get(propKey);
					dispatchProps("", propKey, propValueObj);
				}
			}
		} else {
			StyleDef style = GraphicsPlatform.getDrawStyle().findStyle(propValue);

			if (style != null) {
				this.cssname = propValue;
				// The pack is captured only once, when none exists yet, so switching between
				// styles keeps the values from before the first style.
				if ((!InitFlag.isInitialized()) && (this.cssPack == null)) {
					HashMap props = new HashMap();
					String[] names = style.getItemNames();
					for (int i = 0; i < names.length; i++) {
						Object propValueObj = getProp("", names[i]);
						if (propValueObj != null) {
							props.put(names[i], propValueObj);
						}
						propValueObj = null;
					}
					this.cssPack = props;
				}

				String[] names = style.getItemNames();
				for (int i = 0; i < names.length; i++) {
					PropertyValue valueObject = style.getItemType(names[i]);
					Object propValueObj = valueObject.asObject();
					dispatchProps("", names[i], propValueObj);
				}
			}
		}
	}

	/**
	 * Null values are refused. The world object is tried only if it declares the property, then
	 * the virtual object, then the built-in names; true means some stage accepted the value.
	 */
	@Override
	public boolean dispatchProps(String group, String name, Object propValue) {
		if (propValue == null) {
			return false;
		}
		if ((this.realOBj != null) && (this.realOBj.hasProp(name))) {
			if (this.realOBj.dispatchProps(group, name, propValue)) {
				// A successful write into the world object fires its modified notification, which
				// reaches onWorldObjModified on components registered as its observers.
				this.realOBj.fireModified();
				return true;
			}

		}

		if ((this.vObj != null) && (this.vObj.dispatchProps(group, name, propValue))) {
			return true;
		}
		// onSizeChanged sees the old rectangle before OnAdjustRect applies the new one, so
		// overrides can compare the two.
		if (name.equals(MyResourceManager.AdjustBound)) {
			onSizeChanged(GetRect(1.0D), (Rectangle2D) propValue);
			OnAdjustRect((Rectangle2D) propValue, 1.0D);
		} else if (name.equals(RM.gs("锁定属性"))) {
			r_lockPropChange(((Boolean) propValue).booleanValue());
		} else if (name.equals(RM.gs("允许在脚本中控制"))) {
			r_ctrlInScript(((Boolean) propValue).booleanValue());
		} else if (name.equals("ZoomEnable")) {
			r_enableZoomFlag(((Boolean) propValue).booleanValue());
		} else if (name.equals(RM.gs("禁止运行时闪烁"))) {
			r_lockBlink(((Boolean) propValue).booleanValue());
		} else if (name.equals(RM.gs("样式"))) {
			applyCss(propValue.toString());
		} else if (name.equals(RM.gs("画面模板元件"))) {
			if (((Boolean) propValue).booleanValue()) {
				this.ctlFlag = ((byte) (this.ctlFlag | 0x20));
			} else {
				this.ctlFlag = ((byte) (this.ctlFlag & 0xFFFFFFDF));
			}
		} else if (name.equals(RM.gs("元件类模板"))) {
			// The "none" value clears the name. Otherwise the name is kept only if the config
			// accepts objType, or, when objType is 0, only if the config is unrestricted; a name
			// with no config is kept as given.
			String ret = propValue.toString();
			if (ret.equals(MyResourceManager.None)) {
				this.classrStylename = "";
				return true;
			}

			DrawObConfig classStyleObj = null;
			if (GraphicsPlatform.getClassStyle() != null) {
				classStyleObj = GraphicsPlatform.getClassStyle()
						.getConfig(ret);
			}

			if (classStyleObj != null) {
				if (this.objType != 0) {
					if (classStyleObj.acceptsType(this.objType))
						this.classrStylename = ret;
				} else if (classStyleObj.isUnrestricted()) {
					this.classrStylename = ret;
				}
			} else {
				this.classrStylename = ret;
			}
			// The model follows the name only when the name was accepted; for example, a rejected
			// config leaves both the name and the model unchanged, yet the method still returns
			// true.
			if ((GraphicsPlatform.getClassStyle() != null) && (ret.equals(this.classrStylename)))
				this.classStyleModel = classStyleObj;
		} else if (name.equals(MyResourceManager.RotateAngle)) {
			this.m_dRadian = ((Double) propValue).doubleValue();
		} else if (name.equals(RM.gs("旋转基准点偏移"))) {
			this.fRotatePointX = ((float) ((Point2D) propValue).getX());
			this.fRotatePointY = ((float) ((Point2D) propValue).getY());
		} else if (name.equals(RM.gs("可视"))) {
			if (((Boolean) propValue).booleanValue())
				showMe();
			else
				hideMe();
		} else if (name.equals(RM.gs("允许"))) {
			if (((Boolean) propValue).booleanValue())
				enable();
			else
				disable();
		} else if ((name.equals(RM.gs("名称")))
				|| (name.equals("名称"))) {
			this.strName = propValue.toString();
		} else if ((name.equals(RM.gs("对象标识")))
				|| (name.equals("对象标识"))) {
			this.objMark = propValue.toString();
		} else if (name.equals(MyResourceManager.Tip)) {
			this.strTip = propValue.toString();
		} else if (name.equals(RM.gs("旋转基准点"))) {
			setRotateBase((Point2D) propValue);
		} else if (name.equals(RM.gs("关联对象"))) {
			// Id 0 unlinks the world object; any other id is looked up by objType and id, and a
			// failed lookup also leaves realOBj null.
			int id = ((Integer) propValue).intValue();

			if (id == 0) {
				this.realOBj = null;
			} else {
				WorldManager2 wm = WorldManager2.getInstance();
				this.realOBj = wm.findObjectAt(this.objType, id);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Builds a component from a point path; unknown type codes give null, and the DrawStyle is
	 * applied only to a created component.
	 */
	public static BaseDrawOb CreateDrawObByType(PointPath updatePoint,
			DrawStyle p) {
		BaseDrawOb draw = null;
		boolean b = false;
		int type = updatePoint.type;
		Point2D.Double[] point = null;

		// An empty path gets three origin points so that constructors reading point[0] through
		// point[2] have something to use.
		if (updatePoint.getPointCount() == 0) {
			point = new Point2D.Double[3];
			point[0] = new Point2D.Double(0.0D, 0.0D);
			point[1] = new Point2D.Double(0.0D, 0.0D);
			point[2] = new Point2D.Double(0.0D, 0.0D);
		} else {
			point = new Point2D.Double[updatePoint.points.size()];
			int index = 0;
			for (Iterator iter = updatePoint.points.iterator(); iter.hasNext();) {
				Point2D p1 = (Point2D) iter.next();
				point[index] = new Point2D.Double(p1.getX(), p1.getY());
				index++;
			}

			// For four-point rectangle-like types, the second point takes the third's position,
			// turning the corner list into two opposite corners: (0,0),(10,0),(10,5),(0,5) becomes
			// (0,0),(10,5).
			if ((updatePoint.getPointCount() == 4)
					&& ((type == 3) || (type == 4) || (type == 5)
							|| (type == 6) || (type == 11) || (type == 20) || (type == 12))) {
				point[1].setLocation(point[2]);
			}
		}

		// Codes 100 to 200 and from 10000 up build a CompoundDraw, and codes 500 to 600 go to
		// DrawObjectRegistry, before the switch is reached.
		if (((type >= 100) && (type <= 200)) || (type >= 10000)) {
			return new CompoundDraw(type, point[0], point[1]);
		}

		if ((type >= 500) && (type <= 600)) {
			return DrawObjectRegistry.createSized(type, point[0], point[1]);
		}

		switch (type) {
		case 0:
			draw = new Port(point[0]);
			break;
		case 1:
			draw = new ComplexLineObject(point, false, false, false);
			break;
		default:
			break;
		case 3:
			draw = new RectObject(point[0], point[1], false);
			break;
		case 4:
			draw = new RectObject(point[0], point[1], true);
			break;
		case 5:
			draw = new EllipseObject(point[0], point[1], false);
			break;
		case 6:
			draw = new EllipseObject(point[0], point[1], true);
			break;
		case 7:
			draw = new ArcOb(point[0], point[1], point[2], 0);
			break;
		case 9:
			draw = new ComplexLineObject(point, true, false, false);
			break;
		case 10:
			draw = new ComplexLineObject(point, true, false, true);
			break;
		case 11:
			draw = new TextObject(point[0], point[1]);
			break;
		case 12:
			draw = new ImageObject(point[0], point[1], "", 0);
			break;
		case 13:
			draw = new TextInputComponent(point[0], point[1]);
			break;
		case 14:
			draw = new TextAreaComponent(point[0], point[1]);
			break;
		case 15:
			draw = new CurveComponent(15, point[0], point[1]);
			break;
		case 16:
			draw = new RoundRectObject(point[0], point[1], true);
			break;
		case 18:
			draw = new ArcOb(point[0], point[1], point[2], 2);
			break;
		case 19:
			draw = new BarChartDraw(point[0], point[1]);
			break;
		case 20:
			draw = new ButtonDrawObj(point[0], point[1]);
			break;
		case 21:
			draw = new TableDraw(point[0], point[1]);
			break;
		case 22:
			draw = new DCurveComponent(point[0], point[1]);
			break;
		case 23:
			draw = new ZCompoundDraw();
			break;
		case 24:
			draw = new ComboBoxComponent(point[0], point[1]);
			break;
		case 25:
			draw = new SliderComponent();
			break;
		case 26:
			draw = new AnimatedGif(point[0], point[1]);
			break;
		case 28:
			draw = new ScaleTick(point[0], point[1]);
			break;
		case 29:
			draw = new ListCtrlComponent(point[0], point[1]);
			break;
		case 30:
			draw = new HisCurveComponent(point[0], point[1]);
			break;
		case 31:
			draw = new XYCurveDrawComponent(point[0], point[1]);
			break;
		case 32:
			draw = new CheckBoxComponent(point[0], point[1]);
			break;
		case 33:
			draw = new XTableComponent(point[0], point[1]);
			break;
		case 35:
			// The polar curve is forced square on the larger side: corners (0,0) and (80,50) give
			// a radius of 80 and an end point of (80,80).
			double radius = Math.max(point[1].getX() - point[0].getX(),
					point[1].getY() - point[0].getY());
			double endX = point[0].getX() + radius;
			double endY = point[0].getY() + radius;
			Point2D endPoint = new Point2D.Double(endX, endY);

			draw = new PolarCurveComponent(point[0], endPoint);
			break;
		case 36:
			draw = new CollapsibleContainer(point[0], point[1]);
			break;
		case 42:
			draw = new RotateButtonDraw(point[0], point[1]);
			break;
		case 43:
			draw = new CheckGroupDraw();
			break;
		case 44:
			draw = new SRotateButtonDraw();
			break;
		case 45:
			draw = new StartBlock(point[0], point[1]);
			break;
		case 46:
			draw = new ReturnFlowNode(point[0], point[1]);
			break;
		case 47:
			draw = new IfBlock(point[0], point[1]);
			break;
		case 48:
			draw = new WhileBlock(point[0], point[1]);
			break;
		case 49:
			draw = new SwitchBlock(point[0], point[1]);
			break;
		case 55:
			draw = new ActivityFlowNode(point[0], point[1]);
			break;
		case 56:
			draw = new CommonCurveComponent(point[0], point[1]);
			break;
		case 57:
			draw = new HisCurveComponentEx(point[0], point[1]);
			break;
		case 58:
			draw = new CurveDrawOb(point[0], point[1]);
			break;
		case 59:
			draw = new Polyline();
			break;
		case 60:
			draw = new RectDrawObj(point[0], point[1], true);
			break;
		case 61:
			draw = new EllipseShape(point[0], point[1], true);
			break;
		case 62:
			draw = new PolyLine(point, false);
			break;
		case 63:
			draw = new PolyLineDraw(point, true);
			break;
		case 64:
			draw = new TextShape(point[0], point[1]);
			break;
		case 65:
			draw = new RectangleDrawOb(point[0], point[1]);
			break;
		case 66:
			draw = new SGraphContainerDrawOb(point[0], point[1]);
			break;
		case 67:
			draw = new PathDraw();
			break;
		case 69:
			draw = new TableComponent(point[0], point[1]);
			break;
		case 71:
			draw = new SpinnerDrawObj(point[0], point[1]);
			break;
		case 77:
			draw = new CurveComponent(77, point[0], point[1]);
			break;
		case 78:
			draw = new CurveComponent(78, point[0], point[1]);
			break;
		case 79:
			draw = new WaveCurveDraw(point[0], point[1]);
			break;
		case 80:
			draw = new DataSourceDraw(80, point[0], point[1]);
			break;
		case 81:
			draw = new DataSourceDraw(81, point[0], point[1]);
			break;
		case 82:
			draw = new DataSourceDraw(82, point[0], point[1]);
			break;
		case 83:
			draw = new DataSourceDraw(83, point[0], point[1]);
			break;
		case 84:
			draw = new DriverCasperDraw(point[0], point[1]);
			break;
		case 85:
			draw = new AppModelDraw(point[0], point[1]);
			break;
		case 86:
			draw = new CurveComponent2(point[0], point[1]);
			break;
		case 88:
			draw = new D3Draw(point[0], point[1]);
			break;
		case 90:
			draw = new BlendedDraw();
			break;
		case 91:
			draw = new ScrollNoticeBoard(point[0], point[1]);
			break;
		case 92:
			draw = new TaskControllerComponent();
			break;
		case 93:
			draw = new TreeBrowseDraw(point[0], point[1]);
			break;
		case 94:
			draw = new FineTuningComponent();
			break;
		case 95:
			draw = new ObjListMaintCtrl(point[0], point[1]);
			break;
		case 96:
			draw = new CalenderCtrl(point[0], point[1]);
			break;
		case 97:
			draw = new TableDrawOb(point[0], point[1]);
			break;
		case 98:
			draw = new XTreeCtrl(point[0], point[1]);
			break;
		case 40:
			draw = new ZCasperDraw();
			break;
		}

		if (b) {
			draw = null;
		}
		if ((draw != null) && (p != null)) {
			draw.SetDrawContext(p);
		}
		return draw;
	}

	/**
	 * Builds a component from a type code with optional reference points; with null points the
	 * no-argument constructors are used, and drawContext must be a DrawStyle or the cast throws.
	 */
	public static BaseDrawOb CreateDrawObByType(int DrawType,
			Point2D[] referPoint, Object drawContext, ResourceLibrary resLib) {
		BaseDrawOb draw = null;
		Point2D[] user = null;
		DrawStyle inf = (DrawStyle) drawContext;
		boolean b = false;
		int type = DrawType;
		boolean ellipse = false;

		if (referPoint != null) {
			if ((referPoint.length == 4)
					&& ((type == 3) || (type == 4) || (type == 5)
							|| (type == 6) || (type == 11) || (type == 12))) {
				// For four-point rectangle-like types, this writes the third point into the
				// caller's own array, so the caller sees referPoint[1] changed.
				referPoint[1] = referPoint[2];
			}
			user = referPoint;
		}

		// Range codes are handled before the switch; without points, CompoundDraw and
		// DrawObjectRegistry.createByType make default instances.
		if (((type >= 100) && (type <= 200)) || (type >= 10000)) {
			if (user != null) {
				return new CompoundDraw(type, user[0], user[1]);
			}
			return new CompoundDraw(type);
		}
		if ((type >= 500) && (type <= 600)) {
			if (user != null) {
				return DrawObjectRegistry.createSized(type, user[0],
						user[1]);
			}
			return DrawObjectRegistry.createByType(type);
		}

		switch (DrawType) {
		case 0:
			if (user != null)
				draw = new Port(referPoint[0]);
			else
				draw = new Port();
			// Only the shape types in this switch receive the draw context; widgets such as
			// buttons and text inputs are returned without it.
			draw.SetDrawContext(inf);
			break;
		case 1:
			if (user != null)
				draw = new ComplexLineObject(referPoint, false, false, false);
			else {
				draw = new ComplexLineObject(null, false, false, false);
			}
			draw.SetDrawContext(inf);
			break;
		// Unknown codes leave the result null.
		default:
			break;
		case 3:
			if (user != null)
				draw = new RectObject(referPoint[0], referPoint[1], false);
			else {
				draw = new RectObject(false);
			}
			draw.SetDrawContext(inf);
			break;
		case 4:
			if (user != null)
				draw = new RectObject(referPoint[0], referPoint[1], true);
			else {
				draw = new RectObject(true);
			}
			draw.SetDrawContext(inf);
			break;
		case 5:
			if (user != null)
				draw = new EllipseObject(referPoint[0], referPoint[1], false);
			else {
				draw = new EllipseObject(false);
			}
			draw.SetDrawContext(inf);
			break;
		case 6:
			if (user != null)
				draw = new EllipseObject(referPoint[0], referPoint[1], true);
			else {
				draw = new EllipseObject(true);
			}
			draw.SetDrawContext(inf);
			break;
		case 7:
			if (user != null)
				draw = new ArcOb(referPoint[0], referPoint[1], referPoint[2], 0);
			else {
				draw = new ArcOb();
			}
			draw.SetDrawContext(inf);
			break;
		case 9:
			if (user != null)
				draw = new ComplexLineObject(referPoint, true, false, false);
			else {
				draw = new ComplexLineObject(null, true, false, false);
			}
			draw.SetDrawContext(inf);
			break;
		case 10:
			if (user != null)
				draw = new ComplexLineObject(referPoint, true, false, true);
			else {
				draw = new ComplexLineObject(null, true, false, true);
			}
			draw.SetDrawContext(inf);
			break;
		case 16:
			if (user != null)
				draw = new RoundRectObject(referPoint[0], referPoint[1], true);
			else {
				draw = new RoundRectObject(true);
			}
			draw.SetDrawContext(inf);
			break;
		case 20:
			if (user != null)
				draw = new ButtonDrawObj(referPoint[0], referPoint[1]);
			else {
				draw = new ButtonDrawObj();
			}
			break;
		case 11:
			// A context supplies the text color and font to the text object; without points the
			// text object is built with no arguments even if a context exists.
			if (user != null) {
				if (inf != null)
					draw = new TextObject(referPoint[0], referPoint[1],
							inf.textColor, inf.font);
				else {
					draw = new TextObject(referPoint[0], referPoint[1]);
				}
			}
			else draw = new TextObject();

			break;
		case 13:
			if (user != null)
				draw = new TextInputComponent(referPoint[0], referPoint[1]);
			else {
				draw = new TextInputComponent();
			}
			break;
		case 14:
			if (user != null)
				draw = new TextAreaComponent(referPoint[0], referPoint[1]);
			else {
				draw = new TextAreaComponent();
			}
			break;
		case 56:
			if (user != null)
				draw = new CommonCurveComponent(referPoint[0], referPoint[1]);
			else {
				draw = new CommonCurveComponent();
			}
			break;
		case 15:
			if (user != null)
				draw = new CurveComponent(15, referPoint[0],
						referPoint[1]);
			else {
				draw = new CurveComponent(15);
			}
			break;
		case 77:
			if (user != null)
				draw = new CurveComponent(77, referPoint[0],
						referPoint[1]);
			else {
				draw = new CurveComponent(77);
			}
			break;
		case 78:
			if (user != null)
				draw = new CurveComponent(78, referPoint[0],
						referPoint[1]);
			else {
				draw = new CurveComponent(78);
			}
			break;
		case 30:
			if (user != null)
				draw = new HisCurveComponent(referPoint[0],
						referPoint[1]);
			else {
				draw = new HisCurveComponent();
			}
			break;
		case 57:
			if (user != null)
				draw = new HisCurveComponentEx(referPoint[0],
						referPoint[1]);
			else {
				draw = new HisCurveComponentEx();
			}
			break;
		case 58:
			if (user != null)
				draw = new CurveDrawOb(referPoint[0], referPoint[1]);
			else {
				draw = new CurveDrawOb();
			}
			break;
		case 90:
			draw = new BlendedDraw();
			break;
		case 31:
			if (user != null)
				draw = new XYCurveDrawComponent(referPoint[0],
						referPoint[1]);
			else {
				draw = new XYCurveDrawComponent();
			}
			break;
		case 12:
			if (user != null)
				draw = new ImageObject(referPoint[0], referPoint[1], "", 0);
			else {
				draw = new ImageObject();
			}
			break;
		case 18:
			if (user != null)
				draw = new ArcOb(referPoint[0], referPoint[1], referPoint[2], 2);
			else {
				draw = new ArcOb(2);
			}
			draw.SetDrawContext(inf);
			break;
		case 19:
			if (user != null)
				draw = new BarChartDraw(referPoint[0], referPoint[1]);
			else {
				draw = new BarChartDraw();
			}
			break;
		case 21:
			if (user != null)
				draw = new TableDraw(referPoint[0], referPoint[1]);
			else {
				draw = new TableDraw();
			}
			break;
		case 22:
			if (user != null)
				draw = new DCurveComponent(referPoint[0], referPoint[1]);
			else {
				draw = new DCurveComponent();
			}
			break;
		case 23:
			if (user != null)
				draw = new ZCompoundDraw(referPoint[0], referPoint[1],
						null);
			else {
				draw = new ZCompoundDraw();
			}
			break;
		case 24:
			if (user != null)
				draw = new ComboBoxComponent(referPoint[0],
						referPoint[1]);
			else {
				draw = new ComboBoxComponent();
			}
			break;
		case 25:
			if (user != null)
				draw = new SliderComponent();
			else {
				draw = new SliderComponent();
			}
			break;
		case 71:
			if (user != null)
				draw = new SpinnerDrawObj(referPoint[0], referPoint[1]);
			else {
				draw = new SpinnerDrawObj();
			}
			break;
		case 26:
			if (user != null)
				draw = new AnimatedGif(referPoint[0], referPoint[1]);
			else {
				draw = new AnimatedGif();
			}
			break;
		case 28:
			if (user != null)
				draw = new ScaleTick(referPoint[0], referPoint[1]);
			else {
				draw = new ScaleTick();
			}
			break;
		case 95:
			if (user != null)
				draw = new ObjListMaintCtrl(referPoint[0], referPoint[1]);
			else {
				draw = new ObjListMaintCtrl();
			}
			break;
		case 29:
			if (user != null)
				draw = new ListCtrlComponent(referPoint[0], referPoint[1]);
			else {
				draw = new ListCtrlComponent();
			}
			break;
		case 32:
			if (user != null)
				draw = new CheckBoxComponent(referPoint[0], referPoint[1]);
			else {
				draw = new CheckBoxComponent();
			}
			break;
		case 33:
			if (user != null)
				draw = new XTableComponent(referPoint[0], referPoint[1]);
			else {
				draw = new XTableComponent();
			}
			break;
		case 34:
			draw = new AreaDrawObject();
			break;
		case 69:
			if (user != null)
				draw = new TableComponent(referPoint[0], referPoint[1]);
			else {
				draw = new TableComponent();
			}
			break;
		case 35:
			// Same squaring as in the other factory: the larger of width and height becomes the
			// side measured from the first point.
			if (user != null) {
				double radius = Math.max(user[1].getX() - user[0].getX(),
						user[1].getY() - user[0].getY());
				double endX = user[0].getX() + radius;
				double endY = user[0].getY() + radius;
				Point2D endPoint = new Point2D.Double(endX, endY);

				draw = new PolarCurveComponent(referPoint[0], endPoint);
			} else {
				draw = new PolarCurveComponent();
			}
			break;
		case 36:
			if (user != null)
				draw = new CollapsibleContainer(referPoint[0],
						referPoint[1]);
			else {
				draw = new CollapsibleContainer();
			}
			break;
		case 42:
			if (user != null)
				draw = new RotateButtonDraw(referPoint[0],
						referPoint[1]);
			else {
				draw = new RotateButtonDraw();
			}
			break;
		case 43:
			if (user != null)
				draw = new CheckGroupDraw();
			else {
				draw = new CheckGroupDraw();
			}
			break;
		case 44:
			if (user != null)
				draw = new SRotateButtonDraw();
			else {
				draw = new SRotateButtonDraw();
			}
			break;
		case 45:
			if (user != null)
				draw = new StartBlock(referPoint[0], referPoint[1]);
			else {
				draw = new StartBlock();
			}
			break;
		case 46:
			if (user != null)
				draw = new ReturnFlowNode(referPoint[0], referPoint[1]);
			else {
				draw = new ReturnFlowNode();
			}
			break;
		case 47:
			if (user != null)
				draw = new IfBlock(referPoint[0], referPoint[1]);
			else {
				draw = new IfBlock();
			}
			break;
		case 48:
			if (user != null)
				draw = new WhileBlock(referPoint[0], referPoint[1]);
			else {
				draw = new WhileBlock();
			}
			break;
		case 49:
			if (user != null)
				draw = new SwitchBlock(referPoint[0], referPoint[1]);
			else {
				draw = new SwitchBlock();
			}
			break;
		case 55:
			if (user != null)
				draw = new ActivityFlowNode(referPoint[0], referPoint[1]);
			else {
				draw = new ActivityFlowNode();
			}
			break;

		case 59:
			if (user != null)
				draw = new Polyline(referPoint);
			else {
				draw = new Polyline();
			}
			break;
		case 60:
			if (user != null)
				draw = new RectDrawObj(referPoint[0], referPoint[1], false);
			else {
				draw = new RectDrawObj();
			}
			draw.SetDrawContext(inf);
			break;
		case 61:
			if (user != null)
				draw = new EllipseShape(referPoint[0], referPoint[1], false);
			else {
				draw = new EllipseShape();
			}
			draw.SetDrawContext(inf);
			break;
		case 62:
			if (user != null)
				draw = new PolyLine(referPoint, false);
			else {
				draw = new PolyLine();
			}
			draw.SetDrawContext(inf);
			break;
		case 63:
			if (user != null)
				draw = new PolyLineDraw(referPoint, false);
			else {
				draw = new PolyLineDraw();
			}
			draw.SetDrawContext(inf);
			break;
		case 64:
			if (user != null)
				draw = new TextShape(referPoint[0], referPoint[1]);
			else {
				draw = new TextShape();
			}
			draw.SetDrawContext(inf);
			break;
		case 65:
			if (user != null)
				draw = new RectangleDrawOb(referPoint[0], referPoint[1]);
			else {
				draw = new RectangleDrawOb();
			}
			draw.SetDrawContext(inf);
			break;
		case 66:
			if (user != null)
				draw = new SGraphContainerDrawOb(referPoint[0],
						referPoint[1]);
			else {
				draw = new SGraphContainerDrawOb();
			}
			draw.SetDrawContext(inf);
			break;
		case 67:
			draw = new PathDraw();
			draw.SetDrawContext(inf);
			break;
		case 40:
			draw = new ZCasperDraw();
			break;
		case 80:
			if (user != null)
				draw = new DataSourceDraw(80, referPoint[0],
						referPoint[1]);
			else {
				draw = new DataSourceDraw(80);
			}
			break;
		case 81:
			if (user != null)
				draw = new DataSourceDraw(81, referPoint[0],
						referPoint[1]);
			else {
				draw = new DataSourceDraw(81);
			}
			break;
		case 82:
			if (user != null)
				draw = new DataSourceDraw(82, referPoint[0],
						referPoint[1]);
			else {
				draw = new DataSourceDraw(82);
			}
			break;
		case 83:
			if (user != null)
				draw = new DataSourceDraw(83, referPoint[0],
						referPoint[1]);
			else {
				draw = new DataSourceDraw(83);
			}
			break;
		case 84:
			if (user != null)
				draw = new DriverCasperDraw(referPoint[0],
						referPoint[1]);
			else {
				draw = new DriverCasperDraw();
			}
			break;
		case 85:
			if (user != null)
				draw = new AppModelDraw(referPoint[0], referPoint[1]);
			else {
				draw = new AppModelDraw();
			}
			break;
		case 86:
			if (user != null)
				draw = new CurveComponent2(referPoint[0], referPoint[1]);
			else {
				draw = new CurveComponent2();
			}
			break;
		case 88:
			if (user != null)
				draw = new D3Draw(referPoint[0], referPoint[1]);
			else {
				draw = new D3Draw();
			}
			break;
		case 79:
			if (user != null)
				draw = new WaveCurveDraw(referPoint[0], referPoint[1]);
			else {
				draw = new WaveCurveDraw();
			}
			break;
		case 92:
			if (user != null)
				draw = new TaskControllerComponent();
			else {
				draw = new TaskControllerComponent();
			}
			break;
		case 91:
			if (user != null)
				draw = new ScrollNoticeBoard(referPoint[0],
						referPoint[1]);
			else {
				draw = new ScrollNoticeBoard();
			}
			break;
		case 93:
			if (user != null)
				draw = new TreeBrowseDraw(referPoint[0], referPoint[1]);
			else {
				draw = new TreeBrowseDraw();
			}
			break;
		case 94:
			if (user != null)
				draw = new FineTuningComponent();
			else {
				draw = new FineTuningComponent();
			}
			break;
		case 96:
			if (user != null)
				draw = new CalenderCtrl(referPoint[0], referPoint[1]);
			else {
				draw = new CalenderCtrl();
			}
			break;
		case 97:
			if (user != null)
				draw = new TableDrawOb(referPoint[0], referPoint[1]);
			else {
				draw = new TableDrawOb();
			}
			break;
		case 98:
			if (user != null)
				draw = new XTreeCtrl(referPoint[0], referPoint[1]);
			else
				draw = new XTreeCtrl();
			break;
		}

		if (b) {
			draw = null;
		}
		return draw;
	}

	/**
	 * Hook called by dispatchProps with the old and new rectangles just before OnAdjustRect
	 * applies the new one.
	 */
	public void onSizeChanged(Rectangle2D oldRect, Rectangle2D newRect) {
	}

	public boolean NeedInsCtrl() {
		return false;
	}

	public JComponent InsComp(JFrame f, GraphPanelFactory callBack) {
		return null;
	}

	public JComponent GetComp() {
		return null;
	}

	public void comRepaint() {
	}

	public void autoSize() {
	}

	public void clear() {
	}

	/**
	 * Returns the integer bounds of the rectangle turned by the positive angle about the rotation
	 * base; it is exposed as a read-only property in getProp.
	 */
	public Rectangle getMorphRect() {
		Rectangle2D rect = GetRect(1.0D);
		Point2D rotateBase = getRotateBase();
		if (this.m_dRadian != 0.0D) {
			AffineTransform trans = new AffineTransform();
			trans.rotate(Math.toRadians(this.m_dRadian), rotateBase.getX(),
					rotateBase.getY());
			Shape shape = trans.createTransformedShape(rect);
			return shape.getBounds();
		}

		return rect.getBounds();
	}

	/**
	 * Pairs each referenced variable with a description of where it comes from: driver name, event
	 * process type, configuration item or property name.
	 */
	public Vector seekVarConsumerInfo(VariableIdMapper mapper) {
		Vector ret = new Vector();

		Object varIDMapper = null;

		Collection col = this.drivers.values();
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			DCSDriver driver = (DCSDriver) iter.next();
			Vector v = driver.getVarList();
			if ((v != null) && (v.size() != 0)) {
				for (Iterator iter1 = v.iterator(); iter1.hasNext();) {
					ret
							.add(new VarReferenceHelper.VarPair((String) iter1.next(),
									RM.gs("驱动:") + driver.getDriverName()));
				}
			}
		}

		col = this.graphEventProcessTable.values();
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			GSEventProcess p = (GSEventProcess) iter.next();
			Vector v = p.getVarList();
			if ((v != null) && (v.size() != 0)) {
				for (Iterator iter1 = v.iterator(); iter1.hasNext();) {
					ret.add(new VarReferenceHelper.VarPair(
							(String) iter1.next(), RM
									.gs("事件响应类型:")
									+ String.valueOf(p.getGpType())));
				}
			}
		}

		if (this.vObj != null) {
			Vector v = this.vObj.getPropertyRows(mapper);
			if ((v != null) && (v.size() != 0)) {
				for (Iterator iter = v.iterator(); iter.hasNext();) {
					ret.add(new VarReferenceHelper.VarPair((String) iter.next(), RM.gs("配置项")));
				}
			}
		}

		// Variant properties contribute their value as a variable name, while Expr properties are
		// parsed for the variables they contain.
		Object tbl = new PropertiesTblObj();
		getPropTbl((PropertiesTblObj) tbl);

		for (int i = 0; i < ((PropertiesTblObj) tbl).GetPropNum(); i++) {
			XProp prop = ((PropertiesTblObj) tbl).GetPropRecord(i);

			if (prop.IsTypeOf(MyResourceManager.Variant)) {
				Object obj = getProp(prop.m_strGroup, prop.m_strProp);
				if (obj.toString().length() != 0) {
					ret.add(new VarReferenceHelper.VarPair(obj.toString(), RM.gs("属性:")
							+ prop.m_strProp));
				}
			} else if (prop.IsTypeOf(MyResourceManager.Expr)) {
				Object obj = getProp(prop.m_strGroup, 
						prop.m_strProp);
				if (obj.toString().length() != 0) {
					Vector vv = ExpressionParser
							.extractVariables(obj.toString());
					for (Iterator iter = vv.iterator(); iter.hasNext();) {
						ret.add(new VarReferenceHelper.VarPair(obj.toString(),
								RM.gs("属性:") + (String) iter.next()));
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Collects variable names only, with no origin; object drivers supply their variables through
	 * their process using objMark, and the others through getVarList.
	 */
	public Vector seekAllRefVar(VariableIdMapper mapper) {
		Vector ret = new Vector();

		Object varIDMapper = null;

		Collection col = this.drivers.values();
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			DCSDriver driver = (DCSDriver) iter.next();
			if ((driver instanceof ObjectDriver)) {
				if (((ObjectDriver) driver).driverProcess != null)
					ret.addAll(((ObjectDriver) driver).driverProcess
							.collectVariables(this.objMark));
			} else {
				Vector v = driver.getVarList();
				if ((v != null) && (v.size() != 0)) {
					ret.addAll(v);
				}
			}
		}

		col = this.graphEventProcessTable.values();
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			GSEventProcess p = (GSEventProcess) iter.next();
			Vector v = p.getVarList();
			if ((v != null) && (v.size() != 0)) {
				ret.addAll(v);
			}
		}

		Object tbl = new PropertiesTblObj();
		getPropTbl((PropertiesTblObj) tbl);

		for (int i = 0; i < ((PropertiesTblObj) tbl).GetPropNum(); i++) {
			XProp prop = ((PropertiesTblObj) tbl).GetPropRecord(i);

			if (prop.IsTypeOf(MyResourceManager.Variant)) {
				Object obj = getProp(prop.m_strGroup, prop.m_strProp);
				if ((obj != null) && (obj.toString().length() != 0)) {
					ret.add(obj.toString());
				}
			} else if (prop.IsTypeOf(MyResourceManager.Expr)) {
				Object obj = getProp(prop.m_strGroup, 
						prop.m_strProp);
				if ((obj != null) && (obj.toString().length() != 0)) {
					ret.addAll(ExpressionParser.extractVariables(obj
							.toString()));
				}
			}
		}

		if (this.vObj != null) {
			Vector v = this.vObj.getPropertyRows(mapper);
			ret.addAll(v);
		}

		return ret;
	}

	/**
	 * For each source-to-target pair, renames the variable in drivers, event processes, the
	 * virtual object and the Variant and Expr properties.
	 */
	public void ApplyVarRepalce(HashMap varRepalcePack,
			VariableIdMapper mapper) {
		Object varIDMapper = null;

		// Pairs are applied one after another in HashMap order, each pass reading the results of
		// earlier passes, so with A to B and B to C an A may end up as C depending on order.
		Set key = varRepalcePack.keySet();
		Iterator iter = key.iterator();
		while (iter.hasNext()) {
			String sourceId = (String) iter.next();
			String destId = (String) varRepalcePack.get(sourceId);

			Collection col = this.drivers.values();
			for (Iterator iter1 = col.iterator(); iter1.hasNext();) {
				DCSDriver driver = (DCSDriver) iter1.next();
				driver.varRepalce(sourceId, destId);
			}

			col = this.graphEventProcessTable.values();
			for (Iterator iter1 = col.iterator(); iter1.hasNext();) {
				GSEventProcess p = (GSEventProcess) iter1.next();
				p.varRepalce(sourceId, destId);
			}

			if (this.vObj != null) {
				this.vObj.setProperty(sourceId, destId, mapper);
			}

			Object tbl = new PropertiesTblObj();
			getPropTbl((PropertiesTblObj) tbl);

			for (int i = 0; i < ((PropertiesTblObj) tbl).GetPropNum(); i++) {
				XProp prop = ((PropertiesTblObj) tbl).GetPropRecord(i);

				// Variant properties change only on an exact match with the source name.
				if (prop.IsTypeOf(MyResourceManager.Variant)) {
					Object obj = getProp(prop.m_strGroup, 
							prop.m_strProp);
					if ((obj.toString().length() != 0)
							&& (obj.toString().equals(sourceId))) {
						dispatchProps(prop.m_strGroup, 
								prop.m_strProp, destId);
					}
				} else if (prop.IsTypeOf(MyResourceManager.Expr)) {
					Object obj = getProp(prop.m_strGroup, 
							prop.m_strProp);
					if (obj.toString().length() != 0) {
						// Only whole names are replaced, so "A1" to "B1" turns "A1+A10" into
						// "B1+A10".
						String replace = Pattern.compile("(?<![\\w.])" + Pattern.quote(sourceId) + "(?!\\w)",
								Pattern.UNICODE_CHARACTER_CLASS).matcher(obj.toString())
								.replaceAll(Matcher.quoteReplacement(destId));
						dispatchProps(prop.m_strGroup, 
								prop.m_strProp, replace);
					}
				}
			}
		}
	}

	/**
	 * Shorter label table than getTypeDesc, covering the basic shapes, button, chart, form, scale,
	 * connection line and sample curves; other codes give "".
	 */
	public String QueryDrawTypeName(int drawTypeID) {
		switch (drawTypeID) {
		case 0:
			return RM.gs("点元");
		case 1:
			return RM.gs("线性元件");
		default:
			return "";
		case 3:
			return RM.gs("矩形");
		case 4:
			return RM.gs("填充矩形");
		case 5:
			return RM.gs("圆形");
		case 6:
			return RM.gs("填充圆形");
		case 7:
			return RM.gs("弧");
		case 10:
			return RM.gs("填充多边形");
		case 9:
			return RM.gs("不填充多边形");
		case 11:
			return MyResourceManager.TEXT;
		case 12:
			return RM.gs("图片");
		case 19:
			return RM.gs("棒图");
		case 20:
			return RM.gs("按钮");
		case 18:
			return RM.gs("饼图");
		case 21:
			return MyResourceManager.Form;
		case 28:
			return RM.gs("刻度组件");
		case 40:
			return RM.gs("精灵");
		case 50:
			return RM.gs("连接线");
		case 15:
			return RM.gs("采样曲线");
		case 77:
			return RM.gs("采样曲线[模式1]");
		case 78:
			return RM.gs("采样曲线[模式2]");
		}
	}

	/**
	 * Only a linked world object has a key; otherwise null.
	 */
	public ObjectKey whoKey() {
		if (this.realOBj != null) {
			return this.realOBj.GetKey();
		}
		return null;
	}

	public QualifiedName whoNameKey() {
		return null;
	}

	public boolean isFixedScale() {
		return false;
	}

	public void SetText(String text) {
		String s = text;
	}

	@Override
	public String toString() {
		return this.strName;
	}

	public Polyline2 getLineShape() {
		if ((this instanceof LineShapeHolder)) {
			return ((LineShapeHolder) this).getLineShape();
		}
		return null;
	}

	/**
	 * A linked world object answers alone, even with null; otherwise the context's variable
	 * provider answers, and only without either does the component's own property of that name
	 * answer.
	 */
	public Object getVar(String name) {
		if (this.realOBj != null) {
			return this.realOBj.getVar(name);
		}
		if ((this.bda != null) && (this.bda.varProvider != null)) {
			Object var = this.bda.varProvider.getVar(name);
			if (var == null) {
				return null;
			}
			return var;
		}
		return getProp("", name);
	}

	public boolean isExisted(String name) {
		if (this.realOBj != null) {
			return this.realOBj.isExisted(name);
		}
		if ((this.bda != null) && (this.bda.varProvider != null)) {
			return this.bda.varProvider.isExisted(name);
		}
		return false;
	}

	public VarInfo getVarInfo(String name) {
		if (this.realOBj != null) {
			return this.realOBj.getVarInfo(name);
		}
		if ((this.bda != null) && (this.bda.varProvider != null)) {
			return this.bda.varProvider.getVarInfo(name);
		}
		return null;
	}

	/**
	 * A non-zero type switches the component to the world-object level (funcLevel 2); 0 is ignored
	 * and changes nothing.
	 */
	public void setObjType(int objType) {
		if (objType != 0) {
			this.objType = objType;
			this.funcLevel = 2;
		}
	}

	public int getObjType() {
		return this.objType;
	}

	/**
	 * Colors are refreshed from the world object first; the change is forwarded to VarChanged only
	 * when a list of changed items is supplied.
	 */
	public void onWorldObjPropChanged(Vector vec) {
		renderByObj();
		if (vec == null) {
			return;
		}
		VarChanged(this.realOBj, vec);
	}

	public void onWorldObjModified(JWorldObj obj) {
		renderByObj();
		VarChanged(this.realOBj, null);
	}

	/**
	 * Ignored at funcLevel 2, so a world-object link cannot be replaced by a virtual object; null
	 * resets funcLevel and objType to 0.
	 */
	public void setVObj(AbstractWorldObj vObj) {
		if (this.funcLevel == 2) {
			return;
		}
		if (vObj == null) {
			this.funcLevel = 0;
			this.vObj = null;
			this.objType = 0;
			return;
		}
		this.vObj = null;
		this.funcLevel = 1;
		this.vObj = vObj;
		this.objType = this.vObj.getClassId();
	}

	public JWorldObj getRealOBj() {
		return this.realOBj;
	}

	public AbstractWorldObj getVObj() {
		return this.vObj;
	}

	/**
	 * Registers this component as a property observer of the new world object and recolors it; it
	 * does not start drivers.
	 */
	public void setRealOBj(JWorldObj realOBj) {
		this.realOBj = realOBj;
		if (realOBj != null) {
			this.realOBj.addPropObserver(this);
		}
		renderByObj();
	}

	/**
	 * Like setRealOBj, but when the component is awake it also restarts every driver so they bind
	 * to the new object.
	 */
	public void setRealObj(JWorldObj realOBj) {
		this.realOBj = realOBj;
		if (realOBj != null) {
			this.realOBj.addPropObserver(this);
		}
		renderByObj();
		if (this.bda != null) {
			Collection col = this.drivers.values();
			for (Iterator iter = col.iterator(); iter.hasNext();) {
				DCSDriver d = (DCSDriver) iter.next();
				d.startDriver(this);
			}
		}
	}

	public boolean isObj() {
		if (this.realOBj != null) {
			return true;
		}
		return false;
	}

	/**
	 * The object-type constraint comes from objType; other constraint names are answered by the
	 * world object if one is linked.
	 */
	@Override
	public Object getPropConstraintPara(String name) {
		if (name.equals(RM.gs("关联对象类型"))) {
			return Integer.valueOf(this.objType);
		}
		if (this.realOBj != null) {
			Object para = this.realOBj.getPropConstraintPara(name);
			if (para != null) {
				return para;
			}
		}
		return null;
	}

	/**
	 * True when event 0, 1, 2 or 8 has a process of type 11, 30 or 31; getEventProcess returns
	 * null while disabled, so a disabled component reports false.
	 */
	public boolean enbleShowBound() {
		GSEventProcess p = getEventProcess(0);
		if (p != null) {
			int pType = p.getGpType();
			if ((pType == 11) || (pType == 31) || (pType == 30)) {
				return true;
			}
		}

		p = getEventProcess(1);
		if (p != null) {
			int pType = p.getGpType();
			if ((pType == 11) || (pType == 31) || (pType == 30)) {
				return true;
			}
		}

		p = getEventProcess(2);
		if (p != null) {
			int pType = p.getGpType();
			if ((pType == 11) || (pType == 31) || (pType == 30)) {
				return true;
			}
		}

		p = getEventProcess(8);
		if (p != null) {
			int pType = p.getGpType();
			if ((pType == 11) || (pType == 31) || (pType == 30)) {
				return true;
			}
		}

		return false;
	}

	public Object get(String name) {
		return getProp("", name);
	}

	/**
	 * Script-facing setter. Blinking and visibility are handled here directly; other names are
	 * converted to their declared property type and passed to dispatchProps.
	 */
	public boolean set(String group, String name, Object obj) {
		if (obj == null) {
			return false;
		}
		// Blinking starts only when awake with an owner and not already blinking, and stops only
		// when it is blinking; "1"/"true" and "0"/"false" are the accepted values, anything else
		// returns false.
		if (name.equals(RM.gs("闪烁"))) {
			if ((obj.toString().equals("1")) || (obj.toString().equals("true"))) {
				if ((this.bda != null)
						&& (this.bda.owner != null)) {
					if (!this.bda.owner.isBlinking(this)) {
						blinkIt();
						// Passes 300 to startBlink.
						this.bda.owner.startBlink(this, 300);
						return true;
					}
				}
				return false;
			}
			if (((obj.toString().equals("0")) || (obj.toString().equals("false")))
					&& (this.bda != null) && (this.bda.owner != null)
					&& (this.bda.owner.isBlinking(this))) {
				clearBlink();
				this.bda.owner.stopBlink(this);
				return true;
			}
			return false;
		}

		if (name.equals(RM.gs("可视"))) {
			if ((obj.toString().equals("1")) || (obj.toString().equals("true"))) {
				showMe();
				if (this.bda != null) {
					this.bda.sourceData.onPropChangedNotify(this);
				}
				return true;
			}if ((obj.toString().equals("0")) || (obj.toString().equals("false"))) {
				hideMe();
				if (this.bda != null) {
					this.bda.sourceData.onPropChangedNotify(this);
				}
				return true;
			}
			return false;
		}

		// The name must exist in the component's own property table; otherwise false and nothing
		// changes.
		PropertiesTblObj tbl = new PropertiesTblObj();
		getPropTbl(tbl);
		XProp prop = tbl.GetPropRecord(group, name);
		if (prop == null) {
			return false;
		}
		PropertyType valueType = PropertyTypeRegistry
				.findTypeByName(prop.propTypename);
		// Type ids 1 to 5 convert through PropertyValue to int, float, double, String and Boolean;
		// id 11 is accepted only for the Color type, and every other id returns false.
		switch (valueType.typeId) {
		case 1:
			dispatchProps(group, name, PropertyValue.toInt(obj));
			break;
		case 2:
			dispatchProps(group, name, PropertyValue.toFloat(obj));
			break;
		case 3:
			dispatchProps(group, name, PropertyValue.toDouble(obj));
			break;
		case 4:
			dispatchProps(group, name, obj.toString());
			break;
		case 5:
			dispatchProps(group, name, PropertyValue.toBoolean(obj));
			break;
		case 11:
			if (valueType.typeName.equals("Color")) {
				Color color = null;
				// A value equal to a name in ColorRegistry.COLORS picks that color; the loop does
				// not stop early, so the last matching entry wins.
				for (int i = 0; i < ColorRegistry.COLORS.length; i++)
					if (ColorRegistry.COLORS[i][1].equals(obj)) {
						color = (Color) ColorRegistry.COLORS[i][0];
					}

				if (color == null) {
					// Otherwise the text inside "Color(" and ")" is split with
					// Utility.seperateString: three parts give an opaque color and four give one
					// with alpha, while any other count or a non-number returns false.
					String red = obj.toString();
					if ((red.startsWith("Color("))
							&& (red.endsWith(")"))) {
						String[] sec = Utility.seperateString(red.substring(
								6, red.length() - 1), "");

						if (sec != null) {
							try {
								int r;
								int g;
								int b;
								if (sec.length == 3) {
									r = Integer.parseInt(sec[0]);
									g = Integer.parseInt(sec[1]);
									b = Integer.parseInt(sec[2]);
									// The Color constructors throw IllegalArgumentException for
									// components outside 0 to 255, and that exception is not
									// caught here.
									color = new Color(r, g, b);
								} else {
									if (sec.length != 4)
										return false;
									r = Integer.parseInt(sec[0]);
									g = Integer.parseInt(sec[1]);
									b = Integer.parseInt(sec[2]);
									int a = Integer.parseInt(sec[3]);
									color = new Color(r, g, b, a);
								}
							}
							catch (NumberFormatException e) {
								return false;
							}
						}
					}
				}

				// A string matching neither form leaves color null, so nothing is dispatched, yet
				// it still reaches the notification below and returns true.
				if (color != null) {
					dispatchProps(group, name, color);
				}
				break;
			}
			return false;
		default:
			return false;
		}

		if (this.bda != null) {
			this.bda.sourceData.onPropChangedNotify(this);
		}
		return true;
	}

	public void objMarkInstance() {
		HashMap replace = new HashMap();
		replace.put("@Object", this.objMark);
		ApplyVarRepalce(replace, null);
	}

	/**
	 * Clears this component's drivers and fills the map with clones of the source's drivers;
	 * events are left alone.
	 */
	public void copyDriver(BaseDrawOb p) {
		this.drivers.clear();
		Set key = p.drivers.keySet();
		Iterator iter = key.iterator();
		while (iter.hasNext()) {
			Integer i = (Integer) iter.next();
			this.drivers.put(i, ((DCSDriver) p.drivers.get(i)).Clone(true));
		}
	}

	/**
	 * Clears this component's event processes and fills the map with clones of the source's
	 * processes; drivers are left alone.
	 */
	public void copyEvent(BaseDrawOb p) {
		this.graphEventProcessTable.clear();
		Set key = p.graphEventProcessTable.keySet();
		Iterator iter = key.iterator();
		while (iter.hasNext()) {
			Integer i = (Integer) iter.next();
			this.graphEventProcessTable.put(i,
					((GSEventProcess) p.graphEventProcessTable.get(i))
							.Clone(true));
		}
	}

	public void setParent(ComponentLookup parent) {
		this.drawFamily = parent;
	}

	public ComponentLookup getParent() {
		return this.drawFamily;
	}

	public void setParentDraw(BaseDrawOb p) {
		this.parentDraw = p;
	}

	public void setDcInf(RectangleHandler dcInf) {
		this.dcInf = dcInf;
	}

	public BaseDrawOb getParentDraw() {
		return this.parentDraw;
	}

	public RectangleHandler getDcInf() {
		return this.dcInf;
	}

	/**
	 * Driver type 719 is treated as a data-bind driver and registered for dataset changes on the
	 * sibling data source it names; a missing sibling or a non-data-source sibling is skipped.
	 */
	public void bindK(GraphObject parentFrame) {
		DataBindDriver dri = (DataBindDriver) getDriverByType(719);
		if (dri != null) {
			String objSource = dri.getObjectSource();
			if (objSource.length() != 0) {
				XUIComponent source = parentFrame.findBrother(objSource);
				if ((source != null)
						&& ((source.GetDrawObject() instanceof DataSourceDraw))) {
					((DataSourceDraw) source.GetDrawObject()).getDataset()
							.addDataSetChanged(dri);
				}
			}
		}

		Collection col = this.drivers.values();
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			DCSDriver driver = (DCSDriver) iter.next();
			String source = driver.getDriverExpr();
			// A driver expression starting with "S:" names a sibling by the text after the prefix;
			// the driver is bound only when that sibling holds a DriverCasperDraw.
			if (source.startsWith("S:")) {
				XUIComponent sd = parentFrame.findBrother(source.substring(2));
				if ((sd != null)
						&& ((sd.GetDrawObject() instanceof DriverCasperDraw))) {
					driver
							.bindDriverCasper(((DriverCasperDraw) sd
									.GetDrawObject()).getDriverCasper());
				}
			}
		}
	}

	public void runtimebind(GraphObject parent,
			BindContext curveDataContext, JPanel pan) {
	}

	public void setAsChild() {
	}

	public AreaDrawObject translateToShape() {
		return null;
	}

	public PathBuilder toShapePath() {
		return null;
	}

	/**
	 * Renders at scale 1 into an ARGB image (type 2) the size of the bound, translating so the
	 * bound's top-left lands at the image origin; a zero width or height makes the BufferedImage
	 * constructor throw.
	 */
	public Image toImage() {
		Rectangle2D bound = GetRect(1.0D);

		Image image = new BufferedImage((int) bound.getWidth(),
				(int) bound.getHeight(), 2);
		Graphics2D g = (Graphics2D) image.getGraphics();

		g.translate(0.0D - bound.getX(), 0.0D - bound.getY());
		Render(g, 1.0D, null);
		return image;
	}

	public boolean setVar(String name, Object value) {
		return false;
	}

	/**
	 * Repaints only the rotated refresh bounds on the panel, and only while awake with a panel.
	 */
	public void directRefresh() {
		if ((this.bda != null) && (this.bda.panel != null)) {
			this.bda.panel.repaint(GetRefreshRect(1.0D).getBounds());
		}
	}

	public void freeze() {
	}

	public void cancelFreeze() {
	}

	/**
	 * Without a world object the saved colors are restored; with one and a non-empty mark, the
	 * class's color provider supplies the fill and line colors.
	 */
	public void renderByObj() {
		if (this.realOBj == null) {
			resetLineColor();
			resetFillColor();
			return;
		}

		if ((this.objMark != null) && (this.objMark.length() != 0)) {
			ColorProvider provider = NodeRegistry.getInstance()
					.getNode(this.realOBj.GetClassID());
			// With no provider registered for the world object's class, the current colors stay as
			// they are, and no reset happens on this path.
			if (provider == null)
				return;
			Color c = provider.getBackColor(this.realOBj, this.objMark);
			if (c != null) {
				setSpecialFillColor(c);
			}
			c = provider.getForeColor(this.realOBj, this.objMark);
			if (c != null) {
				setSpecialLineColor(c);
			}
			return;
		}

		resetLineColor();
		resetFillColor();
	}

	/**
	 * Compiles the condition text, renders it against this component and evaluates it; an empty
	 * text or a failed compile gives false, otherwise the result goes through
	 * PropertyValue.toBoolean.
	 */
	public boolean fitWhere(String where) {
		if ((where == null) || (where.length() == 0)) {
			return false;
		}

		ExpressionParser.CompiledExpr scriptFragment = ExpressionParser.compile(where);

		if (scriptFragment == null) {
			return false;
		}

		Object obj = ScriptEvaluator.getInstance().eval(
				scriptFragment.render(this));

		return PropertyValue.toBoolean(obj);
	}

	public String getDrawGroup() {
		return this.DrawGroup;
	}

	public void notifyFrameFirstChange() {
	}

	public void restoreFromSleepBuffer() {
	}

	public static final int DRAW_TRANSFORM_ROTATE_90 = 0;
	public static final int DRAW_TRANSFORM_ROTATE_180 = 1;
	public static final int DRAW_TRANSFORM_ROTATE_FREE = 2;
	public static final int DRAW_TRANSFORM_MIRROR_VERT = 3;
	public static final int DRAW_TRANSFORM_MIRROR_HORZ = 4;
	protected String DrawGroup = "BASE";

	/**
	 * Holds the values in force before the first special override; null colors and a -1 width mean
	 * nothing was saved, which the reset methods check.
	 */
	protected static class SavedAppearance {
		public Color savedLineColor = null;
		public Color savedFillColor = null;
		public int savedLineWidth = -1;
	}
}
