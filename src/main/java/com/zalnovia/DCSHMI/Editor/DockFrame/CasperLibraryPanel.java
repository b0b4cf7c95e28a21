/*
 * Shows a library's caspers by type: a combo picks the group, a filter field jumps to the first
 * group whose name contains the typed text, and a button grid shows that group's members as
 * thumbnails. The toolbar buttons, the combo and the filter's Enter key all go to one
 * actionPerformed, which branches on the event source to add, delete, import or merge groups, or
 * to start a new casper. CasperListPanel observes the library and rebuilds itself when a change
 * touches the group it shows. Right-clicking a button opens CasperPopupMenu with per-casper edit,
 * delete, copy, rename, reference search and export. GroupComboModel reads groups from the library
 * on every call, so code that changes groups must call fireGroupsChanged before the combo shows
 * the change.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.X2;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.CasperObserver;
import RalraVio.GUI.NamedText;
import RalraVio.GUI.XUIConst;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperLibEx;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.ThirdParty.ButtonPanel2;
import com.zalnovia.DCSHMI.Editor.dialogs.CasperBrowserDialog;
import com.zalnovia.DCSHMI.Editor.dialogs.CategoryPanel;
import com.zalnovia.DCSHMI.Editor.details.SearchFilters;
import com.zalnovia.DCSHMI.Editor.details.SearchProviders;
import com.zalnovia.functions.SuffixFileFilter;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ActionDispatcher;
import com.x3.RalraVio.display.models.DisplayLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Listens twice over: as ButtonEventListener it gets right-click, double-click and click events
 * from the casper grid, and as ActionListener it gets the toolbar, combo and filter-field events.
 */
public final class CasperLibraryPanel extends JPanel implements ButtonPanel2.ButtonEventListener, ActionListener
{
  private JScrollPane	listScroll	= null;
  private CasperListPanel casperList = null;
  private JideButton  addCasperButton = null;
  private JideButton  addTypeButton = null;
  private JideButton  importCasperButton = null;
  private JideButton  mergeLibraryButton = null;
  private JideButton  deleteTypeButton = null;
  private JideButton  renameTypeButton = null;
  private JComboBox  groupCombo = null;
  private JTextField filterField = new JTextField();
  private ImageIcon fullCanvasIcon = IconLoader.loadIcon("Image/standard/fullcanvas.gif");
  
  /**
   * The library that every view here reads and every action changes; the inner classes reach it
   * through the outer instance.
   */
  private CasperLibBase casperLibrary;
	
