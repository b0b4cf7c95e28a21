/*
 * Builds the legend shown with the trend chart, with one cell per curve of the plugin's current
 * config. Each cell holds a visibility checkbox, a coloured name and a read-only description. A
 * toggle button at the bottom flips the plugin's shared enabled flag and adds or removes the grid
 * of cells, and buildUi and rebuildCurves both check that flag before placing a new grid. Clicking
 * a cell or its description outlines it and records its shown name as the selected curve. Ticking
 * a checkbox writes straight into the curve item and repaints the plugin's chart.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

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
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * 实时/历史趋势点图例展示面板
 */
public class CurveLegendPanel
    extends JPanel implements MouseListener {
    private HisCurvePanel plugin = null;
    /**
     * Every cell panel that createCurvesPanel creates is added here; mouseClicked clears the
     * borders of all of them before it outlines the clicked one.
     */
    private ArrayList legendPanels = new ArrayList();
    /**
     * Holds the label text of the outlined cell, so a name that contains "$" is stored in its
     * shortened form; null means no cell is selected.
     */
    private String selectedCurveName = null;
    public Font legendFont = new Font(RM.gs(RM.getFontType("宋体")), Font.PLAIN, 13);
    private JPanel curvesPanel = null;
    private JButton toggleButton = new JButton(RM.gs("显示/隐藏图例"));

    public CurveLegendPanel(HisCurvePanel plugin) {
        this.plugin = plugin;
        buildUi();
    }

    private void buildUi() {
        this.setLayout(new BorderLayout());
        curvesPanel = createCurvesPanel();
        if (plugin.enabled) {
            this.add(curvesPanel, BorderLayout.CENTER);
        }
        JPanel tmp = new JPanel();
        tmp.setLayout(new FlowLayout(FlowLayout.RIGHT)); // 右对齐按钮
        tmp.add(toggleButton);
        toggleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plugin.enabled = !plugin.enabled;
                if (plugin.enabled) {
                    // Hiding removes the grid and showing adds the same grid object back, so
                    // checkbox states and the selection border survive the toggle.
                    CurveLegendPanel.this.add(curvesPanel, BorderLayout.CENTER);
                } else {
                    CurveLegendPanel.this.remove(curvesPanel);
                }
                // revalidate lays out the changed child list, and repaint clears the area the grid
                // used to cover.
                CurveLegendPanel.this.revalidate();
                CurveLegendPanel.this.repaint();
            }
        });
        this.add(tmp, BorderLayout.SOUTH);
    }

    public void rebuildCurves() {
        // The old cells are thrown away, so a remembered selection would name a cell that no
        // longer exists. This method does not revalidate or repaint by itself.
        this.selectedCurveName = null;
        this.remove(curvesPanel);
        curvesPanel = createCurvesPanel();
        if (plugin.enabled) {
            this.add(curvesPanel, BorderLayout.CENTER);
        }
    }

    private JPanel createCurvesPanel() {
        JPanel curvePanel = new JPanel();
        // With zero curves, an empty panel with its default layout is returned.
        int points = plugin.getCurrentConfig().getCurveCount();
        if (points == 0) {
            return curvePanel;
        }
        // 最多显示两行曲线
        int rows = 0;
        int cols = 0;
        // Up to four curves share one row of four cells. More curves use two rows with at least
        // four columns, plus one extra column when the count is odd. For 11 curves: 11 / 2 = 5
        // columns, remainder 1, so 6 columns, which gives a 2 by 6 grid.
        if (points <= 4) {
            rows = points;
            cols = 4; // 最少显示4列点
            curvePanel.setLayout(new GridLayout(1, 4, 0, 10)); //单行网格，纵向间隔10像素
        } else {
            rows = 2;
            cols = points / rows;
            int remain = points % rows; // 根据最大行数计算列数
            if (cols < 4) {
                cols = 4;
            } else if (remain != 0) {
                cols++;
            }
            curvePanel.setLayout(new GridLayout(rows, cols, 0, 10)); //纵向间隔10像素
        }

        JPanel lastSelectedPanel = null;
        for (int i = 0; i < points; i++) {
            JPanel linePanel = new JPanel();
            linePanel.setLayout(new BoxLayout(linePanel, BoxLayout.Y_AXIS));
            CurveItem item = (CurveItem) plugin.getCurrentConfig().getCurveItem(i);
            JCheckBox chkShowCurve = new JCheckBox();
            chkShowCurve.setSelected(item.bShow);
            chkShowCurve.addActionListener(new CurveVisibilityListener(item,
                plugin));
            String curveName = item.strCurveName;
            // Only the text between the first and second "$" is shown, so "A$B$C" is shown as "B".
            // With limit -1, a name that ends at its only "$", such as "A$", shows as empty.
            if (curveName.indexOf("$") != -1) {
                curveName = curveName.split("\\$", -1)[1];
            }
            JLabel label = new JLabel(curveName);
            label.setForeground(item.crLine);
            label.setFont(legendFont);
            linePanel.addMouseListener(this);
            JPanel titlePanel = new JPanel();
            titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            titlePanel.add(chkShowCurve);
            titlePanel.add(label);
            JPanel descPanel = new JPanel();
            descPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // The description area is two rows by 40 columns and wraps at word boundaries. It has
            // no border or background, so it reads like a label in the curve's colour.
            JTextArea area = new JTextArea(2, 40);
            area.setEditable(false);
            area.setText(item.strDesc);
            area.setBorder(null);
            area.setBackground(null);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.setForeground(item.crLine);
            area.setFont(legendFont);
            area.addMouseListener(this);
            descPanel.add(area);
            linePanel.add(titlePanel);
            linePanel.add(descPanel);
            legendPanels.add(linePanel);
            curvePanel.add(linePanel);
        }
        // Blank panels fill the last row so the grid has whole rows. With 5 curves in a 2 by 4
        // grid, 5 % 4 = 1, so 3 fillers bring it to 8 cells. With 3 curves in one row of 4, one
        // filler is added.
        int addToEnd = points % cols;
        if (addToEnd != 0) {
            for (int i = 0; i < cols - addToEnd; i++) {
                JPanel panel = new JPanel();
                curvePanel.add(panel);
            }
        }
        return curvePanel;
    }

    public String getSelectedCurveName() {
        return this.selectedCurveName;
    }

    public void mouseClicked(MouseEvent e) {
        JPanel panel = null;
        // A click on the description area is traced up through its description panel to the cell
        // panel, the same object that a click on the cell itself delivers.
        if (e.getSource() instanceof JPanel) {
            panel = (JPanel) e.getSource();
        } else if (e.getSource() instanceof JTextArea) {
            panel = (JPanel) ( (JPanel) ( (JTextArea) e.getSource()).getParent()).getParent();
        }
        if (panel != null) {
            // A border marks the selected cell, so clicking that cell again deselects it; clicking
            // another cell moves the single outline there.
            if (panel.getBorder() != null) {
                panel.setBorder(null);
                this.selectedCurveName = null;
            } else {
                for (JPanel p : (ArrayList<JPanel>) legendPanels) {
                    p.setBorder(null);
                }
                panel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
                // The name is read from the second child of the cell's title row, which is the
                // label added after the checkbox, so this depends on the add order in
                // createCurvesPanel.
                this.selectedCurveName = ( (JLabel) ( (JPanel) panel.getComponent(0)).
                                          getComponent(1)).getText();
            }
        }
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    /**
     * Toggles a one-pixel outline on a JPanel event source and ignores other sources. It remembers
     * the last outlined panel, and getSelectedCurve looks that panel up in the supplied map,
     * returning null until a panel has been outlined.
     */
    class CurveSelectionListener
        implements ActionListener {
        JPanel selectedPanel = null;
        HashMap curvesByPanel = null;

        public CurveSelectionListener(HashMap curvesByPanel) {
            this.curvesByPanel = curvesByPanel;
        }

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() instanceof JPanel) {
                JPanel panel = (JPanel) evt.getSource();
                if (panel.getBorder() != null) {
                    panel.setBorder(null);
                } else {
                    for (JPanel p : (Set<JPanel>) curvesByPanel.keySet()) {
                        p.setBorder(null);
                    }
                    panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                    selectedPanel = panel;
                }
            }
        }

        public CurveItem getSelectedCurve() {
            if (selectedPanel == null) {
                return null;
            }
            return (CurveItem) curvesByPanel.get(selectedPanel);
        }
    }

    class CurveVisibilityListener
        implements ActionListener {
        CurveItem curve = null;
        HisCurvePanel plugin = null;

        public CurveVisibilityListener(CurveItem curve, HisCurvePanel plugin) {
            this.curve = curve;
            this.plugin = plugin;
        }

        /**
         * Copies the checkbox state into the curve's bShow flag, then repaints the chart panel so
         * its next paint sees the change.
         */
        public void actionPerformed(ActionEvent evt) {
            boolean bSel = ( (JCheckBox) evt.getSource()).isSelected();
            curve.bShow = bSel;
            plugin.chartPanel.repaint();
        }
    }

}
