package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 浮雕: 沿光照方向的亮度差, 以中灰为底
 */
public class FEmbossFilter extends ImageFilter {
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("方位角"), "Azimuth", "Float");
		Pixels.add(props, RM.gs("强度"), "Strength", "Float");
	}
	private float azimuth = 135f, strength = 2f;

	public FEmbossFilter() {
		super(RM.gs("浮雕"));
	}

	public float getAzimuth() { return azimuth; }
	public void setAzimuth(float v) { azimuth = v; }
	public float getStrength() { return strength; }
	public void setStrength(float v) { strength = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.get(src), out = new int[w * h];
		// dy is negated because image y grows downward. The default 135 degrees points up and
		// left.
		float dx = (float) Math.cos(Math.toRadians(azimuth)), dy = -(float) Math.sin(Math.toRadians(azimuth));
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Bilinear samples one pixel ahead of and one behind along the light direction;
				// coordinates outside the image clamp to the edge.
				int ahead = Pixels.lum(Pixels.sample(in, w, h, x + dx, y + dy));
				int behind = Pixels.lum(Pixels.sample(in, w, h, x - dx, y - dy));
				// Output is gray centred on 128. Strength 2, ahead 150, behind 100 gives 128 + 100
				// = 228. Alpha is kept from the source.
				int g = Pixels.clamp(128 + Math.round(strength * (ahead - behind)));
				out[y * w + x] = (in[y * w + x] & 0xff000000) | (g << 16) | (g << 8) | g;
			}
		return Pixels.put(dst, w, h, out);
	}

	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
