/*
 * Turns incoming sync messages into deferred table reloads. processMessage records the id of a
 * locally known table whenever a type-1 message carries operation 1, 3 or 4. A thread started in
 * the constructor drains the recorded ids every 2 seconds and calls syncFromMap on each table.
 * Because the ids sit in a set, any number of messages for one table within a cycle lead to a
 * single sync.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * monitor realdb message and apply to local database
 */
public class TableSyncService extends MessageServer {
	/**
	 * Static, so each new instance replaces the database used by all instances.
	 */
	private static JRDBSet database = null;
	/**
	 * Holds boxed Integer ids; adding an int autoboxes it, which is why the flush casts each
	 * element back to Integer.
	 */
	HashSet pendingTableIds = new HashSet();
	SyncThread syncThread = null;
	CriticalSection cs = new CriticalSection();

	/**
	 * 
	 * @param server
	 *            JRDBSet
	 */
	public TableSyncService(JRDBSet server) {
		super(128);
		database = server;
		syncThread = new SyncThread();
		syncThread.start();
	}

	void markTableDirty(int tableId) {
		cs.enter();
		pendingTableIds.add(tableId);
		cs.leave();
	}

	void flushDirtyTables() {
		// The size check runs without the lock as a cheap skip. Ids are copied and cleared under
		// the lock, then synced outside it, so markTableDirty is not blocked while tables reload.
		if (pendingTableIds.size() > 0) {
			ArrayList v = new ArrayList();
			try {
				cs.enter();
				for (Iterator it = pendingTableIds.iterator(); it.hasNext();)
					v.add(((Integer) it.next()).intValue());
				pendingTableIds.clear();
			} catch (Exception e) {

			} finally {
				cs.leave();
			}
			// An exception from one table ends the loop, and the remaining ids of this batch are
			// already gone from the set.
			try {
				for (Iterator it = v.iterator(); it.hasNext();) {
					int tableId = ((Integer) it.next()).intValue();
					DBTable table = database.getTable(tableId);
					if (table != null)
						table.syncFromMap();
				}
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * marks the table of an insert, delete or update sync message for flushing
	 * 
	 * @param buf
	 *            byte[]
	 */
	@Override
	public synchronized void processMessage(byte[] buf) {
		Message msgIn = msgReceive.getMessage(buf);
		if (msgIn.m_iMsgType == 1) {
			SyncMessage msg = new SyncMessage(msgIn.m_bMes, msgIn.m_bBodyNeedChange);
			// Messages for tables not present locally are dropped.
			DBTable table = database.getTable(msg.db_id, msg.table_id);
			if (table == null) {
				return;
			}
			
			switch (msg.type) {
			case 1:
				markTableDirty(msg.table_id);
				break;
			case 3:
				markTableDirty(msg.table_id);
				break;
			case 4:
				markTableDirty(msg.table_id);
				break;
			default:
				break;
			}
		}

		return;
	}

	class SyncThread extends Thread
	{
		@Override
		public void run()
		{
			// Loops for the life of the process; an interrupt only cuts the current 2000 ms sleep
			// short.
			while(true)
			{
				TableSyncService.this.flushDirtyTables();
				try {
					sleep(2000);
				} catch (InterruptedException ex) {
				}
			}
		}
	}
}
