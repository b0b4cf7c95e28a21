/*
 * Shared core for relay remote-control dialogs. The constructor creates a RemoteControlOperation
 * and wires it to the supplied RelayView, while subclasses supply the owner component and the way
 * the window is disposed. Every close goes through requestClose, which refuses while the
 * operation's prompt is active unless forced.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog;

import com.zalnovia.DCSHMI.SCADA.Modules.RControl.ActionFinishListener;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RemoteControlOperation;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;

import javax.swing.JOptionPane;

public abstract class BaseRelayDialog implements CloseListener, ActionFinishListener
{
	protected RemoteControlOperation control;
	protected RelayView view;

	/**
	 * Wiring order: the view first gets its close listener, its control and its records along with
	 * the lock state; then the prompt gets the view, the control refreshes, and only then is this
	 * registered for finish events.
	 */
	public BaseRelayDialog(Record_SCADA_Relay r, Record_SCADA_Digit user, int justifyWhich, RControlOptions options, RelayView v)
	{
		this.view = v;
		this.control = new RemoteControlOperation(r, user, justifyWhich, options);
		view.registerCloseListener(this);
		view.bindControl(this.control);
		view.bindRecords(r, user, justifyWhich, options, control.isLocked());
		control.getPrompt().setView(view);
		control.refresh();
		control.addFinishListener(this);
	}

	protected abstract Component getOwnerComponent();

	protected abstract void disposeDialog(boolean force);

	public RemoteControlOperation getControl()
	{
		return control;
	}

	public void requestClose(boolean force)
	{
		if (!force && control.getPrompt().isActive())
		{
			JOptionPane.showMessageDialog(getOwnerComponent(), RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
		}
		else
		{
			view.releaseResources();
			control.reset();
			disposeDialog(force);
		}
	}

	@Override
	public void onActionFinish(String txt)
	{
		requestClose(true);
	}

	@Override
	public void onCloseRequest(boolean checkRunning)
	{
		// When checkRunning is false the dialog closes at once; when true, the user is asked to
		// confirm only while the prompt is active.
		if (!checkRunning)
		{
			requestClose(true);
		}
		else if (control.getPrompt().isActive())
		{
			if (JOptionPane.showConfirmDialog(getOwnerComponent(), RM.gs("遥控操作正在进行，是否强制退出") + "?", RM.gs("询问"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				requestClose(true);
			}
		}
		else
		{
			requestClose(true);
		}
	}
}
