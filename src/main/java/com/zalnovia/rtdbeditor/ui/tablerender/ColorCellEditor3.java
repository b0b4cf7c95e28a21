/*
 * Edits a Color cell with a modeless color chooser dialog, while the inherited renderer draws the
 * cell itself. getTableCellEditorComponent loads the cell's color into the chooser, and
 * shouldSelectCell opens the dialog. The dialog's OK and Cancel buttons, like stopCellEditing and
 * cancelCellEditing, notify the registered CellEditorListeners through this class's own
 * EventListenerList. getCellEditorValue then reads whatever color the chooser holds at that
 * moment.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class ColorCellEditor3 extends ColorCellRenderer3 implements TableCellEditor {
	//  颜色选择框
	private JColorChooser colorChooser ;
	//  选择对话框
	private JDialog chooserDialog ;
	//  监听事件
	private EventListenerList listenerList = new EventListenerList( ) ;
	/**
	 * One shared event, with this editor as its source, is passed to every listener notification
	 * instead of a new one per call.
	 */
	private ChangeEvent changeEvent = new ChangeEvent( this ) ;

	/**
	 * 辅助构造函数，设置选择框，按钮监听器和监听列表
	 */
	public ColorCellEditor3(JFrame parent){
		colorChooser = new JColorChooser( ) ;
		// The third argument false makes the dialog modeless, so showing it does not block; the
		// result arrives later through the OK or Cancel listener.
		chooserDialog = JColorChooser.createDialog(parent,
												   RM.gs("选择颜色"),
												   false,
												   colorChooser,
												   new ActionListener() {
													   public void actionPerformed(ActionEvent actionEvent) {
														   notifyEditingStopped( ) ;
													   }
												   },
												   new ActionListener() {
													   public void actionPerformed(ActionEvent actionEvent) {
														   notifyEditingCanceled( ) ;
													   }
												   }
		);
	}

	/**
	 * 当前单元格开始编辑，显示颜色选择框
	 */
	public boolean shouldSelectCell( EventObject e ) {
		chooserDialog.setVisible( true ) ;
		return true ;
	}

	/**
	 * 编辑被取消
	 */
	public void cancelCellEditing( ) {
		// Hides the dialog and notifies listeners that editing was canceled.
		chooserDialog.setVisible( false ) ;
		notifyEditingCanceled( ) ;
	}

	/**
	 * 编辑停止
	 */
	public boolean stopCellEditing( ) {
		// Always succeeds, and listeners are notified as with the dialog's OK button.
		chooserDialog.setVisible( false ) ;
		notifyEditingStopped( ) ;
		return true ;
	}

	/**
	 * 取得选择的颜色
	 */
	public Object getCellEditorValue( ) {
		return colorChooser.getColor( ) ;
	}

	/**
	 * 增加编辑监听器
	 */
	public void addCellEditorListener( CellEditorListener l ) {
		listenerList.add( CellEditorListener.class , l ) ;
	}

	/**
	 * 移除编辑监听器
	 */
	public void removeCellEditorListener( CellEditorListener l ) {
		listenerList.remove( CellEditorListener.class , l ) ;
	}

	/**
	 * 辅助函数，通知所有的监听器表格编辑已经成功结束
	 */
	protected void notifyEditingStopped( ) {
		Object[] listeners = listenerList.getListenerList( ) ;
		// EventListenerList stores the class and the listener in alternating slots, so stepping
		// back by two from length minus 2 reaches each listener at i+1, the last added first. With
		// two listeners the array has length 4 and i takes 2, then 0.
		for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			( (CellEditorListener) listeners[i+1] ).editingStopped( changeEvent ) ;
		}
	}

	/**
	 * 辅助函数，通知所有的监听器表格编辑已经失败
	 */
	protected void notifyEditingCanceled( ) {
		Object[] listeners = listenerList.getListenerList( ) ;
		for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			( (CellEditorListener) listeners[i+1] ).editingCanceled( changeEvent ) ;
		}
	}

	/**
	 * 返回当前编辑中的颜色显示组件
	 */
	public Component getTableCellEditorComponent(JTable table, Object value  , boolean isSelected , int row, int column) {
		// A null or non-Color value leaves the chooser on its previous color, which
		// getCellEditorValue would then return.
		if (value instanceof Color) {
			colorChooser.setColor((Color) value);
		}
		// The cell is drawn by the inherited renderer with hasFocus passed as true.
		return getTableCellRendererComponent(table, value, isSelected, true, row, column);
	}

	/**
	 * 当表格双击后，启动编辑状态
	 */
	public boolean isCellEditable(EventObject e) {
		if(e instanceof MouseEvent) {
			return ((MouseEvent) e).getClickCount() >= 2;
		}
		return true;
	}
}
