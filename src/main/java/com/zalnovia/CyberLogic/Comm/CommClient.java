/*
 * A MINA TCP client that links to one device through the DeviceLink operations. isOpen connects to
 * the host and port taken from the session's model, and registers this object as the handler for
 * session events. Commands are built by the shared codec and sent in one of two ways. Some are
 * written at once, and most of those then poll the codec for a reply of the same type. The
 * setParam frames are queued in pendingBuffers under the Gate and sent from messageReceived once
 * the next incoming message has been decoded. isOpen must succeed before any send, because it sets
 * ioSession.
 */
package com.zalnovia.CyberLogic.Comm;

import RalraVio.Utility.Gate;

import com.zalnovia.CyberLogic.Comm.Inf3.Inf3Exception;
import com.zalnovia.CyberLogic.Comm.Inf3.Inf3MessageCodec;
import com.zalnovia.CyberLogic.Comm.Inf3.MessageCodec;
import com.zalnovia.CyberLogic.Model.GridCell;
import com.zalnovia.CyberLogic.callback.DataCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.ftpserver.util.IoUtils;
import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * It extends IoHandlerAdapter so that the same object both drives the connector and receives its
 * session callbacks.
 */
public final class CommClient extends IoHandlerAdapter implements DeviceLink {
    /**
     * Supplies the model that gives the connection address and the disconnect calls, and is passed
     * to the codec.
     */
    private com.zalnovia.CyberLogic.Session.CLSession sessionInfo;
    /**
     * Shared between threads: messageReceived decodes into it on the I/O side, while waitForReply
     * reads its message type and payload.
     */
    private MessageCodec frameBuilder = null;
    private IoSession ioSession;
    private IoConnector connector;
    /**
     * Starts at 0, and only isOpen sets it, to 1, after a session is obtained.
     */
    private int state;

    /**
     * Guards pendingBuffers, which callers of setParam* append to and messageReceived drains.
     */
    private Gate lock = new Gate();
    private ArrayList pendingBuffers = new ArrayList();
    /**
     * Set by close2; it makes isIdle send a type-6 frame before closing and stops sessionClosed
     * from calling disconnect on the model.
     */
    private boolean closing = false;


    public CommClient(com.zalnovia.CyberLogic.Session.CLSession sessionInfo) {
        this.sessionInfo = sessionInfo;
        frameBuilder = new Inf3MessageCodec(sessionInfo);
    }

    /**
     * A field initializer, so it is already set when isOpen runs, even though it is declared after
     * the constructor.
     */
    private long connectTimeoutMillis = 100;

    @Override
    public boolean isOpen() throws CommonException {

        // A new connector is made on each call.
        connector = new NioSocketConnector();

        //连接超时时间为100毫秒

        connector.setConnectTimeoutMillis(connectTimeoutMillis);
        //设置事件处理器响应
        connector.setHandler(this);

        // The model's description is used as the host name and its code as the TCP port.
        com.zalnovia.CyberLogic.Model.Vdpu dpu = sessionInfo.getModel();

        try {

            ConnectFuture connectFuture = connector.connect(new InetSocketAddress(dpu.getDescription(), dpu.getCode()));

//等待连接创建完成
            connectFuture.awaitUninterruptibly();

            // When the connect fails or times out after 100 ms, MINA's getSession throws
            // RuntimeIoException, so control reaches the catch below instead of setting state.
            ioSession = connectFuture.getSession();

            state = 1;

            return true;

        } catch (RuntimeIoException exp) {
            // The connector is disposed on failure so its I/O threads do not linger, and the
            // caller sees false.
            connector.dispose();
            return false;
        }
    }

    @Override
    public void close2() {
        // Only raises the flag; the farewell frame and the teardown happen on the next isIdle
        // call.
        closing = true;
    }

