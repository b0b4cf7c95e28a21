/*
 * Opens a non-resizable dialog that shows one wave channel in a WaveDetailPanel built from the
 * drawing /waveanalysis.drw. One shared instance, created by the first getInstance call, acts as
 * the analysis listener. Its private WaveSampleSource lets the panel read the channel's samples
 * and data length through SampleSource.
 */
package com.zalnovia.DCSHMI.Tool.wavedetail;

import RalraVio.GUI.Curve.WaveCurve.WaveCurveChannel;
import RalraVio.GUI.Curve.WaveCurve.WaveCurveDraw;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

public final class DetailDialogOpener implements WaveCurveDraw.DataAnalysisListener {

	private static DetailDialogOpener instance;

	private JFrame frame;

	private DetailDialogOpener(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Only the first call's frame is kept; later calls return that instance and ignore their
	 * argument.
	 */
	public static DetailDialogOpener getInstance(JFrame frame) {
		if (instance == null) {
			instance = new DetailDialogOpener(frame);
		}
		return instance;
	}

	public void analyze(WaveCurveChannel wdc) {
		JDialog dialog = new JDialog(frame, RM.gs("数据细节查看"));
		dialog.getContentPane().setLayout(new BorderLayout());
		WaveDetailPanel panel = new WaveDetailPanel("/waveanalysis.drw", this.frame, new WaveSampleSource(wdc), wdc.getColor());
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.setResizable(false);
		dialog.setVisible(true);
		dialog.pack();
	}

	private static class WaveSampleSource implements SampleSource {

		WaveCurveChannel wave;

		public WaveSampleSource(WaveCurveChannel wdc) {
			this.wave = wdc;
		}

		/**
		 * Returns 1000 divided by the channel's data length, so a length of 500 gives 2.0 and a
		 * length of 0 gives infinity.
		 */
		public double sampleInterval() {
			//1/采集个数（Hz）= 时间间隔（秒）
			//1000 / 采集个数（Hz）= 时间间隔（毫秒ms）
			//时间轴 每个保存点的间隔ms
			return 1000.0F / wave.getDataLength();
		}

		public int sampleCount() {
			//当前保存点的总个数
			return wave.getSampleLength();
		}

		public double sampleAt(int index) {
			//根据保存点获取真实值
			return wave.getSamples()[index];
		}
	}

}
