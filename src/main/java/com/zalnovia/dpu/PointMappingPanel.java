/*
 * Builds a Swing panel of point-list tabs for one DPU and writes the points chosen in those tabs
 * into the real-time SCADA analog, digit, pulse and relay tables. Each DpuPointPanel tab supplies
 * a device number, port number, IO record and list of entries. syncPoints picks a routine by DPU
 * type; that routine records which keys already exist, removes existing records whose entries are
 * unselected, adds selected entries that are missing, then rebuilds the table. The select-all box
 * disables the tabs and makes every entry count as selected during a sync. applyTemplate and
 * syncAllPoints run syncPoints over every tab and return false if any table step failed.
 */
package com.zalnovia.dpu;

import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// 1、调用syncAllPoints，同步所有的当前模版勾选的点
// 2、调用syncPoints，同步单类点
public class PointMappingPanel extends JPanel implements ActionListener
{
	/**
	 * Holds one tab per DpuPointPanel. In single-kind mode it still wraps the only panel, so the
	 * view always shows a tab strip.
	 */
	JTabbedPane tabPane = new JTabbedPane();
	/**
	 * Added and wired only when pointkind is 0. Otherwise it stays unselected, so syncAllPoints
	 * and applyTemplate pass false and each entry's own selection decides.
	 */
	JCheckBox selectAllBox = new JCheckBox(RM.gs("匹配全部模板测点"));
	/**
	 * With pointkind 0 it holds four panels, where slot i holds point kind i + 1 (analog, digit,
	 * pulse, relay). Otherwise it holds one panel of the requested kind. Every enable loop and
	 * sync loop walks this array.
	 */
	DpuPointPanel panels[] = null;

	/**
	 * Key of the DPU record in DPUManager.tableDPU. syncAllPoints reads that record's type and
	 * passes this key with dpuId to find the IO record.
	 */
	int dpuRecordId;
	int dpuId;

	/**
	 * PointMappingPanel
	 * 
	 * @param dpuRecordId int
	 * @param dpuID int
	 * @param pointkind int
	 */
	public PointMappingPanel(int dpuRecordId, int dpuID, int pointkind)
	{
		// pointkind 0 builds four tabs for kinds 1 to 4 plus the select-all box, and 1 to 4 build
		// a single tab of that kind. Any other value still builds one panel, but its tab title
		// stays an empty string because the switch has no default.
		setLayout(new BorderLayout());
		this.dpuRecordId = dpuRecordId;
		this.dpuId = dpuID;

		// 全选复选框
		if (pointkind == 0)
		{
			selectAllBox.setSelected(false);
			add(selectAllBox, BorderLayout.NORTH);
			selectAllBox.addActionListener(this);
		}

		// 标签页
		if (pointkind == 0)
		{
			panels = new DpuPointPanel[4];
			// i + 1 maps array slots 0..3 to point kinds 1..4, the codes syncPoints later switches
			// on through panel.pointType.
			for (int i = 0; i < 4; i++)
				panels[i] = new DpuPointPanel(dpuRecordId, dpuID, i + 1);

			// 遥测量
			tabPane.add(RM.gs("遥测量"), panels[0]);
			tabPane.add(RM.gs("遥信量"), panels[1]);
			tabPane.add(RM.gs("电度量"), panels[2]);
			tabPane.add(RM.gs("遥控量"), panels[3]);
		}
		// 单面板（测点）
		else
		{
			panels = new DpuPointPanel[1];
			panels[0] = new DpuPointPanel(dpuRecordId, dpuID, pointkind);
			String title = "";
			switch (pointkind)
			{
			case 1:
				title = RM.gs("遥测量");
				break;
			case 2:
				title = RM.gs("遥信量");
				break;
			case 3:
				title = RM.gs("电度量");
				break;
			case 4:
				title = RM.gs("遥控量");
				break;
			}

			tabPane.add(title, panels[0]);
		}

		add(tabPane, BorderLayout.CENTER);
	}

	/**
	 * Same layout rules as the three-argument constructor. siteID is only forwarded to each
	 * DpuPointPanel and is not kept in this class.
	 */
	public PointMappingPanel(int siteID, int dpuRecordId, int dpuID, int pointkind)
	{
		setLayout(new BorderLayout());

		this.dpuRecordId = dpuRecordId;
		this.dpuId = dpuID;

		// 全选复选框
		if (pointkind == 0)
		{
			selectAllBox.setSelected(false);
			add(selectAllBox, BorderLayout.NORTH);
			selectAllBox.addActionListener(this);
		}

		// 标签页
		if (pointkind == 0)
		{
			panels = new DpuPointPanel[4];
			for (int i = 0; i < 4; i++)
				panels[i] = new DpuPointPanel(siteID, dpuRecordId, dpuID, i + 1);

			// 遥测量
			tabPane.add(RM.gs("遥测量"), panels[0]);
			tabPane.add(RM.gs("遥信量"), panels[1]);
			tabPane.add(RM.gs("电度量"), panels[2]);
			tabPane.add(RM.gs("遥控量"), panels[3]);
		}
		// 单面板（测点）
		else
		{
			panels = new DpuPointPanel[1];
			panels[0] = new DpuPointPanel(siteID, dpuRecordId, dpuID, pointkind);
			String title = "";
			switch (pointkind)
			{
			case 1:
				title = RM.gs("遥测量");
				break;
			case 2:
				title = RM.gs("遥信量");
				break;
			case 3:
				title = RM.gs("电度量");
				break;
			case 4:
				title = RM.gs("遥控量");
				break;
			}

			tabPane.add(title, panels[0]);
		}

		add(tabPane, BorderLayout.CENTER);
	}

