/*
 * Hosts a trend drawing taken from a CurveListModel, redraws it once a second, and passes point
 * names dropped onto the panel to its TrendGroupContext. setModel registers the panel as the
 * model's list listener, fits the drawing to the panel, sets the time window and reloads the curve
 * data. After that the Swing timer calls refresh, which advances the drawing and repaints it. A
 * mouse press inside the plot area shows a cursor marker that follows drags and is hidden on
 * release. release undoes the model attachment and stops the timer.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import RalraVio.GUI.Curve.SecondVersion.RealTimeTrendDraw2;
import RalraVio.GUI.Curve.TimeAxisModel;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.legend.CurveViewDialog;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.legend.RealTimeTrendWindow;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CurveDropPanel extends JPanel implements ListDataListener, MouseListener, MouseMotionListener, DropTargetListener {

    /**
     * Set by a press inside the plot area; mouseDragged moves the cursor marker only while this is
     * true.
     */
    private boolean dragging = false;
    /**
     * Fires refresh every 1000 ms on the Swing event thread; started by the constructor, stopped
     * by release and restarted by startTimer.
     */
    private Timer timer = null;
    /**
     * Null until setModel and again after release; every handler checks it before touching the
     * trend drawing.
     */
    private CurveListModel model;
    /**
     * Receives the names dropped onto the panel; setModel also checks its concrete type to choose
     * the time window and the reload flag.
     */
    private TrendGroupContext dropHandler;

    public final int gap = 16;

    public CurveDropPanel(TrendGroupContext dropHandler) {
        // Registering the panel as its own drop listener is what routes drops to drop(); the
        // DropTarget object is not kept.
        new DropTarget(this, this);
        this.setDoubleBuffered(true);
        this.setFocusable(false);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);

        this.timer = new Timer(1000, new RefreshTimerListener());
        this.timer.start();

        this.dropHandler = dropHandler;
    }

    /**
     * After this, refresh, paint and the mouse handlers see a null model and do nothing.
     * startTimer restarts only the timer, so setModel is needed again before anything is drawn.
     */
    public void release() {
        this.timer.stop();
        if (this.model != null) {
            int size = this.model.getTrendDraw().curveItems.size();
            for (int i = 0; i < size; i++) {
                this.model.getTrendDraw().curveItems.get(i).clear();
            }
            this.model.removeListDataListener(this);
            this.model = null;
        }
    }

    public void onModelAttached(CurveListModel model) {
    }

    public void onModelDetached(CurveListModel model) {
    }

    public void startTimer() {
        this.timer.start();
    }

    /**
     * The old model is detached first so it no longer triggers doLayout here. model must not be
     * null, because addListDataListener is called on it directly.
     */
    public void setModel(CurveListModel model) {
        if (this.model != null) {
            this.model.removeListDataListener(this);
        }

        this.model = model;
        this.model.addListDataListener(this);

        this.doLayout();

        // timeRangeMs counts tenths of a second, so times 100 gives milliseconds: a value of 36000
        // spans 3,600,000 ms, one hour, ending now.
        long now = System.currentTimeMillis();
        int total = this.model.timeRangeMs; // in 0.1 second
        long start = now - total * 100;

        if (this.dropHandler instanceof CurveViewDialog) {
            CurveViewDialog dlg = (CurveViewDialog) this.dropHandler;
            // If the view is not live and the drawing reserves room on the right, the window
            // begins only two thirds of the span back: with 36000 it begins 2,400,000 ms ago,
            // which puts now two thirds of the way along the axis.
            if (!dlg.realTime && RealTimeTrendDraw2.bDrawRight) {
                start = now - (long) (2.0 / 3.0 * total * 100.0);
            }
            TimeAxisModel xModel = (TimeAxisModel) this.model.getTrendDraw().x_JAxis.getAxisModel();
            xModel.setLogicParameter(start, total);
            this.model.reloadCurveData(dlg.realTime);
        } else if (this.dropHandler instanceof RealTimeTrendWindow) {
            RealTimeTrendWindow dlg = (RealTimeTrendWindow) this.dropHandler;
            // Same rule as above, with restoreLast in place of realTime.
            if (!dlg.restoreLast && RealTimeTrendDraw2.bDrawRight) {
                start = now - (long) (2.0 / 3.0 * total * 100.0);
            }
            TimeAxisModel xModel = (TimeAxisModel) this.model.getTrendDraw().x_JAxis.getAxisModel();
            xModel.setLogicParameter(start, total);
            this.model.reloadCurveData(dlg.restoreLast);
        } else {
            TimeAxisModel xModel = (TimeAxisModel) this.model.getTrendDraw().x_JAxis.getAxisModel();
            xModel.setLogicParameter(start, total);
            // Any other handler gets the full window ending now and reloads with true.
            this.model.reloadCurveData(true);
        }

        this.repaint();
    }

    public void refresh() {
        if (this.model != null) {
            // step advances the drawing before the repaint shows it; the timer calls this once a
            // second.
            this.model.getTrendDraw().step();
            this.repaint();
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Rectangle rect = this.getVisibleRect();

        Graphics2D g2 = (Graphics2D) g;
        // The black fill covers whatever super.paint drew, and the trend is then painted on top of
        // it.
        g2.setClip(rect);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_SPEED);
        g2.setColor(Color.BLACK);
        g2.fillRect(0, 0, rect.width, rect.height);

        if (this.model != null) {
            this.model.getTrendDraw().paint((Graphics2D) g);
        }
    }

    @Override
    public void doLayout() {
        // The plot keeps margins of 100 px left and right, 20 px at the top and 50 px at the
        // bottom. A visible area of 800x600 gives a plot at (100,20) of 600x530. setBound is
        // skipped while the size is not positive or no model is attached.
        super.doLayout();
        Rectangle rect = this.getVisibleRect().getBounds();
        rect.x += 100;
        rect.width -= 200;
        rect.y += 20;
        rect.height -= 70;

        if (rect.getWidth() > 0 && rect.getHeight() > 0 && this.model != null) {
            this.model.getTrendDraw().setBound(rect);
        }
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // Only a press inside rcPanel shows the marker; only the drawing's refresh area is
        // repainted.
        if (this.model != null && this.model.getTrendDraw().rcPanel.contains(evt.getPoint())) {
            this.dragging = true;
            this.model.getTrendDraw().bJITShow = true;
            this.model.getTrendDraw().ptJIT.setLocation(evt.getPoint());            
            this.repaint(this.model.getTrendDraw().getRefreshRect());
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        if (this.model == null) {
            return;
        }
        // The marker is hidden on every release, including one that did not start inside the plot.
        this.model.getTrendDraw().bJITShow = false;
                this.model.getTrendDraw().ptJIT.setLocation(evt.getPoint());
        this.repaint(this.model.getTrendDraw().getRefreshRect());
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    @Override
    public void mouseDragged(final MouseEvent evt) {
        if (this.dragging && this.model != null) {
            this.model.getTrendDraw().bJITShow = true;
            this.model.getTrendDraw().ptJIT.setLocation(evt.getPoint());
            this.repaint();
        }
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
    }

    @Override
    public void dragExit(DropTargetEvent e) {
    }

    @Override
    public void drop(DropTargetDropEvent e) {
        try {
            Transferable tr = e.getTransferable();
            if (this.dropHandler != null && tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                String name = (String) tr.getTransferData(DataFlavor.stringFlavor);
                e.getDropTargetContext().dropComplete(true);

                // A comma-separated string offers one check box per name. The handler receives
                // each checked name in order.
                if (name.contains(",")) {
                    String[] sz = name.split(",");
                    ArrayList<JCheckBox> arys = new ArrayList<>();
                    JPanel panel = new JPanel();
                    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                    for (String r : sz) {
                        JCheckBox chk = new JCheckBox(r);
                        arys.add(chk);
                        panel.add(chk);
                    }

                    // split drops trailing empty strings, so a dropped "," gives an empty array
                    // and no dialog appears.
                    if (sz.length > 0) {
                        int option = JOptionPane.showConfirmDialog(this, panel, RM.gs("选择拖动的点"), JOptionPane.OK_CANCEL_OPTION);
                        if (option == JOptionPane.OK_OPTION) {
                            for (JCheckBox chk : arys) {
                                if (chk.isSelected()) {
                                    String v = chk.getText();
                                    // The first checked name that is already plotted ends the
                                    // whole drop at once: later checked names are not passed on
                                    // and the repaint is skipped.
                                    if (this.model != null && this.model.getTrendDraw().hasCurve(v)) {
                                        return;
                                    }
                                    this.dropHandler.selectGroup(v);
                                }
                            }
                        }
                    }
                } else {
                    if (this.model != null && this.model.getTrendDraw().hasCurve(name)) {
                        return;
                    }
                    this.dropHandler.selectGroup(name);
                }
                this.repaint();
            } else {
                e.rejectDrop();
            }
        } catch (IOException e1) {
            e.rejectDrop();
        } catch (UnsupportedFlavorException e2) {
            e.rejectDrop();
        }
    }

    //implements ListDataListener 
    public void intervalAdded(ListDataEvent e) {
    }

    public void intervalRemoved(ListDataEvent e) {
    }

    public void contentsChanged(ListDataEvent e) {
        // A change to the list contents refits the drawing's bounds to the panel.
        doLayout();
    }

    class RefreshTimerListener implements java.awt.event.ActionListener {

        public RefreshTimerListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            refresh();
        }
    }
}
