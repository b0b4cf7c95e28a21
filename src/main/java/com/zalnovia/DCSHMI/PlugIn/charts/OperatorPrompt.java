package com.zalnovia.DCSHMI.PlugIn.charts;

import javax.swing.JTabbedPane;

/**
 * The result tabs of the wave view, which CurvePanel fills at the cursor: power quality,
 * harmonics, wave values, interharmonics, the harmonic table and the summary.
 */
public class OperatorPrompt extends JTabbedPane {
	public ResizableCtrl pqdPanel = new ResizableCtrl();
	public HarmonicPanel harmonicPanel = new HarmonicPanel();
	public WaveTablePanel wavePanel = new WaveTablePanel();
	public InterharmonicPanel interharmonicPanel = new InterharmonicPanel();
	public HarmonicTablePanel harmonicTablePanel = new HarmonicTablePanel();
	public SummaryPanel summaryPanel = new SummaryPanel();

	public OperatorPrompt() {
		// Tabs appear in the order they are added. Each tab's title is its panel's component name,
		// as ResizableCtrl sets its own.
		add(pqdPanel);
		add(harmonicPanel);
		add(wavePanel);
		add(interharmonicPanel);
		add(harmonicTablePanel);
		add(summaryPanel);
	}
}
