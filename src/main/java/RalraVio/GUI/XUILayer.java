/*
 * Holds an ordered list of drawable components that are painted, hit-tested, reordered, copied and
 * saved as one layer. List order is paint order: index 0 is painted first and the last element
 * ends up on top, so every hit test walks the list backwards to find the topmost match first.
 * Components flagged paused are skipped by painting, counting, hit testing and saving, and
 * ClearDeleteCom drops them for good. runTimeState moves components hidden at runtime into a side
 * list, where only the name lookup still finds them. Save and Load share one stream layout, and
 * the save state of each component feeds GetIfLayerModified.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.StatefulComponent;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.Driver.MarkDriver;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JPanel;

/**
 * The lists are raw LinkedLists cast to LinkedList<XUIComponent> on each loop, which is why both
 * warnings are suppressed.
 */
@SuppressWarnings( { "unchecked", "rawtypes" } )
public class XUILayer extends StatefulComponent {

	protected String m_XUILayerName;

	protected boolean m_bCanShow = true;

	protected boolean m_bActive = false;
	protected double m_ActiveZoomRate = 1;

	// Paint order: the first element is drawn first and so lies beneath the ones after it.
	protected LinkedList m_ComponentList = new LinkedList();
	// Filled only by runTimeState with components not visible at runtime; get searches it, but
	// Render and the hit tests never do.
	protected LinkedList tmpComponentList = new LinkedList();
	protected boolean bShowBack = false;
	protected Color crBack = Color.RED;
	protected int itrans = 0;
	public static final int ALLOCNAMERULE_FREEDOM = 0;
	public static final int ALLOCNAMERULE_UNIQUEOBJ = 1;



	public void CloneChild(XUILayer lay) {
	}

	public XUILayer() {
		SetXUILayerName("xinjianceng");
		m_ActiveZoomRate = 1.0;
		m_bCanShow = true;
	}

	public XUILayer(String strName) {
		SetXUILayerName(strName);
		m_ActiveZoomRate = 1.0;
		m_bCanShow = true;
	}

	// Searches the main list and then the hidden list, returning the draw object of the first
	// component whose name matches, so with duplicate names the main-list entry wins.
	public BaseDrawOb get(String ChildName) {
		for(XUIComponent x : (LinkedList<XUIComponent>)m_ComponentList){
			if (x.GetComName().equals(ChildName))
				return x.GetDrawObject();
		}
		for(XUIComponent x : (LinkedList<XUIComponent>)tmpComponentList){
			if (x.GetComName().equals(ChildName))
				return x.GetDrawObject();
		}
		return null;
	}

	// Binding runs over every component before the filter loop, so templates and hidden components
	// are bound too before they leave the list.
	public void runTimeState(GraphObject gb, BindContext bc, JPanel canvas) {
		for(XUIComponent x : (LinkedList<XUIComponent>)m_ComponentList){
			x.GetDrawObject().runtimebind(gb, bc, canvas);
			if (x.GetDrawObject().getRealOBj() != null)
				x.GetDrawObject().getRealOBj().LockToWatch();
		}
		// Iterator.remove is used so entries can be dropped while walking without a
		// ConcurrentModificationException; templates are discarded outright, while
		// runtime-invisible ones are kept in tmpComponentList.
		for(Iterator it=m_ComponentList.iterator();it.hasNext();){
			XUIComponent x=(XUIComponent)(it.next());
			if(x.GetDrawObject().isTemplate()){
				it.remove();
				continue;
			}
			if (!x.GetDrawObject().isVisibleInRuntime()) {
				tmpComponentList.add(x);
				it.remove();
			}
		}
	}
	public void activeLayer(){
		m_bActive=true;
	}
	public void deactiveLayer(){
		m_bActive=false;
	}
	public void SetXUILayerName(String strName) {
		m_XUILayerName = strName;
	}
	public String GetXUILayerName() {
		return m_XUILayerName;
	}
	public void SetIfCanShow(boolean bShow) {
		m_bCanShow = bShow;
	}
	public boolean GetIfCanShow() {
		return m_bCanShow;
	}
	public void SetActiveLayerZoomRate(double eRate) {
		m_ActiveZoomRate = eRate;
	}
	public double GetActiveZoomRate() {
		return m_ActiveZoomRate;
	}
	public LinkedList GetAllLayerChilds() {
		return m_ComponentList;
	}
	// A state other than 1 marks an unsaved component: Save and Load set 1, and OnPasteComponent
	// sets 0.
	public boolean GetIfLayerModified() {
		for(XUIComponent com : (LinkedList<XUIComponent>)m_ComponentList){
			if (com.getState() != 1) {
				return true;
			}
		}
		return false;
	}
	public void ClearMarked() {
		for(XUIComponent com : (LinkedList<XUIComponent>)m_ComponentList){
			com.SetIfMarked(false);
		}
	}
	public XUIComponent GetComByName(String strName) {
		for(XUIComponent com : (LinkedList<XUIComponent>)m_ComponentList){
			if(com.GetComName().equals(strName))
				return com;
		}
		return null;
	}
	public XUIComponent GetRealComByRealObjName(String strName) {
		return null;
	}
	public XUIComponent GetRealComByRealObjName(int realobjusetype, String strName) {
		return null;
	}
	public void ListAllRealObjs(final LinkedList ComblyList, final int iGroupLevelNum) {
	}
	public JWorldObj FindRealObjByRealObjID( JWorldObj pArgd) {
		return null;
	}
	public boolean FindBrotherCom(XUIComponent pDirectSelCom, LinkedList ComblyList) {
		return true;
	}
	public XUIComponent FindParentCom(XUIComponent pDirectSelCom) {
		return null;
	}
	public boolean FindChildComs(XUIComponent pAGrpDirectSelCom, LinkedList ComblyList) {
		return true;
	}
	public void clearChild() {
		for(XUIComponent x : (LinkedList<XUIComponent>)m_ComponentList){
			x.GetDrawObject().clear();
		}
	}

