/*
 * Holds one named alarm-query scheme: whether it is enabled, the selected event types and levels
 * as Integer sets, display fonts and colours, and per-field column settings. The constructor
 * builds the field list from Alarm.EVENTQUERY_FIELDS, and createDefault renames such a scheme.
 * copyFrom and clone make copies whose sets, fonts, colours and field entries are new objects
 * rather than shared with the source. Save writes a tagged record that Load reads back; Load also
 * accepts an older tagged layout and an untagged one.
 */
package com.zalnovia.eventviewer;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EventQueryScheme implements IXStorage {
    /**
     * The name given to new schemes; createDefault replaces it.
     */
    public String schemeName = RM.gs("报警查询方案");
    public boolean enabled = true;
    /**
     * Elements are Integer values. Every copy, save and load path treats them as Integer.
     */
    public Set selectedEventTypes = Collections.synchronizedSet(new HashSet());
    public Set selectedLevels = Collections.synchronizedSet(new HashSet());
    public Font titleFont = new Font(RM.getFontType("楷体_GB2312"), Font.PLAIN,16);
    public Font contentFont = new Font(RM.getFontType("宋体"), Font.PLAIN,13);
    public Color backgroundColor = Color.WHITE;
    public Color foregroundColor = Color.BLACK;
    public Color highlightColor = Color.BLACK;
    public Color alarmColor = Color.BLACK;
    /**
     * Holds one entry per row of Alarm.EVENTQUERY_FIELDS after construction. copyFrom can set it
     * to null, and Save then writes a count of 0.
     */
    public AlarmLogField[] fields = null;

    public EventQueryScheme() {
        //initialize fields
        fields = new AlarmLogField[Alarm.EVENTQUERY_FIELDS.length];
        // Each row of EVENTQUERY_FIELDS is read as code (Integer) at index 0, label (String) at 1
        // and level (Integer) at 2. visible keeps AlarmLogField's default.
        for (int i=0;i<fields.length;i++) {
            fields[i] = new AlarmLogField();
            fields[i].fieldCode = ((Integer)Alarm.EVENTQUERY_FIELDS[i][0]).intValue();
            fields[i].level = ((Integer)Alarm.EVENTQUERY_FIELDS[i][2]).intValue();
            fields[i].fieldLabel = (String)Alarm.EVENTQUERY_FIELDS[i][1];
        }
    }

    public static EventQueryScheme createDefault() {
        EventQueryScheme result = new EventQueryScheme();
        result.schemeName = RM.gs("系统全部报警");
        return result;
    }
    
    /**
     * Overwrites every property of this scheme with copies from scheme. Both sets are cleared and
     * refilled with new Integer objects. Fonts are rebuilt from name, style and size, and colours
     * from their packed ARGB value. Field entries are copied one by one, including visible, and a
     * null source array makes this one null too.
     */
    public void copyFrom(EventQueryScheme scheme) {
        this.schemeName = scheme.schemeName;
        this.enabled = scheme.enabled;

        Iterator it = scheme.selectedEventTypes.iterator();
        this.selectedEventTypes.clear();
        while(it.hasNext()) {
            this.selectedEventTypes.add(new Integer(((Integer)(it.next())).intValue()));
        }

        it = scheme.selectedLevels.iterator();
        this.selectedLevels.clear();
        while(it.hasNext()) {
            this.selectedLevels.add(new Integer(((Integer)(it.next())).intValue()));
        }

        this.titleFont = new Font(scheme.titleFont.getFontName(),scheme.titleFont.getStyle(),scheme.titleFont.getSize());
        this.contentFont = new Font(scheme.contentFont.getFontName(),scheme.contentFont.getStyle(),scheme.contentFont.getSize());
        this.backgroundColor = new Color(scheme.backgroundColor.getRGB());
        this.foregroundColor = new Color(scheme.foregroundColor.getRGB());
        this.highlightColor = new Color(scheme.highlightColor.getRGB());
        this.alarmColor = new Color(scheme.alarmColor.getRGB());

        if (scheme.fields != null) {
            this.fields = new AlarmLogField[scheme.fields.length];
            for (int i=0;i<this.fields.length;i++) {
                this.fields[i] = new AlarmLogField();
                this.fields[i].fieldCode = scheme.fields[i].fieldCode;
                this.fields[i].level = scheme.fields[i].level;
                this.fields[i].fieldLabel = scheme.fields[i].fieldLabel;
                this.fields[i].visible = scheme.fields[i].visible;
            }
        }
        else {
            this.fields = null;
        }
    }

    @Override
    public Object clone() {
        EventQueryScheme scheme = new EventQueryScheme();
        scheme.schemeName = this.schemeName;
        scheme.enabled = this.enabled;
        Iterator it = this.selectedEventTypes.iterator();
        while(it.hasNext()) {
            scheme.selectedEventTypes.add(new Integer(((Integer)(it.next())).intValue()));
        }
        it = this.selectedLevels.iterator();
        while(it.hasNext()) {
            scheme.selectedLevels.add(new Integer(((Integer)(it.next())).intValue()));
        }
        scheme.titleFont = new Font(this.titleFont.getFontName(),this.titleFont.getStyle(),this.titleFont.getSize());
        scheme.contentFont = new Font(this.contentFont.getFontName(),this.contentFont.getStyle(),this.contentFont.getSize());
        scheme.backgroundColor = new Color(this.backgroundColor.getRGB());
        scheme.foregroundColor = new Color(this.foregroundColor.getRGB());
        scheme.highlightColor = new Color(this.highlightColor.getRGB());
        scheme.alarmColor = new Color(this.alarmColor.getRGB());
        if (this.fields != null) {
            scheme.fields = new AlarmLogField[this.fields.length];
            for (int i=0;i<scheme.fields.length;i++) {
                scheme.fields[i] = new AlarmLogField();
                scheme.fields[i].fieldCode = this.fields[i].fieldCode;
                scheme.fields[i].level = this.fields[i].level;
                scheme.fields[i].fieldLabel = this.fields[i].fieldLabel;
                scheme.fields[i].visible = this.fields[i].visible;
            }
        }
        return scheme;
    }

    /**
     * Written first by Save. Load recognises it and also the older tag VERSION2.
     */
    private static String FORMAT_TAG = "VERSION3";
    
    @Override
    public void Save(XArchive archive) {
        try {
            archive.writeString(FORMAT_TAG);
            archive.writeString(this.schemeName);
            archive.writeBoolean(this.enabled);
            archive.writeInt(this.selectedEventTypes.size());
            for (Iterator it = this.selectedEventTypes.iterator();it.hasNext();) {
                Integer i = (Integer)it.next();
                archive.writeInt(i.intValue());
            }
            archive.writeInt(this.selectedLevels.size());
            for (Iterator it = this.selectedLevels.iterator();it.hasNext();) {
                Integer i = (Integer)it.next();
                archive.writeInt(i.intValue());
            }
            archive.writeObject(this.titleFont);
            archive.writeObject(this.contentFont);
            archive.writeObject(this.backgroundColor);
            archive.writeObject(this.foregroundColor);
            archive.writeObject(this.highlightColor);
            archive.writeObject(this.alarmColor);
            // A null array is written as count 0, so Load reads it back as an empty array, not
            // null.
            if (this.fields != null) {
                archive.writeInt(this.fields.length);
                for (int i=0;i<fields.length;i++) {
                    archive.writeInt(this.fields[i].fieldCode);
                    archive.writeString(this.fields[i].fieldLabel);
                    archive.writeInt(this.fields[i].level);
                    archive.writeBoolean(this.fields[i].visible);
                }
            }
            else {
                archive.writeInt(0);
            }
        }
        catch (IOException e) {
        }
    }

    @Override
    public void Load(XArchive archive) {
        try {
            this.schemeName = archive.readString();

            if (this.schemeName.equals("VERSION2") || this.schemeName.equals("VERSION3")) {
                boolean bversion2 = false;
                if (this.schemeName.equals("VERSION2")) {
                    bversion2 = true;
                }
                this.schemeName = archive.readString();
                this.enabled = archive.readBoolean();
                // Records tagged VERSION2 always load as enabled, whatever flag they hold.
                if (bversion2) this.enabled = true;
                
                // Clearing first makes the loaded values replace the current selection instead of
                // merging with it.
                this.selectedEventTypes.clear();
                int nitem = archive.readInt();
                for (int i=0;i<nitem;i++) {
                    int t = archive.readInt();
                    this.selectedEventTypes.add(new Integer(t));
                }
            
                this.selectedLevels.clear();
                nitem = archive.readInt();
                for (int i=0;i<nitem;i++) {
                    int t = archive.readInt();
                    this.selectedLevels.add(new Integer(t));
                }
            
                this.titleFont = (Font)archive.readObject();
                this.contentFont = (Font)archive.readObject();
                this.backgroundColor = (Color)archive.readObject();
                this.foregroundColor = (Color)archive.readObject();
                this.highlightColor = (Color)archive.readObject();
                this.alarmColor = (Color)archive.readObject();
            
                nitem = archive.readInt();
                // The array length comes straight from the stored count; a count of 0 gives an
                // empty array.
                this.fields = new AlarmLogField[nitem];
                for (int i=0;i<nitem;i++) {
                    this.fields[i] = new AlarmLogField();
                    this.fields[i].fieldCode = archive.readInt();
                    this.fields[i].fieldLabel = archive.readString();
                    this.fields[i].level = archive.readInt();
                    this.fields[i].visible = archive.readBoolean();
                }
            }
            else {
                // Untagged layout: the name was already read at the top, and the order then
                // follows the tagged one.
                this.enabled = archive.readBoolean();

                this.selectedEventTypes.clear();
                int nitem = archive.readInt();
                for (int i=0;i<nitem;i++) {
                    int t = archive.readInt();
                    this.selectedEventTypes.add(new Integer(t));
                }

                this.selectedLevels.clear();
                nitem = archive.readInt();
                for (int i=0;i<nitem;i++) {
                    int t = archive.readInt();
                    this.selectedLevels.add(new Integer(t));
                }

                this.titleFont = (Font)archive.readObject();
                this.contentFont = (Font)archive.readObject();
                this.backgroundColor = (Color)archive.readObject();
                this.foregroundColor = (Color)archive.readObject();
                this.highlightColor = (Color)archive.readObject();
                this.alarmColor = (Color)archive.readObject();

                nitem = archive.readInt();
                this.fields = new AlarmLogField[nitem];
                // Untagged field entries carry no visible flag, so visible keeps AlarmLogField's
                // default.
                for (int i=0;i<nitem;i++) {
                    this.fields[i] = new AlarmLogField();
                    this.fields[i].fieldCode = archive.readInt();
                    this.fields[i].fieldLabel = archive.readString();
                    this.fields[i].level = archive.readInt();
                }
            }
         }
         catch(Exception e) {
         }
    }

    /**
     * The text form of a scheme is its name alone.
     */
    public String toString() {
        return this.schemeName;
    }
}
