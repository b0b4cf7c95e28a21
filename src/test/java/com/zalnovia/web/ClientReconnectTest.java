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
import org.junit.Test;

/**
 * Web client mode started while the publishing server's broker is not up yet: once the broker
 * runs, the client connects and takes the published changes.
 */
public class ClientReconnectTest {

    static BrokerService broker;

    @AfterClass
    public static void stop() throws Exception {
        Client.getInstance().terminate();
        if (broker != null)
            broker.stop();
    }

    @Test
    public void aClientStartedBeforeTheBrokerConnectsWhenItComesUp() throws Exception {
        // getTable returns null until the databases are attached. In that case attach them and
        // look again.
        DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
        if (analog == null) {
            JRDBSet.getInstance().attachAllDB();
            analog = JRDBSet.getInstance().getTable(21, 2105);
        }
        assertNotNull(analog);
        // The client starts with no broker listening. The pause lets its first connection attempt
        // fail before the broker appears.
        Client.getInstance().start("127.0.0.1");
        Thread.sleep(1500);

        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // The port the client connects to.
        broker.addConnector("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        broker.start();
        broker.waitUntilStarted();

        Record_SCADA_Analog a = (Record_SCADA_Analog) analog.findByKey(0x01000002);
        // Adding 1 makes the target differ from the current value, so the exact != check below
        // detects the write.
        float changed = a.get_fVal() + 1f;
        RealRecord rec = new RealRecord();
        rec.setRecord_id(0x01000002);
        rec.setField_index(5);
        rec.setField_value(Float.valueOf(changed));
        RealData data = new RealData();
        data.setDb_id(21);
        data.setTable_id(2105);
        data.getRecords().add(rec);

        Connection con = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + WebConfig.MQ_PORT).createConnection();
        con.start();
        Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer producer = session.createProducer(session.createTopic(WebConfig.data_topic));
        // the topic keeps nothing for a subscriber still to come: sent again until it arrives
        for (int i = 0; i < 40 && a.get_fVal() != changed; i++) {
            producer.send(session.createObjectMessage(data));
            Thread.sleep(500);
        }
        con.close();
        assertEquals(changed, a.get_fVal(), 0f);
    }
}