    @Override
    public boolean isIdle() throws CommonException {
        // Without a connector, meaning isOpen was never called, there is nothing to close and true
        // is returned.
        if (connector != null) {
            try {
                if (closing) {
                    // The type-6 frame takes no arguments; the write waits at most 100 ms and its
                    // result is not checked.
                    IoBuffer buffer = frameBuilder.encode(6, null);
                    if (buffer != null)
                        ioSession.write(buffer).awaitUninterruptibly(100);
                    else
                        throw new CommonException("build frame error");
                }

            } catch (Inf3Exception exp) {
                throw new CommonException("build frame error " + exp.toString());
            } finally {
                // Runs even when encoding threw. close(false) lets queued writes flush before the
                // socket closes, and the connector is disposed afterwards.
                if (ioSession != null) {
                    CloseFuture closeFuture = ioSession.close(false);
                    closeFuture.awaitUninterruptibly();
                    assert closeFuture.isClosed();
                }
                connector.dispose();
            }
        }
        return true;
    }

    @Override
    public int getState() {
        return state;
    }


    @Override
    public boolean isAlive() {
        // All three must hold, so a session that dropped after isOpen reports false even though
        // state is still 1.
        return (state == 1) && ioSession != null && ioSession.isConnected();
    }

    @Override
    public MessageCodec getCodec() {
        return null;
    }

