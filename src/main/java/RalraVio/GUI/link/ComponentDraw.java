/*
 * Draws a logic block as a rectangle with input pins on its left edge and output pins on its
 * right, and in the zoomed Render also routes the connection lines that end at this block's pins.
 * Visible pins on each side are spaced evenly down the height of the block, and pins listed in
 * hiddenPins are skipped. Both Render methods, exposeTerminalInfo, getPinPoint and GetHitInfo each
 * recompute that spacing, so a change to the layout rule must be made in all of them. Geometry is
 * held in bounds at zoom 1: GetRect scales it up, and OnAdjustRect and OnOffset divide device
 * values back down. Property calls go first to the superclass, then to the LogicBlock, and only
 * then to this class's bounds and hidden pins. A kind-11 message records the pin hit in hitInfo,
 * which the listener receives and Render uses for highlighting.
 */
package RalraVio.GUI.link;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.TextObject;
import RalraVio.GUI.DrawObject;
import RalraVio.GUI.HitResult;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.ToggleDraw;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.Logical.BlockInfo;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.BlockProvider;
import RalraVio.Logical.EntryList;
import RalraVio.Logical.LinkTable;
import RalraVio.Logical.ListenerList;
import RalraVio.Logical.ObjectResolver;
import RalraVio.Logical.PointBinding;
import RalraVio.Logical.PortInfo;
import RalraVio.Logical.ValueListener;
import RalraVio.Utility.Utility;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Draws a logic block with its input and output pins and the lines connecting
 * its pins to other blocks.
 */
