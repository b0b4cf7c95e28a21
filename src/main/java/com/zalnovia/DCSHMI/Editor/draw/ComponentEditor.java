/*
 * Edits the current selection of XUIComponent drawing objects in the HMI designer by moving,
 * resizing, rotating, aligning, distributing, layering, recolouring, combining, grouping,
 * ungrouping and deleting them. Most edits follow one order through the shared EditController:
 * write a history record, change the draw objects, then tell the editor through
 * notifyElementChanged. One Handle, built by createHandler, mirrors the selection. onComChanged
 * rebuilds it when the selection changes, EditMode rebuilds it when the handle style is toggled,
 * and startDrag, moveHandle and endDrag forward mouse gestures to it. Structural edits put a
 * recorded delete and create inside one history group and then replace the selection with the
 * result.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import RalraVio.Base.PropertySet;
import RalraVio.Base.SharedText;
import RalraVio.GUI.BaseDraw.ButtonDrawObj;
import RalraVio.GUI.BaseDraw.Polyline2;
import RalraVio.GUI.BaseDraw.SimpleDrawOb;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.AreaDrawObject;
import RalraVio.GUI.BlendedDraw;
import RalraVio.GUI.CheckGroupDraw;
import RalraVio.GUI.FineTuningComponent;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.SRotateButtonDraw;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.SliderComponent;
import RalraVio.GUI.TaskControllerComponent;
import RalraVio.GUI.ValueGrid;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.dialogs.PropertyMapDialog;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ElementListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Receives selection changes through onComChanged and document element changes through
 * onDocElementChanged; both keep handler in step with what is selected.
 */
public class ComponentEditor implements ComChangeListener, ElementListener {

	/**
	 * Source of the selection, primary component, history, panel and host; every operation reads
	 * the selection from here instead of keeping its own copy.
	 */
	private EditController context = null;

	/**
	 * Handle for the current selection, or null when nothing is selected; it is replaced, not
	 * mutated, when the selection or edit mode changes.
	 */
	private Handle handler = null;
	private LinkedList history = new LinkedList();
	private LinkedList clipboard = new LinkedList();
	private boolean ready = false;
	private int tick;

	/**
	 * Scale passed to most GetRect, OnOffset and OnAdjustRect calls and set only through setZoom;
	 * resizeSelection and adjustVertex pass 1 instead.
	 */
	private double zoom = 1;
	private GraphObject graph;
	/**
	 * Area last invalidated around a handle, kept so the old handle's pixels can be repainted
	 * after the handle is replaced.
	 */
	private Rectangle2D dirtyRect=new Rectangle2D.Double(0.0,0.0,0.0,0.0);

	private EditMode mode = new EditMode();

	/**
	 * Returned by getHandleType when no handle part is under the mouse.
	 */
	public static final int HANDLE_NONE = 0;
	public static final int HANDLE_SINGLE = 1;

	public static final int ACTION_LEFT = 0;
	public static final int ACTION_RIGHT = 1;

	public static final int ALIGN_START = 0;
	public static final int ALIGN_END = 1;

	public static final int SELECT_ONE = 1;
	public static final int SELECT_TWO = 2;
	public static final int SELECT_THREE = 3;
	public static final int SELECT_FOUR = 4;

	/**
	 * mode picks PolylineEditor (1) or ShapeHandles (0) for line objects, altMode picks
	 * PolylineEditor2 (1) or ShapeHandles (0) for shape draws, and index is the multi-select
	 * setting handed to RotatableRectEditor; the setters rebuild the outer handler.
	 */
	public class EditMode {
		public boolean enabled=false;
		public int mode=1;
		public int altMode=0;
		public int index=0;
		public void reset(){
		}
		public int getOption(){
			return mode;
		}
		public boolean isEnabled(){
			return enabled;
		}
		/**
		 * Flips one of the three switches, chosen by the selection. With a handle and more than
		 * one selected item, index flips and goes straight into the existing handler, relying on
		 * createHandler building a RotatableRectEditor for several items. Otherwise a shape-draw
		 * primary flips altMode and any other primary flips mode.
		 */
		public void toggleMode(){
			if(handler!=null && context.getSelectedList().size()>1){
				if(index==0) index=1;
				else index=0;
				((RotatableRectEditor)handler).setMultiSelect(index);
			}
			else if(context.getPrimaryComponent().GetDrawObject().isShapeDraw()){
				if(this.altMode==0) this.setAltMode(1);
				else this.setAltMode(0);
			}
			else {
				if(this.mode==0) this.setMode(1);
				else this.setMode(0);
			}
		}
		public void setMode(int m){
			// Setting the current value again returns early, so the handle is not rebuilt for
			// nothing.
			if(mode==m) return;
			mode=m;
			// Repaint the old handle's bounds, grown by 25, before dropping it so its drawing is
			// erased, then build a fresh handle from the current selection under the new mode.
			if(handler!=null) {
				dirtyRect = handler.getBounds6();
				// 扩大被更新的区域
				ShapeFunc.InflateRectTo(dirtyRect, 25);
				handler = null;
				context.getPanel().repaint(dirtyRect.getBounds());
			}
			// createHandler returns a new object on every branch, so refresh here never meets a
			// null handle.
			handler = createHandler(context.getSelectedList(), context.getPrimaryComponent());
			handler.refresh();
		}
		public void setAltMode(int m){
			// Same rebuild sequence as setMode, driven by altMode, which createHandler reads only
			// for shape draws.
			if(altMode==m) return;
			altMode=m;
			if(handler!=null) {
				dirtyRect = handler.getBounds6();
				// 扩大被更新的区域
				ShapeFunc.InflateRectTo(dirtyRect, 25);
				handler = null;
				context.getPanel().repaint(dirtyRect.getBounds());
			}
			handler = createHandler(context.getSelectedList(), context.getPrimaryComponent());
			handler.refresh();
		}
	}

	/**
	 * Caches the editor's GraphObject, which centerSelection uses for the page size and moveLayer
	 * uses for the active layer; the context must already have an editor.
	 */
	public ComponentEditor(EditController context) {
		this.context = context;
		graph = context.getEditor().getGraphObject();
	}

	public boolean isReady() {
		return ready;
	}

	public EditController getContext() {
		return context;
	}

