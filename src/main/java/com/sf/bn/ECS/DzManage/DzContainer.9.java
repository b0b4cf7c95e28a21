package com.sf.bn.ECS.DzManage;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellEditor;

/**
 * Panel that holds the setting items and edits them through SectionValueCellEditor; its m_device
 * and m_strProtocolName choose which editor a row gets.
 */
public class DzContainer extends JPanel implements ActionListener
{

	/**
	 * Indexed by table row: the editor reads dzItems.get(row), so the order must match the table
	 * rows.
	 */
	Vector dzItems = new Vector();

	DeviceStruct m_device = null;
	String m_strProtocolName = "";
	DzManage m_DzManage = new DzManage(this);

	/**
	 * One setting row; index stays -1 and the strings stay empty until the four-argument
	 * constructor sets them.
	 */
	private static class DZItem
	{
		public DZItem()
		{}

		public DZItem(int index, String name, String primaryvalue, String value)
		{
			this.index = index;
			this.name = name;
			this.primaryvalue = primaryvalue;
			this.value = value;
		}

		public int index = -1;
		public String name = "";
		public String primaryvalue = "";
		public String value = "";
		public IntegerParser integerParser = null;
	}

	/**
	 * Cell editor that shows either a plain text field or a button that opens a modal picker,
	 * depending on the protocol, the device type and the row.
	 */
	public class SectionValueCellEditor
			extends AbstractCellEditor
			implements TableCellEditor, ActionListener
	{

		JFrame frm = null;
		private CheckSelector cs;
		private RadioSelector rs;
		private JDialog dialog;
		private JComponent editorComponent;
		private JTextField textField;

		public SectionValueCellEditor(JFrame frm)
		{
			this.frm = frm;
		}

		/**
		 * Builds a new undecorated modal dialog with a CheckSelector for a bit-mask value and a
		 * button that opens it. Each call replaces dialog, cs and editorComponent.
		 */
		private void readyDialog(Vector<IntStr> iss, String strValue, Rectangle cell)
		{
			// 创建模式窗口
			dialog = new JDialog(frm, "", true);
			dialog.setUndecorated(true);
			cs = new CheckSelector(iss, strValue, this);
			dialog.getContentPane().add(cs);
			dialog.pack();

			// These bounds replace the size that pack() chose, so the popup always takes the
			// rectangle the caller computed.
			dialog.setBounds(cell);

			// Losing focus hides the popup and commits the edit, so a click outside acts like OK
			// with the current value.
			dialog.addWindowListener(new WindowAdapter()
			{
				public void windowDeactivated(WindowEvent e)
				{
					dialog.setVisible(false);
					fireEditingStopped();
				}

			});

			JButton button = new JButton("");
			editorComponent = button;
			button.addActionListener(this);
			button.setBackground(Color.white);

			button.setBorderPainted(false);
			button.setMargin(new Insets(0, 0, 0, 0));
		}

		/**
		 * Same as readyDialog, but uses a RadioSelector for a single choice. getCellEditorValue
		 * reads rs only when ProtocolType is 6, which is the only branch that calls this.
		 */
		private void radioDialog(Vector<IntStr> iss, String strValue, Rectangle cell)
		{
			// 创建模式窗口
			dialog = new JDialog(frm, "", true);
			dialog.setUndecorated(true);
			rs = new RadioSelector(iss, strValue, this);
			dialog.getContentPane().add(rs);
			dialog.pack();
			dialog.setBounds(cell);

			dialog.addWindowListener(new WindowAdapter()
			{
				public void windowDeactivated(WindowEvent e)
				{
					dialog.setVisible(false);
					fireEditingStopped();
				}

			});

			JButton button = new JButton("");
			editorComponent = button;

			button.addActionListener(this);
			button.setBackground(Color.white);
			button.setBorderPainted(false);
			button.setMargin(new Insets(0, 0, 0, 0));
		}

		/**
		 * A mouse needs a double click to start editing; keyboard and other events start it at
		 * once.
		 */
		public boolean isCellEditable(EventObject evt)
		{
			if (evt instanceof MouseEvent)
			{
				int count = ( (MouseEvent) evt).getClickCount();
				return count >= 2 ? true : false;
			}
			return true;
		}

		/**
		 * Editing stops before the dialog hides, so the table reads the value the selector has
		 * just stored.
		 */
		public void stopEdit()
		{
			stopCellEditing();
			dialog.setVisible(false);
		}

		public void cancelEdit()
		{
			fireEditingCanceled();
			dialog.setVisible(false);
		}

		/**
		 * Only the current editor button opens the popup; the dialog is modal, so this call blocks
		 * until it is hidden.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if (editorComponent != null)
			{
				if (ae.getSource().equals(editorComponent))
				{
					dialog.setVisible(true);
				}
			}
		}

		// 该方法返回编辑框中的值
		public Object getCellEditorValue()
		{
			// A null editorComponent means the last editor given out was the text field.
			if (editorComponent == null)
			{
				return new String(textField.getText());
			}
			else
			{
				if (m_device.ProtocolType == 6)
				{
					return rs.getValue();
				}
				return cs.getValue();
			}
		}

		// 该方法是非常重要的，你选择的控件时在这里进行的
		//基本动作如下：
		//在这里首先判断是哪个控件
		//如果属于参数值, 则通过Selector弹出对话框
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean bIsSelected, int iRow, int iCol)
		{

			// Row iRow must also be a valid index into SetTemp.SetInfor below.
			DZItem item = (DZItem) dzItems.get(iRow);
			DeviceSetInfor SetTemp = null;
			if (m_device.DPUType == 254 ||
				m_device.DPUType == 253 ||
				m_device.DPUType == 33)
			{
				if (m_device.DPUType == 254)
				{
					SetTemp = FindListingFromAll(m_device.DeviceType);
				}
				else if (m_device.DPUType == 253 ||
						 m_device.DPUType == 33)
				{
					SetTemp = FindListingFromDevModel(m_device.strIOModelName);
				}
			}
			else if (m_device.DPUType == 24)
			{
				SetTemp = FindListingFromIED(m_device.strIOModelName);
				if (SetTemp == null)
				{
					SetTemp = FindListingFromAll(m_device.DeviceType);
				}
			}

			// Branches are tested in this order and the first match wins. A branch that finds no
			// picker for the row falls through to the text field at the end.
			if(m_strProtocolName.equals("SWPV1"))
			{
				if (iRow == 0)
				{ //组态设置-设置区号
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					// The popup opens just below the cell in screen coordinates. For example, a
					// cell at screen y 100 that is 20 high gives a popup top of 120.
					int x = point.x;
					int y = point.y + rect.height;
					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if(m_device.ProtocolType == 184)
			{
				if (iRow == 0 || iRow == 1)
				{ //当前区号设置-初值, 有宏定义
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if (m_strProtocolName.equals("S200DPV1") ||
					 m_strProtocolName.equals("DP_PROFIBUS_SFCSC200")
					 )
			{
				if (SetTemp.SetInfor[iRow].integerParser != null)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}

			}
			else if(m_device.ProtocolType == 6)
			{
				if (SetTemp.SetInfor[iRow].integerParser.strings.size() > 0)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;
					// The radio popup keeps the cell's width and is 300 high.
					rect.setBounds(x, y, rect.width, 300);
					radioDialog(SetTemp.SetInfor[iRow].integerParser.strings,
								item.value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if(m_strProtocolName.equals("SFMbV1")
					|| m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")
					)
			{
				if (SetTemp.SetInfor[iRow].integerParser != null)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}
			else if (m_strProtocolName.equals("SF831DPV1") ||
					 m_strProtocolName.equals("DP_PROFIBUS_SFCSC831")
					 )
			{
				if (SetTemp.SetInfor[iRow].integerParser != null)
				{
					Rectangle rect = table.getCellRect(iRow, iCol, true);
					Point point = rect.getLocation();
					SwingUtilities.convertPointToScreen(point, table);
					int x = point.x;
					int y = point.y + rect.height;

					rect.setBounds(x, y, 350, 400);
					readyDialog(SetTemp.SetInfor[iRow].integerParser.strings, item.
								value, rect);
					( (JButton) editorComponent).setText(item.value);
					return editorComponent;
				}
			}

			else if (m_DzManage.m_UpDzProperty == 26)
			{
				{
					byte DzProperty = SetTemp.SetInfor[iRow].SetProperty;
					if (DzProperty == 96 ||
						DzProperty == 98)
					{
						Rectangle rect = table.getCellRect(iRow, iCol,
								true);
						Point point = rect.getLocation();
						SwingUtilities.convertPointToScreen(point, table);
						int x = point.x;
						int y = point.y + rect.height;

						// 下拉框放不下时向上弹出
						table.getBounds();
						Dimension ScreenSize = Toolkit.getDefaultToolkit().
								getScreenSize();
						// If 400 pixels below the cell top would pass the screen bottom, the popup
						// goes above. For example, cell y 700, height 20, screen 1080: 1100 >
						// 1080, so the top is 720 - 400 = 320.
						if ( (point.y + 400) > ScreenSize.height)
						{
							rect.setBounds(x, y - 400, 250, 300);
						}
						else
						{
							rect.setBounds(x, y, 250, 300);
						}

						readyDialog(SetTemp.SetInfor[iRow].integerParser.strings,
									item.value, rect);
						( (JButton)
						 editorComponent).setText(item.value);
						return editorComponent;
					}
				}
			}
			else if (m_DzManage.m_UpDzProperty == 22)
			{
				{
					byte DzProperty = SetTemp.SetInfor[iRow].SetProperty;
					if (DzProperty == 2)
					{
						Rectangle rect = table.getCellRect(iRow, iCol,
								true);
						Point point = rect.getLocation();
						SwingUtilities.convertPointToScreen(point, table);
						int x = point.x;
						int y = point.y + rect.height;

						// 下拉框放不下时向上弹出
						table.getBounds();
						Dimension ScreenSize = Toolkit.getDefaultToolkit().
								getScreenSize();
						if ( (point.y + 400) > ScreenSize.height)
						{
							rect.setBounds(x, y - 400, 250, 300);
						}
						else
						{
							rect.setBounds(x, y, 250, 300);
						}

						readyDialog(SetTemp.SetInfor[iRow].integerParser.strings,
									item.value, rect);
						( (JButton)
						 editorComponent).setText(item.value);
						return editorComponent;
					}
				}
			}
			// Fallback for every case without a picker. The null makes getCellEditorValue return
			// the text field's text.
			editorComponent = null;
			textField = new JTextField();
			textField.setText(item.value);
			return textField;
		}

		/**
		 * Picker for a hex bit mask: each IntStr gives a label (strX) and a bit position (intX).
		 */
		class CheckSelector
				extends JPanel
				implements ActionListener
		{
			JPanel CheckList;
			String value = new String("");
			ArrayList checkboxes = new ArrayList();
			ArrayList lists;
			JScrollPane scrollPane;
			JButton buttonOk = null;
			JButton buttonCancel = null;
			JPanel buttons = new JPanel();
			boolean isButtonsAdd = true;
			SectionValueCellEditor parent;
			JCheckBox control = null;
			Integer lastValue = new Integer(0);

			public CheckSelector(Vector<IntStr> iss, String strValue, SectionValueCellEditor parent)
			{

				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.
						RAISED));
				this.parent = parent;
				value = strValue;

				CheckList = new JPanel()
				{
					Insets insets = new Insets(0, 4, 0, 0);
					public Insets getInsets()
					{
						return insets;
					}
				}
				;
				CheckList.setLayout(new BoxLayout(CheckList, BoxLayout.Y_AXIS));
				scrollPane = new JScrollPane(CheckList);
				scrollPane.getVerticalScrollBar().setUnitIncrement(10);
				lists = new ArrayList();
				for (IntStr is : iss)
				{
					lists.add(is);
				}

				String name = "";
				int iCheckCount = 0;
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JCheckBox cb;
					name = nv.strX;
					cb = (JCheckBox) CheckList.add(new JCheckBox(name));
					// strValue is hex without a prefix; for example "5" becomes 0x5.
					// Integer.decode throws NumberFormatException for an empty or non-hex string.
					String strTemp = new String("0x" + strValue);
					int itemp = (Integer.decode(strTemp)).intValue();

					// A box is ticked when its bit is set; with 0x5, positions 0 and 2 are ticked.
					if ( (itemp & (0x1 << nv.intX)) != 0)
					{
						cb.setSelected(true);
						iCheckCount += 1;
					}
					checkboxes.add(cb);
				}
				this.add(scrollPane);
				JPanel p = new JPanel();
				control = new JCheckBox(RM.gs("\u5168\u90e8\u9009\u4e2d"));
				// The select-all box starts ticked only when every bit in the list is already set.
				if (iCheckCount == lists.size())
				{
					control.setSelected(true);
				}
				else
				{
					control.setSelected(false);
				}
				control.addActionListener(this);
				p.add(control);
				this.add(p);

