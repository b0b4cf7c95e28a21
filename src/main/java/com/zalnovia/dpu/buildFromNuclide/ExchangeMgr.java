/*
 * Imports an exchange folder under the project's config directory into the DPU tables and map
 * files, logging progress in a SyncDialog. build chooses which DPU map file to read, runs DpuSync
 * and writes the resulting DPU map. Then, for each DPU folder, it runs IO sync and symbol sync and
 * writes that folder's map file. The helper singletons take their input through static paths and
 * public fields, so each is set just before its sync call. The DPU manager's four tables are
 * rebuilt once all folders are done.
 */
package com.zalnovia.dpu.buildFromNuclide;

import com.zalnovia.dpu.DPU;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

import javax.swing.JFrame;

/**
 * 同步和编排的管理类
 * 1、读取mapfile.cfg
 * 2、读取DPUinfo.cfg，加载成record，如果有map文件，记录；如果没有map文件，更新map文件（子文件夹下的mapfile）
 * 3、遍历所有dpu记录，按map文件获取entry，得到dpu id
 * 		如果map文件中的dpu文件存在，但是Record中不存在，需要删除该文件
 * 		如果map文件中的dpu文件不存在，但是Record中存在，添加map文件到map文件
 * 		如果map文件存在，且Record存在，更新该文件
 * 		如果MAP文件和DPU都不存在，需要先添加DPU，再写入map文件中
 * 4、同步点表信息
 * 		同步IO，更新Map文件
 * 		同步四遥点和装置信息，同步位置信息，更新Map文件
 */
public class ExchangeMgr
{
	/**
	 * 单例设计模式,防止重复创建对象
	 */
	private static ExchangeMgr instance = null;
	
	/**
	 * 导出文件路径，将建模导出的文件夹放在该目录下进行同步和编排
	 */
	String exchangePath = null;

	private DPUManager dpuManager = null;
	
	/**
	 * 构造函数，构建同步和编排管理类
	 */
	private ExchangeMgr()
	{
		// The exchange path is "<NUCLIDE>/project/<project name>/DevConfig/exchange/", fixed when
		// the instance is first created.
		String nuclide = SysProperty.getEnv("NUCLIDE");
		String projectName = JRDBSet.ProjectName;
		exchangePath = nuclide+"/project/"+projectName+"/DevConfig/exchange/";
		dpuManager = DPUManager.getInstance();
	}
	
	/**
	 * Lazily created, so the exchange path reflects the project name at the first call only.
	 */
	public static ExchangeMgr getInstance()
	{
		if (instance == null)
		{
			instance = new ExchangeMgr();
		}
		return instance;
	}
	
