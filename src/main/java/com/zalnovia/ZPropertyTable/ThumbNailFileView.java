package com.zalnovia.ZPropertyTable;

import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

/**
 * Lists image files in the chooser with a 16x16 thumbnail of the image as their icon; other
 * files keep the chooser's own icon.
 */
public class ThumbNailFileView extends FileView {
	private JFileChooser chooser;

	public ThumbNailFileView(JFileChooser chooser) {
		this.chooser = chooser;
	}

	public Icon getIcon(File f) {
		// The extension check ignores case. Directories and other extensions get the system icon.
		String name = f.getName().toLowerCase();
		if (f.isDirectory() || !(name.endsWith(".gif") || name.endsWith(".png")
				|| name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".bmp")))
			return chooser.getFileSystemView().getSystemIcon(f);
		ImageIcon icon = new ImageIcon(f.getPath());
		// Every image shown is loaded in full and scaled to exactly 16x16, whatever its aspect
		// ratio.
		return new ImageIcon(icon.getImage().getScaledInstance(16, 16, Image.SCALE_FAST));
	}
}
