/*
 * Lets the user pick properties of a drawing object from a check-box tree and name the selection.
 * The tree has one group node for basic properties and, when any exist, one for driver properties,
 * with a leaf for each property whose value is non-null. Checking or unchecking a node updates the
 * ObjectPropertySet in result through setNodeSelected. Because the dialog is modal and shown in
 * its constructor, construction blocks until OK or Cancel disposes it. The caller then reads
 * confirmed, nameField and getResult().
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.ObjectPropertySet;
import RalraVio.GUI.ObjectPropertySet.DriverEntry;
import RalraVio.GUI.ObjectPropertySet.EventEntry;
import RalraVio.GUI.ObjectPropertySet.PropertyEntry;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxTree;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.tree.TreeUtils;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * 选择元件属性的对话框
 */
public class PropertyTreeDialog extends JDialog implements ActionListener {
  private CheckBoxTree tree;
  private BaseDrawOb drawObject;  
  
  private JButton okButton,cancelButton;
  public  JTextField nameField=new JTextField();
  
  public  boolean confirmed=false;
  /**
   * Every leaf node created in createTreeModel is added here, whether or not it is checked.
   */
  public  ArrayList selectedNodes=new ArrayList(); //所有结点的列表
  
  /**
   * These labels identify group nodes in the selection listener by text comparison.
   */
  private String []groupNames={RM.gs("基本属性"),RM.gs("驱动属性"),RM.gs("事件属性")};
  
  /**
   * Accumulates the checked entries and, on OK, the typed name; getResult returns this same
   * object.
   */
  ObjectPropertySet result=new ObjectPropertySet();
  
  public PropertyTreeDialog(BaseDrawOb bdo,JFrame f) {
    super(f, true);  
    this.drawObject=bdo;
    
    try {
      setTitle(RM.gs("抽取样式"));
      Container cp=this.getContentPane();
      cp.setLayout(new BorderLayout());
      buildUi();      

      final Toolkit theKit = Toolkit.getDefaultToolkit();
      final Dimension wndSize = new Dimension( 500, 500 ); 
      final Dimension scrSize = theKit.getScreenSize();
      // The position is offset from the current location by half the free screen space. For a
      // 1920x1080 screen and a location of (0,0), the window goes to (710,290).
      final Point position = this.getLocation();

      this.setLocation(
          position.x + (scrSize.width - wndSize.width)/2,
          position.y + (scrSize.height - wndSize.height)/2
      );
      
      pack();
      // setSize runs after pack, so the final size is always 500x500 whatever pack computed.
      this.setSize(wndSize);
      setVisible(true);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void buildUi() {
    TreeModel treeModel =createTreeModel();
    
    //panel
    JPanel panel= new JPanel(new BorderLayout(2, 2));
    panel.setBorder(BorderFactory.createCompoundBorder(
        new JideTitledBorder(new PartialEtchedBorder(1, 1), RM.gs("元件属性树"), 4, 1),
            BorderFactory.createEmptyBorder(6, 0, 0, 0)));
    
    //tree
    tree = new CheckBoxTree(treeModel){
        @Override
		public Dimension getPreferredScrollableViewportSize() {
            return new Dimension(400, 400);
        }
    };
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true); //显示根结点的加减号
    
    SearchableUtils.installSearchable(tree);
    // All nodes are expanded once, after the model has been built.
    TreeUtils.expandAll(tree, true);
    
    // Every path of an event is handled, removed paths before added ones. A node counts as a group
    // when its label text equals one of groupNames, so a property with the same text is treated as a group too.
    tree.getCheckBoxTreeSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
		public void valueChanged(TreeSelectionEvent ee) {
			TreePath []paths=ee.getPaths();
			// Pass 0 handles removed paths and pass 1 handles added ones. If a node is both
			// removed and added in one event, its entry therefore ends up in the result.
			for(int pass=0;pass<2;pass++){
			for(int p=0;p<paths.length;p++){
			boolean isAdded=ee.isAddedPath(p);
			if(isAdded!=(pass==1))continue;
			boolean isGroupPath=false;
			TreePath path=paths[p];
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
			{
				for(int i=0;i<groupNames.length;i++){
					if(node.getUserObject().toString().equals(groupNames[i])){
						isGroupPath=true;
					}
				}
				//选中分组结点时,对其全部子结点生效
				if(isGroupPath){
					for(int i=0;i<node.getChildCount();i++){
						DefaultMutableTreeNode nd=(DefaultMutableTreeNode)node.getChildAt(i);
						setNodeSelected(nd,isAdded);
					}
				}else{
					setNodeSelected(node,isAdded);
				}
				int vi=0;
			}
			}
			}
		}
    });
    //scrollpane
    panel.add(new JScrollPane(tree));    
    this.getContentPane().add(panel);
    
