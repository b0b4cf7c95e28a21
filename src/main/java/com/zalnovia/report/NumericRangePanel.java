/*
 * Edits an AlarmSettings through two rows, each with an enable checkbox, a free text field and a
 * number field. setSettings stores a clone and pushes its values into the widgets. getSettings
 * writes the widgets back into that held object and returns it, so every call returns the same
 * instance until the next setSettings. The upper row is tied to enabled, lowLimit and labelA, and
 * the lower row to inverted, highLimit and labelB, in both directions. Each checkbox switches its
 * own row's two fields on and off, and the number fields only take text that parses as a float or
 * is still being typed.
 */
package com.zalnovia.report;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <p>Title: 数值渲染的范围设置</p>
 */
public class NumericRangePanel extends JPanel implements ActionListener
{
    com.zalnovia.report.struct.AlarmSettings range = new com.zalnovia.report.struct.AlarmSettings();

    JCheckBox upperCheck = new JCheckBox(">" +RM.gs("上限"));
    JCheckBox lowerCheck = new JCheckBox("<"+RM.gs("下限"));
    NumberField upperField = new NumberField();
    NumberField lowerField = new NumberField();
    JTextField upperText = new JTextField();
    JTextField lowerText = new JTextField();
    public NumericRangePanel()
    {
        super();

        this.setLayout(new BorderLayout());
        this.setBorder(new TitledBorder(RM.gs("数值渲染")));

        JPanel checkPanel = new JPanel(new GridLayout(3, 1));
        JPanel textPanel = new JPanel(new GridLayout(3, 1));
        JPanel fieldPanel = new JPanel(new GridLayout(3, 1));

        JLabel sLabel = new JLabel(RM.gs("启用"));
        sLabel.setHorizontalAlignment(SwingConstants.CENTER);
        checkPanel.add(sLabel);
        checkPanel.add(upperCheck);
        checkPanel.add(lowerCheck);

        upperCheck.addActionListener(this);
        lowerCheck.addActionListener(this);

        sLabel = new JLabel(RM.gs("字符串"));
        sLabel.setHorizontalAlignment(SwingConstants.CENTER);

        textPanel.add(sLabel);
        upperText.setHorizontalAlignment(SwingConstants.CENTER);
        lowerText.setHorizontalAlignment(SwingConstants.CENTER);
        textPanel.add(upperText);
        textPanel.add(lowerText);

        sLabel = new JLabel(RM.gs("限值"));
        sLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fieldPanel.add(sLabel);
        // The fields' preferred width of 60 helps set the preferred width of the east column,
        // which BorderLayout honours, while the center text column takes whatever width is left.
        Dimension dim = new Dimension(60, 20);
        upperField.setPreferredSize(dim);
        lowerField.setPreferredSize(dim);
        fieldPanel.add(upperField);
        fieldPanel.add(lowerField);

        this.add(checkPanel, BorderLayout.WEST);
        this.add(textPanel, BorderLayout.CENTER);
        this.add(fieldPanel, BorderLayout.EAST);

        // The panel starts with both rows unticked and every child disabled, so a caller must call
        // setEnabled(true) before the checkboxes can be used.
        upperCheck.setSelected(false);
        lowerCheck.setSelected(false);
        setEnabled(false);


        // This is a typed-newline keystroke, registered WHEN_FOCUSED on each text field, so
        // pressing Enter in any of them reaches actionPerformed with the command "Enter".
        KeyStroke enter = KeyStroke.getKeyStroke('\n');

        upperField.registerKeyboardAction(this, "Enter", enter, WHEN_FOCUSED);
        lowerField.registerKeyboardAction(this, "Enter", enter, WHEN_FOCUSED);
        upperText.registerKeyboardAction(this, "Enter", enter, WHEN_FOCUSED);
        lowerText.registerKeyboardAction(this, "Enter", enter, WHEN_FOCUSED);
  }
    /**
     * This does not call super, so only the children change. Checkboxes follow b directly, while
     * each row's two fields are on only when b is true and their box is ticked. For example,
     * setEnabled(true) with only the lower box ticked leaves upperField and upperText disabled.
     */
    public void setEnabled(boolean b)
    {
	upperCheck.setEnabled(b);
	lowerCheck.setEnabled(b);

	upperField.setEnabled(b && upperCheck.isSelected());
	lowerField.setEnabled(b && lowerCheck.isSelected());

	upperText.setEnabled(b && upperCheck.isSelected());
	lowerText.setEnabled(b && lowerCheck.isSelected());
    }

    public void focusUpperField()
    {
        upperField.requestFocus(true);
    }

