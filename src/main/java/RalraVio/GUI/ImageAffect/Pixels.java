package RalraVio.GUI.ImageAffect;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProp;

import java.awt.image.BufferedImage;

/**
 * 滤镜共用的像素读写与属性表构造
 */
final class Pixels {
	private Pixels() {
	}

	/**
	 * getRGB returns non-premultiplied ARGB in the default RGB colour model, row-major with scan
	 * width w.
	 */
	static int[] get(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight();
		return img.getRGB(0, 0, w, h, null, 0, w);
	}

	/**
	 * dst is reused only when its size matches; otherwise a new TYPE_INT_ARGB image is created.
	 * Callers must use the return value.
	 */
	static BufferedImage put(BufferedImage dst, int w, int h, int[] px) {
		if (dst == null || dst.getWidth() != w || dst.getHeight() != h)
			dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		dst.setRGB(0, 0, w, h, px, 0, w);
		return dst;
	}

	static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	static int lum(int argb) {
		// Integer luma weights 77 + 150 + 29 = 256, about 0.30/0.59/0.11, so >> 8 divides by 256
		// and white stays 255.
		return (((argb >> 16) & 0xff) * 77 + ((argb >> 8) & 0xff) * 150 + (argb & 0xff) * 29) >> 8;
	}

	/** 双线性取样, 越界取边缘 */
	static int sample(int[] px, int w, int h, float x, float y) {
		// Clamping to [0, w-1] and [0, h-1] repeats edge pixels and keeps the truncating int cast
		// below correct.
		if (x < 0) x = 0;
		if (y < 0) y = 0;
		if (x > w - 1) x = w - 1;
		if (y > h - 1) y = h - 1;
		int x0 = (int) x, y0 = (int) y;
		// At the last column or row, x1/y1 equal x0/y0, so the blend reads the same pixel twice.
		int x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
		float fx = x - x0, fy = y - y0;
		int p00 = px[y0 * w + x0], p10 = px[y0 * w + x1], p01 = px[y1 * w + x0], p11 = px[y1 * w + x1];
		int out = 0;
		// All four bytes, alpha included, are interpolated without premultiplication.
		for (int s = 0; s < 32; s += 8) {
			float a = ((p00 >> s) & 0xff) * (1 - fx) + ((p10 >> s) & 0xff) * fx;
			float b = ((p01 >> s) & 0xff) * (1 - fx) + ((p11 >> s) & 0xff) * fx;
			out |= clamp(Math.round(a * (1 - fy) + b * fy)) << s;
		}
		return out;
	}

	/** 各通道独立的方框模糊(水平+垂直各一遍) */
	static int[] boxBlur(int[] px, int w, int h, int r) {
		// Returns a copy even when nothing is blurred, so callers may modify the result.
		if (r <= 0) return px.clone();
		int[] tmp = new int[px.length], out = new int[px.length];
		// Horizontal then vertical pass of width 2r+1, equal to one square box of that size.
		blurPass(px, tmp, w, h, r, true);
		blurPass(tmp, out, w, h, r, false);
		return out;
	}

	private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horiz) {
		int len = horiz ? w : h, lines = horiz ? h : w;
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int[] sum = new int[4];
				int n = 0;
				for (int k = -r; k <= r; k++) {
					int j = i + k;
					// Out-of-range taps are skipped, so windows shrink at the edges. k = 0 is
					// always inside, so n >= 1.
					if (j < 0 || j >= len) continue;
					int p = horiz ? in[l * w + j] : in[j * w + l];
					for (int c = 0; c < 4; c++) sum[c] += (p >> (c * 8)) & 0xff;
					n++;
				}
				int v = 0;
				// Integer division truncates, e.g. sum 5 over n 2 gives 2.
				for (int c = 0; c < 4; c++) v |= (sum[c] / n) << (c * 8);
				if (horiz) out[l * w + i] = v;
				else out[i * w + l] = v;
			}
		}
	}

	/**
	 * The display name and bean name are each passed twice. Filters use bean names matching their
	 * get/set pairs, e.g. "Height" with getHeight/setHeight.
	 */
	static void add(PropertiesTblObj tbl, String name, String bean, String type) {
		tbl.addProp(new XProp("", name, bean, name, bean, type, 0));
	}
}