	private DPU dpu;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SyncDialog syncDialog = null;
	/**
	 * The dialog is visible as soon as it is constructed, and each later step logs into it.
	 */
	public void build(JFrame frame)
	{
		syncDialog = new SyncDialog(frame);
		String defaultMapPath = exchangePath + "mapfile.cfg";
		String mapFilePath = exchangePath + "DPUMap.cfg";
		File mapFile = new File(mapFilePath);
		/**
		 *兼容旧的版本，仍然读取原mapfile，并同时更新新的DPU文件
		 */
		int mode = 0;//模式1，读取新的map文件
		// Mode 0 reads DPUMap.cfg when it exists. Otherwise mode 1 reads the older mapfile.cfg if
		// present, or else points at the absent DPUMap.cfg so DpuSync finds no map. DpuSync reads
		// whichever path is stored in MapFileManager.mapFilePath.
		if (mapFile.exists())
		{
			MapFileManager.mapFilePath = mapFilePath;
			syncDialog.getLogPanel().logInfo(RM.gs("读取") + mapFilePath);
		}
		else
		{
			mode = 1;//模式2，读取旧的mapfile.cfg
			mapFile = new File(defaultMapPath);//总的dpu map文件
			if (mapFile.exists())
			{
				MapFileManager.mapFilePath = defaultMapPath;
				syncDialog.getLogPanel().logInfo(RM.gs("原mapfile.cfg文件存在"));
			}
			else
			{
				MapFileManager.mapFilePath = mapFilePath;
			}
		}
			
		
		DpuSync.dpuFilePath = exchangePath + "DPUInfo.cfg";
		// On failure, returns before any map file is written or any table rebuilt.
		if (DpuSync.getInstance().sync(syncDialog.getLogPanel()) == false)
		{
			syncDialog.getLogPanel().logError(RM.gs("DPU操作失败！中断..."));
			return;
		}
		
		MapFileManager.getInstance().dpuEntries = DpuSync.getInstance().mapEntries;
		// The DPU map is always written to DPUMap.cfg, so a run in mode 1 creates the new file and
		// the next run uses mode 0.
		MapFileManager.getInstance().writeDpuFile(mapFilePath);
		syncDialog.getLogPanel().logInfo(RM.gs("保存map文件") + mapFilePath);
		
		for (DpuInfo aDpuEntry : (LinkedList<DpuInfo>) DpuSync.getInstance().dpuEntries)
		{
			DpuInfo dpuEntry = aDpuEntry;
			String dpuFolder = dpuEntry.getName();
			String flagFile = exchangePath + dpuFolder + "/"+"flag.txt";
			File file = new File(flagFile);
			// In mode 0 only folders holding flag.txt are processed; in mode 1 every DPU folder is
			// processed.
			if (mode == 0)
			{
				if (!file.exists())//不存在，则直接跳过
				{
					syncDialog.getLogPanel().logInfo(dpuEntry.getName() + RM.gs("目录中flag.txt文件不存在，不更新"));
					continue;
				}
			}
			
			String dpuMapFilePath = exchangePath + dpuFolder + "/" + "mapfile.cfg";
			File dpuMapFile = new File(dpuMapFilePath);
			// The per-folder mapfile.cfg is read if it exists, else the shared one; the result is
			// always written to the per-folder path.
			if (dpuMapFile.exists())//如果存在，则读取该目录下的map文件
			{
				MapFileManager.getInstance().setFilePath(dpuMapFilePath);
			}
			else//不存在，则读取总的mapfile.cfg
			{
				MapFileManager.getInstance().setFilePath(defaultMapPath);
			}
	
			syncDialog.getLogPanel().logInfo(dpuEntry.getName() + RM.gs("目录flag.txt文件存在，更新IO及四遥点"));
			// Cleared for each folder so that lists from the previous DPU are not written into
			// this one's map.
			MapFileManager.getInstance().mappingLists.clear();//清空以前的table
			
			//1、io同步
			IoSynchronizer.getInstance().newEntries.clear();//清空以前的记录，放本次更新的
			String ioFilePath = exchangePath + dpuFolder + "/" + "IOInfo.cfg";
			// The static config path and the target DPU must be set before syncIo reads them.
			IoSynchronizer.configPath = ioFilePath;
			IoSynchronizer.getInstance().dpu = dpuEntry;//设定上载的DPU
			IoSynchronizer.getInstance().syncIo(syncDialog.getLogPanel());
			
			MapFileManager.getInstance().mappingLists.put("IO", IoSynchronizer.getInstance().newEntries);
			
			//2、四遥点同步及位置信息
			ScadaSymbolSync.getInstance().dpu = dpuEntry;
			ScadaSymbolSync.getInstance().addedLinks.clear();
			ScadaSymbolSync.getInstance().clearRecords();
			ScadaSymbolSync.getInstance().pendingLayouts.clear();
			// The data file path is assigned after loadSymbolFile and before loadBinaryFile, which
			// reads it.
			ScadaSymbolSync.getInstance().loadSymbolFile();
			
			syncDialog.getLogPanel().logInfo(RM.gs("读取") + exchangePath + dpuFolder + "/" + "symbol.data");
			ScadaSymbolSync.dataFilePath = exchangePath + dpuFolder + "/" + "symbol.data";
			ScadaSymbolSync.getInstance().loadBinaryFile();//读取symbol.data
			ScadaSymbolSync.getInstance().syncRecords();
			
			syncDialog.getLogPanel().logInfo(RM.gs("详细信息可参考日志log/editout.txt"));
			
			MapFileManager.getInstance().mappingLists.put("SYMBOL", ScadaSymbolSync.getInstance().addedLinks);
			MapFileManager.getInstance().layouts = ScadaSymbolSync.getInstance().pendingLayouts;
			
			MapFileManager.getInstance().writeMapFile(dpuMapFilePath);//写入编排文件
			syncDialog.getLogPanel().logInfo(RM.gs("保存map文件") + dpuMapFilePath);
			
			//删除flag文件
			file.delete();
			syncDialog.getLogPanel().logInfo(RM.gs("删除flag文件") + flagFile);
			
		}

		//重建各表
		this.dpuManager.tableAnalog.rebuild();
		this.dpuManager.tableDigit.rebuild();
		this.dpuManager.tableRelay.rebuild();
		this.dpuManager.tableDPU.rebuild();
		syncDialog.getLogPanel().logInfo(RM.gs("同步完成！"));
		syncDialog.enableClose();
	}
	
	public static void main(String[] args)
	{
	}

}
