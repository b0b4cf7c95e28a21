/*
 * Lets the user pick a set of bit flags from named items, where each item's value is a bit
 * position within one int. The constructor builds one check box per item inside a scroll pane,
 * plus a select-all box and OK and Cancel buttons; a name starting with "!!" becomes a disabled
 * box with the prefix dropped. setValue8 loads an int into the boxes, OK writes the box states
 * back into flagValue, and both OK and Cancel call notifyListeners so the owner can read getValue
 * and close. Ticking select-all saves the current ticks in savedValue and unticking restores them.
 */
package com.zalnovia.rtdbeditor.ui.tablerender;

import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

//
// 标记位选择面板类
//

class FlagSelectPanel extends ListenerPanel implements ChooserListener, ActionListener //标记位选择面板
{
    /**
     * The last committed flags: OK rewrites it, Cancel leaves it alone and setValue8 replaces it.
     */
    Integer flagValue=new Integer(0);                        //选中的标记位

    /**
     * Parallel to items, so box i belongs to item i; every loop relies on that index pairing.
     */
    ArrayList checkBoxes=new ArrayList();                    //所有的选择框

    //构造函数

    public FlagSelectPanel(ArrayList items,Font font)
    {
        super();
        setLayout(new BorderLayout());

        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        this.font=font;

        //构造滚动框和选择框

        checkPanel=new JPanel()
        {
            // The anonymous panel reports a fixed 4-pixel left inset so the boxes do not touch the
            // scroll pane edge.
            Insets insets=new Insets(0,4,0,0);

            public Insets getInsets()
            {
                return insets;
            }
        };

        checkPanel.setLayout(new BoxLayout(checkPanel,BoxLayout.Y_AXIS));

        scrollPane=new JScrollPane(checkPanel);
        // Scrolls 10 pixels per unit step instead of the small default.
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);

        //构造选择项

        this.items=items;

        String text="";
        boolean disabled=false;

        for(int i=0;i<this.items.size();i++)
        {
            text=((NamedValue)this.items.get(i)).getName();
            disabled=false;

            // A "!!" prefix marks an item that is shown but never editable; setEnabledAll and the
            // select-all handling check the same prefix on the item name.
            if(text.startsWith("!!")) //这是一个禁用复选框
            {
                disabled=true;
                text=text.substring(2);
            }

            // JPanel.add returns the component it was given, so the cast yields the new box.
            JCheckBox checkBox=(JCheckBox)checkPanel.add(new JCheckBox(text));

            if(disabled) checkBox.setEnabled(false);  //禁用该复选框

            checkBoxes.add(checkBox);
            checkBox.setFont(font);
        }

        add(scrollPane,BorderLayout.CENTER);

        //构造全选框以及确定和取消按钮

        JPanel p=new JPanel();
        selectAllBox=new JCheckBox(RM.gs("全部选中"));

        selectAllBox.setActionCommand("SelectAll");
        selectAllBox.setSelected(false);
        selectAllBox.addActionListener(this);
        p.add(selectAllBox);

        // buttonPanel comes from its field initializer, which runs before this constructor body,
        // so it is not null here.
        buttonPanel.add(p,BorderLayout.NORTH);

        p=new JPanel();

        okButton=new JButton(RM.gs("确定"));
        okButton.setActionCommand("OnOK");  //设置动作命令
        okButton.setFont(font);
        okButton.addActionListener(this);
        p.add(okButton);

        cancelButton=new JButton(RM.gs("取消"));
        cancelButton.setActionCommand("OnCancel");  //设置动作命令
        cancelButton.setFont(font);
        cancelButton.addActionListener(this);
        p.add(cancelButton);

        buttonPanel.add(p,BorderLayout.CENTER);

