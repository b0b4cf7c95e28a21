/*
 * Styles and labels table cells that hold a node id, looking the id up in a realdb table. getText
 * shows the node's name, or "InValid" when no record matches, and the color methods paint the cell
 * red with white text whenever isProcessAllowed is false.
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.GUI.table.CellStyleProvider;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;

public class NodeNameResolver implements CellStyleProvider {
    public java.awt.Color getBackground(Object value, java.awt.Color initial) {
        if (isProcessAllowed(Integer.parseInt(value.toString())) == false)
            return java.awt.Color.RED;
        return initial;
    }

    public java.awt.Color getForeground(Object value, java.awt.Color initial) {
        if (isProcessAllowed(Integer.parseInt(value.toString())) == false)
            return java.awt.Color.WHITE;
        return initial;
    }

    /**
     * False for ids of zero or below, for ids with no record, and when bit value 4 of the record's
     * allow flags is clear; for example flags 6 give 6 & 4 = 4 and pass, while flags 3 give 0 and
     * fail.
     */
    private boolean isProcessAllowed(int hostid) {
        if (hostid <= 0)
            return false;

        Record_SYSTEM_NetNode _node = (Record_SYSTEM_NetNode) JRDBSet.getInstance().getTable(1,
                101).findByKey(hostid);
        if (_node == null)
            return false;

        if ((_node.get_iAllowProcess() & 4) == 0)
            return false;

        return true;
    }

    public String getText(Object value) {
        int id = Integer.parseInt(value.toString());
        Record_SYSTEM_NetNode _node = (Record_SYSTEM_NetNode) JRDBSet.getInstance().getTable(1,
                101).findByKey(id);
        if (_node == null)
            return "InValid";
        return _node.get_strName();
    }
}
