/*
 * Runs the host side of a file transfer with an RTU over CSC2K frames, fetching three files in
 * turn: hdr, then cfg, then dat, as selected by the three mode bytes m_fileMode1 to m_fileMode3.
 * GetNEWCSC2KCMDFrame starts a transfer: it resets the mode to hdr and clears m_iNo, builds a
 * confirm frame and starts the container's report timer. ProcNewCSC2KData then dispatches each RTU
 * reply by message type. A file-list reply queues a confirm command through the container. A
 * confirm reply records the file's size and framing and requests the first batch, and each
 * wave-file frame goes to ProcessNewCSC2KData, with further batches requested every tenth frame.
 * The mode, counters and m_cmd are shared instance fields, so each handler depends on values the
 * previous step set.
 */
package com.zalnovia.ECS.WaveInterface;

import java.util.Vector;

import javax.swing.Timer;

public class ProtocolNewCSC2K {


	//CSC2KWAVE_UP> RTU ==> Control center
	static final int CSC2KWAVE_UP_FILELIST        =101;	    	
	static final int CSC2KWAVE_UP_CONFIRMFILE     =103;	
	static final int CSC2KWAVE_UP_WAVEFILE        =105;		
	
	//CSC2KWAVE_DOWN> Control center ==> RTU
	static final int CSC2KWAVE_DOWN_CONFIRMFILE   =102;	    	
	static final int CSC2KWAVE_DOWN_WAVEFILE      =104;

	//帧号占15位,每帧字节数占1字节,文件总字节数不会超过两者乘积
	private static final int MAX_TOTAL_BYTES      =0x8000*0xFF;

	/**
	 * Supplies the send methods, the device table and the report timer used by the handlers; it is
	 * set once in the constructor.
	 */
	private WaveContainer container=null;
	
	//当前请求的文件类型(hdr/cfg/dat)
	byte m_fileMode1=0x68;
	/**
	 * With m_fileMode1 and m_fileMode3 this triplet selects the stage. The triplet starting 0x68
	 * is the hdr stage, 0x63 is cfg and 0x64 is dat, matching the buffers NEWCSC2K_UP_CONFIRMFILE
	 * allocates. The bytes are copied unchanged into confirm frames.
	 */
	byte m_fileMode2=0x64;
	byte m_fileMode3=0x72;
	
	
	ProcessNewCSC2KData m_ProcessNewCSC2KData=null;
	
	int m_iFrameNum;                     //总帧数
	int m_iTotalByte;                    //总字节数
	int m_iFrameByte;                    //每一帧传输的字节数
	
	/**
	 * Counts batch requests already sent for the current file; it is reset to zero whenever a new
	 * confirm frame is built.
	 */
	int  m_iNo=0;                        //总帧数/10 结果取整(传输一次文件时的发送次数)
	
	/**
	 * Holds the last confirm command given to GetNEWCSC2KCMDFrame; it is reused to build the cfg
	 * and dat confirm frames after the hdr file ends.
	 */
	waveCmd m_cmd=new waveCmd();
	
	public ProtocolNewCSC2K(WaveContainer container)
		{
		this.container=container;
		m_ProcessNewCSC2KData=new ProcessNewCSC2KData(container);
		}
	
