/*
 * Adapts BaseRelayDialog to the task framework. It keeps the owning frame and the task item,
 * returns the frame as the owner component, and turns the dialog's finish and dispose callbacks
 * into task state text and cancellation.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.TaskService;

import com.zalnovia.DCSHMI.Runtime.control.TaskItem;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog.BaseRelayDialog;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog.RelayView;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;

import javax.swing.JFrame;

public final class RControlTaskHandler extends BaseRelayDialog {
	JFrame frame;
	/**
	 * The task whose state text and cancellation every callback here updates.
	 */
	TaskItem context;
	public RControlTaskHandler(JFrame frame,TaskItem item,Record_SCADA_Relay relay_info,
			Record_SCADA_Digit digit_info, int nKwID, RControlOptions options,
			RelayView panel) {
		super(relay_info, digit_info, nKwID, options, panel);
		this.frame = frame;
		this.context = item;
	}

	@Override
	public void onActionFinish(String err_message) {
		// The finish message becomes the task's state text once the handler has closed, so the
		// close's own text does not replace it.
		requestClose(true);
		context.stateDesc = err_message;
	}

	@Override
	public Component getOwnerComponent() {
		return frame;
	}

	@Override
	public void disposeDialog(boolean normal) {
		// The flag only selects which of two RM.gs texts becomes the state text; the task is
		// cancelled in both cases.
		if (normal == false){
			context.setStateDesc(RM.gs("任务正常终止。"));
    	}else{
    		context.setStateDesc(RM.gs("任务被用户强制终止。"));
    	}
    	context.cancel();
	}
	
}
