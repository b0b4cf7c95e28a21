/*
 * Swing panel for browsing the real-time database, with a navigator tree on the left and closable
 * tabs on the right, built by initialize. A one-second Timer refreshes whichever tab is selected,
 * and onActive, onDeactive and destroy start and stop it. Logout is passed on to open TablePanel
 * tabs. Static helpers find a column's position by field name and build NamedValue lists from a
 * referenced table. main runs the panel in its own frame after attaching all databases.
 */
package com.zalnovia.rtdbeditor;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.query.QueryPanel;
import com.zalnovia.toolkits.sfinterface.MMIPanel;
import com.zalnovia.toolkits.utils.NamedValue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.Timer;

public class Editer extends MMIPanel
{
  public static SimpleDateFormat dateFormat = new SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss");
  public static final int ROLE_READONLY = 1;
  public static final int ROLE_READWRITE = 2;
  public static EditorIconFactory iconFactory = new EditorIconFactory("images");
  public JFrame frameWindow = null;
  JideTabbedPane tabedPane;
  public RealDbNavigator treePane;
  public Timer refresh_timer;
  /**
   * Only stores the frame; the UI is built later by initialize, which must run before destroy,
   * onLogin or any timer tick, since they use tabedPane.
   */
  public Editer(JFrame frame)
  {
    super(frame);
    frameWindow = frame;
  }

