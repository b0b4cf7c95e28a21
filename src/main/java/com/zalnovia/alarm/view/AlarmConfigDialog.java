/*
 * A modal dialog that edits a clone of the given alarm view settings on two tabs: a property panel
 * for font and colours, and a field list for choosing which alarm columns appear. The constructor
 * clones the settings, works out which entries of Alarm.ALARM_FIELDS are not yet selected, lays
 * out tabs and buttons, then shows itself, blocking until OK or Cancel disposes it. OK copies the
 * chosen fields into the clone and sets confirmed; callers then read confirmed and getConfig.
 * Cancel leaves confirmed false, and the caller's object is never written because both tabs work
 * only on the clone.
 */
package com.zalnovia.alarm.view;

import com.jidesoft.swing.JideTabbedPane;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.fields.AlarmField;
import com.zalnovia.alarm.fields.FieldListPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

class AlarmConfigDialog extends JDialog implements ActionListener {
	JButton okButton = new JButton(RM.gs("确定"));
	JButton cancelButton = new JButton(RM.gs("取消"));
	
	AlarmViewSettings config = null;
	public JideTabbedPane tabs = new JideTabbedPane();
	
	StyleSettingsPanel stylePanel = null;
	FieldListPanel fieldPanel = null;
	public boolean confirmed = false;

	public AlarmConfigDialog(JFrame parent, AlarmViewSettings config) {
		super(parent, RM.gs("最新报警配置"), true);

		// Every later edit, from either tab, lands on this clone, so the settings object passed in
		// keeps its values whether the user confirms or cancels.
		this.config = (AlarmViewSettings) config.clone();
		
		stylePanel = new StyleSettingsPanel(this);
		fieldPanel = new FieldListPanel(false);
		if (config.fields != null) {
			// The size assumes each selected field's type matches a distinct row of
			// Alarm.ALARM_FIELDS; for example, 12 known fields with 4 selected leave 8 slots.
			AlarmField[] available = new AlarmField[Alarm.ALARM_FIELDS.length - config.fields.length];
			int index = 0;
			for (int i = 0; i < Alarm.ALARM_FIELDS.length; i++) {
				boolean bExisted = false;
				for (int j = 0; j < config.fields.length; j++) {
					// A field counts as already selected when its type equals the row index i, not
					// the type value stored in that row.
					if (config.fields[j].type == i) {
						bExisted = true;
						break;
					}
				}
				// Rows that are not selected become new AlarmField objects, taking type, label and
				// width from columns 0, 1 and 2 of the row.
				if (!bExisted) {
					available[index] = new AlarmField();
					available[index].type = (Integer) Alarm.ALARM_FIELDS[i][0];
					available[index].label = (String) Alarm.ALARM_FIELDS[i][1];
					available[index].width = (Integer) Alarm.ALARM_FIELDS[i][2];
					index++;
				}
			}
			
			fieldPanel.setAvailableFields(available);
			fieldPanel.setSelectedFields(config.fields);
		} else {
			// With no saved field list, every known field is offered and nothing starts out
			// selected.
			AlarmField[] available = new AlarmField[Alarm.ALARM_FIELDS.length];
			for (int i = 0; i < available.length; i++) {
				available[i] = new AlarmField();
				available[i].type = (Integer) Alarm.ALARM_FIELDS[i][0];
				available[i].label = (String) Alarm.ALARM_FIELDS[i][1];
				available[i].width = (Integer) Alarm.ALARM_FIELDS[i][2];
			}
			
			fieldPanel.setAvailableFields(available);
			fieldPanel.setSelectedFields(null);
		}

		//=============== 以下为布局 =====================//

		JPanel mainPanel = (JPanel) this.getContentPane();
		mainPanel.setLayout(new BorderLayout());

		tabs.addTab(RM.gs("显示配置"), stylePanel);
		tabs.addTab(RM.gs("报警字段"), fieldPanel);

		tabs.setTabShape(8);
		mainPanel.add(tabs, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());

		okButton.addActionListener(this);
		buttonPanel.add(okButton);

		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);

		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		// 调整对话框
		this.pack();

		// 居中在屏幕上
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

		// The fixed 350 by 400 size replaces whatever pack computed, and the dialog is centred on
		// that size; on a 1920 by 1080 screen x0 is 785 and y0 is 340.
		int w = 350;
		int h = 400;

