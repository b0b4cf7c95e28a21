/*
 * Builds a legend of the owner's current curve group as a grid of cells, and lets a click mark one
 * cell as the selected curve. Each cell holds a visibility check box, the curve name in its line
 * color and a read-only description. Each constructor sets one of the two owner fields, and the
 * builder and check-box listeners branch on whichever is non-null. The owner's flag (enabled or
 * newGroupAllowed) decides whether the grid sits in the center; both the toggle button and refresh
 * read that flag, so the shown or hidden state survives a rebuild. Check boxes write bShow
 * straight into the CurveItem and repaint the owner's view, while clicks on a cell record
 * selectedName for getSelectedName.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.legend;

import RalraVio.GUI.Curve.CurveItem;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.history2.LegendBase;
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

public class CurveLegendPanel extends LegendBase implements MouseListener {
   private CurveViewDialog seriesA = null;
   private RealTimeTrendWindow seriesB = null;
   /**
    * Every cell panel built by buildLegend; mouseClicked walks this list to clear the previous
    * selection's border before marking a new one.
    */
   private ArrayList panels = new ArrayList();
   /**
    * Displayed name of the marked cell, taken from its label, so it is the part after '$' when the
    * curve name has one; null when no cell is marked.
    */
   private String selectedName = null;
   public Font labelFont = new Font(RM.gs(RM.getFontType("宋体")), Font.PLAIN, 13);

   private JPanel legendPanel = null;
   private JButton toggleButton = new JButton(RM.gs("显示/隐藏图例"));

   public CurveLegendPanel(CurveViewDialog seriesA) {
      this.seriesA = seriesA;
      this.initLayout();
   }

   public CurveLegendPanel(RealTimeTrendWindow seriesB) {
      this.seriesB = seriesB;
      this.initLayout();
   }

   private void initLayout() {
      this.setLayout(new BorderLayout());
      this.legendPanel = this.buildLegend();
      // The grid is built even when hidden, so the toggle button can add it later without
      // rebuilding.
      if (this.seriesA != null && this.seriesA.enabled || this.seriesB != null && this.seriesB.newGroupAllowed) {
         this.add(this.legendPanel, "Center");
      }

      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(this.toggleButton);
      this.toggleButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (CurveLegendPanel.this.seriesA != null) {
               // The flag lives on the owner, so flipping it here also decides whether refresh
               // re-adds the rebuilt grid.
               CurveLegendPanel.this.seriesA.enabled = !CurveLegendPanel.this.seriesA.enabled;
               if (CurveLegendPanel.this.seriesA.enabled) {
                  CurveLegendPanel.this.add(CurveLegendPanel.this.legendPanel, "Center");
               } else {
                  CurveLegendPanel.this.remove(CurveLegendPanel.this.legendPanel);
               }

               // After the add or remove, BorderLayout must lay out the center and south areas
               // again, and the area the grid used must be repainted.
               CurveLegendPanel.this.revalidate();
               CurveLegendPanel.this.repaint();
            } else {
               CurveLegendPanel.this.seriesB.newGroupAllowed = !CurveLegendPanel.this.seriesB.newGroupAllowed;
               if (CurveLegendPanel.this.seriesB.newGroupAllowed) {
                  CurveLegendPanel.this.add(CurveLegendPanel.this.legendPanel, "Center");
               } else {
                  CurveLegendPanel.this.remove(CurveLegendPanel.this.legendPanel);
               }

               CurveLegendPanel.this.revalidate();
               CurveLegendPanel.this.repaint();
            }

         }
      });
      this.add(buttonPanel, "South");
   }

   @Override
   public void refresh() {
      // A rebuild creates new cell panels with no border, so the old name is dropped to keep
      // getSelectedName in step with what is shown.
      this.selectedName = null;
      this.remove(this.legendPanel);
      this.legendPanel = this.buildLegend();
      if (this.seriesA != null && this.seriesA.enabled || this.seriesB != null && this.seriesB.newGroupAllowed) {
         this.add(this.legendPanel, "Center");
      }

   }

   /**
    * Lays out one cell per curve in the current group: up to 4 curves go in a 1x4 grid, more go in
    * 2 rows with at least 4 columns. When the group is null or empty, an empty panel is returned.
    */
   private JPanel buildLegend() {
      JPanel legendPanel = new JPanel();
      int nCurveCount = 0;
      if (this.seriesA != null) {
         nCurveCount = this.seriesA.getCurrentGroup() == null ? 0 : this.seriesA.getCurrentGroup().getSize();
      } else {
         nCurveCount = this.seriesB.getCurrentGroup() == null ? 0 : this.seriesB.getCurrentGroup().getSize();
      }

      if (nCurveCount == 0) {
         return legendPanel;
      } else {
         int nEveryRow;
         int nEveryCol;
         if (nCurveCount <= 4) {
            nEveryRow = 1;
            nEveryCol = 4;
            legendPanel.setLayout(new GridLayout(nEveryRow, nEveryCol, 0, 10));
         } else {
            nEveryRow = 2;
            // Example: 11 curves give 11/2 = 5 columns with remainder 1, raised to 6 so both rows
            // fit; 7 curves give 3, raised to the minimum of 4; 10 curves stay at 5.
            nEveryCol = nCurveCount / nEveryRow;
            int nRemain = nCurveCount % nEveryRow;
            if (nEveryCol < 4) {
               nEveryCol = 4;
            } else if (nRemain != 0) {
               ++nEveryCol;
            }

            legendPanel.setLayout(new GridLayout(nEveryRow, nEveryCol, 0, 10));
         }

         for(int i = 0; i < nCurveCount; ++i) {
            CurveItem curveItem;
            JCheckBox visibleBox;
            JPanel curveLabelPanel = new JPanel();
            curveLabelPanel.setLayout(new BoxLayout(curveLabelPanel, BoxLayout.Y_AXIS));
            visibleBox = new JCheckBox();
            if (this.seriesA != null) {
               curveItem = (CurveItem)this.seriesA.getCurrentGroup().getElementAt(i);
               visibleBox.setSelected(curveItem.bShow);
               visibleBox.addActionListener(new CurveCheckListener(curveItem, this.seriesA));
            } else {
               curveItem = (CurveItem)this.seriesB.getCurrentGroup().getElementAt(i);
               visibleBox.setSelected(curveItem.bShow);
               visibleBox.addActionListener(new CurveCheckListener(curveItem, this.seriesB));
            }

            // only the part after '$' is shown as the name
            String curveName = curveItem.strCurveName;
            // 'A$B' shows 'B', and 'A$B$C' also shows 'B' because only element 1 is kept; the -1
            // limit keeps a trailing empty part, so 'A$' shows an empty name rather than failing
            // on index 1.
            if (curveName.indexOf("$") != -1) {
               curveName = curveName.split("\\$", -1)[1];
            }

            JLabel curveNameLabel = new JLabel(curveName);
            curveNameLabel.setForeground(curveItem.crLine);
            curveNameLabel.setFont(this.labelFont);
            // A click lands either on this cell panel or on its text area; mouseClicked climbs
            // from the text area up to this same panel.
            curveLabelPanel.addMouseListener(this);
            JPanel namePanel = new JPanel();
            namePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            namePanel.add(visibleBox);
            namePanel.add(curveNameLabel);
            JPanel descPanel = new JPanel();
            descPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            JTextArea curveDescLabel = new JTextArea(2, 40);
            curveDescLabel.setEditable(false);
            curveDescLabel.setText(curveItem.strDesc);
            curveDescLabel.setBorder(null);
            curveDescLabel.setBackground(null);
            curveDescLabel.setLineWrap(true);
            curveDescLabel.setWrapStyleWord(true);
            curveDescLabel.setForeground(curveItem.crLine);
            curveDescLabel.setFont(this.labelFont);
            curveDescLabel.addMouseListener(this);
            descPanel.add(curveDescLabel);
            curveLabelPanel.add(namePanel);
            curveLabelPanel.add(descPanel);
            this.panels.add(curveLabelPanel);
            legendPanel.add(curveLabelPanel);
         }

         // pad the last row with empty cells
         int nRemains = nCurveCount % nEveryCol;
         if (nRemains != 0) {
            for(int i = 0; i < nEveryCol - nRemains; ++i) {
               legendPanel.add(new JPanel());
            }
         }

         return legendPanel;
      }
   }

   @Override
   public String getSelectedName() {
      return this.selectedName;
   }

   /**
    * A click on the already bordered cell clears it. Any other click clears every cell's border
    * and draws a 2-pixel black border on the clicked cell. It then reads the name from the label,
    * which is child 1 of the name row; child 0 is the check box.
    */
   public void mouseClicked(MouseEvent e) {
      JPanel selected = null;
      if (e.getSource() instanceof JPanel) {
         selected = (JPanel)e.getSource();
      } else if (e.getSource() instanceof JTextArea) {
         // The text area sits in descPanel, which sits in the cell panel, matching the nesting
         // built in buildLegend.
         selected = (JPanel)((JPanel)((JTextArea)e.getSource()).getParent()).getParent();
      }

      if (selected != null) {
         if (selected.getBorder() != null) {
            selected.setBorder(null);
            this.selectedName = null;
         } else {
            Iterator iter = this.panels.iterator();

            while(iter.hasNext()) {
               ((JPanel)iter.next()).setBorder(null);
            }

            selected.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
            this.selectedName = ((JLabel)((JPanel)selected.getComponent(0)).getComponent(1)).getText();
         }
      }

   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
   }

   public void mouseReleased(MouseEvent e) {
   }

   /**
    * Selection helper whose map keys are the selectable panels and whose values are the CurveItem
    * each stands for. A click on a bordered panel clears its border. Otherwise every key loses its
    * border, and the clicked panel is marked and remembered.
    */
   class PanelSelectListener implements ActionListener {
      JPanel selectedPanel = null;
      HashMap panelMap = null;

      public PanelSelectListener(HashMap map) {
         this.panelMap = map;
      }

      public void actionPerformed(ActionEvent e) {
         if (e.getSource() instanceof JPanel) {
            JPanel selected = (JPanel)e.getSource();
            if (selected.getBorder() != null) {
               selected.setBorder(null);
            } else {
               Iterator iter = this.panelMap.keySet().iterator();

               while(iter.hasNext()) {
                  ((JPanel)iter.next()).setBorder(null);
               }

               selected.setBorder(BorderFactory.createLineBorder(Color.BLACK));
               this.selectedPanel = selected;
            }
         }

      }

      /**
       * Null until a panel has been marked; after that, the CurveItem mapped to the last marked
       * panel.
       */
      public CurveItem getSelectedCurve() {
         if (this.selectedPanel == null) {
            return null;
         } else {
            CurveItem item = (CurveItem)this.panelMap.get(this.selectedPanel);
            return item;
         }
      }
   }

   /**
    * Keeps a curve's bShow in step with its legend check box and repaints the owner view it was
    * built for; only the source field matching the constructor used is set.
    */
   class CurveCheckListener implements ActionListener {
      CurveItem curveItem = null;
      CurveViewDialog seriesViewSource = null;
      RealTimeTrendWindow seriesModelSource = null;

      public CurveCheckListener(CurveItem item, CurveViewDialog source) {
         this.curveItem = item;
         this.seriesViewSource = source;
      }

      public CurveCheckListener(CurveItem item, RealTimeTrendWindow source) {
         this.curveItem = item;
         this.seriesModelSource = source;
      }

      public void actionPerformed(ActionEvent e) {
         JCheckBox box = (JCheckBox)e.getSource();
         boolean visible = box.isSelected();
         // bShow is written on the CurveItem itself, so the owner's painting picks up the change
         // on the repaint below.
         this.curveItem.bShow = visible;
         if (this.seriesViewSource != null) {
            this.seriesViewSource.curveList.repaint();
         } else {
            this.seriesModelSource.chartPanel.repaint();
         }

      }
   }
}
