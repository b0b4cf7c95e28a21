// Stand-in for the commercial JIDE grid StyleModel: a table model that gives per-cell styles.
package com.jidesoft.grid;

public interface StyleModel {
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
