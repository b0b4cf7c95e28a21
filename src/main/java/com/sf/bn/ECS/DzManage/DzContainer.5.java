package com.sf.bn.ECS.DzManage;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.utils.RM;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Panel that runs the setting-value call, download, zone switch and solidify steps for one device,
 * m_device. Progress is reported through stInf and results are written to the log.
 */
public class DzContainer extends JPanel implements ActionListener{
	public JFrame frame = null;
	//定值区域下拉框
	JComboBox DzZoneCombox = null;
	//下装报文组队列
	Vector m_DownFrameArray = new Vector();
	int m_iZone = 0;
	int m_iChangeZone = 0;
	int m_iDownZone = -1;
	int m_iType = -1;
	DeviceStruct m_device;
	int m_iOperType = -1;		//0：定值召唤	1：定值下装	2：切换定值区遥控选择	3：切换定值区 4：固化定值区遥控选择	5：固化定值区	
	String m_strProtocolName = "";
	DzProcessInf stInf;//定值进度框
	DzManage m_DzManage = new DzManage(this);
	private javax.swing.Timer m_UpDataTimer = null;
	private javax.swing.Timer m_NextFrameTimer;
	private int m_iFrameNum = 1;

	boolean m_bDown104ExeFrame2 = false;
	boolean m_bDown104Frame2 = false;
	boolean m_bHaveCall = false;
	boolean m_bHaveDown = false;
	boolean m_bCurZone = false;
	boolean bIsDownFixValFail = false;
	
	Vector m_UpDzArray = new Vector();
	DownDzStruct m_DownDz = new DownDzStruct();
	
	JButton saveButton = new JButton();

	String strHostName = "";
	int m_i104RecvDzNum = 0;
	int m_iCount = 0;

    boolean m_bGetDzOK = false;
	boolean m_bGetDzFail = false;	
	
