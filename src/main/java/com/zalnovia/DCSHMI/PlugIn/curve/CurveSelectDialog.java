/*
 * Modal dialog that lets the user choose which curves of a CurveManager a FaultCurvePanel shows.
 * The constructor builds a check-box list of all items, with the currently visible ones
 * pre-checked. It then blocks in setVisible until OK or Cancel disposes the dialog. OK writes the
 * choice back into each item's bShow flag, refreshes the manager's visible list and relays out the
 * panel.
 */
package com.zalnovia.DCSHMI.PlugIn.curve;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.tsrcurve.CurveSettings;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class CurveSelectDialog extends JDialog implements ActionListener{
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    JButton okButton;
    JButton cancelButton;

    /**
     * Set only by actionPerformed: true after an accepted OK, false after Cancel, and left false
     * if the window is simply closed.
     */
    boolean confirmed = false;
    FaultCurvePanel panel;
    CurveManager model;
    CheckBoxList curveList;
    JFrame parentFrame;

	public CurveSelectDialog(JFrame frame, CurveManager model,FaultCurvePanel panel){
	    super(frame,true);
		try{

            
            this.model = model;
            this.panel = panel;
            this.parentFrame = frame;
          	this.setTitle(RM.gs("选择要显示的曲线"));

      		// Must come after the model is assigned, because buildCurvePanel fills the list from
      		// it.
      		buildLayout();

            Dimension dlgSize = new Dimension(430, 430);
            Dimension frmSize = toolkit.getScreenSize();
            Point loc = this.getLocation();
            // Centres a 430x430 box on the screen, offset by the dialog's current location; the
            // final size is forced again after pack and the font change.
            this.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                             (frmSize.height - dlgSize.height) / 2 + loc.y);
            this.pack();

            CurveSettings.getInstance().applyFont(this);
            this.setSize(dlgSize);
            this.setResizable(false);
            // Because the dialog is modal, this call blocks until dispose, so the constructor
            // returns only after the user has closed the dialog.
            this.setVisible(true);
        } catch (Exception e) {
			e.printStackTrace();
		}
    }


	protected JPanel buildCurvePanel(){
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		JPanel wavePanel = new JPanel();
		wavePanel.setLayout(new BorderLayout());
		wavePanel.setBorder(new TitledBorder( BorderFactory.createEtchedBorder(), RM.gs("请选择需显示的曲线")));
		curveList = new CheckBoxList(model.getItems());
		wavePanel.add(new JScrollPane(curveList), BorderLayout.CENTER);

		// Pre-checks the curves already visible, so opening the dialog and pressing OK keeps the
		// current choice.
		curveList.setSelectedObjects(model.getVisibleItems());
		mainPanel.add(wavePanel, BorderLayout.CENTER);
		return mainPanel;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(okButton)){
		    Object[] value = curveList.getCheckBoxListSelectedValues();
		    // Accepts only 1 to 10 checked curves; outside that range a message is shown and the
		    // dialog stays open, so 11 checked boxes leave it on screen.
		    if (value == null || value.length == 0){
		    	JOptionPane.showMessageDialog(parentFrame, RM.gs("至少选择一条曲线。"));
		        return;
		    }
		    if (value.length > 10){
		    	JOptionPane.showMessageDialog(parentFrame, RM.gs("最多同时允许显示10条曲线。"));
		        return;
		    }

		    //只能选择10条曲线show

		    model.setAllVisible(false);
		    // After every item is hidden, each checked entry is cast to FWCItem and flagged as
		    // shown.
		    for (Object o : value) {
				((FWCItem) o).bShow = true;
			}
			// Rebuilds the manager's visible list from the new bShow flags before the panel relays
			// out.
			model.updateVisibleItems();
		    panel.repaintAll();
		    dispose();
		    confirmed = true;
		}else if (source.equals(cancelButton)){
			this.dispose();
			confirmed = false;
		}

	}


    private void buildLayout() throws Exception{
        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(buildCurvePanel(), BorderLayout.CENTER);

        cancelButton = new JButton();
        cancelButton.setText(MyResourceManager.Cancel);
        cancelButton.addActionListener(this);

        okButton = new JButton();
        okButton.setText(MyResourceManager.OK);
        okButton.addActionListener(this);
        JPanel btnPanel = new JPanel();
        btnPanel.add(okButton);
        btnPanel.add(cancelButton);
	    this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
	}

}