	/**
	 * Dispatches an RTU reply on the low seven bits of byte 8. Bytes 5, 6 and 7 give the channel,
	 * target and source, which are reused when requesting a batch. Unknown types are ignored and
	 * the result is 1 in every case.
	 */
	int  ProcNewCSC2KData(byte []DataBuf,int iDataLen,int iRTUNum,deviceStruct device)
	  {
		    int iMsgType=(DataBuf[8]&(byte)(0x7f));//帧标识
			if(iMsgType<0)
			{
				iMsgType +=256;	
			}
		    byte DevChannel=DataBuf[5];//设备通道
		    byte targetAddr=DataBuf[6];//目标地址
		    byte sourceAddr=DataBuf[7];//源地址
		    wavePara CSC2KPara=null;
		    switch(iMsgType)
		    {
		    case CSC2KWAVE_UP_FILELIST:    //回复 电子文件索引列表
		    	NEWCSC2K_UP_FILELIST(DataBuf,iRTUNum);
		    	break;
		    case CSC2KWAVE_UP_CONFIRMFILE: //子站与上位机确认传送方式
		    	// The wait counter is cleared and the one-second timer stopped before parsing, so
		    	// the timer stops even when the reply is rejected.
		    	container.m_iNewCSC2KWaitCountData=0;
				container.m_CallNewCSC2KReportTimer.stop();
		    	if(!NEWCSC2K_UP_CONFIRMFILE(DataBuf,iRTUNum))
		    	   {
		    		break;
		    	   }
		    	// If one batch of m_iFrameNum frames already covers the file, frame 1 is requested
		    	// once; for example, 10 frames of 255 bytes against a 2000-byte file.
		    	if(m_iFrameNum*m_iFrameByte>m_iTotalByte)
		    	   {
		    		//向下位机发送波形文件
		    	    CSC2KPara=NEWCSC2K_DOWN_WAVEFILE(1,DevChannel,targetAddr,sourceAddr,device);
	    		    container.sendCSC2KMessage(CSC2KPara);
		    	   }
		    	else if(m_iFrameNum*m_iFrameByte>0)
		    	   {		    	   
		            // Counts whole batches only, with no rounding up: a 6000-byte file with 10 x
		            // 255 = 2550 per batch gives 2. With m_iNo at 0 after a confirm frame, this
		            // requests frame 1 and leaves m_iNo at 1. A zero product sends nothing.
		            int iTime=m_iTotalByte/(m_iFrameNum*m_iFrameByte);
		            if(m_iNo<iTime)
		              {
		            	CSC2KPara=NEWCSC2K_DOWN_WAVEFILE(m_iNo+1,DevChannel,targetAddr,sourceAddr,device);
		        	    container.sendCSC2KMessage(CSC2KPara);//向下位机发送波形文件
		        		m_iNo++;		        	  
		              }
		           }	    		
		        break;		    
		    case CSC2KWAVE_UP_WAVEFILE:   //子站向上位机传送文件
		    	NEWCSC2K_UP_WAVEFILE(DataBuf,iRTUNum,device);
		    	break;
		          default: break;
		    }		      		
	        return 1;
	  }
/* 功能:组织CSC2K的命令帧 */
	
	int GetNEWCSC2KCMDFrame(byte []CMDBuf,waveCmd cmd)
	 {
		int iFrameLen=0;
	 	// Fills CMDBuf and returns the frame length, or 0 for any code other than
	 	// DOWN_CONFIRMFILE. For a confirm it saves cmd for the later stages and restarts at the
	 	// hdr stage with m_iNo at 0.
	 	switch(cmd.iCMDCode)
	 	{
		case CSC2KWAVE_DOWN_CONFIRMFILE:         //上位机与子站确认传送方式
    		m_cmd=cmd;
    		m_fileMode1=(byte)(0x68);
    		m_fileMode2=(byte)(0x64);
    		m_fileMode3=(byte)(0x72);
    		m_iNo=0;
    		iFrameLen=NEWCSC2K_DOWN_CONFIRMFILE(CMDBuf,cmd);
	    	// The new timer fires container.taskPerformer every 1000 ms until an UP_CONFIRMFILE
	    	// reply stops it in ProcNewCSC2KData.
	    	container.m_CallNewCSC2KReportTimer=new Timer(1000,container.taskPerformer);
	    	container.m_CallNewCSC2KReportTimer.start();
	    	break;
	   default:break;
	 	}	
	  return iFrameLen;
	 }
	
