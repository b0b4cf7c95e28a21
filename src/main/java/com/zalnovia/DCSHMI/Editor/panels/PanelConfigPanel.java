/*
 * Property editor for a list of sub-panel configurations. A list on the left has New and Delete
 * buttons, and a property page on the right edits whichever entry is selected. setValue5 fills the
 * shared panels list with clones of the incoming entries, and getValue2 returns that same list.
 * Selecting an entry binds it to the property page; edits there come back through
 * ppPropChangedNotify, which pushes them into the entry and repaints the list. PanelListModel
 * reads panels directly and fires a change over the whole range after each add, remove or reload.
 */
package com.zalnovia.DCSHMI.Editor.panels;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.GUI.CollapsibleContainer;
import RalraVio.GUI.SubPanelConfig;
import RalraVio.GUI.XUIConst;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DockFrame.ObjPropertyPage;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *配置面板
 */
public class PanelConfigPanel extends PropertyEditorPanel implements
		ActionListener, ListSelectionListener, PropertyChangeNotify
{

		JButton newButton, delButton;
		JList panelList;
		ObjPropertyPage propertyPage;
		/**
		 * Working list owned by this editor; the list model, the property page's owner and
		 * getValue2 all refer to entries in it.
		 */
		CollapsibleContainer.PanelList panels = new CollapsibleContainer.PanelList();

		public PanelConfigPanel()
		{
				this.buildUi();
		}

		@Override
		public Object getValue2()
		{
				return panels;
		}

		@Override
		public void setValue5(Object value)
		{
				if (value != null)
				{
						panels.clear();
						// Unchecked cast: the value must be a Vector of SubPanelConfig.
						Vector<SubPanelConfig> epc = (Vector<SubPanelConfig>) value;
						for (SubPanelConfig eif : epc)
						{
								// Stores each entry's clone() instead of the entry itself.
								panels.add(eif.clone());
						}
				}
				((PanelListModel) this.panelList.getModel()).refresh();
		}

		@Override
		public ImageIcon getIcon(Object value)
		{
				return null;
		}

		@Override
		public String getText2(Object value)
		{
				// Null shows an empty cell; any other value shows the fixed user-defined label.
				if (value == null)
				{
						return "";
				}
				else
				{
						return RM.gs("用户自定义");
				}
		}

		@Override
		public String getTitle()
		{
				return MyResourceManager.ConfigPanel;
		}

		private void buildUi()
		{
				this.setLayout(new BorderLayout());
				JPanel jp = new JPanel();
				jp.setLayout(new GridLayout(0, 2, 3, 3));
				JPanel leftP = new JPanel();
				leftP.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
						RM.gs("面板列表")));
				leftP.setLayout(new BorderLayout());
				panelList = new JList(new PanelListModel());
				panelList.setFont(XUIConst.systemFont);
				panelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				JPanel jp2 = new JPanel();
				Box box = Box.createVerticalBox();
				jp2.add(box);
				JPanel jp3 = new JPanel();
				jp3.setLayout(new GridLayout(0, 2, 2, 2));
				newButton = new JButton(MyResourceManager.New);
				delButton = new JButton(MyResourceManager.Del);
				jp3.add(newButton);
				jp3.add(delButton);
				box.add(jp3);
				leftP.add(new JScrollPane(panelList), BorderLayout.CENTER);
				leftP.add(jp2, BorderLayout.SOUTH);
				JPanel rightP = new JPanel();
				rightP.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
						RM.gs("面板属性")));
				rightP.setLayout(new BorderLayout());
				propertyPage = new ObjPropertyPage();
				// Registering this panel as the page's change callback is what routes edits to
				// ppPropChangedNotify.
				propertyPage.setPropChangeNotify(this);
				rightP.add(propertyPage, BorderLayout.CENTER);
				jp.add(leftP);
				jp.add(rightP);
				panelList.addListSelectionListener(this);
				newButton.addActionListener(this);
				delButton.addActionListener(this);
				jp.setPreferredSize(new Dimension(500, 250));
				this.add(jp, BorderLayout.CENTER);
		}

		@Override
		public void valueChanged(ListSelectionEvent e)
		{
				// getSelectedValue is null when nothing is selected, and that null is passed on as
				// the owner.
				SubPanelConfig panel = (SubPanelConfig) panelList.getSelectedValue();
				propertyPage.SetPropertyOwner(panel);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
				Object src = e.getSource();
				if (src.equals(newButton))
				{
						PanelListModel plm = (PanelListModel) panelList.getModel();
						plm.addPanel(RM.gs("新建面板"));
						// The new entry is last, so selecting size-1 shows it; the owner is then
						// set explicitly as well.
						panelList.setSelectedIndex(plm.getSize() - 1);
						SubPanelConfig panel = (SubPanelConfig) panelList.getSelectedValue();
						propertyPage.SetPropertyOwner(panel);
				}
				else if (src.equals(delButton))
				{
						int index = panelList.getSelectedIndex();
						PanelListModel plm = (PanelListModel) panelList.getModel();
						// removePanel returns false when no row is selected (index -1), leaving
						// the list and page untouched.
						if (plm.removePanel(index))
						{
								if (plm.getSize() == 0)
								{
										propertyPage.SetPropertyOwner(null);
								}
								else
								{
										// After a delete the first entry becomes selected, not the
										// neighbour of the removed one.
										panelList.setSelectedIndex(0);
										propertyPage.SetPropertyOwner(
												(SubPanelConfig) panelList.getSelectedValue());
								}
						}
				}
		}

		@Override
		public void ppPropChangedNotify(Object editor, Object obj,
				String propName, String propText, Object value, boolean undo)
		{
				((SubPanelConfig) obj).dispatchProps(propName, propText, value);
				// obj is the entry the page edits; after its properties are dispatched the list is
				// repainted so a changed title shows at once.
				panelList.repaint();
		}

		@Override
		public Object GetMetaObj()
		{
				return null;
		}

		@Override
		public InternalPropConstraintHook getPropConstraitHook()
		{
				return null;
		}

		private class PanelListModel extends AbstractListModel
		{

				public Object getElementAt(int index)
				{
						return panels.get(index);
				}

				public int getSize()
				{
						return panels.size();
				}

				public void addPanel(String name)
				{
						SubPanelConfig spc = new SubPanelConfig();
						spc.title = name;
						panels.add(spc);
						// A new SubPanelConfig gets only its title set; its other fields keep
						// their defaults.
						this.fireContentsChanged(this, 0, panels.size() - 1);
				}

				public void refresh()
				{
						this.fireContentsChanged(this, 0, panels.size() - 1);
				}

				public boolean removePanel(int index)
				{
						//未选中面板时不删除
						if (index < 0 || index >= panels.size())
						{
								return false;
						}
						panels.remove(index);
						// Index bounds are checked above, so a selection of -1 or past the end
						// never reaches remove.
						this.fireContentsChanged(this, 0, panels.size() - 1);
						return true;
				}
		}
}
