/*
 * A pooled thread whose run only sleeps 900 ms once per count given at construction, ignoring
 * interrupts; 5 counts take about 4.5 seconds.
 */
package com.zalnovia.toolkits;

import com.zalnovia.toolkits.threadpool.PooledThread;

//工作ThreadWrapper
class WorkThread extends PooledThread
{
    int idle = 0;

    public WorkThread(int num)
    {
        idle = num;
    }

    @Override
    public void run()
    {
        for(int i = 0; i < idle; i++)
        {
            try{Thread.sleep(900);} catch(InterruptedException ie){}
            
        }
    }

    
}