 /*功能:在receive的数据中接收电子文件数据
   参数:[i]   pData    指向数据帧的下位机回复报文包,
 [i]   iRTU  序列号，
 return:   true
*/   
   boolean NEWCSC2K_UP_WAVEFILE(byte []pData,int iRTU,deviceStruct device)
   {
	   // Bytes 9 and 10 form the frame number, low byte first, and the top bit of byte 10 marks
	   // the last frame. The number keeps that bit, so frame 5 flagged as last reads 0x8005 =
	   // 32773. The method always returns true.
	   int    lastFrameFlag=0;            // 是否是收到的数据帧最后一帧
	   int    byte1ToInt;
	   int    byte2ToInt;
	   int    frameNo=0;        // 当前帧号	   
       byte1ToInt=pData[9];
      if(byte1ToInt<0)
       {
    	   byte1ToInt+=256;
       }
       byte2ToInt=pData[10];
       if(byte2ToInt<0)
       {
    	   byte2ToInt+=256;
       }
       frameNo=byte2ToInt*256+byte1ToInt;
       lastFrameFlag=(byte2ToInt&0x80);  //如果为最后一帧，就为0x80,否则就为零
       if(lastFrameFlag!=0)    //收到最后一帧
    	   {
    	      // The stage decides what follows a last frame; a last frame arriving in no known
    	      // stage is not passed on, and nothing is sent.
    	      if(m_fileMode1==(byte)(0x68)&& m_fileMode2==(byte)(0x64)&& m_fileMode3==(byte)(0x72))
    	        {    	         
    	           //正确处理文件
    	    	   m_ProcessNewCSC2KData.ProcessWaveFile(pData,frameNo,lastFrameFlag); 	    	   
    	           //向下位机发送消息
    	           m_fileMode1=(byte)(0x63);
    	           // The mode must switch to cfg before the confirm frame is built, because
    	           // NEWCSC2K_DOWN_CONFIRMFILE copies the mode bytes to offsets 10 to 12. m_cmd
    	           // supplies the same channel, addresses, time and name as the hdr request.
    	           m_fileMode2=(byte)(0x66);
    	           m_fileMode3=(byte)(0x67);
		           m_iNo=0;		           
    	           // 100 bytes leaves room for the fixed 33-byte confirm frame.
    	           byte []CMDBuf=new byte [100];
    	           int iByteNum=NEWCSC2K_DOWN_CONFIRMFILE(CMDBuf,m_cmd); //二级文件确认帧包 
                   wavePara pCMDBuf=new wavePara(); 
      	           pCMDBuf.iRtu=device.iRTUID;
      	           pCMDBuf.iFromChannel=device.iChannelIndex;
      	           pCMDBuf.Command=CMDBuf;
      	           pCMDBuf.iByteNum=iByteNum;
    	           container.sendCSC2KMessage(pCMDBuf);    //向下位机发送消息	    
    	        }
    	      else if(m_fileMode1==(byte)(0x63)&& m_fileMode2==(byte)(0x66)&& m_fileMode3==(byte)(0x67))//配置文件
    	        {
    	    	   m_ProcessNewCSC2KData.ProcessWaveFile(pData,frameNo,lastFrameFlag);
    	    	    //向下位机发送消息	    
      	           m_fileMode1=(byte)(0x64);
      	           m_fileMode2=(byte)(0x61);
      	           m_fileMode3=(byte)(0x74);
    	    	  
    	    	   byte []CMDBuf=new byte [100];
   	               m_iNo=0;		           
    	    	   int iByteNum=NEWCSC2K_DOWN_CONFIRMFILE(CMDBuf,m_cmd); //二级文件确认帧包 
                   wavePara pCMDBuf=new wavePara();
                   pCMDBuf.iRtu=device.iRTUID;
                   pCMDBuf.iFromChannel=device.iChannelIndex;
                   pCMDBuf.Command=CMDBuf;
                   pCMDBuf.iByteNum=iByteNum;
                   container.sendCSC2KMessage(pCMDBuf);    //向下位机发送消息
    	    	  
    	        }
    	      else if(m_fileMode1==(byte)(0x64)&& m_fileMode2==(byte)(0x61)&& m_fileMode3==(byte)(0x74))//数据文件
    	         {
    	    	    // The dat file is the final stage, so nothing more is requested; the mode
    	    	    // stays at dat until GetNEWCSC2KCMDFrame resets it.
    	    	    m_ProcessNewCSC2KData.ProcessWaveFile(pData,frameNo,lastFrameFlag);
    	    	    return true;
    	          }
	        } 
       else//没收到最后一帧
          {
    	     // Byte 4 of the received frame is overwritten with the low byte of iRTU before
    	     // ProcessWaveFile sees it.
    	     pData[4]=(byte)iRTU;
    	     m_ProcessNewCSC2KData.ProcessWaveFile(pData,frameNo,lastFrameFlag);
    	     byte DevChannel=pData[5];
    	     byte targetAddr=pData[6];
    	     byte sourceAddr=pData[7];
    	     // Batches are ten frames long, so only frames 10, 20, 30 and so on can trigger a
    	     // request.
    	     if(frameNo%10!=0)//只在帧号为10的倍数时请求下一批
    	        {
    		      return true;
    	          }
    	     else if(m_iFrameNum*m_iFrameByte>m_iTotalByte)
	    	      {
	    		    //向下位机发送波形文件
	    	        wavePara CSC2KPara=NEWCSC2K_DOWN_WAVEFILE(1,DevChannel,targetAddr,sourceAddr,device);
		    	    container.sendCSC2KMessage(CSC2KPara);
		    	   }
	    	  else
		    	   {
	    		    // Unlike ProcNewCSC2KData, this rounds up: 6000 bytes at 2550 per batch leaves
	    		    // a remainder of 900, giving 3. Frame 10 with m_iNo at 1 requests frame 11,
	    		    // and frame 20 requests frame 21. After that m_iNo is 3 and no further
	    		    // requests follow.
	    		    int iTime=m_iTotalByte/(m_iFrameNum*m_iFrameByte);
			        int iTemp=m_iTotalByte%(m_iFrameNum*m_iFrameByte);
			        if(iTemp>0)
			          {
			    	    iTime++;
			    	   }
			        if(m_iNo<iTime)
			          {
			        	 wavePara CSC2KPara=NEWCSC2K_DOWN_WAVEFILE(m_iNo*10+1,DevChannel,targetAddr,sourceAddr,device);//(i-1)*10+1,10表示每次传送10个帧
	        	         container.sendCSC2KMessage(CSC2KPara);//向下位机发送波形文件
		        		 m_iNo++;
			    	    }
			     }
           }
       return true;
   }
 /*
	 功能: 确认电子文件传送方式，并组织数据确认帧出来
	参数:pCMDBuf 用于存放确认帧, cmd 召唤命令
	return:   帧长度
	*/    
  private int NEWCSC2K_DOWN_CONFIRMFILE(byte [] pCMDBuf,waveCmd cmd)
  {
	// Writes the fixed 33-byte confirm frame into pCMDBuf, which must hold at least 33 bytes, and
	// returns 33. Offsets 5 to 7 take cmd's channel and addresses, 10 to 12 the current mode, 13
	// to 19 the start time, and 20 to 27 eight bytes of cmd.filename.
	int timeMs=0;//毫秒时间
	int ib=0;
	byte CS=0;
	String str1="";
    pCMDBuf[0]=(byte)(0x68);
	pCMDBuf[1]=(byte)(27);
	pCMDBuf[2]=(byte)(0);
	pCMDBuf[3]=(byte)(0x68);
	pCMDBuf[4]=(byte)(0x31);//工作站发送的ClassPrm=0x31
	pCMDBuf[5]=(byte)(cmd.iDevChannel);
	pCMDBuf[6]=(byte)(cmd.iTargetAddr);
	pCMDBuf[7]=(byte)(cmd.iSourceAddr);	
	pCMDBuf[8]=(byte)(0x66);
	pCMDBuf[9]=(byte)(0);
	pCMDBuf[10]=m_fileMode1;
	pCMDBuf[11]=m_fileMode2;
	pCMDBuf[12]=m_fileMode3;
	
	// Seconds and milliseconds share two bytes, low byte first: 12 s 345 ms gives 12345 = 0x3039,
	// so offset 13 gets 0x39 and offset 14 gets 0x30.
	timeMs=cmd.timestart.iSecond*1000+cmd.timestart.iMsel;
	pCMDBuf[13]=(byte)(timeMs%256);
	pCMDBuf[14]=(byte)(timeMs/256);
	pCMDBuf[15]=(byte)(cmd.timestart.iMin);
	pCMDBuf[16]=(byte)(cmd.timestart.iHour);
	pCMDBuf[17]=(byte)(cmd.timestart.iDay);
	pCMDBuf[18]=(byte)(cmd.timestart.iMonth);
	pCMDBuf[19]=(byte)(cmd.timestart.iYear);
	pCMDBuf[20]=cmd.filename[0];
	pCMDBuf[21]=cmd.filename[1];
	pCMDBuf[22]=cmd.filename[2];
	pCMDBuf[23]=cmd.filename[3];
	pCMDBuf[24]=cmd.filename[4];
	pCMDBuf[25]=cmd.filename[5];
	pCMDBuf[26]=cmd.filename[6];
	pCMDBuf[27]=cmd.filename[7];
	pCMDBuf[28]=(byte)(0x14);
	pCMDBuf[29]=(byte)(0x00);
	pCMDBuf[30]=(byte)(0x18);
	// Offset 31 holds the 8-bit wrapping sum of offsets 4 to 30; bytes 0 to 3 are left out.
	for(int i=4;i<31;i++)
	  {
	   CS+=pCMDBuf[i];
	  }
	pCMDBuf[31]=CS;
	pCMDBuf[32]=(byte)(0x16);
	// Prints the frame in hex to standard output, one unpadded value per byte.
	for( ib=0;ib<33;ib++)
	 {
		int i1=0;
		byte b=pCMDBuf[ib];
		if(b<0)
		{
			i1=b+256;
		}
		else
		{
			i1=b;
		}
		String tempStr=Integer.toHexString(i1);
		str1+=(" "+tempStr+" ");
	 }
    System.out.println(str1);
	 return 33;
  }
  
