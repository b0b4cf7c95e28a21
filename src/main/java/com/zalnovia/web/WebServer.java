/*
 * Publishes selected fields of real-time database tables to message-queue clients. A heartbeat on
 * the command topic registers its sender through ServerManager. A polling thread, started by the
 * constructor, loads the table list from web_update.xml. Then, once a second, it expires silent
 * clients, sends every listed field when a new client is flagged and only the changed ones
 * otherwise, and forwards queued MessageContainer messages. Changes are found by comparing each
 * table with a per-table snapshot kept in a TableUpdate. Every send goes to the single data topic,
 * so all connected clients receive it, and nothing is sent until the configuration is loaded and
 * at least one client is registered.
 */
package com.zalnovia.web;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.DataTypeDefine;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.MessageContainer;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.web.mqobject.FieldInfo;
import com.zalnovia.web.mqobject.FullData;
import com.zalnovia.web.mqobject.HeartBeat;
import com.zalnovia.web.mqobject.MessageData;
import com.zalnovia.web.mqobject.RealData;
import com.zalnovia.web.mqobject.RealRecord;
import com.zalnovia.web.mqobject.RecordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * WebServer: implements main work of cyberweb.
 * receives heartbeats from topic:CyberWebCommandChannel, sends data
 * to topic:CyberWebDataChannel.
 *
 */
public class WebServer implements MessageListener {
    
    ActiveMQConnectionFactory factory;    
    private Connection connection;
    private MessageProducer producer;
    private Session session;    
    private Topic dataTopic;
    private Topic commandTopic;
    /**
     * Set only after startMQ completes; every send method returns at once while it is false, so
     * after a failed connection the poll loop only expires clients.
     */
    boolean isStarted = false;
    String url =  "tcp://0.0.0.0:" + WebConfig.MQ_PORT;
    int resume_counter = -1;
    /**
     * Read by the poll thread at the top of each cycle; once set, the loop ends after its current
     * cycle and sleep.
     */
    boolean isExit = false;
    /**
     * One TableUpdate per configured table that existed at load time, filled by loadConfig on the
     * poll thread and read by the send methods on that same thread.
     */
    ArrayList updates = new ArrayList();
    ServerManager serverManager = null;
    PollThread manager = null;
    
    /**
     * constructor
     */
    public WebServer(WebStatus status) {
        this.serverManager = new ServerManager(status);        
        factory = new ActiveMQConnectionFactory(url);
        // ActiveMQ deserializes ObjectMessage payloads only for classes in trusted packages, so
        // the heartbeat package plus java.lang and java.util must be listed for getObject in
        // onMessage to yield a HeartBeat.
        factory.setTrustedPackages(new ArrayList<String>(Arrays.asList(
                HeartBeat.class.getPackage().getName(), "java.lang", "java.util")));
        // The poll thread starts after startMQ, so if the connection succeeded, its first sends
        // find the session and producer already set.
        this.startMQ();
        manager = new PollThread();
        manager.start();
    }
    
