/*
 * Status strip driven by a one-second Swing timer. It shows the current time and JVM memory use,
 * plus one icon per scheduled task and one for this machine's main or standby role.
 * startMonitoring must run first: it loads the icons, builds a button per task name from
 * Starter.task_scheduler and starts the timer. Each tick redraws the text. On ticks whose
 * wall-clock second is a multiple of three, it polls the scheduler and Starter.isServer, and
 * changes an icon only when the polled state differs from the cached one.
 */
package com.zalnovia.hisjava;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class StatusPanel extends JPanel implements ActionListener {
  private static int refreshDelay = 1000;
  private Timer refreshTimer;

  // variables used for time and memory monitoring
  private java.util.Calendar calendar;
  /**
   * Divisor that turns byte counts into megabytes, so 1,048,576 bytes shows as 1.0MB.
   */
  private float bytesPerMb = 1024.0f * 1024.0f;
  private javax.swing.JPanel taskPanel = new JPanel();
  private javax.swing.JPanel bottomPanel = new JPanel();
  private javax.swing.JLabel infoLabel = new JLabel();

  private ImageIcon runningIcon = null;
  private ImageIcon standbyIcon = null;
  private ImageIcon dummyIcon = null;

  private javax.swing.JButton[] taskButtons = null;
  private String[] taskNames = null;
  private boolean[] taskRunning = null;
  private javax.swing.JButton roleButton = new JButton();
  /**
   * Starts at 0, which matches neither role, so the first role check always sets the icon and
   * tooltip.
   */
  private int role = 0; //1-主用，2-备用

  private java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
  private String infoText;
  private Runtime runtime;

  public StatusPanel() {
    super();
    runtime = Runtime.getRuntime();
    setLayout(new BorderLayout());
    refreshTimer = new Timer(refreshDelay, this);
    infoLabel.setFont(new Font("Dialog", Font.PLAIN, 16));
    infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    JPanel tmpPanel = new JPanel();
    tmpPanel.setLayout(new BorderLayout());
    JPanel left2Right = new JPanel();
    left2Right.add(roleButton);
    tmpPanel.add(left2Right, BorderLayout.WEST);
    tmpPanel.add(taskPanel, BorderLayout.CENTER);
    add(tmpPanel, BorderLayout.CENTER);

    bottomPanel.setLayout(new BorderLayout());
    bottomPanel.add(infoLabel, BorderLayout.CENTER);
    add(bottomPanel, BorderLayout.SOUTH);
  }

  public void startMonitoring() {
    runningIcon = loadIcon("running.gif");
    standbyIcon = loadIcon("standby.gif");
    dummyIcon = loadIcon("dummy.gif");
    if (Starter.task_scheduler != null) {
      // The button and flag arrays are sized by getTaskCount while the loop runs over the names
      // array, so both counts must agree; every task starts in the standby state.
      this.taskButtons = new JButton[Starter.task_scheduler.getTaskCount()];
      this.taskRunning = new boolean[Starter.task_scheduler.getTaskCount()];
      this.taskNames = Starter.task_scheduler.getTaskNames();
      for (int i = 0; i < taskNames.length; i++) {
        taskButtons[i] = new JButton();
        taskButtons[i].setBorder(BorderFactory.createEmptyBorder());
        taskButtons[i].setToolTipText(taskNames[i]);
        taskButtons[i].setIcon(standbyIcon);
        taskRunning[i] = false;
        taskPanel.add(taskButtons[i]);
      }
      taskPanel.revalidate();
    }
    roleButton.setBorder(BorderFactory.createEmptyBorder());
    roleButton.setIcon(dummyIcon);
    refreshTimer.start();
  }

  private ImageIcon loadIcon(String name) {
    String path = "images/" + name;
    return new ImageIcon(getClass().getResource(path));
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource().equals(refreshTimer)) {
      long ms = System.currentTimeMillis();
      updateDisplay(false);
      // The poll keys on the second of the epoch modulo 3: a tick at 6,200 ms (second 6) polls and
      // one at 7,100 ms (second 7) does not, so with the one-second timer the poll runs about
      // every third tick.
      if (Starter.task_scheduler != null && ms / 1000 % 3 == 0) {
        // check if tasks are running and reflect this in the GUI
        int n = 0;
        boolean changed = false;
        for (n = 0; n < taskNames.length; n++) {
          // The cached taskRunning flag means an icon changes only on a transition, and the layout
          // is redone only when something changed.
          if (Starter.task_scheduler.isTaskRunning(taskNames[n])) {
            if (!taskRunning[n]) {
              this.taskButtons[n].setIcon(runningIcon);
              taskRunning[n] = true;
              changed = true;
            }
          }
          else if (taskRunning[n]) {
            taskRunning[n] = false;
            this.taskButtons[n].setIcon(standbyIcon);
            changed = true;
          }
        }
        if (changed) {
          taskPanel.revalidate();
        }
      }

      if (ms / 1000 % 3 == 0) {
        boolean changed = false;
        // The tooltip and icon are updated only when the role changes; role itself is reassigned
        // either way.
        if (Starter.isServer()) {
          if (role != 1) {
            roleButton.setToolTipText(RM.gs("本机主用"));
            roleButton.setIcon(runningIcon);
            changed = true;
          }
          role = 1;
        }
        else {
          if (role != 2) {
            roleButton.setToolTipText(RM.gs("本机备用"));
            roleButton.setIcon(standbyIcon);
            changed = true;
          }
          role = 2;
        }
        if (changed) {
          roleButton.revalidate();
        }
      }
    }
  }

  private void updateDisplay(boolean forceGarbageCollection) {
    if (forceGarbageCollection) {
      System.gc();
      return;
    }
    calendar = java.util.Calendar.getInstance();
    // A garbage collection is requested whenever the current millisecond timestamp is divisible by
    // 37.
    if (!forceGarbageCollection && ((calendar.getTime().getTime() % 37) == 0L)) {
      System.gc();
    }
    infoText = dateFormat.format(calendar.getTime());
    // Used memory is total minus free, scaled by 10, truncated to int and divided by 10.0, which
    // keeps one decimal without rounding: 52,690,944 bytes is 50.25 MB, becomes 502 and shows as
    // 50.2MB.
    infoText += "   " + ( ( (int) ( ( (runtime.totalMemory() - runtime.freeMemory()) / bytesPerMb) * 10)) / 10.0) + "MB";
    // The second figure is the heap currently reserved by the JVM, truncated the same way.
    infoText += "/" + ( ( (int) ( ( (runtime.totalMemory()) / bytesPerMb) * 10)) / 10.0) + "MB";
    infoLabel.setText(infoText);
  }

}
