/*
 * Extends AppService with a background thread that repeatedly refreshes connections and pushes
 * each channel of each group to the connection of its running host. Each pass then sleeps 2 s in
 * 100 ms steps. The stop and pause flags are volatile because caller threads write them while the
 * worker loop reads them. startPolling creates the worker, so stopPolling, pausePolling and
 * resumePolling need it to have run first.
 */
package com.zalnovia.DCSHMI.Application.polling;

import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.DCSHMI.Application.fep.Channel;
import com.zalnovia.DCSHMI.Application.fep.ChannelGroup;
import com.zalnovia.DCSHMI.Application.fep.FepConnection;
import com.zalnovia.DCSHMI.Application.fep.FepException;
import com.zalnovia.realdb.record.Record_SCADA_Channel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implementation of AppService using polling to retrieve data .
 */
public class PollingAppService extends AppService {

	protected PollingWorker worker;

	/**
	 * Starts the service and its polling worker thread .
	 */
	@Override
	public void startPolling() throws FepException {
		super.startPolling();

		worker = new PollingWorker();
		// Each call starts a new thread running the newly created worker.
		new Thread(worker).start();
	}

	@Override
	public void stopPolling() {
		worker.requestStop();
	}

	/**
	 * Pause polling .
	 */
	@Override
	public void pausePolling() {
		worker.pause();
	}

	/**
	 * Resume polling .
	 */
	@Override
	public void resumePolling() {
		worker.resume();
	}

	/**
	 * A worker thread .
	 */
	private class PollingWorker implements Runnable {

		private volatile boolean stopRequested = false;
		private volatile boolean paused = false;

		public PollingWorker() {
		}

		/**
		 * Mark stop flag
		 */
		public void requestStop() {
			stopRequested = true;
		}

		public void pause() {
			// The caller blocks 200 ms after setting the flag; the worker sees it only at the
			// start of its next pass.
			paused = true;
			try {
				Thread.sleep(200);
			}
			catch (InterruptedException ex) {
			}
		}

		public void resume() {
			paused = false;
		}

		/**
		 * Main processing.
		 */
		public void run() {
			try {
				// Checked once per pass, so a stop takes effect only after the current pass and
				// its 2 s sleep.
				while (!stopRequested) {
					if (paused) {
						Thread.sleep(100);
						continue;
					}

					connectionManager.refreshConnections();

					ChannelGroup[] groups = channelStore.getGroups();
					if (groups != null) {
						for (ChannelGroup g : groups) {
							ArrayList c = g.getChannels();
							if (c == null) {
								continue;
							}
							for (Iterator itr = c.iterator(); itr.hasNext(); ) {
								Channel ch = (Channel) itr.next();
								Record_SCADA_Channel cri = (Record_SCADA_Channel) ch.getRecord();

								// connection of the channel's running host
								FepConnection conn = connectionManager.
										findConnection(cri.get_uRuningHostID());
								// A channel whose host has no connection is skipped this pass and
								// tried again on the next.
								if (conn != null) {
									conn.updateChannel(ch);
								}
							}
						}
					}

					// Sleep 2 sec
					for (int i = 0; i < 20; i++) {
						// Twenty 100 ms sleeps make the 2 s wait between passes; an interrupt ends
						// run.
						Thread.sleep(100);
					}
				}
			}
			catch (InterruptedException ex) {
			}
		}
	}
}
