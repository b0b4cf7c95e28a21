/*
 * Loads a set of curves for 3D display and maps y values to colors. loadConfig reads an INI file
 * for point and curve counts, axis labels and ranges. It builds one file path and one z value per
 * curve, either from a ${begin,end} filename template or from numbered keys, then calls loadFiles.
 * loadFiles allocates the point array and has LoadCoordinator hand each file to one of 20 polling
 * FileLoadThread workers. Each worker writes x/y pairs straight into its curve's row. loadFiles
 * then fills the 400-color table that colorFor uses.
 */
package com.zalnovia.DCSHMI.Application.TSX.D3Curve;

import RalraVio.Base.ConfigFile;
import RalraVio.Utility.TextFileReader;
import RalraVio.i18n.MyResourceManager;

import java.awt.Color;
import java.io.File;
import java.util.StringTokenizer;

public class CurveModel {

	/**
	 * One path per curve, indexed like values and zValues.
	 */
	protected String[] fileNames = null;
	/**
	 * Indexed [curve][point][0 for x, 1 for y]; points a short file does not reach stay 0.
	 */
	protected float values[][][] = null;
	/**
	 * Z coordinate of each curve; in template mode it equals the curve index.
	 */
	protected float zValues[] = null;

	protected Color colors[] = null;
	protected int sampleCount = 50;

	/**
	 * Static, so every CurveModel instance shares one y range, and each loadConfig call overwrites
	 * it.
	 */
	protected static double yMin = Double.MAX_VALUE;
	protected static double yMax = Double.MIN_VALUE;

	protected String xAxisName = "";
	protected String xAxisUnit = "";
	protected double xMin = 0;
	protected double xMax = 50;

	protected String yAxisName = "";
	protected String yAxisUnit = "";

	protected String zAxisName = "";
	protected String zAxisUnit = "";
	protected double zMin = 0;
	protected double zMax = 50;

	/**
	 * Defaults only; loadConfig replaces both counts from the data section.
	 */
	protected int pointNum = 800; // points per curve
	protected int curveNum = 43; // number of curves

	public void loadFiles(String fileNames[]) {
		this.fileNames = fileNames;
		// Allocated before the workers start because they write directly into these rows.
		values = new float[this.getCurveNum()][this.getPointNum()][2];

		// load all curve files on a pool of worker threads
		LoadCoordinator loader = new LoadCoordinator(this);
		// Returns only after every worker is idle, so all rows are filled before the colors are
		// built.
		loader.loadAll();

		// 400-entry color table: blue -> cyan -> green -> yellow -> red
		colors = new Color[400];
		// Each segment has 100 steps that end just short of its end color, so the next segment's
		// first entry supplies that color.
		Color copy[] = gradient(Color.BLUE, Color.CYAN, 100);
		for (int i = 0; i < 100; i++)
			colors[i] = copy[i];
		copy = gradient(Color.CYAN, Color.GREEN, 100);
		for (int i = 0; i < 100; i++)
			colors[i + 100] = copy[i];
		copy = gradient(Color.GREEN, Color.YELLOW, 100);
		for (int i = 0; i < 100; i++)
			colors[i + 200] = copy[i];
		copy = gradient(Color.YELLOW, Color.RED, 100);
		for (int i = 0; i < 100; i++)
			colors[i + 300] = copy[i];
	}

	/**
	 * Index = (y - yMin) / ((yMax - yMin) / 400). For example, with yMin 0 and yMax 100, y = 50
	 * gives 50 / 0.25 = 200, the first green entry. y = yMax gives 400 and returns blue, as does
	 * anything outside the range. When yMax equals yMin the division yields infinity or NaN, and
	 * every value maps to blue.
	 */
	public Color colorFor(float yValue) {
		int index = (int) ((yValue - getYMin()) / ((getYMax() - getYMin()) / 400.0));
		if ((index > 399) || (index < 0))
			return Color.BLUE;
		return colors[index];
	}

