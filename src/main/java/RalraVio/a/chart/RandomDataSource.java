/*
 * Test data source that pushes a block of 1000 random whole-number floats from 0 to 9 to its one
 * listener about once per second, from a thread the constructor starts. subscribe replaces that
 * single listener whatever the channel, unsubscribe does nothing, and the loop runs until stop
 * sets its flag. The query methods return fixed answers: valueAt 0, minAt 10, 1000 per block, and
 * one breakpoint, channel 1.
 */
package RalraVio.a.chart;

import RalraVio.a.curve.CurveData2;
import RalraVio.a.curve.SampleConsumer;

import java.util.Random;

public final class RandomDataSource implements CurveData2, Runnable {
    private Thread thread=null;
    private boolean stopped=false;
    SampleConsumer listener;
    Random random = new Random(System.currentTimeMillis());

    public RandomDataSource() {
        thread=new Thread(this);
        startThread();
    }
    public void subscribe(int channelNo, SampleConsumer newListement) {
        this.listener=newListement;
    }

    public void unsubscribe(int channelNo, SampleConsumer newListener) {

    }

    public float valueAt(int channelNo) {
        return 0;
    }

    public float minAt(int channelNo) {
        return 10;
    }

    private void startThread(){
        thread.start();
    }

    public void stop(){
        this.stopped=true;
    }

    public void run() {
        while(!stopped){
            // Until someone subscribes, re-check every 300 ms instead of generating data.
            if(listener==null){
                try {
                    java.lang.Thread.sleep(300);
                    continue;
                } catch (InterruptedException e) {
                }
            }
            float[] randomData = new float[1000];
            for (int i = 0; i < randomData.length; i++) {
                randomData[i] = random.nextInt(10);
            }
            listener.accept(randomData);
            try {
                java.lang.Thread.sleep(1*1000);
            } catch (InterruptedException e) {
            }
        }
    }

    public int countAt(int channelNo) {
        return 1000;
    }

    public int[] breakpoints() {
        return new int[]{1};
    }
}
