/*
 * Modal dialog for editing a history group's list of trend curves. The constructor fills the
 * public curves vector from each group item's Clone(true), and CurveListModel reads and changes
 * that vector directly. Selecting a row wraps its curve in a CurveItemProperty and hands it to the
 * property editor, whose edits are written onto that curve. The add buttons open a CurveSelectDlg,
 * turn the chosen records into variable names and add them through CurveItemFactory. Because the
 * dialog is modal and made visible at the end of the constructor, construction returns only after
 * it closes, and isConfirmed then tells whether OK was pressed.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.XUIConst;
import RalraVio.World.items.PropRecord;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 曲线管理对话框
 */
public class CurveManagerDialog extends JDialog
implements ActionListener,ListSelectionListener{

	 /**
	  * Adapter exposing one CurveItem to the PropertyEditor, with a trimmed set of its properties
	  * plus a "可视" entry mapped to bShow.
	  */
	 private class CurveItemProperty implements XProperty
	 {
		 public CurveItem curveItem;
		 public CurveItemProperty(CurveItem curveItem)
		 {
			 this.curveItem = curveItem;
		 }
		 public String toString()
		 {
			return curveItem.toString(); 
		 }
		 /**
		 * 获取元素的属性表，属性表用于显示和编辑元素的属性
		 * @param PropTbl 属性表的对象
		 * @return false - 该元素没有属性表
		 */
		 public boolean getPropTbl(PropertiesTblObj PropTbl)
		 {
		   // Fills the table from the curve, then renames the group and removes the listed
		   // entries, among them the data point, curve name and style keys, so they cannot be
		   // changed from this dialog.
		   curveItem.getPropTbl(PropTbl);
		   PropTbl.resignGroup(RM.gs("趋势点属性"));
		   PropTbl.RemoveProp(RM.gs("数据点2"));
		   PropTbl.RemoveProp(RM.gs("数据点"));
		   PropTbl.RemoveProp(RM.gs("曲线名称"));
		   PropTbl.RemoveProp(MyResourceManager.LineStyle);
		   PropTbl.RemoveProp(GUIGlossary.CurveStyle);
		   PropTbl.RemoveProp(RM.gs("曲线数据类型"));
		   PropTbl.RemoveProp(RM.gs("最大值变量"));
		   PropTbl.RemoveProp(RM.gs("最小值变量"));
		   PropTbl.RemoveProp(RM.gs("单位变量"));
		   return true;
		 }

		 /**
		 * 获取指定属性的值
		 * @param gid 属性所在的组的 ID
		 * @param pid 属性的ID
		 * @return 属性的值，如果无此属性，则返回null
		 */
		 public Object getProp(String gid, String pid)
		 {
		   // gid is ignored: every key other than "可视" is read from the curve under the "曲线属性设置"
		   // group.
		   if(pid.equals(RM.gs("可视"))){
		   	return curveItem.bShow;
		   }else{
		   	return curveItem.getProp(RM.gs("曲线属性设置"),pid);		
		   }
		 }

		 /**
		 * 设置属性的值
		 * @param gid 属性组ID
		 * @param pid 属性ID
		 * @param val 属性值
		 * @return false - 属性拒绝
		 */
		 public boolean dispatchProps(String gid, String pid, Object val)
		 {
		   if(pid.equals(RM.gs("可视"))){
		   		curveItem.bShow = ((Boolean)val).booleanValue();
		   		return true;
		   }else{
		   
				   // A value the curve rejects stops here. For the max and min keys the value is
				   // also parsed into dCustomMax or dCustomMin, so "150" sets 150.0, while a
				   // non-numeric string throws NumberFormatException.
				   if(!curveItem.dispatchProps(RM.gs("曲线属性设置"),pid,val)) return false;
				   if(pid.equals(RM.gs("最大值"))){
				   		curveItem.dCustomMax  = Double.parseDouble(val.toString());
				   }
				   else if(pid.equals(RM.gs("最小值"))){
				   		curveItem.dCustomMin  = Double.parseDouble(val.toString());
				   }  	
				  return true;  	
		   }		
		   
		 }
	 	   
		 /**
		 * 返回属性约束条件的对象
		 * 可以包括以下对象
		 *    List 数据对象的选择列表
		 *    Calendar 日期的输入框
		 * @param pid 属性的ID
		 * @return 返回null，标志没有限制
		 */
		 public Object getPropConstraintPara(String pid)
		 {
		   return null;
		 }	 			 			 
	 }
	 
	 /**
	  * List model with no storage of its own: it reads and edits the dialog's curves vector, and
	  * getElementAt builds a new CurveItemProperty on each call.
	  */
	 public class CurveListModel extends AbstractListModel{

		public Object getElementAt(int index) {
			return new CurveItemProperty((CurveItem)curves.get(index));
		}

		public int getSize() {
			return curves.size();
		}

		public void addCurve(String strName,String strData)
		{
			// The data name is also used as the display name; the colour is the first palette
			// colour not yet used in curves.
			CurveItem curveItem = CurveItemFactory.createNamedCurve(strName,strData,
							ColorPalette.nextColor(curves));    			                
			// Points the factory cannot resolve are dropped without notice.
			if(curveItem == null) return;			                                
			curves.add(curveItem);                
			// The whole range is reported as changed after every add or remove, not just the
			// affected row.
			this.fireContentsChanged(this,0,curves.size() -1);												
			
		}
		
		public boolean removeCurve(int nIndex)
		{
			// Also rejects -1, which the delete handler passes when no row is selected.
			if(nIndex < 0 ||
			   nIndex >= curves.size()){
			   	return false;
			} 
			curves.remove(nIndex);
			this.fireContentsChanged(this,0,curves.size() -1);
			return true;	
		} 
		  
		public void refresh()
		{
			this.fireContentsChanged(this,0,curves.size() -1);
		}
		   	 
	}	
	
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Set only by the OK and Cancel handlers; it stays false if the window is closed any other
	 * way.
	 */
	private boolean confirmed;
    private JButton addAnalogButton;
    private JButton addDigitalButton;
    private JButton deleteButton;
    private JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT); 
    
	private JList curveList;
    private HisGroup group;    
    private PropertyEditor propertyTable;
    
    /**
     * Working list edited by this dialog and its list model; it is public and still holds the
     * edited curves after the dialog closes.
     */
    public Vector curves = new Vector();
    /**
     * Parent for the selection dialogs and the property editor.
     */
    private JFrame owner;
	public CurveManagerDialog(JFrame _owner,HisGroup _group)
	{
		super(_owner,RM.gs("曲线点管理"),true);
		owner = _owner;
		group = _group;
		getContentPane().setLayout(new BorderLayout());
		// buildContentPanel must run before the curves are loaded, since it creates curveList and
		// propertyTable, which are used below.
		getContentPane().add(buildContentPanel(),BorderLayout.CENTER);
		
       cancelButton = new JButton();
       cancelButton.setText(MyResourceManager.Cancel);
       cancelButton.addActionListener(this);
       
       okButton = new JButton();
       okButton.setText(MyResourceManager.OK);
       okButton.addActionListener(this);
        
       JPanel btnPn = new JPanel();		
       btnPn.add(okButton);
       btnPn.add(cancelButton);
       getContentPane().add(btnPn,BorderLayout.SOUTH);
       
       curves.clear();
       for(int i = 0; i < group.getSize(); i++)
       {		            		            
       	// Fills the working list from the group, storing each item's Clone(true) result.
       	curves.add( ((CurveItem)group.getElementAt(i)).Clone(true));
       }
              
       
       ((CurveListModel)curveList.getModel()).refresh();
       // Preselects the first curve and shows it in the editor; with no curves the editor is left
       // empty.
       if(curves.size()>0){
       		curveList.setSelectedIndex(0);
       		propertyTable.SetPropertyOwner(new CurveItemProperty((CurveItem)curves.get(0)));
       }
       
       setPreferredSize(new java.awt.Dimension(400,370));
       pack();
       JideSwingUtilities.centerWindow(this);
       // Blocks here until the modal dialog is disposed by OK or Cancel or otherwise closed.
       setVisible(true);		
	}
	public boolean isConfirmed()
	{
		return confirmed;
	}	
	private JPanel buildContentPanel()
	{
		JPanel rtnPanel = new JPanel(new BorderLayout());

		
		splitPane.setShowGripper(true);
		rtnPanel.add(splitPane,BorderLayout.CENTER);
		
		
		JPanel listPanel = new JPanel();
		listPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),RM.gs("曲线列表")));
		listPanel.setLayout(new BorderLayout());
		
		curveList = new JList(new CurveListModel());
		curveList.setFont(XUIConst.systemFont);
		curveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listPanel.add(new JScrollPane(curveList),BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();		
		Box buttonBox = Box.createVerticalBox();
		buttonPanel.add(buttonBox);
		
        JPanel btnPn = new JPanel();
        // Zero rows with two columns: the analog and digital buttons share the first row and
        // delete sits alone on the second.
        btnPn.setLayout(new GridLayout(0,2,2,2));

        addAnalogButton = new JButton(MyResourceManager.Analog);
        addDigitalButton = new JButton(MyResourceManager.Digit);
        deleteButton = new JButton(MyResourceManager.Del);
		btnPn.add(addAnalogButton);
		btnPn.add(addDigitalButton);
		btnPn.add(deleteButton);
		buttonBox.add(btnPn);
				
		
		listPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		
		curveList.addListSelectionListener(this);
		addAnalogButton.addActionListener(this);
		addDigitalButton.addActionListener(this);
		deleteButton.addActionListener(this);
		
		splitPane.add(listPanel,"flexible");
		
		JPanel propertyPn = new JPanel();
		propertyPn.setLayout(new BorderLayout());
		
		propertyTable = new PropertyEditor(owner);
		propertyTable.setDescriptionVisible(false);
		propertyTable.setToolBarVisible(false);		
		propertyPn.add(propertyTable,BorderLayout.CENTER);
		
		splitPane.add(propertyPn,"vary");
		
		return rtnPanel;
	}
		
	
	public void valueChanged(ListSelectionEvent e) {
		// getSelectedValue returns a fresh wrapper from the model, or null when the selection is
		// cleared, which empties the editor. This also runs after setSelectedIndex calls made in
		// code.
		CurveItemProperty item = (CurveItemProperty)curveList.getSelectedValue();	
		propertyTable.SetPropertyOwner(item);
	}

	/**
	 * 按钮单击事件处理
	 */
	public void actionPerformed(ActionEvent e)
	{ 
		Object o = e.getSource();

		if(o.equals(addAnalogButton)){
			CurveSelectDlg dlg = new CurveSelectDlg(owner,0,WorldManager2.getInstance().getCurrentStorage());
			if(!dlg.isConfirmed()) return;
			CurveListModel  model = (CurveListModel)curveList.getModel();
			
			// This local vector of selected records shadows the curves field; addCurve still
			// writes to the field.
			Vector curves = dlg.getSelectedCurves();
			if(curves.size()>0){
				Iterator it = curves.iterator();
				for(;it.hasNext();){
					PropRecord curve = (PropRecord)it.next();	
					// A record named P1 becomes "AI$P1$fVal", used both as data name and as
					// display name.
					String strData = "AI$" + curve.name + "$fVal";
					model.addCurve(strData,strData); 
				}	
				
			}
			// Selects the last row, which is the newest curve when any were added, and shows it in
			// the editor.
			curveList.setSelectedIndex( model.getSize() - 1);
			CurveItemProperty item = (CurveItemProperty)curveList.getSelectedValue();
			propertyTable.SetPropertyOwner(item);			
				
		}else if(o.equals(addDigitalButton)){
			CurveSelectDlg dlg = new CurveSelectDlg(owner,1,WorldManager2.getInstance().getCurrentStorage());
			if(!dlg.isConfirmed()) return;
			CurveListModel  model = (CurveListModel)curveList.getModel();
			Vector curves = dlg.getSelectedCurves();
			if(curves.size() > 0){
				Iterator it = curves.iterator();
				for(;it.hasNext();){
					PropRecord curve = (PropRecord)it.next();	
					// The "DI$" prefix makes the factory give these curves the fixed range -0.2 to
					// 1.2.
					String strData = "DI$" + curve.name + "$iVal";
					model.addCurve(strData,strData); 
				}		
				
			}
			curveList.setSelectedIndex( model.getSize() - 1);
			CurveItemProperty item = (CurveItemProperty)curveList.getSelectedValue();
			propertyTable.SetPropertyOwner(item);													
			
			
		}else if(o.equals(deleteButton)){
			int index = curveList.getSelectedIndex();			
			CurveListModel  model = (CurveListModel)curveList.getModel();
			// removeCurve returns false when no row is selected, and then nothing changes. After a
			// removal the first remaining row is selected and shown, or the editor is cleared if
			// the list is empty.
			if(model.removeCurve(index)){
				if(model.getSize() == 0){
					propertyTable.SetPropertyOwner(null);
				}else{
					curveList.setSelectedIndex( 0 );
					CurveItemProperty item = (CurveItemProperty)curveList.getSelectedValue();
					propertyTable.SetPropertyOwner(item);											
				}
			}			
		}else if(o.equals(okButton)){
			// OK and Cancel only set the flag and close the dialog; edits already written to the
			// curves vector stay there either way.
			confirmed = true;
			dispose();
		}else if(o.equals(cancelButton)){
			confirmed = false;
			dispose();
		}
	}



}