	/**
	 * Order matters: casperLibrary must be set before CasperListPanel is built, because that
	 * constructor registers itself with the library.
	 */
	public CasperLibraryPanel(CasperLibBase lib){
		super();
		this.casperLibrary = lib;
		CommandBar bar = new CommandBar();

		bar.setBorderPainted(false);
		bar.setFloatable(false);

		addCasperButton = createToolButton("",IconLoader.loadIcon("Image/standard/addcasper.png"));
		addCasperButton.addActionListener(this);
		addCasperButton.setToolTipText(RM.gs("新建精灵"));
		bar.add(addCasperButton);		
		importCasperButton = createToolButton("",IconLoader.loadIcon("Image/standard/importcasper.png"));
		importCasperButton.addActionListener(this);
		importCasperButton.setToolTipText(RM.gs("导入精灵"));
		bar.add(importCasperButton);
		bar.addSeparator();
		addTypeButton = createToolButton("",IconLoader.loadIcon("Image/standard/addtype.png"));
		addTypeButton.addActionListener(this);
		addTypeButton.setToolTipText(RM.gs("新建类型"));
		bar.add(addTypeButton);	
		
		deleteTypeButton = createToolButton("",IconLoader.loadIcon("Image/standard/deltype.png"));
		deleteTypeButton.addActionListener(this);
		deleteTypeButton.setToolTipText(RM.gs("删除当前类型"));
		bar.add(deleteTypeButton);	
		
		renameTypeButton = createToolButton("",IconLoader.loadIcon("Image/standard/renametype.png"));
		renameTypeButton.addActionListener(this);
		renameTypeButton.setToolTipText(RM.gs("重命名类型"));
		
		mergeLibraryButton = createToolButton("",IconLoader.loadIcon("Image/standard/renametype.png"));
		mergeLibraryButton.addActionListener(this);
		mergeLibraryButton.setToolTipText(RM.gs("合并图元库"));
		bar.add(mergeLibraryButton);
		
		// The model wraps the library itself rather than a copy of its groups.
		groupCombo = new JComboBox(new GroupComboModel(lib));
		
	  this.casperList = new CasperListPanel();
		casperList.setEventListener(this);
		listScroll = new JScrollPane(casperList);
		// Each arrow or wheel step scrolls 20 pixels, and the horizontal bar is never shown.
		listScroll.getVerticalScrollBar().setUnitIncrement(20);
		listScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		JPanel p = new JPanel(new BorderLayout());
		JPanel p1 = new JPanel(new BorderLayout());
		p1.add(groupCombo, BorderLayout.CENTER);
		p1.add(filterField, BorderLayout.EAST);
		// The filter field asks for 55x24 on the east side, and the combo in the centre takes the
		// rest of the width.
		filterField.setPreferredSize(new Dimension(55,24));
		// Enter in the focused filter field fires actionPerformed with the command "FilterEnter".
		KeyStroke keyStroke = KeyStroke.getKeyStroke('\n');
		filterField.registerKeyboardAction(this, "FilterEnter", keyStroke,
                JComponent.WHEN_FOCUSED);
		p.add(p1, BorderLayout.NORTH);
		p.add(listScroll, BorderLayout.CENTER);
		
		setLayout(new BorderLayout());		
		add(bar, BorderLayout.NORTH);
		add(p, BorderLayout.CENTER);
		// With no groups nothing is selected and the grid stays empty until a group is added.
		Vector allgroups = this.casperLibrary.getAllGroups();
		if(allgroups.size() != 0){
			groupCombo.setSelectedIndex(0);
			casperList.setGroup((String)allgroups.get(0));
		}
		// The listener is added only after the first selection, so that selection does not go
		// through actionPerformed; setGroup is called directly above instead.
		groupCombo.addActionListener(this);

	}
	
	private void reloadView(){
		
	}
	
	/**
	 * Button grid for one group; the caspers vector holds the ZCasper objects in the same order as
	 * the buttons, so an index from a button event can be mapped with getCasper.
	 */
	public class CasperListPanel extends ButtonPanel2 implements CasperObserver {
		private String currentGroup = "";
		private Vector caspers = new Vector();
		
		public CasperListPanel(){
			// Each button cell is 72x72, while reloadCaspers draws 48x48 thumbnails into it.
			super(new Dimension(72,72));
			casperLibrary.addListener(this);
		}
		
		/**
		 * No check is made that the group exists; the grid shows whatever getCaspersOfGroup
		 * returns for the name.
		 */
		public void setGroup(String group){
			currentGroup = group;
			reloadCaspers();
			this.repaint();
		}
		
		/**
		 * Clears both the vector and the buttons, then adds them back in one loop, so button i and
		 * caspers[i] always refer to the same casper.
		 */
		private void reloadCaspers(){
			caspers.clear();
			caspers.addAll(casperLibrary.getCaspersOfGroup(currentGroup));
			this.clear();
			for(int i=0;i<caspers.size();i++){
				ZCasper casper = (ZCasper)caspers.get(i);
		    this.addButton(casper.getname(), 
		    		casper.getBitmapFromDraw(new Dimension(48,48)),casper.getname(),casper);
			}
			// The first button is selected only when there is one; revalidate below runs in either
			// case, so layout also updates after an empty group.
			if(this.getBtnCount() != 0)
				this.setSelectIndex(0);
			   this.revalidate();
		}
		
		/**
		 * Index comes from ButtonPanel2 events; a value outside the vector makes Vector.get throw.
		 */
		public ZCasper getCasper(int index){
			return (ZCasper)caspers.get(index);
		}

