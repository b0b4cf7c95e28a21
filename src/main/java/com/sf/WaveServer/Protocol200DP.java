/*
 * Builds the 26-byte frames that ask a DP device for its fault-record index or for one group of
 * fault data, and decodes the frames that come back. Each call frame nests an inner frame, holding
 * six payload bytes with a CRC-16/MODBUS and a byte-sum checksum, inside an outer frame with its
 * own byte-sum checksum. PROFIBUSDP_UP_INDEX turns an index reply into MulIndexFrmInfo records for
 * Process200DPData, but only while m_bDPCallIndex is set. The other UP methods decode forwarded
 * int arrays into shared per-channel state: digital status runs go to nLuBoBitdata, analog sample
 * pairs and coefficients go to nLuBoData, and sampling rate and time go to nLuBoInfo. Each returns
 * false at the first failed length or index check, and whatever earlier blocks already wrote stays
 * in place.
 */
package com.sf.WaveServer;

import java.nio.ByteBuffer;
import java.util.Vector;

public class Protocol200DP {

	    /**
	     * Number of recording channels; frames carry channel numbers 1 to this value, stored at
	     * index number minus 1.
	     */
	    public static final int LUBO_ACC_LEN = 50;
	    public static final int HMI_ADDRESS = 1;
	    public static final int FC_CODE_DEVICE = 0x7D;
	    public static final int FC_CODE_HMI = 0x8;

	    /**
	     * Analog buffers, one per channel; each sample occupies two consecutive ints, see
	     * PROFIBUSDP_UP_ANALOGDATA.
	     */
	    StruLuBoData[] nLuBoData=new StruLuBoData[LUBO_ACC_LEN];
	    /**
	     * Digital buffers, one per channel, expanded from change records by
	     * PROFIBUSDP_UP_DIGITDATA.
	     */
	    StruLuBoBitData[] nLuBoBitdata=new StruLuBoBitData[LUBO_ACC_LEN];
	    /**
	     * Shared recording info written by the frequency, analog and coefficient decoders;
	     * btCurChannel holds the last channel number read.
	     */
	    StruLuBoInfo nLuBoInfo=new StruLuBoInfo();
	    
	    private WaveThread thread = null;
	    Process200DPData m_DPProcessData = null;
	    /**
	     * PROFIBUSDP_UP_INDEX ignores replies while this is false and resets it to false after a
	     * successful parse.
	     */
	    boolean m_bDPCallIndex = false; //表示DP是否发送了召唤索引
	    boolean m_bDPCallData = false; //表示DP是否发送了召唤故障数据
	    int m_iMaxRecordNum = 0;  //表示采集编号最大序列
	    /**
	     * Only channel 1 analog blocks update this and the two gap fields below.
	     */
	    int m_iStartPosOld = 0; //上一次数据的最后位置
	    int m_iABToCMsel = 0; //A,B包到C包的时间差
	    int m_iABDataNum = 0; //A,B包数据帧的第一帧
	    int m_iCDataNum = 0; //C包数据号
	    
