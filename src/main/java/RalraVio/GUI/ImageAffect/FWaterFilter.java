package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 水波纹: 以图像中心为圆心的同心波纹位移, 半径之外不变
 */
public class FWaterFilter extends ImageFilter {
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("波长"), "Wavelength", "Float");
		Pixels.add(props, RM.gs("振幅"), "Amplitude", "Float");
		Pixels.add(props, RM.gs("相位"), "Phase", "Float");
		Pixels.add(props, RM.gs("半径"), "Radius", "Float");
	}
	private float wavelength = 16f, amplitude = 10f, phase = 0f, radius = 50f;

	public FWaterFilter() {
		super(RM.gs("水波纹"));
	}

	public float getWavelength() { return wavelength; }
	public void setWavelength(float v) { wavelength = v; }
	public float getAmplitude() { return amplitude; }
	public void setAmplitude(float v) { amplitude = v; }
	public float getPhase() { return phase; }
	public void setPhase(float v) { phase = v; }
	public float getRadius() { return radius; }
	public void setRadius(float v) { radius = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.get(src), out = new int[w * h];
		// Ripples centre on the image middle, e.g. (50.0, 37.5) for 100x75.
		float cx = w / 2f, cy = h / 2f;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				float dx = x - cx, dy = y - cy, d = (float) Math.sqrt(dx * dx + dy * dy);
				// d == 0 would divide by zero in dx / d. Pixels beyond radius, and all pixels when
				// radius <= 0 or wavelength is 0, are copied unchanged.
				if (d == 0 || d > radius || wavelength == 0) {
					out[y * w + x] = in[y * w + x];
					continue;
				}
				// Strength fades linearly from amplitude at the centre to 0 at radius. Radius 50,
				// d 25, wavelength 16 and phase 0 give about 10 * -0.38 * 0.5 = -1.9. A negative
				// amount samples toward the centre.
				float amount = amplitude * (float) Math.sin(d / wavelength * 2 * Math.PI - phase) * (radius - d) / radius;
				// The shift runs along the unit radial vector (dx/d, dy/d).
				out[y * w + x] = Pixels.sample(in, w, h, x + dx / d * amount, y + dy / d * amount);
			}
		return Pixels.put(dst, w, h, out);
	}

	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