		/**
		 * Only events for the shown group trigger a full rebuild; changes in other groups are
		 * ignored because they are not on screen.
		 */
		public void onCasperModified(String group, String name, ZCasper casper) {
			if(this.currentGroup.equals(group)){
				this.reloadCaspers();
				this.repaint();
			}
			
		}

		public void onCasperRemoved(String group, String name) {
			if(this.currentGroup.equals(group)){
				this.reloadCaspers();
				this.repaint();
			}
			
		}

		public void onCasperRenamed(String group, String oldName) {
			if(this.currentGroup.equals(group)){
				this.reloadCaspers();
				this.repaint();
			}
			
		}
		
		public void onReload(){
			
		}
	}
	
	
	/**
	 * The tip argument becomes the button text; callers pass an empty string so only the icon
	 * shows, and tooltips are set separately.
	 */
	private JideButton createToolButton(String tip, Icon icon){

		return new JideButton(tip,icon);
    }
	
	/**
	 * The FilterEnter branch does not return, so the source checks below still run, but the filter
	 * field matches none of them. Its setSelectedItem fires the combo's action event, which
	 * reaches the groupCombo branch and reloads the grid.
	 */
	public void actionPerformed(ActionEvent e){
	  if(e.getActionCommand().compareTo("FilterEnter") == 0){
	     Vector all = this.casperLibrary.getAllGroups();
	     String filter = this.filterField.getText();
	     for(Iterator itr = all.iterator();itr.hasNext();){
	    	 String group = (String)itr.next();
	    	 // Example: with groups "Pumps" and "Valves", filter "alv" selects "Valves"; an empty
	    	 // filter selects the first group, because indexOf("") is 0.
	    	 if(group.indexOf(filter) >= 0){
	    		 groupCombo.setSelectedItem(group);
	    		 break;
	    	 }
	     }
	  }
		if(e.getSource().equals(this.addTypeButton)){
			// A cancelled dialog returns null, which skips the whole branch silently.
			String typeName = JOptionPane.showInputDialog(EditorApp.getInstance().frame, 
			                RM.gs("请输入新建类型名称:"), MyResourceManager.New);
		    if(typeName != null){
		    	if(typeName.length() == 0){
		    		JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("类型名不能为空!"));
		    		return;
		    	}
		    	if(casperLibrary.hasGroup(typeName)){
		    		JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("该类型已经存在!"));
		    		return;
		    	}
		    	this.casperLibrary.addGroup(new NamedText(typeName));
		    	
		    	((GroupComboModel)groupCombo.getModel()).fireGroupsChanged();
		    	// Selecting the new group fires the combo event, so the grid switches to the new,
		    	// empty group.
		    	groupCombo.setSelectedItem(typeName);
		    	groupCombo.revalidate();
		    	groupCombo.repaint();
		    }
		}else if(e.getSource().equals(this.importCasperButton)){
			String path = "";
			// This fixed directory is used only when no config server exists; otherwise the
			// configured project directory is used.
			String chid = "C:/FDCS-Software/HMI/project";	
			if(X2.getConfServer() != null)
				chid = X2.getConfServer().GetConfig(RM.gs("工程目录"));
			JFileChooser chooser = new JFileChooser(chid);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The suffix filter is only offered as a choice, and the user can still pick any file,
			// hence the extension check below.
			chooser.addChoosableFileFilter(new SuffixFileFilter("arh"));
			chooser.revalidate();
			chooser.setRequestFocusEnabled(false);

	    if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
	        return;
	    File file = chooser.getSelectedFile();
	    if(file == null)
	      return;

	    final String fullPath = file.getPath();
	    // endsWith is case-sensitive, so a name ending in ".ARH" is rejected.
	    if(!fullPath.endsWith(".arh"))
	    {
	    	 JOptionPane.showMessageDialog(this,RM.gs("不是一个有效的图库文件!"));
	      return;
	    }
		
	    try{
	    	// A null selection ends the import with no change.
	    	CasperBrowserDialog.CasperSelection selectedpts = CasperBrowserDialog.pickCaspers(fullPath);
	    	if(selectedpts == null)
	    	    return;
	    	
	    	// The imported group is added only if the library lacks a group of that name.
	    	if(this.casperLibrary.findGroup(selectedpts.group.name) == null)
	    	  casperLibrary.addGroup(selectedpts.group);    //自动添加组

	    	//如果有重名直接退出	
	    	for(Iterator itr = selectedpts.caspers.iterator();itr.hasNext();){
	    		ZCasper pt = (ZCasper)itr.next();
	    		ZCasper pt2 = casperLibrary.getCasperByName(pt.getgroup(), pt.getname());
	    		if(pt2 != null){
	    		    JOptionPane.showMessageDialog(this,RM.gs("已经有同名元件存在,为了防止对当前画面产生影响，禁止导入!"));
	    		    return;
	    		}
	    		
	    	}
	    	// Adding starts only after the loop above found no name clash, so a clash leaves every
	    	// casper out, though the group added above stays.
	    	for(Iterator itr = selectedpts.caspers.iterator();itr.hasNext();){
	    		ZCasper pt = (ZCasper)itr.next();
	    		casperLibrary.addCasper(pt, pt.getgroup(), pt.getname(), true);
	    	}
		  }catch (Exception ex){
		    // Any exception from reading or adding is shown as an error dialog with the exception
		    // text.
		    JOptionPane.showMessageDialog(this, ex.toString(), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
		    	 
		}
			
			
		}else if(e.getSource().equals(this.mergeLibraryButton)){
			String path = "";
			String chid = "C:/FDCS-Software/HMI/project";	
			if(X2.getConfServer() != null)
				chid = X2.getConfServer().GetConfig(RM.gs("工程目录"));
			JFileChooser chooser = new JFileChooser(chid);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.revalidate();
			chooser.setRequestFocusEnabled(false);

	    if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
	        return;
	    File file = chooser.getSelectedFile();
	    if(file == null)
	      return;

	    final String fullPath = file.getPath();
	    if(!fullPath.endsWith(".arh"))
	    {
	    	 JOptionPane.showMessageDialog(this,RM.gs("不是一个有效的图库文件!"));
	      return;
	    }
		
	    try{
	    	// The chosen file is loaded as a separate library, read by reLoad, and then merged
	    	// into the current one.
	    	ZCasperLibEx lib = new ZCasperLibEx(fullPath,"unknown");
	    	lib.reLoad();
	    	this.casperLibrary.mergeFrom(lib, EditorApp.getInstance());
	    	this.reloadView();

		  }catch (Exception ex){
		    JOptionPane.showMessageDialog(this, ex.toString(), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
		    	 
		}
		}
		else if(e.getSource().equals(this.addCasperButton)){
			  // The panel offers a category combo and a name field built from the current library.
			  CategoryPanel panel = new CategoryPanel (casperLibrary);
		    Object options[] = {MyResourceManager.OK, MyResourceManager.Cancel};
	      
	    // Option 0 (OK) equals YES_OPTION, so this test is true only for OK; Cancel returns 1 and
	    // closing the dialog returns -1.
	    if(JOptionPane.showOptionDialog(null, panel, RM.gs("创建新精灵"),
	                        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,null,
	                        options, null) == JOptionPane.YES_OPTION)
	    {
	      String category = (String)panel.categoryCombo.getSelectedItem();
	      String name     = panel.nameField.getText();

	      if(name == null || name.length() == 0)
	      {
	        JOptionPane.showMessageDialog(this, RM.gs("名称不能为空!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
	        return;
	      }

	      // Names longer than 255 characters are refused; empty names were refused above.
	      if(name.length() > 255)
	      {
	        JOptionPane.showMessageDialog(this, RM.gs("名称长度不能超过255!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
	        return;
	      }

	      // The duplicate check is only within the chosen category; the same name in another
	      // category is allowed.
	      if(casperLibrary.getCasperByName(category, name) != null)
	      {
	        JOptionPane.showMessageDialog(this, RM.gs("同名精灵元件存在!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
	        return; 
	      }
	      // The casper is not added here; a creation document for the category and name is opened
	      // instead.
	      EditorApp.getInstance().docViewManager.openCreativeDoc(casperLibrary, category, name, true);
			}
		} else if(e.getSource().equals(this.deleteTypeButton)){
		  Object value = this.groupCombo.getSelectedItem();
	    if(value == null)
	    	 return;
	    if(JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, RM.gs("您已经选择了对类型的删除操作，该操作将删除当前类型并同时删除该类型下的所有元件,"+
	                                         "并且此操作将不可恢复，确认要真的删除吗")+"?", RM.gs("确认"), 
	                                         JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
	    {
	    	// Only when removeGroup reports success is the model refreshed and the first remaining
	    	// group selected, which reloads the grid through the combo event; if no groups remain,
	    	// nothing is selected.
	    	if(casperLibrary.removeGroup(value.toString())){
	    		((GroupComboModel)groupCombo.getModel()).fireGroupsChanged();
	    		if(casperLibrary.getAllGroups().size() != 0)
	    			groupCombo.setSelectedIndex(0);
	    		groupCombo.revalidate();
	    		groupCombo.repaint();
	    	}
	    }
		}else if(e.getSource().equals(groupCombo)){
			// The selection is null when the model is empty, and then the grid is left as it is.
			Object value = this.groupCombo.getSelectedItem();
	    if(value == null)
	    	 return;
	    this.casperList.setGroup(value.toString());
	    this.casperList.repaint();
		}else if(e.getSource().equals(this.renameTypeButton)){
			  // Rename asks for confirmation first, then for the name, and applies the same
			  // empty-name and duplicate checks as adding a type.
			  Object value = this.groupCombo.getSelectedItem();
		    if(value == null)
		    	 return;
		    if(JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, RM.gs("您已经选择了对类型的更名操作，该操作将导致对已有的对此组所有元件的引用失效,"+
                "并且此操作将不可恢复，确认要真的要更改类型名称吗")+"?", RM.gs("确认"), 
                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		    {
		    	String newName = JOptionPane.showInputDialog(EditorApp.getInstance().frame, 
		               RM.gs("请输入新建类型名称:"), MyResourceManager.New);
		    	if(newName != null){
		    		if(newName.length() == 0){
		    	   JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("类型名不能为空!"));
		    		 return;
		    		}
		    	        if(casperLibrary.hasGroup(newName)){
		    		  JOptionPane.showMessageDialog(EditorApp.getInstance().frame,RM.gs("该类型已经存在!"));
		    		  return;
		    	        }
		    	        // The model reads group names from the library on demand, so a repaint is
		    	        // enough to show the renamed entry.
		    	        if(casperLibrary.renameType(value.toString(), newName)){
		    	        	groupCombo.revalidate();
		    	        	groupCombo.repaint();
		    	        }        
		    	}
		    }
		}
	}
	

	/**
	 * The source is the grid that raised the event, and the index maps to its casper; the popup
	 * keeps the clicked button as invoker so a rename can relabel it.
	 */
	public void onRButtonDown(Object source, int x, int y, Component invoker, int index) {
		CasperListPanel panel = (CasperListPanel)source;
		ZCasper casper = panel.getCasper(index);
		CasperPopupMenu popMenu = new CasperPopupMenu(panel.currentGroup, casper, invoker);
		popMenu.show(invoker, x, y);
		
	}
	
	/**
	 * Per-casper actions. Commands are matched by the same localised strings used to build the
	 * items, so a label in menuItems and its test in actionPerformed must stay equal.
	 */
	public class CasperPopupMenu extends JPopupMenu implements ActionListener {
		private Component invoker;
		private ZCasper casper;
		private String group;
    /**
     * An entry equal to "_" becomes a separator instead of an item; the current list has none.
     */
    String[] menuItems = {RM.gs("编辑精灵"),RM.gs("删除精灵"),RM.gs("复制精灵"),RM.gs("更改名称"), RM.gs("查找引用"),RM.gs("导出...")};          				
		
		public CasperPopupMenu(String group, ZCasper c, Component invoker) {
			casper = c;
			this.group = group;
			this.invoker = invoker;
			buildMenuItems();
		}

    protected void buildMenuItems() {
    	for (int i = 0; i < menuItems.length; i++) {
    		if (menuItems[i].equals("_"))
    			this.addSeparator();
    		else {
    			JMenuItem item = new JMenuItem(menuItems[i]);
    			item.setFont(XUIConst.systemFont);
    			item.addActionListener(this);
    			this.add(item);
    		}
    	}
    }
    
    public void actionPerformed(ActionEvent e) {
    	String command = e.getActionCommand();
    	// Deletion is refused while any document is active.
    	if(command.equals(RM.gs("删除精灵"))){
    		  if(DocumentManager.getInstance().getActiveDocument() != null){
    		    JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("抱歉，删除精灵时必须关闭所有视图，以防止操作失误，请关闭所有视图后再进行删除！"),
    		    RM.gs("提醒"), JOptionPane.ERROR_MESSAGE);
    		  return;
    		  }
    		  if(JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, RM.gs("您已经选择了对元件的删除操作，该操作将不可恢复，确认要真的删除吗")+"?", RM.gs("确认"), 
                       JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
                         casperLibrary.delCasper(group, casper.getname());
                           }
    		}else if(command.equals(RM.gs("编辑精灵"))){
    		  EditorApp.getInstance().docViewManager.openCreativeDoc(casperLibrary, group, casper.getname(), false);
    		}else if(command.equals(RM.gs("导出..."))){
    		  JFileChooser chooser = new JFileChooser();
    		  chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    		  chooser.revalidate();
    		  chooser.setRequestFocusEnabled(false);
	        // The export dialog starts in a fixed directory and not in the project directory.
	        chooser.setCurrentDirectory(new File("C:/"));

	        if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
	        	File file  = chooser.getSelectedFile();
	        	// ".casper" is always appended, so choosing "a.casper" writes "a.casper.casper".
	        	String name = file.getPath()+".casper";
	        	casper.saveAlone(name);
	        }
    		}else if(command.equals(RM.gs("查找引用"))){
    			// References are searched by the key "group.name", for example "Pumps.P1".
    			SearchProviders.getInstance().searchAndShow(MyResourceManager.Component,SearchFilters.allScreensFilter,
    			                        RM.gs("引用精灵"), 
    			                    casper.getgroup()+"."+casper.getname(), 0,null); 
    		}else if(command.equals(RM.gs("复制精灵"))){
    			CategoryPanel panel = new CategoryPanel (casperLibrary);
    		    Object options[] = {MyResourceManager.OK, MyResourceManager.Cancel};
    	      
    		    if(JOptionPane.showOptionDialog(null, panel, RM.gs("复制精灵"),
    		                        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,null,
    		                        options, null) == JOptionPane.YES_OPTION){
    		    	String category = (String)panel.categoryCombo.getSelectedItem();
    		    	String name     = panel.nameField.getText();

    		    	if(name == null || name.length() == 0){
    		    		JOptionPane.showMessageDialog(this, RM.gs("名称不能为空!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
    		    		return;
    		    	}

    		    	if(name.length() > 255){
    		    		JOptionPane.showMessageDialog(this, RM.gs("名称长度不能超过255!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
    		    		return;
    		    	}
    		    	 // Copying onto the same group and name is refused before the name is
    		    	 // normalised.
    		    	 if( casper.getgroup().equals(category) && casper.getname().equals(name)){
    		    		 JOptionPane.showMessageDialog(this, RM.gs("已经存在此元件!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
    		    		 return; 
    		    	 }
    		    	 // Backslashes become forward slashes, and the pattern then rejects any slash,
    		    	 // so "a\b" becomes "a/b" and is refused. The pattern needs at least one
    		    	 // character and none of / : * ? " < > |.
    		    	 name = name.replaceAll("\\\\", "/");
    		    	 if(!name.matches("[^/:*?\"<>|]{1,}")){
    		    		 JOptionPane.showMessageDialog(this, RM.gs("名称不能包含\\ / : * ? \" < > | 请重新命名!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
    		    		 return;
    		    	 }
    		    	// The copy gets the chosen group and name before it is added; a false result
    		    	// from addCasper means that name is already taken.
    		    	ZCasper newOne = (ZCasper)casper.Clone(true);
    		    	newOne.setgroup(category);
    		    	newOne.setname(name);
    		    	if(!casperLibrary.addCasper(newOne,true)){
    		    		JOptionPane.showMessageDialog(this, RM.gs("已经存在此元件!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
   		    		    return; 
    		    	}
    		    }
    		}else if(command.equals(RM.gs("更改名称"))){
    			// The title string built here must match the one the document manager uses for an
    			// open casper editor, or the open-editor check misses.
    			boolean isOpened = (EditorApp.getInstance().docViewManager.isDocOpened
    					(RM.gs("创造精灵")+"["
    					+casper.getgroup()+"]:"+casper.getname()));
    			if(isOpened){
    				JOptionPane.showMessageDialog(this, RM.gs("请关闭精灵文件后再更改名称!"),
    				    	RM.gs("提示"), JOptionPane.ERROR_MESSAGE);
    				    	return;
    			}else{
    				
    			  // The dialog starts with the current name, and cancelling returns null, which
    			  // ends the rename.
    			  String newName = JOptionPane.showInputDialog(EditorApp.getInstance().frame,RM.gs("更改名称为:"),casper.getname());
    		      if(newName != null){
    		    	// The duplicate check runs on the name as typed, before backslashes are
    		    	// replaced.
    		    	ZCasper newOne = casperLibrary.getCasperByName(casper.getgroup(), newName);
    		    	if( newOne != null){
    		    		JOptionPane.showMessageDialog(this, RM.gs("已经存在此元件，请重新命名!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
    		    		return; 
    		    	}
    		    	newName = newName.replaceAll("\\\\", "/");
    		    	if(!newName.matches("[^/:*?\"<>|]{1,}")){
    		    		 JOptionPane.showMessageDialog(this, RM.gs("名称不能包含\\ / : * ? \" < > | 请重新命名!"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
    		    		 return;
    		    	 }
    		    	// After renaming, the clicked button is relabelled directly instead of
    		    	// rebuilding the grid; the casts expect the invoker to be a JButton.
    		    	casperLibrary.rename(casper, newName);
    		    	((JButton)invoker).setText(newName);
    		    	((JButton)invoker).setToolTipText(newName);
    		      }
    			  
     	}
    	}
 
	}
	 
		
}
        /**
         * A double click passes the current group and the casper's name to ActionDispatcher.
         */
        public void onLDBClick(Object source, int index) {
          CasperListPanel panel = (CasperListPanel)source;
          ZCasper casper = panel.getCasper(index);
         
          ActionDispatcher.dispatch
          (3,
          new DisplayLabel(1, ((CasperListPanel)source).currentGroup, casper.getname()), null);
		
    	  
	    }
          /**
           * Single clicks do nothing.
           */
          public void onClick(Object source, int index) {}

  /**
   * Overrides getSize and getElementAt to read the library's group vector on every call; only the
   * selected item is stored by the parent class.
   */
  private static class GroupComboModel extends DefaultComboBoxModel  {
    CasperLibBase library;
    
    public GroupComboModel(CasperLibBase library){
      super();
      this.library = library;
    }
    
    public void fireGroupsChanged(){
    	// Reports the whole range from 0 to the current group count as changed, so the combo list
    	// is rebuilt.
    	fireContentsChanged(this, 0, library.getAllGroups().size());
    }
    public int getSize() {
      return library.getAllGroups().size();
    }

    public Object getElementAt(int index) {
      return library.getAllGroups().get(index);
    }
  }  
 }