	    public Protocol200DP(WaveThread thread)
	    {
	    	this.thread = thread;
	    	m_DPProcessData = new Process200DPData(thread);
	    	// Every slot is filled here so the decoders can index any channel from 0 to 49 without
	    	// meeting null.
	    	for(int i = 0; i<LUBO_ACC_LEN; i++)
	    	{
	    		nLuBoBitdata[i] = new StruLuBoBitData();
	    		nLuBoBitdata[i].nLastChangePos = 0;
	    	}
	    	for(int i = 0; i<LUBO_ACC_LEN; i++)
	    	{
	    		nLuBoData[i] = new StruLuBoData();
	    	}
	    	
	    }
	 
	    
	    //召唤索引
	    public wavePara PROFIBUSDP_DOWN_CALLINDEX(deviceStruct device)
	    {
	    	wavePara pCMDBuf=new wavePara();
	    	
	        long crc=0;
	        pCMDBuf.iRtu=device.iRTUID;
	        pCMDBuf.iFromChannel=device.iChannelIndex;
	        // Layout: bytes 0-3 are the outer header, whose 0x14 counts bytes 4-23; byte 24 is the
	        // sum of 4-23 and byte 25 the terminator. Bytes 7-10 are the inner header, whose 0x0b
	        // counts bytes 11-21; byte 22 is the sum of 11-21 and byte 23 its terminator. Bytes
	        // 14-19 are the payload, with their CRC at 20-21.
	        pCMDBuf.iByteNum=26;

	        pCMDBuf.Command[0]=(byte)0x68;
	        pCMDBuf.Command[1]=(byte)0x14;
	        pCMDBuf.Command[2]=(byte)0;
	        pCMDBuf.Command[3]=(byte)0x68;
	        pCMDBuf.Command[4]=(byte)0x31; 
	        // For DPUType values other than 0xFE, 0x21 and 0xFD, byte 5 keeps the zero the new
	        // buffer starts with.
	        if((0xFE==device.DPUType)||(0x21==device.DPUType))
	        {
	            pCMDBuf.Command[5]=(byte)(device.iprotocolID);
	        }
	        else if(0xFD==device.DPUType)
	        {
	            pCMDBuf.Command[5]=(byte)(device.ChannelNo+0x1);
	        }
	        pCMDBuf.Command[6]=(byte)device.iuseAddr;
	        pCMDBuf.Command[7]=(byte)0x68;
	        pCMDBuf.Command[8]=(byte)0x0b;   //11个报文
	        pCMDBuf.Command[9]=(byte)0x0b;   //11个报文
	        pCMDBuf.Command[10]=(byte)0x68; //开始
	        pCMDBuf.Command[11]=(byte)device.iuseAddr;   //第一个字节
	        pCMDBuf.Command[12]=(byte)0x01;
	        
	        pCMDBuf.Command[13]=(byte)FC_CODE_DEVICE;    //FC

	        pCMDBuf.Command[14]=(byte)(device.iuseAddr);  //存储单元地址

	        pCMDBuf.Command[15]=(byte)0x03;  

	        pCMDBuf.Command[16]=(byte)0x04;  
	        pCMDBuf.Command[17]=(byte)0x00;  

	        pCMDBuf.Command[18]=(byte)0x00;
	        pCMDBuf.Command[19]=(byte)0x00;
	        
	        //求从14开始6个字节的CRC
	        crc=CalcCRC(pCMDBuf.Command,14,6);
	      
	        pCMDBuf.Command[20] = (byte)(crc%256); // CRC 低字节
	        pCMDBuf.Command[21] = (byte)(crc/256); // CRC 高字节
	        
	        //求(11到21)的字节累加
	        short CS=0;
	        for (int i = 11; i < 22; i++) {
	        	CS+=pCMDBuf.Command[i];
	        }
	        pCMDBuf.Command[22]=(byte)(CS);
	        pCMDBuf.Command[23]=0x16; //结束

	        //求(4到23)的字节累加
	        CS=0;
	        for (int i = 4; i < 24; i++) {
	            CS+=pCMDBuf.Command[i];
	        }
	        pCMDBuf.Command[24]=(byte)(CS);
	        pCMDBuf.Command[25]=0x16; //结束
	        
	        return pCMDBuf;
	    }
	    
	    
	    //接收到DP的故障记录.不需要控制的消息，直接进行处理，
	    public boolean PROFIBUSDP_UP_INDEX(byte[] pData, int iRTU)
	    {
	        // With no index call pending, the reply is ignored and true is returned.
	        if(m_bDPCallIndex==true)
	        {
	            Vector MulInforArray = new Vector();
	            MulInforArray.removeAllElements();
	            
	            int iRecordNum=0;
	            // The record count is unsigned byte 10; each record then takes 10 bytes starting
	            // at byte 15.
	            if(pData[10]<0)
	            {
	            	iRecordNum=256+pData[10];
	            }else
	            {
	            	iRecordNum=pData[10];
	            }
	            try
	            {
	            	for(int ib=0;ib<iRecordNum;ib++)
	            	{
	            		MulIndexFrmInfo  MulInfor=new MulIndexFrmInfo();

	            		int temp;
	            		// Bytes 15-16 of each record form its number, low byte first; byte 17 is
	            		// not read.
	            		if(pData[15+ib*10]<0)
	            		{
	            			temp=256+pData[15+ib*10];
	            		}else
	            		{
	            			temp=pData[15+ib*10];
	            		}
	            		MulInfor.iNo=temp;

	            		if(pData[16+ib*10]<0)
	            		{
	            			temp=256+pData[16+ib*10];
	            		}else
	            		{
	            			temp=pData[16+ib*10];
	            		}
	            		MulInfor.iNo+=temp*256;

	            		MulInfor.iRecordNum=iRecordNum;

	            		MulInfor.iRTUNum=iRTU;

	            		// The source address comes from header byte 12, so every record in the
	            		// reply gets the same value.
	            		if(pData[12]<0)
	            		{
	            			temp=256+pData[12];
	            		}else
	            		{
	            			temp=pData[12];
	            		}
	            		MulInfor.iSourceAddr=temp;
	            		

	            		//时间: 毫秒
	            		if(pData[18+ib*10]<0)
	                	{
	            			temp=256+pData[18+ib*10];
	                	}else
	                	{
	                		temp=pData[18+ib*10];
	                	}
	            		MulInfor.indextime.iMsel=temp;
	            		
	            		if(pData[19+ib*10]<0)
	                	{
	            			temp=256+pData[19+ib*10];
	                	}else
	                	{
	                		temp=pData[19+ib*10];
	                	}
	            		MulInfor.indextime.iMsel +=temp*256;
	            		MulInfor.indextime.iSecond=MulInfor.indextime.iMsel/1000;
	            		MulInfor.indextime.iMsel=MulInfor.indextime.iMsel%1000;

	            		if(pData[20+ib*10]<0)
	                	{
	            			temp=256+pData[20+ib*10];
	                	}else
	                	{
	                		temp=pData[20+ib*10];
	                	}
	            		MulInfor.indextime.iMin=temp;

	            		if(pData[21+ib*10]<0)
	                	{
	            			temp=256+pData[21+ib*10];
	                	}else
	                	{
	                		temp=pData[21+ib*10];
	                	}
	            		MulInfor.indextime.iHour=temp;

	            		if(pData[22+ib*10]<0)
	                	{
	                		temp=256+pData[22+ib*10];
	                	}else
	                	{
	                		temp=pData[22+ib*10];
	                	}
	            		MulInfor.indextime.iDay=temp;

	            		if(pData[23+ib*10]<0)
	                	{
	                		temp=256+pData[23+ib*10];
	                	}else
	                	{
	                		temp=pData[23+ib*10];
	                	}
	            		MulInfor.indextime.iMonth=temp;

	            		if(pData[24+ib*10]<0)
	                	{
	                		temp=256+pData[24+ib*10];
	                	}else
	                	{
	                		temp=pData[24+ib*10];
	                	}
	            		MulInfor.indextime.iYear=temp;
	            		
	            		MulInforArray.addElement(MulInfor);

	            	}
	            }catch(Exception e)
	            {
	            	// A record that runs past the end of pData throws; returning here leaves
	            	// m_bDPCallIndex set and hands nothing on.
	            	return false;
	            }
	            
	            //显示索引
	            m_bDPCallIndex=false;
	            // The count is set on the processor before the records are passed to it.
	            m_DPProcessData.m_iMaxRecordNum = iRecordNum;
	            m_DPProcessData.ProcessDPIndex(MulInforArray);

	        }
	    	return true;
	    }
	    