  public void initialize()
  {
    ActionListener listener = new ActionListener(){
      public void actionPerformed(ActionEvent e){
        refreshSelectedTab(); //keep updated by the timer
      }
      };
    tabedPane = new JideTabbedPane(JideTabbedPane.TOP);
    tabedPane.setOpaque(true);
    tabedPane.setFont(UiStyle.getInstance().font);
    tabedPane.setShowTabButtons(true);
    tabedPane.setShowCloseButtonOnTab(true);
    treePane = new RealDbNavigator(this);
    JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane,
                                   tabedPane);
    sp.setOneTouchExpandable(false);
    sp.setDividerLocation(200);
    sp.setContinuousLayout(false);
    setLayout(new BorderLayout());
    add(sp, BorderLayout.CENTER);
    // The Swing Timer fires every 1000 ms on the event thread and calls refreshSelectedTab; it
    // starts here and is restarted by onActive.
    refresh_timer = new Timer(1000,listener);
    refresh_timer.start();
  }

  /**
   * Stops the timer before removing tabs so no refresh runs while the pane is torn down; tabs are
   * removed from the last index down so each remaining index stays valid.
   */
  public void destroy()
  {
    if(refresh_timer!=null)
      refresh_timer.stop();
    treePane = null;
    for(int i=tabedPane.getTabCount()-1;i>=0;i--)
    {
      tabedPane.removeTabAt(i);
    }
    tabedPane =null;
  }
  public void onActive()
  {
    if (refresh_timer != null)
      refresh_timer.start();
  }

  public void onDeactive()
  {
    if (refresh_timer != null)
      refresh_timer.stop();
  }

  public void onLogin(boolean logged)
  {
    // Only logout is passed on to the tabs, and only TablePanel tabs receive it.
    if(!logged)
    {
      Component comp = null;
      for(int i=0;i<tabedPane.getTabCount();i++)
      {
      comp = tabedPane.getComponentAt(i);
      if (comp instanceof TablePanel)
       ((TablePanel)comp).editerBar.setLoginState(logged);
      }
    }
  }

  /**
   * Only the selected tab is refreshed: a TablePanel only when its refresh flag is set, while a
   * QueryPanel is refreshed on every tick.
   */
  private void refreshSelectedTab()
  {
    Component comp = tabedPane.getSelectedComponent();
    if (comp instanceof TablePanel)
    {
      TablePanel tp = null;
      tp = (TablePanel) comp;
      if (tp != null&&tp.refresh)
        tp.Refresh();
    }
    else if (comp instanceof QueryPanel)
    {
      ((QueryPanel) comp).refresh();
    }
  }


  /**
   * Takes the field names from a freshly created record of the named table and returns the first
   * position whose name equals fieldname exactly, or -1 when the table or the field is not found.
   */
  public static int GetColumnIndexByName(String dbname, String table,
                                         String fieldname)
  {
    DBTable t = JRDBSet.getInstance().getTableC(dbname, table);
    if (t != null)
    {
      TableRecord rec = t.create_record();
      String fields[] = rec.getFields(1);
      for (int i = 0; i < fields.length; i++)
      {
        if (fields[i].equals(fieldname))
        {
          return i;
        }
      }
      return -1;
    }
    return -1;
  }

    /**
     * ref must split into four parts: database name, table name, the column whose value becomes
     * each entry's label, and either the column holding the entry's integer value or "$" to use
     * the record's position instead. Returns null for any other number of parts, for a missing
     * table, or for a column that is not found.
     */
    public static ArrayList GetReferrenceRender(int stype, String ref,
                                              String null_value)
  {
    ArrayList<NamedValue> lstnv = null;
    String strs[] = RenderConfig.seperateString(ref, ".|");
    if (strs.length != 4)
    {
      return null;
    }
    DBTable t = JRDBSet.getInstance().getTableC(strs[0], strs[1]);
    if (t != null)
    {
      TableRecord rec = t.create_record();
      String fields[] = rec.getFields(1);
      if (!strs[3].equals("$"))
      {
        // The loop stops once both columns are found; for example, if strs[3] is field 1 and
        // strs[2] is field 3, index is set at i=1 and the loop breaks at i=3.
        int col_index = -1, index = -1;;
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].equals(strs[2]))
          {
            col_index = i;
            if (index != -1)
              break;
          }
          if (fields[i].equals(strs[3]))
          {
            index = i;
            if (col_index != -1)
              break;
          }
        }
        if (col_index == -1 || index == -1)
        {
          return null;
        }
        TableRecord[] rrecs = t.getRecord();
        lstnv = new ArrayList<NamedValue>();
        // For these three types, a leading entry with value 0 and label null_value comes before
        // the records.
        if(stype == RenderConfig.REFERRENCE_COMBO_TYPE||
           stype ==RenderConfig.REFERRENCE_COMBO_TYPE_SORT||
           stype == RenderConfig.REF_COMBO_NORENDER_TYPE)
          lstnv.add(new NamedValue(0,null_value));
        for (int i = 0; i < rrecs.length; i++)
        {
          String key = rrecs[i].getValue(col_index).toString();
          // Records whose value column does not hold an Integer are left out of the list.
          if (rrecs[i].getValue(index) instanceof Integer)
          {
            int value = ((Integer) rrecs[i].getValue(index)).intValue();
            NamedValue nv = new NamedValue(value, key);
            lstnv.add(nv);
          }
        }
      }
      else
      {
        int col_index = -1;
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].equals(strs[2]))
          {
            col_index = i;
            break;
          }
        }
        if (col_index == -1)
        {
          return lstnv;
        }
        TableRecord[] rrecs = t.getRecord();
        lstnv = new ArrayList<NamedValue>();
        // Here the leading entry uses -1, so it cannot clash with record position 0;
        // REF_COMBO_NORENDER_TYPE gets no leading entry in this case.
        if(stype == RenderConfig.REFERRENCE_COMBO_TYPE||stype
           ==RenderConfig.REFERRENCE_COMBO_TYPE_SORT)
          lstnv.add(new NamedValue(-1,null_value));
        // Each value is the record's position in getRecord; for example, the third record gets 2.
        for (int i = 0; i < rrecs.length; i++)
        {
          String key = rrecs[i].getValue(col_index).toString();
          NamedValue nv = new NamedValue(i, key);
          lstnv.add(nv);
        }
      }
    }
    // The sort type reorders the whole list by NamedValue's natural order, the leading null entry
    // included.
    if(stype ==RenderConfig.REFERRENCE_COMBO_TYPE_SORT && lstnv != null)
    {
      Object[] objs = lstnv.toArray();
      Arrays.sort(objs);
      lstnv.clear();
      for (int i = 0; i < objs.length; i++)
      {
        lstnv.add((NamedValue)objs[i]);
      }
    }
    return lstnv;
  }

  public static void main(String[] args)
  {
    Lm.verifyLicense("Sample Licensee", "ExampleProduct",
                     "LICENSE_KEY_PLACEHOLDER");
    // Databases are attached before initialize builds the navigator and tabs.
    JRDBSet.getInstance().attachAllDB();

    JFrame f = new JFrame();

    Editer tp = new Editer(f);
    tp.initialize();
    f.add(tp);
    f.setDefaultCloseOperation(f.EXIT_ON_CLOSE);
    f.pack();
    f.setVisible(true);
  }
}
