/*
 * Builds a small form of two rows stacked vertically, each with a label on the left and a text
 * field filling the rest of the row. Callers read what the user typed for the source and the
 * target through the two getters.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CharMappingPanel extends JPanel{
	
	JLabel sourceLabel=new JLabel(RM.gs("  源字符："));
	JLabel targetLabel=new JLabel(RM.gs("目标字符："));
	JTextField sourceField=new JTextField();
	JTextField targetField=new JTextField();

	public CharMappingPanel(){
		
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		JPanel panelS=new JPanel();
		panelS.setLayout(new BorderLayout());
		panelS.add(sourceLabel,BorderLayout.WEST);
		panelS.add(sourceField,BorderLayout.CENTER);
		this.add(panelS);
		
		JPanel panelT=new JPanel();
		panelT.setLayout(new BorderLayout());
		panelT.add(targetLabel,BorderLayout.WEST);
		panelT.add(targetField,BorderLayout.CENTER);	
		this.add(panelT);
	}
	
	/**
	 * Returns the field text untrimmed, so any spaces the user types are kept; an untouched field
	 * yields an empty string.
	 */
	public String getSourceText(){
		return sourceField.getText();
	}

	public String getTargetText(){
		return targetField.getText();
	}
}
