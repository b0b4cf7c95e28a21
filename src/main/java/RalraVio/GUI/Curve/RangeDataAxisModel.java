/*
 * Maps a numeric range onto axis pixels. build spreads gap1 + 1 labels evenly from lstart across
 * length, and gap1 * gap2 + 1 ruler positions evenly across viewLength. getTip and getTip2 turn a
 * pixel offset into a value, and getAxisPos does the reverse, all by the same linear proportion.
 * setWindowSize narrows the shown range to a fraction of originalLength, which only setLength
 * records.
 */
package RalraVio.GUI.Curve;

import RalraVio.GUI.Curve.Controller.QuickTrendView;

import java.text.DecimalFormat;

public final class RangeDataAxisModel extends AxisModel {
	/**
	 * Number of decimal places used in labels and tips.
	 */
	int bit_num = 0;

	@Override
	public void zoom(double d, int i, boolean bBuild) {
		return;
	}

	float lstart = 0;

	/**
	 * Full range length recorded by setLength; window rates scale it, and it stays 0 until
	 * setLength is called.
	 */
	double originalLength = 0;

	public RangeDataAxisModel() {

		this.type = DOUBLE_TYPE;

		this.length = 1000;

		// Four major steps of four minor steps each give 5 labels and 17 ruler positions.
		this.gap1 = 4;
		this.gap2 = 4;

		labels = new String[gap1 + 1];
		ruler_pos = new double[gap1 * gap2 + 1];
	}

	public RangeDataAxisModel(int decimalCount) {
		bit_num = decimalCount;
	}

	QuickTrendView qtv = new QuickTrendView();

	public void setWindowSize(QuickTrendView qtv) {
		this.qtv = qtv;

		// E.g. originalLength 1000 with rates 0.2 and 0.5 gives start 200 and length 300, labelled
		// 200, 275, 350, 425, 500.
		this.lstart = (float) (qtv.fStartRate * originalLength);

		this.length = (float) ((qtv.fEndRate - qtv.fStartRate) * originalLength);
		build();
	}

	@Override
	public void setLength(double length, boolean bBuild) {
		this.length = length;
		this.originalLength = length;
		if (bBuild)
			build();
	}

	public void setDecimalNumber(int count) {
		bit_num = count;
	}

	public void setRange(float data1, long length) {
		this.lstart = data1;
		// Unlike setLength this does not rebuild, so the labels change only at the next build.
		this.length = length;
	}

	@Override
	protected void build() {

		double temp = length / gap1;
		double ld = lstart;
		for (int i = 0; i < labels.length; i++) {
			this.labels[i] = parseDouble(ld, bit_num);
			ld += temp;
		}

		// While no view length is known, ruler positions keep their values from the previous
		// build.
		if (viewLength != 0) {
			double p = 0;
			double pp = viewLength / (gap1 * gap2);
			for (int i = 0; i < ruler_pos.length; i++) {
				ruler_pos[i] = p;
				p += pp;
			}
		}
	}

	public void setViewLength(double viewLength) {
		this.viewLength = viewLength;
		build();
	}

	@Override
	public String getMajorTip(int index) {
		if (index < 0 || index >= this.labels.length)
			return null;
		return this.labels[index];
	}

	@Override
	public double getMajorRuler(int index) {
		if (index < 0 || index > gap1)
			return 0;
		return this.ruler_pos[index * gap2];
	}

	@Override
	public double getMinorRuler(int index, int minorIndex) {
		if (index < 0 || index >= gap1)
			return 0;

		if (minorIndex <= 0 || minorIndex >= gap2)
			return 0;

		return this.ruler_pos[index * gap2 + minorIndex];
	}

	static public String parseDouble(double d, int bc) {
		String format = "#";
		DecimalFormat df = null;
		if (bc != 0) {
			format += ".";
			for (int i = 0; i < bc; i++)
				format += "0";
		}
		df = new DecimalFormat(format);

		// Zero is written out directly, followed by bc zero digits when bc is not 0.
		if (d == 0) {
			String temp = "0";
			if (bc != 0) {
				temp += ".";
				for (int i = 0; i < bc; i++)
					temp += "0";
			}
			return temp;
		}

		int index;
		String temp = df.format(d);
		// The pattern writes no leading zero, so 0.5 with two places formats as .50 and -0.5 as
		// -.50; these are turned into 0.50 and -0.50.
		if ((index = temp.indexOf(".")) != -1) {
			if (index == 0)
				temp = '0' + temp;
			else if (index == 1 && temp.charAt(0) == '-')
				temp = "-0" + temp.substring(1);
		}
		return temp;
	}

	@Override
	public String getTip(double dis, int index) {
		String tip = "";
		if (this.viewLength != 0) {
			// E.g. view length 400, offset 100, start 200 and length 300 give 275; with no view
			// length the tip stays empty.
			double dd = dis / viewLength;
			double o = lstart + length * dd;
			tip = parseDouble(o, bit_num);

		}

		return tip;
	}

	@Override
	public Object getTip2(double dis, int index) {

		if (this.viewLength != 0) {
			double dd = dis / viewLength;
			double o = lstart + length * dd;
			return o;

		}

		return 0;
	}

	@Override
	public double getAxisPos(Object obj, int index) {
		// Parses the value's text, so a non-numeric object throws NumberFormatException; with the
		// numbers above, 275 maps back to 100.
		double p = Double.parseDouble(obj.toString()) - lstart;
		double pp = p / length;
		return viewLength * pp;
	}

	@Override
	public Object Clone(boolean bTotal) {
		return null;
	}
}
