/*
 * Editor drawing object of kind DRAWOBJECT_TYPE_DRIVERCASPER that hands its work to a
 * DriverTarget, which DriverFactory creates from casperTypeName ("Script" at first). Property
 * lookups, property tables and saves go to the rectangle base class first and then to the driver.
 * Each path that sets the type name (the constructors, the type property, Copy and Load) also
 * creates a new driver, which keeps the two fields in step. In the editor it paints a gray panel
 * with a centered label, and at runtime it only passes the script interface to a script driver.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.GUI.Driver.DriverTarget;
import RalraVio.i18n.GUIGlossary;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * <p>Title: DriverCasperDraw</p>
 *
 * <p>Description: 用新的方式改写的SmallCasper</p>
 */
public final class DriverCasperDraw extends RectDrawObj2
{

  /**
     * Script类型
     */
  String casperTypeName = "Script";

    /**
     * 连接信息
     */
  DriverTarget driverCasper = null;


  public DriverCasperDraw()
  {
    super(DrawDefine.DRAWOBJECT_TYPE_DRIVERCASPER);
    driverCasper = DriverFactory.getInstance().createDriver(casperTypeName);
  }

  public DriverCasperDraw(Point2D startpoint, Point2D endpoint)
  {
    super(DrawDefine.DRAWOBJECT_TYPE_DRIVERCASPER, startpoint, endpoint);
    driverCasper = DriverFactory.getInstance().createDriver(casperTypeName);
  }

  public DriverCasperDraw(Rectangle2D rect)
  {
    super(DrawDefine.DRAWOBJECT_TYPE_DRIVERCASPER, rect);
    driverCasper = DriverFactory.getInstance().createDriver(casperTypeName);
  }

  public Vector seekAllRefVar(VariableIdMapper referencecontext)
  {
    Vector v = super.seekAllRefVar(referencecontext);
    // The driver's targets are appended after the ones the base class found.
    v.addAll(driverCasper.collectTargets(referencecontext));
    return v;
  }

  /**
   * Each key of changemap and its mapped value are cast to String and handed to the driver alone.
   * A non-String entry throws ClassCastException.
   */
  public void ApplyVarRepalce(HashMap changemap, VariableIdMapper referencecontext)
  {
    {
      Set set = changemap.keySet();
      
      for (Iterator itor = set.iterator(); itor.hasNext(); )
      {
        String sVar = (String) itor.next();

        String sConst = (String) changemap.get(sVar);

        driverCasper.dispatch(sVar, sConst, referencecontext);

      }

    }
  }

  /**
   * Script Button 绘图：图例
   * @param g
   * @param rect
   */
  protected void DrawButton(Graphics2D g, Rectangle2D rect)
  {
    g.setColor(Color.LIGHT_GRAY);
    g.fill(rect);
    ShapeFunc.DrawPanel(g, rect, 2, Color.LIGHT_GRAY, true);
    
    Font font = new Font("Serif", Font.PLAIN, 14);
    

    String strShow = "";

    if (this.strName.length() == 0)
    {
      //如果对象名字为空则显示“DriverCasper”
      strShow = "DriverCasper";
    }
    else
    {
      //显示CasperName
      strShow = this.casperTypeName;
    }

    // The label is centered inside the rectangle after it is shrunk by 2 px on each side. For a
    // 100x40 rectangle at the origin, the inner box is (2,2,96,36) with center (50,20). Text 60
    // wide and 10 high therefore starts at x=20 with its baseline at y=25.
    Color textcolor = Color.BLUE; 
    FontRenderContext frc = g.getFontRenderContext();
    TextLayout mLayout = new TextLayout(strShow, font, frc);
    int h = (int) mLayout.getBounds().getHeight();
    int w = (int) mLayout.getBounds().getWidth();
    g.setColor(textcolor);
    Rectangle rtdraw = rect.getBounds();
        rtdraw.grow( -2, -2);
        mLayout.draw(
                g, (int) rtdraw.getCenterX() - w / 2,
                (float) (rtdraw.getCenterY() + h / 2));
  }

