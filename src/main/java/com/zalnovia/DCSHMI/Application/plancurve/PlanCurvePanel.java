/*
 * Builds a Swing panel for managing plan curves: a curve-type combo, a list of curve names, start
 * date and time pickers, and an editable table of the current curve's values. Each action first
 * reads the chosen combo entry through selectCurveType. It then either loads curve data from the
 * config directory, or sends a command through SyncRequest with a timeout from PlanCurveManager
 * and reports the reply in a dialog. currentCurve and listItems are the shared state: showCurve
 * replaces the curve the table model reads, and the query and recall actions refill the list
 * before refreshing its model.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

import RalraVio.Base.IntStr;
import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;
import RalraVio.Utility.TextFileWriter;
import RalraVio.Utility.Utility;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.spinner.DateSpinner;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.utils.Lm;
import com.jidesoft.utils.SystemInfo;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.AbstractTableModel;

public class PlanCurvePanel  extends JPanel implements ActionListener {
    JFrame frame;
    PlanCurveManager repository;
    JComboBox typeCombo;
    JComboBox curveCombo;
    JList curveList;
    EditKeyTable chart;
    CurveChartRenderer chartRenderer;
    DateComboBox startDate = new DateComboBox();
    DateSpinner startTime = null;
    /**
     * Backing store of curveList through listModel. The query and recall methods clear and refill
     * it, then call listModel.refresh so the JList redraws.
     */
    ArrayList listItems = new ArrayList();
    CurveListModel listModel = new CurveListModel();
    /**
     * Set only through setCurveType. Until then it is 0, which is the value the constructor passes
     * to getDpuCurveTypes.
     */
    int curveType;
    /**
     * Id of the chosen curve combo entry, copied in by selectCurveType together with selectedType.
     */
    int curveIndex;
    PlanCurveManager.CurveType selectedType;
    /**
     * Curve shown in the table, null until showCurve runs. Download, export, import and the
     * table's row count each check for null first.
     */
    CurveData3 currentCurve = null;

    public PlanCurvePanel(JFrame frame, PlanCurveManager repository) {
        this.repository = repository;
        this.frame = frame;
        setLayout(new BorderLayout());

        CurveToolBar toolBar = new CurveToolBar(this);
        add(toolBar, BorderLayout.NORTH);
        JideSplitPane splitPane = new JideSplitPane(1);
        splitPane.setShowGripper(true);
        add(splitPane, BorderLayout.CENTER);

       JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
        p.setPreferredSize(new Dimension(250, 0));
        JPanel p0 = new JPanel(new GridLayout(1, 1, 0, 3));
        p0.setBorder(BorderFactory.createTitledBorder(RM.gs("计划曲线类型")));
        JPanel p1 = new JPanel(new BorderLayout());
        p1.setBorder(BorderFactory.createTitledBorder(RM.gs("计划曲线列表")));
        p.add(p0, BorderLayout.NORTH);
        p.add(p1, BorderLayout.CENTER);
         typeCombo = new JComboBox(repository.getDpuList());
         // curveType is still 0 here, so the combo starts with that type's entries. setCurveType
         // swaps in a new model later.
         curveCombo = new JComboBox(repository.getDpuCurveTypes(curveType));
        p0.add(curveCombo);

        curveList = new JList(listModel);
        p1.add(new JScrollPane(curveList));
        splitPane.add(p, "flexible");
        JPanel p2 = new JPanel(new BorderLayout());
        JPanel p3 = new JPanel(new BorderLayout());
        JPanel p4 = new JPanel();
        p4.add(new JLabel(RM.gs("起始时间:")));
        long time = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // Midnight today plus 86,400,000 ms (24 hours), so both pickers default to the start of
        // the next day. The product fits in an int.
        time = cal.getTimeInMillis() + 1000 * 60 * 60 * 24;
        startDate.setDate(new Date(time));
        startDate.setPreferredSize(new Dimension(120, 22));
        p4.add(startDate);
        p4.add(new JLabel(" "));
        startTime = new DateSpinner("HH:mm:ss", new Date(time));
        startTime.setPreferredSize(new java.awt.Dimension(120, 22));
        p4.add(startTime);
        p3.add(p4, BorderLayout.NORTH);

       // The table reads currentCurve through CurveTableModel, so it stays empty until showCurve
       // sets a curve.
       chart = new EditKeyTable(new CurveTableModel());
       chart.setRowHeight(21);
       chartRenderer = new CurveChartRenderer(chart);
       p3.add(new JScrollPane(chart), BorderLayout.CENTER);
       p2.add(p3, BorderLayout.CENTER);

       splitPane.add(p2, "vary");
    }
    /**
     * Combines the calendar day from startDate with the hour, minute and second from the startTime
     * spinner. For example, a day at midnight and a spinner at 08:30:15 give that day at 08:30:15
     * local time. Milliseconds come from the date value, not the spinner.
     */
    private long buildStartMillis() {
        Date date = startDate.getDate();
        Date time = (Date)(startTime.getValue());

        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(time);
        c1.set(Calendar.HOUR_OF_DAY, c2.get(Calendar.HOUR_OF_DAY));
        c1.set(Calendar.MINUTE, c2.get(Calendar.MINUTE));
        c1.set(Calendar.SECOND, c2.get(Calendar.SECOND));
        return c1.getTimeInMillis();
    }
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();

    }

    /**
     * Stand-alone launcher: sets the look and feel and fonts, then shows the panel in a modal
     * dialog with no frame and a new PlanCurveManager.
     */
    public static void main(String[] args) {
        Lm.verifyLicense("Example Corporation", "DCSHMI", "YOUR_LICENSE_KEY");

        // check JDK version
        if (!SystemInfo.isJdk14Above()) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "JDK 1.4 or above is required for this demo.",
                    "JIDE Software, Inc.", JOptionPane.WARNING_MESSAGE);
        }
        if (!SystemInfo.isJdk142Above()) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "JDK 1.4.2 or above is recommended for this demo " +
                    "for the best experience of seamless integration with Windows XP.", "JIDE Software, Inc.",
                    JOptionPane.WARNING_MESSAGE);
        }

        if (SystemInfo.isMacOSX()) {
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }


        if (SysProperty.getSystemType() == 0)
        {
            com.jidesoft.plaf.LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
            com.jidesoft.plaf.LookAndFeelFactory.installJideExtension(LookAndFeelFactory.EXTENSION_STYLE_OFFICE2003);
            ((Office2003Painter) Office2003Painter.getInstance()).setColorName("Default");

        }
        System.out.println("CyberControl Builder" + RM.gs("正在启动,请稍候."));
        // Outside a Chinese locale, every font default in UIManager is replaced by one 12-point
        // plain font from RM.getFontType. This runs before the panel is built, so all of its
        // components pick up the new font.
        if (!RM.isChinese()) {
            Font f = new Font(RM.getFontType("宋体"),
                              Font.PLAIN, 12);
            Enumeration keys = UIManager.getDefaults().keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                if (UIManager.get(key) instanceof FontUIResource) {
                    UIManager.put(key, f);
                }
            }
        }
        Vector fields = new Vector();
        fields.add( new IntStr(1, "dpu1"));
        // frame is null here, so the option dialogs shown by the actions have no owner of their
        // own and JOptionPane uses its default frame.
        PlanCurvePanel curvePanel = new PlanCurvePanel(null,new PlanCurveManager());
        CurveDialog dlg = new CurveDialog("", curvePanel);
    }
    /**
     * Modal dialog with no owner. setBounds overrides the size that pack chose, and setVisible
     * blocks until the dialog closes, so the constructor returns only then.
     */
    static class CurveDialog extends JDialog {
        public CurveDialog(String title, JPanel panel) {
            super((JFrame) null, title, true);
            getContentPane().add(panel);
            pack();
            // Centres a 700x500 box in a fixed 800x600 area at the origin: w = 800-100 = 700, h =
            // 600-100 = 500, x = (800-700)/2 = 50, y = 50.
            Rectangle windowBounds = new Rectangle(0, 0, 800, 600);
            int w = windowBounds.width - 100;
            int h = windowBounds.height - 100;
            setBounds((windowBounds.width - w) / 2 + windowBounds.x,
                      (windowBounds.height - h) / 2 + windowBounds.y, w, h);
            setVisible(true);
        }
    }


    /**
     * Every action calls this first. It copies the chosen combo entry into selectedType and its id
     * into curveIndex. With no selection it returns false and the caller stops; only exportCurve
     * shows a message in that case.
     */
    private boolean selectCurveType() {
        Object object = curveCombo.getSelectedItem();
        if(object == null) {
            return false;
        }
        selectedType = (PlanCurveManager.CurveType)object;
        curveIndex = selectedType.getId();
        return true;
    }

    /**
     * Stamps the curve with the pickers' start time, saves it to a file and pushes that file to
     * all nodes. Only then does it send the download command naming the file, so a failed push
     * ends the action before any command goes out.
     */
    protected void downloadCurve() {
        if(!selectCurveType()) return;
        if(currentCurve == null) return;
        currentCurve.startTime = buildStartMillis();
        SyncRequest syncRequest = new SyncRequest();
        try {
            String filename = currentCurve.saveFile();
            // The pushed path is /project/, then a name read from the configuration server, then
            // /plancurve/ and the file name returned by saveFile.
            if(!RDBTools.getInstance().synchronize2AllNode("/project/"+ X2.getConfServer().GetConfig("工程名")+"/plancurve/"+filename)) {
                JOptionPane.showMessageDialog(frame, RM.gs("同步文件失败!"));
                return;
            }
            Object obj = syncRequest.sendAndWait(new CurveDownloadCommand(curveType, curveIndex, filename), repository.getDownloadTimeout());
            // Only an OperationResult produces a message. A null or other reply ends silently,
            // while a ProtocolException reports failure.
            if(obj!= null ) {
                if(obj instanceof OperationResult) {
                    OperationResult result = (OperationResult)obj;
                    if(result.success) {
                        JOptionPane.showMessageDialog(frame, RM.gs("下装成功!"));
                    }
                    else {
                        JOptionPane.showMessageDialog(frame, RM.gs("下装失败!"));
                    }
                }
            }
        } catch (ProtocolException ex) {
            JOptionPane.showMessageDialog(frame, RM.gs("下装失败!"));
        }
    }
    protected void openCurve() {
        if(!selectCurveType()) return;

        // Builds the curve from the local config directory for the chosen type and index without
        // sending any request, then shows it.
        CurveData3 curveData = CurveData3.createFromDirectory(repository.getConfigDir(),curveType,curveIndex,selectedType.getDetail());
        showCurve(curveData);
    }

    protected void queryCurveList() {
        if(!selectCurveType()) return;

        // Cleared before the request, so after the refresh below a failed or empty reply leaves
        // the list empty.
        listItems.clear();
        SyncRequest syncRequest = new SyncRequest();
        try {
            Object obj = syncRequest.sendAndWait(new CurveListRequest(curveType,curveIndex,repository.getConfigDir()), repository.getCallListTimeout());
            if(obj!= null ) {
                if(obj instanceof CurveListFile) {
                    CurveListFile listFile = (CurveListFile)obj;
                    String[] names = listFile.readCurveNames();
                    if(names != null) {
                        int index = 0;
                        for(String name:names) {
                            // Entries are numbered by their position in the returned names,
                            // starting at 0.
                            listItems.add(new IntStr(index++,name));
                        }
                    }
                }
            }
            // Shown whenever no ProtocolException occurs, even for a null reply or one that is not
            // a CurveListFile.
            JOptionPane.showMessageDialog(frame, RM.gs("召唤成功!"));
        } catch (ProtocolException ex) {
            JOptionPane.showMessageDialog(frame, RM.gs("召唤失败!"));
        }
        // Runs after both success and failure, so the JList always matches listItems.
        listModel.refresh();
    }
    protected void recallCurveByName() {
        if(!selectCurveType()) return;
        if(curveList.getSelectedIndex() < 0) return;
        SyncRequest syncRequest = new SyncRequest();
        try {
            // The request carries the selected list entry's toString text. The curve file loaded
            // afterwards uses the name in the reply's CurveInfo, not the selection.
            Object obj = syncRequest.sendAndWait(new CallCurveCommand(curveType,curveList.getSelectedValue().toString()), repository.getCallCurveTimeout());
            if(obj!= null ) {
                if(obj instanceof CurveInfo) {
                    CurveInfo info = (CurveInfo)obj;
                    if(info.curveName != null) {
                        CurveData3 curveData = null;
                        try {
                            curveData = CurveData3.loadFromFile(curveType,curveIndex, selectedType.getDetail(),repository.getConfigDir(),info.curveName);
                        } catch (FileFormatException e) {
                            // A bad file stops here, before the success message, and leaves the
                            // current curve as it was.
                            JOptionPane.showMessageDialog(frame, RM.gs("文件错误:")+e.toString());
                            return;
                        }
                        showCurve(curveData);
                    }
                }
            }
            JOptionPane.showMessageDialog(frame, RM.gs("召唤成功!"));
        } catch (ProtocolException ex) {
            JOptionPane.showMessageDialog(frame, RM.gs("召唤失败!"));
        }

    }
    protected void recallCurveByIndex() {
        if(!selectCurveType()) return;
        SyncRequest syncRequest = new SyncRequest();
        try {
            // Asks by the combo entry's id instead of a list selection, so no list entry needs to
            // be chosen.
            Object obj = syncRequest.sendAndWait(new CallCurveCommand(curveType,curveIndex), repository.getCallCurveTimeout());
            if(obj!= null ) {
                if(obj instanceof CurveInfo) {
                    CurveInfo info = (CurveInfo)obj;
                    if(info.curveName != null) {
                        CurveData3 curveData = null;
                        try {
                            curveData = CurveData3.loadFromFile(curveType,curveIndex, selectedType.getDetail(),repository.getConfigDir(),info.curveName);
                        } catch (FileFormatException e) {
                            JOptionPane.showMessageDialog(frame, RM.gs("文件错误:")+e.toString());
                            return;
                        }
                        // The list is replaced by the single recalled name at index 0, and only
                        // after the file has loaded.
                        listItems.clear();
                        listItems.add( new IntStr(0,info.curveName));
                        listModel.refresh();
                        showCurve(curveData);
                    }
                }
            }
            JOptionPane.showMessageDialog(frame, RM.gs("召唤成功!"));
        } catch (ProtocolException ex) {
            JOptionPane.showMessageDialog(frame, RM.gs("召唤失败!"));
        }
    }
    /**
     * Writes the value count and then each value formatted by Utility.parseDouble with 2 as its
     * second argument. This is the layout isValidDataFile and importCurve read back.
     */
    protected void exportCurve() {
        if(!selectCurveType() || currentCurve == null) {
            JOptionPane.showMessageDialog(frame, RM.gs("未选择有效曲线!"));
            return;
        }
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.
                                FILES_ONLY);
        fc.revalidate();
        fc.setRequestFocusEnabled(false);
        fc.setCurrentDirectory(new File(repository.getConfigDir()));
        int option = fc.showSaveDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            if (file != null) {
                TextFileWriter writer = new TextFileWriter(file.getPath());
                // A target file that cannot be opened for writing ends the export with no message.
                if (!writer.isValid()) {
                    return;
                }
                writer.write(currentCurve.values.length+"");
                for(int i=0;i<currentCurve.values.length;i++) {
                    writer.write(Utility.parseDouble(currentCurve.values[i], 2));
                }
                writer.close();
            }

        }
    }
    /**
     * Reads the chosen file twice. isValidDataFile first checks its shape; a second reader then
     * checks the count against the current curve and each value against its row's range.
     */
    protected void importCurve() {
        if(!selectCurveType()) return;
        if(currentCurve == null) return;
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.revalidate();
        fc.setRequestFocusEnabled(false);
        fc.setCurrentDirectory(new File(repository.getConfigDir()));
        int option = fc.showOpenDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            if(file == null) return;

            String filename = file.getPath();
            if(!isValidDataFile(filename)) {
                JOptionPane.showMessageDialog(frame, RM.gs("数据文件不正确!"));
                return;
            }

            TextFileReader reader = new TextFileReader(filename,
                    "#");
            if (!reader.isValid()) {
                return;
            }
            // The count must equal the current curve's row count; for example, a file of 24 values
            // is refused for a 12-row curve.
            if(Integer.parseInt(reader.readValidLine()) != currentCurve.values.length) {
                JOptionPane.showMessageDialog(frame, RM.gs("数据个数不匹配!"));
                return;
            }
            int index = 0;
            float[] parsed = new float[currentCurve.values.length];
            String line;
            while ((line = reader.readValidLine()) != null) {
                float value = Float.parseFloat(line);
                // Both bounds are inclusive: with a range of 0.0~50.0, 50.0 passes and 50.1
                // rejects the whole file.
                if(value < currentCurve.planConfig.getRanges()[index].getMin() ||
                   value > currentCurve.planConfig.getRanges()[index].getMax()) {
                    JOptionPane.showMessageDialog(frame, RM.gs("数据值不正确!"));
                    return;
                }
                // Values go into a scratch array first, so a rejected file leaves
                // currentCurve.values untouched.
                parsed[index] = value;
                index++;
            }
            for(int i=0;i<parsed.length;i++) {
                currentCurve.values[i] = parsed[i];
            }
            reader.close();
        }
    }
    /**
     * The file is valid when its first line is an integer count equal to the number of following
     * lines, each of which parses as a float. For example, "3" followed by 1.5, 2 and 7 passes,
     * while "3" with only two values, or with a non-numeric value, fails.
     */
    private boolean isValidDataFile(String filename) {
        TextFileReader reader = new TextFileReader(filename,
                "#");
        if (!reader.isValid()) {
            return false;
        }
        int count;
        try {
            count = Integer.parseInt(reader.readValidLine());
        }
        catch (NumberFormatException ex) {
            reader.close();
            return false;
        }
        String line;
        int linecount = 0;
        while ((line = reader.readValidLine()) != null) {
            try {
                Float.parseFloat(line);
                linecount ++;
            }
            catch (Exception ex) {
                return false;
            }
        }
        reader.close();
        if(count != linecount) {
            return false;
        }
        return true;
    }

    /**
     * Sends a delete for the selected list name and reports the OperationResult. listItems is not
     * changed here.
     */
    protected void deleteCurve() {
        if(!selectCurveType()) return;
        if(curveList.getSelectedIndex() < 0) return;
        SyncRequest syncRequest = new SyncRequest();
        try {
            Object obj = syncRequest.sendAndWait(new DeleteCurveCommand(curveType,curveList.getSelectedValue().toString()), repository.getDeleteTimeout());
            if(obj!= null ) {
                if(obj instanceof OperationResult) {
                    OperationResult result = (OperationResult)obj;
                    if(result.success) {
                        JOptionPane.showMessageDialog(frame, RM.gs("删除成功!"));
                    }
                    else {
                        JOptionPane.showMessageDialog(frame, RM.gs("删除失败!"));
                    }
                }
            }
        } catch (ProtocolException ex) {
            JOptionPane.showMessageDialog(frame, RM.gs("删除失败!"));
        }

    }


    /**
     * List model over the outer listItems. refresh fires one contents-changed event covering index
     * 0 up to the list's size.
     */
    private class CurveListModel extends AbstractListModel {
        public int getSize() {
            return listItems.size();
        }

        public Object getElementAt(int index) {
            return listItems.get(index);
        }

        public void refresh() {
            fireContentsChanged(this, 0, listItems.size());
        }
    }


    /**
     * One row per value of currentCurve, with columns for name, value, unit and range. The name,
     * unit and range come from planConfig arrays at the same row index, so those arrays must be at
     * least as long as values.
     */
    private class CurveTableModel extends AbstractTableModel {

        public String getColumnName(int column) {
            if(column == 0) {
                return RM.gs("名称");
            }
            if(column == 1) {
                return RM.gs("数值");
            }
            if(column == 2) {
                return RM.gs("单位");
            }
            if(column == 3) {
                return RM.gs("范围");
            }
            return "";
        }

        /**
         * Only the value column is editable.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if(columnIndex == 1) {
                return true;
            }
            return false;
        }

        /**
         * The text is parsed as a float and stored only when it lies within the row's inclusive
         * range. With 0.0~50.0, typing 60 keeps the old value, and non-numeric text makes
         * parseFloat throw NumberFormatException.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(columnIndex == 1) {
                float f1 = Float.parseFloat(aValue.toString());
                if(f1 >= currentCurve.planConfig.getRanges()[rowIndex].getMin() &&
                   f1 <= currentCurve.planConfig.getRanges()[rowIndex].getMax()) {
                    currentCurve.values[rowIndex] = f1;
                }
            }
        }

        /**
         * Zero rows while no curve is shown, so the cell getters are never asked about a null
         * currentCurve.
         */
        public int getRowCount() {
            if(currentCurve == null) return 0;
            return currentCurve.values.length;
        }

        public int getColumnCount() {
            return 4;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if(columnIndex == 0) {
                return currentCurve.planConfig.getNames()[rowIndex];
            }
            if(columnIndex == 1) {
                // Uses the same Utility.parseDouble call with 2 that exportCurve uses.
                return Utility.parseDouble(currentCurve.values[rowIndex], 2);
            }
            if(columnIndex == 2) {
                return currentCurve.planConfig.getUnits()[rowIndex];
            }
            if(columnIndex == 3) {
                return currentCurve.planConfig.getRanges()[rowIndex].toString();
            }
            return null;
        }
    }

    /**
     * Moves both pickers to the curve's start time, then makes it the table's curve and asks the
     * table to lay out and redraw.
     */
    private void showCurve(CurveData3 curve) {
        long time = curve.startTime;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        startDate.setDate(new Date(curve.startTime));
        startTime.setValue(new Date(curve.startTime));
        currentCurve = curve;
        chart.repaint();
        chart.revalidate();
    }
    /**
     * Stores the type and rebuilds the curve combo for it. PlanCurveAppRunner calls this right
     * after construction when it is given an action.
     */
    public void setCurveType(int type) {
        curveType = type;
        refreshCurveCombo();

    }
    /**
     * A new model replaces the old one, so the previous selection is dropped and the combo shows
     * the new list's entries.
     */
    public void refreshCurveCombo() {
        curveCombo.setModel(new DefaultComboBoxModel(repository.getDpuCurveTypes(curveType)));
        curveCombo.revalidate();
        curveCombo.repaint();
    }
}
