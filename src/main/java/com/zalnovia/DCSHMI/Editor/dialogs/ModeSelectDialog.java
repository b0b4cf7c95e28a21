/*
 * Single-instance, non-modal helper dialog that holds a mode switch above a BrowserPanel built on
 * the current storage of WorldManager2. getInstance creates the dialog on the EditorApp frame only
 * when the static instance is null. Quit and window closing both reset that instance, so the next
 * call builds a new dialog with a fresh tree. The two toggle buttons keep three settings in step:
 * the browser's propertyPanel mode, the hint text and the dialog's own mode field. When the
 * property panel reports an activated cell while mode is 0, onActivated wraps it in a PropRecord
 * and sends it through ActionDispatcher.dispatch.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.IntStr;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.BrowserPanel;
import RalraVio.World.items.CellActivationListener;
import RalraVio.World.items.PropRecord;
import RalraVio.World.items.PropertyList;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class ModeSelectDialog extends JDialog
  implements ActionListener,CellActivationListener
{
  public Toolkit toolkit = Toolkit.getDefaultToolkit();
  /**
   * Shared by getInstance and cleared by both the Quit handler and the window-closing listener.
   */
  private static ModeSelectDialog instance=null;
  public BrowserPanel layerTable;
  public JButton quitButton;

  private int mode = 0; //0-Create, 1-Modify

  private ModeSelectDialog(JFrame parent)
  {
    super(parent, false);
    try
    {
      setTitle(RM.gs("PI元件助手"));
      setLayout(new BorderLayout());
      JPanel panel=new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
      // The browser gets a single root entry with id -1.
      IntStr[] root={
        new IntStr(-1,RM.gs("全部"))
        };
      layerTable=new BrowserPanel(WorldManager2.getInstance().getCurrentStorage(),
      4,root);
      panel.add(new ModeSelectPanel(),BorderLayout.NORTH);
      panel.add(layerTable,BorderLayout.CENTER);
      add(panel,BorderLayout.CENTER);

      // Registers the dialog so that activations in the property panel arrive at onActivated.
      layerTable.propertyPanel.addActivationListener(this);
      JPanel innerPanel = new JPanel();
      // Quit button
      quitButton = new JButton();
      quitButton.setText(MyResourceManager.Quit);
      innerPanel.add(quitButton);
      add(innerPanel,BorderLayout.SOUTH);
      quitButton.addActionListener(this);

      Dimension dlgSize = new Dimension(400,500);

      Dimension frmSize = toolkit.getScreenSize();
      Point loc = getLocation();
      // Centres the 400 by 500 size against the screen, offset by the current location. The final
      // size then comes from pack(), not from dlgSize.
      setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                   (frmSize.height - dlgSize.height) / 2 + loc.y);
      // Closing with the window button only hides a JDialog by default. Clearing instance here
      // makes the next getInstance build a new dialog rather than return the hidden one.
      addWindowListener(new WindowAdapter()
                                {
        public void windowClosing(WindowEvent evt) {
      instance=null;
        }
      });
      pack();
      setVisible(true);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * The tree is built from the current storage when a dialog is created; an existing instance is
   * returned unchanged.
   */
  public static ModeSelectDialog getInstance(){
    if(instance==null){
      // Exceptions thrown while building are caught inside the constructor, so instance is still
      // set even if construction failed partway.
      instance=new ModeSelectDialog(EditorApp.getInstance().frame);
    }
    return instance;
  }

  public void actionPerformed(ActionEvent e){
    if(e.getSource().equals(quitButton)){
      // Disposes the window before clearing instance, so a later getInstance starts from a new
      // dialog.
      this.dispose();
      instance=null;
    }
  }

  public void onActivated(int id,String anno,String taggerName){
    // In mode 1 activations are ignored here. Only mode 0 builds and dispatches a record.
    if(mode==0){
      // PropRecord takes id, then taggerName, then anno, which differs from the order the callback
      // receives them.
      PropRecord r=new PropRecord(id,taggerName,anno);
      PropertyList pl=new PropertyList();
      pl.kind=4;
      pl.items=new PropRecord[1];
      pl.count=0;
      pl.items[0]=r;
      // Sends action 3 with the record wrapped in a MarkRecordHolder and a null third argument.
      com.x3.RalraVio.docview.ActionDispatcher.dispatch(
        3,new com.x3.RalraVio.display.models.MarkRecordHolder(r),null);
    }
  }

  private class ModeSelectPanel extends JPanel implements ActionListener{
    ButtonGroup modeGroup=new ButtonGroup();
    JideToggleButton createButton,modifyButton;
    JLabel hintLabel;String createHint,modifyHint;
    public ModeSelectPanel(){
      super();
      this.setLayout(new BorderLayout());
      this.setBorder(BorderFactory.createBevelBorder(
        BevelBorder.LOWERED,
        Color.white,Color.lightGray,Color.lightGray,Color.gray));
      createButton=new JideToggleButton(RM.gs("创建模式"),
        IconLoader.loadIcon("Image/modify.png"));
      modifyButton=new JideToggleButton(RM.gs("修改模式"),
        IconLoader.loadIcon("Image/create.png"));
      // The ButtonGroup makes the two toggle buttons exclusive, so selecting one clears the other.
      modeGroup.add(createButton);
      modeGroup.add(modifyButton);
      JPanel tPanel=new JPanel(new BorderLayout());
      tPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
      tPanel.add(createButton,BorderLayout.CENTER);
      this.add(tPanel,BorderLayout.WEST);

      JPanel mPanel=new JPanel(new BorderLayout());
      mPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
      mPanel.add(modifyButton,BorderLayout.CENTER);
      this.add(mPanel,BorderLayout.EAST);

      JPanel hintPanel=new JPanel(new BorderLayout());
      hintPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
      // The hint strings are HTML, so the JLabel renders the bold heading and the BR line breaks.
      createHint=RM.gs("<HTML><B><U>创建模式</U></B><BR>"+
        "在此模式下，拖动数据到视图上直接建立对应的数据显示元件，<BR>"+
        "双击数据则可以在画面的标记点处依次创建数据显示元件，创建<BR>"+
        "元件使用缺省配置。</HTML>");
      modifyHint=RM.gs("<HTML><B><U>修改模式</U></B><BR>"+
        "在此模式下，拖动数据到视图上已经配置好的数据显示元件，则<BR>新数据配置将覆盖已有配置，若配置数据有多个，则需要选择其<BR>中的一个进行配置。</HTML>");
      hintLabel=new JLabel(createHint);
      hintPanel.add(hintLabel,BorderLayout.CENTER);
      hintLabel.setForeground(Color.RED);
      this.add(hintPanel,BorderLayout.CENTER);
      // setSelected fires no action event, so propertyPanel.setMode is not called at startup. Only
      // the mode field's initial 0 matches the create button.
      createButton.setSelected(true);
      createButton.addActionListener(this);
      modifyButton.addActionListener(this);
    }

    /**
     * Each branch updates the property panel mode, the hint and the mode field together, keeping
     * them consistent.
     */
    public void actionPerformed(ActionEvent e){
      if(e.getSource().equals(createButton)){
        layerTable.propertyPanel.setMode(0);
        hintLabel.setText(createHint);
        mode=0;
      }
      if(e.getSource().equals(modifyButton)){
        layerTable.propertyPanel.setMode(1);
        hintLabel.setText(modifyHint);
        mode=1;
      }
    }
  }
}
