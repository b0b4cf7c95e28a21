/*
 * Modal variant of BaseRelayDialog that hosts the view's panel in an inner JDialog owned by a
 * frame; the constructor blocks in setVisible until requestClose disposes that dialog.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final  class ModalRelayDialog extends BaseRelayDialog
{
    JFrame owner;
    JDialog dialog;
	public ModalRelayDialog(JFrame owner,Record_SCADA_Relay r,Record_SCADA_Digit user,int yaoKOnoffType,RControlOptions options,RelayView view)
	{
		super(r,user,yaoKOnoffType,options,view);
		this.owner = owner;
		// owner must be assigned before this line, since ClosingDialog passes it as parent; during
		// the super constructor, getOwnerComponent still returns null.
		dialog = new ClosingDialog();
		dialog.setVisible(true);
	}

	@Override
	public Component getOwnerComponent()
	{
		return owner;
	}

	@Override
	public void disposeDialog(boolean force)
	{
		dialog.dispose();
	}  
	
	private class ClosingDialog extends JDialog
	{
		public ClosingDialog()
		{
			super(owner, RM.gs("遥控"), true);  
		    getContentPane().setLayout(new BorderLayout());		
            getContentPane().add(view.getPanel(),BorderLayout.CENTER);
		    Dimension size = view.getPreferredSizeN();
		    // Pads the view's preferred size by 4 in width and 24 in height, so 400x300 becomes
		    // 404x324.
		    size.height += 24;
			size.width += 4;
		    setPreferredSize(size);
			setResizable(false);
			pack();
			JideSwingUtilities.centerWindow(this);		
		}
		
		@Override
		protected void processWindowEvent(WindowEvent e)
		{
			if(e.getID()==WindowEvent.WINDOW_CLOSING)
			{
				// Returning here swallows the closing event, so the window stays open while the
				// prompt is active.
				if(control.getPrompt().isActive())
				{
					JOptionPane.showMessageDialog(this,RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
					return;
				}
				else
				{
					requestClose(false);
				}
			}
			super.processWindowEvent(e);
		}
		
	}
}
