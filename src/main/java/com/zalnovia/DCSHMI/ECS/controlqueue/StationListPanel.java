/*
 * Lists a whole-line entry with id 0, followed by one entry per DPU record holding its ID and
 * name. The id of each new selection is passed to every registered DpuChangeListener. As an
 * EditModeListener, it disables the list while a sequence is being edited, so the station cannot
 * change under unsaved steps.
 */
package com.zalnovia.DCSHMI.ECS.controlqueue;

import RalraVio.Base.IntStr;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class StationListPanel extends JPanel implements ListSelectionListener, EditModeListener {
  private JList stationList;
  private Vector listeners = new Vector();

  public StationListPanel(int stationId) {
    super();
    setLayout(new BorderLayout());

    JPanel pnlStation = new JPanel(new BorderLayout());
    pnlStation.setBorder(BorderFactory.createTitledBorder(RM.gs("站列表")));

    DBTable table = JRDBSet.getInstance().getTable(21, 2101);

    Vector vScales = new Vector();
    vScales.add(new IntStr(0, RM.gs("全线")));
    for (int i = 0; i < table.getRecordCount(); i++) {
      Record_SCADA_DPU eachRecord = (Record_SCADA_DPU) table.getRecord(i);
      vScales.add(new IntStr(eachRecord.get_ID32(), eachRecord.get_dpuName()));
    }

    //设置站列表
    stationList = new JList(vScales);
    stationList.addListSelectionListener(this);
    pnlStation.add(new JScrollPane(stationList), BorderLayout.CENTER);

    add(pnlStation, BorderLayout.CENTER);
  }

  /**
   * Runs on every selection event, including adjusting ones, and forwards the selected entry's id;
   * 0 stands for the whole-line entry.
   */
  public void valueChanged(ListSelectionEvent e) {
    IntStr sel = (IntStr) stationList.getSelectedValue();
    for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
      DpuChangeListener listener = (DpuChangeListener) iter.next();
      listener.onDpuChanged(sel.intX);
    }
  }

  public void setStationsEnabled(boolean b) {
    stationList.setEnabled(b);
  }

  public void addListener(DpuChangeListener l) {
    listeners.add(l);
  }

  public void removeListener(DpuChangeListener l) {
    listeners.remove(l);
  }

  /**
   * Turning edit mode on disables the list, and turning it off enables it again.
   */
  @Override
  public void onEditModeChanged(boolean editing) {
    setStationsEnabled(!editing);
  }
}
