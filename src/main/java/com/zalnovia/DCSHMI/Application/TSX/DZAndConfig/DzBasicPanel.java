package com.zalnovia.DCSHMI.Application.TSX.DZAndConfig;

/**
 * Setpoint panel that the DZ runners (DzConfigRunner, DefineValueApp) open for a dz.txt that is
 * not in the four-column layout. The table model (DzConfigFile.DzParamTableModel) covers both
 * layouts, so it is the setpoint panel itself.
 */
public class DzBasicPanel extends SetpointPanel {
}
