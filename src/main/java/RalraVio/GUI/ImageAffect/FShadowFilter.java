package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 阴影: 由图像的透明度生成模糊、偏移的投影, 原图画在其上
 */
public class FShadowFilter extends ImageFilter {
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("角度"), "Angle", "Float");
		Pixels.add(props, RM.gs("距离"), "Distance", "Float");
		Pixels.add(props, RM.gs("模糊半径"), "Radius", "Integer");
		Pixels.add(props, RM.gs("不透明度"), "Opacity", "Float");
		Pixels.add(props, RM.gs("阴影颜色"), "ShadowColor", "Color");
	}
	private float angle = 315f, distance = 5f, opacity = 0.5f;
	private int radius = 3, shadowColor = 0xff000000;

	public FShadowFilter() {
		super(RM.gs("阴影"));
	}

	public float getAngle() { return angle; }
	public void setAngle(float v) { angle = v; }
	public float getDistance() { return distance; }
	public void setDistance(float v) { distance = v; }
	public int getRadius() { return radius; }
	public void setRadius(int v) { radius = v; }
	public float getOpacity() { return opacity; }
	public void setOpacity(float v) { opacity = v; }
	public int getShadowColor() { return shadowColor; }
	public void setShadowColor(int v) { shadowColor = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		int w = src.getWidth(), h = src.getHeight();
		// Angle 315 and distance 5: cos gives 3.54, rounded to dx = 4. sin gives -3.54, rounded to
		// -4 and negated to dy = 4. The shadow falls right and down.
		int dx = Math.round((float) Math.cos(Math.toRadians(angle)) * distance);
		int dy = -Math.round((float) Math.sin(Math.toRadians(angle)) * distance);
		int[] in = Pixels.get(src), shadow = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Reading from x - dx moves the shadow by +dx. Targets whose source falls outside
				// stay 0 (fully transparent).
				int sx = x - dx, sy = y - dy;
				if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue;
				// Only the source alpha shapes the shadow; the alpha byte of shadowColor is
				// discarded.
				int a = Math.round(((in[sy * w + sx] >>> 24) & 0xff) * opacity);
				shadow[y * w + x] = (a << 24) | (shadowColor & 0xffffff);
			}
		// Radius 0 or less returns an unblurred copy.
		shadow = Pixels.boxBlur(shadow, w, h, radius);
		int[] out = new int[w * h];
		// Source-over in non-premultiplied form: the original image is drawn on top of the shadow.
		for (int i = 0; i < out.length; i++) {
			int s = shadow[i], p = in[i];
			float pa = ((p >>> 24) & 0xff) / 255f, sa = ((s >>> 24) & 0xff) / 255f;
			float oa = pa + sa * (1 - pa);
			int v = Pixels.clamp(Math.round(oa * 255)) << 24;
			for (int sh = 0; sh < 24; sh += 8) {
				// oa == 0 only when both are fully transparent; this avoids dividing by zero and
				// gives colour 0.
				float c = oa == 0 ? 0 : (((p >> sh) & 0xff) * pa + ((s >> sh) & 0xff) * sa * (1 - pa)) / oa;
				v |= Pixels.clamp(Math.round(c)) << sh;
			}
			out[i] = v;
		}
		return Pixels.put(dst, w, h, out);
	}

	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