	    //召唤一组故障数据。
	    public wavePara PROFIBUSDP_DOWN_CALLDATA(deviceStruct device, boolean bFirst, int iNo)
	    {
	    	wavePara pCMDBuf=new wavePara();
	        long crc=0;
	        pCMDBuf.iRtu=device.iRTUID;
	        pCMDBuf.iFromChannel=device.iChannelIndex;
	        pCMDBuf.iByteNum=26;

	        pCMDBuf.Command[0]=0x68;
	        pCMDBuf.Command[1]=0x14;
	        pCMDBuf.Command[2]=0;
	        pCMDBuf.Command[3]=0x68;
	        pCMDBuf.Command[4]=0x31; 
	        if((0xFE==device.DPUType)||(0x21==device.DPUType))
	        {
	            pCMDBuf.Command[5]=(byte)(device.iprotocolID);
	        }
	        else if(0xFD==device.DPUType)
	        {
	            pCMDBuf.Command[5]=(byte)(device.ChannelNo+0x1);
	        }
	        pCMDBuf.Command[6]=(byte)device.iuseAddr;
	        pCMDBuf.Command[7]=0x68;
	        pCMDBuf.Command[8]=0x0b;   //11个报文
	        pCMDBuf.Command[9]=0x0b;   //11个报文
	        pCMDBuf.Command[10]=0x68; //开始
	        pCMDBuf.Command[11]=(byte)device.iuseAddr;   //第一个字节
	        pCMDBuf.Command[12]=(byte)0x01;
	        
	        pCMDBuf.Command[13]=(byte)FC_CODE_DEVICE;    //FC

	        pCMDBuf.Command[14]=(byte)(device.iuseAddr);  //存储单元地址

	        pCMDBuf.Command[15]=(byte)0x03;  

	        // Bytes 16, 18 and 19 are the only frame bytes that differ from
	        // PROFIBUSDP_DOWN_CALLINDEX, so the CRC and both sums change with them.
	        pCMDBuf.Command[16]=(byte)0x05;  
	        pCMDBuf.Command[17]=(byte)0x00;  

	        // The record number goes high byte then low byte, and bit 0x80 of the high byte marks
	        // the first request; e.g. iNo 300 with bFirst gives 0x81 then 0x2C.
	        pCMDBuf.Command[18]=(byte)(iNo/256);
	        if(bFirst==true)
	        {
	            pCMDBuf.Command[18] |=0x80;
	        }
	        pCMDBuf.Command[19]=(byte)(iNo%256);
	        
	        //求从14开始6个字节的CRC
	        crc=CalcCRC(pCMDBuf.Command,14,6);
	      
	        pCMDBuf.Command[20] = (byte)(crc%256); // CRC 低字节
	        pCMDBuf.Command[21] = (byte)(crc/256); // CRC 高字节
	        
	        //求(11到21)的字节累加
	        short CS=0;
	        for (int i = 11; i < 22; i++) {
	            CS+=pCMDBuf.Command[i];
	        }
	        pCMDBuf.Command[22]=(byte)(CS);
	        pCMDBuf.Command[23]=0x16; //结束

	        //求(4到23)的字节累加
	        CS=0;
	        for (int i = 4; i < 24; i++) {
	            CS+=pCMDBuf.Command[i];
	        }
	        pCMDBuf.Command[24]=(byte)(CS);
	        pCMDBuf.Command[25]=0x16; //结束
	        
	        return pCMDBuf;
	    }
	    
