/*
 * Lays out the ECS main view as a horizontal split, with StationListPanel on the left and, on the
 * right, a vertical split of ControlQueuePanel over SequenceEditorPanel. The constructor wires
 * listeners in a ring. The station list notifies the queue, the queue notifies the editor, and the
 * editor notifies both the station list and the queue. isConfigMode goes to both right-hand
 * panels; the no-arg constructor uses false.
 */
package com.zalnovia.DCSHMI.ECS.ui;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ECS.controlqueue.ControlQueuePanel;
import com.zalnovia.DCSHMI.ECS.controlqueue.SequenceEditorPanel;
import com.zalnovia.DCSHMI.ECS.controlqueue.StationListPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public final class EcsMainPanel extends JPanel {

	/**
	 * Created at field initialisation with a fixed 0; only the two right-hand panels depend on
	 * isConfigMode.
	 */
	StationListPanel treePanel = new StationListPanel(0);

	ControlQueuePanel listPanel = null;

	SequenceEditorPanel detailPanel = null;

	public EcsMainPanel() {
		this(false);
	}

	public EcsMainPanel(boolean isConfigMode) {

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));

		// 按照以下树、面板来划分
		// +--------
		// 树 | 列表
		// | -------
		// | 详细信息
		// +--------
		JideSplitPane largeSplitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		largeSplitPane.setShowGripper(true);
		// 左边的树
		largeSplitPane.add(treePanel, JideBoxLayout.FLEXIBLE);
		// Width 250 sets the initial tree width; height 0 leaves the height to the split pane.
		treePanel.setPreferredSize(new Dimension(250, 0));

		// 右边的两栏
		JPanel rightPanel = new JPanel(new BorderLayout(10, 6));
		{
			JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
			splitPane.setShowGripper(true);

			listPanel = new ControlQueuePanel(isConfigMode);
			splitPane.add(listPanel, JideBoxLayout.FLEXIBLE);
			
			detailPanel = new SequenceEditorPanel(isConfigMode);
			splitPane.add(detailPanel, JideBoxLayout.VARY);
			rightPanel.add(splitPane);
			largeSplitPane.add(rightPanel, JideBoxLayout.VARY);
		}

		add(largeSplitPane, BorderLayout.CENTER);

		// Wiring comes last because listPanel and detailPanel only exist once the split panes have
		// been built above.
		treePanel.addListener(listPanel);
		listPanel.addListener(detailPanel);
		detailPanel.addListener(treePanel);
		detailPanel.addListener(listPanel);
		
		setPreferredSize(new Dimension(1000, 700));
	}

}
