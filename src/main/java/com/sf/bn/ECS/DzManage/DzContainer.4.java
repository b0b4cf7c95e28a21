package com.sf.bn.ECS.DzManage;

import com.f1j.ss.WriteParams;
import com.f1j.swing.engine.ss.JBook;
import com.f1j.util.F1Exception;
import com.zalnovia.gsrun.GSViewer;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;

public class DzContainer extends JPanel implements ActionListener {

    public JFrame frame = null;

    JComboBox selectDevGroupCombo = null;
    JComboBox DzZoneCombox = null;
    Vector RTUArray; //RTU表数组
    Vector m_DownFrameArray = new Vector();

    Vector m_TableValArray = new Vector();
    Vector m_ProcessValArray = new Vector();

    DeviceSetInfor m_devSetInfo = null;
    int m_iChangeZone = 0;
    int m_iDownZone = -1;
    int m_iType = -1;
    DeviceStruct m_device;	  //当前装置
    int m_iOperType = -1;

    DzProcessInf stInf;
    DzManage m_DzManage = new DzManage(this);

    //定值操作定时器
    private Timer m_UpDataTimer=null;

    private Timer m_NextFrameTimer;//下一帧发送定时器

    private Timer m_WaitSolidifyTimer = null; //固化命令生效后的定时器

    private  int m_iFrameNum = 1;

    boolean m_bCurZone = false;
    boolean bIsDownFixValFail = false;
    private JFileChooser files = new JFileChooser("d:/");
    Vector m_UpDzArray = new Vector();
    DownDzStruct m_DownDz = new DownDzStruct();
    String strHostName = "";
    int m_i104RecvDzNum = 0;


    class ExtensionFilter extends FileFilter {
        private String description;
        private String extension;

        // Create a ExtensionFilter that will filter on the specified file extension
        public ExtensionFilter(String extension, String description) {
            this.extension = extension.toLowerCase();
            this.description = description;
        }

        // Respond true to any file that has our extension
        @Override
        public boolean accept(File file) {
            // Directories are accepted so the user can browse into them. Matching ignores case
            // because both the name and the extension are lowercased.
            return file.isDirectory() ||
                    file.getName().toLowerCase().endsWith(extension);
        }

        // The description of this filter
        @Override
        public String getDescription() {
            return description;
        }
    }

    void saveElxFile(File theFile){
        JBook book = GSViewer.getInstance().getBook();
        book.setShowGridLines(true);
        book.setShowColHeading(true);
        book.setShowRowHeading(true);

        DeviceSetInfor devSetInfo = null;

        // devSetInfo stays null for any other DPUType, or when no listing is found. setMaxRow then
        // throws NullPointerException, which the catches below do not cover, and the book is not
        // freed.
        if (m_device.DPUType == 254 || m_device.DPUType == 253 || m_device.DPUType == 33){
            if (m_device.DPUType == 254) {
                devSetInfo = FindListingFromAll(m_device.DeviceType);
            }
            else if (m_device.DPUType == 253 || m_device.DPUType == 33) {
                devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
            }
        }
        else if (m_device.DPUType == 24){
            devSetInfo = FindListingFromIED(m_device.strIOModelName);
            if (devSetInfo == null) {
                devSetInfo = FindListingFromAll(m_device.DeviceType);
            }
        }

        // Write failures are dropped silently; the book is freed afterwards either way.
        try {
            book.setMaxCol(3);
            // Row 0 holds the column titles, so iSetNum settings need iSetNum+1 rows.
            book.setMaxRow(devSetInfo.iSetNum+1);
            book.setEntry(0, 0, RM.gs("定值名称"));
            book.setEntry(0, 1, RM.gs("原始值"));
            book.setEntry(0, 2, RM.gs("二次整定值"));
            String strItemName = "";
            String strItemVal = "";
            String  strItemProcessVal = "";
            for (int i = 0; i < devSetInfo.iSetNum; i++) {
                strItemName = devSetInfo.SetInfor[i].SetName;
                //判断是取数据表
                if (stInf instanceof DzProcessInf.SingleCall){
                    strItemVal = m_TableValArray.get(i).toString();
                    strItemProcessVal = m_ProcessValArray.get(i).toString();
                }
                else{
                    DzValStruct Dz = (DzValStruct)m_CurDzArray.get(i);
                    strItemVal = Dz.val;
                    strItemProcessVal = Dz.processval;
                }
                book.setEntry(i+1, 0, strItemName);
                book.setEntry(i+1, 1, strItemVal);
                book.setEntry(i+1, 2, strItemProcessVal);
            }

            book.setColWidthAuto(1, 1, book.getMaxRow(), book.getMaxCol() - 1, false);
            book.setTopRow(0);
            book.revalidate();
            book.write(theFile.getAbsolutePath(), new WriteParams((short) 11));
        } catch (F1Exception f) {
        }
        catch (IOException f){
        }
        GSViewer.getInstance().freeBook(book);
    }

