package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 波浪: 水平和垂直方向的正弦位移
 */
public class FRippleFilter extends ImageFilter {
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("X振幅"), "XAmplitude", "Float");
		Pixels.add(props, RM.gs("X波长"), "XWavelength", "Float");
		Pixels.add(props, RM.gs("Y振幅"), "YAmplitude", "Float");
		Pixels.add(props, RM.gs("Y波长"), "YWavelength", "Float");
	}
	private float xAmplitude = 5f, xWavelength = 16f, yAmplitude = 0f, yWavelength = 16f;

	public FRippleFilter() {
		super(RM.gs("波浪"));
	}

	public float getXAmplitude() { return xAmplitude; }
	public void setXAmplitude(float v) { xAmplitude = v; }
	public float getXWavelength() { return xWavelength; }
	public void setXWavelength(float v) { xWavelength = v; }
	public float getYAmplitude() { return yAmplitude; }
	public void setYAmplitude(float v) { yAmplitude = v; }
	public float getYWavelength() { return yWavelength; }
	public void setYWavelength(float v) { yWavelength = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.get(src), out = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// The x shift depends on the row, so columns bend. Wavelength 0 turns the shift
				// off instead of dividing by zero. Defaults at y = 4: sin(pi/2) * 5 shifts
				// sampling 5 pixels right.
				float sx = x + (xWavelength == 0 ? 0 : xAmplitude * (float) Math.sin(y * 2 * Math.PI / xWavelength));
				// yAmplitude defaults to 0, so by default only the horizontal ripple is applied.
				float sy = y + (yWavelength == 0 ? 0 : yAmplitude * (float) Math.sin(x * 2 * Math.PI / yWavelength));
				// Bilinear sampling; displaced coordinates outside the image take edge pixels.
				out[y * w + x] = Pixels.sample(in, w, h, sx, sy);
			}
		return Pixels.put(dst, w, h, out);
	}

	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
