/*
 * Non-modal dialog that shows the document's layer list in a TableEditorPanel, with a Quit button
 * that disposes it. The dialog passes itself to the table as its PropertyProvider, and getProperty
 * returns a fresh XUILayer record. The inner LayerListPanel model wraps the list from
 * document.getGraphObject().GetLayerList(). It refuses to delete the last layer or the active
 * layer and reacts to edits of the active-layer and visibility columns. The constructor stores
 * document before building components, because initComponents reads it to get that list.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.XProperty;
import RalraVio.GUI.XUILayer;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.ArrayRecordModel;
import com.zalnovia.DCSHMI.Editor.PropertyProvider;
import com.zalnovia.DCSHMI.Editor.TableEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LayerManagerDialog extends JDialog implements ActionListener,PropertyProvider
{
  com.zalnovia.DCSHMI.Editor.TableEditorPanel layerPanel=null;
  Toolkit toolkit = Toolkit.getDefaultToolkit();
  JButton closeButton;
  com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel document;
  public LayerManagerDialog(JFrame parent,com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel document)
  {
    super(parent, false);
    try
    {
      this.document=document;
      initComponents();
      // Centres a 430 by 430 box on the screen and offsets it by the current location. On a 1920
      // by 1080 screen, x = (1920 - 430) / 2 = 745 plus loc.x. pack() runs before setSize, so the
      // fixed size replaces the packed size.
      Dimension dlgSize = new Dimension(430, 430);
      Dimension frmSize = toolkit.getScreenSize();
      Point loc = getLocation();
      setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                   (frmSize.height - dlgSize.height) / 2 + loc.y);
      pack();
      setSize(dlgSize);
      setVisible(true);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void initComponents() throws Exception
  {
    setTitle(MyResourceManager.Layer + MyResourceManager.Manager);
    setModal(false);
    getContentPane().setLayout(new BorderLayout());
    closeButton = new JButton();
    closeButton.setText(MyResourceManager.Quit);
    closeButton.setPreferredSize(new Dimension(80, 24));
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BorderLayout());
    buttonPanel.add(closeButton, BorderLayout.EAST);
    // The table is built on the list that GetLayerList returns, with this dialog supplying records
    // through getProperty.
    layerPanel=new TableEditorPanel(this,
      new LayerListPanel(document.getGraphObject().GetLayerList()));
    closeButton.addActionListener(this);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(layerPanel,BorderLayout.CENTER);
  }

  public void actionPerformed(ActionEvent e){
    if (e.getSource().equals(closeButton)) {
      dispose();
    }
  }

  /**
   * Each call makes a new XUILayer whose name joins the New and Layer strings, so repeated calls
   * give separate objects with the same name.
   */
  public XProperty getProperty(){
    XUILayer ul=new XUILayer(MyResourceManager.New + MyResourceManager.Layer);
    return ul;
  }

  private class LayerListPanel extends ArrayRecordModel{
    public LayerListPanel(ArrayList l) {
      super(l);
    }

    /**
     * Reporting false tells the table model that its contents may not be cleared all at once.
     */
    @Override
    public boolean canClear(){return false;}

    /**
     * Checks run in order: a document with one layer refuses first, even when that layer is also
     * active, and then the active index is refused. Only after both checks pass does the base
     * class remove the row and true is returned.
     */
    @Override
    public boolean remove2(int index){
      if(document.getGraphObject().GetLayerList().size()==1){
        JOptionPane.showMessageDialog(document,RM.gs("就剩一层啦，不允许删除！"));
        return false;
      } else if(document.getGraphObject().GetGraphHeader().m_ActiveLayerIndex==index){
        JOptionPane.showMessageDialog(document,RM.gs("活动图层不允许删除！"));
        return false;
      }else{
        super.remove2(index);
        return true;
      }
    }

    /**
     * For the active-layer column, unticking is rejected, so only ticking a row can change the
     * active layer. That tick sets row (cast to short) as active and refreshes the draw manager,
     * the table and the document view. For the show column, any change on the active layer's row
     * is refused with a message, whether the new value is true or false. Other columns are
     * accepted with no extra action.
     */
    @Override
    public boolean validate(int row, String col, Object aValue) {
      if(col.equals(MyResourceManager.Active + MyResourceManager.Layer)){
        if(! ( (Boolean) aValue).booleanValue()){
          return false;
        }
        document.getGraphObject().SetActiveLayer((short)row);
        document.getDrawManager().validate();
        layerPanel.revalidate();
        layerPanel.repaint();
        document.repaint();
      }else if(col.equals(MyResourceManager.IsShow)){
        if(document.getGraphObject().GetGraphHeader().m_ActiveLayerIndex==row){
          JOptionPane.showMessageDialog(document,RM.gs("活动图层必须显示！"));
          return false;
        }
        document.repaint();
      }
      return true;
    }
  }
}
