// Stand-in for com.f1j.swing.ui.chart.wizard.WizardInfo (Formula One spreadsheet engine): what the
// chart wizard was closed with: cancelled or not, and where the chart goes (this sheet, or a new
// chart sheet of a given name at a given index).
package com.f1j.swing.ui.chart.wizard;

public class WizardInfo {
    boolean cancel = true, locationChanged, chartSheet;
    int newSheetIndex;
    String chartSheetName = "";

    public boolean isCancel() { return cancel; }
    public boolean isLocationChanged() { return locationChanged; }
    public int getLocationNewSheetIndex() { return newSheetIndex; }
    public boolean isLocationChartSheet() { return chartSheet; }
    public String getLocationChartSheetName() { return chartSheetName; }
}
