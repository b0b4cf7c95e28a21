/*
 * Modal dialog that lists every curve of a FaultCurveGroup as a check box, with the currently
 * visible curves checked at the start. OK needs at least one curve checked. It then calls
 * setShowAll(false), sets bShow on each checked item, updates the visible items and makes the
 * WaveCurvePanel relay out. Cancel closes without changes. The radio buttons check every curve or
 * clear all checks. Because the dialog is modal, the constructor does not return until it is
 * disposed.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade.curve;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;
import com.zalnovia.DCSHMI.PlugIn.faultrecord.FaultCurveGroup;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class WaveSelectDialog extends JDialog implements ActionListener{
    Toolkit toolkit = Toolkit.getDefaultToolkit();

    JButton            cancelButton;
    JButton            okButton;
    ButtonGroup selectGroup;
    JRadioButton selectAllButton;
    JRadioButton selectNoneButton;

    /**
     * True only after OK. actionPerformed sets it before the blocking setVisible call in the
     * constructor returns.
     */
    boolean confirmed = false;
    
    CheckBoxList curveList;
    FaultCurveGroup waveChart;
    WaveCurvePanel curvePanel;
    JFrame owner;
    public WaveSelectDialog(JFrame frame,FaultCurveGroup waveChart,WaveCurvePanel curvePanel) {
        super(frame,true);
        try {
        	this.waveChart = waveChart;
        	this.curvePanel = curvePanel;
        	this.owner = frame;
            setTitle(RM.gs("选择要显示的曲线"));

            initComponents();

            // The fixed 430 × 430 size is applied after pack and applyFont, so it overrides the
            // packed size. setVisible comes last because it blocks while the dialog is open.
            Dimension frameSize = new Dimension(430, 430);
            Dimension screenSize = toolkit.getScreenSize();
            Point parentLocation = getLocation();

            setLocation((screenSize.width - frameSize.width) / 2+parentLocation.x, (screenSize.height - frameSize.height) / 2 + parentLocation.y);
            pack();
    		CurveNames.getInstance().applyFont(this);
            this.setSize(frameSize);
            this.setResizable(false);

            this.setVisible(true);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
    protected JPanel createCurvePanel(){
    	JPanel panel = new JPanel();
    	panel.setLayout(new BorderLayout());
    	JPanel group = new JPanel();
    	group.setLayout(new BorderLayout());
    	group.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),RM.gs("请选择需显示的曲线")));
    	
    	JPanel radioGroup = new JPanel();
    	selectGroup = new ButtonGroup();
    	selectAllButton = new JRadioButton();
    	selectAllButton.setText(RM.gs("全选"));
    	selectAllButton.addActionListener(this);
    	selectGroup.add(selectAllButton);
    	radioGroup.add(selectAllButton);
    	selectNoneButton = new JRadioButton();
    	selectNoneButton.setText(RM.gs("全不选"));
    	selectNoneButton.addActionListener(this);
    	selectGroup.add(selectNoneButton);
    	radioGroup.add(selectNoneButton);
    	
    	group.add(radioGroup,BorderLayout.NORTH);
    	
    	
    	// Every item gets a check box, but only the items currently visible start checked.
    	// Selecting the "all" radio here does not change those checks.
    	curveList = new CheckBoxList(waveChart.getItems());
    	group.add(new JScrollPane(curveList),BorderLayout.CENTER);
    	curveList.setSelectedObjects(waveChart.getVisibleItems());
    	selectAllButton.setSelected(true);
    	
    	panel.add(group,BorderLayout.CENTER);
    	return panel;
    }
    /**
     * Dispatches on the event source. The radio buttons only change the checks, and only OK writes
     * them back to the chart.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        if (src.equals(okButton)) {
        	Object selections[] = curveList.getCheckBoxListSelectedValues();
        	// A null or empty result is refused with a message, and the dialog stays open.
        	if(selections==null || selections.length==0){
        		JOptionPane.showMessageDialog(owner,RM.gs("至少选择一条曲线。"));
        		return;
        	}
        	// Visibility is reset first so that only the checked items end up shown after
        	// updateVisibleItems.
        	waveChart.setShowAll(false);
        	for(Object item:selections){
        		((FWCItem)item).bShow = true;
        	}
        	waveChart.updateVisibleItems();
        	curvePanel.repaintWaves();
            dispose();
            confirmed = true;
        } else if (src.equals(cancelButton)) {
            dispose();
            confirmed = false;
        } else if(src.equals(selectAllButton)){
        	// Checks every item in the chart. The "none" branch below clears all checks, and OK
        	// then refuses until one is checked again.
        	curveList.setSelectedObjects(waveChart.getItems());
        }
        else if(src.equals(selectNoneButton)){
        	curveList.clearCheckBoxListSelection();
        }
    }
  
    private void initComponents()
        throws Exception {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createCurvePanel(), BorderLayout.CENTER);

        cancelButton = new JButton();
        cancelButton.setText(MyResourceManager.Cancel);
        cancelButton.addActionListener(this);


        okButton = new JButton();

        okButton.setText(MyResourceManager.OK);
        okButton.addActionListener(this);
        JPanel buttonPannel = new JPanel();
        buttonPannel.add(okButton);
        buttonPannel.add(cancelButton);
        getContentPane().add(buttonPannel, BorderLayout.SOUTH);
    }

  
}
