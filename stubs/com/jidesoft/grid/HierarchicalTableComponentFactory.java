// Stand-in for the commercial JIDE grid HierarchicalTableComponentFactory: makes (and disposes of)
// the component shown below an expanded row of a HierarchicalTable.
package com.jidesoft.grid;

import java.awt.Component;

public interface HierarchicalTableComponentFactory {
    Component createChildComponent(HierarchicalTable table, Object value, int row);

    void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
