/*
 * Builds the main toolbar from one button per toolbar command listed by the editor factory. After
 * reloadQuickViews runs with debugging enabled, it also holds a combo box of quick views plus a
 * button to choose which views the combo lists. allViews holds every view found in the project
 * tree and selectedViews the chosen subset, stored as a semicolon-separated name list in the
 * configuration server. Picking a combo entry opens that view: either the window manager document
 * or a quick view owned by a tree node manager. The settings dialog rewrites both the stored list
 * and selectedViews.
 */
package com.zalnovia.DCSHMI.Editor.toolbar;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideButton;
import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.TreeNodeManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Quick view toolbar - provides quick access to different views/managers
 */
public class QuickViewToolBar extends CommandBar implements ActionListener{
  
    /**
     * Null until the first reload, and replaced by each later reload.
     */
    private ListComboBox quickViewCombo;
    private JideButton settingsButton;    
    /**
     * Order follows allViews, since reload filters allViews rather than walking the stored list.
     */
    private Vector selectedViews = new Vector();
    private Vector allViews = new Vector();
    
    /**
     * Type codes tell QuickViewItem.open which target to open.
     */
    private static final int TYPE_WINDOW_MANAGER = 1;
    private static final int TYPE_QUICK_VIEW = 2;
    
    public QuickViewToolBar(){
        super(RM.gs("主工具条"));
        buildButtons();
    }
    
    /**
     * The window manager entry always comes first, then one entry per name from each project tree
     * manager that offers quick views, in manager order; a manager returning null adds nothing.
     */
    private Vector buildViewList(){
        Vector items = new Vector();
        items.add(new QuickViewItem(RM.gs("窗口管理器"), 
                                    RM.gs("窗口管理器"), 
                                    null, 
                                    TYPE_WINDOW_MANAGER));
        
        Vector clients =  EditorApp.getInstance().frame._ProjectTree.managers;
        for(Iterator iter = clients.iterator(); iter.hasNext(); ){
            TreeNodeManager manager = (TreeNodeManager)iter.next();
            if (manager instanceof com.zalnovia.univers.interfaces.TreeNodeQuickView){
                String[] quickViewNames = ((com.zalnovia.univers.interfaces.TreeNodeQuickView)manager).listQuickViewNames();
                if (quickViewNames!=null) {
                    for(int i=0; i<quickViewNames.length; i++) {
                        items.add(new QuickViewItem(quickViewNames[i], quickViewNames[i], manager, TYPE_QUICK_VIEW));
                    }
                }
            }
        }
        
        return items;
    }
    
    /**
     * Does nothing unless debugging is enabled, leaving the toolbar with only command buttons.
     * Each call rebuilds allViews from the project tree, so views added since the last call
     * appear.
     */
    public void reloadQuickViews(){
        if (SystemConfig.isDebugEnabled()) {
            
            allViews = buildViewList();
            
            String configStr = X2.getConfServer().GetConfig(RM.gs("编辑设置"), 
                                                            RM.gs("快速视图列表"), "");
            
            // An empty setting selects every view. Otherwise it holds semicolon-separated names,
            // e.g. "A;B;" splits to ["A","B"] since trailing empty strings are dropped; order
            // follows allViews, not the setting. The selection is rebuilt from the new allViews.
            selectedViews.clear();
            if (configStr.length()==0){
                selectedViews.addAll(allViews);
            } else {
                String[] viewsToReload = configStr.split(";");
                
                for(Iterator iter = allViews.iterator(); iter.hasNext(); ){
                    QuickViewItem item = (QuickViewItem)iter.next();
                    boolean isSelected = false;
                    
                    for(int i=0; i<viewsToReload.length; i++){
                        if (viewsToReload[i].equals(item.name)){
                            isSelected = true;
                            break;
                        }
                    }
                    
                    if (isSelected){
                        selectedViews.add(item);
                    }
                }
            }
            
            // The combo and button of an earlier reload give way to the new ones.
            if (quickViewCombo != null) {
                remove(quickViewCombo);
                remove(settingsButton);
            }
            // Index 0 is selected before the listener is attached, so this initial selection does
            // not open a view.
            quickViewCombo = new ListComboBox(selectedViews);
            quickViewCombo.setEditable(false);
            quickViewCombo.setSelectedIndex(0);
            quickViewCombo.addActionListener(this);
            quickViewCombo.setPreferredSize(new java.awt.Dimension(170, 21));
            quickViewCombo.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            add(quickViewCombo);
            
            // Settings button
            settingsButton = new JideButton(IconLoader.loadIcon("Image/gnome/other-selectfavorite.png"));
            settingsButton.setToolTipText(RM.gs("快速视图导航设置"));
            settingsButton.setText(null);
            settingsButton.setActionCommand(RM.gs("快速视图导航设置"));
            add(settingsButton);
            // Both the combo and this button report to actionPerformed, which tells them apart by
            // source.
            settingsButton.addActionListener(this);
            
            // Layout is redone because components are added after construction.
            this.doLayout();
            this.revalidate();
            this.repaint();
        }
    }
    
