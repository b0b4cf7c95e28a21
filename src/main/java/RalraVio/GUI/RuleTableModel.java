/*
 * Backs a two-column Swing table that pairs component names with rule names, each row held as a
 * private RuleEntry in a Vector. Rows are added, edited and removed through the table model
 * methods, and copied or cloned entry by entry. They are stored to and read from an XArchive as a
 * count followed by string pairs, and can be searched by rule or by component.
 */
package RalraVio.GUI;

import RalraVio.Base.IXClone;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public final class RuleTableModel
        extends AbstractTableModel
        implements IXClone, IXStorage {
    private Vector rows = new Vector();

    public RuleTableModel() {
    }

    public void copyFrom(RuleTableModel source) {
        Copy(source, true);
        fireTableDataChanged();
    }

    @Override
    public boolean Copy(Object source, boolean flag) {
        rows.clear();
        RuleTableModel rtm = (RuleTableModel) source;

        for (int i = 0; i < rtm.rows.size(); i++) {
            RuleEntry re = (RuleEntry) rtm.rows.get(i);
            rows.add(new RuleEntry(re.component, re.rule));
        }
        // Copy clears the current rows first and returns false; unlike copyFrom, it fires no table
        // event.
        return false;
    }

    @Override
    public Object Clone(boolean flag) {
        RuleTableModel as = new RuleTableModel();
        as.Copy(this, true);
        return as;
    }

    @Override
    public void Save(XArchive ar) {
        try {
            // Archive layout: the row count, then the component and rule strings for each row,
            // which Load reads back in the same order.
            ar.writeInt(rows.size());
            for (int i = 0; i < rows.size(); i++) {
                RuleEntry re = (RuleEntry) rows.get(i);
                ar.writeString(re.component);
                ar.writeString(re.rule);
            }
        } catch (IOException _e) {}
    }

    @Override
    public void Load(XArchive ar) {
        // Rows read are appended to the existing ones; an IOException stops reading and keeps the
        // rows read so far.
        try {
            int ct = ar.readInt();
            for (int i = 0; i < ct; i++) {
                rows.add(new RuleEntry(ar.readString(), ar.readString()));
            }
        } catch (IOException _e) {}
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int i, int j) {
        RuleEntry re = (RuleEntry) rows.get(i);
        switch (j) {
            case 0:
                // Empty strings show as MyResourceManager.None; column indices other than 0 and 1
                // yield null.
                return re.component.length() != 0 ? ((Object) (re.component)) : MyResourceManager.None;

            case 1:
                return re.rule.length() != 0 ? ((Object) (re.rule)) : MyResourceManager.None;
        }
        return null;
    }

    public void addRow() {
        rows.add(new RuleEntry("", ""));
        fireTableDataChanged();
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }



    @Override
    public String getColumnName(int column) {
        if (column == 0) {
            return MyResourceManager.Component;
        } else {
            return MyResourceManager.Rule;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public void setValueAt(Object object, int row, int column) {
        RuleEntry re = (RuleEntry) rows.get(row);

        switch (column) {
            case 0:
                // object must be non-null, since its toString is stored; columns other than 0 and
                // 1 are ignored.
                re.component = object.toString();
                break;

            case 1:
                re.rule = object.toString();
                break;
        }
    }

    public Vector findComponents(String ruleName) {
        Vector ret = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            RuleEntry re = (RuleEntry) rows.get(i);
            // Collects every component whose rule matches exactly, in row order; an empty Vector
            // means none matched.
            if (re.rule.equals(ruleName)) {
                ret.add(re.component);
            }
        }

        return ret;
    }

    public String findRuleOf(String compName) {
        for (int i = 0; i < rows.size(); i++) {
            RuleEntry re = (RuleEntry) rows.get(i);
            // If component names repeat, the first matching row wins; the method returns null when
            // none matches.
            if (re.component.equals(compName)) {
                return re.rule;
            }
        }

        return null;
    }

    private static class RuleEntry {

        public RuleEntry(String c, String r) {
            component = c;
            rule = r;
        }

        String component;
        String rule;
    }
}
