/*
 * Puts a DrawingPanel and its DesignCanvas in a document tab for editing a domain's layout. create
 * builds the panel inside a scroll pane and derives the .design file path from the configured
 * design directory and the domain key. It then builds the canvas, treated as new when there is no
 * callback, wires the property page and tool listeners, and registers close and activate handlers.
 * Property edits reach the panel through ppPropChangedNotify. doSave saves the canvas, then the
 * callback, then clears the modified flag. The CustomDesign app property is set in create and
 * removed when the tab closes.
 */
package com.zalnovia.DCSHMI.Editor.design2;

import RalraVio.Base.X2;
import RalraVio.World.DomainContainer;
import RalraVio.World.Domain;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditToolRegistry;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ElementObserver;
import com.x3.RalraVio.docview.ManagedDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 设计文档
 *
 */
public class DesignDocument extends ManagedDocument {

	/**
	 * Set only by create. The constructors leave designPanel and canvas null, so the other methods
	 * rely on create having run.
	 */
	private DrawingPanel designPanel;
	//操作对象
    private DesignCanvas canvas;	
	//回调
	private DomainContainer callback;

	public DesignDocument(JComponent component, String title, String tabTitle,
			Icon icon) {
		super(component, title, tabTitle, icon);
	}

	public DesignDocument(JComponent component, String title) {
		super(component, title);
	}

	public DesignDocument(JComponent component, String title, String tabTitle) {
		super(component, title, tabTitle);
	}


	@Override
	public Object GetMetaObj() {
		return designPanel.getPropertyTarget();
	}

	@Override
	public void ppPropChangedNotify(Object source,Object target, String groupName,
			String propName, Object value, boolean readOnly) {
		// Read-only changes are only passed to notifyElementChanged. The panel is not touched.
		if(readOnly ==true){
			notifyElementChanged(source, target, groupName, propName, null, value);
			return ;
		}
        //修改相应的属性值
		if (designPanel.setPropertyValue(target, groupName, propName, value) ==false ) {
			// When the panel rejects the value, onPropChanged is not reached.
			return;
		}

		onPropChanged(source, target, groupName, propName, value);
	}

	@Override
	public EditorPanel getDocPanel() {
		return designPanel;
	}

	public static DesignDocument  create(Domain domain,DomainContainer callback){
		//确定当前定制界面编辑
		EditorApp.getInstance().putProperty("CustomDesign","ObjectDesigner");
		final DrawingPanel designPanel = new DrawingPanel();
		
		JScrollPane scrollpane = new JScrollPane(designPanel);
		JPanel editPanel = new JPanel();
		editPanel.setLayout(new BorderLayout());
		editPanel.add(scrollpane, BorderLayout.CENTER);
		scrollpane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
		final DesignDocument doc =new DesignDocument(editPanel,
				domain.getTreeLabel(), domain.getTreeLabel(), new ImageIcon(
						designPanel.getClass().getResource("page.png")));
		doc.setDefaultFocusComponent(designPanel);
		doc.designPanel= designPanel;//编辑
		doc.callback =callback;//回调
		//编辑结果保存文件路径和文件名
		String filepath =X2.getConfServer().GetConfig(
	            RM.gs("设计目录"))+ "/" +domain.getKey()+".design";
		// The file is named after the domain key with a .design suffix. The canvas counts as new
		// exactly when callback is null.
		doc.canvas =new DesignCanvas(filepath,domain,(callback ==null),designPanel);
		designPanel.setModel(doc.canvas);//设置编在列对象
		designPanel.setDocument(doc);

		designPanel.addComListener(EditorApp.getInstance().frame
				._PropertyPage);
		designPanel.addChangeListener(EditToolRegistry.getInstance().getExtendDrawTools());
		doc.addObserver(EditToolRegistry.getInstance().getFlowChartTools());
		doc.addElementListener(EditorApp.getInstance().frame._PropertyPage);
		doc.addDocumentComponentListener(new DocumentComponentAdapter() {
			public void documentComponentClosing(DocumentComponentEvent event) {
				DesignDocument doc = (DesignDocument) event.getDocumentComponent();
				// doSave sets allowClosing itself, so this branch has nothing left to do.
				if(doc.doSave(true, true)){
					
				}
			}
			public void documentComponentClosed(DocumentComponentEvent event) {
				DesignDocument doc = (DesignDocument) event.getDocumentComponent();

				//确定当前定制界面编辑
				EditorApp.getInstance().removeProperty("CustomDesign");
				DocumentManager.getInstance().onDocClosed(doc);
			}

			@Override
			public void documentComponentActivated(DocumentComponentEvent event) {
				ManagedDocument doc = (ManagedDocument) event.getDocumentComponent();
				DocumentManager.getInstance().onDocActivated(doc);
			}

			@Override
			public void documentComponentDeactivated(DocumentComponentEvent event) {

			}
		});
		
		return doc;
	}
	@Override
	public void onRename(String newName) {

	}

		/**
		 * callback.save runs only after the canvas saves successfully, and the modified flag is
		 * cleared only then. With promptSave false, a dirty document is saved without asking.
		 */
		@Override
		public boolean doSave(boolean promptSave, boolean closing) {
			// Returns false only on Cancel or a failed save. No returns true without saving. Yes
			// falls through to the save. Closing the dialog window gives CLOSED_OPTION, which
			// acts like Cancel.
			boolean ret = true;

			if (promptSave && isDirty2()) {
				int _rst = JOptionPane
				.showConfirmDialog(
						EditorApp.getInstance().frame,
						"<HTML><B>"
						+ RM
								.gs("文件已经更改，是否要保存文件？")
						+ "<BR>&nbsp;&nbsp;&nbsp;"
						+ RM.gs("是: 关闭和保存")
						+ "<BR>&nbsp;&nbsp;&nbsp;"
						+ RM.gs("否: 不保存关闭视图")
						+ "<BR>&nbsp;&nbsp;&nbsp;"
						+ RM.gs("取消: 返回视图")
						+ "</B><BR><BR>",
						RM.gs("确认"),
						JOptionPane.YES_NO_CANCEL_OPTION);	
				// Yes leaves ret true, so the save below runs.
				if (_rst == JOptionPane.YES_OPTION)
					;
				else if (_rst == JOptionPane.NO_OPTION) {
					// 直接退出，不保存文档
					ret = false;
				} else if (_rst == JOptionPane.CANCEL_OPTION || _rst == JOptionPane.CLOSED_OPTION) {
					// 放弃当前操作
					if (closing)
						setAllowClosing(false);
					return false;
				}
			}
			if (ret && isDirty2()) {
				//显然需要保存，执行保存动作
				if(!canvas.save()){
					JOptionPane.showMessageDialog(EditorApp.getInstance().frame, RM.gs("保存时产生错误。"));
					return false;
				}
				//可能由于修改有变化
				if(callback !=null){
					callback.save();
				}
				clearModified();
			}
			if (closing)
				setAllowClosing(true);
			return true;
		}

	//item(s) was add
		public void notifyAdded(Object added) {
			// Every observer is told before the document is marked modified.
			for (ElementObserver eo : (Vector<ElementObserver>) observers) {
				eo.onItemAdded(added);
			}

			markModified();
		}

		public void notifyRemoved(Object removed) {
			// Mirrors notifyAdded for removals.
			for (ElementObserver eo : (Vector<ElementObserver>) observers) {
				eo.onItemRemoved(removed);
			}

			markModified();
			
		}
}
