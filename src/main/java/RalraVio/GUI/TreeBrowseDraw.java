/*
 * Draws a tree as a centred row: a navigation control followed by one clone of a template drawing
 * per child of the current node. runtimebind finds a compound drawing by templateName and takes
 * its "draw" part as the template. It takes its "oper" part, which holds "pre", "up" and "down",
 * as the control, then lays out the root's children. A click on "pre" moves to the parent, and a
 * click on a child with children moves into it; both rebuild the row, animated by a SlideAnimation
 * thread that shares clipRect with Render. Settings pass through the property methods, Copy, Save
 * and Load.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.TreeModelHolder;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 树浏览的渲染对象
 */
public final class TreeBrowseDraw extends RectDrawObj2 {
    /**
     * Starts as a single root holding a NodeName, and is replaced as a whole by dispatchProps,
     * Copy and Load.
     */
    private DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(new NodeName("root")));

    /**
     * Set only by runtimebind; while it or operDraw is null, layoutChildren returns at once and no
     * row is built.
     */
    private BaseDrawOb drawTemplate;

    /**
     * operDraw is drawn before the children; preDraw, upDraw and downDraw are looked up by name
     * inside it and are tested by click position.
     */
    private BaseDrawOb operDraw,//操作渲染
            preDraw, upDraw,
            downDraw;

    /**
     * Name of the compound drawing looked up in runtimebind; an empty name is shown as the
     * localised "none" entry.
     */
    private String templateName = "";

    /**
     * Clones of drawTemplate in child order, so index i here matches child i of currentNode, which
     * DefaultMessageProcess relies on.
     */
    private Vector childDraws = new Vector();

    /**
     * Node whose children form the row; set to the root by runtimebind and moved by clicks.
     */
    private DefaultMutableTreeNode currentNode;

    /**
     * pageSize caps the row: a node with more children than this leaves childDraws cleared and
     * empty.
     */
    private int pageSize = 5,//每页大小
            currentPage;//当前页码
    /**
     * Non-null only while a SlideAnimation runs; Render clips to it so the row appears to widen or
     * narrow.
     */
    private Rectangle clipRect;

    /**
     * Gap after operDraw and after each child, added into the row width.
     */
    private int spacing = 10;//间距

    /**
     * When true, layoutChildren clears the row and returns without placing anything.
     */
    private boolean verticalLayout = false;//布局

    //获取树对象模型
    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    public TreeBrowseDraw() {
        // Every constructor passes the same type code 93 to the base class.
        super(93);
    }

    public TreeBrowseDraw(Point2D p11,
                          Point2D p12) {
        super(93,
                p11,
                p12);
    }

    public TreeBrowseDraw(Rectangle2D r1) {
        super(93,
                r1);
    }

    public boolean canOperate() {
        return true;
    }

    //坐标命中判定
    public BaseDrawOb getHitDraw(Point2D p1,
                                 boolean selectInside,
                                 boolean visibleOnly,
                                 double metric) {
        // 判定如果后续的操作渲染击中该坐标，则直接判定虚拟树浏览的渲染对象被击中
        if (operDraw != null && operDraw.getHitDraw(p1,
                selectInside,
                visibleOnly,
                metric) != null)
            return this;

        // 判定如果后续的子渲染被击中该坐标，也判定虚拟树浏览的渲染被击中
        for (Iterator itera = childDraws.iterator();
             itera.hasNext(); )
            if (((BaseDrawOb) itera.next()).getHitDraw(p1,
                    selectInside,
                    visibleOnly,
                    metric) != null)
                return this;

        // 返回无击中
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj tbl) {
        // A null table is rejected before the base class is asked for its properties.
        if (tbl == null)
            return false;

        // Base properties are added first, so this drawing's settings follow them in the table.
        super.getPropTbl(tbl);

        //自定义配置。
        tbl.addProp(RM.gs(RM.gs("自定义配置")),
                RM.gs("自定义配置"),
                RM.gs("此项用于自定义配置."),
                MyResourceManager.CC_TreeDefine);

        //选择模板元件
        tbl.addProp(RM.gs("自定义配置"),
                RM.gs("选择模板元件"),
                "String");

        //间隔
        tbl.addProp(RM.gs("自定义配置"),
                RM.gs("间隔"),
                "Integer");

        //每页最大数目
        tbl.addProp(RM.gs("自定义配置"),
                RM.gs("每页最大数目"),
                "Integer");

        //垂直布局
        tbl.addProp(RM.gs("自定义配置"),
                RM.gs("垂直布局"),
                "Boolean");

        return true;
    }

    //可变属性分发
    public boolean dispatchProps(String propertyCatalog,
                                 String propName,
                                 Object propvalue) {
        // The base class gets the first chance at every property; only names it rejects reach the
        // checks below, and an unmatched name returns false.
        if (super.dispatchProps(propertyCatalog,
                propName,
                propvalue))
            return true;

        if (propName.equals(RM.gs("自定义配置"))) {
            // The value must be a TreeModelHolder. currentNode and childDraws keep pointing into
            // the old model until runtimebind runs again.
            treeModel = ((TreeModelHolder) propvalue).getTreeModel();
        } else if (propName.equals(RM.gs("选择模板元件"))) {
            // The localised "none" label maps back to an empty templateName, the reverse of
            // getProp.
            if (propvalue.toString().equals(RM.gs("无")))
                templateName = "";
            else
                templateName = propvalue.toString();
        } else if (propName.equals(RM.gs("间隔"))) {
            // PropertyValue converts the value to int with no range check, so zero or negative
            // values are stored as given.
            spacing = PropertyValue.toInt(propvalue);
        } else if (propName.equals(RM.gs("每页最大数目"))) {
            // With pageSize 0, any node with at least one child exceeds it, so layoutChildren
            // shows nothing.
            pageSize = PropertyValue.toInt(propvalue);
        } else if (propName.equals(RM.gs("垂直布局"))) {
            verticalLayout = PropertyValue.toBoolean(propvalue);
        } else return false;

        return true;
    }

    public Object getProp(String propertyCatalog,
                          String propName) {
        Object pvalue = super.getProp(propertyCatalog,
                propName);
        if (pvalue != null)
            return pvalue;

        // The model goes out through Utility.cloneDTM wrapped in a TreeModelHolder, the same type
        // dispatchProps expects back.
        if (propName.equals(RM.gs("自定义配置"))) {
            return new TreeModelHolder(Utility.cloneDTM(getTreeModel()));
        } else if (propName.equals(RM.gs("选择模板元件"))) {
            // An empty name is reported as the localised "none" entry so the property editor has
            // something to show.
            if (templateName.length() == 0)
                return RM.gs("无");
            else return templateName;
        } else if (propName.equals(RM.gs("间隔"))) {
            // The int is autoboxed to Integer, matching the "Integer" type declared in getPropTbl.
            return spacing;
        } else if (propName.equals(RM.gs("每页最大数目"))) {
            return pageSize;
        } else if (propName.equals(RM.gs("垂直布局"))) {
            return verticalLayout;
        }

        return null;
    }

    /**
     * Rebuilds childDraws from currentNode's children and centres the row of operDraw followed by
     * each child in this drawing's rectangle. It then fits the rectangle to the row, through
     * SlideAnimation when a panel is given and at once otherwise. Example: oper width 40, template
     * width 60, spacing 10 and 2 children give 40 + 120 + 20 = 180, so the row starts 90 left of
     * the centre.
     */
    private void layoutChildren(JPanel displayPanel) {
        // Without a current node or bound template there is nothing to lay out, and the previous
        // childDraws is left untouched.
        if (currentNode == null)
            return;

        if (drawTemplate == null || operDraw == null)
            return;

        int childs = currentNode.getChildCount();
        // Cleared before the page-size, empty and vertical checks, so each of those cases leaves
        // an empty row, which Render shows as a grey fill.
        childDraws.clear();

        // All rectangles are taken at scale 1.0 and serve as the reference for centring and
        // offsets.
        Rectangle2D wrapBorder = GetRect(1.0);

        Rectangle2D templateBorder = drawTemplate.GetRect(1.0),
                operBorder = operDraw.GetRect(1.0);

        //不分页
        if (childs > pageSize)
            return;

        if (childs <= 0)
            return;

        //垂直布局时不排列。
        if (verticalLayout) {
            return;
        }

        //计算主体总长度
        double totalBodyWidth = operBorder.getWidth() + (double) childs * (templateBorder.getWidth()) + (double) childs * (double) spacing;
        //计算主体左边位置
        double bodyX1 = wrapBorder.getCenterX() - totalBodyWidth / 2d;

        // innerBorder keeps this drawing's y and height but takes the row width, which counts one
        // spacing per child, including a gap after the last one.
        Rectangle2D.Double innerBorder = new Rectangle2D.Double(bodyX1,
                wrapBorder.getY(),
                totalBodyWidth,
                wrapBorder.getHeight());

        //左操作边框
        double loperX = bodyX1;
        // Each offset is the target centre minus the current centre, truncated to int:
        // horizontally to bodyX1 plus half the oper width, vertically to this drawing's centre.
        operDraw.OnOffset((int) ((loperX + operBorder.getWidth() / 2d) - operBorder.getCenterX()),
                (int) (wrapBorder.getCenterY() - operBorder.getCenterY()), 1.0);

        // The first child starts one spacing to the right of the oper control.
        double nextX = loperX + (operBorder.getWidth() + (double) spacing);
        //创建子Draw并调整位置
        for (int i = 0; i < childs; i++) {
            // 获得tree node。
            DefaultMutableTreeNode mNode = (DefaultMutableTreeNode) currentNode.getChildAt(i);
            // 获得用户属性对象
            ActionData pathData = (ActionData) mNode.getUserObject();

            // Each child is a fresh clone so it can be labelled and moved on its own. A node whose
            // user object is not an ActionData makes the cast above throw ClassCastException.
            BaseDrawOb nxtTemplate = (BaseDrawOb) drawTemplate.Clone(true);

            //设置绑定的数据对象的值
            nxtTemplate.dispatchProps("", MyResourceManager.TextContent, pathData.actionName);

            // The offset is measured from the template's rectangle, so it places the clone
            // correctly only when the clone starts where the template is.
            nxtTemplate.OnOffset((int) ((nextX + templateBorder.getWidth() / 2d) - templateBorder.getCenterX()),
                    (int) (wrapBorder.getCenterY() - templateBorder.getCenterY()),
                    1.0);

            // Advance by one template width plus spacing: with width 60 and spacing 10, each
            // child's left edge is 70 past the previous one.
            nextX += (templateBorder.getWidth() + spacing);

            childDraws.add(nxtTemplate);
        }

        //已经调整完毕。
        if (displayPanel != null) {
            //以动画方式调整边框
            new Thread(new SlideAnimation(displayPanel,
                    innerBorder,
                    wrapBorder)).start();
        } else
            OnAdjustRect(innerBorder, 1.0);
    }

    /**
     * With no children laid out, the whole rectangle is filled grey and nothing else is drawn.
     * Otherwise operDraw and then each child are drawn, clipped to clipRect while an animation
     * runs.
     */
    public void Render(Graphics2D g2d,
                       double metric,
                       DrawContext dc) {
        //null Draw
        if (childDraws.size() == 0) {
            g2d.setColor(Color.GRAY);
            g2d.fill(rect);
            return;
        }

        // 记录原来的剪裁矩形
        Rectangle orC = g2d.getClipBounds();

        // 设置剪裁矩形
        if (clipRect != null)
            g2d.setClip(clipRect);

        // 操作渲染
        operDraw.Render(g2d,
                metric,
                dc);

        // Children are drawn after operDraw, so where they overlap the children appear on top.
        for (Iterator itera = childDraws.iterator();
             itera.hasNext(); )
            ((BaseDrawOb) itera.next()).Render(g2d,
                    metric,
                    dc);

        // The saved clip is restored only when one was replaced, leaving the caller's Graphics2D
        // as it was.
        if (clipRect != null)
            // 恢复到原来的剪裁矩形
            g2d.setClip(orC);
    }

    /**
     * A new instance is filled through Copy, so the clone has no template, current node or
     * laid-out row until it is bound.
     */
    public Object Clone(boolean propOnly) {
        TreeBrowseDraw tot = new TreeBrowseDraw();
        tot.Copy(this,
                propOnly);

        return tot;
    }

    /**
     * Writes the base data, then templateName, the tree model, spacing, pageSize and
     * verticalLayout; Load must read them in exactly this order.
     */
    public boolean Save(XArchive xArchive,
                        int version,
                        int saveFlag) {
        // The base result is ignored; only an IOException from the fields below makes Save return
        // false.
        super.Save(xArchive,
                version,
                saveFlag);

        //保存配置
        try {
            //模板名称
            xArchive.writeString(templateName);
            //树模型
            xArchive.writeObject(treeModel);
            //间隔
            xArchive.writeInt(spacing);

            //每页最大数目
            xArchive.writeInt(pageSize);
            //垂直布局
            xArchive.writeBoolean(verticalLayout);
        } catch (IOException e) {
            return false;
        }

        //数据保存完毕。
        return true;
    }

    public boolean Load(XArchive xArchive,
                        int version,
                        int saveFlag) {
        // Fields are read in Save's order. The tree model comes back through readObject, so node
        // user objects must be serializable, as NodeName and ActionData are. Fields read before a
        // failure keep their new values.
        try {
            // 加载父类数据。
            super.Load(xArchive,
                    version,
                    saveFlag);

            //模板名称
            templateName = xArchive.readString();
            //树模型
            treeModel = (DefaultTreeModel) xArchive.readObject();
            //间隔
            spacing = xArchive.readInt();

            //每页最大数目
            pageSize = xArchive.readInt();
            //垂直布局
            verticalLayout = xArchive.readBoolean();

            return true;
        } catch (ClassNotFoundException e) {
            //加载出错
            return false;
        } catch (IOException e) {
            //加载出错
            return false;
        }
    }

    /**
     * If no drawing in gObject has templateName, nothing changes. A found drawing, and its "oper"
     * part, must be ZCompoundDraw, or the casts throw.
     */
    public void runtimebind(GraphObject gObject,
                            BindContext cdc,
                            JPanel disPlayPanel) {
        //与模板绑定

        BaseDrawOb btnFound = gObject.GetDrawObjByName(templateName);
        if (btnFound != null) {
            //模板中名为 draw 的渲染
            drawTemplate = ((ZCompoundDraw) btnFound).getDrawByName("draw");
            // pre, up and down are searched only inside oper; when oper is missing they keep
            // whatever values they had before.
            operDraw = ((ZCompoundDraw) btnFound).getDrawByName("oper");
            //获取所有的内容
            if (operDraw != null) {
                preDraw = ((ZCompoundDraw) operDraw).getDrawByName("pre");
                upDraw = ((ZCompoundDraw) operDraw).getDrawByName("up");
                downDraw = ((ZCompoundDraw) operDraw).getDrawByName("down");
            }

            currentNode = (DefaultMutableTreeNode)
                    treeModel.getRoot();
            // A null panel makes layoutChildren resize this drawing at once instead of starting an
            // animation thread.
            layoutChildren(null);
        }
    }

    /**
     * Handles messages by kind and always returns 0; a disabled drawing ignores all of them. Kind
     * 1 is handled as a click, kinds 3 and 4 update the hovered child, and kind 5 is passed to the
     * hovered child, which is then forgotten.
     */
    @Override
    public int DefaultMessageProcess(DrawObject msg) {
        if (!isEnable())
            return 0;

        switch (msg.kind) {
            //点击：上一级或进入子节点
            case 1: {
                // The message is cast to PointDrawObject for its location. The pre button is
                // tested first, then up and down, then the children.
                if (preDraw != null && preDraw.GetRect(1.0).contains(((DrawObject.PointDrawObject) msg).location)) {
                    //不是rootNode
                    if (!currentNode.isRoot()) {
                        //移动主节点导航。
                        currentNode = (DefaultMutableTreeNode)
                                currentNode.getParent();
                        // Moving to the parent rebuilds the row from the parent's children,
                        // animated on the message's panel.
                        layoutChildren(msg.panel);

                    }
                } else if ((upDraw != null &&
                        upDraw.GetRect(1.0).contains(((DrawObject.PointDrawObject) msg).location)) ||
                        (downDraw != null &&
                                downDraw.GetRect(1.0).contains(((DrawObject.PointDrawObject) msg).location))) {
                    // Clicks on up or down are consumed without any action, so they never reach
                    // the child test below.
                    return 0;
                } else {
                    for (int i = 0;
                         i < childDraws.size(); i++) {
                        // Index i of childDraws maps to child i of currentNode because
                        // layoutChildren adds the clones in that order.
                        if (((BaseDrawOb) childDraws.get(i))
                                .GetRect(1.0).contains(((DrawObject.PointDrawObject) msg).location)) {
                            DefaultMutableTreeNode mNode = (DefaultMutableTreeNode) currentNode.getChildAt(i);
                            //存在子节点
                            if (mNode.getChildCount() > 0) {
                                currentNode = mNode;
                                layoutChildren(msg.panel);
                                // The scan stops here because childDraws was just rebuilt for the
                                // new node.
                                break;
                            }
                        }
                    }
                }
            }
            break;

            case 3: {
                if (!isEnable())
                    return 0;

                //更新光标状态
                updateHover(msg);
            }
            break;

            case 4: {
                if (!isEnable())
                    return 0;

                //更新光标状态
                updateHover(msg);
            }
            break;

            case 5: {
                if (!isEnable())
                    return 0;

                // The kind-5 message is forwarded to the hovered child before it is forgotten, so
                // that child sees the same message.
                if (hoverDraw != null) {
                    hoverDraw.DefaultMessageProcess(msg);
                    hoverDraw = null;
                }
            }
            break;
        }

        return 0;
    }

    public boolean Copy(Object qsrc,
                        boolean propOnly) {
        // The base result is ignored, and qsrc must be a TreeBrowseDraw or the cast below throws.
        // Only settings are copied, while this object's template, current node and laid-out row
        // stay as they were.
        super.Copy(qsrc,
                propOnly);

        //对方拷贝
        TreeBrowseDraw dsrc = (TreeBrowseDraw) qsrc;

        //节点拷贝
        this.treeModel = Utility.cloneDTM(dsrc.getTreeModel());
        this.spacing = dsrc.spacing;
        //模板共享
        this.templateName = dsrc.templateName;
        this.pageSize = dsrc.pageSize;
        this.verticalLayout = dsrc.verticalLayout;

        //拷贝成功
        return true;
    }

    /**
     * Finds the first child whose rectangle holds the location and sends it a new message matching
     * the change. Hovering that starts sends kind 4 to the new child, and hovering that ends sends
     * kind 5 to the old one. Any other case sends kind 3 to the current child, so moving straight
     * from one child to another sends only kind 3 to the new child. hoverDraw is then set to the
     * new child or null.
     */
    private void updateHover(DrawObject msg) {
        BaseDrawOb hoverNode = null;
        //判定cursor
        for (int i = 0;
             i < childDraws.size(); i++) {
            if (((BaseDrawOb) childDraws.get(i))
                    .GetRect(1.0).contains(((DrawObject.PointDrawObject) msg).location)) {
                hoverNode = (BaseDrawOb) childDraws.get(i);
                break;
            }
        }

        //null -> hoverNode
        if (this.hoverDraw == null && hoverNode != null) {
            hoverNode.DefaultMessageProcess(DrawObject.createPointDraw(4,
                    ((DrawObject.PointDrawObject) msg).location,
                    msg.panel));
        }
        //hoverNode -> null
        else if (this.hoverDraw != null && hoverNode == null) {
            hoverDraw.DefaultMessageProcess(DrawObject.createPointDraw(5,
                    ((DrawObject.PointDrawObject) msg).location,
                    msg.panel));
        }
        //hovreNode -> hoverNode
        else if (hoverNode != null)
            //disptach to Draw
            hoverNode.DefaultMessageProcess(DrawObject.createPointDraw(3,
                    ((DrawObject.PointDrawObject) msg).location,
                    msg.panel));

        hoverDraw = hoverNode;
    }

    //定义cell
    private final static class ActionData implements XProperty, Serializable {
        /**
         * actionName becomes the text content of each cloned template in layoutChildren.
         */
        public String actionName = "do",
                actionScript = "/*add action script here*/";

        /**
         * The two strings are written and read in the same order, name then script.
         */
        private void writeActionFields(ObjectOutputStream outStream) throws IOException {
            outStream.writeObject(actionName);

            outStream.writeObject(actionScript);
        }

        private void readActionFields(ObjectInputStream inStream) throws IOException,
                ClassNotFoundException {
            actionName = (String)
                    inStream.readObject();

            actionScript = (String)
                    inStream.readObject();
        }

        /**
         * DefaultMutableTreeNode.toString uses this, so a node shows its action name.
         */
        public String toString() {
            return actionName;
        }

        //获得属性列表。
        public boolean getPropTbl(PropertiesTblObj tbl) {
            tbl.addProp(RM.gs("节点属性"),
                    RM.gs("动作名称"),
                    "String");
            tbl.addProp(RM.gs("节点属性"),
                    RM.gs("动作脚本"),
                    MyResourceManager.Script);

            return true;
        }

        //根据属性key获取指定的属性值
        public Object getProp(String propCatalog,
                              String propName) {
            // Names are matched against the localised labels from getPropTbl; propCatalog is
            // ignored and unknown names give null.
            if (propName.equals(RM.gs("动作名称"))) {
                return actionName;
            } else if (propName.equals(RM.gs("动作脚本"))) {
                return actionScript;
            }
            return null;
        }

        //根据属性key更新对应的属性值
        public boolean dispatchProps(String propCatalog,
                                     String propName,
                                     Object propvalue) {
            // Unknown names return false and leave both fields unchanged.
            if (propName.equals(RM.gs("动作名称"))) {
                actionName = propvalue.toString();
                return true;
            } else if (propName.equals(RM.gs("动作脚本"))) {
                actionScript = propvalue.toString();
                return true;
            }

            return false;
        }

        /**
         * 获取约束条件的参数信息。
         */
        @Override
        public Object getPropConstraintPara(String constraintName) {
            return null;
        }
    }

    //定义cell
    private static class NodeName implements XProperty, Serializable {
        /**
         * 节点名称
         */
        String nodeName;

        public NodeName(String nn) {
            nodeName = nn;
        }

        /**
         * Used as the root's user object; DefaultMutableTreeNode.toString shows this name for the
         * node.
         */
        public String toString() {
            return nodeName;
        }

        //获得属性列表。
        public boolean getPropTbl(PropertiesTblObj tbl) {
            tbl.addProp(RM.gs("节点属性"),
                    MyResourceManager.Name,
                    "String");

            return true;
        }

        //根据属性key获取指定的属性值
        public Object getProp(String propCatalog,
                              String propName) {
            // Only MyResourceManager.Name is recognised; every other name yields null.
            if (propName.equals(MyResourceManager.Name)) {
                return nodeName;
            }
            return null;
        }

        //根据属性key更新对应的属性值
        public boolean dispatchProps(String propCatalog,
                                     String propName,
                                     Object propvalue) {
            if (propName.equals(MyResourceManager.Name)) {
                nodeName = propvalue.toString();
                return true;
            }

            return false;
        }

        /**
         * 获取约束条件的参数信息。
         */
        @Override
        public Object getPropConstraintPara(String constraintName) {
            return null;
        }

        //Sizable
        private void writeName(ObjectOutputStream outStream) throws IOException {
            // Writes just the name; readName reads it back as a String in the same position.
            outStream.writeObject(nodeName);
        }

        //Sizable
        private void readName(ObjectInputStream inStream) throws IOException,
                ClassNotFoundException {
            nodeName = (String)
                    inStream.readObject();
        }
    }

    /**
     * 当前鼠标悬停的子渲染
     */
    private BaseDrawOb hoverDraw = null;

    /**
     * Runs on its own thread and steps clipRect from startRect's bounds toward endRect's width in
     * three frames 30 ms apart, repainting the panel each frame. It then sets this drawing's
     * rectangle to endRect and clears clipRect, a field also read by Render.
     */
    private class SlideAnimation implements Runnable {
        JPanel panel;
        Rectangle2D
                endRect,
                startRect;

        public SlideAnimation(JPanel panel,
                              Rectangle2D endRect,
                              Rectangle2D startRect) {
            this.panel = panel;
            this.endRect = endRect;
            this.startRect = startRect;
        }

        public void run() {
            if (panel == null)
                return;

            // Half the width difference is used because grow widens both the left and right sides.
            // Example: 200 to 260 gives 30, which is 10 per frame, adding 20 to the width each
            // frame.
            final double deltaWidth =
                    Math.abs((endRect.getWidth() - startRect.getWidth()) / 2);

            //3次动画。
            final int frame = 3,
                    delay = 30;

            int reserved = 25;

            // The per-frame step is truncated: a half difference of 10 gives 3 per frame, so the
            // clip ends 1 short per side before OnAdjustRect sets the final size.
            final int deltaWidthPerFame = (int) (deltaWidth / frame);
            clipRect = startRect.getBounds();

            for (int i = 0; i < frame; i++) {
                // When widening, the larger end area is repainted, and when narrowing, the larger
                // start area, so each frame covers the whole changing region.
                if (endRect.getWidth() > startRect.getWidth()) {
                    clipRect.grow(deltaWidthPerFame, 0);
                    panel.repaint(endRect.getBounds());
                } else {
                    clipRect.grow(0 - deltaWidthPerFame, 0);
                    panel.repaint(startRect.getBounds());
                }
                try {
                    // Any exception from sleep is swallowed and the next frame follows at once.
                    Thread.sleep(delay);
                } catch (Exception ee) {

                }
            }
            //分别刷新两个区域。
            panel.repaint(endRect.getBounds());
            panel.repaint(startRect.getBounds());

            //最终调整边框设置。
            OnAdjustRect(endRect,
                    1.0);
            //完整动画
            clipRect = null;
        }
    }
}
