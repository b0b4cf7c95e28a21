package RalraVio.GUI.Curve;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.util.Vector;

public class LegendInfo {
	public Color cr = Color.RED;
	public String title = "";
	/**
	 * A raw Vector that render reads back as Strings, so a non-String element throws
	 * ClassCastException there.
	 */
	public Vector extraInfos = new Vector();

	public LegendInfo() {
	}

	public LegendInfo(Color cr, String title) {
		this.cr = cr;
		this.title = title;
	}

	public LegendInfo(Color cr, String title, String[] extrainfos) {
		this.cr = cr;
		this.title = title;
		for (String ss : extrainfos) {
			extraInfos.add(ss);
		}
	}

	public LegendInfo(Color cr, String title, Vector extrainfos) {
		this.cr = cr;
		this.title = title;
		for (String ss : (Vector<String>) extrainfos) {
			extraInfos.add(ss);
		}
	}

	public void addExtraInfo(String s) {
		extraInfos.add(s);
	}

	public void render(Graphics2D g, Rectangle r, Font f, Color crText) {
		// An empty title suppresses the whole entry, extra lines included.
		if (title.length() == 0)
			return;
		g.setColor(cr);

		TextLayout text = new TextLayout(title, f, g.getFontRenderContext());
		Rectangle colorRect = new Rectangle(r.x, r.y, 16, (int) text.getBounds().getHeight());
		g.fill(colorRect);

		if (crText != null) {
			// White text is swapped for gray; a null crText leaves the swatch colour in use for
			// the text.
			if (crText.equals(Color.WHITE))
				crText = Color.GRAY;
			g.setColor(crText);
		}
		int height = r.y + (int) text.getBounds().getHeight();
		if (text.getBounds().getWidth() + 18 > r.width) {

			// Characters per line come from the fraction of the width that fits, e.g. a
			// 20-character title 200 pixels wide in a 118-pixel rectangle gives rate 0.5, k 10 and
			// two lines split at character 10.
			double rate = ((r.width - 18) * 1.0) / text.getBounds().getWidth();

			int k = Math.max(1, (int) (title.length() * rate));
			int kk = title.length() / k;
			if (title.length() % k != 0)
				kk += 1;

			for (int i = 0; i < kk; i++) {

				String str = null;
				int next = -1;
				// Each chunk except the last ends at (i + 1) * k; the last one takes the rest of
				// the string.
				if ((i + 1) * k <= title.length() - 1)
					next = (i + 1) * k;
				if (next == -1)
					str = title.substring(i * k);
				else
					str = title.substring(i * k, next);

				TextLayout title = new TextLayout(str, f, g.getFontRenderContext());
				title.draw(g, r.x + 18, height);

				height += (int) title.getBounds().getHeight() + 2;
			}

		} else {
			text.draw(g, r.x + 18, height);

			height += (int) text.getBounds().getHeight() + 2;

		}

		for (String s : (Vector<String>) extraInfos) {
			TextLayout ext = new TextLayout(s, f, g.getFontRenderContext());
			if (ext.getBounds().getWidth() + 18 > r.width) {

				double rate = ((r.width - 18) * 1.0) / ext.getBounds().getWidth();

				int k = Math.max(1, (int) (s.length() * rate));
				int kk = s.length() / k;
				if (s.length() % k != 0)
					kk += 1;

				for (int i = 0; i < kk; i++) {

					String str = null;
					int next = -1;
					if ((i + 1) * k <= s.length() - 1)
						next = (i + 1) * k;
					if (next == -1)
						str = s.substring(i * k);
					else
						str = s.substring(i * k, next);

					TextLayout extTemp = new TextLayout(str, f, g.getFontRenderContext());
					// Extra lines are drawn one line height plus 2 below the running baseline, a
					// step the title lines do not take.
					extTemp.draw(g, r.x + 18, height + (int) extTemp.getBounds().getHeight() + 2);

					height += (int) extTemp.getBounds().getHeight() + 2;
				}

			} else {
				ext.draw(g, r.x + 18, height + (int) ext.getBounds().getHeight() + 2);

				height += (int) ext.getBounds().getHeight() + 2;
			}
		}
	}
}
