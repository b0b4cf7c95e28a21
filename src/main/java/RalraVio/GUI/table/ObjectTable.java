/*
 * Shows a list of world objects as rows and a DataBinding's TableColumn2 entries as columns. Each
 * cell is read from the row object's property named by the column expression, and edits go back
 * through dispatchProps. configureColumns needs model and objects set first, as the constructor
 * does, because it installs the inner table model and then picks each column's renderer and
 * editor. Mouse listeners show a hand cursor over the buttons of "OperList" columns, find which
 * name a click hit, and pass a left double click to the column's actionListener with the row
 * object as the event source.
 */
package RalraVio.GUI.table;

import RalraVio.Base.NameRegistry;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.GUI.DataBinding;
import RalraVio.GUI.ScriptPanelContext;
import RalraVio.GUI.TableColumn2;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldObjCollection;
import RalraVio.World.WorldObjList;

import com.jidesoft.swing.JideButton;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public final class ObjectTable extends JTable implements HitInfo {
    /**
     * items holds one TableColumn2 per model column, in order, and getWorld gives the object type
     * used to look up properties.
     */
    private DataBinding model = null;
    /**
     * Row objects, cast to JWorldObj when read and kept by reference; null gives zero rows.
     */
    private java.util.List objects = null;
    private ScriptPanelContext actionEnv;

    public ObjectTable(DataBinding model, boolean withBorder, java.util.List objects) {
        this.model = model;
        this.objects = objects;
        // Built with all-null arguments and not replaced afterwards; getActionEnv returns this
        // same instance.
        actionEnv = new ScriptPanelContext(null, null, null, null);
        configureColumns(withBorder);
        final ObjectTable table = this;
        this.addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent E) {
                Point PA = new Point(E.getX(), E.getY());
                int row = table.rowAtPoint(PA);
                int col = table.columnAtPoint(PA);
                Rectangle rect = table.getCellRect(row, col, true);
                TableColumn2 tc = (TableColumn2) table.model.items.get(col);
                // Only columns whose renderer name is "OperList" have buttons to test; anywhere
                // else gets the default cursor.
                if (tc.renderer.equals("OperList")) {
                    NameRegistry NR = (NameRegistry) table.getValueAt(row, col);
                    // A null registry counts as no hit, as does a point between buttons.
                    String s = NR == null ? "" : hitTestButton(PA, rect, NR);
                    if (s.length() > 0) {
                        table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        return;
                    }
                }
                table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent E) {
                // getModifiers must equal BUTTON1_MASK exactly, so a left click with Shift or Ctrl
                // held is ignored by both blocks.
                if (E.getModifiers() == MouseEvent.BUTTON1_MASK) {
                    // 左键双击
                    if (E.getClickCount() == 2) {
                        Point PA = new Point(E.getX(), E.getY());
                        int row = table.rowAtPoint(PA);
                        // The view column is converted to a model index, so reordered columns
                        // still find their own TableColumn2.
                        int col = table.convertColumnIndexToModel(table.columnAtPoint(PA));
                        if (row >= 0 && col >= 0 && ((TableColumn2) table.model.items.get(col)).actionListener != null) {
                            JWorldObj obj = (JWorldObj) objects.get(row);
                            // The row object is the event source, with id 0 and no command, so the
                            // listener can get the object from getSource.
                            ActionEvent e = new ActionEvent(obj, 0, null);
                            ((TableColumn2) table.model.items.get(col)).actionListener.actionPerformed(e);
                        }
                    }
                }
                // This check runs for every left click, including the double click handled above,
                // so a double click on a button cell reaches both blocks.
                if (E.getModifiers() == MouseEvent.BUTTON1_MASK) {

                    Point PA = new Point(E.getX(), E.getY());
                    int row = table.rowAtPoint(PA);
                    int col = table.columnAtPoint(PA);
                    Rectangle rect = table.getCellRect(row, col, true);
                    // A point outside any cell makes rowAtPoint or columnAtPoint return -1; tc
                    // then stays null and nothing is tested.
                    TableColumn2 tc = row < 0 || col < 0 ? null : (TableColumn2) table.model.items.get(table.convertColumnIndexToModel(col));
                    if (tc != null && tc.renderer.equals("OperList")) {
                        NameRegistry NR = (NameRegistry) table.getValueAt(row, col);
                        String s = NR == null ? "" : hitTestButton(PA, rect, NR);
                        if (s.length() > 0) {
                            // A hit whose name passes isRegistered makes the table revalidate and
                            // repaint; any hit returns without further work.
                            if (NR.isRegistered(s)) {
                                table.revalidate();
                                table.repaint();
                            }
                            return;
                        }
                    }

                }

            }
        });
    }

    /**
     * Set up like the buttons ButtonListRenderer paints, so the bounds found in the hit test match
     * what is on screen only while both build buttons the same way.
     */
    private JideButton createButton(String s) {
        JideButton btn = new JideButton(s);
        btn.setActionCommand(s);
        btn.setAlwaysShowHyperlink(true);
        btn.setButtonStyle(JideButton.HYPERLINK_STYLE);
        btn.setOpaque(false);
        btn.setHorizontalAlignment(SwingConstants.LEADING);
        btn.setRequestFocusEnabled(true);
        btn.setFocusable(true);
        btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        return btn;
    }

    /**
     * Finds which name's button lies under PA by building the same buttons in a throwaway JPanel
     * sized to the cell and letting its default layout place them. Returns the first match's
     * action command, or an empty string when there is no hit or the registry gives null names.
     */
    public String hitTestButton(Point PA, Rectangle rect, NameRegistry NR) {
        String[] names = NR.getNames();
        if (names != null) {
            JPanel p = new JPanel();
            JideButton[] btns = new JideButton[names.length];
            int i = 0;
            for (String name : names) {
                JideButton btn = createButton(name);
                p.add(btn);
                btns[i++] = btn;
            }

            p.setBounds(rect);
            // Calling setBounds and then doLayout gives the buttons the positions they would have
            // in a cell of this size, without the panel ever being shown.
            p.doLayout();

            for (JideButton btn : btns) {
                Rectangle rc = btn.getBounds();
                // Button bounds are relative to the panel, so the cell origin is added: a button
                // at (5,2) in a cell at (100,40) is tested from (105,42).
                rc.x += rect.x;
                rc.y += rect.y;
                if (rc.contains(PA))
                    return btn.getActionCommand();
            }
        }
        return "";
    }

    /**
     * Installs the inner model first so the column model has one column per TableColumn2. Then,
     * for each column, it sets the enum items, the width, the renderer and the editor. A later
     * setCellRenderer call replaces an earlier one.
     */
    private void configureColumns(boolean withBorder) {
        this.setModel(new ObjectTableModel());
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Without a border, columns keep their set widths and the table is as wide as their sum;
        // with one, resizing a column takes space from the next.
        if (!withBorder) {
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        } else {
            setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        }
        for (int i = 0; i < model.items.size(); i++) {

            TableColumn2 col = (TableColumn2) model.items.get(i);
            // Enum items are filled only for parsed property columns whose property has neither
            // internal enum constraint. Each list constraint (kind 2) calls setEnumItems with 0
            // and its values, and each range constraint (kind 4) calls it with 1 and its range
            // values as returned.
            if (col.property && col.parseProperty) {
                if (model.getWorld() != null && col.expression.length() != 0) {
                    ObjectType ot = model.getWorld();
                    if (ot != null) {
                        XProp prop = ot.getPropByName(col.expression);
                        if (prop != null && !prop.hasInternalEnumIntConstraint() && prop.hasInternalEnumIntAndConstraint() == false) {
                            PropertyType pt = PropertyTypeRegistry.findTypeByName(prop.propTypename);
                            if (pt.editors != null) {
                                for (PropConstraint cc : pt.editors) {
                                    if (cc.getKind() == 2) {
                                        PropConstraint.ListConstraint lc = (PropConstraint.ListConstraint) cc;
                                        Vector choice = lc.getListValues(prop.propTypename, null);
                                        col.setEnumItems(0, choice);

                                    } else if (cc.getKind() == 4) {
                                        PropConstraint.RangeConstraint rc = (PropConstraint.RangeConstraint) cc;
                                        Vector limt = rc.getRangeValues(prop.propTypename, null);

                                        col.setEnumItems(1, limt);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ColumnCellRenderer is the starting renderer; an owner or factory renderer set below
            // replaces it.
            getColumnModel().getColumn(i).setCellRenderer(new ColumnCellRenderer(col));
            // Both the current and the preferred width are set, so the width also holds when the
            // table lays out its columns.
            getColumnModel().getColumn(i).setWidth(col.columnWidth);
            getColumnModel().getColumn(i).setPreferredWidth(col.columnWidth);

            // Columns with an owner get an ObjCellRenderer and skip the factory editor and
            // renderer.
            if (col.owner != null) {
                ObjCellRenderer r = new ObjCellRenderer(col.owner, this);
                getColumnModel().getColumn(i).setCellRenderer(r);

            } else {
                // The factory may return null, which leaves the column without an editor of its
                // own, so the table's default is used.
                TableCellEditor editor = CellEditorFactory2.createEditor(model.getWorld(), col.expression, col.renderer, col.customRendererArg);
                if (editor != null) {
                    getColumnModel().getColumn(i).setCellEditor(editor);
                }
                // A null renderer from the factory keeps the ColumnCellRenderer set above.
                TableCellRenderer renderer = CellRendererFactory.createRenderer(model.getWorld(), col.expression, col.renderer, col.customRendererArg);
                if (renderer != null) {
                    getColumnModel().getColumn(i).setCellRenderer(renderer);
                }
            }
        }

        this.revalidate();
        repaint();
    }

    public ScriptPanelContext getActionEnv() {
        return actionEnv;
    }

    /**
     * Builds a new WorldObjList from the row list on each call.
     */
    public WorldObjCollection getObjList() {
        return new WorldObjList(this.objects);
    }

    /**
     * Reads rows and columns through the outer objects and model fields, so the counts and values
     * follow those lists as they are at each call.
     */
    private class ObjectTableModel extends AbstractTableModel {
        public ObjectTableModel() {
        }

        public int getColumnCount() {
            return model.items.size();
        }

        public int getRowCount() {
            if (objects == null) {
                return 0;
            }
            return objects.size();
        }

        /**
         * An empty expression shows an empty string, and a column that is not a property, or has a
         * null property value, gives null. Otherwise the column's renderer name decides how the
         * raw value is converted: to a Boolean, a single bit, a formatted date, a fixed-decimal
         * string, or the value as is.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            JWorldObj obj = (JWorldObj) objects.get(rowIndex);
            TableColumn2 col = (TableColumn2) model.items.get(columnIndex);
            String expr = col.expression;
            if (expr.length() > 0) {
                if (col.isProperty()) {
                    Object val = obj.getProp("", expr);
                    if (val != null) {
                        if (col.renderer.equals(RM.gs("布尔渲染"))) {
                            return PropertyValue.toBoolean(val);
                        } else if (col.renderer.equals(RM.gs("位渲染器"))) {
                            // renderPosition is the bit index: position 3 gives mask 8, so a
                            // stored 10 (binary 1010) shows true and 4 shows false.
                            int pos = PropertyValue.toInt(col.renderPosition);
                            int intval = PropertyValue.toInt(val);
                            int Mask = 1 << pos;
                            if ((intval & Mask) != 0) {
                                return true;
                            } else {
                                return false;
                            }
                        } else if (col.renderer.equals(RM.gs("时间格式渲染器"))) {
                            String format = col.customRendererArg;
                            // A missing or empty pattern falls back to yyyyMMdd; a value
                            // SimpleDateFormat cannot format, such as a string, leaves "--".
                            if (format == null || format.length() == 0)
                                format = "yyyyMMdd";
                            SimpleDateFormat sdf = new SimpleDateFormat(format);
                            String result = "--";
                            try {
                                result = sdf.format(val);
                            } catch (Exception e) {
                            }

                            return result;
                        } else if (col.renderer.equals(RM.gs("小数格式渲染器"))) {
                            try {
                                double dv = PropertyValue.toDouble(val);
                                // Position 0 rounds to a whole number with pattern "#"; otherwise
                                // the pattern is "#." followed by that many zeros, e.g. 2 gives
                                // "#.00".
                                if (col.renderPosition == 0) {
                                    DecimalFormat df = new DecimalFormat("#");
                                    return df.format(dv);
                                } else {
                                    String fmt = "#.";
                                    for (int i = 0; i < col.renderPosition; i++) {
                                        fmt += "0";
                                    }
                                    DecimalFormat df = new DecimalFormat(fmt);
                                    String result = df.format(dv);
                                    // The "#" integer part prints nothing for values below one, so
                                    // a zero is added: 0.5 with 2 places formats as ".50" and
                                    // becomes "0.50", and -0.5 becomes "-0.50".
                                    if (result.startsWith(".")) {
                                        result = "0" + result;
                                    } else if (result.startsWith("-.")) {
                                        result = "-0" + result.substring(1);
                                    }
                                    return result;
                                }
                            } catch (Exception e) {
                                // If the conversion or formatting throws, the raw value is shown
                                // instead.
                                return val;
                            }
                        } else {
                            return val;
                        }
                    }
                    return null;
                }
                return null;
            }
            return "";
        }

        public String getColumnName(int column) {
            return ((TableColumn2) model.items.get(column)).columnName;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Editability is set per column, so every row of a column is either editable or not.
            return ((TableColumn2) model.items.get(columnIndex)).isEditable();
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // The edited value goes back to the row's object. A boolean column stores 1 or 0, and
            // a bit column sets or clears its bit of the stored integer, keeping the other bits.
            JWorldObj obj = (JWorldObj) objects.get(rowIndex);
            TableColumn2 col = (TableColumn2) model.items.get(columnIndex);
            if (col.renderer.equals(RM.gs("布尔渲染"))) {
                value = PropertyValue.toInt(value);
            } else if (col.renderer.equals(RM.gs("位渲染器"))) {
                // Example: with position 2 and a stored 9, checking gives 9|4 = 13, and unchecking
                // gives 9 & ~4 = 9, unchanged.
                int Mask = 1 << col.renderPosition;
                int intval = PropertyValue.toInt(obj.getProp("", col.expression));
                value = (Boolean) value ? (intval | Mask) : (intval & ~Mask);
            }
            // Every edit is written under the column expression with an empty first argument,
            // matching the getProp call used for reading.
            obj.dispatchProps("", col.expression, value);
        }

    }
}
