// Stand-in for com.f1j.swing.ui.ss.FormatCellsDlg (Formula One spreadsheet engine): formats the
// book's selected cells: font, colour, alignment, wrap, merge, outline border and fill. Only what
// is changed in the dialog is applied.
package com.f1j.swing.ui.ss;

import com.f1j.ss.AlignFormat;
import com.f1j.ss.BorderFormat;
import com.f1j.ss.CellFormat;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class FormatCellsDlg extends JDialog {
    private static final String[] H = {"General", "Left", "Center", "Right"};
    private static final String[] V = {"Top", "Center", "Bottom"};
    private static final String[] B = {"None", "Thin", "Medium", "Dashed", "Dotted", "Thick"};

    public FormatCellsDlg(JBook book) throws F1Exception {
        super(SwingUtilities.getWindowAncestor(book), "Format Cells", ModalityType.APPLICATION_MODAL);
        CellFormat cf = book.getCellFormat();
        // This stub has no number formats. The Formula One Format Cells dialog also sets them.
        JComboBox<String> font = new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        font.setSelectedItem(cf.getFontName());
        JSpinner size = new JSpinner(new SpinnerNumberModel(Math.max(1, cf.getFontSize() / 20), 1, 409, 1));
        JCheckBox bold = new JCheckBox("Bold", cf.isFontBold()), italic = new JCheckBox("Italic", cf.isFontItalic());
        JCheckBox underline = new JCheckBox("Underline", cf.isFontUnderline()), wrap = new JCheckBox("Wrap text", cf.isWordWrap());
        JCheckBox merge = new JCheckBox("Merge cells", cf.align().isMergeCells());
        JComboBox<String> h = new JComboBox<>(H), v = new JComboBox<>(V), border = new JComboBox<>(B);
        h.setSelectedIndex(Math.min(3, cf.align().getHorizontalAlignment().getValue()));
        v.setSelectedIndex(Math.min(2, cf.align().getVerticalAlignment().getValue()));
        border.setSelectedIndex(Math.min(5, cf.border().getStyle(BorderFormat.eBorderTop).getValue()));
        Color[] colors = {new Color(cf.getFontColor()), cf.fill().isAuto() ? null : new Color(cf.fill().getForeColor())};
        JButton fontColor = new JButton("Font colour..."), fill = new JButton("Fill colour...");
        fontColor.addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, "Font colour", colors[0]);
            if (c != null)
                colors[0] = c;
        });
        fill.addActionListener(e -> {
            Color c = JColorChooser.showDialog(this, "Fill colour", colors[1] == null ? Color.white : colors[1]);
            if (c != null)
                colors[1] = c;
        });
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        Object[] rows = {"Font", font, "Size", size, bold, italic, underline, fontColor, "Horizontal", h,
                "Vertical", v, wrap, merge, "Outline border", border, fill, new JLabel()};
        for (Object o : rows)
            form.add(o instanceof String ? new JLabel((String) o) : (java.awt.Component) o);
        JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            CellFormat out = new CellFormat(null, cf.defaultFontName, cf.defaultFontSize);
            if (!font.getSelectedItem().equals(cf.getFontName())) out.setFontName((String) font.getSelectedItem());
            if ((Integer) size.getValue() != cf.getFontSize() / 20) out.setFontSize((Integer) size.getValue() * 20);
            if (bold.isSelected() != cf.isFontBold()) out.setFontBold(bold.isSelected());
            if (italic.isSelected() != cf.isFontItalic()) out.setFontItalic(italic.isSelected());
            if (underline.isSelected() != cf.isFontUnderline()) out.setFontUnderline(underline.isSelected());
            if (wrap.isSelected() != cf.isWordWrap()) out.setWordWrap(wrap.isSelected());
            if ((colors[0].getRGB() & 0xffffff) != cf.getFontColor()) out.setFontColor(colors[0].getRGB());
            if (colors[1] != null) out.fill().setForeColor(colors[1].getRGB());
            if (merge.isSelected() != cf.align().isMergeCells()) out.align().setMergeCells(merge.isSelected());
            if (h.getSelectedIndex() != cf.align().getHorizontalAlignment().getValue())
                out.align().setHorizontalAlignment(AlignFormat.EHorizontal.valueOf(h.getSelectedIndex()));
            if (v.getSelectedIndex() != cf.align().getVerticalAlignment().getValue())
                out.align().setVerticalAlignment(AlignFormat.EVertical.valueOf(v.getSelectedIndex()));
            if (border.getSelectedIndex() != cf.border().getStyle(BorderFormat.eBorderTop).getValue())
                for (short edge = 0; edge < 4; edge++)
                    out.border().setStyle(edge, new BorderFormat.EStyle((short) border.getSelectedIndex()));
            try {
                book.setCellFormat(out);
                dispose();
            } catch (F1Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }
}
