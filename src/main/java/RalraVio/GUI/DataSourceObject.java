/*
 * Renders a data-source element on the drawing canvas as a light-gray embossed panel with its name
 * centred in blue, and offers a popup menu built from a tree model. It is registered with draw
 * type 99 in every constructor. The property hooks extend the superclass ones: the button-text key
 * is accepted without storing anything, and button-text and text-content read back as empty
 * strings. Load, Save and getPropTbl only delegate to the superclass. Both Render overloads end in
 * drawLabel; the zoom variant first asks GetRect for the scaled rectangle.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.i18n.AppGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.ScriptInterface;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class DataSourceObject extends RalraVio.GUI.BaseDraw.RectDrawObj2
{
    ScriptInterface script = null; //脚本口子
    /**
     * Source of the popup menu layout; only the root node is created here, so ContextMenu gets no
     * entries unless children are added to this tree before createPopupMenu runs, because the menu
     * is built in its constructor.
     */
    DefaultTreeModel menuTree = new DefaultTreeModel(new DefaultMutableTreeNode(AppGlossary.MenuTree));
    /**
     * Shared font given to every leaf item that buildItems creates.
     */
    Font labelFont = new Font("Dialog",Font.PLAIN,12);
    public DataSourceObject() 
    {
        super(99);
    }
    public DataSourceObject(Point2D ptStart,Point2D ptEnd)
    {
        super(99,ptStart,ptEnd);
    }
    public DataSourceObject(java.awt.geom.Rectangle2D rect)
    {
        super(99,rect);
    }
    public void setScript(ScriptInterface si)
    {
        script = si;
    }
    public JPopupMenu createPopupMenu(Object hWnd)
    {
        // Builds a new menu on each call, so it reflects menuTree as it is at that moment.
        return new ContextMenu(hWnd);
    }
    protected void drawLabel(Graphics2D g, Rectangle2D rcRender) 
    {
        g.setColor(Color.LIGHT_GRAY);
        g.fill(rcRender);
        // Paints the embossed border over the gray fill; the text drawn afterwards sits on top of
        // it.
        ShapeFunc.DrawPanel(g, rcRender, 2, Color.LIGHT_GRAY,true); //浮雕一下图标画的东西了
        Font font = new Font("Serif", Font.PLAIN, 14);
        String strLabel = strName;
        // An empty name falls back to the localized default data-source label.
        if (strLabel.length() == 0)
        {
            strLabel = MyResourceManager.DataSource;
        }
        
        Color clrBkgnd = Color.BLUE;
        FontRenderContext frc = g.getFontRenderContext();
        TextLayout textLayout = new TextLayout(strLabel, font, frc);
        // Bounds come from the laid-out glyphs, so the height is ink height, not line height.
        int nTxtH = (int) ((textLayout.getBounds().getHeight()));
        int nTxtW = (int) (textLayout.getBounds().getWidth());
        g.setColor(clrBkgnd);
        Rectangle rc = rcRender.getBounds();
        // Shrinks the area by 2 pixels on each side so the centring ignores the embossed border.
        rc.grow(-2, -2);
        // The x value is the left edge and the y value is the baseline. Example: render rect
        // (0,0,100,40) shrinks to (2,2,96,36) with centre (50,20); a 60×10 label is drawn at x=20
        // with baseline 25, which puts its ink centre on the rectangle centre.
        textLayout.draw(g, (int)rc.getCenterX() - nTxtW/2, (float)(rc.getCenterY() + nTxtH/2));
        
    }

    public Object Clone(boolean bIncludeCache)
    {
        // The clone is a DataSourceDraw carrying this object's stored draw type, not a
        // DataSourceObject, and it takes its state through its own Copy.
        DataSourceDraw dsDraw = new DataSourceDraw(m_iDrawObType);
        dsDraw.Copy(this,bIncludeCache);
        return dsDraw;
    }
    
    public boolean Copy(Object obOther,boolean bItself)
    {
        super.Copy(obOther,bItself);
        
        // This cast throws ClassCastException when obOther is not a DataSourceObject, but only
        // after super.Copy has already run.
        DataSourceObject it = (DataSourceObject)obOther;
        
        return true;
    }
    
    public boolean dispatchProps(String parent,String strKey,Object obj)
    {
        if(super.dispatchProps(parent,strKey,obj)) return true;
        // The button-text key is reported as handled so that no other handler sees it, yet no
        // value is kept.
        if(strKey.equals(MyResourceManager.ButtonText))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 获取属性
     */
    public Object getProp(String parent,String strKey)
    {
        Object obOk = super.getProp(parent, strKey);
        if(obOk!=null) return obOk;
        // These keys are answered only when the superclass returned null for them, and the answer
        // is always the empty string.
        if(strKey.equals(MyResourceManager.ButtonText) || strKey.equals(MyResourceManager.TextContent))
        {
            return "";
        }
        return null;
        
    }
    public boolean getPropTbl(PropertiesTblObj tblRoot)
    {
       
        super.getPropTbl(tblRoot);
        return true;
    }
    
    public boolean Load(XArchive ar,int nVersion,int nControlVersion)
    {
        super.Load(ar, nVersion,nControlVersion);
        return true;
    }
    public boolean Save(XArchive ar,int nVersion,int nControlVersion)
    {
        super.Save(ar,nVersion,nControlVersion);
        return true;
    }

    /**
     * 动态绘制画布内容
     * @param g
     */
    public void Render(Graphics2D g,Rectangle2D rect, DrawContext context)
    {
        drawLabel(g, rect);
        
    }
    public void Render(Graphics2D g,double dZoom,DrawContext context)
    {
        // The rectangle is computed from the zoom, so drawLabel always receives screen-scaled
        // coordinates.
        Rectangle2D rect = GetRect(dZoom);
        this.Render(g, rect, context);
    }

    @Override
    public void SetDrawContext(Object context)
    {
      
    }

    @Override
    public boolean isVisibleInRuntime()
    {
        //是否允许显示
        return false;
    }
    private static class MenuItemInfo
    {
        String label;
        String key;
        String path;
    }
    private class ContextMenu extends JPopupMenu implements ActionListener
    {
        Object target;
        /**
         * Gates show(): the popup appears only while this is true, and the constructor starts it
         * at false.
         */
        boolean shown;
        public ContextMenu(Object target)
        {
            shown = false;
            this.target = target;
            // The menu is built once, here; later edits to menuTree do not reach this instance.
            buildMenu();
        }
        public void show(Component invoker, int x, int y)
        {
            if(!shown)
            {
                return;
            }
            super.show(invoker, x, y);
        }
        /**
         * Walks the tree depth first. A node with no children becomes a JMenuItem, and a node with
         * children becomes a JMenu that is filled recursively. A null rootItem means the entry
         * goes straight into this popup.
         */
        private void buildItems(JMenuItem rootItem,DefaultMutableTreeNode rootMenuNode)
        {
            //递归调用创建
            int count = rootMenuNode.getChildCount();
            for(int i=0;i<count;i++)
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)rootMenuNode.getChildAt(i);
                if(child.getChildCount()==0)
                {
                    // Every leaf gets the same print-graph caption, whatever the tree node holds;
                    // this popup handles the clicks.
                    JMenuItem menuItem = new JMenuItem(AppGlossary.PrintCurrentGraph);
                    menuItem.setFont(labelFont);
                    menuItem.addActionListener(this);

                    if(rootItem ==null)
                    {
                        add(menuItem);
                    }
                    else
                    {
                        rootItem.add(menuItem);
                    }
                }
                else
                {
                    //递归，创建JMenu
                    JMenu menu = new JMenu("");
                    
                    // Submenus are created with an empty caption and are attached before their
                    // children are added.
                    if(rootItem==null)
                    {
                        add(menu);
                    }
                    else
                    {
                        rootItem.add(menu);
                    }
                    
                    buildItems(menu,child);//递归调用
                }
            }
        }
        protected void buildMenu()
        {
            
            buildItems(null,(DefaultMutableTreeNode )menuTree.getRoot());
        }
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();
        }
    }
}