    protected void OnFileOpen(){

    }

    //读Elx表格中的列表定值
    boolean ReadDzFile(String fileName){
        try {
            File file = new File(fileName);
			if (!file.exists())
				return false;
            java.io.FileReader fileReader = new java.io.FileReader(fileName);
            java.io.BufferedReader br = new java.io.BufferedReader(fileReader);
            String line = br.readLine();
            // The array is cleared only once the file has opened, so a missing file leaves the
            // previous values in place.
            m_CurDzArray.removeAllElements();
            String strVal = "";
            String strProcessVal = "";
            String strName = "";
            while (line != null) {
                line = line.trim();
               //从后往前找第一个","
                int firstPos=line.lastIndexOf(",");
                strProcessVal = line.substring(firstPos + 1, line.length());
                int secondPos = line.indexOf(",");
                strName = line.substring(secondPos + 1);
				//值不能是二次整定值
				if (strProcessVal.equals(RM.gs("二次整定值")) ){
					line = br.readLine();
                    continue;
				}
                int thirdPos=line.indexOf(",", secondPos+1);
				strVal = line.substring(thirdPos + 1, firstPos);
                DzValStruct Dz = new DzValStruct();
                Dz.val = strVal;
                Dz.processval = strProcessVal;
                m_CurDzArray.add(Dz);
                line = br.readLine();
            }
            br.close();
            fileReader.close();
        }
        catch (java.io.IOException e) {
		}
        // Only a missing file returns false; an IOException partway through still returns true
        // with whatever lines were parsed.
        return true;
    }

    /**
     * 使用系统默认的方法显示打开、保存对话框.
     * @return File
     */
    private File showFileDialog(String dialogTitle,String approveButtonText,String approveButtonTooltip,File file) {
        files.setDialogTitle(dialogTitle);
        files.setApproveButtonText(approveButtonText);
        files.setApproveButtonToolTipText(approveButtonTooltip);
        files.setFileSelectionMode(files.FILES_ONLY);
		ExtensionFilter DzFilter = new ExtensionFilter(".dz",RM.gs("定值保存文件(*.dz)"));
        files.addChoosableFileFilter(DzFilter);
        files.setFileFilter(DzFilter);
        files.rescanCurrentDirectory();
        files.setSelectedFile(file);
        // A null text keeps the approve button text set above. Returns null on cancel or error.
        int result = files.showDialog(this, (String) null);
        if (result == JFileChooser.APPROVE_OPTION){
            return files.getSelectedFile();
         }else{
            return null;
         }
    }

    //召唤定值
    protected void CallDz(DeviceStruct Device,int iZone,boolean bCurZone){

        stInf.ShowStartText(Device,RM.gs("正在召唤定值，请稍候..."));
        // Operation code 0 tells the timeout handler that a call is pending.
        m_iOperType = 0;
        CallDzStruct CallDz = null;
        if (Device.DPUType == 254 || Device.DPUType == 253 || Device.DPUType == 33){
            if (Device.DPUType == 254) {
                m_devSetInfo = FindListingFromAll(Device.DeviceType);
            }
            else if (Device.DPUType == 253 || Device.DPUType == 33) {
                m_devSetInfo = FindListingFromDevModel(Device.strIOModelName);
            }
            if (Device.DeviceType == 40) {
                CallDz = m_DzManage.CallUpDz(Device, iZone, m_devSetInfo.iSetNum, (byte)0x01,bCurZone);
            }
        }else if (m_device.DPUType == 24){
            //先按IED型号查找定值清单，找不到时按装置类型查找
            m_devSetInfo = FindListingFromIED(Device.strIOModelName);
            if (m_devSetInfo == null) {
                m_devSetInfo = FindListingFromAll(Device.DeviceType);
            }
        }
        // m_devSetInfo must be non-null here, so the device needs a listing found by one of the
        // branches above.
        CallDz = m_DzManage.CallUpDz(Device, iZone, m_devSetInfo.iSetNum, (byte)0x10, bCurZone);

        sendCallDzMessage(CallDz);

        // Each call arms a new 30 s guard. If it fires, taskPerformer treats the call as failed
        // under code 0.
        m_UpDataTimer=new Timer(30*1000,taskPerformer);
        m_UpDataTimer.start();
    }


