package com.zalnovia.ECS.WaveInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * 录波索引：规约解析类写的INDEX列表由面板读回，所选记录的召唤报文带其序号；召唤的录波在样例工程的
 * COMTRADE目录写成cfg，起始时间为触发前40毫秒。
 */
public class WaveContainerTest {
	@Test
	public void indexWrittenByProcessDataIsReadBackAndCalled() throws Exception {
		// Initialised before ProjectPath is set. The index files below are written and read under
		// ProjectPath.
		JRDBSet.getInstance();
		File dir = Files.createTempDirectory("wave").toFile();
		// WriteIndexListfile writes into this directory, so it must exist first.
		new File(dir, "Application/wave/INDEX").mkdirs();
		JRDBSet.ProjectPath = dir.getPath();

		WaveContainer container = new WaveContainer(null, null);
		deviceStruct device = new deviceStruct();
		device.szdeviceName = "dev1";
		device.DPUType = 0xFD;
		device.strIOModelName = "CSC326.def";
		device.iRTUID = 5;
		device.ChannelNo = 2;
		device.iuseAddr = 9;
		container.m_device = device;

		ProcessData process = container.m_Protocol.m_ProcessData;
		// Records 1 and 2, a second apart, each at 45 ms.
		for (int i = 1; i <= 2; i++) {
			MulIndexFrmInfo info = new MulIndexFrmInfo();
			info.iNo = i;
			info.indextime.iYear = 2023;
			info.indextime.iMonth = 5;
			info.indextime.iDay = 7;
			info.indextime.iHour = 8;
			info.indextime.iMin = 9;
			info.indextime.iSecond = i;
			info.indextime.iMsel = 45;
			process.m_mulIndexInfo.addElement(info);
		}
		// Matches the two entries added.
		process.m_iMaxRecordNum = 2;
		process.WriteIndexListfile(device);

		Vector<indexStruct> index = container.readIndex(device);
		assertEquals(2, index.size());
		assertEquals(2, index.get(1).ieventNum);
		// Record 2 at second 2. The 45 ms is zero-padded to three digits.
		assertEquals("2023-05-07 08:09:02.045", index.get(1).szsaveTime);

		byte[] frame = new byte[264];
		waveCmd cmd = container.command(device);
		cmd.iCMDCode = ProtocolCSC2K.CSC2KWAVE_DOWN_CALLFRAME;
		cmd.isubCMD = ProtocolCSC2K.CALLREPORT;
		cmd.ireportNum = index.get(1).ieventNum;
		// The frame is 17 bytes. Byte 6 carries iuseAddr 9, byte 14 record number 2, and byte 16
		// is the last byte.
		assertEquals(17, container.m_Protocol.GetCMDFrame(frame, cmd));
		assertEquals(9, frame[6]);
		assertEquals(2, frame[14]);
		assertEquals(0x16, frame[16]);
	}

	@Test
	public void calledRecordIsWrittenInTheSampleProjectWithItsStartTime() throws Exception {
		JRDBSet.getInstance();
		// Needs GS_HOME naming a copy of the sample.
		JRDBSet.ProjectPath = new File(System.getenv("GS_HOME"), "project/demo").getPath();
		WaveContainer container = new WaveContainer(null, null);
		deviceStruct device = new deviceStruct();
		device.szdeviceName = "dev1";
		device.strRtuName = "DPU1";
		ProcessData process = container.m_Protocol.m_ProcessData;
		process.m_strDeviceTypeName = "CSC326";
		process.m_strDeviceName = "dev1";
		// triggered on 4 March at 05:06:07.089 and on 1 March at 00:00:00.010
		int[][] times = { { 4, 5, 6, 7, 89 }, { 1, 0, 0, 0, 10 } };
		// Each start is trigger minus 40 ms, as dd/mm/yyyy with six fraction digits. 05:06:07.089
		// gives 05:06:07.049. 1 March 00:00:00.010 crosses midnight and the month end into 28 Feb
		// 23:59:59.970, since 2026 is not a leap year.
		String[] starts = { "04/03/2026,05:06:07.049000", "28/02/2026,23:59:59.970000" };
		for (int i = 0; i < times.length; i++) {
			process.m_datatime.iYear = 2026;
			process.m_datatime.iMonth = 3;
			process.m_datatime.iDay = times[i][0];
			process.m_datatime.iHour = times[i][1];
			process.m_datatime.iMin = times[i][2];
			process.m_datatime.iSecond = times[i][3];
			process.m_datatime.iMsel = times[i][4];
			assertTrue(process.WriteComtradeCfgfile("record" + i, device));
			List<String> cfg = Files.readAllLines(
					new File(JRDBSet.ProjectPath, "Application/wave/COMTRADE/dev1record" + i + ".cfg").toPath());
			assertEquals(Arrays.asList(starts[i], starts[i]), cfg.subList(8, 10));
		}
	}