public final class ComponentDraw extends ToggleDraw implements TerminalProvider,
    ObjectResolver, Comparable {

  /**
   * Holds Integer pin indices as returned by PortInfo.getIndex. hidePin adds an index without
   * checking for duplicates, and unhidePin removes only the first match, so a pin hidden twice
   * stays hidden after one unhide.
   */
  private Vector hiddenPins = new Vector(); //the list of the pins that are hidden on the shape
  /**
   * Receives the selected pin's PointBinding from DefaultMessageProcess when a kind-11 message
   * hits a pin.
   */
  private EventSink listener;

  public ComponentDraw() {
    super(52);
  }

  public ComponentDraw(BlockInfo definition, BlockProvider blocks) {
    super(52);
    this.logic = new LogicBlock(definition);
    this.sheet = blocks;
  }

  /**
   * The bounds take the two points as opposite corners, with ptStart as the top-left. For example,
   * start (10,20) and end (110,70) give a 100 by 50 rectangle at (10,20).
   */
  public ComponentDraw(BlockInfo type, BlockProvider sheet, Point2D ptStart,
                       Point2D ptEnd) {
    super(52);
    this.logic = new LogicBlock(type);
    bounds.setRect(ptStart.getX(), ptStart.getY(), ptEnd.getX() - ptStart.getX(),
                   ptEnd.getY() - ptStart.getY());
    this.sheet = sheet;
  }

  public ComponentDraw(BlockInfo info, BlockProvider board, Rectangle2D rcBounds) {
    super(52);
    this.logic = new LogicBlock(info);
    bounds.setRect(rcBounds);
    this.sheet = board;
  }

  public LogicBlock getLogic() {
    return logic;
  }

  /**
   * getSymbolId and setDirection both work on the LogicBlock's group index. This is the same
   * number the zoomed Render prints at mid-height when showTitle is set.
   */
  public int getSymbolId() {
    return logic.getGroupIndex();
  }

  public void setLogic(LogicBlock logic) {
    this.logic = logic;
  }

  public void setDirection(int direction) {
    logic.setGroupIndex(direction);
  }

  public void setSheet(BlockProvider sheet) {
    this.sheet = sheet;
  }

  /**
   * Joins the indices with commas and adds no trailing comma. For example, [2,5,7] gives "2,5,7",
   * and an empty list gives an empty string, which setHiddenPinsText reads back in the same
   * format.
   */
  public String getHiddenPinsText() {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < hiddenPins.size(); i++) {
      sb.append(hiddenPins.get(i) + "" + (i != hiddenPins.size() - 1 ? "," : ""));
    }
    return sb.toString();
  }

  /**
   * Appends to the current list without clearing it first. A null split result leaves the list
   * unchanged, and an element that is not an integer makes Integer.parseInt throw
   * NumberFormatException part way through.
   */
  public void setHiddenPinsText(String txt) {
    String[] elems = Utility.seperateString(txt, ",");

    if (elems == null) {
      return;
    }
    for (String elem : elems) {
      hiddenPins.add(Integer.parseInt(elem));
    }
  }

  public void unhidePin(int index) {
    // An index of -1 un-hides every pin at once.
    if (index == -1) {
      hiddenPins.removeAllElements();
      return;
    }

    // The cast makes Vector use remove(Object), which removes the Integer value. Without it,
    // remove(int) would delete whichever element sits at that position in the list.
    hiddenPins.remove((Object) index);
  }

  public void hidePin(int pin) {
    hiddenPins.add(pin);
  }

  /**
   * Rebuilds the list from scratch. A pin is hidden only when it has no renderer and no
   * connection, and the loop position i serves both as the lookup key and as the stored index.
   */
  public void hideUnconnectedPins() {
    hiddenPins.removeAllElements();

    EntryList pins = logic.getTypeInfo();

    for (int i = 0; i < pins.getCount(); i++) {
      if (logic.getRenderer(i) == null) {
        if (logic.getBlockData().getConnection(i) == null) {
          hiddenPins.add(i);
        }
      }
    }
  }

  public boolean isPinVisible(int index) {
    // contains autoboxes the int to an Integer, so it matches the Integer values that hidePin and
    // setHiddenPinsText store.
    return !hiddenPins.contains(index);
  }

  /**
   * Creates hitInfo on first use and gives it kind 12, the same kind GetHitInfo uses for pin hits.
   * The point is set to (0,0) rather than the pin's real position, so only the bound PortInfo
   * matters to getSelectedPinIndex and to Render's highlight.
   */
  public void selectPin(int idx) {
    if (hitInfo == null) {
      hitInfo = new HitResult();
    }

    EntryList pins = logic.getTypeInfo();
    hitInfo.kind = 12;

    PointBinding pind = new PointBinding(new Point2D.Double(0, 0), pins.getEntry(idx));
    hitInfo.data = pind;
  }

  /**
   * Returns -1 when nothing is selected. Otherwise it returns the bound port's own index, not its
   * position among the visible pins.
   */
  public int getSelectedPinIndex() {
    if (hitInfo == null) {
      return -1;
    }

    if (hitInfo.data == null) {
      return -1;
    }

    // Assumes any non-null data is a PointBinding.
    PointBinding pind = (PointBinding) hitInfo.data;
    return pind.binding.getIndex();
  }

  public void setListener(EventSink listener) {
    this.listener = listener;
  }

  // 处理对象消息。
  @Override
  public int DefaultMessageProcess(DrawObject msg) {

    // A disabled block ignores every message and returns 0.
    if (!isEnable()) {
      return 0;
    }

    switch (msg.kind) {
      case 11:

        if (!isEnable()) {
          return 0;
        }

        // Hit-tests at zoom 1 and replaces hitInfo with the result, even when that result is null
        // or a body hit. Any earlier pin selection is therefore dropped by each kind-11 message.
        hitInfo = GetHitInfo( ((DrawObject.PointDrawObject) msg).location, 1, false);

        if (hitInfo != null) {

            if (hitInfo.kind == 12) {
              // dispatch is called without a null check, so setListener must have run before a pin
              // can be clicked. The listener receives code 0 and the PointBinding.
              listener.dispatch(0, hitInfo.data);
            }
          }

        break;
      default:
        break;
    }

    return 0;
  }

  // 返回组件的属性表。
  @Override
  public boolean getPropTbl(PropertiesTblObj tbl) {
    // Table order is superclass entries, then the four appearance integers, then the LogicBlock's
    // merged entries, then the custom hidden-pin entry, whose value getProp returns as the
    // hiddenPins Vector.
    super.getPropTbl(tbl);

    // category:外观
    tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Left,
                MyResourceManager.Left_Oper, "Integer");
    tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Up,
                MyResourceManager.Up_Oper, "Integer");
    tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Width,
                MyResourceManager.Width_Oper, "Integer");
    tbl.addProp(MyResourceManager.Appearance, MyResourceManager.Height,
                MyResourceManager.Height_Oper, "Integer");

    PropertiesTblObj flogic = new PropertiesTblObj();
    logic.getPropTbl(flogic);
    tbl.combinePropTbl(flogic);

    tbl.addProp(MyResourceManager.PropertyX_Custom,
                RM.gs("管脚配置"),
                RM.gs("管脚配置"));

    return true;
  }

  // 设置属性表的某一项属性。
  @Override
  public boolean dispatchProps(String category, String name, Object val) {
    // Handlers are tried in order: superclass, then LogicBlock, then the names below. The first
    // one that returns true ends the call, so a name the logic block claims never reaches the
    // bounds code.
    if (super.dispatchProps(category, name, val) == true) {
      return true;
    }

    if (logic.dispatchProps(category, name, val) == true) {
      return true;
    }

    // Set the bounds
    if (name.equals(MyResourceManager.Left)) {
      int d = ( (Integer) val).intValue();

      // Only an upper limit of 10000 is checked for Left and Up, so negative positions are
      // applied.
      if (d > 10000) {
        return false;
      }

      Rectangle2D newBounds = new Rectangle2D.Double(0, 0, 0, 0);
      newBounds.setRect(bounds);
      // The new rectangle keeps the size and changes one coordinate. For example, Left = 50 on
      // bounds (10,20,100,60) gives (50,20,100,60), which is passed at zoom 1 so OnAdjustRect
      // stores it unscaled.
      newBounds.setRect(d, bounds.getY(), bounds.getWidth(), bounds.getHeight());
      OnAdjustRect(newBounds, 1);
    } else if (name.equals(MyResourceManager.Up)) {
      int d = ( (Integer) val).intValue();

      if (d > 10000) {
        return false;
      }

      Rectangle2D newBounds = new Rectangle2D.Double(0, 0, 0, 0);
      newBounds.setRect(bounds);
      newBounds.setRect(bounds.getX(), d, bounds.getWidth(), bounds.getHeight());
      OnAdjustRect(newBounds, 1);
    } else if (name.equals(MyResourceManager.Width)) {
      Rectangle2D newBounds = new Rectangle2D.Double(0, 0, 0, 0);
      newBounds.setRect(bounds);

      int d = ( (Integer) val).intValue();
      // Widths above 2000 are refused. A width of 0 or less passes this check, but OnAdjustRect
      // then ignores it, so the bounds stay unchanged.
      if (d > 2000) { // The maximum
        return false;
      }

      newBounds.setRect(bounds.getX(), bounds.getY(), d, bounds.getHeight());
      OnAdjustRect(newBounds, 1);
    } else if (name.equals(MyResourceManager.Height)) {
      Rectangle2D newBounds = new Rectangle2D.Double(0, 0, 0, 0);
      newBounds.setRect(bounds);

      int d = ( (Integer) val).intValue();
      if (d > 2000) {
        return false;
      }

      newBounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), d);
      OnAdjustRect(newBounds, 1);
    }
    // hiddenPins
    else if (name.equals(RM.gs("管脚配置"))) {
      // The incoming Vector is copied before hiddenPins is cleared. getProp hands out hiddenPins
      // itself, so passing that same object back would otherwise empty it before addAll ran.
      Vector pins = new Vector( (Vector) val);
      hiddenPins.clear();
      hiddenPins.addAll(pins);
      return true;
    }

    return false;
  }

  // 返回某一属性的值。
  @Override
  public Object getProp(String category, String name) {
    // Lookup follows the same order as dispatchProps, and the first non-null value wins.
    Object ret = super.getProp(category, name);

    if (ret != null) {
      return ret;
    }

    ret = logic.getProp(category, name);

    if (ret != null) {
      return ret;
    }

    Object val = null;

    if (name.equals(MyResourceManager.Left)) {
      // Bounds are reported as truncated integers, so an x of 12.7 reads back as 12.
      val = new Integer( (int) bounds.getX());
    } else if (name.equals(MyResourceManager.Up)) {
      val = new Integer( (int) bounds.getY());
    } else if (name.equals(MyResourceManager.Width)) {
      val = new Integer( (int) bounds.getWidth());
    } else if (name.equals(MyResourceManager.Height)) {
      val = new Integer( (int) bounds.getHeight());
    } else if (name.equals(RM.gs("管脚配置"))) {
      // Returns the live list, not a copy, so a caller that changes it changes which pins are
      // hidden.
      return hiddenPins;
    }

    return val;
  }

  @Override
  public ImageIcon GetBitmapFromDraw(Dimension d) {
    // The image is one pixel taller than requested and uses ARGB, so areas outside the block stay
    // transparent.
    BufferedImage bi = new BufferedImage(d.width, d.height + 1,
                                         BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2 = (Graphics2D) bi.getGraphics();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                        RenderingHints.VALUE_COLOR_RENDER_SPEED);

    Rectangle2D rcSelf = GetRect(1.0);
    // The scale fits the zoom-1 rectangle inside d and keeps its aspect ratio. For example, a 100
    // by 50 block in a 40 by 40 image gives min(0.4, 0.8) = 0.4, so the block becomes 40 by 20.
    double scale = Math.min(d.width * 1.0 / rcSelf.getWidth(),
                            d.height * 1.0 / rcSelf.getHeight());

    rcSelf.setRect(rcSelf.getX() * scale, rcSelf.getY() * scale, rcSelf.getWidth() * scale,
                   rcSelf.getHeight() * scale);

    // Translation comes before scaling, so the shift is in image pixels. It moves the scaled
    // rectangle's centre onto the image centre.
    g2.translate(d.width / 2 - rcSelf.getCenterX(),
                 d.height / 2 - rcSelf.getCenterY());
    g2.scale(scale, scale);

    // 绘制自身。
    DrawContext ctx = null;
    // Rendering at zoom 1 with a null context means the default colours are used, no Renderer is
    // involved, and the name and number labels, which are drawn only at zoom 1, are included.
    Render(g2, 1.0, ctx);

    g2.dispose();
    g2 = null;
    ctx = null;

    ImageIcon icon = new ImageIcon(bi);
    return icon;
  }

  public int getTerminalFixedLength(String pinName, Point2D pt) {
    return 0;
  }

  /**
   * Returns the outer ends of the visible pin stubs at zoom 1, in pin-list order. Input and output
   * pins share the array as they occur, because iInputIdx + iOutputIdx counts the pins placed so
   * far. Returns null when there is no pin list or every pin is hidden.
   */
  public TerminalInfo[] exposeTerminalInfo() {
    EntryList pins = logic.getTypeInfo(); // Pin list
    if (pins == null) {
      return null;
    }

    int _inputCount = 0; //no. input pins
    int _outputCount = 0; // no. output pins
    double _inputInterval = 0;
    double _outputInterval = 0;
    int pinCount = 0;

    for (int i = 0; i < pins.getCount(); i++) {
      PortInfo pin = pins.getEntry(i); // The pin

      if (!hiddenPins.contains(pin.getIndex())) {
        pinCount++;

        if (pin.isInput()) {
          _inputCount++;
        }
        else if (pin.isOutput()) {
          _outputCount++;
        }
      }
    }

    if (pinCount == 0) {
      return null;
    }

    Rectangle2D rcSelf = GetRect(1);

    if (_inputCount != 0) {
      // With n pins on a side, the height is divided into n + 1 gaps. For example, a height of 60
      // with two inputs gives an interval of 20, so the inputs sit at top+20 and top+40.
      _inputInterval = rcSelf.getHeight() / (_inputCount + 1);
    }

    if (_outputCount != 0) {
      _outputInterval = rcSelf.getHeight() / (_outputCount + 1);
    }

    int iInputIdx = 0;
    int iOutputIdx = 0;

    double x1 = 0;
    double y1 = 0;
    int pinLen = ControlPermissions.getInstance().pinLength; // 管脚长度。

    TerminalInfo[] ret = new TerminalInfo[pinCount];

    for (int i = 0; i < pins.getCount(); i++) {
      PortInfo pin = pins.getEntry(i); // The pin

      if ( (hiddenPins.contains(pin.getIndex()))) {
        continue;
      }

      if (pin.isInput()) {
        // Input terminals lie pinLen to the left of the block's edge, and output terminals lie
        // pinLen to the right.
        x1 = rcSelf.getX() - pinLen;
        // Terminals are counted from 1, as the pins are drawn, so none sits on the top edge of the
        // block.
        y1 = rcSelf.getY() + (iInputIdx + 1) * _inputInterval;

        Point2D.Double pt = new Point2D.Double(x1, y1);
        ret[iInputIdx + iOutputIdx] = new TerminalInfo(pin.getName(), pt);
        iInputIdx++;
      }
      else if (pin.isOutput()) {
        x1 = rcSelf.getX() + rcSelf.getWidth() + pinLen;
        y1 = rcSelf.getY() + (iOutputIdx + 1) * _outputInterval;

        Point2D.Double pt = new Point2D.Double(x1, y1);
        ret[iInputIdx + iOutputIdx] = new TerminalInfo(pin.getName(), pt);
        iOutputIdx++;
      }
    }

    return ret;
  }

  // 绘制对象。
  @Override
  public void Render(Graphics2D g2, // The graphics to render
                     Rectangle2D rcBounds, // The bounds in the device
                     DrawContext dc // The draw context
      ) {

    // Draw the bounds
    g2.setColor(ControlPermissions.getInstance().blockFrameColor);
    g2.setStroke(new BasicStroke(1f));
    // This overload draws in the device rectangle it is given, takes pins from getTypeInfo, and
    // draws no connection lines.
    g2.draw(rcBounds);

    if (logic == null) {
      return;
    }

    BlockInfo definition = logic.getDefinition(); // The definition
    EntryList pins = logic.getTypeInfo();

    int enabled = 0;
    int flagged = 0;

    // Get enabled and flagged pin count
    for (int n = 0; n < pins.getCount(); n++) {
      PortInfo pin = pins.getEntry(n); // The pin

      if (hiddenPins.contains(pin.getIndex())) {
        continue;
      }

      if (pin.isInput()) {
        enabled++;
      }
      else if (pin.isOutput()) {
        flagged++;
      }
    }

    double enableInterval = 0;
    double flagInterval = 0;

    if (enabled != 0) {
      // Uses the same n + 1 spacing as exposeTerminalInfo, so the drawn terminals line up with the
      // exposed ones.
      enableInterval = rcBounds.getHeight() / (enabled + 1); // Height divided among the pins
    }

    if (flagged != 0) {
      flagInterval = rcBounds.getHeight() / (flagged + 1);
    }

    int enableIndex = 0;
    int flagIndex = 0;
    int pinLen = ControlPermissions.getInstance().pinLength;
    int ptSize = ControlPermissions.getInstance().terminalSize;

    double x1 = 0;
    double y1 = 0;
    double x2 = 0;
    double y2 = 0;

    // Draw the name
    g2.setFont(ControlPermissions.getInstance().blockFont);
    FontRenderContext frc = g2.getFontRenderContext();
    TextLayout layout = new TextLayout(definition.getName(),
                                       ControlPermissions.getInstance().blockFont, frc);
    int height = (int) layout.getBounds().getHeight();
    int width = (int) layout.getBounds().getWidth();
    // The block name is centred horizontally, with its baseline one text height plus 2 pixels
    // below the top edge.
    layout.draw(g2, (int) rcBounds.getCenterX() - width / 2,
                (float) (rcBounds.getY() + 2 + height));

    for (int i = 0; i < pins.getCount(); i++) {
      PortInfo pin = pins.getEntry(i); // The pin

      if (hiddenPins.contains(pin.getIndex())) {
        continue;
      }

      if (pin.isInput()) {
        enableIndex++;
        x1 = rcBounds.getX();
        y1 = rcBounds.getY() + enableIndex * enableInterval;
        x2 = rcBounds.getX() - pinLen;
        y2 = y1;

        // Draw the pin name
        layout = new TextLayout(pin.getName(),
                                ControlPermissions.getInstance().blockFont, frc);
        height = (int) layout.getBounds().getHeight();
        g2.setColor(ControlPermissions.getInstance().blockTextColor);
        // Input names are drawn inside the block, 2 pixels right of the left edge, with the
        // baseline half a text height below the pin line so the text looks vertically centred.
        layout.draw(g2, (int) x1 + 2, (int) (y1 + height / 2));
      }
      else if (pin.isOutput()) {
        flagIndex++;
        x1 = rcBounds.getX() + rcBounds.getWidth();
        y1 = rcBounds.getY() + flagIndex * flagInterval;
        x2 = rcBounds.getX() + rcBounds.getWidth() + pinLen;
        y2 = y1;

        layout = new TextLayout(pin.getName(),
                                ControlPermissions.getInstance().blockFont, frc);
        height = (int) layout.getBounds().getHeight();
        width = (int) layout.getBounds().getWidth();
        g2.setColor(ControlPermissions.getInstance().blockTextColor);
        // Output names are right-aligned 2 pixels inside the right edge, because the text width is
        // subtracted from x1.
        layout.draw(g2, (int) x1 - 2 - width, (int) (y1 + height / 2)); // Draw the pin name
      }

      // Draw the line
      g2.setColor(ControlPermissions.getInstance().blockFrameColor);
      g2.drawLine((int) x1, (int) y1, (int) x2, (int) y2);

      // Draw the terminal
      if (pin.isValidType()) {
        g2.setColor(ControlPermissions.getInstance().analogColor);
      }
      else if (pin.isArrayType()) {
        g2.setColor(ControlPermissions.getInstance().digitColor);
      }

      // The terminal is a ptSize square centred on the outer end of the stub. ptSize / 2 uses
      // integer division, so a size of 5 offsets by 2.
      Rectangle2D.Double rcTerminal = new Rectangle2D.Double(x2 - ptSize / 2,
          y2 - ptSize / 2, ptSize, ptSize);
      g2.fill(rcTerminal);
      g2.setColor(ControlPermissions.getInstance().blockFrameColor);
      g2.draw(rcTerminal);
    }
  }

  // 绘制对象的某一部分或一些特效。
  @Override
  public void Render(Graphics2D g2, // Graphics2D
                     double db, // zoom
                     DrawContext dc) {

    // Main render at zoom db. Pins come from the definition's ports, and besides the block it
    // draws labels, the connection routes for every connected pin, and optionally the parameter
    // list.
    int w, h;
    Rectangle2D rcBounds; // The bounds in the device

    rcBounds = GetRect(db);

    boolean partMode = false;
    Renderer renderer = null;

    if (dc != null) {
      // When the context holds a Renderer under "SSSBaseDraw", partMode hands the frame, each
      // pin's terminal and path styling over to it instead of the default drawing.
      renderer = (Renderer)dc.getValue("SSSBaseDraw");
    }

    if (renderer == null) {
      // Draw the bounds
      g2.setColor(ControlPermissions.getInstance().blockFrameColor);
      g2.setStroke(new BasicStroke(1f));
      g2.draw(rcBounds);
    }
    else {
      renderer.drawBounds(g2, rcBounds);
      partMode = true;
    }

    if (logic == null) {
      return;
    }

    BlockInfo definition = logic.getDefinition(); // The definition
    EntryList pins = definition.getPorts();

    int enabled = 0;
    int flagged = 0;

    // Get enabled and flagged pin count
    for (int n = 0; n < pins.getCount(); n++) {
      PortInfo pin = pins.getEntry(n); // The pin

      if (hiddenPins.contains(pin.getIndex())) {
        continue;
      }

      if (pin.isInput()) {
        enabled++;
      }
      else if (pin.isOutput()) {
        flagged++;
      }
    }

    double enableInterval = 0;
    double flagInterval = 0;

    if (enabled != 0) {
      enableInterval = rcBounds.getHeight() / (enabled + 1); // Height divided among the pins
    }

    if (flagged != 0) {
      flagInterval = rcBounds.getHeight() / (flagged + 1);
    }

    int enableIndex = 0;
    int flagIndex = 0;
    int pinLen = ControlPermissions.getInstance().pinLength;
    double x1 = 0;
    double y1 = 0;
    double x2 = 0;
    double y2 = 0;

    // Draw the name
    g2.setFont(ControlPermissions.getInstance().blockFont);
    FontRenderContext frc = g2.getFontRenderContext();
    TextLayout layout = new TextLayout(definition.getName(),
                                       ControlPermissions.getInstance().blockFont, frc);

    // Text labels are drawn only at zoom exactly 1. At any other zoom the name and numbers are
    // left out.
    if (db == 1) {
      int height = (int) layout.getBounds().getHeight();
      w = (int) layout.getBounds().getWidth();

      // When the context reports isVisible, text and lines are drawn in black instead of the
      // configured colours.
      if (dc != null && dc.isVisible()) {
        g2.setColor(Color.BLACK);
      }
      else {
        g2.setColor(ControlPermissions.getInstance().blockTextColor);
      }

      layout.draw(g2, (int) rcBounds.getCenterX() - w / 2,
                  (float) (rcBounds.getY() + 4 + height));
    }
    else {
      Rectangle rc = layout.getBounds().getBounds();
    }

    // Draw the block No.
    layout = new TextLayout(logic.getBlockNumber() + "",
                            ControlPermissions.getInstance().blockFont, frc);

    // The block number is centred at the bottom, with its baseline 2 pixels above the bottom edge.
    if (db == 1) {
      h = (int) layout.getBounds().getHeight();
      w = (int) layout.getBounds().getWidth();
      layout.draw(g2, (int) rcBounds.getCenterX() - w / 2,
                  (float) (rcBounds.getY() + rcBounds.getHeight() - 2));
    }

    // Draw the GRP No.
    // 绘制组编号。
    if (ControlPermissions.getInstance().showTitle) {
      layout = new TextLayout(logic.getGroupIndex() + "",
                              ControlPermissions.getInstance().blockFont, frc);

      if (db == 1) {
        h = (int) layout.getBounds().getHeight();
        w = (int) layout.getBounds().getWidth();
        layout.draw(g2, (int) rcBounds.getCenterX() - w / 2,
                    (float) (rcBounds.getY() + rcBounds.getHeight() / 2.0 - 2));
      }
    }

    pins.countEnabled();

    PortInfo hitPin = null;

    // The selected port is compared with each pin by equals, and the result becomes the highlight
    // flag passed to the Renderer.
    if (hitInfo != null) {
      PointBinding indexer = (PointBinding) hitInfo.data;
      if (indexer != null) {
        hitPin = indexer.binding;
      }
    }

    // The cache is cleared on every render and refilled from the routes drawn below, so it holds
    // only the latest drawing's paths for each pin index.
    pathCache.clear();

    ArrayList paths = new ArrayList();

    double y;
    double x;
    int i;

    for (i = 0; i < pins.getCount(); i++) {
      PortInfo pin = pins.getEntry(i); // The pin

      if (hiddenPins.contains(pin.getIndex())) {
        continue;
      }

      if (pin.isInput()) {
        enableIndex++;
        x1 = rcBounds.getX();
        y1 = rcBounds.getY() + enableIndex * enableInterval;
        x2 = rcBounds.getX() - pinLen;
        y2 = y1;

        // Draw the pin name
        layout = new TextLayout(pin.getName(),
                                ControlPermissions.getInstance().blockFont, frc);
        int height = (int) layout.getBounds().getHeight();

        if (dc != null && dc.isVisible()) {
          g2.setColor(Color.BLACK);
        }
        else {
          g2.setColor(ControlPermissions.getInstance().blockTextColor);
        }
        layout.draw(g2, (int) x1 + 2, (int) (y1 + height / 2));
      }
      else if (pin.isOutput()) {
        flagIndex++;
        x1 = rcBounds.getX() + rcBounds.getWidth();
        y1 = rcBounds.getY() + flagIndex * flagInterval;
        x2 = rcBounds.getX() + rcBounds.getWidth() + pinLen;
        y2 = y1;

        layout = new TextLayout(pin.getName(),
                                ControlPermissions.getInstance().blockFont, frc);

        int height = (int) layout.getBounds().getHeight();
        int width = (int) layout.getBounds().getWidth();

        if (dc != null && dc.isVisible()) {
          g2.setColor(Color.BLACK);
        }
        else {
          g2.setColor(ControlPermissions.getInstance().blockTextColor);
        }

        layout.draw(g2, (int) x1 - 2 - width, (int) (y1 + height / 2));
      }

      // Draw the line
      if (dc != null && dc.isVisible()) {
        g2.setColor(Color.BLACK);
      }
      else {
        g2.setColor(ControlPermissions.getInstance().blockFrameColor);
      }
      g2.drawLine((int) x1, (int) y1, (int) x2, (int) y2);

      // Draw the connection lines
      // 如果端口有连接。
      ListenerList connect = logic.getBlockData().getConnection(pin.getIndex());

      if (partMode) {
        // The renderer value is looked up by loop position i. It also receives the terminal end
        // point, the zoom, whether the pin is selected and whether it is connected.
        renderer.drawLogical(g2, logic.getRenderer(i), pin, (int) x2, (int) y2, db,
                             pin.equals(hitPin), (connect != null));
      }

      if (connect != null) {
        paths.clear();
        // This pin's slot counted from the first and from the last pin on its side. These slots
        // offset the route's vertical legs so that parallel lines do not overlap.
        int[] sels = getPinSlotIndices(pin.getIndex());

        Vector points = new Vector();

        for (int n = 0; n < connect.count(); n++) {
          // 终点物件。
          ValueListener mate = connect.get(n);

          // The mate address's X names the other block on the sheet and its Y names that block's
          // pin. Missing blocks, hidden mate pins and flagged addresses are skipped.
          ComponentDraw comp = sheet.getDrawObject(mate.getAddress().getX());

          if (comp == null) {
            continue;
          }

          if (!comp.isPinVisible(mate.getAddress().getY())) {
            continue;
          }

          if (mate.getAddress().isFlagged()) {
            continue;
          }

          // 终点坐标。
          Point2D pinPoint = comp.getPinPoint(mate.getAddress().getY(), db);
          int[] slots = comp.getPinSlotIndices(mate.getAddress().getY());

          // draw the connect line
          int interval = ControlPermissions.getInstance().parallelPinsInterval;

          BasicStroke bs = null;

          // Style 0 draws solid lines. Any other style draws dashes 2 units on and 2 units off.
          if (ControlPermissions.getInstance().connectLineStyle == 0) {
            bs = new BasicStroke(ControlPermissions.getInstance().connectLineWidth);
          }
          else {
            float[] dashPattern = new float[1];
            dashPattern[0] = 2;

            bs = new BasicStroke(ControlPermissions.getInstance().connectLineWidth,
                                 BasicStroke.CAP_BUTT,
                                 BasicStroke.JOIN_MITER, 1, dashPattern, 0);
          }

          if (dc != null && dc.isVisible()) {
            g2.setColor(Color.BLACK);
          }
          else {
            g2.setColor(ControlPermissions.getInstance().connectLineColor);
          }

          g2.setStroke(bs);

          GeneralPath line = new GeneralPath();

          int yIndex = 0;
          int xIndex = 0;

          int x6 = 0;

          // When the mate pin is above this one, the mate's slot counted from the last pin and
          // this pin's slot counted from the first are used, and the reverse otherwise. For
          // example, with interval 4, mate slots {1,2} and sels {0,3}, a mate above gives yIndex 8
          // and xIndex 0.
          if (pinPoint.getY() < y2) {
            yIndex = interval * slots[1];
            xIndex = interval * sels[0];
          }
          else {
            yIndex = interval * slots[0];
            xIndex = interval * sels[1];
          }

          line.moveTo(pinPoint.getX(), pinPoint.getY());
          line.lineTo(pinPoint.getX() - yIndex, pinPoint.getY());

          // The direct route goes left from the mate pin, then vertically to this pin's row, then
          // on to the terminal. For example, mate x 200, yIndex 8, x2 100 and xIndex 0 give 192 ≥
          // 100, so the vertical leg is at 192 and x6 is 192.
          if (pinPoint.getX() - yIndex >= x2 + xIndex) {
            line.lineTo(pinPoint.getX() - yIndex, y2);
            x6 = (int) pinPoint.getX() - yIndex;
            line.lineTo(x2, y2);
          }
          else { // 物件反向。
            // When the mate's column lies left of this terminal, the route turns along a row
            // halfway between the two pins. For example, y2 = 40 and mate y = 100 give y4 = 70. It
            // then drops at x2 + xIndex onto the row.
            double y4 = Math.min(y2, pinPoint.getY()) +
                Math.abs(y2 - pinPoint.getY()) / 2;
            line.lineTo(pinPoint.getX() - yIndex, y4);
            line.lineTo(x2 + xIndex, y4);
            line.lineTo(x2 + xIndex, y2);
            line.lineTo(x2, y2);
            x6 = (int) x2 + xIndex;
          }

          // 绘制路径。
          if (partMode) {
            BaseValue facet = comp.getLogic().getRenderer(
                mate.getAddress().getY());

            if (facet != null ) {
              renderer.drawPath(g2, facet, pin.isArrayType(), line);
            }
            else {
              g2.draw(line);
            }
          }
          else {
            g2.draw(line);
          }

          // x6 is where each route meets this pin's row. A value smaller than the first entry goes
          // to the front and any other value is appended. For example, 150, 120 and 180 give
          // [120,150,180].
          if (points.size() == 0) {
            points.add(new Integer(x6));
          }
          else {
            if (x6 < ( (Integer) points.get(0)).intValue()) {
              points.add(0, new Integer(x6));
            }
            else {
              points.add(new Integer(x6));
            }
          }
          paths.add(line);
        }

        // Junction dots of 6 pixels are drawn at every recorded x6 except the last entry. With
        // [120,150,180], dots appear at 120 and 150.
        for (int n = 0; n < points.size() - 1; n++) {
          g2.fillOval( ( (Integer) points.get(n)).intValue() - 3, (int) (y2 - 3), 6, 6);
        }

        if (paths.size() != 0) {
          // Paths are cached only when at least one route was drawn. Pins whose mates were all
          // skipped leave no entry.
          pathCache.putList(pin.getIndex(), paths);
        }
      }

      if (ControlPermissions.getInstance().showParaMeter) {
        if (dc != null && dc.isVisible()) {
          g2.setColor(Color.BLACK);
        }
        else {
          g2.setColor(ControlPermissions.getInstance().paraTextColor);
        }

        // The parameter list starts 3 pixels right of the block's bottom-right corner, and each
        // line moves down by its text height plus 3.
        x = rcBounds.getMaxX() + 3;
        y = rcBounds.getMaxY();

        int counter = logic.getDefinition().getVarCount();

        for (int n = 0; n < counter; n++) {
          String name = logic.getDefinition().getVar(n).label;

          // Variables 0 to 10 are shown by name. Variable 11 is shown as "...." and is also looked
          // up under that name, and the loop stops at 12, so at most 12 lines are drawn.
          if (n > 10) {
            name = "....";
          }
          if (n > 11) {
            break;
          }

          PropertyValue val = logic.getProperty(name);
          String s = name + ":";

          if (val != null) {
            s += val.toString();
          }

          layout = new TextLayout(s, ControlPermissions.getInstance().blockFont, frc);
          layout.draw(g2, (int) x, (int) y);

          y += (int) (layout.getBounds().getHeight() + 3);
        }
      }
    }
  }

  /**
   * Places a shared hint drawing beside a pin and sets its text to the pin number. For outputs,
   * the hint's left edge goes 10 pixels right of x1; for inputs, its right edge goes 10 pixels
   * left of x1. In both cases it is centred on y1. The offsets are computed from the hint's
   * current rectangle, so it lands in the same place wherever an earlier call left it.
   */
  private void drawPinNumber(Graphics2D g2, int index, int x1, int y1,
                             boolean isOutput, double zoom) {
    ZCompoundDraw _pinHint;
    Rectangle2D rcHint;

    if (isOutput) {
      _pinHint = ControlPermissions.getInstance().getOutVarHintDraw();
      if (_pinHint == null) {
        return;
      }

      rcHint = _pinHint.GetRect(zoom);

      _pinHint.OnOffset(x1 + 10 - (int) rcHint.getMinX(),
                        (int) (y1 - rcHint.getHeight() / 2.0 -
                               rcHint.getMinY()), zoom);

      TextObject t = (TextObject) _pinHint.getDrawByName(RM.gs("对象111"));
      t.setText(index + "");
      _pinHint.Render(g2, zoom, null);
    }
    else {
      _pinHint = ControlPermissions.getInstance().getInVarHintDraw();
      if (_pinHint == null) {
        return;
      }

      rcHint = _pinHint.GetRect(zoom);

      _pinHint.OnOffset(x1 - 10 - (int) rcHint.getMaxX(),
                        (int) (y1 - rcHint.getHeight() / 2.0 -
                               rcHint.getMinY()), zoom);

      TextObject t = (TextObject) _pinHint.getDrawByName(RM.gs("对象111"));
      t.setText(index + "");
      _pinHint.Render(g2, zoom, null);
    }
  }

  // 产生一个对象的副本。
  @Override
  public Object Clone(boolean bCopyProperty) {
    // The link table is copied and resolved against the same sheet before the new block adopts it.
    // Copy then takes over the bounds and hidden pins, so the clone matches this block's geometry.
    LinkTable table = logic.getBlockData().copy();
    table.resolveLinks(sheet);

    ComponentDraw draw = new ComponentDraw(logic.getDefinition(), sheet);

    draw.logic.setBlockData(table);
    draw.Copy(this, true);
    return draw;
  }

  // 复制一个同类型对象的全部内容。
  @Override
  public boolean Copy(Object obj, boolean CopyProperty) {
    // bounds is read back at zoom 1, so the copy gets the stored unscaled geometry. The hidden
    // pins are replaced rather than merged.
    super.Copy(obj, CopyProperty);

    ComponentDraw atom = (ComponentDraw) obj;
    bounds.setRect(atom.GetRect(1.0));

    hiddenPins.clear();
    hiddenPins.addAll(atom.hiddenPins);

    return true;
  }

  /**
   * Returns the position of the pin among the pins on its side, counted from
   * the first and from the last of them.
   */
  public int[] getPinSlotIndices(int pinIdx) {
    // Counts every pin on the side, hidden or not, and matches pinIdx against the list position.
    // For example, the third of four inputs gives {2, 1}. Returns null when no pin sits at that
    // position.
    EntryList pins = logic.getDefinition().getPorts(); // The pins

    int flagIdx = 0;
    int enableIdx = 0;

    for (int n = 0; n < pins.getCount(); n++) {
      PortInfo pin = pins.getEntry(n);

      if (pin.isInput()) {
        if (n == pinIdx) {
          return new int[] {
              enableIdx, pins.countEnabled() - enableIdx - 1};
        }
        enableIdx++;
      }
      else if (pin.isOutput()) {
        if (n == pinIdx) {
          return new int[] {
              flagIdx, pins.countFlagged() - flagIdx - 1};
        }
        flagIdx++;
      }
    }
    return null;
  }

  /**
   * Returns the outer end of a visible pin at the given zoom, using the same spacing as Render.
   * For example, bounds (0,0,80,60), pinLen 10 and two visible outputs give the second output at
   * (90,40). Hidden pins are checked by their own index while pin is matched by list position, and
   * the method returns null when nothing matches.
   */
  public Point2D getPinPoint(int pin, double zoom) {
    Rectangle2D rcSelf = GetRect(zoom);

    EntryList pins = logic.getDefinition().getPorts(); // The pins

    int _inputCount = 0; //no. input
    int _outputCount = 0; //no. output
    double _inputInterval = 0;
    double _outputInterval = 0;

    for (int n = 0; n < pins.getCount(); n++) {
      PortInfo pinInfo = pins.getEntry(n);

      if (hiddenPins.contains(pinInfo.getIndex())) {
        continue;
      }

      if (pinInfo.isInput()) {
        _inputCount++;
      }
      else if (pinInfo.isOutput()) {
        _outputCount++;
      }
    }

    if (_inputCount != 0) {
      _inputInterval = rcSelf.getHeight() / (_inputCount + 1);
    }

    if (_outputCount != 0) {
      _outputInterval = rcSelf.getHeight() / (_outputCount + 1);
    }

    int _input = 0;
    int _output = 0;

    int pinLen = ControlPermissions.getInstance().pinLength; // 管脚长度。

    double x1 = 0;
    double y1 = 0;

    for (int n = 0; n < pins.getCount(); n++) {
      PortInfo pinInfo = pins.getEntry(n);

      if (hiddenPins.contains(pinInfo.getIndex())) {
        continue;
      }

      if (pinInfo.isInput()) {
        _input++;

        if (pin == n) {
          x1 = rcSelf.getX() - pinLen;
          y1 = rcSelf.getY() + _input * _inputInterval;

          return new Point2D.Double(x1, y1);
        }
      }
      else if (pinInfo.isOutput()) {
        _output++;
        if (pin == n) {
          x1 = rcSelf.getX() + rcSelf.getWidth() + pinLen;
          y1 = rcSelf.getY() + _output * _outputInterval;

          return new Point2D.Double(x1, y1);
        }
      }
    }
    return null;
  }

  @Override
  public Area GetRealRgn(Rectangle2D rect, double db) {
    // A null rect falls back to the block's own rectangle at zoom db. The area covers only the
    // body, not the pin stubs.
    if (rect == null) {
      rect = GetRect(db);
    }
    return new Area(rect);
  }

  /**
   * Get the boundings of this draw object
   */
  @Override
  public Rectangle2D GetRect(double db) {
    // bounds is stored at zoom 1, so every on-screen size comes from scaling it by db here.
    Rectangle2D ret = ShapeFunc.ZoomRect(bounds, db);
    return ret;
  }

  @Override
  public void OnAdjustRect(Rectangle2D rect, double db) {
    // A zero or negative size is ignored. Otherwise the device rectangle is divided by db, so 200
    // by 100 at zoom 2 is stored as 100 by 50.
    if ( (rect.getWidth() <= 0) || (rect.getHeight() <= 0)) {
      return;
    }

    bounds.setRect(rect.getX() / db, rect.getY() / db, rect.getWidth() / db,
                   rect.getHeight() / db);
  }

  /**
   * Offset the rect
   */
  @Override
  public void OnOffset(int xPos, // Device coordinate
                       int yPos, // Device coordinate
                       double db // Ratio pos/Lp
      ) {
    // Device offsets are converted to zoom-1 units, so moving 10 pixels at zoom 2 shifts bounds by
    // 5.
    ShapeFunc.OffsetRect(bounds, xPos / db, yPos / db);
  }

  @Override
  public boolean IsHitInBound(Point2D p, Rectangle2D rect) {
    // Tests p against the rect passed in, not against this block's bounds. Any non-zero kind
    // counts as a hit.
    HitResult hitInfo = HitResult.hitTestRect(p, rect, true, (short) 1,
                                              0, false);

    if (hitInfo.kind != 0) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public HitResult GetHitInfo(Point2D ptTest, double db, boolean getExact) {

    // Pins are tested before the body. The first visible pin whose hit rectangle contains the
    // point wins and returns kind 12 with the terminal point and PortInfo.
    Rectangle2D rect = GetRect(db);

    EntryList pins = logic.getDefinition().getPorts(); // The pins

    int _inputCount = 0; //no. input pins
    int _outputCount = 0; //no. output pins
    for (int n = 0; n < pins.getCount(); n++) {
      PortInfo pinInfo = pins.getEntry(n);

      if (hiddenPins.contains(pinInfo.getIndex())) {
        continue;
      }

      if (pinInfo.isInput()) {
        _inputCount++;
      }
      else if (pinInfo.isOutput()) {
        _outputCount++;
      }
    }

    double _inputInterval = 0;
    double _outputInterval = 0;

    if (_inputCount != 0) {
      _inputInterval = rect.getHeight() / (_inputCount + 1);
    }

    if (_outputCount != 0) {
      _outputInterval = rect.getHeight() / (_outputCount + 1);
    }

    int _input = 0;
    int _output = 0;

    int pinLen = ControlPermissions.getInstance().pinLength; // 管脚长度。

    double x1 = 0;
    double y1 = 0;

    int ptSize = ControlPermissions.getInstance().terminalSize;

    for (int n = 0; n < pins.getCount(); n++) {
      PortInfo pinInfo = pins.getEntry(n);

      if (hiddenPins.contains(pinInfo.getIndex())) {
        continue;
      }

      if (pinInfo.isInput()) {
        _input++;
        x1 = rect.getX() - pinLen;
        y1 = rect.getY() + _input * _inputInterval;

        // Create hit rectangle
        Rectangle2D rcHit = new Rectangle2D.Double(x1 - ptSize / 2,
            y1 - ptSize / 2, pinLen + ptSize / 2 + 10, ptSize);

        if (rcHit.contains(ptTest)) {
          HitResult hr = new HitResult(12);
          hr.data = new PointBinding(new Point2D.Double(x1, y1), pinInfo); // Create info
          return hr;
        }
      }
      else if (pinInfo.isOutput()) {
        _output++;
        x1 = rect.getX() + rect.getWidth() + pinLen;
        y1 = rect.getY() + _output * _outputInterval;

        // The output hit area mirrors the input one: it runs from 10 pixels inside the right edge
        // to half a terminal beyond the stub's end.
        Rectangle2D rcHit = new Rectangle2D.Double(x1 - pinLen - 10,
            y1 - ptSize / 2, pinLen + ptSize / 2 + 10, ptSize);

        if (rcHit.contains(ptTest)) {
          // 测试命中点。
          HitResult hr = new HitResult(12);

          hr.data = new PointBinding(new Point2D.Double(x1, y1), pinInfo);
          return hr;
        }
      }
    }

    // Test the overall bounds
    return HitResult.hitTestRect(ptTest, GetRect(db), true,
                                 (short) 1,
                                 0, getExact);
  }

  @Override
  public Shape ToShape(double zoom) {
    Rectangle2D rc = GetRect(zoom);
    Rectangle bd = rc.getBounds();
    // The shape is widened by pinLen + 2 on each side so that the pin stubs fall inside it.
    // getBounds rounds outward to whole pixels.
    bd.grow(ControlPermissions.getInstance().pinLength + 2, 0);
    return bd;
  }

  /**
   * These ObjectResolver lookups always return null, whatever they are asked.
   */
  public Object getObjectByIndex(int nIndex) {
    return null;
  }

  public Object getObjectByName(String name) {
    return null;
  }

  public int compareTo(Object o) {

    // Orders blocks by the vertical centre of their zoom-1 rectangle, truncated to an int, so
    // higher blocks sort first. Passing any object that is not a ComponentDraw throws
    // ClassCastException.
    final int yPos = (int) GetRect(1.0).getBounds().getCenterY();
    final int yPos2 = (int) ( ( (ComponentDraw) o).GetRect(1.0).getBounds().
                             getCenterY());

    Integer y1 = new Integer(yPos);
    Integer y2 = new Integer(yPos2);

    return y1.compareTo(y2);
  }

  /**
   * Routes drawn for each connected pin index, rebuilt on every zoomed Render.
   */
  private PathIndex pathCache = new PathIndex();

  /**
   * Geometry in zoom-1 units. Only OnAdjustRect, OnOffset, the constructors and Copy write it.
   */
  private Rectangle2D bounds = new Rectangle2D.Double(0, 0, 0, 0);
  /**
   * Last hit result or selection. Render reads its data as a PointBinding to highlight the
   * selected pin.
   */
  private HitResult hitInfo = null;
  /**
   * Resolves mate block numbers to ComponentDraw objects when connection lines are drawn, and
   * resolves links when the block is cloned.
   */
  private BlockProvider sheet;
  private LogicBlock logic;

}
