/*
 * Acts as a rectangular drawing object that, when turned into a real control, becomes a Swing
 * container of sub-panels. Depending on viewMode, the sub-panels appear as stacked collapsible
 * panes, as tabs or as an Outlook-style tab bar. Its stored state is viewMode plus a PanelList of
 * SubPanelConfig entries, each holding a title, a title icon and a content string. InsComp hands
 * each content string to a GraphPanelFactory, which turns it into a JPanel. The property methods
 * expose the mode and the list to an editor, and Save and Load write and read them in one fixed
 * order.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.Releasable;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.pane.OutlookTabbedPane;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 折叠容器
 *
 */
public final class CollapsibleContainer extends RectDrawObj2 {
    /**
     * These values are stored in viewMode, offered to the editor by getPropConstraintPara and
     * written by Save, so renumbering one changes how existing saved data is read.
     */
    private static final int MODE_SCROLL = 0;
    private static final int MODE_TAB = 1;
    private static final int MODE_OUTLOOK = 2;

    /**
     * The entries are kept in order, and that order sets both the order of panes or tabs built in
     * InsComp and the order of entries in the archive.
     */
    private PanelList panels = new PanelList();
    /**
     * Holds the inner container built by the last InsComp call, or the placeholder label when no
     * factory was given. In scroll mode this is the CollapsiblePanes, not the JScrollPane that
     * InsComp returns.
     */
    private JComponent comp = null;
    /**
     * Holds one of the MODE_ constants. It is only read when InsComp builds the control, so a
     * change shows up on the next InsComp.
     */
    private int viewMode = MODE_SCROLL;

    //~--- constructors -------------------------------------------------------

    public CollapsibleContainer() {
        super(36);
    }

    public CollapsibleContainer(Point2D s, Point2D e) {
        super(36, s, e);
    }

    public CollapsibleContainer(Rectangle2D r) {
        super(36, r);
    }

    //~--- methods ------------------------------------------------------------

    /**
     * 需要实例化控制对象
     *
     */

    public boolean NeedInsCtrl() {
        return true;
    }


    /**
     * Returns the inner container, which in scroll mode differs from the scroll pane InsComp
     * returned.
     */
    public JComponent GetComp() {
        return comp;
    }

    /**
     * Calls release on each panel realized by InsComp, so every realized panel must implement
     * Releasable or the cast throws. Configs whose content produced no panel are skipped by the
     * null check. The configs and their panel references stay in the list afterwards.
     */
    public void clear() {
        for (SubPanelConfig config : (Iterable<SubPanelConfig>) panels) {
            if (config.panel != null) {
                ((Releasable)config.panel).release();
            }
        }
    }

    /**
     * 插入不执行repaint操作的控件对象，函数返回后可以做相应的控件的初始化
     *
     */
    public JComponent InsComp(JFrame frame, GraphPanelFactory fact) {
        // Without a factory nothing can be realized, so a plain label sized to the object's
        // rectangle is built and returned directly, and no sub-panels are created.
        if(fact==null){
            comp = new JLabel("unsupport component!");
            comp.setBounds(GetRect(1.0).getBounds());
            return comp;
        }
        // The container type is chosen once from viewMode, and each later mode branch casts comp
        // to that same type.
        if (viewMode == MODE_SCROLL) {
            comp = new CollapsiblePanes();
        } else if (viewMode == MODE_TAB) {
            comp = new JideTabbedPane();
        } else if (viewMode == MODE_OUTLOOK) {
            comp = new OutlookTabbedPane();
        }

        // Uses the rectangle at a zoom of 1.0; the scroll pane below gets the same bounds.
        comp.setBounds(GetRect(1.0).getBounds());

        for (SubPanelConfig config : (Iterable<SubPanelConfig>) panels) {
            // Each config's content string goes to the factory with a null second argument. A
            // config that yields no panel gets no pane or tab, so fewer tabs than panels.size()
            // can appear.
            JPanel panel = fact.realizePanelFromGraph(config.subPanelContent,null);

            if(panel==null)continue;

            config.panel = panel;

            // A null image means the pane or tab is added without an icon.
            Image image = ImageLibraryRegistry.getImage(config.titleIcon);

            if (viewMode == MODE_SCROLL) {
                CollapsiblePane pane = new CollapsiblePane(config.title);

                if (image != null) {
                    pane.setIcon(new ImageIcon(image));
                }

                // Each of the three modes makes the panel transparent and pads it by 8 pixels top
                // and bottom and 10 left and right before adding it.
                panel.setOpaque(false);
                panel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
                pane.setContentPane(panel);
                ((CollapsiblePanes)comp).add(pane);

                // Every pane starts collapsed; if the change is vetoed, the exception is ignored
                // and the pane keeps its previous state.
                try {
                    pane.setCollapsed(true);
                } catch (PropertyVetoException e) {
                    ;
                }
            } else if (viewMode == MODE_TAB) {
                panel.setOpaque(false);
                panel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

                if (image != null) {
                    ((JideTabbedPane)comp).addTab(config.title, new ImageIcon(image), panel);
                } else {
                    ((JideTabbedPane)comp).addTab(config.title, null, panel);
                }
            } else if (viewMode == MODE_OUTLOOK) {
            	panel.setOpaque(false);
                panel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
            	((OutlookTabbedPane)comp).addTab(config.title, (image != null) ? new ImageIcon(image) : null, panel);
            }
        }

        // Only scroll mode calls addExpansion after all panes are added, then wraps the panes in a
        // JScrollPane with the same bounds and returns that. Tab and Outlook modes return comp
        // itself.
        if (viewMode == MODE_SCROLL) {
            ((CollapsiblePanes)comp).addExpansion();

            JScrollPane pane = new JScrollPane(comp);

            pane.setBounds(GetRect(1.0).getBounds());

            return pane;
        }

        return comp;
    }