	  //转发过来的DP数字数据
	  public boolean PROFIBUSDP_UP_DIGITDATA(int[] pData)
	  {
          if (pData.length < 9)
          {
              return false;
          }
          //获取有效的数据域长度
          int nLen = pData[8];
          int nFun;       //接收到 功能码
          int inf;        //接收到的信息码
          // Blocks run from index 9 up to 9+nLen. Each skips 8 header values, then reads a change
          // count and a two-value change position (low first), then that many (function, info,
          // status) triplets, all sharing that position.
          int iIndex = 9;
          byte bStatus;

          while (iIndex < 9 + nLen)
          {          
              int nChangeNum;     //实际变位的DI数量
              int nChangePos;     //首次变位的相对位置

              iIndex += 8;
              if (iIndex + 3 > pData.length)
              {
                  return false;
              }
              nChangeNum = pData[iIndex++]; 
              nChangePos = pData[iIndex++];
              nChangePos += pData[iIndex++] * 256;
              for (int i = 0; i < nChangeNum; i++)
              {
                  if (iIndex + 3 > pData.length)
                  {
                      return false;
                  }
                  nFun = pData[iIndex++];     //功能码
                  inf = pData[iIndex++];      //信息码
                  // inf is 1-based on the wire; after the decrement it must fall in 0-49.
                  inf--;
                  bStatus = (byte)pData[iIndex++]; //状态

                  if (inf < 0 || inf >= LUBO_ACC_LEN
                          || nChangePos < 0 || nChangePos >= nLuBoBitdata[inf].dwArrRDData.length)
                  {
                      // Triplets applied before a failing check stay written.
                      return false;
                  }

                  // Positions from the channel's last change up to this one take the previous
                  // status, then this position gets status minus 1. E.g. last change 3, previous
                  // status 0, and a new position 7 with status 2 set 3-6 to 0 and 7 to 1. A
                  // position below the last one skips the fill.
                  int nChangeIndex = nLuBoBitdata[inf].nLastChangePos;

                  if (nChangePos == 0)
                  {
                      nLuBoBitdata[inf].dwArrRDData[nChangePos] = (byte)(bStatus-1);
                  }
                  
                  //将上次变化位置到本次变化位置之间的数据赋值为当前状态
                  for (; nChangeIndex < nChangePos; nChangeIndex++)
                  {
                	  nLuBoBitdata[inf].dwArrRDData[nChangeIndex] = nLuBoBitdata[inf].btCurStatus;
                  }
                  nLuBoBitdata[inf].dwArrRDData[nChangePos] = (byte)(bStatus-1);     
                  nLuBoBitdata[inf].btCurStatus = (byte)(bStatus-1);
                  nLuBoBitdata[inf].nLastChangePos = nChangePos;
              }
          }
          return true;
	  }
	  

	  
	  //转发的DP收到的模拟数据
	  public boolean PROFIBUSDP_UP_ANALOGDATA(int[] pData)
	  {
		  int nLen =0;//有效的数据域长度

		  if(pData.length < 9)
		  {
			  return false;
		  }
		  // Unlike the digital and coefficient decoders, this one reads the length byte as
		  // unsigned.
		  if(pData[8]<0)
		  {
			  nLen = 256 + pData[8];
		  }else
		  {
			  nLen = pData[8];
		  }
		  int iIndex = 9;

		  while (iIndex < 9 + nLen)//数据域长度
		  {
			  // Each block skips 10 header values, then reads channel, sample count and a
			  // two-value start position, low first; the +4 check covers these four.
			  iIndex += 10;
			  if(iIndex + 4 > pData.length)
			  {
				  return false;
			  }
			  byte  nAcc = (byte)pData[iIndex++];										//获取通道号
			  nLuBoInfo.btCurChannel=nAcc;
			  nAcc--;//为了填充时候的方便
			  // The count is narrowed to a signed byte, so counts above 127 turn negative and the
			  // block writes no samples.
			  byte nNDvNum = (byte)pData[iIndex++];
			  int nStartIndex = pData[iIndex++] + (pData[iIndex++])*256;		//获取开始位置
			  // A negative start sum is raised by 256.
			  if(nStartIndex <0)
			  {
				  nStartIndex += 256;
			  }
			  if(nAcc < 0 || nAcc >= LUBO_ACC_LEN)
			  {
				  return false;
			  }
			  if(nNDvNum > 0)
			  {
				  // Longs keep start*2 + count*2 from overflowing int before the comparison with
				  // the 100000-slot buffer and the input length.
				  if(nStartIndex < 0
						  || (long)nStartIndex*2 + (long)nNDvNum*2 > nLuBoData[nAcc].dwArrRDData.length
						  || (long)iIndex + (long)nNDvNum*2 > pData.length)
				  {
					  return false;
				  }
			  }
			  // Channel 1 tracks where its previous block ended, and a forward jump records the
			  // new start and the old end. E.g. old end 100 and new start 150 give m_iABToCMsel
			  // 150 and m_iABDataNum 100; the end then becomes 150 plus the count.
			  if(nAcc==0)
			  {
				  if(nStartIndex>m_iStartPosOld)
				  {
					  m_iABToCMsel = nStartIndex;
					  m_iABDataNum = m_iStartPosOld;
				  }
				  m_iStartPosOld = nStartIndex+nNDvNum;
			  }
			  
			  // These two fields reflect only the latest block for the channel.
			  nLuBoData[nAcc].iStartPos = nStartIndex;
			  nLuBoData[nAcc].iDataNum = nNDvNum;

			  //对模拟量进行赋值
			  for (int i = 0; i < nNDvNum; i++)
			  {
				  // Sample i fills slots start*2+2i and start*2+2i+1 in arrival order.
				  nLuBoData[nAcc].dwArrRDData[(nStartIndex*2+i*2)] = pData[iIndex++];			//数据域顺序传递给全局变量
				  nLuBoData[nAcc].dwArrRDData[(nStartIndex*2+i*2+1)] = pData[iIndex++];			//数据域顺序传递给全局变量
			  }
		  }
		  return true;
	  }
	  