  public Object Clone(boolean flag)
  {
    // The default constructor already builds a "Script" driver, and Copy then replaces it with a
    // driver of the source's type.
    DriverCasperDraw drawobj = new DriverCasperDraw();

    drawobj.Copy(this, flag);
    return drawobj;
  }


  public boolean Copy(Object obj, boolean flag)
  {
    super.Copy(obj, flag);
    DriverCasperDraw cas = (DriverCasperDraw) obj;
    this.casperTypeName = cas.casperTypeName;
    // A driver of the source's type is created and filled through copyFrom, instead of reusing the
    // source's driver reference.
    this.driverCasper= DriverFactory.getInstance().createDriver(cas.casperTypeName);
    this.driverCasper.copyFrom(cas.driverCasper);
    return true;

  }


  public boolean dispatchProps(String group, String name, Object value)
  {
    if (super.dispatchProps(group, name, value))
    {
      return true;
    }
    boolean myOperator = false;
    
    // The base class is asked first, then the driver, and the type-name property is checked only
    // if neither accepts the property. Changing the type replaces the driver with a new one, and
    // nothing copies the old driver's settings across.
    if (driverCasper.dispatchProps(group, name, value))
    {
      myOperator = true;
    }
    else if (name.equals(GUIGlossary.SmallCasperType))
    {
      this.casperTypeName = value.toString();
      
      this.driverCasper = DriverFactory.getInstance().createDriver(casperTypeName);
      myOperator = true;
    }
    return myOperator;
  }

  public Object getProp(String group, String name)
  {
    Object retObj = super.getProp(group, name);
    if (retObj != null)
      return retObj;
    // A null result means "not handled". The type name is returned only if both the base class and
    // the driver return null.
    retObj = driverCasper.getProp(group, name);
    if(retObj!=null) return retObj;
    if (name.equals(GUIGlossary.SmallCasperType))
    {
      retObj = this.casperTypeName;
    }

    return retObj;
  }


  public boolean getPropTbl(PropertiesTblObj TblObj)
  {
    super.getPropTbl(TblObj);
    
    TblObj.addProp(GUIGlossary.DriverSmallCasper,
                   GUIGlossary.SmallCasperType, "DriverCasperType").setneedrefresh();
    
    this.driverCasper.getPropTbl(TblObj);
    return true;

  }

  public boolean Load(XArchive ar, int offset, int size)
  {
    try
    {
      super.Load(ar, offset, size);
      // Load reads in the order Save writes: the base data, then the type name, then the driver's
      // data. The driver's data can only be read after a driver has been created from that name.
      this.casperTypeName= ar.readString();
      this.driverCasper = DriverFactory.getInstance().createDriver(this.casperTypeName);
      
      this.driverCasper.loadFrom(ar);
    }
    catch (IOException ex)
    {
    }
    return true;
  }


  public boolean Save(XArchive ar, int offset, int size)
  {
    try
    {
      super.Save(ar, offset, size);
      ar.writeString(this.casperTypeName);
      
      this.driverCasper.saveTo(ar);
    }
    catch (IOException ex)
    {
      return false;
    }
    // Unlike Load, an IOException makes Save return false.
    return true;
  }

  public void runtimebind(GraphObject gObj, BindContext bindcontext,
                          JPanel runPane)
  {
    if (bindcontext != null)
    {
      // Nothing happens when there is no bind context or when the driver is not a
      // DriverFactory.ScriptDriver.
      if (this.driverCasper instanceof DriverFactory.ScriptDriver)
      {
        ( (DriverFactory.ScriptDriver) driverCasper).setScriptInterface(bindcontext.
            scriptInterface);
      }
    }
  }
  
  public void Render(Graphics2D g, Rectangle2D rect, DrawContext draw2bitmap)
  {
    DrawButton(g, rect);
  }

  public void Render(Graphics2D g, double val, DrawContext context)
  {
    Rectangle2D rect = this.GetRect(val);
    Render(g,rect,context);
  }
  
    public boolean isVisibleInRuntime(){
    return false;
  }

  public String getCasperTypeName()
  {
    return casperTypeName;
  }

  public DriverTarget getDriverCasper()
  {
    return driverCasper;
  }
}
