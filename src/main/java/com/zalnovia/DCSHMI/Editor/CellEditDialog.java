/*
 * Shows a modal, undecorated popup that holds a property editor panel just below one table cell.
 * The editor starts from that cell's value, and OK writes the editor's value back into the same
 * cell. The constructor both builds and shows the dialog; because it is modal, the constructor
 * returns only after OK or Cancel has disposed it, so isConfirmed is meaningful as soon as it
 * returns.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.i18n.MyResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class CellEditDialog  extends JDialog  implements ActionListener
{
  JButton cancelButton;
  JButton okButton;
  /**
   * Stays false unless OK is pressed.
   */
  boolean confirmed=false;
  com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel editor;
  JTable table;
  int column;
  int row;

  public CellEditDialog(JFrame parent,com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel editor,JTable table,int row,int column)
  {
    // Passing true makes the dialog modal, so setVisible at the end blocks the caller.
    super(parent,true);
    this.editor = editor;
    this.table = table;
    this.column = column;
    this.row = row;
    try
    {
      setTitle(editor.getTitle());
      setUndecorated(true);
      setResizable(false);
      getContentPane().setLayout(new BorderLayout());
      JPanel P = new JPanel();
      P.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
      this.getContentPane().add(P,BorderLayout.CENTER);
      P.setLayout(new BorderLayout());
      P.add(editor,BorderLayout.CENTER);
      // The editor starts from the cell's current value.
      this.editor.setValue5( table.getValueAt(row,column));
       cancelButton = new JButton();
       cancelButton.setText(MyResourceManager.Cancel);
       cancelButton.setPreferredSize(new Dimension(80,25));
       cancelButton.addActionListener(this);

       okButton = new JButton();
      okButton.setText(MyResourceManager.OK);
      okButton.setPreferredSize(new Dimension(80,25));
      okButton.addActionListener(this);
      JPanel bottom = new JPanel();
      bottom.add(okButton);
      bottom.add(cancelButton);
      P.add(bottom,BorderLayout.SOUTH);
      //calculate the position
      Rectangle r = table.getCellRect(row,column,true);
      Point p = r.getLocation();
      SwingUtilities.convertPointToScreen(p,table);
      //set the location...
      setLocation(p.x,p.y+r.height+1);

      // Packing before showing sizes the dialog to fit the editor and the button row.
      pack();
      setResizable(false);
      setVisible(true);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }
  public boolean isConfirmed()
  {
    return confirmed;
  }

  public void actionPerformed(ActionEvent e)
   {
     Object com = e.getSource();
     if(com.equals(this.okButton))
     {//update the model
       // The row and column are view indices; JTable.setValueAt maps them to the model before
       // storing the value.
       Object obj = editor.getValue2();
       table.setValueAt(obj,row,column);
       dispose();
       confirmed = true;
     }
     else if(com.equals(cancelButton))
     {
      dispose();
      confirmed = false;
     }
   }

  /**
   * Builds a smaller OK/Cancel pair in the content pane's south area, replacing the button fields
   * that the constructor set.
   */
  private void buildButtons()
      throws Exception
  {
    cancelButton = new JButton();
    cancelButton.setText(MyResourceManager.Cancel);
    cancelButton.setPreferredSize(new Dimension(60,20));
    cancelButton.addActionListener(this);

    okButton = new JButton();
    okButton.setText(MyResourceManager.OK);
    okButton.setPreferredSize(new Dimension(60,20));
    okButton.addActionListener(this);

    JPanel P = new JPanel();

    P.add(okButton);
    P.add(cancelButton);
    this.getContentPane().add(P,BorderLayout.SOUTH);
  }
}