	public EditMode getMode(){
		return mode;
	}
	/**
	 * 获得编辑器中当前句柄类型
	 *
	 * @param pt
	 *            鼠标位置
	 * @return 光标类型
	 */
	public int getHandleType(Point2D pt) {

		// Translates the handler's hit test at pt into an integer handle type. Kind 1 gives 10,
		// kinds 2 and 3 both give 1, kinds 4 and 5 pick one of four values from direction 0 to 3,
		// and kind 6 asks the primary ValueGrid for the type of the hit column. No handler, no
		// hit, an unknown kind or another direction leaves HANDLE_NONE.
		int thType = ComponentEditor.HANDLE_NONE;

		if (handler != null) {
			HitResult hr = handler.hitTest(pt);
			if (hr != null) {
				switch (hr.kind) {
				case 1:
					thType = 10;
					break;
				case 2:
					thType = 1;
					break;
				case 3:
					thType = 1;
					break;
				case 4:
					// Example: a kind 4 hit with direction 2 yields 8, while the same hit with
					// direction 5 passes every test and stays 0.
					if (hr.direction == 0) {
						thType = 7;
					} else if (hr.direction == 1) {
						thType = 6;
					} else if (hr.direction == 2) {
						thType = 8;
					} else if (hr.direction == 3) {
						thType = 9;
					}
					break;
				case 5:
					if (hr.direction == 0) {
						thType = 3;
					} else if (hr.direction == 1) {
						thType = 5;
					} else if (hr.direction == 2) {
						thType = 2;
					} else if (hr.direction == 3) {
						thType = 4;
					}
					break;
				// Only a ValueGrid primary supplies column types; for any other primary, kind 6
				// yields HANDLE_NONE.
				case 6:
					XUIComponent xuc = context.getPrimaryComponent();
					if (xuc != null && xuc.GetDrawObject() instanceof ValueGrid) {
						ValueGrid vg = (ValueGrid) xuc.GetDrawObject();
						thType = vg.getColumnType(hr.index);
					}
					break;
				default:
					thType = ComponentEditor.HANDLE_NONE;
					break;
				}
			}
		}

		return thType;
	}

	public void onComChanged(Selection sel) {
		// Replaces the handle in order: remember the old handle's inflated bounds (an empty
		// rectangle when there was none) and drop it, build a handle for the new selection (none
		// when it is empty), repaint the old area, then repaint the new handle's inflated bounds.
		// Both repaints are needed because the old and new handles can differ in place and shape.
		if (handler == null) {
			dirtyRect.setRect(0, 0, 0, 0);
		} else {
			dirtyRect = handler.getBounds6();
			// 扩大被更新的区域
			ShapeFunc.InflateRectTo(dirtyRect, 25);
			handler = null;
		}
		if (sel.getItemCount() == 0) {
			handler = null;
		} else {
			// Uses the event's own properties list and component, so the handle matches the
			// selection being delivered.
			handler = createHandler(sel.properties, sel.component);
		}
		// 句柄已经改变. 可能上个没有选取, 新的有了. 也可能有, 没有. 有, 形状可能变化.
		context.getPanel().repaint(dirtyRect.getBounds());

		if (handler != null) {
			dirtyRect = handler.getBounds6();
			// 扩大被更新的区域
			ShapeFunc.InflateRectTo(dirtyRect, 25);
			context.getPanel().repaint(dirtyRect.getBounds());
		}
	}

	public void onDocElementChanged(Object sender, Object element, 
		String component, String property, Object oldval, Object newval){
		// Changes to anything but an XUIComponent are ignored; for components the handle is
		// refreshed so it follows the changed element.
		if(element==null) return;
		if(element instanceof XUIComponent == false) return;
		if(handler!=null)
			handler.refresh();
	}

	/**
	 * 返回当前句柄
	 */
	public final Handle getHandler() {
		return handler;
	}

	public void refresh(){
		if(handler!=null)
			handler.refresh();
	}

	
	/**
	 * 处理键盘事件
	 * 
	 * @param e
	 */
	public boolean handleKeyPressed(KeyEvent e) {
		int keycode = e.getKeyCode();
		int mask = e.getModifiers();
		switch(keycode){
		case KeyEvent.VK_W:
			if(!e.isControlDown())
				moveSelection(new Dimension(0, -1), true);
			break;
		case KeyEvent.VK_S:
			if(!e.isControlDown())
			{
				moveSelection(new Dimension(0, 1), true);
			}
			break;
		case KeyEvent.VK_A:
			if(!e.isControlDown())
			{
				moveSelection(new Dimension(-1, 0), true);
			}
			break;
		case KeyEvent.VK_D:
			if(!e.isControlDown())
			{
				moveSelection(new Dimension(1, 0), true);
			}
			break;
		case KeyEvent.VK_I:
			if(!e.isControlDown())
			{
				moveSelection(new Dimension(0, -1), true);
			}
			break;
		case KeyEvent.VK_J:
			if(!e.isControlDown())
			{
				moveSelection(new Dimension(-1, 0), true);
			}
			else{
				if(!e.isShiftDown())
					moveSelection(new Dimension(-1, 0), true);
			}
			break;
		case KeyEvent.VK_K:
			if(!e.isControlDown())
			{
				moveSelection(new Dimension(0, 1), true);
			}
			break;
		case KeyEvent.VK_L:
			if(!e.isControlDown())
			{
				moveSelection(new Dimension(1, 0), true);
			}
			break;
		}
		return true;
	}

