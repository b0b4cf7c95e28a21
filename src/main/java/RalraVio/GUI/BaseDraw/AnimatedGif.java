/*
 * Draws a rectangle that shows a GIF read from the path in imageFile. Setting the path through
 * dispatchProps, Copy or Load calls loadFrames. A file with at most one frame is kept as a single
 * Image, and a longer one is decoded into an array of frames. Render then draws either that single
 * image or the frame picked by frameIndex, and paints a gray rectangle when neither is available.
 * Only the path is saved, so the frames are rebuilt every time an object is loaded or copied.
 */
package RalraVio.GUI.BaseDraw;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.GifDecoder;
import RalraVio.GUI.ResourceLibrary;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class AnimatedGif extends RectDrawObj2 {
	/**
	 * Path of the GIF; when it is empty, Render paints gray even if a single image is still held.
	 */
	public String imageFile = "";
	/**
	 * Chosen frame, set only through the current-frame property; Render checks only the upper
	 * bound and paints gray once the index reaches frames.length.
	 */
	public int frameIndex = 0;
	/**
	 * Exactly one of frames and singleImage is set after loadFrames: frames for multi-frame files,
	 * singleImage otherwise; both stay null before any load.
	 */
	private BufferedImage[] frames;
	private Image singleImage = null;

	public AnimatedGif() {
		super(26);
	}

	public AnimatedGif(Point2D p1, Point2D p2) {
		super(26, p1, p2);
	}

	public AnimatedGif(Rectangle2D r1) {
		super(26, r1);
	}

	public int[] getEventList() {
		return new int[0];
	}

	public int[] getSupportDriverMode() {
		return new int[] { 129, 125 };
	}

	public boolean getPropTbl(PropertiesTblObj PropTbl) {
		if (PropTbl == null)
			return false;
		super.getPropTbl(PropTbl);
		PropTbl.addProp(MyResourceManager.PropertyGroup_AniGif,
				MyResourceManager.ComProperty_AniGif_File,
				MyResourceManager.ImageFile);
		return true;
	}

	public void autoSize() {
		Image img = Utility.getImage(imageFile);
		// Returns early when the path is empty or the image cannot be obtained, so the rectangle
		// keeps its current size.
		if (img == null || imageFile.length() == 0)
			return;
		Rectangle2D rc = GetRect(1.0);
		// Keeps the top-left corner and takes the image's natural pixel size at scale 1.0.
		rc.setRect(rc.getX(), rc.getY(), img.getWidth(null), img.getHeight(null));
		OnAdjustRect(rc, 1.0);
	}

	public Object getProp(String group, String name) {
		Object obj = super.getProp(group, name);
		if (obj != null)
			return obj;
		if (name.equals(MyResourceManager.ComProperty_AniGif_File))
			return imageFile;
		else if (name.equals(MyResourceManager.ComProperty_AniGif_Frames)) {
			// frames is null for single-frame files, so the reported count is 0 for them as well
			// as for unloaded ones.
			int c = 0;
			if (frames != null)
				c = frames.length;
			return c;
		} else if (name.equals(MyResourceManager.ComProperty_AniGif_CurrentFrame))
			return frameIndex;
		return null;
	}

	// 单帧时只保留整张图片，多帧时解码出所有帧
	private void loadFrames() {
		if (frames != null) {
			frames = null;
		}
		// Both holders are cleared first, so nothing from the previous path can be drawn if the
		// new file fails to decode.
		singleImage = null;
		GifDecoder gifdecord = new GifDecoder();
		gifdecord.read(imageFile);
		int f = gifdecord.getFrameCount();
		// A count of 0 or 1 falls back to loading the whole file as one plain image.
		if (f <= 1) {
			singleImage = Utility.getImage(imageFile);
			return;
		}
		frames = new BufferedImage[f];
		for (int i = 0; i < f; i++) {
			frames[i] = gifdecord.getFrame(i);
			gifdecord.getDelay(i);
		}
	}

	public boolean dispatchProps(String group, String name, Object val) {
		if (val == null)
			return false;
		if (super.dispatchProps(group, name, val))
			return true;
		if (name.equals(MyResourceManager.ComProperty_AniGif_File)) {
			imageFile = val.toString();
			// The frames are decoded before autoSize runs, and autoSize then resizes the rectangle
			// to the new image.
			loadFrames();
			autoSize();
		} else if (name
				.equals(MyResourceManager.ComProperty_AniGif_CurrentFrame))
			frameIndex = (Integer) val;
		else
			return false;
		return true;
	}

	public boolean Copy(Object pData, boolean bwithID) {
		super.Copy(pData, bwithID);
		imageFile = ((AnimatedGif) pData).imageFile;
		// The frames are decoded again from the copied path instead of being taken from the
		// source.
		loadFrames();
		return true;
	}

	public Object Clone(boolean bwithID) {
		AnimatedGif De = new AnimatedGif();
		De.Copy(this, bwithID);
		return De;
	}

	public void LocalizeResource(String Folder, ResourceLibrary lib) {
		super.LocalizeResource(Folder, lib);
		if (imageFile != null && imageFile.length() > 0) {
			imageFile = Utility.convertPath(imageFile);
			Folder = Utility.convertPath(Folder);
			// Only the file name after the last "/" is kept and joined to Folder; for example, a
			// converted path a/b/x.gif with Folder res becomes res/x.gif before
			// convertWindowsPath.
			int n = imageFile.lastIndexOf("/");
			if (n != -1)
				imageFile = imageFile.substring(n + 1);
			if (!Folder.endsWith("/") && !Folder.endsWith("\\"))
				imageFile = Folder + "/" + imageFile;
			else
				imageFile = Folder + imageFile;
			imageFile = Utility.convertWindowsPath(imageFile);
		}
	}

	public void Render(Graphics2D g, double dRate, DrawContext context) {
		Rectangle2D rect = GetRect(dRate);
		if (singleImage != null) {
			if (imageFile.length() != 0)
				g.drawImage(singleImage, (int) rect.getX(), (int) rect.getY(),
						(int) rect.getWidth(), (int) rect.getHeight(), null);
			else {
				g.setColor(Color.GRAY);
				g.fill(rect);
			}
		} else {
			// Guards against an empty array and an index past the end; both cases fall through to
			// the gray fill.
			if (frames != null && frames.length > 0 && frameIndex < frames.length) {
				g.drawImage(frames[frameIndex], (int) rect.getX(),
						(int) rect.getY(), (int) rect.getWidth(),
						(int) rect.getHeight(), null);
			} else {
				g.setColor(Color.GRAY);
				g.fill(rect);
			}
		}
	}

	public boolean Save(XArchive ar, int ver, int nCharset) {
		try {
			super.Save(ar, ver, nCharset);
			ar.writeString(imageFile);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public boolean Load(XArchive ar, int ver, int nCharset) {
		try {
			super.Load(ar, ver, nCharset);
			imageFile = ar.readString();
			// Rebuilds the frames from the path just read, because the frames themselves are not
			// stored.
			loadFrames();
		} catch (IOException e) {
		}
		return true;
	}

}
