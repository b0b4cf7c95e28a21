/*
 * Stores the PropRecord passed to its constructor in a public field.
 */
package com.x3.RalraVio.display.models;

import RalraVio.World.items.PropRecord;

/**
 * record holder.
 */
public class ValueRecordHolder {
    public PropRecord record;

    public ValueRecordHolder(PropRecord cell) {
        this.record = cell;
    }
}
