/*
 * Lets the user pick one image resource from a ResourceLibrary. The list shows a "none" row at
 * index 0 followed by imageNames, so list row i stands for imageNames[i-1]. getValue2, setValue5
 * and valueChanged all rely on that offset. Selecting a named row shows a 200×200 preview. The
 * import button reads a file into the library and rebuilds the list.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.GUI.ImageResource;
import RalraVio.GUI.ResourceLibrary;
import RalraVio.GUI.ImageLibraryRegistry;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Title: 显示图像资源选择编辑工具</p>
 */

public class ImageResourceEditor extends PropertyEditorPanel implements ActionListener, ListSelectionListener
{


	/**
	 * When the constructor receives null, this falls back to the library registered under
	 * "System".
	 */
	private ResourceLibrary resourceLibrary; //内部资源文件
	/**
	 * 画面列表
	 */
	private String[] imageNames;
	/**
	 * 显示画面列表，第一项为“无”
	 */
	private JList imageList;
	/**
	 * 导入资源按钮
	 */
	private JButton importButton = new JButton(RM.gs("导入资源"));
	private ImagePreviewPanel previewPanel = new ImagePreviewPanel();

	public ImageResourceEditor(ResourceLibrary resourceLibrary)
	{
		super();
		this.resourceLibrary = resourceLibrary;
		if(resourceLibrary == null){
			this.resourceLibrary = ImageLibraryRegistry.getInstance().getLibrary("System");
		}
		this.setLayout(new BorderLayout());

		// imageNames must stay in step with the list model, because the row-to-name mapping
		// depends on it; both are rebuilt together after an import.
		this.imageNames = this.resourceLibrary.listImageNames();
		DefaultListModel dlm = new DefaultListModel();
		dlm.addElement(RM.gs("无"));
		for (String str : imageNames)
		{
			dlm.addElement(str);
		}
		
		JPanel northPanel = new JPanel();
		northPanel.setLayout(new BorderLayout());

		imageList = new JList(dlm);
		imageList.addListSelectionListener(this);
		JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitPane.setShowGripper(true);
		northPanel.add(new JScrollPane(imageList), BorderLayout.CENTER);
		northPanel.add(importButton, BorderLayout.SOUTH);
		importButton.addActionListener(this);
		
		splitPane.add(northPanel,"flexible");
		splitPane.add(previewPanel,"vary");
		
		previewPanel.setPreferredSize(new Dimension(200,200));
		this.add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * 校验
	 *
	 * @return String
	 */
	@Override
	public String validateValue()
	{
		// -1 means no row is selected. Choosing the "none" row counts as a valid selection.
		if(this.imageList.getSelectedIndex() == -1){
			return RM.gs("必须选中一个画面资源。");
		}
		return "OK";
	}

	@Override
	public Object getValue2()
	{
		// Example: row 0 gives an ImageResource with empty library and source names, and row 3
		// gives imageNames[2] tagged with this library's name.
		int index = this.imageList.getSelectedIndex();
		if(index == -1){
			return null;
		}
		else if(index == 0)
		{
			return new ImageResource("", ""); //无
		}
		return new ImageResource(resourceLibrary.getName(),imageNames[index-1]);
	}

	@Override
	public void setValue5(Object value)
	{
		if (value == null)
		{
			return;
		}
		// An empty source name selects the "none" row. A name found in imageNames selects row i+1;
		// a name that is not found leaves the current selection as it is.
		String fpath = ( (ImageResource) value).getSourcename();
		if(fpath.length() == 0){
			imageList.setSelectedIndex(0);
			return;
		}
		
		for(int i = 0; i < imageNames.length; i++){
			if(imageNames[i].equals(fpath)){
				this.imageList.setSelectedIndex(i+1);
				break;
			}
		}
	}

	@Override
	public ImageIcon getIcon(Object value)
	{
		return null;
	}

	@Override
	public String getText2(Object value)
	{
		if(value == null){
			return RM.gs("未选择画面");
		}
		return value.toString();
	}

	@Override
	public String getTitle()
	{
		return RM.gs("选择画面资源");
	}

	public void valueChanged(ListSelectionEvent event)
	{
		// Row 0 is the "none" entry, which names no image to preview.
		if(imageList.getSelectedIndex() > 0)
		{
			// The row's text is used directly as the image name to look up in the library.
			String fpath = imageList.getSelectedValue().toString();
			
			if(resourceLibrary == null)
				resourceLibrary = ImageLibraryRegistry.getInstance().getLibrary("System");
				
			Image image = resourceLibrary.getImage(fpath);
			previewPanel.setImage(image);
		}
	}

	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource().equals(importButton)){
			String fpath = "";
	  
			// Only single files can be chosen, and the chooser opens at a fixed starting folder.
			final JFileChooser fc = new JFileChooser("C:/");
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.revalidate();
			fc.setRequestFocusEnabled(false);
	  
			if (fc.showOpenDialog(ImageResourceEditor.this) == JFileChooser.APPROVE_OPTION)
			{
				File importFile = fc.getSelectedFile();
				if (importFile == null)
				{
					return;
				}
				fpath = importFile.getPath();
				// A null result ends the import with the list unchanged; only a non-null result
				// leads to the list being rebuilt from the library.
				if (resourceLibrary.getResource(fpath) == null)
				{
					return;
				}
				this.imageNames = null;
				this.imageNames = resourceLibrary.listImageNames();
	
				DefaultListModel dlm = new DefaultListModel();
				dlm.addElement(RM.gs("无"));
	
				for (String str : imageNames)
				{
					dlm.addElement(str);
				}
				// Installing a new model makes JList clear its selection, so the user must pick a
				// row again after an import.
				imageList.setModel(dlm);
				imageList.repaint();
			}
		}
	}
	
	private class ImagePreviewPanel extends JPanel{
		
		JLabel imageLabel = new JLabel();
		
		public ImagePreviewPanel(){
			
			this.setLayout(new BorderLayout());
			this.add(imageLabel,BorderLayout.CENTER);
		}
		
		public void setImage(Image image){
			
			// The image must be non-null, or this call throws a NullPointerException. It is scaled
			// to a fixed 200×200 whatever its aspect ratio.
			Image nimage = image.getScaledInstance(200, 200, 0);
			imageLabel.setIcon(new ImageIcon(nimage));
			
		}
	}
}
