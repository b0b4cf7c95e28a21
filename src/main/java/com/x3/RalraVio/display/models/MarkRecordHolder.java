/*
 * Wraps one PropRecord in a public field that is set at construction.
 */
package com.x3.RalraVio.display.models;

import RalraVio.World.items.PropRecord;

public class MarkRecordHolder {
    public PropRecord record;

    /**
     * ctor.
     */
    public MarkRecordHolder(PropRecord cell) {
        this.record = cell;
    }
}
