/*
 * Editor canvas that draws the template of the controller's current world object, mounts that
 * object's child group objects into matching template slots, and shows a breadcrumb of ancestor
 * names in a 32-pixel strip along the top. rebuildScene does most of the work: the constructor and
 * onChange call it to rebuild the labels, the template slots and the shapes list, and it ends by
 * starting an IntroAnimation from an image captured before the rebuild to one captured after.
 * Mouse clicks select shapes or move through the hierarchy via controller.notifyListeners, the
 * Delete key removes a child, and drag-and-drop fills an empty slot with a new world object. The
 * simulation command wakes the root shape and registers for GlobalClock ticks; on each tick the
 * world gets a heartbeat and the region collected by the property change callbacks is repainted.
 */
package com.zalnovia.DCSHMI.Editor.pages;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;
import RalraVio.Base.XProperty;
import RalraVio.Base.EventRouter;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.BaseDraw.RectangleDrawOb;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.BlinkManager;
import RalraVio.World.JWorldObj;
import RalraVio.World.GroupWorldObject;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.EditorPanel;
import com.x3.RalraVio.docview.ToolEntry;
import com.x3.RalraVio.docview.StringCallback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Design canvas for the editor.
 *
 * Shows the template of the current world object with its child objects placed into the
 * template's slots, and a breadcrumb strip of the object's ancestors along the top. New objects
 * can be dropped into free slots that accept their type.
 */
