/*
 * Lets a list of child drawing objects act as one shape, with the ZCompoundType code deciding how
 * much work goes down to the children. For the group and wizard kinds, scripting wake, driver
 * reset, ticks, hit lookup and variable search recurse into the children. The unit kind handles
 * those through the base class and shows a merged table of shared appearance properties built from
 * its children. Geometry changes move or rescale every non-paused child relative to the outer
 * rect. Save writes the children, each after its type code, and then the kind code; Load reads
 * them back in that order, so the two must stay in step.
 */
package RalraVio.GUI;

import RalraVio.Base.ConfigState;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.Port;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.link.TerminalInfo;
import RalraVio.GUI.link.TerminalProvider;
import RalraVio.World.JWorldObj;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFrame;

public class ZCompoundDraw extends RectDrawObj2 implements
		TerminalProvider,DrawObjectCollection
{
	
	//常量定义字段
	
	
	
	public LinkedList m_DrawList=new LinkedList();
 
	/**
	 * Kind codes held in ZCompoundType. They are compared by value everywhere and written to
	 * archives by Save, so renumbering them would misread existing files.
	 */
	public static int ZCompoundType_Group=0;//用列表
	public static int ZCompoundType_Unit=1;//用列表以及其他
	public static int ZCompoundType_Wizzard=2;//用Config
	public static int ZCompoundType_Object=3;//用List以及各种端点
	public static int ZCompoundType_Subclass=4;//用List以及各种端点
	
	public int ZCompoundType=ZCompoundType_Group;
	
	/**
	 * Created only for the wizard kind, by the constructors, Copy and Load; the methods that read
	 * it do so only when the kind is wizard.
	 */
	public ConfigState realObj=null;//当成一个组件包 使用ConfigState
	
	
	//虚拟对象所拥有属性
	public PropertiesTblObj publicProps=new PropertiesTblObj();
	
	//构造函数造成空的对象
	public ZCompoundDraw()
	{
		// 23 is the type code handed to the base; getActionDraws tests for the same code, and
		// fromFile uses it when the archive header carries no type.
		super(23);
	}
	
	//构造函数造成空的对象
	public ZCompoundDraw(int nCompoundType)
	{
		// The unit kind builds publicProps here while m_DrawList is still empty, so the table
		// stays empty until Copy or Load refills it.
		super(23);
		ZCompoundType=nCompoundType;
		
		if(nCompoundType==ZCompoundType_Unit)
		{
			this.constructPublicProperty();
			
		}else if(nCompoundType==ZCompoundType_Wizzard)
		{
			realObj=new ConfigState();
		}
	}
	
	//构造函数 创建一个组合定义
	public ZCompoundDraw(LinkedList pDrawObList,int nCompoundType)
	{
		super(23);
		ZCompoundType=nCompoundType;
		// The caller's list is kept by reference, so the caller and this object share the same
		// child objects.
		m_DrawList=pDrawObList;
		// Bounds are the union of the children's rects at zoom 1.0; children at (10,10,20,5) and
		// (40,30,10,10) give (10,10,40,30).
		rect=GetMaxZoneOfDrawList(m_DrawList);
		
		// A zero extent, as when all children sit on one vertical line, is widened to 2 units
		// around the original edge; because of the else-if, only the width is fixed when both are
		// zero.
		if(rect.getWidth()==0)
		{
			//将矩形宽度调整
			rect.setRect(rect.getX()-1,rect.getY(),2,rect.getHeight());
		}else if(rect.getHeight()==0)
		{
			rect.setRect(rect.getX(),rect.getY()-1,rect.getWidth(),2);
		}
		
		if(ZCompoundType==ZCompoundType_Unit)
		{
			this.constructPublicProperty();
			
		}else if(ZCompoundType==ZCompoundType_Wizzard)
		{
			realObj=new ConfigState();
		}
	}
	
	//构造函数 直接造成实例对象 依赖于Copy函数
	public ZCompoundDraw(Point2D startPt,Point2D endPt,Object pData)
	{
		// The base sets rect from the two points, and rt keeps that requested rect before Copy
		// overwrites it.
		super(23,startPt,endPt);
		Rectangle2D.Double rt=new Rectangle2D.Double(0,0,0,0);
		rt.setRect(rect);
		// Copy puts the template's rect and deep-cloned children in place; OnAdjustRect then maps
		// those children from the template bounds into rt, so this order is required.
		this.Copy(pData,true);
		
		//重新设置矩形zone
		OnAdjustRect(rt,1.0);
		rect.setRect(rt);
	}
	
	//构造函数 直接造成实例对象 依赖于Copy函数
	public ZCompoundDraw(Rectangle2D zone,Object pData)
	{
		// Same sequence as the point-based constructor, starting from a given zone.
		super(23,zone);
		Rectangle2D.Double rt=new Rectangle2D.Double(0,0,0,0);
		rt.setRect(rect);
		this.Copy(pData,true);
		
		//重新设置矩形zone
		OnAdjustRect(rt,1.0);
		rect.setRect(rt);
	}
	
	/**
	 * The zoom argument is ignored; the result is the union of the children's refresh rects at
	 * zoom 1.0, not rect.
	 */
	public Rectangle2D GetRefreshRect(double m_ZoomRatio){
		return GetMaxRefreshZoneOfDrawList(m_DrawList);
	}
	
	//枚举 ActionDraw
	public LinkedList getActionDraws(){
		
		// Operable children are kept in list order. Nested group or wizard compounds are flattened
		// recursively, while other compounds that cannot operate are dropped together with their
		// children.
		LinkedList actionDraws=new LinkedList();
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb dw=(BaseDrawOb)it.next();
			if(dw.canOperate()){
				actionDraws.add(dw);
			}
			else if(dw.GetDrawObType()==23){
				// Type 23 is the code this class passes to its base, so the child is handled as a
				// compound and its kind is checked.
				if(((ZCompoundDraw)dw).ZCompoundType==ZCompoundDraw.ZCompoundType_Group||((ZCompoundDraw)dw).ZCompoundType==ZCompoundDraw.ZCompoundType_Wizzard){
					actionDraws.addAll(((ZCompoundDraw)dw).getActionDraws());
				}
			}
		}
		
		return actionDraws;
		
	}
	
	public static ZCompoundDraw fromFile(String strPath){
	    try {
			String strFile=strPath;
			// Strips the file name, then one more directory, keeping the trailing slash:
			// "a/b/c/x.dat" becomes "a/b/c" and then "a/b/". The path needs at least one '/', or
			// substring throws StringIndexOutOfBoundsException, which this method does not catch.
			String strTemProFileDir =strFile.substring(0, strFile.lastIndexOf("/"));
			String strProFileDir = strTemProFileDir.substring(0, strTemProFileDir.lastIndexOf("/")+1);

			String strImgDir = strProFileDir + "Image\\";
			XArchive tem=null;
			tem = new XArchive(strPath, 1);
			// Header order is size, then version, then a type code only when the version is 208 or
			// higher.
			int dwSize = tem.readInt();
			int nCurVer = tem.readInt();
			int drawType=23;
			if(nCurVer>=208){
				drawType=tem.readInt();
			}
			ZCompoundDraw obDraw;
			// The type read from the file must produce a ZCompoundDraw; any other type throws
			// ClassCastException here.
			obDraw=(ZCompoundDraw)BaseDrawOb.CreateDrawObByType((short)drawType,null,null,null);
			if(!obDraw.Load(tem,dwSize,nCurVer)){
				obDraw=null;
				tem.Close();
				return null;
			}else{
				tem.Close();
				// Resources are localized only after a successful load, against the Image
				// directory and with no library.
				obDraw.LocalizeResource(strImgDir, null);
				return obDraw;
			}
			} catch (IOException e) {
				// A read failure returns null, the same as a failed Load.
				return null;
			}
	}
	
	/**
	 * Same result as isWizzard below.
	 */
	public boolean IsWizzard(){
		if(ZCompoundType==ZCompoundType_Wizzard) return true;
		return false;
	}

	public boolean selfConfig(JFrame mainFrame) {
		return false;
	}
	public int getTerminalFixedLength(String strTerminal,Point2D outEndPt){
		return 0;
	}
	//暴露端点信息：如果没有返回null
	public TerminalInfo[] exposeTerminalInfo(){
		//遍历列表中所有的点
		int nCount=0;
		// Two passes, one to count and one to fill, so the array has exactly one slot per point
		// child; each point child is cast to Port.
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb dw=(BaseDrawOb)it.next();
			if(dw.IsPointDraw()){
				nCount=nCount+1;
			}
		}
		// Returns null rather than an empty array when no child is a point.
		if(nCount==0) return null;
		
		TerminalInfo[] tis=new TerminalInfo[nCount];
		int nIdx=0;
		it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb dw=(BaseDrawOb)it.next();
			if(dw.IsPointDraw()){
				tis[nIdx]=((Port)dw).toLabelInfo();
				nIdx=nIdx+1;
			}
		}
		return tis;
	}
	
	
	
	
	
	public boolean isWizzard(){
		if(ZCompoundType==ZCompoundType_Wizzard) return true;
		return false;
	}
	public ConfigState getObjDraw(){
		return realObj;
	}
	public String[] enumChilds(){
		// Names come back in list order. LinkedList.get walks the list on every call, so this
		// costs O(n²) for n children.
		String[] strChilds=new String[m_DrawList.size()];
		for(int i=0;i<m_DrawList.size();i++){
			strChilds[i]=((BaseDrawOb)m_DrawList.get(i)).strName;
		}
		return strChilds;
	}
	/**
	 * True when at least two children report IsButton.
	 */
	public boolean canTranslateToCheckGroup(){
		int nCount=0;
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb dw=(BaseDrawOb)it.next();
			if(dw.IsButton()) nCount++;
		}
		if(nCount>=2) return true;
		return false;
	}
	public boolean canTranslateToButton(){
		// These checks need children whose names match exactly, as found by getDrawByName.
		if(this.getDrawByName("normal")==null) return false;
		return true;
	}
	public boolean canTranslateToSRotateButton(){
		// getBounds rounds outward to integers, so a 10.2 by 10.8 rect at the origin becomes 11 by
		// 11 and counts as square.
		Rectangle rt=this.GetRect(1.0).getBounds();
		if(rt.width==rt.height) return true;
		return false;
	}
	public boolean canTranslateToSlider(){
		if(this.getDrawByName("ruler")==null||this.getDrawByName("block")==null) return false;
		return true;
	}
	public boolean canTranslateToFineTunning(){
		if(this.getDrawByName("increase")==null
				||this.getDrawByName("decrease")==null) return false;
		return true;
	}
	public boolean canTranslateToTaskWatcher(){
		if(this.getDrawByName("stateMark")==null||this.getDrawByName("stop")==null) return false;
		return true;
	}
	
	
	
	/**
	 * Returns the first child in list order whose strName equals the argument; later duplicates
	 * are never reached.
	 */
	public BaseDrawOb getDrawByName(String strName){
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb dw=(BaseDrawOb)it.next();
			if(dw.strName.equals(strName)) return dw;
		}
		return null;
	}
	
	//得到相应的拓扑类型 
	public int[] enumSupportTopoTypes(){
		//组合对象：不支持拓扑
		if(ZCompoundType==ZCompoundType_Group) return new int[]{0};
		else return new int[]{0,1};
	}
	
	//搜寻引用信息
	//1.一般复合对象将搜寻到所有相应对象的下属影响信息
	public Vector seekVarConsumerInfo(VariableIdMapper cntxt){
		// The unit kind answers as a single object. Other kinds concatenate their children's
		// results in list order and keep duplicates.
		if(ZCompoundType==ZCompoundType_Unit) return super.seekVarConsumerInfo(cntxt);
		//遍历自己的所有对象
		Vector vtData=new Vector();
		Iterator itDraws=m_DrawList.iterator();
		while(itDraws.hasNext()){
			BaseDrawOb drawOb=(BaseDrawOb)itDraws.next();
			
			Vector tempVt=drawOb.seekVarConsumerInfo(cntxt);
			vtData.addAll(tempVt);
		}
		return vtData;
	}
	
	//对于复合对象而言 需要按照ZCompoundType执行不同的处理方式
	public Vector seekAllRefVar(VariableIdMapper cntxt){
		// Same dispatch as seekVarConsumerInfo.
		if(ZCompoundType==ZCompoundType_Unit) return super.seekAllRefVar(cntxt);
		Vector vtData=new Vector();
		Iterator itDraws=m_DrawList.iterator();
		while(itDraws.hasNext()){
			BaseDrawOb drawOb=(BaseDrawOb)itDraws.next();
			vtData.addAll(drawOb.seekAllRefVar(cntxt));
		}
		return vtData;
	}
	
	/**
	 * Unit replaces variables on itself; other kinds apply the same table to every child.
	 */
	public void ApplyVarRepalce(HashMap tab,VariableIdMapper cntxt){
		if(ZCompoundType==ZCompoundType_Unit) {
			super.ApplyVarRepalce(tab, cntxt);
			return;
		}
		Iterator itDraws=m_DrawList.iterator();
		while(itDraws.hasNext()){
			BaseDrawOb drawOb=(BaseDrawOb)itDraws.next();
			drawOb.ApplyVarRepalce(tab, cntxt);
		}
		
		return;
	}
	
	//执行子对象的BabyWake
	public void BabyWake(ScriptPanelContext currentPnl){
		// The base wake always runs first. Only group and wizard then wake the children, and the
		// unit kind does nothing more.
		super.BabyWake(currentPnl);
		if(ZCompoundType==ZCompoundType_Group||ZCompoundType==ZCompoundType_Wizzard){
			Iterator itDraws=m_DrawList.iterator();
			while(itDraws.hasNext()){
				BaseDrawOb drawOb=(BaseDrawOb)itDraws.next();
				drawOb.BabyWake(currentPnl);
			}
		}else if(ZCompoundType==ZCompoundType_Unit){
			
		}
	}
	
	public void resetDriver(){
		// The base reset runs first, then the reset reaches children only for group and wizard.
		super.resetDriver();
		if(ZCompoundType==ZCompoundType_Group||ZCompoundType==ZCompoundType_Wizzard){
			Iterator itDraws=m_DrawList.iterator();
			while(itDraws.hasNext()){
				BaseDrawOb drawOb=(BaseDrawOb)itDraws.next();
				drawOb.resetDriver();
			}
		}
	}
	
	public void Touch(int nDt){
		// Nothing happens while bda is null. Group and wizard forward ticks to the children but
		// skip the base; unit uses only the base; any other kind ignores the tick.
		if(bda==null) return;
		if(ZCompoundType==ZCompoundType_Group||ZCompoundType==ZCompoundType_Wizzard){
			//组合对象传递给各个子对象
			Iterator itDraws=m_DrawList.iterator();
			while(itDraws.hasNext()){
				BaseDrawOb drawOb=(BaseDrawOb)itDraws.next();
				drawOb.Touch(nDt);
			}
		}else if(ZCompoundType==ZCompoundType_Unit){
			super.Touch(nDt);
		}
	}
	
	
	/**
	 * Any hit child gives HitResult(3) and no hit gives HitResult(0), whatever the kind; the
	 * child's own result is dropped.
	 */
	public HitResult GetHitInfo(Point2D pt,double ratio,boolean hitRotate)
	{
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			HitResult tem=ob.GetHitInfo(pt, ratio, hitRotate);
			if(tem!=null&&tem.isHit()){
				return new HitResult(3);
			}
		}
		return new HitResult(0);
	}
	
	/**
	 * Unit is hit as a whole. Other kinds return the first child in list order that reports a hit,
	 * so earlier children win over later ones that overlap them.
	 */
	public BaseDrawOb getHitDraw(Point2D thePnt,boolean bLower,boolean bLockMode,double dAspectRatio){
		if(ZCompoundType==ZCompoundType_Unit) return super.getHitDraw(thePnt,bLower,bLockMode,dAspectRatio);
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			BaseDrawOb tem=ob.getHitDraw(thePnt, bLower, bLockMode, dAspectRatio);
			if(tem!=null){
				return tem;
			}
		}
		return null;
	}
	/**
	 * temTbl is not cleared between children. The by-name check adds each property at most once,
	 * so the first child in list order that supplies a name wins.
	 */
	protected void constructPublicProperty(){
			publicProps=new PropertiesTblObj();
			PropertiesTblObj temTbl=new PropertiesTblObj();
			
			Iterator it=m_DrawList.iterator();
			while(it.hasNext()){
				BaseDrawOb ob=(BaseDrawOb)it.next();
				ob.getPropTbl(temTbl);
				
				//枚举类型 影响一般绘制区域的的属性 fill_color line_color 以及
				for(int i=0;i<temTbl.GetPropNum();i++)
			    {
				   XProp prop = temTbl.GetPropRecord(i);
				   // Only the Appearance group counts, and both name sets are merged the same way.
				   if(prop.m_strGroup.equals(MyResourceManager.Appearance))
				   {
					   if(prop.m_strProp.equals(MyResourceManager.LineColor) ||prop.m_strProp.equals(MyResourceManager.FillColor)
					    ||prop.m_strProp.equals(MyResourceManager.LineWidth)||prop.m_strProp.equals(MyResourceManager.LineStyle)
					    ||prop.m_strProp.equals(MyResourceManager.FillStyle)||prop.m_strProp.equals(MyResourceManager.TRANSPARENTRATE))
				 	{
						   if (publicProps.GetPropRecord(prop.m_strProp)==null)  publicProps.addProp(prop);
				 	}
				   else if(prop.m_strProp.equals(MyResourceManager.StyleFill)||prop.m_strProp.equals(MyResourceManager.TextureFill)||prop.m_strProp.equals(MyResourceManager.GradiantColor))
				   {
					   if (publicProps.GetPropRecord(prop.m_strProp)==null)  publicProps.addProp(prop);
				   }
			   }
		   }
	 }
	}
	
	public static Rectangle2D GetMaxZoneOfDrawList(LinkedList pDrawList)
	{
		// An empty list gives (100000,100000,-100000,-100000), a rect with negative size.
		double left=100000,top=100000,bottom=0,right=0;
		Iterator it=pDrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			Rectangle2D ractTemp = ob.GetRect(1.0);
			if(left>ractTemp.getX()) left=ractTemp.getX();
			if(top>ractTemp.getY()) top=ractTemp.getY();
			if(right<ractTemp.getMaxX()) right=ractTemp.getMaxX();
			if(bottom<ractTemp.getMaxY()) bottom=ractTemp.getMaxY();
		}
		return new Rectangle2D.Double(left,top,right-left,bottom-top);
	}
	
	public static Rectangle2D GetMaxRefreshZoneOfDrawList(LinkedList pDrawList)
	{
		// Same union as GetMaxZoneOfDrawList, built from refresh rects.
		double left=100000,top=100000,bottom=0,right=0;
		Iterator it=pDrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			Rectangle2D ractTemp = ob.GetRefreshRect(1.0);
			if(left>ractTemp.getX()) left=ractTemp.getX();
			if(top>ractTemp.getY()) top=ractTemp.getY();
			if(right<ractTemp.getMaxX()) right=ractTemp.getMaxX();
			if(bottom<ractTemp.getMaxY()) bottom=ractTemp.getMaxY();
		}
		return new Rectangle2D.Double(left,top,right-left,bottom-top);
	}

	
	public void OnOffset(int xOff,int yOff,double m_ZoomRatio)
	{
		// rect moves in model units: an offset of 20 at zoom 2 moves it by 10. Children get the
		// raw offset and zoom, and paused children stay where they are.
		ShapeFunc.OffsetRect(rect,xOff/m_ZoomRatio,yOff/m_ZoomRatio);
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.isPaused()) continue;
			ob.OnOffset(xOff,yOff,m_ZoomRatio);
			//对子项进行同样的偏移
		}
	}
	
	/**
	 * Deliberately empty; OnAdjustRect resizes the children itself.
	 */
	public void onSizeChanged(Rectangle2D newRt,Rectangle2D oldRt){}
	
	public void OnAdjustRect(Rectangle2D new_rect,double m_ZoomRatio)
	{
		//对于复合对象而言 通过给出的矩形 返回 对应的尺寸缩放机制
		Rectangle2D.Double oldRt=new Rectangle2D.Double(0,0,0,0);
		// The old bounds must be saved before rect changes, because each child is mapped from the
		// old bounds into the new ones.
		oldRt.setRect(rect);
		
		//当前矩形
		rect.setRect(new_rect.getX()/m_ZoomRatio,new_rect.getY()/m_ZoomRatio,new_rect.getWidth()/m_ZoomRatio,new_rect.getHeight()/m_ZoomRatio);
		
		//遍历子对象
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.isPaused()) continue;
			// Each non-paused child rect is remapped by ShapeFunc.MapRectToDiffBound from oldRt
			// into the new rect, at zoom 1.0.
			Rectangle2D subRt=ShapeFunc.MapRectToDiffBound(ob.GetRect(1.0),oldRt,rect);
			ob.OnAdjustRect(subRt,1.0);
		}
		
	}
	
	public boolean getPropTbl(PropertiesTblObj tab){
		if(tab==null) return false;
		// Base entries come first; unit then adds the shared table, wizard adds its config
		// structure, and group adds nothing.
		super.getPropTbl(tab);
			if(ZCompoundType==ZCompoundType_Group){}
			else if(ZCompoundType==ZCompoundType_Unit){
					tab.combinePropTbl(this.publicProps);
				
			}else if(ZCompoundType==ZCompoundType_Wizzard){
				realObj.structure.fillPropTable(tab);
			}	
		return true;
	}
	
	public Object getProp(String group,String name){
		// Lookup order is the base, then the children (only when the name is in publicProps, first
		// non-null wins), then the wizard config.
		Object oval=super.getProp(group, name);
		if(oval!=null){
			return oval;
		}
		if(publicProps!=null&&publicProps.GetPropRecord(name)!=null)
		{
			Iterator it=m_DrawList.iterator();
			while(it.hasNext()){
				BaseDrawOb ob=(BaseDrawOb)it.next();
				oval=ob.getProp(group, name);
				if(oval!=null) return oval;
			}
		}
		if(ZCompoundType==ZCompoundType_Wizzard){
			PropertyValue value=realObj.getValue(group, name);
			if(value!=null) return value.getValue();
		}
		
		return null;
	}
	
	public boolean dispatchProps(String group,String name,Object val){
		// Null values are refused before any handler runs.
		if(val==null) return false;
		
		if(super.dispatchProps(group, name, val)) return true;
		if(ZCompoundType==ZCompoundType_Wizzard){
			// The wizard config gets the first chance after the base, and it is given the child
			// list.
			if(realObj.setValue(group, name, val, m_DrawList)) return true;
		}
		if(publicProps!=null){
			
			// Every child without a change lock receives the value even when the name is not
			// shared, but true comes back only for a name found in publicProps.
			XProp pr=publicProps.GetPropRecord(name);
			Iterator it=m_DrawList.iterator();
			while(it.hasNext()){
				BaseDrawOb ob=(BaseDrawOb)it.next();
				if(ob.r_isPropChangelock()) continue;
				ob.dispatchProps(group, name, val);
			}
			
			
			if(pr!=null){
				// When the property needs a refresh, the table is emptied and rebuilt from the
				// children so it shows their new values.
				if(pr.NeedRefresh()){
					//需要刷新
					publicProps.RemoveProp(-1);
					constructPublicProperty();
				}
				return true;
			}
		}
		return false;
	}

	
	
	public boolean Copy(Object pData,boolean toNewDef)
	{
		// The base copy runs first. pData must be a ZCompoundDraw or the cast throws, and the
		// current children are discarded in favour of deep clones.
		super.Copy(pData, toNewDef);
		ZCompoundDraw obData=(ZCompoundDraw)pData;
		this.m_DrawList.clear();
		Iterator it=obData.m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			m_DrawList.add(ob.Clone(true));//深度复制
		}
		
		this.ZCompoundType=obData.ZCompoundType;
		
		if(ZCompoundType==ZCompoundType_Wizzard) realObj=obData.realObj.copy();
		else if(ZCompoundType==ZCompoundType_Unit){
			// For the unit kind, the shared table is replaced with the source's entries rather
			// than rebuilt from the clones.
			this.publicProps.RemoveProp(-1);
			this.publicProps.combinePropTbl(((ZCompoundDraw)pData).publicProps);
		}
		return true;
	}

	public Object Clone(boolean toNewDef)
	{
		// Building with the kind first gives the wizard a config and the unit a table, which Copy
		// then replaces.
		ZCompoundDraw pNew=new ZCompoundDraw(ZCompoundType);
		if(!pNew.Copy(this,toNewDef))
		{
			pNew=null;
			return null;
		}
		return pNew;
	}
	public boolean Save(XArchive ar, int dwSaveVer,int nWorkFlag)
	{
		try {
			super.Save(ar, dwSaveVer, nWorkFlag);
			// The saved count must equal the records written, so both passes use the same isPaused
			// filter; paused children are not saved.
			int nSaved=0;
			Iterator it=m_DrawList.iterator();
			while(it.hasNext()){
				if(!((BaseDrawOb)it.next()).isPaused()) nSaved++;
			}
			ar.writeInt(nSaved);
			it=m_DrawList.iterator();
			while(it.hasNext()){
				BaseDrawOb ob=(BaseDrawOb)it.next();
				if(ob.isPaused()) continue;
				// Each child's type code comes before its data so that Load can create the right
				// class before reading it.
				ar.writeInt(ob.GetDrawObType());//写入类型
				ob.Save(ar, dwSaveVer, nWorkFlag);//写入间接信息
			}
			// The kind comes after the children, which matches the order Load reads them.
			ar.writeInt(ZCompoundType);

			//如果是wizzard则将数据写入进去
			if(this.ZCompoundType==ZCompoundType_Wizzard) realObj.saveState(ar);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	public boolean Load(XArchive ar, int dwSaveVer, int nWorkFlag)
	{
		try {
			super.Load(ar, dwSaveVer, nWorkFlag);
			/////////////////////////////////////////////////////
			int nChilds=ar.readInt();
			for(int i=0;i<nChilds;i++){
				int id=ar.readInt();
				//创建对象并且加载
				BaseDrawOb ob=BaseDrawOb.CreateDrawObByType((short)id, null, null, null);
				ob.Load(ar, dwSaveVer, nWorkFlag);
				m_DrawList.add(ob);
			}
			//////////////////////////////////////////////////////
			ZCompoundType=ar.readInt();
			if(this.ZCompoundType==ZCompoundType_Wizzard){
				realObj=new ConfigState();
				realObj.loadState(ar);
			}else if(ZCompoundType==ZCompoundType_Unit){
				//动态构建属性列表
				this.constructPublicProperty();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	public void LocalizeResource(String strDir,ResourceLibrary pLib)
	{
		// Only the children are localized; the compound has no resources of its own here.
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			ob.LocalizeResource(strDir,pLib);
		}
	}
	
	public Shape ToShape(double m_ZoomRatio)
	{
		// The shape is the base shape from rect, not the union of the children's shapes.
		return super.ToShape(m_ZoomRatio);
	}
	public void Render(Graphics2D g2d,double m_ZoomRatio,DrawContext io_pContext)
	{
		Iterator it;
		AffineTransform pushTransForm=null;
		// Rotation is by minus m_dRadian degrees around getRotateBase. The prior transform is
		// saved and put back at the end so later drawing is unaffected.
		if(m_dRadian!=0){
			Point2D basePt=getRotateBase();
			AffineTransform ft1=new AffineTransform();
			pushTransForm=g2d.getTransform();
			g2d.rotate(0.0-Math.toRadians(m_dRadian),basePt.getX(),basePt.getY());
		}   
		it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.isPaused()) continue;
			if(!ob.isVisible()||ob.isBlinkHide()) continue;//如果隐藏 直接孤立隐藏效果
			if(!ob.IsLineObj()) {
				//如果是点 线等小于一个格子的区域的压缩效果
				Rectangle2D rt=ob.GetRect(m_ZoomRatio);
				// A non-line child smaller than one unit at this zoom is drawn as a 2 by 2 circle
				// in a color with alpha 0 instead of being rendered.
				if(rt.getWidth()<1.0||rt.getHeight()<1.0) {
					//将区域设置为1 1
		            Ellipse2D.Double pEllipse = new Ellipse2D.Double(rt.getCenterX()-1.0,rt.getCenterY()-1.0,2,2);
		            g2d.setColor(new Color(0,255,255,0));//绘制线条
		            g2d .draw(pEllipse);
		            g2d.fill(pEllipse);
		            continue;
				}
				//其他情况当成一般渲染
			}
			// Line children, and children at least one unit in each direction, render normally.
			ob.Render(g2d, m_ZoomRatio, io_pContext);
		}
		if(m_dRadian!=0) g2d.setTransform(pushTransForm);
	}
	
	public void Render(Graphics2D g2d,Rectangle2D clipRect,DrawContext io_pContext)
	{
	    // This clip variant applies no rotation and does not check isVisible, only blink-hide;
	    // each child's clip is mapped from rect into clipRect.
	    Iterator it;
	    it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.isPaused()) continue;
			if(ob.isBlinkHide()) continue;//如果隐藏 直接孤立隐藏效果
			Rectangle2D subClipRct = ShapeFunc.MapRectToDiffBound(ob.GetRect(1.0),rect,clipRect);
			ob.Render(g2d, subClipRct, io_pContext);
		}
	}
	
	
	//以下一般绘图对象的接口
	public int[] getSupportDriverMode(){
		//一般原子对象不支持Mode 
		if(ZCompoundType==ZCompoundType_Group) return null;
		else if(ZCompoundType==ZCompoundType_Unit) return new int[]{127,
				111,110,112
				,116,117,121
				,123,124,125
				,119,130,131,142
				,200,201,144,
				145,719
				
		};
		else return null;
	}
	public int[] getEventList(){
		// As with driver modes, only the unit kind has an event list.
		if(ZCompoundType==ZCompoundType_Group) return null;
		else if(ZCompoundType==ZCompoundType_Unit) return new int[]{
			
			0,
			2,
			1,
			7,
			9,
			11,
			5,
			6,
			3,
			8
			
		};
		else return null;
	}
	
	public boolean isRotateEnable(){
		// Every child must allow rotation; an empty list returns true.
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb dw=(BaseDrawOb)it.next();
			if(!dw.isRotateEnable()) return false;//只要有任何一个不支持就不能支持 
		}
		
		return true;
	}
	
	public boolean TransformDraw(int nTransType,Object pTransData,Object pContext)
	{
		// Nothing is transformed unless all children can rotate. Children turn around pTransData
		// when it is given, otherwise around the rect's centre taken after the base transform.
		if(!isRotateEnable()) return false;
		super.TransformDraw(nTransType, pTransData, pContext);
		Point2D.Double pt=new Point2D.Double(rect.getCenterX(),rect.getCenterY());
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(pTransData!=null){
				ob.TransformDraw(nTransType, (Point2D)pTransData, pContext);
			}else{
				ob.TransformDraw(nTransType, pt, pContext);
			}
		}
		
		return true;
	}
	
	public void setSpecialLineColor(Color theColor){
		// Only the unit kind passes the override on, and children with a property-change lock are
		// skipped.
		if(ZCompoundType!=ZCompoundType_Unit) return;
		//设置相业状态
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isPropChangelock()) continue;;
			ob.setSpecialLineColor(theColor);
		}
	}
	
	
	public void setSpecialFillColor(Color theColor){
		if(ZCompoundType!=ZCompoundType_Unit) return;
		//设置相业状态
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isPropChangelock()) continue;;
			ob.setSpecialFillColor(theColor);
		}
	}
	
	public void setSpecialLineWidth(int width){
		if(ZCompoundType!=ZCompoundType_Unit) return;
		//设置相业状态
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isPropChangelock()) continue;;
			ob.setSpecialLineWidth(width);
		}
	}
	
	public void resetLineColor(){
		if(ZCompoundType!=ZCompoundType_Unit) return;
		//设置相业状态
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isPropChangelock()) continue;;
			ob.resetLineColor();
		}
	}
	
	public void resetFillColor(){
		if(ZCompoundType!=ZCompoundType_Unit) return;
		//设置相业状态
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isPropChangelock()) continue;;
			ob.resetFillColor();
		}
	}
	/**
	 * Unlike the other setters here, this one has no kind check, so it reaches children of every
	 * kind.
	 */
	public void resetLineWidth(){
		//设置相业状态
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isPropChangelock()) continue;;
			ob.resetLineWidth();
		}
	}
	
	/**
	 * One fixed-scale child makes the whole compound fixed; an empty list gives false.
	 */
	public boolean isFixedScale(){
		//查看是否单位存在固定比例的单位 如果存在一个 整个都存在
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.isFixedScale()) return true;
		}
		return false;
	}
	public void setBlinkInfo(int duration,Color lineClr,Color FillClr){
		// The base gets the blink settings first, then every child without a blink lock.
		super.setBlinkInfo(duration, lineClr, FillClr);
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isLockBlink()) continue;
			ob.setBlinkInfo(duration, lineClr, FillClr);
		}
	}
	
	//使一般绘图对象产生一次闪动
	public void Blink(){
		super.Blink();
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isLockBlink()) continue;
			ob.Blink();
		}
	}
	//同上
	public void blinkIt(){
		super.blinkIt();
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isLockBlink()) continue;
			ob.blinkIt();
		}
	}
	
	public void clearBlink(){
		super.clearBlink();
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			if(ob.r_isLockBlink()) continue;
			ob.clearBlink();
		}
	}
	
	/**
	 * Recurses into all children, paused ones included.
	 */
	public void recordOriginalBound(){
		super.recordOriginalBound();
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			ob.recordOriginalBound();
		}
	}
	
	public void restoreOriginalBound(){
		super.restoreOriginalBound();
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			ob.restoreOriginalBound();
		}
	}
	
	public boolean enbleShowBound(){
		return true;
	}

	public void reIndexDraw(String strItemInIndexName,String strRetType) {
		// Renames the children in order: prefix "item" and suffix ".x" give "item0.x", "item1.x",
		// and so on.
		int nIdx=0;
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()) {
			BaseDrawOb drawItem=(BaseDrawOb)it.next();
			drawItem.strName=strItemInIndexName+String.valueOf(nIdx)+strRetType;
			nIdx++;
		}
		return;
	}
	@Override
	public int getCount() {
		return m_DrawList.size();
	}
	@Override
	public BaseDrawOb getAt(int nIdx) {
		// Position follows list order, and an out-of-range index throws IndexOutOfBoundsException.
		return (BaseDrawOb)m_DrawList.get(nIdx);
	}
	
	//原子单元 可修改raw对象 其子项 则不行
	public void setRealOBj(JWorldObj worldObj){
		// Unit binds the world object to itself; other kinds pass it to each child.
		if(ZCompoundType==ZCompoundType_Unit) super.setRealOBj(worldObj);
		else{
			Iterator it=m_DrawList.iterator();
			while(it.hasNext()){
				BaseDrawOb ob=(BaseDrawOb)it.next();
				ob.setRealOBj(worldObj);
			}
		}
	}
	
	public void clear(){
		// Clears each child, but the child list itself is left intact.
		Iterator it=m_DrawList.iterator();
		while(it.hasNext()){
			BaseDrawOb ob=(BaseDrawOb)it.next();
			ob.clear();
		}
	}
}
