package com.zalnovia.DCSHMI.Editor.ScriptEditor;

import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.OutRedirector;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * Holds the scheduled tasks. The table model and the panel address tasks by their position in this
 * list.
 */
public class ScriptScheduler {

	public HashMap variables = new HashMap();

	public Vector tasks = new Vector();

	/**
	 * Helper class for each schedule entry
	 * 
	 */
	public static class ScheduleEntry {
		public String scriptText = "";
		public int interval = 10;
		public int tickCount = 0;

		/**
		 * A task runs on every (interval + 1)th call. For example, interval 10 counts 0..9 up to
		 * 10 over ten calls and runs on the eleventh, which is 1.1 s at the 100 ms tick. An
		 * interval of 0 or less runs on every tick.
		 */
		public boolean shouldRun() {
			if (tickCount >= interval) {
				tickCount = 0;
				return true;
			} else {
				tickCount++;
				return false;
			}
		}
	}

	private com.zalnovia.DCSHMI.Editor.ScriptRunner2 runner = null;

	private javax.swing.Timer timer = null;

	class TimerTickListener implements ActionListener {
		public void actionPerformed(ActionEvent actionEvent) {
			// A Swing timer fires on the event thread, the same thread as the add and delete
			// button handlers.
			Enumeration items = tasks.elements();
			while (items.hasMoreElements()) {
				ScheduleEntry entry = (ScheduleEntry) items.nextElement();
				if (entry.shouldRun()) {
					runner.runScript(entry.scriptText);
				}
			}
		}
	}

	public ScriptScheduler(OutRedirector redirector) {
		// The timer is created stopped; loadTasks appends any saved tasks to the list.
		timer = new javax.swing.Timer(100, new TimerTickListener());
		runner = com.zalnovia.DCSHMI.Editor.ScriptRunner2.getInstance();

		loadTasks();
	}

	public void startTimer() {
		timer.start();
	}

	public void stopTimer() {
		timer.stop();
	}

	public ScheduleEntry addTask() {
		ScheduleEntry entry = new ScheduleEntry();
		tasks.add(entry);
		return entry;
	}

	public void removeTask(int index) {
		tasks.remove(index);
	}

	public void saveTasks() {
		// The path is GS_HOME plus config/scriptschedule.sss, with a separator added only when one
		// is missing. For example, "C:/gs" gives "C:/gs/config/scriptschedule.sss".
		String strFileName = System.getenv("GS_HOME");
		if (strFileName.endsWith("\\") || strFileName.endsWith("/")) {
			strFileName += "config/scriptschedule.sss";
		} else {
			strFileName += "/config/scriptschedule.sss";
		}

		try {
			// mode 0: write
			XArchive ar = new XArchive(strFileName, 0);
			// Format is the task count, then for each task its interval and its script. loadTasks
			// reads in the same order, and tickCount is not stored.
			ar.writeInt(tasks.size());
			for (ScheduleEntry t : (Vector<ScheduleEntry>) tasks) {
				ar.writeInt(t.interval);
				ar.writeString(t.scriptText);
			}
			ar.Close();
		} catch (IOException w) {

		}
	}

	public void loadTasks() {
		String strFileName = System.getenv("GS_HOME");
		if (strFileName.endsWith("\\") || strFileName.endsWith("/")) {
			strFileName += "config/scriptschedule.sss";
		} else {
			strFileName += "/config/scriptschedule.sss";
		}

		try {
			// mode 1: read
			XArchive ar = new XArchive(strFileName, 1);
			int cc = ar.readInt();
			for (int i = 0; i < cc; i++) {
				ScheduleEntry entry = new ScheduleEntry();
				entry.interval = ar.readInt();
				entry.scriptText = ar.readString();
				tasks.add(entry);
			}

			ar.Close();
		} catch (Exception e) {

		}
	}

	public int getIntVar(String sLocalVarName) {
		return 0;
	}

	public int getByteVar(String sLocalVarName) {
		return 0;
	}

	public boolean hasVar(String varName) {
		return true;
	}
	
	// Unknown variables are created with the value 0.0
	public Object getVar(String sLocalVarName) {
		if ( !variables.containsKey(sLocalVarName)) {
			variables.put(sLocalVarName, (Double)(0.0));
			return (Double)(0.0);
		}
		return variables.get(sLocalVarName);
	}

	// An unknown variable is created with the given value
	public void setVar(String sLocalVarName, Object value, boolean bUI) {
		if ( !variables.containsKey(sLocalVarName)) {
			variables.put(sLocalVarName, Double.parseDouble(value.toString()));
		} else {
			// The value is parsed from its string form, so a non-numeric value throws
			// NumberFormatException.
			variables.put(sLocalVarName, Double.parseDouble(value.toString()));
		}
	}
	
	public VarInfo getVarInfo(String varName) {
		return null;
	}
	
	public boolean setVarFromString(String sLocalVarName,String sValue, boolean bUI) {
		return true;
	}
	
	
	/**
	 * Table over scheduler.tasks. Column 0 shows the row position, not stored data, and only the
	 * interval column is editable in place.
	 */
	public static class ScheduleTableModel extends AbstractTableModel {
		private ScriptScheduler scheduler;
		private String[] columnNames = { MyResourceManager.Order,
				RM.gs("运行间隔"), MyResourceManager.Script };

		public ScheduleTableModel(ScriptScheduler scheduler) {
			this.scheduler = scheduler;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			return scheduler.tasks.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ScheduleEntry entry = (ScheduleEntry) scheduler.tasks
					.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return rowIndex;
			case 1:
				return entry.interval;
			case 2:
				return entry.scriptText;
			}

			return null;
		}

		/**
		 * Returns the name of the column at column. This is used to initialize
		 * the table's column header name.
		 * 
		 * @param col
		 *            the index of the column
		 * @return the name of the column
		 */
		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * Returns true if the cell at rowIndex and columnIndex is editable.
		 * Otherwise, calls to the setValueAt method will not change the value
		 * of that cell.
		 * 
		 * @param rowIndex
		 *            the row whose value to be queried
		 * @param columnIndex
		 *            the column whose value to be queried
		 * @return true if the cell is editable
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				return true;
			}

			return false;
		}

		/**
		 * Sets the value in the cell at columnIndex and rowIndex to aValue.
		 * 
		 * @param aValue
		 *            the new value
		 * @param rowIndex
		 *            the row whose value is to be changed
		 * @param columnIndex
		 *            the column whose value is to be changed
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			ScheduleEntry entry = (ScheduleEntry) scheduler.tasks
					.get(rowIndex);
			switch (columnIndex) {
			case 1:
				// Non-integer text throws NumberFormatException, and the interval is left
				// unchanged.
				entry.interval = Integer.parseInt(aValue.toString());
				break;
			case 2: {
				entry.scriptText = aValue.toString();
				break;
			}
			}
		}
	}
}
