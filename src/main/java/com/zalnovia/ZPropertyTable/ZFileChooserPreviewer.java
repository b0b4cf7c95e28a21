/*
 * Abstract side panel for a file chooser, with a title label at the top and a preview label
 * filling the rest. Subclasses implement configure, which ZFileChooser calls when the selected
 * file changes and which may receive null when the selection is cleared. Subclasses use setTitle
 * and setIcon to update the two labels.
 */
package com.zalnovia.ZPropertyTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 文件预览<br>
 * 使用：操作指定文件或文件夹的显示图标及文字信息<br>
 * 界面组成：上部为标题标签，下部为预览标签，可以在该标签显示图片等信息<br>
 */
public abstract class ZFileChooserPreviewer extends JPanel {
	private JLabel m_previewer = null;
	private JLabel m_titleLabel = null;
	
	/**
	 * 配置显示，此函数必须实现
	 * @param f 文件或文件夹
	 */
	public abstract void configure(File f);
	
	/**
	 * 设置标题
	 * @param title 新的标题
	 */
	public void setTitle(String title) {
		m_titleLabel.setText(title);
	}
	
	/**
	 * 设置图标
	 * @param icon 新的图标
	 */
	public void setIcon(ImageIcon icon) {
		m_previewer.setIcon( icon  );
	}
	
	/**
	 * 构造函数
	 *
	 */
	public ZFileChooserPreviewer() {
		m_titleLabel = new JLabel(ZGlobal.isChinese()?"预览" : "Preview", JLabel.CENTER);
		// The panel asks for a preferred width of 150 pixels beside the chooser's file list, with
		// a preferred height of zero.
		setPreferredSize(new Dimension(150, 0));
		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BorderLayout());
		m_titleLabel.setBorder(BorderFactory.createEtchedBorder());
		add(m_titleLabel, BorderLayout.NORTH);

		m_previewer = new JLabel();
		add(m_previewer, BorderLayout.CENTER);
	}
}