	/**
	 * Same layout again, but each DpuPointPanel receives selectedModel; this class keeps neither
	 * value.
	 */
	public PointMappingPanel(int dpuRecordId, int dpuID, int pointkind, String selectedModel)
	{
		setLayout(new BorderLayout());

		this.dpuRecordId = dpuRecordId;
		this.dpuId = dpuID;

		// 全选复选框
		if (pointkind == 0)
		{
			selectAllBox.setSelected(false);
			add(selectAllBox, BorderLayout.NORTH);
			selectAllBox.addActionListener(this);
		}

		// 标签页
		if (pointkind == 0)
		{
			panels = new DpuPointPanel[4];
			for (int i = 0; i < 4; i++)
				panels[i] = new DpuPointPanel(dpuRecordId, dpuID, i + 1, selectedModel);

			// 遥测量
			tabPane.add(RM.gs("遥测量"), panels[0]);
			tabPane.add(RM.gs("遥信量"), panels[1]);
			tabPane.add(RM.gs("电度量"), panels[2]);
			tabPane.add(RM.gs("遥控量"), panels[3]);
		}
		// 单面板（测点）
		else
		{
			panels = new DpuPointPanel[1];
			panels[0] = new DpuPointPanel(dpuRecordId, dpuID, pointkind, selectedModel);
			String title = "";
			switch (pointkind)
			{
			case 1:
				title = RM.gs("遥测量");
				break;
			case 2:
				title = RM.gs("遥信量");
				break;
			case 3:
				title = RM.gs("电度量");
				break;
			case 4:
				title = RM.gs("遥控量");
				break;
			}

			tabPane.add(title, panels[0]);
		}

		add(tabPane, BorderLayout.CENTER);
	}

	/**
	 * Selecting the box disables every tab, because the sync then treats all entries as selected
	 * whatever their state. Clearing the box enables them again. Events from any other source are
	 * ignored.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == selectAllBox)
		{
			boolean state = selectAllBox.isSelected();
			for (DpuPointPanel panel : panels)
			{
				panel.setEnabled(!state);
			}
		}
	}

	/**
	 * Chooses the routine by the type of the DPU registered for panel.deviceNo. Type 253 uses
	 * sequential keys without a group byte, type 24 uses grouped keys with the 861D index rules,
	 * and every other type uses grouped keys followed by a reorder. Precondition: a DPU with that
	 * number must be registered with DPUManager. Returns false when any removal or insertion
	 * reports failure, yet the table is still rebuilt.
	 */
	public static boolean syncPoints(DpuPointPanel panel, boolean selectAllPoints)
	{
		boolean b861 = false;
		boolean dlt = false;
		DPU dpu = DPUManager.getInstance().getDPUByID(panel.deviceNo);
		if (dpu.getDpuType() == 24)
			b861 = true;
		else if (dpu.getDpuType() == 253)
			dlt = true;

		if (dlt)
			return syncPointsSequential(panel, selectAllPoints);
		else
			return syncPointsIndexed(panel, selectAllPoints, b861);
	}

