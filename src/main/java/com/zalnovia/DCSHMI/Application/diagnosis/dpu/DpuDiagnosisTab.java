package com.zalnovia.DCSHMI.Application.diagnosis.dpu;

import RalraVio.UIPlatform.ObjectType;

import com.zalnovia.DCSHMI.Application.diagnosis.DpuStatus;
import com.zalnovia.DCSHMI.Application.diagnosis.IoCard;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Graph model "DPU诊断页面": a page listing the controllers (table 21/2101) and, for the selected
 * one, its summary, channel states and IO cards as diagnosis/DpuStatus reads them.
 */
public final class DpuDiagnosisTab extends ObjectType {

	/**
	 * The position in this array is the channel state code, 0 to 4; any other state throws.
	 */
	private static final String[] CHANNEL_STATES = { "未运行", "进程未启动", "主机上运行", "冗余上运行", "未指定运行主机" };

	public DpuDiagnosisTab() {
		super(4, RM.gs("DPU诊断页面"));
	}

	@Override
	public JPanel createTemplatePanel() {
		return new DiagnosisPanel();
	}

	/** The diagnosis text of one controller. */
	public static String describe(Record_SCADA_DPU dpu) {
		DpuStatus status = new DpuStatus(dpu);
		StringBuilder sb = new StringBuilder(status.getSummary()).append('\n');
		ArrayList channels = status.getChannels();
		for (Iterator it = channels.iterator(); it.hasNext();) {
			DpuStatus.ChannelInfo ch = (DpuStatus.ChannelInfo) it.next();
			sb.append(RM.gs("通道")).append(' ').append(ch.name).append(": ")
					.append(RM.gs(CHANNEL_STATES[ch.state])).append('\n');
		}
		Vector cards = status.getIoCards();
		for (Iterator it = cards.iterator(); it.hasNext();)
			sb.append(((IoCard) it.next()).getDetails()).append('\n');
		return sb.toString();
	}

	private static class DiagnosisPanel extends JPanel implements ListSelectionListener {
		private JList dpuList;
		private JTextArea details = new JTextArea();

		DiagnosisPanel() {
			setLayout(new BorderLayout());
			Vector dpus = new Vector();
			DBTable tb = JRDBSet.getInstance().getTable(21, 2101);
			// A missing table gives an empty list instead of failing.
			if (tb != null)
				for (int i = 0; i < tb.getRecordCount(); i++)
					dpus.add(new DpuItem((Record_SCADA_DPU) tb.getRecord(i)));
			dpuList = new JList(dpus);
			dpuList.addListSelectionListener(this);
			details.setEditable(false);
			add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(dpuList), new JScrollPane(details)),
					BorderLayout.CENTER);
		}

		public void valueChanged(ListSelectionEvent e) {
			DpuItem item = (DpuItem) dpuList.getSelectedValue();
			// Clearing the selection empties the details text.
			details.setText(item == null ? "" : describe(item.dpu));
			// Moves the caret to the top so that long text shows from its first line.
			details.setCaretPosition(0);
		}
	}

	private static class DpuItem {
		final Record_SCADA_DPU dpu;

		DpuItem(Record_SCADA_DPU dpu) {
			this.dpu = dpu;
		}

		/**
		 * The list shows the DPU name.
		 */
		public String toString() {
			return dpu.get_dpuName();
		}
	}
}
