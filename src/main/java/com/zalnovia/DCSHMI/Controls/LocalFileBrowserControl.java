/*
 * LocalFileBrowserControl is a Swing panel that embeds a JFileChooser with its buttons hidden, so
 * it serves only as a browser. The persistence, property and lifecycle methods are empty or return
 * null or false. getCurrentDir reports the path of the chooser's selected file.
 */
package com.zalnovia.DCSHMI.Controls;

import com.zalnovia.univers.interfaces.ComponentPanelInterface;
import com.zalnovia.univers.interfaces.PropertyDescriptor;
import com.zalnovia.univers.interfaces.XArchive;
import com.zalnovia.univers.interfaces.XPropertyAccess;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class LocalFileBrowserControl extends JPanel implements ActionListener,ComponentPanelInterface,XPropertyAccess
{
    /**
     * The chooser fills the panel's centre. With the approve and cancel buttons hidden, selection
     * happens only by clicking in the list.
     */
    JFileChooser fileChooser = new JFileChooser();
    public LocalFileBrowserControl()
    {
        setLayout(new BorderLayout());
        fileChooser.setControlButtonsAreShown(false);
        add(fileChooser,BorderLayout.CENTER);
    }
    /**
     * Returns itself because the control is the panel.
     */
    public JPanel getPanel()
    {
        return this;
    }
    public void Save(XArchive dest){}
    public void Load(XArchive src){}
    public void initialize(boolean startupInitialize, JFrame parent, Object data)
    {
    }
    public void destroy()
    {
    }
    public void copy(Object src)
    {
    }
    public boolean configMe(JFrame parentFrame)
    {
        return false;
    }
    public ImageIcon getIcon()
    {return new ImageIcon(getClass().getResource("tree.png"));}
    public String getName(){return "LocalFileSystem";}
    public String getDescription(){return "LocalFileSystem";}
    /**
     * Returns the selected file's path, or null when nothing is selected, and also prints the path
     * to standard output.
     */
    public String getCurrentDir()
    {
        File currentDir = fileChooser.getSelectedFile();
        if (currentDir != null)
            System.out.println(currentDir.getPath());
        return currentDir != null ? currentDir.getPath() : null;
    }
    public PropertyDescriptor[] getPropertyDescriptors(){return null;}
    public boolean setProperty(String groupName, String propertyName, Object value){return false;}
    public Object getProperty(String groupName, String propertyName){return null;}
    public Object getPropertyConstraint(String groupName, String propertyName){return null;}
    public void actionPerformed(ActionEvent e)
    {
          // The returned path is discarded; the only effect is the printout.
          getCurrentDir();
    }
}
