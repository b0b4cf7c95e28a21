/*
 * Handles drag-and-drop placement of palette objects onto a drawing document. It also provides a
 * Ctrl+H shortcut that shows the properties of the document's world object type, and a filter that
 * disables a set of component commands. A drop reads the transfer as text but takes the object to
 * place from the application's drag context; the placed clone is recorded for undo, announced to
 * the document and selected. Key presses and command-enable queries not handled here fall through
 * to DocViewPanel. The view registers as a workspace listener on construction, and its change
 * callback does nothing.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.GUI.BaseDraw.ComponentRegistry;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.XUIComponent;
import RalraVio.World.AbstractWorldObj;
import RalraVio.i18n.MyResourceManager;
import RalraVio.i18n.MyResourceManager2;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.glossary.TermPanel;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorSettings;
import com.x3.RalraVio.docview.StringCallback;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.JDialog;

public class ComponentDropView extends DocViewPanel implements EditorSettings.ChangeListener2
{
  public CasperLibBase ownerView;
  /**
   * Registration with the workspace happens before the owner is stored; notifications arrive
   * through valueChanged2.
   */
  public ComponentDropView(CasperLibBase owner)
  {
    // 管理系统属性变化
    EditorApp.getInstance().getWorkspace().addListener(this);
    ownerView = owner;
  }
  
  @Override
  public void drop(DropTargetDropEvent dtde)
  {
    try
    {
      Transferable transferable = dtde.getTransferable();
      // Only string transfers are accepted; any other flavor, or a failure reading the data, ends
      // in rejectDrop.
      if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
      {
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        String stra = (String)transferable.getTransferData(DataFlavor.stringFlavor);
        dtde.getDropTargetContext().dropComplete(true);
        AbstractWorldObj obj = null;
        // The object to place is the drag context value, not the transferred string; when it is
        // null or not a BaseDrawOb the drop completes without adding anything.
        Object ometa = EditorApp.getInstance().getDragContext().getValue();
        if (ometa != null)
        {
          if (ometa instanceof BaseDrawOb)
          {
          
            // 克隆一个对象
            BaseDrawOb bd = (BaseDrawOb)((BaseDrawOb)ometa).Clone(true);
            //specially judge wizzard obj 
            if (bd.IsWizzard())
              dtde.rejectDrop();
            else
            {
              // Shifts the clone so the top-left of its unscaled bounds lands on the drop point,
              // e.g. a drop at (200,150) on bounds starting at (40,30) offsets it by (160,120).
              Point2D pt = dtde.getLocation();
              Rectangle2D rb = bd.GetRect(1.0);
              bd.OnOffset((int)(pt.getX()-rb.getMinX()),(int)(pt.getY()-rb.getMinY()),1.0);
              XUIComponent xuic = new XUIComponent(bd);
              
              // Recording the add for undo, then notifying the document, then clearing and setting
              // the selection leaves the new component as the sole selection.
              getUndoManager().recordAdd(xuic,RM.gs("新增元件"));
              getDocument().onPropBeforeChange(this,xuic);// 发送激励文档
              getSelection().clearSelection(true);
              getSelection().setSelection(null,xuic);
            }
          }
        }
      }
      else
      {
        dtde.rejectDrop();
      }
    }
    catch (IOException ex)
    {
      dtde.rejectDrop();
    }
    catch (UnsupportedFlavorException ufex)
    {
      dtde.rejectDrop();
    }
  }
  
  @Override
  public void keyPressed(KeyEvent evt)
  {
    DesignDocView doc = (DesignDocView)getDocument();
    switch (evt.getKeyCode())
    {
      case KeyEvent.VK_H:
      {
        // Plain H is consumed too: the return below means it never reaches super.keyPressed.
        if (evt.isControlDown())
        {
          // The dialog opens only when the document's casper reports a positive world object type;
          // it is modeless and owned by the main frame.
          int type = doc.casper.getWorldObjType();
          if (type > 0)
          {
            JDialog dlg = new JDialog(EditorApp.getInstance().frame,RM.gs("对象属性查看"));
            TermPanel tp = new TermPanel(type);
            dlg.getContentPane().setLayout(new BorderLayout());
            dlg.getContentPane().add(tp,BorderLayout.CENTER);
            dlg.pack();
            dlg.setVisible(true);
          }
        }
        return;
      }
      
      default:
        super.keyPressed(evt);
    }
  }
  @Override
  public boolean acceptVisitor(Object source, StringCallback hit) 
  {
    return super.acceptVisitor(source,hit);
  }
  @Override
  public boolean isEnabled(String name)
  {
    // Returns false for each listed name (most compared after localisation through RM.gs) and for
    // any name ComponentRegistry contains; every other name is decided by DocViewPanel.
    if (name.equals(RM.gs("下拉框")) )
      return false;
    else if (name.equals(MyResourceManager.Form))
      return false;
    else if (name.equals(RM.gs("数据视图")))
      return false;
    else  if (name.equals(RM.gs("数据视图2")))
      return false;
    else if (name.equals(RM.gs("树控件")))
      return false;
    else if (name.equals(RM.gs("滚动面板"))) 
      return false;
    else if (name.equals(RM.gs("风格面板")))
      return false;
    else if (name.equals(RM.gs("画面容器元件")))
      return false;    
    else if (name.equals(RM.gs("驱动精灵"))) 
      return false;
    else if (name.equals(RM.gs("应用程序对象")))
      return false;
    else if (name.equals(RM.gs("文本框")))
      return false; 
    else if (name.equals(RM.gs("文本域")))
      return false;
    else if (name.equals(RM.gs("列表框")))
      return false;
    else if (name.equals("3DObject"))
      return false;
    else if (name.equals(RM.gs("标签面板"))) 
      return false;
    else if (name.equals(MyResourceManager2.CompType_StandardRealTimeCurve)) 
      return false;
    else if (name.equals(MyResourceManager2.CompType_DiffYAxisLimitRealTimeCurve))
      return false;
    else if (name.equals(MyResourceManager2.CompType_SepZoneRealTimeCurve))
      return false;
    else if (name.equals(RM.gs("历史曲线组件")) ) 
      return false;
    else if (name.equals(RM.gs("棒图"))) 
      return false;
    else if (name.equals(RM.gs("信息显示元件")))
      return false;
    else if (name.equals(RM.gs("逻辑块连接线")))
      return false; 
    else if (name.equals(RM.gs("旋钮"))) 
      return false;
    else if (name.equals(RM.gs("录波曲线")))
      return false; 
    else if (name.equals(RM.gs("模拟量数据集")))
      return false;
    else if (name.equals(RM.gs("复选框")))
      return false;
    else if (name.equals(RM.gs("微调框")))
      return false;
    else if (name.equals(RM.gs("XY曲线组件"))) 
      return false;
    else if (name.equals(RM.gs("通用曲线组件"))) 
      return false;
    else if (ComponentRegistry.getInstance().containsName(name))
      return false;
    else 
      return super.isEnabled(name);
  }

  /**
   * Workspace change notifications are received but have no effect on this view.
   */
  public void valueChanged2(String name, Object value)
  {
  }
}
