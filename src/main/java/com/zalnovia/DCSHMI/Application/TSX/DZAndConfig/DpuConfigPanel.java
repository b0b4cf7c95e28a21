package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

import javax.swing.JFrame;

/**
 * 配置管理 panel that the config runners (comtrade ConfigAppRunner, tsrcurve ConfigApp) open. The
 * device's configuration items are called, downloaded and solidified through the same
 * DzValueAreaController model as the setpoints (DzConfigFile lists 配置项 beside the setpoints), so
 * it is the setpoint panel itself, as DzBasicPanel is for the DZ runners.
 */
public class DpuConfigPanel extends SetpointPanel {
	/**
	 * With no explicit super call, this runs SetpointPanel's no-argument constructor.
	 */
	public DpuConfigPanel(JFrame owner) {
	}
}
