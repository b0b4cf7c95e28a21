package RalraVio.Base;

/**
 * Called on the timer's own thread after each interval.
 */
public interface TimerListener {

    /** 定时器通知
     *
     *	@param t	产生的定时器
     *	@see		TimerThread	定时器线程
     */
    public void timeElapsed(TimerThread t);

}
