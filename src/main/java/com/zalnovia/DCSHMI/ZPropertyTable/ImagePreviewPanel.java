/*
 * Shows a scaled copy of an image file in the preview panel and hides the panel when no preview
 * can be made. A null file hides it. So does a path whose last dot is missing or is the final
 * character. Otherwise the image is loaded from the path, resized to the panel and set as the
 * preview icon.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;

class ImagePreviewPanel extends PreviewPanel {
	public ImagePreviewPanel() {
		super();
		setCaption(RM.gs("图片预览"));
	}
	@Override
	public void loadFile(File f) {
		Image myImage;
		String name = null;
		if (f == null) {
			setVisible(false);
			return;
		}
		name = f.getPath();
		String extension = null;

		int i = name.lastIndexOf('.');
		// The dot is searched in the whole path, and at least one character must follow it;
		// "pics/a." fails this test and hides the panel.
		if (i >= 0 && i < name.length() - 1) {
			extension = name.substring(i + 1).toLowerCase();
		}
		else {
			setVisible(false);
			return;
		}
		//加载jpg,gif等图象文件时，利用ImageIcon
		Dimension frame = this.getSize();
		Insets insets = this.getInsets();
		myImage = new ImageIcon(f.getPath()).getImage();
		// The image is stretched to the inner area, size minus insets, without keeping its aspect
		// ratio: a 200x150 panel with 5-pixel insets gives a 190x140 image.
		int iw = frame.width - insets.left - insets.right;
		int ih = frame.height - insets.top - insets.bottom;
		Image scaledImage = myImage.getScaledInstance(iw, ih, Image.SCALE_SMOOTH);
		ImageIcon myIcon = new ImageIcon(scaledImage);
		setVisible(true);
		setPreviewIcon(myIcon);
	}
}
