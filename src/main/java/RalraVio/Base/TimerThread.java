/*
 * Runs as a daemon thread that sleeps for interval milliseconds and then calls the listener,
 * repeating until stopTimer sets the stop flag or the sleep is interrupted.
 */
package RalraVio.Base;

public class TimerThread extends Thread {

    private TimerListener listener;
    private boolean fired = false;
    private final TimerThread owner = this;
    private boolean stopped = false;
    private int interval;

    /** 建立计时器
     */
    public TimerThread(int i,
                                   TimerListener tt) {
	listener = tt;
	interval = i;
	this.setDaemon(true);
    }

    public void stopTimer(){
	stopped = true;

	// Waits up to one interval plus a listener call; calling this from the listener itself would
	// wait forever, since the thread cannot end while it runs.
	while(this.isAlive())
	{
	    try{
		this.sleep(1);
	    }catch(InterruptedException e){}
	}

    }

    public void run() {

	try{
	    while(!stopped){

		sleep(interval);
		listener.timeElapsed(this);
	    }
	}catch(InterruptedException e){}
    }

//////////////////////////// INNER CLASS //////////////////////////////////////

    public class TimerLoop implements Runnable {

	public void run() {

	    for (;;) {
		if (fired) {
		    listener.timeElapsed(owner);
		    fired = false;
		}
		try{
		    Thread.sleep(1);
		}catch(InterruptedException e){}
	    }
	}
    }
}
