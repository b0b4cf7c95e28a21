/*
 * Holds the channel filter: a DPU selection dialog plus twelve toggles in four radio groups of
 * three, covering enable, run, manual/auto and main/backup. accept(ch) applies the current filter
 * to one channel, and each filter action notifies every registered NodeStateListener, which then
 * calls accept again while rebuilding its rows. The listener list, filterValues and the toggle
 * selection are the shared state read by accept.
 */
package com.zalnovia.DCSHMI.Application.channel;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideToggleButton;
import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.DCSHMI.Application.fep.Channel;
import com.zalnovia.DCSHMI.Application.fep.ChannelGroup;
import com.zalnovia.toolkits.utils.RM;
import RalraVio.Utility.CheckBoxListDialog;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;

public final class ChannelToolBar extends CommandBar implements ActionListener,
		FepPredicate {

	private ArrayList listeners = new ArrayList();
	/**
	 * Indexes 0, 3, 6 and 9 are the "mixed" toggles that apply no filter; 1/2, 4/5, 7/8 and 10/11
	 * require the flag to be true or false.
	 */
	private JideToggleButton[] filterToggles = new JideToggleButton[12];

	private ButtonGroup[] filterGroups = new ButtonGroup[4];

	/**
	 * Groups currently selected in the DPU dialog; it starts as every group, so accept initially
	 * passes any group, while hostValues stays the full list of choices.
	 */
	private Object[] filterValues = null;
	private Object[] hostValues;
	private JideButton dpuButton, nodeButton;
	private JFrame frame;
	private JideButton reportButton;

	public ChannelToolBar(JFrame frame, AppService workspace) {
		setBorderPainted(false);
		setFloatable(false);
		setMargin(new Insets(1, 1, 1, 1));
		this.frame = frame;

		dpuButton = new JideButton(RM.gs("DPU选择..."));
		nodeButton = new JideButton(RM.gs("运行节点选择..."));

		filterToggles[0] = new JideToggleButton("", IconLoader
				.loadIcon("Image/enable_mixed.png"), true);
		filterToggles[1] = new JideToggleButton("", IconLoader
				.loadIcon("Image/enable.png"), true);
		filterToggles[2] = new JideToggleButton("", IconLoader
				.loadIcon("Image/disable.png"), true);
		filterToggles[3] = new JideToggleButton("", IconLoader
				.loadIcon("Image/run_mixed.png"), true);
		filterToggles[4] = new JideToggleButton("", IconLoader
				.loadIcon("Image/run.png"), true);
		filterToggles[5] = new JideToggleButton("", IconLoader
				.loadIcon("Image/stop.png"), true);
		filterToggles[6] = new JideToggleButton("", IconLoader
				.loadIcon("Image/mode_mixed.png"), true);
		filterToggles[7] = new JideToggleButton("", IconLoader
				.loadIcon("Image/mannual.png"), true);
		filterToggles[8] = new JideToggleButton("", IconLoader
				.loadIcon("Image/auto.png"), true);
		filterToggles[9] = new JideToggleButton("", IconLoader
				.loadIcon("Image/mainback_mixed.png"), true);
		filterToggles[10] = new JideToggleButton("", IconLoader
				.loadIcon("Image/main.png"), true);
		filterToggles[11] = new JideToggleButton("", IconLoader
				.loadIcon("Image/backup.png"), true);

		reportButton = new JideButton(RM.gs("查看报文..."));

		this.add(dpuButton);
		dpuButton.addActionListener(this);
		dpuButton.setMargin(new Insets(2, 2, 2, 2));
		dpuButton.setFocusable(false);

		// Starting at -1 lets i = 0 open group 0; i = 3 opens group 1 and i = 11 lands in group 3,
		// each behind a separator.
		int gi = -1;
		for (int i = 0; i < 12; i++) {
			if (i % 3 == 0) {
				this.addSeparator();
				gi++;
				filterGroups[gi] = new ButtonGroup();
			}
			this.add(filterToggles[i]);
			// Every toggle is created selected, but a ButtonGroup deselects a selected button
			// added after it already has a selection, so only the mixed toggles 0, 3, 6 and 9
			// start selected.
			filterGroups[gi].add(filterToggles[i]);
			filterToggles[i].setMargin(new Insets(2, 2, 2, 2));
			filterToggles[i].setFocusable(false);
			filterToggles[i].addActionListener(this);
		}

		ChannelGroup[] groups = workspace.getChannelManager().getGroups();
		filterValues = new Object[groups.length];

		hostValues = new Object[groups.length];
		for (int i = 0; i < groups.length; i++) {
			filterValues[i] = groups[i];
			hostValues[i] = groups[i];
		}
	}

	public void addListener(NodeStateListener l) {
		listeners.add(l);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object s = e.getSource();
		if (s.equals(dpuButton)) {
			// The dialog lists all groups with the current filterValues preselected; on confirm
			// the selection replaces filterValues and listeners rebuild.
			CheckBoxListDialog dlg = new CheckBoxListDialog(frame, RM
					.gs("DPU过滤"), new Dimension(400, 500), hostValues,
					filterValues, 0, null);
			if (dlg.isConfirmed()) {
				filterValues = dlg.getSelectedValues();
				Iterator i = listeners.iterator();
				while (i.hasNext()) {
					((NodeStateListener) i.next()).onNodeChanged();

				}
			}
		} else if (s.equals(reportButton)) {
			Iterator i = listeners.iterator();
			while (i.hasNext()) {
				((NodeStateListener) i.next()).onRefresh();
			}

		} else {
			// Now, process toggles
			for (int i = 0; i < filterToggles.length; i++) {
				if (filterToggles[i].equals(s)) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						((NodeStateListener) it.next()).onNodeChanged();
					}
					return;
				}
			}
		}
	}

	/**
	 * The group check runs first, and an empty DPU selection rejects every channel. Each pair then
	 * rejects on mismatch. Example: with toggles 4 and 7 selected, a running manual channel
	 * passes, while a stopped one fails at the run check.
	 */
	public boolean accept(Channel ch) {
		// Check DPUID
		int dpuid = ch.getGroup().GetGlobalID();
		boolean valid = false;
		// Groups are matched by GetGlobalID, not by object identity.
		for (Object i : filterValues) {
			if (((ChannelGroup) i).GetGlobalID() == dpuid) {
				valid = true;
				break;
			}
		}
		if (!valid)
			return false;

		// Check enable / disable toggles applied
		if (filterToggles[1].isSelected()) {
			if (!ch.isEnabled())
				return false;
		}

		if (filterToggles[2].isSelected()) {
			if (ch.isEnabled())
				return false;
		}

		// Check run / stop toggles
		if (filterToggles[4].isSelected()) {
			if (!ch.isRunning())
				return false;
		}

		if (filterToggles[5].isSelected()) {
			if (ch.isRunning())
				return false;
		}

		// Check manual / auto toggles
		if (filterToggles[7].isSelected()) {
			if (!ch.isManual())
				return false;
		}

		if (filterToggles[8].isSelected()) {
			if (ch.isManual())
				return false;
		}

		// Check main / backup toggles applied
		if (filterToggles[10].isSelected()) {
			if (!ch.isMain()) {
				return false;
			}
		}

		if (filterToggles[11].isSelected()) {
			if (ch.isMain()) {
				return false;
			}
		}

		return true;
	}
}
