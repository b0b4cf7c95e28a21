/*
 * Runs one shared JMS client that joins an ActiveMQ broker at the given host, listens on the data
 * topic, and sends heartbeats on the command topic. Incoming object messages are routed by payload
 * type: table updates go into records found through JRDBSet, and message payloads go into
 * MessageContainer. A background thread sends a heartbeat each second. It rebuilds the connection
 * whenever the client is not started or more than ten sends in a row have failed. terminate sets
 * isExit, waits for that thread to end, and then closes the connection, so start must have run
 * before terminate is called.
 */
package com.zalnovia.web;

import com.zalnovia.gsrun.RuntimeStarter;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.MessageContainer;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.web.mqobject.FieldInfo;
import com.zalnovia.web.mqobject.FullData;
import com.zalnovia.web.mqobject.HeartBeat;
import com.zalnovia.web.mqobject.MessageData;
import com.zalnovia.web.mqobject.RealData;
import com.zalnovia.web.mqobject.RealRecord;
import com.zalnovia.web.mqobject.RecordInfo;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;

public class Client implements MessageListener {
    /**
     * Created by start and reused by reconnect, so reconnect only works after start has built it.
     */
    ActiveMQConnectionFactory factory;
    private Connection connection;
    private MessageProducer producer;
    private Session session;
    private Topic dataTopic;
    private Topic commandTopic;
    /**
     * Set to true only after the whole connection chain has been built; sendHeartBeat reads it to
     * decide whether to reconnect.
     */
    boolean isStarted = false;
    /**
     * Polled by HeartBeatThread at each loop pass; once terminate sets it, the loop ends after its
     * current sleep.
     */
    boolean isExit=false;
    /**
     * Placeholder address; start rebuilds it from the host it is given.
     */
    String url = "tcp://127.0.0.1:"+WebConfig.MQ_PORT;
    String host = "";
    HeartBeat beat = null;
    HeartBeatThread heartBeatThread = null;
    /**
     * Counts heartbeat sends that failed in a row; a successful send or a successful reconnect
     * sets it back to 0.
     */
    int fail_counter = 0;

    public static Client client = null;

    /**
     * Creates the instance on the first call; each later call returns that same object.
     */
    public static Client getInstance() {
        if (client == null) {
            client = new Client();
        }
        return client;
    }

    private Client() {
    }

    /**
     * Web client mode: the process takes its data from the publishing server named by args[0]
     * (DBFactory, Log, MessageServer and JRDBSet follow WebGlobal.isWeb), and shows it in the runtime
     * viewer (RuntimeStarter, in web mode; its optional argument, a start graph, is not the host).
     */
    public static void main(String[] args) throws Exception {
        // With no argument the client connects to the loopback broker.
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        WebGlobal.isWeb = true;
        WebGlobal.webServerAddress = host;
        // the published project (resource.jar on the class path) into ~/cyberweb/
        ResourceBuilder.restoreResource(SysProperty.getEnv("GS_HOME"));
        Client.getInstance().start(host);
        // Called with no arguments, so the viewer gets no start graph.
        RuntimeStarter.main(new String[0]);
    }

