/*
 * Builds a titled, scrollable column of check boxes for one alarm filter dimension (unit, level,
 * area or alarm type), and converts between check box state and filter values. The constructor
 * reads records from the realtime database table chosen by filterType, groups them by display
 * label through FilterItemList, and adds one check box per group after a leading "all" box.
 * checkBoxes and items.itemList stay parallel with an offset of one: box i shows item i-1.
 * setSelection, setSelectedMask and setSelectedFlags push a stored filter into the boxes, and
 * getSelectedValues reads it back in the encoding each filter type uses.
 */
package com.zalnovia.alarm.view.toolbar;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_AlarmClass;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SYSTEM_AOR;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;


/**
 * Listens only to the all box; item boxes carry no listener, so their state is read only when
 * getSelectedValues or isSelectionComplete is called.
 */
public class AlarmFilterPanel2 extends JPanel implements  ActionListener{

    JPanel checkBoxPanel;
    /**
     * Raw list of JCheckBox. Index 0 is the all box when one exists, and index i>0 pairs with
     * items.itemList.get(i-1), which every setter and getter relies on.
     */
    ArrayList checkBoxes = new ArrayList();
   
    /**
     * Grouped labels and their keys, filled only by the constructor; its order fixes the order of
     * the item boxes.
     */
    FilterItemList items = new FilterItemList();
    public static int UNIT_FILTER =0;
    public static int LEVEL_FILTER =1;
    public static int AREA_FILTER =2;
    public static int TYPE_FILTER =3;
    
    
    Set  selectedValues=null;
    public int  filterType=UNIT_FILTER;
    
