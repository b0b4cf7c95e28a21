/*
 * Hands out one shared off-screen RGB image for double buffering. obtain creates it on the first
 * call and afterwards reallocates only when the requested size changes, so every caller draws into
 * the same buffer.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import java.awt.Image;
import java.awt.image.BufferedImage;

/** ImageCache 为画面的双缓冲服务<p>
 */
public final class ImageCache
{
	private static ImageCache instance;

	private int width = 0;
	private int height = 0;

	protected Image image = null;

	private ImageCache(int width, int height)
	{
		this.width = width;
		this.height = height;
		// The image is one row taller than the requested height.
		image = new BufferedImage(width, height + 1, BufferedImage.TYPE_INT_RGB);
	}

	private void resize(int newW, int newH)
	{
		// A request for the same size keeps the existing image and its pixels.
		if(width != newW || height != newH)
		{
			if(image != null)
			{
				image = null;
			}

			width = newW;
			height = newH;
			image = new BufferedImage(newW, newH + 1, BufferedImage.TYPE_INT_RGB);
		}
	}

	public Image getImage()
	{
		return image;
	}

	public static ImageCache obtain(int width, int height)
	{
		if(instance == null)
			instance = new ImageCache(width, height);
		else
			instance.resize(width, height);

		return instance;
	}
}
