package com.zalnovia.pdr;

import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * Fault review (PDR): pick one stored fault ($project/PDR/fault_*), then step or play its frames.
 * While a frame is shown the variable provider reads the fault's values instead of the live ones.
 * The points the graphs ask for during review are listed on the right.
 */
public class ReviewDialog extends JDialog implements ActionListener {

	JComboBox faultCombo = new JComboBox();
	JButton btnBegin = new JButton(RM.gs("回放"));
	JButton btnBackward = new JButton(RM.gs("上一帧"));
	JButton btnForward = new JButton(RM.gs("下一帧"));
	JButton btnPause = new JButton(RM.gs("暂停"));
	JButton btnStop = new JButton(RM.gs("停止"));
	JLabel info = new JLabel();
	DefaultListModel pointModel = new DefaultListModel();
	Timer timer = new Timer(1000, this);
	String[] faults = null;
	ThresholdCounter fault = null;
	int frameIndex = 0;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ReviewDialog(JFrame owner) {
		super(owner, RM.gs("事故追忆"), false);
		RealDBVarProvider.getInstance().prepareReview(this);
		faults = RealDBVarProvider.getInstance().reviewManager.getFaultList(0, 0);
		if (faults != null)
			for (int i = 0; i < faults.length; i++)
				faultCombo.addItem(RealDBVarProvider.getInstance().reviewManager.getFaultString(faults[i]));

		JPanel bar = new JPanel();
		bar.add(faultCombo);
		JButton[] buttons = { btnBegin, btnBackward, btnForward, btnPause, btnStop };
		for (int i = 0; i < buttons.length; i++) {
			bar.add(buttons[i]);
			buttons[i].addActionListener(this);
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(bar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JList(pointModel)), BorderLayout.CENTER);
		getContentPane().add(info, BorderLayout.SOUTH);
		setControlsEnabled(true);
		setSize(640, 240);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void addPDRPoint(String name) {
		pointModel.addElement(name);
	}

	public void removePDRPoints() {
		pointModel.clear();
	}

	private int frameCount() {
		// The frame count is belowCount + aboveCount, for example 5 + 10 = 15 frames with indices
		// 0 to 14.
		return fault == null ? 0 : fault.belowCount + fault.aboveCount;
	}

	private void setControlsEnabled(boolean idle) {
		// Begin needs at least one stored fault, and getFaultList may return null.
		btnBegin.setEnabled(idle && faults != null && faults.length > 0);
		faultCombo.setEnabled(idle);
		btnBackward.setEnabled(!idle && frameIndex > 0);
		btnForward.setEnabled(!idle && frameIndex < frameCount() - 1);
		btnPause.setEnabled(!idle);
		btnStop.setEnabled(!idle);
	}

	private void startReview() {
		int i = faultCombo.getSelectedIndex();
		if (i < 0)
			return;
		// faults[i] lines up with combo item i because the constructor added items in the same
		// order. A negative index means no selection.
		fault = RealDBVarProvider.getInstance().reviewManager.getFault(faults[i]);
		// Without a fault or frames the dialog stays idle: the timer is not started and run mode
		// is not changed.
		if (fault == null || frameCount() == 0)
			return;
		RecallManager.getInstance().startReview();
		// Run mode is switched off before the first frame is loaded, so the provider already
		// serves fault values when the graphs redraw.
		RealDBVarProvider.getInstance().setRunMode(false);
		showFrame(0);
		timer.start();
	}

	private void showFrame(int frame) {
		// Out-of-range frames are ignored, so a timer tick past the end or Backward at frame 0
		// changes nothing.
		if (frame < 0 || frame >= frameCount())
			return;
		frameIndex = frame;
		RealDBVarProvider.getInstance().reviewManager.loadRecord(fault, frameIndex);
		RealDBVarProvider.getInstance().setPDR(fault);
		// Samples are stored as seconds; Date needs milliseconds, hence the factor of 1000.
		String time = timeFormat.format(new Date(((Long) fault.samples.get(frameIndex)).longValue() * 1000));
		info.setText(RM.gs("共") + frameCount() + RM.gs("帧，当前为第") + (frame + 1) + RM.gs("帧，时间：") + time);
		setControlsEnabled(false);
		// Playback stops itself on the last frame. Pause can restart the timer, but its ticks then
		// hit the range check and do nothing.
		if (frameIndex == frameCount() - 1)
			timer.stop();
	}

	private void stopReview() {
		timer.stop();
		RecallManager.getInstance().stopReview();
		RealDBVarProvider.getInstance().setRunMode(true);
		// clearPDR is skipped when no fault was loaded, since stopReview also runs when the window
		// closes while idle.
		if (fault != null)
			RealDBVarProvider.getInstance().reviewManager.clearPDR(fault);
		fault = null;
		frameIndex = 0;
		setControlsEnabled(true);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == btnBegin)
			startReview();
		else if (src == btnForward || src == timer)
			showFrame(frameIndex + 1);
		else if (src == btnBackward)
			showFrame(frameIndex - 1);
		else if (src == btnStop)
			stopReview();
		else if (src == btnPause) {
			if (timer.isRunning())
				timer.stop();
			else
				timer.start();
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// The review is stopped before dispose so that the provider goes back to run mode.
			stopReview();
			removePDRPoints();
			dispose();
		}
	}
}
