/*
 * Hosts a pluggable panel, created by ComponentRegistry for the object type, inside a rectangular
 * drawing object, and forwards properties, persistence, configuration and events to it. Property
 * lookups try the base class first, then the panel as XProperty, then as XPropertyAccess. The
 * panel must be initialized before it is used: InsComp does this for the live control, while
 * reconstructImageMap does it in design mode and snapshots the panel into img for Render. Without
 * a snapshot, Render draws a labelled button instead.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDraw.ComponentRegistry;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;

import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.PropertyDescriptor;
import com.zalnovia.univers.interfaces.TEventSource;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.univers.interfaces.XPropertyAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class CompoundDraw extends RectDrawObj2 {
  /**
   * May be null when the registry creates nothing; the property, Render, frame-resize and event
   * methods test for that.
   */
  private ComponentPanelInterface panelCtrl = null;
  /**
   * Design-time snapshot made by reconstructImageMap; null makes Render draw the placeholder
   * button.
   */
  public Image img;
  /**
   * Set once initialize has run; clear destroys the panel only then.
   */
  public boolean bInitialize = false;

  public CompoundDraw(int objtype) {
    super((short) objtype);
    panelCtrl = ComponentRegistry.getInstance().createComponent(objtype);
  }

  public CompoundDraw(int objtype, Point2D startpoint, Point2D endpoint) {
    super((short) objtype, startpoint, endpoint);
    panelCtrl = ComponentRegistry.getInstance().createComponent(objtype);
  }

  public CompoundDraw(int objtype, Rectangle2D rect) {
    super((short) objtype, rect);
    panelCtrl = ComponentRegistry.getInstance().createComponent(objtype);
  }

  @Override
  public void notifyFrameFirstChange() {
    // Forwarded only when the panel also implements FrameResizeListener.
    if (this.panelCtrl != null && this.panelCtrl instanceof FrameResizeListener) {
      ((FrameResizeListener) this.panelCtrl).onFrameResize();
    }
  }

  public ComponentPanelInterface getCtrl() {
    return panelCtrl;
  }

  @Override
  public boolean NeedInsCtrl() {
    return true;
  }

  @Override
  public void clear() {

    // An uninitialized panel is kept; after destroy the reference is dropped.
    if (this.panelCtrl != null && this.bInitialize) {
      panelCtrl.destroy();
      this.panelCtrl = null;
    }

  }

  @Override
  public JComponent GetComp() {
    return this.panelCtrl.getPanel();
  }

  @Override
  public JComponent InsComp(JFrame mainwin, GraphPanelFactory context) {

    // The runtime path passes true, while reconstructImageMap passes false.
    panelCtrl.initialize(true, mainwin, null);

    this.bInitialize = true;

    if (panelCtrl.getPanel() != null) {
      // Placed at the unscaled rect in the parent's coordinates.
      panelCtrl.getPanel().setBounds(rect.getBounds());
      return panelCtrl.getPanel();
    }
    return null;
  }

  @Override
  public void comRepaint() {
    panelCtrl.getPanel().repaint();
  }

  public boolean getPropTbl(PropertiesTblObj proptbl) {
    if (proptbl == null)
      return false;
    super.getPropTbl(proptbl);
    // XProperty tables are merged in as a sub-table and XPropertyAccess descriptors are wrapped
    // one by one in XProp, so a panel implementing both contributes both sets.
    if (panelCtrl != null && panelCtrl instanceof XProperty) {
      PropertiesTblObj subtbl = new PropertiesTblObj();
      ((XProperty) panelCtrl).getPropTbl(subtbl);
      proptbl.combinePropTbl(subtbl);
    }

    if (panelCtrl != null && panelCtrl instanceof XPropertyAccess) {
      PropertyDescriptor[] prop = ((XPropertyAccess) panelCtrl).getPropertyDescriptors();
      if (prop != null) {
        for (int i = 0; i < prop.length; i++) {
          XProp oprop = new XProp(prop[i]);
          proptbl.addProp(oprop);
        }
      }
    }

    return true;
  }

  public Object getProp(String Category, String name) {
    Object retobj = super.getProp(Category, name);

    if (retobj != null)
      return retobj;

    // XProperty wins: a panel implementing both interfaces is never asked through getProperty,
    // even when getProp returns null.
    if (panelCtrl != null && panelCtrl instanceof XProperty)
      return ((XProperty) panelCtrl).getProp(Category, name);

    if (panelCtrl != null && panelCtrl instanceof XPropertyAccess)
      return ((XPropertyAccess) panelCtrl).getProperty(Category, name);

    return null;
  }

  public boolean dispatchProps(String CategoryString, String NameString, Object proVal) {
    if (super.dispatchProps(CategoryString, NameString, proVal))
      return true;

    // Same precedence as getProp; the XProperty result is returned even when it is false.
    if (panelCtrl != null && panelCtrl instanceof XProperty)
      return ((XProperty) panelCtrl).dispatchProps(CategoryString, NameString, proVal);

    if (panelCtrl != null && panelCtrl instanceof XPropertyAccess)
      return ((XPropertyAccess) panelCtrl).setProperty(CategoryString, NameString, proVal);

    return false;
  }

  public boolean Copy(Object objsrc, boolean bDraw) {
    super.Copy(objsrc, bDraw);
    CompoundDraw src = (CompoundDraw) objsrc;
    // The target's own panel, freshly created by its constructor, copies state from the source's
    // panel.
    panelCtrl.copy(src.getCtrl());
    return true;
  }

  public Object Clone(boolean bAddToMgr) {
    CompoundDraw newCsdc = new CompoundDraw(this.m_iDrawObType);
    newCsdc.Copy(this, true);
    return newCsdc;
  }

  /**
   * obj is used as a temporary JPanel parent and obj2 as the JFrame. The panel is initialized on
   * the first call only, attached, painted at unscaled size into a new ARGB image, and detached
   * again.
   */
  public void reconstructImageMap(Object obj, Object obj2) {

    if (!this.bInitialize) {
      panelCtrl.initialize(false, (JFrame) obj2, null);
      this.bInitialize = true;
    }

    if (panelCtrl.getPanel() != null) {

      Rectangle2D Rect = GetRect(1);

      panelCtrl.getPanel().setBounds(0, 0, (int) Rect.getWidth(), (int) Rect.getHeight());

      ((JPanel) obj).add(panelCtrl.getPanel());

      if (img != null)
        img = null;

      img = new BufferedImage((int) Rect.getWidth(), (int) Rect.getHeight(), BufferedImage.TYPE_INT_ARGB);

      Graphics2D g2 = (Graphics2D) img.getGraphics();

      panelCtrl.getPanel().paintAll(g2); // 将界面元素绘制到图片中

      ((JPanel) obj).remove(panelCtrl.getPanel());

    }
  }

  /**
   * Placeholder shown when no snapshot exists: a light-gray raised frame with the name centred in
   * blue 14-point serif; a null or empty name draws only the frame.
   */
  protected void DrawButton(Graphics2D g, Rectangle2D Rect, String name) {
    g.setColor(Color.LIGHT_GRAY);
    g.fill(Rect);

    ShapeFunc.DrawPanel(g, Rect, 2, Color.LIGHT_GRAY, true);

    Font font = new Font("Serif", Font.PLAIN, 14);

    Color TextColor = Color.BLUE;

    if (name == null || name.length() == 0)
      return;

    FontRenderContext frc = g.getFontRenderContext();

    TextLayout textLayout = new TextLayout(name, font, frc);

    int nTextHeight = (int) textLayout.getBounds().getHeight();
    int nTextWidth = (int) textLayout.getBounds().getWidth();

    g.setColor(TextColor);
    Rectangle RenderRect = Rect.getBounds();

    RenderRect.grow(-2, -2);

    // Centring uses the text's tight bounds inside the rect shrunk by 2 px per side; a 100×30 rect
    // at the origin has centre (50,15), so text 40 wide and 10 high starts at x 30 with baseline
    // 20.
    textLayout.draw(g, (int) RenderRect.getCenterX() - nTextWidth / 2, (float) (RenderRect.getCenterY() + nTextHeight / 2));
  }

  @Override
  public void Render(Graphics2D g, double Times, DrawContext dc) {

    // 计算绘制矩形
    Rectangle2D Rect = GetRect(Times);

    // Only the design view is drawn; with bda set Render draws nothing.
    if (bda == null) {
      if (img != null)
        g.drawImage(img, (int) Rect.getMinX(), (int) Rect.getMinY(), (int) Rect.getWidth(), (int) Rect.getHeight(), null);
      else if (panelCtrl != null)
        DrawButton(g, Rect, panelCtrl.getName());
    }
  }

  @Override
  public boolean selfConfig(JFrame FrameObj) {
    return panelCtrl.configMe(FrameObj);
  }

  public boolean Load(XArchive oArchive, int nDrawType, int nFileVer) {
    super.Load(oArchive, nDrawType, nFileVer);
    // Panel data follows the base data in the archive, in the same order as Save.
    panelCtrl.Load(oArchive);
    return true;
  }

  public boolean Save(XArchive oArchive, int nDrawType, int nFileVer) {
    super.Save(oArchive, nDrawType, nFileVer);
    try {
      // An UncheckedIOException from the panel turns into false; otherwise the result is true.
      panelCtrl.Save(oArchive);
    } catch (java.io.UncheckedIOException e) {
      return false;
    }
    return true;
  }

  @Override
  public int[] getSupportDriverMode() {
    return new int[0];
  }

  @Override
  public int[] getEventList() {
    // Events come only from a panel that implements TEventSource.
    if (panelCtrl != null && panelCtrl instanceof TEventSource) {
      return ((TEventSource) panelCtrl).getEventList();
    }
    return new int[0];
  }

}
