package com.zalnovia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.web.mqobject.RealData;
import com.zalnovia.web.mqobject.RealRecord;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Web client mode: the client subscribed to the data channel of a broker on loopback writes a
 * published change into its own copy of the real-time table.
 */
public class ClientTest {

    static BrokerService broker;

    /**
     * The broker is up before the client starts, so the client can connect right away.
     */
    @BeforeClass
    public static void startBroker() throws Exception {
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        broker.start();
        broker.waitUntilStarted();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        // The client is stopped before the broker it is connected to.
        Client.getInstance().terminate();
        broker.stop();
    }

    @Test
    public void publishedRealDataReachesTheLocalTable() throws Exception {
        DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
        if (analog == null) {
            JRDBSet.getInstance().attachAllDB();
            analog = JRDBSet.getInstance().getTable(21, 2105);
        }
        assertNotNull(analog);
        Client.getInstance().start("127.0.0.1");
        Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        // Adding 1 guarantees the new value differs from the current one, so the exact comparison
        // below sees the change.
        float changed = a.get_fVal() + 1f;

        // a change as WebServer sends it: analog record AI002, field 5 (fVal)
        RealRecord rec = new RealRecord();
        rec.setRecord_id(0x01000002);
        rec.setField_index(5);
        rec.setField_value(Float.valueOf(changed));
        RealData data = new RealData();
        data.setDb_id(21);
        data.setTable_id(2105);
        data.getRecords().add(rec);

        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        Connection con = factory.createConnection();
        con.start();
        Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer producer = session.createProducer(session.createTopic(WebConfig.data_topic));
        // Sent only once. A topic keeps nothing for late subscribers, so the client must already
        // be subscribed here.
        producer.send(session.createObjectMessage(data));

        // Waits up to 50 × 100 ms, about 5 s, for the client to write the value into the table.
        for (int i = 0; i < 50 && a.get_fVal() != changed; i++)
            Thread.sleep(100);
        con.close();
        assertEquals(changed, a.get_fVal(), 0f);
    }
}
