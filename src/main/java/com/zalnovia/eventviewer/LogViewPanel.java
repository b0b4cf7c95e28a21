/*
 * Lets a user pick a day and a station, loads the sequence-control log rows recorded on that day
 * from the "SequenceLog" connection, and lists them in a one-column table. The query button opens
 * a small station popup. Its OK button builds the SQL, fills recordList and repaints the table,
 * whose model reads recordList directly. Double-clicking a row runs a second query for that row's
 * detail lines and hands the start data, end data, details and station list to EventLogPanel,
 * which also handles saving and printing. The popup and EventLogPanel are created once in buildUi,
 * so the constructor must finish before any action arrives.
 */
package com.zalnovia.eventviewer;

import com.jidesoft.action.CommandBar;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.utils.Lm;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.SRLogDetail;
import com.zalnovia.realdb.logsystem.SRLogOver;
import com.zalnovia.realdb.logsystem.SRLogStart;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.report.date.DateUtils;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class LogViewPanel extends JPanel implements ActionListener{
	
	/**
	 * Shared pattern that turns the day boundaries into the text compared against SROPTIME in the
	 * query.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	/**
	 * Separator between the lines of a row's summary; the cell renderer splits on these characters
	 * to build one label per line.
	 */
	String lineBreak = "\r\n";
	
    //toolbar
    JCheckBox detailOnlyBox = new JCheckBox( RM.gs("只显示明细") );
    JideButton prevButton = new JideButton(RM.gs("<<前翻") );
    JideButton nextButton = new JideButton( RM.gs("后翻>>") );
    DateComboBox dateBox = new DateComboBox();
    
    
    JideButton queryButton = new JideButton( RM.gs(" 查 询 ") );
    JideButton printButton = new JideButton( RM.gs(" 打 印 ") );
    JideButton saveButton = new JideButton( RM.gs(" 保 存 ") );
    
    JProgressBar progressBar = new JProgressBar();

    
    CommandBar toolBar = new CommandBar();
    
    //站列表
    JList stationList = new JList();
    
    //查询结果列表
    JTable logTable = new JTable();
    LogTableModel tableModel = new LogTableModel();
    
    /**
     * One renderer instance serves every cell of column 0, so it rebuilds its labels on each call.
     */
    MultiLineCellRenderer cellRenderer = new MultiLineCellRenderer();

        
    
    //detail view
    JideSplitPane splitPane = null;
    /**
     * Right-hand pane of the split; it shows the double-clicked record and receives the save,
     * print and release calls.
     */
    EventLogPanel detailPanel = null;
    
    //popup dialog
    JScrollPane tableScroll = null;
    /**
     * Undecorated station chooser shown under the query button; its OK and Cancel buttons are
     * handled in actionPerformed.
     */
    JDialog popupDialog = null;
    JButton okButton = new JButton( RM.gs("确定"));
    JButton cancelButton = new JButton( RM.gs("取消"));
            
    //data
    ArrayList stationItems = new ArrayList();
    /**
     * Query results as LogRecordRow objects; the list index equals the table row index, which
     * showDetails relies on.
     */
    ArrayList recordList = new ArrayList();
    /**
     * Detail rows for the record last double-clicked; cleared and refilled by each showDetails
     * call.
     */
    ArrayList detailList = new ArrayList();
    JDialog parent = null;
    
    
    /**
     * The owner is stored before buildUi because buildUi creates the popup with it as parent.
     */
    public LogViewPanel(JDialog owner){
        parent = owner;
        buildUi();
    }
    
    /**
     * Lays out the toolbar above a split of the result table and the detail panel, fills the
     * station list, and builds the hidden station popup. buildUi reads stations from JRDBSet and
     * does not use DBFactory, so the panel can be built before DBFactory.init, as main does.
     */
    private void buildUi(){
        this.setLayout( new BorderLayout());
        
        
        dateBox.setFormat(DateFormat.getDateInstance(DateFormat.MEDIUM, RM.getLocale()));
        dateBox.setShowNoneButton(false);
        dateBox.setShowWeekNumbers(false);
        
        long currentTime = System.currentTimeMillis();   
        // Starts on the current day, so the first query covers today.
        dateBox.setDate( new Date(currentTime) );
        
        toolBar.setBorder( BorderFactory.createEtchedBorder() );
        toolBar.add(detailOnlyBox );
        toolBar.addSeparator();
        toolBar.add(new JLabel(RM.gs(" 时间: ")) );
        toolBar.add(prevButton );
        toolBar.add(dateBox);
        toolBar.add(nextButton );
        toolBar.addSeparator();
        toolBar.add(queryButton );
        toolBar.add(saveButton );
        toolBar.add(printButton );
        
        
        queryButton.setButtonStyle(1);
        saveButton.setButtonStyle(1);
        printButton.setButtonStyle(1);
        
        prevButton.addActionListener(this);
        nextButton.addActionListener(this);
        detailOnlyBox.addActionListener(this);
        queryButton.addActionListener(this);
        saveButton.addActionListener(this);
        printButton.addActionListener(this);
        

        
        Font font = new Font( RM.getFontType("宋体"), Font.PLAIN,13);
        stationList.setFont(
        		font);
        logTable.setFont(
        		font);
        // Sixty pixels leaves room for the three-line summary each row renders.
        logTable.setRowHeight(60);
        
        logTable.getTableHeader().setReorderingAllowed(false);
        logTable.setRowSelectionAllowed(true);
        logTable.setColumnSelectionAllowed(false);
        logTable.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
                
        tableModel = new LogTableModel();
        logTable.setModel(tableModel);
        
        logTable.addMouseListener(  new MouseAdapter(){
            public void mouseClicked(MouseEvent evt){      
                // Equality with BUTTON1_MASK accepts only a plain left click, so a left click with
                // Shift or Ctrl held does not open details. Any click count of 2 or more, such as
                // a triple click, also opens them.
                if( evt.getModifiers() == MouseEvent.BUTTON1_MASK ){
                    if(evt.getClickCount() >= 2){
                    	showDetails();
                    }                    
                }
            }
        });
        
        TableColumnModel cModel = logTable.getColumnModel();
        // Column 0 is the only column, so every cell goes through the multi-line renderer.
        cModel.getColumn(0).setCellRenderer(cellRenderer);                
        
        //fill stationList
        TableRecord[] records = JRDBSet.getInstance().getTable(21, 2101).getRecord();
        
        // The entry with value 0 stands for all stations. The OK handler drops the station filter
        // for 0, and stationNameOf maps 0 to this label.
        stationItems.add(new NamedValue(0, RM.gs("全部")));
        for(int i=0;i<records.length;i++){
            // Each record is cast to Record_SCADA_DPU, and its key becomes the station id matched
            // against SRSTATIONID.
            Record_SCADA_DPU rec = (Record_SCADA_DPU)records[i];
            stationItems.add( new NamedValue(rec.key(), rec.get_dpuName() ));
        }
        stationList.setListData( stationItems.toArray() );
        // Preselecting the first entry means OK normally has a value to read.
        stationList.setSelectedIndex(0);
        stationList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
                
        
        
        
        //popupDialog
        JPanel trainLinePanel = new JPanel( new BorderLayout() );
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        JPanel buttonPanel=new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        trainLinePanel.add( new JLabel(RM.gs("站列表"), JLabel.CENTER), BorderLayout.NORTH);
        JScrollPane streeFiledScroll = new JScrollPane( stationList);
        streeFiledScroll.setPreferredSize( new Dimension(200, 300) );
        trainLinePanel.add(streeFiledScroll, BorderLayout.CENTER);

        trainLinePanel.add(buttonPanel, BorderLayout.SOUTH);
        trainLinePanel.setBorder( BorderFactory.createEtchedBorder(BevelBorder.RAISED) );
        
        // Non-modal and without decorations so it acts as a drop-down. The listener below hides it
        // as soon as it loses activation, for example when the user clicks back into the main
        // dialog.
        popupDialog = new JDialog(parent, "", false);
        popupDialog.setUndecorated(true);
        
        popupDialog.getContentPane().add(trainLinePanel);
        
        popupDialog.pack();
        popupDialog.addWindowListener(
        		new WindowAdapter(){
        			public void windowDeactivated(WindowEvent evt){
        				popupDialog.setVisible(false);
        			}
        		}
        	);
    	
        toolBar.add(progressBar);
        progressBar.setVisible(false);
                       
        
        splitPane = new JideSplitPane(1);
                        
        tableScroll = new JScrollPane(logTable );
        tableScroll.setPreferredSize( new Dimension(230, 100) );
        
        detailPanel = new EventLogPanel();
                
        // The table is added first and the detail panel second; the detail-only toggle re-adds
        // them in this same order.
        splitPane.add( tableScroll, "flexible" );
        splitPane.add( detailPanel, "vary" );
        
        this.add(toolBar, BorderLayout.NORTH );
        this.add(splitPane, BorderLayout.CENTER );
        
    }
        
    
    /**
     * Start of the day window: the start of the picked day.
     */
    private String startDateText(){
    	// Example: a picked time of 14:30 yields 00:00:00 of that same day.
    	return timeFormat.format( new Date(DateUtils.startOfDay( dateBox.getDate().getTime() )) );
    }
    
    /**
     * End of the day window: the start of the day after the picked day.
     */
    private String endDateText(){
    	// Example: a picked time of 14:30 yields 00:00:00 of the following day, so the query range
    	// is half-open and covers exactly one day.
    	long nextDay = DateUtils.nextDay( DateUtils.startOfDay( dateBox.getDate().getTime() ) );
    	return timeFormat.format( new Date(nextDay) );
    }
  
    
    /**
     * Dispatches every toolbar and popup button by comparing the event source with each component.
     */
    public void actionPerformed(ActionEvent evt){
        Object src = evt.getSource();
        if(src == detailOnlyBox){
            if(detailOnlyBox.isSelected()){
                // Removing only the table leaves the detail panel as the sole pane.
                splitPane.remove(tableScroll);
            }else{
                // Clearing and re-adding both panes restores the order and constraints from
                // buildUi.
                splitPane.removeAll();
                splitPane.add( tableScroll, "flexible" );
                splitPane.add( detailPanel, "vary" );
                                
            }
            // These three calls make the split pane show its changed children right away.
            splitPane.doLayout();
            splitPane.revalidate();
            splitPane.repaint();
        }else if(src == prevButton){
            long time1 = 0;            
            // Moves the picked date by one day without querying; the day bounds are recomputed
            // from it when OK is pressed.
            time1 = DateUtils.previousDay(dateBox.getDate().getTime() );         
            dateBox.setDate( new Date(time1));
        }else if(src == nextButton){
            long time1 = 0;            
            time1 = DateUtils.nextDay( dateBox.getDate().getTime() );         
            dateBox.setDate( new Date(time1));
        }else if(src == queryButton){
   		   // The button's location is relative to its parent, so it is converted to screen
   		   // coordinates before the popup is placed just below the button.
   		   Point pp = queryButton.getBounds().getLocation();
           SwingUtilities.convertPointToScreen(pp, queryButton.getParent() );
           popupDialog.setLocation( pp.x, pp.y+queryButton.getSize().height );
           popupDialog.setVisible(true);            
        }else if( src == okButton){
            NamedValue staStation = (NamedValue)stationList.getSelectedValue();
            if(staStation != null){
                popupDialog.setVisible(false);
                int stationId = staStation.getValue();
                String begin_tm = startDateText();
                String end_tm = endDateText();
                // Both bounds get ":0" appended. The lower bound is inclusive and the upper one
                // exclusive, matching the half-open range from the two date helpers.
                String where1=" SROPTIME >= '"+begin_tm+":0' and SROPTIME < '"+end_tm+":0' ";
                String sql = "";
                // Station id 0 is the all-stations entry, so no SRSTATIONID condition is added.
                if(stationId == 0){                    
                    sql = "SELECT * FROM TABLOGSR WHERE " +where1+" ORDER BY SROPTIME ";
                }else{
                    sql = "SELECT * FROM TABLOGSR WHERE " +where1+" AND SRSTATIONID="+stationId+" ORDER BY SROPTIME ";
                }
                
                // Connection taken from the shared pool under the "SequenceLog" name; cdb.close is
                // called once the rows are read.
                Connection conn = DBFactory.getInstance().pdb.getFreeConnection("SequenceLog");
                // Cleared before the null check, so a missing connection leaves the table empty.
                recordList.clear();
                if(conn != null){
                    ConnectedDB cdb = new ConnectedDB(conn);
                    ResultSet rs=null;
                    try {
                        rs = cdb.executeQuery( sql );
                        if(rs != null){
                            while(rs.next()){
                            	
                            	
                            	// Columns are read by position from SELECT *, so TABLOGSR's column
                            	// order must match. Positions 1 to 8 fill the start part (id,
                            	// name, station, editor, edit time, operator, start time, node),
                            	// and positions 9 to 11 fill the end part (end time, success flag,
                            	// failure reason).
                            	LogRecordRow logRow = new LogRecordRow();
                            	logRow.startLog.SRID = rs.getString(1);
                            	logRow.startLog.SRName = rs.getString(2);
                            	logRow.startLog.SRStationID = rs.getInt(3);
                            	logRow.startLog.editor = rs.getString(4);
                            	logRow.startLog.edit_tm = rs.getString(5);
                            	logRow.startLog.operatorName = rs.getString(6);
                            	logRow.startLog.tm = rs.getString(7);
                            	logRow.startLog.strNode = rs.getString(8);
                            	
                            	logRow.overLog.tm = rs.getString(9);
                            	logRow.overLog.bSuccess = rs.getInt(10);
                            	logRow.overLog.fail_reason = rs.getString(11);
                            	
                            	recordList.add(logRow);
                            }
                            rs.close();                            
                        }
                    } catch (SQLException ex) {
                    }
                    cdb.close();                    
                }
                // The table model reads recordList directly, so revalidating and repainting shows
                // the new rows.
                logTable.revalidate();
                logTable.repaint();
            }
        }else if(src == cancelButton){
            popupDialog.setVisible(false);
        }else if(src == saveButton){
            JFileChooser saveFileDlg = new JFileChooser();
            saveFileDlg.setDialogType(JFileChooser.SAVE_DIALOG);
            saveFileDlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
            saveFileDlg.setMultiSelectionEnabled(false);
            int value = saveFileDlg.showDialog(this, null);
            if(value == JFileChooser.APPROVE_OPTION){
                File file = saveFileDlg.getSelectedFile();
                if(file == null){
                    return;
                }
                String path = file.getAbsolutePath();
                // Example: "report" becomes "report.xls", "a.XLS" is kept, and "a.Xls" becomes
                // "a.Xls.xls".
                if(!path.endsWith(".xls") && !path.endsWith(".XLS")){
                    path += ".xls";
                }
                file = new File(path);
                // An existing file is replaced only after the user confirms. A path naming an
                // existing directory skips the prompt and is passed on unchanged.
                if(file.exists()){
                    if(!file.isDirectory()){
                        int responds = JOptionPane.showConfirmDialog(this, RM.gs("文件已经存在，是否替换？"), JRDBSet.getSystemName(), JOptionPane.YES_NO_OPTION);
                        if(responds != JOptionPane.YES_OPTION){
                            return;
                        }                        
                        // Deleted before saveBook writes to the same path.
                        file.delete();	
                    }
                }
                detailPanel.saveBook( file.getAbsolutePath());
            }            
        }else if(src == printButton){
        	// Prints whatever the detail panel currently holds.
        	detailPanel.printBook();
        }
    }
    
        
    
    /**
     * Linear search over stationItems for the entry whose value equals stationId. It returns ""
     * when none matches, so an unlisted station id gives an empty station name in the row summary.
     */
    private String stationNameOf(int stationId){
        String name="";
        for(Iterator iter = stationItems.iterator(); iter.hasNext(); ){
            NamedValue nv = (NamedValue)iter.next();
            if(nv.getValue() == stationId){
                name = nv.getName();
                break;
            }
        }
        return name;
    }
    
    /**
     * Loads the detail lines for the selected row's SRID, ordered by time, into detailList. It
     * then passes them with the row's start and end data and the station list to the detail panel.
     * With no selection nothing happens. With no connection the panel still receives the row data
     * and an empty detail list.
     */
    private void showDetails(){
        int row = logTable.getSelectedRow();
        if(row >= 0){
        	LogRecordRow logRow = (LogRecordRow)recordList.get(row);
            
        	// quotes inside the id are doubled so the literal stays intact
        	String srid = logRow.startLog.SRID == null ? null : logRow.startLog.SRID.replace("'", "''");
        	String sql = "SELECT SROPTIME,SRSTATIONID,SRCONTENT FROM TABLOGSRDETAIL WHERE SRNO='"+srid+"' ORDER BY SROPTIME";
            
            Connection conn = DBFactory.getInstance().pdb.getFreeConnection("SequenceLog");
            detailList.clear();
            if(conn != null){
                ConnectedDB cdb = new ConnectedDB(conn);
                ResultSet rs=null;
                try {
                    rs = cdb.executeQuery( sql );
                    if(rs != null){
                        
                        SRLogDetail detail=null;
                        while(rs.next()){
                        	detail = new SRLogDetail();
                        	detail.tm = rs.getString(1);
                        	detail.UnitID = rs.getInt(2);
                        	detail.content = rs.getString(3);
                        	detailList.add(detail);
                        }
                        rs.close();                            
                    }
                } catch (SQLException ex) {
                }
                cdb.close();                    
            }                                        
        	
        	detailPanel.fillLogTable(logRow.startLog, logRow.overLog, detailList, stationItems);        	
        }
    }
    
    /**
     * Releases the detail panel's workbook and disposes the station popup, which is a separate
     * window owned by the parent dialog; call it once the view is no longer needed.
     */
    public void closeView(){
    	detailPanel.releaseBook();
        if(popupDialog != null){
            popupDialog.dispose();
            popupDialog.setVisible(false);
        }
    }
    
    
    /**
     * One query result: start fields come from columns 1 to 8 and end fields from columns 9 to 11.
     * toString builds the text the table shows.
     */
    class LogRecordRow{
    	SRLogStart startLog=new SRLogStart();
    	SRLogOver overLog = new SRLogOver();
    	
        /**
         * Three labelled lines (station name, sequence name, start time) joined with lineBreak; an
         * unknown station id leaves the first label followed by nothing.
         */
        public String toString(){
            String result = "";
            result += RM.gs(" 所属车站:");
            result += stationNameOf(startLog.SRStationID);
            result += lineBreak;
            result += RM.gs(" 顺控名称:");
            result += startLog.SRName;
            result += lineBreak;
            result += RM.gs(" 操作时间:");
            result += startLog.tm;
            
            return result;
        }
    }
    
    /**
     * Read-only one-column model backed directly by recordList; each cell is the row's toString
     * summary.
     */
    class LogTableModel extends AbstractTableModel{
        public int getColumnCount(){
            return 1;
        }
        public int getRowCount(){
            return recordList.size();
        }
        public String getColumnName(int col){
            
            switch(col){
            case 0:
                return RM.gs("顺控列表");
            }
            return null;
        }
        public Object getValueAt(int row, int col){
            LogRecordRow logRow = (LogRecordRow)recordList.get(row);
            return logRow.toString();
        }
        public Class getColumnClass(int columnIndex){
            switch(columnIndex){
            case 0:
                return String.class;
            }
            return null;
        }
        public boolean isCellEditable(int rowIndex, int colIndex){
            return false;
        }
        
        /**
         * Intentionally empty because isCellEditable returns false for every cell.
         */
        public void setValueAt(Object value,int rowIndex, int colIndex){
            
        }
    }
    
    /**
     * Draws a summary as stacked labels, one per line, and paints a gradient behind a selected
     * cell.
     */
    class MultiLineCellRenderer extends JPanel implements TableCellRenderer{
        Color highlightColor = Color.cyan;
        boolean selected;
        public MultiLineCellRenderer(){
            
        }
        
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected,
                boolean hasFocus, int row, int col) {
            // Stored for paintComponent, which runs after this method returns.
            selected = isSelected;
            // The same panel is reused for every cell, so labels from the previous cell are
            // cleared first.
            this.removeAll();
            String text = (String)value;
            // The delimiter string is a set of characters, so "\r\n" splits on either one and
            // skips empty pieces. A three-line summary gives three labels in a 3-by-1 grid.
            StringTokenizer st = new StringTokenizer(text, "\r\n");
            this.setLayout( new GridLayout(st.countTokens(), 1) );
            while(st.hasMoreElements()){
                JLabel label = new JLabel((String)st.nextElement(), JLabel.LEFT);
                this.add(label);
            }
            this.setToolTipText(RM.gs("双击查看明细"));
            return this;
        }
        
        public void paintComponent(Graphics g){
            // For a selected cell the normal background is drawn first. Then a cyclic vertical
            // gradient from the darker tint to cyan fills a rectangle at the parent's location
            // with this panel's size.
            if(selected){super.paintComponent(g);
            Graphics2D g2d = (Graphics2D)g;
            Point pos = this.getParent().getLocation();
            Dimension size = this.getSize();
            
            Rectangle rect = new Rectangle(pos, size);
            GradientPaint paint = new GradientPaint(	0, -(int)rect.getHeight()/2, highlightColor.darker(),
                    0, (int)rect.getHeight()/2, highlightColor, true );
            g2d.setPaint( paint );
            g2d.fill( rect );
            }
        }
    }
        
    
    /**
     * Standalone launcher: runs the UI library's license check and switches to the system look and
     * feel, exiting if that fails. It builds the panel in a new dialog, then initializes DBFactory
     * from the project's config file before showing an 800 by 600 window.
     */
    public static void main(String[] args) {
    	String license_to = "Alex Sample"; 
    	String question = "SimpleEdit"; 
    	String response = "YOUR_LICENSE_KEY"; 
    	Lm.verifyLicense(license_to, question, response);
    	
        try {
            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e) {
            System.exit(0);
        }
                
        JDialog dlg = new JDialog();
        dlg.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
        LogViewPanel panel = new LogViewPanel(dlg);
        
        // Runs before the dialog is shown because the queries started from the dialog take
        // connections from DBFactory's pool.
        DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath+"/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
        
        dlg.getContentPane().add(panel);
        dlg.pack();
        dlg.setBounds(0, 0,  800, 600);
        dlg.setVisible(true);
    }
}
