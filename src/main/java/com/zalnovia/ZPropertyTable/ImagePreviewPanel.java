package com.zalnovia.ZPropertyTable;

import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Shows the chosen image file in the chooser's preview, scaled to the panel's 150 pixel width.
 */
public class ImagePreviewPanel extends ZFileChooserPreviewer {

	public void configure(File f) {
		// A null file or a directory clears the preview.
		if (f == null || f.isDirectory()) {
			setIcon(null);
			return;
		}
		ImageIcon icon = new ImageIcon(f.getPath());
		// Only images wider than 140 are scaled. A height of -1 keeps the aspect ratio, so 280x100
		// becomes 140x50.
		if (icon.getIconWidth() > 140)
			icon = new ImageIcon(icon.getImage().getScaledInstance(140, -1, Image.SCALE_DEFAULT));
		setIcon(icon);
	}
}
