/*
 * Modal dialog that lists every record of JRDBSet table (1, 112) in a combo box and, on OK, keeps
 * the chosen record's name. The constructor builds the layout and fills the list. actionPerformed
 * handles both buttons, and only OK writes m_strStationName and raises container.bStationDlgClose,
 * so code reading those after the dialog closes can tell OK from Cancel.
 */
package com.sf.bn.ECS.DzManage;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_Position;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class StationSelectDialog extends JDialog implements ActionListener {
  JComboBox  stationCombox  = new JComboBox();

  JButton    OKBtn          = new JButton(RM.gs(
      "确定"));

  JButton    CancelBtn      = new JButton(RM.gs(
      "取消"));

  DzContainer container = null;

  /**
   * Stays empty unless OK is pressed; Cancel leaves it as it was.
   */
  String m_strStationName = "";

  public StationSelectDialog(DzContainer container) {
    // The true makes the dialog modal, so setVisible(true) blocks its caller until actionPerformed
    // hides the dialog.
    super(container.frame, true);
    this.container = container;
    stationCombox.setPreferredSize(new Dimension(270, 20));
    JLabel stationLabel = new JLabel(RM.gs(
        "请选择要召唤的站："));
    Border edge = BorderFactory.createRaisedBevelBorder();
    Dimension size = new Dimension(80, 25);
    OKBtn.setBorder(edge);
    OKBtn.setPreferredSize(size);
    OKBtn.addActionListener(this);
    CancelBtn.setBorder(edge);

    CancelBtn.setPreferredSize(size);
    CancelBtn.addActionListener(this);

    getContentPane().setLayout(new BorderLayout(10, 10));
    getContentPane().add(stationLabel, BorderLayout.NORTH);

    getContentPane().add(stationCombox, BorderLayout.CENTER);

    JPanel BtnPanel = new JPanel();
    BtnPanel.add(OKBtn);
    BtnPanel.add(CancelBtn);

    getContentPane().add(BtnPanel, BorderLayout.SOUTH);
    // Each record becomes one stationStruct holding its get_strID text and get_ID32 number; the
    // combo box shows the text through stationStruct.toString.
    DBTable positiontbl = JRDBSet.getInstance().getTable(1, 112);
    for (int k = 0; k < positiontbl.getRecordCount(); k++) {
      stationStruct stationStru = new stationStruct();
      Record_SYSTEM_Position record = (Record_SYSTEM_Position) positiontbl.
          getRecord(k);
      stationStru.strStationName = record.get_strID();
      stationStru.iStationID = record.get_ID32();
      stationCombox.addItem(stationStru);
    }
    // Needs at least one record: on an empty list JComboBox.setSelectedIndex(0) throws
    // IllegalArgumentException.
    stationCombox.setSelectedIndex(0);
  }

  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if (obj.equals(OKBtn)) {
      stationStruct station = (stationStruct)stationCombox.getSelectedItem();
      m_strStationName = station.strStationName;
      container.bStationDlgClose = true;
      setVisible(false);
      // After dispose the plain fields such as m_strStationName can still be read.
      dispose();
    }
    else if (obj.equals(CancelBtn)) {
      setVisible(false);
      dispose();
    }
  }
}
