/*
 * Shows whether the software is licensed and, while it is not, offers two buttons: one writes an
 * application file for requesting a license, the other imports a .lic license file. The
 * constructor builds the widgets, reads the license state into the licensed flag, renders the
 * status text, and then shows or hides the button row from that flag. A successful import repeats
 * those last steps in the same order. Both buttons share one actionPerformed handler, and
 * double-clicking the status label opens a modal help dialog with a bundled image.
 */
package com.zalnovia.system;

import com.zalnovia.sflic.ErrorCode;
import com.zalnovia.sflic.SFLic;
import com.zalnovia.toolkits.license.License;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

public class LicensePanel extends JPanel implements ActionListener {
	public static String productName = "CyberControl";
	JButton applyButton = new JButton(RM.gs("生成申请文件"));
	JButton importButton = new JButton(RM.gs("导入授权文件"));

	JPanel contentPanel = null;

	JPanel buttonPanel = new JPanel();

	JLabel statusLabel = null;
	String statusText = "";

	boolean buttonsShown = false; // 按钮面板是否显示
	/**
	 * Both flags are flipped together, so after each show or hide they hold opposite values. Show
	 * acts only while buttonsShown is false and hide only while canShowButtons is false, so the
	 * button row is never added or removed twice in a row.
	 */
	boolean canShowButtons = true;
	
	/**
	 * Passed unchanged to exportApplyInfo, so setApplyCode must run before the apply button is
	 * pressed for a non-empty code to be sent.
	 */
	String applyCode = "";
	
	/**
	 * Raised by refreshLicenseStatus when License.isDogExist is true; nothing in this class lowers
	 * it again.
	 */
	boolean licensed = false;
	
	JFrame parent;
	

   public void setApplyCode(String applyCode) {
      this.applyCode = applyCode; 
   }
	
	/**
	 * Order matters: initComponents creates contentPanel and statusLabel, which the add call and
	 * refreshLicenseStatus use, and updateButtonPanel reads the licensed flag that
	 * refreshLicenseStatus sets.
	 */
	public LicensePanel(JFrame parent) {
		super(new BorderLayout());
		this.parent = parent;

		initComponents();
		add(contentPanel, BorderLayout.CENTER);

		// 刷新授权状态
		refreshLicenseStatus();

		// 显示
		updateButtonPanel();
	}

