package com.zalnovia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.web.mqobject.RealData;
import com.zalnovia.web.mqobject.RealRecord;

import java.io.File;
import java.nio.file.Files;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

/**
 * The web client as its own program (Client.main, web mode) with a published project on its class
 * path (CCWeb/ as WebPublishDialog lays it out and ResourceBuilder lists it) restores the project
 * into ~/cyberweb and stores a change published on the data channel in its table there.
 */
public class WebClientModeTest {

    @Test
    public void publishedProjectIsRestoredAndTakesThePublishedChange() throws Exception {
        JRDBSet.getInstance().attachAllDB();
        // res becomes an extra class-path root. home is the child's user.home, so the project is
        // restored into home/cyberweb.
        File res = Files.createTempDirectory("resource").toFile();
        File home = Files.createTempDirectory("home").toFile();
        // Lays the project's map files out under CCWeb/ before ResourceBuilder lists them.
        Utils.copyDirectory(new File(JRDBSet.getInstance().ProjectPath, "mapfile"), new File(res, "CCWeb/project/web/mapfile"));
        new ResourceBuilder(res.getPath()).doWork();

        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + WebConfig.MQ_PORT);
        broker.start();
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path") + File.pathSeparator + res, "com.zalnovia.web.Client", "127.0.0.1");
        pb.inheritIO();
        Process client = pb.start();
        try {
            File restored = new File(home, "cyberweb/project/web/mapfile/");
            // Waits up to 10 s for the restored table file, then 3 s more for the client to
            // subscribe.
            for (int i = 0; i < 100 && !new File(restored, "SF_Rtdb_21").exists(); i++)
                Thread.sleep(100);
            Thread.sleep(3000);

            // a change as WebServer sends it: analog record AI002, field 5 (fVal)
            RealRecord rec = new RealRecord();
            rec.setRecord_id(0x01000002);
            rec.setField_index(5);
            rec.setField_value(Float.valueOf(42.75f));
            RealData data = new RealData();
            data.setDb_id(21);
            data.setTable_id(2105);
            data.getRecords().add(rec);
            Connection con = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + WebConfig.MQ_PORT).createConnection();
            con.start();
            Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageProducer producer = session.createProducer(session.createTopic(WebConfig.data_topic));
            // Sent only once, so the client must already be subscribed.
            producer.send(session.createObjectMessage(data));
            con.close();

            // the client's table, mapped from its restored file
            String mapPath = JRDBSet.mapPath;
            JRDBSet.mapPath = restored.getPath() + "/";
            Database db = new Database(JRDBSet.getInstance(), 21);
            JRDBSet.mapPath = mapPath;
            db.attach();
            Record_SCADA_Analog a = (Record_SCADA_Analog) db.findByTableID(2105).findByKey(0x01000002);
            // The child process writes into the restored file that is mapped here. Polls up to 5 s
            // for the change.
            for (int i = 0; i < 50 && a.get_fVal() != 42.75f; i++)
                Thread.sleep(100);
            // The client process must still be running, not have exited after the restore.
            assertTrue(client.isAlive());
            assertEquals(42.75f, a.get_fVal(), 0f);
        } finally {
            client.destroy();
            broker.stop();
        }
    }
}
