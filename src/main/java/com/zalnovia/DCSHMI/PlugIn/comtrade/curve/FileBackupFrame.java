/*
 * Small window that copies a chosen file to a new name built from a chosen save path, the current
 * date and the source's extension. Browse puts the source path in the first field and remembers it
 * in the static lastDirectory. Save opens the save chooser on that file, builds the target name,
 * shows it, and copies the file byte by byte. actionPerformed catches all errors from both
 * buttons.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade.curve;

import com.zalnovia.toolkits.utils.RM;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class FileBackupFrame
    extends JFrame
    implements ActionListener
{
    public FileBackupFrame()
    {
        sourceLabel = new JLabel(RM.gs("\u539f\u59CB\u6587\u4EF6"));
        sourcePathField = new JTextField(40);
        browseButton = new JButton(RM.gs("\u9009\u62E9"));
        targetLabel = new JLabel(RM.gs("\u4FDD\u5B58\u76EE\u5F55"));
        targetPathField = new JTextField(40);
        saveButton = new JButton(RM.gs("\u4FDD\u5B58"));
        openChooser = new JFileChooser();
        saveChooser = new JFileChooser();
        setBounds(200, 200, 600, 140);
        setLayout(new FlowLayout());
        add(sourceLabel);
        add(sourcePathField);
        add(browseButton);
        add(targetLabel);
        add(targetPathField);
        add(saveButton);
        browseButton.addActionListener(this);
        saveButton.addActionListener(this);
        setResizable(false);
        setVisible(true);
        validate();
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if(event.getSource() == browseButton)
            {
                // A result of 0 is the approve option, and only then are the field and
                // lastDirectory updated.
                int iChooseSign = openChooser.showOpenDialog(null);
                String fileName = openChooser.getSelectedFile().toString();
                if(iChooseSign == 0)
                {
                    sourcePathField.setText(fileName);
                    lastDirectory = new File(fileName);
                }
            } else
            if(event.getSource() == saveButton)
            {
                // lastDirectory holds the last chosen source file. It is used both as the
                // chooser's starting directory and as its preselected file.
                saveChooser.setCurrentDirectory(lastDirectory);
                saveChooser.setSelectedFile(lastDirectory);
                int iChooseSign = saveChooser.showSaveDialog(null);
                String fileName = saveChooser.getSelectedFile().toString();
                // Everything from the first dot in the chosen file name is dropped: "rec.old" becomes
                // "rec".
                int iNameDot = fileName.indexOf(".", fileName.lastIndexOf(File.separator) + 1);
                if(iNameDot != -1)
                    fileName =  fileName.substring(0, iNameDot);
                // The suffix runs from the source path's last dot and includes the dot. A path
                // with no dot gives -1, and substring then throws, which the catch below reports.
                int iStartSuffix = sourcePathField.getText().lastIndexOf(".");
                String fileSuffix = sourcePathField.getText().substring(iStartSuffix);
                String dateStr =  buildDateSuffix();
                // The target is base + date + suffix: base "rec" with source suffix ".cfg" becomes
                // rec, then the date text, then .cfg. Cancelling the save chooser returns without
                // copying.
                if(iChooseSign == 0)
                    targetPathField.setText(fileName + dateStr + fileSuffix);
                else
                    return;
                char buf[] = new char[25];
                FileInputStream fi = new FileInputStream(sourcePathField.getText());
                FileOutputStream fo = new FileOutputStream(fileName + dateStr + fileSuffix);
                int ch;
                // Copies one byte per read and write call until read returns -1.
                for(ch = fi.read();ch != -1;ch = fi.read())
                    fo.write(ch);
                fi.close();
                fo.close();
            }
        }
        catch(Exception ex)
        {
            // Any failure is printed, a failed save is reported and its target cleared, and the frame stays open.
            System.out.println(ex);
            if(event.getSource() == saveButton)
            {
                targetPathField.setText("");
                JOptionPane.showMessageDialog(this, ex.toString());
            }
        }
    }

    /**
     * Reads year, month and day of month from the default calendar. When RM.isChinese() is true,
     * each number is followed by a unit character; otherwise the numbers are joined by hyphens, so
     * month 3, day 5 ends in "-3-5".
     */
    public String buildDateSuffix()
    {
        Calendar ca = Calendar.getInstance();
        System.out.println(ca.toString());
        // MONTH counts from 0, hence the +1. Numbers are not zero-padded.
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int dateOfMonth = ca.get(Calendar.DAY_OF_MONTH);
        String dateStr;
        if(RM.isChinese())
            dateStr =  year + "\u5E74" + (month + 1) + "\u6708" + dateOfMonth + "\u65E5";
        else
            dateStr =  year + "-" + (month + 1) + "-" + dateOfMonth;
        return dateStr;
    }

    /**
     * Standalone entry point; the constructor shows the frame itself.
     */
    public static void main(String args[])
    {
        FileBackupFrame bakframe = new FileBackupFrame();
    }

    JLabel sourceLabel;
    JTextField sourcePathField;
    JButton browseButton;
    JLabel targetLabel;
    JTextField targetPathField;
    JButton saveButton;
    JFileChooser openChooser;
    JFileChooser saveChooser;
    /**
     * Static and shared by every frame. It starts as a File with an empty path until a source is
     * chosen.
     */
    static File lastDirectory = new File("");


}