    /********************************************
      start.
     *********************************************/
    public void start(String host) {
        // A second call while started is ignored, so the host can only change after stop.
        if (this.isStarted) {
            return;
        }
        this.host = host;
        // One HeartBeat object is kept for the client's lifetime; each send only refreshes its
        // time field.
        this.beat = new HeartBeat();
        this.beat.time = System.currentTimeMillis();
        
        try {
            InetAddress localhost;
            localhost = InetAddress.getLocalHost();
            if (localhost!=null)
                this.beat.ipAddress = localhost.getHostAddress();
        } catch (UnknownHostException e) {
            // If the local host cannot be resolved, the timestamp stands in as the address, e.g. a
            // time of 12345 gives "Client@12345".
            this.beat.ipAddress = "Client@" + this.beat.time;
            
        }
         
        

        this.url = "tcp://" + host + ":"+WebConfig.MQ_PORT;

        this.factory = new ActiveMQConnectionFactory(this.url);
        // ActiveMQ only deserializes ObjectMessage payloads whose classes are in these packages,
        // so any other payload class makes getObject throw inside onMessage.
        this.factory.setTrustedPackages(Arrays.asList(
                "com.zalnovia.web.mqobject", "java.lang", "java.util"));
        try {
            // If any step throws, isStarted stays false and the heartbeat thread retries the whole
            // chain through reconnect on its next tick.
            this.connection = factory.createConnection();
            this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            this.dataTopic = session.createTopic(WebConfig.data_topic);
            this.commandTopic = session.createTopic(WebConfig.command_topic);
            this.connection.start();
            this.producer = session.createProducer(commandTopic);
            MessageConsumer consumer = session.createConsumer(dataTopic);
            consumer.setMessageListener(this);
            this.isStarted = true;
        } catch (JMSException e) {
        }
        // The thread is started even when connecting failed, because its first heartbeat attempt
        // is what triggers reconnect.
        heartBeatThread = new HeartBeatThread();
        heartBeatThread.start();
    }
    void reconnect(){
        // Cleared first, so a rebuild that fails leaves the client not started and a new attempt
        // follows one second later.
        this.isStarted = false;
        try {
            // Errors while closing the old connection are ignored, so a broken connection never
            // blocks building a new one.
            if (connection!=null){
                this.connection.stop();
                this.connection.close();
            }
        } catch (JMSException e) {
        }
        try {
            this.connection = factory.createConnection();
            this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            this.dataTopic = session.createTopic(WebConfig.data_topic);
            this.commandTopic = session.createTopic(WebConfig.command_topic);
            this.connection.start();
            this.producer = session.createProducer(commandTopic);
            MessageConsumer consumer = session.createConsumer(dataTopic);
            consumer.setMessageListener(this);
            this.isStarted = true;
            this.fail_counter = 0;
        } catch (JMSException e) {
        }
    }

    /*********************************************************
      stop the client.
     **********************************************************/
    public boolean stop() {
        // Returns true only when an open connection was actually closed; it returns false when the
        // client was never started or closing threw.
        if (!this.isStarted) {
            return false;
        }
        try {
            this.connection.stop();
            this.connection.close();
            this.isStarted = false;
            return true;
        } catch (JMSException e) {
            return false;
        }
    }

    /*************************************************************
     * send heart beat to server.
     **************************************************************/
    private void sendHeartBeat() {
        // With the limit at 10, the counter reaches 11 after eleven failed sends in a row, and the
        // next tick reconnects.
        if (fail_counter>10 || !this.isStarted){
            reconnect();
        }
        // Checked again after reconnect, because the reconnect may itself have failed.
        if (!this.isStarted) {
            return;
        }
        try {
            this.beat.time = System.currentTimeMillis();
            ObjectMessage message = this.session.createObjectMessage(this.beat);
            this.producer.send(message);
            fail_counter = 0;
        } catch (JMSException e) {
            // Only send failures are counted here; the counter is not reset until a send or
            // reconnect succeeds.
            fail_counter++;
        }
    }

