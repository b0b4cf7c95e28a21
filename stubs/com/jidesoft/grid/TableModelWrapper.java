// Part of the stand-in for the commercial JIDE grid: a table model that shows the rows of another
// model (sorted, grouped or filtered) and maps its rows back to that model's rows (-1 when none).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

interface TableModelWrapper {
    TableModel getActualModel();

    int getActualRowAt(int row);
}
