/*
 * Shows a panel for opening a .PQD history file, choosing one of its named columns and plotting it
 * in a scrollable chart with view, pan and X-axis zoom tools. Opening a file reads its column
 * names into the combo box and keeps the file only if that read succeeds. Pressing the query
 * button hands the chosen combo index to both the chart view and the file, then loads the file
 * into the chart. The chart tools stay disabled until the first successful query, and the three
 * mode toggles share one button group.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.UIRes;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class FaultCurvePanel extends JPanel implements ActionListener{

    private JToolBar toolBar;
    private JButton openButton;//选择文件

    private JLabel fileLabel;

    private JComboBox indexComboBox;//指标

    private JButton queryButton;

    private JToggleButton viewToggle;
    private JToggleButton zoomOutToggle;
    private JToggleButton panToggle;

    private JButton zoomBackButton;
    private JButton zoomOriginalButton;

    private ButtonGroup modeGroup = new ButtonGroup();



    /**
     * Set only after a chosen file returns column names; while it is null the combo holds just the
     * placeholder, so the query branch cannot reach it with an index above 0.
     */
    private HistoryFile pqdFile;//当前加载的PQD文件

    private TrendPanel2 curveChart;

    public FaultCurvePanel() {
        initComponents();
    }

    /**
     * Builds every control and lays out the toolbar; the five chart tools start disabled because
     * no series has been loaded yet.
     */
    private void initComponents()
    {

        openButton = new JButton(RM.gs("选择文件"));//选择文件
        openButton.addActionListener(this);

        fileLabel = new JLabel("无文件");//文件名

        String selectIndex = RM.gs("--选择指标--");
        indexComboBox = new JComboBox();
        // Index 0 is always the placeholder, and the query branch treats index 0 as nothing
        // chosen.
        indexComboBox.addItem(selectIndex);
        // Combo events reach actionPerformed but match no branch, so changing the selection draws
        // nothing until the query button is pressed.
        indexComboBox.addActionListener(this);
        indexComboBox.setPreferredSize(new Dimension(150,20));

        queryButton = new JButton(RM.gs("查看"));//查看
        queryButton.addActionListener(this);


        viewToggle = new JToggleButton(UIRes.getInstance().getIcon("view.png"));//查看
        viewToggle.setToolTipText(RM.gs("察看"));
        viewToggle.setEnabled(false);
        viewToggle.addActionListener(this);

        zoomOutToggle = new JToggleButton(UIRes.getInstance().getIcon("xZoomout.png"));//放大
        zoomOutToggle.setToolTipText(RM.gs("X轴放大"));
        zoomOutToggle.setEnabled(false);
        zoomOutToggle.addActionListener(this);

        panToggle = new JToggleButton(UIRes.getInstance().getIcon("hnad.png"));//手型
        panToggle.setToolTipText(RM.gs("拖放"));
        panToggle.setEnabled(false);
        panToggle.addActionListener(this);

        zoomBackButton = new JButton(UIRes.getInstance().getIcon("xZoomBack.png"));//恢复
        zoomBackButton.setToolTipText(RM.gs("X轴回退"));
        zoomBackButton.setEnabled(false);
        zoomBackButton.addActionListener(this);

        zoomOriginalButton = new JButton(UIRes.getInstance().getIcon("xZoomOrginal.png"));//原始大小
        zoomOriginalButton.setToolTipText(RM.gs("X轴原始"));
        zoomOriginalButton.setEnabled(false);
        zoomOriginalButton.addActionListener(this);

        toolBar = new JToolBar();
        toolBar.setLayout( new FlowLayout(FlowLayout.LEFT));

        toolBar.add(openButton);
        toolBar.add(fileLabel);
        toolBar.add(indexComboBox);
        toolBar.add(queryButton);

        toolBar.addSeparator();


        modeGroup.add(viewToggle);
        modeGroup.add(zoomOutToggle);
        modeGroup.add(panToggle);
        // View mode is selected at start, and the group keeps exactly one of the three modes
        // selected afterwards.
        modeGroup.setSelected(viewToggle.getModel(), true);

        toolBar.add(viewToggle);
        toolBar.add(panToggle);
        toolBar.add(zoomOutToggle);

        toolBar.addSeparator();

        toolBar.add(zoomBackButton);
        toolBar.add(zoomOriginalButton);


        curveChart = new TrendPanel2();

        this.setLayout(new BorderLayout());
        this.add(toolBar, BorderLayout.NORTH);
        this.add(new JScrollPane(curveChart), BorderLayout.CENTER);

    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if(event.getSource() == openButton)
        {
            String path = "";

            JFileChooser chooser = new JFileChooser("C:/");
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            chooser.revalidate();
            chooser.setRequestFocusEnabled(false);
            int result = chooser.showOpenDialog(this);

            if(result == JFileChooser.APPROVE_OPTION)
            {
                File file = chooser.getSelectedFile();
                if(file == null)return;
                // The suffix check is case-sensitive, so a name ending in ".pqd" is rejected.
                if(!file.getName().endsWith(".PQD"))
                {
                    JOptionPane.showMessageDialog(this, RM.gs("请选择正确格式的文件"));
                    return;
                }
                HistoryFile newFile = new HistoryFile();
                newFile.setFile(file);
                // A null result marks an unreadable file; returning here leaves the previous file,
                // combo items and label unchanged.
                String columns[] = newFile.readColumnNames();
                if(columns == null)
                {
                    JOptionPane.showMessageDialog(this, RM.gs("请选择正确格式的文件"));
                    return;
                }
                pqdFile = newFile;
                String selectIndex = RM.gs("--选择指标--");

                // Rebuilds the list so combo index n maps to columns[n-1]; for columns
                // {"Ua","Ub"}, choosing "Ub" gives index 2.
                indexComboBox.removeAllItems();
                indexComboBox.addItem( selectIndex );
                for(int n = 0; n < columns.length; ++ n)
                {
                    indexComboBox.addItem(columns[n]);
                }

                indexComboBox.setSelectedIndex(0);

                fileLabel.setText(file.getName());

            }
        }
        else if(event.getSource() == queryButton)
        {
            int selectIndex = indexComboBox.getSelectedIndex();

            if(indexComboBox.getSelectedIndex() == 0)
            {
                JOptionPane.showMessageDialog(this, RM.gs("请选择指标"));
            }
            else
            {
                // The tools are enabled on the first query that plots a series and are not
                // disabled again.
                viewToggle.setEnabled(true);
                panToggle.setEnabled(true);
                zoomOutToggle.setEnabled(true);
                zoomBackButton.setEnabled(true);
                zoomOriginalButton.setEnabled(true);

                // The combo index still counts the placeholder, so the first column name arrives
                // here as 1.
                curveChart.chartView.selectSeries(selectIndex);
                pqdFile.setValueColumn(selectIndex);

                curveChart.load(pqdFile);
                curveChart.repaint();


            }
        }
        else if(event.getSource().equals(viewToggle))
        {

            // Acts only if the group now marks this toggle selected; each of the three toggles
            // passes its own mode number to the chart view.
            if(modeGroup.isSelected(viewToggle.getModel()))
            {
                curveChart.chartView.setViewMode(1);
            }
        }
        else if(event.getSource().equals(zoomOutToggle))
        {

            if(modeGroup.isSelected(zoomOutToggle.getModel()))
            {
                curveChart.chartView.setViewMode(2);
            }
        }
        else if(event.getSource().equals(panToggle))
        {

            if(modeGroup.isSelected(panToggle.getModel()))
            {
                curveChart.chartView.setViewMode(3);
            }
        }
        else if(event.getSource().equals(zoomOriginalButton))
        {
            // The "original" button calls applyRange on the chart rather than undo.
            curveChart.applyRange();
        }
        else if(event.getSource().equals(zoomBackButton))
        {
            curveChart.undo();
        }
    }

    /**
     * Shows the panel alone in a 1000x615 frame for manual testing.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame();
        frame.getContentPane().add( new FaultCurvePanel() );
        frame.setVisible(true);
        frame.setSize(1000,615);
    }
}
