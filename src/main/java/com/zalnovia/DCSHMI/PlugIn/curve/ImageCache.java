/*
 * Hands out one shared off-screen RGB image whose size follows the most recent request.
 * getInstance builds the single instance on first use and on later calls resizes it, so every
 * caller draws into the same image.
 */
package com.zalnovia.DCSHMI.PlugIn.curve;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageCache {

  private static ImageCache instance;
  private int width;
  private int height;
  protected Image image = null;

  private ImageCache(int width, int height) {
    this.width = width;
    this.height = height;
    // The image is one pixel taller than the requested height.
    image = new BufferedImage(width, height + 1, BufferedImage.TYPE_INT_RGB);//黑色背景
  }

  /**
   * An unchanged size keeps the existing image and its contents; any other size replaces it with a
   * new blank image.
   */
  private void resize(int width, int height) {
    if (this.width == width && this.height == height) {
      return;
    }

    if (image != null) {
      image = null;
    }
    this.width = width;
    this.height = height;
    image = new BufferedImage(width, height + 1, BufferedImage.TYPE_INT_RGB);//黑色背景
  }

  public Image getImage() {
    return image;
  }


  public static ImageCache getInstance(int width, int height) {
    if (instance == null) {
      instance = new ImageCache(width, height);
    } else {
      instance.resize(width, height);
    }
    return instance;
  }
}
