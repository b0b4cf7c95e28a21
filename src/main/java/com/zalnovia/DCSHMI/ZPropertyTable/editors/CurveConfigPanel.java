/*
 * Edits the list of curve items for one graph object. setValue5 fills the shared curves vector
 * with Clone(true) results of the incoming items, the inner list model displays that vector, and
 * the selected curve is handed to an embedded PropertyEditor. Edits made in that editor return
 * through ppPropChangedNotify, which applies them to the curve and, for a data-point change, pulls
 * unit, description and limits from VarManager. getValue2 packs Clone(true) results of the current
 * curves into a new CurveItems.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItems;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIConst;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.VarInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CurveConfigPanel extends PropertyEditorPanel implements ActionListener, ListSelectionListener, PropertyChangeNotify {

	Toolkit toolkit = Toolkit.getDefaultToolkit();
	JButton newButton;
	JButton deleteButton;
	public JList curveList;
	PropertyEditor propertyPanel;

	/**
	 * Backing store for CurveListModel and for the value returned by getValue2; the code treats
	 * every element as a CurveItem.
	 */
	Vector curves = new Vector();
	GraphObject graphObject;
	JFrame frame;

	public CurveConfigPanel(JFrame frame, GraphObject obj) {
		graphObject = obj;
		this.frame = frame;
		buildUi();
	}

	@Override
	public Object getValue2() {
		CurveItems items = new CurveItems();
		// Each returned entry is the result of Clone(true), not one of the panel's own instances,
		// so later edits in the panel do not reach the returned CurveItems through these
		// references.
		for (CurveItem item : (Vector<CurveItem>) curves) {
			items.add((CurveItem) item.Clone(true));
		}
		return items;
	}

	@Override
	public void setValue5(Object value) {

		// A null value leaves the current list and selection as they are.
		if (value != null) {
			CurveItems items = (CurveItems) value;
			curves.clear();
			for (int i = 0; i < items.size(); i++) {
				curves.add((CurveItem) items.get(i).Clone(true));
			}
			((CurveListModel) curveList.getModel()).refresh();
			// Selecting the first curve also sets the property editor's owner; on an empty input
			// the editor keeps whatever owner it had before.
			if (curves.size() > 0) {
				curveList.setSelectedIndex(0);
				propertyPanel.SetPropertyOwner((XProperty) curves.get(0));
			}
		}
	}

	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object value) {
		if (value == null) {
			return RalraVio.i18n.MyResourceManager.NotConfig;
		}
		return value.toString();
	}

	@Override
	public String getTitle() {
		return MyResourceManager.Configuration(RalraVio.i18n.MyResourceManager.Curve);
	}

	private void buildUi() {
		this.setLayout(new BorderLayout());

		JPanel rp = new JPanel();
		// Two equal columns: the curve list with its buttons on the left and the property editor
		// on the right.
		rp.setLayout(new GridLayout(0, 2, 3, 3));
		JPanel b1 = new JPanel();
		b1.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("曲线列表")));
		b1.setLayout(new BorderLayout());
		curveList = new JList(new CurveListModel());
		curveList.setFont(XUIConst.systemFont);
		curveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel b = new JPanel();
		Box b3 = Box.createVerticalBox();
		b.add(b3);
		JPanel southBox = new JPanel();
		southBox.setLayout(new GridLayout(0, 2, 2, 2));
		newButton = new JButton(MyResourceManager.New);
		deleteButton = new JButton(MyResourceManager.Del);
		southBox.add(newButton);
		southBox.add(deleteButton);
		b3.add(southBox);

		b1.add(new JScrollPane(curveList), BorderLayout.CENTER);
		b1.add(b, BorderLayout.SOUTH);
		JPanel b2 = new JPanel();
		b2.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), RM.gs("曲线属性")));
		b2.setLayout(new BorderLayout());

		propertyPanel = new PropertyEditor(frame);
		// Registering this panel is what routes every property edit to ppPropChangedNotify.
		propertyPanel.setPropChangeNotify(this);
		propertyPanel.setGraphObject(graphObject);
		b2.add(propertyPanel, BorderLayout.CENTER);
		rp.add(b1);
		rp.add(b2);

		curveList.addListSelectionListener(this);
		newButton.addActionListener(this);
		deleteButton.addActionListener(this);
		rp.setPreferredSize(new Dimension(500, 500));
		this.add(rp, BorderLayout.CENTER);
	}

	/**
	 * Holds no data of its own and reads the outer curves vector directly, so every change to
	 * curves must be followed by a fire call for the list to redraw.
	 */
	public class CurveListModel extends AbstractListModel {

		public Object getElementAt(int index) {
			return curves.get(index);
		}

		public int getSize() {
			return curves.size();
		}

		public void addCurve(String name) {
			CurveItem cv = new CurveItem();
			cv.strCurveName = name;
			curves.add(cv);
			// Reports the whole range 0..size-1 as changed rather than a single added interval.
			fireContentsChanged(this, 0, curves.size() - 1);
		}

		public boolean removeCurve(int index) {
			// An index of -1 (nothing selected) or past the end returns false, so the delete
			// button then does nothing.
			if (index >= 0 && index < curves.size()) {
				curves.remove(index);
				fireContentsChanged(this, 0, curves.size() - 1);
				return true;
			}
			return false;
		}

		public void refresh() {
			fireContentsChanged(this, 0, curves.size() - 1);
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// getSelectedValue is null when the selection is cleared, which sets the editor's owner to
		// null.
		CurveItem exm = (CurveItem) curveList.getSelectedValue();
		propertyPanel.SetPropertyOwner(exm);
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj.equals(newButton)) {
			CurveListModel model = (CurveListModel) curveList.getModel();
			model.addCurve(RM.gs("新建曲线"));
			// The new curve is always the last entry; selecting it fires valueChanged, and the
			// owner is then set again explicitly.
			curveList.setSelectedIndex(model.getSize() - 1);
			CurveItem t2 = (CurveItem) curveList.getSelectedValue();
			propertyPanel.SetPropertyOwner(t2);
		} else if (obj.equals(deleteButton)) {
			int index = curveList.getSelectedIndex();
			CurveListModel model = (CurveListModel) curveList.getModel();
			if (model.removeCurve(index)) {
				if (model.getSize() == 0) {
					propertyPanel.SetPropertyOwner(null);
				} else {
					// After a delete the selection jumps to the first entry, e.g. deleting index 2
					// of 4 curves leaves 3 and selects index 0.
					curveList.setSelectedIndex(0);
					CurveItem t2 = (CurveItem) curveList.getSelectedValue();
					propertyPanel.SetPropertyOwner(t2);
				}
			}

		}
	}

	/**
	 * selectedObject is cast to CurveItem without a check; dispatchProps applies the change before
	 * the data-point case below adjusts further fields.
	 */
	public void ppPropChangedNotify(Object comp, Object selectedObject, String propName, String dispName, Object value,
			boolean success) {

		((CurveItem) selectedObject).dispatchProps(propName, dispName, value);

		if (dispName.equals(RM.gs("数据点"))) {
			// take unit, description and limits over from the chosen data point
			VarInfo vinf = RalraVio.UIPlatform.VarManager.getInstance().lookupVarInfo(value.toString(), null);
			if (vinf != null) {
				((CurveItem) selectedObject).strUnit = vinf.getStrUnit();
				((CurveItem) selectedObject).strDesc = vinf.getStrDescription();
				// Limits are copied only when they differ, e.g. down 0 and up 100 set min 0 and
				// max 100, while down 0 and up 0 keep the current custom range.
				if (vinf.getLimitDown() != vinf.getLimitUp()) {
					((CurveItem) selectedObject).dCustomMin = vinf.getLimitDown();
					((CurveItem) selectedObject).dCustomMax = vinf.getLimitUp();
				}
			}
		}

		// Redraws the list so an entry whose displayed text changed through the edit shows the new
		// text.
		curveList.repaint();
	}

	@Override
	public Object GetMetaObj() {
		return null;
	}

	@Override
	public InternalPropConstraintHook getPropConstraitHook() {
		return null;
	}

}
