/*
 * Adds simulation and value-binding behaviour to a drawing view. A command toggles a
 * SimulationController that drives the shared simState point list, double-clicking a component
 * lets the user pick the analog, digital or electric id of its world object, and dropped
 * DisplayLabel entries become placed components. simDriver holds the simulation state: it is
 * non-null while running, invokeCommand toggles it, and isEnabled disables every other command
 * while it is set. F7 with Ctrl or Shift opens simulation frames or a configured document, and a
 * sheet change reapplies CSS to the graph.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.Base.X2;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GSObjOperateProcess;
import RalraVio.GUI.NamedKeyValueStore;
import RalraVio.GUI.PatternSheetStore;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.JWorldObj;
import RalraVio.World.WorldManager2;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.World.quantity.DigitalQuantity;
import RalraVio.World.quantity.ElectricQuantity;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.panels.AcqValuePanel;
import com.zalnovia.DCSHMI.Editor.graph.SimulationController;
import com.zalnovia.DCSHMI.Editor.graph.SimulationFrame;
import com.zalnovia.DCSHMI.Editor.graph.SimulationPointList;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.StringCallback;
import com.x3.RalraVio.display.models.DisplayLabel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;

public class SimulationDocView extends DocViewPanel implements PatternSheetStore.SheetListener
{
  /**
   * Non-null exactly while a simulation runs; startSimulation and stopSimulation replace it.
   */
  protected SimulationController simDriver = null;
  /**
   * Kept across runs: each new controller is given this same point list.
   */
  protected SimulationPointList simState = new SimulationPointList();
  public SimulationPointList getSimState()
  {
    return simState;
  }
  
  public void startSimulation()
  {
    simDriver = new SimulationController(this,graph,simState);
    simDriver.startSimulation();
    // Tools are refreshed after the state change so their enabled state, computed by isEnabled,
    // follows simDriver.
    EditToolRegistry.getInstance().refreshTools();
  }
  public void stopSimulation()
  {
    // Must only run while simulating, since simDriver is dereferenced without a check;
    // invokeCommand keeps that order.
    simDriver.stopSimulation();
    simDriver = null;
    repaint();
    EditToolRegistry.getInstance().refreshTools();
  }
  
  
  // 鼠标双击时，用户可能双击了组件
  @Override
  public void mouseClicked(MouseEvent evt)
  {
    Point2D.Float pt2d = new Point2D.Float(evt.getX(),evt.getY());
    int modifiers = evt.getModifiers();
    // Only a double-click with button 1 is handled here; everything else goes to
    // super.mouseClicked.
    if (evt.getClickCount() == 2)
    {
      boolean specialkey = false;
      if((modifiers & InputEvent.CTRL_MASK) != 0)
        specialkey = true;
      if ((modifiers & InputEvent.BUTTON1_MASK) != 0)
      {
        XUIComponent cp = null;
        // The current selection wins when the click is inside its unscaled bounds; otherwise the
        // component under the point on the active layer is used.
        if (getDrawManager().getSelectedComponent() != null && getDrawManager().getSelectedComponent().GetDrawObject().GetRect(1.0).contains(pt2d))
          cp = getDrawManager().getSelectedComponent();
        else
          cp = graph.GetActiveUILayer().getPassedComponent(pt2d,true);
          
        if (cp != null)
        {
          // Ctrl on a button opens the document named by the popup-graph property of its event
          // process 1, then continues to the world object handling below.
          if (cp.GetDrawObject().IsButton() && specialkey)
          {
            GSEventProcess ep = cp.GetDrawObject().getEventProcess(1);
            if (ep != null)
            {
              NamedKeyValueStore propobj = (NamedKeyValueStore)((GSEventProcess.GSPopGraphProcess)ep).getProp("", RM.gs("弹出画面"));
              if (propobj != null && propobj.hasName())
                EditorApp.getInstance().docViewManager.openEditDoc(propobj.getName());
            }
          }

          AbstractWorldObj obj = cp.GetDrawObject().getVObj();
          // Once a component has a world object the click is consumed and super is skipped, even
          // when its class id matches none of the cases.
          if (obj != null)
          {
            //根据世界系统里的对象列表，模拟实际值域
            if (obj.getClassId() == 1001)
            {
              AnalogQuantity aq = (AnalogQuantity)obj;
              // The dialog starts from the current id; option index 0 is OK, so choosing an id and
              // pressing OK stores it, while Cancel (1) or closing (-1) leaves the object
              // unchanged.
              int analogkey = aq.resolveAnalogKey(null);
              AcqValuePanel valpan = new AcqValuePanel(0,analogkey,false);
              String [] options = { MyResourceManager.OK, MyResourceManager.Cancel };
              int answer = JOptionPane.showOptionDialog (null, valpan, MyResourceManager.PropType_AnalogSelect,
                                                         JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,null, options, null);
              if( answer == 0 )
              {
                aq.setAnalogId((Integer)valpan.getValue2());
              }
            }
            else if (obj.getClassId() == 1002)
            {
              int digitid = ((DigitalQuantity)obj).getDigitIdValue();
              AcqValuePanel valpan = new AcqValuePanel(1,digitid,false);
              String [] options = { MyResourceManager.OK, MyResourceManager.Cancel };
              int answer = JOptionPane.showOptionDialog (null, valpan, MyResourceManager.PropType_DigitSelect,
                                                         JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,null, options, null);
              if( answer == 0 )
              {
                ((DigitalQuantity)obj).setDigitId((Integer)valpan.getValue2());
              }
            }
            else if (obj.getClassId() == 1003)
            {
              int eid = ((ElectricQuantity)obj).getElectricIdValue();
              AcqValuePanel valpan = new AcqValuePanel(4,eid,false);

              String [] options = { MyResourceManager.OK, MyResourceManager.Cancel };
              int answer = JOptionPane.showOptionDialog (null, valpan, RM.gs("选择电度量"),
                                                         JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,null, options, null);
              if( answer == 0 )
              {
                ((ElectricQuantity)obj).setElectricId((Integer)valpan.getValue2());
              }
            }
  
            evt.consume();
            return;
          }
        }
      }
    }
    super.mouseClicked(evt);
  }
  
  @Override
  public void keyPressed(KeyEvent evt)
  {
    switch (evt.getKeyCode())
    {
      case KeyEvent.VK_F7:
        // Ctrl+Shift opens the configured project graphics file, Ctrl alone opens a simulation
        // frame on a clone of the graph, and Shift alone opens an operation panel; plain F7 does
        // nothing and is not passed to super.
        if (evt.isControlDown() && evt.isShiftDown())
        {
          EditorApp.getInstance().docViewManager.openSpecialDoc(X2.getConfServer().GetConfig(RM.gs("工程图形配置文件")));            
        }
        else if (evt.isControlDown())
        {
          //创建新的仿真画面
          SimulationFrame.open(graph.clone());
        }
        else if (evt.isShiftDown())
        {
          if (getDrawManager().getSelectedComponent() != null)
          {
            GSEventProcess ep = getDrawManager().getSelectedComponent().GetDrawObject().getEventProcess(1);
            // Only an event process 1 with gp type 31 is treated as a GSObjOperateProcess, and
            // both its panel name and the object mark must be non-empty.
            if (ep != null && ep.getGpType() == 31)
            {
              String panelName = ((GSObjOperateProcess)ep).operPanelname;
              String objmark = getDrawManager().getSelectedComponent().GetDrawObject().getObjMark();
              if (panelName.length() != 0 && objmark.length() != 0)
                SimulationFrame.openWithResource(objmark,panelName);
            }
          }
        }
      break;
      
      default:
      {
        super.keyPressed(evt);
      }
    }
    return;
  }
  
  @Override
  public boolean acceptVisitor(Object source, StringCallback hit) 
  {
    // 处理放入的 Label
    if (source instanceof DisplayLabel)
    {
      DisplayLabel label = (DisplayLabel)source;
      // 判断位置
      Point2D pt2d = getDrawManager().getPositioning().getPlacement().getBasePoint();
      // The new component takes the default size at the placement base point and must lie wholly
      // inside the graph: with an 800x600 graph and a 100x40 size, a base point of (750,100)
      // reaches x=850 and is refused.
      Rectangle2D.Double rb = new Rectangle2D.Double(pt2d.getX(),pt2d.getY(),defaultSize2.getWidth(),defaultSize2.getHeight());
      if (new  Rectangle(new Point(0,0),graph.GetGraphSize()).contains(rb) == false)
      {
        JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("所绘制的元件超出了可视边界，请捕获定位点到合适的位置！"));
        return false;
      }
      
      ZCasper  casper = GraphicsPlatform.findZCasper(label.name,label.value);
      // A label with no matching casper is declined without a message.
      if (casper == null)
        return false;
      
      AbstractWorldObj vobj = null;
      ZCasperDraw draw = new ZCasperDraw(rb,casper);
      int offx = defaultSize2.width + 4;
      int offy = 0;
      
      XUIComponent xuic = new XUIComponent(draw);
      xuic.GetDrawObject().setObjType(casper.getWorldObjType());
      // The class template is applied when the world object type is non-zero and a class style
      // exists, or, for type zero, when both the VClassType and the class style are non-empty.
      if (casper.getWorldObjType() != 0)
      {
        if (casper.getClassStyle().length() != 0)
          xuic.GetDrawObject().dispatchProps("",RM.gs("元件类模板"),casper.getClassStyle());
      }
      else
      {
        if (casper.getVClassType().length() != 0 && casper.getClassStyle().length() != 0)
          xuic.GetDrawObject().dispatchProps("",RM.gs("元件类模板"),casper.getClassStyle());
      }
      
      // 根据类型，自动建立一个世界对象
      if (platform != null)
      {
        // A world object is created and linked only if the platform can create this type,
        // auto-creation is on in the workspace, and saving it succeeds; otherwise the component is
        // placed unlinked.
        if (platform.canCreate(casper.getWorldObjType()) && EditorApp.getInstance().getWorkspace().autoCreateDevice)
        {
           int typeId = casper.getWorldObjType();
           JWorldObj wobj = WorldManager2.getInstance().getObjectById(typeId);
           platform.initObject(wobj);
           if (WorldManager2.getInstance().saveObject(wobj) == true)
           {
             xuic.GetDrawObject().setRealOBj(wobj);
           }
        }
      }
      
      getUndoManager().recordAdd(xuic,RM.gs("新增元件"));
      // 通知 document
      getDocument().onPropBeforeChange(this,xuic);
      
      getSelection().clearSelection(true);
      getSelection().setSelection(null,xuic);
      setMode(1);
      // Advances the base point by width plus 4, so repeated drops line up left to right: from
      // (100,100) with width 100 the next goes to (204,100).
      getDrawManager().getPositioning().getPlacement().setBasePoint(new Point2D.Double(pt2d.getX()+offx,pt2d.getY()+offy));
      return true;
    }    
    else
    {
      return super.acceptVisitor(source,hit);
    }
  }
  
  @Override
  public boolean invokeCommand(String name,Object[] params) 
  {
    if (name.equals(RM.gs("模拟数据驱动")))
    {
      // The same command starts or stops the simulation depending on simDriver.
      if (simDriver == null)
        startSimulation();
      else
        stopSimulation();
      return true;
    }
    else
    {
      return super.invokeCommand(name,params);
    }
  }  
  
  @Override
  public boolean isChecked(String command)
  {
    return super.isChecked(command);
  }
  @Override
  public boolean isEnabled(String name)
  {
    // 仿真的时候或者不是仿真的时候，一定有一个图标是可用的
    if (name.equals(RM.gs("模拟数据驱动")))
      return true;
    // While simulating, every command other than the toggle is disabled.
    if (simDriver != null)
      return false;
    return super.isEnabled(name);
  }

  public void onSheetChanged() 
  {
    // The graph re-applies its stylesheet before repainting so the change becomes visible.
    graph.applyCSS();
    repaint();
  }

}
