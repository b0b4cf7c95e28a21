package com.zalnovia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageContainer;
import com.zalnovia.realdb.ProcessDefine;
import com.zalnovia.realdb.record.Record_SCADA_Analog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

/**
 * An alarm raised on the publishing side (a value past its limit) reaches a web client: the web
 * data publisher (WebServer, a child here) passes it on the data channel, and the client (Client)
 * queues it for its alarm handler (MessageContainer, pt_ALARM).
 */
public class WebClientAlarmTest {

    @Test
    public void anAlarmRaisedOnThePublishingSideReachesTheClient() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        broker.start();
        // WebServer runs in its own JVM with the same class path and library path and GBK
        // encoding. inheritIO shows its output here.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=GBK",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), "com.zalnovia.web.WebServer").inheritIO().start();
        try {
            // Fixed pauses: 5 s for the server to start, then 3 s for it to register the client.
            Thread.sleep(5000);
            Client.getInstance().start("127.0.0.1");
            Thread.sleep(3000); // the publisher has the client's heart beat

            DBTable analog = JRDBSet.getInstance().getTable(21, 2105);
            Record_SCADA_Analog voltage = (Record_SCADA_Analog) analog.findByKey(0x01000002);
            // Two value changes are broadcast through the table. The alarm is expected to follow
            // from these changes.
            voltage.set_fVal(10.5f);
            analog.broadcast(voltage);
            voltage.set_fVal(13.5f);
            analog.broadcast(voltage);
            byte[] got = null;
            // Polls up to 100 × 100 ms, about 10 s. getMessage gives null while nothing is queued.
            for (int i = 0; i < 100 && got == null; i++, Thread.sleep(100))
                got = MessageContainer.getInstance().getMessage(ProcessDefine.pt_ALARM);
            assertNotNull(got);
            Message alarm = new Message(got);
            assertEquals(73, alarm.m_iMsgType);
            // The record id is read at byte 32 of the message body, in native byte order.
            assertEquals(0x01000002, ByteBuffer.wrap(alarm.m_bMes).order(ByteOrder.nativeOrder()).getInt(32));
        } finally {
            // The client, then the server process, then the broker are stopped, even if an
            // assertion fails.
            Client.getInstance().terminate();
            server.destroy();
            broker.stop();
        }
    }
}
