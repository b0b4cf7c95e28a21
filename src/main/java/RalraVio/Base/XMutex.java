package RalraVio.Base;

/**
 * @description : 互斥锁
 */
public class XMutex 
{
	private boolean locked;
	public XMutex()
	{
		locked=false;
	}
	public synchronized void leave()
	{
		locked=false;
		notifyAll();

	}
	/**
	 * Not reentrant: a second enter by the same thread waits until some other thread calls leave.
	 */
	public synchronized void enter()
	{
		try{ 
			// Checks every 10 ms. An interrupt ends the wait, and the lock is then taken
			// regardless.
			while(locked){wait(10);}
			}
		catch(InterruptedException e)
		{}
		locked=true;
	}
}
