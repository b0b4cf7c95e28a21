/*
 * Resizes a drawn element horizontally in proportion to a driven value. startDriver records the
 * element's original bounds and can load the value limits from variables. Each driverIt clamps the
 * value to [minValue, maxValue] and maps it onto a width between the minScale and maxScale
 * percentages of the original width. It then places that width by the align mode and notifies the
 * change. reset puts the original bounds back. The property accessors, Copy, Load, Save and the
 * variable list and renaming let the limits name variables.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.Base.ExpressionParser;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.ShapeFunc;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

public class VariableScaleDriver extends DCSDriver {
	/**
	 * The bounds at driver start; every scaled width is a percentage of this width, and reset and
	 * null results restore it.
	 */
	private Rectangle2D sourceBounds = null;
	/**
	 * Reused for each update, so any alignMode other than 0 to 2 leaves the previous rectangle in
	 * place.
	 */
	private Rectangle2D targetBounds = new Rectangle2D.Double(0, 0, 0, 0);
	/**
	 * NaN never compares equal, so the first real value always gets past the unchanged-value
	 * check.
	 */
	private double lastValue = Double.NaN;

	private double minValue = 0;
	private double maxValue = 100;

	private int minScale = 0;
	private int maxScale = 100;

	// 0: scale from the left edge, 1: scale around the center, 2: scale from the right edge
	private int alignMode = 0;
	private boolean useVarLimit = false;
	private String minVarName = "";
	private String maxVarName = "";

	public VariableScaleDriver() {
		iDriverType = 117;
	}

	public void startDriver(BaseDrawOb ob) {
		super.startDriver(ob);
		this.sourceBounds = (Rectangle2D)ob.getProp("", MyResourceManager.AdjustBound);
		if (this.useVarLimit) {
			// The variable values overwrite minValue and maxValue, so later Save calls write the
			// loaded values.
			Object var = ob.getBDA().varProvider.getVar(this.minVarName);
			if (var != null) {
				this.minValue = PropertyValue.toDouble(var);
			}

			var = ob.getBDA().varProvider.getVar(this.maxVarName);
			if (var != null) {
				this.maxValue = PropertyValue.toDouble(var);
			}
		}

	}

	public void reset(XProperty property) {
		property.dispatchProps("", MyResourceManager.AdjustBound, this.sourceBounds);
	}

	public void driverIt(BaseDrawOb ob) {
		// An empty or inverted range disables the driver; this also keeps the ratio below free of
		// division by zero.
		if (this.minValue >= this.maxValue) {
			return;
		} else {
			Object result = this.calcResult(ob);
			if (result == null) {
				// A null result restores and notifies the source bounds once and resets lastValue
				// to NaN, so the next real value is always applied.
				if (Double.isNaN(this.lastValue)) {
					return;
				} else {
					this.lastValue = Double.NaN;
					Rectangle2D last = (Rectangle2D) ob.getProp("", MyResourceManager.AdjustBound);
					ob.dispatchProps("", MyResourceManager.AdjustBound, this.sourceBounds);
					ob.getBDA().sourceData.onPropChangedNotify(ob, MyResourceManager.AdjustBound, last, this.sourceBounds);
				}
			} else {
				double value = PropertyValue.toDouble(result);
				if (value < this.minValue) {
					value = this.minValue;
				}

				if (value > this.maxValue) {
					value = this.maxValue;
				}

				if (value == this.lastValue) {
					return;
				}

				// Example: values 0..100 and scales 20..80 give a ratio of 0.6. A value of 50 on a
				// width of 200 then gives 200*50*0.6/100 = 60.
				double ratio = (double)(this.maxScale - this.minScale) / (this.maxValue - this.minValue);
				this.lastValue = value;
				double scaledWidth;
				if (this.maxScale > this.minScale) {
					scaledWidth = this.sourceBounds.getWidth() * value * ratio / 100.0D;
				} else {
					// Used when maxScale is not above minScale, so the ratio is zero or negative
					// and the width shrinks as the value grows. With scales 100..0 (ratio -1),
					// value 50 and width 200, shrink is 100, factor is 0.5 and the width is 100.
					// Equal scales give factor 1, the full width.
					double shrink = Math.abs(this.sourceBounds.getWidth() * value * ratio / 100.0D);
					double factor = 1.0D - shrink / this.sourceBounds.getWidth();
					scaledWidth = factor * this.sourceBounds.getWidth();
				}

				result = ob.getProp("", MyResourceManager.AdjustBound);
				double minY = ((Rectangle2D)result).getMinY();
				double height = ((Rectangle2D)result).getHeight();
				if (this.alignMode == 0) {
					double offset;
					if (this.maxScale > this.minScale) {
						// Only left alignment adds the minScale share as a base: 20 percent of 200
						// is 40, so the 60 of the example becomes a width of 100.
						offset = (double)this.minScale * this.sourceBounds.getWidth() / 100.0D;
						this.targetBounds.setRect(this.sourceBounds.getMinX(), minY, scaledWidth + offset, height);
					} else {
						// This shrink branch takes the height from sourceBounds, while the other
						// cases keep the element's current height.
						this.targetBounds.setRect(this.sourceBounds.getMinX(), minY, scaledWidth, this.sourceBounds.getHeight());
					}
				} else if (this.alignMode == 1) {
					// Keeps the original center; a width of 60 on bounds centered at 100 starts at
					// x = 70.
					this.targetBounds.setRect(this.sourceBounds.getCenterX() - scaledWidth / 2.0D, minY, scaledWidth, height);
				} else if (this.alignMode == 2) {
					// Keeps the original right edge fixed and grows the element leftward.
					this.targetBounds.setRect(this.sourceBounds.getMinX() + this.sourceBounds.getWidth() - scaledWidth, minY, scaledWidth, height);
				}

				// Taken before the new bounds are dispatched, so the repaint rectangle is based on
				// the old position; InflateRectTo is applied to it with 10.
				Rectangle2D refreshRect = ob.GetRefreshRect(1.0D);
				ShapeFunc.InflateRectTo(refreshRect, 10);
				// A computed width of zero is replaced by 1 before the bounds are dispatched.
				if (this.targetBounds.getWidth() == 0.0D) {
					this.targetBounds.setRect(this.targetBounds.getX(), this.targetBounds.getY(), 1.0D, this.targetBounds.getHeight());
				}

				ob.dispatchProps("", MyResourceManager.AdjustBound, this.targetBounds);
				ob.getBDA().sourceData.onPropChangedNotify(ob, refreshRect);
			}
		}
	}

	public boolean getPropTbl(PropertiesTblObj obj) {
		if (obj == null) {
			return false;
		} else {
			super.getPropTbl(obj);
			obj.addProp(this.getDriverName(), RM.gs("最小值"), RM.gs("此项用于为设定驱动数据的最小值."), "Double");
			obj.addProp(this.getDriverName(), RM.gs("最大值"), RM.gs("此项用于为设定驱动数据的最大值."), "Double");
			obj.addProp(this.getDriverName(), RM.gs("元件缩放最小值"), RM.gs("此项用于为设定驱动数据的元件缩放最小值."), "Double");
			obj.addProp(this.getDriverName(), RM.gs("元件缩放最大值"), RM.gs("此项用于为设定驱动数据的元件缩放最大值."), "Double");
			obj.addProp(this.getDriverName(), RM.gs("水平缩放基准"), RM.gs("此项用于为设定驱动数据的元件移动最大值."), RM.gs("水平缩放基准"));
			obj.addProp(this.getDriverName(), RM.gs("使用变量限制最大最小值"), "Boolean");
			obj.addProp(this.getDriverName(), RM.gs("最大值变量"), MyResourceManager.Variant);
			obj.addProp(this.getDriverName(), RM.gs("最小值变量"), MyResourceManager.Variant);
			return true;
		}
	}

	public Object getProp(String group, String name) {
		Object prop = super.getProp(group, name);
		if (prop != null) {
			return prop;
		} else if (name.equals(RM.gs("最小值"))) {
			return this.minValue;
		} else if (name.equals(RM.gs("最大值"))) {
			return this.maxValue;
		} else if (name.equals(RM.gs("元件缩放最小值"))) {
			return this.minScale;
		} else if (name.equals(RM.gs("元件缩放最大值"))) {
			return this.maxScale;
		} else if (name.equals(RM.gs("水平缩放基准"))) {
			return this.alignMode;
		} else if (name.equals(RM.gs("使用变量限制最大最小值"))) {
			return this.useVarLimit;
		} else if (name.equals(RM.gs("最大值变量"))) {
			return this.maxVarName;
		} else {
			return name.equals(RM.gs("最小值变量")) ? this.minVarName : null;
		}
	}

	public boolean dispatchProps(String group, String name, Object value) {
		if (value == null) {
			return false;
		} else if (super.dispatchProps(group, name, value)) {
			return true;
		} else if (name.equals(RM.gs("最小值"))) {
			this.minValue = (Double)value;
			return true;
		} else if (name.equals(RM.gs("最大值"))) {
			this.maxValue = (Double)value;
			return true;
		} else if (name.equals(RM.gs("元件缩放最小值"))) {
			// PropertyValue.toInt accepts the Double that the property table declares, so scales
			// are kept as whole percentages.
			this.minScale = PropertyValue.toInt(value);
			return true;
		} else if (name.equals(RM.gs("元件缩放最大值"))) {
			this.maxScale = PropertyValue.toInt(value);
			return true;
		} else if (name.equals(RM.gs("水平缩放基准"))) {
			this.alignMode = (Integer)value;
			return true;
		} else if (name.equals(RM.gs("使用变量限制最大最小值"))) {
			this.useVarLimit = (Boolean)value;
			return true;
		} else if (name.equals(RM.gs("最大值变量"))) {
			this.maxVarName = value.toString();
			return true;
		} else if (name.equals(RM.gs("最小值变量"))) {
			this.minVarName = value.toString();
			return true;
		} else {
			return false;
		}
	}

	public boolean Copy(Object source, boolean deep) {
		super.Copy(source, deep);
		this.minValue = ((VariableScaleDriver)source).minValue;
		this.maxValue = ((VariableScaleDriver)source).maxValue;
		this.minScale = ((VariableScaleDriver)source).minScale;
		this.maxScale = ((VariableScaleDriver)source).maxScale;
		this.alignMode = ((VariableScaleDriver)source).alignMode;
		this.useVarLimit = ((VariableScaleDriver)source).useVarLimit;
		this.maxVarName = ((VariableScaleDriver)source).maxVarName;
		this.minVarName = ((VariableScaleDriver)source).minVarName;
		return true;
	}

	public Object Clone(boolean deep) {
		VariableScaleDriver copy = new VariableScaleDriver();
		copy.Copy(this, true);
		return copy;
	}

	/**
	 * Archives before format 231 held the limits as ints, which are widened here. The
	 * variable-limit fields need 456 or later. An IOException, including one from super.Load,
	 * leaves the remaining fields unchanged.
	 */
	public void Load(XArchive archive, int type, int version) {
		try {
			super.Load(archive, type, version);
			if (version < 231) {
				this.minValue = (double)archive.readInt();
				this.maxValue = (double)archive.readInt();
			} else {
				this.minValue = archive.readDouble();
				this.maxValue = archive.readDouble();
			}

			this.minScale = archive.readInt();
			this.maxScale = archive.readInt();
			this.alignMode = archive.readInt();
			if (version >= 456) {
				this.useVarLimit = archive.readBoolean();
				this.maxVarName = archive.readString();
				this.minVarName = archive.readString();
			}
		} catch (IOException e) {
		}

	}

	/**
	 * Always writes the newest layout: double limits and the three variable-limit fields.
	 */
	public void Save(XArchive archive, int type, int version) {
		try {
			super.Save(archive, type, version);
			archive.writeDouble(this.minValue);
			archive.writeDouble(this.maxValue);
			archive.writeInt(this.minScale);
			archive.writeInt(this.maxScale);
			archive.writeInt(this.alignMode);
			archive.writeBoolean(this.useVarLimit);
			archive.writeString(this.maxVarName);
			archive.writeString(this.minVarName);
		} catch (IOException e) {
		}

	}

	/**
	 * Adds the limit variables to the expression's variables when their names are non-empty.
	 */
	public Vector getVarList() {
		Vector vars = ExpressionParser.extractVariables(this.strDriverExpr);
		if (this.minVarName.length() > 0) {
			vars.add(this.minVarName);
		}

		if (this.maxVarName.length() > 0) {
			vars.add(this.maxVarName);
		}

		return vars;
	}

	public void varRepalce(String from, String to) {
		super.varRepalce(from, to);
		// Only a whole name, or one going on with a '.' member as in "@Object.Max", is renamed.
		if (this.minVarName.equals(from) || this.minVarName.startsWith(from + ".")) {
			this.minVarName = to + this.minVarName.substring(from.length());
		}

		if (this.maxVarName.equals(from) || this.maxVarName.startsWith(from + ".")) {
			this.maxVarName = to + this.maxVarName.substring(from.length());
		}

	}
}
