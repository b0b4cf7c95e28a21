/*
 * Builds the editor's Edit, arrange and zoom actions once, at construction, and keeps them in one
 * map keyed by display string. Each action is an ActionItem. It asks the active document's panel,
 * through DocumentManager, whether it is enabled or checked, and sends its command there when it
 * fires. The listener callbacks re-run that query: changes to the selection or the document view
 * refresh every action, mode changes refresh only the "撤销" entry, and new clipboard entries
 * refresh only the two paste entries.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.clipboard.ClipEntryListener;
import com.zalnovia.DCSHMI.Editor.clipboard.ClipboardManager;
import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.DCSHMI.Editor.draw.ModeListener;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocViewListener;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public final class EditActions extends ActionProvider
  implements ClipEntryListener, DocViewListener, ComChangeListener, ModeListener
{
  /**
   * Maps each display string to its ActionItem. A second put with an equal string replaces the
   * earlier item. getAction and every listener callback read through this map.
   */
  private HashMap actionMap = new HashMap();

  /**
   * Keys are the strings returned by RM.gs, so a lookup elsewhere must pass the same RM.gs result
   * to find an action. Icons are loaded here, once per action.
   */
  public EditActions()
  {
    addMnemonicAction(RM.gs("剪切"), "Image/gnome/edit-cut.png", 'X');
    addMnemonicAction(MyResourceManager.Copy, "Image/gnome/edit-copy.png", 'C');
    addMnemonicAction(RM.gs("粘贴"), "Image/gnome/edit-paste.png", 'V');
    addAction(RM.gs("粘贴多个"), "Image/gnome/edit-pastemulti.png");
    addMnemonicAction(RM.gs("撤销"), "Image/gnome/edit-undo.png", 'Z');
    addMnemonicAction(RM.gs("重做"), "Image/gnome/edit-redo.png", 'Y');
    addKeyAction(MyResourceManager.Del, "Image/gnome/edit-delete.png", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

    addMnemonicAction(RM.gs("全部选定"), "Image/gnome/edit-selectall.png", 'A');
    addPlainAction(RM.gs("反向选择"));

    addPlainAction(RM.gs("重新应用样式"));
    addAction(RM.gs("模拟数据驱动"), "Image/gnome/other-simu.png");
    addAction(RM.gs("保存为元件...."), "Image/gnome/pop_savaAsDraw.png");
    addAction(RM.gs("保存为模板...."), "Image/gnome/pop_savaAsTpl.png");

    addMnemonicAction(RM.gs("锁定/解锁元件"), "Image/gnome/edit/lock.png", 'K');

    addKeyAction(RM.gs("左对齐"), "Image/gnome/edit/align-left.png", KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("水平中对齐"), "Image/gnome/edit/align-centered.png", KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
    addKeyAction(RM.gs("右对齐"), "Image/gnome/edit/align-right.png", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("顶对齐"), "Image/gnome/edit/align-top.png", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("垂直中对齐"), "Image/gnome/edit/align-center.png", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
    addKeyAction(RM.gs("下对齐"), "Image/gnome/edit/align-bottom.png", KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_MASK));

    addKeyAction(RM.gs("前一层"), "Image/gnome/edit/infront.png", KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("后一层"), "Image/gnome/edit/to-behind.png", KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("放置到最前"), "Image/gnome/edit/to-top.png", KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK));
    addKeyAction(RM.gs("放置到最后"), "Image/gnome/edit/to-bottom.png", KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));

    addMnemonicAction(RM.gs("组合成块"), "Image/gnome/edit/group.png", 'G');
    addMnemonicAction(RM.gs("组合成单元"), "Image/gnome/edit/unit.png", 'D');
    addMnemonicAction(RM.gs("块拆分"), "Image/gnome/edit/ungroup.png", 'B');

    addKeyAction(RM.gs("旋转90度"), "Image/gnome/edit/rotation.png", KeyStroke.getKeyStroke(KeyEvent.VK_9, InputEvent.ALT_MASK));

    addKeyAction(RM.gs("等宽度"), "Image/layout/make_same_width.gif", KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("等高度"), "Image/layout/make_same_height.gif", KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("等大小"), "Image/layout/make_same_size.gif", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("水平等间距"), "Image/layout/inc_hori_spacing.gif", KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_MASK));
    addKeyAction(RM.gs("垂直等间距"), "Image/layout/inc_vert_spacing.gif", KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
    addKeyAction(RM.gs("旋转中心对齐"), "Image/layout/rcenterAlign.png", KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));

    addAction(RM.gs("前后调整"), "Image/layout/Z-order.gif");

    addMnemonicAction(RM.gs("均匀缩小"), "Image/layout/size_zoomin.gif", '-');
    addMnemonicAction(RM.gs("均匀放大"), "Image/layout/size_zoomout.gif", '=');

    addAction(RM.gs("组合成复合形状") + "[" + RM.gs("组合") + "]", "Image/gnome/edit/unit_and.png");
    addAction(RM.gs("组合成复合形状") + "[" + RM.gs("相减") + "]", "Image/gnome/edit/unit_sub.png");
    addAction(RM.gs("组合成复合形状") + "[" + RM.gs("交集") + "]", "Image/gnome/edit/unit_xor.png");
    addAction(RM.gs("组合成复合形状") + "[" + RM.gs("不同") + "]", "Image/gnome/edit/unit_diff.png");

    // These direct puts do the same as addKeyAction or addPlainAction, with the icon and keystroke
    // given inline. A null icon or keystroke leaves the action without one.
    this.actionMap.put(RM.gs("首端加点"), new ActionItem(RM.gs("首端加点"), null, null));
    this.actionMap.put(RM.gs("首端减点"), new ActionItem(RM.gs("首端减点"), null, null));
    this.actionMap.put(RM.gs("首端延伸"), new ActionItem(RM.gs("首端延伸"), null, KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK)));
    this.actionMap.put(RM.gs("首端收缩"), new ActionItem(RM.gs("首端收缩"), null, KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.SHIFT_MASK)));

    this.actionMap.put(RM.gs("末端加点"), new ActionItem(RM.gs("末端加点"), null, null));
    this.actionMap.put(RM.gs("末端减点"), new ActionItem(RM.gs("末端减点"), null, null));
    this.actionMap.put(RM.gs("末端延伸"), new ActionItem(RM.gs("末端延伸"), null, KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK)));
    this.actionMap.put(RM.gs("末端收缩"), new ActionItem(RM.gs("末端收缩"), null, KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.SHIFT_MASK)));

    this.actionMap.put(RM.gs("点列翻转"), new ActionItem(RM.gs("点列翻转"), null, null));
    this.actionMap.put(RM.gs("旋转180度"), new ActionItem(RM.gs("旋转180度"), null, KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.ALT_MASK)));
    this.actionMap.put(RM.gs("旋转指定角度"), new ActionItem(RM.gs("旋转指定角度"), null, null));
    this.actionMap.put(RM.gs("水平镜像"), new ActionItem(RM.gs("水平镜像"), IconLoader.loadIcon("Image/layout/horzmirror.gif"), KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK)));
    this.actionMap.put(RM.gs("垂直镜像"), new ActionItem(RM.gs("垂直镜像"), IconLoader.loadIcon("Image/layout/vertmirror.gif"), KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK)));
    this.actionMap.put(RM.gs("膨胀"), new ActionItem(RM.gs("膨胀"), IconLoader.loadIcon("Image/layout/r90.gif"), null));
    this.actionMap.put(RM.gs("沿路径..."), new ActionItem(RM.gs("沿路径..."), null, null));

    this.actionMap.put(RM.gs("水平对称"), new ActionItem(RM.gs("水平对称"), IconLoader.loadIcon("Image/layout/horzmirror.gif"), null));
    this.actionMap.put(RM.gs("垂直对称"), new ActionItem(RM.gs("垂直对称"), IconLoader.loadIcon("Image/layout/vertmirror.gif"), null));

    this.actionMap.put(RM.gs("形状转换为多边形"), new ActionItem(RM.gs("形状转换为多边形"), null, null));
    this.actionMap.put(RM.gs("转换为形状"), new ActionItem(RM.gs("转换为形状"), null, null));

    // payload is the zoom mode passed along with the command
    addAction("放大", "Image/browse/zoom-in.png").setPayload(Integer.valueOf(0));
    // These four keys are literal strings that do not go through RM.gs, so getAction must be
    // called with exactly these literals.
    addAction("缩小", "Image/browse/zoom-out.png").setPayload(Integer.valueOf(1));
    addAction("1:1", "Image/browse/zoom-original.png").setPayload(Integer.valueOf(2));
    addAction("拉窗放大", "Image/browse/zoom-free.png").setPayload(Integer.valueOf(3));
  }

  @Override
  public EditorAction getAction(String name)
  {
    // Returns null for a name that was never registered. The cast cannot fail, because every value
    // stored in the map is an ActionItem.
    return (EditorAction)this.actionMap.get(name);
  }

  /**
   * A null iconPath gives an action with no icon, and no keystroke is bound. The item is returned
   * so the caller can chain setPayload on it.
   */
  private ActionItem addAction(String name, String iconPath)
  {
    ActionItem item = new ActionItem(name, null == iconPath ? null : IconLoader.loadIcon(iconPath), null);
    this.actionMap.put(name, item);
    return item;
  }

  /**
   * The value is boxed and stored as the payload, which actionPerformed later forwards to
   * invokeCommand.
   */
  private ActionItem addValuedAction(String name, String iconPath, int value)
  {
    ActionItem item = new ActionItem(name, null == iconPath ? null : IconLoader.loadIcon(iconPath), null);
    item.setPayload(Integer.valueOf(value));
    this.actionMap.put(name, item);
    return item;
  }

  /**
   * The char widens to int, so getKeyStroke(int, int) is chosen and the char is read as a key code
   * with modifier 2, the Ctrl mask. For example, 'X' (88) is VK_X, giving Ctrl+X, and '-' (45) is
   * VK_MINUS, giving Ctrl+minus.
   */
  private ActionItem addMnemonicAction(String name, String iconPath, char key)
  {
    ActionItem item = new ActionItem(name, null == iconPath ? null : IconLoader.loadIcon(iconPath), KeyStroke.getKeyStroke(key, 2));
    this.actionMap.put(name, item);
    return item;
  }

  /**
   * The keystroke is bound as given; for the Delete action that means the bare Delete key with no
   * modifiers.
   */
  private ActionItem addKeyAction(String name, String iconPath, KeyStroke keyStroke)
  {
    ActionItem item = new ActionItem(name, null == iconPath ? null : IconLoader.loadIcon(iconPath), keyStroke);
    this.actionMap.put(name, item);
    return item;
  }

  /**
   * Registers a name-only action with no icon and no accelerator.
   */
  private ActionItem addPlainAction(String name)
  {
    ActionItem item = new ActionItem(name, null, null);
    this.actionMap.put(name, item);
    return item;
  }

  /**
   * The selection argument is not read; every action instead asks the active panel for its state
   * again.
   */
  public void onComChanged(Selection selection)
  {
    refreshAll();
  }

  /**
   * The mode value is ignored, and only the "撤销" entry is refreshed.
   */
  public void onModeChanged(int mode)
  {
    ((ActionItem)this.actionMap.get(RM.gs("撤销"))).refresh();
  }

  @Override
  public void refreshAll()
  {
    // The raw values collection is cast without a check. Each refresh looks up the active document
    // again, so a full refresh does one lookup per registered action.
    for (ActionItem action : (Collection<ActionItem>)this.actionMap.values())
      action.refresh();
  }

  /**
   * The panels passed in are not used. refresh reads the active document from DocumentManager, so
   * the resulting states are correct only if that manager already reports the new document when
   * this is called.
   */
  public void onDocViewChanged(EditorPanel oldPanel, EditorPanel newPanel)
  {
    refreshAll();
  }

  /**
   * Only the two paste entries depend on clipboard contents here, so only they are refreshed.
   */
  public void onEntryAdded(ClipboardManager.ClipEntry entry)
  {
    ((ActionItem)this.actionMap.get(RM.gs("粘贴"))).refresh();
    ((ActionItem)this.actionMap.get(RM.gs("粘贴多个"))).refresh();
  }

  /**
   * Every instance behaves the same way: its state and its execution are both handed to the active
   * document's panel, keyed by the action's name.
   */
  private static class ActionItem extends EditorAction
  {
    public ActionItem(String name)
    {
      super(name);
      // Setting ActionCommandKey makes components built from this action report the name as the
      // event's action command.
      putValue("ActionCommandKey", name);
    }

    public ActionItem(String name, KeyStroke keyStroke)
    {
      super(name, keyStroke);
    }

    public ActionItem(String name, Icon icon, KeyStroke keyStroke) {
      super(name, icon, keyStroke);
    }

    public ActionItem(String name, Icon icon, KeyStroke keyStroke, Object payload) {
      super(name, icon, keyStroke, payload);
    }

    @Override
    public void refresh()
    {
      // With no active document, the action is disabled. Otherwise the panel decides from the
      // "Name" value: if isEnabled returns true, the action is enabled.
      ManagedDocument document = DocumentManager.getInstance().getActiveDocument();
      if (null != document) {
        String name = (String)getValue("Name");
        if (document.getDocPanel().isEnabled(name)) {
          setEnabled(true);

          // Button selection is synced only on the enabled path. A disabled action keeps whatever
          // selection its buttons last had.
          if (hasButtons())
            setButtonsSelected(document.getDocPanel().isChecked(name));
        }
        else
        {
          setEnabled(false);
        }
      } else {
        setEnabled(false);
      }
    }

    public void actionPerformed(ActionEvent event)
    {
      // The command is the string the firing component reports, not read from this action
      // directly. It is sent together with the payload as a single-element array. For example, the
      // "缩小" entry sends new Object[]{1}, while an action without a payload sends an array holding
      // null.
      String command = event.getActionCommand();
      ManagedDocument document = DocumentManager.getInstance().getActiveDocument();
      Object payload = getPayload();
      // When no document is active, the event is dropped without any feedback.
      if (null != document)
        document.getDocPanel().invokeCommand(command, new Object[] { payload });
    }
  }
}
