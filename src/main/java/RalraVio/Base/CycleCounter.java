/*
 * Signals cycles: tick returns true and resets count to 0 on every (limit+1)th call, so every
 * fourth call for limit 3.
 */
package RalraVio.Base;

public class CycleCounter {
	public int limit;
	public int count = 0;
	
	public CycleCounter(int cycleLength) {
		this.limit = cycleLength;
	}
	
	public boolean tick() {
		if (count >= limit) {
			count = 0;
			return true;
		} else {
			count++;
			return false;
		}
	}
	
	public void reset() {
		count = 0;
	}

}