		int x0 = (screenDim.width - w) / 2;
		int y0 = (screenDim.height - h) / 2;

		this.setBounds(x0, y0, w, h);

		// The dialog is modal, so this call returns only after actionPerformed disposes it; the
		// constructor therefore finishes with confirmed already decided.
		this.setVisible(true);
	}

	/**
	 * Only OK writes back to the clone. Cancel just closes the dialog, so confirmed stays false.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) {
			// 保存数据
			config.fields = null;
			// The array is rebuilt in the panel's selection order; an empty selection gives a
			// zero-length array rather than null, so reopening takes the non-null branch.
			config.fields = new AlarmField[fieldPanel.selectedFields.size()];
			for (int i = 0; i < fieldPanel.selectedFields.size(); i++) {
				config.fields[i] = (AlarmField) fieldPanel.selectedFields.get(i);
			}
			confirmed = true;
			this.dispose();
			this.setVisible(false);
		} else if (source == cancelButton) {
			this.dispose();
			this.setVisible(false);
		}
	}

	public AlarmViewSettings getConfig()
	{
		return config;
	}
	
  /**
   * Being an inner class, it reads and writes the enclosing dialog's cloned config directly, so
   * property edits need no separate save step.
   */
  class StyleSettingsPanel extends ZPropertyPanel {
    	String schemeKey = RM.gs("报警方案");
    	String fontKey = RM.gs("报警字体");
    	String fontDisplayKey = RM.gs("报警显示的字体");
    	String levelColorKey = RM.gs("采用报警等级颜色");
    	/**
    	 * The same text serves as the key and as its label; lookups go only through levelColorKey.
    	 */
    	String levelColorLabelKey = RM.gs("采用报警等级颜色");
    	String foregroundKey = RM.gs("报警前景色");
    	String foregroundDescKey = RM.gs("指定报警的文字颜色");
    	String backgroundKey = RM.gs("报警背景色");
    	String backgroundDescKey = RM.gs("指定报警的背景颜色");

        public StyleSettingsPanel(JDialog parent) {
            super(parent);
            setShowToolbar(false);
            // All four properties sit under the scheme category, and getValue and setValue tell
            // them apart only by the key string.
            addProperty(schemeKey, fontKey, fontDisplayKey, 11, 0, null, null);
            addProperty(schemeKey, levelColorKey, levelColorLabelKey, 6, 0, null, null);
            addProperty(schemeKey, foregroundKey, foregroundDescKey, 8, 0, null, null);
            addProperty(schemeKey, backgroundKey, backgroundDescKey, 8, 0, null, null);
            // The properties must be added before refresh runs, so their current values can be
            // pulled in through getValue.
            refresh();
        }
        @Override
        public Object getValue(String category, String key) {
            // Keys are compared with equals, so the key must not be null; an unknown key yields
            // null.
            if (key.equals(fontKey)) {
                return config.font;
            }
            if (key.equals(levelColorKey)) {
                return config.flag;
            }
            if (key.equals(foregroundKey)) {
                return config.background;
            }
            if (key.equals(backgroundKey)) {
                return config.foreground;
            }
            return null;
        }
        @Override
        public ArrayList getZProperties(String category)
        {
            return null;
        }
        @Override
        public void setValue(String category, String key, Object v) {
            // A null value resets that setting to a default: a plain 16-point font, flag false,
            // white, or black.
            if (key.equals(fontKey)) {
               if(v == null)
               {
                   config.font = new Font(RM.getFontType("宋体"),Font.PLAIN,16);
               }else
               {
                    config.font = (Font) v;
               }
            } else if (key.equals(levelColorKey)) {
                if(v == null)
                {
                   config.flag = false;
                }else
                {
                    // The cast unboxes the value, so the panel must supply a Boolean for this key.
                    config.flag = (Boolean)v; 
                }
            } else if (key.equals(foregroundKey)) {
                 if(v == null)
                 {
                     config.background = Color.WHITE;
                 }else
                 {
                     config.background = (Color) v;
                 }
            } else if (key.equals(backgroundKey)) {
                  if(v == null)
                 {
                     config.foreground = Color.BLACK;
                 }else
                 {
                    config.foreground = (Color) v;
                 }
            }
        }
    }
}
