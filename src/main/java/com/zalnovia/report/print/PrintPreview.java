/*
 * Renders the pages of a ReportPrinter into off-screen images and shows them as thumbnails in a
 * scrollable, non-modal dialog. A combo box resizes both the dialog and every thumbnail. The
 * constructor draws the pages by calling the printer's print method with successive indices, which
 * also moves the printer's internal row and column cursor, so the pages appear in the order the
 * printer produces them. PreviewGrid lays the pages out row by row, in as many columns as the
 * viewport width allows.
 */
package com.zalnovia.report.print;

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
import java.awt.print.Printable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.MatteBorder;

/**
 * 打印预览对话框
 */
public class PrintPreview extends JDialog {

    /**
     * Page width and height in points, taken from the printer's page format; every scale
     * percentage is applied to these.
     */
    protected int m_wPage;
    protected int m_hPage;
    protected JComboBox m_cbScale;
    protected PreviewGrid m_preview;
    /**
     * Bounds of the parent frame, captured once in the constructor and reused to cap the dialog
     * size and to center it when the scale changes.
     */
    Rectangle frmSize = null;

    public PrintPreview(JFrame parent, final ReportPrinter printer, String name, int pageId) {
        super(parent, name, false);
        JMenuBar topbar = new JMenuBar();
        topbar.add(new JLabel(RM.gs("显示比例")));
        String[] scales = new String[]{"30 %", "50 %", "80 %", "100 %"};
        m_cbScale = new JComboBox(scales);
        // The initial selection is made before the listener is added, so it fires no resize while
        // frmSize is still null.
        m_cbScale.setSelectedIndex(1);
        ActionListener lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Calling run() rather than start() executes the body at once on the thread that
                // fired the combo event.
                new Thread() {
                    @Override
                    public void run() {
                        String selectedItem = m_cbScale.getSelectedItem().toString();
                        // The combo is editable, so the text may be a typed value such as "75" or
                        // a listed one such as "80 %". Here "80 %" becomes "80 ", and the trim
                        // then makes it "80".
                        if (selectedItem.endsWith("%")) {
                            selectedItem = selectedItem.substring(0, selectedItem.length() - 1);
                        }
                        selectedItem = selectedItem.trim();
                        int i_wPage = 0;
                        int i_hPage = 0;
                        try {
                            i_wPage = Integer.parseInt(selectedItem);
                        } catch (NumberFormatException ex) {
                            return;
                        }
                        int width = m_wPage * i_wPage / 100;
                        int height = m_hPage * i_wPage / 100;
                        // The dialog is the scaled page plus 65 by 90 pixels for the toolbar,
                        // border and scroll bars, capped at the frame size. For a 612-point page
                        // at 80 percent the width is 489 + 65 = 554.
                        Dimension dim = new Dimension(width + 65 > frmSize.width ? frmSize.width : width + 65,
                                height + 90 > frmSize.height ? frmSize.height : height + 90);
                        setSize(dim);
                        setLocation((frmSize.width - dim.width) / 2 + frmSize.x,
                                (frmSize.height - dim.height) / 2 + frmSize.y);
                        Component[] comps = m_preview.getComponents();
                        for (int k = 0; k < comps.length; k++) {
                            if (comps[k] instanceof PreviewPage) {
                                ((PreviewPage) comps[k]).rescale(i_wPage * m_wPage / 100, i_wPage * m_hPage / 100);
                            }
                        }
                        m_preview.doLayout();
                        // m_preview's parent is the scroll pane's viewport, and that viewport's
                        // parent is the scroll pane. Validating the scroll pane recomputes the
                        // grid's preferred size, so the scroll bars match the new page size.
                        m_preview.getParent().getParent().validate();
                    }
                }.run();
            }
        };
        m_cbScale.addActionListener(lst);
        m_cbScale.setMaximumSize(m_cbScale.getPreferredSize());
        m_cbScale.setEditable(true);
        topbar.add(m_cbScale);
        getContentPane().add(topbar, BorderLayout.NORTH);

        m_preview = new PreviewGrid();
        m_wPage = (int) printer.pageFormat.getWidth();
        m_hPage = (int) printer.pageFormat.getHeight();

        // Thumbnails start at 50 percent, matching the combo's initial selection at index 1.
        int wPreview = 50;
        int hw = m_wPage * wPreview / 100;
        int hh = m_hPage * wPreview / 100;
        frmSize = parent.getBounds();
        Dimension dim = new Dimension(hw + 65 > frmSize.width ? frmSize.width : hw + 65,
                hh + 90 > frmSize.height ? frmSize.height : hh + 90);
        setSize(dim);
        setLocation((frmSize.width - dim.width) / 2 + frmSize.x,
                (frmSize.height - dim.height) / 2 + frmSize.y);

        int page = 0;
        // A pageId of -1 asks for every page. Otherwise only that page is rendered, and nothing is
        // added if the printer reports that it does not exist.
        if (pageId == -1) {
            while (true) {
                // Each page is rendered at full size, one pixel per point. The white fill is
                // needed because a new TYPE_INT_RGB image starts black.
                BufferedImage bufImage = new BufferedImage(m_wPage, m_hPage, BufferedImage.TYPE_INT_RGB);
                Graphics gr = bufImage.getGraphics();
                gr.setColor(Color.white);
                gr.fillRect(0, 0, m_wPage, m_hPage);
                // The loop ends at the first index the printer rejects, which for ReportPrinter is
                // its total page count.
                if (printer.print(gr, printer.pageFormat, page) != Printable.PAGE_EXISTS) {
                    gr.dispose();
                    break;
                }
                gr.dispose();
                PreviewPage pnPage = new PreviewPage(hw, hh, bufImage);
                m_preview.add(pnPage);
                page++;
            }
        } else {
            BufferedImage bufImage = new BufferedImage(m_wPage, m_hPage, BufferedImage.TYPE_INT_RGB);
            Graphics gr = bufImage.getGraphics();
            gr.setColor(Color.white);
            gr.fillRect(0, 0, m_wPage, m_hPage);
            if (printer.print(gr, printer.pageFormat, pageId) == Printable.PAGE_EXISTS) {
                PreviewPage pnPage = new PreviewPage(hw, hh, bufImage);
                m_preview.add(pnPage);
            }
            gr.dispose();
        }
        JScrollPane ps = new JScrollPane(m_preview);
        getContentPane().add(ps, BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    /**
     * One thumbnail. It keeps the full-size rendering so that every rescale starts from the
     * original pixels rather than from an earlier scaled copy.
     */
    class PreviewPage extends JPanel {
        protected int width;
        protected int height;
        protected Image sourceImage;
        protected Image scaledImage;

        public PreviewPage(int width, int height, Image img) {
            this.width = width;
            this.height = height;
            this.sourceImage = img;
            // getScaledInstance may produce its pixels lazily; paint passes this panel as the
            // image observer, so the panel is repainted once the pixels are ready.
            this.scaledImage = sourceImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            this.scaledImage.flush();
            this.setBackground(Color.white);
            this.setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
        }

        public void rescale(int w, int h) {
            width = w;
            height = h;
            scaledImage = sourceImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
            repaint();
        }

        /**
         * The preferred size is the image size plus the border insets; the 1,1,2,2 matte border
         * adds 3 to each dimension.
         */
        public Dimension getPreferredSize() {
            Insets ins = getInsets();
            return new Dimension(width + ins.left + ins.right, height + ins.top + ins.bottom);
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public void paint(Graphics g) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(scaledImage, 0, 0, this);
            paintBorder(g);
        }
    }

    /**
     * A grid of equal-size pages: every page is sized and placed using the first page's preferred
     * size.
     */
    class PreviewGrid extends JPanel {
        protected int hGap = 16;
        protected int vGap = 10;

        /**
         * The column count is how many page-plus-gap widths fit in the parent's width after one
         * leading gap, with a minimum of one. The row count is the page count divided by the
         * column count, rounded up. For example, a parent 800 wide and pages 309 wide give (800 -
         * 16) / 325 = 2 columns; 5 pages then need 3 rows, for a width of 2 * 325 + 16 = 666.
         */
        public Dimension getPreferredSize() {
            int n = getComponentCount();
            if (n == 0) {
                return new Dimension(hGap, vGap);
            }
            Component comp = getComponent(0);
            Dimension dc = comp.getPreferredSize();
            int w = dc.width;
            int h = dc.height;

            Dimension dm = getParent().getSize();
            int nCol = Math.max((dm.width - hGap) / (w + hGap), 1);
            int nRow = n / nCol;
            if (nRow * nCol < n) {
                nRow++;
            }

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
         * Places pages row by row using the same column computation as getPreferredSize. Each page
         * gets its preferred size, with hGap and vGap between pages and around the edges.
         */
        public void doLayout() {
            Insets ins = getInsets();
            int x = ins.left + hGap;
            int y = ins.top + vGap;

            int n = getComponentCount();
            if (n == 0) {
                return;
            }
            Component comp = getComponent(0);
            Dimension dc = comp.getPreferredSize();
            int w = dc.width;
            int h = dc.height;

            Dimension dm = getParent().getSize();
            int nCol = Math.max((dm.width - hGap) / (w + hGap), 1);
            int nRow = n / nCol;
            if (nRow * nCol < n) {
                nRow++;
            }

            int index = 0;
            for (int k = 0; k < nRow; k++) {
                for (int l = 0; l < nCol; l++) {
                    // The last row may be only partly filled; placement stops as soon as every
                    // page has its bounds.
                    if (index >= n) {
                        return;
                    }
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
