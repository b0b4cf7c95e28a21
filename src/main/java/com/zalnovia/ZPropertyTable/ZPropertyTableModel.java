/*
 * Supplies the table model behind ZPropertyPanel: a JIDE PropertyTableModel over the panel's
 * property list that starts with expert rows hidden. It paints alternating row backgrounds and red
 * text for Importance-flagged properties. Only editable ZProperty rows can be edited, and never in
 * column 0.
 */
package com.zalnovia.ZPropertyTable;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;
import java.util.ArrayList;

public class ZPropertyTableModel extends PropertyTableModel implements
		StyleModel {
	private static final long serialVersionUID = 8557624254707927579L;

	public ZPropertyTableModel(ArrayList listData) {
		super(listData);
		setShowExpert( false );
	}
	

	protected final Color BACKGROUND1 = new Color(253, 253, 244);
	protected final Color BACKGROUND2 = new Color(255, 255, 255);                                         //表格中背景色

	/**
	 * One CellStyle instance is reused for every cell, so getCellStyleAt resets the alignment,
	 * foreground and background on each call before applying the row rules.
	 */
	CellStyle cellStyle = new CellStyle();
	
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		
		cellStyle.setHorizontalAlignment(-1);
		cellStyle.setForeground(Color.BLACK);
		// Even rows get BACKGROUND1 and odd rows BACKGROUND2; for example, row 3 is white.
		if( rowIndex%2==0 )
			cellStyle.setBackground(BACKGROUND1);                                                  //表格中字底层背景设置
		else
			cellStyle.setBackground(BACKGROUND2);
		if(getPropertyAt(rowIndex) instanceof ZPropertyPanel.ZProperty ){
			
			ZPropertyPanel.ZProperty pro=(ZPropertyPanel.ZProperty)getPropertyAt(rowIndex);
			if((pro.m_q & ZPropertyPanel.Importance_PropertyQ) != 0){
				cellStyle.setForeground(Color.red);
			}
			
		}
		
		return cellStyle;
	}

	public boolean isCellStyleOn() {
		return true;
	}
	@Override
	public boolean isCellEditable(int row, int col) {//第一列不可编辑
		// Column 0 is never editable, and rows that are not a ZProperty are read-only. Otherwise
		// the property's own editable flag decides.
		if( col==0 )
		{
			return false;
		}
		if(getPropertyAt(row) instanceof ZPropertyPanel.ZProperty ){
			ZPropertyPanel.ZProperty pro=(ZPropertyPanel.ZProperty)getPropertyAt(row);
			return pro.isEditable();
		}
		return false;
		
	}

}
