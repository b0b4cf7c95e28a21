/*
 * Renders cells with alternating row colors and paints red the background of any row whose view
 * index appears in highlightRows. setHighlightRows stores the array itself, so later changes to it
 * show at the next paint.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RowHighlightRenderer extends DefaultTableCellRenderer {
	private Color backgroundColor;
	private Color foregroundColor;
	private boolean alternating;
	
	int[] highlightRows;

	public RowHighlightRenderer(Color backgroundColor, Color foregroundColor, boolean alternating) {
		this.highlightRows = null;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.alternating = alternating;
	}
	
	public void setHighlightRows(int[] highlightRows){
		this.highlightRows = highlightRows;
	}

	@Override
	 public Component getTableCellRendererComponent(JTable table, Object value,
             boolean isSelected, boolean hasFocus, int row, int column) {
		if(alternating){
			if(row % 2 == 0){
				super.setBackground(backgroundColor);
			} else {
				super.setBackground(Color.WHITE);
			}
		} else {
			 super.setBackground(backgroundColor);
		}
		super.setForeground(foregroundColor);
		
		// Stays true unless the row is listed, and false is the case that turns the background
		// red; a null or empty array leaves every row in its normal colors.
		boolean rowHighlighted = true;
		
		if(highlightRows != null && highlightRows.length > 0){
			for(int hlRow : highlightRows){
				if(hlRow == row){
					rowHighlighted = false;
					break;
				}
			}
		}
		
		if(rowHighlighted == false){
			// Set after the alternating color so it overrides it; selected cells still take the
			// table's selection background.
			super.setBackground(Color.RED);
		}
		
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	 }

	
}