  /*DOWN 电子文件包
  参数:
  [i] iNo 当前包序号
  [i] devChannel,targetAddr,sourceAddr 收到帧的设备通道及地址
  [i] device 设备
 return:  组织好的命令帧
*/
private wavePara NEWCSC2K_DOWN_WAVEFILE(int iNo,byte devChannel,byte targetAddr,byte sourceAddr,deviceStruct device)
{
	// Builds a 14-byte batch request that starts at frame iNo. It is addressed back to the sender
	// by swapping the received source and target, and it is tagged with the device's RTU id and
	// channel index for the container.
	int ib=0;
	byte CS=0;
	String str1="";
	wavePara pCMDBuf = new wavePara();
	pCMDBuf.iRtu=device.iRTUID;
	pCMDBuf.iFromChannel=device.iChannelIndex;
	pCMDBuf.iByteNum=14;
	pCMDBuf.Command[0]=(byte)(0x68);
	pCMDBuf.Command[1]=(byte)(0x08);
	pCMDBuf.Command[2]=(byte)(0);
	pCMDBuf.Command[3]=(byte)(0x68);
	pCMDBuf.Command[4]=(byte)(0x31);
	pCMDBuf.Command[5]=devChannel;
	pCMDBuf.Command[6]=sourceAddr;//收发地址互换
	pCMDBuf.Command[7]=targetAddr;
	pCMDBuf.Command[8]=(byte)(0x68);
	pCMDBuf.Command[9]=(byte)(0);
	// The start frame is written low byte first: iNo 21 gives 0x15, then 0x00.
	pCMDBuf.Command[10]=(byte)(iNo%256);
	pCMDBuf.Command[11]=(byte)(iNo/256);
	// Offset 12 holds the wrapping sum of offsets 4 to 11.
	for(int i=4;i<12;i++)
      {		 
	    CS+=pCMDBuf.Command[i];
      }
	pCMDBuf.Command[12]=CS;
	pCMDBuf.Command[13]=(byte)(0x16);	
	for( ib=0;ib<15;ib++)
	{
		int i1=0;
		byte b=pCMDBuf.Command[ib];
		if(b<0)
		{
			i1=b+256;			
		}
		else
		{
			i1=b;
		}
		String tempStr=Integer.toHexString(i1);
		str1+=(" "+tempStr+" ");
	}
	System.out.println(str1);
	 return pCMDBuf;
}

/*功能:在receive的数据中显示CSC2KWAVE_UP_FILELIST的回复帧信息
  [i]  pData 下位机回复报文数据包 
 [i]  iRTU  序列号
 return:  true
*/
    boolean NEWCSC2K_UP_FILELIST(byte []pData, int iRTU)
   {
   // Reads one file-index entry from the reply and passes it, in a one-element Vector, to
   // ProcessNewMulIndex. It then finds the sending device and queues a DOWN_CONFIRMFILE command
   // for the same file and time. The result is always true.
   boolean   bIslastFrame=false;
   Vector MulInforArray=new Vector();
   MulInforArray.removeAllElements();
   int  lastFrameFlag=0;     //是否是最后一帧标志
 
   int frameNoToUInt16=pData[10];
   if(frameNoToUInt16<0)
      {
    	frameNoToUInt16+=256;
      }

   int frameNoToByte=pData[9];
   if(frameNoToByte<0)
       {
    	 frameNoToByte+=256;
    	 }
   
   int sourceAddByte=pData[7];
   if(sourceAddByte<0)
      {
    	 sourceAddByte+=256;
       }
   
   MulIndexFrmInfo MulInfor =new MulIndexFrmInfo();
   MulInfor.iNo=1;
   MulInfor.iFrameNum=1;
   MulInfor.iRTUNum=iRTU;
   MulInfor.iSourceAddr=sourceAddByte;
   
   int b0=pData[10];
   if(b0<0) b0+=256;
   // Bytes 10 to 12 become the three-character file mode, with each byte cast straight to char.
   char c0=(char)pData[10];
   
   int b1=pData[11];
   if(b1<0) b1+=256;
   char c1=(char)pData[11];
    
   int b2=pData[12];
   if(b2<0) b2+=256;
   char c2=(char)pData[12];
   
   int b3=pData[13];
   if(b3<0) b3+=256;
   
   int b4=pData[14];
   if(b4<0) b4+=256;
   
   int b5=pData[15];
   if(b5<0) b5+=256;
   
   int b6=pData[16];
   if(b6<0) b6+=256;
 
   MulInfor.fileMode=String.valueOf(c0)+String.valueOf(c1)+String.valueOf(c2);
   // Bytes 13 and 14 hold milliseconds, low byte first: 0x39 and 0x30 give 12345, which is 12 s
   // and 345 ms.
   MulInfor.indextime.iMsel=(b3+b4*256)%1000;//毫秒，他会把时间的整秒去掉
   MulInfor.indextime.iSecond=(b3+b4*256)/1000;//毫秒转换为秒
   MulInfor.indextime.iMin=b5;//分
   // When the top bit of byte 14 is set, the indexed minute is raised by one; Datacmd below keeps
   // the raw minute.
   if((b4 & 0x80)!=0)
     {
	   MulInfor.indextime.iMin++;
     }
   MulInfor.indextime.iHour=pData[16];//时
   MulInfor.indextime.iDay=pData[17];//日
   MulInfor.indextime.iMonth=pData[18];//月
   MulInfor.indextime.iYear=pData[19];//年
   
   char ch0=(char)pData[20];
   char ch1=(char)pData[21]; 
   char ch2=(char)pData[22]; 
   char ch3=(char)pData[23]; 
   char ch4=(char)pData[24]; 
   char ch5=(char)pData[25]; 
   char ch6=(char)pData[26]; 
   // The seven name bytes at offsets 20 to 26 are trimmed of surrounding whitespace.
   MulInfor.fileName=String.valueOf(ch0)+String.valueOf(ch1)+String.valueOf(ch2)+String.valueOf(ch3)+String.valueOf(ch4)+String.valueOf(ch5)+String.valueOf(ch6);
   MulInfor.fileName=MulInfor.fileName.trim();
   
   MulInforArray.addElement(MulInfor);   //将MulInfor加到MulInforArray的最后一个元素
   m_ProcessNewCSC2KData.ProcessNewMulIndex(MulInforArray);  
   deviceStruct device=new deviceStruct();
   // A linear search looks for the device whose address and RTU id match the reply. If none
   // matches, device ends as the last table entry, or as the blank deviceStruct when the table is
   // empty.
   for(int ib=0; ib<container.m_DeviceTable.size(); ib++)
      {
        device=(deviceStruct)container.m_DeviceTable.get(ib);
        if(device.iuseAddr==sourceAddByte && device.iRTUID==iRTU)
           break;
       }
   waveCmd Datacmd=new waveCmd();
   // The channel depends on DPUType: the protocol id for 0xfe, 0x21 and 0x18, ChannelNo + 1 for
   // 0xfd, and waveCmd's initial value for any other type.
   if (device.DPUType==0xfe||device.DPUType==0x21||device.DPUType==0x18)
   {
       Datacmd.iDevChannel=device.iprotocolID;
   }
   else if(device.DPUType==0xfd)
   {
       Datacmd.iDevChannel=device.ChannelNo+1;
   }

   Datacmd.iTargetAddr=device.iuseAddr;//目标源地址
   Datacmd.iSourceAddr=0x01;

   Datacmd.timestart.iYear=pData[19];
   Datacmd.timestart.iMonth=pData[18];
   Datacmd.timestart.iDay=pData[17];
   Datacmd.timestart.iHour=pData[16];
   Datacmd.timestart.iMin=b5;
   Datacmd.timestart.iSecond=(b3+b4*256)/1000;
   Datacmd.timestart.iMsel=(b3+b4*256)%1000;
   // Only seven name bytes are copied, so filename[7], sent at confirm-frame offset 27, keeps
   // whatever waveCmd starts with.
   Datacmd.filename[0] = pData[20];
   Datacmd.filename[1] = pData[21];
   Datacmd.filename[2] = pData[22];
   Datacmd.filename[3] = pData[23];
   Datacmd.filename[4] = pData[24];
   Datacmd.filename[5] = pData[25];
   Datacmd.filename[6] = pData[26];

   Datacmd.iCMDCode=CSC2KWAVE_DOWN_CONFIRMFILE;    
   int iChannelIndex=device.iChannelIndex;

   // The command is handed to the container rather than framed here; DOWN_CONFIRMFILE is the code
   // that GetNEWCSC2KCMDFrame turns into a frame.
   container.SendLBMessage(iRTU,iChannelIndex,Datacmd);
   return true;
   }
 
/*功能:在receive的数据中显示NEWCSC2K_UP_CONFIRMFILE的回复帧信息
参数:[i]   pData       下位机回复报文数据包*/
 boolean NEWCSC2K_UP_CONFIRMFILE(byte[] pData, int iRTU)
   {
     // Parses the confirm reply into m_iTotalByte, m_iFrameByte and m_iFrameNum, and allocates the
     // receive buffer for the current stage. It returns false, leaving all three fields unchanged,
     // when the size is negative or above MAX_TOTAL_BYTES.
     int  lastFrameFlag=0;  //最后一帧标识
	 /*获取下位机回复报文信息*/
     int i1=0;
     int i2=0;
     int i3=0;
     int i4=0;
     i1=pData[31];
     if(i1<0)
     {
    	 i1+=256;
     }
     i2=pData[32];
     if(i2<0)
     {
   	     i2+=256;
     }
     i3=pData[33];
     if(i3<0)
     {
   	    i3+=256;
     }
     i4=pData[34];
     if(i4<0)
     {
    	 i4+=256;
     }
     
     // Bytes 31 to 34 hold the size least significant first, and the array reverses them for the
     // shift loop: 0x10, 0x27, 0, 0 gives 0x2710 = 10000.
     int []b=new int[4];
     b[0]=i4;
     b[1]=i3;
     b[2]=i2;
     b[3]=i1;
     
     int totalBytes=0; 
     int part = 0;
     for (int i =0; i < 4; i++) 
       {
         totalBytes <<= 8;
         part = b[i] & 0xFF;
         totalBytes |= part;
       }
     // A top byte of 0x80 or more makes the value negative, and it is rejected along with
     // oversized values.
     if(totalBytes<0 || totalBytes>MAX_TOTAL_BYTES)
     {
    	 return false;
     }
      m_iTotalByte=totalBytes;//总字节数
     
     // The stage picks which buffer gets a new array of exactly the announced size.
     if(m_fileMode1==(byte)(0x68)&& m_fileMode2==(byte)(0x64)&& m_fileMode3==(byte)(0x72))
     {	
       m_ProcessNewCSC2KData.m_hdrData=new byte[m_iTotalByte];
     }
     else if(m_fileMode1==(byte)(0x63)&& m_fileMode2==(byte)(0x66)&& m_fileMode3==(byte)(0x67))
     {
         m_ProcessNewCSC2KData.m_cfgData=new byte[m_iTotalByte];    	 
     }
     else if(m_fileMode1==(byte)(0x64)&& m_fileMode2==(byte)(0x61)&& m_fileMode3==(byte)(0x74))
     {
         m_ProcessNewCSC2KData.m_datData=new byte[m_iTotalByte];     
     }
     
     int i5=pData[30];
     if(i5<0)
     {
    	 i5+=256;
     }
    // Byte 30 gives the bytes per frame, from 0 to 255.
    m_iFrameByte=i5; //每一帧传输的字节数

    int i6=pData[29];
    if(i6<0)
     {
   	    i6+=256;
     }
    int i7=pData[28];
    if(i7<0)
     {
   	    i7+=256;
     }
    // Bytes 28 and 29 give the frame count, low byte first, from 0 to 65535.
    m_iFrameNum=i6*256+i7;//总帧数
	return true;
   }

  
}
