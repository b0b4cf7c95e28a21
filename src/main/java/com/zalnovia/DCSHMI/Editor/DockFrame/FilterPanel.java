package com.zalnovia.DCSHMI.Editor.DockFrame;

import RalraVio.Base.XProperty;
import RalraVio.GUI.imagefilter.FilterChain;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.design.Selection;
import com.zalnovia.DCSHMI.Editor.draw.ComChangeListener;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.FilterEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The "滤镜" property tab: edits the image filter chain of the selected object (objects whose
 * MyResourceManager.Filter property is a FilterChain) with FilterEditor; "应用" writes the chain
 * back through dispatchProps.
 */
public class FilterPanel extends JPanel implements ComChangeListener, ActionListener {
	private JFrame frame;
	private FilterEditor editor;
	private JButton applyButton = new JButton(RM.gs("应用"));
	private XProperty target = null;

	public FilterPanel(JFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		editor = new FilterEditor(frame);
		add(editor, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(applyButton);
		add(buttons, BorderLayout.SOUTH);
		applyButton.addActionListener(this);
		// Stays disabled until a selection with a filter chain arrives.
		applyButton.setEnabled(false);
	}

	public void onComChanged(Selection sel) {
		XProperty prop = sel == null ? null : sel.getProperty();
		Object chain = prop == null ? null : prop.getProp("", MyResourceManager.Filter);
		// Only a property whose filter value is a FilterChain becomes the target; otherwise the
		// editor shows an empty chain and apply stays off.
		target = chain instanceof FilterChain ? prop : null;
		editor.setValue5(target != null ? chain : new FilterChain());
		applyButton.setEnabled(target != null);
	}

	public void actionPerformed(ActionEvent e) {
		// The target may have been cleared by a later selection change.
		if (target != null) {
			target.dispatchProps("", MyResourceManager.Filter, editor.getValue2());
			// The frame may be null; the repaint shows the new filter.
			if (frame != null)
				frame.repaint();
		}
	}
}
