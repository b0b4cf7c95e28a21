/*
 * Holds an alarm configuration of two flags, two limits and two labels, and converts it to and
 * from a six-field string joined by "$". load and serialize use the same field order, so serialize
 * output can be fed back to load, while clone and equals copy or compare all six fields.
 */
package com.zalnovia.report.struct;

import com.zalnovia.toolkits.utils.Utils;

public class AlarmSettings
{
    public boolean enabled;
    public boolean inverted;
    public float lowLimit;
    public float highLimit;
    public String labelA;
    public String labelB;

    public AlarmSettings()
    {
        this.enabled = false;
        this.inverted = false;
        this.lowLimit = 0.0F;
        this.highLimit = 0.0F;
        this.labelA = "";
        this.labelB = "";
    }

    public void load(String data)
    {
        String[] strings = Utils.seperateBigString(data, "$");
        // Input that does not split into exactly six fields leaves every field unchanged.
        if (strings.length != 6) return;
        // A flag is true only when its field parses to 1, so "2" reads as false. If a number fails
        // to parse, fields assigned before it keep their new values and the rest keep their old
        // ones.
        try {
            this.enabled = (Integer.parseInt(strings[0]) == 1);
            this.inverted = (Integer.parseInt(strings[1]) == 1);
            this.labelA = strings[2];
            this.labelB = strings[3];
            this.lowLimit = Float.parseFloat(strings[4]);
            this.highLimit = Float.parseFloat(strings[5]);
        }
        catch (NumberFormatException nfe) {
        }
    }

    public String serialize() {
        String rs = "";
        rs = rs + (this.enabled ? "1" : "0") + "$";
        rs = rs + (this.inverted ? "1" : "0") + "$";
        rs = rs + this.labelA + "$";
        rs = rs + this.labelB + "$";
        // Floats are written in Java's default form, such as 0.0 for zero, which Float.parseFloat
        // in load reads back.
        rs = rs + this.lowLimit + "$";
        rs = rs + this.highLimit;
        return rs;
    }

    @Override
    public Object clone() {
        AlarmSettings as = new AlarmSettings();
        as.enabled = this.enabled;
        as.inverted = this.inverted;
        as.lowLimit = this.lowLimit;
        as.highLimit = this.highLimit;
        as.labelA = this.labelA;
        as.labelB = this.labelB;
        return as;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof AlarmSettings)) return false;
        AlarmSettings other = (AlarmSettings)o;

        if (other.inverted != this.inverted) return false;
        if (other.enabled != this.enabled) return false;
        if (other.highLimit != this.highLimit) return false;
        if (other.lowLimit != this.lowLimit) return false;
        if (!other.labelB.equals(this.labelB)) return false;
        if (!other.labelA.equals(this.labelA)) return false;

        return true;
    }
}
