/*
 * Builds the lower half of the analysis panel: a vertical box above a scrollable alarm event
 * table. The box holds a resizable overview strip, a scrollable curve statistics table and the
 * owner's filter panel. A toggle button rebuilds the box to show or drop the statistics table.
 * Clicking an event row moves the curve chart's cursor to that event's time, so the owner's query
 * and curve chart must already exist when this panel is built.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DataTablePanel extends JPanel implements MouseListener{

    private ResizableCtrl overviewPanel;
    private CurveStatsPanel listPanel;
    public FilterPanel controls;
    private EventTablePanel tableView;
    public HistoryAnalysisPanel owner;
    /**
     * Starts true, so the statistics table is shown at first; it controls only the statistics
     * scroll pane, because refreshLayout keeps the overview strip in both cases.
     */
    boolean overviewVisible=true;
    JScrollPane scrollPane;
    JButton toggleButton;
    Box contentBox;

    public ResizableCtrl getOverviewPanel() {
        return overviewPanel;
    }

    public void setOverviewPanel(ResizableCtrl overviewPanel) {
        this.overviewPanel = overviewPanel;
    }

    public CurveStatsPanel getListPanel() {
        return listPanel;
    }

    public void setListPanel(CurveStatsPanel listPanel) {
        this.listPanel = listPanel;
    }

    public EventTablePanel getTableView() {
        return tableView;
    }

    public void setTableView(EventTablePanel tableView) {
        this.tableView = tableView;
    }

    public DataTablePanel(HistoryAnalysisPanel parent){
        owner=parent;
        buildLayout();
    }

    //参数就是 绘图的 Graphics对象，第二个参数就是Rectangle的区域。
    public void paintRegion(Graphics g, Rectangle r){
        // The old clip is saved and restored so that later painting with the same Graphics is not
        // limited to r.
        Rectangle oClip= g.getClipBounds();
        g.setClip(r);
        paintAll(g);
        g.setClip(oClip);
    }

    private void buildLayout() {
		// Reads owner.query and owner.controlPanel, which the owner is still initialising when it
		// builds this panel as a field, so those fields must be declared before this panel in the
		// owner.
		overviewPanel=new ResizableCtrl(owner);
		listPanel=new CurveStatsPanel(owner.query);
        tableView=new EventTablePanel();
        //对于数据表格加入鼠标交互的事件。
        tableView.addMouseListener(this);

		// getWidth() is still 0 while the constructor runs, so only the heights of 80 and 100
		// pixels matter; the NORTH slot of the BorderLayout stretches the box to full width.
		overviewPanel.setPreferredSize(new Dimension(getWidth(),80));
        contentBox=Box.createVerticalBox();
        contentBox.add(overviewPanel);
        scrollPane=new JScrollPane(listPanel.getTable());
        scrollPane.setPreferredSize(new Dimension(getWidth(),100));
		contentBox.add(scrollPane);

        JPanel panel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
        toggleButton=new JButton(RM.gs("显示/隐藏曲线点信息"));
        toggleButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        overviewVisible=!overviewVisible;
                        refreshLayout();
                    }
                }
        );
        panel.add(toggleButton);
        // The button row is appended to the owner's shared filter panel, which then becomes the
        // last item of the box.
        owner.controlPanel.add(panel);
		contentBox.add(owner.controlPanel);
		setLayout(new BorderLayout());
		add(contentBox,BorderLayout.NORTH);
		add(new JScrollPane(tableView.getTable()),BorderLayout.CENTER);
	}

    public void refreshLayout(){
        if(overviewVisible) {
            // The box is emptied and refilled in a fixed order: overview, then the optional
            // statistics table, then the filter panel. It is re-added and revalidated so the
            // BorderLayout recomputes its height.
            remove(contentBox);
            contentBox.removeAll();
            contentBox.add(overviewPanel);
            contentBox.add(scrollPane);
            contentBox.add(owner.controlPanel);
        }else{
            remove(contentBox);
            contentBox.removeAll();
            contentBox.add(overviewPanel);
            contentBox.add(owner.controlPanel);
        }
        add(contentBox,BorderLayout.NORTH);
        revalidate();
        repaint();
    }

    //点击表格记录时，将曲线游标移动到该记录的时间处。
    public void mouseClicked(MouseEvent e) {
        // The selected event's time is mapped to an x pixel on the chart's X axis, and the cursor
        // point sits 15 pixels below the top of the chart. Only the draw's refresh rectangle is
        // repainted.
        int index= tableView.getTable().getSelectedRow();
        //从表格的模型中取得选中行对应的记录。
        AlarmEvent selectedRecord=((EventTablePanel.EventTableModel) tableView.getTable().getModel()).getRecord(index);
        Point ptJIT=new Point();
        ptJIT.x= owner.query.getHisDraw().getXAxis().mapCo( selectedRecord.getTime(), 0 );
        ptJIT.y= owner.curveChart.getY()+15;
        owner.query.getHisDraw().vernier_1.lineWidth=ptJIT.x;
        owner.query.getHisDraw().ptJIT.setLocation(ptJIT);
        owner.curveChart.repaint(owner.query.getHisDraw().getRefreshRect());
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
}