    public AlarmFilterPanel2(int filter_type ,String title){
    	super();
    	filterType=filter_type;
    	setLayout(new BorderLayout());
    	setBorder(BorderFactory.createTitledBorder(title));		
		
		checkBoxPanel = new JPanel(){
			// Only a 4 pixel left inset, returned in place of the insets the etched border would
			// otherwise report.
			Insets margin = new Insets(0,4,0,0);
			@Override
			public Insets getInsets(){
				return margin;
			}
		};
		checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel,BoxLayout.Y_AXIS));
		checkBoxPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		{
		    DBTable dpuTable=null;
		    
		    DBTable aclsTable=null;
		    DBTable aorTable=null;
		    // Only the table matching filterType is fetched; TYPE_FILTER uses fixed flag values
		    // and reads no table.
		    if (filterType==UNIT_FILTER){
		    	dpuTable=JRDBSet.getInstance().getTable(21, 2101);
		    } else if (filterType==LEVEL_FILTER){
		    	aclsTable=JRDBSet.getInstance().getTable(21, 2112);
		    } else if (filterType==AREA_FILTER){
		    	aorTable=JRDBSet.getInstance().getTable(1, 107);		    	
		    }
		    TableRecord filterRecord[]=null;
		    if (filterType==UNIT_FILTER)
		    	filterRecord=dpuTable.getRecord();
		    else if (filterType==LEVEL_FILTER)
		    	filterRecord=aclsTable.getRecord();
		    else if (filterType==AREA_FILTER)
		    	filterRecord=aorTable.getRecord();
		    // the "all" check box exists only for the known filter types
		    if (filterType==UNIT_FILTER || filterType==LEVEL_FILTER || filterType==AREA_FILTER || filterType==TYPE_FILTER){
		    // Added first so it lands at index 0 of checkBoxes; its default text is replaced below
		    // for the other filter types.
		    JCheckBox allCB = (JCheckBox)checkBoxPanel.add(new JCheckBox(RM.gs("全部单元")));
		    if (filterType==TYPE_FILTER)
		    	allCB.setText(RM.gs("全部类型"));
		    else if (filterType==LEVEL_FILTER)
		    	allCB.setText(RM.gs("全部等级"));
		    else if (filterType==AREA_FILTER)
		    	allCB.setText(RM.gs("全部责任区"));
		    allCB.addActionListener(this);	
		    checkBoxes.add(allCB);
		    }
		    
		    String filterString="";
		    if (filterType==UNIT_FILTER){
		    	Record_SCADA_DPU dpuRecord;
		    	 for (int i=0;i<filterRecord.length;i++){
			    	dpuRecord=(Record_SCADA_DPU) filterRecord[i];
			    	// The system name is preferred, and the DPU name is the fallback when it is
			    	// null or empty; setSelection repeats this rule to find the matching box by
			    	// its text.
			    	filterString=dpuRecord.get_strSysName();
			    	if (filterString==null || filterString.length() == 0)
			    		filterString=dpuRecord.get_dpuName();
			    	// Records sharing a label end up in one item holding several keys.
			    	items.addValue(filterString, dpuRecord.key());
			    }
		    	    // Added after the loop so that, unless a record already uses the same label,
		    	    // the catch-all item is the last box; setSelection relies on this for key 0.
		    	    items.addValue(RM.gs("其他"),0);
		    }else if (filterType==LEVEL_FILTER){
		    	Record_SCADA_AlarmClass aclsRecord;
		    	 for (int i=0;i<filterRecord.length;i++){
			    	aclsRecord=(Record_SCADA_AlarmClass) filterRecord[i];
			    	filterString=aclsRecord.get_strName();
			    	items.addValue(filterString, aclsRecord.key());
			    }
		    	 // The catch-all key for levels is 1000000 rather than 0.
		    	 items.addValue(RM.gs("其他"),1000000);
		    }else if (filterType==AREA_FILTER){
		    	Record_SYSTEM_AOR aorRecord;
		    	 for (int i=0;i<filterRecord.length;i++){
			    	aorRecord=(Record_SYSTEM_AOR) filterRecord[i];
			    	filterString=aorRecord.get_strID();
			    	items.addValue(filterString, aorRecord.key());
			    }
		    	 items.addValue(RM.gs("其他"),0);
		    }else if (filterType==TYPE_FILTER){
		    	filterString=RM.gs("工艺报警");
		    	// Each type value is a single bit (2097152 is 1<<21, 1048576 is 1<<20, 16 is 1<<4,
		    	// 8388608 is 1<<23), so getSelectedValues can OR them together and
		    	// setSelectedFlags can test them with &.
		    	items.addValue(filterString,2097152);
		    	filterString=RM.gs("系统报警");
		    	items.addValue(filterString,1048576);
		    	filterString=RM.gs("SOE报警");
		    	items.addValue(filterString,16);
		    	filterString=RM.gs("禁止报警");
		    	items.addValue(filterString,8388608);
		    }
		   // One box per grouped item, in insertion order, appended after the all box to keep the
		   // index offset of one.
		   for (Object alarm_item:items.itemList ){
			   FilterItem alarmItem=(FilterItem)alarm_item;
			   filterString= alarmItem.label;
	    	    JCheckBox filterItemCB = (JCheckBox)checkBoxPanel.add(new JCheckBox(filterString));
			    checkBoxes.add(filterItemCB);	
		   }	
	   }
		add(new JScrollPane(checkBoxPanel),BorderLayout.CENTER);
    }
    
    public void setSelection(Set selection) {
    	this.selectedValues=selection;
		// An empty set means no filter: the all box is checked and the item boxes are checked but
		// disabled, matching what actionPerformed does when the all box is clicked.
		if (selection.size() == 0)  {
			((JCheckBox)checkBoxes.get(0)).setSelected(true);
			for (int i = 1; i < checkBoxes.size(); i++) {
				((JCheckBox)checkBoxes.get(i)).setEnabled(false);
				((JCheckBox)checkBoxes.get(i)).setSelected(true);
			}
		} else {
			((JCheckBox)checkBoxes.get(0)).setSelected(false);
			if (filterType==UNIT_FILTER){
				DBTable dpuTable=null;
				dpuTable = JRDBSet.getInstance().getTable(21, 2101);
				Record_SCADA_DPU dpuRecord =null;
				dpuTable.getRecord();
				// Clears every item box first so only keys found in the set end up checked.
				for (int i = 1; i < checkBoxes.size(); i++) {
					((JCheckBox)checkBoxes.get(i)).setEnabled(true);
					((JCheckBox)checkBoxes.get(i)).setSelected(false);
				}
				String sfanName="";				
				for (Object dpu_id:selection){
					int key = ((Integer)dpu_id).intValue();
					// Key 0 maps to the last box, where the catch-all item was added for units.
					if (key == 0){
						((JCheckBox)checkBoxes.get(checkBoxes.size()-1)).setSelected(true);
						continue;
					}
					// Keys without a record are skipped; a found record gets its label by the same
					// system-name-then-DPU-name rule as the constructor, and the first box with
					// that text is checked.
					dpuRecord = (Record_SCADA_DPU)dpuTable.findByKey(key);
					if (dpuRecord !=null){
						sfanName= dpuRecord.get_dpuName();
						String sfanNameMatch = dpuRecord.get_strSysName();
						if (sfanNameMatch !=null && !sfanNameMatch.equals(""))
							sfanName= sfanNameMatch;
					}
					else  continue;
					for (int i = 1; i < checkBoxes.size(); i++) {
						JCheckBox unitCheckBox = (JCheckBox)checkBoxes.get(i);
						unitCheckBox.setEnabled(true);
						if (unitCheckBox.getText().equals(sfanName)) {
							unitCheckBox.setSelected(true);
							break;
						}
					}
				}
			}else{
				// An item is checked if any one of its grouped keys is in the set; for example an
				// item with keys 3 and 7 is checked when the set holds 7.
				for (int i=1;i<checkBoxes.size();i++){
					boolean exsits=false;
					FilterItem item = (FilterItem)items.itemList.get(i-1);
					for (Object key:item.valueKeys){  
						int int_key= ((Integer)key).intValue();
						// int_key is boxed to Integer for contains, so the set must hold Integer
						// values to match.
						if (selection.contains(int_key)){
							exsits=true;
							break;
						}
					}
					((JCheckBox)checkBoxes.get(i)).setEnabled(true);
					((JCheckBox)checkBoxes.get(i)).setSelected(exsits);
				}
	
			}
			
		}
	}
    /**
     * Treats each item key as a bit position: key 3 tests 1<<3 = 8, so a mask of 8 checks that
     * item. This reverses the AREA_FILTER packing in getSelectedValues; -1 selects everything
     * through the all box.
     */
    public void setSelectedMask(int FlagMask) {
		if (FlagMask == -1) {
			((JCheckBox)checkBoxes.get(0)).setSelected(true);
		} else {
			((JCheckBox)checkBoxes.get(0)).setSelected(false);
		}
		for (int i=1;i<checkBoxes.size();i++){				
			if (FlagMask != -1) {
				boolean exsits=false;
				FilterItem item = (FilterItem)items.itemList.get(i-1);
				for (Object key:item.valueKeys){  
					int int_key= ((Integer)key).intValue();
					if ( (FlagMask & (1<<int_key)) != 0){
						exsits=true;
						break;
					}
				}
				((JCheckBox)checkBoxes.get(i)).setEnabled(true);
				((JCheckBox)checkBoxes.get(i)).setSelected(exsits);			
			}else {
				((JCheckBox)checkBoxes.get(i)).setEnabled(false);
				((JCheckBox)checkBoxes.get(i)).setSelected(true);
			}
		}				
	}
    /**
     * Treats item keys as flag values themselves: a FlagFilter of 16|1048576 checks the two items
     * holding those keys. This reverses the TYPE_FILTER packing in getSelectedValues.
     */
    public void setSelectedFlags(int FlagFilter) {
		if (FlagFilter == -1) {
			((JCheckBox)checkBoxes.get(0)).setSelected(true);
		} else {
			((JCheckBox)checkBoxes.get(0)).setSelected(false);
		}
		for (int i=1;i<checkBoxes.size();i++){				
			if (FlagFilter != -1 ) {
				boolean exsits=false;
				FilterItem item = (FilterItem)items.itemList.get(i-1);
				for (Object key:item.valueKeys){  
					int int_key= ((Integer)key).intValue();
					if ( (FlagFilter & int_key) != 0){
						exsits=true;
						break;
					}
				}
	
				((JCheckBox)checkBoxes.get(i)).setEnabled(true);
				((JCheckBox)checkBoxes.get(i)).setSelected(exsits);			

			}
			else {
				((JCheckBox)checkBoxes.get(i)).setEnabled(false);
				((JCheckBox)checkBoxes.get(i)).setSelected(true);
			}
		}				
	}
    /**
     * Reads the all box at index 0, so at least one box must exist.
     */
    public boolean isAllSelected() {
    	return ((JCheckBox)checkBoxes.get(0)).isSelected();
    }
	/**
	 * The result depends on filterType: for units and levels, a list of keys where empty means no
	 * filter; for areas and types, one int that is either a packed value or -1 for all.
	 */
	public ArrayList getSelectedValues(){

		ArrayList retList = null;		
		retList = new ArrayList();
	
		JCheckBox checkBox = (JCheckBox)checkBoxes.get(0);
	
		if (filterType==UNIT_FILTER || filterType==LEVEL_FILTER){
			if (checkBox.isSelected()){
				retList.clear() ;
			}
			else if (checkBoxes.size() > 1){
				int selected = 0;
							
				for (int i1 = 1; i1 < checkBoxes.size(); i1++) {
					JCheckBox cbItem = (JCheckBox)checkBoxes.get(i1);
					if (cbItem.isSelected()) {
						selected++;
						FilterItem item = (FilterItem)items.itemList.get(i1-1);
						for(Object filterValue:item.valueKeys){
							retList.add(((Integer)filterValue).intValue());	
						}	
					}
				}
				// Checking every item one by one counts as no filter, the same as the all box;
				// with nothing checked the list is also empty.
				if (selected == checkBoxes.size()-1) {
					retList.clear();
				}			
			}
		}
		else if (filterType==AREA_FILTER){
			if (checkBox.isSelected()){
				retList.clear();
				retList.add(-1);
			}else{
				if (checkBoxes.size() > 1){
					int selected = 0;
					for (int i1 = 1; i1 < checkBoxes.size(); i1++) {
						JCheckBox cbItem = (JCheckBox)checkBoxes.get(i1);
						if (cbItem.isSelected()) {
							selected++;
							FilterItem item = (FilterItem)items.itemList.get(i1-1);
							for(Object filterValue:item.valueKeys){
								retList.add(((Integer)filterValue).intValue());	
							}	
						}
					}
					if (selected == checkBoxes.size()-1) {
						retList.clear();
					}
				}
				// selected area keys are folded into one bit mask; -1 stands for all areas
				int filterMap = 0;					
				if (retList.size() != 0){						
					for  (Object filterValue:retList) {
					    filterMap |= 1 <<((Integer)filterValue).intValue();
					}
					retList.clear() ;
					retList.add(filterMap);
				}
				else {
					// Reached when every item or no item is checked, so both cases yield -1.
					retList.clear();
					retList.add(-1);
				}	
			}
		} else if (filterType==TYPE_FILTER){
			if (checkBox.isSelected()){
				retList.clear();
				retList.add(-1);
			}else{
			if (checkBoxes.size() > 1){
				int selected = 0;
							
				for (int i1 = 1; i1 < checkBoxes.size(); i1++) {
					JCheckBox cbItem = (JCheckBox)checkBoxes.get(i1);
					if (cbItem.isSelected()) {
						selected++;
						FilterItem item = (FilterItem)items.itemList.get(i1-1);
						for(Object filterValue:item.valueKeys){
							retList.add(((Integer)filterValue).intValue());	
						}	
					}
				}
				if (selected == checkBoxes.size()-1) {
					retList.clear();
				}
			}
				// selected alarm type flags are OR-ed together; -1 stands for all types
				int filterFlags = 0;					
				if (retList.size() > 0){						
					for  (Object filterValue:retList) {
						filterFlags |=((Integer)filterValue).intValue();
					}
					retList.clear() ;
					retList.add(filterFlags);
				}
				else {
					retList.clear();
					retList.add(-1);
				}	
			}
		}

		return retList;
	}

	/**
	 * True when the boxes amount to all or none: the all box checked, every item checked, or no
	 * item checked. False for a partial choice, or when there are no boxes.
	 */
	public boolean isSelectionComplete(){
		if (checkBoxes.size()==0)
			return false;
		JCheckBox checkBox = (JCheckBox)checkBoxes.get(0); 
		if (checkBox.isSelected())
			return true;
		int selected = 0;
		for (int i1 = 1; i1 < checkBoxes.size(); i1++) {
			JCheckBox cbItem = (JCheckBox)checkBoxes.get(i1);
			if (cbItem.isSelected()) {
				selected++;
			}
		} 
		if  (selected == checkBoxes.size()-1 || selected==0) 
			return true;
		else 
			return false;
	}

    /**
     * Returns a localized caption: the per-type filter name while a partial filter applies, or the
     * matching all label when the all box is checked.
     */
    public String getFilterName(){
    	String filterTypeName="";
		JCheckBox checkBox = (JCheckBox)checkBoxes.get(0);
		if (!checkBox.isSelected()){
			if (filterType==UNIT_FILTER)
				filterTypeName=RM.gs("单元过滤");
			else if (filterType==LEVEL_FILTER)
				filterTypeName=RM.gs("等级过滤");
			else if (filterType==AREA_FILTER)
				filterTypeName=RM.gs("责任区过滤");
			else if (filterType==TYPE_FILTER)
				filterTypeName=RM.gs("报警类型过滤");
		}else {
			if (filterType==UNIT_FILTER)
				filterTypeName=RM.gs("全部单元");
			else if (filterType==LEVEL_FILTER)
				filterTypeName=RM.gs("全部等级");
			else if (filterType==AREA_FILTER)
				filterTypeName=RM.gs("全部责任区");
			else if (filterType==TYPE_FILTER)
				filterTypeName=RM.gs("全部类型");
		}
		return filterTypeName;
    }
	
	/**
	 * Only the all box reaches here. Checking it checks and disables every item; unchecking it
	 * unchecks and re-enables them, so a choice starts from a blank list.
	 */
	public void actionPerformed(ActionEvent e) {
		JCheckBox checkBox = (JCheckBox)checkBoxes.get(0);
		if (e.getSource().equals(checkBox)) {
			boolean selected = checkBox.isSelected();
			if (checkBoxes.size() > 1){
				for (int i1 = 1; i1 < checkBoxes.size(); i1++) { 
					JCheckBox cbItem = (JCheckBox)checkBoxes.get(i1);	
					cbItem.setEnabled(!selected);
					cbItem.setSelected(selected);
				}
			}			
		}	
		
	}
    @Override
    public void setEnabled(boolean enabled){
    	// Re-enabling restores the state implied by the all box, which overwrites any partial item
    	// selection when the all box is unchecked.
    	if (enabled) {
    		boolean selected = ((JCheckBox)checkBoxes.get(0)).isSelected();
    		((JCheckBox)checkBoxes.get(0)).setEnabled(true);
    		if (checkBoxes.size() > 1) {
    			for (int i = 1; i < checkBoxes.size(); i++) {
    				JCheckBox cb = (JCheckBox)checkBoxes.get(i);
    				cb.setEnabled(!selected);
    				cb.setSelected(selected);
    			}
    		}
    	} else {
    		// Disabling only greys out the boxes and keeps their checked state.
    		for (Object obj : checkBoxes) {
    			JCheckBox cb = (JCheckBox)obj;
    			cb.setEnabled(false);
    		}
    	}
	}
    
    /**
     * Shows the panel with the fixed alarm type items in a frame, which needs no table records.
     */
    public static void main(String[] args) {
		JFrame f = new JFrame();
	    AlarmFilterPanel2 afp = new AlarmFilterPanel2(TYPE_FILTER,"");
		f.getContentPane().add(afp);		
		f.setVisible(true);
		f.setSize(500, 400);	
	}
	/**
	 * One check box entry: a label and every key that shares it.
	 */
	class FilterItem{
		public String label;
		public ArrayList valueKeys = new ArrayList();		
	}
	
	public class FilterItemList{
		public ArrayList itemList = new ArrayList();
		/**
		 * Linear search by label: a repeated label adds its key to the existing item, so duplicate
		 * records collapse into one box. Keys are not deduplicated within an item.
		 */
		public void addValue(String label ,int valueKey){
			boolean exsits=false;
			for (Object filter_item:itemList){
				FilterItem item= (FilterItem) filter_item;
				if (item.label.equals(label)){
					item.valueKeys.add(valueKey);
					exsits=true;
					break;
				}
			}	
			
			if (exsits==false){
				FilterItem newItem = new FilterItem();
				newItem.label= label;	
				newItem.valueKeys.add(valueKey);
				itemList.add(newItem);
			}
			
		}
		
	}
	
}
