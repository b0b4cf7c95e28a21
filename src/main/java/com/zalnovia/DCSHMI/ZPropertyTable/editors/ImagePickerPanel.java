/*
 * Shows every image of one ResourceLibrary as an 80x80 preview grid and turns the selection into
 * an ImageResource naming the library and the image. imageNames is read once in the constructor in
 * the same order as the list model, so a list index maps straight to a name in both getValue2 and
 * setValue5.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.GUI.ImageResource;
import RalraVio.GUI.ResourceLibrary;

import com.jidesoft.list.DefaultPreviewImageIcon;
import com.jidesoft.list.ImagePreviewList;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class ImagePickerPanel extends PropertyEditorPanel {
	private ResourceLibrary imageSource;
	private ImagePreviewList imageList;
	private String[] imageNames;
	
	public ImagePickerPanel(ResourceLibrary imageSource) {
		this.imageSource = imageSource;
		
		this.setLayout(new BorderLayout());
		
		imageNames = imageSource.listImageNames();
		DefaultListModel model = new DefaultListModel();
		for (String imgName: imageNames) {
			Image im = imageSource.getImage(imgName);
			model.addElement(new DefaultPreviewImageIcon(new ImageIcon(im), imgName));
		}
		imageList = new ImagePreviewList(model) {
			public Dimension getPreferredScrollableViewportSize() {
				return new Dimension(750, 600);
			}
		};
		imageList.setShowDetails(0);
		imageList.setCellDimension(new Dimension(80,80));
		this.add(new JScrollPane(imageList), BorderLayout.CENTER);
	}
	

	@Override
	public String validateValue() {
		// Returns a message when nothing is selected and the literal "OK" otherwise.
		if(imageList.getSelectedIndex()== -1) {
			return RM.gs("必须选中一个画面资源。");
		}
		return "OK";
	}

	@Override
	public Object getValue2() {
		int selected = imageList.getSelectedIndex();
		if (selected==-1)
			return null;
		
		// The index is valid here because list entries and imageNames were built in the same loop.
		return new ImageResource(imageSource.getName(), imageNames[selected]);
	}

	@Override
	public void setValue5(Object o) {
		if (o==null)
			return;
		
		ImageResource ri = (ImageResource)o;
		String selectedSrc = ri.getSourcename();
		// Selects the first name equal to the incoming value's getSourcename result; with no match
		// the current selection stays.
		for (int i=0; i< imageNames.length; i++) {
			if (imageNames[i].equals(selectedSrc)) {
				imageList.setSelectedIndex(i);
				break;
			}
		}
	}
	
	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object o) {
		if (o==null)
			return RM.gs("未选择画面");
		else
			return o.toString();
	}

	@Override
	public String getTitle() {
		return RM.gs("选择画面资源");
	}

}
