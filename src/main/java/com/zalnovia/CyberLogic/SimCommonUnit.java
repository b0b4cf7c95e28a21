/*
 * Runs one MINA TCP client session to port 8009 on the host that the VDPUSimSession reports, and
 * hands each received message to a SimInf parser. init must succeed before sendCommand or destory,
 * since both use the session it stores. sendCommand builds a frame through SimInf, writes it, then
 * polls SimInf until a reply with the same frame type appears or time runs out. After each
 * received message, frames queued in inserFrames are written out, with the queue guarded by
 * frameLock.
 */
package com.zalnovia.CyberLogic;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public final class SimCommonUnit extends IoHandlerAdapter {
	final private SimInf simInf;

	private VDPUSimSession connectedSession;

	private IoSession session;

	private IoConnector connector;

	/**
	 * Starts at 0, which equals UnInitialize; init sets WorkState once the connect succeeds.
	 */
	private int commonState;

	private CriticalSection frameLock = new CriticalSection();

	private ArrayList<IoBuffer> inserFrames = new ArrayList<IoBuffer>();

	private boolean activeCloseAction = false;

	public final static int UnInitialize = 0;

	public final static int WorkState = 1;

	public final static int Initialize = 2;

	/**
	 * Connect timeout in milliseconds, handed to the connector in init.
	 */
	private long CONNECT_TIMEOUT = 100;

	private int SIM_PORT = 8009;

	public SimCommonUnit(VDPUSimSession connectedSession) {
		this.connectedSession = connectedSession;
		simInf = new SimInf(connectedSession);
	}

	public boolean init() throws CommonException {
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
		connector.setHandler(this);
		ConnectFuture future = null;
		try {

			future = connector.connect(new InetSocketAddress(
					connectedSession.getRelatedVDPU(), SIM_PORT));
			future.awaitUninterruptibly();
			// getSession throws RuntimeIoException when the connect failed. Control then goes to
			// the catch, which disposes the connector and returns false.
			session = future.getSession();
			commonState = WorkState;
			return true;
		} catch (RuntimeIoException e) {
			connector.dispose();
			return false;
		}
	}

	public int getState() {
		return commonState;
	}

	public void setActiveClose() {
		this.activeCloseAction = true;
	}

	/**
	 * Writes frame type 11 only after setActiveClose. The finally block closes the session either
	 * way, and close(false) lets queued writes flush before the socket closes.
	 */
	public boolean destory() throws CommonException {
		if (this.connector != null) {
			try {
				if (activeCloseAction) {
					// tell the simulator that the session is being closed
					IoBuffer ib = simInf.buildFrame(11, null);
					if (ib == null) {
						throw new CommonException("build frame error");
					}
					WriteFuture wf = session.write(ib);
					wf.awaitUninterruptibly(100);
				}
			} catch (Exception ex) {
				// Every failure, including the null-frame case above, reaches the caller as a
				// CommonException whose message starts with "build frame error ".
				throw new CommonException("build frame error " + ex.toString());
			} finally {
				CloseFuture future = session.close(false);
				future.awaitUninterruptibly();
				assert future.isClosed();
				this.connector.dispose();

			}
		}
		return true;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		System.out.println("session exception!");
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {

		if (simInf != null) {
			simInf.parserMessage(message);
		}

		// The lock is held only for the size check and the removal, and released before
		// session.write, so the write runs outside the lock.
		while (true) {
			this.frameLock.enter();
			int size = inserFrames.size();
			if (size == 0) {
				this.frameLock.leave();
				break;
			} else {
				IoBuffer frame = inserFrames.remove(0);
				this.frameLock.leave();
				session.write(frame);
			}
		}

	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		System.out.println("session closed!");
		if (!activeCloseAction) {

		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {

	}

	public void sendCommand(int frameType, Object[] para) throws Exception {
		try {
			IoBuffer ib = simInf.buildFrame(frameType, para);
			if (ib == null) {
				throw new CommonException("build frame error");
			}
			simInf.clearLatestReply();
			WriteFuture wf = session.write(ib);
			wf.awaitUninterruptibly(100);
			Object ret = waitResponse(frameType, 3000);
			// A null reply means waitResponse timed out. Any other reply must be an Integer whose
			// short value is 0, and every failure is rewrapped by the catch below.
			if (ret == null || ((Integer) ret).shortValue() != 0) {
				throw new CommonException("oper error!");
			}
		} catch (Exception ex) {
			throw new CommonException("build frame error " + ex.toString());
		}
	}

	/**
	 * Checks the reply before each sleep and allows timeout/500 sleeps. With 3000, the reply is
	 * checked 7 times over about 3 s before null is returned. A timeout under 500 allows one check
	 * and no sleep. An interrupted sleep still counts toward the limit.
	 */
	private Object waitResponse(int cmdType, int timeout) throws CommonException {
		int counter = 0;
		while (true) {
			int latestCommand = simInf.getLatestReplyFrame();
			if (latestCommand == cmdType) {
				return simInf.getLatestReply();
			} else if (counter >= timeout / 500) {
				return null;
			} else {
				try {
					counter++;
					Thread.currentThread().sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
