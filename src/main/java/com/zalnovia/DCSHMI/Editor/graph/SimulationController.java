/*
 * Runs a live simulation of an editor drawing. startSimulation wakes the drawing objects of the
 * root's components, starts a 100 ms Swing timer that touches each unpaused component, and starts
 * a background thread that writes generated values into named variables through VarManager.
 * stopSimulation undoes this and is meant to follow a startSimulation. The class is also the
 * notifier and variable provider given to the ScriptPanelContext: change notices become repaints
 * of the changed area grown by 5 pixels, lookups go to VarManager against the root object, and
 * writes are refused.
 */
package com.zalnovia.DCSHMI.Editor.graph;

import RalraVio.Base.IVarPropvider;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.BlinkManager;
import RalraVio.GUI.CompoundDraw;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.VarManager;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.Timer;

/*
 * 仿真控制
 */
public class SimulationController implements PropertyChangeNotifier,IVarPropvider {
	/**
	 * Built once in the constructor with this object as both notifier and variable provider, then
	 * handed to every woken draw object.
	 */
	protected ScriptPanelContext drawContext;
	private BlinkManager painter;
	private GraphObject rootObject = null;

	private JPanel panel = null;
	private AnimationThread animationThread = null;
	private SimulationPointList config;

	/**
	 * Null until startSimulation creates it; stopSimulation sets it back to null.
	 */
	public Timer touchTimer = null;

	public SimulationController(JPanel panel, GraphObject rootObject, SimulationPointList config) {

		super();
		this.rootObject = rootObject;
		this.panel = panel;
		this.config = config;
		painter = new BlinkManager(panel);
		drawContext = new ScriptPanelContext(this, this, painter, panel);
	}

	public void startSimulation() {
		LinkedList comList = rootObject.getAllChilds(true);
		for (Iterator it = comList.iterator(); it.hasNext();) {
			XUIComponent comp = (XUIComponent) it.next();
			if (comp.isPaused())
				continue;
			if (comp.GetDrawObject() instanceof CompoundDraw)
				continue;
			// 屏蔽以下类型图元的仿真
			int temp = comp.GetDrawObject().GetDrawObType();
			// Draw objects with these type codes are not woken, so they take no part in the
			// simulation.
			if (temp == 24 || temp == 29 || temp == 32 ||
					temp == 36 || temp == 38 || temp == 39) {
				continue;
			}
			comp.GetDrawObject().BabyWake(drawContext);
		}

		// start timer
		touchTimer = new Timer(100, new TouchTimerListener());
		touchTimer.start();

		// generate animation data
		animationThread = new AnimationThread(100, this.rootObject);
		Iterator it = config.points.iterator();
		while (it.hasNext()) {
			SimulationPointList.SimulationPoint pt = (SimulationPointList.SimulationPoint) it.next();
			// Each configured point maps to a generator: startValue is the minimum, endValue the
			// maximum and changeAmplitude the step, all narrowed to float.
			AnimationThread.ValueGenerator gen = new AnimationThread.ValueGenerator(
					(float) pt.startValue, (float) pt.endValue,
					(float) pt.changeAmplitude, pt.mode);
			animationThread.addBinding(pt.tagName, gen);
		}

		EditorApp.getInstance().frame.varPanel.enterSimulation();
	}

	/**
	 * Needs an earlier startSimulation, because touchTimer and animationThread are dereferenced
	 * without checks.
	 */
	public void stopSimulation() {
		touchTimer.stop();
		// halt blocks until the thread has ended, so no assignVar runs after drivers are reset
		// below.
		animationThread.halt();
		this.touchTimer = null;

		LinkedList comList = rootObject.getAllChilds();
		for (Iterator it = comList.iterator(); it.hasNext();) {
			XUIComponent comp = (XUIComponent) it.next();
			if (comp.isPaused())
				continue;
			comp.GetDrawObject().resetDriver();
		}

		EditorApp.getInstance().frame.varPanel.exitSimulation();
	}