	// Both lists are set to null, so this must be the last call made on the layer; later calls
	// that touch either list would throw.
	public void destory() {
		for(XUIComponent x : (LinkedList<XUIComponent>)m_ComponentList){
			x.GetDrawObject().clear();
			x.m_pDrawOb = null;
		}
		m_ComponentList.clear();
		m_ComponentList = null;
		for(XUIComponent x : (LinkedList<XUIComponent>)tmpComponentList){
			x.GetDrawObject().clear();
			x.m_pDrawOb = null;
		}
		tmpComponentList.clear();
		tmpComponentList = null;
	}
	public void Render(final Graphics2D pDC, final Rectangle2D clipView_doc, DrawContext ctx ) {
		if (!GetIfCanShow()) {
			return;
		}
		XUIComponent pCom = null;
		DCSDriver dcsD=null;
		// Index order means later components paint over earlier ones, which is the order the hit
		// tests reverse.
		for (int i = 0; i < m_ComponentList.size(); i++) {
			pCom = (XUIComponent)m_ComponentList.get(i);
			if (pCom.isPaused()) {
				continue;
			}
			BaseDrawOb pDObj = pCom.GetDrawObject();
			// A component with a non-null getDcInf is not painted here at all.
			if (pDObj.isVisible() && !pDObj.isBlinkHide() && pDObj.getDcInf()==null
) {
				Rectangle2D rect_obj = pDObj.GetRect(m_ActiveZoomRate);
				// objects smaller than a pixel are drawn as a tiny transparent dot
				if (!pDObj.IsLineObj() && (rect_obj.getWidth() < 1 || rect_obj.getHeight() < 1)) {
					Ellipse2D.Double circle = new Ellipse2D.Double(rect_obj.getCenterX() - 1, rect_obj.getCenterY() - 1, 2, 2);
					pDC.setColor(new Color(0, 255, 255, 0));
					pDC.draw(circle);
					pDC.fill(circle);
					continue;
				}
				// Background, the object itself and then foreground are drawn in that order so the
				// class-style renderer can frame the object.
				if (pDObj.getDrawClassStyle() != null && pDObj.getDrawClassStyle().isRendererReady()) {
					pDObj.getDrawClassStyle().renderer.drawBackground(pDObj, pDC, rect_obj);
				}
			
				pDObj.Render(pDC, m_ActiveZoomRate,ctx );
				if (pDObj.getDrawClassStyle() != null && pDObj.getDrawClassStyle().isRendererReady()) {
					pDObj.getDrawClassStyle().renderer.drawForeground(pDObj, pDC, rect_obj);
				}
				
				// The driver looked up by type 148 is cast to MarkDriver, and its marks are
				// painted last, over the object and its foreground.
				dcsD=pDObj.getDriverByType(148);
				if(dcsD!=null){
					((MarkDriver)dcsD).paintMarks(pDC, rect_obj);
				}
			}
		}

	}

