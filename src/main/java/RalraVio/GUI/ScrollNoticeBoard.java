/*
 * Draws a strip of drawing objects that scrolls continuously inside the board's rectangle,
 * horizontally or vertically, driven by a background thread. The content text is parsed into
 * DrawObSlot items on Load or Copy, runtimebind fills each slot with a clone of the named object
 * from the graph, and BabyWake lays the slots out end to end, wakes them and starts the thread.
 * The thread calls advanceScroll every scrollSpeed milliseconds, which moves scrollOffset by
 * scrollStep and wraps it, and Render draws only the slots overlapping the visible window.
 * Messages and freeze calls pause or resume through the frozen flag, and clear stops the thread.
 */
package RalraVio.GUI;

import RalraVio.Base.DelayedEvent;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyChangeNotifier;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

public class ScrollNoticeBoard extends RectDrawObj2 implements Runnable, PropertyChangeNotifier
{
    /**
     * Pixels left after each item along the scroll axis, including after the last one.
     */
    private int itemGap;
    /**
     * Milliseconds the thread sleeps between steps; at 30 ms and a step of 1 the strip moves about
     * 33 pixels per second.
     */
    private int scrollSpeed;
    private String content;
    private Vector items;
    /**
     * Position of the visible window along the strip; negative values mean the first item has not
     * yet reached the near edge.
     */
    private int scrollOffset;
    private int scrollStep;
    private boolean vertical;
    private Thread thread;
    /**
     * Set by pause and cleared by resume; while set, run only polls and does not scroll.
     */
    private boolean frozen;
    /**
     * Set only by stopThread; run checks it on every pass and on every poll tick.
     */
    private boolean stopped;
    /**
     * Context that has this board as parent, used to wake the slotted objects.
     */
    private ScriptPanelContext childContext;
    
    /**
     * Strip length used for wrapping: the item sizes along the scroll axis plus one gap per item,
     * so widths 100 and 60 with gap 10 give 180, where BabyWake would place a third item.
     */
    private int totalLength() {
        int i = 0;
        for (final DrawObSlot s : (Vector<DrawObSlot>) this.items) {
            if (this.vertical) {
                i += s.getDrawObHeight();
            }
            else {
                i += s.getDrawObWidth();
            }
            i += this.itemGap;
        }
        return i;
    }
    
    @Override
    public boolean canOperate() {
        return true;
    }
    
    /**
     * Adds this board's five properties after the inherited ones; the constraint objects get the
     * pairs 30 and 5000, 0 and 400, and 1 and 10, the last matching the 1 to 10 range the message
     * handler keeps for scrollStep.
     */
    @Override
    public boolean getPropTbl(final PropertiesTblObj ob) {
        if (ob == null) {
            return false;
        }
        super.getPropTbl(ob);
        ob.addProp(RM.gs("公告板"), RM.gs("垂直滚动"), RM.gs("此项用于设定垂直滚动."), "Boolean");
        ob.addProp(RM.gs("公告板"), RM.gs("内容"), RM.gs("此项用于设定显示的内容."), MyResourceManager.PropType_MultiLineText);
        final DelayedEvent dt = new DelayedEvent(30.0, 5000.0, 0, 1.0);
        ob.addProp(RM.gs("公告板"), RM.gs("滚动速度"), RM.gs("此项用于设定滚动速度."), "Integer").setPropConstraint(dt);
        final DelayedEvent gap = new DelayedEvent(0.0, 400.0, 0, 1.0);
        ob.addProp(RM.gs("公告板"), RM.gs("内容间隔"), RM.gs("此项用于设定内容间隔."), "Integer").setPropConstraint(gap);
        final DelayedEvent step = new DelayedEvent(1.0, 10.0, 0, 1.0);
        ob.addProp(RM.gs("公告板"), RM.gs("滚动步长"), RM.gs("此项用于设定滚动步长."), "Integer").setPropConstraint(step);
        return true;
    }
    
    /**
     * Inherited keys win, and a key that neither the parent nor this class knows returns false.
     * Changing direction, gap or step here does not move the slots, whose positions are set in
     * BabyWake.
     */
    @Override
    public boolean dispatchProps(final String group, final String key, final Object maxt) {
        if (super.dispatchProps(group, key, maxt)) {
            return true;
        }
        if (key.equals(RM.gs("内容"))) {
            // Setting content here does not rebuild the items; only Load and Copy call parseContent.
            this.content = maxt.toString();
        }
        else if (key.equals(RM.gs("滚动速度"))) {
            this.scrollSpeed = PropertyValue.toInt(maxt);
        }
        else if (key.equals(RM.gs("内容间隔"))) {
            this.itemGap = PropertyValue.toInt(maxt);
        }
        else if (key.equals(RM.gs("滚动步长"))) {
            this.scrollStep = PropertyValue.toInt(maxt);
        }
        else {
            if (!key.equals(RM.gs("垂直滚动"))) {
                return false;
            }
            this.vertical = PropertyValue.toBoolean(maxt);
        }
        return true;
    }
    
