/*
 * Gathers the settings pages into PropertyItems, each with a label, an icon and the object it
 * edits, and shows them in one LayoutPageDialog. The pages are the editor workspace, control
 * permissions when the editor manager shows object tools, the application model and the global
 * configuration. Only a dialog result of 0 applies the edits on all pages, after which the active
 * document, if there is one, is repainted.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.GUI.link.ControlPermissions;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.Common.LayoutPageDialog;
import com.zalnovia.DCSHMI.Common.PropertyItem;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.IconLoader;
import com.zalnovia.DCSHMI.Editor.shell.EditorFactory;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ManagedDocument;

import java.util.Vector;

/**
 * 系统设置选项管理类，方便统一调用。
 */
public class SettingsLauncher {

	public SettingsLauncher() {

	}
	
	
	public static void openSettings() {
		
	
		Vector<PropertyItem> list = new Vector();

		
		
		PropertyItem p1 = new PropertyItem();
		p1.text = RM.gs("编辑设置");
		p1.icon = IconLoader.loadIcon("Image/themes.png");
		p1.property = EditorApp.getInstance().getWorkspace();
		list.add(p1);
		
		
		// The logic page is added only when object tools are shown, so the dialog has three or
		// four pages.
		if (EditorFactory.getManager().showsObjectTools()) {
			
			PropertyItem p4 = new PropertyItem();
			p4.text = RM.gs("逻辑设置");
			p4.icon = IconLoader.loadIcon("Image/general.png");
			p4.property = ControlPermissions.getInstance();
			list.add(p4);
		}
		
		PropertyItem p5 = new PropertyItem();
		p5.text = RM.gs("应用程序设置");
		p5.icon = IconLoader.loadIcon("Image/web.png");
		p5.property = EditorApp.platform.getAppModel();
		list.add(p5);

		PropertyItem p6 = new PropertyItem();
		p6.text = RM.gs("系统参数");
		p6.icon = IconLoader.loadIcon("Image/connection.png");
		p6.property = Global.getGlobalConfig();
		list.add(p6);

	

		LayoutPageDialog dlg = new LayoutPageDialog(EditorApp.getInstance().frame, RM.gs("系统设置"), list);
		if (dlg.getDialogResult() == 0) {

			dlg.applyAll();

			// Repainting makes changed settings visible at once; when no document is open there is
			// nothing to repaint.
			ManagedDocument doc = DocumentManager.getInstance().getActiveDocument();
			if (doc != null) {
				
				doc.getDocPanel().repaint();
			}

			
		}

		
	}

}
