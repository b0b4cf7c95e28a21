/*
 * Modeless dialog that plays back the recorded frames it gets from reviewManager, one frame per
 * timer tick, button press or slider move. The buttons, the step combo and a Swing timer all
 * report to actionPerformed, which tells them apart by event source. startPlayback loads the
 * sequence and turns review mode on, and showFrame or seekFrame push one frame into the data
 * provider. stopPlayback and closeRecall turn review mode off again; closing also frees the
 * sequence and restores the run mode.
 */
package com.zalnovia.pdr;

import com.jidesoft.swing.JideButton;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RecallDialog extends JDialog implements ActionListener, ChangeListener {

	JComboBox stepCombo = null;
	/**
	 * Playback delay in ms, 1000 times the combo's one-based choice; combo index 2 gives 3000.
	 */
	int pdrStep = 1000;
	JSlider slider = null;
	JideButton btnBegin = new JideButton(RM.gs("回放"));
	JideButton btnForward = new JideButton(RM.gs("下一帧"));
	JideButton btnBackward = new JideButton(RM.gs("上一帧"));
	JideButton btnPause = new JideButton(RM.gs("暂停"));
	JideButton btnStop = new JideButton(RM.gs("停止"));
	JLabel info = new JLabel();
	Hashtable lableTable = new Hashtable();
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Frames are indexed from 0 to belowCount + aboveCount - 1, and samples holds each frame's
	 * time in epoch seconds.
	 */
	ThresholdCounter recallSequence = null;
	int frameIndex = 0;
	Timer timer = null;
	/**
	 * Set once playback has entered PDR state; the step combo retimes the timer only while this is
	 * true.
	 */
	boolean isInPDR = false;

	public RecallDialog(JFrame owner) {
		super(owner, RM.gs("系统回放"), false);
		getContentPane().setLayout(new BorderLayout());
		JPanel speedBar = new JPanel();
		stepCombo = new JComboBox();

		for (int i = 1; i <= 5; i++) {
			String item = i + RM.gs("秒");
			stepCombo.addItem(item);
		}
		// Gap values 1 to 5 select the matching entry.
		stepCombo.setSelectedIndex(RecallManager.gap - 1);
		stepCombo.addActionListener(this);
		timer = new Timer(1000, this);
		speedBar.add(stepCombo);

		btnForward.setEnabled(false);
		btnBackward.setEnabled(false);
		btnStop.setEnabled(false);

		speedBar.add(btnBegin);

		speedBar.add(btnBackward);
		speedBar.add(btnForward);
		speedBar.add(btnPause);
		speedBar.add(btnStop);

		btnBegin.setButtonStyle(1);
		btnBackward.setButtonStyle(1);
		btnForward.setButtonStyle(1);
		btnPause.setButtonStyle(1);
		btnStop.setButtonStyle(1);

		btnBegin.addActionListener(this);
		btnForward.addActionListener(this);
		btnBackward.addActionListener(this);
		btnPause.addActionListener(this);
		btnStop.addActionListener(this);

		slider = new JSlider(0, 0, 0);
		slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		slider.setPaintTicks(true);//显示标记（小刻度和大刻度）
		slider.setMajorTickSpacing(1);//设置大刻度之间的间隔
		slider.setMinorTickSpacing(1);//设置小刻度之间的间隔
		slider.setPaintLabels(true);//显示文本
		slider.setSnapToTicks(true);//在拖动时捕捉到下一个步长值
		slider.setLabelTable(slider.getLabelTable());//调整slider上面的表值
		slider.addChangeListener(this);


		getContentPane().add(speedBar, BorderLayout.NORTH);
		getContentPane().add(slider, BorderLayout.CENTER);
		getContentPane().add(info, BorderLayout.SOUTH);

		setControlsEnabled(true);

		// Registers this dialog with the provider and marks recall as showing before the window
		// appears.
		RealDBVarProvider.getInstance().prepareRecall(this);
		RecallManager.getInstance().isShowing = true;

		this.pack();
		// Fixes the size at 480 by 130 after pack and places the dialog so its right and bottom
		// edges meet the owner's.
		this.setPreferredSize(new Dimension(480, 130));
		Dimension size = this.getPreferredSize();
		Rectangle mainWindowRect = owner.getBounds();
		setLocation(mainWindowRect.width - size.width + mainWindowRect.x, mainWindowRect.height - size.height + mainWindowRect.y);
		setSize(size.width, size.height);
		this.setVisible(true);


	}

	/**
	 * Called while a frame loads so that no click or drag arrives mid-load; setControlsEnabled
	 * then restores the proper states.
	 */
	private void disableControls() {
		btnBegin.setEnabled(false);
		btnForward.setEnabled(false);
		btnBackward.setEnabled(false);
		btnPause.setEnabled(false);
		btnStop.setEnabled(false);
		slider.setEnabled(false);
	}

	/**
	 * true is the idle state, where only Begin works; false is the playing state. There Backward
	 * is off at frame 0 and Forward is off at the last frame. At the last frame the timer also
	 * stops and Pause shows its resume label, so autoplay halts at the end.
	 */
	private void setControlsEnabled(boolean enabled) {
		btnBegin.setEnabled(enabled);
		btnForward.setEnabled(!enabled);
		btnBackward.setEnabled(!enabled);
		btnPause.setEnabled(!enabled);
		btnStop.setEnabled(!enabled);
		slider.setEnabled(!enabled);
		if (recallSequence != null && !enabled) {
			if (frameIndex == 0) {
				btnBackward.setEnabled(false);
			} else {
				btnBackward.setEnabled(true);
			}

			if (frameIndex == recallSequence.belowCount + recallSequence.aboveCount - 1) {
				btnForward.setEnabled(false);
				timer.stop();
				btnPause.setText(RM.gs("继续"));
			} else {
				btnForward.setEnabled(true);
			}
		}
	}

	public void setInfo(String text) {
		info.setText(text);
	}

	/**
	 * Any other state is ignored; PDR switches the provider out of run mode and RUNING switches it
	 * back.
	 */
	private void applyRunState(int state) {
		if (state == ReviewManager.STATE_RUNING || state == ReviewManager.STATE_PDR) {
			if (state == ReviewManager.STATE_PDR) {
				RealDBVarProvider.getInstance().setRunMode(false);
				isInPDR = true;
			} else {
				RealDBVarProvider.getInstance().setRunMode(true);
				isInPDR = false;
			}
		}
	}

	/**
	 * The timer is stopped before being dropped, and the run mode and showing flag are restored
	 * before disposal, so the provider is back in run mode once the dialog is gone.
	 */
	private void closeRecall() {
		// 结束回放
		RecallManager.getInstance().stopReview();

		// 释放PDR相关的数据内存
		if (recallSequence != null) {
			RealDBVarProvider.getInstance().reviewManager.clearPDR(recallSequence);
		}

		timer.stop();
		timer = null;
		applyRunState(ReviewManager.STATE_RUNING);
		RecallManager.getInstance().isShowing = false;
		this.dispose();
		this.setVisible(false);
	}

	private void startPlayback() {
		// The slider runs 0..total with value frame+1, and the labels show the first and last
		// sample times. With 120 frames the slider max is 120 and frame 0 sits at 1. With no
		// sample nothing is played.
		recallSequence = RealDBVarProvider.getInstance().reviewManager.getRecall();
		int total = recallSequence.belowCount + recallSequence.aboveCount;
		if (total == 0)
			return;
		// Ticks appear only at the two ends, where the start and end time labels sit.
		slider.setMaximum(total);
		slider.setMajorTickSpacing(total);
		lableTable.clear();
		lableTable.put(0, new JLabel(timeFormat.format(new Date((long) (recallSequence.samples.get(0)) * 1000))));
		lableTable.put(total, new JLabel(timeFormat.format(new Date((long) (recallSequence.samples.get(total - 1)) * 1000))));
		slider.setLabelTable(lableTable);

		// Review mode stops recordAndTrim from deleting record files while they are viewed.
		RecallManager.getInstance().startReview();
		showFrame(0);

		applyRunState(ReviewManager.STATE_PDR);
		btnPause.setText(RM.gs("暂停"));
		pdrStep = (stepCombo.getSelectedIndex() + 1) * 1000;
		timer.setDelay(pdrStep);
		timer.start();
	}

	/**
	 * Frames out of range are ignored. frameIndex is set before the slider moves, so the
	 * stateChanged this triggers sees no change and does not load the frame twice. The info line
	 * reads, for example, frame 6 of 120 with that frame's time.
	 */
	private void showFrame(int frame) {
		if (frame < 0 || frame >= recallSequence.belowCount + recallSequence.aboveCount) return;
		frameIndex = frame;
		slider.setValue(frameIndex + 1);
		disableControls();
		RealDBVarProvider.getInstance().reviewManager.loadRecall(recallSequence, frameIndex);
		RealDBVarProvider.getInstance().reviewManager.provider.setPDR(recallSequence);
		String time = timeFormat.format(new Date((long) (recallSequence.samples.get(frameIndex)) * 1000));
		setInfo(RM.gs("共") + (recallSequence.belowCount + recallSequence.aboveCount) + RM.gs("帧，当前为第") + (frame + 1) + RM.gs("帧，时间：") + time);
		setControlsEnabled(false);
	}

	/**
	 * Same as showFrame but leaves the slider alone, since it is called from the slider's own
	 * change event.
	 */
	private void seekFrame(int frame) {
		if (frame < 0 || frame >= recallSequence.belowCount + recallSequence.aboveCount) return;
		frameIndex = frame;
		disableControls();
		RealDBVarProvider.getInstance().reviewManager.loadRecall(recallSequence, frameIndex);
		RealDBVarProvider.getInstance().reviewManager.provider.setPDR(recallSequence);
		String time = timeFormat.format(new Date((long) (recallSequence.samples.get(frameIndex)) * 1000));
		setInfo(RM.gs("共") + (recallSequence.belowCount + recallSequence.aboveCount) + RM.gs("帧，当前为第") + (frame + 1) + RM.gs("帧，时间：") + time);
		setControlsEnabled(false);
	}

	private void stepForward() {
		showFrame(frameIndex + 1);
	}

	private void stepBackward() {
		showFrame(frameIndex - 1);
	}

	private void stopPlayback() {
		RecallManager.getInstance().stopReview();
		setControlsEnabled(true);
		frameIndex = 0;
		timer.stop();
		btnPause.setText(RM.gs("继续"));
		applyRunState(ReviewManager.STATE_RUNING);
	}

	public void actionPerformed(ActionEvent e) {
		Object btn = e.getSource();
		if (btn == btnBegin) {
			startPlayback();
		} else if (btn == btnForward) {
			stepForward();
		} else if (btn == btnBackward) {
			stepBackward();
		} else if (btn == btnStop) {
			stopPlayback();
		} else if (btn == btnPause) {
			// Pause toggles the timer and swaps the button label between its pause and resume
			// texts.
			if (!timer.isRunning()) {
				btnPause.setText(RM.gs("暂停"));
				timer.start();
			} else {
				btnPause.setText(RM.gs("继续"));
				timer.stop();
			}
		} else if (btn == stepCombo) {
			// A running timer is stopped and restarted so the new delay counts from now; before
			// playback only pdrStep changes, and startPlayback applies it later.
			pdrStep = (stepCombo.getSelectedIndex() + 1) * 1000;
			if (isInPDR) {
				if (!timer.isRunning()) {
					timer.setDelay(pdrStep);
				} else {
					timer.stop();
					timer.setDelay(pdrStep);
					timer.start();
				}
			}
		} else if (btn == timer) {
			// At the last frame setControlsEnabled has already stopped the timer, and showFrame
			// rejects any index past the end.
			if (frameIndex <= recallSequence.belowCount + recallSequence.aboveCount - 1) {
				showFrame(frameIndex + 1);
			}
		}
	}

	@Override
	public void doLayout() {
		super.doLayout();
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Closing goes through closeRecall, which disposes the dialog.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			closeRecall();
		}
	}

	/**
	 * Slider value v stands for frame v - 1, so value 1 is frame 0; changes caused by showFrame
	 * already match frameIndex and are skipped.
	 */
	public void stateChanged(ChangeEvent e) {
		JSlider slider = (JSlider) e.getSource();
		if (frameIndex != slider.getValue() - 1) {
			frameIndex = slider.getValue() - 1;
			seekFrame(frameIndex);
		}
	}

	/**
	 * Standalone demo of a slider with labels only at 0 and at its maximum.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(frame.EXIT_ON_CLOSE);
		frame.setBounds(0, 0, 300, 100);
		JSlider slider = new JSlider(0, 0, 0);
		slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		slider.setPaintTicks(true);//显示标记（小刻度和大刻度）
		slider.setMinorTickSpacing(1);//设置小刻度之间的间隔
		slider.setPaintLabels(true);//显示文本
		slider.setPaintTicks(true);//标尺
		slider.setSnapToTicks(true);//在拖动时捕捉到下一个步长值
		slider.setMajorTickSpacing(99);//设置大刻度之间的间隔
		slider.setMaximum(99);
		slider.setMaximum(110);
		slider.setMajorTickSpacing(110);
		Hashtable l = new Hashtable();
		l.put(0, new JLabel("start111111111111111111111111111"));
		l.put(110, new JLabel("end222222222222222222"));

		slider.setLabelTable(l);
		slider.revalidate();
		slider.repaint();
		frame.getContentPane().add(slider);
		frame.pack();
		frame.setVisible(true);
	}

}
