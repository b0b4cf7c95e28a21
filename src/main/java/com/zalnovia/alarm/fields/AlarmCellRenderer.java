/*
 * Draws each alarm table cell as a centred, text-free icon on the alarm's own text and background
 * colours. The alarm is looked up in AlarmQueue by the row index, not taken from the cell value.
 * The icon follows a fixed priority: hidden alarms first, then two category bits, then claimed
 * alarms, and last whether this alarm's sound is the one playing.
 */
package com.zalnovia.alarm.fields;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.alarm.cache.AlarmQueue;
import com.zalnovia.alarm.model.AlarmEvent;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AlarmCellRenderer extends DefaultTableCellRenderer {
  AlarmQueue model;

  ImageIcon normalIcon;
  ImageIcon charIcon;
  ImageIcon selectedIcon;
  ImageIcon blinkIcon;
  ImageIcon disabledIcon;
  ImageIcon stickyIcon;

  public AlarmCellRenderer(AlarmQueue model, ImageIcon normal,
                           ImageIcon charratic, ImageIcon selected, ImageIcon blinking,
                           ImageIcon disabled, ImageIcon sticky) {
    this.model = model;
    this.normalIcon = normal;
    this.charIcon = charratic;
    this.selectedIcon = selected;
    this.blinkIcon = blinking;
    this.disabledIcon = disabled;
    this.stickyIcon = sticky;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {
    AlarmEvent alarm = model.get(row);
    setForeground(alarm.textColor);
    setBackground(alarm.backColor);
    setHorizontalAlignment(JLabel.CENTER);
    setVerticalAlignment(JLabel.CENTER);

    // The first match wins, so a hidden alarm with bit 0x800000 set still gets disabledIcon.
    if (!alarm.visible) {
      setIcon(disabledIcon);
    }else if((alarm.categoryCode & 0x800000)!=0){
      setIcon(blinkIcon);
    }else if((alarm.categoryCode & 0x400000)!=0){
      setIcon(stickyIcon);
    }else if ((alarm.claimed)) {
      setIcon(charIcon);
    }else{
      // selectedIcon marks only the alarm whose serial equals the sound's playingToken while a
      // sound plays; every other alarm, and every alarm when nothing plays, gets normalIcon.
      if (Alarm.getInstance().sound.isPlaying()) {
        if (alarm.serial == Alarm.getInstance().sound.playingToken) {
          setIcon(selectedIcon);
        } else {
          setIcon(normalIcon);
        }
      } else {
        setIcon(normalIcon);
      }
    }
    // An empty string is passed as the value so the label shows only the icon set above.
    return super.getTableCellRendererComponent(table, "", isSelected,
            hasFocus, row, column);
  }
}