public class DesignCanvas extends EditorPanel implements MouseListener, MouseMotionListener, XProperty, KeyListener,
        MouseWheelListener, Printable, DropTargetListener, PropertyChangeNotifier, TimerListener, SimulationListener {

    /** Size of the breadcrumb separator icons, in pixels. */
    private final int rowHeight = 0x10;

    /** Toolbox entry this canvas was created for. */
    private ToolEntry owner;

    /** Active document controller (holds world root and listener fan-out). */
    private ListenerHub controller;

    /** Static marker icon reused for every separator in the breadcrumb. */
    private ImageIcon nvIcon;

    /** Font used to render node captions along the breadcrumb strip. */
    private Font labelFont;

    /** Caption color of the breadcrumb labels. */
    private Color highlightColor;

    private Color textColor;

    private Color selectColor;

    /** Currently highlighted draw node, or {@code null}. */
    private BaseDrawOb selected;

    /** Child shape pressed with the left button, or {@code null}. */
    private BaseDrawOb dragged;

    /** Drop-eligible slot rectangle during a drag-and-drop session, or {@code null}. */
    private RectangleDrawOb dropHover;

    /** When set while a transition is pending, painting is handed to the transition. */
    public boolean printing;

    /** Whether the active job is in simulation (activated) mode. */
    private boolean simulating;

    /**
     * Blink driver built after the first rebuild and shared with the interaction context;
     * timeElapsed calls updateBlink on it once per clock tick.
     */
    private BlinkManager ticker;

    /** Context the root shape is woken with when simulation starts. */
    private ScriptPanelContext interaction;

    /** Accumulator that batches property change notifications between repaint bursts. */
    private Rectangle dirty;

    /** Root visual node tied to the world root object. */
    private ZCasperDraw rootShape;

    /** Pre-built drop targets harvested from the root template; refilled on each refresh. */
    private ArrayList templateSlots;

    /** Live child visual nodes under the root; rebuilt on each refresh. */
    private ArrayList shapes;

    /** Render list of breadcrumb text labels. */
    private ArrayList labels;

    /** Positions of the separator icons drawn between breadcrumb labels. */
    private ArrayList labelIcons;

    /** Transition between the old and the new scene image, played after a rebuild. */
    IntroAnimation snapshot;

    /**
     * Builds the canvas bound to the given toolbox entry.
     */
    public DesignCanvas(ToolEntry toolEntry) {
        // The font family comes from RM.getFontType rather than being passed to Font directly; the
        // 13-point plain font is used for every breadcrumb caption built in rebuildScene.
        labelFont = new Font(RM.getFontType("宋体"), Font.PLAIN, 13);
        highlightColor = Color.YELLOW;
        textColor = Color.WHITE;
        selectColor = Color.BLUE;
        selected = null;
        dragged = null;
        dropHover = null;
        printing = false;
        simulating = false;
        // Starts empty; the onPropChangedNotify overloads grow it by union and refreshDirty resets
        // its size before each tick.
        dirty = new Rectangle();
        templateSlots = new ArrayList();
        shapes = new ArrayList();
        labels = new ArrayList();
        labelIcons = new ArrayList();
        snapshot = null;
        owner = toolEntry;

        // With no layout manager, every position is computed by hand: breadcrumb offsets in
        // rebuildScene and the root-centering offsets in rebuildScene and doLayout.
        setLayout(null);
        setDoubleBuffered(true);

        // The controller is bound to the view's primary world and this canvas subscribes to it, so
        // onChange can replace the controller and rebuild the scene when another object is chosen.
        controller = new ListenerHub(toolEntry.getView().getPrimaryWorld());
        controller.addListener(this);

        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        nvIcon = new ImageIcon(getClass().getResource("nv.gif"));
        // A DropTarget constructed with a component attaches itself to that component, so the
        // result need not be kept; dragOver and drop receive the events.
        new DropTarget(this, this);
        // The first rebuild runs before ticker and interaction exist, which works because
        // rebuildScene uses neither. If getGraphicsConfiguration returns null at this point,
        // renderToImage gives no old image and no transition starts.
        rebuildScene();

        ticker = new BlinkManager(this);
        // Context handed to rootShape.BabyWake when simulation is switched on.
        interaction = new ScriptPanelContext(this, null, ticker, this);
    }

    /**
     * Returns the controller that holds the current world object.
     */
    public ListenerHub getController() {
        return controller;
    }

    /**
     * Returns the toolbox entry this canvas was created for.
     */
    public ToolEntry getOwner() {
        return owner;
    }

    /**
     * Shows the selected object's properties in the property page, or the canvas's own when
     * nothing is selected.
     */
    public void updatePropertyOwner() {
        if (selected != null) {
            // The selected shape's world object becomes the property owner. When the root shape is
            // selected, this is the current world itself.
            EditorApp.getInstance().frame._PropertyPage.SetPropertyOwner(selected.getRealOBj());
        } else {
            EditorApp.getInstance().frame._PropertyPage.SetPropertyOwner(this);
        }
    }

    /**
     * Wakes the root shape and registers with the global clock.
     */
    private void wakeScene() {
        // Waking comes before clock registration, and sleepScene removes the registration before
        // sleeping. As a result, timeElapsed only runs while the root shape is awake.
        rootShape.BabyWake(interaction);
        GlobalClock.getInstance().register(this);
    }

    /**
     * Unregisters from the global clock and puts the root shape to sleep.
     */
    private void sleepScene() {
        GlobalClock.getInstance().remove(this);
        rootShape.BabySleep();
    }

    /**
     * Paints the scene into the connected graphics context. A pending transition takes over
     * painting while {@link #printing} is set.
     */
    @Override
    public void paint(Graphics graphics) {
        // While printing is set and a transition exists, the transition paints instead of the
        // scene, and the scene paint below is skipped entirely.
        if (printing && snapshot != null) {
            snapshot.paint(graphics);
            return;
        }
        super.paint(graphics);

        Rectangle visibleRect = getVisibleRect();
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);

        // The visible area is cleared to black, then its top 32 pixels are filled dark grey to
        // form the breadcrumb strip that rebuildScene lays labels into.
        g2.setColor(Color.BLACK);
        g2.fill(visibleRect);
        Rectangle bounds = visibleRect.getBounds();
        bounds.height = 32;
        g2.setColor(new Color(64, 64, 64));
        g2.fill(bounds);

        if (rootShape != null) {
            // Shapes are rendered at scale 1.0 throughout this class, and hit tests use
            // GetRect(1.0), so screen and model coordinates coincide.
            rootShape.Render(g2, 1.0, null);
        }

        // Overlays
        if (selected != null) {
            // The selection gets a 1-pixel red outline and the drop candidate gets a 2-pixel red
            // outline. Both are drawn after the root so they stay on top.
            g2.setColor(Color.RED);
            g2.setStroke(new BasicStroke(1.0F));
            g2.draw(selected.GetRect(1.0));
        }
        if (dropHover != null) {
            g2.setColor(Color.RED);
            g2.setStroke(new BasicStroke(2.0F));
            g2.draw(dropHover.GetRect(1.0));
        }

        visibleRect.getBounds().height = 16;
        for (BaseDrawOb ob : (ArrayList<BaseDrawOb>) labels) {
            ob.Render(g2, 1.0, null);
        }
        // Each separator icon is drawn at 16×16 at the position rebuildScene computed between two
        // adjacent labels.
        for (Rectangle rectangle : (ArrayList<Rectangle>) labelIcons) {
            g2.drawImage(nvIcon.getImage(), rectangle.x, rectangle.y, 16, 16, null);
        }

        g2.setClip(visibleRect);
        g2.dispose();
        g2 = null;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
        default:
            break;
        }
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
        // The root shape cannot be deleted, and nothing happens without a selection. Any dialog
        // answer other than YES, including closing the dialog, leaves the model untouched.
        case 127: // Delete
            if (selected != null && !selected.equals(rootShape)) {
                int answer;
                GroupWorldObject parent = (GroupWorldObject) rootShape.getRealOBj();
                GroupWorldObject child = (GroupWorldObject) selected.getRealOBj();
                if ((answer = JOptionPane.showConfirmDialog(EditorApp.getInstance().frame, RM.gs("您已经选择了从")
                        + parent.GetRealObName() + RM.gs("中删除") + child.GetRealObName()
                        + RM.gs("操作，该操作将不可恢复，确认要真的删除吗") + "?", RM.gs("确认"), JOptionPane.YES_NO_OPTION)) != JOptionPane.YES_OPTION) {
                    return;
                }
                // The child is removed from the world model first. Its slot is then found by the
                // same class id and level used to mount it, and the slot's delegate is cleared so
                // the slot no longer draws the removed object.
                parent.removeChild(child);
                RectangleDrawOb slot = findTemplateSlot(child.GetClassID(), child.getLevel());
                if (slot != null) {
                    slot.setDelegate(null);
                }
                // Removing the shape from the hit-test list and clearing the selection keeps later
                // clicks from reaching the deleted object. The property page then falls back to
                // the canvas itself.
                shapes.remove(selected);
                selected = null;
                repaint();
                updatePropertyOwner();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // Taking focus on a press lets the canvas receive key events, so keyPressed can handle
        // Delete for the shape just clicked.
        requestFocus();
        mouseEvent.consume();
        int i = mouseEvent.getX();
        int j = mouseEvent.getY();
        java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float(i, j);
        mouseEvent.getModifiers();
        // BUTTON1_MASK is compared for equality, so a press with Shift, Ctrl or another button
        // held starts no drag. The first shape in list order that contains the point wins.
        if (mouseEvent.getModifiers() == MouseEvent.BUTTON1_MASK) {
            java.util.Iterator iterator = shapes.iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                BaseDrawOb ob = (BaseDrawOb) iterator.next();
                if (ob.GetRect(1.0).contains(point)) {
                    dragged = ob;
                    return;
                }
            } while (true);
        }
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        mouseEvent.consume();
        int i = mouseEvent.getX();
        int j = mouseEvent.getY();
        java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float(i, j);
        mouseEvent.getModifiers();
        if (mouseEvent.getModifiers() == MouseEvent.BUTTON1_MASK && dragged != null) {
        }
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        mouseEvent.consume();
        int i = mouseEvent.getX();
        int j = mouseEvent.getY();
        int k = mouseEvent.getModifiers();
        java.awt.geom.Point2D.Float point = new java.awt.geom.Point2D.Float(i, j);
        // Bit 4 is BUTTON3_MASK, so a right-button release only repaints and leaves dragged
        // unchanged. Any other release clears the shape recorded by mousePressed.
        if ((k & 4) != 0) {
            repaint();
        } else if (dragged != null) {
            dragged = null;
            return;
        }
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        mouseEvent.consume();
    }

    @Override
    public void mouseEntered(MouseEvent mouseevent) {
    }

    @Override
    public void mouseExited(MouseEvent mouseevent) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent mousewheelevent) {
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        mouseEvent.consume();
        java.awt.Point point = mouseEvent.getPoint();
        // BUTTON1_MASK is tested as a bit, so unlike mousePressed a left click still counts
        // with modifier keys held.
        if ((mouseEvent.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            // Double click descends into the selected child object.
            if (mouseEvent.getClickCount() == 2 && selected != null && selected != rootShape) {
                // A double click on a non-root child hands that child's world object to
                // controller.notifyListeners. This is the same route a breadcrumb click takes for
                // an ancestor.
                controller.notifyListeners(this, (GroupWorldObject) selected.getRealOBj());
                return;
            }

            java.util.Iterator iterator;
            BaseDrawOb ob = selected;
            BaseDrawOb ob1 = null;
            // Breadcrumb labels are hit-tested before shapes, so a click in the top strip never
            // changes the selection. Clicking the label of the object already shown does nothing.
            for (iterator = labels.iterator(); iterator.hasNext();) {
                BaseDrawOb ob2 = (BaseDrawOb) iterator.next();
                if (!ob2.GetRect(1.0).contains(point)) {
                    continue;
                }

                // Breadcrumb switches root world.
                GroupWorldObject groupWorldObject = (GroupWorldObject) ob2.getRealOBj();
                if (groupWorldObject.equals(controller.getWorld())) {
                    return;
                }

                controller.notifyListeners(this, groupWorldObject);
                return;
            }

            // Only top-level children are in shapes. Objects mounted deeper by attachChildren live
            // only as slot delegates and cannot be selected here. The first shape in list order
            // that contains the point wins.
            for (iterator = shapes.iterator(); iterator.hasNext();) {
                BaseDrawOb ob2 = (BaseDrawOb) iterator.next();
                if (!ob2.GetRect(1.0).contains(point)) {
                    continue;
                }
                ob1 = ob2;
                break;
            }

            // Both the old and the new selection bounds are repainted, so the previous outline is
            // erased and the new one drawn without a full repaint.
            if (ob1 != null) {
                if (selected != null) {
                    repaint(selected.GetRect(1.0).getBounds());
                }
                selected = ob1;
                repaint(selected.GetRect(1.0).getBounds());
            } else if (selected != null) {
                repaint(selected.GetRect(1.0).getBounds());
                selected = null;
            }

            // When the click hits no child but lands inside the root shape, the root itself
            // becomes the selection, which shows the current world's properties.
            if (selected == null && rootShape != null && rootShape.GetRect(1.0).contains(point)
                    && (selected == null || !selected.equals(rootShape))) {
                selected = rootShape;
                repaint(selected.GetRect(1.0).getBounds());
            }
            // The property page is refreshed only when the selection actually changed, compared by
            // reference against its value before the click.
            if (ob != selected) {
                updatePropertyOwner();
                return;
            }
        }
    }

    @Override
    public boolean acceptVisitor(Object obj, StringCallback info) {
        return true;
    }

    @Override
    public boolean invokeCommand(String command, Object[] args) {
        // The command is matched against the localized string from RM.gs, so the caller must send
        // the same resource text. Each call flips simulating, then wakes or sleeps the scene to
        // match.
        if (command.equals(RM.gs("模拟数据驱动"))) {
            simulating = !simulating;
            if (simulating) {
                wakeScene();
            } else {
                sleepScene();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnabled(String command) {
        // Only the simulation command is enabled. isChecked below reports false for every name,
        // whatever simulating holds.
        if (command.equals(RM.gs("模拟数据驱动"))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isChecked(String name) {
        return false;
    }

    public void clearSelection() {
    }

    public void printDiagram() {
        PrinterJob.getPrinterJob().defaultPage().setOrientation(PageFormat.LANDSCAPE);
        DocFlavor docflavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        HashPrintRequestAttributeSet hashprintrequestattributeset = new HashPrintRequestAttributeSet();
        PrintService printservice = null;
        printservice = PrintServiceLookup.lookupDefaultPrintService();
        // Only services that accept a service-formatted Printable are offered. With none installed
        // the method returns silently without a dialog.
        PrintService[] printservices = PrintServiceLookup.lookupPrintServices(docflavor, hashprintrequestattributeset);
        if (printservices.length == 0) {
            return;
        }
        // The dialog opens at screen position 200,200 with the default service preselected. A
        // cancelled dialog returns null and ends printing.
        printservice = ServiceUI.printDialog(null, 200, 200, printservices,
                printservice, docflavor, hashprintrequestattributeset);
        if (printservice == null) {
            return;
        }
        DocPrintJob docprintjob = printservice.createPrintJob();
        try {
            // The canvas itself is the Printable, wrapped in PrintableDoc. A PrintException is
            // only written to standard error.
            docprintjob.print(new PrintableDoc(this), hashprintrequestattributeset);
        } catch (PrintException e) {
            System.err.println(e);
        }
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) {
        // A single page is reported: index 0 exists and any other index ends the job.
        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        if (pageIndex < 0) {
            return Printable.NO_SUCH_PAGE;
        }
        return Printable.PAGE_EXISTS;
    }

    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
        // The dragged item is read from the application's drag context, not from the event's
        // transferable. A payload that is not a ZCasper leaves dropHover as it was.
        Object object = EditorApp.getInstance().getDragContext().getValue();
        RectangleDrawOb ob = null;
        if (object != null && (object instanceof ZCasper)) {
            Point point = dropTargetDragEvent.getLocation();
            int classID = ((ZCasper) object).getWorldObjType();
            java.util.Iterator iterator = templateSlots.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                RectangleDrawOb ob1 = (RectangleDrawOb) iterator.next();
                // A slot qualifies only if it contains the pointer, getRealOBj() is null on it,
                // and its object constraint equals the payload's world object type. The first
                // qualifying slot in template order is taken.
                if (ob1.GetRect(1.0).contains(point) && ob1.getRealOBj() == null && ob1.getObjectConstraint() == classID) {
                    ob = ob1;
                    break;
                }
            } while (true);
            // Repaints happen only when the candidate changes, covering both the old and the new
            // slot rectangles so the 2-pixel outline moves without flicker elsewhere.
            if (dropHover != ob) {
                if (dropHover != null) {
                    repaint(dropHover.GetRect(1.0).getBounds());
                }
                if (ob != null) {
                    repaint(ob.GetRect(1.0).getBounds());
                }
                dropHover = ob;
            }
        }
    }

    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dragExit(DropTargetEvent dropTargetEvent) {
    }

    /**
     * Finds the placeholder slot in the draw list of {@code draw} that matches the given
     * {@code classId}/{@code level} constraint.
     */
    private static RectangleDrawOb findSlot(ZCasperDraw draw, int classId, int level) {
        // Scans the given draw's own list, unlike findTemplateSlot, which only sees the root
        // template's slots. A RectangleDrawOb matches when its object constraint equals classId
        // and its order equals level; the first match is returned.
        for (BaseDrawOb ob : (java.util.LinkedList<BaseDrawOb>) draw.getDrawList()) {
            if (ob instanceof RectangleDrawOb) {
                RectangleDrawOb slot = (RectangleDrawOb) ob;
                if (slot.getObjectConstraint() == classId && slot.getOrder() == level) {
                    return slot;
                }
            }
        }
        return null;
    }

    /**
     * Mounts the child group objects of {@code parent} into the template slots owned by the parent
     * draw node. Recursive for nested containers.
     */
    private void attachChildren(ZCasperDraw parent) {
        GroupWorldObject parentWorld = (GroupWorldObject) parent.getRealOBj();
        int[] childClassIds = parentWorld.getChildClassIds();
        // Children are visited group by group in the order getChildClassIds gives. Each
        // GroupWorldObject child is placed by its class id and level, and its description selects
        // the skin.
        for (int i = 0; i < childClassIds.length; i++) {
            for (JWorldObj child : (java.util.Collection<JWorldObj>) parentWorld.getChildGroup(childClassIds[i]).values()) {
                if (child instanceof GroupWorldObject) {
                    int classId = child.GetClassID();
                    int level = ((GroupWorldObject) child).getLevel();
                    String skinName = ((GroupWorldObject) child).getDescription();
                    RectangleDrawOb slot = findSlot(parent, classId, level);
                    if (slot != null) {
                        Rectangle2D rect = slot.GetRect(1.0);
                        ZCasper casper = EditorApp.platform.getAppCasperlib().getCasperByGroupId(classId, skinName);
                        // A missing skin is reported and ends this call, so the remaining children
                        // of this parent are not mounted. Outer recursion levels continue with
                        // their own loops.
                        if (casper == null) {
                            EventRouter.dispatchMessage(RM.gs("不能发现缺省图元:") + classId + "," + skinName);
                            return;
                        }
                        ZCasperDraw casperDraw = new ZCasperDraw(rect, casper);
                        casperDraw.setRealOBj(child);
                        // If two children share a class id and level, both resolve to the same
                        // slot, and the later setDelegate replaces the earlier one.
                        slot.setDelegate(casperDraw);
                        // The new draw node is its own template, so the recursion mounts the
                        // child's children into slots inside it, to any depth.
                        attachChildren(casperDraw);
                    }
                }
            }
        }
    }

    public void drop(DropTargetDropEvent dropTargetDropEvent) {
        Object obj;
        ZCasperDraw casperDraw;
        try {
            Transferable transferable = dropTargetDropEvent.getTransferable();
            // Only drops that offer a string flavor are accepted. They are accepted as
            // copy-or-move (3) and completed before the payload is taken from the drag context.
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                dropTargetDropEvent.acceptDrop(3);
                String s = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                dropTargetDropEvent.getDropTargetContext().dropComplete(true);
                if ((obj = EditorApp.getInstance().getDragContext().getValue()) != null) {
                    // A drop outside an eligible slot, where dropHover is null, adds nothing,
                    // although the drag context is still cleared below.
                    if ((obj instanceof ZCasper) && dropHover != null) {
                        ZCasper casper = (ZCasper) obj;
                        Rectangle2D rect = dropHover.GetRect(1.0);
                        casperDraw = new ZCasperDraw(rect, casper);
                        dropHover.setDelegate(casperDraw);
                        // The new world object takes its type from the casper, its description
                        // from the casper's name, and its level from the slot's order.
                        // rebuildScene later uses these same fields to find the skin by class id
                        // and description and the slot by class id and level, so the object is
                        // remounted in the same place.
                        GroupWorldObject realOb = new GroupWorldObject(casper.getWorldObjType());
                        realOb.setParent(controller.getWorld());
                        realOb.setDescription(casper.getname());
                        realOb.setLevel(dropHover.getOrder());
                        // Every dropped object starts with the same localized default name from
                        // RM.gs until it is renamed in the property page.
                        realOb.SetRealObName(RM.gs("新建对象"));
                        controller.getWorld().addChild(realOb);
                        casperDraw.setRealOBj(realOb);
                        // Adding to shapes makes the new child clickable and deletable straight
                        // away, without a rebuild.
                        shapes.add(casperDraw);
                        updatePropertyOwner();
                    }
                    EditorApp.getInstance().getDragContext().clear();
                }

            } else {
                dropTargetDropEvent.rejectDrop();
            }
        } catch (IOException ie) {
            dropTargetDropEvent.rejectDrop();
        } catch (UnsupportedFlavorException ufe) {
            dropTargetDropEvent.rejectDrop();
        }
        // Every outcome, including rejection, ends the hover highlight and repaints the whole
        // canvas.
        dropHover = null;
        repaint();
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj obj) {
        // canvas does not host its own property table
        return false;
    }

    @Override
    public Object getProp(String key, String moreInfo) {
        // no props exposed by the canvas itself
        return null;
    }

    @Override
    public boolean dispatchProps(String key, String index, Object obj) {
        return false;
    }

    @Override
    public Object getPropConstraintPara(String key) {
        return null;
    }

    /**
     * Re-centers the root view when the physical canvas is resized.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        if (rootShape != null) {
            Rectangle2D rect = rootShape.GetRect(1.0);
            java.awt.Rectangle r = getVisibleRect();
            // The offset moves the root's center onto the visible center. For example, a visible
            // center of (400,300) and a root center of (150,100) give an offset of (250,200).
            rootShape.OnOffset((int) (r.getCenterX() - rect.getCenterX()), (int) (r.getCenterY() - rect.getCenterY()), 1.0);
            repaint();
        }
    }

    /**
     * Rebuilds the breadcrumb, the root template and its children from the bound world, and
     * starts a transition from the previous scene image to the new one.
     */
    private void rebuildScene() {
        // Captured before anything is cleared, so the transition starts from exactly what was on
        // screen.
        BufferedImage oldImage = renderToImage();

        // Clearing the selection here means onChange's later updatePropertyOwner shows the
        // canvas's own properties.
        selected = null;

        Rectangle visibleRect = getVisibleRect();
        labels.clear();
        labelIcons.clear();

        int offsetX = 4;
        GroupWorldObject rootWorld = controller.getWorld();
        Vector ancestors = new Vector();
        // The current world is appended after its ancestors, so it becomes the last label and is
        // the only one without a separator icon after it.
        rootWorld.collectAncestors(ancestors);
        ancestors.add(rootWorld);
        for (int i = 0; i < ancestors.size(); i++) {
            JWorldObj node = (JWorldObj) ancestors.get(i);
            Rectangle r = new Rectangle();
            r.x = offsetX;
            TextObject label = new TextObject(r, highlightColor, labelFont);
            label.dispatchProps("", MyResourceManager.TextContent, node.GetRealObName());
            Rectangle labelBox = label.GetRect(1.0).getBounds();
            // With the box starting at y 0, this puts the label's center at 16, the middle of the
            // 32-pixel strip. For example, a box 18 pixels high gets y = 16 − 9 = 7.
            labelBox.y = (int) (16.0 - labelBox.getCenterY());
            label.OnAdjustRect(labelBox, 1.0);
            label.setRealOBj(node);

            if (i != ancestors.size() - 1) {
                offsetX += labelBox.width;
                // The icon sits 5 pixels after the label and is vertically centered on the label
                // (center 16, so y 8). Example: the first label at x 4 and 40 wide puts the icon
                // at x 49, and the next label at 4 + 40 + 26 = 70.
                Rectangle icon = new Rectangle(offsetX + 5, (int) labelBox.getCenterY() - 8, 16, 16);
                labelIcons.add(icon);
                offsetX += 26; // leading gap, icon and trailing gap
            }
            labels.add(label);
        }

        templateSlots.clear();
        // The root template skin is looked up by the world's class id and its description with
        // "_template" appended.
        String skinName = rootWorld.getDescription() + "_template";
        ZCasper casper = EditorApp.platform.getAppCasperlib().getCasperByGroupId(rootWorld.GetClassID(), skinName);
        // With no template, the method stops after reporting. templateSlots is already empty, and
        // neither the child list rebuild nor the transition happens.
        if (casper == null) {
            EventRouter.dispatchMessage(RM.gs("不能发现缺省图元:") + rootWorld.GetRealObName() + "," + skinName);
            return;
        }

        Rectangle rect = casper.getRect().getBounds();
        rootShape = new ZCasperDraw(rect, casper);
        rootShape.OnAdjustRect(rect, 1.0);
        rootShape.setRealOBj(controller.getWorld());
        // Every rectangle in the template's draw list becomes a potential slot for mounting
        // children, for dragOver, and for Delete.
        for (BaseDrawOb template : (java.util.LinkedList<BaseDrawOb>) rootShape.getDrawList()) {
            if (template instanceof RectangleDrawOb) {
                templateSlots.add((RectangleDrawOb) template);
            }
        }

        shapes.clear();
        int[] childClassIds = rootWorld.getChildClassIds();
        for (int i = 0; i < childClassIds.length; i++) {
            for (JWorldObj child : (java.util.Collection<JWorldObj>) rootWorld.getChildGroup(childClassIds[i]).values()) {
                if (child instanceof GroupWorldObject) {
                    int classId = child.GetClassID();
                    int level = ((GroupWorldObject) child).getLevel();
                    String childSkinName = ((GroupWorldObject) child).getDescription();

                    // Top-level children are looked up in the harvested root slots and added to
                    // shapes. Their own children are mounted through attachChildren and are not
                    // added.
                    RectangleDrawOb slot = findTemplateSlot(classId, level);
                    if (slot != null) {
                        Rectangle2D r2 = slot.GetRect(1.0);
                        ZCasper ezcasper = EditorApp.platform.getAppCasperlib().getCasperByGroupId(classId, childSkinName);
                        // A missing child skin ends the whole rebuild here, so centering and the
                        // transition below are skipped.
                        if (ezcasper == null) {
                            EventRouter.dispatchMessage(RM.gs("不能发现缺省图元:") + classId + "," + childSkinName);
                            return;
                        }
                        ZCasperDraw casperDraw = new ZCasperDraw(r2, ezcasper);
                        casperDraw.setRealOBj(child);
                        slot.setDelegate(casperDraw);
                        shapes.add(casperDraw);
                        attachChildren(casperDraw);
                    }
                }
            }
        }

        if (rootShape != null) {
            Rectangle2D rootRect = rootShape.GetRect(1.0);
            visibleRect = getVisibleRect();
            // Centering is skipped while the visible area is empty, for example before the first
            // layout. doLayout recenters once the canvas has a size.
            if (visibleRect.width != 0 || visibleRect.getHeight() != 0.0) {
                rootShape.OnOffset((int) (visibleRect.getCenterX() - rootRect.getCenterX()),
                        (int) (visibleRect.getCenterY() - rootRect.getCenterY()), 1.0);
            }
        }

        BufferedImage newImage = renderToImage();
        // Without an old image, such as when no graphics configuration was available, the new
        // scene simply appears with no transition.
        if (oldImage != null) {
            snapshot = new IntroAnimation(this, oldImage, newImage);
            snapshot.start();
        }
    }

    /**
     * Captures the currently drawable tree into an off-screen {@link BufferedImage} so the intro
     * animation can blend old and new tree states.
     */
    private BufferedImage renderToImage() {
        Dimension d = getSize();
        // Without a graphics configuration no compatible image can be created, so null is returned
        // and rebuildScene starts no transition.
        if (getGraphicsConfiguration() != null) {
            BufferedImage image = getGraphicsConfiguration().createCompatibleImage(d.width, d.height);
            Graphics2D g2 = image.createGraphics();
            Rectangle visibleRect = getVisibleRect();

            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2.setColor(Color.BLACK);
            g2.fill(visibleRect);
            Rectangle r = visibleRect.getBounds();
            r.height = 32;
            g2.setColor(new Color(64, 64, 64));
            g2.fill(r);

            // Content
            if (rootShape != null) {
                rootShape.Render(g2, 1.0, null);
            }
            // The steps follow paint's background, strip, root and overlay order. In addition,
            // every entry of shapes is rendered after the root.
            for (BaseDrawOb ob : (ArrayList<BaseDrawOb>) shapes) {
                ob.Render(g2, 1.0, null);
            }

            // Overlays
            if (selected != null) {
                g2.setColor(Color.RED);
                g2.setStroke(new BasicStroke(1.0F));
                g2.draw(selected.GetRect(1.0));
            }
            if (dropHover != null) {
                g2.setColor(Color.RED);
                g2.setStroke(new BasicStroke(2.0F));
                g2.draw(dropHover.GetRect(1.0));
            }

            visibleRect.getBounds().height = 16;
            for (BaseDrawOb ob : (ArrayList<BaseDrawOb>) labels) {
                ob.Render(g2, 1.0, null);
            }
            for (Rectangle rectangle : (ArrayList<Rectangle>) labelIcons) {
                g2.drawImage(nvIcon.getImage(), rectangle.x, rectangle.y, 16, 16, null);
            }

            g2.setClip(visibleRect);
            g2.dispose();
            g2 = null;
            return image;
        }
        return null;
    }

    /**
     * Finds the root template slot matching the given {@code classId} and {@code level}.
     */
    private RectangleDrawOb findTemplateSlot(int classId, int level) {
        // Only the root template's slots are searched, in harvest order. The first slot whose
        // constraint and order equal classId and level is returned, or null when none match.
        for (RectangleDrawOb slot : (ArrayList<RectangleDrawOb>) templateSlots) {
            if (slot.getObjectConstraint() == classId && slot.getOrder() == level) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public void onChange(Object broadcaster, ListenerHub controller) {
        // The controller passed in replaces the current one, so all later getWorld calls, drops
        // and breadcrumb checks use the new world.
        this.controller = controller;
        rebuildScene();
        updatePropertyOwner();
    }

    /**
     * Returns the world object of the selected shape, or {@code null}.
     */
    public GroupWorldObject getSelectedObject() {
        if (selected != null) {
            // When the root shape is selected, this returns the current world object.
            return (GroupWorldObject) selected.getRealOBj();
        }
        return null;
    }

    /**
     * Adds the refresh area of a changed {@link BaseDrawOb} to the dirty region.
     */
    public void onPropChangedNotify(Object obj) {
        // Each side grows by 5 pixels. For example, a 100×40 refresh rect at (10,10) adds (5,5)
        // with size 110×50 to the dirty region.
        Rectangle r = ((BaseDrawOb) obj).GetRefreshRect(1.0).getBounds();
        r.grow(5, 5);
        dirty.add(r);
    }

    /**
     * Adds the refresh area of a changed node and an extra rectangle to the dirty region.
     */
    public void onPropChangedNotify(Object ob1, Object ob2) {
        if (ob1 != null) {
            Rectangle r = ((BaseDrawOb) ob1).GetRefreshRect(1.0).getBounds();
            r.grow(5, 5);
            dirty.add(r);
        }
        if (ob2 != null) {
            Rectangle r = ((java.awt.geom.Rectangle2D) ob2).getBounds();
            r.grow(5, 5);
            dirty.add(r);
        }
    }

    /**
     * Adds the area touched by a named property change to the dirty region.
     */
    public void onPropChangedNotify(Object obj, String key, Object ob1, Object ob2) {
        if (obj != null) {
            // The old and new bounds are each grown by 4 pixels. This if is not part of the chain
            // below, so an AdjustBound change also falls into the else branch and adds the node's
            // refresh rect.
            if (key.equals(MyResourceManager.AdjustBound)) {
                Rectangle r = ((java.awt.geom.Rectangle2D) ob1).getBounds();
                r.grow(4, 4);
                dirty.add(r);
                r = ((java.awt.geom.Rectangle2D) ob2).getBounds();
                r.grow(4, 4);
                dirty.add(r);
            }
            if (key.equals(MyResourceManager.RotateAngle)) {
                java.awt.geom.Rectangle2D rectangle2d = (java.awt.geom.Rectangle2D) ob1;
                // For a rotation, the union of the two rectangles is grown by 150 pixels on every
                // side to cover the turned shape.
                Rectangle r = ((java.awt.geom.Rectangle2D) ob2).createUnion(rectangle2d).getBounds();
                r.grow(150, 150);
                dirty.add(r);
            } else {
                Rectangle r = ((BaseDrawOb) obj).GetRefreshRect(1.0).getBounds();
                r.grow(5, 5);
                dirty.add(r);
            }
        }
    }

    /**
     * Drives the dirty-region repaint scheduler used by property change notifiers.
     */
    private void refreshDirty() {
        if (!isVisible()) {
            return;
        }
        // Only the size is reset, not the position. If the region is non-empty after the root is
        // touched, just that region is repainted.
        dirty.setSize(0, 0);
        if (rootShape != null) {
            rootShape.Touch(0);
        }
        if (dirty.width != 0 && dirty.height != 0) {
            repaint(dirty);
            return;
        }
    }

    @Override
    public void timeElapsed(TimerThread thread) {
        if (!isVisible()) {
            return;
        }
        // The tick is skipped while hidden. Otherwise the world gets a heartbeat first, then the
        // dirty region is repainted, then the blink state advances.
        controller.getWorld().HeartBeat(null);
        refreshDirty();
        ticker.updateBlink();
    }

    @Override
    public void onPropChangedNotifyDirect(Object ob) {
    }

    /**
     * Wraps the canvas as a javax.print Doc whose print data is the Printable itself. The flavor
     * matches the one printDiagram looked services up with.
     */
    class PrintableDoc implements Doc {
        private Printable printable;

        public PrintableDoc(Printable printable) {
            this.printable = printable;
        }

        public DocFlavor getDocFlavor() {
            return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        }

        public Object getPrintData() throws IOException {
            return this.printable;
        }

        public DocAttributeSet getAttributes() {
            // No document-level attributes are supplied; request attributes come from the set
            // printDiagram passes to print.
            return null;
        }

        public java.io.Reader getReaderForText() throws IOException {
            // A service-formatted Printable has no text or byte form, so both stream accessors
            // return null.
            return null;
        }

        public java.io.InputStream getStreamForBytes() throws IOException {
            return null;
        }
    }
}
