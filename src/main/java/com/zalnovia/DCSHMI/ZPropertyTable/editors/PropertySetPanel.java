/*
 * Edits a PropertyList on an embedded property page: setValue5 copies the incoming list into a new
 * PropertyList and gives that copy to the page, and getValue2 returns the same copy with whatever
 * changes the page has made.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.PropertyList;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class PropertySetPanel extends PropertyEditorPanel {
	private PropertyEditor propertyTable;
	private PropertyList owner;
    public PropertySetPanel() {
        setLayout(new BorderLayout());
        // The page is created with no owning frame, and its description area and toolbar are
        // hidden so only the property grid shows.
        propertyTable = PropertyEditor.createPage((JFrame)null);
        propertyTable.setPreferredSize(new Dimension(250, 350));
        propertyTable.setDescriptionVisible(false);
        propertyTable.setToolBarVisible(false);
        JPanel center=new JPanel(new BorderLayout());
        center.add(propertyTable, BorderLayout.CENTER);

        add(center, BorderLayout.CENTER);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }


    @Override
    public Object getValue2() {
        	// Null until setValue5 has run.
        	return owner;
	
    }

    @Override
    public void setValue5(Object v) {
    	owner = new PropertyList();
        // v must be a PropertyList; the page edits the new owner object, not the PropertyList
        // object the caller passed in.
        owner.Copy((PropertyList)v,true);
    	propertyTable.SetPropertyOwner(owner);

    }

    @Override
    public ImageIcon getIcon(Object value) {
        return null;
    }

    @Override
    public String getText2(Object value) {
        return RM.gs("\u8bbe\u7f6e\u5c5e\u6027\u96c6");
    }

    @Override
    public String getTitle() {
        return RM.gs("\u5c5e\u6027\u96c6\u8bbe\u7f6e");
    }

}
