/*
 * Lets the user pick a font family, size, bold and italic in a fixed-position form, with a live
 * preview label drawn in the chosen font. The controls hold the current choice: getSelectFont
 * builds a new Font from them, and setSelectFont pushes a Font into them. getValue and setValue
 * expose that pair to the owning editor through the AbstractPanel contract. Every control change
 * comes back to this object as listener, which rebuilds the font and applies it to the preview.
 * initialize must run before any value is set, because the listeners and setSelectFont read the
 * components it creates.
 */
package com.zalnovia.ZPropertyTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZFontPanel extends AbstractPanel implements ActionListener, ChangeListener{

	
	private JComboBox jComboBox = null; 
	private JCheckBox jCheckBold = null;
	private JCheckBox jCheckItalic = null;
	private JSpinner jSpinner = null;
	private JLabel jLabelView = null;

	private JButton jButtonOK = null;
	private JButton jButtonCancle = null;

	/**
	 * Set from the constructor argument and replaced with the current choice when the OK button
	 * fires; getValue reads the controls instead of this field.
	 */
	Font m_font = null;
	private JPanel jPanel = null;
	
	public Object getValue() {
		return getSelectFont();
	}

	/**
	 * Only an object whose class is exactly Font is accepted; null or any other class, subclasses
	 * included, leaves the controls unchanged.
	 */
	public void setValue(Object data) {
		if(data == null || data.getClass() != Font.class)
			return;
		setSelectFont((Font)data);
	}

	public ImageIcon getImageIcon(Object val) {
		return null;
	}

	/**
	 * Builds a comma-joined summary with a trailing comma: a 12-point bold face gives its font
	 * name followed by ",12,Bold,". Null or non-Font input gives an empty string, and the labels
	 * follow the global language flag.
	 */
	public String getRenderString(Object val) {
		if(val == null || val.getClass() != Font.class)
			return "";
		String text = ((Font)val).getFontName() + ",";
		text += ((Font)val).getSize() + ",";
		if(((Font)val).isBold())
			text += (ZGlobal.isChinese()?"黑体,":"Bold,");
		if(((Font)val).isItalic())
			text += (ZGlobal.isChinese()?"斜体,":"Italic,");
		
		return text;
	}

	public String getTitle() {
		return (ZGlobal.isChinese()?"设置字体":"Setting font");
	}
	public static void main(String[] args) {
		ZFontPanel panel = new ZFontPanel(null);
		JDialog dlg = new JDialog();
		dlg.getContentPane().add(panel);
		dlg.setVisible(true);
		dlg.pack();
	}

	/**
	 * Checkbox and combo changes only refresh the preview; the OK branch captures the current
	 * choice into m_font.
	 */
	public void actionPerformed(ActionEvent e) {
		if((e.getSource() == jCheckItalic) || (e.getSource() == jCheckBold) || (e.getSource() == jComboBox)){
			jLabelView.setFont(getSelectFont());
		} else if(e.getSource() == jButtonOK) {
			m_font = getSelectFont();
		}
	}

	
	public void stateChanged(ChangeEvent e) {
		jLabelView.setFont(getSelectFont());
	}

	public ZFontPanel(Font font) {
		super();
		m_font = font;
		initialize();
		setSelectFont(font);
		jLabelView.setFont(getSelectFont());
	}

	/**
	 * The style bits combine with OR, so both boxes checked give Font.BOLD | Font.ITALIC (1 | 2 =
	 * 3). The size comes from the spinner, whose model holds Integer values.
	 */
	private Font getSelectFont() {
		String resultName = (String) jComboBox.getSelectedItem();
		int attrs = 0;
		if (jCheckBold.isSelected()) {
			attrs = Font.BOLD;
		}
		if (jCheckItalic.isSelected()) {
			attrs |= Font.ITALIC;
		}
		return new Font(resultName, attrs, (Integer)jSpinner.getValue());
	}
	/**
	 * A null font selects the language's default family at size 12 with no style. If a family is
	 * not among the installed ones, the non-editable combo rejects it and keeps its previous
	 * selection, so the rebuilt font may differ from the one passed in.
	 */
	private void setSelectFont(Font font){
		if(font == null){
			jComboBox.setSelectedItem(ZGlobal.isChinese()?"宋体":"Dialog");
			jSpinner.setValue(12);
			jCheckBold.setSelected(false);
			jCheckItalic.setSelected(false);
		} else{
			jComboBox.setSelectedItem(font.getFamily());
			jSpinner.setValue(font.getSize());
			jCheckBold.setSelected(font.isBold());
			jCheckItalic.setSelected(font.isItalic());	
		}
		// Each setter above fires a listener that previews a half-updated font; this final call
		// applies the complete one.
		jLabelView.setFont(getSelectFont());
	}
	
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		JLabel sizeLabel = new JLabel();
		sizeLabel.setBounds(new Rectangle(8, 41, 46, 27));
		sizeLabel.setText(ZGlobal.isChinese()?"大小：":"Size:");
		JLabel jLabel = new JLabel();
		jLabel.setBounds(new Rectangle(8, 9, 45, 27));
		jLabel.setText(ZGlobal.isChinese()?"字体：":"Type:");
		// With a null layout, every child is placed by the absolute bounds set in its getter, so
		// moving a control means editing those rectangles.
		this.setLayout(null);
		this.setSize(249, 201);
		this.setName(ZGlobal.isChinese()?"设置字体":"Set font:");
		this.setPreferredSize(new Dimension(249, 180));
		this.add(getJComboBox(), null);
		this.add(jLabel, null);
		this.add(sizeLabel, null);
		this.add(getJCheckBoxBold(), null);
		this.add(getJCheckItalic(), null);
		this.add(getJSpinner(), null);
		this.add(getJPanel(), null);

	}

	/**
	 * This method initializes jSpinner	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getJSpinner() {
		if (jSpinner == null) {
			jSpinner = new JSpinner();
			jSpinner.setBounds(new Rectangle(66, 41, 46, 27));
			// Sizes range from 1 to 100 in steps of 1, starting at 13 until setSelectFont
			// overwrites the value.
			SpinnerNumberModel model = new SpinnerNumberModel(new Integer(13), new Integer(1), new Integer(100), new Integer(1));
			jSpinner.setModel(model);
			jSpinner.addChangeListener(this);
		}
		return jSpinner;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox() {
		if (jComboBox == null) {
			// Lists the font family names installed on this machine, so the selectable fonts vary
			// with the host.
			jComboBox = new JComboBox<Object>(GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getAvailableFontFamilyNames());

			jComboBox.setBounds(new Rectangle(66, 9, 178, 27));
			jComboBox.setEditable(false);
			jComboBox.addActionListener(this);
		}
		return jComboBox;
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			
			jPanel = new JPanel();
			jPanel.setLayout(null);
			jPanel.setBounds(new Rectangle(4, 76, 244, 93));
			jPanel.setBorder(BorderFactory.createTitledBorder(null, ZGlobal.isChinese()?"预览":"Preview", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
			// The preview label is created here, so jLabelView stays null until getJPanel has run
			// from initialize.
			jLabelView = new JLabel();		
			jLabelView.setBounds(new Rectangle(7, 12, 235, 77));
			jLabelView.setBackground(new Color(200,255,200));
			jLabelView.setToolTipText(ZGlobal.isChinese()?"字体预览":"Preview font");
			if(ZGlobal.isChinese()){
				jLabelView.setText("<html>示例预览文字<br>ABC abc 123</html>");
			} else{
				jLabelView.setText("<html>Sample Preview Text<br>ABC abc 123</html>");
			}
			jPanel.add(jLabelView, null);
			
		}
		return jPanel;
	}

	/**
	 * This method initializes jCheckBold	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckBoxBold() {
		if (jCheckBold == null) {
			jCheckBold = new JCheckBox();
			jCheckBold.setBounds(new Rectangle(182, 41, 54, 27));
			jCheckBold.setText(ZGlobal.isChinese()?"黑体":"Bold");
			jCheckBold.addActionListener(this);
		}
		return jCheckBold;
	}

	/**
	 * This method initializes jCheckItalic	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckItalic() {
		if (jCheckItalic == null) {
			jCheckItalic = new JCheckBox();
			jCheckItalic.setBounds(new Rectangle(119, 41, 63, 27));
			jCheckItalic.setText(ZGlobal.isChinese()?"斜体":"Italic");
			jCheckItalic.addActionListener(this);
		}
		return jCheckItalic;
	}

	/**
	 * This method initializes jButtonOK	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new JButton();
			jButtonOK.setBounds(new Rectangle(26, 170, 73, 31));
			jButtonOK.setText(ZGlobal.isChinese()?"确定":"OK");
			jButtonOK.addActionListener(this);
		}
		return jButtonOK;
	}

	/**
	 * This method initializes jButtonCancle	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonCancle() {
		if (jButtonCancle == null) {
			jButtonCancle = new JButton();
			jButtonCancle.setBounds(new Rectangle(133, 169, 73, 31));
			jButtonCancle.setText(ZGlobal.isChinese()?"取消":"Cancel");
			jButtonCancle.addActionListener(this);
		}
		return jButtonCancle;
	}

}
