/*
 * Abstract table model base holding an ArrayList and a JTable. initTable sets single-row selection
 * and 30-pixel rows, then relays out and redraws the table.
 */
package com.zalnovia.CyberLogic;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public abstract class ArithTable extends AbstractTableModel{
	private ArrayList conditions;
	private JTable domainTable;
	
	private void initTable()
	{
		domainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		domainTable.setRowHeight(30);
		
		domainTable.revalidate();
		domainTable.repaint();
		
		
	}
}
