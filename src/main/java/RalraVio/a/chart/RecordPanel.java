/*
 * Swing panel that records successive sample blocks for one channel of a CurveData2 source, lets
 * the user pick a recorded block on a timeline strip, and shows that block as a chart and an
 * index/value table. Choosing a breakpoint channel builds a SampleCache, subscribes this panel as
 * the SampleConsumer and starts a 100 ms timer that repaints the timeline, while each delivered
 * block enters the cache through accept. A recorded cache can be saved to an archive file and
 * reloaded, and reloading swaps in an ArchiveDataSource as the source. The inner chart model,
 * table model and timeline hold no state of their own and read the outer fields selection and
 * selectedWave directly.
 */
package RalraVio.a.chart;

import RalraVio.Base.X2;
import RalraVio.Base.Releasable;
import RalraVio.GUI.ShapeFunc;
import RalraVio.a.curve.CurveData2;
import RalraVio.a.curve.FloatSeries;
import RalraVio.a.curve.SampleCache;
import RalraVio.a.curve.SampleConsumer;
import RalraVio.a.curve.TimeRange;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final  class RecordPanel extends JPanel implements  Releasable,ActionListener, SampleConsumer {
    private CurveData2 dataSource;
    /**
     * Cache of recorded blocks for the chosen channel; null until a channel is picked or a file is
     * loaded, and each handler that needs it returns early while it is null.
     */
    private SampleCache selection;
    /**
     * Block shown in chart and table; set by clicking the timeline, cleared when a new channel or
     * file is chosen or when push returns false.
     */
    private FloatSeries selectedWave;
    private ChartPanel chartPanel;
    private JTable valueTable;
    private TimeRange timeRange = new TimeRange(0, 0);
    private TimelineBar timelineBar;
    /**
     * Created only for editable panels, so a read-only panel has no timer and must never reach
     * startRecording or stopRecording.
     */
    private javax.swing.Timer playTimer = null;
    private Window parent;
    private ButtonGroup modeGroup = new ButtonGroup();
    private JideButton recordButton;
    private JideButton stopButton;
    /**
     * When true the toolbar gets only the open-file button, and recordButton and stopButton stay
     * null.
     */
    private boolean readOnly = false;
    /**
     * Layout is toolbar north, chart center, table east at 120 px wide and timeline south at 30 px
     * tall; the toolbar is built first because it creates the buttons other methods use.
     */
    public RecordPanel(CurveData2 dataSource, Window parent,boolean readOnly) {
        this.dataSource = dataSource;
        this.parent = parent;
        this.readOnly=readOnly;

        setLayout(new BorderLayout());
        CommandBar commandBar = createToolBar();
        add(commandBar, BorderLayout.NORTH);

        chartPanel = new ChartPanel(new ChartDataModel());
        add(chartPanel, BorderLayout.CENTER);

        valueTable = new JTable(new ValueTableModel());
        JScrollPane valueTableScrollPane = new JScrollPane(valueTable);
        valueTableScrollPane.setPreferredSize(new Dimension(120, 0));
        add(valueTableScrollPane, BorderLayout.EAST);

        timelineBar = new TimelineBar();
        timelineBar.setPreferredSize(new Dimension(0, 30));
        add(timelineBar, BorderLayout.SOUTH);

        if(!readOnly) {
            // The panel is the timer's own listener; actionPerformed tells the timer apart by
            // source and only repaints the timeline for it.
            playTimer = new javax.swing.Timer(100, this);
        }
    }

    /**
     * Called by the data source with each new block, on the source's thread in the case of
     * RandomDataSource; blocks arriving with no channel selected are dropped. When push returns
     * false the shown block is cleared and the chart repainted.
     */
    public void accept(float[] values) {
        if (selection == null) {
            return;
        }
        if(!selection.push(new FloatSeries(values),selectedWave)){
            selectedWave=null;
            chartPanel.repaint();
        }
    }
    /**
     * Requires an editable panel, since it uses the timer and mode buttons; subscribes to the
     * selected channel, then starts the timeline refresh and puts the toolbar into record mode.
     */
    public void startRecording() {
        if (selection == null) {
            return;
        }
        dataSource.subscribe(selection.getChannel(), this);
        playTimer.start();
        // Record and stop start disabled in createToolBar, so they become usable only once the
        // first channel selection reaches this point.
        recordButton.setEnabled(true);
        stopButton.setEnabled(true);
        modeGroup.setSelected(recordButton.getModel(), true);
    }
    /**
     * Unsubscribes and halts the timer, then repaints chart and table so they show the final cache
     * contents; with no selection yet it does nothing, as on the first channel choice.
     */
    public void stopRecording() {
        if (selection == null) {
            return;
        }
        dataSource.unsubscribe(selection.getChannel(), this);
        playTimer.stop();
        chartPanel.repaint();
        valueTable.revalidate();
        valueTable.repaint();
    }
    public void reset() {

    }

    /**
     * CurveData2 backed by a file written by the save action: subscriptions are no-ops, valueAt
     * and minAt return the two header doubles, and no breakpoints are offered.
     */
    private static class ArchiveDataSource implements CurveData2 {
        SampleCache records = null;

        /**
         * Reads the layout the save action writes: two doubles, channel and buffer size for the
         * SampleCache, a block count, then each block as its length followed by that many floats.
         * An IOException stops reading and keeps the blocks read so far, or leaves records null if
         * the header itself failed.
         */
        private boolean load(String fileName) {
            XArchive archive = new XArchive(fileName, 0);

            try {
                startTime = archive.readDouble();
                duration = archive.readDouble();
                records = new SampleCache(archive.readInt(), archive.readInt());
                int listCount = archive.readInt();
                for (int i = 0; i < listCount; i++) {
                    int valueCount = archive.readInt();
                    float[] values = new float[valueCount];
                    for (int j = 0; j < valueCount; j++) {
                        values[j] = archive.readFloat();
                    }
                    // Loading has no shown block, so null goes where accept passes selectedWave.
                    records.push(new FloatSeries(values),null);
                }
            } catch (IOException ignored) {
            }
            // Reached on both the normal and the IOException path, because the catch swallows the
            // error.
            archive.Close();
            return true;
        }

        public static ArchiveDataSource open(String fileName) {
            ArchiveDataSource newSource = new ArchiveDataSource();
            if (newSource.load(fileName)) {
                return newSource;
            }
            return null;
        }

        public void subscribe(int channelNo, SampleConsumer newListener) {

        }

        public void unsubscribe(int channelNo, SampleConsumer newListener) {

        }

        public float valueAt(int channelNo) {
            return (float) startTime;
        }

        public float minAt(int channelNo) {
            return (float) duration;
        }

        /**
         * Header values from the file; returning them through valueAt and minAt gives the chart
         * bounds and any later save the same numbers as at recording time.
         */
        double startTime;
        double duration;


        public int countAt(int channelNo) {
            return 0;
        }

        public int[] breakpoints() {
            return null;
        }
    }

    /**
     * Single handler for the timer and every toolbar button: the timer is matched by source,
     * buttons by action command, which createToolButton sets to each button's localized label.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(playTimer)) {
            timelineBar.repaint();
            return;
        }

        String command = e.getActionCommand();
        if (command.equals(RM.gs("\u9009\u62e9\u53ef\u7528\u8fc7\u7a0b\u6570\u636e\u70b9"))) {
            // The channel dialog needs a JDialog or JFrame owner, so a missing or other kind of
            // parent aborts the action.
            if(parent==null){
                return;
            }
            IndexSelectDialog dialog = null;
            int[] breakpoints = dataSource.breakpoints();
            if (breakpoints == null || breakpoints.length == 0) {
                JOptionPane.showMessageDialog(parent, RM.gs("\u6ca1\u6709\u53ef\u7528\u8fc7\u7a0b\u6570\u636e\u70b9"));
                return;
            }
            if (parent instanceof JDialog) {
                dialog = new IndexSelectDialog((JDialog) parent, breakpoints);
            } else if (parent instanceof JFrame) {
                dialog = new IndexSelectDialog((JFrame) parent, breakpoints);
            } else {
                return;
            }
            // The dialog is modal and shown inside its constructor, so by here the user has
            // already confirmed or cancelled.
            if (dialog.confirmed) {
                // selectedIndex is a list position mapped back to a channel number; e.g.
                // breakpoints {1} with the first row chosen gives channel 1.
                int channelNo = breakpoints[dialog.selectedIndex];
                int groupCount = dataSource.countAt(channelNo);
                this.selectedWave = null;
                // Stopping before selection is replaced makes the unsubscribe use the old channel;
                // the new cache is sized by the source's count for the new channel, 1000 with
                // RandomDataSource.
                stopRecording();
                selection = new SampleCache(channelNo,groupCount);
                startRecording();
            }
            return;
        }

        if(command.equals(RM.gs("\u8bb0\u5f55\u8fc7\u7a0b\u6570\u636e\u70b9"))){
            // A click while already in record mode does nothing.
            if(recordButton.isSelected()){
                return;
            }
            modeGroup.setSelected(recordButton.getModel(), true);
            startRecording();
            return;
        }

        if(command.equals(RM.gs("\u505c\u6b62\u8bb0\u5f55\u8fc7\u7a0b\u6570\u636e\u70b9"))){
            if(stopButton.isSelected()){
                return;
            }
            modeGroup.setSelected(stopButton.getModel(), true);
            stopRecording();
            return;
        }

        if(command.equals(RM.gs("\u9009\u62e9\u8fc7\u7a0b\u6570\u636e\u70b9\u5b58\u50a8\u6587\u4ef6"))){

            String  pathName = "";
            String defalutPath = "C:/FDCS-Software/HMI/project";
            // The project directory from the configuration server is used when one is available,
            // otherwise the fixed default path.
            if(X2.getConfServer()!=null) {
                defalutPath= X2.getConfServer().GetConfig(RM.gs("\u5de5\u7a0b\u76ee\u5f55"));
            }

            JFileChooser fc = new JFileChooser(defalutPath);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.revalidate();
            fc.setRequestFocusEnabled(false);
            int returnVal =fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                if(file==null){
                    return;
                }
                ArchiveDataSource newDataSource =ArchiveDataSource.open(file.getPath());
                if (newDataSource == null) {
                    return;
                }
                // Clearing and repainting first empties chart and table; after the swap no block
                // is shown until the user clicks a timeline cell.
                this.selectedWave=null;
                this.selection=null;
                chartPanel.repaint();
                valueTable.revalidate();
                valueTable.repaint();
                // From here valueAt and minAt come from the file header, so chart bounds and later
                // saves use the stored values.
                dataSource = newDataSource;
                this.selection=newDataSource.records;
                timelineBar.repaint();
            }
            return;
        }

        if(command.equals(RM.gs("\u4fdd\u5b58\u8fc7\u7a0b\u6570\u636e\u70b9"))){
            // Nothing to save until a channel has been selected or a file loaded.
            if(selection==null){
                return;
            }
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.revalidate();
            fc.setRequestFocusEnabled(false);
            fc.setCurrentDirectory(new File("C:/"));
            int returnVal =fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                XArchive archive = new XArchive(file.getPath(), 0);
                try {
                    // A file the archive could not open shows up as a null objectOut; turning that
                    // into an IOException reports the path in the error box.
                    if (archive.objectOut == null) throw new IOException(file.getPath());
                    // Order must match ArchiveDataSource.load: valueAt, minAt, channel, buffer
                    // size, block count, then each block as length plus floats; e.g. two
                    // 1000-sample blocks write 2 doubles, 3 ints, then for each block one int and
                    // 1000 floats.
                    archive.writeDouble(dataSource.valueAt(selection.getChannel()));
                    archive.writeDouble(dataSource.minAt(selection.getChannel()));
                    archive.writeInt(selection.getChannel());
                    archive.writeInt(selection.getBufferSize());
                    archive.writeInt(selection.size());
                    for (int i=0;i<selection.size();i++) {
                        FloatSeries series=selection.sampleAt(i);
                        archive.writeInt(series.getSamples().length);
                        for (int j=0;j<series.getSamples().length;j++) {
                            archive.writeFloat(series.getSamples()[j]);
                        }
                    }
                    archive.objectOut.flush();
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, ex.toString(), null, JOptionPane.ERROR_MESSAGE);
                }
                // Closed whether or not writing succeeded.
                archive.Close();
            }
        }
    }

    /**
     * Read-only panels get only the open-file button; editable ones get channel select, record,
     * stop and save, with record and stop sharing one ButtonGroup so one mode is selected at a
     * time.
     */
    private CommandBar createToolBar() {
        CommandBar commandBar = new CommandBar();
        commandBar.setFloatable(false);
        JideButton selectGroupButton,saveButton,openButton;

        if(readOnly){
            //read only
            openButton= createToolButton(RM.gs("\u9009\u62e9\u8fc7\u7a0b\u6570\u636e\u70b9\u5b58\u50a8\u6587\u4ef6"), new ImageIcon(getClass().getResource("center.png")));
            commandBar.add(openButton);
            openButton.addActionListener(this);
            return commandBar;
        }

        selectGroupButton = createToolButton(RM.gs("\u9009\u62e9\u53ef\u7528\u8fc7\u7a0b\u6570\u636e\u70b9"), new ImageIcon(getClass().getResource("center.png")));
        commandBar.add(selectGroupButton);
        selectGroupButton.addActionListener(this);

        recordButton= createToolButton(RM.gs("\u8bb0\u5f55\u8fc7\u7a0b\u6570\u636e\u70b9"), new ImageIcon(getClass().getResource("next.png")));
        commandBar.add(recordButton);
        recordButton.setEnabled(false);
        recordButton.addActionListener(this);
        this.modeGroup.add(recordButton);

        stopButton= createToolButton(RM.gs("\u505c\u6b62\u8bb0\u5f55\u8fc7\u7a0b\u6570\u636e\u70b9"), new ImageIcon(getClass().getResource("width.png")));
        commandBar.add(stopButton);
        stopButton.addActionListener(this);
        // Stop starts selected so the panel begins outside record mode, and both mode buttons stay
        // disabled until a channel is chosen.
        stopButton.setSelected(true);
        stopButton.setEnabled(false);
        this.modeGroup.add(stopButton);


        saveButton= createToolButton(RM.gs("\u4fdd\u5b58\u8fc7\u7a0b\u6570\u636e\u70b9"), new ImageIcon(getClass().getResource("previous.png")));
        commandBar.add(saveButton);
        saveButton.addActionListener(this);

        return commandBar;
    }

    /**
     * The label doubles as the action command that actionPerformed compares against, so changing a
     * label string means changing the matching comparison there.
     */
    private JideButton createToolButton(String text, ImageIcon icon) {
        JideButton button = new JideButton(text, icon);
        button.setActionCommand(text);
        button.setToolTipText(text);
        button.setFocusable(false);
        return button;
    }

    /**
     * Drops the subscription and stops the timer when the panel is discarded; skipped in read-only
     * mode, where no timer exists.
     */
    public void release() {
        if(!readOnly) {
            stopRecording();
        }
    }

    /**
     * Adapter the chart reads from, reflecting the outer selection and selectedWave on each call;
     * it reports empty whenever either is null.
     */
    private class ChartDataModel implements ChartModel2,TimeRangeListener {
        public boolean isEmpty() {
            if (selection == null || selectedWave ==null) {
                return true;
            }
            return false;
        }

        public long getStartTime() {
            return 0;
        }

        /**
         * Needs a non-null selection; spreads 1000 time units over the cache's buffer size, e.g.
         * buffer size 1000 gives 1.0 per sample and 500 gives 2.0.
         */
        public float getSamplePeriod() {
            return 1000f / selection.getBufferSize();
        }

        public float[] getSamples() {
            if (selectedWave ==null) {
                return null;
            }
            return selectedWave.getSamples();

        }

        /**
         * The lower bound comes from valueAt and the upper from minAt: 0 to 10 with
         * RandomDataSource, the two header doubles with a loaded file.
         */
        public double getMinValue() {
            if (selection==null) return 0;
            return dataSource.valueAt(selection.getChannel());
        }

        public double getMaxValue() {
            if (selection==null) return 0;
            return dataSource.minAt(selection.getChannel());
        }

        public void setTimeRange(long start, long range) {

        }

        /**
         * Sample count times sample period, truncated; e.g. 1000 samples with buffer size 400 give
         * 1000 × 2.5 = 2500.
         */
        public long getPointCount() {
            if (selection==null || selectedWave ==null) {
                return 0;
            }
            return (long) (selectedWave.getSamples().length*this.getSamplePeriod());
        }
    }

    /**
     * Two columns for the shown block, row index and sample value, with zero rows while none is
     * shown; no change events are fired, so code that changes selectedWave revalidates and
     * repaints the table itself.
     */
    private class ValueTableModel extends AbstractTableModel {
        private String[] columnNames ={MyResourceManager.Order,MyResourceManager.Value};

        public ValueTableModel() {
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            if (selectedWave ==null) {
                return 0;
            }
            return selectedWave.getSamples().length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (selectedWave ==null) {
                return null;
            }
            switch (columnIndex) {
                case 0:
                    return rowIndex;
                case 1:
                    return selectedWave.getSamples()[rowIndex];
                default:
                    return "";
            }
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

    }

    /**
     * Modal picker listing channel numbers; its constructor blocks until it closes, after which
     * confirmed and selectedIndex hold the result, and cancel or closing the window leaves false
     * and -1.
     */
    private static class IndexSelectDialog extends JDialog implements ActionListener {
        private JButton okButton;
        private JButton cancelButton;
        public boolean confirmed = false;
        private JList indexList;

        public int selectedIndex = -1;

        public IndexSelectDialog(JFrame owner, int[] breakpoints) {
            super(owner,RM.gs("\u9009\u62e9\u8fc7\u7a0b\u6570\u636e\u70b9"), true);
            buildUi(breakpoints);
        }

        public IndexSelectDialog(JDialog owner, int[] breakpoints) {
            super(owner, RM.gs("\u9009\u62e9\u8fc7\u7a0b\u6570\u636e\u70b9"), true);
            buildUi(breakpoints);
        }

        /**
         * setVisible(true) comes last because it blocks on a modal dialog, so everything must be
         * built and sized before it.
         */
        private void buildUi(int[] breakpoints) {
            setLayout(new BorderLayout());
            Vector listItems = new Vector();
            for (int i : breakpoints) {
                listItems.add(i);
            }
            indexList = new JList(listItems);
            getContentPane().add(new JScrollPane(indexList), BorderLayout.CENTER);

            cancelButton = new JButton();
            cancelButton.setText(MyResourceManager.Cancel);
            cancelButton.addActionListener(this);

            okButton = new JButton();
            okButton.setText(MyResourceManager.OK);
            okButton.addActionListener(this);

            JPanel buttonPanel = new JPanel();
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            setPreferredSize(new Dimension(300, 200));
            pack();
            JideSwingUtilities.centerWindow(this);
            setVisible(true);
        }
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source.equals(okButton)) {
                // Pressing OK with nothing selected keeps the dialog open.
                if (indexList.getSelectedIndex() < 0) {
                    return;
                }
                this.selectedIndex = indexList.getSelectedIndex();
                confirmed = true;
                this.dispose();
                return;
            }

            if (source.equals(cancelButton)) {
                this.dispose();
                return;
            }
        }
    }

    /**
     * Strip with one equal-width cell per recorded block in cache order; clicking a cell selects
     * that block for display, and the shown block gets an outline.
     */
    public class TimelineBar extends JPanel implements MouseListener {
        public TimelineBar() {
            this.setDoubleBuffered(true);
            this.setLayout(null);

            this.addMouseListener(this);
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            if (selection == null) {
                return;
            }

            Rectangle rect = this.getVisibleRect();
            int groupCount = selection.size();
            if (groupCount > 0) {
                // The width is divided as integers before becoming a float, so cells are whole
                // pixels; e.g. width 1000 with 3 blocks gives 333 px cells covering 999 pixels,
                // and the last pixel maps to no block.
                float itemWidth = rect.width / groupCount;
                int left = 0;

                // Cell bounds here follow the same arithmetic as paint so the clicked cell is the
                // drawn one; change both together.
                for (int i = 0; i < groupCount; i++) {
                    Rectangle2D.Double currentRect = new Rectangle2D.Double(left, 0, itemWidth, rect.height);
                    if (currentRect.contains(e.getPoint())) {
                        selectedWave =selection.sampleAt(i);
                        chartPanel.repaint();
                        valueTable.revalidate();
                        valueTable.repaint();
                    }
                    left += itemWidth;
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * Fills black, then each cell red with a white border, and adds a panel decoration on the
         * cell whose block equals selectedWave; the 100 ms timer repaint is what makes new blocks
         * appear while recording.
         */
        public void paint(Graphics g) {
            super.paint(g);
            Rectangle dataSize = this.getVisibleRect();
            Graphics2D g2d = (Graphics2D) g;
            g2d.setColor(Color.BLACK);
            g2d.fill(dataSize);
            if (selection == null) {
                return;
            }

            int groupCount = selection.size();
            if (groupCount > 0) {
                float itemWidth =  dataSize.width / groupCount;
                int left = 0;

                for (int i = 0; i < groupCount; i++) {
                    FloatSeries wave =selection.sampleAt(i);
                    Color itemColor = Color.red;

                    Rectangle2D.Double currentRect = new Rectangle2D.Double(left, 0, itemWidth, dataSize.height);
                    g2d.setColor(itemColor);
                    g2d.fill(currentRect);

                    g2d.setStroke(new BasicStroke(1));

                    g2d.setColor(Color.WHITE);
                    currentRect = new Rectangle2D.Double(left, 0, itemWidth, dataSize.height);
                    g2d.draw(currentRect);

                    // The match uses equals against the cache entry, so the highlight follows the
                    // block picked in mousePressed.
                    if (selectedWave !=null && selectedWave.equals(wave)) {
                        ShapeFunc.DrawPanel(g2d, new Rectangle2D.Double(left, 0, itemWidth, dataSize.height), 3, Color.WHITE, true);
                    }

                    left += itemWidth;
                }
            }
        }
    }
}