	//转发的DP收到的模拟量系数
	  public boolean PROFIBUSDP_UP_ANALOGCOEF(int[] pData)
	  {
		  if (pData.length < 9)
		  {
			  return false;
		  }
		  // The length is taken as is; a negative value skips the loop and returns true.
		  int nLen = pData[8];
		  int nIndex = 9;
		  while (nIndex < 9 + nLen)
		  {
			  byte nAcc;
			  float	fVal=0;
			  byte b1,b2,b3,b4;
			  nIndex += 10;											
			  // A block needs one channel value plus three floats of 4 values each.
			  if (nIndex + 13 > pData.length)
			  {
				  return false;
			  }
			  nAcc = (byte)pData[nIndex++];

			  if (nAcc < 1 || nAcc > LUBO_ACC_LEN)
			  {
				  return false;
			  }

			  nLuBoInfo.btCurChannel=nAcc;

			  b1=(byte)pData[nIndex++];
			  b2=(byte)pData[nIndex++];
			  b3=(byte)pData[nIndex++];
			  b4=(byte)pData[nIndex++];

			  // Values arrive low byte first, and reversing them for ByteBuffer's default
			  // big-endian order decodes a little-endian IEEE float; e.g. 00 00 80 3F gives 1.0.
			  ByteBuffer buf = ByteBuffer.wrap(new byte[]{b4,b3,b2,b1});   
			  fVal = buf.getFloat();
			  nLuBoData[nAcc-1].fRpv1 = fVal;

			  fVal=0;
			  b1=(byte)pData[nIndex++];
			  b2=(byte)pData[nIndex++];
			  b3=(byte)pData[nIndex++];
			  b4=(byte)pData[nIndex++];

			  buf = ByteBuffer.wrap(new byte[]{b4,b3,b2,b1});   
			  fVal = buf.getFloat();
			  nLuBoData[nAcc-1].fRpv2 = fVal;

			  fVal=0;
			  b1=(byte)pData[nIndex++];
			  b2=(byte)pData[nIndex++];
			  b3=(byte)pData[nIndex++];
			  b4=(byte)pData[nIndex++];

			  buf = ByteBuffer.wrap(new byte[]{b4,b3,b2,b1});   
			  fVal = buf.getFloat();
			  nLuBoData[nAcc-1].fRfa = fVal;
		  }
		  return true;
	  }
	  
