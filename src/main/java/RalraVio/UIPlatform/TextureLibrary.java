/*
 * Holds named pattern tiles loaded from a text file named in the configuration and turns them into
 * TexturePaint objects with chosen background and foreground colours. loadFromConfig reads the
 * path from the config server and passes the file to loadTextures, which builds one TextureDef per
 * TEXTURE block and stores it by name in textures. Each TextureDef keeps a tile size and a list of
 * shapes, and render paints them onto a new image that the TexturePaint repeats. getStringEnum
 * offers the same names as property choices, headed by a None entry.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.X2;
import RalraVio.Base.XProperty;
import RalraVio.Base.PropConstraint;
import RalraVio.GUI.PatternPaintProvider;
import RalraVio.i18n.MyResourceManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class TextureLibrary implements PatternPaintProvider, PropConstraint.Callbacks.StringEnumProvider {

	/**
	 * Maps texture name to TextureDef. A later TEXTURE block with the same name replaces the
	 * earlier one, and HashMap keeps no order, so name lists built from it have no fixed order.
	 */
	public HashMap textures = new HashMap();

	public Vector getStringEnum(String idName, XProperty prop) {
		Set keys = textures.keySet();
		Vector re = new Vector();

		// None comes first so that a property can select no texture; the loaded names follow it.
		re.add(MyResourceManager.None);
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			re.add(key);
		}
		return re;
	}

	public Vector getNames() {
		Set keys = textures.keySet();
		Vector re = new Vector();

		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			re.add(key);
		}
		return re;
	}

	public TexturePaint createPatternPaint(Color b, Color f, String name) {
		TextureDef def = (TextureDef) textures.get(name);
		// An unknown name falls back to whichever texture the map's iterator yields first, so any
		// name gives a paint once one texture is loaded; only an empty library returns null.
		if (def != null)
			return def.render(b, f);
		else if (textures.size() > 0)
			return ((TextureDef) textures.values().iterator().next()).render(b,
					f);
		return null;
	}

	/**
	 * Reads texture definitions. Each "TEXTURE:name,width,height,count" line is
	 * followed by count "LINE:" or "POINT:" blocks of "x,y" rows; lines
	 * starting with '#' are skipped.
	 * 
	 * @param reader
	 * @return false if the data is malformed
	 */
	private boolean loadTextures(Reader reader) {
		try {
			BufferedReader r = new BufferedReader(reader);
			String s = r.readLine();
			while (s != null) {
				s = s.trim();

				if (s.startsWith("#")) {
					s = r.readLine();
					continue;
				}

				if (s.startsWith("TEXTURE:")) {
					TextureDef def = new TextureDef();
					// Drops the 8-character TEXTURE: prefix; for example, "TEXTURE: hatch,8,8,2"
					// gives name hatch, an 8 by 8 tile and two shape blocks.
					s = s.substring(8).trim();
					String[] sUs = s.split(",");
					// A header without exactly four fields stops the whole load with false;
					// textures already stored stay in the map.
					if (sUs.length != 4)
						return false;
					String sName = sUs[0];
					def.width = Integer.parseInt(sUs[1].trim());
					def.height = Integer.parseInt(sUs[2].trim());
					int nLines = Integer.parseInt(sUs[3].trim());

					// Reads exactly nLines shape blocks. Comment lines are not skipped inside a
					// block, and a line that is neither LINE: nor POINT: still counts toward
					// nLines.
					for (int i = 0; i < nLines; i++) {
						s = r.readLine();
						s = s.trim();

						if (s.startsWith("LINE:")) {
							s = s.substring(5).trim();
							String[] sLs = s.split(",");
							if (sLs.length != 3)
								return false;
							// The LINE: fields are point count, closed flag and filled flag, and
							// any nonzero flag counts as true; "LINE: 3,1,0" reads three x,y rows
							// and makes a closed, unfilled outline.
							int nPoints = Integer.parseInt(sLs[0].trim());
							Point[] pts = new Point[nPoints];
							int isClosed = Integer.parseInt(sLs[1].trim());
							int isFilled = Integer.parseInt(sLs[2].trim());

							for (int t = 0; t < nPoints; t++) {
								// At end of file readLine returns null, and the resulting
								// NullPointerException is caught below and reported as false.
								s = r.readLine().trim();
								String ptsE[] = s.split(",");
								if (ptsE.length != 2)
									return false;
								pts[t] = new Point(Integer.parseInt(ptsE[0]
										.trim()), Integer.parseInt(ptsE[1]
										.trim()));
							}
							def.addPolyline(pts, isFilled != 0, isClosed != 0);

						} else if (s.startsWith("POINT:")) {
							s = s.substring(6).trim();
							int nPoints = 0;
							// POINT: carries only the point count, followed by that many x,y rows.
							nPoints = Integer.parseInt(s);
							Point[] pts = new Point[nPoints];

							for (int t = 0; t < nPoints; t++) {
								s = r.readLine().trim();
								String ptsE[] = s.split(",");
								if (ptsE.length != 2)
									return false;
								pts[t] = new Point(Integer.parseInt(ptsE[0]
										.trim()), Integer.parseInt(ptsE[1]
										.trim()));
								def.addPixels(pts);
							}
						}
					}
					// The texture is stored only after all its blocks parse, so a failure partway
					// through leaves it out.
					textures.put(sName, def);
				}

				s = r.readLine();
			}
		} catch (FileNotFoundException ex) {
			return false;
		} catch (NullPointerException ex) {
			return false;
		} catch (NumberFormatException ex) {
			// A field that is not an integer, as in "TEXTURE: a,8,x,1", ends the load here with
			// false.
			return false;
		} catch (IOException ex) {
			return true;
		}
		return true;
	}

	public boolean loadFromConfig() {
		// The path comes from the config server, and the file must exist or nothing is loaded.
		String textureFileName = X2.getConfServer()
				.GetConfig(MyResourceManager.RalraVio_Common_TextrueFile);
		File f = new File(textureFileName);
		if (!f.exists())
			return false;

		FileReader in = null;
		try {
			in = new FileReader(f);
		} catch (FileNotFoundException ex) {
			return false;
		}
		return loadTextures(in);
	}

	/**
	 * One pattern tile of width by height pixels, 10 by 10 unless a TEXTURE header sets the size,
	 * plus the shapes painted on it.
	 */
	public static class TextureDef {

		public int width = 10;

		public int height = 10;

		/**
		 * Shapes are painted in insertion order, so later shapes cover earlier ones.
		 */
		Vector shapes = new Vector();

		public static class DrawShape {

			public void draw(Graphics2D g) {
			}
		}

		public static class PixelShape extends DrawShape {

			/**
			 * Pixel coordinates that render writes straight into the image instead of calling
			 * draw.
			 */
			public Point[] points;

			public PixelShape(Point[] pts) {
				points = pts;
			}

			@Override
			public void draw(Graphics2D g) {
			}

		};

		public static class PolygonShape extends DrawShape {

			public Point[] points = null;

			public boolean closed = true;

			public boolean filled = true;

			public PolygonShape(Point[] pts, boolean f, boolean c) {
				points = pts;
				closed = c;
				filled = f;
			}

			@Override
			public void draw(Graphics2D g) {
				// Joins the points in order from the first one. closed adds the segment back to
				// the start, and filled fills the outline instead of stroking it.
				GeneralPath gp = new GeneralPath();
				for (int i = 0; i < points.length; i++) {
					if (i == 0)
						gp.moveTo((float) points[i].getX(), (float) points[i]
								.getY());
					else
						gp.lineTo((float) points[i].getX(), (float) points[i]
								.getY());
				}

				if (closed)
					gp.closePath();
				if (filled)
					g.fill(gp);
				else
					g.draw(gp);
			}
		};

		public static class RectShape extends DrawShape {

			public int x, y, width, height;

			public boolean filled = true;

			public RectShape(int x, int y, int width, int height, boolean filled) {
				this.x = x;
				this.y = y;
				this.width = width;
				this.height = height;
				this.filled = filled;
			}

			@Override
			public void draw(Graphics2D g) {
				if (filled)
					g.fillRect(x, y, width, height);
				else
					g.drawRect(x, y, width, height);
			}
		}

		public static class EllipseShape extends DrawShape {

			public int x, y, width, height;

			public boolean filled = true;

			public EllipseShape(int x, int y, int width, int height,
					boolean filled) {
				this.x = x;
				this.y = y;
				this.width = width;
				this.height = height;
				this.filled = filled;
			}

			@Override
			public void draw(Graphics2D g) {
				Ellipse2D.Double el = new Ellipse2D.Double(x, y, width, height);
				if (filled)
					g.fill(el);
				else
					g.draw(el);
			}
		}

		public void addPolyline(Point[] pts, boolean filled, boolean closed) {
			shapes.add(new PolygonShape(pts, filled, closed));
		}

		public void addPixels(Point[] pts) {
			shapes.add(new PixelShape(pts));
		}

		public void addRect(int x, int y, int width, int height, boolean filled) {
			shapes.add(new RectShape(x, y, width, height, filled));
		}

		public void addEllipse(int x, int y, int width, int height,
				boolean filled) {
			shapes.add(new EllipseShape(x, y, width, height, filled));
		}

		public TexturePaint render(Color b, Color f) {
			// TYPE_INT_RGB has no alpha channel, so the tile is fully opaque.
			BufferedImage image = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setBackground(b);
			g.setColor(b);
			// The whole tile is first filled with background b; the shapes then draw in foreground
			// f with a 1-pixel stroke.
			g.fillRect(0, 0, width, height);
			g.setColor(f);
			g.setStroke(new BasicStroke(1.0f));
			for (Iterator iter = shapes.iterator(); iter.hasNext();) {
				DrawShape element = (DrawShape) iter.next();
				if (element instanceof PixelShape) {// PixelShape 单独处理的
					PixelShape shape = (PixelShape) element;
					for (int i = 0; i < shape.points.length; i++) {
						Point p = shape.points[i];
						// Each point must lie inside width by height, or setRGB throws an
						// ArrayIndexOutOfBoundsException.
						image.setRGB(p.x, p.y, f.getRGB());
					}

				} else
					element.draw(g);
			}
			// The anchor rectangle equals the tile size, so the pattern repeats every width by
			// height pixels from the origin of user space.
			TexturePaint painter = new TexturePaint(image, new Rectangle(0, 0,
					width, height));
			return painter;
		}
	}

}
