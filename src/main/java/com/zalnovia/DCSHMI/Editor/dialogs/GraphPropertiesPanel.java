/*
 * Builds a small form, stacked vertically, with a text field for a graph name above a combo box of
 * the project's resource groups; callers read the public nameField and groupCombo directly.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;

import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

public class GraphPropertiesPanel extends JPanel {
    public GraphPropertiesPanel() {
        try {
            // Build errors are printed and swallowed, so the panel can end up partly filled and
            // the public fields can stay null.
            buildUi();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public JTextField nameField;
    public JComboBox groupCombo;
    private void buildUi() throws Exception {
    	Box vBox = Box.createVerticalBox();
    	this.add(vBox);
        // Create and initialize a form field for the graph name.
    	JPanel topPanel = new JPanel();
    	// A GridLayout with zero rows and two columns puts the label on the left and the field on
    	// the right, adding rows as needed.
    	topPanel.setLayout(new GridLayout(0, 2));  
    	topPanel.add(new JLabel(RM.gs("图形名称:")));
    	nameField = new JTextField("");
        topPanel.add(nameField);
        vBox.add(topPanel);
        
        vBox.add(Box.createVerticalStrut(10));
        JPanel groupPanel = new JPanel();
        groupPanel.setLayout(new GridLayout(0, 2));    
        groupPanel.add(new JLabel(RM.gs("所属组:")));
        groupCombo = new JComboBox(EditorApp.getInstance().project.getResourceMgr().listAllGroup());
        // Selects the first group; an empty group list makes this throw, which the constructor
        // catches.
        groupCombo.setSelectedIndex(0);
        groupPanel.add(groupCombo);        
        
        
        vBox.add(groupPanel);  
    }
    
    /**
     * Prints the error and returns null when the mask pattern cannot be parsed, so callers must
     * check the result.
     */
    protected MaskFormatter createMaskFormatter(String s) {
        MaskFormatter formatter = null;
        try {
            formatter = new MaskFormatter(s);
        } catch (ParseException exc) {
            System.err.println("formatter is bad: " + exc.getMessage());
        }
        return formatter;
    }
}
