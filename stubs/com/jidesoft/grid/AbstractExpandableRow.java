// Stand-in for the commercial JIDE grid AbstractExpandableRow: a Row with a parent, children and an
// expanded state, which TreeTableModel flattens into table rows.
package com.jidesoft.grid;

import java.util.List;

public abstract class AbstractExpandableRow implements Row {
    private Row parent;
    private List children;
    private boolean expanded;

    public Row getParent() {
        return parent;
    }

    public void setParent(Row parent) {
        this.parent = parent;
    }

    public List getChildren() {
        return children;
    }

    public void setChildren(List children) {
        this.children = children;
        if (children != null)
            for (Object o : children)
                if (o instanceof Row) ((Row) o).setParent(this);
    }

    public boolean hasChildren() {
        List c = getChildren();
        return c != null && !c.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Depth below the roots: 0 for a root row. */
    public int getLevel() {
        int level = 0;
        for (Row p = getParent(); p != null; p = p.getParent()) level++;
        return level;
    }
}
