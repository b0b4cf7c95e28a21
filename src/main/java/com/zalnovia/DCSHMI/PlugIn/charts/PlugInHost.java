package com.zalnovia.DCSHMI.PlugIn.charts;

import com.zalnovia.DCSHMI.PlugIn.comtrade2.ComtradeWaveProvider;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenLoader;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenPage;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * 录波曲线及电能质量查看 (WaveRecorderApp): the fault-curve view of a COMTRADE record above the
 * power-quality result tabs. A click in cursor mode computes the results at the cursor from the
 * record's configuration (comtradeConfig).
 */
public class PlugInHost extends JPanel implements ActionListener {
	public ScreenPage comtradeConfig;
	public OperatorPrompt operatorPrompt = new OperatorPrompt();
	public FaultCurvePanel curvePanel = new FaultCurvePanel(this);
	private JFrame owner;
	private JButton openButton = new JButton(RM.gs("打开"));
	private JButton callButton = new JButton(RM.gs("故障录波召唤"));
	private JButton cursorButton = new JButton(RM.gs("观察"));
	private JButton zoomButton = new JButton(RM.gs("放大"));
	private JButton dragButton = new JButton(RM.gs("平移"));
	private JButton backButton = new JButton(RM.gs("前一状态"));

	/**
	 * @param filePath a .cfg or .dat file to show at once, may be null or empty
	 */
	public PlugInHost(JFrame owner, Object filePath) {
		super(new BorderLayout());
		this.owner = owner;
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		JButton[] buttons = { openButton, callButton, cursorButton, zoomButton, dragButton, backButton };
		for (JButton b : buttons) {
			bar.add(b);
			b.addActionListener(this);
		}
		add(bar, BorderLayout.NORTH);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, curvePanel, operatorPrompt);
		// The curves get 70% of any extra height, and the result tabs get the rest.
		split.setResizeWeight(0.7);
		add(split, BorderLayout.CENTER);
		// The path is taken through toString. A null or empty path opens nothing.
		if (filePath != null && filePath.toString().length() > 0)
			loadWaveFile(filePath.toString());
	}

	/** Shows the record of the given .cfg or .dat file (the provider reads the pair). */
	public boolean loadWaveFile(String path) {
		// A .dat path is turned into its .cfg, checked case-insensitively, so "wave.DAT" becomes
		// "wave.cfg". Any other path is used as given.
		String cfg = path.toLowerCase().endsWith(".dat") ? path.substring(0, path.length() - 4) + ".cfg" : path;
		ScreenPage config = ScreenLoader.getInstance().loadPage(cfg);
		ComtradeWaveProvider provider = new ComtradeWaveProvider(cfg);
		// Both the configuration and the provider must load. On failure, the earlier record and
		// comtradeConfig stay in place.
		if (config == null || !provider.open()) {
			JOptionPane.showMessageDialog(this, RM.gs("无效的文件格式!"), RM.gs("提示信息"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// The configuration is stored only after both have loaded, so it always matches the shown
		// record.
		comtradeConfig = config;
		curvePanel.loadWaveProvider(provider);
		curvePanel.revalidate();
		curvePanel.repaint();
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == openButton) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				loadWaveFile(chooser.getSelectedFile().getPath());
		} else if (src == callButton) {
			new WaveCallDialog(owner, this);
		} else if (src == cursorButton) {
			// The cursor, zoom and drag buttons map to canvas modes 1, 2 and 3.
			curvePanel.canvas.setMode(1);
		} else if (src == zoomButton) {
			curvePanel.canvas.setMode(2);
		} else if (src == dragButton) {
			curvePanel.canvas.setMode(3);
		} else if (src == backButton) {
			curvePanel.removeLastCurve();
		}
	}
}