    /**
     * Inherited properties take precedence; the ints and the boolean come back boxed, and unknown
     * keys give null.
     */
    @Override
    public Object getProp(final String group, final String key) {
        final Object var = super.getProp(group, key);
        if (var != null) {
            return var;
        }
        if (key.equals(RM.gs("内容"))) {
            return this.content;
        }
        if (key.equals(RM.gs("滚动速度"))) {
            return this.scrollSpeed;
        }
        if (key.equals(RM.gs("内容间隔"))) {
            return this.itemGap;
        }
        if (key.equals(RM.gs("滚动步长"))) {
            return this.scrollStep;
        }
        if (key.equals(RM.gs("垂直滚动"))) {
            return this.vertical;
        }
        return null;
    }
    
    /**
     * With bda null or no items it only fills the rectangle gray. Otherwise drawing is clipped to
     * the rectangle and the old clip is restored afterwards, so slots lying partly outside do not
     * paint beyond the board.
     */
    @Override
    public void Render(final Graphics2D g, final double t, final DrawContext des) {
        if (this.bda == null || this.items.size() == 0) {
            g.setColor(Color.GRAY);
            g.fill(this.rect);
            return;
        }
        final Rectangle oldClip = g.getClipBounds();
        if (this.bda != null) {
            g.setClip(this.rect);
        }
        if (!this.vertical) {
            // Example: width 200 and offset 50 give the window 50 to 250, so a slot at index 0
            // with width 40, ending at 40, is skipped.
            final int endOffset = this.scrollOffset + (int)this.rect.getWidth();
            for (final DrawObSlot slot : (Vector<DrawObSlot>) this.items) {
                // A slot is skipped only when it ends before or starts after the visible
                // window from scrollOffset to scrollOffset plus the width.
                if (slot.getIndex() + slot.getDrawObWidth() < this.scrollOffset || slot.getIndex() > endOffset) {
                    continue;
                }
                // A slot's screen position is its strip index shifted by the offset: rect x 20,
                // index 110 and offset 50 place it at 80, centred vertically in the rectangle.
                slot.renderAt(g, (int)this.rect.getX() + slot.getIndex() - this.scrollOffset, (int)this.rect.getCenterY(), this.vertical);
            }
        }
        else {
            final int max = this.scrollOffset + (int)this.rect.getHeight();
            for (final DrawObSlot slot : (Vector<DrawObSlot>) this.items) {
                if (slot.getIndex() + slot.getDrawObHeight() < this.scrollOffset || slot.getIndex() > max) {
                    continue;
                }
                // Vertical mode passes the y position first and the centre x second, along with
                // the vertical flag.
                slot.renderAt(g, (int)this.rect.getY() + slot.getIndex() - this.scrollOffset, (int)this.rect.getCenterX(), this.vertical);
            }
        }
        if (this.bda != null) {
            g.setClip(oldClip);
        }
    }
    
    /**
     * Copies into a fresh board, so the clone gets its own parsed items but no thread and a zero
     * offset.
     */
    @Override
    public Object Clone(final boolean isSave) {
        final ScrollNoticeBoard o = new ScrollNoticeBoard();
        o.Copy(this, isSave);
        return o;
    }
    
    @Override
    public boolean Copy(final Object obj, final boolean isSave) {
        // The settings are copied and the items are rebuilt from the content. Offset and thread
        // state are left to BabyWake.
        super.Copy(obj, isSave);
        // Throws ClassCastException if obj is not a ScrollNoticeBoard.
        final ScrollNoticeBoard o = (ScrollNoticeBoard)obj;
        this.itemGap = o.itemGap;
        this.scrollSpeed = o.scrollSpeed;
        this.content = o.content;
        this.vertical = o.vertical;
        this.scrollStep = o.scrollStep;
        // Cleared first because parseContent appends to items.
        this.items.clear();
        this.parseContent();
        return true;
    }
    
    /**
     * Field order must match Load: speed, gap, content, step, vertical.
     */
    @Override
    public boolean Save(final XArchive ar, final int major, final int minor) {
        super.Save(ar, major, minor);
        try {
            ar.writeInt(this.scrollSpeed);
            ar.writeInt(this.itemGap);
            ar.writeString(this.content);
            ar.writeInt(this.scrollStep);
            ar.writeBoolean(this.vertical);
        }
        catch (IOException e) {
            return false;
        }
        return true;
    }
    
