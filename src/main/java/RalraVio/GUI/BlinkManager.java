/*
 * Blinks BaseDrawOb targets from repeated updateBlink calls, with each call counted as 100 ticks.
 * A target either counts its own period, or follows a shared BlinkTask so that every target on one
 * task switches phase on the same call. Targets join through startBlink or startBlinkWithTask and
 * leave through stopBlink.
 */
package RalraVio.GUI;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

public final class BlinkManager {
	JComponent component;
	private ArrayList blinkTargets = new ArrayList();
	private ArrayList blinkTasks = new ArrayList();

	public BlinkManager(JComponent component) {
		this.component = component;
	}

	public void addBlinkTask(int onTicks, int offTicks) {
		BlinkTask task = new BlinkTask();
		task.onTicks = onTicks;
		task.offTicks = offTicks;
		this.blinkTasks.add(task);
	}

	/**
	 * Runs three passes in a fixed order. The first advances the tasks and marks a task dirty when
	 * its phase flips. The second redraws targets of dirty tasks and ticks the others. The last
	 * clears dirty, so each flip is drawn only once.
	 */
	public void updateBlink() {

		for (Iterator itr = blinkTasks.iterator(); itr.hasNext(); ) {
			BlinkTask task = (BlinkTask) itr.next();
			// elapsed climbs by 100 per call until it equals offTicks. With offTicks 300, the
			// phase flips on every fourth call and elapsed resets to 0.
			if (task.elapsed == task.offTicks) {
				task.togglePhase();
				task.elapsed = 0;
			}
			else {
				task.elapsed += 100;
			}
		}
		synchronized (blinkTargets) {
			for (Iterator itr = blinkTargets.iterator(); itr.hasNext(); ) {
				BlinkTarget bt = (BlinkTarget) itr.next();
				if (bt.task != null) {
					if (bt.task.isDirty()) {
						bt.target.Blink(bt.task.phase);
						Rectangle rc = bt.target.GetRefreshRect(1.0).getBounds();
						// The refresh rectangle is widened by 10 pixels on each side before
						// repainting.
						rc.grow(10, 10);
						component.repaint(rc);
					}
				}
				else {
					if (bt.elapsed == bt.period) {
						bt.target.Blink();
						// Targets without a task report the change through the object's source
						// data instead of repainting here.
						bt.target.bda.sourceData.onPropChangedNotify(bt.target);
						bt.elapsed = 0;
						continue;
					}
					else {
						bt.elapsed += 100;
					}
				}
			} //End of for

		}
		for (Iterator itr = blinkTasks.iterator(); itr.hasNext(); ) {
			BlinkTask task = (BlinkTask) itr.next();
			task.clearDirty();
		}
	}

	public boolean isBlinking(BaseDrawOb ob) {
		synchronized (blinkTargets) {
			for (int i = 0; i < blinkTargets.size(); i++) {
				BlinkTarget bt = (BlinkTarget) blinkTargets.get(i);
				if (bt.target == ob) {
					return true;
				}
			}
		}
		return false;
	}

	public void startBlink(BaseDrawOb ob, int period) {
		synchronized (blinkTargets) {
			ob.blinkIt();
			blinkTargets.add(new BlinkTarget(ob, period));
		}
	}

	public void startBlinkWithTask(BaseDrawOb ob, int period, int onTicks) {
		synchronized (blinkTargets) {
			ob.blinkIt();
			for (Iterator itr = blinkTasks.iterator(); itr.hasNext(); ) {
				BlinkTask task = (BlinkTask) itr.next();
				// The first task whose onTicks matches is shared. If none matches, the object
				// blinks on its own period.
				if (task.onTicks == onTicks) {
					blinkTargets.add(new BlinkTarget(ob, period, task));
					return;
				}
			}
			blinkTargets.add(new BlinkTarget(ob, period));
		}
	}

	/**
	 * Matches by identity, clears the blink state and repaints the object's area before removing
	 * the entry.
	 */
	public void stopBlink(BaseDrawOb ob) {
		synchronized (blinkTargets) {
			for (int i = 0; i < blinkTargets.size(); i++) {
				BlinkTarget bt = (BlinkTarget) blinkTargets.get(i);
				if (bt.target == ob) {
					ob.clearBlink();
					component.repaint(ob.GetRefreshRect(1.0).getBounds());

					blinkTargets.remove(i);
				}
			}
		}
	}

	public static class BlinkTarget {
		public BlinkTarget(BaseDrawOb b, int period) {
			target = b; this.period = period;
		}

		public BlinkTarget(BaseDrawOb b, int period, BlinkTask task) {
			target = b; this.period = period; this.task = task;
		}

		public BaseDrawOb target;
		public int period;
		public int elapsed;
		public BlinkTask task;
	}

	public static class BlinkTask {
		int onTicks; //on tick
		int offTicks; //off tick
		int phase = 0; //当前相位,0为on相位,1为off相位
		boolean dirty = false;
		int elapsed = 0;

		public BlinkTask() {

		}

		public void togglePhase() {
			if (phase == 0) {
				phase = 1;
			}
			else {
				phase = 0;
			}
			dirty = true;
		}

		public boolean isDirty() {
			return dirty;
		}

		public void clearDirty() {
			dirty = false;
		}
	}
}
