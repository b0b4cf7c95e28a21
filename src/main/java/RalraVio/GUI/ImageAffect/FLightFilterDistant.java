package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 远光: 平行光照, 以亮度为高度求法线, 环境光加漫反射
 */
public class FLightFilterDistant extends ImageFilter {
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("方位角"), "Azimuth", "Float");
		Pixels.add(props, RM.gs("仰角"), "Elevation", "Float");
		Pixels.add(props, RM.gs("凹凸高度"), "BumpHeight", "Float");
		Pixels.add(props, RM.gs("环境光"), "Ambient", "Float");
		Pixels.add(props, RM.gs("光源颜色"), "LightColor", "Color");
	}
	private float azimuth = 135f, elevation = 30f, bumpHeight = 1f, ambient = 0.3f;
	private int lightColor = 0xffffffff;

	public FLightFilterDistant() {
		super(RM.gs("远光"));
	}

	public float getAzimuth() { return azimuth; }
	public void setAzimuth(float v) { azimuth = v; }
	public float getElevation() { return elevation; }
	public void setElevation(float v) { elevation = v; }
	public float getBumpHeight() { return bumpHeight; }
	public void setBumpHeight(float v) { bumpHeight = v; }
	public float getAmbient() { return ambient; }
	public void setAmbient(float v) { ambient = v; }
	public int getLightColor() { return lightColor; }
	public void setLightColor(int v) { lightColor = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = Pixels.get(src), out = new int[w * h];
		double az = Math.toRadians(azimuth), el = Math.toRadians(elevation);
		// Unit light vector with y negated for the downward image axis. Elevation 90 gives
		// (0,0,1), straight overhead.
		double lx = Math.cos(az) * Math.cos(el), ly = -Math.sin(az) * Math.cos(el), lz = Math.sin(el);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Neighbour luminances with indices clamped at the borders; the result is treated
				// as a height map.
				int l = Pixels.lum(in[y * w + Math.max(0, x - 1)]), r = Pixels.lum(in[y * w + Math.min(w - 1, x + 1)]);
				int u = Pixels.lum(in[Math.max(0, y - 1) * w + x]), d = Pixels.lum(in[Math.min(h - 1, y + 1) * w + x]);
				// 510 = 2 * 255, so a full 0-to-255 rise across the two-pixel central difference
				// gives slope bumpHeight.
				double nx = -bumpHeight * (r - l) / 510.0, ny = -bumpHeight * (d - u) / 510.0, nz = 1;
				double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
				// Negative cosines are cut to 0. On a flat area the normal is (0,0,1), so diffuse
				// = sin(elevation), which is 0.5 at the default 30 degrees.
				double diffuse = Math.max(0, (nx * lx + ny * ly + nz * lz) / len);
				int p = in[y * w + x], v = p & 0xff000000;
				for (int s = 0; s < 24; s += 8) {
					// Only the RGB bytes of lightColor are used. Defaults give 0.3 + 0.5 = 0.8, so
					// a channel of 200 becomes 160. light can exceed 1, and clamp caps the result
					// at 255.
					double light = ambient + diffuse * ((lightColor >> s) & 0xff) / 255.0;
					v |= Pixels.clamp((int) Math.round(((p >> s) & 0xff) * light)) << s;
				}
				out[y * w + x] = v;
			}
		return Pixels.put(dst, w, h, out);
	}

	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