    private void buildButtons(){
        setInitSide(1);
        setInitMode(2);
        setInitIndex(1);
        setFloatable(false);
        
        String[] names = EditorFactory.getManager().getToolbarItems();
        
        for(int i=0; i<names.length; i++){
            JideButton button = null;
            
            // Each button shows only the tool's icon and keeps the command name as tooltip and
            // action command.
            button = new JideButton(EditToolRegistry.getInstance().findTool(names[i]));
            button.setToolTipText(names[i]);
            button.setText(null);
            button.setActionCommand(names[i]);
            add(button);
        }
    }
    
    
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(settingsButton)){
            final String[] dialogOptions = { MyResourceManager.OK, MyResourceManager.Cancel };
            QuickViewSelectPanel panel = new QuickViewSelectPanel(selectedViews);
            
            // showOptionDialog returns the index of the chosen option, so OK at index 0 equals
            // YES_OPTION, while Cancel or closing the dialog does not.
            if (JOptionPane.showOptionDialog(null, panel, RM.gs("定义快速视图"), 
                                            JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, 
                                            dialogOptions, null) == JOptionPane.YES_OPTION){
                
                Vector selected = panel.getSelectedViews();
                // Names are written in the dialog's order, each followed by a semicolon.
                StringBuilder value = new StringBuilder();
                
                for(Iterator i = selected.iterator(); i.hasNext(); ){
                    QuickViewItem qvi = (QuickViewItem)i.next();
                    value.append(qvi.name + ";");
                }
                
                X2.getConfServer().SetConfig(RM.gs("编辑设置"), 
                                             RM.gs("快速视图列表"), 
                                             value.toString());
                
                // selectedViews is refilled in place rather than replaced, and the combo is only
                // revalidated and repainted here.
                selectedViews.clear();
                selectedViews.addAll(selected);
                quickViewCombo.revalidate();
                quickViewCombo.repaint();
            }
        } else {
            // Any other event comes from the combo; the selected entry opens its view, and an
            // empty selection does nothing.
            final Object item = quickViewCombo.getSelectedItem();
            if (item!=null) {
                ((QuickViewItem)item).open();
            }
        }
    }
    
    /**
     * name identifies the view in the stored list and in quickView calls, while label is what the
     * combo shows through toString.
     */
    private static class QuickViewItem {
        String name;
        String label;
        TreeNodeManager owner;
        int type;
        
        public QuickViewItem(String n, String l, TreeNodeManager o, int t){
            this.name = n;
            this.label = l;
            this.owner = o;
            this.type = t;
        }
        
        public String toString(){
            return label;
        }
        
        public void open(){
            switch(type){
                case TYPE_WINDOW_MANAGER:
                    // The window manager entry opens the monitor document at the root path "/".
                    EditorApp.getInstance().docViewManager.openMonitorDoc("/");
                    break;
                // owner is only set for quick view entries, which came from managers implementing
                // TreeNodeQuickView.
                case TYPE_QUICK_VIEW:
                    ((com.zalnovia.univers.interfaces.TreeNodeQuickView)owner).quickView(name);
                    break;
            }
        }
    }
    
    /**
     * Lists all views as check boxes with the current selection ticked.
     */
    private class QuickViewSelectPanel extends JPanel{
        CheckBoxList checkBoxList;
        
        public QuickViewSelectPanel(Vector selected){
            setLayout(new BorderLayout());
            
            JPanel ccPane = new JPanel();
            ccPane.setLayout(new BorderLayout());
            ccPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                             RM.gs("请选择关心的视图")));
            
            checkBoxList = new CheckBoxList(allViews);
            JScrollPane spane = new JScrollPane(checkBoxList);
            ccPane.add(spane, BorderLayout.CENTER);
            add(ccPane, BorderLayout.CENTER);
            
            // Set selected indices
            int[] sindice = new int[selected.size()];
            for(int i=0; i<selected.size(); i++){
                // QuickViewItem does not override equals, so indexOf matches only the same objects
                // held in allViews.
                sindice[i] = allViews.indexOf(selected.get(i));
            }
            checkBoxList.setCheckBoxListSelectedIndices(sindice);
        }
        
        public Vector getSelectedViews(){
            // Returns the checked items in list order, which is allViews order.
            Object[] values = checkBoxList.getCheckBoxListSelectedValues();
            Vector selection = new Vector();
            
            for(int i=0; i<values.length; i++){
                selection.add((QuickViewItem)values[i]);
            }
            
            return selection;
        }
    }
}
