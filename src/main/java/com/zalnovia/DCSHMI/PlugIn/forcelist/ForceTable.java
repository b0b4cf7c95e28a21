package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The point list of the forced-point panel (rows are TagDescriptors). Its menu forces a point to a
 * value or releases it: the request goes to the DPU, and the reply for that point (parked by the
 * panel in pendingUpdate/pendingValue/pendingId, 1 = done) is applied to the realtime DB by
 * refreshRows.
 */
public class ForceTable extends AbstractTableModel implements ActionListener {

	/**
	 * Set by the panel when a DPU reply arrives; refreshRows applies it once and clears the flag.
	 * pendingValue 1 means the operation succeeded.
	 */
	public boolean pendingUpdate = false;
	public float pendingValue;
	public int pendingId;

	private final ForcedValuePanel owner;
	private Vector records;
	private final String[] columns = { RM.gs("序号"), RM.gs("名称"), RM.gs("描述"), RM.gs("单位"), RM.gs("状态") };
	private final JTable table = new JTable(this);
	private final JPopupMenu menu = new JPopupMenu();
	private final JMenuItem forceItem = new JMenuItem(RM.gs("强制"));
	private final JMenuItem releaseItem = new JMenuItem(RM.gs("取消强制"));
	/** point id -> value asked for (null: release), until the DPU answers. */
	private final HashMap requested = new HashMap();

	public ForceTable(ForcedValuePanel owner, Vector records) {
		this.owner = owner;
		this.records = records;
		forceItem.addActionListener(this);
		releaseItem.addActionListener(this);
		menu.add(forceItem);
		menu.add(releaseItem);
		table.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (e.isPopupTrigger() && row >= 0) {
					// Selects the clicked row first, since actionPerformed acts on the selected
					// row.
					table.setRowSelectionInterval(row, row);
					menu.show(table, e.getX(), e.getY());
				}
			}

			// Popup triggers come on press on some platforms and on release on others, so both
			// events run the same check.
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}
		});
	}

	public JTable getTable() {
		return table;
	}

	public void setRecords(Vector records) {
		this.records = records;
		fireTableDataChanged();
	}

	/** Applies a parked DPU reply for a point of this table, then redraws the rows. */
	public void refreshRows() {
		if (pendingUpdate) {
			// Cleared before anything else, so a reply is applied at most once.
			pendingUpdate = false;
			Integer id = Integer.valueOf(pendingId);
			// Replies for points this table did not ask about are ignored; removing the entry
			// makes a repeated reply for the point a no-op.
			if (requested.containsKey(id)) {
				Float value = (Float) requested.remove(id);
				TagDescriptor p = find(pendingId);
				// Any other reply value, or a point no longer in the rows, drops the request
				// without touching the realtime DB.
				if (pendingValue == 1 && p != null) {
					String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					if (value == null) {
						PointManager.getInstance().setPointNote(p.getRegister(), pendingId, 0, "");
						p.setLabel("");
					} else {
						PointManager.getInstance().setPointValue(p.getRegister(), pendingId, value.floatValue());
						PointManager.getInstance().setPointNote(p.getRegister(), pendingId, 1, time);
						p.setLabel("1");
					}
				}
			}
		}
		fireTableDataChanged();
	}

	private TagDescriptor find(int id) {
		for (int i = 0; records != null && i < records.size(); i++)
			if (((TagDescriptor) records.get(i)).getOrder() == id)
				return (TagDescriptor) records.get(i);
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		TagDescriptor p = (TagDescriptor) records.get(row);
		Float value = null;
		if (e.getSource() == forceItem) {
			String s = JOptionPane.showInputDialog(table, RM.gs("强制值") + ": " + p.getName());
			if (s == null)
				return;
			try {
				value = Float.valueOf(s.trim());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(table, RM.gs("无效的数值"));
				return;
			}
		}
		// Stored before the request goes out so the reply can find it; a second request for the
		// same point replaces the first.
		requested.put(Integer.valueOf(p.getOrder()), value);
		owner.lastValueId = p.getOrder();
		// address: force (OP_START) or release (OP_RESET); count: the operation, as the reply
		// carries it back (ForcedValuePanel.ProcessMessage)
		new RdbMessageSender(RdbMessageSender.MSG_TYPE_WRITE,
				value == null ? RdbMessageSender.OP_RESET : RdbMessageSender.OP_START, RdbMessageSender.OP_EXECUTE,
				p.getOrder(), value == null ? 0f : value.floatValue()).sendWriteRequest();
	}

	public int getRowCount() {
		return records == null ? 0 : records.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int c) {
		return columns[c];
	}

	public Object getValueAt(int r, int c) {
		TagDescriptor p = (TagDescriptor) records.get(r);
		switch (c) {
		case 0:
			return Integer.valueOf(p.getOrder());
		case 1:
			return p.getName();
		case 2:
			return p.getComment();
		case 3:
			return p.getUnit();
		default:
			return "1".equals(p.getLabel()) ? RM.gs("已强制") : "";
		}
	}
}