	/**
	 * Interpolates each ARGB byte linearly from a toward b. For BLUE to CYAN in 100 steps, step 50
	 * gives green = 0 + 255 * 0.5 = 127, or (0, 127, 255).
	 */
	private static Color[] gradient(Color a, Color b, int nSteps)
	{
		// Drop the integer alpha/rgb value for each color
		// into integers
		int aA = a.getRGB();
		int bA = b.getRGB();

		// AND out (aka mask) to discard
		// the Red, Green, and Blue values of each passed in color
		// This should leave just alpha value of each color,
		// with all all zeroes for the RGB values
		// Shift right to recover original alpha value
		int a_alpha = (aA >> 24) & 0x000000FF;
		int b_alpha = (bA >> 24) & 0x000000FF;

		// repeat for each of the other three channels
		int a_red = (aA >> 16) & 0x000000FF;
		int b_red = (bA >> 16) & 0x000000FF;
		int a_green = (aA >> 8) & 0x000000FF;
		int b_green = (bA >> 8) & 0x000000FF;
		// A and B hold the blue channel of a and b.
		int A = (aA) & 0x000000FF;
		int B = (bA) & 0x000000FF;
		// Find the total magnitude of change for each RGB value
		// Can be positive or negative
		int alpha_delta = b_alpha - a_alpha;
		int r_delta = b_red - a_red;
		int g_delta = b_green - a_green;
		int B_delta = B - A;

		// Based on the number of steps,
		// Calculate the change in RGB values
		// linearly across that number of steps
		Color[] colors = new Color[nSteps];
		for (int step = 0; step < nSteps; step++) {
			// ratio runs from 0 to (nSteps - 1) / nSteps, so b itself never appears.
			float ratio = (float) step / (float) nSteps;

			// Convert to integer from float
			int y = (int) (a_alpha + (alpha_delta * ratio));
			// Alpha is the most significant byte
			// so just shift the bits
			int rgb = y << 24;

			y = (int) (a_red + (r_delta * ratio));
			rgb = rgb | y << 16;

			y = (int) (a_green + (g_delta * ratio));
			rgb = rgb | y << 8;

			y = (int) ((A + (B_delta * ratio)));
			rgb = rgb | y;

			colors[step] = new Color(rgb);
		}
		return colors;
	}

	public int getCurveNum() {
		return curveNum;
	}

	public int getPointNum() {
		return pointNum;
	}

	public double getXMin() {
		return xMin;
	}

	public double getXMax() {
		return xMax;
	}

	/**
	 * Returns the live row for the curve, or null before loadFiles has run.
	 */
	public float[][] getRow(int rowNumber) {
		if (values == null)
			return null;
		return values[rowNumber];
	}

	public float getZValue(int zIndex) {
		return zValues[zIndex];
	}

	/**
	 * Smallest gap between consecutive zValues. For 0, 1, 3 it returns 1. It returns
	 * Float.MAX_VALUE when zValues is null or there are fewer than two curves, and a negative
	 * value if z decreases.
	 */
	public float minStep() {
		float min = Float.MAX_VALUE;
		float diff;
		if (zValues != null) {
			for (int i = 0; i < curveNum - 1; i++) {
				diff = zValues[i + 1] - zValues[i];
				if (min >= diff) {
					min = diff;
				}
			}
		}
		return min;
	}

	public double getYMin() {
		return yMin;
	}

	public double getYMax() {
		return yMax;
	}

	public double getSampleCount() {
		return sampleCount;
	}

	public static void main(String args[]) {
		CurveModel model = new CurveModel();
		model.loadConfig("D:\\work\\WorkForProject\\3维曲线\\TSACurve.ini");
	}

