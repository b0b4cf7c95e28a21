/*
 * Collects the analog and digital data-point keys used by one or more drawing objects and shows
 * each set in its own tab as a RecordTablePanel. Keys come from two sources. The first is variable
 * references returned by seekAllRefVar, resolved by name through two real-time database tables.
 * The second is the analog and digital selection properties of objects that have a VObj. Both
 * constructors build the modeless dialog and show it before returning. Only the multi-object
 * constructor adds a copy button, which puts the selected ids of the current tab on the system
 * clipboard.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 确定图元中用到哪些数据点
 */
public class DataPointSettingsDialog extends JDialog implements ActionListener, ClipboardOwner{
  private JButton cancelButton;
  private JButton copyButton;
  
  JideTabbedPane tabbedPane=new JideTabbedPane();
  RecordTablePanel analogPanel;
  RecordTablePanel digitPanel;
  
  /**
   * Takes a list of BaseDrawOb, so every element must be of that type or the cast below fails.
   */
  public DataPointSettingsDialog(JFrame mf,LinkedList objects){
    super(mf, RM.gs("数据点设置"), false);
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    
    //1.首先搜集出涉及到的变量名称
    Vector allrefVars=new Vector();
    // First pass: all references from all objects are gathered into one vector before any lookup.
    ListIterator lit;
    lit=objects.listIterator();
    while(lit.hasNext()){
    	BaseDrawOb bd=(BaseDrawOb)lit.next();
    	allrefVars.addAll(bd.seekAllRefVar(Var2IDTranslatorMan.getInstance()));
    }
    
    //2.然后把变量名称转译为数据点id
    Vector analogs=new Vector();
    Vector digits=new Vector();

    // Both tables are fetched once per dialog and reused for every reference in the loop below.
    DBTable tableAnalog=JRDBSet.getInstance().getTable(21, 2105);
    DBTable tableDigit=JRDBSet.getInstance().getTable(21, 2106);
    for(String ref:(Vector<String>)allrefVars){
    	//先确定是不是模拟量引用的点
    	String pattern="AI$";
    	// A reference is checked for the analog prefix first; a string matching neither prefix is
    	// ignored.
    	if(ref.startsWith(pattern)){
    		//假定AI$为模拟量标识符
    		ref=ref.substring(pattern.length(), ref.lastIndexOf("$"));
    		Record_SCADA_Analog rec=(Record_SCADA_Analog)tableAnalog.findByName(ref);
    		// Names with no matching record are dropped, and keys are added without a duplicate
    		// check, so two references to one point list it twice.
    		if(rec!=null)analogs.add(rec.key()); //模拟量点号
    		continue;
    	}
    	
    	//然后确定是不是数字量引用的点
    	pattern="DI$";
    	if(ref.startsWith(pattern)){
    		//假定DI$为数字量
    		ref=ref.substring(pattern.length(), ref.lastIndexOf("$"));
    		Record_SCADA_Digit rec=(Record_SCADA_Digit)tableDigit.findByName(ref);
    		if(rec!=null)digits.add(rec.key()); //数字量点号
    		continue;
    	}
    }
    
    //定义图形元件时指用到的数据点
		lit=objects.listIterator();
		while(lit.hasNext()){
    	BaseDrawOb bd=(BaseDrawOb)lit.next();
    	if(bd.getVObj()==null)continue;
    	
    	Object s=bd.getProp("", MyResourceManager.PropType_AnalogSelect);
    	if(s!=null){
    		// A non-null property value must be an Integer, since it is unboxed here. A value of 0
    		// is skipped, and a key is added only when it is not already present.
    		int k=(Integer)s;
    		if(k!=0&&!analogs.contains(k))analogs.add(k);
    	}
    	s=bd.getProp("", MyResourceManager.PropType_DigitSelect);
    	if(s!=null){
    		int k=(Integer)s;
    		if(k!=0&&!digits.contains(k))digits.add(k);
    	}
    }
    
    //把数据点号转换成int类型
    int []aids=new int[analogs.size()];
    for(int k=0;k<analogs.size();k++){
    	aids[k]=(Integer)analogs.get(k);
    }
    int []digs=new int[digits.size()];
    for(int k=0;k<digits.size();k++){
    	digs[k]=(Integer)digits.get(k);
    }
  
    // The analog panel receives 0 as its first argument and the digital panel receives 1.
    analogPanel=new RecordTablePanel(0, aids);
  	digitPanel=new RecordTablePanel(1, digs);
    
  	tabbedPane.addTab(RM.gs("AI数据点设置"), analogPanel);
  	tabbedPane.addTab(RM.gs("DI数据点设置"), digitPanel);
  	
    JPanel bottomPanel=new JPanel();
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    copyButton=new JButton(RM.gs("复制变量"));
    copyButton.addActionListener(this);    
    bottomPanel.add(copyButton);    
    cancelButton=new JButton(MyResourceManager.Cancel);
    cancelButton.addActionListener(this);  
    bottomPanel.add(cancelButton);
    
    getContentPane().setLayout(new BorderLayout());
        
    getContentPane().add(tabbedPane,BorderLayout.CENTER);
    getContentPane().add(bottomPanel,BorderLayout.SOUTH);
     
    getContentPane().setPreferredSize(new Dimension(460,300));    

    // Centering runs before pack, and setVisible(true) at the end means that constructing the
    // dialog also displays it.
    JideSwingUtilities.centerWindow(this);
    pack();
    setVisible(true);
  }
  