    /********************************
     * client terminated.
     ********************************/
    public void terminate(){
        isExit=true;
        // Waits in 20 ms steps; the thread sees isExit after at most one 1000 ms sleep, so this
        // wait is bounded by roughly one heartbeat period.
        while (this.heartBeatThread.isAlive()){
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                ;
            }
        }
        // Runs only after the heartbeat thread has ended, so no heartbeat can be sent on a
        // connection that is being closed.
        this.stop();
    }
    /********************************************************************************************
     * handle message data. 
     **********************************************************************************************/
    private void handleMessageData(MessageData data) {

        try {
            int type = data.getType();

            Message message = new Message();
            message.webInit(data.getMessages());

            // The payload's type selects the slot in MessageContainer that receives the newly
            // built Message.
            MessageContainer.getInstance().putMessage(type, message);

        } catch (Exception e) {
            // Exceptions are printed and dropped, so one bad payload does not stop later messages
            // from being handled.
            System.out.println(e);
        }
    }
    /********************************************************************************************
     * update real data to local cache.
     **********************************************************************************************/
    private void updateRealData(RealData data) {
        DBTable dbtable = null;
        TableRecord record = null;
        Object value = null;
        try {
            int db_id = data.getDb_id();
            int tb_id = data.getTable_id();
            // The table is looked up by database id and table id; if it is not found, the whole
            // update is ignored.
            dbtable = JRDBSet.getInstance().getTable(db_id, tb_id);
            if (dbtable != null) {
                short count = (short) data.getRecords().size();
                for (int i = 0; i < count; i++) {
                    // Each RealRecord carries one record id, one field index and one value;
                    // records whose key is not found are skipped.
                    record = dbtable.findByKey(((RealRecord) data.getRecords().get(i)).getRecord_id());
                    if (record != null) {
                        short fi = (short) ((RealRecord) data.getRecords().get(i)).getField_index();
                        value = ((RealRecord) data.getRecords().get(i)).getField_value();
                        // A null value is skipped, so the field keeps whatever value it already
                        // has.
                        if (value != null) {
                            record.updateWebValue(fi, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    /********************************************************************************************
     * update full data to local cache.
     **********************************************************************************************/
    private void updateFullData(FullData data) {
        DBTable dbtable = null;
        TableRecord record = null;
        Object value = null;
        try {
            int db_id = data.getDb_id();
            int tb_id = data.getTable_id();
            dbtable = JRDBSet.getInstance().getTable(db_id, tb_id);
            if (dbtable != null) {
                // The field list gives the column order for every record's value list: value k of
                // each record belongs to the field at position k in this list.
                short field_count = (short) data.getFieldInfos().size();
                short record_count = (short) data.getRecordInfos().size();
                short[] fis = new short[field_count];
                short[] fts = new short[field_count];
                for (int i = 0; i < field_count; i++) {
                    fis[i] = ((FieldInfo) data.getFieldInfos().get(i)).getField_index();
                    fts[i] = ((FieldInfo) data.getFieldInfos().get(i)).getField_type();
                }
                for (int i = 0; i < record_count; i++) {
                    record = dbtable.findByKey(((RecordInfo) data.getRecordInfos().get(i)).getRecord_id());
                    if (record != null) {

                        for (int k = 0; k < field_count; k++) {
                            // Example: fields with indexes [3, 7] and record values [a, null]
                            // write a into field 3 and leave field 7 unchanged.
                            value = ((RecordInfo) data.getRecordInfos().get(i)).getRecord_values().get(k);
                            if (value != null) {
                                record.updateWebValue(fis[k], value);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * On Message.
     * @param msg Message
     */
    public void onMessage(javax.jms.Message msg) {
        // Non-object messages and unknown payload types are ignored, and errors from getObject are
        // swallowed.
        if (msg instanceof ObjectMessage) {
            ObjectMessage objmsg = (ObjectMessage) msg;
            try {
                Serializable obj = objmsg.getObject();
                if (obj instanceof FullData) {
                    this.updateFullData((FullData) obj);
                } else if (obj instanceof RealData) {
                    this.updateRealData((RealData) obj);
                } else if (obj instanceof MessageData) {
                    this.handleMessageData((MessageData) obj);
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /*************************************************************
     * real time send heart beat.
     *************************************************************/
    class HeartBeatThread extends Thread {

        public HeartBeatThread() {
        }

        @Override
        public void run() {
            // Sends one heartbeat per second until isExit is set; an interrupt only cuts the
            // current sleep short.
            while (!isExit) {
                sendHeartBeat();
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    ;
                }
            }
        }
    }
}
