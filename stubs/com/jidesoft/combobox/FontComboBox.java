// Stand-in for the commercial JIDE combobox FontComboBox: picks a font family from a list; the
// selected font keeps the size and style of the font it replaces.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class FontComboBox extends AbstractComboBox {
    public FontComboBox() {
        setType(Font.class);
        initComponent();
        setEditable(false);
    }

    public Font getSelectedFont() {
        return (Font) getSelectedItem();
    }

    public void setSelectedFont(Font font) {
        setSelectedItem(font);
    }

    @Override
    protected String toText(Object item) {
        if (!(item instanceof Font)) return "";
        Font f = (Font) item;
        return f.getFamily() + ", " + f.getSize();
    }

    @Override
    protected Object fromText(String text) {
        return null;
    }

    public PopupPanel createPopupComponent() {
        final PopupPanel panel = new PopupPanel();
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        final JList<String> list = new JList<>(names);
        list.setRequestFocusEnabled(false); // a click leaves the focus in the box (see ListComboBox)
        Font cur = getSelectedFont();
        if (cur != null) list.setSelectedValue(cur.getFamily(), true);
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                String name = list.getSelectedValue();
                if (name == null) return;
                Font base = getSelectedFont();
                panel.setSelectedObject(base == null ? new Font(name, Font.PLAIN, 12) : new Font(name, base.getStyle(), base.getSize()));
            }
        });
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.setDefaultFocusComponent(list);
        return panel;
    }
}