        add(buttonPanel,BorderLayout.SOUTH);
    }

    //
    //全部开启和全部锁定

    public void setEnabledAll(boolean isEdit)
    {
        // Cancel stays enabled, so a read-only panel can still be closed.
        okButton.setEnabled(isEdit);

        selectAllBox.setEnabled(isEdit);

        // The boxes created disabled for "!!" names stay disabled.
        for(int i=0;i<items.size();i++)  //可编辑的
        {
            ((JCheckBox)checkBoxes.get(i)).setEnabled(isEdit&&!((NamedValue)items.get(i)).getName().startsWith("!!"));
        }

        // With no items, select-all is disabled even in edit mode.
        if(items.size()<=0)  selectAllBox.setEnabled(false);
    }


    //
    //执行动作

    public void actionPerformed(ActionEvent event)
    {
        //获取命令

        String text=event.getActionCommand();

        if(text.equals("OnOK"))   //确定
        {
            // Starting from flagValue keeps any bits that no item maps to; only the listed bits
            // are set or cleared.
            int value=flagValue.intValue();

            for(int i=0;i<items.size();i++)
            {
                NamedValue namedValue=(NamedValue)items.get(i);

                if(((JCheckBox)checkBoxes.get(i)).isSelected())  //已经选中
                {
                    // e.g. an item with value 3 sets bit 3, which adds 8 to the result.
                    value|=(1<<namedValue.getValue());        //直接取映射值

                }
                else
                {
                    // XOR with all ones inverts the mask, so for bit 3 the AND clears only that
                    // bit.
                    value&=((1<<namedValue.getValue())^0xFFFFFFFF); //去除标记位
                }
            }

            flagValue=new Integer(value); //产生一个新的标记位
            notifyListeners(); //通知侦听器
        }
        else if(text.equals("OnCancel"))
        {
            notifyListeners(); //通知侦听器
        }

        // A separate if is enough because "SelectAll" never equals the two commands above.
        if(text.equals("SelectAll"))
        {
            // Before everything is ticked, the current ticks are saved as a bitmask so that
            // unticking can restore them.
            int value=0;
            if(selectAllBox.isSelected())
            {
                for(int i=0;i<items.size();i++)
                {
                    NamedValue namedValue=(NamedValue)items.get(i);

                    if(((JCheckBox)checkBoxes.get(i)).isSelected())  //已经选中
                    {
                        value|=(1<<namedValue.getValue());        //直接取映射值
                    }
                }

                savedValue=new Integer(value);

                text="";
                for(int i=0;i<items.size();i++)
                {
                // Disabled boxes keep their state.
                if(!((NamedValue)items.get(i)).getName().startsWith("!!")) //跳过禁用复选框
                    ((JCheckBox)checkBoxes.get(i)).setSelected(true);
                }
            }
            else
            {
                // Restores the boxes from the snapshot and leaves disabled boxes as they are.
                value=savedValue.intValue();

                text="";

                for(int i=0;i<items.size();i++)
                {
                    NamedValue namedValue=(NamedValue)items.get(i);

                    if(!namedValue.getName().startsWith("!!")) //跳过禁用复选框
                    {
                        JCheckBox checkBox=(JCheckBox)checkBoxes.get(i);

                        if((value&(1<<namedValue.getValue()))!=0)
                            checkBox.setSelected(true);
                        else
                            checkBox.setSelected(false);
                    }
                }

            }
        }
    }

    //释放复选框列表
    public void release() {
        // Call only once the panel is done with, since every loop here indexes checkBoxes.
        checkBoxes.clear();
        checkBoxes = null;
    }

    //
    //事件到达处理函数

    public void onChosen(EventObject event)
    {

    }

    @Override
    public void notifyListeners()  //通知侦听器
    {
        super.notifyListeners();
    }

    public Integer getValue()
    {
        return flagValue;
    }

    /**
     * Called before each edit: box i is ticked when bit items[i].value is set, e.g. 5 ticks the
     * items for bits 0 and 2, then the list scrolls to the top.
     */
    public void setValue8(Integer value)
    {
        flagValue=value;
        int intValue=flagValue.intValue();

        for(int i=0;i<items.size();i++)
        {
            NamedValue namedValue=(NamedValue)items.get(i);

            JCheckBox checkBox=(JCheckBox)checkBoxes.get(i);

            if((intValue&(1<<namedValue.getValue()))!=0)
                checkBox.setSelected(true);
            else
                checkBox.setSelected(false);
        }

        scrollPane.getVerticalScrollBar().setValue(0);

        //重置全选框时不触发事件
        selectAllBox.removeActionListener(this);
        selectAllBox.setSelected(false);
        selectAllBox.addActionListener(this);
    }

    JPanel checkPanel;
    JScrollPane scrollPane;
    ArrayList items;                                    //所有的选择项
    Font font;                                          //字体信息
    JButton okButton=null;
    JButton cancelButton=null;
    JPanel buttonPanel =new JPanel(new BorderLayout()); //按钮面板

    JCheckBox selectAllBox=null;                        //选中所有的勾选框

    /**
     * Select-all snapshot; it starts at 0 until select-all is first ticked.
     */
    Integer savedValue=new Integer(0);

}
