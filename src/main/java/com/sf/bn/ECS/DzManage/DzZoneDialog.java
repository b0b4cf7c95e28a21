package com.sf.bn.ECS.DzManage;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 选择要切换到的定值区（1..定值区数），确定后m_iZoneTrans为所选区号并置容器的bDzZoneDlgClose。模态。
 */
public class DzZoneDialog extends JDialog {
	int m_iZoneTrans = 0;
	DzContainer container;
	int iType;
	JComboBox zoneBox = new JComboBox();

	public DzZoneDialog(DzContainer container, int iType) {
		super(container.frame, true);
		this.container = container;
		this.iType = iType;
		int zoneNum = container.m_devSetInfo != null ? container.m_devSetInfo.iSetZoneNum : 1;
		for (int i = 1; i <= Math.max(zoneNum, 1); i++) {
			DzZoneStruct zone = new DzZoneStruct();
			zone.iZone = i;
			zone.strZoneName = RM.gs("第") + i + RM.gs("定值区");
			zoneBox.addItem(zone);
		}
		JPanel p = new JPanel();
		p.add(new JLabel(RM.gs("定值区：")));
		p.add(zoneBox);
		JButton ok = new JButton(RM.gs("确定")), cancel = new JButton(RM.gs("取消"));
		ok.addActionListener(e -> {
			m_iZoneTrans = ((DzZoneStruct) zoneBox.getSelectedItem()).iZone;
			container.bDzZoneDlgClose = true;
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		JPanel b = new JPanel();
		b.add(ok);
		b.add(cancel);
		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(b, BorderLayout.SOUTH);
	}
}