	  //解析采样频率和时间
	  public boolean PROFIBUSDP_UP_FREQ(int[] pData)
	  {
		  int nMs;

		  int nNof;

		  int nTov;
		  // The fields read from index 16 end at index 29, so 30 values is the minimum.
		  if (pData.length < 30)
		  {
			  return false;
		  }
		  int nLen = pData[9]; //有效数据域的长度
		  int iIndex = 16;
		  int nStartIndex;//起始位置

		  nTov = pData[iIndex++];
		  nStartIndex = pData[iIndex++] + (pData[iIndex++])*256;		//获取起始位置
		  nNof = pData[iIndex++] + (pData[iIndex++])*256;
		  nLuBoInfo.btChannelNum =(byte) pData[iIndex++];
		  nLuBoInfo.dwNoe = pData[iIndex++] + ( pData[iIndex++])*256;
		  nLuBoInfo.dwInt = pData[iIndex++] + ( pData[iIndex++])*256;
		  
		  // Rate is 1000000 divided by the interval, with integer division; e.g. 2000 gives 500. A
		  // zero interval falls back to 600 instead of dividing.
		  if(nLuBoInfo.dwInt!=0)
			  nLuBoInfo.nFrequeAB=1000000/nLuBoInfo.dwInt;
		  else
			  nLuBoInfo.nFrequeAB=600;			//赋值ab包频率
		  
		  // The two-value ms field splits into seconds and ms; e.g. 12345 gives 12 s and 345 ms.
		  nMs = pData[iIndex++] + (pData[iIndex++])*256;
		  nLuBoInfo.tTime.iMsel = (nMs % 1000);
		  nLuBoInfo.tTime.iSecond = (nMs / 1000);
		  nLuBoInfo.tTime.iMin=pData[iIndex++];
		  nLuBoInfo.tTime.iHour=pData[iIndex++];

		  return true;
	  }
	  