    //名称
    JPanel panelNm= new JPanel();
    panelNm.setBorder(BorderFactory.createEmptyBorder(5,5,5,3));
    panelNm.setLayout(new GridLayout(0,2));
    panelNm.add(new JLabel(RM.gs("请输入样式名称:")));
    panelNm.add(nameField);
    this.getContentPane().add(panelNm, BorderLayout.NORTH);
    
    //buttons
    JPanel panel2 = new JPanel();
    okButton=new JButton(MyResourceManager.OK);
    cancelButton=new JButton(MyResourceManager.Cancel); //取消
    panel2.add(okButton);
    panel2.add(cancelButton);
    this.getContentPane().add(panel2, BorderLayout.SOUTH);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }
  
  /**
   * Builds the tree from the object's property table and its drivers. Properties in the Component
   * group and properties with null values get no node.
   */
  private TreeModel createTreeModel() {
    DefaultMutableTreeNode rootNode= new DefaultMutableTreeNode(drawObject.strName);
    DefaultTreeModel result= new DefaultTreeModel(rootNode);
    
    DefaultMutableTreeNode curNode=null;
    DefaultMutableTreeNode grpNode=null;
    
    //属性列表
    PropertiesTblObj pob = new PropertiesTblObj();
    drawObject.getPropTbl(pob);
    XProp xp=null;
    
    //基本属性
    curNode=grpNode=new DefaultMutableTreeNode(groupNames[0]);
    rootNode.add(curNode);
    for(int i=0;i<pob.GetPropNum();i++){
      xp = pob.GetPropRecord(i);
      
      if(xp.m_strGroup.equals(MyResourceManager.Component))continue;
    
      Object propValue = drawObject.getProp(xp.m_strGroup,xp.m_strProp);
      if(propValue!=null){
          PropertyEntry pe=new PropertyEntry(xp.m_strProp,xp.propTypename,propValue);
          DefaultMutableTreeNode node=new DefaultMutableTreeNode(pe);
          grpNode.add(node);
        
          selectedNodes.add(node);
      }   
    }    
    
    //驱动属性
    int driverNum=0;
    curNode=new DefaultMutableTreeNode(groupNames[1]);
    int []driverModes = drawObject.getSupportDriverMode();
    if(driverModes!=null){
    	for(int i=0;i<driverModes.length;i++){
    		DCSDriver dr=drawObject.getDriverByType(driverModes[i]);
    		if(dr!=null){
    			// pob is reused, and RemoveProp(-1) is called on it before each driver adds its
    			// own records.
    			pob.RemoveProp(-1);
    			dr.getPropTbl(pob);
    			for(int k=0;k<pob.GetPropNum();k++){
    				xp=pob.GetPropRecord(k);
    				// Each value is read from the driver, not from the drawing object, and each
    				// entry records the driver mode it came from.
    				Object propValue=dr.getProp(xp.m_strGroup,xp.m_strProp);
    				if(propValue!=null){
    					DriverEntry pe=new DriverEntry(driverModes[i],xp.m_strProp,xp.propTypename,propValue);
    					DefaultMutableTreeNode node=new DefaultMutableTreeNode(pe);
    					curNode.add(node);
    					
    					selectedNodes.add(node);
    					driverNum++;
    				}
    			}
    		}
    	}
    }
    // The driver group is attached only when at least one driver property produced a leaf.
    if(driverNum!=0)rootNode.add(curNode);
    
    return result;
  }
  

    /**
     * Routes a node's user object to the matching list in result by its type. Adding appends the
     * object, and removing takes out an equal one. Nodes with a null user object, and group nodes
     * whose user object is a String, change nothing.
     */
    private void setNodeSelected(Object nd,boolean isAdd) {
    	DefaultMutableTreeNode node=(DefaultMutableTreeNode)nd;
	 	TreePath path=new TreePath(node);
    	Object y=node.getUserObject();
    	if(y==null)return;
 	  if(y instanceof PropertyEntry){
 		  if(isAdd){
 			  result.propertyEntries.add((PropertyEntry)y);
 		  }else{
 			  result.propertyEntries.remove((PropertyEntry)y);
 		  }
 	  }
 	  if(y instanceof DriverEntry){
 		  if(isAdd){
 			  result.driverEntries.add((DriverEntry)y);
 		  }else{
 			  result.driverEntries.remove((DriverEntry)y);
 		  }
 	  }
 	  if(y instanceof EventEntry){
 		  if(isAdd){
 			  result.eventEntries.add((EventEntry)y);
 		  }else{
 			  result.eventEntries.remove((EventEntry)y);
 		  }
 	  }  
    }

	public void actionPerformed(ActionEvent ae){
		if(ae.getSource().equals(okButton)){
			// On OK, confirmed becomes true and the typed name is stored in result. Cancel leaves
			// confirmed false, but any entries already checked remain in result.
			confirmed=true;
			result.name=nameField.getText();
			dispose();
		}else if (ae.getSource().equals(cancelButton)){
			dispose();
		}
  }

	public ObjectPropertySet getResult(){
		return result;
	}
  
  public static void main(String[] args) {
	 

  }
}