    public void setSettings(com.zalnovia.report.struct.AlarmSettings settings)
    {
        // The panel keeps settings.clone() rather than the argument, and getSettings later writes
        // into and returns this held object.
        range = (com.zalnovia.report.struct.AlarmSettings)settings.clone();
        upperCheck.setSelected(settings.enabled);
        lowerCheck.setSelected(settings.inverted);
        // These follow only the checkboxes and ignore an earlier setEnabled(false), so loading
        // settings into a disabled panel can turn a ticked row's fields back on.
        upperField.setEnabled(upperCheck.isSelected());
        upperText.setEnabled(upperCheck.isSelected());
        lowerField.setEnabled(lowerCheck.isSelected());
        lowerText.setEnabled(lowerCheck.isSelected());
        // setText replaces the old text with a remove and then an insert on LimitDocument.
        // Clearing to empty is always allowed, and a float's string form such as "5.0" parses, so
        // the limit is accepted.
        upperField.setText(settings.lowLimit+"");
        lowerField.setText(settings.highLimit+"");
        upperText.setText(settings.labelA);
        lowerText.setText(settings.labelB);

        revalidate();
    }
    public com.zalnovia.report.struct.AlarmSettings getSettings()
    {
        range.inverted  = lowerCheck.isSelected();
        range.enabled = upperCheck.isSelected();
        // A field that is empty or holds only "-", "." or "-." fails to parse and stores 0.0.
        try {
            range.highLimit = Float.parseFloat(lowerField.getText());
        } catch (NumberFormatException x) {
            range.highLimit = (float)0.0;
        }
        try {
            range.lowLimit = Float.parseFloat(upperField.getText());
        } catch (NumberFormatException x) {
            range.lowLimit = (float)0.0;
        }
        range.labelB = lowerText.getText();
        range.labelA = upperText.getText();
        return range;
    }

    public void actionPerformed(ActionEvent e)
    {
	Object o = e.getSource();
	if(o==upperCheck)
	{
	    upperField.setEnabled(upperCheck.isSelected());
      upperText.setEnabled(upperCheck.isSelected());

	}
	else if(o==lowerCheck)
	{
	    lowerField.setEnabled(lowerCheck.isSelected());
      lowerText.setEnabled(lowerCheck.isSelected());
	}
  else if (e.getActionCommand().equals("Enter"))
  {
      upperField.requestFocus(false);
      upperText.requestFocus(false);
      lowerField.requestFocus(false);
      lowerText.requestFocus(false);
  }
    }

    class NumberField extends JTextField
    {
	public NumberField()
	{
	    super();
	    setDocument(new LimitDocument());
	    super.setHorizontalAlignment(SwingConstants.RIGHT);
	}
    }

    // accepts only edits that leave a parsable float, or a lone sign or point while typing
    class LimitDocument extends PlainDocument
    {
	public LimitDocument()
	{
	    super();
	}
	/**
	 * These are the three texts Float.parseFloat rejects but that a user must pass through when
	 * typing a negative or fractional number from scratch.
	 */
	private boolean isPartial(String t)
	{
	    return t.equals("-") || t.equals(".") || t.equals("-.");
	}
	public void insertString( int offset, String str,
	    AttributeSet a)
	    throws BadLocationException
	{
	    // Builds the text the insert would produce. Every intermediate text must parse or be a lone
	    // sign or point, so "12" followed by "." gives "12.", which is accepted.
	    String s = getText(0,getLength());
      String t = "";
	    if(offset==0)
		t = str + s;
	    else if(offset==getLength())
		t = s + str;
	    else
	    {
		t = s.substring(0,offset) + str + s.substring(offset,getLength());
	    }
	    // Pasted text is checked as a whole, so pasting "1e5" is accepted while typing it key by
	    // key stops at "1e", which does not parse. parseFloat also ignores surrounding spaces.
	    try{
		if(!isPartial(t))
		    Float.parseFloat(t);
	    }catch(NumberFormatException nfe){
		// A rejected insert is dropped whole with a beep, and nothing of str is kept.
		Toolkit.getDefaultToolkit().beep();
		return;
	    }
	    super.insertString(offset, str, a);
	}
	/**
	 * Deletion is checked the same way, except that an empty result is always allowed. For
	 * example, removing "5" from "-5" leaves "-", which is accepted, while removing "1" from "1e5"
	 * leaves "e5" and beeps.
	 */
	public void remove(int offset, int length)
	    throws BadLocationException
	{
	    String s = getText(0,getLength());
	    int l = s.length();
	    String t = s.substring(0,offset)+s.substring(offset+length);
	    if(t.length()>0 && !isPartial(t))
	    {
		try{
		    Float.parseFloat(t);
		}catch(NumberFormatException nfe){
		    Toolkit.getDefaultToolkit().beep();
		    return;
		}
	    }
	    super.remove(offset,length);
	}
    }
}