	/**
	 * Handles one upward frame for the current device. It dispatches on protocol name or type,
	 * then on frame markers, and for the CSC2000 family on the pending m_iOperType. Timers are
	 * stopped when a matching reply arrives and restarted when the address differs.
	 */
	public void processMessage(UpDzStruct m_UpDz){
		int temp = 0, temp1 = 0, temp2 = 0, transCause = 0, QOS = -1;
		// Frames from other RTUs are dropped without touching the timers.
		if(m_device.iRtuID32 == m_UpDz.iRtu){
			// Every protocol other than "SWPV1" and ProtocolType 184 is handled in the branches
			// below and always returns at the end. Only those two reach the generic handling after
			// this block.
			if(!m_strProtocolName.equals("SWPV1") && m_device.ProtocolType != 184){
				if(m_strProtocolName.equals("S200DPV1") || m_strProtocolName.equals("DP_PROFIBUS_SFCSC200")){
					//无关报文
					if(m_UpDz.Command[8] == 0x03)
						return;
					
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop(); //关定时器 
					if (m_NextFrameTimer != null) 
						m_NextFrameTimer.stop(); //关定时器 
					
					// Bytes are signed in Java, so the address is shifted into 0..255 before
					// comparing. For example, 0xC8 reads as -56 and becomes 200.
					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					if(temp == m_device.DeviceAddress)
					{
						int iZone = m_UpDz.Command[10] * 256 + m_UpDz.Command[11];//获取当前定值区号
						//组号为4表示下装成功
						if (m_UpDz.Command[8] == 0x04) 
						{
							stInf.HideStartText();
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
											m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
                            String strOper = RM.gs("  定值下装成功！");
                        	stInf.onInfoReport(strObj + strOper);
                            //在Log日志中保存硬盘日志
                            Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
                            return;
						} 
						else if(m_UpDz.Command[8] == -128)	                      
						{
                			stInf.HideStartText(); 
                			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
                							m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
                            String strOper = RM.gs("  定值区切换成功！");
                            stInf.onInfoReport(strObj + strOper);
                            //在Log日志中保存硬盘日志
                            Log.writeLog(strObj, strOper);
                            return;
						}
						else if(m_UpDz.Command[24] == 0x02)	//收到定值上传正常应答帧 
						{
		                	return;
						}
                		else if (m_UpDz.Command[7] == 0x03) //定值召唤处理
                		{
                			//存查询报文
                			m_UpDzArray.addElement(m_UpDz);
                			m_DownDz = DealUpData(m_UpDzArray);
                			stInf.HideStartText(); //隐藏进度框 
                			m_UpDzArray.removeAllElements();
                			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
                										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                    String strOper = RM.gs("  定值召唤成功！");
		                    stInf.onInfoReport(strObj + strOper);
		                    //在Log日志中保存硬盘日志
		                    Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

		                    //显示定值
                			ShowDz(m_DownDz, m_device);
		                    // The saved file to compare against is named from the RTU name, the
		                    // device name and m_iZone, and lives under the project path in
		                    // Application/DzFile.
		                    String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
		                    String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
		                                          + RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
                            CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
                    		saveButton.setEnabled(true); 
                    		m_bGetDzOK = true;
		                    return;
                		}
					}
				}
				else if(m_strProtocolName.equals("SWDPV1")){
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop();
					if (m_NextFrameTimer != null) 
						m_NextFrameTimer.stop();

					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					if(temp == m_device.DeviceAddress){
						m_UpDzArray.addElement(m_UpDz);

						byte groupNo = m_UpDz.Command[7];	//组号
						// Frames are stored before the group check, so frames from earlier groups
						// build up in m_UpDzArray. For types 41/42 only group 0x40 ends the call,
						// and for type 40 only group 0x60 does. Any other device type ends the
						// call on the first frame from its address.
						if(m_device.DeviceType == 41 || m_device.DeviceType == 42)
						{
							if(groupNo != 0x40)
								return;
						}
						else if(m_device.DeviceType == 40)
						{
							if(groupNo != 0x60)
							{
								int iNo = groupNo;
								String str = Integer.toString(iNo);
								System.out.println(RM.gs("收到组号") + str + RM.gs("的报文"));
								return;
							}
						}
						m_DownDz = DealUpData(m_UpDzArray);
						stInf.HideStartText(); //隐藏进度框 
						m_UpDzArray.removeAllElements();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
							m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
						String strOper = RM.gs("  定值召唤成功！");
						stInf.onInfoReport(strObj + strOper);
                        //在Log日志中保存硬盘日志
                    	Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

						ShowDz(m_DownDz, m_device);

						String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
						String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
							+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
						CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
                		saveButton.setEnabled(true); 
						m_bGetDzOK = true;
					}
				}
				else if(m_device.ProtocolType == 6){
					// Only the upload timer is stopped here. The next-frame timer keeps running
					// until the call completes.
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop(); //关定时器 
					temp1 = m_UpDz.Command[10];
					temp2 = m_UpDz.Command[11];
					if(temp1 < 0)
						temp1 += 256;
					if(temp2 < 0)
						temp2 += 256;
					// The address is little-endian, with byte 10 low and byte 11 high. For
					// example, 0x34 and 0x12 give 0x1234 = 4660.
					temp = temp2 * 256 + temp1;
					// QOS is the third byte from the end of the frame, with iByteNum taken as the
					// frame length. Its 0x80 bit separates the select confirmation (bit set) from
					// the execute confirmation (bit clear).
					QOS = m_UpDz.Command[m_UpDz.iByteNum - 3];
					
					if(temp == m_device.DeviceAddress){
						transCause = m_UpDz.Command[8];
						if(transCause == 5)	{ //自发
							m_UpDzArray.addElement(m_UpDz);
				            m_iCount++;
				            int iDzNum = 0;
				            int iTemp = 0;
                            if (m_UpDz.Command[7] < 0) {
                                iTemp = m_UpDz.Command[7] + 0x100;
                            }
                            else {
                                iTemp = m_UpDz.Command[7];
                            }
				            //定值项的个数
				            iDzNum = iTemp & 0x7F;
							m_i104RecvDzNum += iDzNum;
				            //判断是否接收完成
				            //先找定值项的个数
				    		DeviceSetInfor devSetInfo = null;
							// The item listing is looked up by DPUType. 0xFE searches by
							// DeviceType, 0xFD and 0x21 by model name, and 0x18 by IED with a
							// fallback to DeviceType. Any other DPUType leaves devSetInfo null.
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    			{
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
							    }
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    			{
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    			}
				    		}		
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) {
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
	    						}
	    					}		
				            
				            // The item count is added up across frames. If the first frame does
				            // not bring the total to the expected number, return and wait for a
				            // second frame. For example, 50 expected items arriving as 30 and 20
				            // complete on the second frame.
				            if (devSetInfo.iSetNum != m_i104RecvDzNum && m_iCount == 1) {
				                return;
				            }

	                        //所有报文接收完成，解析处理报文
	                        if ((m_iCount == 2 && devSetInfo.iSetNum == m_i104RecvDzNum) || (m_iCount == 1 && devSetInfo.iSetNum == m_i104RecvDzNum) ) {

								if (m_UpDataTimer != null) 
									m_UpDataTimer.stop(); //停止超时计时
								if (m_NextFrameTimer != null) 
									m_NextFrameTimer.stop(); //停止超时计时
				                m_i104RecvDzNum = 0;
				                m_iCount = 0;
								m_DownDz = DealUpData(m_UpDzArray);
								
				                // The zone comes from bytes 12 (low) and 13 (high). A low byte
				                // above 0x50 has 0x50 taken off first, so 0x52 with high byte 0
				                // gives zone 2.
				                byte lowByte = m_UpDz.Command[12];
				                if (lowByte > 0x50) {
				                	lowByte -= 0x50;
				                }
				                byte highByte = m_UpDz.Command[13];
				                int zone = highByte * 256 + lowByte;
				                // This is set after DealUpData, so ShowDz receives the zone read
				                // from this frame. The .dz file name below still uses m_iZone.
				                m_DownDz.nDzZone = zone;
								
								stInf.HideStartText(); //隐藏进度框 
								m_UpDzArray.removeAllElements();
								String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
								String strOper = RM.gs("  定值召唤成功！");
								stInf.onInfoReport(strObj + strOper);
								//在Log日志中保存硬盘日志
								Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
								
								ShowDz(m_DownDz, m_device);

								String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
								String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
								    + RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";                    
								CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
								
                        		saveButton.setEnabled(true);
								m_bGetDzOK = true;
	                        }
	                        
						}	
						//切换定值区确认
						else if(m_UpDz.Command[6] == 0x71 && transCause == 0x07){
							stInf.HideStartText(); //隐藏进度框 
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
											m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("  切换定值区成功！");
							stInf.onInfoReport(strObj + strOper);
							//在Log日志中保存硬盘日志
							Log.writeLog(strObj, strOper);
							
						}
						//IEC104定值下装选择确认
						else if(m_UpDz.Command[6] == -119 && transCause == 0x07 && (QOS & 0x80) == 0x80){
							DeviceSetInfor devSetInfo = null;		
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    			{
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
							    }
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    			{
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    			}
				    		}				
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) 
									devSetInfo = FindListingFromAll(m_device.DeviceType);
				    		}		
							
