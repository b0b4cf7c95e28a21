/*
 * Models a reusable "casper" template: a named, grouped bundle of child drawing objects, a table
 * of event handlers keyed by event id, a property map and a set of mark rules. Its fields are
 * edited through the property-table trio getPropTbl, getProp and dispatchProps, where the rule
 * mode decides which further properties are offered. Save and Load write and read one fixed field
 * order through an XArchive, and saveAlone and fromAloneStream wrap that pair with a leading
 * major/minor version header. Children enter through setChild, addDraw or addTerminalPoint and
 * leave as clones through contentsCopy, asGraph or a rendered thumbnail.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertySet;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDraw.Port;
import RalraVio.GUI.Driver.MarkList;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.ImageIcon;

public final class ZCasper extends Object implements XProperty, IXClone, EventProcessManager {
	// 基本变量
	protected String group = ""; // 类标识
	protected String name = ""; // 名称
	/**
	 * Holds one of the CASPER_RULE_* values; getPropTbl branches on 0, 1 and 2 to choose which
	 * extra properties to list.
	 */
	protected int rule_mode = 0; // 标注规则
	protected String vclassStyle = "";// 配置模板
	protected int worldObjType = 0; // 对象类型
	protected String classStyle = ""; // 引擎模板
	/**
	 * Holds one of the CASPER_EVENTMODEL_* values; choosing a class template through dispatchProps
	 * forces it to 2 and clearing the template resets it to 0.
	 */
	protected int eventModelType = 0; // 事件模板类型
	/**
	 * Returned as-is by getProp, while dispatchProps copies incoming values into it, so this
	 * instance is kept for the object's whole life.
	 */
	private PropertySet propMapModel = new PropertySet(); // 引擎属性表
      /**
       * Values for eventModelType; only 0 and 2 are assigned by the shown code, 2 whenever a class
       * template is set.
       */
      public static final int CASPER_EVENTMODEL_CHILD = 0;        // 子画面事件处理
	public static final int CASPER_EVENTMODEL = 1;                // 通用事件处理
    public static final int CASPER_EVENTMODEL_TEMPLATE = 2;    // 模板
    public static final int CASPER_EVENTMODEL_INSTANCE = 3;
    /**
     * Values for rule_mode, tested by the actIs* predicates.
     */
    public static final int CASPER_RULE_ORD = 0;
	public static final int CASPER_RULE_VOBJ = 1;
	public static final int CASPER_RULE_OBJ = 2;
	// 状态
	private HashMap eventProcessTable = new HashMap(); // 事件处理表
	// 子类
	private LinkedList childList = new LinkedList(); // 子对象列表
	/**
	 * Mark rules, exposed under the mark-rule property; they are saved last and only read back
	 * from archives with minor version 455 or above.
	 */
	private MarkList multiMarkDriver = new MarkList();
	private boolean lockEdit = false;
	
	public void setLockEdit(boolean lockEdit)
	{
		this.lockEdit = lockEdit;
	}
	
	public MarkList getMultiMarkDriver()
	{
		return this.multiMarkDriver;
	}
	
	public boolean actIsCasper()
	{
		return this.rule_mode == CASPER_RULE_ORD;
	}
	
	public boolean actIsVObj()
	{
		return this.rule_mode == CASPER_RULE_VOBJ;
	}
	
	public boolean actIsObj()
	{
		return this.rule_mode == CASPER_RULE_OBJ;
	}
	
	public int getRule()
	{
		return this.rule_mode;
	}
	
	public int getEventModelType()
	{
		return this.eventModelType;
	}
	
	/**
	 * Builds a group compound drawing directly over this object's child list.
	 */
	public ZCompoundDraw translateToZCompoundDraw()
	{
		return new ZCompoundDraw(this.childList, ZCompoundDraw.ZCompoundType_Group);
	}
	
	/**
	 * The new casper takes cloned children through setChild, so paused objects are dropped and the
	 * argument is not shared; a compound contributes its whole draw list, and any other drawing
	 * becomes a one-element list.
	 */
	public static ZCasper fromBaseDraw(BaseDrawOb baseDrawOb)
	{
		ZCasper zCasper = new ZCasper();
		if (baseDrawOb instanceof ZCompoundDraw)
     		zCasper.setChild(((ZCompoundDraw)baseDrawOb).m_DrawList);
		else
		{
			LinkedList<BaseDrawOb> list = new LinkedList();
			BaseDrawOb baseDraw = baseDrawOb;
			list.add(baseDraw);
			zCasper.setChild(list);
		}
		return zCasper;
	}

	//////////////////////////////////////////////////////////////////////////////////////////// 
	/**
	 * 获得所有的事件处理类型
	 * 
	 */
	public Integer[] getAllEventProc() {
		// The result follows HashMap key order, which is unspecified, so callers should not rely
		// on the order of event ids.
		Set s = eventProcessTable.keySet();
			  Integer[] intList = new Integer[s.size()];
			  int index = 0;
			  for (Iterator it = s.iterator(); it.hasNext();) {
			    Integer intValue = (Integer) it.next();
			    intList[index++] = intValue;
			  }
			  return intList;
		
	}
	/**
	 * 
	 * 返回事件处理表
	 * 
	 */
	public HashMap getEventPropcessTable() {
		return eventProcessTable;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * 复制
	 * 
	 * @param src 源对象
	 * @param bSame 是否完全复制
	 * @return 复制成功与否
	 * 
	 */
	public boolean Copy(Object src, boolean bSame) {
		// Throws ClassCastException if src is not a ZCasper; bSame is not consulted.
		ZCasper casper = (ZCasper)src;
		this.name = casper.name;
		this.group = casper.group;
		this.worldObjType = casper.worldObjType;
		this.classStyle = casper.classStyle;
		this.vclassStyle = casper.vclassStyle;
		this.rule_mode = casper.rule_mode;
		this.eventModelType = casper.eventModelType;
		// Mark rules and the property map are copied into this object's own instances rather than
		// having their references replaced.
		this.multiMarkDriver.Copy(casper.getMultiMarkDriver(), true);
		this.propMapModel.Copy(casper.propMapModel, true);
		
		//事件
		this.eventProcessTable.clear();
      for (Iterator nextEl = casper.eventProcessTable.keySet().iterator(); nextEl.hasNext(); ) {
        Integer nextKey = (Integer)nextEl.next();
        this.eventProcessTable.put(nextKey, (GSEventProcess)((GSEventProcess)casper.eventProcessTable.get(nextKey)).Clone(true));
      }
      //子对象
      this.setChild(casper.childList);
     
		return true;
	}
	
	/**
	 * 
	 * 返回当前对象的克隆对象
	 * 
	 * @param bSame 是否完全复制
	 * @return 克隆后的对象
	 * 
	 */
	public Object Clone(boolean bSame) {
		// Always performs a full copy through Copy, regardless of bSame.
		ZCasper casper = new ZCasper();
		casper.Copy(this, true);
		return casper;
	}
	
	/**
	 * 
	 * 获得工程中对象类型.
	 * 
	 * @return 返回对象类型
	 * 
	 */
	public int getWorldObjType() {
		return this.worldObjType;
	}
	
	public String getVClassType() {
		return this.vclassStyle;
	}
	
	/**
	 * The base properties are listed first and the mark-rule property last; entries marked
	 * setneedrefresh change which rows appear, so the table must be rebuilt after they are edited.
	 */
	public boolean getPropTbl(PropertiesTblObj list) {
      list.addProp(RM.gs("精灵属性"), RM.gs("精灵属性映射表"), RM.gs("用于创建精灵属性映射表"), RM.gs("精灵属性映射表"));
      list.addProp(RM.gs("精灵属性"), RM.gs("精灵行为方式"), RM.gs("用于指定精灵行为方式"), RM.gs("精灵使用方式")).setneedrefresh();
      // Rule 0 (CASPER_RULE_ORD) offers only the event-model choice.
      if (this.rule_mode == 0) {
         list.addProp(RM.gs("精灵属性"), RM.gs("选择精灵事件模型"), RM.gs("精灵事件模型"));
      } else if (this.rule_mode == 1) {
         list.addProp(RM.gs("精灵属性"), RM.gs("选择配置模型"), RM.gs("配置模型")).setneedrefresh();
         if (this.vclassStyle.length() != 0) {
            list.addProp(RM.gs("精灵属性"), RM.gs("精灵元件类模板"), "ClassStyle").setneedrefresh();
            if (this.classStyle.length() == 0) {
               list.addProp(RM.gs("精灵属性"), RM.gs("选择精灵事件模型"), RM.gs("精灵事件模型"));
            }
         }
      } else if (this.rule_mode == 2) {
         list.addProp(RM.gs("精灵属性"), MyResourceManager.CasperAsoObject, MyResourceManager.ObjType).setneedrefresh();
         if (this.worldObjType > 0) {
            list.addProp(RM.gs("精灵属性"), RM.gs("精灵元件类模板"), "ClassStyle").setneedrefresh();
            if (this.classStyle.length() == 0) {
               list.addProp(RM.gs("精灵属性"), RM.gs("选择精灵事件模型"), RM.gs("精灵事件模型"));
            }
         }
      }

      // Added for every rule mode, after any mode-specific rows.
      list.addProp(RM.gs("精灵属性"), RM.gs("定制精灵标注规则"), MyResourceManager.ConfigMark);

		return true;
	}
	/**
	 * 
	 * 读取精灵属性.
	 * 
	 * @param category 类型
	 * @param prop 属性
	 * @return 属性
	 * 
	 */
	public Object getProp(String category, String prop) {
        // Integer-valued properties come back boxed, and the two template properties return
        // MyResourceManager.None when empty; an unknown name yields null.
        if (prop.equals(RM.gs("精灵属性映射表"))) {
           return this.propMapModel;
        } else if (prop.equals(MyResourceManager.CasperAsoObject)) {
           return Integer.valueOf(this.worldObjType);
        } else if (prop.equals(RM.gs("精灵行为方式"))) {
           return Integer.valueOf(this.rule_mode);
        } else if (prop.equals(RM.gs("选择精灵事件模型"))) {
           return Integer.valueOf(this.eventModelType);
        } else if (prop.equals(RM.gs("定制精灵标注规则"))) {
           return this.multiMarkDriver;
        } else if (prop.equals(RM.gs("精灵元件类模板"))) {
           // Mirrors dispatchProps, which maps None back to an empty string.
           return this.classStyle.length() == 0 ? MyResourceManager.None : this.classStyle;
        } else {
           return prop.equals(RM.gs("选择配置模型")) ? (this.vclassStyle.length() == 0 ? MyResourceManager.None : this.vclassStyle) : null;
        }
	}

	@Override
	public boolean dispatchProps(String category, String prop, Object value) {
        // Branches are tried in order and the first matching name wins; integer properties expect
        // an Integer value and throw ClassCastException otherwise.
        if (prop.equals(RM.gs("精灵属性映射表"))) {
           this.propMapModel.Copy(value, true);
        } else if (prop.equals(MyResourceManager.CasperAsoObject)) {
           this.worldObjType = ((Integer)value).intValue();
        } else if (prop.equals(RM.gs("定制精灵标注规则"))) {
           this.multiMarkDriver.Copy(value, true);
        } else if (prop.equals(RM.gs("精灵行为方式"))) {
           this.rule_mode = ((Integer)value).intValue();
        } else if (prop.equals(RM.gs("选择精灵事件模型"))) {
           this.eventModelType = ((Integer)value).intValue();
        } else if (prop.equals(RM.gs("精灵元件类模板"))) {
           if (value.toString().equals(MyResourceManager.None)) {
              this.classStyle = "";
              this.eventModelType = 0;
              return true;
           }
           // Choosing a template always switches the event model to CASPER_EVENTMODEL_TEMPLATE,
           // overriding a value set earlier through the event-model property.
           this.eventModelType = 2;
           this.classStyle = value.toString();
        } else if (prop.equals(RM.gs("选择配置模型"))) {
           if (value.toString().equals(MyResourceManager.None)) {
              this.vclassStyle = "";
              return true;
           }
           this.vclassStyle = value.toString();
        } else {
           // Name is checked last; only a name that matches no branch returns false, which tells
           // the caller the property was not handled.
           if (!prop.equals(MyResourceManager.Name)) {
              return false;
           }
           this.name = value.toString();
        }
        return true;
	}
	@Override
	public String toString() {
		return this.group + "." + this.name;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	// 编程上用
	/**
	 * 
	 * 枚举控件内所有子成员名称.
	 * 
	 * @return 子对象名称列表
	 * 
	 */
	public String[] enumChilds() {
		// Slot 0 is the reserved "@this" entry, so a casper with 3 children yields 4 names, and
		// getObjByName accepts every name returned here.
		String[] nameList = new String[this.childList.size() + 1];
		nameList[0] = "@this";
		for (int i = 0; i < this.childList.size(); ++i) {
			nameList[i+1] = ((BaseDrawOb)this.childList.get(i)).strName;
		}
		return nameList;
	}
	
	/**
	 * 
	 * 列出所有事件数量.
	 * 
	 * @return 事件数量
	 * 
	 */
	public int getEventNum() {
		return this.eventProcessTable.size();
	}

	/**
	 * 
	 * 通过名字获得对象指针.
	 * 
	 * @param name 对象名字
	 * @return 对象
	 * 
	 */
	public Object getObjByName(String name) {
		// "@this" resolves to the casper itself; otherwise the first child whose strName matches
		// is returned, or null when none does.
		if (name.equals("@this")) {
                   return this;
                }
		for (Iterator nextEl = this.childList.iterator(); nextEl.hasNext();) {
			BaseDrawOb nextOb = (BaseDrawOb) nextEl.next();
			if (nextOb.strName.equals(name))
				return nextOb;
		}
		return null;
	}
	///////////////////////////////////////////////////////////////////////////////////////
    public boolean Save(XArchive ar, int majorVer, int minorVer) {
      // The field order written here must match the order read in Load exactly.
      try {
         ar.writeString(this.name);
         ar.writeString(this.group);
         ar.writeInt(this.worldObjType);
         ar.writeString(this.classStyle);
         ar.writeString(this.vclassStyle);
         this.propMapModel.Save(ar);
         // Counts the children that will be written: each element adds one and each paused element
         // takes it back, so 5 children with 2 paused write 3, matching the second loop, which
         // skips paused children.
         int cnt = 0;

         Iterator nextEl;
         BaseDrawOb nextOb;
         for(nextEl = this.childList.iterator(); nextEl.hasNext(); ++cnt) {
            nextOb = (BaseDrawOb)nextEl.next();
            if(nextOb.isPaused() == true) {
               --cnt;
            }
         }

         // Load reads this count and then expects that many type/data pairs.
         ar.writeInt(cnt);

         for(nextEl = this.childList.iterator(); nextEl.hasNext();) {
            nextOb = (BaseDrawOb)nextEl.next();
            if(nextOb.isPaused() == true) {
               continue;
            }

            // The type id comes first so Load can construct the right subclass through
            // CreateDrawObByType before calling its Load.
            ar.writeInt(nextOb.GetDrawObType());
            nextOb.Save(ar, majorVer, minorVer);
         }

         // Each entry is written as event id, handler type, then handler data; Load rebuilds the
         // table by key, so HashMap iteration order does not matter.
         ar.writeInt(this.eventProcessTable.size());
         Iterator nxtEl = this.eventProcessTable.keySet().iterator();

         int gp_type;
         GSEventProcess gp;
         while(nxtEl.hasNext()) {
            gp_type = ((Integer)nxtEl.next()).intValue();
            gp = (GSEventProcess)this.eventProcessTable.get(gp_type);
            ar.writeInt(gp_type);
            ar.writeInt(gp.getGpType());
            gp.Save(ar, majorVer, minorVer);
         }

         // Written after the children and handlers because older readers stop before these fields.
         ar.writeInt(this.rule_mode);
         ar.writeInt(this.eventModelType);
         this.multiMarkDriver.saveMarks(ar, majorVer, minorVer);
      } catch (IOException e) {
         return false;
      }

      return true;
   }
    /**
     * Children and handlers are added to whatever the object already holds, so loading into a
     * fresh instance, as fromAloneStream does, gives an exact restore.
     */
    public boolean Load(XArchive ar, int majorVer, int minorVer) {
      try {
         // Archives below minor version 403 lack name and group, which keep their current values.
         if(minorVer >= 403) {
            this.name = ar.readString();
            this.group = ar.readString();
         }

         this.worldObjType = ar.readInt();
         this.classStyle = ar.readString();
         this.vclassStyle = ar.readString();
         this.propMapModel.Load(ar);
         int cnt = ar.readInt();

         // The type is written as an int but narrowed to short for the factory.
         for(int nxtEl = 0; nxtEl < cnt; ++nxtEl) {
            BaseDrawOb ob = BaseDrawOb.CreateDrawObByType((short)ar.readInt(), null, null, null);
            ob.Load(ar, majorVer, minorVer);
            this.childList.add(ob);
         }

         cnt = ar.readInt();

         int key;
         GSEventProcess gp;
         for(int i = 0; i < cnt; ++i) {
            key = ar.readInt();
            gp = GSEventProcess.createEventProcess(ar.readInt());
            gp.Load(ar, majorVer, minorVer);
            this.eventProcessTable.put(key, gp);
         }

         // Below minor version 427, rule_mode and eventModelType are not stored and are inferred
         // instead.
         if(minorVer >= 427) {
            this.rule_mode = ar.readInt();
            this.eventModelType = ar.readInt();
         } else {
            // Inference: a non-empty configuration template implies rule 1 and a non-empty class
            // template implies event model 2; otherwise both keep their current values.
            this.worldObjType = 0;
            if(this.vclassStyle.length() > 0) {
               this.rule_mode = 1;
            }

            if(this.classStyle.length() > 0) {
               this.eventModelType = 2;
            }
         }

         // Mark rules exist only from minor version 455.
         if(minorVer >= 455) {
            this.multiMarkDriver.loadMarks(ar, majorVer, minorVer);
         }
      } catch (IOException e) {
         return false;
      }

      return true;
   }
    /**
     * Produces an 800x600 graph named after this casper whose active UI layer holds a component
     * for each cloned child, so edits to the graph do not touch these children.
     */
    public GraphObject asGraph()
	{
		GraphObject graphObj = GraphObject.CreateGraph(this.name);
		graphObj.SetGraphSize(new Dimension(800,600));
		for (Iterator it = this.childList.iterator(); it.hasNext();)
		{
			BaseDrawOb baseOb = (BaseDrawOb)((BaseDrawOb)it.next()).Clone(true);
			XUIComponent comp = new XUIComponent(baseOb);
			graphObj.GetActiveUILayer().GetAllLayerChilds().add(comp);
		}
		
		return graphObj;
	}
    /**
     * Lets every child release its own state before the list is emptied.
     */
    public void clear()
	{
		for (Iterator it = this.childList.iterator(); it.hasNext();)
		{
			BaseDrawOb baseOb = (BaseDrawOb)it.next();
			baseOb.clear();
			baseOb = null;
		}
		this.childList.clear();
	}
	
	/**
	 * Clears first, then stores clones of the non-paused entries, so the caller's list and objects
	 * are never stored directly.
	 */
	public void setChild(LinkedList childList)
	{
		this.clear();
		for (Iterator it = childList.iterator(); it.hasNext();)
		{			
			BaseDrawOb baseOb = (BaseDrawOb)it.next();
			if (baseOb.isPaused())
				continue;
			this.childList.add((BaseDrawOb)baseOb.Clone(true));
		}
	}

	////////////////////////////////////////////////
	// 转发到子对象中
	public void LocalizeResource(String lang, ResourceLibrary resBinary){
		for(Iterator nextEl=this.childList.iterator();nextEl.hasNext();)
		{
			BaseDrawOb nextOb=(BaseDrawOb)nextEl.next();
			nextOb.LocalizeResource(lang, resBinary);			
		}
	}
	
	/**
	 * Draws the visible children into a transparent image of the given size, scaled to keep the
	 * children's aspect ratio and centred with empty bands on the longer side.
	 */
	public ImageIcon getBitmapFromDraw(Dimension size)
	{
		BufferedImage bitmap = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D)bitmap.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		// Bounding box of all children at scale 1.0; its origin becomes the offset that moves the
		// drawing to (0,0).
		Rectangle2D maxZone = ShapeFunc.GetMaxZoneOfDrawList(this.childList,1.0);
		int offsetx,offsety;
		offsetx = (int)maxZone.getX();
		offsety = (int)maxZone.getY();
		Rectangle2D bitmapZone = new Rectangle2D.Double(0,0,maxZone.getWidth(),maxZone.getHeight());

		maxZone = bitmapZone;
		// Aspect ratio of the content; grid_width is the width the content would need if it filled
		// the full target height.
		double maxZone_asp = maxZone.getWidth()*1.0/maxZone.getHeight();
		double grid_width = maxZone_asp*size.height;

		Rectangle2D dstZone = new Rectangle2D.Double(0,0,size.width,size.height);
		// Content too wide: fit the width and centre vertically; for example, 200x100 content in a
		// 100x100 target gives height 50 and the rect (0, 25, 100, 50).
		if(grid_width > size.width){
			double grid_height = size.width/maxZone_asp;
			double dy1 = size.height/2 - grid_height/2.0;
			double dy2 = size.height/2 + grid_height/2.0;
			dstZone.setRect(0, dy1, size.width, dy2-dy1);
		}else{
			// Content fits by height: centre horizontally; for example, 50x100 content in 100x100
			// gives grid_width 50 and the rect (25, 0, 50, 100).
			double dx1 = size.width/2 - grid_width/2.0;
			double dx2 = size.width/2 + grid_width/2.0;
			dstZone.setRect(dx1, 0, dx2-dx1, size.height);
		}
		int cnt = 0;
		// Paused and blink-hidden children are skipped, so they leave no mark in the thumbnail.
		for (Iterator it = this.childList.iterator(); it.hasNext();)
		{
			BaseDrawOb drawOb = (BaseDrawOb)it.next();
			if (drawOb.isPaused())
				continue;
                        if(!drawOb.isBlinkHide()){
			BaseDrawOb clone = (BaseDrawOb)drawOb.Clone(true);
			// A clone is shifted by the negative offset only to compute the target rectangle; the
			// original child is rendered into that mapped rectangle.
			clone.OnOffset(-offsetx,-offsety,1.0);
			drawOb.Render(g, ShapeFunc.MapRectToDiffBound(clone.GetRect(1.0), maxZone, dstZone), null);
			++cnt;
			
			}
		}
		g.dispose();
		g = null;
		return new ImageIcon(bitmap);
	}

	/**
	 * 列出支持的事件.
	 * 
	 * @return 支持的事件列表
	 * 
	 */
	public int[] getEventList() {
		// A fixed list of supported event ids, independent of which handlers are in the table.
		return new int[] { 0, 2, 1, 7, 8 };
	}
	
	/**
	 * 
	 * 获取特定事件的处理方式.
	 * 
	 * @param ev_type 事件标识
	 * @return 事件处理类
	 * 
	 */
	public GSEventProcess getEventProcess(int ev_type) {
		return (GSEventProcess) this.eventProcessTable.get(new Integer(ev_type));
	}
	
	/**
	 * 
	 * 增加事件处理.
	 * 
	 * @param ev_type 事件标识
	 * @param gp_type 事件处理方式
	 * @return 事件处理类对象
	 * 
	 */
	public GSEventProcess addEventProcess(int ev_type, int gp_type) {
		// If a handler of the same type already exists for this event, nothing changes and null is
		// returned; otherwise any old handler is replaced by a newly created one, which is
		// returned. For example, with id 1 mapped to type 3, add(1,3) returns null and add(1,4)
		// returns a new type-4 handler.
		GSEventProcess gp = (GSEventProcess) this.eventProcessTable.get(new Integer(ev_type));
		if (gp != null) {
			if (gp.getGpType() == gp_type)
				return null;
			gp = null;
			this.eventProcessTable.remove(new Integer(ev_type));
			gp = GSEventProcess.createEventProcess(gp_type);
		} else {
			gp = GSEventProcess.createEventProcess(gp_type);
		}
		this.eventProcessTable.put(new Integer(ev_type), gp);
		return gp;

	}
	
	/**
	 * 
	 * 删除事件.
	 * 
	 * @param ev_type 事件号
	 * 
	 */
	public void removeEventProcess(int ev_type) {
		// An id with no handler is ignored.
		GSEventProcess gp = (GSEventProcess) this.eventProcessTable.get(new Integer(ev_type));
		if (gp != null) {
			this.eventProcessTable.remove(new Integer(ev_type));
			gp = null;
		}
	}

	/**
	 * 
	 * 复制子控件.
	 * 
	 */
	public LinkedList contentsCopy() {
		// Every clone is flagged through setAsChild before it is returned, and paused children are
		// included here, unlike in setChild.
		LinkedList childs = new LinkedList();
		for (Iterator it = this.childList.iterator(); it.hasNext();)
		{
			BaseDrawOb baseOb = (BaseDrawOb)((BaseDrawOb)it.next()).Clone(true);
			baseOb.setAsChild();
			childs.add(baseOb);
		}
		return childs;
	}
	
   public Object getPropConstraintPara(String para_name) {
	      return null;
	   }

	public void setname(String str) {
		this.name = str;
	}
	
	public String getname(){
		return this.name;
	}
	
	public void setgroup(String str) {
		this.group = str;
	}

	public void setClassStyle(String string) {
		this.classStyle = string;
	}
	
	public void setVclassStyle(String string) {
		this.vclassStyle = string;
	}
	
	public void setWorldObjType(int number) {
		this.worldObjType = number;
	}
	
	
	public String getgroup()
	{
		return this.group;
	}
	
	public String getClassStyle() {
		return this.classStyle;
	}
	public String getVclassStyle()
	{
		return this.vclassStyle;
	}
	
   public XUIComponent createCasperComponent(Point pt) {
	   return null;
	   }
	/**
	 * Returns the live property set, so changes made through it affect this casper directly.
	 */
	public final PropertySet getPropMapModel() {
		return this.propMapModel;
	}
	
	/**
	 * 增加一个机构端子.
	 */
	public void addTerminalPoint(Point2D pt, String name)
	{
		// The terminal name is set through the port's own property dispatch under the
		// terminal-mark key, and the port is stored as an ordinary child.
		Port port = new Port(pt);
		port.dispatchProps("", RM.gs("端子标记"), name);
		this.childList.add(port);
	}
	
	public void addDraw(BaseDrawOb baseDraw)
	{
		this.childList.add(baseDraw);
	}
	
	//////////////////////////////////////////////////////////////////
	// 算法相关
	public Rectangle2D getRect()
	{
		// The union bounds of all children at scale 1, the same box used for thumbnail scaling.
		return ShapeFunc.GetMaxZoneOfDrawList(this.childList, 1);
	}
	
	//////////////////////////////////////////////////////////////////
	// 装入装出
	public void saveAlone(String path)
	{
		// The archive starts with the graph library's major and minor version, then the Save
		// payload; fromAloneStream reads this header back to pick Load's version branches.
		path = Utility.convertPath(path);
		XArchive xar = new XArchive(path, 0);
		try {
			// Any exception, including a failed Save, ends the method without reporting; the only
			// outcome the caller sees is whether the file was written.
			int[] glibVer = GraphObject.glibGetGraphLibVersion();
			xar.writeInt(glibVer[0]);
			xar.writeInt(glibVer[1]);
			if (!this.Save(xar, glibVer[0], glibVer[1]))
			{
				xar.Close();
				return;
			}
			xar.Close();
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Returns null if Load reports failure or any exception is thrown, and the loaded casper
	 * otherwise.
	 */
	public static ZCasper fromAloneStream(String path)
	{
		ZCasper zcaspper =new ZCasper();
		path = Utility.convertPath(path);
		XArchive xar = new XArchive(path, 1);
		try {
			int majorVer = xar.readInt();
			int minorVer = xar.readInt();
			// The header's versions come from the file itself, so older files take the fallback
			// branches in Load.
			if (!zcaspper.Load(xar, majorVer, minorVer))
			{
				xar.Close();
				return null;
			}
			xar.Close();
			return zcaspper;
		}
		catch (Exception e)
		{
			
		}
		return null;
	}
}
