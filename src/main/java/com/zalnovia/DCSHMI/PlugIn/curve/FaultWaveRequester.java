/*
 * Runs request/reply exchanges that fetch a fault-wave list and single wave files, and hands the
 * results to a CurveCallback. A request method builds a ProtocolMessage_QA and sets its command
 * and expected reply layout. It then starts a CommuticationProcess on its own thread and sets
 * waiting. The process reports back through Notify, which parses the reply and calls the listener.
 * Meanwhile the run loop counts seconds against timeoutSeconds and reports a timeout if no reply
 * clears waiting first. Only one request can be outstanding, because both request methods do
 * nothing while waiting is true.
 */
package com.zalnovia.DCSHMI.PlugIn.curve;

import RalraVio.Base.X2;
import RalraVio.Utility.TextFileReader;

import com.zalnovia.DCSHMI.CommAndMessage.CommuticationProcess;
import com.zalnovia.DCSHMI.CommAndMessage.PField;
import com.zalnovia.DCSHMI.CommAndMessage.ProcessNotify;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolMessage_QA;
import com.zalnovia.DCSHMI.CommAndMessage.ProtocolStruct;
import com.zalnovia.realdbprovider.SystemVarProvider;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.util.Vector;

public class FaultWaveRequester implements Runnable, ProcessNotify {

    /**
     * Ends the watchdog loop in run; only stop sets it, and nothing resets it, so a stopped
     * requester cannot be restarted.
     */
    private boolean terminated = false;
    /**
     * Set from configuration by each request, and used both as the watchdog limit in run and,
     * times 1000, as the process timeout in milliseconds.
     */
    private int timeoutSeconds = 15;
    private int elapsedSeconds = 15;
    /**
     * Shared by the request methods, the watchdog thread and Notify; each of them clears it, so
     * whichever of reply, timeout or cancel comes first wins.
     */
    private boolean waiting = false;

    private CurveCallback listener;
    private CommuticationProcess process;

    /**
     * Notify and the request methods use these numbers as literals, so editing a constant alone
     * does not change what is sent or matched.
     */
    public static final int CMD_QUERY_LIST = 330;
    public static final int CMD_LIST_RESPONSE = 331;
    public static final int CMD_QUERY_FILE = 332;
    public static final int CMD_FILE_RESPONSE = 333;

    private FaultWaveRequester(CurveCallback listener) {
        this.listener = listener;
    }

    public boolean isWaiting() {
        return this.waiting;
    }

    /**
     * Always returns true; when a request is pending it clears waiting so the watchdog stops
     * counting, and ends the running process so no late reply is delivered through it.
     */
    public boolean cancelRequest() {
        if (!this.waiting) {
            return true;
        } else {
            this.waiting = false;
            if (this.process != null) {
                this.process.terminate();
                this.process = null;
            }

            return true;
        }
    }

    /**
     * After this the run loop exits within about one second of sleep; it does not clear waiting.
     */
    public void stop() {
        if (this.process != null) {
            this.process.terminate();
            this.process = null;
        }

        this.terminated = true;
    }

    /**
     * Asks the current DPU for its wave list; the reply is code 331 with a result, a count and an
     * address, and the reply's source and target keys are the command's swapped.
     */
    public void requestFaultWaveList() {
        if (!this.waiting) {
            ProtocolMessage_QA message = new ProtocolMessage_QA(RM.gs("召唤故障录波列表"), RM.gs("召唤故障录波列表"));

            message.getCmdStruct().syncCode = 0;
            message.getCmdStruct().cmdCode = 330;
            message.getCmdStruct().sourceKey = 64;
            message.getCmdStruct().targetKey = 260;
            PField field = PField.createIntegerField("dpuAddr");
            field.setValue(SystemVarProvider.getVarValue("$CurrentDPUAddr"));
            message.getCmdStruct().addField(field);
            message.getResponseStruct().syncCode = 0;
            message.getResponseStruct().cmdCode = 331;
            message.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤故障录波列表返回值")));
            message.getResponseStruct().addField(PField.createIntegerField(RM.gs("返回录波个数")));
            message.getResponseStruct().addField(PField.createIntegerField(RM.gs("dpu地址")));
            message.getResponseStruct().sourceKey = 260;
            message.getResponseStruct().targetKey = 64;
            // Reset before waiting is set so the watchdog starts counting from zero for this
            // request.
            this.elapsedSeconds = 0;
            this.timeoutSeconds = X2.getConfServer().GetConfig(RM.gs("TSR故障录波"), RM.gs("TSR故障录波列表召唤超时"), 20);
            // Any earlier process is ended so its Notify cannot arrive after the new request has
            // begun.
            if (this.process != null) {
                this.process.terminate();
                this.process = null;
            }

            this.process = new CommuticationProcess(message, this, this.timeoutSeconds * 1000);
            (new Thread(this.process)).start();
            this.waiting = true;
        }
    }

