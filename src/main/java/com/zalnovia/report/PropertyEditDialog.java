/*
 * A non-modal dialog that edits where one or more selected report grid items take their data from.
 * The first item fills the combo boxes, and the edit button writes the chosen values into every
 * item and replaces each one in the current sheet's ReportConfig. Unit and type choices reach
 * loadPoints and loadTasks through actionPerformed, a task choice reaches updateRenderFormats, and
 * the filter field narrows pointCombo using the allPoints copy. isSampleUnitMode decides which
 * pair is edited: unit and point, or task and render format. The constructor builds, fills,
 * centers and shows the dialog in one go.
 */
package com.zalnovia.report;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.report.qt.QueryCatalog;
import com.zalnovia.report.qt.QueryTask;
import com.zalnovia.report.qt.Sampler;
import com.zalnovia.report.qt.SubCatalog;
import com.zalnovia.report.render.DataRender;
import com.zalnovia.report.struct.ReportConfig;
import com.zalnovia.report.struct.ReportItem;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Provides editing interface to select data source for certain grid.
 * For multiple item modification, only ONE record will be shown,
 * the change is applied to all items.
 */
public class PropertyEditDialog
        extends JDialog
        implements ActionListener {

    ReportView reportView = null;
    JComboBox unitCombo=new JComboBox(); //lDpuId
    JComboBox pointCombo=new JComboBox(); //lPointId
    JTextField pointFilter=new JTextField();
    /**
     * Unfiltered list of the points last loaded by loadPoints; filterPoints rebuilds pointCombo
     * from it, so pointCombo may show fewer entries than this holds.
     */
    ArrayList allPoints=new ArrayList();

    /**
     * Disabled in the UI, so its value is set only by fillFromEntry from the first entry.
     */
    JComboBox typeCombo=new JComboBox(); //lType:1-A,2-D,3-P
    JComboBox taskCombo=new JComboBox(); //lTaskId:@QueryTask
    JComboBox renderCombo=new JComboBox(); //lSubId:format string

    JButton editButton=new JideButton();
    JButton closeButton=new JideButton();

    //@ReportItem
    Vector entries=null;
    /**
     * Set by the caller: true makes unit and point editable and written back, false does the same
     * for task and render format; the other pair stays disabled and is left untouched on edit.
     */
    boolean isSampleUnitMode=true; //sampling unit mode, or sampling mode

    /**
     * Used as a set of the DPU ids present in unitCombo (every value is 0); it decides whether a
     * point belongs to a listed unit or to the trailing catch-all entry with value -1.
     */
    HashMap knownDpuIds=new HashMap();

    /**
     * Builds the widgets, loads the data and selects values from the first element of selected,
     * which must hold at least one ReportItem, then shows the dialog; setVisible is called here,
     * so creating the object is enough to display it.
     */
    public PropertyEditDialog(JFrame parent,ReportView view,Vector selected,boolean su_mode) {
        super(parent,RM.gs("修改属性"),false);
        isSampleUnitMode=su_mode;
        entries=selected;
        reportView=view;

        buildLayout();
        initData();

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pack();

        Dimension size=this.getPreferredSize();
        Rectangle parentBound=parent.getBounds();

        // Centers the dialog over the parent: a 300-wide dialog over an 800-wide parent at x=100
        // gets x = (800-300)/2+100 = 350, and the vertical position is worked out the same way.
        this.setLocation((parentBound.width-size.width)/2+parentBound.x,
        (parentBound.height-size.height)/2+parentBound.y);
        this.setVisible(true);
    }

    private void buildLayout() {
        JPanel buttonPanel=null;
        JPanel comboPanel=null;

        this.getContentPane().setLayout(new BorderLayout());

        buttonPanel=new JPanel();
        editButton.setIcon(ReportManager.getInstance().reportIconFactory.getIcon("edit.gif"));
        editButton.setText(RM.gs("修改"));
        editButton.addActionListener(this);

        closeButton.setIcon(ReportManager.getInstance().reportIconFactory.getIcon("close.gif"));
        closeButton.setText(RM.gs("关闭"));
        closeButton.addActionListener(this);

    	buttonPanel.add(editButton);
    	buttonPanel.add(closeButton);

        comboPanel=new JPanel();
        comboPanel.setLayout(new BoxLayout(comboPanel,BoxLayout.Y_AXIS));

        JPanel p1=new JPanel();
        p1.setLayout(new BorderLayout());
        p1.add(new JLabel(RM.gs("采集单元：")),BorderLayout.WEST);
        p1.add(unitCombo,BorderLayout.CENTER);
        // The unit can be chosen only in sample-unit mode; the task and render combos below get
        // the opposite state.
        unitCombo.setEnabled(isSampleUnitMode);

        comboPanel.add(p1);

        JPanel p2=new JPanel();
        p2.setLayout(new BorderLayout());
        p2.add(new JLabel(RM.gs("采集测点：")),BorderLayout.WEST);
        JideSplitPane split=new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
        split.setShowGripper(true);

        pointFilter.setPreferredSize(new Dimension(60,10));
        KeyStroke enterKey=KeyStroke.getKeyStroke('\n');
        // Enter in the filter field reaches actionPerformed with the command "Enter", which runs
        // filterPoints.
        pointFilter.registerKeyboardAction(this,"Enter",enterKey,JComponent.WHEN_FOCUSED);

        split.add(pointCombo,JideBoxLayout.VARY);
        split.add(pointFilter,JideBoxLayout.FIX);
        p2.add(split,BorderLayout.CENTER);

        comboPanel.add(p2);

        JPanel p3=new JPanel();
        p3.setLayout(new BorderLayout());
        p3.add(new JLabel(RM.gs("采集类型：")),BorderLayout.WEST);
        p3.add(typeCombo,BorderLayout.CENTER);

        // The statistic type is never user-editable; fillFromEntry selects it from the entry, and
        // that choice decides which points and tasks are listed.
        typeCombo.setEnabled(false);

        comboPanel.add(p3);

        JPanel p4=new JPanel();
        p4.setLayout(new BorderLayout());
        p4.add(new JLabel(RM.gs("取值类型：")),BorderLayout.WEST);
        p4.add(taskCombo,BorderLayout.CENTER);

        taskCombo.setEnabled(!isSampleUnitMode);

        comboPanel.add(p4);

        JPanel p5=new JPanel();
        p5.setLayout(new BorderLayout());
        p5.add(new JLabel(RM.gs("渲染方式：")),BorderLayout.WEST);
        p5.add(renderCombo,BorderLayout.CENTER);

        renderCombo.setEnabled(!isSampleUnitMode);

        comboPanel.add(p5);

        this.getContentPane().add(comboPanel,BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel,BorderLayout.SOUTH);
    }

    public void loadUnits() {
        // Each DPU record becomes a unit entry valued by its ID32 and is recorded in knownDpuIds;
        // the catch-all -1 entry is appended last, and fillFromEntry relies on it being the last
        // index.
        TableRecord[] rs=JRDBSet.getInstance().getTable(21,2101).getRecord();

        for(int j=0;j<rs.length;j++) {
            unitCombo.addItem(new NamedValue(((Record_SCADA_DPU)rs[j]).get_ID32(),((Record_SCADA_DPU)rs[j]).get_dpuName()));
            knownDpuIds.put(((Record_SCADA_DPU)rs[j]).get_ID32(),0);
        }
        
        //additional "other" sampling unit at end of list
        unitCombo.addItem(new NamedValue(-1,RM.gs("其他")));
    }

    public void loadStatisticTypes() {
        typeCombo.addItem(new NamedValue(1,RM.gs("模拟量(A)")));
        typeCombo.addItem(new NamedValue(2,RM.gs("数字量(D)")));
        typeCombo.addItem(new NamedValue(3,RM.gs("电度量(P)")));
    }

    private void initData() {
        loadUnits();
        loadStatisticTypes();

        // Listeners are attached before the selections below so that those selections run through
        // actionPerformed and load the points and tasks that fillFromEntry then searches.
        unitCombo.addActionListener(this);
        typeCombo.addActionListener(this);
        taskCombo.addActionListener(this);

        unitCombo.setSelectedIndex(0);
        typeCombo.setSelectedIndex(0);

        fillFromEntry();
    }

    /**
     * fetch information from entries to comboboxes.
     * only the 1st entry takes effect.
     */
    private void fillFromEntry() {
        // point stays 1 unless the entry's point record exists and belongs to a DPU in
        // knownDpuIds; it chooses between searching unitCombo and falling back to the catch-all
        // last entry.
        int point=1;
        ReportItem entry=null;
        NamedValue item=null;
        Record_SCADA_Analog record_a=null;
        Record_SCADA_Digit record_d=null;
        Record_SCADA_Pulse record_p=null;

        // Only the first entry is read; selecting its type reloads points and tasks through
        // actionPerformed before the searches below.
        entry=(ReportItem) entries.elementAt(0);
        for(int i=0;i<typeCombo.getItemCount();i++) {
            item=(NamedValue) typeCombo.getItemAt(i);
            if(item.getValue()==entry.type) {
                typeCombo.setSelectedIndex(i);
                break;
            }
        }

        //handle selected point exist in currently loaded dpu
        if(entry.type==1) {
        	// Looks the point up in the table that matches its type; a missing record or a DPU
        	// outside knownDpuIds leaves point at 1.
        	record_a = (Record_SCADA_Analog) JRDBSet.getInstance().getTable(
                    21, 2105).findByKey(entry.pointId);
            if(record_a!=null) {
            	if(knownDpuIds.containsKey(record_a.get_lDPUID()))
            		point=0;
            }
        } else if(entry.type==2) {
        	record_d = (Record_SCADA_Digit) JRDBSet.getInstance().getTable(
                    21, 2106).findByKey(entry.pointId);
            if(record_d!=null) {
            	if(knownDpuIds.containsKey(record_d.get_lDPUID()))
            		point=0;
            }
        } else if(entry.type==3) {
        	record_p = (Record_SCADA_Pulse) JRDBSet.getInstance().getTable(
                    21, 2107).findByKey(entry.pointId);
            if(record_p!=null) {
            	if(knownDpuIds.containsKey(record_p.get_lDPUID()))
            		point=0;
            }
        }

        // Example: for a type-2 entry whose digit record has a listed lDPUID, the unit whose value
        // equals entry.dpuId is selected; if the record is missing, the last (-1) unit is chosen,
        // which lists only points of unlisted DPUs. Either selection reloads pointCombo before the
        // point search.
        if(point==0) {
            for(int i=0;i<unitCombo.getItemCount();i++) {
                item=(NamedValue) unitCombo.getItemAt(i);
                if(item.getValue()==entry.dpuId) {
                    unitCombo.setSelectedIndex(i);
                    break;
                }
            }        	
        } else {
        	unitCombo.setSelectedIndex(unitCombo.getItemCount()-1);
        }

        // Matches by point ID32 within the list just loaded for the chosen unit and type; with no
        // match the current selection is kept.
        for(int i=0;i<pointCombo.getItemCount();i++) {
            item=(NamedValue) pointCombo.getItemAt(i);
            if(item.getValue()==entry.pointId) {
                pointCombo.setSelectedIndex(i);
                break;
            }
        }

        // Selecting the matching task fires the task listener, which refills renderCombo before
        // the index below is applied.
        QueryTask task=null;
        for(int i=0;i<taskCombo.getItemCount();i++) {
            task=(QueryTask) taskCombo.getItemAt(i);
            if(task.getTaskid()==entry.group) {
                taskCombo.setSelectedIndex(i);
                break;
            }
        }

        // subgroup is an index into renderCombo: -1 clears the selection, and out-of-range values
        // are ignored, keeping the default set by updateRenderFormats.
        if(entry.subgroup>=-1 && entry.subgroup<renderCombo.getItemCount())
            renderCombo.setSelectedIndex(entry.subgroup);
    }

    /**
     * update item combo-box according to task
     * @param task QueryTask
     */
    private void updateRenderFormats(QueryTask task) {
        // The task's field type picks one of the DataRender format arrays, which replaces the
        // whole render list.
        if(task==null) return;

        renderCombo.removeAllItems();
        String[] formats=null;

        switch(task.getFieldtype()) {
            case 1:
                formats=DataRender.INTEGER_FORMATS;
                break;

            case 0:
                formats=DataRender.FLOAT_FORMATS;
                break;

            case 2:
                formats=DataRender.TIME_FORMATS;
                break;

            case 3:
                formats=DataRender.SECOND_FORMATS;
                break;

            case 4:
                formats=DataRender.RATIO_FORMATS;
                break;

            default:
                break;
        }

        for(int n=0;n<formats.length;n++)
            renderCombo.addItem(formats[n]);

        //set default selection
        switch(task.getFieldtype()) {
            case 0:
                renderCombo.setSelectedIndex(2);
                break;

            case 4:
                renderCombo.setSelectedIndex(2);
                break;

            case 1:
                renderCombo.setSelectedIndex(0);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the value of the selected type entry (1, 2 or 3, as loaded by loadStatisticTypes),
     * or -1 when nothing is selected, in which case loadPoints lists nothing.
     */
    public int getSelectedStatisticType() {
        int statisticType=-1;
        if(typeCombo.getSelectedItem()!=null) {
            statisticType=((NamedValue) typeCombo.getSelectedItem()).getValue (); //type
        }

        return statisticType;
    }

    /**
     *
     * @return int selected unit id, -1 if not selected
     */
    public int getSelectedUnitId() {
        // -1 is also the value of the catch-all entry, so loadPoints treats no selection and that
        // entry the same way.
        int lDpuId = -1;
        if (unitCombo.getSelectedItem() != null) {
            lDpuId = ( (NamedValue) unitCombo.getSelectedItem()).getValue(); //dpu
        }

        return lDpuId;
    }

    /**
     * Clears the combo, the master list and the filter text together, so filterPoints always works
     * on the points of the current unit and type. With unitId -1, only points whose lDPUID is not
     * among the loaded units are listed; otherwise only those whose lDPUID equals unitId. Each
     * entry is valued by ID32 and labelled "[strID]strName", e.g. strID A01 and strName Flow give
     * "[A01]Flow".
     */
    private void loadPoints(int unitId,int statisticType) {
    	NamedValue value=null;
    	
        pointCombo.removeAllItems();
        allPoints.clear();
        pointFilter.setText("");

        TableRecord[] rs=null;
        String name = "";

        if (statisticType == 1) {
            rs=JRDBSet.getInstance().getTable(21, 2105).getRecord();

                for (int j = 0; j < rs.length; j++) {
                    if (unitId == -1) {
                    	 if(knownDpuIds.containsKey(((Record_SCADA_Analog)rs[j]).get_lDPUID())==false) {
                            name = "[" + ( (Record_SCADA_Analog) rs[j]).get_strID() + "]" +
                                ( (Record_SCADA_Analog) rs[j]).get_strName();
                            value=new NamedValue( ( (Record_SCADA_Analog) rs[j]).get_ID32(), name);
                            
                            pointCombo.addItem(value);
                            allPoints.add(value);
                    	 }
                    } else {
                        if ( ( (Record_SCADA_Analog) rs[j]).get_lDPUID() == unitId) {
                            name = "[" + ( (Record_SCADA_Analog) rs[j]).get_strID() + "]" +
                                ( (Record_SCADA_Analog) rs[j]).get_strName();
                            value=new NamedValue( ( (Record_SCADA_Analog) rs[j]).get_ID32(), name);	
                            
                            pointCombo.addItem(value);
                            allPoints.add(value);
                        }
                    }
                }
            }else if (statisticType == 2) {
                rs = JRDBSet.getInstance().getTable(21, 2106).
                    getRecord();

                for (int j = 0; j < rs.length; j++) {
                    if (unitId == -1) {
                    	if(knownDpuIds.containsKey(((Record_SCADA_Digit)rs[j]).get_lDPUID())==false) {
                            name = "[" + ( (Record_SCADA_Digit) rs[j]).get_strID() + "]" +
                                ( (Record_SCADA_Digit) rs[j]).get_strName();
                            value=new NamedValue( ( (Record_SCADA_Digit) rs[j]).get_ID32(), name);
                            
                            pointCombo.addItem(value);
                            allPoints.add(value);
                    	 }
                    } else {
                        if ( ( (Record_SCADA_Digit) rs[j]).get_lDPUID() == unitId) {
                            name = "[" + ( (Record_SCADA_Digit) rs[j]).get_strID() + "]" +
                                ( (Record_SCADA_Digit) rs[j]).get_strName();
                            value=new NamedValue( ( (Record_SCADA_Digit) rs[j]).get_ID32(), name);
                            
                            pointCombo.addItem(value);
                            allPoints.add(value);
                        }
                    }
                }
            }else if (statisticType == 3) {
                rs = JRDBSet.getInstance().getTable(21, 2107).
                    getRecord();

                for (int j = 0; j < rs.length; j++) {
                	if (unitId == -1) {
                    	if(knownDpuIds.containsKey(((Record_SCADA_Pulse)rs[j]).get_lDPUID())==false) {
                            name = "[" + ( (Record_SCADA_Pulse) rs[j]).get_strID() + "]" +
                                ( (Record_SCADA_Pulse) rs[j]).get_strName();
                            value=new NamedValue( ( (Record_SCADA_Pulse) rs[j]).get_ID32(), name);
                            
                            pointCombo.addItem(value);
                            allPoints.add(value);
                    	 }
                    } else {
                        if ( ( (Record_SCADA_Pulse) rs[j]).get_lDPUID() == unitId) {
                            name = "[" + ( (Record_SCADA_Pulse) rs[j]).get_strID() + "]" +
                                ( (Record_SCADA_Pulse) rs[j]).get_strName();
                            value=new NamedValue( ( (Record_SCADA_Pulse) rs[j]).get_ID32(), name);
                            
                            pointCombo.addItem(value);
                            allPoints.add(value);
                        }
                    }
                }
            }
    }

    /**
     * Lists every QueryTask of the samplers whose statistic type equals the given one, taken from
     * sub-catalogs of sample type 0 within catalogs whose type equals the report's number, in the
     * parser's catalog order.
     */
    private void loadTasks(int statisticType) {
        taskCombo.removeAllItems();

        QueryCatalog[] catalogs = ReportManager.getInstance().parser.queryParser.
            getQueryCatalog();
        for (int m = 0; m < catalogs.length; m++) {
            if (catalogs[m].getCatalogType() != reportView.reportItem.number)
                continue;

            SubCatalog[] subs = catalogs[m].getSubCatalog();
            for (int i = 0; i < subs.length; i++) {
                if (subs[i].getSampleType() != 0)
                    continue;

                Sampler[] samplers = subs[i].getSampler();
                for (int j = 0; j < samplers.length; j++) {
                    if (samplers[j].getStatisticType() != statisticType)
                        continue; //must be same a,d,p type

                    QueryTask tasks[] = samplers[j].getQueryTask();
                    for (int k = 0; k < tasks.length; k++) {
                        taskCombo.addItem(tasks[k]);
                    }
                }
            }
        }
    }
    
    /**
     * apply or un-apply filter to available points
     */
    public void filterPoints() {
    	// Case-sensitive substring match on the displayed label through indexOf: the filter "A0"
    	// keeps "[A01]Flow" but not "[a01]Flow"; an empty filter restores every loaded point.
    	NamedValue value=null;
    	
    	pointCombo.removeAllItems();
    	
    	String filter=pointFilter.getText();
    	if((filter==null)||(filter.length()<=0)) {
    		//all to point combo
    		for(int i=0;i<allPoints.size();i++) {
    		    value=(NamedValue) allPoints.get(i);
    		    pointCombo.addItem(value);
    	    }
    	} else {
    		//choose matched from allPoints item
    		for(int i=0;i<allPoints.size();i++) {
    			value=(NamedValue) allPoints.get(i);
    			if(value.getName().indexOf(filter)>=0) {
    				pointCombo.addItem(value);
    			}
    		}
    	}
    }

    public void actionPerformed(ActionEvent e) {
        Object src=e.getSource();
        int selectedType=-1;
        int selectedUnitId=-1;
        
        // Only the filter field's keyboard action carries this command; that event then passes the
        // source checks below without matching any of them.
        if(e.getActionCommand().equals("Enter")) {
            filterPoints();
        }

        // A unit change reloads only the points, because the tasks depend on the type alone; a
        // type change reloads both.
        if (src == unitCombo) {
            selectedType = getSelectedStatisticType();
            selectedUnitId=getSelectedUnitId();
            loadPoints(selectedUnitId,selectedType);
        } else if (src == typeCombo) {
            selectedType = getSelectedStatisticType();
            selectedUnitId=getSelectedUnitId();
            loadPoints(selectedUnitId,selectedType);
            loadTasks(selectedType);
        } else if (src == taskCombo) {
            QueryTask task = (QueryTask) taskCombo.getSelectedItem();
            if (task != null)
                updateRenderFormats(task);
        } else if (src == editButton) {
        	// A combo with no selection leaves -1 in its value; renderFormat is -1 when
        	// renderCombo has no selection.
        	int unitId=-1;
        	int pointId=-1;
            int taskId=-1;
        	NamedValue unitInfo=null;
        	NamedValue pointInfo=null;
            int renderFormat=-1;

            unitInfo=(NamedValue) unitCombo.getSelectedItem();
            if(unitInfo!=null)
            	unitId=unitInfo.getValue();
            
            pointInfo=(NamedValue) pointCombo.getSelectedItem();
            if(pointInfo!=null)
            	pointId=pointInfo.getValue();
            
            QueryTask task=(QueryTask) taskCombo.getSelectedItem ();
            if(task!=null)
            	taskId=task.getTaskid();
            
            //render format index
            renderFormat=renderCombo.getSelectedIndex ();

            ReportItem item=null;
            // Every selected item receives the same values, so a multi-selection ends up pointing
            // at one source; each item is replaced in the current sheet's ReportConfig at its
            // level and seq.
            for(int i=0;i<entries.size ();i++) {
                item=(ReportItem)entries.elementAt(i);

                /**
                 * apply change to model data
                 */
                if(isSampleUnitMode==true) {
                    item.dpuId=unitId;
                    item.pointId=pointId;
                } else {
                    item.group=taskId;
                    item.subgroup=renderFormat;
                }

                ((ReportConfig)reportView.property.sheets.get(reportView.current_sheet)).replaceItem(0,item.level,item.seq,item);
            }
            
            // Disposing after an edit closes the dialog; the close button does the same without
            // touching any item.
            this.dispose();
            this.setVisible(false);
        } else if (src == closeButton) {
            this.dispose();
            this.setVisible(false);
        }
    }
}