	/**
	 * 同步连续编址单条
	 *
	 * @param panel DpuPointPanel
	 * @param selectAllPoints boolean
	 * @return boolean
	 */
	static boolean syncPointsSequential(DpuPointPanel panel, boolean selectAllPoints)
	{
		// Keys are deviceNo << 24 + portNo << 16 + address, so address must stay below 65536 and
		// portNo below 256 for the fields not to overlap. For deviceNo 3, portNo 2 and address 5
		// the key is 50331648 + 131072 + 5 = 50462725. Only the case matching panel.pointType
		// runs; any other type returns true and touches no table.
		ArrayList recordsToDel = new ArrayList();
		ArrayList recordsExist = new ArrayList();
		// Holds the return value of the last insertion whose record had index 0; after the rebuild
		// that record is looked up by this value. It stays -1 when no such insertion happened, and
		// that skips the index reset.
		int siteId = -1;
		boolean tableSyncOK = true;

		switch (panel.pointType)
		{
			case 1:
				{
					Record_SCADA_Analog analog = null;
					boolean toDel = false;
					boolean exist = false;

					// This first pass only records, per entry and in list order, whether its key
					// already exists. The later passes read recordsExist by the same index, so the
					// entries list must not change during the call. Because this snapshot is taken
					// before any removal, two entries sharing a key, one selected and one not, are
					// both marked existing: the record is removed and not added back.
					for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
					{
						toDel = selectAllPoints ? true : entry.selected;

						// 数据库中是否存在要添加的点
						exist = false;
						// A deviceNo of 128 or more reaches the sign bit and gives a negative key.
						// All three passes use the same expression, so they still agree on it.
						int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
						if (DPUManager.tableAnalog.findByKey(recordID) != null)
							exist = true;
						recordsExist.add(new Boolean(exist));
					}

					// The second pass removes the existing records of unselected entries. The
					// NoBuild calls leave the table for the single rebuild() after the insert
					// pass. A failed removal clears tableSyncOK, but the loop continues with the
					// remaining entries.
					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 测点不被选中，且需要同步的数据库中存在，则删除
						if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
						{
							int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
							if (!DPUManager.tableAnalog.removeRecordNoBuild(recordID))
								tableSyncOK = false;
						}
					}

					Record_SCADA_Analog siteAnalog = null;
					// The third pass inserts only selected entries that had no key before this
					// call. A record that already exists is left as it is, so a changed name, unit
					// or type in the template is not written to it by this sync.
					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 未被选中，或已存在，不添加，搞下一个
						if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
							continue;

						// 否则构造记录
						analog = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
						analog.set_lDPUID(panel.deviceNo);
						// strID repeats the key fields as text, e.g. A_3_2_5 for deviceNo 3,
						// portNo 2, address 5.
						analog.set_strID("A_" + panel.deviceNo + "_" + panel.portNo + "_" + entry.address);
						analog.set_fCoeff(1f);
						// The name is the IO record's name followed by the entry name, so
						// panel.scadaIo must be set before syncing, as applyTemplate does.
						analog.set_strName(panel.scadaIo.get_ioName() + entry.name);
						analog.set_iNoInDPU(panel.portNo);
						analog.set_iIOOrder(entry.address);
						// at the key this sync and the dialog look the point up by
						analog.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address));
						// The entry's globalId becomes the index. An entry whose globalId is 0
						// takes the branch below that keeps its key in siteId.
						analog.set_iIndex(entry.globalId);

						// 信号类型
						analog.set_iType(DPUManager.getECSAnalogType(entry.typeName));
						// Only the two 861D analog entry types get a data type here; any other
						// type keeps what create_record produced.
						if (entry.type == DPUManager.TYPE_861D_AI)
							analog.set_iDataType(0x24);
						else if (entry.type == DPUManager.TYPE_861D_AO)
							analog.set_iDataType(0x124);
						analog.set_strUnit(entry.unit);
						// 可见、可控
						analog.set_lFlag((1 << 0) + (1 << 1));

						// 越限报警等级
						analog.set_iAlmClass(7);
						analog.set_iAlmClass2(6);