    /**
     * Reads the parent's fields first, then this board's in the order Save writes them; older
     * files keep the constructor's step of 1 and horizontal direction.
     */
    @Override
    public boolean Load(final XArchive ar, final int major, final int minor) {
        try {
            super.Load(ar, major, minor);
            this.scrollSpeed = ar.readInt();
            this.itemGap = ar.readInt();
            this.content = ar.readString();
            // Step and direction are only stored from minor version 444 on
            if (minor >= 444) {
                this.scrollStep = ar.readInt();
                this.vertical = ar.readBoolean();
            }
            this.parseContent();
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Called from the thread on each tick. When the offset reaches the strip length it jumps back
     * to minus the visible length, so the strip re-enters from the far edge; width 200, length 180
     * and step 1 run the offset from -200 up to 179 before the reset.
     */
    public void advanceScroll() {
        this.scrollOffset += this.scrollStep;
        if (this.scrollOffset >= this.totalLength()) {
            if (this.vertical) {
                this.scrollOffset = (int)(0.0 - this.rect.getHeight());
            }
            else {
                this.scrollOffset = (int)(0.0 - this.rect.getWidth());
            }
        }
        // Touches each bound object and repaints only the board's bounds, and only when bda is
        // set.
        if (this.bda != null) {
            for (final DrawObSlot slot : (Vector<DrawObSlot>) this.items) {
                if (slot.getDrawOb() != null) {
                    slot.getDrawOb().Touch(0);
                }
                this.bda.panel.repaint(this.rect.getBounds());
            }
        }
    }
    
    // Each non-empty line names a drawing object, optionally followed by ",text"; lines starting with a quote are skipped
    private void parseContent() {
        if (this.content.length() == 0) {
            return;
        }
        // Splits on line feeds; the trim below removes any carriage return left by Windows line
        // ends.
        final String[] vs = this.content.toString().split("\n");
        for (final String s : vs) {
            final String item = s.trim();
            if (item.length() == 0 || item.startsWith("\"")) {
                continue;
            }
            // Only the first comma separates, so "logo, Hello, world" gives title logo and text
            // "Hello, world".
            int index = -1;
            for (int i = 0; i < item.length(); ++i) {
                if (item.charAt(i) == ',') {
                    index = i;
                    break;
                }
            }
            DrawObSlot slot = null;
            if (index == -1) {
                slot = new DrawObSlot(item);
            }
            else {
                final String title = item.substring(0, index).trim();
                final String textContent = item.substring(index + 1).trim();
                slot = new DrawObSlot(title);
                slot.setTextContent(textContent);
            }
            this.items.add(slot);
        }
    }
    
    /**
     * Stores a clone of each named object, so the board never shares an object with the graph; an
     * empty title is skipped, and a title not found leaves its slot without an object.
     */
    @Override
    public void runtimebind(final GraphObject ob, final BindContext context, final JPanel dest) {
        for (final DrawObSlot slot : (Vector<DrawObSlot>) this.items) {
            final String title = slot.getTitle();
            if (title.length() > 0) {
                final BaseDrawOb odd = ob.GetDrawObjByName(title);
                if (odd == null) {
                    continue;
                }
                slot.setDrawOb((BaseDrawOb)odd.Clone(true));
            }
        }
    }
    
    /**
     * Lays out and wakes the slots, so runtimebind should already have filled them. Each slot's
     * index is its start along the strip: widths 100 and 60 with gap 10 give indices 0 and 110.
     */
    @Override
    public void BabyWake(final ScriptPanelContext context) {
        super.BabyWake(context);
        int yoff = 0;
        this.childContext = new ScriptPanelContext(this, context.varProvider, null, context.panel);
        for (final DrawObSlot slot : (Vector<DrawObSlot>) this.items) {
            slot.setIndex(yoff);
            yoff += this.itemGap;
            if (!this.vertical) {
                yoff += slot.getDrawObWidth();
            }
            else {
                yoff += slot.getDrawObHeight();
            }
            if (slot.getDrawOb() == null) {
                continue;
            }
            slot.getDrawOb().BabyWake(this.childContext);
        }
        // Starting at minus the visible length puts index 0 exactly at the far edge, since x =
        // rect x + 0 + width.
        if (!this.vertical) {
            this.scrollOffset = (int)(0.0 - this.rect.getWidth());
        }
        else {
            this.scrollOffset = (int)(0.0 - this.rect.getHeight());
        }
        this.startThread();
    }
    
    @Override
    public void clear() {
        this.stopThread();
    }
    
    /**
     * Returns 0 in every case. Kind 4 pauses and kind 5 resumes, while kind 3 only checks the
     * enabled state.
     */
    @Override
    public int DefaultMessageProcess(final DrawObject msg) {
        if (!this.isEnable()) {
            return 0;
        }
        switch (msg.kind) {
            case 3: {
                if (!this.isEnable()) {
                    return 0;
                }
                break;
            }
            case 4: {
                if (!this.isEnable()) {
                    return 0;
                }
                this.pause();
                break;
            }
            case 5: {
                if (!this.isEnable()) {
                    return 0;
                }
                this.resume();
                break;
            }
            // A positive slot value raises scrollStep and a negative one lowers it, by 1 per
            // message within 1 to 10, and only when the point lies inside the board's rectangle at
            // scale 1.
            case 10: {
                final int slot = ((DrawObject.MouseDrawObject)msg).slot;
                if (slot == 0) {
                    return 0;
                }
                if (!this.GetRect(1.0).contains(((DrawObject.PointDrawObject)msg).location)) {
                    return 0;
                }
                if (slot > 0) {
                    if (this.scrollStep < 10) {
                        ++this.scrollStep;
                    }
                    break;
                }
                if (this.scrollStep > 1) {
                    --this.scrollStep;
                    break;
                }
                break;
            }
        }
        return 0;
    }
    
    /**
     * Thread body: alternates advanceScroll with a sleep of scrollSpeed ms until stopped is set or
     * the sleep is interrupted, then clears thread so that startThread can create a new one.
     */
    @Override
    public void run() {
        while (!this.stopped) {
            // While frozen or not laid out, poll for a stop request instead of scrolling
            if (this.frozen || (int)this.rect.getWidth() <= 0) {
                try {
                    // Fifty 10 ms naps make about half a second per check, yet a stop request is
                    // noticed within 10 ms.
                    for (int i = 0; i < 50; ++i) {
                        Thread.sleep(10L);
                        if (this.stopped) {
                            this.thread = null;
                            return;
                        }
                    }
                    continue;
                }
                catch (InterruptedException ex) {
                    return;
                }
            }
            this.advanceScroll();
            try {
                Thread.sleep(this.scrollSpeed);
            }
            catch (InterruptedException ex) {
                break;
            }
        }
        this.thread = null;
    }
    
    private void startThread() {
        // Guarded by a null check, so repeated BabyWake calls do not start a second loop while one
        // is running.
        if (this.thread == null) {
            (this.thread = new Thread(this)).setPriority(Thread.MIN_PRIORITY);
            this.thread.setName("Intro");
            this.thread.start();
        }
    }
    
    private void pause() {
        this.frozen = true;
    }
    
    private void resume() {
        this.frozen = false;
    }
    
    /**
     * Pauses first, then sets stopped; the interrupt breaks the thread out of its current sleep,
     * so run exits without waiting out scrollSpeed.
     */
    private synchronized void stopThread() {
        this.pause();
        this.stopped = true;
        if (this.thread != null) {
            this.thread.interrupt();
        }
        this.thread = null;
        this.notifyAll();
    }
    
    @Override
    public void onPropChangedNotify(final Object obj, final String structName, final Object value, final Object obj2) {
    }
    
    @Override
    public void onPropChangedNotify(final Object obj) {
    }
    
    @Override
    public void onPropChangedNotify(final Object obj, final Object ds) {
    }
    
    @Override
    public void onPropChangedNotifyDirect(final Object obj) {
    }
    
    /**
     * freeze and cancelFreeze only toggle frozen; the thread keeps running and polling.
     */
    @Override
    public void freeze() {
        this.pause();
    }
    
    @Override
    public void cancelFreeze() {
        this.resume();
    }
    
    /**
     * Defaults shared by all three constructors: gap 10, speed 30 ms, step 1, horizontal, neither
     * frozen nor stopped.
     */
    public ScrollNoticeBoard() {
        super(91);
        this.itemGap = 10;
        this.scrollSpeed = 30;
        this.content = "";
        this.items = new Vector();
        this.scrollOffset = 0;
        this.scrollStep = 1;
        this.vertical = false;
        this.frozen = false;
        this.stopped = false;
        this.childContext = null;
    }
    
    public ScrollNoticeBoard(final Point2D p1, final Point2D p2) {
        super(91, p1, p2);
        this.itemGap = 10;
        this.scrollSpeed = 30;
        this.content = "";
        this.items = new Vector();
        this.scrollOffset = 0;
        this.scrollStep = 1;
        this.vertical = false;
        this.frozen = false;
        this.stopped = false;
        this.childContext = null;
    }
    
    public ScrollNoticeBoard(final Rectangle2D rc) {
        super(91, rc);
        this.itemGap = 10;
        this.scrollSpeed = 30;
        this.content = "";
        this.items = new Vector();
        this.scrollOffset = 0;
        this.scrollStep = 1;
        this.vertical = false;
        this.frozen = false;
        this.stopped = false;
        this.childContext = null;
    }
}
