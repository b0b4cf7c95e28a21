/*
 * A non-modal, single-instance dialog that collects a find string and a replacement string and
 * hands them on as one NameValuePair through ActionDispatcher.dispatch. Both fields start with the
 * values stored by GetConfig under the same section and keys that Quit later writes back with
 * SetConfig. Quit also disposes the dialog and clears the shared instance, so the next getInstance
 * call builds a new one. The public resultList sits in the middle of the layout, but nothing here
 * fills it.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ActionDispatcher;
import com.x3.RalraVio.display.models.NameValuePair;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * 查找和替换
 */
public class FindReplaceDialog extends JDialog implements ActionListener {
   /**
    * Shared by every getInstance call. It is null before the first call and again after Quit.
    */
   private static FindReplaceDialog instance = null;
   public JList resultList = new JList();

   JTextField findField = new JTextField();
   JTextField replaceField = new JTextField();
   JButton replaceButton = new JButton(RM.gs("替换"));
   JButton quitButton = new JButton(MyResourceManager.Quit);


   /**
    * The dialog is built non-modal (false), so getInstance returns while it stays open. The
    * constructor also shows it.
    */
   private FindReplaceDialog(JFrame window) {
      super(window, false);
      try {

         this.setTitle(RM.gs("快速变量替换"));
         initComponents();

         Dimension FormSize = new Dimension(430, 430);
         Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
         Point owner = this.getLocation();
         // Centers a 430x430 box on the screen, then offsets it by the dialog's current location.
         // On a 1920x1080 screen the base is (1920-430)/2 = 745 and (1080-430)/2 = 325.
         this.setLocation((ScreenSize.width - FormSize.width) / 2 + owner.x, (ScreenSize.height - FormSize.height) / 2 + owner.y);
         this.pack();
         // Runs after pack, so the fixed 430x430 size replaces the packed size.
         this.setSize(FormSize);
         this.setVisible(true);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }


   /**
    * The window argument is used only when a new dialog is built. Later calls return the existing
    * dialog and ignore it.
    */
   public static FindReplaceDialog getInstance(JFrame window) {
      if (instance == null) {
         instance = new FindReplaceDialog(window);
      }
      else if (!instance.isVisible()) {
         // Closing through the title bar only hides a JDialog by default, so this brings that same
         // dialog back with its text intact.
         instance.setVisible(true);
      }
      return instance;
   }

   public void initComponents() {
      this.setLayout(new BorderLayout(2, 2));
      JPanel topPanel = new JPanel();
      JPanel midPanel = new JPanel();
      JPanel bottomPanel = new JPanel();
      topPanel.setLayout(new GridLayout(0, 2));
      topPanel.add(new JLabel(RM.gs("查找:")));
      topPanel.add(findField);
      topPanel.add(new JLabel(RM.gs("替换为:")));
      topPanel.add(replaceField);

      // The empty-string default leaves both fields blank until Quit has stored values.
      String find = X2.getConfServer().GetConfig(RM.gs("编辑设置"),RM.gs("查找字串"),"");
      String replace = X2.getConfServer().GetConfig(RM.gs("编辑设置"),RM.gs("替换为字串"),"");
      findField.setText(find);
      replaceField.setText(replace);

      midPanel.setLayout(new BorderLayout(0, 0));
      midPanel.add(new JScrollPane(resultList), BorderLayout.CENTER);
      midPanel.setPreferredSize(new Dimension(90, 300));

      bottomPanel.add(replaceButton);
      bottomPanel.add(quitButton);
      // Both buttons share this listener, and actionPerformed tells them apart by event source.
      replaceButton.addActionListener(this);
      quitButton.addActionListener(this);

      this.add(topPanel, BorderLayout.NORTH);
      this.add(midPanel, BorderLayout.CENTER);
      this.add(bottomPanel, BorderLayout.SOUTH);
   }


   public void actionPerformed(ActionEvent e) {
      if (e.getSource().equals(replaceButton)) {
         // The find text travels as name and the replacement text as value.
         NameValuePair rpp= new NameValuePair();
         rpp.name= findField.getText();
         rpp.value= replaceField.getText();
         ActionDispatcher.dispatch(3,rpp ,null);
      }

      else if (e.getSource().equals(quitButton)) {

         // Saved before dispose so the next dialog starts with these strings. Closing through the
         // title bar skips this step.
         X2.getConfServer().SetConfig(RM.gs("编辑设置"),RM.gs("查找字串"),findField.getText());
         X2.getConfServer().SetConfig(RM.gs("编辑设置"),RM.gs("替换为字串"),replaceField.getText());
         this.dispose();
         // Clearing the reference is what makes getInstance construct a fresh dialog rather than
         // reuse the disposed one.
         instance = null;
      }
   }
}
