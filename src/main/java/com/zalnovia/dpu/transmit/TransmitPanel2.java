/*
 * Shows the project's transmit configurations in a list on the left and a TransmitPanel editor on
 * the right, inside a split pane. A configuration is a .txt file under the project's
 * Transmit/workstation directory. Buttons on each list row go through
 * TransmitItemPanel.actionPerformed to create, copy, rename or delete a configuration, open its
 * points in the editor, or open channel and overall settings. Each file-system change is mirrored
 * in transmitNames and in the list panel. After a create, copy or delete, a Swing timer makes the
 * top row's configuration button blink until configureTransmit runs.
 */
package com.zalnovia.dpu.transmit;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class TransmitPanel2 extends JPanel implements ActionListener
{
	/**
	 * Raw list of configuration base names, each the file name up to its first dot. The
	 * duplicate-name checks, the list rows and the configuration dialog all read it, so every
	 * create, copy, rename and delete updates it.
	 */
	ArrayList transmitNames = new ArrayList();
	TransmitListPanel listPanel = null; 
	ImageIcon newIcon = null;
	ImageIcon configIcon = null;
	ImageIcon deleteIcon = null;
	ImageIcon channelIcon = null;
	ImageIcon copyIcon = null;
	ImageIcon editIcon = null;
	JFrame frame = null;
	JideSplitPane splitPane = null;
	TransmitPanel editor = null;
	JideButton configButton = null;
	/**
	 * Static, so every instance shares this counter; only its parity is used, to choose the button
	 * colour.
	 */
	static int blinkCount = 0;
	Color normalColor = null;
	/**
	 * Fires this panel's actionPerformed every 500 ms while running.
	 */
	Timer blinkTimer = null;
	boolean compactMode = false;
	/**
	 * The editor is built before buildUi because buildUi adds it to the split pane.
	 */
	public TransmitPanel2(JFrame frame, boolean compactMode)
	{
		this.blinkTimer = new Timer(500, this);
		this.frame = frame;
		this.compactMode = compactMode;
		this.editor = new TransmitPanel(frame);
		this.buildUi();
	}
	/**
	 * True only when the editor has a configuration open (not idle) and reports unsaved changes.
	 */
	public boolean isEditable()
	{
		if (!editor.idle)
			return editor.hasUnsaved();
		return false;
	}
	/**
	 * Saves only when a configuration is open in the editor; otherwise does nothing.
	 */
	public void commitEditor()
	{
		if (!editor.idle)
			editor.save();
	}
	/**
	 * Icons must be loaded first, because the row panels created by populate read the icon fields
	 * in their constructors. Names must be loaded before populate, which iterates transmitNames.
	 * The left pane is added as FIX and the editor as VARY, so the editor takes the width the
	 * 130-pixel list leaves.
	 */
	private void buildUi()
	{
		newIcon = loadIcon("protocol.gif");
		configIcon = loadIcon("config.gif");
		deleteIcon = loadIcon("delete.gif");
		channelIcon = loadIcon("channel.png");
		copyIcon = loadIcon("copy.gif");
		editIcon = loadIcon("edit.gif");
		this.loadTransmitNames();
		listPanel = new TransmitListPanel();
		listPanel.populate();
		JScrollPane leftScrollPane = new JScrollPane(listPanel);
		leftScrollPane.setPreferredSize(new Dimension(130, 5));
		splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitPane.setShowGripper(true);
		splitPane.add(leftScrollPane, JideBoxLayout.FIX);
		splitPane.add(editor, JideBoxLayout.VARY);
		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
	}
	private void loadTransmitNames()
	{
		File direct = new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation");
		// listFiles returns null when the directory is missing, and the list then stays empty
		// after the clear.
		File[] fileList = direct.listFiles();
		transmitNames.clear();
		String fileName = null;
		if (fileList != null)
		{
			for (File f : fileList)
			{
				fileName = f.getName();
				// The suffix check is case-sensitive: only ".TXT" or ".txt" pass, so "a.Txt" is
				// skipped.
				if (fileName.endsWith(".TXT") || fileName.endsWith(".txt"))
				{
					// 去掉系统文件
					if (fileName.equals("modbusrtu.txt") || fileName.equals("modbustcp.txt"))
						continue;
					if (fileName.equals("YNSIS.txt") || fileName.equals("SFSIS.txt"))
						continue;
					// The cut is at the first dot, so "a.b.txt" is listed as "a". The exclusions
					// above are exact, case-sensitive names.
					int pos = fileName.indexOf(".");
					transmitNames.add(fileName.substring(0, pos));
				}
			}
		}
	}
	private ImageIcon loadIcon(String iconName)
	{
		String iconFile = "images/" + iconName;
		// The path is resolved relative to this class's package, so the images must sit in an
		// images folder beside the class.
		return new ImageIcon(this.getClass().getResource(iconFile));
	}
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == blinkTimer)
		{
			// The parity alternates the colour each tick: count 0 gives red, 1 gives the normal
			// colour, 2 red again.
			if (blinkCount % 2 == 0)
				configButton.setForeground(Color.red);
			else
				configButton.setForeground(normalColor);
			configButton.revalidate();
			configButton.repaint();
			blinkCount++;
		}
	}
	/**
	 * Both branches are guarded by isRunning, so repeated calls neither restart the count nor
	 * reset the labels.
	 */
	private void setBlinking(boolean isActive)
	{
		if (isActive)
		{
			if (!blinkTimer.isRunning())
			{
				blinkCount = 0;
				blinkTimer.start();
				configButton.setToolTipText(RM.gs("转发配置(需要配置)"));
				configButton.setText(RM.gs("转发配置(需要)"));
			}
		}
		else
		{
			if (blinkTimer.isRunning())
			{
				blinkTimer.stop();
				configButton.setToolTipText(RM.gs("转发配置"));
				configButton.setText(RM.gs("转发配置"));
				configButton.setForeground(normalColor);
			}
		}
	}
	private void createTransmit()
	{
		// 输入转发名称
		String title = RM.gs("输入转发文件名称:");
		String heading = RM.gs("新建转发");
		String tfName = JOptionPane.showInputDialog(frame, title, heading, JOptionPane.QUESTION_MESSAGE);
		// A cancelled dialog (null) or an empty entry does nothing.
		if (tfName != null && tfName.length() > 0)
		{
			// 名称字符检查
			if (!Utils.isValidFileName(tfName))
			{
				title = RM.gs("文件名称中有非法字符。");
				heading = RM.gs("错误");
				JOptionPane.showMessageDialog(frame, title, heading, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// 判断是否重名
			for (String name : (ArrayList<String>) transmitNames)
			{
				if (name.equals(tfName))
				{
					title = RM.gs("文件名称与现有文件重名。");
					heading = RM.gs("错误");
					JOptionPane.showMessageDialog(frame, title, heading, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// 创建文件
			File newFile = new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + tfName + ".txt");
			try
			{
				// Creates an empty points file. A false result, meaning the file already exists,
				// is not checked.
				newFile.createNewFile();

				// 创建CheckinModel目录
				File fileDir = new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/CheckinModel");
				// mkdir fails quietly when the directory already exists, so this call only ensures
				// that CheckinModel is there before its subdirectory is made.
				fileDir.mkdir();

				// 创建模型子目录
				fileDir = new File( JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/CheckinModel/" + tfName);
				fileDir.mkdir();

				// These steps run only if no IOException was thrown. Otherwise the name is neither
				// cached nor listed, and blinking does not start.
				transmitNames.add(tfName);
				listPanel.addItem(tfName);
				this.setBlinking(true);
			}
			catch (IOException ex)
			{

			}
		}

	}
	private void configureTransmit()
	{
		// 修改转发配置后恢复配置按钮
		this.setBlinking(false);
		TransmitConfigDialog dialog = new TransmitConfigDialog(frame, transmitNames);
	}
	private void removeTransmit(String name)
	{
		// Deletion is refused while the editor has this same configuration open.
		if (!editor.idle && editor.configName.equals(name))
		{
			String info = RM.gs("当前正在编辑转发:") + name + RM.gs(",不能删除.");
			String caption = RM.gs("提示");
			JOptionPane.showMessageDialog(frame, info, caption,
					JOptionPane.ERROR_MESSAGE);
			return ;
		}

		String title = RM.gs("提示");
		String message = RM.gs("是否要删除转发配置: ") + name + "?";
		int fType = JOptionPane.YES_NO_OPTION;
		if (JOptionPane.showConfirmDialog(frame, message, title, fType) == JOptionPane.YES_OPTION)
		{
			// 删除文件
			File file = new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + name + ".txt");
			// Results of delete and removeDir are not checked, so the name is dropped from the
			// list even if a file stays on disk.
			file.delete();

			file = new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + name + ".cfg");
			file.delete();

			file = new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/CheckinModel/" + name);
			Utils.removeDir(file.getPath());
			
			// 删除界面
			listPanel.removeItem(name);
			this.setBlinking(true);

			// 删除数据
			for (int i = 0; i < transmitNames.size(); i++)
			{
				String trName = (String)transmitNames.get(i);
				if (trName.equals(name))
				{
					transmitNames.remove(i);
					break;
				}
			}
		}
	}
	private void renameTransmit(String name)
	{
		String title = RM.gs("输入转发文件名称:");
		// The dialog starts with the current name, and submitting it unchanged is treated like a
		// cancel.
		String tfName = JOptionPane.showInputDialog(frame, title, name);
		if (tfName != null && tfName.length() > 0 && !tfName.equals(name))
		{
			// 名称字符检查
			if (!Utils.isValidFileName(tfName))
			{
				title = RM.gs("文件名称中有非法字符。");
				String heading = RM.gs("错误");
				JOptionPane.showMessageDialog(frame, title, heading, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// 判断是否重名
			for (String fileName : (ArrayList<String>) transmitNames)
			{
				if (fileName.equals(tfName))
				{
					title = RM.gs("文件名称与现有文件重名。");
					String heading = RM.gs("错误");
					JOptionPane.showMessageDialog(frame, title, heading, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// 重命名文件
			File oldFile =  new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + name + ".txt");
			File newFile =  new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + tfName + ".txt");
			// The .txt file, the .cfg file and the model directory are each renamed independently,
			// and no renameTo result is checked.
			oldFile.renameTo(newFile);

			oldFile =  new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + name + ".cfg");
			newFile =  new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/" + tfName + ".cfg");
			oldFile.renameTo(newFile);

			oldFile =  new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/CheckinModel/" + name);
			newFile =  new File(JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/CheckinModel/" + tfName);
			oldFile.renameTo(newFile);

			// 重命名数据和界面
			for (int i = 0; i < transmitNames.size(); i++)
			{
				String trName = (String)transmitNames.get(i);
				if (trName.equals(name))
				{
					transmitNames.set(i, tfName);
					break;
				}
			}
			listPanel.renameItem(name, tfName);
			
			// 更新工作站通道中使用的转发名称
			String channelFilePath = JRDBSet.getInstance().ProjectPath + "/Transmit/workstation/ChannelPara.ini";
			ConfigFile conf = new ConfigFile(channelFilePath);
			int channelNum = conf.getValueInt("CHANNELNUM", "NUM", 0);
			for (int i = 0; i < channelNum; i++)
			{
				String trName = conf.getValueString("CHANNEL" + String.valueOf(i + 1), "ZFNAME", "");
				if (trName.equals(name + ".txt"))
				{
					conf.setValue("CHANNEL" + String.valueOf(i + 1), "ZFNAME", tfName + ".txt");
				}
			}
		}
	}
	private void saveAsTransmit(String name)
	{
		// 输入转发名称
		String title = RM.gs("输入转发文件名称:");
		String heading = RM.gs("另存转发配置");
		// Takes the new name with the same checks as createTransmit, then copies the source
		// configuration's files under that name.
		String tfName = JOptionPane.showInputDialog(frame, title, heading, JOptionPane.QUESTION_MESSAGE);
		if (tfName != null && tfName.length() > 0)
		{
			// 名称字符检查
			if (!Utils.isValidFileName(tfName))
			{
				title = RM.gs("文件名称中有非法字符。");
				heading = RM.gs("错误");
				JOptionPane.showMessageDialog(frame, title, heading, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// 判断是否重名
			for (String fileName : (ArrayList<String>) transmitNames)
			{
				if (fileName.equals(tfName))
				{
					title = RM.gs("文件名称与现有文件重名。");
					heading = RM.gs("错误");
					JOptionPane.showMessageDialog(frame, title, heading, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			try
			{
				// 复制配置点文件
				String source = JRDBSet.getInstance().ProjectPath + 
						"/Transmit/workstation/" + name + ".txt";
				String destination = JRDBSet.getInstance().ProjectPath + 
						"/Transmit/workstation/" + tfName + ".txt";
				Utils.copyFile(source, destination);
				// 复制配置属性文件
				source = JRDBSet.getInstance().ProjectPath + 
				"/Transmit/workstation/" + name + ".cfg";
				destination = JRDBSet.getInstance().ProjectPath + 
				"/Transmit/workstation/" + tfName + ".cfg";
				// The points file is always copied, but the property file only when it exists,
				// since a configuration may not have one.
				if (new File(source).exists())
					Utils.copyFile(source, destination);
				// 复制模型文件
				File src = new File(JRDBSet.getInstance().ProjectPath + 
				"/Transmit/workstation/CheckinModel/" + name);
				File dst = new File(JRDBSet.getInstance().ProjectPath + 
				"/Transmit/workstation/CheckinModel/" + tfName);
				Utils.copyDirectory(src, dst);
				// Reached only after all copies return without an IOException, so a failed copy
				// leaves the name uncached and unlisted.
				transmitNames.add(tfName);
				listPanel.addItem(tfName);
				this.setBlinking(true);
			}
			catch (IOException ex)
			{

			}
		}

	}
	private void configurePoints(String name)
	{
		// Loads the named configuration into the right-hand editor.
		editor.open(name);
	}
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		// Opens in compact mode, which hides the create row's configuration button and each row's
		// channel button.
		TransmitPanel2 panel = new TransmitPanel2(frame, true);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}
	/**
	 * Stacks children top to bottom at their preferred heights. Each child is stretched to the
	 * container width minus the insets and 2*hgap.
	 */
	class VerticalLayout2 implements LayoutManager 
	{
		int vgap = 0;
		int hgap = 0;
		public VerticalLayout2() 
		{
		}
		public VerticalLayout2(int hgap, int vgap) 
		{
			this.hgap = hgap;
			this.vgap = vgap;
		}
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}
		public Dimension preferredLayoutSize(Container parent)
		{
			synchronized (parent.getTreeLock()) 
			{
				Dimension dim = new Dimension(0, 0);
				Insets insets = parent.getInsets();
				int ncomponents = parent.getComponentCount();
				for (int i = 0 ; i < ncomponents ; i++) 
				{
					Component comp = parent.getComponent(i);
					Dimension d = comp.getPreferredSize();
					if (dim.width < d.width)
						dim.width = d.width;
					// With vgap 5 and two children 25 and 40 high, the height is 25+5+40+5 = 75,
					// then +10 below, giving 85 plus the insets.
					dim.height += d.height + this.vgap;
				}
				dim.width += insets.left + insets.right + this.hgap * 2;
				dim.height += insets.top + insets.bottom + this.vgap * 2;
				return dim;
			}
		}
		public Dimension minimumLayoutSize(Container parent)
		{
			// The minimum equals the preferred size, so the list never squeezes its rows.
			return preferredLayoutSize(parent);
		}
		public void layoutContainer(Container parent)
		{
			synchronized (parent.getTreeLock()) 
			{
				Insets insets = parent.getInsets();
				int ncomponents = parent.getComponentCount();
				if (ncomponents == 0)
					return ;
				// Matching the sizes above, children land at y = top+5 and top+35 for heights 25
				// and 40.
				int y = insets.top + this.vgap;

				for (int i = 0 ; i < ncomponents ; i++) 
				{
					Component comp = parent.getComponent(i);
					int componentHeight = comp.getPreferredSize().height;
					comp.setBounds(insets.left + this.hgap, y, parent.getWidth() - insets.left - insets.right - 2 * this.hgap, componentHeight);
					y += componentHeight + this.vgap;
				}
			}
		}
		@Override
		public String toString()
		{
			return getClass().getName();
		}
	}
	/**
	 * Component 0 is always the create row. removeItem and renameItem therefore start at index 1
	 * and cast the rest to TransmitItemPanel.
	 */
	class TransmitListPanel extends JPanel
	{
		public TransmitListPanel()
		{
			this.setBorder(null);
			this.setLayout(new VerticalLayout2(5, 5));
			this.setBackground(Color.white);
		}
		public void populate()
		{
			this.add(new TransmitItemPanel(true, ""));
			for (String name : (ArrayList<String>)transmitNames)
				this.add(new TransmitItemPanel(false, name));
		}
		public void addItem(String name)
		{
			this.add(new TransmitItemPanel(false, name));
			// revalidate and repaint are needed because rows change after the panel is already
			// showing.
			this.revalidate();
			this.repaint();
		}
		public void removeItem(String name)
		{
			TransmitItemPanel item = null;
			for (int i = 1; i < this.getComponentCount(); i++)
			{
				item = (TransmitItemPanel)this.getComponent(i);
				if (item.transmitName.equals(name))
				{
					this.remove(item);
					break;
				}
			}
			this.revalidate();
			this.repaint();
		}
		public void renameItem(String oldName, String newName)
		{
			TransmitItemPanel item = null;
			for (int i = 1; i < this.getComponentCount(); i++)
			{
				item = (TransmitItemPanel)this.getComponent(i);
				if (item.transmitName.equals(oldName))
				{
					item.setTransmitName(newName);
					break;
				}
			}
			this.revalidate();
			this.repaint();
		}
	}
	/**
	 * One list row: either the create row at the top or a row of buttons for one named
	 * configuration. Button commands are dispatched to the outer class with this row's
	 * transmitName, so setTransmitName redirects later actions to the new name.
	 */
	class TransmitItemPanel extends JPanel implements ActionListener
	{
		boolean isCreateRow = false;
		String transmitName = null;
		Font font = new Font(RM.getFontType("宋体"), Font.BOLD, 14);
		JLabel nameLabel = null;
		public TransmitItemPanel(boolean isCreateRow, String transmitName)
		{
			this.isCreateRow = isCreateRow;
			this.transmitName = transmitName;
			this.setBorder(BorderFactory.createEtchedBorder());
			if (isCreateRow)
			{
				// The grid rows match the button count: 1 in compact mode, 2 otherwise.
				if (compactMode)
					this.setLayout(new GridLayout(1, 1, 1, 1));
				else
					this.setLayout(new GridLayout(2, 1, 1, 1));
				JideButton createButton = new JideButton(RM.gs("新建转发"));
				createButton.setActionCommand("CreateTransmit");
				createButton.setIcon(newIcon);
				createButton.addActionListener(this);
				this.add(createButton);
				// Sets the outer configButton field used by setBlinking and the timer. In compact
				// mode the button is created but never added to the row.
				configButton = new JideButton(RM.gs("转发配置"));
				configButton.setActionCommand("ConfigTransmit");
				if (!compactMode)
				{
					configButton.setIcon(configIcon);
					configButton.setToolTipText(RM.gs("转发配置"));
					normalColor = configButton.getForeground();
					configButton.addActionListener(this);
					this.add(configButton);
				}
			}
			else
			{
				// Six rows: label, point settings, channel settings, rename, save-as and delete.
				// Compact mode drops the channel button, leaving five.
				if (compactMode)
					this.setLayout(new GridLayout(5, 1, 1, 1));
				else
					this.setLayout(new GridLayout(6, 1, 1, 1));
				nameLabel = new JLabel(transmitName);
				nameLabel.setFont(font);
				nameLabel.setPreferredSize(new Dimension(20, 25));
				nameLabel.setHorizontalAlignment(JLabel.CENTER);
				this.add(nameLabel);
				// This local variable shadows the outer configButton, so these row buttons are
				// never the blinking one.
				JideButton configButton = new JideButton(RM.gs("选点配置"));
				configButton.setActionCommand("PointConfig");
				configButton.setIcon(configIcon);
				configButton.addActionListener(this);
				this.add(configButton);
				if (!compactMode)
				{
					configButton = new JideButton(RM.gs("通道配置"));
					configButton.setActionCommand("ChannelConfig");
					configButton.setIcon(channelIcon);
					configButton.addActionListener(this);
					this.add(configButton);
				}
				configButton = new JideButton(RM.gs("重命名转发"));
				configButton.setActionCommand("RenameTransmit");
				configButton.setIcon(editIcon);
				configButton.addActionListener(this);
				this.add(configButton);
				configButton = new JideButton(RM.gs("另存转发"));
				configButton.setActionCommand("SaveAsTransmit");
				configButton.setIcon(copyIcon);
				configButton.addActionListener(this);
				this.add(configButton);
				configButton = new JideButton(RM.gs("删除转发"));
				configButton.setActionCommand("RemoveTransmit");
				configButton.setIcon(deleteIcon);
				configButton.addActionListener(this);
				this.add(configButton);
			}
			
		}
		/**
		 * Only named rows have nameLabel. renameItem skips index 0, so the create row never
		 * receives this call.
		 */
		public void setTransmitName(String name)
		{
			this.transmitName = name;
			this.nameLabel.setText(name);
			this.nameLabel.revalidate();
			this.nameLabel.repaint();
		}
		public void actionPerformed(ActionEvent ev)
		{
			String command = ev.getActionCommand();
			if (command.equals("CreateTransmit"))
				createTransmit();
			else if (command.equals("PointConfig"))
				configurePoints(transmitName);
			else if (command.equals("RemoveTransmit"))
				removeTransmit(transmitName);
			else if (command.equals("ChannelConfig"))
				new OperatorPrompt(frame, transmitName);
			else if (command.equals("ConfigTransmit"))
				configureTransmit();
			else if (command.equals("RenameTransmit"))
				renameTransmit(transmitName);
			else if (command.equals("SaveAsTransmit"))
				saveAsTransmit(transmitName);
		}
	}
}
