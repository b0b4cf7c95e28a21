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
		boolean interrupted=false;
		// Checks every 10 ms. An interrupt does not end the wait; the interrupt status
		// is restored once the lock is taken.
		while(locked){
			try{ wait(10); }
			catch(InterruptedException e)
			{interrupted=true;}
		}
		if(interrupted){Thread.currentThread().interrupt();}
		locked=true;
	}
}
