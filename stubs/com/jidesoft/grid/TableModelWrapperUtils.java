// Stand-in for the commercial JIDE grid TableModelWrapperUtils: maps a row of a sorted, grouped or
// filtered table model down to the row of the innermost (actual) model.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelWrapperUtils {
    public static int getActualRowAt(TableModel model, int row) {
        while (model instanceof TableModelWrapper && row >= 0) {
            TableModelWrapper w = (TableModelWrapper) model;
            row = w.getActualRowAt(row);
            model = w.getActualModel();
        }
        return row;
    }

    /** The row in {@code target} (a model inside the wrapper chain) shown at {@code row}, or -1. */
    static int getRowAt(TableModel model, int row, TableModel target) {
        while (model != target && model instanceof TableModelWrapper && row >= 0) {
            TableModelWrapper w = (TableModelWrapper) model;
            row = w.getActualRowAt(row);
            model = w.getActualModel();
        }
        return model == target ? row : -1;
    }

    /** The first model of the given class in the wrapper chain, or null. */
    static <T> T find(TableModel model, Class<T> cls) {
        while (model != null) {
            if (cls.isInstance(model)) return cls.cast(model);
            model = model instanceof TableModelWrapper ? ((TableModelWrapper) model).getActualModel() : null;
        }
        return null;
    }
}
