// Stand-in for the commercial JIDE combobox AbstractComboBox: a field with a drop button that opens
// the PopupPanel made by createPopupComponent(); the item picked there becomes the selected item,
// and action/item listeners are told. Subclasses give the popup and the text conversion.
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
import java.awt.event.ItemListener;
import java.util.Objects;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;

public abstract class AbstractComboBox extends JPanel implements java.awt.ItemSelectable {
    public static final int DROPDOWN = 0;
    public static final int DIALOG = 1;

    protected EditorComponent _editor;
    protected JButton _button;
    private JPopupMenu popup;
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
        this(DROPDOWN);
    }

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
        _button.addActionListener(e -> {
            if (isPopupVisible()) hidePopup(); else showPopup();
        });
        add(_button, BorderLayout.EAST);
        _editor.setItem(selectedItem, toText(selectedItem));
        revalidate();
    }

    public EditorComponent createEditorComponent() {
        return new DefaultTextFieldEditorComponent(this, type);
    }

    public abstract PopupPanel createPopupComponent();

    public EditorComponent getEditor() {
        return _editor;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public void showPopup() {
        if (!isEnabled()) return;
        popupPanel = createPopupComponent();
        if (popupPanel == null) return;
        popupPanel.initSelectedObject(getSelectedItem());
        popupPanel.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setSelectedItem(e.getItem());
                hidePopup();
            }
        });
        popupPanel.popupShown();
        popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        popup.add(popupPanel, BorderLayout.CENTER);
        Dimension d = popupPanel.getPreferredSize();
        popup.setPopupSize(Math.max(d.width, getWidth()), d.height + 4);
        popup.show(this, 0, getHeight());
        Component f = popupPanel.getDefaultFocusComponent();
        if (f != null) SwingUtilities.invokeLater(f::requestFocusInWindow);
    }

    public void hidePopup() {
        if (popup != null) popup.setVisible(false);
        popup = null;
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

    public PopupPanel getPopupPanel() {
        return popupPanel;
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        Object old = selectedItem;
        selectedItem = item;
        if (_editor != null) _editor.setItem(item, toText(item));
        if (!Objects.equals(old, item)) {
            if (old != null) fireItem(old, ItemEvent.DESELECTED);
            if (item != null) fireItem(item, ItemEvent.SELECTED);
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

    public Object[] getSelectedObjects() {
        return selectedItem == null ? new Object[0] : new Object[]{selectedItem};
    }

    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    protected void fireItem(Object item, int state) {
        ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, item, state);
        for (ItemListener l : listenerList.getListeners(ItemListener.class)) l.itemStateChanged(e);
    }

    protected void fireActionPerformed() {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) l.actionPerformed(e);
    }
}
