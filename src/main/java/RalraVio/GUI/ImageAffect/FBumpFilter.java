package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 凸起: 3x3 卷积 {-1,-1,0; -1,1,1; 0,1,1} 乘以高度, 保留原图色彩
 */
public class FBumpFilter extends ImageFilter {
	/**
	 * One property table shared by every instance; it lists the bean names the editor reads and
	 * writes through get/set.
	 */
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("高度"), "Height", "Float");
	}
	private static final int[] KERNEL = { -1, -1, 0, -1, 1, 1, 0, 1, 1 };
	private float height = 1f;

	public FBumpFilter() {
		super(RM.gs("凸起"));
	}

	public float getHeight() { return height; }
	public void setHeight(float v) { height = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.get(src), out = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int p = in[y * w + x], v = p & 0xff000000;
				// s = 0, 8, 16 covers blue, green and red only; alpha is copied unchanged from the
				// source at the line above.
				for (int s = 0; s < 24; s += 8) {
					int sum = 0;
					for (int k = 0; k < 9; k++) {
						// k % 3 - 1 and k / 3 - 1 give offsets -1..1; clamping repeats edge pixels
						// instead of reading outside the image.
						int sx = Math.min(w - 1, Math.max(0, x + k % 3 - 1));
						int sy = Math.min(h - 1, Math.max(0, y + k / 3 - 1));
						sum += KERNEL[k] * ((in[sy * w + sx] >> s) & 0xff);
					}
					int c = (p >> s) & 0xff;
					// The kernel weights sum to 1, so a flat area gives sum == c and stays
					// unchanged. Height 0 returns the original and height 1 the plain convolution.
					v |= Pixels.clamp(Math.round(c + height * (sum - c))) << s;
				}
				out[y * w + x] = v;
			}
		return Pixels.put(dst, w, h, out);
	}

	/**
	 * The filter itself is the settings bean, so property edits change this instance directly.
	 */
	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
