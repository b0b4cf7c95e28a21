/*
 * Builds the Swing operation panel for one digital SCADA point and carries out the operations its
 * buttons trigger. The constructor reads the relay record's type to pick a control mode, then
 * stacks a remote-control panel, a signal-setting panel and, for switches only, a tag panel. Every
 * button reports to the single actionPerformed dispatcher. Most actions check login and rights,
 * change flag bits or the value on the shared digit record, broadcast it by key through the
 * 21/2106 table and write a SCADA log entry. Remote control, alarm acknowledge and device
 * management close the owning dialog before going on.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.Validator;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.PartialLineBorder;
import com.zalnovia.DCSHMI.CommAndMessage.MessageBody;
import com.zalnovia.DCSHMI.CommAndMessage.MessageCenter;
import com.zalnovia.DCSHMI.SCADA.RControlHolder;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlCallback;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlException;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.ScriptLogicCheck;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.hisjava.DeviceInfo;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public final class DigitOperPanel extends JPanel implements ActionListener, Validator
{
    /**
     * Gates every rights check in actionPerformed; it is not reassigned in this class, so those
     * checks always run.
     */
    private boolean checkRights = true;

    /**
     * The two control conditions are handed to ScriptLogicCheck when a remote control runs with a
     * non-zero project type.
     */
    private String controlCondition1;
    private String controlCondition2;

    /**
     * Parent frame for the message boxes, the input prompt and the dialogs opened from here.
     */
    JFrame parent;
    /**
     * Closed through Destory() before the remote-control panel or device dialog opens, and after
     * an alarm acknowledge.
     */
    ECSDigitOperDlg owningDialog;
    
    //控制模式与类型定义
    private static final int MODE_NONE          = 0;//默认模式
    private static final int MODE_SWITCH        = 1;//开关／小车
    private static final int MODE_PRESSURE_PLATE= 2;//压板
    private static final int MODE_RECOVER       = 3;//复归方式
    
    private static final int CODE_22            = 22;
    private static final int CODE_20            = 20;
    private static final int CODE_9=9;
    private static final int CODE_21            = 21;

    //inner object instance
    private Record_SCADA_Digit digitRecord;
    private Record_SCADA_Relay relayRecord;
    
    //panel componets
    private int controlType = 0;
    private JButton remoteSignalOnButton;
    private JButton remoteSignalOffButton;
    private JButton cancelSetValueButton;
    //手动确认
    private JButton clearFlashButton;


    private JButton remoteControlButton;
    private JButton remoteSettingButton;

    private JButton repairTagButton;
    private JButton dangerTagButton;
    private JButton groundTagButton;
    private JButton workTagButton;
    private JButton removeGroundTagButton;
    private JButton removeNormalTagButton;
    
    //设备管理
    private JButton deviceManageButton;
/**
 * create panels operation for digits
 * 
 */
    public DigitOperPanel(JFrame parent,
                          ECSDigitOperDlg owningDialog,
                          Record_SCADA_Digit digitRecord, 
                          Record_SCADA_Relay relayRecord,
                          String controlCondition1,
                          String controlCondition2) 
    {
        setLayout(new BorderLayout());
        
        JPanel operPanel = new JPanel();
        
        this.digitRecord = digitRecord;
        this.relayRecord = relayRecord;
        this.parent = parent;
        this.controlCondition1 = controlCondition1;
        this.controlCondition2 = controlCondition2;
        this.owningDialog = owningDialog;
        
        if( relayRecord != null )
        {
            // Relay types map as 1 to switch, 3 to pressure plate and 4 to reset; any other type,
            // including 2, leaves controlType at MODE_NONE, so the panel shows only signal
            // operations.
            if (relayRecord.get_iType() == MODE_SWITCH ) {
                controlType =MODE_SWITCH; //开关 
            } 
            else if (relayRecord.get_iType() == 3 ) {
                controlType = MODE_PRESSURE_PLATE;  //压板
            }
            else if (relayRecord.get_iType() == 4) {
                controlType = MODE_RECOVER;  //复归方式
            }
        }

        //------------------------------------------------------
        if ( controlType == MODE_NONE  )
        {
            add(createSignalPanel(), BorderLayout.NORTH);
            add(operPanel, BorderLayout.CENTER);
        }
        else 
        {
            add(createControlPanel(), BorderLayout.NORTH);

            // Pressure plate and reset modes get control plus signal panels; only switches also
            // get the tag panel, placed between the signal panel and the empty operPanel.
            if( controlType != MODE_SWITCH  )
            {
                //control + signal ops
                JPanel panel = new JPanel(new BorderLayout());
                panel.add(createSignalPanel(), BorderLayout.NORTH);
                panel.add(operPanel, BorderLayout.CENTER);
                add(panel,BorderLayout.CENTER);
            }
            else
            {
                //control + signal + tag ops
                JPanel panel = new JPanel(new BorderLayout());
                panel.add(createSignalPanel(), BorderLayout.NORTH);

                JPanel panel2 = new JPanel(new BorderLayout());
                panel2.add(createTagPanel(), BorderLayout.NORTH);
                panel2.add(operPanel, BorderLayout.CENTER);

                panel.add(panel2, BorderLayout.CENTER);
                add(panel,BorderLayout.CENTER);
            }
        }
    }

    /**
     * Asks the user to type the point name back and returns true only on an exact, case-sensitive
     * match. Cancel or closing the prompt gives null and returns false with no message; a wrong
     * entry shows an error and returns false. This panel is passed to executeControl as a
     * parameter.
     */
    public boolean validate(String name)
    {
        String keyinput =  RM.gs("遥控验证：");
        keyinput += name;

        String s = JOptionPane.showInputDialog(parent, keyinput);
        //If a string was returned.
        if(s!=null)
        {
            if (s.equals(name))
            {
                return true;
            }
            JOptionPane.showMessageDialog(parent, RM.gs("遥控验证错误。"));
            return false;
        }
        else
            return false;
    }

