/*
 * Shows one placed instance of a ZCasper template as a group of child drawing objects. The
 * children are copied from the template into drawList, and the instance's values for the
 * template's properties are kept in varTable. Writes to those values go through the template's
 * property map model onto the children. Most geometry, blink, wake and driver calls are passed to
 * the children after the composite's own base handling. Save and Load persist the template's group
 * and name, the rotation state and the property values. Load rebuilds the children from the
 * template, refits them and reapplies the rotation.
 */
package RalraVio.GUI;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertySet;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.QualifiedName;
import RalraVio.Base.XProp;
import RalraVio.GUI.BaseDraw.Port;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.Driver.MarkDriver;
import RalraVio.GUI.link.TerminalInfo;
import RalraVio.GUI.link.TerminalProvider;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.TypeRegistry;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;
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

import javax.swing.JPanel;

/**
 * ZCasper（绘图对象组合）的绘图对象。组合中的绘图对象以同级列表保存，
 * 组合定义的属性通过ZCasper的属性映射模型代理到组成它的绘图对象上。
 */
public class ZCasperDraw extends RectDrawObj2 implements DrawObjectCollection, IVarPropvider, TerminalProvider{
    /**
     * Free text read and written through the RM.gs main-point property key; Save writes it last,
     * and Load reads it back only for formats 500 and above.
     */
    private String mainVar = "";
    /**
     * Template group and name that are saved and reported when casper is null, for example after
     * Load could not find the template.
     */
    private String casperGroup = "";
    private String casperName = "";
    /**
     * Template behind this instance; when null, Render draws a grey placeholder and no property
     * mapping or event copying takes place.
     */
    private ZCasper casper = null;
    /**
     * Child drawing objects owned by this instance, filled by contentsCopy or by cloning; their
     * order is the render order and the hit-test order.
     */
    private LinkedList drawList =new LinkedList();
    /**
     * Property name to PropertyValue for the properties declared by the template's map model;
     * getProp, getVar and Save read from it.
     */
    private HashMap varTable = new HashMap();
    /**
     * Names of the properties whose type is Variant; the describe() text of their values is
     * treated as a variable name by getVar, seekAllRefVar and ApplyVarRepalce.
     */
    private Vector variantProps = new Vector();
    /**
     * Value from 0 to 3 changed by TransformDraw (stage 0 adds 1, stage 1 adds 2, both modulo 4);
     * Load replays it on freshly copied children.
     */
    private int rotateState =0;
    /**
     * Context handed to children on wake, built with this composite as its second argument.
     */
    private ScriptPanelContext wakeContext = null;

    /**
     * Used by Clone; casper stays null and drawList stays empty until Copy fills them.
     */
    public ZCasperDraw() {
        super(40);
    }

    //获取精灵
    public ZCasper getCasper() {
        return casper;
    }

    /**
     * 由精灵构造绘图对象
     *
     * @param zonedata Rectangle
     * @param src ZCasper
     */
    public ZCasperDraw(Rectangle2D zonedata, ZCasper src) {
        // Builds an instance from template src: it takes the template's rule and class style,
        // copies its children, fits them into zonedata and then fills the property tables from the
        // template's map model.
        super(40);
        this.casper = src;
        this.casperGroup = src.getgroup();
        // The rule picks the world-object binding: 2 takes the template's object type directly, 1
        // looks up vclassStyle in TypeRegistry, and other values leave both unset.
        this.funcLevel = src.getRule();
        if (funcLevel == 2) {
            this.objType = src.getWorldObjType();
        }
        else if (funcLevel == 1) {
            AbstractWorldObj vobj = TypeRegistry.getInstance().findTypeByName(src.vclassStyle);
            if (vobj != null){
                this.setVObj(vobj);
            }
        }
        this.classrStylename = src.getClassStyle();
        this.r_lockClassStyle(true);//锁死模型

        this.drawList = src.contentsCopy();
        // rect is first set to the union of the copied children, so that OnAdjustRect below maps
        // them from template coordinates into the placement zone.
        this.rect = GetMaxZoneOfDrawList(drawList);

        Rectangle2D newRect = new Rectangle2D.Double(0,0,0,0);
        if ((zonedata != null)) {
            // A zone with zero width and height only gives a position: zonedata (30,40,0,0) with
            // template bounds (0,0,80,20) gives newRect (30,40,80,20). A null zone keeps the
            // template bounds.
            if ((zonedata.getWidth() == 0) && (zonedata.getHeight() == 0)) {
                newRect.setRect(this.rect);
                newRect.setRect(zonedata.getX(), zonedata.getY(), newRect.getWidth(), newRect.getHeight());
            } else {
                newRect.setRect(zonedata);
            }
        } else {
            newRect.setRect(this.rect);
        }
        this.OnAdjustRect(newRect,1);
        double td = this.rect.getWidth();
        double td2 = this.rect.getHeight();
        // A zero extent is widened to 2 around its old line, e.g. (50,10,0,30) becomes
        // (49,10,2,30); when both are zero only the width is fixed.
        if (td == 0) this.rect.setRect((this.rect.getX() - 1), this.rect.getY(), 2, this.rect.getHeight());
        else if (td2 == 0) this.rect.setRect(this.rect.getX(), (this.rect.getY() - 1), this.rect.getWidth(), 2);
        if (src != null){
            // Every property in the template's table of Variant type is recorded in variantProps.
            // Each one not yet in varTable gets a value read back from the children through
            // getValue and wrapped. If wrap gives null, the type's default is used. Properties
            // whose type name is not registered get no entry.
            PropertiesTblObj ptbl = new PropertiesTblObj();
            src.getPropMapModel().fillPropTable(ptbl);
            int count = ptbl.GetPropNum();
            for (int i =0;i<count ;i++){
                XProp prop = ptbl.GetPropRecord(i);
                if (prop.propTypename.equals(MyResourceManager.Variant)){
                    this.variantProps.add(prop.m_strProp);
                }
                //添加值对象（properyvalue）
                if (varTable.get(prop.m_strProp) == null){
                    PropertyType ptype = PropertyTypeRegistry.findTypeByName(prop.propTypename);
                    if (ptype != null){
                        PropertyValue value = PropertyValue.wrap(src.getPropMapModel().getValue(drawList,"",prop.m_strProp));
                        //需要转一下。从getValue过来的是原始值。
                        if (value != null) this.varTable.put(prop.m_strProp,value);
                        else this.varTable.put(prop.m_strProp,ptype.createValue(null));
                    }
                }
            }
        }
    }