				buttons.setLayout(new FlowLayout());
				buttonOk = new JButton(RM.gs("\u786e\u5b9a"));
				buttonOk.addActionListener(this);
				buttons.add(buttonOk);

				buttonCancel = new JButton(RM.gs("\u53d6\u6d88"));
				buttonCancel.addActionListener(this);
				buttons.add(buttonCancel);
				this.add(buttons);

			}

			public void actionPerformed(ActionEvent ae)
			{
				// Commands are matched by button text, so this works only while RM.gs returns the
				// same text as when the buttons were labelled.
				String sText = ae.getActionCommand();
				if (sText.equals(RM.gs("\u786e\u5b9a")))
				{
					int t = 0;
					for (int i = 0; i < lists.size(); i++)
					{
						IntStr nv = (IntStr) lists.get(i);
						JCheckBox cb = (JCheckBox) checkboxes.get(i);
						if (cb.isSelected())
						{
							// Ticked boxes are OR-ed back together; ticking positions 0 and 3
							// gives 0x9.
							t |= 0x1 << nv.intX;
						}
					}
					// Lowercase hex with no leading zeros; getValue pads it later.
					String strValue = Integer.toHexString(t);
					value = strValue;
					parent.stopEdit();
				}
				else if (sText.equals(RM.gs("\u53d6\u6d88")))
				{
					parent.cancelEdit();
				}
				//全选
				//此处需考虑 !!开头的内容
				else if (sText.equals(RM.gs("\u5168\u90e8\u9009\u4e2d")))
				{
					int t = 0;
					if (control.isSelected()) //全选
					{
						for (int i = 0; i < lists.size(); i++)
						{
							IntStr nv = (IntStr) lists.get(i);
							JCheckBox cb = (JCheckBox) checkboxes.get(i);
							if (cb.isSelected())
							{
								t |= 0x1 << nv.intX;
							}
						}
						lastValue = new Integer(t);
						String name = "";
						for (int i = 0; i < lists.size(); i++)
						{
							IntStr nv = (IntStr) lists.get(i);
							name = nv.strX;
							// Entries whose label starts with "!!" are left alone by select all
							// and clear all.
							if (name.startsWith("!!") == false)
							{
								JCheckBox cb = (JCheckBox) checkboxes.get(i);
								cb.setSelected(true);
							}
						}
					}
					else
					{
						t = lastValue.intValue();
						String name = "";
						for (int i = 0; i < lists.size(); i++)
						{
							IntStr nv = (IntStr) lists.get(i);
							name = nv.strX;
							if (name.startsWith("!!") == false)
							{
								JCheckBox cb = (JCheckBox) checkboxes.get(i);
								cb.setSelected(false);
							}
						}
					}
				}
			}

			/**
			 * Pads to at least four hex digits; for example "a" gives "000a". Longer strings are
			 * returned unchanged.
			 */
			public String getValue()
			{
				if (value.length() == 1)
				{
					value = "000" + value;
				}
				if (value.length() == 2)
				{
					value = "00" + value;
				}
				if (value.length() == 3)
				{
					value = "0" + value;
				}
				return value;
			}

			public void setValue(String c)
			{
				value = c;
				// The same hex rule as in the constructor applies: c must be hex digits without
				// "0x".
				int t = (Integer.decode("0x" + value)).intValue();
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JCheckBox cb = (JCheckBox) checkboxes.get(i);
					if ( (t & (0x1 << nv.intX)) != 0)
					{
						cb.setSelected(true);
					}
					else
					{
						cb.setSelected(false);
					}
				}
				// Scrolls back to the top so a reused selector starts at its first entry.
				this.scrollPane.getVerticalScrollBar().setValue(0);
				control.removeActionListener(this);
				control.setSelected(false);
				control.addActionListener(this);
			}
		}

		/**
		 * Picker for a single value: the selected IntStr's intX is stored as a decimal string.
		 */
		class RadioSelector
				extends JPanel
				implements ActionListener
		{

			JPanel RadioList;
			String value = new String("");
			ArrayList radioboxes = new ArrayList();
			ArrayList lists;
			JScrollPane scrollPane;
			JButton buttonOk = null;
			JButton buttonCancel = null;
			JPanel buttons = new JPanel();
			boolean isButtonsAdd = true;
			SectionValueCellEditor parent;
			Integer lastValue = new Integer(0);

			public RadioSelector(Vector<IntStr> iss, String strValue,
								 SectionValueCellEditor parent){
				this.setLayout(new java.awt.BorderLayout());
				this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.
						RAISED));
				this.parent = parent;
				value = strValue;
				RadioList = new JPanel()
				{
					Insets insets = new Insets(0, 4, 0, 0);
					public Insets getInsets()
					{
						return insets;
					}
				}
				;
				RadioList.setLayout(new BoxLayout(RadioList, BoxLayout.Y_AXIS));
				scrollPane = new JScrollPane(RadioList);
				scrollPane.getVerticalScrollBar().setUnitIncrement(10);

				lists = new ArrayList();
				for (IntStr is : iss)
				{
					lists.add(is);
				}

				String name = "";
				ButtonGroup group = new ButtonGroup();
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JRadioButton cb;
					name = nv.strX;
					cb = (JRadioButton) RadioList.add(new JRadioButton(name));
					// Only the part before the first "." is compared; for example "3.0" selects
					// the entry whose intX is 3.
					int pos = strValue.indexOf(".", 0);
					String strTemp = "";
					if (pos >= 0)
					{
						strTemp = strValue.substring(0, pos);
					}
					else
					{
						strTemp = strValue;
					}

					// Integer.valueOf throws NumberFormatException if that part is empty or not a
					// decimal integer.
					int itemp = Integer.valueOf(strTemp).intValue();
					if (itemp == nv.intX)
					{
						cb.setSelected(true);
					}
					group.add(cb);
					radioboxes.add(cb);
				}
				this.add(scrollPane, BorderLayout.CENTER);
				buttons.setLayout(new FlowLayout());
				buttonOk = new JButton(RM.gs("\u786e\u5b9a"));
				buttonOk.addActionListener(this);
				buttons.add(buttonOk);

				buttonCancel = new JButton(RM.gs("\u53d6\u6d88"));
				buttonCancel.addActionListener(this);
				buttons.add(buttonCancel);
				this.add(buttons, BorderLayout.SOUTH);
			}

			public void actionPerformed(ActionEvent ae)
			{
				String sText = ae.getActionCommand();
				if (sText.equals(RM.gs("\u786e\u5b9a")))
				{
					// If no button is selected, t stays 0 and OK stores "0".
					int t = 0;
					for (int i = 0; i < lists.size(); i++)
					{
						IntStr nv = (IntStr) lists.get(i);
						JRadioButton cb = (JRadioButton) radioboxes.get(i);
						if (cb.isSelected())
						{
							t = nv.intX;
						}
					}
					// Decimal with no padding, unlike the hex result of CheckSelector.
					String strValue = Integer.toString(t);
					value = strValue;
					parent.stopEdit();
				}
				else if (sText.equals(RM.gs("\u53d6\u6d88")))
				{
					parent.cancelEdit();
				}
			}

			public String getValue()
			{
				return value;
			}

			public void setValue(String c)
			{
				value = c;
				int t = Integer.valueOf(value).intValue();
				for (int i = 0; i < lists.size(); i++)
				{
					IntStr nv = (IntStr) lists.get(i);
					JRadioButton cb = (JRadioButton) radioboxes.get(i);
					if (t == nv.intX)
					{
						cb.setSelected(true);
					}
					else
					{
						cb.setSelected(false);
					}
				}
				this.scrollPane.getVerticalScrollBar().setValue(0);
			}
		}
	}
}