/**
 * create panels for operation in ON/OFF mode 
 */    
    private JPanel createControlPanel()
    {
        // Returns null when there is no relay record; the constructor calls this only when a relay
        // type has been matched, so in practice the record is non-null.
        if( relayRecord == null ) return null;

        JPanel panel = new JPanel();
        
        // Non-switch modes have two buttons in one row; a switch adds the device-management
        // button, so three buttons sit in a 2x2 grid.
        if ( controlType != MODE_SWITCH)
        {
            panel.setLayout(new GridLayout(1, 2, 3, 3));
        }else
        {
            panel.setLayout(new GridLayout(2, 2, 3, 3));
        }

        String title = RM.gs("遥控操作");
        if( controlType == MODE_SWITCH)
        {
            title = RM.gs("遥控/设备管理操作");
        }
        panel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(new PartialLineBorder(Color.gray, 1, true),
                                                         title,
                                                         TitledBorder.TRAILING,
                                                         TitledBorder.ABOVE_TOP),
                        BorderFactory.createEmptyBorder(6, 4, 4, 4)));

        String label = "";
        // MODE_NONE has no case, so the label would stay empty; that mode never builds this panel.
        switch (controlType)
        {
            case MODE_SWITCH: //开关
                label = RM.gs("开关遥控");
                break;

            case MODE_PRESSURE_PLATE: //压板
                label = RM.gs("压板");
                break;
                
            case MODE_RECOVER: //复归按钮
                label = RM.gs("复归");
                break;              
        }

        remoteControlButton = new JButton(label);
        remoteControlButton.setText(label);
        panel.add(remoteControlButton);
        
        remoteSettingButton = new JButton(RM.gs("遥控设置"));
        panel.add(remoteSettingButton);

        //设置设备管理按钮
        if( controlType == MODE_SWITCH ){
            deviceManageButton = new JButton(RM.gs("设备管理"));
            panel.add(deviceManageButton);
            deviceManageButton.addActionListener(this);
        }
        else if ( controlType == MODE_PRESSURE_PLATE );
        else
              panel.add(new JLabel());
        
        add(panel);

        remoteControlButton.addActionListener(this);
        remoteSettingButton.addActionListener(this);

        return panel;

    }
    
