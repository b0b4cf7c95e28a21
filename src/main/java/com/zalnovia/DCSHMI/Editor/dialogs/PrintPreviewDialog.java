/*
 * Preview window for a Printable. It renders each page into a full-size off-screen image at the
 * default landscape page size and shows the pages as scaled thumbnails in a scrollable grid. Data
 * flows from printable.print for page index 0, 1, 2 and so on into BufferedImages, then into
 * PagePanel thumbnails laid out by PageLayoutPanel inside a JScrollPane. Changing the scale combo
 * resizes and recentres the dialog over the parent frame, rescales every PagePanel and relays the
 * grid. The print button only acts when the public document field has been assigned by the caller,
 * and then calls document.handleCommand.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.MatteBorder;

public class PrintPreviewDialog extends JDialog
{
  /**
   * Full page size in page units taken from the default PageFormat. PagePanel's fields of the same
   * name hold thumbnail size instead.
   */
  protected int pageWidth;
  protected int pageHeight;
  protected Printable printable;

  protected JComboBox scaleCombo;
  protected PageLayoutPanel pagePanel;
  protected JButton printButton;
  public com.zalnovia.DCSHMI.Editor.DocView.DocViewPanel document;
  Rectangle frameBounds=null;
  public PrintPreviewDialog(JFrame parent, Printable target, String title)
  {
    super(parent, title, false);

    printable = target;

    JToolBar tb = new JToolBar();
    tb.setFloatable(false);
    tb.add(new JLabel(RM.gs("显示比例")));

    String[] scales = {"30 %","50 %","80 %","100 %"};
    scaleCombo = new JComboBox(scales);
    // Index 1 is "50 %", matching the scale of 50 used for the first layout below.
    scaleCombo.setSelectedIndex(1);
    ActionListener addrecL = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // runner.run() is called directly rather than start(), so this body runs on the thread
          // that delivered the combo event.
          Thread runner = new Thread() {
          public void run() {
            // Parsing strips a trailing percent sign and spaces, so "80 %" becomes 80. Because the
            // combo is editable, typed text such as "75" also works. Text that is not a number
            // leaves everything unchanged.
            String str = scaleCombo.getSelectedItem().toString();
            if (str.endsWith("%"))
              str = str.substring(0, str.length() - 1);
            str = str.trim();
            int scale = 0;
            try {
              scale = Integer.parseInt(str);
            } catch (NumberFormatException ex) {
              return;
            }
            // Thumbnail size is a plain integer percentage of the page. With pageWidth 800 and
            // scale 50, w = 400, and the dialog width becomes the smaller of 465 and the frame
            // width.
            int w = pageWidth * scale / 100;
            int h = pageHeight * scale / 100;
            Dimension dlgSize = new Dimension(w+65>frameBounds.width?frameBounds.width:w+65,
                                              h+90>frameBounds.height?frameBounds.height:h+90);
            PrintPreviewDialog.this.setSize(dlgSize);
            PrintPreviewDialog.this.setLocation((frameBounds.width - dlgSize.width) / 2 + frameBounds.x,
                                  (frameBounds.height - dlgSize.height) / 2 + frameBounds.y);
            Component[] comps = pagePanel.getComponents();
            for (int k = 0; k < comps.length; k++) {
              // Only PagePanel children are rescaled, and every one gets the same width and
              // height.
              if (!(comps[k] instanceof PagePanel))
                continue;
              ( (PagePanel) comps[k]).rescale(w, h);
            }
            // pagePanel's parent is the viewport and its parent is the scroll pane. Validating
            // that pane lets it pick up the new preferred size and update the scroll bars.
            pagePanel.doLayout();
            pagePanel.getParent().getParent().validate();
          }
        };
        runner.run();
      }
    };
    scaleCombo.addActionListener(addrecL);
    scaleCombo.setMaximumSize(scaleCombo.getPreferredSize());
    scaleCombo.setEditable(true);
    tb.add(scaleCombo);

    printButton = new JButton(RM.gs("打印"));
    printButton.setActionCommand(RM.gs("打印"));
    ActionListener l = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if(document!=null){
            document.handleCommand(RM.gs("打印"), null);
          }
        }
      };
    printButton.addActionListener(l);
    tb.add(printButton);
    getContentPane().add(tb, BorderLayout.NORTH);

    pagePanel = new PageLayoutPanel();
    // Get default page size
    PrinterJob prnJob = PrinterJob.getPrinterJob();
    PageFormat pf = prnJob.defaultPage();
    // PageFormat reports width and height for the set orientation, so in landscape the width is
    // the longer side.
    pf.setOrientation(PageFormat.LANDSCAPE);
    if (pf.getHeight() == 0 || pf.getWidth() == 0) {
      System.err.println("Unable to determine default page size");
    }
    else {
      pageWidth = (int) pf.getWidth();
      pageHeight = (int) pf.getHeight();
      int scale = 50;
      int w = pageWidth * scale / 100;
      int h = pageHeight * scale / 100;

      // The dialog is sized and centred against the parent frame's bounds. Those bounds are kept
      // for later rescales.
      frameBounds=parent.getBounds();
      Dimension frameSize = new Dimension(w+65>frameBounds.width?frameBounds.width:w+65,
                                          h+90>frameBounds.height?frameBounds.height:h+90);
      setSize(frameSize);
      setLocation((frameBounds.width - frameSize.width) / 2 + frameBounds.x,
                  (frameBounds.height - frameSize.height) / 2 + frameBounds.y);

      BufferedImage bi = null;
      PagePanel pp;
      int pageIndex = 0;
      // Renders pages 0, 1, 2 and so on until print returns anything other than PAGE_EXISTS or
      // throws PrinterException. The loop ends only when the Printable stops reporting pages.
      while (true) {
        bi = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
        Graphics g2 = bi.getGraphics();
        // A TYPE_INT_RGB image starts with all pixels black, so it is filled white before the page
        // is drawn.
        g2.setColor(Color.white);
        g2.fillRect(0, 0, pageWidth, pageHeight);
        try {
          if (printable.print(g2, pf, pageIndex) != Printable.PAGE_EXISTS)
            break;
        }
        catch (PrinterException e) {
          break;
        }
        // Each PagePanel keeps the full-size image as its source, so later rescales always work
        // from the original page rather than from an earlier thumbnail.
        pp = new PagePanel(w, h, bi);
        pagePanel.add(pp);
        pageIndex++;
      }
      JScrollPane ps = new JScrollPane(pagePanel);
      getContentPane().add(ps, BorderLayout.CENTER);
      // Closing the window disposes the dialog, releasing the page images it holds.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setVisible(true);
    }
  }

  class PagePanel extends JPanel
  {
    protected int pageWidth;
    protected int pageHeight;
    protected Image sourceImage;
    protected Image scaledImage;

    public PagePanel(int w, int h, Image source) {
      pageWidth = w;
      pageHeight = h;
      sourceImage = source;
      scaledImage = sourceImage.getScaledInstance(pageWidth, pageHeight,
          Image.SCALE_SMOOTH);
      scaledImage.flush();
      setBackground(Color.white);
      setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
    }

    public void rescale(int w, int h) {
      pageWidth = w;
      pageHeight = h;
      scaledImage = sourceImage.getScaledInstance(pageWidth, pageHeight,
          Image.SCALE_SMOOTH);
      repaint();
    }

    /**
     * Preferred size is the thumbnail plus border insets. The 1,1,2,2 matte border turns 400 by
     * 300 into 403 by 303.
     */
    public Dimension getPreferredSize() {
      Insets ins = getInsets();
      return new Dimension(pageWidth + ins.left + ins.right,
                           pageHeight + ins.top + ins.bottom);
    }

    /**
     * Minimum and maximum equal the preferred size, so layouts never stretch or shrink a page.
     */
    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    public void paint(Graphics g) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      // Passing this as observer lets the panel repaint as the scaled image, which
      // getScaledInstance produces lazily, finishes loading.
      g.drawImage(scaledImage, 0, 0, this);
      paintBorder(g);
    }
  }

  class PageLayoutPanel extends JPanel
  {
    protected int hGap = 16;
    protected int vGap = 10;

    /**
     * Sizes the grid from the first child only and assumes every page has that size. Column count
     * comes from the parent's width, so the panel must already be inside its viewport.
     */
    public Dimension getPreferredSize() {
      int n = getComponentCount();
      if (n == 0)
        return new Dimension(hGap, vGap);
      Component comp = getComponent(0);
      Dimension dc = comp.getPreferredSize();
      int w = dc.width;
      int h = dc.height;

      Dimension dim = getParent().getSize();
      // With a viewport 900 wide, cell width 403 and hGap 16, nCol = (900 - 16) / 419 = 2. At
      // least one column is always used.
      int nCol = Math.max( (dim.width - hGap) / (w + hGap), 1);
      // Integer division plus the following check gives a ceiling. Five pages in two columns gives
      // nRow 2, then 4 < 5 raises it to 3.
      int nRow = n / nCol;
      if (nRow * nCol < n)
        nRow++;

      // Continuing the example, ww = 2 * 419 + 16 = 854 and hh = 3 * (303 + 10) + 10 = 949.
      int ww = nCol * (w + hGap) + hGap;
      int hh = nRow * (h + vGap) + vGap;
      Insets ins = getInsets();
      return new Dimension(ww + ins.left + ins.right, hh + ins.top + ins.bottom);
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    /**
     * Places pages row by row at the first child's size with the same column count as
     * getPreferredSize. It stops as soon as all n children are placed.
     */
    public void doLayout() {
      Insets ins = getInsets();
      int x = ins.left + hGap;
      int y = ins.top + vGap;

      int n = getComponentCount();
      if (n == 0)
        return;
      Component comp = getComponent(0);
      Dimension dc = comp.getPreferredSize();
      int w = dc.width;
      int h = dc.height;

      Dimension dim = getParent().getSize();
      int nCol = Math.max( (dim.width - hGap) / (w + hGap), 1);
      int nRow = n / nCol;
      if (nRow * nCol < n)
        nRow++;

      int index = 0;
      for (int k = 0; k < nRow; k++) {
        for (int m = 0; m < nCol; m++) {
          if (index >= n)
            return;
          comp = getComponent(index++);
          comp.setBounds(x, y, w, h);
          x += w + hGap;
        }
        y += h + vGap;
        x = ins.left + hGap;
      }
    }
  }
}
