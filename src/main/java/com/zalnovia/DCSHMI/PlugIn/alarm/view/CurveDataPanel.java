/*
 * Shows the data points of one curve in a two-column time/value table, with the curve picked from
 * a combo box, for a TrendGroup taken from the owning HistoryAnalysisPanel. setCurve fills the
 * combo from the group's configured curves, and each combo action installs a new table model for
 * the selected index. CurveDataTableModel reads straight from the group's history-draw curve items
 * through the enclosing panel's curve field, so swapping the model is how the table changes
 * curves.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.DataPoint;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.PlugIn.alarm.model.CurveSetting;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
    *曲线数据查看面板
    *显示所选曲线的数据点值
*/
public class CurveDataPanel extends JPanel implements ActionListener
{
    private JTable dataTable;
    
    private TrendGroup curve;

    private JLabel titleLabel;

    private JComboBox itemCombo;

    public CurveDataPanel(HistoryAnalysisPanel owner)
    {
    	JPanel titlePane = new JPanel();
    	titlePane.add(new JLabel(RM.gs("曲线数据")));

    	JPanel panel = new JPanel();
    	panel.setLayout(new BorderLayout());
    	
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel label = new JLabel("Select: ");
        southPanel.add(label);	
        itemCombo = new JComboBox();
        itemCombo.setPreferredSize(new Dimension(150,20));
        southPanel.add(itemCombo);
    	// A model with index -1 reports zero rows, so the table gets its two columns for the width
    	// settings below before the index 0 model is installed.
    	dataTable = new JTable(new CurveDataTableModel(-1));
    	dataTable.setRowHeight(20);
    	dataTable.getColumnModel().getColumn(0).setPreferredWidth(100);
    	dataTable.getColumnModel().getColumn(1).setPreferredWidth(50);
    	dataTable.setModel(new CurveDataTableModel(0));
    	dataTable.revalidate();
    	dataTable.repaint();

    	// The listener is attached before setCurve runs, so selection changes made while the combo
    	// is filled also reach reloadTable.
    	itemCombo.addActionListener(this);
    	curve = owner.query;
        setCurve(curve);
    	
    	panel.add(southPanel, BorderLayout.NORTH);
    	panel.add(new JScrollPane(dataTable), BorderLayout.CENTER);

    	setLayout(new BorderLayout());
    	add(titlePane, BorderLayout.NORTH);
    	add(panel, BorderLayout.CENTER);
    }

    public TrendGroup getCurve()
    {
        return curve;
    }

    /**
     * Needs a non-null group because it reads the group's config at once. If the config lists no
     * curves, the combo is emptied and the current table model stays. Otherwise the combo gets one
     * entry per CurveSetting in config order, the first entry is selected and the table shows
     * curve index 0.
     */
    public void setCurve(TrendGroup curve)
    {
        this.curve = curve;
        
        ArrayList curveSettings = new ArrayList();
        Iterator itr = curve.getConfig().getCurves().iterator();
        CurveSetting c;
        while (itr.hasNext())
        {
            c = (CurveSetting) itr.next();
            curveSettings.add(c);
        }

        if (curveSettings.size() == 0)
        {
            itemCombo.removeAllItems();
            return;
        }

        itemCombo.removeAllItems();
        Object[] curveObject = new Object[curveSettings.size()];
        for(int i=0;i<curveSettings.size();i++)
        {
            itemCombo.addItem(curveSettings.get(i));
        }
        itemCombo.setSelectedIndex(0);
        dataTable.setModel(new CurveDataTableModel(0));
        dataTable.revalidate();
        dataTable.repaint();
    }

    private void reloadTable(int index)
    {
        dataTable.setModel(new CurveDataTableModel(index));
        dataTable.revalidate();
        dataTable.repaint();
    }


    /**
     * The combo's selected position is also the index into the group's history curve items; with
     * nothing selected it is -1, which the model turns into an empty table.
     */
    public void actionPerformed(ActionEvent e)
    {
        reloadTable(itemCombo.getSelectedIndex());
    }


	public class CurveDataTableModel extends AbstractTableModel
	{
        private int curveIndex = -1;

		public CurveDataTableModel(int index)
		{
			curveIndex = index;
		}

		public int getColumnCount() 
		{
             return 2;
		}

		/**
		 * Zero when there is no group, the index is negative, there are no history curve items, or
		 * the chosen item has no data model; otherwise the size of that data model.
		 */
		public int getRowCount() 
		{
			if (curve == null || curveIndex < 0)
                return 0;
            
            if(curve.getHisDraw().curveItems.size()==0)
                return 0;
            
            CurveItem curveItem = curve.getHisDraw().curveItems.get(curveIndex);
            if(curveItem.getCurveDataModel()==null)
                return 0;
            
            return curveItem.getCurveDataModel().size();
		}

		/**
		 * In the empty cases every cell reads as the Integer 0. Column 0 hands the point's time to
		 * SimpleDateFormat as epoch milliseconds, using the localized pattern from RM.gs.
		 */
		public Object getValueAt(int row, int index)
		{
			if (curve == null || curveIndex < 0)
                return (0);

            CurveItem curveItem = curve.getHisDraw().curveItems.get(curveIndex);
            if(curveItem.getCurveDataModel()==null)
                return 0;

			DataPoint dp = (DataPoint) curveItem.getCurveDataModel().getAt(row);
			switch(index)
			{
                case 0:
                    return new SimpleDateFormat(RM.gs("yyyy年MM月dd日 HH:mm:ss:SSS")).format(Long.valueOf(dp.time));

                case 1:
                    
                    return Utility.parseDouble(dp.value,2);

                default:
                    return "";
			}
		}

		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		public void setValueAt(Object value, int row, int col){}

		public String getColumnName(int column)
		{
            if(column==0)
			    return MyResourceManager.Time;
            else
                return MyResourceManager.Value;
		}
	}
}
