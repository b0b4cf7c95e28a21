// Stand-in for com.f1j.swing.ui.chart.wizard.WizardDlg (Formula One spreadsheet engine): the chart
// wizard: chart type, title, series in rows or columns, and whether the chart stays on the current
// sheet or goes to a new sheet. OK writes the choices into the ChartModel and the WizardInfo.
package com.f1j.swing.ui.chart.wizard;

import com.f1j.chart.ChartModel;
import com.f1j.swing.engine.ss.JBook;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class WizardDlg extends JDialog {
    private final WizardInfo info = new WizardInfo();

    public WizardDlg(JBook book, ChartModel model) {
        super(SwingUtilities.getWindowAncestor(book), "Chart Wizard", ModalityType.APPLICATION_MODAL);
        // This stub offers only line and bar charts. The Formula One chart wizard offers further
        // chart types.
        JComboBox<String> type = new JComboBox<>(new String[]{"Line", "Bar"});
        type.setSelectedIndex(model.type == ChartModel.BAR ? 1 : 0);
        JTextField title = new JTextField(model.title, 20);
        JComboBox<String> series = new JComboBox<>(new String[]{"Rows", "Columns"});
        series.setSelectedIndex(model.seriesInRows ? 0 : 1);
        JCheckBox newSheet = new JCheckBox("On a new sheet");
        JTextField sheetName = new JTextField("Chart" + book.getBook().getSheetCount(), 12);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        form.add(new JLabel("Chart type"));
        form.add(type);
        form.add(new JLabel("Title"));
        form.add(title);
        form.add(new JLabel("Series in"));
        form.add(series);
        form.add(newSheet);
        form.add(sheetName);
        JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            model.type = type.getSelectedIndex() == 1 ? ChartModel.BAR : ChartModel.LINE;
            model.title = title.getText();
            model.seriesInRows = series.getSelectedIndex() == 0;
            info.cancel = false;
            info.locationChanged = newSheet.isSelected();
            info.chartSheet = newSheet.isSelected();
            info.chartSheetName = sheetName.getText();
            info.newSheetIndex = book.getBook().getSheetCount();
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    public WizardInfo getInfo() {
        return info;
    }
}