    /**
     * Asks for the wave with the given identifier; the reply is code 333 and carries the file name
     * in a 64-character string field.
     */
    public void requestWaveFile(int fileId) {
        if (!this.waiting) {
            ProtocolMessage_QA message = new ProtocolMessage_QA(RM.gs("召唤故障录波"), RM.gs("召唤故障录波"));

            message.getCmdStruct().syncCode = 0;
            message.getCmdStruct().cmdCode = 332;
            PField field = PField.createIntegerField(RM.gs("录波文件标识"));
            field.setValue(fileId);
            message.getCmdStruct().addField(field);
            field = PField.createIntegerField("dpuAddr");
            field.setValue(SystemVarProvider.getVarValue("$CurrentDPUAddr"));
            message.getCmdStruct().addField(field);
            message.getCmdStruct().sourceKey = 64;
            message.getCmdStruct().targetKey = 260;
            message.getResponseStruct().syncCode = 0;
            message.getResponseStruct().cmdCode = 333;
            message.getResponseStruct().addField(PField.createIntegerField(RM.gs("召唤故障录波返回值")));
            message.getResponseStruct().addField(PField.createStringField(RM.gs("录波文件个数"), 64));
            message.getResponseStruct().addField(PField.createIntegerField(RM.gs("DPU地址")));
            message.getResponseStruct().sourceKey = 260;
            message.getResponseStruct().targetKey = 64;
            this.elapsedSeconds = 0;
            this.timeoutSeconds = X2.getConfServer().GetConfig(RM.gs("TSR故障录波"), RM.gs("故障录波召唤超时"), 90);
            if (this.process != null) {
                this.process.terminate();
                this.process = null;
            }

            this.process = new CommuticationProcess(message, this, this.timeoutSeconds * 1000);
            (new Thread(this.process)).start();
            this.waiting = true;
        }
    }

    /**
     * The constructor is private, so every instance comes from here with its watchdog thread
     * already running.
     */
    public static FaultWaveRequester start(CurveCallback listener) {
        FaultWaveRequester requester = new FaultWaveRequester(listener);
        (new Thread(requester)).start();
        return requester;
    }

    @Override
    public void run() {
        while(!this.terminated) {
            while(this.waiting) {
                // With a timeout of 20, elapsedSeconds climbs from 0 to 20 with one-second sleeps,
                // so the timeout message is sent after about 20 seconds with no reply.
                if (this.elapsedSeconds >= this.timeoutSeconds) {
                    this.waiting = false;
                    this.listener.onWaveSelected(RM.gs("等待超时，请检查装置或通讯系统！"));
                    this.elapsedSeconds = 0;
                    break;
                }

                ++this.elapsedSeconds;
                // Lets stop end the inner wait without waiting for the timeout.
                if (this.terminated) {
                    break;
                }

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
            }

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }

        System.out.println("faulecurve call thread quit!");
    }

    /**
     * A reply that arrives when waiting is already false, after a timeout or cancel, is ignored.
     */
    public void Notify(int status, ProtocolStruct response) {
        if (this.waiting) {
            // A status of 0 is reported to the listener with the same message as the watchdog
            // timeout.
            if (status == 0) {
                this.listener.onWaveSelected(RM.gs("等待超时，请检查装置或通讯系统！"));
                this.waiting = false;
            } else {
                int value;
                File listFile;
                Vector lines;
                switch(response.cmdCode) {
                    case 331:
                        // Result 0 makes the listener refresh, while result 1 means a list is
                        // ready. Any other value clears waiting and makes no callback.
                        value = Integer.valueOf(response.getField(0).getValue().toString());
                        this.waiting = false;
                        if (value == 0) {
                            this.listener.onRefresh();
                        } else if (value == 1) {
                            value = Integer.valueOf(response.getField(1).getValue().toString());
                            // The count from the reply is checked against the lines of
                            // wavelist.txt in the configured data directory; if the file is
                            // missing, the listener refreshes instead.
                            if (!(listFile = new File(X2.getConfServer().GetConfig(RM.gs("数据目录")) + "/" + "wavelist.txt")).exists()) {
                                this.listener.onRefresh();
                            } else {
                                String[] names = new String[value];
                                lines = TextFileReader.readfile(X2.getConfServer().GetConfig(RM.gs("数据目录")) + "/" + "wavelist.txt");
                                // If the reply gives 3 and the file holds 3 lines, the names are
                                // copied in order. If the file holds 2, the listener refreshes and
                                // no names are passed.
                                if (lines != null && lines.size() == value) {
                                    for(value = 0; value < lines.size(); ++value) {
                                        names[value] = (String)lines.get(value);
                                    }

                                    this.listener.onWavesChanged(names);
                                } else {
                                    this.listener.onRefresh();
                                }
                            }
                        }

                        this.waiting = false;
                        // Ending the finished process here means the next request starts with none
                        // pending.
                        if (this.process != null) {
                            this.process.terminate();
                            this.process = null;
                        }
                        break;
                    case 333:
                        // Result 0 calls onClosed and result 1 passes the received file name to
                        // onWaveAdded. Any other value only clears waiting.
                        value = Integer.valueOf(response.getField(0).getValue().toString());
                        this.waiting = false;
                        if (value == 0) {
                            this.listener.onClosed();
                        } else if (value == 1) {
                            String fileName = response.getField(1).getValue().toString();
                            // Cut the fixed-length field at its first NUL character
                            if ((value = fileName.indexOf(0)) >= 0) {
                                fileName = fileName.substring(0, value);
                            }

                            this.listener.onWaveAdded(fileName);
                        }

                        this.waiting = false;
                        if (this.process != null) {
                            this.process.terminate();
                            this.process = null;
                        }
                }

            }
        }
    }
}