/**
 * create panels for operation in SIGNAL mode 
 */    
    private JPanel createSignalPanel()
    {
        // The four signal buttons always exist, so actionPerformed can compare against them safely
        // even when the flash button is not shown.
        JPanel panel = new JPanel();

        panel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(new PartialLineBorder(Color.gray, 1, true),
                        RM.gs("遥信操作"),
                        TitledBorder.TRAILING,
                        TitledBorder.ABOVE_TOP),
                        BorderFactory.createEmptyBorder(6, 4, 4, 4)));
        
        panel.setLayout( new GridLayout(2,2,3,3) );

        remoteSignalOnButton = new JButton(RM.gs("遥信置合"));
        remoteSignalOffButton = new JButton(RM.gs("遥信置分"));
        cancelSetValueButton = new JButton(RM.gs("取消遥信置数"));
        clearFlashButton= new JButton(RM.gs("清除闪烁"));
        panel.add(remoteSignalOnButton);
        panel.add(remoteSignalOffButton);
        panel.add(cancelSetValueButton);
        
        //报警属性
        if( (digitRecord.get_lDynaFlag() & 0x80)!=0 ){
            //闪烁
            panel.add(clearFlashButton);
            
            clearFlashButton.addActionListener(this);
        }

        remoteSignalOnButton.addActionListener(this);
        remoteSignalOffButton.addActionListener(this);
        cancelSetValueButton.addActionListener(this);

        remoteSignalOffButton.setPreferredSize( new Dimension(100,24) );
        remoteSignalOnButton.setPreferredSize( new Dimension(100,24) );
        cancelSetValueButton.setPreferredSize( new Dimension(100,24) );
        clearFlashButton.setPreferredSize( new Dimension(100,24) );

        add(panel);
        
        //update button states
        if ( (digitRecord.get_lFlag() & 0x400) != 0 ){
            cancelSetValueButton.setEnabled(true);
        }else{
            cancelSetValueButton.setEnabled(false);
        }
        
        // no manual signal setting for DPU type 33
        if( ((Record_SCADA_DPU) JRDBSet.getInstance().getTable(21, 2101).findByKey(digitRecord.get_lDPUID())).get_dpuType() == 33 ){
            remoteSignalOffButton.setEnabled(false);
            remoteSignalOnButton.setEnabled(false);
            cancelSetValueButton.setEnabled(false);
        }
        
        return panel;
    }
    
