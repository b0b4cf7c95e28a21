/*
 * Shows four mutually exclusive radio buttons that choose a status filter for the force list, and
 * stores the choice as an int mode. A click runs actionPerformed, which stores the mode and pushes
 * it into the owning ForcedValuePanel through setStatusFilter. It then tells every registered
 * RegionListener, passing the owner's current DPU index, point number and data type along with the
 * new mode. setFilterMode works the other way round: it changes the stored mode and the selected
 * button but notifies nobody. Callers that use it must therefore update the owner's fields
 * themselves.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.toolkits.utils.RM;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FilterPanel extends JPanel implements ActionListener
{
  private JRadioButton forcedRadio,overriddenRadio,unforcedRadio,allRadio; // 过滤器
  private ButtonGroup radioGroup=new ButtonGroup();  // 过滤器组
  private ForcedValuePanel owner;

  /**
   * Starts at ALL_MODE to match the all button that initComponents selects, so the field and the
   * widgets agree before any click.
   */
  private int filterMode=ALL_MODE;
  /**
   * The four mode values must stay distinct, because actionPerformed and setFilterMode tell them
   * apart with ==.
   */
  public static int FORCED_MODE=1;
  public static int OVERRIDDEN_MODE=2;
  public static int UNFORCED_MODE=0;
  public static int ALL_MODE=3;

  /**
   * Holds the RegionListener objects added through addListener; it is a raw list, so
   * actionPerformed casts each entry back.
   */
  private ArrayList listeners=new ArrayList();

  public FilterPanel(ForcedValuePanel owner)
  {
    initComponents();
    // owner is assigned after the buttons are built; actionPerformed dereferences it on every
    // click, so a null owner makes each click throw NullPointerException.
    this.owner=owner;
  }
  
  private void initComponents()
  {
    forcedRadio=new JRadioButton(RM.gs("已强制"));
    overriddenRadio=new JRadioButton(RM.gs("已覆盖"));
    unforcedRadio=new JRadioButton(RM.gs("未强制/覆盖"));
    allRadio=new JRadioButton(RM.gs("全部"));
    forcedRadio.addActionListener(this);
    overriddenRadio.addActionListener(this);
    unforcedRadio.addActionListener(this);
    allRadio.addActionListener(this);
    
    radioGroup.add(forcedRadio);
    radioGroup.add(overriddenRadio);
    radioGroup.add(unforcedRadio);
    radioGroup.add(allRadio);
    // Selecting through the group fires no ActionEvent, so filterMode and the owner stay at their
    // ALL_MODE defaults without a notification.
    radioGroup.setSelected(allRadio.getModel(),true);

    this.setLayout(new FlowLayout(FlowLayout.RIGHT));
    this.add(forcedRadio);
    this.add(overriddenRadio);
    this.add(unforcedRadio);
    this.add(allRadio);

  }

  public void addListener(RegionListener listener)
  {
    this.listeners.add(listener);
  }
  
  public int getFilterMode()
  {
    return filterMode;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Sources are matched against the four buttons. An event from any other source leaves
    // filterMode as it was, but still runs the owner update and the notifications below.
    Object obj=e.getSource();
    if ( obj.equals(forcedRadio))
    {
      filterMode=FORCED_MODE;
    }
    else
    if ( obj.equals(this.overriddenRadio))
    {
      filterMode=OVERRIDDEN_MODE;
    }
    else
    if ( obj.equals(this.unforcedRadio))
    {
      filterMode=UNFORCED_MODE;
    }
    else
    if ( obj.equals(this.allRadio))
    {
      filterMode=ALL_MODE;
    }
    // The owner is updated before the listeners run, so a listener that reads
    // owner.getStatusFilter already sees the new mode.
    owner.setStatusFilter(filterMode);
    // 通知过滤条件改变
    Iterator itr=this.listeners.iterator();
    while(itr.hasNext())
    {
      RegionListener sl=(RegionListener)itr.next();
      // Example: clicking the forced button while the owner is at DPU index 2 and point 5 calls
      // onRegionChanged(2, 5, dataType, 1) on each listener, in the order they were added.
      sl.onRegionChanged(owner.getDpuIndex(),owner.getPointNo(),owner.getDataType(),filterMode);
    }
  }
  
  // flag为true时禁用“未强制/覆盖”和“全部”两个选项，否则启用
  public void setButtonsEnabled(boolean flag)
  {
    if ( flag)
    {
      // Only these two buttons are toggled; the forced and overridden buttons stay enabled in both
      // branches.
      unforcedRadio.setEnabled(false);
      allRadio.setEnabled(false);
    }
    else
    {
      unforcedRadio.setEnabled(true);
      allRadio.setEnabled(true);
    }
  }

  /**
   * 设置过滤模式，并选中对应的单选按钮
   */
  public void setFilterMode(int filterMode){
    // The value is stored even when it matches none of the four modes; in that case no button
    // changes and the group keeps its previous selection.
    this.filterMode=filterMode;
    if ( filterMode==FORCED_MODE)
    {
      // Group selection fires no ActionEvent, so no RegionListener is told about the change and
      // the owner's statusFilter is left as it was.
      radioGroup.setSelected(this.forcedRadio.getModel(),true);
      this.forcedRadio.revalidate();
      forcedRadio.repaint();
    }
    else
    if ( filterMode==OVERRIDDEN_MODE)
    {
      radioGroup.setSelected(this.overriddenRadio.getModel(),true);
      this.overriddenRadio.revalidate();
      overriddenRadio.repaint();
    }
    else
    if ( filterMode==UNFORCED_MODE)
    {
      radioGroup.setSelected(this.unforcedRadio.getModel(),true);
      this.unforcedRadio.revalidate();
      unforcedRadio.repaint();
    }
    else
    if ( filterMode==ALL_MODE)
    {
      radioGroup.setSelected(this.allRadio.getModel(),true);
      this.allRadio.revalidate();
      allRadio.repaint();
    }
  }

}
