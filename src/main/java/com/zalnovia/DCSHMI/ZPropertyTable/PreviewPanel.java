/*
 * A panel that shows a caption label across the top and an icon label in the centre. Subclasses
 * decide how a file is turned into that preview through loadFile, and show the result through
 * setCaption and setPreviewIcon.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * 通用预览面板，顶部显示标题，中间显示预览图标
 * 
 * 
 */
abstract public class PreviewPanel extends JPanel
{
	private JLabel iconLabel = null;

	private JLabel textLabel = null;

	public PreviewPanel()
	{
		textLabel = new JLabel(RM.gs("预览"), SwingConstants.CENTER);
		// Only the preferred width of 150 pixels is meaningful here; the height is given as 0 and
		// left to the enclosing layout.
		this.setPreferredSize(new Dimension(150, 0));
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new BorderLayout());
		textLabel.setBorder(BorderFactory.createEtchedBorder());
		this.add(textLabel, BorderLayout.NORTH);

		iconLabel = new JLabel();
		this.add(iconLabel, BorderLayout.CENTER);

	}

	abstract public void loadFile(File file);

	public void setCaption(String caption)
	{
		textLabel.setText(caption);
	}

	public void setPreviewIcon(ImageIcon icon)
	{
		iconLabel.setIcon(icon);
	}
}