	public void touchComponents() {
		LinkedList comList = rootObject.getAllChilds();
		for (Iterator it = comList.iterator(); it.hasNext();) {
			XUIComponent comp = (XUIComponent) it.next();
			if (comp.isPaused())
				continue;
			// Called on the Swing event thread by touchTimer about every 100 ms.
			comp.GetDrawObject().Touch(1);
		}
	}

	class TouchTimerListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			touchComponents();
		}

	}

	/**
	 * AdjustBound repaints both old and new bounds, RotateAngle repaints the whole panel, and
	 * other properties repaint the old bounds. Each rectangle is grown by 5 on every side, so
	 * bounds (10,10,20,20) repaint (5,5,30,30).
	 */
	public void onPropChangedNotify(Object oldV, String propName, Object oldB,
			Object newB) {

		if (oldV == null)
			return;
		if (propName.equals(MyResourceManager.AdjustBound)) {
			if (oldB != null) {
				Rectangle r = ((Rectangle2D) oldB).getBounds();
				r.grow(5, 5);
				panel.repaint(r);
			}
			Rectangle r = ((Rectangle2D) newB).getBounds();

			r.grow(5, 5);
			panel.repaint(r);
		} else if (propName.equals(MyResourceManager.RotateAngle)) {
			panel.repaint();
		} else {
			Rectangle r = ((Rectangle2D) oldB).getBounds();
			r.grow(5, 5);
			panel.repaint(r);
		}
	}

	/**
	 * Repaints the object's refresh rectangle at scale 1, grown by 5 pixels.
	 */
	public void onPropChangedNotify(Object ob) {

		if (ob == null)
			return;

		Rectangle r = ( (BaseDrawOb) ob).GetRefreshRect(1f).getBounds();
		r.grow(5, 5);
		panel.repaint(r);
	}

	public void onPropChangedNotify(Object ob, Object newRect) {

		if (ob != null) {
			Rectangle r = ( (BaseDrawOb) ob).GetRefreshRect(1f).getBounds();
			r.grow(5, 5);
			panel.repaint(r);
		}

		if (newRect != null) {
			Rectangle r = ( (Rectangle2D) newRect).getBounds();
			r.grow(5, 5);
			panel.repaint(r);
		}
	}

	public void onPropChangedNotifyDirect(Object ob) {

	}

	public Object getVar(String varname) {
		return VarManager.getInstance().lookupVar(varname, rootObject);
	}


	public boolean isExisted(String varname) {
		return VarManager.getInstance().hasVar(varname, rootObject);
	}

	/**
	 * 仿真环境只是要用到变量信息，而不必去赋值
	 * @param id String
	 * @return VarInfo
	 */
	public VarInfo getVarInfo(String id) {
		return VarManager.getInstance().lookupVarInfo(id, rootObject);
	}

	/**
	 * Always refuses writes. Simulated values reach variables only through VarManager.assignVar in
	 * AnimationThread.
	 */
	public boolean setVar(String varname, Object var) {
		return false;
	}

	/**
	 * 改变自动化模拟数据
	 */
	public static class AnimationThread extends Thread {
		boolean running = false;
		ArrayList bindings = new ArrayList(); // of ChannelBinding

		/**
		 * Sleep in milliseconds between passes. The constructor replaces this default.
		 */
		int interval = 10;

		private GraphObject rootObject;

		public AnimationThread(int interval, GraphObject obj) {
			this.interval = interval;
			this.rootObject = obj;
			this.start();
		}

		public boolean isRunning() {
			return running;
		}

		/**
		 * The running guard stops a second super.start, which Thread would reject with
		 * IllegalThreadStateException.
		 */
		public void start() {
			if (!running) {
				running = true;
				super.start();
			}
		}

		/**
		 * add a binding value generator to a channel
		 *
		 * @param name
		 *            String
		 * @param gen
		 *            ValueGenerator
		 */
		public void addBinding(String name, ValueGenerator gen) {
			bindings.add(new ChannelBinding(name, gen));
		}

		/**
		 * Each pass advances every generator once and assigns its value. With a 100 ms interval,
		 * each tag is updated about ten times a second.
		 */
		public void run() {
			while (running) {

				Object value = null;
				float assignValue = 0;

				for (int i = 0; i < bindings.size(); i++) {
					ChannelBinding b = (ChannelBinding) bindings.get(i);

					assignValue = b.generator.next();

					VarManager.getInstance().assignVar(b.name, assignValue, true, rootObject);

				}
				try {
					Thread.sleep(interval);
				} catch (InterruptedException ex) {
				}
			}
		}

		/**
		 * stops the animation
		 */
		public void halt() {
			// run finishes its current pass and sleep before it sees the flag, so halt can wait up
			// to one interval plus one pass. It polls every 10 ms.
			running = false;

			while (this.isAlive()) {
				try {
					this.sleep(10);
				} catch (InterruptedException ex) {
				}
			}
		}

		/**
		 * a binding between a channel and a value generator
		 */
		class ChannelBinding {
			String name;
			ValueGenerator generator;

			public ChannelBinding(String name, ValueGenerator g) {
				this.name = name;
				generator = g;
			}
		}

		/**
		 * a generator that produces numbers within a range.
		 */
		public static class ValueGenerator {
			public static final int MODE_SAWTOOTH_UP = 0; // 锯齿上升
			public static final int MODE_SAWTOOTH_DOWN = 1; // 锯齿下降
			public static final int MODE_RANDOM = 2;// 随机
			public static final int MODE_SINE = 3;	//正弦
			public static final int MODE_RANDOM_JUMP = 4;	//随机跳变
			private float maxValue, minValue;
			private float  step;
			private int mode;
			private float current;
			private boolean rising = true;
			/**
			 * Seeded from the current time, so random sequences differ between runs.
			 */
			private Random random = new Random(System.currentTimeMillis());

			/**
			 * constructor for generator
			 *
			 * @param minValue
			 *            float
			 * @param maxValue
			 *            float
			 * @param step
			 *            float
			 * @param mode
			 *            int
			 */
			public ValueGenerator(float minValue, float maxValue, float step, int mode) {
				this.maxValue = maxValue;
				this.minValue = minValue;
				this.step = step;
				this.mode = mode;

				// Sine mode discards the given range and swings an angle from -90 to 90 degrees,
				// so its output always lies in -1..1.
				switch (mode) {
					case MODE_SAWTOOTH_UP:
						current = minValue;
						break;
					case MODE_SAWTOOTH_DOWN:
						current = maxValue;
						break;
					case MODE_SINE:
						current = -90;
						this.minValue = -90;
						this.maxValue = 90;
						break;
					default:
						// Random modes, and any unknown mode, start at a uniform value in [min,
						// max).
						current = random.nextFloat();
						current = minValue + current * (maxValue - minValue);
						break;
				}
			}

			/**
			 * get next value
			 *
			 * @return float
			 */
			public float next() {
				switch (mode) {
					case MODE_SAWTOOTH_UP:
						// With min 0, max 10 and step 3, the values are 3, 6, 9, then 12 > 10
						// wraps to 0. The starting min is never returned first.
						current += step;
						if (current > maxValue)
							current = minValue;
						break;
					case MODE_SAWTOOTH_DOWN:
						current -= step;
						if (current < minValue)
							current = maxValue;
						break;

					case MODE_SINE:
						// With step 30, the angle goes -60 ... 90. The next step gives 120, which
						// is clamped to 90 and reverses direction, so the peak value 1 is returned
						// twice.
						if (rising) {
							current += step;
							if (current > maxValue) {
								current = maxValue;
								rising = false;
							}
						} else {
							current -= step;
							if (current < minValue) {
								current = minValue;
								rising = true;
							}
						}
						return (float) java.lang.Math.sin(java.lang.Math.toRadians(
								current));
					// MODE_RANDOM and MODE_RANDOM_JUMP both land here. Each call draws a fresh
					// uniform value and ignores step.
					default:
						current = random.nextFloat();
						current = minValue + current * (maxValue - minValue);
						break;
				}

				return current;
			}
		}
	}

}
