/*
 * Keeps a PropRecord reference in a public field assigned by the constructor.
 */
package com.x3.RalraVio.display.models;

import RalraVio.World.items.PropRecord;

/**
 * Holds a picked record.
 */
public class TextRecordHolder {
    public PropRecord record;

    public TextRecordHolder(PropRecord cell) {
        this.record = cell;
    }

}
