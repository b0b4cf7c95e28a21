package com.zalnovia.CyberDomain.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.CyberDomain.CyberDomainDef;
import com.zalnovia.CyberDomain.OperRecord;
import com.zalnovia.hisjava.HistoryDb;
import com.zalnovia.realdb.record.Record_SCADA_AnalogHisData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Domain operation records through the Derby network server on loopback (DomainDB, port 1527). */
public class CyberDomainDBInterfaceTest {
	@BeforeClass
	public static void startDerby() throws Exception {
		// the sample project's Derby network server on 127.0.0.1:1527 (shared with the history tests)
		HistoryDb.ensureServer();
		// operation records of an earlier run go, so versions start at 1
		try (Connection c = DriverManager.getConnection("jdbc:derby://127.0.0.1:1527/data;create=true", "cloud", "cloud");
				Statement st = c.createStatement()) {
			for (String t : new String[] { "TBLOPERRECORD", "TBLMAXID" })
				try {
					st.executeUpdate("DROP TABLE " + t);
				} catch (SQLException absent) {
				}
		}
	}

	@Test
	public void operationsAreReadBackInVersionOrderAfterAThreshold() throws Exception {
		CyberDomainDBInterface db = CyberDomainDBInterface.getInstance();
		assertTrue(db.InitOnlyByServer("127.0.0.1", ""));
		db.buildDB();
		db.Oper_UpdateFieldValue(1, 101, 7, 3, "it's");
		db.Oper_addNewRecord(21, 2101, 9);

		Vector<OperRecord> all = db.getAllRecord(0);
		assertEquals(2, all.size());
		OperRecord first = all.get(0);
		assertEquals(1, first.ver);
		assertEquals(101, first.tblid);
		assertEquals(3, first.fldIndex);
		assertEquals(CyberDomainDef.OPERTBL_CONTENTTYPE_UPDATEFIELD, first.contentType);
		assertEquals("it's", first.content);
		assertEquals(2, all.get(1).ver);
		assertEquals(CyberDomainDef.OPERTBL_CONTENTTYPE_NEWRECORD, all.get(1).contentType);

		Vector<OperRecord> newer = db.getAllRecord(first.ver);
		assertEquals(1, newer.size());
		assertEquals(9, newer.get(0).recordid);
	}

	@Test
	public void aNewRecordWithANullFieldIsStillAdded() throws Exception {
		CyberDomainDBInterface db = CyberDomainDBInterface.getInstance();
		assertTrue(db.InitOnlyByServer("127.0.0.1", ""));
		db.buildDB();
		// an analog's history buffer: its field fValue (index 4) always reads as null
		Record_SCADA_AnalogHisData his = new Record_SCADA_AnalogHisData();
		his.set_ID32(0x01000009);
		assertTrue(CyberDomainDBAPI.Command_addRecord(21, 2120, his));
		startDerby(); // the other case counts versions from 1
	}
}