						    //判断是否分帧（超过50个定值项需要分多帧）
							if(devSetInfo.iSetNum > 50 && !m_bDown104Frame2)	//下装二帧定值请求
							{
								sendDownDzMessage(m_DzManage.IEC104DownFrame2);
								m_bDown104Frame2 = true;
								return;
							}
							stInf.HideStartText();
                        	if(JOptionPane.showConfirmDialog(frame,
									RM.gs("定值下装选择成功！是否固化定值？"), RM.gs("提示"),
									JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION)
							{
                        		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
                        		String strOper = RM.gs("  定值下装选择成功！");
							    //在Log日志中保存硬盘日志
							    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);

                        		IEC104SolidifyDzExe(m_device);
                        		return;
							}
                        	else
                        	{
                        		// Answering NO sends the abort frame. Its confirmation comes back
                        		// with cause 0x09 and is handled further down.
                        		sendDownDzMessage(m_DzManage.IEC104AbortDownFrame);	//发送定值下装中止帧
                        		return;
                        	}
						}	
						//IEC104下装报文确认帧
						else if(m_UpDz.Command[6] == -119 && transCause == 0x07 && (QOS & 0x80) == 0x00){
							DeviceSetInfor devSetInfo = null;		
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    			{
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
							    }
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    			{
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    			}
				    		}				
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) 
									devSetInfo = FindListingFromAll(m_device.DeviceType);
				    		}		
							
						    //判断是否分帧（超过50个定值项需要分多帧）
							if(devSetInfo.iSetNum < 50)	//不分多帧，则下装成功
							{
								stInf.HideStartText();
							}	
							else if(devSetInfo.iSetNum > 50)
							{
								if(m_bDown104ExeFrame2)	//第二帧定值下装成功，则所有帧下装成功
								{
									stInf.HideStartText();
								}
							}
							// On the first execute confirmation of a multi-frame device, the
							// second execute frame is sent and a new 30000 ms timer is started.
							// The next confirmation then sees the flag set, reports success and
							// clears the flag at the end.
							if(devSetInfo.iSetNum > 50 && !m_bDown104ExeFrame2)	//下装二帧定值请求固化
							{
								sendDownDzMessage(m_DzManage.IEC104DownExeFrame2);
								m_bDown104ExeFrame2 = true;
								m_UpDataTimer = new javax.swing.Timer(30000, taskPerformer);
								m_UpDataTimer.start();
								return;
							}
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									  m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
			                String strOper = RM.gs("  定值固化成功！");
							stInf.onInfoReport(strObj + strOper);
							Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							
							m_bDown104ExeFrame2 = false;
							return;
						}	
						//取消定值下装确认
						else if(m_UpDz.Command[6] == -119 && transCause == 0x09){
							stInf.HideStartText(); //隐藏进度框 
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										 m_device.strRtuName  + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("取消定值下装成功！");
							stInf.onInfoReport(strObj + strOper);
					    	//在Log日志中保存硬盘日志
					    	Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
					    	return;
						}
					}
				}
				else if(m_strProtocolName.equals("SFMbV1") || m_strProtocolName.equals("MODBUS_SERIAL_SFCSC831")){
					if (m_UpDataTimer != null)
						m_UpDataTimer.stop();
					if (m_NextFrameTimer != null)
						m_NextFrameTimer.stop();

					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					if(temp == m_device.DeviceAddress){						
						int funcode = m_UpDz.Command[7];
						if(funcode < 0)
							funcode += 256;
						switch(funcode){
						case 0x14:{
							m_UpDzArray.addElement(m_UpDz);
							m_DownDz = DealUpData(m_UpDzArray);
							stInf.HideStartText(); //隐藏进度框 
							m_UpDzArray.removeAllElements();
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("  定值召唤成功！");

							stInf.onInfoReport(strObj + strOper); //提示定值召唤成功
		                    //在Log日志中保存硬盘日志
		                    Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
							
							ShowDz(m_DownDz, m_device); //显示定值

							String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
							String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
								+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
							CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
							
		            		saveButton.setEnabled(true); //"保存"按钮可点击
							m_bGetDzOK = true;
							return;
						}
						case 0x15:{
							int recDzNum = m_UpDz.Command[15]; //取校验应答报文中已接收定值条数
							DeviceSetInfor devSetInfo = null;
							if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    		{
				    			if(m_device.DPUType == 0xFE)
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
				    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
				    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
				    		}				
				    		else if(m_device.DPUType == 0x18)
				    		{
				    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
				    			if (devSetInfo == null) 
				    				devSetInfo = FindListingFromAll(m_device.DeviceType);
				    		}		
							int chkDzNum = devSetInfo.iSetNum;
							if(recDzNum == chkDzNum){ //定值下装所有报文发送完
								stInf.HideStartText();
								String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
								String strOper = RM.gs("  定值下装成功！");

								stInf.onInfoReport(strObj + strOper);
			                    //在Log日志中保存硬盘日志
			                    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							}
							return;
						}
						case 0x95:{
							stInf.HideStartText();
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
							String strOper = RM.gs("  定值下装失败！");

							stInf.onInfoReport(strObj + strOper);
		                    //在Log日志中保存硬盘日志
		                    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							return;
						}
						}
					}
					else{
		                // A reply from another address restarts the timeout so the wait for this
		                // device goes on.
		                m_UpDataTimer.start();	//超时定时器启动
					}
				}
				else if((m_strProtocolName.equals("SF831DPV1")) ||
						(m_strProtocolName.equals("DP_PROFIBUS_SFCSC831"))){
					if (m_UpDataTimer != null) 
						m_UpDataTimer.stop(); //关定时器 
					if (m_NextFrameTimer != null) 
						m_NextFrameTimer.stop(); //关定时器 
					temp = m_UpDz.Command[6];
					if(temp < 0)
						temp += 256;
					//地址匹配后再进行处理
					if(temp != m_device.DeviceAddress){
		                m_UpDataTimer.start();	//超时定时器启动
						return;
					}
					if(m_UpDz.Command[16] == 94 && m_UpDz.Command[17] == 3 && m_UpDz.Command[18] == 0){
						m_UpDzArray.addElement(m_UpDz);
						m_DownDz = DealUpData(m_UpDzArray);
						stInf.HideStartText(); //隐藏进度框 
						m_UpDzArray.removeAllElements();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
							m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
						String strOper = RM.gs("  定值召唤成功！");
						stInf.onInfoReport(strObj + strOper);
						//在Log日志中保存硬盘日志
						Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

						ShowDz(m_DownDz, m_device);

						String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
						String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
							+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
						CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
						saveButton.setEnabled(true); 
						m_bGetDzOK = true;
						return;
					}
					// -27 is the signed form of 0xE5.
					if(m_UpDz.Command[7] == -27){
						stInf.HideStartText();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                    String strOper = RM.gs("  定值召唤失败！");
	                	stInf.onInfoReport(strObj + strOper);
	                    //在Log日志中保存硬盘日志
	                    Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
	                    return;
					}
					if(m_UpDz.Command[16] == 95 && m_UpDz.Command[17] == 3 && m_UpDz.Command[18] == 0){
						// Byte 19 is halved to get the item count, so 40 gives 20 items. Success
						// is reported only when this equals the expected count. Otherwise the
						// frame is consumed silently.
						int dzNum = m_UpDz.Command[19] / 2;
						DeviceSetInfor devSetInfo = null;		
						if(m_device.DPUType == 0xFE || m_device.DPUType==0xFD || m_device.DPUType==0x21)
			    		{
			    			if(m_device.DPUType == 0xFE)
			    			{
			    				devSetInfo = FindListingFromAll(m_device.DeviceType);
						    }
			    			else if(m_device.DPUType==0xFD || m_device.DPUType==0x21)
			    			{
			    				devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
			    			}
			    		}				
			    		else if(m_device.DPUType == 0x18)
			    		{
			    			devSetInfo = FindListingFromIED(m_device.strIOModelName);
							if (devSetInfo == null) 
								devSetInfo = FindListingFromAll(m_device.DeviceType);
			    		}		
						int iSetNum = devSetInfo.iSetNum;
						if(dzNum == iSetNum){
							stInf.HideStartText();
			    			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									  m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
			                String strOper = RM.gs("  定值下装成功！");
			            	stInf.onInfoReport(strObj + strOper);
			                //在Log日志中保存硬盘日志
			                Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
						}
						return;
					}
					// These signed literals are the bytes 0xDF, 0x80 and 0xB7.
					if(m_UpDz.Command[16] == -33 && m_UpDz.Command[17] == -128 && m_UpDz.Command[18] == -73){
						stInf.HideStartText();
						String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
										m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                    String strOper = RM.gs("  定值下装失败！");
	                	stInf.onInfoReport(strObj + strOper);
	                    //在Log日志中保存硬盘日志
	                    Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
					}
				}
				else if(m_strProtocolName.equals("CSC2000V1") ||
						m_strProtocolName.equals("CSC2000EV1") ||
						m_strProtocolName.equals("CSC2000_LON_SFCSC200") ||
						m_strProtocolName.equals("CSC2000_ETHER_SFCSC200") ||
						m_strProtocolName.equals("CSC2000A") ||
						m_strProtocolName.equals("CSC2000B") ||
						m_strProtocolName.equals("CSC2000E")){
					// The frame type is made unsigned before the switch so that case 0xB3 can
					// match; left as a signed byte it would read as -77 and never reach that case.
					int iFrameType = m_UpDz.Command[8];
					if(iFrameType < 0)
						iFrameType += 256;
					switch(iFrameType){
					case 0x15:{
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						stInf.HideStartText(); //隐藏进度框 
						// Each failure branch sets m_iOperType to -1 before asking, so repeated
						// failure frames are not handled twice. Both answers send the alarm.
						if(m_iOperType == 0){//定值召唤
							m_UpDzArray.removeAllElements();
							m_iOperType = -1;
	                		m_iFrameNum = 1;
							String strTitlecall = RM.gs("定值召唤失败！是否重试？");
							if(stInf.onWarningReport(strTitlecall)){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值召唤失败！"));//发送定值召唤失败报警
								// A retry uses the zone currently selected in the combo box, not
								// m_iZone.
								DzZoneStruct zone = (DzZoneStruct)DzZoneCombox.getSelectedItem();
								CallDz(m_device, zone.iZone, m_bCurZone);
								return;
							}
							else{
								// The info report appears only for a station-wide call dialog.
								if(stInf instanceof DzProcessInf.StationCall){
		    						String strTitle = RM.gs("定值召唤失败！");
		    						stInf.onInfoReport(strTitle);
								}
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值召唤失败！"));//发送定值召唤失败报警
								m_bGetDzFail = true;
								return;
							}
						}
						else if(m_iOperType == 1){//定值下装
							// The flag stays set when the user declines the retry and is cleared
							// only when a retry is started.
							bIsDownFixValFail = true;
							m_iOperType = -1;
	                		m_iFrameNum = 1;
							String strTitle = RM.gs("定值下装失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitle, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
								bIsDownFixValFail = false;
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值下装失败！"));//发送定值下装失败报警
								DownLoad(m_DownFrameArray, m_device, m_iType, m_iZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值下装失败！"));//发送定值下装失败报警
								return;
							}
						}
						else if(m_iOperType == 2){//切换定值区遥控选择
							m_iOperType = -1;
							String strTitleExec = RM.gs("切换定值区遥控选择失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleExec, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("切换定值区遥控选择失败！"));//发送切换定值区遥控选择失败报警
								ChangeDzZoneSel(m_device, m_iType, m_iChangeZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("切换定值区遥控选择失败！"));//发送切换定值区遥控选择失败报警
								return;
							}
						}
						else if(m_iOperType == 3){//切换定值区
							m_iOperType = -1;
							String strTitleChange = RM.gs("定值区切换失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleChange, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值区切换失败！"));//发送定值区切换失败报警
								ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值区切换失败！"));//发送定值区切换失败报警
								return;
							}
						}
						else if(m_iOperType == 4){//固化定值区遥控选择
							m_iOperType = -1;
							String strTitleExec = RM.gs("固化定值遥控选择失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleExec, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("固化定值遥控选择失败！"));//发送固化定值遥控选择失败报警
								SolidifyDzSel(m_device, m_iType, m_iDownZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("固化定值遥控选择失败！"));//发送固化定值遥控选择失败报警
								return;
							}
						}
						else if(m_iOperType == 5){//固化定值
							m_iOperType = -1;
							String strTitleExec = RM.gs("定值固化失败！是否重试？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleExec, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值固化失败！"));//发送定值固化失败报警
	                            SolidifyDzExe(m_device, m_iType, m_iDownZone);
								return;
							}
							else{
	                            sendAlarmMessage(strHostName + ":" + m_device.strRtuName + m_device.strDeviceName
	                            		+ RM.gs("定值固化失败！"));//发送定值固化失败报警
								return;
							}
						}
						break;
					}
					case 0x26:{
						// While m_bHaveDown is set, 0x26 frames are ignored entirely and the
						// timers are not stopped.
						if(m_bHaveDown)
							break;
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						stInf.HideStartText(); //隐藏进度框
						if(m_iOperType == 1){//定值下装
							temp2 = m_UpDz.Command[7];
							if(temp2 < 0)
								temp2 += 256;
							if(temp2 == m_device.DeviceAddress){
								m_iOperType = -1;
								m_iFrameNum = 1;
								if(JOptionPane.showConfirmDialog(this,
										RM.gs("定值下装成功！是否固化?"), RM.gs("提示"),
										JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION)
								{
		                    		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
											m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                    		String strOper = RM.gs("  定值下装成功！");
		                            //在Log日志中保存硬盘日志
		                            Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);

									SolidifyDzSel(m_device, m_iType, m_iDownZone);
									return;
								}
								else
								{
									  String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
												m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                			  String strOper = RM.gs("  定值下装成功！");
								      //在Log日志中保存硬盘日志
								      Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
			
		                              String strTitDown = RM.gs("是否放弃固化该定值？");
						            	// Answering NO to giving up still goes on to the solidify
						            	// select. Only YES ends the operation here.
						            	if(JOptionPane.showConfirmDialog(this,
											    strTitDown, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.NO_OPTION)
										{
						            		SolidifyDzSel(m_device, m_iType, m_iDownZone);
						            		return;
										}
									
								}
							}
						}
						else if(m_iOperType == 3){//切换定值区
							m_iOperType = -1;
							// m_iZone changes only on a confirmed switch. Later calls use it to
							// name the .dz file they compare against.
							m_iZone = m_iChangeZone;
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                        String strOper = RM.gs("  定值区切换成功！");
	                    	stInf.onInfoReport(strObj + strOper);
	                        //在Log日志中保存硬盘日志
	                        Log.writeLog(strObj, strOper);
							return;
						}
						else if(m_iOperType == 5){//固化定值
							m_iOperType = -1;
							String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
	                        String strOper = RM.gs("  定值固化成功！");
	                    	stInf.onInfoReport(strObj + strOper);
	                        //在Log日志中保存硬盘日志
	                        Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
							return;
						}
						break;
					}
					case 0x33:
					case 0xB3:
					{	
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						temp1 = m_UpDz.Command[7];
						if(temp1 < 0)
							temp1 += 256;
						if(temp1 == m_device.DeviceAddress){
							m_UpDzArray.addElement(m_UpDz);
							// CheckIsUPOver decides when the call is complete. Until then each
							// reply asks for the next frame number. The number is cast to a byte,
							// so it wraps past 127, and it is reset to 1 on completion or failure.
							if(CheckIsUPOver(m_UpDzArray)){	//所有定值接收完成，处理定值报文
								m_iOperType = -1;							
								m_bHaveCall = true;
								m_iFrameNum = 1;
								m_DownDz = DealUpData(m_UpDzArray);
								stInf.HideStartText(); //隐藏进度框 
								m_UpDzArray.removeAllElements();
								String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
														m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
					            String strOper = RM.gs("  定值召唤成功！");
					        	stInf.onInfoReport(strObj + strOper);
					            //在Log日志中保存硬盘日志
					            Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);
					            //显示定值
					            ShowDz(m_DownDz, m_device);

					            String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
			                    String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
			                                          + RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
			                    CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
			            		saveButton.setEnabled(true); 
			            		m_bGetDzOK = true;
					        	return;
							}
							m_iFrameNum++;
							CallNextFrame(m_device, (byte) m_iFrameNum);
						}
						else{
			                // A reply from another address restarts both timers and does not
			                // advance the frame number.
			                m_UpDataTimer.start();
			                m_NextFrameTimer.start();
							return;
						}
						break;
					}
					case 0x3C:{
						if (m_UpDataTimer != null) 
							m_UpDataTimer.stop(); //关定时器 
						if (m_NextFrameTimer != null) 
							m_NextFrameTimer.stop(); //关定时器 
						stInf.HideStartText(); //隐藏进度框
						if(m_iOperType == 2){//切换定值区遥控选择
							String strTitleChangeZone = RM.gs("切换定值区遥控选择成功！是否切换定值区？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleChangeZone, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  切换定值区遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeLog(strObj, strOper);
								ChangeDzZoneExe(m_device, m_iType, m_iChangeZone);
								return;
							}
							else{
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  切换定值区遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeLog(strObj, strOper);
								return;
							}
						}
						else if(m_iOperType == 4){//固化定值区遥控选择
							String strTitleSolidify = RM.gs("固化定值遥控选择成功！是否固化定值？");
			            	if(JOptionPane.showConfirmDialog(frame,
												strTitleSolidify, RM.gs("提示"),
												JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION){
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  固化定值遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
								SolidifyDzExe(m_device, m_iType, m_iDownZone);
								return;
							}
							else{
		                		String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
									m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                		String strOper = RM.gs("  固化定值遥控选择成功！");
		                        //在Log日志中保存硬盘日志
		                        Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
								return;
							}
						}
						break;
					}
					default:
						break;
					}
				}
				return;
			}

			if (m_UpDataTimer != null)
				m_UpDataTimer.stop();
			if (m_NextFrameTimer != null)
				m_NextFrameTimer.stop();

			temp = m_UpDz.Command[6];
			if(temp < 0)
				temp += 256;
			if(temp == m_device.DeviceAddress){
				// A 0x10 reply whose count at bytes 10/11 matches the expected items counts as a
				// finished download. Any other addressed frame, including a 0x10 with a different
				// count, falls through and is handled as a one-frame call reply.
				if(m_UpDz.Command[7] == 0x10){
					int dzNum = m_UpDz.Command[10] * 256 + m_UpDz.Command[11];
					DeviceSetInfor devSetInfo = null;
					if(m_device.DPUType == 0xFE)
					{
						devSetInfo = FindListingFromAll(m_device.DeviceType);
					}
	                else if(m_device.DPUType == 0xFD || m_device.DPUType == 0x21)
	                {
	                	devSetInfo = FindListingFromDevModel(m_device.strIOModelName);
	                }
					int iSetNum = devSetInfo.iSetNum;
	                if(dzNum == iSetNum)
					{
						stInf.HideStartText();
		    			String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
								  m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
		                String strOper = RM.gs("  定值下装成功！");
		            	stInf.onInfoReport(strObj + strOper);
		                //在Log日志中保存硬盘日志
		                Log.writeScadaLog(m_device.iRtuID32, 12, 1, strObj, strOper);
		                return;
					}
				}
				m_UpDzArray.addElement(m_UpDz);
				m_DownDz = DealUpData(m_UpDzArray);
				stInf.HideStartText(); //隐藏进度框 
				m_UpDzArray.removeAllElements();
				String strObj = RM.gs("主机：") + strHostName + RM.gs("主控单元：") + 
					m_device.strRtuName + RM.gs("装置：") + m_device.strDeviceName;
				String strOper = RM.gs("  定值召唤成功！");
				stInf.onInfoReport(strObj + strOper);
				//在Log日志中保存硬盘日志
				Log.writeScadaLog(m_device.iRtuID32, 11, 1, strObj, strOper);

				ShowDz(m_DownDz, m_device);

				String strDzFilePath = JRDBSet.getInstance().ProjectPath + "/Application/DzFile/";
				String strFileName =  m_device.strRtuName + "_" + m_device.strDeviceName + "_"
					+ RM.gs("第") + String.valueOf(m_iZone) + RM.gs("定值区") + ".dz";
				CompareDzFile(m_device.DeviceType, strDzFilePath + strFileName);
				saveButton.setEnabled(true); 
				m_bGetDzOK = true;
			}
			else{
				// A frame from another address restarts the timeout and is otherwise ignored.
				m_UpDataTimer.start();
			}
		}
	}
}
