/*
 * Builds the panel for one remote-control task. initCtrlPanel looks up the relay record by the
 * payload's YK ID and then its linked digit record, reads four verification flags from the
 * configuration server, and embeds a RemoteControlPanel loaded from ui_yk.drw. A
 * RControlTaskHandler built from the same frame, task, records and view runs the operation.
 * canClose and clear both go through that handler, so initCtrlPanel must have returned true before
 * either is called.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl.TaskService;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Runtime.control.BaseTaskPanel;
import com.zalnovia.DCSHMI.Runtime.control.TaskItem;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RCTransInfo;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlOptions;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.dialog.RemoteControlPanel;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class RControlCtrlPanel extends BaseTaskPanel {
	/**
	 * Set only on the successful path of initCtrlPanel; it stays null whenever that method returns
	 * false.
	 */
	RControlTaskHandler taskHandler;
	@Override
	public boolean initCtrlPanel(JFrame frame, TaskItem item) {
		task = item;
		RCTransInfo payload = (RCTransInfo) item.getPayload();
		DBTable tbl_relay = JRDBSet.getInstance().getTable(21, 2106);
		Record_SCADA_Relay relay_info = (Record_SCADA_Relay) JRDBSet.getInstance()
				.getTable(21, 2108).findByKey(payload.getYKID());
		if (relay_info != null) {
			// A linked digit ID of zero means the relay has no status point, so no panel is built
			// and false is returned.
			if (relay_info.get_ulYXID32() != 0) {
				Record_SCADA_Digit digit_info = (Record_SCADA_Digit) tbl_relay
						.findByKey(relay_info.get_ulYXID32());
				if (digit_info != null) {
					if (relay_info != null && digit_info != null) {
						RControlOptions options = new RControlOptions();

						// 调度员验证
						options.schedulerVerify = X2.getConfServer()
								.GetConfig(
										RM.gs("全局设置"),
										"调度员验证", 0) == 1;
						// 调度员开关编码验证
						options.schedulerSwitchVerify = X2
								.getConfServer().GetConfig(
										RM.gs("全局设置"),
										"调度员开关编码验证", 0) == 1;
						// 监护员验证
						options.monitorVerify = X2.getConfServer()
								.GetConfig(
										RM.gs("全局设置"),
										"监护员验证", 0) == 1;
						// 监护员开关编码验证
						options.monitorSwitchVerify = X2
								.getConfServer().GetConfig(
										RM.gs("全局设置"),
										"监护员开关编码验证", 0) == 1;
						
						// For a configured interface directory D, the drawing file is D/ui_yk.drw.
						String drw_file = X2.getConfServer()
								.GetConfig(RM.gs("界面目录"))
								+ "/ui_yk." + "drw";
						// 打开画面
						RemoteControlPanel ctrlPanel = new RemoteControlPanel(
								frame, drw_file, relay_info, digit_info, -1);
						
						// 准备操作处理器
						taskHandler = new RControlTaskHandler(frame, item,
								relay_info, digit_info, -1, options,ctrlPanel);
						this.setLayout(new BorderLayout());
						this.add(ctrlPanel, BorderLayout.CENTER);
						// 设置面板首选尺寸
						Dimension size = ctrlPanel.getPreferredSizeN();
						// The view's preferred size is padded by 24 in height and 4 in width, so a
						// 400x300 view gives a 404x324 panel.
						size.height+=24;
						size.width+=4;
						setPreferredSize(size);
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean canClose() {
        // Closing is refused, with a message, while the handler's control prompt is active.
        if (taskHandler.getControl().getPrompt().isActive()){
            JOptionPane.showMessageDialog(this, RM.gs("遥控操作正在进行，无法退出，请稍候重试！"));
            return false;
        }
		return true;
	}

	@Override
	public void clear() {
		// Clearing forces the handler closed through requestClose(true).
		taskHandler.requestClose(true);
	}

}
