/*
 * Contract for the panel that shows one relay remote-control operation; the dialogs bind the
 * control and records to it, embed its panel at its preferred size and call releaseResources
 * before disposing.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog;

import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlHost;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;

import java.awt.Dimension;

import javax.swing.JPanel;

public interface RelayView
{
	void registerCloseListener(CloseListener listener);
	JPanel getPanel();
	void reset();
	void setProgress(double percent);
	void showMessage(String pMessage, boolean checked);
	void setMode(int mode);
	void bindControl(RControlHost control);
	Dimension getPreferredSizeN();
	/**
	 * cFlag receives control.isLocked() in both dialogs.
	 */
	void bindRecords(Record_SCADA_Relay r, Record_SCADA_Digit user, int justifyWhich, RControlOptions options, boolean cFlag);
	void releaseResources();
}