    ActionListener  taskPerformer = new ActionListener() {
        // Runs on the Swing event thread, as all Swing Timer actions do, so it shares that thread
        // with the dialogs it opens. m_iOperType selects the step that failed: 0 call, 1 download,
        // 2 zone-switch select, 3 zone switch, 4 solidify select, 5 solidify.
        public void actionPerformed(ActionEvent evt) {
            Object source = evt.getSource();

            // The end of the solidify wait is reported as success; the timer stops itself so this
            // fires once.
            if (source.equals(m_WaitSolidifyTimer)) {
                m_WaitSolidifyTimer.stop();
                stInf.HideStartText();
                m_iOperType = -1;
                m_iFrameNum = 1;
                String strObj = RM.gs("主机：")+strHostName+
                                 RM.gs("主控单元：")+m_device.strRtuName+
                                 RM.gs("装置：")+m_device.strDeviceName;

                String  strOper = RM.gs("  定值固化成功！");
               stInf.onInfoReport(strObj+strOper);
               Log.writeScadaLog(m_device.iRtuID32,12,1,strObj,strOper);
            }
            if (source.equals(m_UpDataTimer)) {
                // Swing Timers repeat by default, so each one is stopped on its first firing.
                if (m_UpDataTimer!=null)
                m_UpDataTimer.stop();
                if (m_NextFrameTimer != null){
                    m_NextFrameTimer.stop();
                }
                switch (m_iOperType) {
                    case 0://定值召唤
					  m_UpDzArray.removeAllElements();
                      m_iOperType = -1;
                      m_iFrameNum = 1;
					  m_iCount = 0;
                      m_i104RecvDzNum = 0;
                      stInf.HideStartText();
                      // Both branches send the alarm. A retry calls the zone currently chosen in
                      // DzZoneCombox, which need not be the zone of the failed call.
                      if (!stInf.onWarningReport(RM.gs("定值召唤失败！是否重试？"))) {
                            if (stInf instanceof DzProcessInf.StationCall){
                                stInf.onInfoReport(RM.gs("定值召唤失败！"));
                            }
                            sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值召唤失败！"));
                            m_bGetDzFail = true;
                            break;
                        }
                        sendAlarmMessage(strHostName+":"+
                                         m_device.strRtuName+m_device.strDeviceName+RM.gs("定值召唤失败！"));
                        DzZoneStruct zone = (DzZoneStruct)DzZoneCombox.getSelectedItem();
                        CallDz(m_device,zone.iZone,m_bCurZone);
                        
                        break;
                    case 1://定值下装
                        m_iOperType = -1;
                        m_iFrameNum = 1;
                        stInf.HideStartText();
                        if (JOptionPane.showConfirmDialog(frame, RM.gs("定值下装失败！是否重试？"),
                                                          RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值下装失败！"));
                            break;
                        }
                        // Cleared before retrying so the repeated download starts without the
                        // earlier failure flag.
                        bIsDownFixValFail = false;
                        sendAlarmMessage(strHostName+":"+
                                         m_device.strRtuName+m_device.strDeviceName+RM.gs("定值下装失败！"));
                        DownLoad(m_DownFrameArray,m_device, m_iType, m_DownDz.iDzZone);
                        break;
                    case 2://切换定值区选择失败
                        m_iOperType = -1;
                        stInf.HideStartText();
                        if (JOptionPane.showConfirmDialog(frame, RM.gs("切换定值区遥控选择失败！是否重试？"),
                                                          RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("切换定值区遥控选择失败！"));
                           break;
                        }
                        sendAlarmMessage(strHostName+":"+
                                         m_device.strRtuName+m_device.strDeviceName+RM.gs("切换定值区遥控选择失败！"));
                        ChangeDzZoneSel(m_device,m_iType,m_iChangeZone);
                        break;
                    case 3://定值区切换失败
                            m_iOperType = -1;
                            stInf.HideStartText();
                            if (JOptionPane.showConfirmDialog(frame, RM.gs("定值区切换失败！是否重试？"),
                                                              RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                                 sendAlarmMessage(strHostName+":"+
                                                 m_device.strRtuName+m_device.strDeviceName+RM.gs("定值区切换失败！"));
                           break;
                            }
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值区切换失败！"));
                            ChangeDzZoneExe(m_device,m_iType,m_iChangeZone);
                            break;
                    case 4://固化定值遥控选择失败
                            m_iOperType = -1;
                            stInf.HideStartText();
                            if (JOptionPane.showConfirmDialog(frame, RM.gs("固化定值遥控选择失败！是否重试？"),
                                                              RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                                 sendAlarmMessage(strHostName+":"+
                                                 m_device.strRtuName+m_device.strDeviceName+RM.gs("固化定值遥控选择失败！"));
                                break;
                            }
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("固化定值遥控选择失败！"));
                            SolidifyDzSel(m_device, m_iType, m_iDownZone);
                            break;
                    case 5://固化定值失败
                            m_iOperType = -1;
                            stInf.HideStartText();
                            if (JOptionPane.showConfirmDialog(frame, RM.gs("定值固化失败！是否重试？"),
                                                              RM.gs("提示"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                                 sendAlarmMessage(strHostName+":"+
                                                 m_device.strRtuName+m_device.strDeviceName+RM.gs("定值固化失败！"));
                                break;
                            }
                             sendAlarmMessage(strHostName+":"+
                                             m_device.strRtuName+m_device.strDeviceName+RM.gs("定值固化失败！"));
                            SolidifyDzExe(m_device, m_iType, m_iDownZone);
                }
            }
            if (source.equals(m_NextFrameTimer)){
                m_NextFrameTimer.stop();
                // Only a pending call (code 0) sends the next frame; other operations ignore this
                // timer.
                switch (m_iOperType) {
                    case 0:
                ReCallFrame(m_device, m_iType,m_DownDz.iDzZone);
                }
            }
        }
    };
    //发送多次召唤命令
    protected void ReCallFrame(DeviceStruct Device,int iType,int iZone){
        CallDzStruct CallDz = new CallDzStruct();
        m_iOperType = 0;
        DeviceSetInfor devSetInfo =null;
        // Only DPUType 254, 253 and 33 yield a listing; any other type leaves devSetInfo null. For
        // 254, iType is used as the device type.
        if (Device.DPUType == 254) {
            devSetInfo = FindListingFromAll(iType);
        }
        else if (Device.DPUType == 253 || Device.DPUType == 33) {
            devSetInfo = FindListingFromDevModel(Device.strIOModelName);
        }
        CallDz = m_DzManage.CallUpDz(Device, iZone, devSetInfo.iSetNum, (byte)0x10,m_bCurZone);
        sendCallDzMessage(CallDz);
        // m_NextFrameTimer must already exist; this method does not create it.
        m_NextFrameTimer.start();
    }

    int m_iCount = 0;
    Vector m_CurDzArray = new Vector();
	boolean m_bGetDzFail = false;

    /*************************************************************************
      *以下是完成通信的消息定义
     *************************************************************************/
    protected void sendDownDzMessage(DownDzFrameStruct DownDz) {
        Message msg = new Message();

        msg.m_iMsgSize = 276;
        msg.m_iMsgType = 605;
        msg.m_iProcessType = 4;
        // The layout is a one-byte flag, the RTU id, the channel index, the byte count, then the
        // command bytes. The 13-byte header leaves 264 bytes, and a longer Command throws
        // BufferOverflowException, which is not caught here.
        ByteBuffer buf = ByteBuffer.allocate(277);
        // Native byte order, so the receiver must read the integers in this host's byte order.
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        buf. put( (byte) 1);
        buf.putInt(DownDz.iRtuID32);
        buf.putInt(DownDz.iChannelIndex);
        buf.putInt(DownDz.iByteNum);
        buf.put(DownDz.Command);
        msg.m_bMes = buf.array();
        RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
    }

    protected void sendCallDzMessage(CallDzStruct CallDz) {
        Message msg = new Message();
        msg.m_iMsgSize = 276;
        msg.m_iMsgType = 605;
        msg.m_iProcessType = 4;
        // Same layout and size limit as sendDownDzMessage, with the call command in place of the
        // download frame.
        ByteBuffer buf = ByteBuffer.allocate(277);
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        buf.put((byte) 1);
        buf.putInt(CallDz.iRtu);
        buf.putInt(CallDz.iFromChannel);
        buf.putInt(CallDz.iByteNum);
        buf.put(CallDz.Command);
        msg.m_bMes = buf.array();
        RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
    }

	/**
	 * 发送告警信息
	 */
	protected  void sendAlarmMessage(String strDisplay){
		Message msg = new Message();
		msg.m_iMsgType = 73;
        msg.m_iProcessType = 18;
        msg.m_uTargetID32 = 0;
        msg.m_iMsgSize = 236;
        // The layout is three ints, eight time shorts, two ints, then the text. That is 36 bytes
        // of header, leaving 200 bytes for the encoded text. A longer text makes put throw before
        // writing, the catch below swallows it, and the alarm goes out with no text.
        ByteBuffer buf = ByteBuffer.allocate(236);
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
	    buf.putInt(0);
	    buf.putInt(0);
	    buf.putInt(0);
	    Calendar cal = Calendar.getInstance();
		//更新时间
	    int iTime = cal.get(Calendar.YEAR);
	    buf.putShort((short) iTime);
        // Calendar months count from 0, so one is added to send 1 to 12.
        iTime = cal.get(Calendar.MONTH) + 1;
        buf.putShort((short) iTime);
	    // Day of week is sent between month and day of month, numbered as Calendar numbers it (1
	    // is Sunday).
	    iTime = cal.get(Calendar.DAY_OF_WEEK);
	    buf.putShort((short) iTime);
        iTime = cal.get(Calendar.DAY_OF_MONTH);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.HOUR_OF_DAY);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.MINUTE);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.SECOND);
        buf.putShort((short) iTime);
        iTime = cal.get(Calendar.MILLISECOND);
        buf.putShort((short) iTime);
        buf.putInt(0);
	    buf.putInt(0);
		try{
            buf.put(strDisplay.getBytes(JRDBSet.RtdbEncoding));
		}
		catch (Exception e){
		}
        msg.m_bMes = buf.array();
        RDBTools.getInstance().SendMessage(msg.getBytes(), 2048);
	}
    
	protected void InitDevGroupCombo() {
		GetRTUInfo();
		selectDevGroupCombo.removeAllItems();
		int ComboRtuIndex = 0;
		for (int i = 0; i < RTUArray.size(); i++) {
            RTUStruct rtu = new RTUStruct();
            rtu = (RTUStruct) RTUArray.get(i);
            selectDevGroupCombo.addItem(rtu);
		}
		if (selectDevGroupCombo.getItemCount() > 0)
			selectDevGroupCombo.setSelectedIndex(0);

		// Added after filling the combo and selecting index 0, so populating does not reach this
		// panel's handler on the first call. Each further call adds another registration.
		selectDevGroupCombo.addActionListener(this);
	}

    //---------------------------------------------------------------
    // Function : getBooleanArray
    // Description : 转换字节组成boolean数组
    //---------------------------------------------------------------
    public static boolean[] getBooleanArray(byte b) {
        // Bit 0 (the least significant bit) lands in array[7] and bit 7 in array[0], so the array
        // reads most significant bit first. For 0x05 only array[5] and array[7] are true. Each
        // pass tests the low bit before shifting, so the sign extension from the shift never
        // reaches a bit that is tested.
        boolean[] array = new boolean[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (b & 1) == 1 ? true : false;
            b = (byte) (b >> 1);
        }
        return array;
    }    
}
