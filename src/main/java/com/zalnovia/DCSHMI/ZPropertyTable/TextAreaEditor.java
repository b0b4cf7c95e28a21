package com.zalnovia.DCSHMI.ZPropertyTable;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/**
 * Property editor holding a 5-row, 20-column text area.
 */
public class TextAreaEditor extends PropertyEditorPanel {
    JTextArea textArea = null;
    JButton testButton = null;

    public TextAreaEditor() {

        // create the text area
        textArea = new JTextArea();
        textArea.setRows(5);
        textArea.setColumns(20);
        this.add(textArea);

        testButton = new JButton("test");
        this.add(testButton);

        // The button opens a separate dialog with its own text area; OK copies that dialog's text
        // into this editor.
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JDialog dlg = new JDialog();
                JTextArea textArea = new JTextArea();
                dlg.add(textArea);
                JButton okButton = new JButton(MyResourceManager.OK);
                dlg.add(okButton, BorderLayout.SOUTH);
                dlg.pack();
                dlg.setVisible(true);
                okButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent cmd) {
                         // The local textArea hides the field, so the outer instance is named
                         // explicitly.
                         TextAreaEditor.this.textArea.setText(textArea.getText());
                    }
                });

            }

        });

    }

    /**
     * Returns the text of the editor.
     */
    @Override
    public Object getValue2() {
        return textArea.getText();
    }

    /**
     * Sets the property value to the editor.
     *
     * @param value the text to show
     */
    @Override
    public void setValue5(Object value) {
        // The value must be a String or null; any other type throws ClassCastException.
        textArea.setText((String) value);
    }

    /**
     * Gets an Icon to be displayed in the property table cell.
     *
     * @param value the cell value
     * @return the Icon.
     */
    @Override
    public ImageIcon getIcon(Object value) {
        // The image is resolved under "images/" relative to this class's package.
        return loadImage(new String("yb_close.PNG"));
    }

    public ImageIcon loadImage(String imageName) {
        return (new ImageIcon(getClass().getResource("images/" + imageName)));
    }

    /**
     * Gets the string representation of Object value.
     *
     * @param value the object value
     * @return the string.
     */
    @Override
    public String getText2(Object value) {
        // The value must be a String or null; any other type throws ClassCastException.
        return (String) value;
    }

    /**
     * Returns the title of the editor.
     *
     * @return the title.
     */
    @Override
    public String getTitle() {
        return RM.gs("例子");
    }

}
