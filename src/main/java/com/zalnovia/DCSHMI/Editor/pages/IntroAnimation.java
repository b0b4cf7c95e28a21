/*
 * Plays a timed intro animation on a DesignCanvas. A background thread calls repaint on the view
 * every frameDelay milliseconds. Each paint draws the second image into an offscreen buffer, lays
 * the effects of an EffectSequence over it, and moves the sequence on one frame. Each effect is
 * active over an inclusive frame range, and the sequence only updates or renders effects whose
 * range holds the current frame. Frames advance only while the thread field is set, so a paint
 * without start redraws the same frame. view.printing is true from start until stop, reset or the
 * end of the run loop clears it.
 */
package com.zalnovia.DCSHMI.Editor.pages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class IntroAnimation implements Runnable {

	private static Color darkColor = new Color(20, 20, 20);
	private static Color lightColor = new Color(240, 240, 255);
	private static Color redColor = new Color(149, 43, 42);
	private static Color blueColor = new Color(94, 105, 176);
	private static Color yellowColor = new Color(255, 255, 140);

	BufferedImage firstImage;
	BufferedImage secondImage;
	BufferedImage buffer;
	/**
	 * Milliseconds between repaints: 30 ms gives about 33 frames a second, so the 41 frames from 0
	 * to 40 take about 1.2 s plus paint time.
	 */
	public long frameDelay = 30L;
	private Thread thread;
	DesignCanvas view;
	EffectSequence sequence = null;

	public IntroAnimation(DesignCanvas view, BufferedImage first,
			BufferedImage second) {
		this.firstImage = first;
		this.secondImage = second;
		this.view = view;
		// One tile spin effect with 100x100 tiles runs over frames 0 to 40, so the sequence's
		// maxFrame becomes 40.
		ArrayList tss = new ArrayList();
		tss.add(new TileSpinEffect(100, 100, 0, 40, this.firstImage));		
		sequence = new EffectSequence(tss, "", 10);
		// reset the sequence to the current view size.
		Dimension d = view.getSize();
		// The tile spin effect's reset drops its tiles. They are rebuilt on the first update from
		// the size passed at that time.
		sequence.reset(d.width, d.height);
	}

	public void paint(Graphics g) {
		Dimension d = view.getSize();
		// Once frame passes maxFrame the buffer is no longer redrawn, and the last composited
		// frame keeps being copied to the screen.
		if( sequence.frame <= sequence.maxFrame ){
			if (thread != null) {
				sequence.update(d.width, d.height);

			}
			// The buffer is created once, at the view size of the first paint. Later size changes
			// do not recreate it.
			if (buffer == null) {
				GraphicsConfiguration gfx_config = view
						.getGraphicsConfiguration();
				buffer = gfx_config.createCompatibleImage(d.width, d.height);
			}
			// A fresh Graphics2D is made for each frame, so a clip set by an effect's render lasts
			// only for this frame.
			Graphics2D big = buffer.createGraphics();
			big.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                RenderingHints.VALUE_ANTIALIAS_ON);

			// The background goes down first so the effects composite over it.
			big.drawImage(secondImage, 0, 0, null);
			sequence.render(d.width, d.height, big);		
			// The frame counter grows after render, so update and render in one paint see the same
			// frame index.
			if (thread != null) {
				sequence.frame++;
			}
			big.dispose();
			big = null;
		}
		g.drawImage(buffer, 0, 0, view);
	}

	/**
	 * Does nothing if a thread is already running. The new thread runs at minimum priority.
	 */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.setName("Intro");
			view.printing = true;
			thread.start();
		}
	}

	/**
	 * Clearing thread makes the run loop's identity check fail. The interrupt cuts short its
	 * sleep, and notifyAll wakes any thread waiting on this object.
	 */
	public synchronized void stop() {
		if (thread != null) {
			thread.interrupt();
		}
		thread = null;
		view.printing = false;
		notifyAll();
	}

	public void reset() {
		Dimension d = view.getSize();
		sequence.reset(d.width, d.height);
		view.printing = false;
	}

	public void run() {
		Thread me = Thread.currentThread();
		// Polls every 500 ms until the view is shown and has a positive width. An interrupt here
		// returns at once, skipping the cleanup at the end of run.
		while (thread == me && !view.isShowing() || view.getSize().width <= 0) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				return;
			}
		}
		
    	// The loop lasts only while this thread is still the registered one, so stop ends it at
    	// the next check.
    	while (thread == me) {
    		// When running is false the sequence is reset to frame 0 and the loop exits.
    		if( !(Boolean)sequence.running ) {
    			reset();
    			break;
    		}
      		view.repaint();
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				break;
			}
			// After the last frame has been painted, sleepDelay pauses before the thread finishes.
			if( sequence.frame > sequence.maxFrame ) {
				sequence.sleepDelay(thread);
				break;
			}
		}
		// Clears the thread and printing, then repaints. From then on paint only copies the
		// finished buffer.
		thread = null;
		view.printing = false;
		view.repaint();
	}
		
	/**
	 * Contract for one effect: reset when the sequence resets, then update and render once per
	 * frame while the frame is between getStart and getEnd inclusive.
	 */
	static interface IntroEffect {
		public void reset(int width, int height);

		public void update(int width, int height);

		public void render(int width, int height, Graphics2D g2);

		public int getStart();

		public int getEnd();
	}

	/**
	 * Darkens a copy of the source image step by step with size-by-size squares at shuffled
	 * positions, then draws the copy over the target.
	 */
	static class MosaicFillEffect implements IntroEffect {

		private int startIndex;
		private int endIndex;
		private BufferedImage output;
		private BufferedImage source;
		private Graphics2D g2Output;
		private List yOrder;
		private List xOrder;
		private List ttl;
		private int xInc, yInc, xPos, yPos;
		private int size;
		private int offset;

		public MosaicFillEffect(int start, int end, int size, BufferedImage image) {
			startIndex = start;
			endIndex = end;
			this.size = size;
			this.source = image;
		}

		/**
		 * Builds random permutations of the column indices, the row indices and the time slots 0
		 * to endIndex-startIndex. These decide where and in which order squares are filled.
		 */
		private void shuffleOrders() {

			int width = output.getWidth();
			int height = output.getHeight();
			Integer[] xIndices = new Integer[width];
			Integer[] yIndices = new Integer[height];
			Integer[] tIndices = new Integer[endIndex - startIndex + 1];

			for (int i = 0; i < xIndices.length; ++i) {
				xIndices[i] = new Integer(i);
			}

			for (int i = 0; i < yIndices.length; ++i) {
				yIndices[i] = new Integer(i);
			}

			for (int i = 0; i < tIndices.length; ++i) {
				tIndices[i] = new Integer(i);
			}

			xOrder = Arrays.asList(xIndices);
			yOrder = Arrays.asList(yIndices);
			ttl = Arrays.asList(tIndices);

			Collections.shuffle(xOrder);
			Collections.shuffle(yOrder);
			Collections.shuffle(ttl);
		}

		public void reset(int width, int height) {
			output = null;
		}

		public void update(int width, int height) {

			// Once offset has run past endIndex, the copy is thrown away and rebuilt with new
			// shuffles.
			if (offset > endIndex) {
				output = null;
			}

			if (output == null) {

				int imgWidth = source.getWidth();
				int imgHeight = source.getHeight();
				output = new BufferedImage(imgWidth, imgHeight,
						BufferedImage.TYPE_INT_RGB);
				shuffleOrders();
				g2Output = output.createGraphics();
				g2Output.drawImage(source, 0, 0, null);
				// Columns per step is width/(end-start)+1. For example, width 800 over frames 0 to
				// 40 gives 21.
				xInc = (xOrder.size() / (endIndex - startIndex) + 1);
				yInc = (yOrder.size() / (endIndex - startIndex) + 1);
				xPos = 0;
				offset = 0;
			}

			// The starting column block comes from this frame's shuffled time slot. yPos starts
			// one step above 0, so the first render step lands on row 0.
			xPos = xInc * ((Integer) ttl.get(offset)).intValue();
			yPos = -yInc;
			++offset;
		}

		public void render(int width, int height, Graphics2D g2) {
			g2Output.setColor(darkColor);
			// Each step moves to the next column block, wrapping to 0 past the width, and the next
			// row block. Only shuffled coordinates that are multiples of size get a square, so the
			// squares stay on a grid.
			for (int i = 0; i <= endIndex - startIndex; ++i) {
				if ((xPos + xInc) > xOrder.size()) {
					xPos = 0;
				} else {
					xPos = xPos + xInc;
				}
				yPos = yPos + yInc;
				for (int x = xPos; (x < xPos + xInc) && (x < xOrder.size()); ++x) {
					for (int y = yPos; (y < yPos + yInc)
							&& (y < yOrder.size()); ++y) {
						int xc = ((Integer) xOrder.get(x)).intValue();
						int yc = ((Integer) yOrder.get(y)).intValue();
						if ((xc % size == 0) && (yc % size == 0)) {
							g2Output.fillRect(xc, yc, size, size);
						}
					}
				}
			}
			g2.drawImage(output, 0, 0, null);
		}

		public int getStart() {
			return this.startIndex;
		}

		public int getEnd() {
			return this.endIndex;
		}
	}

	/**
	 * Reveals the image through a clip shape that shrinks or sweeps frame by frame. The shape
	 * comes from the style bit flags.
	 */
	static class ShapeRevealEffect implements IntroEffect {

		final static int SIDE_LEFT = 1;
		final static int SIDE_TOP = 2;
		final static int SHAPE_CIRCLE = 4;
		final static int SHAPE_RECT = 8;
		final static int RANDOM_STYLE = 16;
		final static int SHAPE_ARC = 1 << 5;

		private int style;
		private int startIndex;
		private int endIndex;
		private BufferedImage image;
		private Shape clip;
		private double scale;
		private double angle;
		private double scaleInc;
		private double angleInc;
		private boolean randomStyle;

		public ShapeRevealEffect(int style, int start, int end, BufferedImage image) {
			this.style = style;
			this.startIndex = start;
			this.endIndex = end;
			this.image = image;
			// Scale falls from 2.0 to 0 and the arc angle from 360 to 0 over the frame range. For
			// frames 0 to 40 that is -0.05 and 9 degrees per update.
			scaleInc = -(2.0 / (endIndex - startIndex));
			angleInc = 360.0 / (endIndex - startIndex);
			randomStyle = (style & RANDOM_STYLE) != 0;
		}

		public void reset(int width, int height) {

			if (randomStyle) {
				// With RANDOM_STYLE set, each reset picks one of five styles: circle, centred
				// square, vertical band, horizontal band or pie sweep.
				switch ((int) (Math.random() * 5)) {
				case 0:
					this.style = SHAPE_CIRCLE;
					break;
				case 1:
					this.style = SHAPE_RECT;
					break;
				case 2:
					this.style = (SHAPE_RECT | SIDE_LEFT);
					break;
				case 3:
					this.style = (SHAPE_RECT | SIDE_TOP);
					break;
				case 4:
					this.style = (SHAPE_ARC);
					break;
				default:
					this.style = SHAPE_CIRCLE;
				}
			}

			clip = null;
			angle = 360.0;
			scale = 2.0;
		}

		public void update(int width, int height) {
			// Size is scale times the shorter side, so at scale 2.0 the shape covers the view,
			// then it shrinks to its centre.
			double size = scale * Math.min(width, height);

			if ((style & SHAPE_CIRCLE) != 0) {
				clip = new Ellipse2D.Double((width / 2) - (size / 2.0),
						(height / 2) - (size / 2.0), size, size);
			} else if ((style & SHAPE_ARC) != 0) {
				// The pie's bounds extend 100 pixels past each edge so the sweep covers the
				// corners. It starts at 90 degrees, and its extent drops by angleInc each update.
				clip = new Arc2D.Double(-100.0, -100.0, width + 200, height + 200,
						90.0, angle, Arc2D.PIE);
				angle = angle - angleInc;
			} else if ((style & SHAPE_RECT) != 0) {
				if ((style & SIDE_LEFT) != 0) {
					clip = new Rectangle2D.Double((width / 2) - (size / 2.0), 0.0,
							size, height);
				} else if ((style & SIDE_TOP) != 0) {
					clip = new Rectangle2D.Double(0.0, (height / 2) - (size / 2.0),
							width, size);
				} else {
					clip = new Rectangle2D.Double((width / 2) - (size / 2.0),
							(height / 2) - (size / 2.0), size, size);
				}
			}

			scale = scale + scaleInc;
		}

		public void render(int width, int height, Graphics2D g2) {
			// Intersects with the current clip, so the image shows only inside the shape and the
			// lower layers show elsewhere.
			g2.clip(clip);
			g2.drawImage(image, 0, 0, null);
		}

		public int getStart() {
			return this.startIndex;
		}

		public int getEnd() {
			return this.endIndex;
		}
	}

	/**
	 * Cuts a copy of the image into a grid of tiles. Each frame every tile is rotated about its
	 * centre and shrunk, with a blue outline.
	 */
	static class TileSpinEffect implements IntroEffect {

		private int startIndex;
		private int endIndex;
		private BufferedImage copy;
		private double angleInc;
		private double scaleInc;
		private double scale;
		private double angle;
		private int tileWidth;
		private int tileHeight;
		private BufferedImage image;
		private List tiles = new Vector(20);
		private List origins = new Vector(20);

		public TileSpinEffect(int tileWidth, int tileHeight, int start, int end,
				BufferedImage image) {
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
			this.startIndex = start;
			this.endIndex = end;
			this.image = image;
			// For frames 0 to 40 the steps are 9 degrees and 0.025 in scale, so after 40 updates
			// the angle is 360 and the scale is 0.
			angleInc = (double) 360 / (double) (endIndex - startIndex);
			scaleInc = (double) 1 / (double) (endIndex - startIndex);
		}

		public void reset(int width, int height) {
			scale = 1.0;
			angle = 0.0;
			copy = null;
			tiles.clear();
			origins.clear();
		}

		public void update(int width, int height) {
			if (copy == null) {
				// we create a copy of the original image since we'll use
				// its sub images to print it.
				int imgWidth = image.getWidth();
				int imgHeight = image.getHeight();
				copy = new BufferedImage(imgWidth, imgHeight,
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g2 = copy.createGraphics();
				g2.drawImage(image, 0, 0, null);

				// create the list of tiles used to build image.
				for (int x = 0; x < width && scale > 0; x += tileWidth) {
					int tileW = ((x + tileWidth) < width) ? tileWidth : (width - x);
					for (int y = 0; y < height; y += tileHeight) {
						int tileH = ((y + tileHeight) < height) ? tileHeight
								: (height - y);
						tiles.add(copy.getSubimage(x, y, tileW, tileH));
						origins.add(new Point(x, y));
					}
				}
			}
			angle += angleInc;
			scale -= scaleInc;
		}

		public void render(int width, int height, Graphics2D g2) {

			AffineTransform save = g2.getTransform();
			g2.setColor(blueColor);

			// Stops drawing once the scale reaches 0 or below.
			for (int i = 0; i < tiles.size() && scale > 0; ++i) {

				BufferedImage tile = (BufferedImage) tiles.get(i);
				Point p = (Point) origins.get(i);
				int w = tile.getWidth();
				int h = tile.getHeight();
				AffineTransform at = new AffineTransform();
				// Rotates about the tile centre, moves to the tile origin and scales. The extra
				// translation below moves the centre of the transformed bounds back onto the
				// tile's centre, so each tile shrinks in place.
				at.rotate(Math.toRadians(angle), p.x + (w / 2), p.y + (h / 2));
				at.translate(p.x, p.y);
				at.scale(scale, scale);

				// Get the bounds of the transformed tile
				// and translate the final transform so that it stays centered on the tile's origin area.
				Rectangle r = new Rectangle(0, 0, w, h);
				Rectangle2D r2d = at.createTransformedShape(r).getBounds2D();
				double tx = (p.x + (w / 2)) - (r2d.getX() + (r2d.getWidth() / 2.0));
				double ty = (p.y + (h / 2)) - (r2d.getY() + (r2d.getHeight() / 2.0));
				AffineTransform translate = new AffineTransform();
				translate.translate(tx, ty);
				translate.concatenate(at);

				g2.setTransform(translate);
				g2.drawImage(tile, 0, 0, null);
				// The outline is drawn in tile coordinates, so it rotates and scales with the
				// tile.
				g2.draw(r);

			}

			// Restores the saved transform so the background and other effects are drawn
			// untransformed.
			g2.setTransform(save);
		}

		public int getStart() {
			return this.startIndex;
		}	
		
		public int getEnd() {
			return this.endIndex;
		}
		
	}

	/**
	 * Groups effects by frame range and drives them together. maxFrame is the largest getEnd among
	 * the effects, or 0 if there are none.
	 */
	static class EffectSequence {

		public Object label;
		public Object running = Boolean.TRUE;
		public Object delay;
		public ArrayList effects;
		public int frame;
		public int maxFrame;
		
		public EffectSequence ( ArrayList rxe, Object label, Object Delay ) {
			this.label = label;
			effects = rxe;
			this.delay = Delay;
			for(int i = 0; i < effects.size(); i++) {
				IntroEffect e = (IntroEffect)effects.get(i);
				if( e.getEnd() > maxFrame ){ maxFrame = e.getEnd(); }
			}
			
		}
		
		public void reset ( int w, int h ) {
			frame = 0;
			for(int i = 0; i < effects.size(); i++) {
				IntroEffect e = (IntroEffect)effects.get(i);
				e.reset(w,h);
			}
		}
		
		public void update ( int w, int h ) {
			for(int i = 0; i < effects.size(); i++) {
				IntroEffect e = (IntroEffect)effects.get(i);
				if( frame >= e.getStart() && frame <= e.getEnd() ) {
					e.update(w,h);
				}
			}
		}
		
		public void render ( int w, int h, Graphics2D g2 ) {
			for(int i = 0; i < effects.size(); i++) {
				IntroEffect e = (IntroEffect)effects.get(i);
				if( frame >= e.getStart() && frame <= e.getEnd() ) {
					e.render(w,h,g2);
				}
			}
		}
		
		public void sleepDelay(Thread t) {
			// Expects delay to hold a millisecond count as a String. Any cast, parse or interrupt
			// exception is caught, and the method returns without waiting further.
			try { Thread.sleep(Long.parseLong((String)this.delay)); }
			catch(Exception x){}
		}
		
	}
	
}
