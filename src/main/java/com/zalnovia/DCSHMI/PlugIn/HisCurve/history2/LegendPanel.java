/*
 * Draws the legend under the chart as a grid with one cell per curve of the owner's current group,
 * each with a show check box, the name in the curve colour and a read-only description. refresh
 * discards the grid, builds a new one from the group and clears the selection; the toggle button
 * flips the owner's shared legendVisible flag and adds or removes the grid. Ticking a box sets the
 * curve's bShow and repaints the owner's chart, while clicking a cell or its description frames it
 * and records its label text as the selected name.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

import RalraVio.GUI.Curve.CurveItem;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LegendPanel extends LegendBase implements MouseListener {
	//所有者
	private HisCurvePanel2 owner = null;
	//item面板列表
	private ArrayList itemPanels = new ArrayList();
	//当前选择的曲线名称
	private String selectedName = null;
	/**
	 * 文字字体
	 */
	public Font labelFont = new Font(RM.gs(RM.getFontType("宋体")),
			Font.PLAIN, 13);
	/**
	 * item容器,显示控制
	 */
	private JPanel itemsPanel = null;
	/**
	 * 切换图例的显示
	 */
	private JButton toggleButton = new JButton(RM.gs("显示/隐藏图例"));

	public LegendPanel(HisCurvePanel2 owner) {
		this.owner = owner;
		buildUi();
	}

	/**
	 * 控件布局
	 */
	private void buildUi() {
		this.setLayout(new BorderLayout());
		//图例容器
		itemsPanel = createItemsPanel();
		// Visibility is read from the owner, so a hidden legend stays hidden across refresh.
		if (owner.legendVisible) {
			add(itemsPanel, BorderLayout.CENTER);
		}
		//控制容器
		{
			JPanel p = new JPanel();
			p.setLayout(new FlowLayout(FlowLayout.RIGHT));
			p.add(toggleButton);
			toggleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Flips the owner's flag so refresh and later builds honour the new state.
					owner.legendVisible = !owner.legendVisible;
					if (owner.legendVisible) {
						add(itemsPanel, BorderLayout.CENTER);
					} else {
						remove(itemsPanel);
					}
					revalidate();
					repaint();
				}
			});
			add(p, BorderLayout.SOUTH);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void refresh() {
		// The selection is cleared because the rebuilt cells are new objects.
		selectedName = null;
		remove(itemsPanel);
		itemsPanel = createItemsPanel();
		if (owner.legendVisible) {
			add(itemsPanel, BorderLayout.CENTER);
		}
	}

	/**
	 * 创建item容器控件
	 * 
	 * @return
	 */
	private JPanel createItemsPanel() {
		// 重新构造面板控件
		// 每行放的块数
		int panelPerRow = 4;
		JPanel box = new JPanel();
		int cnt = owner.curveSet.getCurveCount();
		if (cnt == 0) {
			return box;
		}
		int bCol = 0;
		int rows = 1;
		// Up to four curves fill one row of four columns; more use two rows of cnt/2 columns, at
		// least four and one more when cnt is odd, e.g. 11 curves give a 2 by 6 grid.
		if (cnt <= panelPerRow) {
			rows = cnt;
			bCol = panelPerRow;
			box.setLayout(new GridLayout(1, panelPerRow, 0, 10));
		} else {
			rows = 2;
			bCol = cnt / rows;
			int bRow = cnt % rows;
			if (bCol < panelPerRow) {
				bCol = panelPerRow;
			} else {
				if (bRow != 0) {
					bCol += 1;
				}
			}
			box.setLayout(new GridLayout(rows, bCol, 0, 10));
		}

		JPanel lastPanel = null;
		for (int i = 0; i < cnt; i++) {
			JPanel p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			CurveItem item = (CurveItem) owner.curveSet.getCurveItem(i);
			JCheckBox show = new JCheckBox();
			show.setSelected(item.bShow);
			// The listener holds the CurveItem itself, so toggling changes that item's bShow.
			show.addActionListener(new ShowToggleListener(item, owner));
			String name = item.strCurveName;
			// Only the text after the first $ is shown: "a$b$c" displays "b".
			if (name.indexOf("$") != -1) {
				name = name.split("\\$", -1)[1];
			}
			JLabel label = new JLabel(name);
			//标签字形
			label.setForeground(item.crLine);
			label.setFont(labelFont);
			// Both the cell and its text area report clicks; from the area mouseClicked climbs two
			// parents, through pTemp2, to reach the cell.
			p.addMouseListener(this);
			// 平铺1,辅助面板
			JPanel pTemp = new JPanel();
			pTemp.setLayout(new FlowLayout(FlowLayout.LEFT));
			pTemp.add(show);
			pTemp.add(label);
			// 平铺2,辅助面板,描述
			JPanel pTemp2 = new JPanel();
			pTemp2.setLayout(new FlowLayout(FlowLayout.LEFT));
			JTextArea jta = new JTextArea(2, 40);
			jta.setEditable(false);
			jta.setText(item.strDesc);
			jta.setBorder(null);
			jta.setBackground(null);
			jta.setLineWrap(true);
			jta.setWrapStyleWord(true);
			jta.setForeground(item.crLine);
			jta.setFont(labelFont);
			jta.addMouseListener(this);
			pTemp2.add(jta);
			p.add(pTemp);
			p.add(pTemp2);

			itemPanels.add(p);
			box.add(p);
		}
		/*
		 * 后补空面板
		 */
		int fillPanels = cnt % bCol;
		if (fillPanels != 0) {
			for (int i = 0; i < (bCol - fillPanels); i++) {
				JPanel p = new JPanel();
				box.add(p);
			}
		}
		return box;
	}

	/**
	 * Toggles a black border on a JPanel event source, clearing the border of every key in itemMap
	 * first, and maps the framed panel back to its CurveItem.
	 */
	class ItemSelectionListener implements ActionListener {
		JPanel selectedPanel = null;
		HashMap itemMap = null;
		public ItemSelectionListener(HashMap map) {
			this.itemMap = map;
		}

		public void actionPerformed(ActionEvent e) {
			JPanel p = null;
			if (e.getSource() instanceof JPanel) {
				p = (JPanel) e.getSource();
			}
			if (p != null) {
				// Clicking the framed panel again removes its border but leaves selectedPanel set.
				if (p.getBorder() != null) {
					p.setBorder(null);
				} else {
					//擦除原先的
					Iterator keys = itemMap.keySet().iterator();
					while (keys.hasNext()) {
						JPanel p0 = (JPanel) keys.next();
						p0.setBorder(null);
					}
					p.setBorder(BorderFactory.createLineBorder(Color.BLACK));
					selectedPanel = p;
				}
			}
		}

		public CurveItem getSelectedItem() {
			if (selectedPanel == null) {
				return null;
			}
			return (CurveItem) itemMap.get(selectedPanel);
		}
	}

	class ShowToggleListener implements ActionListener {
		CurveItem item = null;
		HisCurvePanel2 owner = null;

		public ShowToggleListener(CurveItem item, HisCurvePanel2 owner) {
			this.item = item;
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent e) {
			JCheckBox cb = (JCheckBox) e.getSource();
			boolean show = cb.isSelected();
			// Changes the shared CurveItem directly, so a chart repaint picks up the flag without
			// reloading data.
			item.bShow = show;
			owner.chart.repaint();
		}
	}

	@Override
	public String getSelectedName() {
		return selectedName;
	}

	/**
	 * 点中
	 */
	public void mouseClicked(MouseEvent e) {
		JPanel p = null;
		if (e.getSource() instanceof JPanel) {
			p = (JPanel) e.getSource();
		} else if (e.getSource() instanceof JTextArea) {
			p = (JPanel) ((JPanel) ((JTextArea) e.getSource()).getParent()).getParent();
		}
		if (p != null) {
			// A second click on the framed cell removes its border and clears the selection.
			if (p.getBorder() != null) {
				p.setBorder(null);
				selectedName = null;
			} else {
				//擦除原先的
				for (JPanel temp : (ArrayList<JPanel>) itemPanels) {
					temp.setBorder(null);
				}
				p.setBorder(BorderFactory.createLineBorder(Color.BLACK,2));
				// The name comes from the label, the second child of the cell's first row, so it
				// is the shortened text after $ and not the full curve name.
				selectedName = ((JLabel) (((JPanel) p.getComponent(0))
						.getComponent(1))).getText();
			}
		}
	}

	/**
	 * 进入
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * 退出
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * 按下
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * 释放
	 */
	public void mouseReleased(MouseEvent e) {
	}
}
