/*
 * Copies .drw graph files from one project folder tree to another and rewrites the table part of a
 * combined id along the way. batchTranslateGraph first sets up the shared runtime in a fixed
 * order: config globals, graphics platform, macro drivers, then the world manager. Only then does
 * it call translateGraph once per relative file name, joined to each root. main builds one
 * CombineInfo whose table_id 0x835 equals the 2101 that translateGraph tests, lists the source
 * .drw files and runs the batch.
 */
package com.zalnovia.DCSHMI.Tool;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.IndexedStore;
import RalraVio.Base.JFileTool;
import RalraVio.Base.X2;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.Utility.Utility;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.WorldManager2;

import com.zalnovia.DCSHMI.Common.LocalGlobal;
import com.zalnovia.DCSHMI.ECS.ECSHMIApplicatio;
import com.zalnovia.functions.CombineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class GraphBatchTranslate {
	public GraphBatchTranslate() {
		
	}
	
	public void batchTranslateGraph(ArrayList combine_infos, String [] graph_files,String src_root_path, String dst_root_path,String homePath, String projectName){
		LocalGlobal global = new LocalGlobal(homePath,projectName);
		X2.Initialize(FileResourceAccess.getInstance(), global);
		
		GraphicsPlatform.createInstance(null);
		
		ECSHMIApplicatio ecs_app = new ECSHMIApplicatio();

		// Every custom macro driver is put into the macro model before the world manager starts
		// and before any graph is opened in the loop below.
		DriverItem[] list = ecs_app.getSupportCustomMarcos();
		for (DriverItem tmp : list) {
			GraphicsPlatform.getMacroModel().putDriver(Integer.valueOf(tmp.mode), tmp);

		}
		
		WorldManager2.initWithConf(global);
		
		// A failure on one file is only printed, and the loop carries on with the next file.
		for(int ii = 0; ii < graph_files.length; ii++){
			if(translateGraph(combine_infos,src_root_path + graph_files[ii], dst_root_path + graph_files[ii] )){
				System.out.println("translate " + graph_files[ii] + " ok!");
			}
			else{
				System.out.println("translate " + graph_files[ii] + " fail!");
			}
		}

	}
	public static final void main(String[] args) {
		String src_root_path = "C:/FDCS-Software/HMI/project/SampleProjectA/graph/图形资源/";
		String dst_root_path = "C:/FDCS-Software/HMI/project/SampleProjectB/graph/图形资源/";
		String project_path = "C:/FDCS-Software/HMI/project/SampleProjectA";		
		ArrayList combine_infos = new ArrayList();
		{
			CombineInfo combine_info = new CombineInfo();
			combine_info.table_id = 0x835;
			HashMap hashmap = new HashMap();
			hashmap.put(0x1,0x22);
			hashmap.put(0x2,0x23);
			hashmap.put(0x3,0x24);			
			hashmap.put(0x4,0x25);
			hashmap.put(0x5,0x26);
			hashmap.put(0x6,0x27);
			hashmap.put(0x7,0x28);			
			hashmap.put(0x8,0x29);
			hashmap.put(0x9,0x2a);
			hashmap.put(0xa,0x2b);
			combine_info.changed_id_map = hashmap;
			combine_infos.add(combine_info);
		}


		
		
		ArrayList file_list;
		file_list = JFileTool.searchAssignedExtFileNames(src_root_path,".drw");
		
		String [] files = new String[file_list.size()];
		for(int ii = 0; ii < files.length; ii++){
			files[ii] = (String)file_list.get(ii);
			files[ii] = Utility.convertPath(files[ii]);
			// Removes the source root (String.replaceAll, so it is read as a regular expression)
			// to leave a relative name, which batchTranslateGraph appends to both roots.
			files[ii] = files[ii].replaceAll(src_root_path,"");
		}
		GraphBatchTranslate translate = new GraphBatchTranslate();
		translate.batchTranslateGraph(combine_infos,files,src_root_path,dst_root_path,project_path, "SampleProjectA");

	}
	
	private boolean translateGraph(ArrayList combine_infos, String src_file, String dst_file){
		
		// Only destinations ending in .drw are written; any other name reports failure without
		// loading the source.
		if(!dst_file.endsWith(".drw"))
			return false;
				
		GraphObject grp = GraphObject.CreateGraphFromPath(src_file);
		if(grp == null)
			return false;
		
		GraphObject ngrp = grp.clone();
		
		LinkedList objects = ngrp.GetActiveUILayer().GetAllLayerChilds();
		
		for(Iterator beg = objects.iterator(); beg.hasNext(); ){
			XUIComponent comp = (XUIComponent)beg.next();
			for(int ii = 0; ii < combine_infos.size() ; ii++){
				CombineInfo combine_info = null;
				combine_info = (CombineInfo)combine_infos.get(ii);
				// remap the table id kept in the top byte of the first combined id
				if(combine_info.table_id == 2101){
					AbstractWorldObj obj = comp.GetDrawObject().getVObj();
					// A component whose world object is not an IndexedStore, or whose store is
					// empty, is left alone for this CombineInfo.
					if(obj == null || ! (obj instanceof IndexedStore) )
						continue;
					IndexedStore storeObj = (IndexedStore)obj;
					
					if(storeObj.size() == 0)
						continue;
				    
					// Worked example: combineId 0x03000010 splits into table 3 and item 0x10; with
					// the map built in main, 3 maps to 0x24, so slot 0 becomes 0x24000010. A table
					// absent from the map leaves the id unchanged.
					int combineId = storeObj.get(0);
					int table_id = combineId >> 24;
					int item_id = combineId & 0xffffff;
					
					Integer new_table_id = (Integer)combine_info.changed_id_map.get(table_id);
					if(new_table_id == null)
						continue;
					
					int new_combineId = (new_table_id.intValue() << 24) |
					  (item_id);
					
					storeObj.set(0,new_combineId);
	
				}

			}
		}
		
		// The clone is saved even when nothing changed, so every source that loads yields a
		// destination file.
		ngrp.SaveAs(dst_file);
		
		return true;
	}
	
	

}
