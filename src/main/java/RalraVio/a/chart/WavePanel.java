/*
 * Panel that shows one wave from a WaveProvider over a time window chosen on a TimeRangeBar. A
 * combo box picks the wave, the bar reports window changes through setTimeRange, and the samples
 * read for that window fill a position/value table while a label shows their maximum and minimum.
 * Both wave changes and range changes end in setTimeRange, which rebuilds currentData, and the
 * table model reads that field directly.
 */
package RalraVio.a.chart;

import RalraVio.i18n.MyResourceManager;
import RalraVio.a.curve.TimeRange;
import RalraVio.a.curve.TimedSamples;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.AbstractTableModel;

public final class WavePanel extends JPanel implements ActionListener, TimeRangeListener {
    JComboBox waveSelector;
    JLabel statsLabel = new JLabel();
    Window parent;
    TimeRangeBar timeRangeBar;
    JTable valueTable;
    Wave currentWave;
    WaveProvider provider;
    TimedSamples currentData;

    public WavePanel(WaveProvider provider,Window parent) {
        setLayout(new BorderLayout());

        this.provider=provider;
        this.parent = parent;
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        timeRangeBar =new TimeRangeBar(this.parent);
        timeRangeBar.addRangeListener(this);
        // The bar's source range starts at the provider's start time and is as long as end minus
        // start.
        timeRangeBar.setSource(new TimeRange(provider.startTime.getTime(),provider.endTime.getTime()-provider.startTime.getTime()));
        // Height is 13 pixels plus the bar's header and footer heights.
        timeRangeBar.setPreferredSize(new Dimension(0,13+TimeRangeBar.headerHeight+TimeRangeBar.footerHeight));
        southPanel.add(timeRangeBar, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);

        Vector waveVector = new Vector();

        for (int i = 0; i < provider.waveList.size(); i++) {
            waveVector.add(((Wave) provider.waveList.get(i)).getDescription());
        }

        valueTable = new JTable(new WaveValueTableModel());

        add(new JScrollPane(valueTable), BorderLayout.CENTER);

        waveSelector = new JComboBox(waveVector);
        waveSelector.addActionListener(this);
        // Selecting index 0 after the listener is added fires actionPerformed, so the first wave
        // is loaded and the table filled during construction; this needs a non-empty wave list and
        // the bar, table and label already built.
        waveSelector.setSelectedIndex(0);

        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.setPreferredSize(new Dimension(0, 25));
        northPanel.add(waveSelector, BorderLayout.WEST);

        statsLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        northPanel.add(statsLabel, BorderLayout.CENTER);

        add(northPanel, BorderLayout.NORTH);
    }

    /**
     * A wave change re-reads the bar's current window, so the window stays the same across wave
     * switches.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(waveSelector)) {
            currentWave =(Wave) provider.waveList.get(waveSelector.getSelectedIndex());
            setTimeRange(timeRangeBar.getWindowStart(),timeRangeBar.getWindowLength());
            valueTable.revalidate();
            valueTable.repaint();
        }
    }

    /**
     * The second argument is an end time, not a length. The count is the span times 1000 over the
     * wave's step, the start index is start scaled the same way, and samples come from one begin
     * call then repeated next calls; e.g. start 2, end 5, step 100 gives 30 samples from index 20.
     */
    private TimedSamples readWindow(long start, long duration){
        int count=(int)((duration-start)*1000/ currentWave.step);
        float[] values=new float[count];
        values[0]= currentWave.batchGetDataBegin((int)(start*1000/ currentWave.step));
        for(int i=1;i<count;i++){
            values[i]= currentWave.batchGetDataNext();
        }
        return new TimedSamples(start,values);
    }

    /**
     * Reloads currentData for the window and refreshes the table, then scans the values once for
     * min and max; a missing or empty result shows dashes instead.
     */
    public void setTimeRange(long start, long range) {
        currentData=readWindow(start,start+range);
        valueTable.revalidate();
        valueTable.repaint();
        if (currentData == null || currentData.values == null || currentData.values.length <= 0) {
            statsLabel.setText("-----");
            return;
        }
        // Seeding both with the first value keeps the result right for all-negative or
        // all-positive data.
        float min = currentData.values[0];
        float max = currentData.values[0];
        for (float v : currentData.values) {
            if (v < min) {
                min = v;
            }
            if (v > max) {
                max = v;
            }
        }
        // Label shows the maximum first, then the minimum.
        statsLabel.setText(RM.gs("最大值:") + max + RM.gs("; 最小值:") + min);
    }

    /**
     * Rows mirror currentData.values, and the first column holds the row position under the Time
     * heading.
     */
    private class WaveValueTableModel extends AbstractTableModel {
        private String[] columnNames ={MyResourceManager.Time,MyResourceManager.Value};

        /**
         * Reporting String for every column makes JTable use its default text renderer, so numbers
         * show via toString and are left-aligned.
         */
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }

        public int getRowCount() {
            if (currentData == null) {
                return 0;
            }
            return currentData.values.length;
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return rowIndex;
                case 1:
                    return currentData.values[rowIndex];
                default:
                    return null;
            }
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

    }
}