	/** 200DP和MODBUS装置的录波、MODBUS的启动录波：起始时间的小数为六位 */
	@Test
	public void recordsOfDpAndModbusDevicesKeepTheLeadingZerosOfTheirStartTime() throws Exception {
		JRDBSet.getInstance();
		JRDBSet.ProjectPath = new File(System.getenv("GS_HOME"), "project/demo").getPath();
		File wave = new File(JRDBSet.ProjectPath, "Application/wave");
		WaveContainer container = new WaveContainer(null, null);
		deviceStruct device = new deviceStruct();
		device.szdeviceName = "dev1";
		device.DPUType = 0xFD;
		device.strIOModelName = "CSC326.def";
		container.m_device = device;
		// 200DP: the frequency frame's time 05:06:07.089
		container.m_ProtocolDP.nLuBoInfo.tTime.iHour = 5;
		container.m_ProtocolDP.nLuBoInfo.tTime.iMin = 6;
		container.m_ProtocolDP.nLuBoInfo.tTime.iSecond = 7;
		container.m_ProtocolDP.nLuBoInfo.tTime.iMsel = 89;
		// The suffix of the cfg file name, giving dev1dp.cfg.
		container.m_strDPEventTime = "dp";
		assertTrue(container.m_ProtocolDP.m_DPProcessData.DPWriteComtradeCfgfile(device));
		// MODBUS: the record called at its index time
		container.m_ProtocolModbus.MODBUS_DOWN_CALLDATA(device, "2026-03-04 05:06:07.089");
		container.m_strDPEventTime = "modbus";
		assertTrue(container.m_ProtocolModbus.m_ModbusProcessData.ModbusWriteComtradeCfgfile(device));
		// MODBUS start wave 2026-03-04 05:06 7089 ms, 2 points 20 ms apart, by its template
		Files.copy(new File(wave, "DEVICE/CSC326.def").toPath(), new File(wave, "DEVICE/CSC326StartWave.def").toPath());
		new File(wave, "STARWAVE").mkdirs();
		byte[] point = new byte[23];
		// Two-byte fields high byte first, placed from offset 11: year 2026, month 3, day 4, hour
		// 5, minute 6, 7089 ms (7.089 s), 2 points, 20 ms interval.
		byte[] fields = { 2026 >> 8, (byte) (2026 & 0xff), 3, 4, 5, 6, 7089 >> 8, (byte) (7089 & 0xff), 0, 2, 0, 20 };
		System.arraycopy(fields, 0, point, 11, fields.length);
		container.m_ProtocolModbus.MODBUS_UP_CALLSTARTWAVEPOINT(point);
		assertTrue(container.m_ProtocolModbus.m_ModbusProcessData.ModbusWriteStartWaveCfgfile(device));

		// The start-wave name is the device name followed by yyyyMMddHHmmss and the milliseconds.
		for (String name : new String[] { "COMTRADE/dev1dp.cfg", "COMTRADE/dev1modbus.cfg", "STARWAVE/dev120260304050607089.cfg" }) {
			List<String> cfg = Files.readAllLines(new File(wave, name).toPath());
			// Lines are found relative to "ASCII", so the count of lines before it does not
			// matter.
			int ascii = cfg.indexOf("ASCII");
			// the two time lines before ASCII, after their date
			for (String line : cfg.subList(ascii - 2, ascii))
				assertEquals(name, "05:06:07.049000", line.substring(line.indexOf(',') + 1));
		}
	}

	/** MODBUS装置的录波按索引时间召唤，时间的小数为六位（索引时间的格式）：cfg的起始时间仍为触发前40毫秒 */
	@Test
	public void modbusRecordCalledAtASixDigitIndexTimeStartsFortyMillisecondsBefore() throws Exception {
		JRDBSet.getInstance();
		JRDBSet.ProjectPath = new File(System.getenv("GS_HOME"), "project/demo").getPath();
		WaveContainer container = new WaveContainer(null, null);
		deviceStruct device = new deviceStruct();
		device.szdeviceName = "dev1";
		device.DPUType = 0xFD;
		device.strIOModelName = "CSC326.def";
		container.m_device = device;
		// A six-digit fraction ".089000" still means 89 ms, so the start is 07.049000 and not
		// shifted further.
		container.m_ProtocolModbus.MODBUS_DOWN_CALLDATA(device, "2026-03-04 05:06:07.089000");
		container.m_strDPEventTime = "modbus6";
		assertTrue(container.m_ProtocolModbus.m_ModbusProcessData.ModbusWriteComtradeCfgfile(device));
		List<String> cfg = Files.readAllLines(new File(JRDBSet.ProjectPath, "Application/wave/COMTRADE/dev1modbus6.cfg").toPath());
		assertEquals("04/03/2026,05:06:07.049000", cfg.get(cfg.indexOf("ASCII") - 2));
	}
}
