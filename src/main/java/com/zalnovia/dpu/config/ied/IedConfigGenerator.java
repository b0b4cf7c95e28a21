/*
 * Writes the run configuration, then builds one IED protocol file for each station in the DPU id
 * map. For each station it looks up the DPU and IO ids from DpuChannelSetup and the run number
 * from the loader's runIdMap. It then builds a point map and protocol config, and saves the result
 * under the station's DPU id. The singleton is created lazily on the first getInstance call.
 */
package com.zalnovia.dpu.config.ied;

import com.zalnovia.dpu.comtrade.DeviceIdMaps;
import com.zalnovia.dpu.comtrade.DpuChannelSetup;
import com.zalnovia.dpu.comtrade.PointMapLoader;
import com.zalnovia.dpu.comtrade.ProtocolConfigBuilder;
import com.zalnovia.dpu.comtrade.RunConfigLoader;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.RDBTools;

import java.util.Set;

public class IedConfigGenerator {
	
	private static IedConfigGenerator instance = null;
	
	private IedConfigGenerator(){
		
	}
	
	public static IedConfigGenerator getInstance(){
		if(instance == null)
			instance = new IedConfigGenerator();
		return instance;
	}
	
	public void generate(){
		RunConfigLoader runConfigloader = new RunConfigLoader();
		// The same loader instance is used below, because its runIdMap supplies each station's
		// template number.
		runConfigloader.saveCsscfg();

		DeviceIdMaps ids = DpuChannelSetup.getInstance().getDeviceIds();
		Set<String> keys = ids.getDpuIds().keySet();
		for(Object o:keys){
			String stationName = o.toString();
			int dpuId = ids.getDpuIds().get(stationName);
			// Unboxing with Integer → int throws NullPointerException if a station in the DPU map
			// has no IO id or run id.
			int ioId = ids.getIoIds().get(stationName);
			PointMapLoader loader = new PointMapLoader(stationName,dpuId,ioId);
			
			int id = runConfigloader.runIdMap.get(stationName);
			// The template name comes from the run id and the output name from the DPU id: run id
			// 3 with DPU id 1201 passes IED3.ini and saves IED1201.ini.
			ProtocolConfigBuilder builder = new ProtocolConfigBuilder("","IED"+id+".ini",loader);
			builder.saveCfg("IED"+dpuId+".ini");
		}
	}
	
	public static void main(String[] args){
		// The database tooling is initialised and every database attached before generate runs.
		RDBTools.getInstance();
		JRDBSet.getInstance().attachAllDB();
		IedConfigGenerator.getInstance().generate();
	}
}