    /**
     * Sends the file in a type-1 frame carrying its name, type-2 frames of 4090 bytes each and a
     * final type-3 frame with the leftover count. For example, a 10000-byte file gives two type-2
     * frames and a type-3 frame of 1820 bytes, while a file of exactly 8180 bytes ends with a
     * type-3 frame of length 0.
     */
    @Override
    public boolean sendCommand(String path, DataCallback callback) throws CommonException {
        File f = new File(path);
        if (!f.exists())
            throw new CommonException(path + " not exsited!");

        InputStream in = null;
        try {
            // A FileInputStream over the RandomAccessFile's descriptor; the overridden close also
            // closes the RandomAccessFile, so one close releases both.
            final RandomAccessFile raf = new RandomAccessFile(path, "r");
            in = new FileInputStream(raf.getFD()) {
                @Override
                public void close() throws IOException {
                    super.close();
                    raf.close();
                }
            };
            long offset = 0;
            byte[] buf = new byte[4090];
            try {
                BufferedInputStream bfis = IoUtils.getBufferedInputStream(in);
                try {
                    // The NUL is counted in the limit, so the file name may have at most 47
                    // characters.
                    String cmd = f.getName() + '\0';
                    // CommonException is neither an IOException nor a RuntimeException, so it
                    // passes the inner catches unchanged and the finally still closes the stream.
                    if (cmd.length() > 48)
                        throw new CommonException(path + " surpass 48 chars!");
                    IoBuffer buffer = frameBuilder.encode(1, new Object[]{cmd});
                    ioSession.write(buffer).awaitUninterruptibly(100);
                } catch (com.zalnovia.CyberLogic.Comm.Inf3.Inf3Exception inf3e) {
                    throw new CommonException("", inf3e);
                }

                if (callback != null)
                    callback.reportFile("begin down load file..", 0);

                // A running byte total sent through reportError in kilobytes; after two full
                // chunks it is 8180, which shows as 7.98828125K.
                int transferred = 0;
                do {
                    // A -1 at end of file becomes 0, so the closing type-3 frame still goes out
                    // with an empty length.
                    int dataLen = bfis.read(buf);
                    if (dataLen < 0)
                        dataLen = 0;

                    // a short read marks the last chunk of the file
                    if (dataLen < 4090) {
                        try {
                            IoBuffer buffer = frameBuilder.encode(3, new Object[]{buf, dataLen});

                            ioSession.write(buffer).awaitUninterruptibly(100);

                            if (callback != null) {
                                transferred += dataLen;

                                callback.reportError("has transffered " + (transferred / 1024.0) + "K", transferred);
                            }

                            // Leaves the loop after the short chunk, so the type-2 path below
                            // handles only full 4090-byte chunks.
                            break;
                        } catch (com.zalnovia.CyberLogic.Comm.Inf3.Inf3Exception inf3e) {
                            throw new CommonException("", inf3e);
                        }
                    }

                    try {
                        // A full chunk is encoded from the whole buffer with no length argument.
                        IoBuffer buffer = frameBuilder.encode(2, new Object[]{buf});
                        ioSession.write(buffer).awaitUninterruptibly(100);
                    } catch (Inf3Exception inf3e) {
                        if (callback != null)
                            callback.setReady(false, inf3e.toString());
                        throw new CommonException("", inf3e);
                    }

                    offset += dataLen;

                    if (callback != null) {
                        transferred += dataLen;

                        callback.reportError("has transffered " + (transferred / 1024.0) + "K", transferred);
                    }
                } while (true);
            } catch (java.io.IOException ioe) {
                if (callback != null)
                    callback.setReady(false, ioe.toString());
                throw new CommonException("", ioe);
            } catch (RuntimeException rte) {
                if (callback != null)
                    callback.setReady(false, rte.toString());
                throw new CommonException("", rte);
            }

            // Closes the stream on the normal path; the finally closes it again and ignores any
            // error from that second close.
            if (in != null)
                in.close();

        } catch (SocketException se) {
            if (callback != null)
                callback.setReady(false, se.toString());
            throw new CommonException("", se);
        } catch (java.io.IOException ioe) {
            if (callback != null)
                callback.setReady(false, ioe.toString());
            throw new CommonException("", ioe);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception exp) {
            }
        }
        return true;
    }


    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        System.out.println("session exception!");
        // Any session exception makes the model disconnect, whatever the cause.
        sessionInfo.getModel().disconnectSafely();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {

        if (frameBuilder != null) {
            try {
                // Decoding updates the message type and payload that waitForReply polls; decode
                // errors are dropped.
                frameBuilder.decode(message);
            } catch (Exception exp) {
                //should deal the error!!!!!!!!!!
            }
        }

        // Sends every queued frame after each incoming message. The lock is held only to check and
        // remove, so setParam callers can keep adding while writes go out. These writes are not
        // awaited.
        while (true) {
            lock.acquire();

            if (pendingBuffers.size() == 0) {
                lock.release();
                break;
            }
            IoBuffer buffer = (IoBuffer) pendingBuffers.remove(0);
            lock.release();
            session.write(buffer);
        }
    }


    @Override
    public void sessionClosed(IoSession session) throws Exception {
        System.out.println("session closed!");
        // A close begun through close2 does not disconnect the model again.
        if (!closing)
            sessionInfo.getModel().disconnect();
    }


    @Override
    public void sessionCreated(IoSession session) throws Exception {
    }


    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

    }


    @Override
    public void sessionOpened(IoSession session) throws Exception {

    }

    /**
     * is_odd chooses type 7 with offset and value, or type 8 with the offset only, so the value is
     * dropped. The frame is queued rather than written, and true only means it was queued.
     */
    @Override
    public boolean setParamFloat(int offset, boolean is_odd, float value) throws CommonException {
        try {
            IoBuffer buffer = frameBuilder.encode(is_odd ? 7 : 8,
                    is_odd ? new Object[]{offset, value} : new Object[]{offset});

            if (buffer != null) {
                lock.acquire();
                pendingBuffers.add(buffer);
                lock.release();
            } else
                throw new CommonException("build frame error");
        } catch (Inf3Exception exp) {
            throw new CommonException("build frame error " + exp.toString());
        }
        return true;
    }

    @Override
    public boolean setParamFlag(int offset, boolean is_odd) throws CommonException {
        try {
            // is_odd chooses type 9 or 10, and both carry only the offset.
            IoBuffer buffer = frameBuilder.encode(is_odd ? 9 : 10,
                    new Object[]{offset});

            if (buffer != null) {
                lock.acquire();
                pendingBuffers.add(buffer);
                lock.release();
            } else
                throw new CommonException("build frame error");

        } catch (Inf3Exception exp) {
            throw new CommonException("build frame error " + exp.toString());
        }
        return true;
    }

    @Override
    public boolean setParamInt(int offset, boolean is_odd, int value) throws CommonException {
        try {
            // is_odd chooses type 11 or 12, and both carry the offset and the value.
            IoBuffer buffer = frameBuilder.encode(is_odd ? 11 : 12,
                    new Object[]{offset, value});

            if (buffer != null) {
                lock.acquire();
                pendingBuffers.add(buffer);
                lock.release();
            } else
                throw new CommonException("build frame error");

        } catch (Inf3Exception exp) {
            throw new CommonException("build frame error " + exp.toString());
        }
        return true;
    }

    @Override
    public boolean isLinkUp() throws CommonException {

        try {
            // A type-13 frame with argument 2. It fails on a timeout after 3000 ms or a reply of
            // 0, and the reply must be an Integer or the cast throws.
            IoBuffer buffer = frameBuilder.encode(13,
                    new Object[]{2});

            if (buffer != null) {
                ioSession.write(buffer).awaitUninterruptibly(100);

                Object ret = waitForReply(13, 3000);
                if (ret == null || (Integer) ret == 0)
                    throw new CommonException("switch state error!");
            } else
                throw new CommonException("build frame error");

        } catch (Inf3Exception exp) {
            throw new CommonException("build frame error " + exp.toString());
        }
        return true;
    }

    @Override
    public GridCell readSnapshot() throws CommonException {

        try {
            // A type-14 frame with argument 1, waited on for up to 5000 ms. Any reply that is not
            // a GridCell is turned into an exception.
            IoBuffer buffer = frameBuilder.encode(14,
                    new Object[]{1});

            if (buffer != null) {
                ioSession.write(buffer).awaitUninterruptibly(100);

                Object ret = waitForReply(14, 5000);
                if (ret == null || !(ret instanceof GridCell))
                    throw new CommonException("restart vdpu error!");
                else
                    return (GridCell) ret;
            } else
                throw new CommonException("build frame error");

        } catch (Inf3Exception exp) {
            throw new CommonException("build frame error " + exp.toString());
        }
    }

    @Override
    public boolean isReady() throws CommonException {
        try {
            // The same type-13 request as isLinkUp, but with argument 1.
            IoBuffer buffer = frameBuilder.encode(13,
                    new Object[]{1});

            if (buffer != null) {
                ioSession.write(buffer).awaitUninterruptibly(100);

                Object ret = waitForReply(13, 3000);
                if (ret == null || (Integer) ret == 0)
                    throw new CommonException("switch state error!");
            } else
                throw new CommonException("build frame error");

        } catch (Inf3Exception exp) {
            throw new CommonException("build frame error " + exp.toString());
        }
        return true;
    }

    @Override
    public boolean isEnabled() throws CommonException {
        try {
            // A type-13 frame with argument 0, waited on for up to 8000 ms. It is accepted only
            // when the low 16 bits of the reply equal 1, so 65537 passes as well.
            IoBuffer buffer = frameBuilder.encode(13,
                    new Object[]{0});

            if (buffer != null) {
                ioSession.write(buffer).awaitUninterruptibly(100);

                Object ret = waitForReply(13, 8000);
                if (ret == null || ((Integer) ret).shortValue() != 1)
                    throw new CommonException("switch state error!");
            } else
                throw new CommonException("build frame error");

        } catch (Inf3Exception exp) {
            throw new CommonException("build frame error " + exp.toString());
        }
        return true;
    }

    // polls the codec every 500 ms until a reply of the given type has arrived or the timeout has passed
    private Object waitForReply(int type, int timeoutMillis) throws CommonException {
        // Allows timeoutMillis/500 sleeps: 3000 ms gives 6 and 8000 ms gives 16. The type is
        // checked before any sleep, so a type already held from an earlier decode ends the wait at
        // once.
        int tries = 0;
        while (frameBuilder.getMessageType() != type) {
            if (tries >= timeoutMillis / 500)
                return null;
            try {
                tries++;
                // An interrupt is swallowed but still counts as a try, so the wait stays bounded.
                Thread.sleep(500);
            } catch (InterruptedException exp) {
            }
        }
        return frameBuilder.getPayload();
    }


    @Override
    public GridCell readRecord() throws CommonException {
        try {
            // A type-5 frame with no arguments, whose write is not awaited.
            ioSession.write(frameBuilder.encode(5,
                    null));

            // A timeout, a reply that is not a GridCell or a failed encode all give null rather
            // than an exception.
            Object ret = waitForReply(5, 5000);
            if (ret == null || !(ret instanceof GridCell))
                return null;
            else
                return (GridCell) ret;
        } catch (Inf3Exception exp) {
        }
        return null;
    }
}
