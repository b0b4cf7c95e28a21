/*
 * Shows the first event held in the inherited eventFilter as a single line of text in a label, and
 * blanks the label when no events are held. If the POPUP value in the 报警 section of the runtime
 * config is 1, double-clicking the label toggles the alarm window on the WindowManager's viewer
 * frame.
 */
package com.zalnovia.gsrun;

import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.alarm.view.AlarmPanel;
import com.zalnovia.system.Global;
import com.zalnovia.univers.interfaces.ViewerFrame;
import com.zalnovia.wm.WindowManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class AlarmLabel
    extends AlarmPanel {
  WindowManager windowManager = null;
  String lastText;
  JLabel label = new JLabel();
  public AlarmLabel(WindowManager wm, Color foreColor, Color backColor, Font
                    font) {
    setLayout(new BorderLayout());
    add(label, java.awt.BorderLayout.CENTER);
    label.setText("");
    label.setOpaque(true);
    label.setForeground(foreColor);
    label.setBackground(backColor);
    label.setFont(font);
    label.setHorizontalAlignment(JLabel.LEFT);
    windowManager = wm;
    // A missing key defaults to 1, so double-click toggling is on unless the config sets another
    // value.
    if (Global.runtimeConfig.getValueInt("报警", "POPUP", 1) == 1) {
      label.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if (e.getClickCount() == 2) {
            AlarmLabel.this.toggleAlarmWindow();
          }
        }
      });
    }
    // These are static fields, so setting them here changes the shared display state, not just the
    // state of this label.
    AlarmDisplayState.scrollEnabled = false;
    AlarmDisplayState.compactMode = true;
    AlarmDisplayState.displayRows = 1;
    register();
  }

  public void toggleAlarmWindow() {
    ViewerFrame vf = windowManager.getViewerFrame();
    // Flips the viewer frame's alarm visibility: a shown window is hidden, and a hidden one is
    // shown.
    vf.showAlarm(!vf.isAlarmShow());
  }

  public void refreshUI() {
    if (eventFilter.size() > 0) {
      AlarmEvent event = eventFilter.peekFirst();
      // For an event with unit U1, point P2, description D, tag T, state S and area A, this gives
      // "U1  P2  D T  S A".
      lastText = event.unitName + "  " + event.pointName + "  " +
          event.pointDesc
          + " " + event.tag + "  "
          + event.stateText + " " + event.areaName;
      label.setText(lastText);
    }
    else {
      label.setText("");
    }
  }
}