    /**
     * scale is not used; the result is the union of the children in unscaled coordinates.
     */
    public Rectangle2D GetRefreshRect(double scale){
        return GetMaxZoneOfDrawList(this.drawList);
    }


    public boolean changeCasper(ZCasper newCasper){
        // A null template leaves everything unchanged but still reports true, so dispatchProps
        // treats an unknown template name as handled.
        if (newCasper == null) return true;
        // Property values and the class style are set up whenever the template changes.
        // Switching from one template to another discards the previous varTable and
        // variantProps.
        if (casper != newCasper) {
            if (casper != null) { this.varTable.clear(); this.variantProps.clear(); }
            // When casper was null before, existing varTable entries are kept and only missing
            // keys are added with values read from the current children.
            PropertiesTblObj ptbl = new PropertiesTblObj();
            newCasper.getPropMapModel().fillPropTable(ptbl);
            int count = ptbl.GetPropNum();
            for (int i =0;i<count ;i++){
                XProp prop = ptbl.GetPropRecord(i);
                if (prop.propTypename.equals(MyResourceManager.Variant)){
                    this.variantProps.add(prop.m_strProp);
                }
                //添加值对象（properyvalue）
                if (varTable.get(prop.m_strProp) == null){
                    PropertyType ptype = PropertyTypeRegistry.findTypeByName(prop.propTypename);
                    if (ptype != null){
                        PropertyValue value = PropertyValue.wrap(newCasper.getPropMapModel().getValue(drawList,"",prop.m_strProp));
                        //需要转一下。从getValue过来的是原始值。
                        if (value != null) this.varTable.put(prop.m_strProp,value);
                        else this.varTable.put(prop.m_strProp,ptype.createValue(null));
                    }
                }
            }
            //激活classstyle
            if (!newCasper.getClassStyle().equals(classrStylename)){
                if (GraphicsPlatform.getClassStyle() != null)
                    this.classStyleModel = GraphicsPlatform.getClassStyle().getConfig(newCasper.getClassStyle());
                this.classrStylename = newCasper.getClassStyle();
            }

        }
        casper = newCasper;

        // Children are always replaced, even for the same template, so this also resets the
        // children to fresh template copies.
        this.drawList.clear();
        this.drawList = newCasper.contentsCopy();

        // The current bounds are captured before rect is overwritten by the new children's union,
        // so the new children are fitted into the old placement.
        Rectangle2D orirect = this.GetRect(1);
        rect = GetMaxZoneOfDrawList(this.drawList);
        Rectangle2D newRect = new Rectangle2D.Double(0, 0, 0, 0);
        if ((orirect.getWidth() == 0) && (orirect.getHeight() == 0)) {
            newRect.setRect(this.rect);
            newRect.setRect(orirect.getX(), orirect.getY(), newRect.getWidth(), newRect.getHeight());
        } else {
            newRect.setRect(orirect);
        }
        this.OnAdjustRect(newRect,1);
        double td = this.rect.getWidth();
        double td2 = this.rect.getHeight();
        if (td == 0) this.rect.setRect((this.rect.getX() - 1), this.rect.getY(), 2, this.rect.getHeight());
        else if (td2 == 0) this.rect.setRect(this.rect.getX(), (this.rect.getY() - 1), this.rect.getWidth(), 2);
        return true;
    }
    /**
     * 获取可操作的绘图对象
     */
    public LinkedList getActionDraws(){
        // Returns an empty list when there is no template, so callers never get null.
        LinkedList ll = new LinkedList();
        if (casper == null) return ll;
        // With event model 0 the children are chosen one by one: those that allow operation, plus
        // some text objects.
        if (casper.getEventModelType() == 0){
            for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
                BaseDrawOb baseob = (BaseDrawOb) iter.next();
                //使用相似的方法判断：是否允许修改
                if (baseob.canOperate()) ll.add(baseob);
                    //说明：对于没有绘图对象事件的文本，放入ll里
                else if (baseob.IsText()){
                    //判断文本是否来自于设备量
                    if (baseob.getEventProcess(8) != null) continue;//如果有事件定义则不考虑
                    else {
                        Vector vrs = baseob.seekAllRefVar(Var2IDTranslatorMan.getInstance());//多源引用对象；
                        if (vrs.size() >=1) {
                            boolean canOp = false;
                            for (String ptr : (Vector<String>)vrs){
                                if (ptr.startsWith("AI$") && ptr.endsWith("$fVal")) {canOp = true; break;}
                                if (ptr.startsWith("DI$") && ptr.endsWith("$iVal")) {canOp = true; break;}
                            }
                            if (canOp) ll.add(baseob);
                        }
                    }
                }
            }
            return ll;
        }else{
            // Other event models treat the whole composite as one operable unit.
            if (this.canOperate()) ll.add(this);
            return ll;
        }
    }

    /**
     * 根据端口标记，返回对应端口的索引，主要用于连接对象的起始和终止位置点求解用。
     *
     * @param portmark String
     * @param zpos Point2D
     * @return int 没有找到时返回0
     */
    public int getTerminalFixedLength(String portmark,Point2D zpos){
        // Only direct children are searched; the first port with an equal mark gives its index, so
        // 0 can mean either a port at index 0 or no match.
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb ptr = (BaseDrawOb) iter.next();
            if (ptr.IsPointDraw()) {
                if (((Port) ptr).getPortMark().equals(portmark)) {
                    return ((Port) ptr).getIndex();
                }
            }
        }
        return 0;
    }

    /**
     * 获取整个ZCasper中信息端口信息（终端末端）
     * @return 没有端口时返回null
     */
    public TerminalInfo[] exposeTerminalInfo(){
        // The first pass counts the ports so that the array is sized exactly; the second pass
        // fills it in drawList order.
        int count = 0;
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.IsPointDraw()){
                count++;
            }
        }
        if (count ==0) return null;
        TerminalInfo[] tinfos = new TerminalInfo[count];
        count = 0;
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.IsPointDraw()){
                tinfos[count] = ((Port)baseob).toLabelInfo();
                count++;
            }
        }
        return tinfos;
    }

    /**
     * 返回所有的直接的子节点
     * 该结构组合中对象名
     *
     * @return String[]
     */
    public String[] enumChilds(){
        // Only the direct children are listed, in drawList order; nested groups are not entered.
        String[] child = new String[drawList.size()];
        for (int i =0;i<drawList.size();i++){
            child[i] = ((BaseDrawOb) drawList.get(i)).strName;
        }
        return child;
    }
    /**
     * 通过名字获取节点对象（一级直接子对象）
     * 获取该结构组合中对象
     * @param portmark String 其名字
     * @return BaseDrawOb
     */
    public BaseDrawOb getDrawByName(String portmark){
        // Returns the first direct child whose strName equals the argument, or null.
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb ptr = (BaseDrawOb) iter.next();
            if (ptr.strName.equals(portmark)) {
                return ptr;
            }
        }
        return null;
    }


    /**
     * 本图形目标支持的拓扑结构有哪些（有哪些模式）
     *
     * @return int[] 返回值（支持的）
     */
    public int[] enumSupportTopoTypes(){
        return new int[]{0,1};
    }


    //收集组成它的绘图对象的变量消费信息
    public Vector seekVarConsumerInfo(VariableIdMapper pmap) {
        // Joins each child's list in drawList order; duplicates are kept.
        Vector vc = new Vector();
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            vc.addAll(baseob.seekVarConsumerInfo(pmap));
        }
        return vc;
    }

    //包含本节点及其子节点所有消费的设备变量（多源输入）
    public Vector seekAllRefVar(VariableIdMapper pmap){
        // The order is children first, then the variant property texts, then the composite's own
        // references; nothing is removed as a duplicate.
        Vector vc = new Vector();
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            vc.addAll(baseob.seekAllRefVar(pmap));
        }

        //增加变量型属性中包含的变量
        for(String key : (Vector<String>)this.variantProps){
            PropertyValue pv = (PropertyValue)this.varTable.get(key);
            if (pv != null){
                // The describe() text of a variant value is reported as a referenced variable, the
                // same text that getVar resolves.
                vc.add(pv.describe());
            }
        }
        //加上本对象自身引用的变量
        vc.addAll(super.seekAllRefVar(pmap));
        return vc;
    }

    //替换并调用
    public void ApplyVarRepalce(HashMap hm, VariableIdMapper pmap) {
        // The composite's own references are renamed first, then each child's, then the variant
        // property strings.
        super.ApplyVarRepalce(hm,pmap);
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            ((BaseDrawOb) iter.next()).ApplyVarRepalce(hm, pmap);
        }

        for (int pi = 0;pi<this.variantProps.size();pi++){
            String key = (String)variantProps.get(pi);
            PropertyValue pv = (PropertyValue)this.varTable.get(key);
            if (pv != null){
                String value = pv.describe();
                //多次替换
                // Only a whole name, or one going on with a '.' member as in "@Object.Max", is renamed.
                for(Object pkey : hm.keySet()){
                    if (value.equals(pkey) || value.startsWith(pkey + "."))
                        value = (String)hm.get(pkey) + value.substring(((String)pkey).length());
                    pv.setValue(value);
                }
            }
        }
    }

    public void BabySleep(){
        // bda is cleared, so Touch returns early until the object is woken again.
        this.bda =null;
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            // Each child is detached from its world object before it is put to sleep.
            baseob.setRealOBj(null);
            baseob.BabySleep();
        }
    }

    public void BabyWake(ScriptPanelContext sc){
        super.BabyWake(sc);
        //把自己的事件驱动过渡过去
        if (this.casper !=null && this.casper.getEventModelType() == 1){
            HashMap processTbl = this.casper.getEventPropcessTable();
            for (Iterator iter = processTbl.keySet().iterator(); iter.hasNext(); ) {
                Integer eventID = (Integer)iter.next();
                GSEventProcess gp = (GSEventProcess)((GSEventProcess)processTbl.get(eventID)).Clone(true);
                this.graphEventProcessTable.put(eventID,gp);
            }
        }
        // Children are woken with a context whose second argument is this composite, not the
        // caller's.
        wakeContext = new ScriptPanelContext(sc.sourceData,this,sc.owner,sc.panel);
        // When a class style model is active the children neither get the real object nor wake up;
        // resetDriver and Touch skip the children under the same condition.
        if (this.classStyleModel != null) return;
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            baseob.setRealOBj(this.realOBj);
            baseob.BabyWake(wakeContext);
        }
    }

    public void runtimebind(GraphObject iobj,BindContext cdc,JPanel panel){
        if (this.casper != null){
            //把组合中的驱动驱动定义刷入。
            if (this.casper.getMultiMarkDriver().size() >0){
                // A MarkDriver of type 148 is added at most once, and only when the template lists
                // multi mark drivers and no driver of that type is present yet.
                if (this.getDriverByType(148) ==null){
                    this.drivers.put(148,new MarkDriver(this.casper.getMultiMarkDriver()));
                }
            }
        }
    }

    public void resetDriver(){
        super.resetDriver();
        if (this.classStyleModel != null) return;
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            baseob.resetDriver();
        }
    }

    public void Touch(int i_obj_status){
        // Does nothing while asleep, that is while bda is null after BabySleep or before the first
        // wake.
        if (this.bda == null) return;
        if (this.classStyleModel != null) {
            super.Touch(i_obj_status);
            return;
        }
        super.Touch(i_obj_status);
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            baseob.Touch(i_obj_status);
        }
    }

    public HitResult GetHitInfo(Point2D device_orgin, double i_scale, boolean all) {
        // Children are tested in list order; the first hit returns HitResult(3) and the child's
        // own result is not passed on. With no child hit, the composite's own box decides.
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            HitResult hr = baseob.GetHitInfo(device_orgin,i_scale,all);
            if (hr != null){
                if (hr.isHit()){
                    return new HitResult(3);
                }
            }
        }
        return super.GetHitInfo(device_orgin, i_scale, all);
    }

    public BaseDrawOb getHitDraw(Point2D device_orgin,boolean ischeckLock,boolean ischeckhide,double tscale){
        // With a class style model the composite is hit-tested as one box and its children are not
        // searched.
        if (this.classStyleModel != null) return super.getHitDraw(device_orgin,ischeckLock,ischeckhide,tscale);

        // Visible children are tested first, in list order, so the first child that reports a hit
        // wins over the composite itself.
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (!baseob.isVisible()) continue;
            BaseDrawOb zPtr = baseob.getHitDraw(device_orgin,ischeckLock,ischeckhide,tscale);
            if (zPtr != null){
                return zPtr;
            }
        }
        //如果本身有点中则可以返回本身。
        return super.getHitDraw(device_orgin,ischeckLock,ischeckhide,tscale);
    }


    /**
     * Children (10,10,20,20) and (50,5,10,30) give (10,5,50,30). An empty list gives
     * (100000,100000,-100000,-100000). The maxima start at 0, so children lying wholly at negative
     * coordinates still stretch the box to 0.
     */
    public static Rectangle2D GetMaxZoneOfDrawList(LinkedList list) {
        double minx = 100000, miny = 100000;
        double maxx = 0, maxy = 0;
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            Rectangle2D rect = baseob.GetRect(1);
            if (minx > rect.getX()) minx = rect.getX();
            if (miny > rect.getY()) miny = rect.getY();
            if (maxx < rect.getMaxX()) maxx = rect.getMaxX();
            if (maxy < rect.getMaxY()) maxy = rect.getMaxY();
        }
        return new Rectangle2D.Double(minx, miny, (maxx - minx), (maxy - miny));
    }

    public void OnOffset(int dx, int dy, double scale) {
        // Own bounds move in unscaled units (dx/scale). Children get the raw dx and dy with the
        // scale and apply it themselves; paused children stay where they are.
        ShapeFunc.OffsetRect(rect, dx/scale, dy/scale);
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if(baseob.isPaused()) continue;
            baseob.OnOffset(dx, dy, scale);
        }
    }
    //忽略
    public void onSizeChanged(Rectangle2D oldregion,Rectangle2D newregion){
        ;
    }

    //缩放
    public void OnAdjustRect(Rectangle2D zonedata, double scale) {
        // The old bounds are copied before rect is overwritten, because each child is mapped from
        // oldRect to the new rect.
        Rectangle2D oldRect = new Rectangle2D.Double(0,0,0,0);
        oldRect.setRect(rect);
        // zonedata is in scaled units: at scale 2, (100,100,50,50) becomes (50,50,25,25).
        rect.setRect(zonedata.getX()/scale, zonedata.getY()/scale, zonedata.getWidth()/scale, zonedata.getHeight()/scale);

        Rectangle2D newRect ;
        // ShapeFunc.MapRectToDiffBound 把child按照oldRect到rect的变换方式做相应的变换。
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            // Paused children keep their bounds and are not refitted.
            if(baseob.isPaused()) continue;

            newRect = ShapeFunc.MapRectToDiffBound(baseob.GetRect(1),oldRect, rect);

            baseob.OnAdjustRect(newRect,1);
        }
    }


    public boolean getPropTbl(PropertiesTblObj ptbl) {
        if (ptbl == null) return false;
        // Rows are added in this order: base rows, the template's mapped properties, the template
        // selector and the main-point variable.
        super.getPropTbl(ptbl);
        if (casper != null){
            casper.getPropMapModel().fillPropTable(ptbl);
        }
        ptbl.addProp(MyResourceManager.Appearance,MyResourceManager.Casper+MyResourceManager.Component,MyResourceManager.SelectCasper);
        ptbl.addProp(MyResourceManager.Appearance, RM.gs("精灵主点"), MyResourceManager.Variant);
        return true;
    }
    /**
     * 在此处基础上进行Combo属性的扩充
     * @param group String
     * @param key String
     * @return Object
     */
    public Object getProp(String group,String key){
        // Lookup order: base properties, then the template key, then the main-point key, then
        // varTable. Unknown keys give null.
        Object o = super.getProp(group,key);
        if (o != null) return o;

        if (key.equals(MyResourceManager.Casper+MyResourceManager.Component)) {
            if (casper != null)
                return new QualifiedName(casper.getgroup(),casper.getname(),true);
                else
                return new QualifiedName(this.casperGroup,this.casperName,true);

        }
        if (key.equals(RM.gs("精灵主点"))){
            return this.mainVar;
        }
        //PropertyValue
        PropertyValue varvalue = (PropertyValue)this.varTable.get(key);
        if (varvalue == null) return null;
        else return varvalue.asObject();
    }

    public boolean dispatchProps(String group,String key,Object value){
        // Null values are rejected before anything else; base properties are tried first and win
        // on a shared key.
        if (value == null) return false;
        if (super.dispatchProps(group,key,value)) return true;
        if(key.equals(MyResourceManager.Casper+MyResourceManager.Component)
           ){
            // The value must be a QualifiedName; its scope and name are used to find the template,
            // and the change is reported as handled even when none is found.
            QualifiedName qname = (QualifiedName)value;
            ZCasper ca2 = GraphicsPlatform.findZCasper(qname.scope,qname.name);
            this.changeCasper(ca2);
            return true;
        }
        if (key.equals(RM.gs("精灵主点"))){
            this.mainVar = (String)value;
            return true;
        }
        // Keys outside varTable return false. Otherwise the stored value is updated and then
        // pushed through the template's map model onto the children under the given group.
        PropertyValue varvalue = (PropertyValue)this.varTable.get(key);
        if (varvalue == null) return false;
        varvalue.setValue(value);
        this.casper.getPropMapModel().dispatchValue(this.drawList,group,key,value);
        return true;
    }

    public boolean Copy(Object csource,boolean isDeepOrNameSame){
        // The base state is copied first; the template reference is shared, while the children and
        // the property values are copied.
        super.Copy(csource,isDeepOrNameSame);
        ZCasperDraw source = (ZCasperDraw)csource;
        this.casperGroup = source.casperGroup;
        this.casperName = source.casperName;
        this.rotateState = source.rotateState;
        this.mainVar = source.mainVar;
        this.drawList.clear();
        for (Iterator iter = source.drawList.iterator(); iter.hasNext(); ) {
            // Each child is deep-cloned and marked as a child, so the source and the copy never
            // share drawn objects.
            BaseDrawOb bo = (BaseDrawOb)((BaseDrawOb)iter.next()).Clone(true);
            bo.setAsChild();
            drawList.add(bo);
        }
        this.casper = source.casper;
        this.varTable.clear();
        PropertyValue propValue;
        for (Iterator ite = source.varTable.keySet().iterator();ite.hasNext();){
            String key = (String)ite.next();
            propValue = (PropertyValue)source.varTable.get(key);
            // If cloning a value throws, the exception is printed and that key is left out of the
            // copy.
            try {
                if (propValue != null) this.varTable.put(key,propValue.clone());
            }
            catch (Exception sc){
                System.out.println(sc);
            }
        }
        this.variantProps.clear();
        for(String pstr : (Vector<String>)source.variantProps){
            this.variantProps.add(pstr);
        }
        return true;
    }

    public Object Clone(boolean isDeepOrNameSame){
        // Builds through the default constructor and Copy; the result is null only when Copy
        // reports failure.
        ZCasperDraw newOB = new ZCasperDraw();
        if (!newOB.Copy(this,isDeepOrNameSame)){
            newOB = null;
            return null;
        }
        return newOB;
    }

    /**
     * Layout after the base data: rotateState, template group, template name, the number of
     * values, then key and value pairs, and finally mainVar. Load reads it back in this order.
     */
    public boolean Save(XArchive ar, int nObj, int nMergemode) {
        try{
            super.Save(ar, nObj, nMergemode);
            ar.writeInt(rotateState);
            if (casper == null){
                ar.writeString(casperGroup);
                ar.writeString(casperName);
            }else{
                ar.writeString(casper.getgroup());
                ar.writeString(casper.getname());
            }
            //关联的属性值
            ar.writeInt(this.varTable.size());
            for (Iterator ii = this.varTable.keySet().iterator();ii.hasNext();){
                String key = (String)ii.next();
                ar.writeString(key);
                ((PropertyValue)this.varTable.get(key)).writeTo(ar);
            }
            ar.writeString(mainVar);
        }
        catch(java.io.IOException io ){
            return false;
        }
        ;
        // This returns false when writing throws.
        return true;
    }

    public boolean Load(XArchive ar, int nObj, int nMergestyle) {
        try{
            super.Load(ar, nObj, nMergestyle);
            // Format numbers gate the fields: rotateState from 409, the extra group string from
            // 417 and mainVar from 500.
            if (nMergestyle >=409){
                this.rotateState = ar.readInt();
            }
            this.casperGroup = ar.readString();
            // The group "#INVALID#" is followed by no template name, so none is read and the
            // template lookup is skipped.
            if (!casperGroup.equals("#INVALID#")){
                this.casperName = ar.readString();
                casper = GraphicsPlatform.findZCasper(casperGroup,casperName);
                if (casper != null) {
                    // Saved children are not read; fresh template copies are taken and parented to
                    // this composite.
                    this.drawList = casper.contentsCopy(); //获取DrawList的复件加入来，
                    for (Iterator i= this.drawList.iterator();i.hasNext();){
                        BaseDrawOb bo = (BaseDrawOb)i.next();
                        bo.setParentDraw(this);
                    }
                    // aimrect keeps the saved bounds and p1 their centre; rect is then set to the
                    // copies' union so that OnAdjustRect maps from template coordinates.
                    Rectangle2D aimrect = new Rectangle2D.Double(0, 0, 0, 0);
                    aimrect.setRect(this.rect);

                    Point2D.Double p1 = new Point2D.Double((this.rect.getCenterX()), (this.rect.getCenterY()));
                    this.rect = GetMaxZoneOfDrawList(drawList);

                    if (rotateState != 0){
                        switch(rotateState){
                            case 1:
                                // Width and height are swapped about the same centre: aimrect
                                // (10,20,100,40) has centre (60,40) and gives (40,-10,40,100).
                                Rectangle rect1 = aimrect.getBounds();

                                rect1.width = (int) aimrect.getHeight();
                                rect1.height =(int) aimrect.getWidth();
                                rect1.x = (int) aimrect.getCenterX() - (int) aimrect.getHeight() / 2;
                                rect1.y = (int) aimrect.getCenterY() - (int) aimrect.getWidth() / 2;
                                this.OnAdjustRect(rect1,1);
                                for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
                                    ((BaseDrawOb) iter.next()).TransformDraw(0, p1, 0);
                                }
                                break;// rotate 90
                            case 2:
                                // State 2 keeps the saved width and height and applies stage 1 to
                                // each child about p1.
                                this.OnAdjustRect(aimrect,1);
                                for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
                                    ((BaseDrawOb) iter.next()).TransformDraw(1, p1, 0);
                                }
                                break;
                            case 3:
                                Rectangle rect2 = aimrect.getBounds();

                                rect2.width = (int) aimrect.getHeight();
                                rect2.height =(int) aimrect.getWidth();
                                rect2.x = (int) aimrect.getCenterX() - (int) aimrect.getHeight() / 2;
                                rect2.y = (int) aimrect.getCenterY() - (int) aimrect.getWidth() / 2;
                                this.OnAdjustRect(rect2,1);
                                for (Iterator i = drawList.iterator(); i.hasNext(); ) {
                                    BaseDrawOb bd = (BaseDrawOb)i.next();
                                    bd.TransformDraw(0, p1, 0);
                                    bd.TransformDraw(1, p1, 0);
                                }
                                break;
                        }
                        // After the children are fitted and transformed, rect is set back to the
                        // saved bounds.
                        this.rect.setRect(aimrect);
                    }
                    else{
                        this.OnAdjustRect(aimrect,1);
                    }
                }

            }else{
                if (nMergestyle >= 417)
                    this.casperGroup = ar.readString();
            }
            // Every value is read even when it cannot be used, so the next key is read from the
            // right place in the stream.
            int vcount = ar.readInt();
            for (int i=0;i<vcount ;i++){
                String key = ar.readString();
                //根据当前casper信息，由casper的模型中找到相应属性
                if (this.casper !=null){
                    PropertySet.Property2 prop = this.casper.getPropMapModel().findProperty(key);
                    PropertyType ptype = null;
                    if (prop == null) {
                        // A key the template no longer declares is read with an empty type and
                        // dropped.
                        PropertyValue propvalue = PropertyValue.readFrom(ar,"");//本propertyvalue已经无效。
                    }
                    else{
                        PropertyValue inStreamValue = PropertyValue.readFrom(ar,prop.type);
                        //同步到Casper
                        this.casper.getPropMapModel().dispatchValue(this.drawList,"",key,inStreamValue.getValue());
                        //同步到变量哈希表
                        this.varTable.put(key,inStreamValue);
                    }
                }
                else {
                    // 没有casper，则无法获得prop的valuekind。
                    PropertyValue inStreamValue = PropertyValue.readFrom(ar,"");
                }
            }
            if (nMergestyle >= 500){
                mainVar = ar.readString();
            }
            if (this.casper !=null){
                // Properties that had no saved value get the type's default (createValue(null)),
                // not a value read from the children as in the constructor.
                PropertiesTblObj ptbl = new PropertiesTblObj();
                casper.getPropMapModel().fillPropTable(ptbl);
                int count = ptbl.GetPropNum();
                for (int i =0;i<count ;i++){
                    XProp prop = ptbl.GetPropRecord(i);
                    if (prop.propTypename.equals(MyResourceManager.Variant)){
                        this.variantProps.add(prop.m_strProp);
                    }
                    //添加值对象（properyvalue）
                    if (varTable.get(prop.m_strProp) == null){
                        PropertyType ptype = PropertyTypeRegistry.findTypeByName(prop.propTypename);
                        if (ptype != null){
                            this.varTable.put(prop.m_strProp,ptype.createValue(null));
                        }
                    }
                }
                //激活classstyle
                if (casper.getRule() == 1)  {
                    if (!casper.getClassStyle().equals(classrStylename)){
                        if (GraphicsPlatform.getClassStyle() != null)
                            this.classStyleModel = GraphicsPlatform.getClassStyle().getConfig(casper.getClassStyle());
                        this.classrStylename = casper.getClassStyle();
                    }
                }else{
                    this.classrStylename = "";
                    this.classStyleModel = null;
                }
            }
        }
        catch(java.io.IOException io ){
        }
        ;
        // Reports true even when reading stops on an IOException.
        return true;
    }

    public Shape ToShape(double scale){
        return super.ToShape(scale);
    }

    public void Render(Graphics2D g2, double scale, DrawContext rc){
        // Without a template, a grey box with a white outline marks the saved bounds.
        if (this.casper == null){
            Rectangle2D zone = this.GetRect(1);
            g2.setColor(Color.GRAY);
            g2.fill(zone);
            g2.setColor(Color.WHITE);
            g2.draw(zone);
            return;
        }
        AffineTransform oldTransform = null;
        // When rotated, the canvas is turned by minus m_dRadian degrees about the rotate base and
        // restored after the children are drawn.
        if (m_dRadian != 0){
            Point2D rotateBase = this.getRotateBase();
            oldTransform = new AffineTransform();
            oldTransform = g2.getTransform();
            g2.rotate(0 - Math.toRadians(m_dRadian), rotateBase.getX(), rotateBase.getY());
        }
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            // Paused, invisible and blink-hidden children are skipped.
            if (baseob.isPaused() || !baseob.isVisible() || baseob.isBlinkHide()) continue;
            if (!baseob.IsLineObj()){
                Rectangle2D zone = baseob.GetRect(scale);
                //过小的对象以透明小圆点代替
                if (zone.getWidth() < 1 || zone.getHeight() < 1){
                    Ellipse2D.Double dot = new Ellipse2D.Double(zone.getCenterX() - 1, zone.getCenterY() - 1, 2, 2);
                    g2.setColor(new Color(0, 255, 255, 0));
                    g2.draw(dot);
                    g2.fill(dot);
                    continue;
                }
            }
            baseob.Render(g2, scale, rc);
        }
        if (m_dRadian != 0){
            g2.setTransform(oldTransform);
        }
    }

    /**
     * Draws into an arbitrary zone with each child mapped from rect into zone; unlike the
     * scale-based Render, invisible children are not skipped here, and no rotation is applied.
     */
    public void Render(Graphics2D g2, Rectangle2D zone, DrawContext rc){
        if (this.casper == null){
            g2.setColor(Color.GRAY);
            g2.fill(zone);
            g2.setColor(Color.WHITE);
            g2.draw(zone);
            return;
        }
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.isPaused() || baseob.isBlinkHide()) continue;
            baseob.Render(g2, ShapeFunc.MapRectToDiffBound(baseob.GetRect(1), rect, zone), rc);
        }
    }

    public boolean TransformDraw(int stage, Object pdata,
                                 Object zdata) {
        // Rotation is refused unless every child allows it.
        if (!isRotateEnable()) return false;
        // Stage 0 adds 1 and stage 1 adds 2 modulo 4: state 3 with stage 0 becomes 0, and state 3
        // with stage 1 becomes 1. Other stages leave the state unchanged.
        switch (stage) {
            case 0:
                if (rotateState == 0) {
                    rotateState = 1;
                }
                else if (rotateState == 1) {
                    rotateState = 2;
                }
                else if (rotateState == 2) {
                    rotateState = 3;
                }
                else{
                    rotateState = 0;
                }
                break;
            case 1:
                if (rotateState == 0) {
                    rotateState = 2;
                }
                else if (rotateState == 1) {
                    rotateState = 3;
                }
                else if (rotateState == 2) {
                    rotateState = 0;
                }
                else{
                    rotateState = 1;
                }
                break;
        }
        super.TransformDraw(stage,pdata,zdata);
        // The centre is taken after the base transform, and every child is transformed about the
        // composite's centre.
        Point2D.Double p1 = new Point2D.Double((this.rect.getCenterX()), (this.rect.getCenterY()));
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            ((BaseDrawOb) iter.next()).TransformDraw(stage, p1, zdata);
        }
        return true;
    }

    public int[] getSupportDriverMode(){
        return new int[]{
                125,130,
                116,117,
                123,124
        };
    }

    /**
     * 支持的事件
     * @return int[]
     */
    public int[] getEventList(){
        // Only templates with event model 3 expose events; all other cases return null.
        if (this.casper != null){
            if (this.casper.getEventModelType() == 3){
                return new int[]{0,2,1,7,5,6,3,8};
            }
        }
        return null;
    }

    public boolean isRotateEnable() {
        // True only if every child allows rotation; an empty list gives true.
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (!baseob.isRotateEnable()) return false;
        }
        return true;
    }

    public boolean isFixedScale(){
        // True if any child has a fixed scale; an empty list gives false.
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.isFixedScale()) return true;
        }
        return false;
    }

    public void setBlinkInfo(int i_frequency, Color forcolor, Color bkcolor){
        // Children with a locked blink keep their own settings; the other blink methods below skip
        // them in the same way.
        super.setBlinkInfo(i_frequency, forcolor, bkcolor);
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.r_isLockBlink()) continue;
            baseob.setBlinkInfo(i_frequency,forcolor,bkcolor);
        }
    }

    public void Blink(){
        super.Blink();
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.r_isLockBlink()) continue;
            baseob.Blink();
        }
    }

    public void Blink(int blinktype){
        super.Blink(blinktype);
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.r_isLockBlink()) continue;
            baseob.Blink(blinktype);
        }
    }

    public void blinkIt(){
        super.blinkIt();
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.r_isLockBlink()) continue;
            baseob.blinkIt();
        }
    }

    public void clearBlink(){
        super.clearBlink();
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            if (baseob.r_isLockBlink()) continue;
            baseob.clearBlink();
        }
    }

    public void recordOriginalBound(){
        // Each child records and restores its bounds along with the composite's.
        super.recordOriginalBound();
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            baseob.recordOriginalBound();
        }
    }

    public void restoreOriginalBound(){
        super.restoreOriginalBound();
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            baseob.restoreOriginalBound();
        }
    }

    /**
     * Returns the live list, so changes made through it change this object's children.
     */
    public LinkedList getDrawList(){
        return this.drawList;
    }

    public void LocalizeResource(String folder,ResourceLibrary rsrclib){
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            baseob.LocalizeResource(folder,rsrclib);
        }
    }


    /**
     * The same world object is passed to every child.
     */
    public void setRealOBj(JWorldObj fact){
        super.setRealOBj(fact);
        for (Iterator iter = this.drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb baseob = (BaseDrawOb) iter.next();
            baseob.setRealOBj(fact);
        }
    }
    /**
     * 变量型属性中，获取相应的值
     * @param key String
     * @return Object
     */
    public Object getVar(String key){
        // Non-variant keys return their stored value. A variant key is resolved through its text:
        // "Level" holding "@Tank1.PV" makes the call ask the real object, or else the bda
        // provider, for "@Tank1.PV". Keys not in varTable are passed on unchanged.
        PropertyValue value = (PropertyValue)this.varTable.get(key);
        if (value != null){
            if (!this.variantProps.contains(key)){
                return value.asObject();
            }
            key = value.describe();
        }
        if (this.realOBj != null){
            return realOBj.getVar(key);
        }

        if (bda !=null && bda.varProvider != null){
            return bda.varProvider.getVar(key);
        }
        return null;
    }
    public boolean isExisted(String key){
        // Any key in varTable counts as present without being resolved, whether it is a variant or
        // not.
        PropertyValue value = (PropertyValue)this.varTable.get(key);
        if (value != null){
            return true;
        }
        if (this.realOBj != null){
            return realOBj.isExisted(key);
        }
        if (bda !=null && bda.varProvider != null){
            return bda.varProvider.isExisted(key);
        }
        return false;
    }
    public VarInfo getVarInfo(String varname){
        //不要处理精灵中的变量
        if (this.realOBj != null){
            // varTable is skipped; the lookup goes to the real object, then to the bda provider.
            return realOBj.getVarInfo(varname);
        }
        if (bda !=null && bda.varProvider != null){
            return bda.varProvider.getVarInfo(varname);
        }
        return null;
    }

    //如果action类型的精灵，则不能operate
    public boolean canOperate(){
        // An action template with event model 0 is not operable as a whole; getActionDraws offers
        // its children instead.
        if (this.casper != null && this.casper.actIsCasper() && this.casper.getEventModelType() == 0)
            return false;
        else return super.canOperate();
    }

    public int getCount() {
        return this.drawList.size();
    }
    public BaseDrawOb getAt(int index) {
        // index must be from 0 to getCount() minus 1, or LinkedList.get throws
        // IndexOutOfBoundsException.
        return (BaseDrawOb)this.drawList.get(index);
    }

	public String getMainVar(){
        return mainVar;
    }

    public void clear() {
        // Calls clear on each child but keeps them in drawList.
        for (Iterator iter = drawList.iterator(); iter.hasNext(); ) {
            BaseDrawOb ztr = (BaseDrawOb)iter.next();
            ztr.clear();
        }
    }




};
