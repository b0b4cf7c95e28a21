/*
 * Table cell editor for bit-flag integers: when editing starts it places a borderless modal dialog
 * holding a FlagSelectPanel just below the cell, and uses a flat button showing the number as the
 * in-cell component. The dialog ends the edit either through onChosen, which the panel triggers on
 * OK or Cancel, or when it loses focus; both paths hide and drop the dialog, so the next edit
 * builds a new one. getCellEditorValue reads the panel's committed value. The JDialog constructor
 * leaves the position unclamped and always editable, while the JFrame constructor clamps and asks
 * a FormulaTableView whether editing is allowed.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.rtdbeditor.FormulaTableView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * 用来编辑标记位的弹出类。
 */

public class PopupFlagEditor extends AbstractCellEditor
                             implements TableCellEditor, ChooserListener, ActionListener {
    /**
     * The value handed in when editing starts; getCellEditorValue replaces it with the panel's
     * value when that is not null.
     */
    private Integer   value;       //类的当前值

    private FlagSelectPanel flagPanel;
    private JDialog   dialog;      //弹出的对话框
    private JComponent editorButton;     //编辑按钮

    private int dialogX;           //弹出面板的位置点x
    private int dialogY;           //弹出面板的位置点y

    private int dialogWidth;
    private int dialogHeight;

    /**
     * Set once in setupLayout from the owner's bounds and used as position limits when clamped.
     */
    private int rightEdge;
    private int bottomEdge;

    //用于判断是否可编辑

    private FormulaTableView editableSource=null;

    //为true时限制弹出位置，并由FormulaTableView判断是否可编辑

    boolean   clamped = true;

    Window owner;
    private JDialog parentDialog=null;
    private JFrame parentFrame=null;


    public PopupFlagEditor() {
        super();
    }

    public PopupFlagEditor(JDialog parent,Font font,ArrayList items)
    {
        super();
        parentDialog=parent;
        // No clamping and no table view here, so the panel is always editable.
        clamped = false;
        owner = parent;
        setupLayout(parent.getBounds(), font, items);
    }

    public PopupFlagEditor(JFrame parent,Font font,ArrayList items,FormulaTableView tableView)
    {
        super();

        parentFrame=parent;
        editableSource = tableView;
        setupLayout(parent.getBounds(), font, items);
    }

    /**
     * A parent dialog, when given, owns the popup; otherwise the frame does.
     */
    private void createDialog() {
        if(parentDialog!=null)
            dialog = new JDialog(parentDialog, "", true);
        else
            dialog = new JDialog(parentFrame, "", true);

        // Undecorated, so it looks like a drop-down attached to the cell.
        dialog.setUndecorated(true);
        dialog.getContentPane().add(flagPanel);

        dialog.pack();
        //失去焦点时关闭弹出框并结束编辑

        dialog.addWindowListener(new WindowAdapter() {
            // This handler and onChosen both hide the dialog, remove the panel and null the field;
            // the null check prevents a second teardown, but fireEditingStopped runs either way.
            public void windowDeactivated(WindowEvent e) {
                if (dialog != null)
                {

                    dialog.setVisible(false);
                    dialog.getContentPane().remove(flagPanel);
                    dialog.removeAll();
                    dialog = null;
                }

                fireEditingStopped();
            }
        });
    }

    private void setupLayout(Rectangle bounds,Font font,ArrayList items) {
        rightEdge = bounds.width+bounds.x;
        bottomEdge = bounds.height;

        dialogWidth = 250; //定义宽度
        if(items.size()>0)
        {
            // e.g. font size 12 with 5 items gives 12*2*5+80 = 200 pixels; 20 items would give
            // 560, which is capped at 400.
            dialogHeight=font.getSize()*2*items.size()+80;
            if(dialogHeight>400) dialogHeight=400;
        }
        else
        {
            // An empty item list still gets the full 400-pixel height.
            dialogHeight=400;
        }
        // Initial centred position; getTableCellEditorComponent overwrites it with the cell's
        // position on each edit.
        dialogX = (rightEdge-dialogWidth)/2;
        dialogY = (bottomEdge-dialogHeight)/2;

        // This editor listens to the panel, so OK and Cancel arrive at onChosen.
        flagPanel = new FlagSelectPanel(items,font); //构建标记位面板

        flagPanel.addListener(this);

        JButton jbutton = new JButton("");

        editorButton = jbutton;
        jbutton.addActionListener(this);
        jbutton.setBackground(Color.white);
        jbutton.setBorderPainted(false);
        jbutton.setMargin(new Insets(0,0,0,0));
    }

    /**
     * Clicks on the in-cell button are ignored; the dialog does the editing.
     */
    public void actionPerformed(ActionEvent e) {}

    public void onChosen(EventObject event)
    {
        dialog.setVisible(false);
        dialog.getContentPane().remove(flagPanel);
        dialog.removeAll();
        dialog=null;

        fireEditingStopped();
    }

    @Override
    public void fireEditingStopped() {
        super.fireEditingStopped();
    }


    /**
     * A null from the panel is skipped and the value given when editing started is returned.
     */
    public Object getCellEditorValue()
    {
        if(null!=flagPanel.getValue())
        {
            value=flagPanel.getValue();
        }
        return (Object)value;
    }

    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column) {
        Rectangle bounds = table.getCellRect(row, table.convertColumnIndexToView(column), true);
        Point point = bounds.getLocation();

        SwingUtilities.convertPointToScreen(point, table);

        // The dialog's top-left corner is the cell's bottom-left corner in screen coordinates.
        dialogX = point.x;
        dialogY = point.y + bounds.height; //计算新的位置

        //将位置点限制在屏幕以内
        if (dialogX < 0) dialogX = 0;
        // Negative screen coordinates are pulled back to 0.
        if (dialogY < 0) dialogY = 0;

        if (clamped) {
            // e.g. an owner at x 0 and 1000 wide with a 250-wide dialog moves a cell at x 900 back
            // to 750.
            if (dialogX > rightEdge-dialogWidth) dialogX = rightEdge-dialogWidth;
            if (dialogY > bottomEdge-dialogHeight) dialogY = bottomEdge-dialogHeight;
        }

        // A null dialog means none exists yet or the previous one was torn down.
        if (dialog == null) createDialog(); //创建弹出对话框

        this.value=(Integer)value;

        // Reloads the boxes from this cell's value before the dialog is shown.
        flagPanel.setValue8(this.value); //设置初值

        ((JButton)this.editorButton).setText(((Integer)value).toString());


        //判断是否可编辑

        if (clamped) {
            // Editing is allowed only when a FormulaTableView is present and reports itself
            // editable; otherwise the panel is read-only.
            if ((editableSource!=null)&&editableSource.isEditable())
            {
                flagPanel.setEnabledAll(true);
            }
            else
            {
                flagPanel.setEnabledAll(false);
            }
        }
        else
        {
            flagPanel.setEnabledAll(true);
        }
        //判断结束

        dialog.setBounds(dialogX, dialogY, dialogWidth, dialogHeight);
        // The dialog is modal, so this call blocks until onChosen or loss of focus hides it.
        dialog.setVisible(true);

        return editorButton;
    }

    /**
     * 判断当前模式是否可编辑
     *
     * @param event
     * @return 鼠标双击或非鼠标事件时为true
     */

    @Override
    public boolean isCellEditable(EventObject event)
    {
        if (event instanceof MouseEvent)
        {
            return ((MouseEvent)event).getClickCount() >= 2;
        }

        return true;
    }

}
