/*
 * Animates the fill colors of a compound drawing's children, found by name, lighting one child or
 * one group at a time in animColor while the rest stay in normalColor. startDriver paints the
 * children in the base color, builds the step and pause counters and applies the initial highlight
 * list. driverIt turns the boolean result of the driver expression into start and stop
 * transitions, and animationDriver advances one step per counter cycle while running. Settings
 * pass through the property-table methods, Copy and the archive Load/Save pair, which must read
 * fields in the order they are written.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.CycleCounter;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

public class ColorCycleDriver extends DCSDriver {
	private Color normalColor = Color.YELLOW;
	private Color animColor = Color.RED;
	private int currentIndex = 0;
	/**
	 * Index of the child or group lit on the previous step, which the next step paints back to
	 * normalColor; -1 means nothing needs clearing yet.
	 */
	private int lastIndex = -1;
	/**
	 * Number of children, or the number of groups in mode 2; the loop and sequence indexes wrap to
	 * 0 when they reach it.
	 */
	private int drawCount = 0;

	private boolean running = false;
	// 0: 循环, 1: 随机, 2: 用户自定义序列
	private int animMode = 0;
	/**
	 * Step period in milliseconds; dispatchProps keeps it between 200 and 100000, and startDriver
	 * divides it by 100 to size the step counter.
	 */
	private int animSpeed = 300;
	private int pauseInterval = 0;
	/**
	 * Each entry is one step of mode 2: a comma-separated list of child names that dispatchProps
	 * has checked all parse as integers.
	 */
	private String customSequence[] = null;

	private CycleCounter speedTimer;
	private CycleCounter pauseTimer;
	private boolean paused = false;
	private Random random = new Random(System.currentTimeMillis());

	/**
	 * When set, a stop repaints every child in normalColor and then reapplies initialState.
	 */
	private boolean resetOnStop = true;
	/**
	 * Comma-separated child names painted in animColor when the driver starts, and again after a
	 * stop if resetOnStop is set.
	 */
	private String initialState = "";

	public ColorCycleDriver() {
		iDriverType = 200;
		iDriverMode = 0;
	}

	@Override
	public void startDriver(BaseDrawOb drawOb) {

		super.startDriver(drawOb);

		if (drawOb instanceof ZCompoundDraw) {
			// 将初始颜色设为 normalColor
			drawOb.dispatchProps("", MyResourceManager.FillColor, normalColor);

			drawCount = ((ZCompoundDraw) drawOb).m_DrawList.size();
		}

		// 初始化计时器
		speedTimer = new CycleCounter(animSpeed / 100);

		// 初始化停顿计时器 (如果需要)
		if (pauseInterval != 0) {
			// The pause counter exists only when a pause is configured, and animationDriver tests
			// it before entering or leaving the paused state.
			pauseTimer = new CycleCounter(pauseInterval / 100);
		}
		if (animMode == 2) {
			if (customSequence != null && customSequence.length > 0) {
				drawCount = customSequence.length; // 序列长度决定总循环次数
			} else {
				// 如果没有序列，这个动画没有意义
				currentIndex = -1; // 设为无效状态，不执行动画
			}
		}

		if (initialState.length() > 0) {
			String[] states = Utility.SplitStrings(initialState, ",");
			if (states == null || states.length == 0)
				return;
			// Each listed name is looked up, and names with no matching child are skipped.
			for (int i = 0; i < states.length; i++) {
				BaseDrawOb ob = ((ZCompoundDraw) drawOb).getDrawByName(states[i]);
				if (ob != null) {
					ob.dispatchProps("", MyResourceManager.FillColor, animColor);
				}
			}
		}
	}

	@Override
	public void driverIt(BaseDrawOb drawOb) {
		// The expression result acts as an on/off switch; only a change from the previous running
		// value repaints, so repeated equal results do nothing.
		Object obj = calcResult(drawOb);
		if (obj != null) {
			boolean bEnable = PropertyValue.toBoolean(obj);
			if(running != bEnable) {
				running = bEnable;
				if(!running) {
					// -1 marks mode 2 without a sequence, so the index stays -1 and the animation
					// stays disabled after a restart.
					if (currentIndex != -1) {
						currentIndex = 0;
					}
					// Everything is painted in normalColor first and the initial highlight list is
					// applied afterwards, so the drawing returns to its startup look.
					if (resetOnStop && initialState.length() > 0) {
						// 遍历所有子Draw，重置颜色为normal
						for (BaseDrawOb ob : (LinkedList<BaseDrawOb>) ((ZCompoundDraw) drawOb).m_DrawList) {
							if (ob != null) {
								ob.dispatchProps("", MyResourceManager.FillColor, normalColor);
							}
						}

						String[] states = Utility.SplitStrings(initialState, ",");
						if (states != null && states.length != 0) {
							for (int i = 0; i < states.length; i++) {
								BaseDrawOb ob = ((ZCompoundDraw) drawOb).getDrawByName(states[i]);
								if (ob != null) {
									ob.dispatchProps("", MyResourceManager.FillColor, animColor);
								}
							}
						}
					}
				} else {
					// 遍历所有子Draw的颜色重置
					for (BaseDrawOb ob : (LinkedList<BaseDrawOb>) ((ZCompoundDraw) drawOb).m_DrawList) {
						ob.dispatchProps("", MyResourceManager.FillColor, normalColor);
					}
				}
				drawOb.directRefresh();
			}
		} else {
			// A null result stops the animation without repainting or resetting the indexes.
			running = false;
		}
	}

	@Override
	public void animationDriver(XProperty rw, PropertyChangeNotifier pcn) {
		if (!running) {
			return;
		}

		// While paused, each call only advances the pause counter; steps resume once that counter
		// reports completion.
		if (pauseTimer != null && paused) {
			if (!pauseTimer.tick()) {
				return; // 仍在停顿中
			} else {
				paused = false; // 停顿时间到，恢复动画
			}
		}

		if (!speedTimer.tick()) {
			return; // 不到动画切换时间
		}

		if (animMode == 0) {
			// Example with children named 0, 1 and 2: the steps light 0, then 1 while clearing 0,
			// then 2 while clearing 1. currentIndex is then 3, which starts a pause if one is
			// configured, and the next step wraps to 0 and clears 2.
			if (currentIndex == drawCount) {
				currentIndex = 0;
			}

			BaseDrawOb curdrwobj = ((ZCompoundDraw) rw).getDrawByName(String.valueOf(currentIndex));
			if (curdrwobj != null) {
				curdrwobj.dispatchProps("", MyResourceManager.FillColor, animColor);
			}
			if (lastIndex != -1) {
				curdrwobj = ((ZCompoundDraw) rw).getDrawByName(String.valueOf(lastIndex));
				if (curdrwobj != null) {
					curdrwobj.dispatchProps("", MyResourceManager.FillColor, normalColor);
				}
			}

			lastIndex = currentIndex;
			currentIndex = currentIndex + 1;

			// In loop mode a pause begins only after the last child has been lit.
			if (currentIndex == drawCount && pauseTimer != null) {
				paused = true;
			}
		} else if (animMode == 1) {
			BaseDrawOb curdrwobj = ((ZCompoundDraw) rw).getDrawByName(String.valueOf(currentIndex));
			if (curdrwobj != null) {
				curdrwobj.dispatchProps("", MyResourceManager.FillColor, animColor);
			}
			// The random pick can repeat the current child; skipping the clear in that case keeps
			// it lit instead of switching it off right after lighting it.
			if (lastIndex != -1 && lastIndex != currentIndex) {
				curdrwobj = ((ZCompoundDraw) rw).getDrawByName(String.valueOf(lastIndex));
				if (curdrwobj != null) {
					curdrwobj.dispatchProps("", MyResourceManager.FillColor, normalColor);
				}
			}

			lastIndex = currentIndex;

			// Picks the child for the next call from 0 to drawCount-1; this call lit the
			// previously picked one.
			currentIndex = random.nextInt(drawCount);
		} else if (animMode == 2) {
			if (currentIndex == -1) return; // 没有序列，不执行
			if (currentIndex == drawCount) {
				currentIndex = 0; // 序列循环
			}

			// 将上一组的高亮关闭 (如果不是第一次循环)
			if (lastIndex != -1) {
				// Example: the sequence "0,1;2" gives the groups {0,1} and {2}, so the steps
				// alternate between lighting 0 and 1 together and lighting 2 while clearing 0 and
				// 1.
				String[] lastGroupToClear = Utility.SplitStrings(customSequence[lastIndex], ",");
				for (String idStr : lastGroupToClear) {
					BaseDrawOb curdrwobj = ((ZCompoundDraw) rw).getDrawByName(idStr);
					if (curdrwobj != null) {
						curdrwobj.dispatchProps("", MyResourceManager.FillColor, normalColor);
					}
				}
			}

			// 将当前组的高亮打开
			String[] currentGroupToHighlight = Utility.SplitStrings(customSequence[currentIndex], ",");
			for (String idStr : currentGroupToHighlight) {
				BaseDrawOb curdrwobj = ((ZCompoundDraw) rw).getDrawByName(idStr);
				if (curdrwobj != null) {
					curdrwobj.dispatchProps("", MyResourceManager.FillColor, animColor);
				}
			}
			lastIndex = currentIndex;
			currentIndex++;
		}

		// Listeners are notified once per executed step, after all color changes for that step.
		pcn.onPropChangedNotify(rw);
	}

	/*
	 * 属性列表项
	 */
	public boolean getPropTbl(PropertiesTblObj obj) {
		// The rows depend on animMode: the pause row appears for modes 0 and 2 and the sequence
		// row only for mode 2. The mode row is marked for refresh so that changing it rebuilds the
		// table.
		if (obj == null) {
			return false;
		}

		super.getPropTbl(obj);

		obj.addProp(this.getDriverName(), MyResourceManager.FillColor, "Color");
		obj.addProp(this.getDriverName(), RM.gs("动画填充色"), "Color");
		obj.addProp(this.getDriverName(), RM.gs("动画模式"), RM.gs("循环动画模式")).setneedrefresh();
		obj.addProp(this.getDriverName(), RM.gs("动画速率") + "[ms]", "Integer");
		if (animMode == 0 || animMode == 2) {
			obj.addProp(this.getDriverName(), RM.gs("周期间休眠") + "[ms]", "Integer");
		}

		if (animMode == 2) {
			obj.addProp(this.getDriverName(), RM.gs("用户自定义序列"), "String");
		}

		obj.addProp(this.getDriverName(), RM.gs("初始显示状态"), "String");
		obj.addProp(this.getDriverName(), RM.gs("停止时复位"), "Boolean");
		return true;
	}

	public Object getProp(String category, String sProp) {
		Object obj = super.getProp(category, sProp);
		if (obj != null) {
			return obj;
		}

		if (sProp.equals(MyResourceManager.FillColor)) {
			return normalColor;
		} else if (sProp.equals(RM.gs("动画填充色"))) {
			return animColor;
		} else if (sProp.equals(RM.gs("动画模式"))) {
			return animMode;
		} else if (sProp.equals(RM.gs("动画速率") + "[ms]")) {
			return animSpeed;
		} else if(sProp.equals(RM.gs("初始显示状态"))) {
			return initialState;
		} else if (sProp.equals(RM.gs("停止时复位"))) {
			return resetOnStop;
		} else if (sProp.equals(RM.gs("周期间休眠") + "[ms]")) {
			return pauseInterval;
		} else if (sProp.equals(RM.gs("用户自定义序列"))) {
			// Groups are joined with ';', the separator dispatchProps splits on, so a value read
			// here can be written back unchanged.
			if (customSequence == null || customSequence.length == 0) {
				return "";
			}
			String values = "";
			for (int i = 0; i < customSequence.length; i++) {
				values += "" + customSequence[i];
				if (i != customSequence.length - 1) {
					values += ";";
				}
			}
			return values;
		}
		return null;
	}

	public boolean dispatchProps(String category, String sProp, Object obj) {
		if (obj == null) {
			return false;
		}
		if (super.dispatchProps(category, sProp, obj)) {
			return true;
		}

		if (sProp.equals(MyResourceManager.FillColor)) {
			normalColor = (Color) obj;
		} else if (sProp.equals(RM.gs("动画填充色"))) {
			animColor = (Color) obj;
		} else if (sProp.equals(RM.gs("动画模式"))) {
			animMode = (Integer) obj;
		} else if (sProp.equals(RM.gs("动画速率") + "[ms]")) {
			try {
				if (obj instanceof Integer) {
					animSpeed = (Integer) obj;
					// Clamped to 200..100000 ms; for example 150 becomes 200, which keeps the step
					// counter at 2 or more.
					if (animSpeed < 200) {
						animSpeed = 200;
					}
					if (animSpeed > 100000) {
						animSpeed = 100000;
					}
				}
			} catch (Exception ex) {
				return false;
			}
		} else if (sProp.equals(RM.gs("周期间休眠") + "[ms]")) {
			try {
				if (obj instanceof Integer) {
					pauseInterval = (Integer) obj;
					// Clamped to 0..100000 ms; 0 means startDriver builds no pause counter.
					if (pauseInterval < 0) {
						pauseInterval = 0;
					}
					if (pauseInterval > 100000) {
						pauseInterval = 100000;
					}
				}
			} catch (Exception ex) {
				return false;
			}
		} else if (sProp.equals(RM.gs("用户自定义序列"))) {
			// Each ';' group may hold only integer names; a single failed parse clears the whole
			// sequence and rejects the value.
			String[] strs = Utility.SplitStrings(obj.toString(), ";");
			customSequence = null;
			if (strs.length != 0) {
				customSequence = new String[strs.length];
				for (int i = 0; i < strs.length; i++) {
					try {
						customSequence[i] = strs[i];
						String sequence[] = Utility.SplitStrings(customSequence[i], ",");
						for (String idStr : sequence) {
							Integer.parseInt(idStr);
						}
					} catch (NumberFormatException ex) {
						customSequence = null;
						return false;
					}
				}
			}
		} else if (sProp.equals(RM.gs("初始显示状态"))) {
			initialState = obj.toString();
		} else if (sProp.equals(RM.gs("停止时复位"))) {
			resetOnStop = PropertyValue.toBoolean(obj);
		} else {
			return false;
		}

		return true;
	}

	public boolean Copy(Object obj, boolean b) {
		super.Copy(obj, b);
		ColorCycleDriver colorcycle = (ColorCycleDriver) obj;
		normalColor = colorcycle.normalColor;
		animColor = colorcycle.animColor;
		animMode = colorcycle.animMode;
		animSpeed = colorcycle.animSpeed;
		pauseInterval = colorcycle.pauseInterval;
		resetOnStop = colorcycle.resetOnStop;
		initialState = colorcycle.initialState;

		// A new array is built so that later changes to either driver's array do not reach the
		// other.
		customSequence = null;
		if (colorcycle.customSequence != null && colorcycle.customSequence.length != 0) {
			customSequence = new String[colorcycle.customSequence.length];
			for (int i = 0; i < colorcycle.customSequence.length; i++) {
				customSequence[i] = colorcycle.customSequence[i];
			}
		}
		return true;
	}

	public Object Clone(boolean b) {
		// The copy gets the settings only, so its runtime state (counters, indexes, running)
		// starts from the defaults.
		ColorCycleDriver colorcycle = new ColorCycleDriver();
		colorcycle.Copy(this, true);
		return colorcycle;
	}

	public void Load(XArchive ix, int nFlags, int ver) {
		try {
			super.Load(ix, nFlags, ver);
			normalColor = (Color) ix.readObject();
			animColor = (Color) ix.readObject();
			animMode = ix.readInt();
			animSpeed = ix.readInt();
			pauseInterval = ix.readInt();

			// A length of 0 means no sequence, which is what Save writes for a null or empty
			// array.
			int len = ix.readInt();
			if(len != 0) {
				customSequence = new String[len];
				for (int i = 0; i < len; i++) {
					customSequence[i] = ix.readString();
				}
			}
			// Archives older than version 449 lack these two fields, so they keep their current
			// values.
			if(ver >= 449) {
				initialState = ix.readString();
				resetOnStop = ix.readBoolean();
			}
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}

	}

	public void Save(XArchive ix, int nFlags, int ver) {
		try {
			super.Save(ix, nFlags, ver);
			ix.writeObject(normalColor);
			ix.writeObject(animColor);
			ix.writeInt(animMode);
			ix.writeInt(animSpeed);
			ix.writeInt(pauseInterval);

			if (customSequence != null && customSequence.length > 0) {
				// 存储数组长度
				ix.writeInt(customSequence.length);
				// 逐个存储数组元素
				for (int i = 0; i < customSequence.length; i++) {
					ix.writeString(customSequence[i]);
				}
			} else {
				// 长度为0
				ix.writeInt(0);
			}
			// Written for every version; Load reads them only for version 449 and later.
			ix.writeString(initialState);
			ix.writeBoolean(resetOnStop);
		} catch (IOException e) {
		}

	}
}