	/**
	 * Returns false for an empty name, a missing file or a missing or too-short auto range. Otherwise it
	 * loads every curve before returning true.
	 */
	public boolean loadConfig(String configFileName) {
		if (configFileName == null || configFileName.equals("")) {
			return false;
		}
		File config = new File(configFileName);
		if (!config.exists()) {
			return false;
		}
		ConfigFile configiniFile = new ConfigFile(configFileName);

		// Each getter returns its third argument when the key is absent.
		pointNum = configiniFile.getValueInt("data", "pointnum", 59992);
		curveNum = configiniFile.getValueInt("data", "curvenum", 43);

		xAxisName = configiniFile.getValueString("X", "X_axis_name", MyResourceManager.Freq);
		xAxisUnit = configiniFile.getValueString("X", "X_axis_unit", MyResourceManager.Amplitude);
		xMin = configiniFile.getValueDouble("X", "X_axis_min", 0.0);
		xMax = configiniFile.getValueDouble("X", "X_axis_max", 50.0);

		yAxisName = configiniFile.getValueString("Y", "Y_axis_name", MyResourceManager.Freq);
		yAxisUnit = configiniFile.getValueString("Y", "Y_axis_unit", MyResourceManager.Amplitude);
		yMin = configiniFile.getValueDouble("Y", "Y_axis_min", 1.0);
		yMax = configiniFile.getValueDouble("Y", "Y_axis_max", 1.0);

		boolean autoBuildFlag = false;
		// Any timelen other than -1 selects template mode, with a fixed z label and unit and a z
		// range of 0 to curveNum.
		if (configiniFile.getValueInt("Z", "timelen", -1) == -1) {
			autoBuildFlag = false;
			zAxisName = configiniFile.getValueString("Z", "Z_axis_name", MyResourceManager.Freq);
			zAxisUnit = configiniFile.getValueString("Z", "Z_axis_unit", MyResourceManager.Amplitude);
			zMin = configiniFile.getValueDouble("Z", "Z_axis_min", 0.0);
			zMax = configiniFile.getValueDouble("Z", "Z_axis_max", 50.0);
		} else {
			autoBuildFlag = true;
			zAxisName = new String("时间");
			zAxisUnit = new String("秒");
			zMin = 0;
			zMax = curveNum;
		}

		if (autoBuildFlag) {
			String filePath = configiniFile.getValueString("data", "filepath", "");
			String fileName = configiniFile.getValueString("data", "filename", "");
			if (fileName != null) {
				// For a name such as "c${1,43}.txt", header is "c", begin is 1, end is 43 and tail
				// is ".txt". Curve 0 then becomes c1.txt. Without a comma, begin and end stay 0;
				// without a closing brace, end stays 0. A non-numeric bound throws
				// NumberFormatException out of this method.
				int nBegin = fileName.indexOf("${");
				if (nBegin >= 0) {
					String f1 = fileName.substring(nBegin + 2);
					String header = fileName.substring(0, nBegin);
					String tail = "";
					int beginIndex = 0;
					int endIndex = 0;
					int nComma = f1.indexOf(",");
					if (nComma >= 0) {
						String indexString = f1.substring(0, nComma);
						indexString = indexString.trim();
						beginIndex = Integer.parseInt(indexString);
						String indexStringTmp = f1.substring(nComma + 1);
						int nEnd = indexStringTmp.indexOf("}");
						if (nEnd >= 0) {
							indexString = indexStringTmp.substring(0, nEnd);
							indexString = indexString.trim();
							endIndex = Integer.parseInt(indexString);
							tail = indexStringTmp.substring(nEnd + 1);
						}
					}
					// The range must hold at least curveNum numbers; numbers beyond curveNum are
					// ignored.
					if (endIndex - beginIndex + 1 < curveNum) {
						return false;
					}

					fileNames = new String[curveNum];
					zValues = new float[curveNum];
					for (int i = 0; i < curveNum; i++) {
						// filepath is absolute or taken from the settings file's folder
						fileNames[i] = config.toPath().resolveSibling(filePath).resolve(header + (i + beginIndex) + tail).toString();
						zValues[i] = i;
					}
				} else {
					return false;
				}
			}
		} else {
			String filePath = configiniFile.getValueString("data", "filepath", "");
			fileNames = new String[curveNum];
			zValues = new float[curveNum];
			String tempFileName = "";
			String tempZValue = "";
			for (int i = 0; i < curveNum; i++) {
				// Keys count from 1, so curve 0 uses filename1 and z_value1.
				tempFileName = configiniFile.getValueString("data", "filename" + (i + 1), "");
				fileNames[i] = config.toPath().resolveSibling(filePath).resolve(tempFileName).toString();
				tempZValue = configiniFile.getValueString("data", "z_value" + (i + 1), "");
				// An unparseable z value is printed and leaves that curve's z at 0.
				try {
					zValues[i] = Float.parseFloat(tempZValue);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		loadFiles(fileNames);
		return true;
	}

	
	/**
	 * Worker thread that reads one curve file into its point array.
	 */
	private static class FileLoadThread extends Thread {
		/**
		 * Set by startLoad and cleared by run after each file; volatile so the coordinator and the
		 * worker see each other's writes.
		 */
		private volatile boolean busy = false;
		private volatile boolean running = true;
		private int index;

		private String path;
		private float target[][];
		/**
		 * -1 means no limit; the coordinator passes pointNum so writes stay inside target.
		 */
		private int maxLines = -1;

		public FileLoadThread() {
		}

		@Override
		public void run() {
			// Sleeps 10 ms per pass while idle; stopLoading ends the loop at its next check.
			while (running) {
				if (busy) {
					TextFileReader textFileReader = new TextFileReader(path, "#");
					if (textFileReader.isValid()) {
						String line;
						int lines = 0;
						boolean error = false;
						// maxLines of -1 reads every line
						while (!error && (line = textFileReader.readValidLine()) != null && (maxLines == -1 || lines != maxLines)) {
							line = line.trim();
							int cols = 0;
							StringTokenizer tokenizer = new StringTokenizer(line);
							// The first token is skipped, the second becomes x and the third y, so
							// "5 0.1 2.3" stores (0.1, 2.3). A line is counted only after y
							// parses, so a two-token line's x is overwritten by the next line.
							if (tokenizer.hasMoreTokens()) {
								tokenizer.nextToken();
							} else {
								error = true;
								break;

							}
							while (tokenizer.hasMoreTokens()) {
								if (cols == 0) {
									try {
										target[lines][0] = Float.parseFloat(tokenizer.nextToken());
									} catch (NumberFormatException e) {
										error = true;
										break;
									}
									cols++;
								} else if (cols == 1) {
									try {
										target[lines][1] = Float.parseFloat(tokenizer.nextToken());
									} catch (NumberFormatException e) {
										error = true;
										break;
									}
									if (target[lines][1] < yMin) {
									}
									if (target[lines][1] > yMax) {
									}
									lines++;
									cols++;
									// Columns after y are ignored.
									break;
								}
							}
						}
					}
					// Cleared even when the file is invalid, so the coordinator can reuse this
					// worker.
					busy = false;
				} else {
					try {
						sleep(10);
					} catch (InterruptedException ex) {
					}
				}
			}
		}

		public void stopLoading() {
			running = false;
		}

		public boolean isBusy() {
			return busy;
		}

		/**
		 * Fields are written before the volatile busy flag, so the worker sees them once busy is
		 * true; only call this on an idle worker.
		 */
		public void startLoad(int index, String path, float target[][], int maxLines) {
			this.index = index;
			this.path = path;
			this.target = target;
			this.maxLines = maxLines;
			busy = true;
		}
	}

	// Hands out one curve file per free worker until all curves are loaded.
	private static class LoadCoordinator {
		CurveModel model;
		FileLoadThread[] workers = null;
		/**
		 * 20 new workers are started on every loadAll call.
		 */
		int threadCount = 20;

		public LoadCoordinator(CurveModel model) {
			this.model = model;
		}

		private void loadAll() {
			workers = new FileLoadThread[threadCount];
			for (int i = 0; i < threadCount; i++) {
				workers[i] = new FileLoadThread();
				workers[i].start();
			}
			int index = 0;
			// Each pass gives at most one file to the first idle worker and then sleeps 10 ms.
			while (index < model.getCurveNum()) {
				for (int i = 0; i < workers.length; i++) {
					if (!workers[i].isBusy()) {
						workers[i].startLoad(index, model.fileNames[index], model.values[index], model.getPointNum());
						System.out.println("alloc loadtask " + index);
						index++;
						break;
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException ex) {
				}
			}
			// wait until every worker has finished
			boolean busy = true;
			// Spins without sleeping until no worker reports busy.
			while (busy) {
				busy = false;
				for (FileLoadThread b : workers) {
					if (b.isBusy()) {
						busy = true;
					}
				}
			}
			// Workers exit after their current sleep or file.
			for (FileLoadThread b : workers) {
				b.stopLoading();
			}
		}

	}

}