  /**
   * 查看图元中定义的变量
   */
  public DataPointSettingsDialog(JFrame mf,BaseDrawOb object){
    super(mf, RM.gs("数据点设置"), false);
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    
    //1.首先搜集出涉及到的变量名称
    Vector allrefVars=object.seekAllRefVar(Var2IDTranslatorMan.getInstance());
    
    //2.然后把变量名称转译为数据点id
    Vector analogs=new Vector();
    Vector digits=new Vector();

    DBTable tableAnalog=JRDBSet.getInstance().getTable(21, 2105);
    DBTable tableDigit=JRDBSet.getInstance().getTable(21, 2106);
    for(String ref:(Vector<String>)allrefVars){
    	//先确定是不是模拟量引用的点
    	String pattern="AI$";
    	if(ref.startsWith(pattern)){
    		//假定AI$为模拟量标识符
    		ref=ref.substring(pattern.length(), ref.lastIndexOf("$"));
    		Record_SCADA_Analog rec=(Record_SCADA_Analog)tableAnalog.findByName(ref);
    		if(rec!=null)analogs.add(rec.key()); //模拟量点号
    		continue;
    	}
    	
    	//然后确定是不是数字量引用的点
    	pattern="DI$";
    	if(ref.startsWith(pattern)){
    		//假定DI$为数字量
    		ref=ref.substring(pattern.length(), ref.lastIndexOf("$"));
    		Record_SCADA_Digit rec=(Record_SCADA_Digit)tableDigit.findByName(ref);
    		if(rec!=null)digits.add(rec.key()); //数字量点号
    		continue;
    	}
    }
    
    // The object's selection properties count only when it has a VObj, as in the list constructor.
    if(object.getVObj()!=null){//定义图形元件时指用到的数据点
	    	Object s=object.getProp("", MyResourceManager.PropType_AnalogSelect);
	    	if(s!=null){
	    		int k=(Integer)s;
	    		if(k!=0&&!analogs.contains(k))analogs.add(k);
	    	}
	    	s=object.getProp("", MyResourceManager.PropType_DigitSelect);
	    	if(s!=null){
	    		int k=(Integer)s;
	    		if(k!=0&&!digits.contains(k))digits.add(k);
	    	}
    }
    
    //把数据点号转换成int类型
    int []aids=new int[analogs.size()];
    for(int k=0;k<analogs.size();k++){
    	aids[k]=(Integer)analogs.get(k);
    }
    int []digs=new int[digits.size()];
    for(int k=0;k<digits.size();k++){
    	digs[k]=(Integer)digits.get(k);
    }
  
    analogPanel=new RecordTablePanel(0, aids);
  	digitPanel=new RecordTablePanel(1, digs);
    
  	tabbedPane.addTab(RM.gs("AI数据点设置"), analogPanel);
  	tabbedPane.addTab(RM.gs("DI数据点设置"), digitPanel);    
    
    JPanel bottomPanel=new JPanel();
    bottomPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // Cancel is the only button here, so actionPerformed can only reach its dispose branch.
    cancelButton=new JButton(MyResourceManager.Cancel);
    cancelButton.addActionListener(this);  
    bottomPanel.add(cancelButton);
    
    getContentPane().setLayout(new BorderLayout());      
    getContentPane().add(tabbedPane,BorderLayout.CENTER);
    getContentPane().add(bottomPanel,BorderLayout.SOUTH);
     
    getContentPane().setPreferredSize(new Dimension(460,300));    

    JideSwingUtilities.centerWindow(this);
    pack();
    setVisible(true);
  }
  
	public void actionPerformed(ActionEvent ae){
		if(ae.getSource().equals(copyButton)){
			// Tab 0 is the analog tab; any other index is read from the digital panel.
			int tab=tabbedPane.getSelectedIndex();
			String []ids=null;
			if(tab==0){
				ids=analogPanel.getSelectedIds();
			}else{
				ids=digitPanel.getSelectedIds();
			}

			// A null id array copies nothing. Otherwise the ids are joined with commas, so
			// {"5","7","9"} becomes "5,7,9".
			if(ids!=null){
        Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        String dat="";
        for(int i=0;i<ids.length;i++){
        	if(i!=0)dat+=",";
        	dat+=ids[i];
        }
        StringSelection str=new StringSelection(dat);
        // The dialog registers itself as clipboard owner, which is why it implements
        // lostOwnership.
        clipboard.setContents(str, this);      
      }
			
		}else if(ae.getSource().equals(cancelButton)){
			this.dispose();
		}
	}

	/**
	 * Called when other contents replace the copied text; the dialog keeps no clipboard state to
	 * release.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		
	}	
}
