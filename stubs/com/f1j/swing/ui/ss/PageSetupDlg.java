// Stand-in for com.f1j.swing.ui.ss.PageSetupDlg (Formula One spreadsheet engine): edits the book's
// print settings (paper, orientation, scale, margins, header/footer, centring, grid lines).
package com.f1j.swing.ui.ss;

import com.f1j.ss.Book;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class PageSetupDlg extends JDialog {
    private static final String[] PAPERS = {"A4", "A3", "Letter"};
    private static final int[][] SIZES = {{11906, 16838}, {16838, 23811}, {12240, 15840}};

    public PageSetupDlg(JBook jbook) throws F1Exception {
        super(SwingUtilities.getWindowAncestor(jbook), "Page Setup", ModalityType.APPLICATION_MODAL);
        Book b = jbook.getBook();
        JComboBox<String> paper = new JComboBox<>(PAPERS);
        // This stub offers only A4, A3 and Letter. A book on any other paper opens showing A4 and
        // is set to A4 on OK. Formula One offers more paper sizes.
        for (int i = 0; i < SIZES.length; i++)
            if (SIZES[i][0] == b.paperWidth && SIZES[i][1] == b.paperHeight)
                paper.setSelectedIndex(i);
        JCheckBox landscape = new JCheckBox("Landscape", b.landscape);
        JSpinner scale = new JSpinner(new SpinnerNumberModel(b.printScale, 10, 400, 5));
        JSpinner top = margin(b.printTop), bottom = margin(b.printBottom), left = margin(b.printLeft), right = margin(b.printRight);
        JTextField header = new JTextField(b.printHeader, 20), footer = new JTextField(b.printFooter, 20);
        JCheckBox hCenter = new JCheckBox("Center horizontally", b.printHCenter);
        JCheckBox vCenter = new JCheckBox("Center vertically", b.printVCenter);
        JCheckBox grid = new JCheckBox("Print grid lines", b.printGridLines);
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        Object[] rows = {"Paper", paper, "Orientation", landscape, "Scale (%)", scale, "Top margin (in)", top,
                "Bottom margin (in)", bottom, "Left margin (in)", left, "Right margin (in)", right,
                "Header", header, "Footer", footer, hCenter, vCenter, grid, new JLabel()};
        for (Object o : rows)
            form.add(o instanceof String ? new JLabel((String) o) : (java.awt.Component) o);
        JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            b.paperWidth = SIZES[paper.getSelectedIndex()][0];
            b.paperHeight = SIZES[paper.getSelectedIndex()][1];
            b.landscape = landscape.isSelected();
            b.printScale = (Integer) scale.getValue();
            b.printTop = (Double) top.getValue();
            b.printBottom = (Double) bottom.getValue();
            b.printLeft = (Double) left.getValue();
            b.printRight = (Double) right.getValue();
            b.printHeader = header.getText();
            b.printFooter = footer.getText();
            b.printHCenter = hCenter.isSelected();
            b.printVCenter = vCenter.isSelected();
            b.printGridLines = grid.isSelected();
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

    private static JSpinner margin(double inches) {
        return new JSpinner(new SpinnerNumberModel(inches, 0.0, 5.0, 0.05));
    }
}