/**
 * create panels for operation on tag, only switch 
 */    
    private JPanel createTagPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(new PartialLineBorder(Color.gray, 1, true),
                        RM.gs("挂牌操作"),
                        TitledBorder.TRAILING,
                        TitledBorder.ABOVE_TOP),
                        BorderFactory.createEmptyBorder(6, 4, 4, 4)));

        // Six tag buttons fill the 3x2 grid: four hang buttons, then the normal and ground remove
        // buttons.
        panel.setLayout( new GridLayout(3,2,3,3) );
        add(panel);
        
        workTagButton = new JButton(RM.gs("挂工作牌"));
        repairTagButton = new JButton(RM.gs("挂检修牌"));
        dangerTagButton = new JButton(RM.gs("挂危险牌"));
        groundTagButton = new JButton(RM.gs("挂接地牌"));
        
        removeNormalTagButton = new JButton(RM.gs("摘普通牌"));
        removeGroundTagButton = new JButton(RM.gs("摘接地牌"));

        panel.add(workTagButton);
        panel.add(repairTagButton);
        panel.add(dangerTagButton);
        panel.add(groundTagButton);
        panel.add(removeNormalTagButton);
        panel.add(removeGroundTagButton);

        workTagButton.addActionListener(this);
        repairTagButton.addActionListener(this);
        dangerTagButton.addActionListener(this);
        groundTagButton.addActionListener(this);
        removeNormalTagButton.addActionListener(this);
        removeGroundTagButton.addActionListener(this);

        
        workTagButton.setPreferredSize( new Dimension(100,24) );
        repairTagButton.setPreferredSize( new Dimension(100,24) );
        dangerTagButton.setPreferredSize( new Dimension(100,24) );
        groundTagButton.setPreferredSize( new Dimension(100,24) );
        removeNormalTagButton.setPreferredSize( new Dimension(100,24) );
        removeGroundTagButton.setPreferredSize( new Dimension(100,24) );
        
        // update button states
        updateTagButtonStates();
       
        panel.setPreferredSize( new Dimension(340,130) );       

        return panel;
    }

    /**
     * Derives button enable states from the digit flag. The ground bit 0x400000 is handled on its
     * own: when set, hang-ground is off and remove-ground is on. The three normal tag bits are
     * then tested in order 0x100000, 0x200, 0x200000, and only the first one found disables its
     * own hang button and enables remove-normal. For example, flag 0x200200 disables only repair,
     * because 0x200 is tested before 0x200000.
     */
    private void updateTagButtonStates()
    {
        int flag = digitRecord.get_lFlag();
        // The ground bit sits outside the normal-tag checks, so a ground tag can coexist with any
        // normal tag.
        if ( (flag & 0x400000) != 0 ){
            groundTagButton.setEnabled(false);
            //摘接地牌
            removeGroundTagButton.setEnabled(true);            
            
        } else {
            groundTagButton.setEnabled(true);
            //摘接地牌
            removeGroundTagButton.setEnabled(false);
        }
             
        
        // 初始状态下都是可以操作的
        workTagButton.setEnabled(true);
        repairTagButton.setEnabled(true);
        dangerTagButton.setEnabled(true);
        //摘牌只有在有牌状态下才使能
        removeNormalTagButton.setEnabled(false);

        if ( ( flag & 0x100000 ) != 0 ) // 工作牌
        {
 
            workTagButton.setEnabled(false);
            
            //摘工作牌
            removeNormalTagButton.setEnabled(true);
        }
        else if  ( (flag & 0x200) != 0 )  // 检修牌
        {
 
            repairTagButton.setEnabled(false);
            //摘检修牌
            removeNormalTagButton.setEnabled(true);
          
        }
        else if  ( (flag & 0x200000) != 0 )  // 危险牌
        {
 
            dangerTagButton.setEnabled(false);
            //摘危险牌
            removeNormalTagButton.setEnabled(true);
 
        }
        
        // 接地牌可以叠挂在普通牌之上
        
    }

    /**
     * Only tag buttons reach this method, because actionPerformed handles every other button
     * before its final else. Hanging a normal tag clears the other two normal bits, so at most one
     * normal tag is set after any hang; ground only sets or clears 0x400000.
     */
    private void applyTagOperation( Object source )
    {
        int flag = digitRecord.get_lFlag();
        boolean tagSetting = true;

        //设置各种标志
        if ( source.equals(workTagButton) )
            flag = (flag&~0x200&~0x200000) | 0x100000;
        else if ( source.equals(repairTagButton) )
            flag = (flag|0x200)&~0x200000&~0x100000;
        else if ( source.equals(dangerTagButton) )
            flag = (flag&~0x200 | 0x200000)&~0x100000;
        else if ( source.equals(groundTagButton) )
            flag |= 0x400000;
        else if ( source.equals(removeNormalTagButton) ){
            // Remove-normal clears all three normal tag bits at once, whichever one was set, and
            // leaves the ground bit alone.
            flag = flag&~0x200&~0x200000&~0x100000;
            tagSetting = false;
        }
        else if ( source.equals(removeGroundTagButton) ){
            flag &= ~0x400000;
            tagSetting = false;
        }
        
        // The new flag is written to the record and then broadcast by key. Button states are
        // refreshed only at the end, so they reflect the flag just stored.
        digitRecord.set_lFlag(flag);
        JRDBSet.getInstance().getTable(21, 2106).broadcastAtID32(digitRecord.key());


        // write log
        JButton tmpBtn = (JButton) source;
        String operation = tmpBtn.getText();
        Log.getInstance();
        // Hang operations log 1 and removals log 2 as the third argument; the button's own text
        // becomes the operation in the message.
        Log.writeScadaLog(digitRecord.get_lDPUID(), 
                30,
                tagSetting?1:2,
                digitRecord.get_ID32() + "[" + digitRecord.get_strName() + "]",
                RM.gs("对")+digitRecord.get_strName() + RM.gs("进行") + operation + RM.gs("操作"));

        // 更新按钮状态
        updateTagButtonStates();

    }

    /**
     * Dispatches on the event source. Most branches return early with a message box when the user
     * is not logged in or lacks the right code; clear-flash skips the login check, and device
     * management checks only login.
     */
    public void actionPerformed(ActionEvent e)
    {
        if( e.getSource().equals(remoteControlButton) )
        {
            // check control logic before remote control
            if (DPUManager.getInstance().project_type != 0)
                try {
                    if (!RControlHolder.getInstance().getManager().executeControl(digitRecord.get_ID32(),
                        -1,
                        this,
                        new RControlCallback[] {
                            new ScriptLogicCheck(controlCondition1, controlCondition2)
                        }))
                        return;
                } catch (RControlException e1) {
                    JOptionPane.showMessageDialog(this,e1.toString());
                    return;
                }
            else
                {
                    //check control condition1 and condition2 when control
                    if ( Global.getInstance().CheckControlRight(digitRecord.get_ID32(), false) == false )
                    {
                        JOptionPane.showMessageDialog(parent, RM.gs("控制条件不满足！"));
                        return;
                    }
                }

                // close the owning dialog before opening the remote control dialog
                owningDialog.Destory();

                try {
                    RControlHolder.getInstance().getManager().openControlPanel(parent,digitRecord.get_ID32(),-1);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(this,ex.toString());   
                    return;
                }
        }
        else if( e.getSource().equals(remoteSettingButton) )
        {
            // Remote setting needs a logged-in user (ID above zero) and right 31, then opens the
            // relay configuration with the current relay record and control mode.
            if ( RDBTools.getInstance().GetCurrentUserID() <= 0 )
            {
                JOptionPane.showMessageDialog(this, RM.gs("无用户登录."));
                return;
            }
            
            if ( checkRights && !RDBTools.getInstance().CheckRights(31) )
            {
                JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有进行遥控设置的权限."));
                return;
            }

            new com.zalnovia.DCSHMI.SCADA.Modules.RControl.config.RelayConfigDialog(parent, relayRecord, controlType);
        }
        else if( e.getSource().equals(remoteSignalOnButton) )
        {
            if ( RDBTools.getInstance().GetCurrentUserID() <= 0 )
            {
                JOptionPane.showMessageDialog(this, RM.gs("无用户登录."));
                return;
            }
            
            if ( checkRights && !RDBTools.getInstance().CheckRights(33) )
            {
                JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有进行遥信置数的权限."));
                return;
            }            

            // Set-on and set-off both set bit 0x400 and differ only in the stored value, 1 or 0.
            // They then broadcast, enable cancel, log and send message 120 carrying the point ID.
            int flag = digitRecord.get_lFlag()|0x400;
            digitRecord.set_lFlag(flag);                        // 遥信置数标志
            digitRecord.set_iVal(1);                            // 确定状态

            JRDBSet.getInstance().getTable(21, 2106).broadcastAtID32(digitRecord.key());
            cancelSetValueButton.setEnabled(true);
            
            // write log
            Log.getInstance();
            Log.writeScadaLog(digitRecord.get_lDPUID(),
                    33,
                    1,
                    digitRecord.get_ID32() + "[" + digitRecord.get_strName() + "]",
                    RM.gs("对")+digitRecord.get_strName() + RM.gs("进行人工遥信置合操作。"));

            MessageCenter.sendMessage(120,false,2, new MessageBody().addInteger(digitRecord.get_ID32()));
            
        }
        else if( e.getSource().equals(remoteSignalOffButton) )
        {
            if ( RDBTools.getInstance().GetCurrentUserID() <= 0 )
            {
                JOptionPane.showMessageDialog(this, RM.gs("无用户登录."));
                return;
            }
            
            if ( checkRights && !RDBTools.getInstance().CheckRights(33) )
            {
                JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有进行遥信置数的权限."));
                return;
            }
            
            int flag = digitRecord.get_lFlag()|0x400;                        // 确定置数位
            digitRecord.set_lFlag(flag);
            digitRecord.set_iVal(0);                                        // 确定状态

            JRDBSet.getInstance().getTable(21, 2106).broadcastAtID32(digitRecord.key());
            cancelSetValueButton.setEnabled(true);
            
            // write log
            Log.getInstance();
            Log.writeScadaLog(digitRecord.get_lDPUID(),
                    33,
                    1,
                    digitRecord.get_ID32() + "[" + digitRecord.get_strName() + "]",
                    RM.gs("对")+digitRecord.get_strName() + RM.gs("进行人工遥信置分操作。"));

            MessageCenter.sendMessage(120,false,2, new MessageBody().addInteger(digitRecord.get_ID32()));
            
        }
        else if( e.getSource().equals(cancelSetValueButton) )
        {
            if ( RDBTools.getInstance().GetCurrentUserID() <= 0 )
            {
                JOptionPane.showMessageDialog(this, RM.gs("无用户登录."));
                return;
            }
            
            if ( checkRights && !RDBTools.getInstance().CheckRights(33) )
            {
                JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有进行取消遥信置数的权限."));
                return;
            }            
            
            // Cancel clears only bit 0x400 and leaves iVal as set. Unlike set-on and set-off, it
            // sends no message 120.
            int flag = digitRecord.get_lFlag()&(~0x400);
            digitRecord.set_lFlag(flag);
            JRDBSet.getInstance().getTable(21, 2106).broadcastAtID32(digitRecord.key());
            cancelSetValueButton.setEnabled(false);

            // write log
            Log.getInstance();
            Log.writeScadaLog(digitRecord.get_lDPUID(),
                    33,
                    1,
                    digitRecord.get_ID32() + "[" + digitRecord.get_strName() + "]",
                    RM.gs("对")+digitRecord.get_strName() + RM.gs("取消遥信置数。"));

        }
        else if( e.getSource().equals(clearFlashButton) ){
            
            if ( checkRights && !RDBTools.getInstance().CheckRights(33) )
            {
                JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有进行报警确认的权限."));
                return;
            }            
            
            //终断闪烁
            int flag = digitRecord.get_lDynaFlag() & (~0x80);
            digitRecord.set_lDynaFlag(flag);
            JRDBSet.getInstance().getTable(21, 2106).broadcastAtID32(digitRecord.key());
            clearFlashButton.setEnabled(false);

            // write log
            Log.getInstance();
            Log.writeScadaLog(digitRecord.get_lDPUID(),
                    33,
                    1,
                    digitRecord.get_ID32() + "[" + digitRecord.get_strName() + "]",
                    RM.gs("对")+digitRecord.get_strName() + RM.gs("进行报警确认操作。"));

            //destory dialog
            owningDialog.Destory();
        }
        else if( e.getSource().equals(deviceManageButton) ){

            //用户无权限
            if( checkRights && RDBTools.getInstance().GetCurrentUserID() <= 0 ){
                JOptionPane.showMessageDialog(this, RM.gs("无设备管理的权限."));
                return;
            }
            
            //destory dialog
            owningDialog.Destory();
            
            //设备信息对话框
            new DeviceInfoDialog(parent, digitRecord.get_ID32(),0);
            
        }
        else
        {
            // Right 30 covers every tag hang and remove button reaching this final branch.
            if ( checkRights && !RDBTools.getInstance().CheckRights(30) )
            {
                JOptionPane.showMessageDialog(this, RM.gs("当前登录用户没有进行挂牌和摘牌的权限."));
                return;
            }
            
            applyTagOperation(e.getSource());
        }
    }
    
    /**
     * Modal editor for the free-text info of one device. The constructor builds, places and shows
     * it, then blocks until OK saves the text and closes the dialog or Cancel closes it without
     * saving.
     */
    private class DeviceInfoDialog extends JDialog implements ActionListener
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        private JTextArea infoTextArea = null;

        private JButton okButton;
        private JButton cancelButton;

        private int deviceId;
        private int dialogType;

        public DeviceInfoDialog(JFrame frame, int devId, int dialogType)
        {
            super(frame, true);

            this.deviceId = devId;
            this.dialogType = dialogType;

            try
            {
                buildLayout();
                // The fixed 600x430 size is used both for centring and for the final setSize,
                // which replaces the packed size. On a 1920x1080 screen the origin is (660, 325)
                // plus the dialog's initial location.
                Dimension screenSize = new Dimension(600, 430);
                Dimension abc = toolkit.getScreenSize();
                Point pos = this.getLocation();
                setLocation((abc.width - screenSize.width)/2 + pos.x, (abc.height - screenSize.height)/2 + pos.y);

                pack();
                setSize(screenSize);
                setVisible(true);
            }
            catch(Exception exception)
            {
                // Any failure while building or showing the dialog is only printed, so the
                // constructor returns normally either way.
                exception.printStackTrace();
            }
        }

        private void buildLayout() throws Exception
        {
            setTitle(RM.gs("设备信息管理"));
            setModal(true);

            getContentPane().setLayout(new BorderLayout(0, 3));
            JPanel textPanel = new JPanel();
            textPanel.setLayout(new BorderLayout());
            infoTextArea = new JTextArea();
            // A null info text is shown as empty, so saving with OK then stores an empty string
            // for that device.
            String text = DeviceInfo.getInstance().getDeviceInfo(deviceId);
            if(text != null)
                infoTextArea.setText(text);
            else
                infoTextArea.setText("");
            
            textPanel.add(new JScrollPane(infoTextArea));
            getContentPane().add(textPanel, BorderLayout.CENTER);

            cancelButton = new JButton();
            cancelButton.setText(MyResourceManager.Cancel);
            cancelButton.addActionListener(this);

            okButton = new JButton();
            okButton.setText(MyResourceManager.OK);
            okButton.addActionListener(this);

            JPanel buttonPanel = new JPanel();
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }

        public void actionPerformed(ActionEvent evt)
        {
            Object source = evt.getSource();
            // OK stores the text area's whole content for deviceId before disposing; Cancel
            // disposes without storing anything.
            if ( source.equals(okButton))
            {
                String text = this.infoTextArea.getText();
                //保存信息
                DeviceInfo.getInstance().setDeviceInfo(deviceId, text);
                dispose();
            }
            else if(source.equals(cancelButton))
            {
                this.dispose();
            }
        }
    }
}
