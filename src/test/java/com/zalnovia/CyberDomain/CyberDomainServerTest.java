package com.zalnovia.CyberDomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.CyberDomain.API.CyberDomainDBInterface;
import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Analog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Test;

/**
 * Domain record replication: operations that a node records in the CyberDomain database (Derby
 * network server on loopback) are replayed by the domain sync service into this node's real-time
 * tables, and the service keeps the version it reached.
 */
public class CyberDomainServerTest {

	@Test
	public void recordedOperationsReachTheRealTimeTables() throws Exception {
		HistoryDb.ensureServer();
		try (Connection c = DriverManager.getConnection("jdbc:derby://127.0.0.1:1527/data;create=true", "cloud", "cloud");
				Statement st = c.createStatement()) {
			// With the tables gone, versions restart at 1, so a stored version of 2 means both
			// operations here were replayed.
			for (String t : new String[] { "TBLOPERRECORD", "TBLMAXID" })
				try {
					st.executeUpdate("DROP TABLE " + t);
				} catch (SQLException absent) {
				}
		}
		JRDBSet.getInstance().attachAllDB();
		// the sample's AppConfig enables the service as main server on 127.0.0.1; start from version 0
		new RealDBConfig().setValue("Graph", "ResourceVersion", 0);

		CyberDomainServer server = new CyberDomainServer();
		assertTrue(server.Initialize());

		// another node's edits: a value of analog AI002 and a new digit record 9
		int fVal = Arrays.asList(new Record_SCADA_Analog().getFields(0)).indexOf("fVal");
		CyberDomainDBInterface db = CyberDomainDBInterface.getInstance();
		db.Oper_UpdateFieldValue(21, 2105, 0x01000002, fVal, "13.5");
		db.Oper_addNewRecord(21, 2106, 9);

		DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
		DBTable digit = JRDBSet.getInstance().getTable(21, 2106);
		// Replay is asynchronous: polls up to 100 times at 100 ms, about 10 s.
		for (int i = 0; i < 100 && new RealDBConfig().getValueInt("Graph", "ResourceVersion", 0) < 2; i++)
			Thread.sleep(100);
		// Tells a timed-out wait apart from a finished one.
		assertEquals(2, new RealDBConfig().getValueInt("Graph", "ResourceVersion", 0));
		analog.syncFromMap();
		digit.syncFromMap();
		Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
		assertEquals(13.5f, a.get_fVal(), 0f);
		assertNotNull(digit.findByKey(9));

		// the sample project as it was, for the test classes after this one (versions 1-2 are done)
		a.set_fVal(10.5f);
		analog.broadcast(a);
		// Record 9 was added only by this test, so it is removed again.
		digit.removeRecord(9);
	}
}