						// Both branches insert the same way. The first also keeps the return value
						// so that this record's index can be reset after the rebuild. If several
						// index-0 records are added, only the last key survives in siteId.
						if (analog.get_iIndex() == 0)
						{
							siteId = DPUManager.tableAnalog.addRecordNoBuild2(analog);
							if (siteId <= 0)
								tableSyncOK = false;
						}
						else
						{
							if (DPUManager.tableAnalog.addRecordNoBuild2(analog) <= 0)
								tableSyncOK = false;
						}
					}

					// Runs once, after every removal and insertion. The siteId lookup below needs
					// the rebuilt table.
					DPUManager.tableAnalog.rebuild();

					// 重建后将该记录的INDEX置0
					if (siteId > 0)
					{
						// Fetches the record again by the key saved at insertion, sets its index
						// to 0 and calls broadcast(). The lookup must succeed here, since its
						// result is used directly.
						siteAnalog = (Record_SCADA_Analog) DPUManager.tableAnalog.findByKey(siteId);
						siteAnalog.set_iIndex(0);
						siteAnalog.broadcast();
					}
				}
				break;
			// Digit points follow the same snapshot, remove, insert, rebuild order as analog
			// points, using tableDigit and a D_ prefix.
			case 2:
				{
					Record_SCADA_Digit digit = null;
					boolean toDel = false;
					boolean exist = false;

					for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
					{
						toDel = selectAllPoints ? true : entry.selected;

						// 数据库中是否存在要添加的点
						exist = false;
						int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
						if (DPUManager.tableDigit.findByKey(recordID) != null)
							exist = true;
						recordsExist.add(new Boolean(exist));
					}

					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 测点不被选中，且需要同步的数据库中存在，则删除
						if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
						{
							int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
							if (!DPUManager.tableDigit.removeRecordNoBuild(recordID))
								tableSyncOK = false;
						}
					}

					Record_SCADA_Digit siteDigit = null;
					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 未被选中，或已存在，不添加，搞下一个
						if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
							continue;

						// 否则构造记录
						digit = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
						digit.set_lDPUID(panel.deviceNo);
						digit.set_strID("D_" + panel.deviceNo + "_" + panel.portNo + "_" + entry.address);
						digit.set_strName(panel.scadaIo.get_ioName() + entry.name);
						digit.set_iNoInDPU(panel.portNo);
						digit.set_iIOOrder(entry.address);
						digit.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address));
						digit.set_iIndex(entry.globalId);

						// 信号类型
						int DigitType = DPUManager.getECSDigitType(entry.typeName);
						digit.set_iType(DigitType);
						// Every sequential digit point gets data type 31, whatever the entry says.
						digit.set_iDataType(31);

						// 可见、可控
						digit.set_lFlag((1 << 0) + (1 << 1));

						// 告警
						digit.set_iAlmClass(5);

						// 按遥信类型设置动作描述
						if (DigitType == 100)
							digit.set_ulActionDecID32(5);
						else if (DigitType == 101)
							digit.set_ulActionDecID32(2);
						else if (DigitType == 21)
							digit.set_ulActionDecID32(6);
						else if (DigitType == 1)
							digit.set_ulActionDecID32(1);
						else if (DigitType == 300)
							digit.set_ulActionDecID32(3);

						if (digit.get_iIndex() == 0)
						{
							siteId = DPUManager.tableDigit.addRecordNoBuild2(digit);
							if (siteId <= 0)
								tableSyncOK = false;
						}
						else
						{
							if (DPUManager.tableDigit.addRecordNoBuild2(digit) <= 0)
								tableSyncOK = false;
						}
					}

					DPUManager.tableDigit.rebuild();

					// 重建后将该记录的INDEX置0
					if (siteId > 0)
					{
						siteDigit = (Record_SCADA_Digit) DPUManager.tableDigit.findByKey(siteId);
						siteDigit.set_iIndex(0);
						siteDigit.broadcast();
					}

				}
				break;
			// Pulse points use the same flow with tablePulse. Their flag is (1 << 0) + (1 << 5) =
			// 33, where analog and digit points get 3.
			case 3:
				{
					Record_SCADA_Pulse pulse = null;
					boolean toDel = false;
					boolean exist = false;

					for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
					{
						toDel = selectAllPoints ? true : entry.selected;

						// 数据库中是否存在要添加的点
						exist = false;
						int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
						if (DPUManager.tablePulse.findByKey(recordID) != null)
							exist = true;
						recordsExist.add(new Boolean(exist));
					}

					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 测点不被选中，且需要同步的数据库中存在，则删除
						if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
						{
							int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
							if (!DPUManager.tablePulse.removeRecordNoBuild(recordID))
								tableSyncOK = false;
						}
					}

					Record_SCADA_Pulse siteYM = null;
					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 未被选中，或已存在，不添加，搞下一个
						if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
							continue;

						// 否则构造记录
						pulse = (Record_SCADA_Pulse) DPUManager.tablePulse.create_record();
						pulse.set_lDPUID(panel.deviceNo);
						pulse.set_strID("P_" + panel.deviceNo + "_" + panel.portNo + "_" + entry.address);
						pulse.set_strName(panel.scadaIo.get_ioName() + entry.name);
						pulse.set_iNoInDPU(panel.portNo);
						// Data type 0x34 is fixed for every sequential pulse point.
						pulse.set_iDataType(0x34);
						pulse.set_iIOOrder(entry.address);
						pulse.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address));
						pulse.set_iIndex(entry.globalId);

						pulse.set_iType(DPUManager.getECSPulseType(entry.typeName));
						// 可见
						pulse.set_lFlag((1 << 0) + (1 << 5));

						if (pulse.get_iIndex() == 0)
						{
							siteId = DPUManager.tablePulse.addRecordNoBuild2(pulse);
							if (siteId <= 0)
								tableSyncOK = false;
						}
						else
						{
							if (DPUManager.tablePulse.addRecordNoBuild2(pulse) <= 0)
								tableSyncOK = false;
						}
					}

					DPUManager.tablePulse.rebuild();

					// 重建后将该记录的INDEX置0
					if (siteId > 0)
					{
						siteYM = (Record_SCADA_Pulse) DPUManager.tablePulse.findByKey(siteId);
						siteYM.set_iIndex(0);
						siteYM.broadcast();
					}
				}
				break;
			// Relay points use the same flow with tableRelay and also link each relay to a digit
			// point through ulYXID32.
			case 4:
				{
					Record_SCADA_Relay relay = null;
					boolean toDel = false;
					boolean exist = false;

					for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
					{
						toDel = selectAllPoints ? true : entry.selected;

						// 数据库中是否存在要添加的点
						exist = false;
						int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
						if (DPUManager.tableRelay.findByKey(recordID) != null)
							exist = true;
						recordsExist.add(new Boolean(exist));
					}

					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 测点不被选中，且需要同步的数据库中存在，则删除
						if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
						{
							int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
							if (!DPUManager.tableRelay.removeRecordNoBuild(recordID))
								tableSyncOK = false;
						}
					}

					Record_SCADA_Relay siteYK = null;
					for (int i = 0; i < panel.entries.size(); i++)
					{
						DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
						int entryID = 0;

						toDel = selectAllPoints ? true : entry.selected;

						// 未被选中，或已存在，不添加，搞下一个
						if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
							continue;

						// 否则构造记录
						relay = (Record_SCADA_Relay) DPUManager.tableRelay.create_record();
						relay.set_lDPUID(panel.deviceNo);
						relay.set_strID("R_" + panel.deviceNo + "_" + panel.portNo + "_" + entry.address);
						relay.set_strName(panel.scadaIo.get_ioName() + entry.name);
						relay.set_iNoInDPU(panel.portNo);
						relay.set_iDataType(0x11f);
						relay.set_iIOOrder(entry.address);
						relay.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address));
						relay.set_iIndex(entry.globalId);

						// 选择、执行、撤销、遥调超时均为10
						relay.set_iMaxExecuteTime(10);
						relay.set_iMaxSelectTime(10);
						relay.set_iCancelMaxTime(10);
						relay.set_iMaxYTSpan(10);

						// ulYXID32 stays -1 when the entry has no linked signal (yxId == -1).
						// Otherwise it is deviceNo and portNo packed like a key, plus TYPE_861D_DI
						// shifted left by 13, plus yxId; deviceNo 3, portNo 2 and yxId 4 give
						// 50462720 + (TYPE_861D_DI << 13) + 4.
						int nYXTmpAddr = -1;
						if (entry.yxId != -1)
						{
							nYXTmpAddr = (panel.deviceNo << 24) + (panel.portNo << 16);
							nYXTmpAddr += (DPUManager.TYPE_861D_DI << 13) + entry.yxId;
						}
						relay.set_ulYXID32(nYXTmpAddr);
						// Relay type comes from entry.type, where the other kinds use
						// entry.typeName.
						relay.set_iType(DPUManager.getECSRelayType(entry.type));

						if (relay.get_iIndex() == 0)
						{
							siteId = DPUManager.tableRelay.addRecordNoBuild2(relay);
							if (siteId <= 0)
								tableSyncOK = false;
						}
						else
						{
							if (DPUManager.tableRelay.addRecordNoBuild2(relay) <= 0)
								tableSyncOK = false;
						}
					}

					DPUManager.tableRelay.rebuild();

					// 重建后将该记录的INDEX置0
					if (siteId > 0)
					{
						siteYK = (Record_SCADA_Relay) DPUManager.tableRelay.findByKey(siteId);
						siteYK.set_iIndex(0);
						siteYK.broadcast();
					}

				}
				break;
		}

		// True only when every removal and insertion in the chosen case succeeded.
		return tableSyncOK;
	}

	/**
	 * 同步编址单条
	 *
	 * @param panel DpuPointPanel
	 * @param selectAll boolean
	 * @param bDLT861D boolean
	 * @return boolean
	 */
	static boolean syncPointsIndexed(DpuPointPanel panel, boolean selectAll, boolean bDLT861D)
	{
		// Keys add a group byte: deviceNo << 24 + portNo << 16 + groupNo << 8 + address, so
		// groupNo and address must each stay below 256. deviceNo 3, portNo 2, groupNo 1 and
		// address 5 give 50462725 + 256 = 50462981. Relays are keyed without the group. bDLT861D
		// decides whether an index is computed for each entry and whether the index-0 record is
		// cleared after the rebuild; otherwise the device's points are reordered at the end.
		ArrayList recordsToDel = new ArrayList();
		ArrayList recordsExist = new ArrayList();
		int siteId = -1;
		boolean tableSyncOK = true;

		switch (panel.pointType)
		{
		case 1:
			Record_SCADA_Analog analog = null;
			boolean toDel = false;
			boolean exist = false;
			// Analog snapshot pass. recordsExist is filled in entry order and read by the same
			// index in the two passes that follow.
			for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
			{
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;

				// 数据库中是否存在要添加的点
				exist = false;
				int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + (entry.address);
				if (DPUManager.tableAnalog.findByKey(recordID) != null)
					exist = true;
				recordsExist.add(new Boolean(exist));

			}

			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;

				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;
				// 测点不被选中，且需要同步的数据库中存在，则删除
				if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
				{
					int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + (entry.address);

					if (!DPUManager.tableAnalog.removeRecordNoBuild(recordID))
						tableSyncOK = false;
				}
			}

			Record_SCADA_Analog siteAnalog = null;
			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;

				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;
				// 未被选中，或已存在，不添加，搞下一个
				if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
					continue;
				// 否则构造记录
				analog = (Record_SCADA_Analog) DPUManager.tableAnalog.create_record();
				analog.set_lDPUID(panel.deviceNo);
				// strID and the IO order both end in the combined group and address. For deviceNo
				// 3, portNo 2, groupNo 1 and address 5, strID is A_3_2_261.
				analog.set_strID("A_" + panel.deviceNo + "_" + panel.portNo + "_" + ((entry.groupNo << 8) + entry.address));
				analog.set_fCoeff(1f);
				analog.set_strName(panel.scadaIo.get_ioName() + entry.name);
				analog.set_iNoInDPU(panel.portNo);
				analog.set_iIOOrder((entry.groupNo << 8) + entry.address);
				// at the key this sync and the dialog look the point up by
				analog.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + entry.address);

				// 如果是861D
				if (bDLT861D)
				{
					// 861D analog index ranges: group 1 or less starts at 0, groups 2 to 47 step
					// by 256, 48 to 63 by 12, 64 to 79 by 10, 80 to 95 by 8, and 96 to 111 by 6.
					// Group 112 and above falls back to 0. Group 50 with address 3 gives (50 - 48)
					// * 12 + 3 = 27; group 2 with address 7 gives 256 + 7 = 263.
					int nIndex = 0;
					if (entry.groupNo <= 1)
						nIndex = 0;
					else if (entry.groupNo < 48)
						nIndex = (entry.groupNo - 1) * 256;
					else if (entry.groupNo < 64)
						nIndex = (entry.groupNo - 48) * 12;
					else if (entry.groupNo < 80)
						nIndex = (entry.groupNo - 64) * 10;
					else if (entry.groupNo < 96)
						nIndex = (entry.groupNo - 80) * 8;
					else if (entry.groupNo < 112)
						nIndex = (entry.groupNo - 96) * 6;
					analog.set_iIndex(nIndex + entry.address);
				}

				analog.set_iType(DPUManager.getECSAnalogType(entry.typeName));
				analog.set_strUnit(entry.unit);
				// 当前设定为可见，可控
				analog.set_lFlag((1 << 0) + (1 << 1));

				// 越限报警等级
				analog.set_iAlmClass(7);
				analog.set_iAlmClass2(6);

				// On non-861D devices no index is set above, so the value from create_record
				// decides which branch runs.
				if (analog.get_iIndex() == 0)
				{
					siteId = DPUManager.tableAnalog.addRecordNoBuild2(analog);
					if (siteId <= 0)
						tableSyncOK = false;
				}
				else
				{
					if (DPUManager.tableAnalog.addRecordNoBuild2(analog) <= 0)
						tableSyncOK = false;
				}
			}

			DPUManager.tableAnalog.rebuild();

			// 只有861D重建后更新INDEX
			if (siteId > 0 && bDLT861D)
			{
				// Non-861D devices skip this reset even when siteId is set; they are reordered
				// after the switch instead.
				siteAnalog = (Record_SCADA_Analog) DPUManager.tableAnalog.findByKey(siteId);
				siteAnalog.set_iIndex(0);
				siteAnalog.broadcast();
			}
			break;
		case 2:
			Record_SCADA_Digit digit = null;
			toDel = false;
			exist = false;
			for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
			{
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;

				// 数据库中是否存在要添加的点
				exist = false;
				int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + (entry.address);
				if (DPUManager.tableDigit.findByKey(recordID) != null)
					exist = true;
				recordsExist.add(new Boolean(exist));
			}

			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;

				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;
				// 测点不被选中，且需要同步的数据库中存在，则删除
				if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
				{
					int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + (entry.address);

					if (!DPUManager.tableDigit.removeRecordNoBuild(recordID))
						tableSyncOK = false;
				}
			}

			Record_SCADA_Digit siteDigit = null;
			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;

				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;
				// 未被选中，或已存在，不添加，搞下一个
				if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
					continue;
				// 否则构造记录
				digit = (Record_SCADA_Digit) DPUManager.tableDigit.create_record();
				digit.set_lDPUID(panel.deviceNo);
				digit.set_strID("D_" + panel.deviceNo + "_" + panel.portNo + "_" + ((entry.groupNo << 8) + entry.address));
				digit.set_strName(panel.scadaIo.get_ioName() + entry.name);
				digit.set_iNoInDPU(panel.portNo);
				digit.set_iIOOrder((entry.groupNo << 8) + entry.address);
				digit.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + entry.address);

				// 如果是861D
				if (bDLT861D)
				{
					// 861D digit index: group 1 or less starts at 0 and every other group at
					// (groupNo - 1) * 256, with no upper band. Group 3 with address 10 gives 522.
					int nIndex = 0;
					if (entry.groupNo <= 1)
						nIndex = 0;
					else
						nIndex = (entry.groupNo - 1) * 256;

					digit.set_iIndex(nIndex + entry.address);
				}
				int DigitType = DPUManager.getECSDigitType(entry.typeName);
				digit.set_iType(DigitType);
				// 当前设定为可见，可控
				digit.set_lFlag((1 << 0) + (1 << 1));

				// 告警
				digit.set_iAlmClass(5);

				// 按遥信类型设置动作描述
				if (DigitType == 100)
					digit.set_ulActionDecID32(5);
				else if (DigitType == 101)
					digit.set_ulActionDecID32(2);
				else if (DigitType == 21)
					digit.set_ulActionDecID32(6);
				else if (DigitType == 1)
					digit.set_ulActionDecID32(1);
				else if (DigitType == 300)
					digit.set_ulActionDecID32(3);

				if (digit.get_iIndex() == 0)
				{
					siteId = DPUManager.tableDigit.addRecordNoBuild2(digit);
					if (siteId <= 0)
						tableSyncOK = false;
				}
				else
				{
					if (DPUManager.tableDigit.addRecordNoBuild2(digit) <= 0)
						tableSyncOK = false;
				}
			}

			DPUManager.tableDigit.rebuild();

			// 只有861D重建后更新INDEX
			if (siteId > 0 && bDLT861D)
			{
				siteDigit = (Record_SCADA_Digit) DPUManager.tableDigit.findByKey(siteId);
				siteDigit.set_iIndex(0);
				siteDigit.broadcast();
			}

			break;
		case 3:
			Record_SCADA_Pulse pulse = null;
			toDel = false;
			exist = false;
			for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
			{
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;

				// 数据库中是否存在要添加的点
				exist = false;
				int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + (entry.address);
				if (DPUManager.tablePulse.findByKey(recordID) != null)
					exist = true;
				recordsExist.add(new Boolean(exist));
			}

			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;
				// 测点不被选中，且需要同步的数据库中存在，则删除
				if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
				{
					int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + (entry.address);

					if (!DPUManager.tablePulse.removeRecordNoBuild(recordID))
						tableSyncOK = false;
				}
			}

			Record_SCADA_Pulse siteYM = null;
			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;
				// 未被选中，或已存在，不添加，搞下一个
				if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
					continue;
				// 否则构造记录
				pulse = (Record_SCADA_Pulse) DPUManager.tablePulse.create_record();
				pulse.set_lDPUID(panel.deviceNo);
				pulse.set_strID("P_" + panel.deviceNo + "_" + panel.portNo + "_" + ((entry.groupNo << 8) + entry.address));
				pulse.set_strName(panel.scadaIo.get_ioName() + entry.name);
				pulse.set_iNoInDPU(panel.portNo);
				pulse.set_iIOOrder((entry.groupNo << 8) + entry.address);
				pulse.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + (entry.groupNo << 8) + entry.address);

				// 如果是861D
				if (bDLT861D)
				{
					int nIndex = 0;
					// 861D pulse index: groups 2 to 8 start at (groupNo - 1) * 256. Group 1 or
					// less and group 9 or above start at 0, so group 9 with address 4 gives index
					// 4.
					if (entry.groupNo <= 1 || entry.groupNo >= 9)
						nIndex = 0;
					else
						nIndex = (entry.groupNo - 1) * 256;

					pulse.set_iIndex(nIndex + entry.address);
				}
				pulse.set_iType(DPUManager.getECSPulseType(entry.typeName));

				// 当前设定为可见
				pulse.set_lFlag((1 << 0) + (1 << 5));

				if (pulse.get_iIndex() == 0)
				{
					siteId = DPUManager.tablePulse.addRecordNoBuild2(pulse);
					if (siteId <= 0)
						tableSyncOK = false;
				}
				else
				{
					if (DPUManager.tablePulse.addRecordNoBuild2(pulse) <= 0)
						tableSyncOK = false;
				}
			}

			DPUManager.tablePulse.rebuild();

			// 只有861D重建后更新INDEX
			if (siteId > 0 && bDLT861D)
			{
				siteYM = (Record_SCADA_Pulse) DPUManager.tablePulse.findByKey(siteId);
				siteYM.set_iIndex(0);
				siteYM.broadcast();
			}

			break;
		case 4:
			Record_SCADA_Relay relay = null;
			toDel = false;
			exist = false;
			for (DpuPointPanel.PointEntry entry : (ArrayList<DpuPointPanel.PointEntry>) panel.entries)
			{
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;

				// 数据库中是否存在要添加的点
				exist = false;
				// Indexed relay keys leave out the group byte, so entries with the same address in
				// different groups map to one key.
				int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);
				if (DPUManager.tableRelay.findByKey(recordID) != null)
					exist = true;
				recordsExist.add(new Boolean(exist));
			}

			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;

				// 测点不被选中，且需要同步的数据库中存在，则删除
				if (!toDel && ((Boolean) recordsExist.get(i)).booleanValue() == true)
				{
					int recordID = (panel.deviceNo << 24) + (panel.portNo << 16) + (entry.address);

					if (!DPUManager.tableRelay.removeRecordNoBuild(recordID))
						tableSyncOK = false;
				}
			}

			Record_SCADA_Relay siteYK = null;
			for (int i = 0; i < panel.entries.size(); i++)
			{
				DpuPointPanel.PointEntry entry = (DpuPointPanel.PointEntry) panel.entries.get(i);
				int entryID = 0;
				if (selectAll)
					toDel = true;
				else
					toDel = entry.selected;
				// 未被选中，或已存在，不添加，搞下一个
				if (!toDel || ((Boolean) recordsExist.get(i)).booleanValue() == true)
					continue;
				// 否则构造记录
				relay = (Record_SCADA_Relay) DPUManager.tableRelay.create_record();
				relay.set_lDPUID(panel.deviceNo);
				relay.set_strID("R_" + panel.deviceNo + "_" + panel.portNo + "_" + entry.address);
				relay.set_strName(panel.scadaIo.get_ioName() + entry.name);
				relay.set_iNoInDPU(panel.portNo);
				// For relays the entry's group number becomes the data type and is not part of the
				// key.
				relay.set_iDataType(entry.groupNo);
				relay.set_iIOOrder(entry.address);
				relay.set_ID32((panel.deviceNo << 24) + (panel.portNo << 16) + entry.address);
				// 仅861D需要操作
				if (bDLT861D)
				{
					// 861D relays use the address itself as their index, so address 0 takes the
					// siteId branch below.
					relay.set_iIndex(entry.address);
				}
				// 选择、执行、撤销、遥调超时均为10
				relay.set_iMaxExecuteTime(10);
				relay.set_iMaxSelectTime(10);
				relay.set_iCancelMaxTime(10);
				relay.set_iMaxYTSpan(10);

				// Unlike the sequential relay link, this link adds only yxId to the device and
				// port bits, with no type field.
				int nYXTmpAddr = -1;
				if (entry.yxId != -1)
				{
					nYXTmpAddr = (panel.deviceNo << 24) + (panel.portNo << 16);
					nYXTmpAddr += entry.yxId;
				}
				relay.set_ulYXID32(nYXTmpAddr);
				relay.set_iType(DPUManager.getECSRelayType(entry.type));

				if (relay.get_iIndex() == 0)
				{
					siteId = DPUManager.tableRelay.addRecordNoBuild2(relay);
					if (siteId <= 0)
						tableSyncOK = false;
				}
				else
				{
					if (DPUManager.tableRelay.addRecordNoBuild2(relay) <= 0)
						tableSyncOK = false;
				}
			}

			DPUManager.tableRelay.rebuild();

			// 只有861D重建后更新INDEX
			if (siteId > 0 && bDLT861D)
			{
				siteYK = (Record_SCADA_Relay) DPUManager.tableRelay.findByKey(siteId);
				siteYK.set_iIndex(0);
				siteYK.broadcast();
			}

			break;
		}
		// 非861D需要重排序
		if (!bDLT861D)
		{
			// Runs once per call for non-861D devices, after the rebuild, for the device and point
			// kind just synchronised. It runs even when some step failed.
			DPUManager.getInstance().doReorder(panel.deviceNo, panel.pointType);
		}

		return tableSyncOK;
	}

	/**
	 * Points every panel at the given DPU, port and IO record before syncing, replacing what each
	 * panel held. A failing panel is recorded in the result, but the remaining panels are still
	 * synced.
	 */
	public boolean applyTemplate(Record_SCADA_IO io, int nDPUID, int nPortNo)
	{
		boolean bRet = true;
		for (DpuPointPanel panel : panels)
		{
			panel.deviceNo = nDPUID;
			panel.portNo = nPortNo;
			panel.scadaIo = io;
			if (!syncPoints(panel, selectAllBox.isSelected()))
				bRet = false;
		}
		return bRet;
	}

	/**
	 * Syncs every panel with the device fields it already holds. For a DPU of type 253 it then
	 * asks DPUManager to reload the model of the IO record found by dpuRecordId and dpuId. The DPU
	 * record must exist in tableDPU. The result reflects only the panel syncs, not the model
	 * reload.
	 */
	public boolean syncAllPoints()
	{
		boolean bRet = true;
		for (DpuPointPanel panel : panels)
		{
			if (!syncPoints(panel, selectAllBox.isSelected()))
				bRet = false;
		}

		// 连续编址类型的DPU需按模型重新加载模版
		Record_SCADA_DPU dpu = (Record_SCADA_DPU) DPUManager.tableDPU.findByKey(dpuRecordId);
		boolean dlt = (dpu.get_dpuType() == 253) ? true : false;
		if (dlt)
		{
			// If no IO record is found, the model reload is skipped without affecting the result.
			Record_SCADA_IO scadaIO = DPUManager.getInstance().getIOByiNo(dpuRecordId, dpuId);
			if (scadaIO != null)
				DPUManager.getInstance().changeModelType(scadaIO.key(), scadaIO.get_strModel());
		}

		return bRet;
	}
}
