/*
 * Shows a modal dialog for editing control-right settings through a property panel and stores them
 * as process-type-1 entries of a RealDBConfig. The constructor reads the DCS flag, builds the
 * panel, and blocks in setVisible until the window closes; closing saves table (1,108) and
 * disposes the dialog. In DCS mode the panel offers right definitions from table (1,109), regions
 * parsed from an ini entry, and per-DPU analog points; otherwise it offers only the enable flag
 * and per-DPU digital points. The enable flag is bit 0x80 of q in record 0 of the scada global
 * table. A shared ControlPointPanel lists one DPU's candidate points with a text filter and is
 * reloaded each time a DPU row's value is read.
 */
package com.zalnovia.dpu;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.ZPropertyTable.AbstractPanel;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.Record_SYSTEM_AppConfig;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.RenderConfig;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ControlPermissionDialog extends JDialog {
    JFrame parent;
    PermissionPropertyPanel propertyPanel = null;
    /**
     * Captured once in the constructor; both inner panels branch on it, using analog points when
     * true and digital points when false.
     */
    boolean dcsMode;
    public ControlPermissionDialog(JFrame parent) {
        super(parent, RM.gs("控制权配置"),true);
        // Called first so that isDCS is read only after the Global instance has been obtained.
        Global.getInstance();
        dcsMode = Global.isDCS;
        this.parent = parent;
        // initDialog ends with setVisible(true) on a modal dialog, so the constructor does not
        // return until the dialog is closed.
        initDialog();
    }

    /**
     * Only WINDOW_CLOSING is handled here; other window events are not passed on to the
     * superclass.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID()== WindowEvent.WINDOW_CLOSING){
            closeDialog();
        }
    }
    private void closeDialog(){
        // Persists table (1,108), the same table the panel constructor scans for stale CR_ keys,
        // before the window is disposed.
        RDBTools.getInstance().SaveData(1, 108);
        dispose();
        setVisible(false);
    }
    private void initDialog(){

        propertyPanel = new PermissionPropertyPanel(this);
        getContentPane().add(propertyPanel);
        pack();
        JideSwingUtilities.centerWindow(this);
        setVisible(true);
    }
    class PermissionPropertyPanel extends ZPropertyPanel{

        /**
         * Parallel arrays: index 0 holds id 0 with the undefined label, and index i+1 holds the
         * i-th record; setValue parses the chosen value back into an int id.
         */
        Integer[] rightIds=null;
        String[] rightNames=null;
        Integer[] regionIds=null;
        String[] regionNames=null;
        int rightId=0;
        int regionId=0;
        /**
         * One entry per DPU in dpuList order; getValue and setValue rely on a DPU's index in
         * dpuList matching its slot here, so dpuList must not change while the panel is open.
         */
        NamedValue[] dpuPoints=null;
        RealDBConfig config = new RealDBConfig();
        /**
         * A single editor shared by every DPU row; getValue reloads it for whichever DPU is being
         * read.
         */
        ControlPointPanel pointPanel = null;

        String permissionGroup = RM.gs("权限配置");
        String enableCheckProp = RM.gs("启用控制权判断");
        String enableCheckFeatureProp = RM.gs("启用控制权判断功能");
        String rightDefinitionProp = RM.gs("控制权定义");
        String rightDefinitionDesc = RM.gs("选择权限表中的控制权定义");
        String systemRegionProp = RM.gs("系统区域");
        String systemRegionDesc = RM.gs("选择系统所属区域");
        String controllerRightsProp = RM.gs("各控制器控制权虚点");
        String dpuRightsProp = RM.gs("选择DPU控制权虚点定义");



        public PermissionPropertyPanel(JDialog parent){
          super(parent);
          setShowToolbar(false);
          pointPanel = new ControlPointPanel();
          RenderConfig cfg;
          ArrayList list;
          TableRecord[] records;
          if (dcsMode){
          // DCS Mode
              records = JRDBSet.getInstance().getTable(1, 109).getRecord();
              rightIds = new Integer[records.length + 1];
              rightNames = new String[records.length + 1];
              rightIds[0] = new Integer(0);
              rightNames[0] = RM.gs("未定义");
              int i;
              for (i = 0; i < records.length; i++) {
                  Record_SYSTEM_Right right = (Record_SYSTEM_Right) records[i];
                  rightIds[i + 1] = new Integer(right.get_ID32());
                  rightNames[i + 1] = right.get_strName();
              }
              // Region choices are read from RtdbEdit.ini under the HOMEBASE path, using the
              // section and key named below; a missing entry yields the null default.
              ConfigFile file = new ConfigFile(SysProperty.getEnv(
                      JRDBSet.HOMEBASE) +
                      "/config/RtdbEdit.ini");
              String regionType = file.
                                  getValueString("控制权",
                                                 "区域类型", null);
              if (regionType != null) {
                 cfg = RenderConfig.getInstance();
                 list = cfg.ParseRender(regionType);
                 // Regions are filled only when parsing gives a non-empty list; after the
                 // undefined entry at index 0, each NamedValue contributes its value as the id and
                 // its name as the label.
                 if (list != null && list.size() > 0) {
                   regionIds = new Integer[list.size() + 1];
                   regionNames = new String[list.size() + 1];
                   regionIds[0] = new Integer(0);
                   regionNames[0] = RM.gs("未定义");
                   for (i = 0; i < list.size(); i++) {
                       NamedValue value = (NamedValue) list.get(i);
                       regionIds[i + 1] = new Integer(value.getValue());
                       regionNames[i + 1] = value.getName();
                   }
                 }
              }else{
                  // Without a region type, only the undefined choice with id 0 is offered.
                  regionIds = new Integer[1];
                  regionNames = new String[1];
                  regionIds[0] = new Integer(0);
                  regionNames[0] = RM.gs("未定义");
              }
              addProperty(permissionGroup, enableCheckProp, enableCheckFeatureProp,
                          6, 0, null, null);
              addProperty(permissionGroup, rightDefinitionProp, rightDefinitionDesc,
                          16, 0, rightIds, rightNames);
              addProperty(permissionGroup, systemRegionProp, systemRegionDesc,
                          16, 0, regionIds, regionNames);
              // Current selections are read from process-type-1 config keys and default to 0, the
              // undefined id.
              rightId = config.getValueInt(1,
                                               "控制权ID", 0);
              regionId = config.getValueInt(1,
                                               "系统区域", 0);
              dpuPoints= new NamedValue[DPUManager.getInstance().dpuList.size()];
              for(i=0;i<DPUManager.getInstance().dpuList.size();i++){
                DPU dpu =(DPU) DPUManager.getInstance().dpuList.get(i);
                // Each DPU gets a row in the category titled systemRegionDesc, edited through the
                // shared pointPanel.
                addProperty(systemRegionDesc, dpu.getDpuName()
                            , dpuRightsProp,
                            31, 0, pointPanel, null);
                dpuPoints[i]=new NamedValue();
                // The stored point sits under the key CR_ plus the DPU id, e.g. CR_5 for dpu_id 5;
                // an id not found in the analog table, including the default 0, is shown as
                // undefined with value 0.
                int id = config.getValueInt(1,
                                            "CR_"+dpu.dpu_id, 0);
                Record_SCADA_Analog pt=(Record_SCADA_Analog)DPUManager.getInstance()
                                       .tableAnalog.findByKey(id);
                if(pt!=null){
                 dpuPoints[i].setValue(id);
                 dpuPoints[i].setName(pt.get_strID());
                }else{
                 dpuPoints[i].setValue(0);
                 dpuPoints[i].setName(RM.gs("未定义"));
                }
              }

          }else{
              // Non-DCS mode
              addProperty(permissionGroup, enableCheckProp, enableCheckFeatureProp,
                       6, 0, null, null);
              // Builds the same per-DPU rows as DCS mode, but looks up stored points in the
              // digital table.
              dpuPoints= new NamedValue[DPUManager.getInstance().dpuList.size()];
              for(int i=0;i<DPUManager.getInstance().dpuList.size();i++){
                  DPU dpu =(DPU) DPUManager.getInstance().dpuList.get(i);
                  addProperty(systemRegionDesc, dpu.getDpuName()
                           , dpuRightsProp,
                          31, 0, pointPanel, null);
                  dpuPoints[i]=new NamedValue();
                  int id = config.getValueInt(1,
                                              "CR_"+dpu.dpu_id, 0);
                  Record_SCADA_Digit pt=(Record_SCADA_Digit)DPUManager.getInstance()
                                        .tableDigit.findByKey(id);
                  if(pt!=null){
                       dpuPoints[i].setValue(id);
                       dpuPoints[i].setName(pt.get_strID());
                  }else{
                      dpuPoints[i].setValue(0);
                      dpuPoints[i].setName(RM.gs("未定义"));
                  }
              }
          }
          // Remove control-right entries of DPUs that no longer exist
          records = JRDBSet.getInstance().getTable(1, 108).getRecord();
          // Only AppConfig rows with process type 1 and a CR_ key are considered; the text after
          // the prefix must parse as a decimal int (CR_12 gives 12). Keys are collected here and
          // removed only after the scan over the records finishes.
          ArrayList rowsToRemove=new ArrayList();
          for (int i = 0; i < records.length; i++) {
              Record_SYSTEM_AppConfig rec=(Record_SYSTEM_AppConfig)records[i];
              if(rec.get_iProcessType()==1){
                  String key=rec.get_strKey();
                  if(key.startsWith("CR_")){
                      int dpuid=Integer.parseInt(key.substring(3));
                      int m;
                      // Despite its name, this flag turns true when a DPU with the id is found;
                      // only keys left without a match are queued for removal.
                      boolean deleted=false;
                      for(m=0;m<DPUManager.getInstance().dpuList.size();m++){
                          DPU dpu=(DPU)DPUManager.getInstance().dpuList.get(m);
                          if(dpuid==dpu.dpu_id){
                              deleted=true;
                              break;
                          }
                      }
                      if(!deleted){
                          rowsToRemove.add(key);
                      }
                  }

              }
          }
          int p;
          for(p=0;p<rowsToRemove.size();p++){
              String key=(String)rowsToRemove.get(p);
              config.remove(1,key);
          }

          // Called last, once every property has been added and stale keys have been removed.
          refresh();
        }
        /**
         * Answers value requests by category title and property name; any pair not handled below
         * returns null.
         */
        public Object getValue(String title, String name) {
            if (title.equals(permissionGroup)) {
                if (name.equals(rightDefinitionProp)) {


                    return new Integer(rightId);
                }
                if(name.equals(enableCheckProp)){
                    // The enable flag is bit 0x80 of q in record 0 of scada.global: q 0x85 reads
                    // true and 0x05 reads false. If that record is missing, the method falls
                    // through and returns null.
                    DBTable t=JRDBSet.getInstance().getTable("scada",
                            "global");
                    TableRecord rec=t.getRecord(0);
                    if(rec!=null){
                        Record_SCADA_Global global=(Record_SCADA_Global)rec;
                        return new Boolean ((global.get_q()&0x80)!=0);
                    }
                }else if(name.equals(systemRegionProp)){
                    return new Integer(regionId);
                }
            }else if(title.equals(systemRegionDesc)){
                int i;
                DPU dpu=null;
                for(i=0;i<DPUManager.getInstance().dpuList.size();i++){
                    dpu=(DPU)DPUManager.getInstance().dpuList.get(i);
                    if(name.equals(dpu.getDpuName())){
                        // Reading a DPU row reloads the shared point panel with that DPU's points
                        // and preselects the stored id, so the editor shows the row read last. The
                        // first DPU whose name matches wins.
                        pointPanel.loadPoints(dpu.dpu_id,dpuPoints[i].getValue());
                        return dpuPoints[i];
                    }
                }

            }

            return null;
        }

        public ArrayList getZProperties(String category) {
            return null;
        }

        /**
         * Writes an edited value back: right and region ids go to config, the enable flag goes to
         * the scada global record, and a DPU point goes to both dpuPoints and config.
         */
        public void setValue(String title, String name, Object value) {
            if (title.equals(permissionGroup)) {
                if (name.equals(rightDefinitionProp)) {
                   // value may be an Integer or any object whose toString is a decimal id; a
                   // non-numeric string throws NumberFormatException.
                   rightId=Integer.parseInt(value.toString());
                   config.setValue(1,"控制权ID",rightId);
                }else if(name.equals(enableCheckProp)) {
                   DBTable t = JRDBSet.getInstance().getTable("scada",
                           "global");
                   TableRecord rec = t.getRecord(0);
                   if (rec != null) {
                       Record_SCADA_Global global = (Record_SCADA_Global) rec;
                       boolean enable=((Boolean)value).booleanValue();
                       int q=global.get_q();
                       if(enable){
                           // Only bit 0x80 changes: enabling turns q 0x05 into 0x85, and disabling
                           // turns 0x85 into 0x05; all other bits keep their values.
                           q|=0x80;
                       }else{
                           q&=(~0x80);
                       }
                       global.set_q(q);
                       // Runs after set_q, so the broadcast carries the updated q.
                       t.broadcastAtIndex(0);
                   }

                }else if(name.equals(systemRegionProp)){
                   regionId=Integer.parseInt(value.toString());
                   config.setValue(1,"系统区域",regionId);
                }
            }else if(title.equals(systemRegionDesc))   {
                int i;
                DPU dpu=null;
                // The loop has no break, so every DPU with this name receives the same NamedValue
                // object, each under its own CR_ key.
                for(i=0;i<DPUManager.getInstance().dpuList.size();i++){
                    dpu=(DPU)DPUManager.getInstance().dpuList.get(i);
                    if(name.equals(dpu.getDpuName())&&value!=null){
                        // value comes from ControlPointPanel.getValue, which returns null when
                        // nothing is selected; then the stored point is kept.
                        dpuPoints[i]=(NamedValue)value;
                        config.setValue(1,
                                "CR_"+dpu.dpu_id,dpuPoints[i].getValue());
                    }
                }

            }
        }

    }
    class ControlPointPanel extends AbstractPanel{

        JTextField searchField = new JTextField();
        JList list = new JList(new ControlPointListModel());
        /**
         * allItems holds every point loaded for the current DPU; filteredItems is the subset the
         * list model shows, rebuilt by applyFilter from the search text.
         */
        Vector allItems = new Vector();
        Vector filteredItems = new Vector();
        /**
         * Hold the arguments of the last loadPoints call.
         */
        int dpuId;
        int selectedId;

        public ControlPointPanel(){
            setLayout(new BorderLayout());
            JScrollPane pane = new JScrollPane(list);
            pane.getVerticalScrollBar().setUnitIncrement(10);
            // This mode allows a contiguous range to be selected, but getValue returns only one
            // item.
            list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            add(pane, BorderLayout.CENTER);
            // Every edit of the search text refilters the list through SearchFieldListener.
            searchField.getDocument().addDocumentListener(new SearchFieldListener());
            add(searchField, BorderLayout.SOUTH);
            setPreferredSize(new Dimension(200, 250));
        }

        public Object getValue() {
            // With several rows selected, getSelectedValue returns the one with the smallest
            // index.
            return (NamedValue) list.getSelectedValue();
        }

        /**
         * Empty: the selection is set by loadPoints, not through this method.
         */
        public void setValue(Object value) {
        }

        public ImageIcon getImageIcon(Object object) {
            return null;
        }

        public String getRenderString(Object object) {
            // Labels come from NamedValue.toString, so object must be non-null.
            return object.toString();
        }

        public String getTitle() {
            return "";
        }

        /**
         * Rebuilds the list for one DPU and preselects selId. The search text is cleared first, so
         * filteredItems mirrors allItems while items are added and the indexes computed below are
         * valid list indexes.
         */
        public void loadPoints(int dpuId, int selId){
            this.dpuId=dpuId;
            this.selectedId = selId;
            ((ControlPointListModel)list.getModel()).clearItems();
            // Clearing the text fires the document listener, which filters the already emptied
            // lists, so no stale rows survive.
            searchField.setText("");
            if(dcsMode){
                TableRecord[] recs = DPUManager.getInstance().tableAnalog.getRecord();
                Record_SCADA_Analog analog = null;
                ((ControlPointListModel)list.getModel()).addItem(new NamedValue(0, RM.gs("未定义")));
                int selectedIndex = -1;
                for (int i = 0; i < recs.length; i++) {
                    analog = (Record_SCADA_Analog) recs[i];
                    if(analog.get_lDPUID()==dpuId){
                        int value =  analog.get_ID32();
                        ((ControlPointListModel)list.getModel()).addItem(new NamedValue(value,
                               analog.get_strID()+"("+analog.get_strName()+")"));
                         if(value==selectedId){
                             // The item was just appended, so allItems.size() - 1 is its index;
                             // the first matching point lands at 1, after the undefined row. A
                             // stored id of 0 is not checked against the undefined row, so
                             // selectedIndex stays -1 unless a point's ID32 is 0.
                             selectedIndex = allItems.size() - 1;
                         }
                    }
                }
                ((ControlPointListModel)list.getModel()).refreshContents();
                if(selectedIndex != -1){
                    list.setSelectedIndex(selectedIndex);
                    // Scrolls so the preselected point is in view.
                    list.scrollRectToVisible(list.getCellBounds(selectedIndex, selectedIndex));
                }
            }else{
                // Same as the DCS branch, except that candidates come from the digital table
                // filtered by DPU id.
                TableRecord[] recs = DPUManager.getInstance().tableDigit.getRecord();
                Record_SCADA_Digit digit = null;
                ((ControlPointListModel)list.getModel()).addItem(new NamedValue(0, RM.gs("未定义")));
                int selectedIndex = -1;
                for (int i = 0; i < recs.length; i++) {
                    digit = (Record_SCADA_Digit) recs[i];
                    if(digit.get_lDPUID()==dpuId){
                        int value =  digit.get_ID32();
                        ((ControlPointListModel)list.getModel()).addItem(new NamedValue(value,
                               digit.get_strID()+"("+digit.get_strName()+")"));
                         if(value == selectedId){
                             selectedIndex = allItems.size() - 1;
                         }
                    }
                }
                ((ControlPointListModel)list.getModel()).refreshContents();
                if(selectedIndex != -1){
                    list.setSelectedIndex(selectedIndex);
                    list.scrollRectToVisible(list.getCellBounds(selectedIndex, selectedIndex));
                }
            }
        }

        /**
         * Reads and writes the enclosing panel's allItems and filteredItems instead of keeping its
         * own data.
         */
        public class ControlPointListModel extends AbstractListModel {
            public int getSize() {
                return filteredItems.size();
            }

            public Object getElementAt(int index) {
                return filteredItems.get(index);
            }

            public void addItem(NamedValue fieldType) {
                allItems.add(fieldType);
                filteredItems.add(fieldType);
            }

            public void clearItems(){
                allItems.clear();
                filteredItems.clear();
            }

            public void refreshContents() {
                if(filteredItems.size() == 0) {
                    // An empty list is reported with the range -1..-1.
                    fireContentsChanged(this, -1, -1);
                } else {
                    fireContentsChanged(this, 0, filteredItems.size() - 1);
                }
            }

            /**
             * Matching is a case-sensitive substring test on the name: typing AI keeps AI01(Pump)
             * but not ai01. Empty text restores every item in load order.
             */
            public void applyFilter() {
                String filterText = searchField.getText();
                filteredItems.clear();
                for (Iterator iterator = allItems.iterator(); iterator.hasNext();) {
                    NamedValue item = (NamedValue) iterator.next();
                    if (filterText.length() == 0) {
                        filteredItems.add(item);
                    } else if (item.getName().indexOf(filterText) >=0) {
                        filteredItems.add(item);
                    }
                }
                // With no matches, this fires the range 0..-1.
                fireContentsChanged(this, 0, filteredItems.size() - 1);
            }
        }

    /**
     * Registered on the search field's document in the constructor; inserts, removals and
     * attribute changes all rerun applyFilter.
     */
    private class SearchFieldListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            ((ControlPointListModel)list.getModel()).applyFilter();
        }
        public void removeUpdate(DocumentEvent e) {
            ((ControlPointListModel)list.getModel()).applyFilter();
        }
        public void changedUpdate(DocumentEvent e) {
            ((ControlPointListModel)list.getModel()).applyFilter();
        }
    }
}

}
