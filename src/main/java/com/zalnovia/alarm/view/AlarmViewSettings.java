/*
 * Holds the alarm view's display settings: the font, a flag, the foreground and background
 * colours, and the list of column fields. These settings are saved to and restored from an
 * XArchive. A new instance starts from the fields in Alarm.DEFAULT_FIELDS, and clone and copyFrom
 * copy them into new Font, Color and AlarmField objects. Save writes the font, the flag, both
 * colours, the field count and each field type, and Load reads them back in that same order,
 * taking labels from Alarm.ALARM_FIELDS; field widths are not archived.
 */
package com.zalnovia.alarm.view;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.fields.AlarmField;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

class AlarmViewSettings implements IXStorage
{
    /**
     * 缺省字体
     */
    Font font = new Font(RM.getFontType("宋体"), Font.PLAIN, 16);
    boolean flag = false;
    /**
     * 前景色与背景色
     */
    Color foreground = Color.BLACK;
    Color background = Color.WHITE;
    /**
     * 缺省字段与各配置信息
     */    
    AlarmField[] fields = null;   

    public AlarmViewSettings()
    {
        // 初始化报警字段对象
        fields = new AlarmField[Alarm.DEFAULT_FIELDS.length];
        for (int i = 0; i < fields.length; i++)
        {
            fields[i] = new AlarmField();
            // Each DEFAULT_FIELDS row is read as an Integer type, a String label and an Integer
            // width.
            fields[i].type = ((Integer) Alarm.DEFAULT_FIELDS[i][0]).intValue();
            fields[i].width = ((Integer) Alarm.DEFAULT_FIELDS[i][2]).intValue();
            fields[i].label = (String) Alarm.DEFAULT_FIELDS[i][1];
        }
    }

    public Object clone()
    {
        // The copy starts from the defaults set by the constructor, so when this object's fields
        // are null, the clone still has the default fields.
        AlarmViewSettings newone = new AlarmViewSettings();

        // The font is rebuilt from its name, style and size only.
        newone.font = new Font(font.getFontName(), font.getStyle(), font.getSize());
        newone.foreground = new Color(foreground.getRGB());
        newone.background = new Color(background.getRGB());
        newone.flag = this.flag;
        if (this.fields != null)
        {
            newone.fields = new AlarmField[this.fields.length];
            for (int i = 0; i < newone.fields.length; i++)
            {
                newone.fields[i] = new AlarmField();
                newone.fields[i].type = this.fields[i].type;
                newone.fields[i].width = this.fields[i].width;
                newone.fields[i].label = this.fields[i].label;
            }
        }
        return newone;
    }
    public void copyFrom(AlarmViewSettings newone)
    {
        font = new Font(newone.font.getFontName(), newone.font.getStyle(), newone.font.getSize());
        this.flag = newone.flag;
        foreground = new Color(newone.foreground.getRGB());
        background = new Color(newone.background.getRGB());
        // Unlike clone, a source with null fields makes this object's fields null too.
        if (newone.fields != null)
        {
            fields = new AlarmField[newone.fields.length];
            for (int i = 0; i < fields.length; i++)
            {
                fields[i] = new AlarmField();
                fields[i].type = newone.fields[i].type;
                fields[i].width = newone.fields[i].width;
                fields[i].label = newone.fields[i].label;
            }
        }
        else
            fields = null;
    }

    /**
     * The write order must match the order Load reads in, and null fields are written as a count
     * of 0.
     */
    public void Save(XArchive ia)
    {
        try
        {
            ia.writeObject(font);
            ia.writeBoolean(flag);
            ia.writeObject(foreground);
            ia.writeObject(background);

            if (this.fields != null)
            {
                ia.writeInt(this.fields.length);
                for (int i = 0; i < this.fields.length; i++)
                    ia.writeInt(fields[i].type);
            }
            else
                ia.writeInt(0);
        }
        catch (IOException ex)
        {
        }
    }

    public void Load(XArchive ia)
    {
        AlarmField[] oldFields = fields;
        try
        {
            font = (Font) ia.readObject();
            flag = ia.readBoolean();
            foreground = (Color) ia.readObject();
            background = (Color) ia.readObject();

            int lSize = ia.readInt();

            // A count of 0 or less leaves the current fields in place.
            if (lSize > 0)
            {
                fields = new AlarmField[lSize];

                for (int i = 0; i < lSize; i++)
                {
                    fields[i] = new AlarmField();
                    fields[i].type = ia.readInt();
                    // The label comes from the first ALARM_FIELDS row whose type matches; when no
                    // row matches, the field keeps the label a new AlarmField starts with.
                    for (int j = 0; j < Alarm.ALARM_FIELDS.length; j++)
                    {
                        if (((Integer) Alarm.ALARM_FIELDS[j][0]).intValue() == fields[i].type)
                        {
                            fields[i].label = (String) Alarm.ALARM_FIELDS[j][1];
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // On any exception only the field array is restored; any font, flag or colours read
            // before the failure remain in effect.
            fields = oldFields;
        }

    }

    public String toString()
    {
        return RM.gs("实时新报警浏览");
    }
}