	// With fg true the clones are inserted at index 0 as one block, keeping their relative order
	// and painting beneath the existing components; with fg false they are appended and paint on
	// top.
	public void combineLayer(final XUILayer OuterLayer, boolean fg) {
		if (fg) {
			LinkedList list = new LinkedList();
			for(XUIComponent com : (LinkedList<XUIComponent>)OuterLayer.m_ComponentList){
				list.add((XUIComponent)com.Clone(true));
			}
			m_ComponentList.addAll(0, list);
		} else {
			for(XUIComponent com : (LinkedList<XUIComponent>)OuterLayer.m_ComponentList){
				XUIComponent it = (XUIComponent)com.Clone(true);
				m_ComponentList.add(it);
			}
		}
	}
	@Override
	public XUILayer clone() {
		// The new layer starts with an empty list, so after Copy it holds exactly the deep clones
		// of this layer's components.
		XUILayer pLayer = new XUILayer();
		pLayer.Copy(this, true);
		return pLayer;
	}
	@Override
	public boolean Copy(Object p ,boolean bIsDeepCopy) {
		XUILayer pLayer = (XUILayer)p;
		clearChild();
		XUIComponent pComB = null;
		XUIComponent pComD = null;
		m_ActiveZoomRate = pLayer.GetActiveZoomRate();
		m_bCanShow = pLayer.GetIfCanShow();
		m_XUILayerName = pLayer.m_XUILayerName;
		try {
			for(XUIComponent com : (LinkedList<XUIComponent>)pLayer.m_ComponentList){
				pComB = com;
				pComD = null;
				try {
					pComD = (XUIComponent)pComB.Clone(bIsDeepCopy);
				}catch (Exception e) {
					System.out.println("Clone Error!");
				}
				if (pComD == null) {
					clearChild();
					return false;
				}
				m_ComponentList.add(pComD);
			}
		}catch (Exception e) {
			System.out.println("Copy Error!");
		}
		return true;
	}
	public void CreateSpanCurve() {
	}
	// Counts only non-paused components, the same number Save writes as the component count.
	public int GetCount() {
		int n = 0;
		for(int i = 0; i < m_ComponentList.size(); i++) {
			XUIComponent com = (XUIComponent)m_ComponentList.get(i);
			if (com.isPaused()) {
				continue;
			}
			n++;
		}
		return n;
	}
	// State 0 makes GetIfLayerModified report the layer as modified until the next Save; appending
	// puts the pasted component on top.
	public void OnPasteComponent(XUIComponent pCom) {
		pCom.setState((short) 0);
		m_ComponentList.addLast(pCom);
	}
	public void MoveTop(XUIComponent pCom) {
		m_ComponentList.remove(pCom);
		m_ComponentList.addLast(pCom);
	}
	public void MoveBottom(XUIComponent pCom) {
		m_ComponentList.remove(pCom);
		m_ComponentList.addFirst(pCom);
	}
	// Swaps the component with the one after it, one step toward the top: [A,B,C] with A gives
	// [B,A,C]; the last element stays put.
	public void MovePrePos(XUIComponent pCom) {
		for(int i=0;i<m_ComponentList.size();i++){
			if(pCom.equals(m_ComponentList.get(i)) && i!=m_ComponentList.size()-1){
				XUIComponent old=(XUIComponent)m_ComponentList.get(i+1);
				m_ComponentList.set(i, old);
				m_ComponentList.set(i+1, pCom);
				break;
			}
		}
	}
	// Swaps the component with the one before it, one step toward the bottom: [A,B,C] with C gives
	// [A,C,B]; the first element stays put.
	public void MoveNextPos(final XUIComponent pCom) {
		for(int i=0;i<m_ComponentList.size();i++){
			if(pCom.equals(m_ComponentList.get(i)) && i!=0){
				XUIComponent old=(XUIComponent)m_ComponentList.get(i-1);
				m_ComponentList.set(i, old);
				m_ComponentList.set(i-1, pCom);
				break;
			}
		}
	}
	public boolean RemoveComponents(XUIComponent pCom) {
		if (pCom == null) {
			return false;
		}
		m_ComponentList.remove(pCom);
		return true;
	}
	public XUIComponent getHitComponent(final Point2D pointAtView, boolean OnlySel,
			boolean b)
	{
		try {
			XUIComponent pComponent = null;
			synchronized (m_ComponentList)
			{
				// walk from the topmost component down
				ListIterator it = m_ComponentList.listIterator();
				// Running the iterator to the end first lets the following hasPrevious loop start
				// at the last, topmost component.
				while (it.hasNext()) {
					pComponent = (XUIComponent) (it.next());
				}
				while (it.hasPrevious()) {
					pComponent = (XUIComponent) (it.previous());
					if (pComponent.isPaused()) {
						continue;
					}
					BaseDrawOb gb = pComponent.GetDrawObject();
					BaseDrawOb gobj = gb.getHitDraw(pointAtView, OnlySel, b,
							m_ActiveZoomRate);
					if ( gobj != null)
						return pComponent;
				}
				return null;
			}
		}catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	// Same backward walk as getHitComponent, but returns the hit draw object rather than its
	// component.
	public BaseDrawOb getHitDraw(final Point2D pointAtView, boolean OnlySel,
			boolean b) {
		try {
			XUIComponent pComponent = null;
			synchronized (m_ComponentList) {
				ListIterator it = m_ComponentList.listIterator();
				while (it.hasNext()) {
					pComponent = (XUIComponent) (it.next());
				}
				while (it.hasPrevious()) {
					pComponent = (XUIComponent) (it.previous());
					if (pComponent.isPaused()) {
						continue;
					}
					BaseDrawOb gb = pComponent.GetDrawObject();
					BaseDrawOb gobj = gb.getHitDraw(pointAtView, OnlySel, b,
							m_ActiveZoomRate);
					if (gobj != null)
						return gobj;

				}
				return null;
			}
		}catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	// Like getHitDraw with both flags fixed to false.
	public BaseDrawOb getPassedDraw(final Point2D pointAtView) {

		try {
			XUIComponent pComponent = null;
			synchronized (m_ComponentList) {
				ListIterator it = m_ComponentList.listIterator();
				while (it.hasNext()) {
					pComponent = (XUIComponent) (it.next());
				}
				BaseDrawOb gobj =null;
				while (it.hasPrevious()) {
					pComponent = (XUIComponent) (it.previous());
					if (pComponent.isPaused()) {
						continue;
					}
					BaseDrawOb gb = pComponent.GetDrawObject();

					gobj = gb.getHitDraw(pointAtView, false, false, m_ActiveZoomRate);
					if (gobj != null) {
						return gobj;
					}
				}
				return null;
			}
		}catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	public BaseDrawOb getPassedDrawForTip(final Point2D pointAtView) {

		try {
			XUIComponent pComponent = null;
			synchronized (m_ComponentList) {
				ListIterator it = m_ComponentList.listIterator();
				while (it.hasNext()) {
					pComponent = (XUIComponent) (it.next());
				}

				while (it.hasPrevious()) {
					pComponent = (XUIComponent) (it.previous());
					if (pComponent.isPaused()) {
						continue;
					}
					// Tests plain containment in the bounding rectangle at zoom rate 1, not the
					// shape hit test at the active zoom rate used by the other lookups.
					if (pComponent.GetDrawObject().isVisible() ) {
						if (pComponent.GetDrawObject().GetRect(1).contains(pointAtView)) {
							return pComponent.GetDrawObject();
						}
					}
				}
				return null;
			}
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}


	public HitResult getHitInfo(final Point2D pointAtView) {
		try {
			XUIComponent pComponent = null;

			synchronized(m_ComponentList)
			{

				ListIterator it = m_ComponentList.listIterator();
				while (it.hasNext()) {
					pComponent = (XUIComponent)(it.next());
				}
				while (it.hasPrevious()) {
					pComponent = (XUIComponent)(it.previous());
					if (pComponent.isPaused()) {
						continue;
					}

					BaseDrawOb gb = pComponent.GetDrawObject();
					// Only a non-null result whose isHit is true ends the walk; otherwise the next
					// component down is tried.
					HitResult gobj = gb.GetHitInfo(pointAtView, m_ActiveZoomRate, false);
					// A miss returns null, not a HitResult whose isHit is false.
					if (gobj != null && gobj.isHit()) {
						return gobj;
					}
				}
				return null;
			}
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	public XUIComponent getPassedComponent(final Point2D pointAtView,
			boolean OnlySel) {
		// Delegates with TempSel false.
		return getPassedComponent(pointAtView, OnlySel, false);
	}

	public XUIComponent getPassedComponentExclude(final Point2D pointAtView,
			final XUIComponent com) {
		try {
			XUIComponent pComponent = null;
			synchronized (m_ComponentList) {
				ListIterator it = m_ComponentList.listIterator();
				while (it.hasNext()) {
					pComponent = (XUIComponent) (it.next());
				}
				while (it.hasPrevious()) {
					pComponent = (XUIComponent) (it.previous());
					if (pComponent.isPaused()) {
						continue;
					}
					// Skips the given component by equals, so the caller finds whatever lies
					// beneath it at that point.
					if (pComponent.equals(com)) {
						continue;
					}
					if (pComponent.GetDrawObject().isVisible()) {
						HitResult hr = pComponent.GetDrawObject().GetHitInfo(pointAtView, m_ActiveZoomRate, true);
						if (hr != null && hr.isHit()) {
							return pComponent;
						}
					}
				}
				return null;
			}
		}catch (Exception e) {
			System.err.println(e);
			return null;
		}

	}

	public XUIComponent getPassedComponent(final Point2D pointAtView,
			boolean OnlySel, boolean TempSel) {
		try {
			XUIComponent pComponent = null;
			synchronized (m_ComponentList) {
				ListIterator it = m_ComponentList.listIterator();
				while (it.hasNext()) {
					pComponent = (XUIComponent) (it.next());
				}
				while (it.hasPrevious()) {
					pComponent = (XUIComponent) (it.previous());
					if (pComponent.isPaused()) {
						continue;
					}
					if (pComponent.GetDrawObject().isVisible()) {
						// TempSel is handed to GetHitInfo as its third argument; invisible
						// components are never hit.
						HitResult hr = pComponent.GetDrawObject().GetHitInfo(pointAtView, m_ActiveZoomRate, TempSel);
						if (hr != null && hr.isHit()) {
							return pComponent;
						}
					}

				}
				return null;
			}
		}catch (Exception e) {
			System.err.println(e);
			return null;
		}
	}

	// Stream layout: layer name, component count, each non-paused component, then the visibility
	// flag; Load reads the same fields in the same order.
	public boolean Save(XArchive xar, int width, int height, String exportType) {
		try {
			xar.writeString(m_XUILayerName);
			int n = 0;
			// The count is taken before writing so it equals the number of components the loop
			// below saves.
			for(int i=0;i<m_ComponentList.size();i++){
				XUIComponent pCom = (XUIComponent)m_ComponentList.get(i);
				if (!pCom.isPaused()) {
					n++;
				}
			}
			xar.writeInt(n);
			for(XUIComponent pComInf : (LinkedList<XUIComponent>)m_ComponentList){
				if (pComInf.isPaused()) {
					continue;
				}
				pComInf.Save(xar, (short) width, (short) height, exportType);
				// Marks each written component as saved, clearing what GetIfLayerModified reports.
				pComInf.setState((short) 1);
			}
			xar.writeBoolean(m_bCanShow);
			return true;
		}catch (IOException e) {
			return false;
		}
	}

	// Components are appended to the current list without clearing it first; a failed component
	// load returns false with the earlier ones already added.
	public boolean Load(XArchive xar, int width, int height) {
		XUIComponent pComInf = null;
		try {
			m_XUILayerName = xar.readString();
			int iCount = xar.readInt();
			for (int i = 0; i < iCount; i++) {
				pComInf = new XUIComponent();
				if (!pComInf.Load(xar, (short) width, (short) height)) {
					return false;
				}
				pComInf.setState((short) 1);
				m_ComponentList.add(pComInf);
			}
			m_bCanShow = xar.readBoolean();
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	public void ClearDeleteCom() {
		XUIComponent pComB = null;
		// The iterator's own remove keeps the walk valid while paused components are dropped.
		for(Iterator it=m_ComponentList.iterator();it.hasNext();){
			pComB=(XUIComponent)it.next();
			if (pComB.isPaused()) {
				it.remove();
			}
		}
	}

	@Override
	public String toString() {
		return m_XUILayerName;
	}

	@Override
	public boolean getPropTbl(PropertiesTblObj note) {
		note.addProp("",MyResourceManager.Layer+MyResourceManager.Name,"String");
		note.addProp("", MyResourceManager.IsShow, "Boolean");
		note.addProp("", MyResourceManager.Active + MyResourceManager.Layer, "Boolean");
		return true;
	}

	@Override
	public Object getProp(String category, String name) {
		if(name.equals(MyResourceManager.Layer+MyResourceManager.Name))
			return m_XUILayerName;
		else if(name.equals(MyResourceManager.IsShow))
			return m_bCanShow;
		else if (name.equals(MyResourceManager.Active + MyResourceManager.Layer)) {
			return m_bActive;
		}
		else
			return null;
	}

	@Override
	public boolean dispatchProps(String category, String name, Object n) {
		// Unknown names return false without changing anything; the two flag keys cast the value
		// to Boolean, so any other type throws ClassCastException.
		if(name.equals(MyResourceManager.Layer+MyResourceManager.Name))
			m_XUILayerName=n.toString();
		else if(name.equals(MyResourceManager.IsShow))
			m_bCanShow=(Boolean)n;
		else if (name.equals(MyResourceManager.Active + MyResourceManager.Layer)) {
			m_bActive=(Boolean)n;
		}
		else
			return false;
		return true;
	}


}
