/*
 * Holds the saved state of one alarm: flags, two synchronized sets of Integer ids, time, priority,
 * text, category and an optional AlarmStateExtension. Save writes a version number and then each
 * field in a fixed order, and Load reads them back in that same order. Any field added or moved
 * must therefore be changed in both methods together. clone and copyFrom copy the id sets element
 * by element and the extension through its copy method, so the result shares no set with the
 * source. Load creates the extension from a class name that AlarmManager holds for extensionType.
 */
package com.zalnovia.alarm.settings;

import com.zalnovia.alarm.cache.AlarmManager;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AlarmState implements IXStorage {
    /**
     * Save writes this number first. Load reads the rest only when the stored number equals this
     * one; otherwise every field keeps its current value.
     */
    private static int formatVersion = 1;
    public boolean confirmed = false;
    public Set relatedIds = Collections.synchronizedSet(new HashSet());
    public boolean linked = false;
    public Set linkedIds = Collections.synchronizedSet(new HashSet());
    public boolean muted = false;
    public int sourceIndex = -1;
    public boolean suppressed = false;
    public long timeMillis = 0L;
    public boolean latched = false;
    public int priority = 0;
    public boolean repeating = false;
    public String text = null;
    public boolean active = false;
    public int category = 0;
    public boolean pending = false;
    public int repeatCount = 0;
    public boolean hasExtension = false;
    public int extensionType = 0;
    public AlarmStateExtension extension = null;

    /**
     * A new state starts active, with category 2097152, the first code that
     * AlarmTableModel.typeName checks.
     */
    public AlarmState() {
        this.active = true;
        this.category = 2097152;
    }

    /**
     * An IOException stops writing at that point and is ignored, leaving only part of the record
     * in the archive.
     */
    public void Save(XArchive archive) {
        try {
            archive.writeInt(formatVersion);
            archive.writeBoolean(this.confirmed);
            // Each set is written as its size followed by that many ints, which tells Load how
            // many ids to read back.
            archive.writeInt(this.relatedIds.size());
            Iterator iterator = this.relatedIds.iterator();

            Integer id;
            while(iterator.hasNext()) {
                id = (Integer)iterator.next();
                archive.writeInt(id);
            }

            archive.writeBoolean(this.linked);
            archive.writeInt(this.linkedIds.size());
            iterator = this.linkedIds.iterator();

            while(iterator.hasNext()) {
                id = (Integer)iterator.next();
                archive.writeInt(id.intValue());
            }

            archive.writeBoolean(this.muted);
            archive.writeInt(this.sourceIndex);
            archive.writeBoolean(this.suppressed);
            archive.writeLong(this.timeMillis);
            archive.writeBoolean(this.latched);
            archive.writeInt(this.priority);
            archive.writeBoolean(this.repeating);
            archive.writeString(this.text);
            archive.writeBoolean(this.active);
            archive.writeInt(this.category);
            // The extension flag and extensionType are always written. The flag is written as true,
            // and extension data follows, only when hasExtension is true and an extension exists.
            archive.writeBoolean(this.hasExtension && this.extension != null);
            archive.writeInt(this.extensionType);
            if (this.hasExtension && this.extension != null) {
                this.extension.saveState(archive);
            }
        } catch (IOException e) {
        }

    }

    public void Load(XArchive archive) {
        try {
            int version = archive.readInt();
            if (version == formatVersion) {
                this.confirmed = archive.readBoolean();
                // Clearing before reading makes the loaded ids replace the current ones instead of
                // being merged with them.
                this.relatedIds.clear();
                int count = archive.readInt();

                int index;
                int id;
                for(index = 0; index < count; ++index) {
                    id = archive.readInt();
                    this.relatedIds.add(new Integer(id));
                }

                this.linked = archive.readBoolean();
                this.linkedIds.clear();
                count = archive.readInt();

                for(index = 0; index < count; ++index) {
                    id = archive.readInt();
                    this.linkedIds.add(new Integer(id));
                }

                this.muted = archive.readBoolean();
                this.sourceIndex = archive.readInt();
                this.suppressed = archive.readBoolean();
                this.timeMillis = archive.readLong();
                this.latched = archive.readBoolean();
                this.priority = archive.readInt();
                this.repeating = archive.readBoolean();
                this.text = archive.readString();
                this.active = archive.readBoolean();
                this.category = archive.readInt();
                this.hasExtension = archive.readBoolean();
                this.extensionType = archive.readInt();
                if (this.hasExtension) {
                    // the extension type selects the implementing class name
                    String className = (String) AlarmManager.getInstance().ackPersons.get(this.extensionType);

                    try {
                        this.extension = (AlarmStateExtension)Class.forName(className).newInstance();
                        this.extension.loadState(archive);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public AlarmState clone() {
        AlarmState copy = new AlarmState();
        copy.confirmed = this.confirmed;
        Iterator iterator = this.relatedIds.iterator();

        Object id;
        while(iterator.hasNext()) {
            id = iterator.next();
            copy.relatedIds.add(new Integer(((Integer)id).intValue()));
        }

        copy.linked = this.linked;
        iterator = this.linkedIds.iterator();

        while(iterator.hasNext()) {
            id = iterator.next();
            copy.linkedIds.add(new Integer(((Integer)id).intValue()));
        }

        copy.muted = this.muted;
        copy.sourceIndex = this.sourceIndex;
        copy.suppressed = this.suppressed;
        copy.timeMillis = this.timeMillis;
        copy.latched = this.latched;
        copy.priority = this.priority;
        copy.repeating = this.repeating;
        copy.text = this.text;
        copy.active = this.active;
        copy.category = this.category;
        copy.hasExtension = this.hasExtension;
        copy.extensionType = this.extensionType;
        if (this.extension != null) {
            copy.extension = this.extension.copy();
        }

        return copy;
    }

    /**
     * Overwrites the fields with the source's values and rebuilds both id sets instead of sharing
     * the source's sets.
     */
    public void copyFrom(AlarmState source) {
        this.confirmed = source.confirmed;
        Iterator iterator = source.relatedIds.iterator();
        this.relatedIds.clear();

        Object id;
        while(iterator.hasNext()) {
            id = iterator.next();
            this.relatedIds.add(new Integer(((Integer)id).intValue()));
        }

        this.linked = source.linked;
        iterator = source.linkedIds.iterator();
        this.linkedIds.clear();

        while(iterator.hasNext()) {
            id = iterator.next();
            this.linkedIds.add(new Integer(((Integer)id).intValue()));
        }

        this.muted = source.muted;
        this.sourceIndex = source.sourceIndex;
        this.suppressed = source.suppressed;
        this.timeMillis = source.timeMillis;
        this.latched = source.latched;
        this.priority = source.priority;
        this.repeating = source.repeating;
        this.text = source.text;
        this.active = source.active;
        this.category = source.category;
        this.hasExtension = source.hasExtension;
        this.extensionType = source.extensionType;
        if (source.extension != null) {
            this.extension = source.extension.copy();
        }

    }
}
