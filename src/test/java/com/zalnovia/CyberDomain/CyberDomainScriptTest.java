package com.zalnovia.CyberDomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RealDBConfig;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.script.ScriptScreamer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

/**
 * A runtime script's manual set through System.getCyberDomainAPIProvider() is recorded in the
 * CyberDomain database and replayed by the domain sync service into the real-time tables.
 */
public class CyberDomainScriptTest {

	@Test
	public void scriptManualSetReachesTheRealTimeTable() throws Exception {
		HistoryDb.ensureServer();
		try (Connection c = DriverManager.getConnection("jdbc:derby://127.0.0.1:1527/data;create=true", "cloud", "cloud");
				Statement st = c.createStatement()) {
			// Without the old operation records, versions start at 1 again.
			for (String t : new String[] { "TBLOPERRECORD", "TBLMAXID" })
				try {
					st.executeUpdate("DROP TABLE " + t);
				} catch (SQLException absent) {
				}
		}
		JRDBSet.getInstance().attachAllDB();
		// The service replays from version 0, so every recorded operation is applied.
		new RealDBConfig().setValue("Graph", "ResourceVersion", 0);
		assertTrue(new CyberDomainServer().Initialize());

		ScriptScreamer script = new ScriptScreamer();
		assertTrue(script.getLastError(), script.runScript(
				"if (!System.getCyberDomainAPIProvider().Command_mannualSetAnalog(16777218, 13.5)) throw 'not recorded';", null));

		// Polls up to 100 times at 100 ms, about 10 s, for the stored version to reach 2.
		for (int i = 0; i < 100 && new RealDBConfig().getValueInt("Graph", "ResourceVersion", 0) < 2; i++)
			Thread.sleep(100);
		DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
		analog.syncFromMap();
		// 0x01000002 is 16777216 + 2 = 16777218, the key the script set.
		Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
		assertEquals(13.5f, a.get_fVal(), 0f);
		// Puts the value back to 10.5 for test classes that run after this one.
		a.set_fVal(10.5f);
		analog.broadcast(a);
	}
}
