package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 镜头模糊: 圆盘形卷积核的平均
 */
public class FLensBlurFilter extends ImageFilter {
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("半径"), "Radius", "Float");
	}
	private float radius = 3f;

	public FLensBlurFilter() {
		super("LensBlur");
	}

	public float getRadius() { return radius; }
	public void setRadius(float v) { radius = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		// r bounds the square window; radius 3 scans 7x7 and the test below trims it to a disc. A
		// negative radius gives an empty loop and n == 0.
		int w = src.getWidth(), h = src.getHeight(), r = (int) Math.ceil(radius);
		int[] in = Pixels.get(src), out = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int[] sum = new int[4];
				int n = 0;
				for (int ky = -r; ky <= r; ky++)
					for (int kx = -r; kx <= r; kx++) {
						// Compared with the float radius, so radius 2.5 includes (2,1) but not
						// (2,2).
						if (kx * kx + ky * ky > radius * radius) continue;
						int sx = x + kx, sy = y + ky;
						// Samples outside the image are dropped, not clamped, so edge pixels
						// average over fewer points.
						if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue;
						int p = in[sy * w + sx];
						for (int c = 0; c < 4; c++) sum[c] += (p >> (c * 8)) & 0xff;
						n++;
					}
				int v = 0;
				// Alpha is averaged with the colour channels, without premultiplication; n == 0
				// yields 0.
				for (int c = 0; c < 4; c++) v |= (n == 0 ? 0 : sum[c] / n) << (c * 8);
				out[y * w + x] = v;
			}
		return Pixels.put(dst, w, h, out);
	}

	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
