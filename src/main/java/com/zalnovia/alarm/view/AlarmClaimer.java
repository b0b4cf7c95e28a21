/*
 * Shows one alarm as a single-line Swing label: the first event in the inherited eventFilter,
 * built from the configured fields. The text is coloured either with the event's own colours or
 * with the colours from the settings. The settings live in an AlarmViewSettings that Load, Save,
 * copy and the config dialog fill or replace. initialize must run first, because only it calls the
 * inherited register() and fills the label from the filter. When the runtime config enables it, a
 * double-click toggles the alarm window of the main viewer.
 */
package com.zalnovia.alarm.view;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.ViewerFrame;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AlarmClaimer extends AlarmPanel implements
		ComponentPanelInterface {
	AlarmViewSettings schema; // 配置
	boolean isRuntime = true;
	private String displayText = null;
	private JLabel label = null;

	public AlarmClaimer() {
		label = new JLabel();
		schema = new AlarmViewSettings();
		setLayout(new BorderLayout());
		setBorder(null);
		label.setHorizontalAlignment(JLabel.LEFT);
		label.setBackground(schema.foreground);
		// The double-click listener is attached only when the 报警/POPUP runtime setting reads 1,
		// which is also the default when it is absent; otherwise clicks on the label do nothing.
		if (Global.runtimeConfig.getValueInt("报警", "POPUP", 1) == 1) {
			label.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						toggleAlarmWindow();
					}
				}
			});
		}
		this.add(label, BorderLayout.CENTER);

		// 设置过滤器
		displayModel.active = false;
		// These inherited displayModel values are set in the constructor, so they are already in
		// place when initialize calls register().
		displayModel.pending = true;
		displayModel.repeatCount = 1;
	}

	private void toggleAlarmWindow() {
		// Acts only when isRuntime is set, and flips window manager 0's alarm view between shown
		// and hidden.
		if (isRuntime) {
			ViewerFrame vfcVFC2 = GSViewer
					.getInstance().getWindowManager(0).getViewerFrame();
			vfcVFC2.showAlarm(!vfcVFC2.isAlarmShow());
		}
	}

	public void Save(XArchive odSaver) {
		schema.Save(odSaver);
	}

	public void Load(XArchive odSaver) {
		schema.Load(odSaver);
		this.label.setFont(schema.font);
		// schema.background is used as the text colour and schema.foreground as the fill; every
		// colour assignment in this class uses that same pairing.
		label.setForeground(schema.background);
		label.setBackground(schema.foreground);
	}

	public JPanel getPanel() {
		return this;
	}

	public void initialize(boolean editMode, JFrame in_parent, Object in_arg0) {
		// The editMode argument becomes isRuntime: when true the panel registers and shows the
		// first filtered event, otherwise it shows a fixed caption.
		isRuntime = editMode;
		label.setFont(schema.font);
		// Without opaque set, a JLabel does not paint its background colour.
		label.setOpaque(true);
		if (isRuntime) {
			register();
			if (eventFilter.size() > 0) {
				updateLabel(eventFilter.peekFirst());
			} else { // 初始化报警实时界面
				label.setForeground(schema.background);
				label.setBackground(schema.foreground);
			}
		} else {
			label.setText(RM.gs(" 实时新报警浏览 "));
			label.setForeground(schema.background);
			label.setBackground(schema.foreground);
		}
	}

	public void destroy() {
		if (isRuntime) {
			// Only runtime panels called register() in initialize, so only they pass destroy on to
			// the superclass.
			super.destroy();
		}
	}

	public boolean configMe(JFrame parent) {
		AlarmConfigDialog ad = new AlarmConfigDialog(parent, schema);
		// The settings are replaced only on confirm. In runtime mode the label is rebuilt from the
		// filter; otherwise updateLabel(null) reaches only its design-mode branch, which reads no
		// event fields.
		if (ad.confirmed) {
			schema = ad.getConfig();
			if (isRuntime) {
				refreshUI();
			} else {
				updateLabel(null);
			}
		}
		return true;
	}

	private void updateLabel(AlarmEvent ae) {
		label.setFont(schema.font);
		if (isRuntime) {
			// Each configured field type adds one event attribute and a space, and unlisted type
			// numbers add nothing; e.g. types 4 then 8 give " pointName alarmText ". A null fields
			// array blanks the text.
			if (schema.fields != null) {
				displayText = " ";
				int count = 0;
				for (int i = 0; i < schema.fields.length; i++) {
					switch (schema.fields[i].type) {
					case 1:
						displayText += (ae.groupName) + " ";
						break;
					case 3:
						displayText += (ae.unitName) + " ";
						break;
					case 4:
						displayText += (ae.pointName) + " ";
						break;
					case 5:
						displayText += (ae.pointDesc) + " ";
						break;
					case 6:
						displayText += (ae.value) + " ";
						break;
					case 7:
						displayText += (ae.stateName) + " ";
						break;
					case 8:
						displayText += (ae.alarmText) + " ";
						break;
					case 9:
						displayText += (ae.tag) + " ";
						break;
					case 10:
						displayText += (ae.stateText) + " ";
						break;
					case 11:
						displayText += (ae.areaName) + " ";
						break;
					}
				}

			} else
				displayText = "";
			label.setText(displayText);

			// When schema.flag is false the scheme colours apply; when it is true the event's own
			// textColor and backColor are used.
			if (schema.flag == false) {
				label.setForeground(schema.background);
				label.setBackground(schema.foreground);
			} else {
				label.setForeground(ae.textColor);
				label.setBackground(ae.backColor);
			}
		} else {
			// In design mode the text stays as it is, and the scheme colours are applied only when
			// flag is false.
			if (schema.flag == false) {
				label.setForeground(schema.background);
				label.setBackground(schema.foreground);
			}
		}

	}

	/**
	 * 复制一套配置
	 */
	public void copy(Object aThat) {
		AlarmClaimer that = (AlarmClaimer) aThat;
		// Only the settings are copied into the existing schema object; the label is not restyled
		// here.
		this.schema.copyFrom(that.schema);
	}

	/**
	 * 返回组件的图标
	 */
	public ImageIcon getIcon() {
		return Alarm.alarmIconFactory.getIcon("newalarm.gif");
	}

	/**
	 * 返回组件的名称
	 */
	public String getName() {
		return RM.gs("实时新报警浏览");
	}

	/**
	 * 返回组件的描述
	 */
	public String getDescription() {
		return RM.gs("实时新报警浏览");
	}

	/**
	 * 清除画面
	 *
	 */
	private void clearLabel() {
		label.setText("");
		label.setForeground(schema.background);
		label.setBackground(schema.foreground);

	}

	/**
	 * 刷新显示最新报警
	 */
	public void refreshUI() {
		// An empty filter clears the label back to the scheme colours instead of showing a stale
		// event.
		if (this.eventFilter.size() > 0) {
			updateLabel(this.eventFilter.peekFirst());
		} else {
			clearLabel();
		}
	}

}
