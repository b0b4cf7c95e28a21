package com.zalnovia.DCSHMI.Editor.actions;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * 编辑器动作类(抽象类)
 */
public abstract class EditorAction extends AbstractAction {

  /**
   * Holds the buttons registered through addButton. Their selected state is driven by
   * setButtonsSelected.
   */
  private Vector buttons;

  /**
   * Holds arbitrary data for subclasses, such as the component id used by the palette. It stays
   * null unless set.
   */
  private Object payload;

  /** 
     * 构造函数
   */
  public EditorAction(String name) {
    super(name);
    buttons = new Vector();
    // the action command key is saved as the name
    putValue("ActionCommandKey", name);
  }

  /**
   * 构造函数
   * @param name
   * @param accelerator
   */

  public EditorAction(String name, KeyStroke accelerator) {
    super(name);
    buttons = new Vector();
    // A null accelerator leaves the key unset instead of storing null.
    if (accelerator != null) {
      putValue(AbstractAction.ACCELERATOR_KEY, accelerator);
    }
    // the action command key is saved as the name
    putValue("ActionCommandKey", name);
  }
  
  /**
   * 构造函数
   * @param name
   * @param accelerator
   */
  public EditorAction(String name, Icon icon, KeyStroke accelerator) {
    super(name, icon);
    buttons = new Vector();
    if (accelerator != null) {
      putValue(AbstractAction.ACCELERATOR_KEY, accelerator);
    }
    // the action command key is saved as the name
    putValue("ActionCommandKey", name);
  }

  /**
   * 构造函数
   * @param name
   * @param accelerator
   */
  public EditorAction(String name, Icon icon, KeyStroke accelerator, Object payload) {
    super(name, icon);
    buttons = new Vector();
    if (accelerator != null) {
      putValue(AbstractAction.ACCELERATOR_KEY, accelerator);
    }
    // the action command key is saved as the name
    putValue("ActionCommandKey", name);
    this.payload = payload;
  }
  
  /**
   * 刷新
   *
   */
  public void refresh(){
    //empty
  }

  /**
   *  获得荷载(Payload)
   *  @return
   */
  public Object getPayload() {
    return payload;
  }

  /**
   *  设置荷载(Payload)
   *  @param object
   */
  public void setPayload(Object object) {
    payload = object;
  }

  /**
   * 是否绑定有按钮
   * @return 
   */
  public boolean hasButtons() {
    // Becomes true once any button is added. Buttons are never removed, so it then stays true.
    if (buttons.size() > 0)
      return true;
    return false;
  }

  /** 
   * 添加一个按钮
   * @param button
   */
  public void addButton(AbstractButton button) {
    buttons.add(button);
  }

  /**
   * 设置所有绑定按钮的选中状态
   * @param selected
   */
  public void setButtonsSelected(boolean selected) {
    // Only the selection state is pushed to the bound buttons here.
    Iterator iter = buttons.iterator();
    while (iter.hasNext()) {
      AbstractButton button = (AbstractButton) iter.next();
      button.setSelected(selected);
    }
  }

}
