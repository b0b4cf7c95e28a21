// Stand-in for the commercial JIDE grid PropertyTableSearchable: type-ahead search over the property
// names of a PropertyTable.
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

public class PropertyTableSearchable extends TableSearchable {
    public PropertyTableSearchable(PropertyTable table) {
        super(table);
        setMainIndex(0);
    }

    /** Searches the rows shown; collapsed children are not searched. */
    public void setRecursive(boolean recursive) {
    }
}
