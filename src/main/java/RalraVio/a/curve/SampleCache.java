/*
 * Holds FloatSeries samples for one channel in a list capped near MAX_SAMPLES, with push and clear
 * guarded by a Gate. push appends a sample and drops the oldest one once the list is over the cap.
 */
package RalraVio.a.curve;

import RalraVio.Utility.Gate;

import java.util.ArrayList;

public final class SampleCache {

    private int channel;

    /**
     * The default of 1000 is always replaced by the constructor's period argument.
     */
    private int bufferSize = 1000;

    private ArrayList samples = new ArrayList();

    private Gate lock = new Gate();

    public static final int MAX_SAMPLES = 300;

    public SampleCache(int chn, int period)
    {
        this.channel = chn;
        this.bufferSize = period;
    }

    public int size()
    {
        return this.samples.size();
    }

    public FloatSeries sampleAt(int index)
    {
        return (FloatSeries)this.samples.get(index);
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public int getChannel() {
        return this.channel;
    }

    public boolean push(FloatSeries data, FloatSeries tail) {
        boolean added = true;

        this.lock.acquire();

        // once full, the oldest sample is dropped; false if it was the given tail
        if (this.samples.size() > MAX_SAMPLES) {
            FloatSeries head = (FloatSeries)this.samples.remove(0);
            if (head.equals(tail)) {
                added = false;
            }
        }
        this.samples.add(data);

        this.lock.release();

        return added;
    }

    public void clear() {
        this.lock.acquire();

        this.samples.clear();

        this.lock.release();
    }
}
