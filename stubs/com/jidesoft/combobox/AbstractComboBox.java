// Stand-in for the commercial JIDE combobox AbstractComboBox: a field with a drop button that opens
// the PopupPanel made by createPopupComponent(); the item picked there becomes the selected item,
// and action listeners are told. Subclasses give the popup and the text conversion.
package com.jidesoft.combobox;

import com.jidesoft.converter.ObjectConverterManager;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Objects;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

public abstract class AbstractComboBox extends JPanel {
    protected EditorComponent _editor;
    protected JButton _button;
    private JPopupMenu popup;
    private long closedByFocus;
    private PopupPanel popupPanel;
    private Object selectedItem;
    private boolean editable = true;
    private Class type = String.class;

    /** Text editor part of the combo box. */
    public abstract static class EditorComponent extends JPanel {
        public EditorComponent() {
            super(new BorderLayout());
        }

        public abstract String getText();

        public abstract void setText(String text);

        public abstract void setEditable(boolean editable);

        /** Shows the item; the default shows its text. */
        public void setItem(Object item, String text) {
            setText(text);
        }
    }

    /** Editor component holding a text field; Enter or leaving it commits the typed text. */
    public static class DefaultTextFieldEditorComponent extends EditorComponent {
        protected final JTextField _textField = new JTextField();

        public DefaultTextFieldEditorComponent(final AbstractComboBox comboBox, Class type) {
            _textField.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            add(_textField, BorderLayout.CENTER);
            _textField.addActionListener(e -> comboBox.commitText(getText()));
            _textField.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mousePressed(java.awt.event.MouseEvent e) {
                    if (!_textField.isEditable() && comboBox.isEnabled()) comboBox.togglePopup();
                }
            });
            _textField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    if (_textField.isEditable()) comboBox.commitText(getText());
                }
            });
        }

        public String getText() { return _textField.getText(); }

        public void setText(String text) { _textField.setText(text); }

        public void setEditable(boolean b) { _textField.setEditable(b); }

        public void setIcon(Icon icon) {
            removeAll();
            add(_textField, BorderLayout.CENTER);
            if (icon != null) add(new javax.swing.JLabel(icon), BorderLayout.WEST);
            revalidate();
        }
    }

    public AbstractComboBox() {
        this(0);
    }

    /** The style (drop-down or dialog) does not change anything in the stand-in. */
    public AbstractComboBox(int style) {
        super(new BorderLayout());
        setBorder(UIManager.getBorder("TextField.border"));
    }

    /** Builds the editor and the drop button; subclasses call it once their fields are set. */
    protected void initComponent() {
        removeAll();
        _editor = createEditorComponent();
        _editor.setEditable(editable);
        add(_editor, BorderLayout.CENTER);
        _button = new BasicArrowButton(BasicArrowButton.SOUTH);
        _button.setFocusable(false);
        _button.addActionListener(e -> togglePopup());
        add(_button, BorderLayout.EAST);
        _editor.setItem(selectedItem, toText(selectedItem));
        revalidate();
    }

    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(this, type);
    }

    public abstract PopupPanel createPopupComponent();

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    /** Opens the popup panel below the box in a popup menu, which does not take the focus from
     * the box's window (so that a dialog holding the box stays active and a table editing the box
     * is not stopped); it closes on a pick, Escape, or a click elsewhere. */
    public void showPopup() {
        if (!isEnabled() || !isShowing()) return;
        popupPanel = createPopupComponent();
        if (popupPanel == null) return;
        popupPanel.initSelectedObject(getSelectedItem());
        popupPanel.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                hidePopup();
                setSelectedItem(e.getItem());
            }
        });
        popupPanel.popupShown();
        final JPopupMenu window = new JPopupMenu();
        popup = window;
        window.setLayout(new BorderLayout());
        window.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
        window.add(popupPanel, BorderLayout.CENTER);
        window.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (popup == window) {
                    closedByFocus = System.currentTimeMillis();
                    popup = null;
                }
            }
            public void popupMenuCanceled(PopupMenuEvent e) { }
        });
        Dimension d = window.getPreferredSize();
        window.setPopupSize(Math.max(d.width, getWidth()), d.height);
        window.show(this, 0, getHeight());
    }

    /** Opens or closes the popup; a click that just closed it by taking the focus does not reopen it. */
    void togglePopup() {
        if (isPopupVisible()) hidePopup();
        else if (System.currentTimeMillis() - closedByFocus > 300) showPopup();
    }

    public void hidePopup() {
        JPopupMenu window = popup;
        popup = null;
        if (window != null) window.setVisible(false);
    }

    public boolean isPopupVisible() {
        return popup != null && popup.isVisible();
    }

    /** Repaints the open popup after its content changed. */
    public void resetPopup() {
        if (popupPanel != null) {
            popupPanel.revalidate();
            popupPanel.repaint();
        }
    }

    /** The selected item; in an editable box, text typed but not yet committed counts. */
    public Object getSelectedItem() {
        if (editable && _editor != null) {
            String text = _editor.getText();
            if (text != null && !text.equals(toText(selectedItem))) {
                Object v = fromText(text);
                if (v != null || text.isEmpty()) return v;
            }
        }
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        Object old = selectedItem;
        selectedItem = item;
        if (_editor != null) _editor.setItem(item, toText(item));
        if (!Objects.equals(old, item)) {
            fireActionPerformed();
        }
    }

    /** Text shown in the editor for an item. */
    protected String toText(Object item) {
        if (item == null) return "";
        String s = ObjectConverterManager.toString(item, item.getClass(), null);
        return s != null ? s : item.toString();
    }

    /** The item typed as text; null keeps the current selection. */
    protected Object fromText(String text) {
        if (type == null || type == String.class || type == Object.class) return text;
        return ObjectConverterManager.fromString(text, type, null);
    }

    void commitText(String text) {
        if (!editable) return;
        if (Objects.equals(text, toText(selectedItem))) return;
        Object v = fromText(text);
        if (v != null || text.isEmpty()) setSelectedItem(v);
        else if (_editor != null) _editor.setItem(selectedItem, toText(selectedItem));
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (_editor != null) _editor.setEditable(editable);
    }

    public void setButtonVisible(boolean visible) {
        if (_button != null) _button.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component c : getComponents()) c.setEnabled(enabled);
        if (_editor != null) for (Component c : _editor.getComponents()) c.setEnabled(enabled);
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    protected void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) l.actionPerformed(e);
    }
}
