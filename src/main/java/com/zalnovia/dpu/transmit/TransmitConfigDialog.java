/*
 * Modal dialog for choosing which channels are forwarded. The constructor reads the ZFNAME entries
 * of ChannelPara.ini in the project's Transmit/workstation folder. It lists the already-selected
 * channels first, in file order, followed by the remaining given names, and ticks the selected
 * ones. It then centres itself over the frame and shows itself. OK rewrites the whole ini from the
 * ticked names, building each section from a ChannelConfig for that name. Cancel or closing the
 * window discards changes.
 */
package com.zalnovia.dpu.transmit;

import com.jidesoft.swing.CheckBoxList;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 转发列表选择对话框
 */

public class TransmitConfigDialog extends JDialog implements ActionListener {
    JButton okButton;
    JButton cancelButton;
    /**
     * Shows channelNames. The order of the ticked entries becomes the CHANNEL section numbering
     * when saving.
     */
    CheckBoxList channelList = new CheckBoxList();
    String[] channelNames = null;

    public TransmitConfigDialog(JFrame frame, ArrayList names) {
        super(frame, RM.gs("转发信息配置"), true);

        // Copied because matched names are removed from this list below, leaving the caller's list
        // untouched.
        ArrayList allNames = new ArrayList();
        for (int i = 0; i < names.size(); i++)
            allNames.add(names.get(i));

        getContentPane().setLayout(new BorderLayout());

        JPanel btnPanel = new JPanel();
        okButton = new JButton(RM.gs("确定"));
        okButton.addActionListener(this);
        btnPanel.add(okButton);
        cancelButton = new JButton(RM.gs("取消"));
        cancelButton.addActionListener(this);
        btnPanel.add(cancelButton);

        String pathName = JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + "ChannelPara.ini";
        ConfigFile cf = new ConfigFile(pathName);
        ArrayList loadNames = new ArrayList();
        // Reads sections CHANNEL1 to CHANNEL<NUM>. Sections without a ZFNAME are skipped.
        int num = cf.getValueInt("CHANNELNUM", "NUM", 0);
        for (int i = 0; i < num; i++) {
            String ss = cf.getValueString("CHANNEL" + (i + 1), "ZFNAME", null);
            if (ss != null)
                loadNames.add(ss);
        }

        // Sized to all names. The two fill loops cover it exactly because every entry moved to ar
        // was removed from allNames.
        channelNames = new String[allNames.size()];
        ArrayList ar = new ArrayList();
        // ZFNAME values carry a ".txt" suffix, so each name is compared as name + ".txt". Each
        // match moves to ar in ini order. Example: names [A, B, C] with ZFNAMEs C.txt, A.txt gives
        // channelNames [C, A, B].
        for (int i = 0; i < loadNames.size(); i++) {
            boolean found = false;
            int j = 0;
            String name = "";
            for (j = 0; j < allNames.size(); j++) {
                name = (String) allNames.get(j);
                if ((name + ".txt").equals(loadNames.get(i))) {
                    found = true;
                    break;
                }
            }
            if (found) {
                ar.add(name);
                allNames.remove(j);
            }
        }
        for (int i = 0; i < ar.size(); i++)
            channelNames[i] = (String) ar.get(i);
        for (int i = 0; i < allNames.size(); i++)
            channelNames[i + ar.size()] = (String) allNames.get(i);

        // Collects the positions whose name + ".txt" appears in the ini, so those channels start
        // ticked.
        ArrayList selectIdxes = new ArrayList();
        for (int i = 0; i < channelNames.length; i++) {
            String name = channelNames[i] + ".txt";
            for (int j = 0; j < loadNames.size(); j++) {
                if (name.equals(loadNames.get(j))) {
                    selectIdxes.add(i);
                    break;
                }
            }
        }

        channelList.setListData(channelNames);
        int idxes[] = new int[selectIdxes.size()];
        for (int i = 0; i < idxes.length; i++)
            idxes[i] = (Integer) selectIdxes.get(i);
        channelList.setCheckBoxListSelectedIndices(idxes);

        JScrollPane sPane = new JScrollPane(channelList);
        sPane.setBorder(BorderFactory.createTitledBorder(RM.gs("转发列表选择")));

        getContentPane().add(sPane, BorderLayout.CENTER);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        Dimension d = getSize();
        Rectangle r = frame.getBounds();
        // Centres over the frame. A frame at x 100 and 800 wide with a dialog 300 wide places the
        // dialog at x 350, and likewise vertically.
        setBounds((r.width - d.width) / 2 + r.x, (r.height - d.height) / 2 + r.y, d.width, d.height);
        // Being modal, this call blocks inside the constructor until OK or Cancel disposes the
        // dialog.
        setVisible(true);
    }

    private void saveConfig() {//将新的配置参数保存
        String pathName = JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + "ChannelPara.ini";
        try {
            // Overwrites the whole file. Sections are renumbered 1 to n in list order of the
            // ticked names, and ID32 repeats the section number.
            FileWriter fs = new FileWriter(pathName);

            Object[] objs = channelList.getCheckBoxListSelectedValues();
            String ts = "[CHANNELNUM]\nNUM=" + objs.length + "\n\n";
            fs.write(ts);
            for (int i = 0; i < objs.length; i++) {
                ts = "[CHANNEL" + (i + 1) + "]\nID32=" + (i + 1) + "\n";
                fs.write(ts);

                String name = (String) objs[i];
                // Every key of the section except ID32 comes from the ChannelConfig built for this
                // channel name.
                ChannelConfig cc = new ChannelConfig(name);

                ts = "STRNAME=" + cc.stationName + "\n";
                fs.write(ts);

                ts = "PROTOCOLTYPE=" + cc.protocolType + "\n";
                fs.write(ts);

                ts = "COMMTYPE=" + cc.commType + "\n";
                fs.write(ts);

                ts = "COMMPARAM=" + cc.commParam + "\n";
                fs.write(ts);

                ts = "RESTYPE=" + cc.resType + "\n";
                fs.write(ts);

                ts = "RESPARAM=" + cc.resParam + "\n";
                fs.write(ts);

                ts = "STRNAME=" + cc.stationName + "\n";
                fs.write(ts);

                ts = "FLAG=" + cc.flag + "\n";
                fs.write(ts);

                ts = "RESERVE=" + cc.reserve + "\n";
                fs.write(ts);

                ts = "ZFNAME=" + cc.zfName + "\n";
                fs.write(ts);

                ts = "PROTFILEFLAG=" + cc.protFileFlag + "\n";
                fs.write(ts);

                ts = "PROTFILENAME=" + cc.protFileName + "\n\n";
                fs.write(ts);
            }
            fs.close();
        } catch (IOException e) {
            // On a write error the path and message are shown. The dialog still closes afterwards,
            // because actionPerformed disposes it regardless.
            JOptionPane.showMessageDialog(this, pathName + "\n" + e.getMessage(), getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == okButton) {//OK Button
            // Saving happens before dispose, so any error box appears while the dialog is still
            // open.
            saveConfig();
            dispose();
            setVisible(false);
        } else if (obj == cancelButton) {
            // Cancel closes without touching the ini file.
            dispose();
            setVisible(false);
        }
    }
}