    /**
     * start mq instance, confiture the mq settings
     * @return if mq instance started successfully
     */
    public boolean startMQ()
    {        
        try {
            connection = factory.createConnection();
            // A non-transacted, auto-acknowledge session creates both the producer used by the
            // poll thread and the consumer whose listener runs on the delivery thread.
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);

            commandTopic = session.createTopic("topic:CyberWebCommandChannel"); 
            dataTopic = session.createTopic("topic:CyberWebDataChannel"); 
            
            connection.start();
            producer = session.createProducer(dataTopic);            
            MessageConsumer con = session.createConsumer(commandTopic);
            con.setMessageListener(this);
            isStarted = true;
            return true;
        } catch (JMSException ex) {                
            // On failure isStarted stays false, and any fields assigned before the exception keep
            // their values.
            return false;
        }         
    }
    
    /**
     * stop the mq instances
     * @return if successfully
     */
    public boolean stopMQ() {
        if (!isStarted)
            return false;
        try {
            // isExit is also raised here, so a poll thread that is still running stops after its
            // current cycle.
            isExit = true;
            connection.stop();
            connection.close();
            factory = null;
            isStarted = false;
            return true;
        } catch (JMSException ex) {                          
            return false;
        }                    
    }

    /**
     * Sends pending messages from the message container
     */
    void sendMsgData() {
        if (!this.isStarted) {
            return;
        }
        byte[] msg = null;
        ObjectMessage mqMessage = null;
        // The type codes come from MessageContainer; when it returns null, there is nothing to
        // forward.
        int[] types = MessageContainer.getInstance().getPtTypes();        
        
        if (types == null) {
            return;
        }       
        // With no configuration or no client, each type's queue is drained by calling getMessage
        // until it returns null, so messages are dropped rather than held back and delivered to a
        // client that registers later.
        if (!isUpdateConfiged || serverManager.servers.size() == 0) {
            for (int i : types) {                
                msg = MessageContainer.getInstance().getMessage(i);
                while (msg != null) {                                        
                    msg = MessageContainer.getInstance().getMessage(i);
                }
            }
            return;
        }
        mqMessage = null;
        for (int i : types) {                
            msg = MessageContainer.getInstance().getMessage(i);
            while (msg != null) {                
                // Each message goes out as its own MessageData tagged with its type; a failed send
                // drops that message and the loop moves on to the next one.
                MessageData mdata = new MessageData();                
                mdata.setType(i);
                mdata.setMessages(msg);
                try {
                    mqMessage = this.session.createObjectMessage(mdata);
                    this.producer.send(mqMessage);
                } catch (JMSException ex) {
                    
                }
                msg = MessageContainer.getInstance().getMessage(i);
            }
        }         
    }
    
    /**
     * Sends any changing data to MQ clients
     */
    void sendChangeData() {
        if (!this.isStarted) {
            return;
        }
        if (!isUpdateConfiged || serverManager.servers.size() == 0) {
            return ;
        }
        ObjectMessage mqMessage = null;
        // left_rec counts changed values in the current batch; one RealData object is reused,
        // cleared before each table and after each batch send.
        int left_rec = 0;
        float rssi = 0.0f;
        Date time_new = null;
        RealData data = new RealData();
        
        for (Object obj : this.updates) {              
            TableUpdate update = (TableUpdate)obj;
            
            data.getRecords().clear();
            data.setDb_id(update.dbId);
            data.setTable_id(update.tableId);
            
            DBTable table = JRDBSet.getInstance().getTable(update.dbId, update.tableId);
            left_rec = 0;
            boolean isTableSizeChanged = false;
            // The table's live record count is compared with the snapshot's count so the flat
            // values vector can be resized before any comparison.
            int newReocrdCount  = table.getRecordCount();
            
            if (update.recordCount != newReocrdCount) {
                if (update.recordCount > newReocrdCount ) {
                    // Shrinking drops whole trailing rows: with 3 fields and a count falling from
                    // 10 to 8, the last 6 values are removed. Growing appends one typed
                    // placeholder per field for each new row.
                    int size = Math.abs(update.recordCount - newReocrdCount) * update.fieldIndexes.length;
                    for (int m = 0; m < size; m++) {
                        update.values.removeElementAt(update.values.size() - 1);
                    }                    
                } else {
                    int num = Math.abs(newReocrdCount - update.recordCount);
                    for (int m = 0; m < num; m++) {
                        for (int n = 0; n < update.fieldIndexes.length; n++) {
                            // types 5 and 6 hold integers, 11 floats, 14 dates
                            if (update.fieldTypes[n] == 5 || update.fieldTypes[n] == 6 ) {
                                update.values.add(Integer.valueOf(0));
                            } else if (update.fieldTypes[n] == 11 ) {
                                update.values.add(Float.valueOf(0.0f));
                            } else if (update.fieldTypes[n] == 14 ) {
                                update.values.add(new Date());
                            } else {
                                update.values.add(null);
                            }                            
                        }
                    }
                }
                // After any size change, every listed field of every record is sent, since rows
                // may have shifted and the placeholders are not real data.
                isTableSizeChanged = true;
                update.recordCount = newReocrdCount;
            }
            // The value for record i and field j sits at i * fieldIndexes.length + j; with 3
            // fields, record 2, field 1 is at index 7.
            for (int i = 0; i < table.getRecordCount(); i++) {
                TableRecord record = table.getRecord(i);
                if (record == null) {
                    continue;
                }
                int recKey = record.key();
                for (int j = 0; j < update.fieldIndexes.length; j++) {
                    boolean needSend = false;
                    Object obj1 = record.getValue(update.fieldIndexes[j]);
                    if (update.fieldTypes[j] == 5 || update.fieldTypes[j] == 6 ) {
                        int rs = ((Integer)obj1).intValue();
                        if (isTableSizeChanged) {
                            needSend = true;
                        } else {
                            // A field is sent only when it differs from the snapshot, and the
                            // snapshot is updated at once so the same change is not sent on the
                            // next cycle.
                            needSend = (rs == ((Integer)update.values.get(i * update.fieldIndexes.length + j)).intValue()) ? false :true;
                        }
                        if (needSend) {
                            
                            update.values.set(i * update.fieldIndexes.length + j, rs);
                            
                            RealRecord recordForSend = new RealRecord();
                            recordForSend.setRecord_id(recKey);
                            recordForSend.setField_index(update.fieldIndexes[j]);
                            recordForSend.setField_value(obj1);
                            data.getRecords().add(recordForSend);  
                        }                        
                    }
                    else if (update.fieldTypes[j] == 11 ) {
                        rssi = ((Float)obj1).floatValue();
                        if (isTableSizeChanged) {
                            needSend = true;
                        } else {
                            // The unboxed floats are compared exactly, so any difference at all,
                            // however small, counts as a change.
                            needSend = (rssi == ((Float)update.values.get(i * update.fieldIndexes.length + j)).floatValue()) ? false :true;
                        }
                        if (needSend) {
                            
                            update.values.set(i * update.fieldIndexes.length + j, rssi);
                            
                            RealRecord recordForSend = new RealRecord();
                            recordForSend.setRecord_id(recKey);
                            recordForSend.setField_index(update.fieldIndexes[j]);
                            recordForSend.setField_value(obj1);
                            data.getRecords().add(recordForSend);
                        }
                    } else if (update.fieldTypes[j] == 14 ) {
                        time_new = (Date)obj1;
                        if (isTableSizeChanged) {
                            needSend = true;
                        } else {
                            needSend = (time_new.getTime() == ((Date)update.values.get(i * update.fieldIndexes.length + j)).getTime()) ? false :true;
                        }
                        if (needSend) {                            
                            // The snapshot keeps its own copy of the time rather than sharing the
                            // Date object that the record returned.
                            update.values.set(i * update.fieldIndexes.length + j, new Date(time_new.getTime()));
                            RealRecord recordForSend = new RealRecord();
                            recordForSend.setRecord_id(recKey);
                            recordForSend.setField_index(update.fieldIndexes[j]);
                            recordForSend.setField_value(obj1);
                            data.getRecords().add(recordForSend);
                        }
                    }                    
                    // Fields whose type code is not 5, 6, 11 or 14 never set needSend, so they
                    // appear only in full data, never in change data.
                    if (needSend) {
                        left_rec++;
                        // A batch holding MAX_RECORD changes is sent and then cleared in finally
                        // even if the send fails. Because the snapshot already holds the new
                        // values, a failed batch is not sent again on later cycles. The 10 ms
                        // pause spaces consecutive sends.
                        if (left_rec == WebConfig.MAX_RECORD) {
                            try {
                                mqMessage = this.session.createObjectMessage(data);
                                this.producer.send(mqMessage);
                            } catch (JMSException ex) {
                            } finally {
                                data.getRecords().clear();
                            }   
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                            }
                            left_rec = 0;
                        }
                    }
                }
            }
            // Sends what is left of the table's last batch, so each table goes out as its own
            // sequence of RealData messages.
            if (left_rec > 0) {
                try {
                    mqMessage = this.session.createObjectMessage(data);
                    this.producer.send(mqMessage);
                } catch (JMSException ex) {
                    
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    
                }
            }
        }
        
    }
    
    /**
     * sends entire data
     */
    void sendFullData() {        
        if (!this.isStarted) {
            return;
        }
        if (!isUpdateConfiged || serverManager.servers.size() == 0) {
            return ;
        }
        
        ObjectMessage mqMessage = null;
        int left_rec = 0;
        // One FullData object is reused across tables; its field list and record list are cleared
        // at the start of each table.
        FullData data = new FullData();
        
        for (Object obj : this.updates) {              
            TableUpdate update = (TableUpdate)obj;
            data.getFieldInfos().clear();
            data.getRecordInfos().clear();
            
            data.setDb_id(update.dbId);
            data.setTable_id(update.tableId);
            
            // Every FullData message for a table carries the full list of field indexes and types,
            // so each batch can be read on its own.
            for (int j = 0; j < update.fieldIndexes.length; j++) {
                FieldInfo info = new FieldInfo();
                info.setField_index((short)update.fieldIndexes[j]);
                info.setField_type((short)update.fieldTypes[j]);
                data.getFieldInfos().add(info);
            }
            DBTable table = JRDBSet.getInstance().getTable(update.dbId, update.tableId);
            left_rec = 0;
            for (int i = 0; i < table.getRecordCount(); i++) {
                // The limit is checked before a record is added, so the batch goes out when the
                // next record would overflow it, and the last batch is sent after the loop. For
                // example, a limit of 2 with 5 records gives batches of 2, 2 and 1.
                if (left_rec == WebConfig.MAX_RECORD) {
                    try {
                        mqMessage = this.session.createObjectMessage(data);
                        this.producer.send(mqMessage);
                    } catch (JMSException ex) {
                    } finally {
                        data.getRecordInfos().clear();
                    }                
                    left_rec = 0;                    
                }
                TableRecord record = table.getRecord(i);
                if (record == null) {
                    // Null records are skipped and do not count toward the batch.
                    continue;
                }
                RecordInfo recordInfo = new RecordInfo();
                recordInfo.setRecord_id(record.key());
                
                for (int j = 0; j < update.fieldIndexes.length; j++) {
                    Object value = record.getValue(update.fieldIndexes[j]);
                    // Values are taken as the record returns them, in fieldIndexes order, matching
                    // the field list sent alongside.
                    recordInfo.getRecord_values().add(value);
                }
                data.getRecordInfos().add(recordInfo);
                left_rec++;
            }
            
            if (left_rec > 0) {
                try {
                    mqMessage = this.session.createObjectMessage(data);
                    this.producer.send(mqMessage);
                } catch (JMSException ex) {
                    
                }                
                try {
                    // A longer pause follows each table's full data than follows a change batch.
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    
                }
                
            }
            
        }
    }
        
    /**
     * loads configurations from the update configuration file
     * @param path path of the configuration file
     * @return if the configuration was loaded
     */
    public boolean loadConfig(String path) {
        // The file's root holds Table elements, each with db_id, table_id and a comma-separated
        // list of field indexes. Tables not found in JRDBSet are skipped. Any exception returns
        // false, but tables added before it stay in updates.
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            org.jdom.Document doc = new SAXBuilder().build(file);
            Element root = doc.getRootElement();

            List list = root.getChildren("Table");
            Iterator iter = list.iterator();
            Element ele = null;
            while (iter.hasNext()) {
                ele = (Element) iter.next();                
                TableUpdate update = new TableUpdate();
                update.dbId = Integer.parseInt(ele.getChild("db_id").getTextTrim());
                update.tableId = Integer.parseInt(ele.getChild("table_id").getTextTrim());
                
                // For example, "1,4,7" yields fieldIndexes {1, 4, 7}; a piece that is not a plain
                // integer makes parseInt throw, which ends the whole load.
                String fields[] = ele.getChild("fields").getTextTrim().split(",");
                update.fieldIndexes = new int[fields.length];
                update.fieldTypes = new int[fields.length];
                
                for (int i = 0; i < fields.length; i++) {
                    update.fieldIndexes[i] = Integer.parseInt(fields[i]);
                }
                DBTable table = JRDBSet.getInstance().getTable(update.dbId, update.tableId);
                if (table == null) {
                    continue;
                }
                // A fresh record is created only to read the field type names.
                TableRecord record = table.create_record();
                
                
                // The array from getFields(2) is indexed by field index, and each listed field's
                // entry is mapped to a numeric type code.
                String types[] = record.getFields(2);
                for (int i = 0; i < fields.length; i++) {
                    update.fieldTypes[i] = DataTypeDefine.getType(types[update.fieldIndexes[i]]);

                    // recordSize adds 4 for types 5, 6 and 11 and 8 for type 14; fields of types
                    // 5, 11 and 14 give 16.
                    if (update.fieldTypes[i] == 5 || update.fieldTypes[i] == 6 || update.fieldTypes[i] == 11) {
                        update.recordSize += 4 ;
                    } else if (update.fieldTypes[i] == 14) {
                        update.recordSize += 8;
                    }
                }
                // The snapshot count and values are taken from the table as it is now, so the
                // first change pass after loading reports only what has changed since loading.
                TableRecord[] records = table.getRecord();
                update.recordCount = records.length;
                
                for (TableRecord rec : records) {
                    for (int i = 0; i < fields.length; i++) {
                        Object v = rec.getValue(update.fieldIndexes[i]);
                        // Dates are copied so later comparisons test against the time as loaded,
                        // not against an object shared with the record.
                        update.values.add(v instanceof Date ? new Date(((Date) v).getTime()) : v);
                    }
                }
                updates.add(update);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    public void terminate() {
        this.isExit = true;
        // Waits in 20 ms steps for the poll thread to see isExit and return, which can take one
        // cycle plus its 1 second sleep. Only then are the list cleared and the connection closed,
        // so no send runs on a closed session.
        while (this.manager.isAlive()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
            }
        }
        this.serverManager.clearServers();
        this.stopMQ();
    }
    
    @Override
    public void onMessage(Message msg) {        
        // Runs on the delivery thread; only ObjectMessages carrying a HeartBeat are acted on, and
        // other payloads or getObject failures are ignored.
        if(msg instanceof ObjectMessage) {
            ObjectMessage objMsg = (ObjectMessage)msg;
            try {                
                Object o = objMsg.getObject();                
                if (o instanceof HeartBeat) {
                    HeartBeat beat = (HeartBeat)o;
                    this.serverManager.onHeartBeat(beat);
                }
            } catch (JMSException ex) {
                
            }
        }
    }    

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {                
        // this process is the web server: its alarm handler (Alarm) keeps the alarm messages in
        // MessageContainer for the clients
        WebGlobal.isWebServer = true;
        // Databases are attached before the server is built because the poll thread reads tables
        // from JRDBSet.
        JRDBSet.getInstance().attachAllDB();
        Alarm.getInstance().Register(true);
        // The dialog exists first because WebServer reports clients to it; setWebServer then links
        // back so the dialog's Close can terminate the server.
        WebStatus status = new WebStatus(null);
        WebServer server = new WebServer(status);
        status.setWebServer(server);
    }
    
    /**
     * A per-table snapshot: fieldIndexes and fieldTypes are parallel arrays, and values is a flat
     * row-major list of recordCount rows by fieldIndexes.length columns.
     */
    class TableUpdate {        
        int tableId;
        int dbId;
        int[] fieldIndexes = null;
        int[] fieldTypes = null;
        int recordSize = 0;
        int recordCount = 0;
        Vector values = new Vector();        
        public TableUpdate() {            
        }
    }
    
    class PollThread extends Thread {

        public PollThread() {
        }

        public void run() {
            // The configuration loads on this thread before the first cycle; a missing or
            // unreadable file leaves isUpdateConfiged false, so cycles only expire clients and
            // drain messages.
            isUpdateConfiged = loadConfig(JRDBSet.getInstance().AppHome + "/config/web_update.xml");
            while (!isExit) {
                try {
                    serverManager.removeTimedOutServers();
                    if (serverManager.hasNewClient()) {
                        // sendFullData leaves the snapshots untouched, so the next change pass
                        // still reports every change since the previous change pass, including
                        // values already in the full data.
                        sendFullData();
                    } else {
                        sendChangeData();
                    }
                    sendMsgData();                    
                } catch (Exception e) {
                    // An exception in one cycle is printed and the loop carries on after the usual
                    // sleep.
                    System.err.println(e);
                }            
                try {
                    this.sleep(1000);
                } catch (InterruptedException ex) {
                }
            }
        }
    }
    
    /**
     * Written by the poll thread after loadConfig and read by the send methods on that same
     * thread.
     */
    boolean isUpdateConfiged = false;

}