	  //求出CRC
	  public long CalcCRC(byte[] pData,int iStart,int iLength)
	  {
		    long CRC=0;
            int i = 0;

	        byte CRCL,CRCH;
	        // CRC-16/MODBUS starts at 0xFFFF and XORs in each unsigned byte, then shifts right
	        // eight times, applying 0xA001 whenever the dropped bit was 1. With iLength 0 the
	        // result is 65535, and iStart+iLength must stay within pData.
	        int usTempCRC = 0xFFFF;
	        int ucTempLSB=0;
	        int tempL,tempH;
	        int unsignedByte=0;
	        
	        for (i = 0; i < iLength; i++)
	        {
	            if(pData[iStart+i]<0)
	            {
	                unsignedByte =256+pData[iStart+i]; 
	            }else
	            {
	                unsignedByte =pData[iStart+i];
	            }
	            usTempCRC ^= unsignedByte;

	            for (int j = 0; j < 8; j++)
	            {
	                ucTempLSB = (usTempCRC & 0x01);
	                usTempCRC >>= 1;
	                if (ucTempLSB==1)
	                {
	                    usTempCRC ^= 0xA001;
	                }
	            }
	        }

	        // The byte casts and +256 corrections rebuild the unsigned 16-bit value as high*256 +
	        // low.
	        CRCL = (byte)(usTempCRC & 0x00FF);

	        CRCH = (byte)((usTempCRC >> 8)&0xFF);

	        tempL=CRCL;
	        tempH=CRCH;
	        
	        if(tempL<0)
	        {
	            tempL+=256;
	        }
	        if(tempH<0)
	        {
	            tempH+=256;
	        }

	        CRC=tempH*256+tempL;

	        return CRC;
		  
	  }
	    
}
