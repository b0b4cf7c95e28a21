/*
 * Draws an 80-pixel black strip at the top of the visible area, with a time axis through its
 * middle and a 16×16 mark for each group of alarm events that fall into the same 16-pixel slot on
 * that axis. On each paint the strip is placed from the visible rectangle, the axis is positioned,
 * the records are regrouped and the marks are drawn, followed by a tooltip box while the pointer
 * hovers over a mark. Mouse handling depends on the owner's view mode. In mode 1 a press or drag
 * sends the slot's time range to the owner's control panel and moves the curve chart's markers; in
 * mode 3 a release pans and in mode 2 it zooms, both by writing new times into the owner's query
 * and calling applyQuery. setTimeRange and setTimeRangeAndRefresh reset this axis's model and the
 * view state, and the latter also trims, filters and sorts the loader's events and pushes them
 * here and to the table.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.TimeAxisModel;
import RalraVio.GUI.ShapeFunc;

import com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion.ViewState;
import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ResizableCtrl extends JPanel implements MouseListener,MouseMotionListener
{
    private JXAxis timeAxis;
    /**
     * Width in pixels of one grouping slot: events whose axis offsets give the same integer
     * quotient by this width share one mark, and the marks are 16 pixels wide.
     */
    private int slotWidth=16;
    /**
     * EventGroup objects rebuilt by groupRecords on every paint; a group's kind holds its slot
     * index, not an alarm level.
     */
    private Vector groups=new Vector();
    /**
     * Events to show, as set by setRecords; while null, groupRecords builds no groups and nothing
     * is marked.
     */
    private ArrayList records;

    /**
     * Strip rectangle, reset on each paint; the axis runs through its vertical middle, and presses
     * and hovering are tested against it.
     */
    public Rectangle area = new Rectangle(0, 0, 0, 0);
    /**
     * Set only by a press inside area; the drag and release handlers act only while it is true.
     */
    private boolean dragging=false;
    /**
     * Press position and last drag position; in mode 2 these two points also describe the
     * rectangle last drawn in XOR mode, which is needed to erase it.
     */
    private Point2D dragStart=new Point2D.Double(0,0);
    private Point2D dragEnd=new Point2D.Double(0,0);
    /**
     * setCursorType picks cursor1 only for type 3 and cursor0 otherwise.
     */
    private Cursor cursor0=new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor cursor1=new Cursor(Cursor.HAND_CURSOR);

    /**
     * Taken from the owner's query at construction and replaceable through setChartHost; its curve
     * drawing supplies the X axis and the markers this strip moves. setTimeRange,
     * setTimeRangeAndRefresh and mouseReleased return early while it is null.
     */
    private TrendGroup chartHost;
    /**
     * Start and end of the last range set through setTimeRange or setTimeRangeAndRefresh, compared
     * against System.currentTimeMillis when panning; the pan in mode 3 is skipped while this is
     * null.
     */
    private ViewState viewState=null;

    private HistoryAnalysisPanel owner;

    //高亮显示区域
    private Rectangle highlightRect=new Rectangle();
    /**
     * The highlight bar is 3 pixels tall and one slot wide; drawHighlight trims the width at the
     * strip edges.
     */
    private int highlightHeight = 3;
    private int highlightWidth  = slotWidth;
    /**
     * Set by updateHover; paint shows the tooltip only while hovering is true and mousePoint lies
     * inside area.
     */
    public boolean hovering = false;
    public Point mousePoint = new Point(0,0);
    /**
     * When set, the next mode-1 press places the chart's selected point at this event's mapped
     * time instead of the pointer x, and that press clears it.
     */
    public AlarmEvent pendingRecord;

    /**
     * The owner must already hold its query, which becomes the chart host; the axis has a
     * seconds-type time model and gets its position only when the first paint calls setArea.
     */
    public ResizableCtrl(HistoryAnalysisPanel owner)
    {
        super();
        timeAxis=new JXAxis(new TimeAxisModel(TimeAxisModel.SECOND_TYPE));
        addListeners();

        this.owner = owner;
        this.chartHost = owner.query;


    }
    private void addListeners(){
        addMouseMotionListener(this);
        addMouseListener(this);
    }
    public void setPendingRecord(AlarmEvent e){
        pendingRecord = e;
    }
    public void setChartHost(TrendGroup chartHost) {
        this.chartHost = chartHost;
    }
    public ArrayList getRecords() {
        return records;
    }
    /**
     * Grouping is deferred: the repaint leads to paint, which calls groupRecords on the new list.
     */
    public void setRecords(ArrayList records) {
        this.records = records;
        repaint();
    }
    public JXAxis getTimeAxis() {
        return timeAxis;
    }
    public void setTimeAxis(JXAxis timeAxis) {
        this.timeAxis = timeAxis;
    }
    /**
     * Copies into the existing area object rather than keeping the caller's rectangle, then lays
     * the axis as a horizontal line through the middle; for example, area (10,0,500,80) gives an
     * axis from (10,40) to (510,40).
     */
    public void setArea(Rectangle area) {
        this.area.setRect(area);
        timeAxis.setPositionInfo(new Point(this.area.x, this.area.y + this.area.height / 2), new Point(this.area.x + this.area.width, this.area.y + this.area.height / 2));

    }
    /**
     * Rebuilds groups from records by turning each event's axis pixel offset into a slot (offset /
     * slotWidth) and collecting events with equal slots into one EventGroup. For example, with the
     * axis starting at x=10, an event mapped to x=45 has offset 35 and lands in slot 2, which
     * covers offsets 32 to 48. Existing groups are scanned in order, and the first one with a
     * matching slot takes the event.
     */
    public void groupRecords(){
        if(groups.size()!=0){
            groups.clear();
        }
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (records != null){
            for(Iterator it=records.iterator();it.hasNext();){
                boolean find=false;
                AlarmEvent r=(AlarmEvent)it.next();
                // mapCo gives the event's screen x; the offset from the axis start can be negative
                // for earlier times, and integer division rounds toward zero, so an offset of -5
                // still gives slot 0.
                int relPos=timeAxis.mapCo(r.getTime(),0)-timeAxis.m_ptStart.x;
                String time=formatter.format(new Date(r.getTime()));
                int slot=relPos/slotWidth;
                int slotStart=slot*slotWidth;
                int slotEnd=(slot+1)*slotWidth;
                // getTip2 turns a pixel offset from the axis start back into a time, giving the
                // slot's start and end times; the cast requires the model to return a Long here.
                long startTime=(Long)timeAxis.getAxisModel().getTip2(slotStart,0);
                long endTime=(Long)timeAxis.getAxisModel().getTip2(slotEnd,0);
                String stime=formatter.format(new Date(startTime));
                String etime=formatter.format(new Date(endTime));

                // While the event's time, formatted to the second, equals the slot's end time
                // formatted the same way, the event is kept in the slot only if it lies strictly
                // inside it; otherwise the slot moves up by one and its bounds are recomputed.
                // When the two strings differ, the loop does not run and the slot from the
                // division stands.
                while(time.equals(etime)){
                    if(r.getTime()>startTime&&r.getTime()<endTime){
                        break;
                    }
                    slot++;
                    slotStart=slot*slotWidth;
                    slotEnd=(slot+1)*slotWidth;
                    startTime=(Long)timeAxis.getAxisModel().getTip2(slotStart,0);
                    endTime=(Long)timeAxis.getAxisModel().getTip2(slotEnd,0);
                    stime=formatter.format(new Date(startTime));
                    etime=formatter.format(new Date(endTime));
                }

                for(Iterator gp=groups.iterator();gp.hasNext();){
                    EventGroup g=(EventGroup)gp.next();
                    if(g.getKind()==slot){
                        find=true;
                        g.addEvent(r);
                        break;
                    }
                }
                // No existing group had this slot, so a new group is started with a fresh list
                // holding only this event.
                if(find==false){
                    EventGroup group=new EventGroup();
                    group.setKind(slot);
                    Vector gps=new Vector();
                    gps.add(r);
                    group.setEvents(gps);
                    groups.add(group);
                }

            }
        }

    }

    /**
     * Insets the visible rectangle by 10 pixels on the sides and 20 at top and bottom, then takes
     * away 100 more width and 70 more height; for example, 600×200 becomes 480×90. A repaint
     * follows only when neither dimension is exactly zero, and the box itself is not kept.
     */
    public void doLayout() {
        super.doLayout();
        Rectangle box=getVisibleRect().getBounds();
        box.grow(-10,-20);
        box.width-=100;
        box.height-=70;

        if(box.getWidth()!=0&&box.getHeight()!=0){
            repaint();
        }
    }
    /**
     * The order matters: setArea places the axis that render, groupRecords and the mark positions
     * then read, and area is recomputed from the visible rectangle each time so the strip follows
     * scrolling.
     */
    public void paint(Graphics graphics){
        super.paint(graphics);
        Graphics2D g2d = (Graphics2D) graphics;
        Rectangle rc = this.getVisibleRect();
        // The strip is always 80 pixels tall whatever the component's height; the inset of 10
        // pixels on each side that follows makes the axis 20 pixels narrower than the visible
        // width.
        rc.height = 80;
        g2d.setColor(Color.BLACK);
        g2d.fill(rc);
        rc.grow(-10,0);
        this.setArea(rc);
        g2d.setColor(Color.white);
        TimeAxisModel axisModel = (TimeAxisModel)timeAxis.getAxisModel();
        boolean multi = true;
        timeAxis.render(g2d,false,area.height,Color.white,multi);
        groupRecords();
        int minWidth=(int)(Math.ceil((timeAxis.m_ptEnd.x-timeAxis.m_ptStart.x)/slotWidth));

        if(groups.size()!=0){
            for(Iterator it=groups.iterator();it.hasNext();){
                EventGroup g=(EventGroup)it.next();
                int kind;
                // A group with several events uses mark type 0, the multi-event icon; a single
                // event uses its own level as the type, so levels 1, 2 and 3 give the alarm icon,
                // the event icon or a line, and any other level draws nothing.
                if(g.size()>1){
                    kind=0;
                }else{
                    AlarmEvent r=(AlarmEvent)g.getEvents().get(0);
                    kind=r.getLevel();
                }
                int pos=g.getKind();

                // The mark's x is the slot's left pixel, the axis start plus slot × 16, and icons
                // fill the 16 pixels just above the axis line.
                drawMark(g2d,timeAxis.m_ptStart.x+pos*slotWidth,timeAxis.m_ptStart.y,slotWidth,Color.yellow,kind);
            }
        }

        // The hovered slot is found from the stored mouse point in the same way as in
        // groupRecords; a group of several events shows its count, and a single event shows its
        // time and description.
        if(hovering && area.contains(mousePoint)){
            String str = "";
            int p = (mousePoint.x-timeAxis.m_ptStart.x)/slotWidth;
            EventGroup found=null;
            if(groups.size()!=0){
                for(Iterator it=groups.iterator();it.hasNext();){
                    EventGroup g=(EventGroup)it.next();
                    if(g.getKind()==p){
                        found = g;
                        break;
                    }
                }
            }
            if(found!=null){
                int amount = found.size();
                if(amount>1){
                    str = amount+RM.gs("条信息!");
                }else if(amount ==1){
                    AlarmEvent e = (AlarmEvent)found.getEvents().get(0);
                    SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String stime=formatter.format(new Date(e.getTime()));
                    str = stime+" "+e.getDescription();
                }
            }
            // When no group matches the pointer's slot the text stays empty and nothing more is
            // drawn.
            if(str.length()==0){
                return;
            }
            FontRenderContext frc = g2d.getFontRenderContext();
            g2d.setFont(timeAxis.lfMark);
            TextLayout tl = new TextLayout(str, timeAxis.lfMark, frc);
            Rectangle2D textBounds = tl.getBounds();
            // The box is placed 14 pixels right of and 25 pixels above the pointer, and is 11
            // pixels wider and 9 pixels taller than the text bounds.
            Rectangle2D panel=new Rectangle2D.Double(mousePoint.x+14,mousePoint.y-25,6+textBounds.getWidth()+5,3+(textBounds.getHeight()+4)+2);
            double endX = panel.getX()+panel.getWidth();
            double endY = panel.getY()+panel.getHeight();
            Rectangle bound = panel.getBounds();
            // A box that would run past the strip's right or bottom edge is shifted back by the
            // overflow; for example, a box ending at x=620 in a strip ending at 600 moves 20
            // pixels left. There is no shift at the left or top edges.
            if( endX>area.getX()+area.getWidth()){
                bound.translate((int)(area.getX()+area.getWidth()-endX),0);
            }
            if(endY>area.getY()+area.getHeight()){
                bound.translate(0,(int)(area.getY()+area.getHeight()-endY));
            }
            g2d.setColor(Color.GRAY);
            g2d.fill(bound);
            ShapeFunc.DrawPanel(g2d,bound, 1, Color.GRAY, true);
            // A red rectangle 4 pixels larger than the text sits 4 pixels in from the left and 3
            // pixels down from the top of the grey box, with the text baseline 2 pixels above its
            // bottom.
            int x = bound.x+4;
            int y = bound.y+3;
            int width = (int)(textBounds.getWidth()+4);
            int height = (int)(textBounds.getHeight()+4);
            g2d.setColor(Color.red);
            g2d.fillRect(x,y,width,height);
            g2d.setColor(Color.black);
            g2d.drawString(str, x+2,y+height-2);
        }
    }
    /**
     * Types 0, 1 and 2 draw a 16×16 icon loaded from class resources with its bottom edge at y,
     * and type 3 draws a vertical line of the given width centred on y; other types draw nothing.
     * The colour set first affects only the line, and the icons are loaded again on every call.
     */
    private void drawMark(Graphics2D g2d,int x,int y,int width,Color cr,int markType){
        g2d.setColor(cr);
        switch (markType) {
            case 0: //multiInfo
                g2d.drawImage(new ImageIcon(this.getClass().getResource("Image/multiInfo.png")).getImage(), x, y-16, 16, 16, null);
                break;
            case 1: //alarmInfo
                g2d.drawImage(new ImageIcon(this.getClass().getResource("Image/alarm.png")).getImage(), x, y-16, 16, 16, null);
                break;
            case 2: //SystemEvent
                g2d.drawImage(new ImageIcon(this.getClass().getResource("Image/event.gif")).getImage(), x, y-16, 16, 16, null);
                break;
            case 3: //highlight
                g2d.drawLine(x, y - width / 2, x, y + width / 2);
                break;
            default:
                break;
        }
    }
    public ViewState getViewState() {
        return viewState;
    }
    public void setViewState(ViewState viewState) {
        this.viewState = viewState;
    }

    public void setCursorType(int type){
        if(3==type){
            this.setCursor(cursor1);
        }else{
            this.setCursor(cursor0);
        }
    }
    /**
     * Reads viewState's fields directly, so a range must have been set before this is called.
     */
    public void applyViewState() {
        zoomTo(viewState.lstart, viewState.lend);
    }
    public void zoomTo(long lvisStart, long lvisEnd) {
        setTimeRange(lvisStart,lvisEnd, true);
    }
    /**
     * Points this axis model at the given start with a span of (end - start) / 1000, truncated so
     * that 0 and 1500 give 1, and records the range as the view state. When asked, it enables the
     * owner's back button only if the state history has more than one entry.
     */
    public void setTimeRange( long lvisStart, long lvisEnd, boolean updateToolbar)
    {
        if( chartHost == null )
            return;

        TimeAxisModel oldModel = (TimeAxisModel)chartHost.getHisDraw().getXAxis().getAxisModel();
        oldModel.getRange() ;
        TimeAxisModel model = (TimeAxisModel)timeAxis.getAxisModel();
        long range = (lvisEnd - lvisStart) / 1000;

        model.setLogicParameter(lvisStart, range );
        viewState = new ViewState( lvisStart, lvisEnd);
        if( updateToolbar ){

            if( owner.stateHistory.size() <= 1 ){
                owner.toolBar.backButton.setEnabled(false);
            }
            else{
                owner.toolBar.backButton.setEnabled( true );
            }
        }
        this.revalidate();
        this.repaint();

    }
    //viewMode: 1 指针, 2 框选放大, 3 平移
    public void mouseDragged(MouseEvent e) {
        // Runs only after a press inside area. Mode 1 updates the hover, sends the slot under the
        // pointer to the control panel without moving its cursor, and moves the chart's vernier
        // and selected point to the pointer x; mode 3 only records the position for the release;
        // mode 2 redraws the zoom rectangle.
        if(dragging){
            if(owner.viewMode==1){
                updateHover(e.getX(),e.getY());
                boolean updateCursor = false;
                dispatchSelection(updateCursor,e.getX());
                chartHost.getHisDraw().curVernier.lineWidth=e.getPoint().x ;
                Point ptSelectedPoint = new Point();
                ptSelectedPoint.x = e.getX();
                // The selected point sits 15 pixels below the curve chart's top edge.
                ptSelectedPoint.y = owner.curveChart.getY()+15;
                chartHost.getHisDraw().ptJIT.setLocation(ptSelectedPoint);
                owner.curveChart.repaint( chartHost.getHisDraw().getRefreshRect() );
            }else if(owner.viewMode==3){
                //记录当前拖动位置
                dragEnd.setLocation(e.getX(),e.getY());
            }else if(owner.viewMode == 2){
                // Drawing a shape twice in XOR mode restores the pixels beneath it, so the old
                // rectangle disappears only if dragEnd still holds the corner last drawn.
                Graphics2D g2d=(Graphics2D)getGraphics();
                g2d.setXORMode(Color.RED);
                //1先将已有的矩形框擦除
                g2d.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),dragEnd.getX()),Math.min(dragStart.getY(),dragEnd.getY()),Math.abs(dragStart.getX()-dragEnd.getX()),Math.abs(dragStart.getY()-dragEnd.getY())));
                //2在当前鼠标处画出新的矩形框
                g2d.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),e.getX()),Math.min(dragStart.getY(),e.getY()),Math.abs(dragStart.getX()-e.getX()),Math.abs(dragStart.getY()-e.getY())));
                //记录当前拖动位置
                dragEnd.setLocation(e.getX(),e.getY());
            }
        }
    }

    /**
     * Hover is on only when the pointer's slot holds a group and the pointer is within the 16
     * pixels above the axis line where marks are drawn. Both branches repaint so the tooltip
     * appears or disappears; mousePoint keeps its last value when hover turns off.
     */
    private void updateHover(int x, int y) {
        int slot = (x - timeAxis.m_ptStart.x) / slotWidth;
        boolean find = false;
        if (groups.size() != 0) {
            for (Iterator it = groups.iterator(); it.hasNext(); ) {
                EventGroup g = (EventGroup) it.next();
                if (g.getKind() == slot) {
                    find = true;
                    break;
                }
            }
        }


        if (find && y >= timeAxis.m_ptStart.y - 16 && y <= timeAxis.m_ptStart.y) {
            this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            hovering = true;
            mousePoint.x = x;
            mousePoint.y = y;
            repaint();
        } else {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            hovering = false;
            repaint();
        }
    }
    /**
     * Hover is tracked only in pointer mode 1.
     */
    public void mouseMoved(MouseEvent e) {
        if(owner.viewMode==1){
            updateHover(e.getX(),e.getY());
        }


    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    /**
     * Fills a bar highlightHeight tall that ends at the strip's middle line, centred on x and
     * trimmed at the strip edges; for example, with area.x=10 and x=14 the left edge moves to 10
     * and the width becomes (14-10)+8=12.
     */
    public void drawHighlight(Graphics2D g2d,int x){
        g2d.setColor(Color.white);
        highlightRect.height= highlightHeight;
        highlightRect.width=highlightWidth;
        int newX= x-highlightWidth/2;
        int newY= area.y+area.height/2-highlightHeight;
        if(newX<area.x){
            newX=area.x;
            highlightRect.width=(x-area.x)+highlightWidth/2;
        }
        if(x+highlightWidth/2>area.x+area.width){
            highlightRect.width=(area.x+area.width-x)+highlightWidth/2;
        }
        highlightRect.x=newX;
        highlightRect.y=newY;
        g2d.fill(highlightRect);
    }

    /**
     * Paints the last highlight rectangle in the strip's black background, so it has to run before
     * the next drawHighlight changes that rectangle.
     */
    public void eraseHighlight(Graphics2D g2d){
        g2d.setColor(Color.BLACK);
        g2d.fill(highlightRect);
    }
    //通知其它空间我区域的选择被更改
    public void dispatchSelection(boolean updateCursor,int pos){
        // Turns a screen x into its 16-pixel slot and the slot's start and end times through
        // getTip2, then hands them to the control panel; for example, an axis start of 10 and pos
        // 50 give slot 2 and offsets 32 and 48.
        int slot=(pos-timeAxis.m_ptStart.x)/slotWidth;
        int slotStart=slot*slotWidth;
        int slotEnd=(slot+1)*slotWidth;
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTime=(Long)timeAxis.getAxisModel().getTip2(slotStart,0);
        long endTime=(Long)timeAxis.getAxisModel().getTip2(slotEnd,0);
        owner.controlPanel.applyTimeRange(updateCursor,startTime,endTime);
    }
    /**
     * A press outside area starts no drag. In mode 1 the slot's range is sent with a cursor
     * update, the selected point goes to the pending record's mapped x if one is set and to the
     * pointer x otherwise, and vernier_1 always follows the pointer x.
     */
    public void mousePressed(MouseEvent e) {
        if(area.getBounds().contains(e.getPoint())){
            dragging=true;
            dragStart.setLocation(e.getX(),e.getY());
            dragEnd.setLocation(e.getX(),e.getY());
            if(owner.viewMode==1){
                boolean updateCursor = true;
                dispatchSelection(updateCursor, e.getX());


                Point ptSelectedPoint = new Point();



                if( pendingRecord != null ){
                    ptSelectedPoint.x = chartHost.getHisDraw().getXAxis().mapCo(pendingRecord.getTime(), 0);
                    chartHost.getHisDraw().getXAxis().getAxisModel().getTip(ptSelectedPoint.x - chartHost.getHisDraw().rcPanel.x, 0);

		            SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dt = new Date(pendingRecord.getTime());
                }else{
                    ptSelectedPoint.x = e.getX();

                }
                ptSelectedPoint.y = owner.curveChart.getY()+15;

                chartHost.getHisDraw().ptJIT.setLocation(ptSelectedPoint);

                chartHost.getHisDraw().vernier_1.lineWidth = e.getPoint().x;
                pendingRecord = null;
                owner.curveChart.repaint( chartHost.getHisDraw().getRefreshRect() );

            }else if(owner.viewMode==3||owner.viewMode==2){

            }
        }
    }

    /**
     * Ends a drag and acts by mode: mode 1 repaints the chart, and modes 3 and 2 write new start
     * and end times into the owner's query config and call applyQuery.
     */
    public void mouseReleased(MouseEvent e) {
        if( chartHost == null ) return;
        if(dragging){
            dragging=false;
            if(owner.viewMode==1){
                owner.curveChart.repaint( chartHost.getHisDraw().getRefreshRect() );

            }else if(owner.viewMode==3){
                // A release with no horizontal movement, or before any range has been set, does
                // not pan.
                int xDelta=(int)(e.getX()-dragStart.getX());
                if(xDelta==0||viewState==null){
                    return;
                }

                // The pixel shift is scaled by the chart X axis's value per view unit times 1000.
                // Dragging right moves the window earlier and dragging left moves it later; for
                // example, 0.5 per unit and a 40-pixel drag to the right move both ends back by
                // 20000.
                double timeDelta= Math.abs(chartHost.getHisDraw().getXAxis().getAxisModel().valuePerViewUnit()*1000*xDelta);
                long newStart=0,newEnd=0;
                SimpleDateFormat formatter=new SimpleDateFormat("HH:mm:ss");
                if(xDelta<0){
                    newStart=(long)(viewState.lstart+timeDelta);
                    newEnd=(long)(viewState.lend+timeDelta);
                }else{
                    newStart=(long)(viewState.lstart-timeDelta);
                    newEnd=(long)(viewState.lend-timeDelta);
                }
                long now = System.currentTimeMillis();
                // A window that would reach the present is instead made to end now, starting
                // chartHost.getTimeRange() × 100 earlier.
                if( newEnd >= now){
                    owner.query.getConfig().setStartTime(now-chartHost.getTimeRange()*100);
                    owner.query.getConfig().setEndTime(now);
                    owner.applyQuery(owner.query,true);
                }
                else {
                    owner.query.getConfig().setStartTime(newStart);
                    owner.query.getConfig().setEndTime(newEnd);
                    owner.applyQuery(owner.query,true);
                }

            }else if(owner.viewMode==2){
                // The last rectangle is XOR-drawn again to remove it, and the time range is then
                // read from the press x and the last drag x, each taken as an offset from the axis
                // start.
                Graphics2D g2d=(Graphics2D)getGraphics();
                g2d.setXORMode(Color.RED);
                //1先将已有的矩形框擦除
                g2d.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),dragEnd.getX()),Math.min(dragStart.getY(),dragEnd.getY()),Math.abs(dragStart.getX()-dragEnd.getX()),Math.abs(dragStart.getY()-dragEnd.getY())));
                //2在当前鼠标处画出新的矩形框
                g2d.draw(new Rectangle2D.Double(Math.min(dragStart.getX(),dragEnd.getX()),Math.min(dragStart.getY(),dragEnd.getY()),Math.abs(dragStart.getX()-e.getX()),Math.abs(dragStart.getY()-e.getY())));

                //通过鼠标拖动的起始位置和结束位置获取时间范围
                long oldStart = (Long)timeAxis.getAxisModel().getTip2(dragStart.getX()-timeAxis.m_ptStart.x , 0);
                long oldEnd = (Long)timeAxis.getAxisModel().getTip2(dragEnd.getX()-timeAxis.m_ptStart.x , 0);
                // The end is capped at the current time, and a selection of 2000 or less is
                // dropped with a repaint instead of a query; this includes a leftward drag, whose
                // difference is negative.
                if( oldEnd > System.currentTimeMillis() ){
                	oldEnd = System.currentTimeMillis();
                }
                if(oldEnd-oldStart<=2000){
                    this.repaint();
                    return;
                }
                owner.query.getConfig().setStartTime(oldStart);
                owner.query.getConfig().setEndTime(oldEnd);       
                owner.applyQuery(owner.query,true);
            }
        }
    }
    /**
     * Makes the same axis and view-state update as setTimeRange, always updating the back button,
     * then reloads events. It removes every event outside start to end from the loader's sorted
     * list, stores the list back in the loader, and runs the control panel's filter over the
     * loader's sorted list. The sorted result goes to both this strip and the table view.
     */
    public void setTimeRangeAndRefresh(long start, long end) {
        if( chartHost == null )
            return;

        TimeAxisModel oldModel = (TimeAxisModel)chartHost.getHisDraw().getXAxis().getAxisModel();
        oldModel.getRange() ;
        TimeAxisModel model = (TimeAxisModel)timeAxis.getAxisModel();
        long range = (end-start) / 1000;

        model.setLogicParameter( start, range );
        viewState = new ViewState( start,end);

        if( owner.stateHistory.size() <= 1 ){
            owner.toolBar.backButton.setEnabled(false);
        }
        else{
            owner.toolBar.backButton.setEnabled( true );
        }

        //取得报警事件
        ArrayList list = owner.loader.getLists().getSortedList();
        // When the loader has no list, the records stay as they were and only a revalidate and
        // repaint follow.
        if(list!=null){
	        for(Iterator it=list.iterator();it.hasNext();){
	            AlarmEvent e=(AlarmEvent)it.next();
	            // Both bounds are inclusive: an event exactly at start or end is kept.
	            if(e.getTime()<start||e.getTime()>end){
	                it.remove();
	            }
	        }
	
	        owner.loader.setItems(list);
	        ArrayList newList = owner.controlPanel.getFilter().filterRecords(owner.loader.getLists().getSortedList());
	
	        // The sort uses the events' natural ordering, and the same list object is handed to
	        // both the strip and the table.
	        Collections.sort(newList);
	        setRecords(newList);
	        owner.tablePanel.getTableView().setRecords(newList);

        }
        this.revalidate();
        this.repaint();


    }
}
