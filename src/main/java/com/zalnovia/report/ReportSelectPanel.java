/*
 * A panel with a combo of every report title from ReportManager's five report lists and a toolbar
 * visibility check box, both preset from a NamedItem; getSelectedEntry returns the chosen report
 * together with the check box state.
 */
package com.zalnovia.report;

import com.zalnovia.report.struct.NamedItem;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReportSelectPanel extends JPanel {
    JLabel label=new JLabel(RM.gs("选择报表："));
    JComboBox reportCombo=new JComboBox();
    JCheckBox toolbarCheckBox=new JCheckBox();

    public ReportSelectPanel(NamedItem entry) {
        for(int i=0;i<5;i++) {
            for(int j=0;j<ReportManager.getInstance().reportArray[i].size();j++) {
                ReportTitle item=new ReportTitle((NamedItem)ReportManager.getInstance().reportArray[i].get(j));
                reportCombo.addItem(item);

                /**
                 * compare name&item property
                 */
                if((item.info.number==entry.number)&&
                   (item.info.name.equals(entry.name))) {
                    reportCombo.setSelectedItem(item);
                }
            }
        }

        toolbarCheckBox.setText(RM.gs("显示工具条"));
        toolbarCheckBox.setSelected(entry.visible);

        setLayout(new BorderLayout());
        add(label,BorderLayout.WEST);
        add(reportCombo,BorderLayout.CENTER);
        add(toolbarCheckBox,BorderLayout.SOUTH);
    }

    public NamedItem getSelectedEntry() {
        // Sets visible on the selected title's own NamedItem and returns that same object.
        NamedItem item=((ReportTitle)reportCombo.getSelectedItem()).info;
        item.visible=toolbarCheckBox.isSelected();
        return item;
    }
}