    /**
     * 更新控件界面，相当于repaint
     *
     */
    public void comRepaint() {
        ;
    }


    public boolean getPropTbl(PropertiesTblObj tbl) {
        if (tbl == null) {
            return false;
        }

        super.getPropTbl(tbl);
        // Adds the display mode as an Integer with an enum constraint, whose choices come from
        // getPropConstraintPara, and adds the panel list under the ConfigPanel name. Both go in
        // the same localized group.
        tbl.addProp(RM.gs("卷屏设置"), RM.gs("显示模式"), "Integer").setInternalEnumIntConstraint();
        tbl.addProp(RM.gs("卷屏设置"), MyResourceManager.ConfigPanel, MyResourceManager.ConfigPanel);

        return true;
    }


    /**
     * Constraints from the superclass take priority. For the display-mode property this returns
     * the three mode numbers paired with their display strings; any other property gets null.
     */
    public Object getPropConstraintPara(String prop) {
        Object x = super.getPropConstraintPara(prop);

        if (x != null) {
            return x;
        }

        if (prop.equals(RM.gs("显示模式"))) {
            Vector items = new Vector();

            items.add(new IntStr(MODE_SCROLL, RM.gs("滚动栏")));
            items.add(new IntStr(MODE_TAB, RM.gs("标签式")));
            items.add(new IntStr(MODE_OUTLOOK, "OUTLOOK"));
            return items;
        }

        return null;
    }


    /**
     * Non-null superclass values win. ConfigPanel returns the live panels list itself, so an
     * editor that changes that list changes this object directly.
     */
    public Object getProp(String types, String name) {
        Object o = super.getProp(types, name);

        if (o != null) {
            return o;
        }

        if (name.equals(MyResourceManager.ConfigPanel)) {
            return panels;
        }

        if (name.equals(RM.gs("显示模式"))) {
            return Integer.valueOf(viewMode);
        }

        return null;
    }


    /**
     * A null value is rejected first. If the superclass does not take the name, the panel list is
     * replaced by clones of v's entries, or the mode is converted to an int. Both of those paths
     * return false, so a true result means only that the superclass handled the property.
     */
    public boolean dispatchProps(String types, String name, Object v) {
        if (v == null) {
            return false;
        }

        if (super.dispatchProps(types, name, v)) {
            return true;
        }

        if (name.equals(MyResourceManager.ConfigPanel)) {
            // v must be a PanelList; Copy clears this list before adding clones of v's entries.
            this.panels.Copy(v, true);
        } else if (name.equals(RM.gs("显示模式"))) {
            viewMode = PropertyValue.toInt(v);
        }

        return false;
    }


    /**
     * src must be a CollapsibleContainer. The mode is copied and each panel entry is replaced by
     * its clone(); the realized comp is not copied.
     */
    public boolean Copy(Object src, boolean all) {
        super.Copy(src, all);
        viewMode = ((CollapsibleContainer)src).viewMode;
        panels.Copy(((CollapsibleContainer)src).panels, true);

        return true;
    }


    /**
     * Builds a fresh container and copies this into it with the deep flag; the argument is
     * ignored.
     */
    public Object Clone(boolean b) {
        CollapsibleContainer copy = new CollapsibleContainer();

        copy.Copy(this, true);

        return copy;
    }

