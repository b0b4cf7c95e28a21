package zalrimex.UI;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * 数据分析工具主面板：输入测点（ID32，可带名称“ID32:名称”，逗号分隔）和时间段，
 * 在告警页（ZalrimexAlarmPanel）和事件页（ZalrimexEventPanel）中查询历史库。
 */
public class ZalrimexPanel extends JPanel implements ActionListener
{
    JTextField pointField = new JTextField(20);
    JTextField startField = new JTextField(14);
    JTextField endField = new JTextField(14);
    JButton queryButton = new JButton(RM.gs("查询"));
    ZalrimexAlarmPanel alarmPanel = new ZalrimexAlarmPanel();
    ZalrimexEventPanel eventPanel = new ZalrimexEventPanel();
    /**
     * The same pattern both fills the time fields and parses them back, so the default text always
     * parses.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void jbInit()
    {
        setLayout(new BorderLayout());
        JPanel bar = new JPanel();
        bar.add(new JLabel(RM.gs("测点")));
        bar.add(pointField);
        bar.add(new JLabel(RM.gs("开始时间")));
        long now = System.currentTimeMillis();
        // Start defaults to 24 hours back: 24 * 3600 * 1000 = 86,400,000 ms, computed as long.
        startField.setText(format.format(new java.util.Date(now - 24L * 3600 * 1000)));
        bar.add(startField);
        bar.add(new JLabel(RM.gs("结束时间")));
        endField.setText(format.format(new java.util.Date(now)));
        bar.add(endField);
        bar.add(queryButton);
        queryButton.addActionListener(this);
        alarmPanel.initialize();
        eventPanel.initialize();
        JTabbedPane tabs = new JTabbedPane();
        tabs.add(RM.gs("告警"), alarmPanel);
        tabs.add(RM.gs("事件"), eventPanel);
        add(bar, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent e)
    {
        Vector points = new Vector();
        long start, end;
        try
        {
            for (String s : pointField.getText().split(","))
            {
                // Empty items, as from "1,,2" or a trailing comma, are skipped instead of failing
                // the parse.
                if (s.trim().length() == 0) continue;
                // Limit 2 keeps later colons in the name: "7:a:b" gives ID 7 and name "a:b".
                String[] parts = s.split(":", 2);
                QueryItem item = new QueryItem();
                item.ID = Integer.parseInt(parts[0].trim());
                // Without a name, the ID text is shown as the name.
                item.name = parts.length > 1 ? parts[1].trim() : parts[0].trim();
                points.add(item);
            }
            start = format.parse(startField.getText().trim()).getTime();
            end = format.parse(endField.getText().trim()).getTime();
        }
        catch (Exception ex)
        {
            // One bad ID or time stops the whole query, so neither tab is queried with a partial
            // list.
            JOptionPane.showMessageDialog(this, RM.gs("测点或时间格式错误"), RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Both tabs receive the same Vector object.
        alarmPanel.Query(points, start, end);
        eventPanel.Query(points, start, end);
    }

    public void destroy()
    {
        removeAll();
    }
}
