/*
 * Plug-in for viewing recorded trend files. A panel holds a toolbar, a trend canvas and a table.
 * Loading a file reads an XArchive into a RealTimeTrendDraw2 and a TrendHistory, which stores each
 * curve's points by name. The history answers the drawing's data and nearest-value requests and
 * supplies the table's rows. The table lists the points of one curve: the first name in the
 * history's map order. Mouse presses and drags on the canvas show and move the drawing's cursor
 * marker.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.GUI.Curve.SecondVersion.CurveCache;
import RalraVio.GUI.Curve.SecondVersion.DataClip;
import RalraVio.GUI.Curve.SecondVersion.DataPoint;
import RalraVio.GUI.Curve.SecondVersion.IDataClip;
import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.GraphObject;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.AppRunner;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class RealTimeTrendPlugIn implements AppRunner {

    
    /**
     * Returns a panel to embed that starts empty; unlike runApp it opens no dialog.
     */
    public JPanel createApp(Object oParam1, JFrame Frame) {
        TrendPanel panel = new TrendPanel(Frame);
        return panel;
    }

    public void destroy() {
    }

    public String getAppDescription() {
        String szText = "实时曲线分析工具";
        szText = RM.gs(szText);
        return szText;
    }

    public boolean isClosable() {
        return true;
    }

    public ImageIcon getIcon() {
        return null;
    }

    public void runApp(Object appContext, JFrame Frame) {
        // The dialog makes itself visible in its constructor, so no reference is kept.
        new TrendDialog(Frame, "");
    }

    public static void openTrendDialog(JFrame owner, String filePath) {
        TrendDialog dlg = new TrendDialog(owner, filePath);
    }

    public static class TrendDialog extends JDialog {

        public TrendDialog(JFrame owner, String filePath) {
            // Non-modal, so the caller's frame stays usable while the dialog is open.
            super(owner, RM.gs("实时曲线工具"), false);
            TrendPanel panel = new TrendPanel(owner);

            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(panel, BorderLayout.CENTER);
            this.getContentPane().setPreferredSize(new Dimension(800, 700));

            // pack gives the canvas its bounds before loadFile calls TrendCanvas.doLayout. That
            // method skips setBound while the visible area has zero width or height.
            this.pack();
            // A null or empty path opens the dialog with an empty black canvas.
            if (filePath != null && filePath.length() > 0) {
                panel.loadFile(filePath);
            }
            this.setVisible(true);
        }
    }

    static private class TrendPanel extends JPanel {

        JFrame frame;
        TrendCanvas canvas = new TrendCanvas();
        TrendToolBar toolBar = new TrendToolBar(this);
        /**
         * Null until a file loads. It is replaced only after a whole file has been read without an
         * IOException.
         */
        TrendHistory history = null;
        JTable table = null;

        public TrendPanel(JFrame Frame) {
            this.frame = Frame;

            this.setLayout(new BorderLayout());
            this.add(toolBar, BorderLayout.NORTH);
            com.jidesoft.swing.JideSplitPane spt = new com.jidesoft.swing.JideSplitPane(com.jidesoft.swing.JideSplitPane.VERTICAL_SPLIT);
            spt.add(canvas, "flexible");
            table = new JTable(new TrendTableModel(this));
            spt.add(new JScrollPane(table), "vary");
            canvas.setPreferredSize(new Dimension(800, 550));
            this.add(spt, BorderLayout.CENTER);
        }

        public String getCurrentCurveName() {
            // Returns the first key in the map's iteration order, which HashMap does not define,
            // or "" when no file is loaded or the file has no curves. The table shows only this
            // curve.
            String szName = "";
            if (history != null) {
                String[] szNames = history.getCurveNames();
                if (szNames.length != 0) {
                    szName = szNames[0];
                }
            }
            return szName;
        }

        public void loadFile(String filePath) {
            // Each load builds new objects, so a failed read leaves the drawing and history
            // already shown unchanged.
            TrendHistory history = new TrendHistory();
            RealTimeTrendDraw2 draw = new RealTimeTrendDraw2();

            try {
                XArchive arch = new XArchive(filePath, 1);
                draw.Load(arch, 1, GraphObject.glibGetGraphLibVersion()[1]);
                // The history is registered before it holds any points; the maps are filled in
                // place below, so buildPoint sees the complete data.
                draw.setTrendCurveHisProvider(history);
                // After the drawing's own saved state, the archive holds a long start time, an int
                // sample count and an int curve count. Then each curve follows as described below.
                // The start time also becomes the time axis origin.
                history.startTime = arch.readLong();
                ((TimeAxisModel) draw.getXAxis().getAxisModel()).setParameter(history.startTime);
                history.sampleCount = arch.readInt();

                // each curve: name, point count, then its points
                int nCount = arch.readInt();
                for (int i = 0; i < nCount; i++) {
                    Vector points = new Vector();
                    String szCurveName = arch.readString();
                    int nPointCount = arch.readInt();
                    // The vector goes into the map before it is filled; each point holds a long
                    // time, an int status, a float value and an int sequence, in that order.
                    history.curves.put(szCurveName, points);

                    for (int j = 0; j < nPointCount; j++) {
                        DataPoint point = new DataPoint();
                        point.time = arch.readLong();
                        point.status = arch.readInt();
                        point.value = arch.readFloat();
                        point.sequence = arch.readInt();
                        points.add(point);
                    }
                }

                draw.buildPoint();
                canvas.setCurve(draw);
                // The history is swapped in only after the canvas has the new drawing, and then
                // the table is refreshed to pick up the new row count.
                this.history = history;
                table.revalidate();
                table.repaint();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, ex.toString(), RM.gs("打开纪录"),
                        JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    static private class TrendToolBar extends CommandBar implements ActionListener {

        TrendPanel panel;
        private JideButton openButton;

        public TrendToolBar(TrendPanel panel) {
            this.panel = panel;
            addOpenButton();
        }

        private JideButton createButton(String title, String icon) {
            JideButton button = new JideButton(title);
            button.setActionCommand(title);
            button.setToolTipText(title);
            button.setFocusable(false);
            return button;
        }

        private void addOpenButton() {
            setFloatable(false);
            openButton = createButton(RM.gs("打开纪录"), "mgr.png");
            add(openButton);
            openButton.addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(openButton)) {
                String filePath = "";
                // The chooser opens at C:/ and accepts files only; cancelling leaves the current
                // data unchanged.
                JFileChooser jfc = new JFileChooser("C:/");
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                jfc.revalidate();
                jfc.setRequestFocusEnabled(false);
                int ret = jfc.showOpenDialog(this);
                if (ret == JFileChooser.APPROVE_OPTION) {
                    File file = jfc.getSelectedFile();
                    if (file == null) {
                        return;
                    }
                    filePath = file.getPath();
                    panel.loadFile(filePath);
                }
            }
        }
    }

    static private class TrendTableModel extends AbstractTableModel {

        TrendPanel panel = null;

        public TrendTableModel(TrendPanel panel) {
            this.panel = panel;
        }

        @Override
        public int getColumnCount() {
            // panel is always set by the only constructor, so four columns are shown: time, value,
            // status and sequence.
            if (panel == null) {
                return 0;
            } else {
                return 4;
            }
        }

        @Override
        public int getRowCount() {
            // Row count is the number of points in the current curve, or 0 before any file is
            // loaded.
            String szCurveName = panel.getCurrentCurveName();
            if (szCurveName.length() == 0) {
                return 0;
            } else {
                return panel.history.getPointCount(szCurveName);
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (panel == null) {
                return null;
            }

            String szCurveName = panel.getCurrentCurveName();
            if (szCurveName.length() == 0) {
                return null;
            }

            // Rows map one-to-one onto the point vector in file order.
            DataPoint point = (DataPoint) panel.history.getPoints(szCurveName).get(rowIndex);

            Object value = "";

            switch (columnIndex) {
                case 0:
                    // point.time is epoch milliseconds, formatted in the default time zone; the
                    // date part is dropped.
                    value = new SimpleDateFormat("HH:mm:ss").format(point.time);
                    break;
                case 1:
                    value = point.value;
                    break;
                case 2:
                    value = point.status;
                    break;
                case 3:
                    value = point.sequence;
                    break;
            }

            return value;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return MyResourceManager.Time;
            }
            if (column == 1) {
                return MyResourceManager.Value;
            }
            if (column == 2) {
                return "mapX";
            }
            if (column == 3) {
                return "mapY";
            }
            return "";
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public void setValueAt(Object object, int rowIndex, int columnIndex) {
        }
    }

    /**
     * Serves the loaded points to the drawing as a curve cache: points are kept per curve name in
     * the order they were read from the file.
     */
    static private class TrendHistory extends CurveCache {

        long startTime;
        int sampleCount;
        HashMap curves = new HashMap();

        public TrendHistory() {
        }

        public IDataClip getCacheData(String szCurveName, long timeBaseInMS) {
            // The whole curve is returned whatever timeBaseInMS is; each point becomes a
            // time/value pair. An unknown name gives null.
            DataClip clip = null;
            Vector points = (Vector) this.curves.get(szCurveName);
            if (points != null) {
                ArrayList list = new ArrayList();
                for (DataPoint point : (Vector<DataPoint>) points) {
                    CurveData data = new CurveData(point.time, point.value);
                    list.add(data);
                }

                clip = new DataClip(list, list.size());
            }

            return clip;
        }

        public boolean isVisible(String szCurveName) {
            return true;
        }

        // 向前看齐
        @Override
        public float nearValue(String szCurveName, long time) {
            // Returns the value of the point at index i where time lies between points i and i+1,
            // both ends included. On a tie the earlier point wins. For points at 10, 20 and 30,
            // time 25 gives the value at 20 and time 20 gives the value at 10. A time before the
            // first or after the last point gets the last point's value. An unknown curve gives 0,
            // and an empty curve gives NaN.
            Vector points = (Vector) this.curves.get(szCurveName);
            int size = 0;
            if (points == null) {
                return 0.0F;
            }

            size = points.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) { // 已到末尾
                    if (time == ((DataPoint) points.get(i)).time) { // 与x轴刻度线坐标一致
                        return ((DataPoint) points.get(i)).value;
                    } else {
                        return ((DataPoint) points.get(i)).value;
                    }
                }

                if (time >= ((DataPoint) points.get(i)).time
                        && time <= ((DataPoint) points.get(i + 1)).time) {
                    return ((DataPoint) points.get(i)).value;
                }
            }

            return Float.NaN;
        }

        public String[] getCurveNames() {
            // Copies the keys in the map's iteration order; getCurrentCurveName takes element 0.
            Set set = this.curves.keySet();
            String[] values = new String[set.size()];
            int i = 0;

            for (String value : (Set<String>) set) {
                values[i++] = value;
            }

            return values;
        }

        public int getPointCount(String szCurveName) {
            // An unknown name counts as zero points rather than failing.
            Vector points = (Vector) this.curves.get(szCurveName);
            if (points != null) {
                return points.size();
            }

            return 0;
        }

        public Vector getPoints(String szCurveName) {
            return (Vector) this.curves.get(szCurveName);
        }
    }

    static private class TrendCanvas extends JPanel implements MouseListener, MouseMotionListener {

        /**
         * Set by a press inside the plot area; mouseDragged moves the cursor marker only while
         * this is true.
         */
        private boolean dragging = false;
        private RealTimeTrendDraw2 curve = null;

        public TrendCanvas() {
            this.setDoubleBuffered(true);
            this.setFocusable(false);
            this.addMouseMotionListener(this);
            this.addMouseListener(this);
        }

        public void setCurve(RealTimeTrendDraw2 draw) {
            this.curve = draw;
            this.doLayout();
            this.repaint();
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            Rectangle rect = this.getVisibleRect();
            Graphics2D g2 = (Graphics2D) g;

            if (this.curve == null) {
                // With no file loaded, the visible area is filled black and nothing else is drawn.
                g2.setColor(Color.BLACK);
                g2.fill(rect);
                return;
            }

            g2.setClip(rect);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2.setColor(Color.BLACK);
            g2.fillRect(0, 0, rect.width, rect.height);

            this.curve.paint((Graphics2D) g);

        }

        @Override
        public void doLayout() {
            super.doLayout();

            Rectangle rect = this.getVisibleRect().getBounds();

            // Margins are 65 px left, 30 px right, 20 px top and 95 px bottom. An 800x550 canvas
            // gives a plot at (65,20) of 705x435.
            rect.x += 65;
            rect.width -= 95;
            rect.y += 20;
            rect.height -= 115;

            if (this.curve == null || rect.getWidth() == 0 || rect.getHeight() == 0) {
                return;
            }

            // More than four curves take another 50 px at the bottom, so the same canvas gives
            // 705x385.
            if (this.curve.curveItems.size() > 4) {
                rect.height -= 50;
            }

            this.curve.setBound(rect);
        }

        public void mouseClicked(MouseEvent evt) {
        }

        public void mousePressed(MouseEvent evt) {
            if (this.curve != null) {
                // Only a press inside rcPanel shows the marker; only the drawing's refresh area is
                // repainted.
                if (this.curve.rcPanel.contains(evt.getPoint())) {
                    this.dragging = true;
                    this.curve.bJITShow = true;
                    this.curve.ptJIT.setLocation(evt.getPoint());
                    this.repaint(this.curve.getRefreshRect());
                }
            }
        }

        public void mouseReleased(MouseEvent evt) {
            if (this.curve != null) {
                // Release always hides the marker and repaints only the refresh area.
                this.curve.bJITShow = false;
                this.curve.ptJIT.setLocation(evt.getPoint());
                this.repaint(this.curve.getRefreshRect());
            }
        }

        public void mouseEntered(MouseEvent evt) {
        }

        public void mouseExited(MouseEvent evt) {
        }

        public void mouseDragged(final MouseEvent evt) {
            if (this.curve != null && this.dragging) {
                this.curve.bJITShow = true;
                this.curve.ptJIT.setLocation(evt.getPoint());
                this.repaint();
            }
        }

        public void mouseMoved(MouseEvent evt) {
        }
    }
}
