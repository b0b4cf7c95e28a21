/*
 * Background thread that keeps a TCP link to a front-end processor and relays its text output.
 * connect opens the socket, sets the state to connected and starts a FepReaderThread. That reader
 * reads while the state is connected or paused and hands each chunk to onBytesReceived, which
 * publishes it through the host controller's builder. Every 500 ms, run flushes output, sends a
 * keepalive, checks the watched channel's running host and polls a watchdog. Any problem sets
 * STATE_ERROR, which run turns into a closed socket and STATE_FAILED so connect may be called
 * again.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.XMutex;
import RalraVio.Base.CycleCounter;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.toolkits.utils.RM;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public final class FepConnection extends Thread {

    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_PAUSED = 6;

    /**
     * Equal to STATE_DISCONNECTED, so a fresh connection passes connect's state check once an
     * address is set.
     */
    public static final int STATE_IDLE = 1;

    private MessageHub host;
    private Socket socket = null;

    private OutputStream outputStream = null;

    private InetSocketAddress address = null;
    private int channelId = 0;
    private int runningHostId = 0;
    /**
     * Set by requestStop; run checks it once per 500 ms pass and then closes the socket.
     */
    private boolean stopRequested = false;

    private StringBuffer addressText = null;
    private int state = STATE_IDLE;

    private FepReaderThread readerThread;
    private XMutex stateLock = new XMutex();
    /**
     * Reset whenever a non-empty chunk arrives and ticked once per run pass; when tick reports
     * true, the link is treated as lost.
     */
    private CycleCounter watchdog = new CycleCounter(20);
    public FepConnection(MessageHub host) {
        this.host = host;
    }

    public int getConnectionState() {
        return state;
    }

    public void setAddress(String name, int port) {
        address = null;
        address = new InetSocketAddress(name, port);
        addressText = new StringBuffer();
        addressText.append(address.getAddress().getHostAddress());
    }


    private void setState(int stat, String notifyText) {
        // Repeating the current state is a no-op, so listeners hear each change once; a null
        // notifyText changes the state without notifying. Every state below notifies alike.
        if (state == stat) {
            return;
        }
        stateLock.enter();
        state = stat;
        stateLock.leave();
        switch (state) {
            case STATE_FAILED:
            case STATE_ERROR:
            case STATE_PAUSED:
            case STATE_DISCONNECTED:
            case STATE_CONNECTED:
            default:
                if (notifyText != null) {
                    host.notifyListeners(notifyText);
                }
                break;
        }
    }

    private int pendingChannelId = -1;

    /**
     * 向前置发送 "MES 通道号 0" 命令，未连接时返回 false
     */
    public boolean sendChannelOff(int channelId) {
        this.channelId = channelId;
        // The channel is stored before the state check, so it is kept even when this returns
        // false.
        if (state != STATE_CONNECTED) return false;
        //  查询它的主机id
        runningHostId = 0;
        Record_SCADA_Channel channel = (Record_SCADA_Channel) JRDBSet.getInstance().getTable(21, 2110).findByKey(this.channelId);
        if (channel != null) {
            runningHostId = channel.get_uRuningHostID();
        }

        // For channel 12 this sends "MES 12 0 \n" in ASCII; sendChannelOn sends the same with 1.
        String text = "MES " + channelId + " 0 " + "\n";
        sendText(text);
        return true;
    }

    public void requestStop() {
        stopRequested = true;
        try {
            // Gives run a moment to notice the flag; run sleeps 500 ms per pass, so it may still
            // be looping when this returns.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    /**
     * 连接到远程服务器端口
     */
    public boolean connect() {
        if (address == null) {
            return false;
        }
        // Only a disconnected or failed link is opened, so a connecting, live, paused or errored
        // link is never reopened over itself.
        if (state != STATE_DISCONNECTED && state != STATE_FAILED) {
            return false;
        }

        setState(STATE_CONNECTING, RM.gs("正在连接") + address.getAddress().getHostName() + "....");

        try {
            if (socket != null) {
                socket.close();
            }
            socket = new Socket();
            // connect is given no timeout; the 20 s read timeout set next makes a silent peer
            // raise SocketTimeoutException in the reader, which becomes STATE_ERROR.
            socket.connect(address);
            socket.setSoTimeout(20000);
            // The state must be CONNECTED before the reader starts, because the reader only reads
            // in connected or paused state; run's null check on outputStream covers the moment
            // before it is assigned.
            setState(FepConnection.STATE_CONNECTED, RM.gs("连接成功...."));
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                outputStream = socket.getOutputStream();
                readerThread = FepReaderThread.createReader(this, socket);
                readerThread.start();
                return true;
            } catch (IOException e) {
            }
        } catch (Exception e) {
            setState(STATE_FAILED, RM.gs("连接失败....") + e.toString());
            return false;
        }
        return false;
    }

    //  断开与 fep 的连接
    public void disconnect() {
        // The state is set first, so run's loop no longer treats the link as live while
        // closeSocket tears it down.
        setState(STATE_DISCONNECTED, RM.gs("停止连接"));
        closeSocket();
    }

    public boolean sendChannelOn(int channelId) {
        this.channelId = channelId;
        if (state != STATE_CONNECTED) return false;
        //  查询它的主机id
        runningHostId = 0;
        Record_SCADA_Channel channel = (Record_SCADA_Channel) JRDBSet.getInstance().getTable(21, 2110).findByKey(this.channelId);
        if (channel != null) {
            runningHostId = channel.get_uRuningHostID();
        }

        String text = "MES " + channelId + " 1 " + "\n";
        sendText(text);
        return true;
    }

    /**
     * 暂停或恢复接收消息的显示
     */
    public void setPaused(boolean pause) {
        // Pausing only affects a connected link and resuming only a paused one; while paused,
        // incoming data still resets the watchdog but is not published, and writeBytes sends
        // nothing.
        if (pause) {
            if (state == STATE_CONNECTED) {
                setState(STATE_PAUSED, RM.gs("暂停"));
            }
        } else {
            if (state == STATE_PAUSED) {
                setState(STATE_CONNECTED, RM.gs("恢复"));
            }
        }
    }

    private void closeSocket() {
        try {
            // Clearing channelId stops run's switchover check until a channel command is sent
            // again.
            channelId = -1;
            if (readerThread != null) {
                readerThread.stopReading();
                readerThread = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {

        }
    }

    public void run() {
        int cnt = 0;
        while (!stopRequested) {
            // Paused links are maintained too, so the watchdog and channel checks keep running
            // while display is paused.
            if (state == STATE_CONNECTED || state == STATE_PAUSED) {
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                    }
                } catch (Exception e) {
                    setState(STATE_ERROR, e.toString());
                    // continue skips the sleep, so the next pass handles STATE_ERROR at once.
                    continue;
                }
                // The channel is looked up again on each pass. A missing channel, a missing node
                // for its running host, or a host other than the one recorded at send time each
                // count as an error.
                if (channelId > 0) {
                    Record_SCADA_Channel channel = (Record_SCADA_Channel) JRDBSet.getInstance().getTable(21, 2110).findByKey(channelId);
                    if (channel == null) {
                        setState(STATE_ERROR, RM.gs("通道消失."));
                    } else {
                        int hostId = channel.get_uRuningHostID();
                        DBTable t = JRDBSet.getInstance().getTable(1, 101);
                        Record_SYSTEM_NetNode n = (Record_SYSTEM_NetNode) t.findByKey(hostId);
                        if (n == null) {
                            setState(STATE_ERROR, RM.gs("通道产生了切换."));
                        } else {
                            //  判断是否切换了
                            if (runningHostId != hostId) {
                                Record_SYSTEM_NetNode previous = (Record_SYSTEM_NetNode) t.findByKey(runningHostId);
                                // The message names the previous host, or its bare id if that node
                                // record is gone, followed by the new host's name.
                                setState(STATE_ERROR, RM.gs("通道产生了切换:") + (previous != null ? previous.get_strName() : String.valueOf(runningHostId)) + "==>" + n.get_strName());
                            }
                        }
                    }
                }
                // With the 500 ms sleep, this sends a keepalive about once a second, on passes 2,
                // 4, 6 and so on.
                if (++cnt >= 2) {
                    sendText("LINK OK\n");
                    cnt = 0;
                }
                if (watchdog.tick()) {
                    setState(STATE_ERROR, RM.gs("FEP 退出."));
                }
            } else if (state == STATE_ERROR) {
                // The error becomes failed with no second notice, which is the state connect
                // accepts for a retry.
                closeSocket();
                setState(STATE_FAILED, (String) null);
            }
            try {
                sleep(500);
            } catch (InterruptedException e) {
            }
        }
        closeSocket();
    }

    private void onBytesReceived(int len, byte[] result) {
        // Decoded with the platform default charset, whereas sending uses ASCII.
        String s = new String(result);
        if (s.length() > 0) {
            watchdog.reset();
        }
        // Only a chunk that is exactly the keepalive text is dropped; a keepalive read together
        // with other data is published whole.
        if (!s.equals("LINK OK\n")) {
            if (state != STATE_PAUSED) {
                host.getController().getBuilder().publish(s);
            }
        }
    }

    private void sendText(String text) {
        // Written only while connected, so keepalives from run are dropped while paused; write
        // errors are ignored, leaving detection to run's flush and the reader.
        byte[] bytes = text.getBytes(Charset.forName("ASCII"));
        writeBytes(bytes);
    }

    private void writeBytes(byte[] bytes) {
        if (state == STATE_CONNECTED) {
            try {
                outputStream.write(bytes);
                outputStream.flush();
            } catch (IOException e) {
            }
        }
    }

    private static class FepReaderThread extends Thread {
        private FepConnection owner;
        /**
         * Each read takes at most 32768 bytes, copied into an array of the exact length read
         * before being passed on.
         */
        private byte[] buffer = new byte[32768];
        private InputStream input = null;
        private boolean running = true;

        private FepReaderThread(FepConnection o, InputStream stream) {
            owner = o;
            input = stream;
        }

        public static FepReaderThread createReader(FepConnection o, Socket socket) {
            try {
                InputStream stream = socket.getInputStream();
                return new FepReaderThread(o, stream);
            } catch (IOException e) {
                return null;
            }
        }

        public void run() {
            byte[] result = null;
            while (running) {
                // Reads only while the owner is connected or paused; otherwise it idles, polling
                // every 50 ms.
                if (input != null && (owner.getConnectionState() == STATE_CONNECTED || owner.getConnectionState() == STATE_PAUSED)) {
                    int len = 0;
                    try {
                        if ((len = input.read(buffer)) > 0) {
                            result = new byte[len];
                            for (int i = 0; i < result.length; i++) {
                                result[i] = buffer[i];
                            }
                            owner.onBytesReceived(len, result);
                            result = null;
                        }
                    } catch (SocketTimeoutException e) {
                        // A read timeout or I/O failure sets STATE_ERROR; the owner's run loop
                        // then closes everything and marks the link failed.
                        owner.setState(STATE_ERROR, RM.gs("读取数据超时"));
                    } catch (IOException e) {
                        owner.setState(STATE_ERROR, RM.gs("前置退出或I/O错误"));
                    }
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }//end run

        public void stopReading() {
            try {
                if (input != null) {
                    // Closing a socket's input stream closes the socket as well, so a read in
                    // progress fails; clearing running then ends the loop after its current pass.
                    input.close();
                    input = null;
                }
                running = false;
                FepReaderThread.sleep(100);
            } catch (InterruptedException e) {
            } catch (IOException e) {
            }
        }//end function

    }

    private static class FepIdleThread extends Thread {
        private FepConnection owner;
        private byte[] buffer = new byte[1024];
        private InputStream input = null;
        private boolean running = true;

        private FepIdleThread(FepConnection o, InputStream stream) {
            owner = o;
            input = stream;
        }
    }
}
