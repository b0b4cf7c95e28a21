/*
 * Standalone modal dialog with the same close handling as BaseRelayDialog, but built directly on
 * JDialog. The constructor wires a new RemoteControlOperation to the view, lays out the view's
 * panel and blocks in setVisible until closeDialog disposes it. Both the operation's finish event
 * and the view's close request end in closeDialog.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.ActionFinishListener;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RemoteControlOperation;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RelayDialog  extends JDialog implements ActionFinishListener,CloseListener
{
	
	private RemoteControlOperation control;
	private RelayView view;
	
	public RelayDialog(JFrame parent,Record_SCADA_Relay r,Record_SCADA_Digit user,int justifyWhich,RControlOptions options,RelayView v)
	{
		super(parent,RM.gs("遥控"),true);
		this.view = v;
		// The wiring order matches BaseRelayDialog; this registers for finish events only after
		// the control has refreshed.
		this.control = new RemoteControlOperation(r,user,justifyWhich,options);
		view.registerCloseListener(this);		
		view.bindControl(this.control);
		view.bindRecords(r,user,justifyWhich,options,control.isLocked());
		control.getPrompt().setView(view);
		control.refresh();
		control.addFinishListener(this);
		
		getContentPane().setLayout(new BorderLayout());		
        getContentPane().add(view.getPanel(),BorderLayout.CENTER);
        // Size example: a view with a preferred size of 400x300 gives a 404x324 dialog.
        Dimension size = view.getPreferredSizeN();
        size.height += 24;
        size.width += 4;
		setPreferredSize(size);	
		setResizable(false);
		pack();
		JideSwingUtilities.centerWindow(this);
		setVisible(true);
	}

	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		if(e.getID()==WindowEvent.WINDOW_CLOSING)
		{
			// An active prompt keeps the window open, because the return skips
			// super.processWindowEvent.
			if(control.getPrompt().isActive())
			{
				JOptionPane.showMessageDialog(this,RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
				return;
			}
			else
			{
				closeDialog(false);
			}
		}
		super.processWindowEvent(e);
	}
	
	
	private void closeDialog(boolean force)
	{
		// Forced closes skip the active check; every path that closes first releases view
		// resources and resets the control, then disposes.
		if(!force && control.getPrompt().isActive())
		{
			JOptionPane.showMessageDialog(this,RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
		}
		else
		{
			view.releaseResources();
			control.reset();			 
			this.dispose();
		}
	}
	
	@Override
	public void onActionFinish(String txt)
	{
		closeDialog(true);
	}

	@Override
	public void onCloseRequest(boolean checkRunning)
	{
		if(!checkRunning)
		{
			closeDialog(true);
		}
		else if(control.getPrompt().isActive())
		{
			// Only a YES answer forces the close; NO, or dismissing the prompt, keeps both the
			// dialog and the running operation.
			if(JOptionPane.showConfirmDialog(this,RM.gs("遥控操作正在进行，是否强制退出")+"?",RM.gs("询问"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
			{
				closeDialog(true);
			}
		}
		else
		{
			closeDialog(true);
		}
		
	}
	
}
