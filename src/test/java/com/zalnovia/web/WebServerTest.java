package com.zalnovia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.web.mqobject.HeartBeat;
import com.zalnovia.web.mqobject.RealData;
import com.zalnovia.web.mqobject.RealRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * WebServer (as WebServer.main starts it, status window included; runs under Xvfb) publishes a
 * changed record of a table named in config/web_update.xml, and a client on the broker receives it.
 */
public class WebServerTest {

    /**
     * Both tests share this broker. It keeps no message store on disk and registers no JMX beans,
     * so each run starts empty and leaves nothing behind.
     */
    static BrokerService broker;

    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // Loopback on WebConfig.MQ_PORT: the server under test and the test client both connect
        // here.
        broker.addConnector("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        broker.start();
        // Waits for the broker to be up so that no connection made in a test races its start.
        broker.waitUntilStarted();
    }

    /**
     * Saved state that stopBroker puts back even when a test fails part way.
     */
    static File webUpdate;
    static byte[] webUpdateBefore;
    static Record_SCADA_Analog changedPoint;
    static float valueBefore;

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.stop();
        // the sample's settings and map files are shared with the test classes after this one
        if (webUpdateBefore != null)
            java.nio.file.Files.write(webUpdate.toPath(), webUpdateBefore);
        // Only the first test leaves its point changed here; the second test restores its own in
        // its finally block.
        if (changedPoint != null)
            changedPoint.set_fVal(valueBefore);
    }

    @Test
    public void aChangedRecordIsPublishedToTheSubscribers() throws Exception {
        // The table is null until the databases are attached in this JVM, so attach them all and
        // look again.
        DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
        if (analog == null) {
            JRDBSet.getInstance().attachAllDB();
            analog = JRDBSet.getInstance().getTable(21, 2105);
        }
        assertNotNull(analog);
        // publish the analog table's value field (5)
        File cfg = new File(JRDBSet.getInstance().AppHome + "/config/web_update.xml");
        webUpdate = cfg;
        // Keeps the original bytes so that stopBroker can write them back.
        webUpdateBefore = java.nio.file.Files.readAllBytes(cfg.toPath());
        // Written before the server is created, so the server starts with only table 2105, field
        // 5.
        FileWriter w = new FileWriter(cfg);
        w.write("<WebUpdate><Table><db_id>21</db_id><table_id>2105</table_id><fields>5</fields></Table></WebUpdate>");
        w.close();

        WebStatus status = new WebStatus(null);
        WebServer server = new WebServer(status);
        // The status window and the server refer to each other, so the server is set after both
        // exist.
        status.setWebServer(server);

        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        // ActiveMQ will not deserialize an ObjectMessage body whose classes come from packages not
        // listed here. That covers the mqobject types and the java.lang and java.util values they
        // carry.
        factory.setTrustedPackages(Arrays.asList("com.zalnovia.web.mqobject", "java.lang", "java.util"));
        Connection con = factory.createConnection();
        con.start();
        Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // The listener runs on a session thread. The queue hands each object to the test thread,
        // which waits with a timeout.
        final BlockingQueue<Serializable> received = new LinkedBlockingQueue<>();
        MessageConsumer consumer = session.createConsumer(session.createTopic(WebConfig.data_topic));
        consumer.setMessageListener(m -> {
            try {
                // A body that cannot be read is dropped, so the poll below times out and the
                // assertion fails.
                received.add(((ObjectMessage) m).getObject());
            } catch (Exception e) {
            }
        });
        // a client announces itself; the server then sends it the full data once
        HeartBeat beat = new HeartBeat();
        beat.ipAddress = "test-client";
        beat.time = System.currentTimeMillis();
        MessageProducer producer = session.createProducer(session.createTopic(WebConfig.command_topic));
        producer.send(session.createObjectMessage(beat));
        Serializable first = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("full data after the heartbeat", first);

        Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        changedPoint = a;
        valueBefore = a.get_fVal();
        // Adding 1 always gives a value different from the stored one, so the publish is a real
        // change.
        float changed = a.get_fVal() + 1f;
        a.set_fVal(changed);
        RealRecord rec = null;
        // Up to 20 one-second polls. Messages for other tables or records are skipped, and the
        // loop stops at the first match.
        for (int i = 0; i < 20 && rec == null; i++) {
            Serializable o = received.poll(1, TimeUnit.SECONDS);
            if (o instanceof RealData && ((RealData) o).getTable_id() == 2105) {
                for (Object r : ((RealData) o).getRecords())
                    if (((RealRecord) r).getRecord_id() == 0x01000002) rec = (RealRecord) r;
            }
        }
        // Shut down before the assertions, so a failed assertion still stops the server and closes
        // the connection and window.
        server.terminate();
        con.close();
        status.dispose();
        assertNotNull("change of record AI002", rec);
        assertEquals(5, rec.getField_index());
        // A delta of 0 requires the published float to equal exactly the value that was set.
        assertEquals(changed, (Float) rec.getField_value(), 0f);
    }

    /**
     * With a text field (the name, 3) published beside the value (5), a record added to the table
     * while a client is connected does not stop the later changes from being published.
     */
    @Test
    public void aChangeIsPublishedAfterTheTableGainedARecord() throws Exception {
        DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
        if (analog == null) {
            JRDBSet.getInstance().attachAllDB();
            analog = JRDBSet.getInstance().getTable(21, 2105);
        }
        File cfg = new File(JRDBSet.getInstance().AppHome + "/config/web_update.xml");
        // Saves only when the first test has not run yet. Otherwise the bytes read now would be
        // that test's rewrite, not the original file.
        if (webUpdateBefore == null) {
            webUpdate = cfg;
            webUpdateBefore = java.nio.file.Files.readAllBytes(cfg.toPath());
        }
        FileWriter w = new FileWriter(cfg);
        w.write("<WebUpdate><Table><db_id>21</db_id><table_id>2105</table_id><fields>3,5</fields></Table></WebUpdate>");
        w.close();

        WebStatus status = new WebStatus(null);
        WebServer server = new WebServer(status);
        status.setWebServer(server);
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        factory.setTrustedPackages(Arrays.asList("com.zalnovia.web.mqobject", "java.lang", "java.util"));
        Connection con = factory.createConnection();
        con.start();
        Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
        final BlockingQueue<Serializable> received = new LinkedBlockingQueue<>();
        session.createConsumer(session.createTopic(WebConfig.data_topic)).setMessageListener(m -> {
            try {
                received.add(((ObjectMessage) m).getObject());
            } catch (Exception e) {
            }
        });
        HeartBeat beat = new HeartBeat();
        beat.ipAddress = "growing-table-client";
        beat.time = System.currentTimeMillis();
        session.createProducer(session.createTopic(WebConfig.command_topic)).send(session.createObjectMessage(beat));
        assertNotNull("full data after the heartbeat", received.poll(10, TimeUnit.SECONDS));

        Record_SCADA_Analog added = (Record_SCADA_Analog) analog.create_record();
        added.set_strName("WEB_NEW_AI");
        // The record returned by addRecord is the one in the table; its key is used for removal
        // later.
        added = (Record_SCADA_Analog) analog.addRecord(added);
        assertNotNull(added);
        Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        float before = a.get_fVal();
        RealRecord rec = null;
        try {
            // the pass after the growth sends every record; then a changed value
            Thread.sleep(2500);
            a.set_fVal(before + 2f);
            for (int i = 0; i < 20 && rec == null; i++) {
                Serializable o = received.poll(1, TimeUnit.SECONDS);
                if (o instanceof RealData && ((RealData) o).getTable_id() == 2105) {
                    for (Object r : ((RealData) o).getRecords())
                        if (((RealRecord) r).getRecord_id() == 0x01000002 && ((RealRecord) r).getField_index() == 5
                                && ((Float) ((RealRecord) r).getField_value()) == before + 2f)
                            rec = (RealRecord) r;
                }
            }
        } finally {
            // Puts the value back and removes the added record, so later tests see the table as it
            // was.
            server.terminate();
            con.close();
            status.dispose();
            a.set_fVal(before);
            analog.removeRecord(added.key());
        }
        assertNotNull("change of record AI002 after the table grew", rec);
    }
}
