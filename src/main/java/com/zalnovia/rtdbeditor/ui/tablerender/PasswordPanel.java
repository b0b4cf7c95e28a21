/*
 * Password-change form with old, new and confirm fields. setPassword must be called first to store
 * the current password's digest. OK then compares the digest of the old-password entry with it,
 * requires new and confirm to match, stores the digest of the new password and notifies listeners.
 * Cancel notifies listeners without changing the stored result, so getNewPassword still returns
 * what setPassword stored.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.system.Md5Util;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EtchedBorder;

@SuppressWarnings("serial")
class PasswordPanel extends ListenerPanel implements ChooserListener, ActionListener
{

      /**
       * Digest of the current password, set only by setPassword and null until then.
       */
      String passwordHash = null;
      /**
       * Result read by getNewPassword: the digest of the accepted new password, or the current
       * digest if nothing has been accepted since setPassword.
       */
      String newPassword = null;
      JPasswordField oldPasswordField = new JPasswordField();
      JPasswordField newPasswordField = new JPasswordField();
      JPasswordField confirmField = new JPasswordField();
      
      public PasswordPanel()
      {
            this.oldPasswordField.enableInputMethods(true);
            this.newPasswordField.enableInputMethods(true);
            this.confirmField.enableInputMethods(true);
            
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        
        JPanel userPanel = new JPanel(new BorderLayout());
        userPanel.add(new JLabel(RM.gs("原密码:")), BorderLayout.WEST);
        userPanel.add(this.oldPasswordField, BorderLayout.CENTER);
        this.add(userPanel);

        JPanel passwordPanel = new JPanel(new BorderLayout());
        passwordPanel.add(new JLabel(RM.gs("新密码:")), 
                          BorderLayout.WEST);
        passwordPanel.add(this.newPasswordField, BorderLayout.CENTER);
        this.add(passwordPanel);
        
        JPanel confirmPanel = new JPanel(new BorderLayout());
        confirmPanel.add(new JLabel(RM.gs("确  认:")), 
                         BorderLayout.WEST);
        confirmPanel.add(this.confirmField, BorderLayout.CENTER);
        this.add(confirmPanel);
        
        JPanel panel = new JPanel();
        JButton btnOK = new JButton(RM.gs("确定"));
        btnOK.setActionCommand("OnOK");
        btnOK.addActionListener(this);
        panel.add(btnOK);
        JButton btnCancel = new JButton(RM.gs("取消"));
        btnCancel.setActionCommand("OnCancel");
        btnCancel.addActionListener(this);
        panel.add(btnCancel);
        
        this.add(panel);
      }
      
      public void actionPerformed(ActionEvent evt)
      {
        String actionCommand = evt.getActionCommand();
        if (actionCommand.equals("OnOK"))
        {
          String oldPassword = new String(this.oldPasswordField.getPassword());
          String newPassword = new String(this.newPasswordField.getPassword());
          String confirmPassword = new String(this.confirmField.getPassword());
          
          boolean isOK = true;
          // The comparison ignores case, so a stored digest that differs only in letter case still
          // matches.
          if (Md5Util.stringMd5(oldPassword).compareToIgnoreCase(this.passwordHash) != 0)
          {
            isOK = false;
          }
          
          // Checked only after the old password has passed. Two empty entries count as matching.
          if (isOK && !newPassword.equals(confirmPassword))
          {
            isOK = false;
          }

          if (isOK)
          {
            // Assigns the field, not the local string of the same name that holds the typed text.
            this.newPassword = Md5Util.stringMd5(newPassword);
            this.notifyListeners();
          }
          else
          {
            // On any mismatch all three fields are cleared, no listener is told and no message is
            // shown, so the form stays up for another try.
            this.oldPasswordField.setText("");
            this.newPasswordField.setText("");
            this.confirmField.setText("");
          }
        }
        else if (actionCommand.equals("OnCancel"))
        {
          this.notifyListeners();
        }
      }
      
      @Override
      public void notifyListeners()
      {
            super.notifyListeners();
      }
      
      public void onChosen(EventObject eo)
      {
      }
      
      
      public String getNewPassword()
      {
        return this.newPassword;
      }
      
      /**
       * Null is treated as empty text and hashed. For example, a 3-character password is hashed,
       * while a 32-character value is stored untouched as both digest and result. Clearing the
       * fields drops any earlier typing.
       */
      public void setPassword(String password)
      {
            // Values of 32 or more characters are taken as already hashed
            if (password == null)
            {
              password = "";
            }
            if (password.length() < 32)
            {
              this.passwordHash = Md5Util.stringMd5(password);
              this.newPassword = this.passwordHash;
            }
            else
            {
              this.passwordHash = password;
              this.newPassword = password;
            }
            this.oldPasswordField.setText("");
            this.newPasswordField.setText("");
            this.confirmField.setText("");
      }

}
