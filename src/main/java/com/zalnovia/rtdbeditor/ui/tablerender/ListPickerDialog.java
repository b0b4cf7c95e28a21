/*
 * Shows a modal list of NamedValue items centred over the owner frame; the constructor does not
 * return until the user closes the dialog. A double-click or OK sets confirmed when a row is
 * selected, and Cancel leaves it false. Afterwards callers check confirmed and then call
 * getSelectedValue, which maps the selected row back to its item's value.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListPickerDialog extends JDialog implements ActionListener{

    public JList list=new JList();
    ArrayList items;
    public JButton okButton=new JButton(RM.gs("确定"));
    public JButton cancelButton=new JButton(RM.gs("取消"));

    /**
     * Stays false on Cancel or when the window is closed any other way.
     */
    public boolean confirmed=false;

	//构造函数

    public ListPickerDialog(ArrayList values,JFrame owner,String name){
        super(owner,name,true);
        getContentPane().setLayout(new BorderLayout());
        JScrollPane sp=new JScrollPane(list);
        sp.getVerticalScrollBar().setUnitIncrement(10);
        sp.setPreferredSize(new Dimension(200,200));

        items=values;

        // The default list renderer shows each item through its toString.
        list.setListData(items.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects the first row, so pressing OK without clicking picks it.
        list.setSelectedIndex(0);
        list.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt){
                if (evt.getClickCount()>=2){
                    confirmed=list.getSelectedIndex()>=0;
                    dispose();
                    setVisible(false);
                }
            }
        });

        JPanel buttonsPanel=new JPanel();
        buttonsPanel.setLayout(new FlowLayout());

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        getContentPane().add(sp,BorderLayout.CENTER);
        getContentPane().add(buttonsPanel,BorderLayout.SOUTH);

        pack();

        Dimension d=this.getPreferredSize();
        Rectangle r=owner.getBounds();

        // e.g. an owner at x 100 and 800 wide with a 220-wide dialog gives x = (800-220)/2+100 =
        // 390.
        int x=(r.width-d.width)/2 +r.x;
        int y=(r.height-d.height)/2+r.y;

        setLocation(x,y);

        // The dialog is modal, so this call blocks until it is disposed and the constructor
        // returns only after the choice.
        setVisible(true);
     }

    //
    //事件处理函数

    public void actionPerformed(ActionEvent event){
        Object object=event.getSource();

        if (object==okButton){
            confirmed=list.getSelectedIndex()>=0;
            dispose();
            setVisible(false);
        }
        else if (object==cancelButton){
            dispose();
            setVisible(false);
        }
    }

    //
    //获取目前选中的项目值

    public int getSelectedValue(){
        // Read only after confirmed is true; the index goes straight into items.
        int i=list.getSelectedIndex(); //获得选择项索引

        NamedValue namedValue=(NamedValue)items.get(i);

        return namedValue.getValue();
    }
}