	// 控件初始化
	void initComponents() {
		Font font = new Font("Dialog", Font.PLAIN, 14);

		contentPanel = new JPanel(new BorderLayout());

		buttonPanel = new JPanel();

		buttonPanel.add(applyButton);
		buttonPanel.add(importButton);

		applyButton.setFont(font);
		importButton.setFont(font);

		applyButton.setForeground(Color.blue);
		importButton.setForeground(Color.blue);

		applyButton.setToolTipText(RM.gs("点击生成申请文件，提交申请文件到公司软件授权网站，获取软件授权文件。"));
		importButton.setToolTipText(RM.gs("点击导入授权文件（.lic文件）"));

		importButton.addActionListener(this);
		applyButton.addActionListener(this);

		statusLabel = new JLabel();
		// Reacts to double-clicks only; help opens in either license state, though the hint to
		// double-click appears only while unlicensed.
		statusLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					showHelp();
				}
			}
		});

		statusLabel.setHorizontalAlignment(JLabel.CENTER);

		statusLabel.setText(statusText);

		contentPanel.add(statusLabel, BorderLayout.CENTER);
	}

	/**
	 * HTML lets the label center, size and color the text: blue when licensed, red with an
	 * underlined hint when not. Only statusText changes here; callers copy it into the label.
	 */
	void updateStatusText() {
		if (licensed) {
			statusText = "<html><div align='center'><font face='Arial' size=5 color=#0000ff>"
					+ RM.gs("软件已授权。") + "</font></div></html>";
		} else {
			statusText = "<html><div align='center'><font face='Arial' size=5 color=#ff0000>"
					+ RM.gs("软件未授权。(<u>双击查看申请流程</u>)")
					+ "</font></div></html>";
		}
	}

	// 刷新授权状态，读取授权状态并更新到状态栏
	void refreshLicenseStatus() {
		if (License.isDogExist()) {
		   licensed = true;
		}
	
		updateStatusText();
		statusLabel.setText(statusText);

		statusLabel.revalidate();
		statusLabel.repaint();
	}

	// 根据授权状态更新按钮面板
	void updateButtonPanel() {
		if (!licensed) {
			showButtonPanel();
		} else {
			hideButtonPanel();
		}
	}

	// 显示按钮面板
	void showButtonPanel() {
		if (buttonsShown) {
			return;
		}

      if (canShowButtons) {
   		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
	   	contentPanel.doLayout();
   		contentPanel.revalidate();
		   contentPanel.repaint();
      }
      
		buttonsShown = true;
      canShowButtons = false;
	}

	// 隐藏按钮面板
	void hideButtonPanel() {
      // canShowButtons is true before the first show and after each hide, so a hide at those times
      // does nothing.
      if (canShowButtons) {
        return;
      }
		if (buttonsShown) {
	   	contentPanel.remove(buttonPanel);
		   contentPanel.doLayout();
   		contentPanel.revalidate();
	   	contentPanel.repaint();
		}

		buttonsShown = false;
      canShowButtons = true;
	}	
		
   public static String getHostname() {
      return SysProperty.getHostname();
   }

	// 生成申请文件进行软件授权
	void applyForLicense() {
		JFileChooser fileChooser = null;
		String lastDir = "";

		// 选择申请文件保存目录
		lastDir = System.getProperty("user.home");
		fileChooser = new JFileChooser(lastDir);
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		fileChooser.setDialogTitle(RM.gs("选择申请文件保存目录"));
		fileChooser.setMultiSelectionEnabled(false);

		fileChooser.revalidate();
		int flag = fileChooser.showDialog(parent, RM.gs("选择目录"));

		if (flag == JFileChooser.APPROVE_OPTION) {

			File dir = fileChooser.getSelectedFile();

			if (dir != null) {
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// For example, product P on host pc01 gives Apply_P_pc01.apply; an older file of
				// that name is deleted before the export.
				File file = new File(dir, "Apply_" + productName + "_" + getHostname() + ".apply");

				if (file.exists()) {
					file.delete();
				}
				
				int code = SFLic.getInstance().exportApplyInfo(productName, applyCode, file.getAbsolutePath());

				// Any other code is turned into its description through ErrorCode.getReturnCode
				// for the error dialog.
				if (code == ErrorCode.SFLIC_OK.getCode()) {
					String message = RM.gs("申请文件已保存到文件 [") + file.getAbsolutePath()
							+ "]";
					JOptionPane.showMessageDialog(parent, message,
							RM.gs("申请成功"), JOptionPane.INFORMATION_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(parent, RM.gs("申请失败") + ":"
							+ ErrorCode.getReturnCode(code).getDesc(),
							RM.gs("申请失败"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	// 导入授权文件
	void importLicense() {
		// Picks one .lic file and hands its absolute path to the license library; a cancelled
		// chooser or a file that no longer exists returns without a message.
		JFileChooser fileChooser = null;
		String lastDir = "";

		// 选择授权文件
		lastDir = System.getProperty("user.home");
		fileChooser = new JFileChooser(lastDir);
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);

		FileFilter fileFormatFilter = new FileFilter() {
			public boolean accept(File f) {
				// Directories pass so the user can navigate; files match .lic in any letter case,
				// e.g. KEY.LIC.
				if (f.isDirectory()) {
					return true;
				}

				return f.getName().toLowerCase().endsWith(".lic");
			}

			public String getDescription() {
				return RM.gs("*.lic(授权文件)");
			}
		};

		fileChooser.setFileFilter(fileFormatFilter);

		fileChooser.revalidate();

		int flag = fileChooser.showDialog(parent, RM.gs("选择授权文件"));

		if (flag == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();

			if (file != null) {
				if (!file.exists()) {
					return;
				}

				int code = SFLic.getInstance().importLicFile(productName, file.getAbsolutePath());

				if (code == ErrorCode.SFLIC_OK.getCode()) {
					// 授权，刷新授权标志以及更新按钮面板
					refreshLicenseStatus();
					// Runs after refreshLicenseStatus because it reads the licensed flag set
					// there, which comes from License.isDogExist rather than from the import
					// result.
					updateButtonPanel();
				} else {
					JOptionPane.showMessageDialog(parent, RM.gs("授权失败") + ":"
							+ ErrorCode.getReturnCode(code).getDesc(),
							RM.gs("授权失败"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
   private ImageIcon loadIcon(String fileName) {
      // 在JAR中读图片
      String s = "images/" + fileName;
      // A relative name resolves against this class's package, e.g.
      // com/zalnovia/system/images/help.png.
      return new ImageIcon(getClass().getResource(s));
   }

	/**
	 * The dialog shows itself from its constructor and, being modal, blocks here until closed.
	 */
	void showHelp() {
		new LicenseHelpDialog();
	}

	class LicenseHelpDialog extends JDialog implements ActionListener {
		JButton closeButton = new JButton(RM.gs("关闭"));

		public LicenseHelpDialog() {
			super(parent, RM.gs("授权流程说明"), true /* modal */);

			getContentPane().setLayout(new BorderLayout());

			ImageIcon image = loadIcon("help.png");

			// The icon's own width and height become the label's preferred size, so pack fits the
			// whole image.
			if (image != null) {
				int width = image.getIconWidth();
				int height = image.getIconHeight();
				JLabel label = new JLabel();
				label.setIcon(image);

				Dimension dim = new Dimension(width, height);
				label.setPreferredSize(dim);

				getContentPane().add(label, BorderLayout.CENTER);
			}

			// Close button
			JPanel panel = new JPanel();
			panel.add(closeButton);
			closeButton.addActionListener(this);
			getContentPane().add(panel, BorderLayout.SOUTH);

			pack();

			Dimension dim = getPreferredSize();

			Rectangle rect = parent.getBounds();

			// Centers on the parent frame: parent bounds (100, 50, 800x600) and a 400x300 dialog
			// give origin (300, 200).
			setBounds((rect.width - dim.width) / 2 + rect.x,
					(rect.height - dim.height) / 2 + rect.y, dim.width, dim.height);
			setVisible(true);
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == closeButton) {
				dispose();
				setVisible(false);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == applyButton) {
			applyForLicense();
		} else if (source == importButton) {
			importLicense();
		}
	}
 

	public static void main(String[] args) {
		JFrame parent = new JFrame("asdf");
		parent.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		LicensePanel panel = new LicensePanel(parent);
		parent.getContentPane().add(panel, BorderLayout.CENTER);

		parent.pack();
		parent.setVisible(true);
	}
}
