// Stand-in for the commercial JIDE list ImagePreviewList: a list laid out as a grid of image cells
// (each entry's image scaled into the cell size, its title below).
package com.jidesoft.list;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingConstants;

public class ImagePreviewList extends JList {
    private Dimension cellDimension = new Dimension(64, 64);

    public ImagePreviewList(ListModel model) {
        super(model);
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setVisibleRowCount(-1);
        setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                JLabel l = (JLabel) super.getListCellRendererComponent(list, "", index, selected, focus);
                l.setHorizontalAlignment(SwingConstants.CENTER);
                l.setVerticalTextPosition(SwingConstants.BOTTOM);
                l.setHorizontalTextPosition(SwingConstants.CENTER);
                if (value instanceof DefaultPreviewImageIcon) {
                    DefaultPreviewImageIcon p = (DefaultPreviewImageIcon) value;
                    l.setIcon(scaled(p.getImageIcon()));
                    l.setText(p.getTitle());
                } else {
                    l.setIcon(null);
                    l.setText(value == null ? "" : value.toString());
                }
                l.setToolTipText(l.getText());
                return l;
            }
        });
        updateCellSize();
    }

    private ImageIcon scaled(ImageIcon icon) {
        if (icon == null || icon.getIconWidth() <= 0) return icon;
        double f = Math.min(1.0, Math.min(cellDimension.width / (double) icon.getIconWidth(), cellDimension.height / (double) icon.getIconHeight()));
        if (f >= 1.0) return icon;
        return new ImageIcon(icon.getImage().getScaledInstance((int) Math.max(1, icon.getIconWidth() * f), (int) Math.max(1, icon.getIconHeight() * f), Image.SCALE_SMOOTH));
    }

    private void updateCellSize() {
        setFixedCellWidth(cellDimension.width + 12);
        setFixedCellHeight(cellDimension.height + 24);
    }

    public void setCellDimension(Dimension d) {
        cellDimension = d;
        updateCellSize();
        revalidate();
    }

    /** Only image and title are shown (detail mode 0) in the stand-in. */
    public void setShowDetails(int showDetails) {
    }
}