	/**
	 * 移动所选择的构建
	 * 
	 * @param InSize
	 * @param record
	 */
	public boolean moveSelection(Dimension InSize, boolean record) {
		// An empty selection returns false without touching history.
		if (context.getSelectedList().size() == 0) {
			return false;
		}
		// History code 10 is written before any object moves so the nudge is one record; passing
		// record=false skips it.
		if (record)
			context.getHistory().recordShape(context.getSelectedList(),
				10, -1, null);
		double newX;
		double newY;
		double dx=InSize.getWidth();
		double dy=InSize.getHeight();
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			Rectangle2D rect = xuc.GetDrawObject().GetRect(zoom);
			double w=rect.getWidth();
			double h=rect.getHeight();
			newX = rect.getX() + dx;
			newY = rect.getX() + dy;
			rect.setRect(newX,newY,w,h);
		}
		// Each item is offset by the whole-unit step, e.g. D gives dx=1, dy=0 and every movable
		// item shifts one unit right. Items whose draw object reports a non-null getDcInf are
		// neither moved nor notified.
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			if(xuc.GetDrawObject().getDcInf()!=null){
				continue;
			}
			xuc.GetDrawObject().OnOffset((int) dx, (int) dy, zoom);
			context.getEditor().notifyElementChanged(this, xuc,
				MyResourceManager.Appearance, MyResourceManager.Bound, null,
				null);
		}
		// One full-panel repaint after all moves instead of one per item.
		context.getPanel().repaint();
		return true;
	}

	/**
	 * 改变所选择构建的边界
	 * 
	 * @param previous
	 * @param current
	 */
	public boolean resizeSelection(Rectangle2D previous,
		Rectangle2D current) {
		if (context.getSelectedList().size() == 0) {
			return false;
		}
		// 确认最小宽度, 目前是2
		if (current.getWidth() <= 1) {
			current.setRect(current.getMinX(), current.getMinY(), 2,
				current.getHeight());
		}
		if (current.getHeight() <= 1) {
			current.setRect(current.getMinX(), current.getMinY(),
				current.getWidth(), 2);
		}
		// History code 11 is written after the clamp but before any object changes.
		context.getHistory().recordShape(context.getSelectedList(),
			11, -1, null);
		// A single item takes the new rectangle as given, so its aspect ratio may change.
		if (context.getSelectedList().size() == 1) {
			// 单选一个对象时, 并不要求等比变化
			BaseDrawOb ob = context.getPrimaryComponent()
				.GetDrawObject();
			ob.OnAdjustRect(current, 1);
			context.getEditor().notifyElementChanged(this,
				context.getPrimaryComponent(),
				RM.gs("外观"), MyResourceManager.Bound,
				null, null);
		} else {
			// With several items each rectangle is mapped from the old group bounds to the new
			// ones, so the items keep their relative layout; all are adjusted before any
			// notification is sent.
			for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
				// 将当前矩形适当映射到新的边界
				Rectangle2D rect = ShapeFunc.MapRectToDiffBound(xuc.GetDrawObject().GetRect(zoom), previous,
					current);
				xuc.GetDrawObject().OnAdjustRect(rect, 1);
			}
			for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
				context.getEditor().notifyElementChanged(this, xuc,
					RM.gs("外观"), MyResourceManager.Bound,
					null, null);
			}
		}
		return true;
	}

	/**
	 * 调整顶点位置
	 * 
	 * @param dragType
	 * @param point
	 * @param InIndex
	 * @param point2
	 */
	public boolean adjustVertex(int dragType, Point2D point, int InIndex,
		Point2D point2) {
		// Works only with exactly one selected item. InIndex -1 means one vertex moves and is
		// recorded as code 12; a non-negative InIndex moves a second vertex too and is recorded as
		// code 16. dragType serves as the first vertex index and is cast to short.
		if (context.getSelectedList().size() != 1) {
			return false;
		}
		if (InIndex == -1) {
			context.getHistory().recordShape(context.getSelectedList(),
				12, dragType, null);
		} else {
			context.getHistory().recordShape(context.getSelectedList(),
				16, dragType, null);
		}
		BaseDrawOb B0 = context.getPrimaryComponent().GetDrawObject();

		B0.OnAdjustVertex((short) dragType, point, 1, false);
		if (InIndex >= 0) {
			B0.OnAdjustVertex((short) InIndex, point2, 1, false);
		}
		context.getEditor().notifyElementChanged(this,
			context.getPrimaryComponent(), RM.gs("外观"),
			RM.gs("端点"), null, null);
		return true;

	}

	/**
	 * 旋转所选择的构建
	 * 
	 * @param newRadian
	 */
	public boolean rotateSelection(double newRadian) {
		// 只能对单构件对象旋转
		if (context.getSelectedList().size() != 1) {
			return false;
		}
		// newRadian is a change added to the current angle, not an absolute angle: an item at 0.5
		// rad rotated by 0.25 ends at 0.75. A zero change returns false and writes no history.
		if (newRadian != 0) {
			context.getHistory().recordShape(context.getSelectedList(),
				14, -1, null);
			BaseDrawOb B0 = context.getPrimaryComponent()
				.GetDrawObject();
			newRadian += B0.GetRadian();
			B0.SetRadian(newRadian);
			context.getEditor().notifyElementChanged(this,
				context.getPrimaryComponent(), RM.gs("外观"),
				RM.gs("端点"), null, null);
			return true;
		}
		return false;
	}

	/**
	 * 改变所选择构建的属性
	 * 
	 * @param propName
	 * @param newVal
	 */
	public boolean setProperty(String propName, Object newVal) {
		// Records the property for all selected items, then dispatches the value to each with an
		// empty category; only the primary is named in the notification. Returns true even for an
		// empty selection.
		context.getHistory().recordProperty(context.getSelectedList(),
			propName, null);
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			xuc.dispatchProps("",propName,newVal);
		}
		context.getEditor().notifyElementChanged(this,
			context.getPrimaryComponent(), "", propName, null, null);
		return true;
	}

	/**
	 * 设置旋转基准偏移点
	 * 
	 * @param point
	 */
	public boolean setRotateBase2(Point2D point) {
		// Needs exactly one selected item; the point becomes the primary draw object's rotation
		// base after the property is recorded.
		if (context.getSelectedList().size() != 1) {
			return false;
		}
		context.getHistory().recordProperty(context.getSelectedList(),
			RM.gs("旋转基准点偏移"),
			RM.gs("旋转基准点偏移"));
		BaseDrawOb B0 = context.getPrimaryComponent().GetDrawObject();
		B0.setRotateBase(point);
		context.getEditor().notifyElementChanged(this,
			context.getPrimaryComponent(), RM.gs("外观"),
			RM.gs("旋转基准点偏移"), null, null);
		return true;
	}

	/**
	 * 创建句柄. 根据不同情形不同应对. 如果是单选择的线型对象, 句柄必须能够调整上面的端点.
	 * 
	 * @param sl
	 *            选择的构件
	 * @param primary
	 *            主选构件
	 */
	private Handle createHandler(LinkedList sl, XUIComponent primary) {
		// For one item the tests run in order: line objects get PolylineEditor when mode.mode is
		// 1, else ShapeHandles; shape draws get PolylineEditor2 when altMode is 1, else
		// ShapeHandles; point draws get DragMoveTool; anything else gets ShapeHandles. So an
		// object that is both a line and a shape draw is treated as a line. Any other count gets a
		// RotatableRectEditor seeded with mode.index.
		if (sl.size() == 1) {
			// 选择单个构件. 使用形状句柄显示
			BaseDrawOb ob = ((XUIComponent) sl.getFirst())
				.GetDrawObject();
			if (ob.IsLineObj()) {
				if(mode.mode==1) 
					return new PolylineEditor(this, sl, primary);
				else
					return new ShapeHandles(this, sl, primary);
			} else if (ob.isShapeDraw()) {
				if(mode.altMode==1)
					return new PolylineEditor2(this, sl, primary);
				else 
					return new ShapeHandles(this, sl, primary);
			} else if (ob.IsPointDraw()) {
				// 只能移动的对象目前使用动态移动工具
				return new DragMoveTool(this, sl, primary);
			} else {
				return new ShapeHandles(this, sl, primary);
			}
		} else {
			RotatableRectEditor rre = new RotatableRectEditor(this, sl,
				primary);
			rre.setMultiSelect(mode.index);
			return rre;
		}
	}

	/**
	 *
	 * 对选择的构件进行指令操作
	 * 
	 * @param InCommand
	 * @param newVal
	 */
	public void applyAction(short InCommand, Object newVal) {

		// An empty selection does nothing and records nothing.
		if (context.getSelectedList().size() == 0) {
			return;
		}

		BaseDrawOb B0;
		Rectangle2D rect;
		SimpleDrawOb sdo;
		ButtonDrawObj bdo;
		TextObject xo;
		Polyline2 pl2;
		Point2D pInt;

		// The history entry is written before dispatch; helpers that return false have it
		// discarded, so a refused command leaves no undo step.
		context.getHistory().recordShape(context.getSelectedList(),
			InCommand, -1, null);

		switch (InCommand) {
		// centerSelection always returns true, so these codes need no discard.
		case 40:
		case 41:
			// 居中
			centerSelection(InCommand);
			break;
		case 3000:
		case 3001:
		case 3002:
		case 3003:
			// 边对齐
			if (!this.alignEdges(InCommand))
				context.getHistory().discard();
			break;

		case 3004:
		case 3005:
		case 3006:
			// 等大小
			if (!equalizeSize(InCommand))
				context.getHistory().discard();
			break;
		case 3007:
		case 3008:
			// 等距分布
			if (!distributeComponents(InCommand))
				context.getHistory().discard();
			break;
		case 3011:
		case 3012:
		case 3013:
		case 3014:
			// 调整层次
			if (!this.moveLayer(InCommand))
				context.getHistory().discard();
			break;
		case 3015:
			// 对齐旋转基点
			if(!alignRotateBase())
				context.getHistory().discard();
			break;
		// Every other code is applied item by item, and items whose isLocked is true are skipped
		// for all of them. Code 4000 sets edit locking from the primary's state: when the primary
		// is edit-locked each processed item is unlocked, otherwise each is locked.
		default: // 逐个处理所有选定的构件
			boolean IsLocked=false;
			// 锁定和取消锁定以主选构件的状态为准
			IsLocked = context.getPrimaryComponent().GetIfEditLocked();
			for (XUIComponent xuc2 : (LinkedList<XUIComponent>)context.getSelectedList()) {

				if(xuc2.isLocked()) continue;
				
				if (InCommand == 4000) {
					if (IsLocked) {
						xuc2.SetIfEditLocked(false);
					} else {
						xuc2.SetIfEditLocked(true);
					}
					continue;
				}
				B0 = xuc2.GetDrawObject();

				sdo = null;
				xo = null;
				pl2 = null;

				// Each draw object is probed for the views the commands need: sdo for simple
				// objects, pl2 for line shapes, xo for type 11 text objects. A command whose view
				// is null does nothing for that item.
				rect = B0.GetRect(zoom);
				if (B0.IsSimpleObj()) {
					sdo = (SimpleDrawOb) B0;
				}
				if (B0.IsLineObj()) {
					pl2 = B0.getLineShape();
				}
				if (B0.IsButton()) {
					bdo = (ButtonDrawObj) B0;
				}
				if (B0.GetDrawObType() == 11) {
					xo = (TextObject) B0;
				}

				switch (InCommand) {
				// Shrinks while keeping the aspect ratio: the shorter side loses 1 at each end and
				// the longer side loses the ratio at each end. A 10 by 40 rectangle has ratio 4
				// and becomes 8 by 32, moved 1 right and 4 down, still 1 to 4.
				case 36:
					// 缩小
					if ((rect.getWidth() > 0)
						&& (rect.getHeight() > 0)) {
						if (rect.getWidth() < rect.getHeight()) {
							double pos = rect.getHeight()
								/ rect.getWidth();
							rect.setRect(rect.getMinX() + 1, rect
								.getMinY()
								+ pos, rect.getWidth() - 2, rect
								.getHeight()
								- (pos * 2));
						} else {
							double pos = rect.getWidth()
								/ rect.getHeight();
							rect.setRect(rect.getMinX() + pos, rect
								.getMinY() + 1, rect.getWidth()
								- (pos * 2), rect.getHeight() - 2);
						}
						B0.OnAdjustRect(rect, zoom);
						context.getEditor().notifyElementChanged(
							this,
							xuc2,
							RM.gs("外观"),
							MyResourceManager.Bound, null, null);
					} else {
						// A zero-sized item ends the whole command: the history entry is discarded
						// and the method returns before later items and the handle refresh.
						context.getHistory().discard();
						return;
					}
					break;
				case 37:
					// 放大
					// A zero width or height has no ratio to keep: the item is left as it is.
					if ((rect.getWidth() <= 0) || (rect.getHeight() <= 0))
						break;
					// Grows by the mirror rule: 10 by 40 becomes 12 by 48, moved 1 left and 4 up.
					if (rect.getWidth() < rect.getHeight()) {
						double pos = rect.getHeight()
							/ rect.getWidth();
						rect.setRect(rect.getMinX() - 1, rect
							.getMinY()
							- pos, rect.getWidth() + 2, rect
							.getHeight()
							+ (pos * 2));
					} else {
						double pos = rect.getWidth()
							/ rect.getHeight();
						rect.setRect(rect.getMinX() - pos, rect
							.getMinY() - 1, rect.getWidth()
							+ (pos * 2), rect.getHeight() + 2);
					}
					B0.OnAdjustRect(rect, zoom);
					context.getEditor().notifyElementChanged(
						this,
						xuc2,
						RM.gs("外观"),
						MyResourceManager.Bound, null, null);
					break;
				case 38:
					B0.TransformDraw(0, null, null);
					break;

				case 39:
					B0.TransformDraw(1, null, null);
					break;
				// Lengthens (46) or shortens (47) a line end by one unit. newVal must be a Short:
				// 0 moves the first point with point 1 as its neighbour, any other value moves the
				// last point with the one before it.
				case 46:
				case 47:
					// 延长或缩短线段端部
					if (pl2 != null) {
						short left, right;
						if (((Short) newVal).shortValue() == 0) {
							left = 1;
							right = 0;
						} else {
							left = (short) (pl2.size() - 2);
							right = (short) (pl2.size() - 1);
						}
						pInt = pl2.getScaledPoint(right, zoom);
						Point2D p2int = pl2.getScaledPoint(left, zoom);
						double x = pInt.getX();
						double y = pInt.getY();
						int itr;
						if (InCommand == 46) {
							itr = 1;
						} else {
							itr = -1;
						}
						// The end moves along x away from (46) or toward (47) its neighbour, and
						// along y only when both share an x. Example: end (10,5) with neighbour
						// (4,5) under 46 becomes (11,5).
						if (pInt.getX() == p2int.getX()) {
							if (pInt.getY() > p2int.getY()) {
								y += itr;
							} else {
								y -= itr;
							}
						} else if (pInt.getX() > p2int.getX()) {
							x += itr;
						} else {
							x -= itr;
						}
						B0.OnAdjustVertex(right, new Point2D.Double(x, y), zoom, false);
					}
					break;

				// Colour codes need a Color in newVal; the line colour code also sets the text
				// colour of text objects.
				case 48:
					if (sdo != null) {
						sdo.SetLineColor((Color) newVal);
					}
					if (xo != null) {
						xo.SetTextColor((Color) newVal);
					}
					break;

				case 49:
					if (sdo != null) {
						sdo.SetFillColor((Color) newVal);
					}
					break;

				case 50:
					if (sdo != null) {
						sdo.SetLineStyle(((Short) newVal)
							.shortValue());
					}
					break;

				case 51:
					if (sdo != null) {
						sdo.SetLineThick(((Short) newVal)
							.shortValue());
					}
					break;

				case 60:
					if (pl2 != null) {
						pl2.reverse();
					}
					break;

				case 108:
					B0.TransformDraw(4, null, null);
					break;
				case 109:
					B0.TransformDraw(3, null, null);
					break;

				case 110:
					if (pl2 != null) {
						pl2.shiftEnd((short) 0, 10, (short) 0);
					}
					break;
				case 111:
					if (pl2 != null) {
						pl2.shiftEnd((short) 1, 10, (short) 0);
					}
					break;

				case 112:
					if (pl2 != null) {
						pl2.removeEnd((short) 0);
					}
					break;
				case 113:
					if (pl2 != null) {
						pl2.removeEnd((short) 1);
					}
					break;
				case 114:
					if (pl2 != null) {
						pl2.reverse();
					}
					break;
				// 3016 passes newVal as an Integer and uses 1 when it is null, while 3017 always
				// passes -1; both notify a bounds change.
				case 3016:
					if(newVal==null)
						B0.TransformDraw(2, null, 1);
					else 
						B0.TransformDraw(2, null, (Integer)newVal);
					context.getEditor().notifyElementChanged(
							this,
							xuc2,
							RM.gs("外观"),
							MyResourceManager.Bound, null, null);
					break;
				case 3017:
					B0.TransformDraw(2, null, -1);
					context.getEditor().notifyElementChanged(
							this,
							xuc2,
							RM.gs("外观"),
							MyResourceManager.Bound, null, null);
					break;
				}
			}

			// One handle refresh after all items, so it matches the changed geometry.
			handler.refresh();
			break;
		}

	}

	/**
	 * 增加一个构件
	 * @param type 0- complex, 1-shape, 2- button. 
	 */
	public void addComponent(int type) {
		// Converts the primary's draw object into another kind and swaps it in for the whole
		// selection. Type 0 needs an AreaDrawObject primary and types 2, 3, 4, 5, 7 and 8 need a
		// ZCompoundDraw primary, or the cast throws. A conversion returning null ends the method
		// before any history is written.
		if (context.getSelectedList().size() < 1) {
			return;
		}
		XUIComponent dc = null;
		if (type == 0) {
			BaseDrawOb b = ((AreaDrawObject)context.getPrimaryComponent().GetDrawObject()).
				toComplexLine();
			if(b==null) return;
			dc = new XUIComponent(b);
		} else if (type == 1) {
			AreaDrawObject sd = context.getPrimaryComponent().GetDrawObject().translateToShape();
			if(sd==null) return;
			dc = new XUIComponent(sd);
		} else if (type == 2) {
			ZCompoundDraw dl = (ZCompoundDraw) context.getPrimaryComponent().GetDrawObject();
			ButtonDrawObj bdo = new ButtonDrawObj(dl);
			dc = new XUIComponent(bdo);

		} else if (type == 3) {
			SliderComponent sc=SliderComponent.createSliderComponent(
					(ZCompoundDraw) context.getPrimaryComponent().GetDrawObject());
			if(sc==null) return;
			dc= new XUIComponent(sc);
		
		} else if (type == 4) {
			CheckGroupDraw scd = CheckGroupDraw.createCheckGroupComponent((ZCompoundDraw) context.getPrimaryComponent().GetDrawObject());
			if(scd==null)
				return;
			dc = new XUIComponent(scd);
		} else if(type==5) {
			SRotateButtonDraw srbd = SRotateButtonDraw.createSRotateButtonDraw(
					(ZCompoundDraw) context.getPrimaryComponent().GetDrawObject());
			if(srbd==null)
				return;
			dc = new XUIComponent(srbd);
		} else if(type==6){
			BlendedDraw rbd = BlendedDraw.wrap(
					context.getPrimaryComponent().GetDrawObject());
			if(rbd==null)
				return;
			dc = new XUIComponent(rbd);
		} else if(type==7){
			TaskControllerComponent tcd = TaskControllerComponent.createTaskControllerComponent(
					(ZCompoundDraw) context.getPrimaryComponent().GetDrawObject());
			if(tcd==null)
				return;
			dc = new XUIComponent(tcd);
		} else if(type==8){
			FineTuningComponent ftd = FineTuningComponent.createFineTuningComponent(
					(ZCompoundDraw) context.getPrimaryComponent().GetDrawObject());
			if(ftd==null)
				return;
			dc = new XUIComponent(ftd);
		}
		// The delete of the old selection and the create of the new component are bracketed by
		// beginGroup and endGroup, so they form one grouped change.
		context.getHistory().beginGroup();
		context.getHistory().recordDelete(context.getSelectedList(),RM.gs("删除元件"));
		removeComponents(context.getSelectedList());
		context.getHost().onPropBeforeChange(this, dc);
		context.getHistory().recordCreate(dc,RM.gs("增加元件"));
		context.getHistory().endGroup();
		// The selection is cleared first, then dc is passed as the component with a null list.
		context.getSelection().clearSelection(true);
		context.getSelection().setSelection(null,dc);
	}
	
	/**
	 * Reports the whole list to the host through onPropAfterChange in one call; each shown caller
	 * records the delete in history before calling it.
	 */
	private void removeComponents(LinkedList uc_list){
		Vector compos=new Vector();
		for(XUIComponent xuc : (LinkedList<XUIComponent>)uc_list){
			compos.add(xuc);
		}
		context.getHost().onPropAfterChange(this,uc_list);
	}

	/**
	 * 对所选择的多个形状对象进行运算组合.
	 * 
	 * @param InCommand 1-并, 2-差, 3-交, 4-异或
	 */
	public boolean combineShapes(int InCommand) {
		// A selection with fewer than one item is refused with a status message and no change.
		if (context.getSelectedList().size() < 1) {
			SharedText.getInstance().setText(RM.gs("两个或两个以上元件才可以组合!"));
			return false;
		}

		LinkedList shapes = new LinkedList();
		for (XUIComponent uc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			// Type 类型
			int type = uc.GetDrawObject().GetDrawObType();
			if (type == 5 || type == 6 || type == 16
					|| type == 3
					|| type == 4 || type == 7 || type == 9
					|| type == 10
					|| type == 34
					|| ( type == 1 && uc.GetDrawObject().getLineShape().isFixed())) {
				shapes.add(uc.GetDrawObject());
			} else {
				SharedText.getInstance().setText(RM.gs("只有特定基本形状可以进行组合!"));
				return false;
			}
		}
		Area shape=null;
		
		// Selection order matters: the first unlocked shape is the base, and each later one is
		// added, subtracted, intersected or exclusive-ored for InCommand 1, 2, 3 or 4. Two
		// overlapping squares under command 2 leave the first square minus the overlap. Locked
		// objects are skipped, and a later shape that is null stops the method with no change.
		for (BaseDrawOb b : (LinkedList<BaseDrawOb>)shapes) {
			if(b.isLocked()) continue;
			if (shape == null) {
				shape = new Area(b.ToShape(1));
			} else {
				Shape s2 = b.ToShape(1);
				if(s2==null) return false;
				if (InCommand == 1) {
					shape.add(new Area(s2));
				} else if (InCommand == 2) {
					shape.subtract(new Area(s2));
				} else if(InCommand == 4) {
					shape.exclusiveOr(new Area(s2));
				} else if (InCommand == 3) {
					shape.intersect(new Area(s2));
				}
			}
		}
		// When every item is locked, shape stays null; that and an empty area are both reported,
		// and nothing changes.
		if(shape==null||shape.isEmpty()){
			SharedText.getInstance().setText(RM.gs("组合运算结果为空!"));
			return false;
		}
		// The new area replaces every selected item, including locked ones that took no part in
		// it.
		AreaDrawObject abo=null;
		abo = new AreaDrawObject(shape);
		XUIComponent dc = new XUIComponent(abo);
		context.getHistory().beginGroup();
		context.getHistory().recordDelete(context.getSelectedList(),RM.gs("删除元件"));
		removeComponents(context.getSelectedList());
		context.getHost().onPropBeforeChange(this, dc);
		context.getHistory().recordCreate(dc,RM.gs("增加元件"));
		context.getHistory().endGroup();
		context.getSelection().clearSelection(true);
		context.getSelection().setSelection(null,dc);
		
		return true;
	}
	
	/**
	 * 将所选择的构件编组
	 * 
	 * @param type 编组类型
	 */
	public boolean groupComponents(int type) {
		// Clones each selected draw object into a new ZCompoundDraw of the given type and swaps it
		// in for the selection as one grouped history change; the originals are not reused.
		if (context.getSelectedList().size() < 1) {
			return false;
		}
		
		LinkedList b_list = new LinkedList();
		PropertySet ps=new PropertySet();
		// Type 2 flattens wizard compounds by taking over their children and property bindings
		// directly. When more than one item is selected, each child name and binding object name
		// gets the compound's name as a prefix, so names from different compounds stay apart:
		// child Lamp in compound P1 becomes P1Lamp.
		if(type==2){
			// 把源ShapeDC对象中的PropertySet的属性合并到新的上去.
			// 有可能有重复, 先不去处理.
			int oldSize=context.getSelectedList().size();
			for (XUIComponent uc : (LinkedList<XUIComponent>)context.getSelectedList()) {
				
				if(uc.GetDrawObject().IsWizzard()){
					ZCompoundDraw zz=(ZCompoundDraw)uc.GetDrawObject().Clone(true);
					PropertySet ps2=zz.getObjDraw().structure;
					for(BaseDrawOb ob : (LinkedList<BaseDrawOb>)zz.m_DrawList){
						b_list.add(ob);
						if(oldSize!=1) ob.strName=zz.strName+ob.strName;
					}
					Iterator it=ps2.properties.iterator();
					while(it.hasNext()){
						for(PropertySet.PropertyBinding pb : ((PropertySet.Property2)it.next()).bindings){
							if(oldSize!=1) pb.objName=zz.strName+pb.objName;
						}
					}
					ps.mergeProperties(ps2,zz.strName);
				}
				else
					b_list.add((BaseDrawOb) uc.GetDrawObject().Clone(true));
			}
		}else{
			for (XUIComponent uc : (LinkedList<XUIComponent>)context.getSelectedList()) {
				b_list.add((BaseDrawOb) uc.GetDrawObject().Clone(true));
			}
		}
		ZCompoundDraw zd = null;
		
		zd = new ZCompoundDraw(b_list,type);
		XUIComponent dc = new XUIComponent(zd);
		context.getHistory().beginGroup();
		context.getHistory().recordDelete(context.getSelectedList(),RM.gs("删除元件"));
		removeComponents(context.getSelectedList());
		context.getHost().onPropBeforeChange(this, dc);
		context.getHistory().recordCreate(dc,RM.gs("增加元件"));
		context.getHistory().endGroup();
		context.getSelection().clearSelection(true);
		context.getSelection().setSelection(null, dc);
		// For type 2 the merged property set is attached after the component is in place and the
		// history group closed, then PropertyMapDialog is shown with it. Cancelling keeps the
		// merged set; confirming replaces it with the dialog's map.
		if(type==2){
			zd.getObjDraw().setStructure(ps);
			PropertyMapDialog d=new PropertyMapDialog(EditorApp.getInstance().frame,zd.getObjDraw().structure,zd);
			if(d.confirmed)
				zd.getObjDraw().setStructure(d.getPropMap());
		}
		
		return true;
	}

	/**
	 * 将所选择的所有图元进行解组
	 */
	public void ungroupComponents() {

		// Only ZCompoundDraw items are broken up; other selected items stay in the document but
		// leave the selection, which ends up holding just the new parts. Nothing happens when no
		// compound is selected.
		LinkedList zcds = new LinkedList();
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			if (xuc.GetDrawObject() instanceof ZCompoundDraw) {
				zcds.add(xuc);
			}
		}
		if (zcds.size() == 0)
			return;
		LinkedList added = new LinkedList();
		String str;
		context.getHistory().beginGroup();
		context.getHistory().recordDelete(zcds,
				RM.gs("删除元件"));
		// Each compound is reported removed, then each child draw object is wrapped in a new
		// XUIComponent, reported to the host, recorded as created and collected for the new
		// selection.
		for (XUIComponent xuc : (LinkedList<XUIComponent>)zcds) {
			ZCompoundDraw sc = (ZCompoundDraw) xuc.GetDrawObject();
			// 新产生XUIComponent. 并且把之前的选择取消.
			context.getHost().onPropAfterChange(this, xuc);
			for (BaseDrawOb bi : (LinkedList<BaseDrawOb>)sc.m_DrawList) {
				XUIComponent r=new XUIComponent(bi);
				// The name is read before onPropBeforeChange and recordCreate and written back
				// after them, so the child keeps the name it had before those calls.
				str=r.GetComName();
				context.getHost().onPropBeforeChange(this, r);
				context.getHistory().recordCreate(r,RM.gs("增加元件"));
				r.SetComName(str);
				added.add(r);
			}
		}
		context.getHistory().endGroup();
		context.getSelection().clearSelection(true);
		context.getSelection().setSelection(added, null);
	}

	/**
	 * 删除构件
	 * 
	 * @param c
	 */
	public void deleteComponent(XUIComponent c) {
		// Deletes one selected component, records it, and picks a new primary: the item after it,
		// or the first item when it was last. With [a, b, c], deleting b makes c primary and
		// deleting c makes a primary; deleting the only item clears the selection.
		LinkedList pl = new LinkedList();
		pl.add(c);
		context.getHistory().recordDelete(pl,
			RM.gs("删除元件"));
		context.getEditor().onPropAfterChange(this,c);

		int index=context.getSelectedList().indexOf(c);
		XUIComponent u0;
		// The replacement is chosen before c is removed, because the index belongs to the list
		// that still holds it.
		if(index==context.getSelectedList().size()-1)
			// 找一个替代
			u0 = (XUIComponent)context.getSelectedList().get(0);
		else
			u0 = (XUIComponent)context.getSelectedList().get(index+1);
		context.getSelectedList().remove(c);
		if(context.getSelectedList().size()==0){
			context.getSelection().clearSelection(true);
			
		}
		else{
			context.setPrimary(u0);
			this.context.getCellTool().getHandler().refresh();
		}
	}

	/**
	 * 删除所选择的构件
	 */
	public boolean deleteSelection() {

		// Returns false for an empty selection; otherwise records the delete as one record,
		// reports removal to the host and clears the selection.
		if (context.getSelectedList().size() == 0)
			return false;
		context.getHistory().recordDelete(context.getSelectedList(),
			RM.gs("删除元件"));
		removeComponents(context.getSelectedList());

		context.getSelection().clearSelection(true);
		return true;
	}

	/**
	 * 对齐旋转基点
	 */
	private boolean alignRotateBase() {
		// Moves every other selected item so its rotation base lands on the primary's, while the
		// primary stays put. Offsets are truncated to whole units: a primary base at (100,50) and
		// another at (90.6,40) give an offset of (9,10), leaving that item 0.4 short.
		XUIComponent primary = context.getPrimaryComponent();
		// 以主选对象的旋转基点为准
		Point2D basept2D = primary.GetDrawObject().getRotateBase();

		double indX, indY;
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			if(xuc.equals(primary)) continue;
			Point2D ob = xuc.GetDrawObject().getRotateBase();
			indX = basept2D.getX() - ob.getX();
			indY = basept2D.getY() - ob.getY();
			xuc.GetDrawObject().OnOffset((int)indX, (int)indY,zoom);
			this.context.getEditor().notifyElementChanged(this, xuc, RM.gs("外观"), 
					MyResourceManager.Bound,
					null, null);
		}
		handler.refresh();
		return true;
	}
	
	/**
	 * 对齐所有构件的边
	 * 
	 * @param dir 3000-左, 3001-右, 3002-上, 3003-下
	 */
	private boolean alignEdges(short dir) {
		// Runs two passes. The first computes where each item would end up and returns false if
		// any would have a negative x or y, before anything moves. The second moves all items but
		// the primary. A refusal makes applyAction discard the history entry.
		XUIComponent primary = context.getPrimaryComponent();
		Rectangle2D basert2D = primary.GetDrawObject().GetRect(zoom);

		double leftX, leftY;
		double indX, indY;
		leftX = 0;
		leftY = 0;

		// 先检查对齐后是否有构件超出了0
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			Rectangle2D ub = xuc.GetDrawObject().GetRect(zoom);
			indX = leftX;
			indY = leftY;
			if (dir == 3000) {
				indX = basert2D.getX() - ub.getX();
			}
			if (dir == 3001) {
				indX = basert2D.getMaxX() - ub.getMaxX();
			}

			if (dir == 3002) {
				indY = basert2D.getY() - ub.getY();
			}
			if (dir == 3003) {
				indY = basert2D.getMaxY() - ub.getMaxY();
			}

			// Example for 3000: primary left edge at 20 and an item's left edge at 50 give indX
			// -30, so the item ends at 20.
			ub.setRect(ub.getX() + indX,ub.getY() + indY, 
					ub.getWidth(), ub.getHeight());
			if (ub.getX() < 0 || ub.getY() < 0) {
				return false;
			}
		}

		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			if (xuc.equals(primary)) {
				continue;
			}
			Rectangle2D ub = xuc.GetDrawObject().GetRect(zoom);
			indX = 0;
			indY = 0;
			if (dir == 3000) {
				indX = basert2D.getX() - ub.getX();
			}
			if (dir == 3001) {
				indX = basert2D.getMaxX() - ub.getMaxX();
			}

			if (dir == 3002) {
				indY = basert2D.getY() - ub.getY();
			}
			if (dir == 3003) {
				indY = basert2D.getMaxY() - ub.getMaxY();
			}

			// Offsets are truncated to int, so a fractional gap to the primary's edge can remain.
			xuc.GetDrawObject().OnOffset((int) indX, (int) indY,zoom);

			this.context.getEditor().notifyElementChanged(this, xuc,
				RM.gs("外观"), MyResourceManager.Bound,
				null, null);
		}

		handler.refresh();
		return true;

	}

	/**
	 * 将所选择的构件居中
	 * 
	 * @param direct 41-垂直方向, 其它-水平方向
	 */
	private boolean centerSelection(int direct) {
		// With several items the others are centred on the primary's centre and the primary stays;
		// a single item is centred on the page using the graph header's width and height. Code 41
		// moves only vertically, any other code only horizontally. A lone item 40 wide at x 10 on
		// a 200-wide page has centre 30 and moves 70 right.
		XUIComponent primary = context.getPrimaryComponent();
		double indX, indY;
		indX = 0;
		indY = 0;
		double zz = zoom;
		Rectangle2D primRect = primary.GetDrawObject().GetRect(zoom);
		Point2D basePos = null;
		if(context.getSelectedList().size()>1)
			basePos = new Point2D.Double(primRect.getCenterX(), primRect.getCenterY());
		else
			basePos = new Point2D.Double((graph.GetGraphHeader().width/2), (graph.GetGraphHeader().height/2));
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			// 只有一个时, 对齐到图形中心
			if (xuc.equals(primary) && context.getSelectedList().size()>1) continue;
			Rectangle2D ub = xuc.GetDrawObject().GetRect(zz);
			if (direct == 41) {
				indY = basePos.getY() - ub.getCenterY();
			} else {
				indX = basePos.getX() - ub.getCenterX();
			}
			xuc.GetDrawObject().OnOffset((int) indX, (int) indY,zz);

			this.context.getEditor().notifyElementChanged(this, xuc,
				RM.gs("外观"), MyResourceManager.Bound,
				null, null);
		}
		handler.refresh();
		return true;
	}

	/**
	 * 将图形调整使得大小相同. 大小以主选图元为准.
	 * 
	 * @param direct 3004-高度, 3005-宽度, 3006-两者
	 */
	private boolean equalizeSize(int direct) {
		// Copies the primary's height (3004), width (3005) or both (3006) to every selected item,
		// the primary included.
		XUIComponent primary = context.getPrimaryComponent();

		Rectangle2D primRect = primary.GetDrawObject().GetRect(zoom);

		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			// 检查调整后是否超出了0
			Rectangle2D r2D = xuc.GetDrawObject().GetRect(zoom);
			if (direct == 3004 || direct == 3006) {
				// 高度一样
				r2D.setRect(r2D.getX(), r2D.getY(),
					r2D.getWidth(), primRect.getHeight());
			}
			if (direct == 3005 || direct == 3006) {
				// 宽度一样
				r2D.setRect(r2D.getX(), r2D.getY(),primRect.getWidth(), r2D.getHeight());
			}
			// Only width and height are set, so this check fails only when an item already sits at
			// a negative x or y, and then nothing is resized.
			if(r2D.getX()<0 || r2D.getY()<0) return false;
		}

		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			Rectangle2D r2D = null;
			// For 3006, height and width are applied as two separate adjustments, each with its
			// own notification; the rectangle is read again between them so the second keeps the
			// first's result.
			if (direct == 3004 || direct == 3006) {
				// 高度一样
				r2D = xuc.GetDrawObject().GetRect(zoom);
				r2D.setRect(r2D.getX(), r2D.getY(),r2D.getWidth(), primRect.getHeight());
				xuc.GetDrawObject().OnAdjustRect(r2D, zoom);
				this.context.getEditor().notifyElementChanged(this, xuc,
						RM.gs("外观"),MyResourceManager.Bound,
					null, null);
			}
			if (direct == 3005 || direct == 3006) {
				// 宽度一样
				r2D = xuc.GetDrawObject().GetRect(zoom);
				r2D.setRect(r2D.getX(), r2D.getY(),primRect.getWidth(), r2D.getHeight());
				xuc.GetDrawObject().OnAdjustRect(r2D, zoom);
				this.context
						.getEditor()
						.notifyElementChanged(this, xuc,
								RM.gs("外观"),
								MyResourceManager.Bound, null, null);
			}
		}

		handler.refresh();
		return true;
	}

	/**
	 * 对图元进行等距分布
	 * 
	 * @param aligndir 3008-水平方向, 其它-垂直方向
	 */
	private boolean distributeComponents(short aligndir) {
		// Needs at least three items, since the two outermost stay fixed and only those between
		// them move.
		if(context.getSelectedList().size()<3) return false;

		// 按中心位置排序
		Vector rects=new Vector();
		Vector ComList=new Vector();
		// Insertion sort by centre x for 3008 or centre y otherwise, with ComList kept in step
		// with rects. An item goes before the first strictly greater centre, so equal centres keep
		// selection order.
		for (XUIComponent xuc : (LinkedList<XUIComponent>)context.getSelectedList()) {
			Rectangle2D r2D = xuc.GetDrawObject().GetRect(zoom);
			if(rects.size()>0){
				if(aligndir==3008){
					Rectangle2D r2=null;
					int ii=-1;
					for(int k=0;k<rects.size();k++){
						r2=(Rectangle2D) rects.elementAt(k);
						if(r2D.getCenterX()<r2.getCenterX()){
							ii=k;
							break;
						}
					}
					if(ii==-1){
						rects.add(r2D);
						ComList.add(xuc);
					} else {
						rects.add(ii, r2D);
						ComList.add(ii,xuc);
					}
				} else {
					Rectangle2D r2=null;
					int ii=-1;
					for(int k=0;k<rects.size();k++){
						r2=(Rectangle2D) rects.elementAt(k);
						if(r2D.getCenterY()<r2.getCenterY()){
							ii=k;
							break;
						}
					}
					if(ii==-1){
						rects.add(r2D);
						ComList.add(xuc);
					} else {
						rects.add(ii, r2D);
						ComList.add(ii, xuc);
					}
				}
			}
			else {
				rects.add(r2D);
				ComList.add(xuc);
			}
		}
		double step;
		if(aligndir==3008) 
			step=((Rectangle2D)rects.lastElement()).getCenterX()-((Rectangle2D)rects.firstElement()).getCenterX();
		else 
			step=((Rectangle2D)rects.lastElement()).getCenterY()-((Rectangle2D)rects.firstElement()).getCenterY();
		// The step is the outermost span divided by the number of gaps; a zero span leaves nothing
		// to spread and the command is refused.
		if(step==0) return false;
		step=step/(rects.size()-1);
		// Item i moves so its centre lands at the first centre plus i times step, truncated to
		// int. Centres 0, 10 and 60 give step 30, so the middle item moves 20.
		for(int i=1;i<rects.size()-1;i++){
			if(aligndir==3008){
				((XUIComponent)ComList.elementAt(i)).GetDrawObject().OnOffset(
						(int)(i*step+((Rectangle2D)rects.firstElement()).getCenterX()-((Rectangle2D)rects.elementAt(i)).getCenterX()),0, zoom);
				this.context.getEditor().notifyElementChanged(this, ComList.elementAt(i),
						RM.gs("外观"), MyResourceManager.Bound,
					null, null);
			}
			else{
				((XUIComponent)ComList.elementAt(i)).GetDrawObject().OnOffset(0,
					(int)(i*step+((Rectangle2D)rects.firstElement()).getCenterY()-((Rectangle2D)rects.elementAt(i)).getCenterY()),zoom);
				this.context
						.getEditor()
						.notifyElementChanged(this, ComList.elementAt(i),
								RM.gs("外观"),
								MyResourceManager.Bound, null, null);
			}
		}

		handler.refresh();
		return true;
	}

	/**
	 * 调整选择对象的前后位置
	 */
	public boolean moveLayer(short way) {
		// Only the primary changes place in the active UI layer, whatever else is selected,
		// through MovePrePos, MoveNextPos, MoveTop or MoveBottom for 3011 to 3014. Any other code
		// changes nothing but still refreshes and returns true.
		switch(way){
		case 3011:
			graph.GetActiveUILayer().MovePrePos(context.getPrimaryComponent());
			break;
		case 3012:
			graph.GetActiveUILayer().MoveNextPos(context.getPrimaryComponent());
			break;
		case 3013:
			graph.GetActiveUILayer().MoveTop(context.getPrimaryComponent());
			break;
		case 3014:
			graph.GetActiveUILayer().MoveBottom(context.getPrimaryComponent());
			break;
		}
		handler.refresh();
		return true;
	}

	/**
	 * Changes the scale for later geometry calls only; nothing is recomputed or repainted here.
	 */
	public void setZoom(double z) {
		zoom = z;
	}

	/**
	 * 开始拖动
	 * 
	 * @param dragType
	 * @param point
	 */
	public void startDrag(int dragType, Point2D point) {
		// Mouse drags reach the current handle as startDrag, then moveHandle any number of times,
		// then endDrag. Each call does nothing when there is no handle, as after onComChanged with
		// an empty selection.
		if (handler != null) {
			handler.onPress(point, dragType);
		}

	}

	/**
	 * 移动到
	 * 
	 * @param dragType
	 * @param point
	 */
	public void moveHandle(int dragType, Point2D point) {
		if (handler != null) {
			handler.onDrag(point, dragType);
		}	
	}

	/**
	 * 结束
	 * 
	 * @param dragType
	 * @param point
	 */
	public void endDrag(int dragType, Point2D point) {
		if (handler != null) {
			handler.onRelease(point, dragType);
		}
	}

}
