package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.imagefilter.ImageFilter;

import com.zalnovia.toolkits.utils.RM;

import java.awt.image.BufferedImage;

/**
 * 镜像: 图像下方加一段渐隐的倒影
 */
public class FMirrorFilter extends ImageFilter {
	private static final PropertiesTblObj props = new PropertiesTblObj();
	static {
		Pixels.add(props, RM.gs("不透明度"), "Opacity", "Float");
		Pixels.add(props, RM.gs("间隔"), "Gap", "Integer");
	}
	private float opacity = 0.5f;
	private int gap = 0;

	public FMirrorFilter() {
		super(RM.gs("镜像"));
	}

	public float getOpacity() { return opacity; }
	public void setOpacity(float v) { opacity = v; }
	public int getGap() { return gap; }
	public void setGap(int v) { gap = v; }

	public BufferedImage apply(BufferedImage src, BufferedImage dst) {
		// Output is taller than the source: original, then gap rows left transparent (0), then the
		// reflection.
		int w = src.getWidth(), h = src.getHeight(), oh = 2 * h + gap;
		int[] in = Pixels.get(src), out = new int[w * oh];
		System.arraycopy(in, 0, out, 0, w * h);
		for (int y = 0; y < h; y++) {
			// Fade runs from opacity at the first reflected row toward 0. With h = 100 and opacity
			// 0.5: row 0 gets 0.5 and row 50 gets 0.25.
			float f = opacity * (1f - (float) y / h);
			for (int x = 0; x < w; x++) {
				// Rows are read bottom-up, which flips the image.
				int p = in[(h - 1 - y) * w + x];
				int a = Math.round(((p >>> 24) & 0xff) * f);
				out[(h + gap + y) * w + x] = (a << 24) | (p & 0xffffff);
			}
		}
		// The height differs from src, so put allocates a new image unless dst already has that
		// size; callers must use the returned image.
		return Pixels.put(dst, w, oh, out);
	}

	public Object getSettings() { return this; }

	public PropertiesTblObj getPropTable() { return props; }
}
