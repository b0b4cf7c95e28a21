/*
 * Shows a modal wait dialog with a message and a cancel button while a SendThread runs, and closes
 * the dialog when that thread ends. The constructor builds the dialog, and start() runs run() on
 * this thread to size, center and show it. The window-opened callback then starts a CancelWatcher,
 * which checks the task every 20 ms. The cancel button only sets a flag; the watcher turns that
 * flag into task.cancel() and then disposes the dialog, which also ends the blocked setVisible
 * call.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal progress dialog for a running SendThread. It runs as its own thread because
 * setVisible(true) blocks on a modal dialog. The constructor builds the dialog; start() shows
 * it, and CancelWatcher starts once the dialog is open.
 */
public class ForceCallDialog extends Thread implements ActionListener
{
  private SendThread task = null;
  private String message= "";
  private JFrame owner = null;
  private JDialog dialog = null;
  private Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  /**
   * Example: on a screen 1920 pixels wide the dialog is 480 by 100 pixels.
   */
  private int dialogWidth = screenSize.width / 4, dialogHeight = 100;
  private int retryCount = 0;
  private int flags = 0;

  /**
   * Set only by the cancel button and read by CancelWatcher on each check.
   */
  private boolean cancelled;

  private JButton cancelButton;
  public ForceCallDialog (JFrame owner, SendThread task, String message)
  {
    this.owner = owner;
    this.task = task;
    this.message = message;

    showDialog ();
  }

  protected void showDialog ()
  {
    dialog = new JDialog(owner, RM.gs("召唤强制列表"), true);
    Box dialogBox = Box.createVerticalBox();

    JLabel msgL = new JLabel(message);
    cancelButton = new JButton(RM.gs("取消"));
    cancelButton.addActionListener(this);

    dialog.getContentPane().add(dialogBox);
    dialogBox.add(msgL);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(cancelButton);
    dialogBox.add(buttonPanel);

    final CancelWatcher watcher = new CancelWatcher ();
    dialog.addWindowListener(new WindowAdapter() {
      public void windowOpened (WindowEvent e)
      {
        // The watcher starts only once the window has opened, so dispose() cannot run before
        // setVisible has shown the dialog.
        watcher.start ();
      }
    });
  }

  public void run ()
  {
    // Example: on a 1920x1080 screen with a 480x100 dialog, posX is 720 and posY is 490.
    int posX = (screenSize.width - dialogWidth) / 2, posY = (screenSize.height -
        dialogHeight) / 2;
    dialog.setSize(new Dimension(dialogWidth, dialogHeight));
    dialog.setLocation(posX, posY);
    dialog.setVisible(true);
  }

  public void actionPerformed (ActionEvent e)
  {
    if ( e.getSource()==cancelButton)
      cancelled = true;
  }

  class CancelWatcher extends Thread
  {
    public void run ()
    {
      // If the task has already ended when the dialog opens, the loop is skipped and the dialog
      // closes at once.
      while (task.isAlive())
      {
        if (! cancelled)
        {
          try{
            sleep (20);
          }catch(InterruptedException ex1){
              ex1.printStackTrace();
          }
        }
        else
        {
          // The watcher cancels the task and stops checking, without waiting for the task to
          // finish; the dialog is disposed right after.
          task.cancel ();
          break;
        }
      }

      dialog.dispose();
    }
  }
}
