package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Logical.EntryList;
import RalraVio.Logical.GridPosition;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.PortInfo;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.CyberLogic.storage.Page;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog of the logic editor's "连接到..." pin command: lists the output pins of the other
 * blocks on the page; the chosen one becomes the link source of the pin.
 */
public class TargetSelectDialog extends JDialog implements ActionListener
{
	/**
	 * targets and the list labels are filled in step, so list index i always maps to
	 * targets.get(i).
	 */
	private final Vector targets = new Vector();
	private final JList list;
	private final JButton okButton = new JButton(MyResourceManager.OK);
	private final JButton cancelButton = new JButton(MyResourceManager.Cancel);
	private boolean confirmed = false;
	private GridPosition connectionPoint = null;

	public TargetSelectDialog(Page page, LogicBlock logic, int pinNo, JFrame parent)
	{
		// The dialog is modal, and setVisible at the end of the constructor blocks. The results
		// can be read as soon as the constructor returns.
		super(parent, true);
		// The title is name_number.pin. For example, block PID with number 12 and pin 3 gives
		// "PID_12.3".
		setTitle(logic.getName() + "_" + logic.getBlockNumber() + "." + pinNo);
		Vector labels = new Vector();
		for (int i = 0; i < page.getItemCount(); i++)
		{
			LogicBlock block = page.getRecordAt(i);
			// Blocks are compared by block number, so the calling block's own pins are never
			// offered.
			if (block.getBlockNumber() == logic.getBlockNumber())
				continue;
			EntryList pins = block.getTypeInfo();
			for (int n = 0; n < pins.getCount(); n++)
			{
				PortInfo pin = pins.getEntry(n);
				if (!pin.isOutput())
					continue;
				// The target stores the block number and pin index n, not the pin name.
				targets.add(new GridPosition(block.getBlockNumber(), n));
				labels.add(block.getName() + "_" + block.getBlockNumber() + "." + pin.getName());
			}
		}
		list = new JList(labels);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(300, 400);
		JideSwingUtilities.centerWindow(this);
		setVisible(true);
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public GridPosition getConnectionPoint()
	{
		return connectionPoint;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			int index = list.getSelectedIndex();
			// OK with nothing selected leaves the dialog open.
			if (index < 0)
				return;
			connectionPoint = (GridPosition) targets.get(index);
			confirmed = true;
		}
		// Cancel, or OK with a selection, closes the dialog. confirmed stays false on cancel.
		dispose();
	}
}