    /**
     * 绘制函数
     * 所有的操作都应该在世界坐标系中进行，世界坐标系的单位相当于像素但是可以是小数精度
     * 并且没有偏移和缩放
     * @param g 图形环境
     * @param zoom 缩放比例，绘制在非剪切算法中可以使用
     * @param object 附属数据，可能没有
     */
    public void Render(Graphics2D g, double zoom, DrawContext object) {
        Rectangle2D r = GetRect(zoom);

        // The placeholder icon is drawn only while no bda is set, stretched to the
        // rectangle truncated to ints.
        if ((this.bda == null)) {
            Image image = IconsFactory.getImageIcon(CollapsibleContainer.class, "collapsePanel.png").getImage();

            g.drawImage(image, (int)r.getMinX(), (int)r.getMinY(), (int)r.getWidth(), (int)r.getHeight(), null);
        }
    }

    /**
     * 保存
     */
    public boolean Save(XArchive ar, int app, int ver) {
        // Writes the superclass data, then viewMode, then the entry count, then each entry's
        // title, icon and content string in that order, which is the order Load reads. An
        // IOException returns false and may leave the archive partly written.
        try {
            super.Save(ar, app, ver);
            ar.writeInt(viewMode);
            ar.writeInt(panels.size());

            for (SubPanelConfig config : (Iterable<SubPanelConfig>) panels) {
                ar.writeString(config.title);
                config.titleIcon.Save(ar);
                ar.writeString(config.subPanelContent);
            }
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * 加载
     */
    public boolean Load(XArchive ar, int app, int ver) {
        // Reads in the order Save writes. New entries are appended to panels without clearing it
        // first. On an IOException it returns false and keeps the fields and entries read before
        // the failure.
        try {
            super.Load(ar, app, ver);
            viewMode = ar.readInt();

            int count = ar.readInt();

            for (int i = 0; i < count; i++) {
                SubPanelConfig config = new SubPanelConfig();

                config.title = ar.readString();
                config.titleIcon.Load(ar);
                config.subPanelContent = ar.readString();
                panels.add(config);
            }
            return true;
        }
        catch (IOException e) {
            ;
        }

        return false;
    }

    //~--- inner classes ------------------------------------------------------

    public static final class PanelList extends Vector implements IXStorage, IXClone {
        /**
         * Replaces the contents with clones of v's entries, so v must be a PanelList. Passing this
         * list itself leaves it empty, because clear runs before the source size is read.
         */
        public boolean Copy(Object v, boolean deep) {
            clear();

            int c = ((PanelList)v).size();

            for (int i = 0; i < c; i++) {
                add(((SubPanelConfig)((PanelList)v).get(i)).clone());
            }

            return true;
        }


        /**
         * Gives only the count as text, for example "3 items" for three entries.
         */
        public String toString() {
            return String.valueOf(size()) + " items";
        }

        /**
         * 加载自己
         *
         * @param ar XArchive
         */
        public void Load(XArchive ar) {
            // The field order here is title, content, icon, unlike the container's own Save and
            // Load, which use title, icon, content, so the two formats cannot be read in place of
            // each other. Entries are appended, and an IOException stops reading silently while
            // keeping the entries already added.
            try {
                int count = ar.readInt();

                for (int i = 0; i < count; i++) {
                    SubPanelConfig config = new SubPanelConfig();

                    config.title = ar.readString();
                    config.subPanelContent = ar.readString();
                    config.titleIcon.Load(ar);
                    add(config);
                }
            }
            catch (IOException e) {
                ;
            }
        }

        /**
         * 保存自己
         *
         * @param ar XArchive
         */
        public void Save(XArchive ar) {
            // Writes the count, then each entry as title, content, icon, matching PanelList.Load.
            // A write error is swallowed and can leave the archive partly written.
            try {
                int count = size();

                ar.writeInt(count);

                for (int i = 0; i < count; i++) {
                    SubPanelConfig obj = (SubPanelConfig)this.get(i);

                    ar.writeString(obj.title);
                    ar.writeString(obj.subPanelContent);
                    obj.titleIcon.Save(ar);
                }
            }
            catch (IOException e) {
                ;
            }
        }


        /**
         * Returns a new list filled with clones of this list's entries; the flag is ignored.
         */
        public Object Clone(boolean deep) {
            PanelList obj = new PanelList();

            obj.Copy(this, true);

            return obj;
        }
    }
}
