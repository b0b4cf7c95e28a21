/*
 * Registers the ECS application with the host framework by answering its factory queries. These
 * cover domains, draw class styles, variable providers, app runners, commanders, tasks, page
 * models, a symbol library, editor tools, custom macros, services and graph commands. Most getters
 * build new objects on every call. The symbol library, editor tool pack and project are instead
 * created on first request and cached in fields. The nested ConfirmAllCommand finds the digital
 * points on a graph whose record in real-time table (21, 2106) has flag bit 0x80 set, then clears
 * that bit on each and logs every confirmation.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.X2;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasperLibEx;
import RalraVio.GUI.ImageLibraryRegistry;
import RalraVio.GUI.NamedText;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.UIPlatform.IDrawLibServer;
import RalraVio.UIPlatform.VarTable;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.WorldStore;
import RalraVio.World.Domain;
import RalraVio.World.model.core.ObjectContainer;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.DCSHMI.Application.diagnosis.dpu.DpuDiagnosisTab;
import com.zalnovia.DCSHMI.Application.channel.FepApp;
import com.zalnovia.DCSHMI.Common.RealDBVarAdapter;
import com.zalnovia.DCSHMI.Common.SequenceControlPage;
import com.zalnovia.DCSHMI.Common.SequenceEditPage;
import com.zalnovia.DCSHMI.Common.ShGraphModel;
import com.zalnovia.DCSHMI.Common.SystemVarListAdapter;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.ClassStyleManager;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.EcsControlConfig;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.EcsAnalogClickHandler;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.EcsDigitNameProvider;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.DigitalStatusStyle;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.EcsAnalogColorStyle;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.EcsAnalogNameStyle;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.EcsDigitOperHandler;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.PulseEnergyTextStyle;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.PulseNameTextStyle;
import com.zalnovia.DCSHMI.ECS.ClassStyleFactory.TraditionalStyleManager;
import com.zalnovia.DCSHMI.ECS.attachment.EcsPlugin;
import com.zalnovia.DCSHMI.ECS.equipment.DeviceResetAction;
import com.zalnovia.DCSHMI.ECS.equipment.EquipmentSelectAction;
import com.zalnovia.DCSHMI.ECS.equipment.RemoteControlAction;
import com.zalnovia.DCSHMI.ECS.equipment.ResetAction;
import com.zalnovia.DCSHMI.ECS.equipment.StationResetAction;
import com.zalnovia.DCSHMI.PlugIn.HisCurve.HisCurveAppRunner;
import com.zalnovia.DCSHMI.PlugIn.channeldebug.CommInterfaceApp;
import com.zalnovia.DCSHMI.PlugIn.comtrade.curve.ComtradeCurveRunner;
import com.zalnovia.DCSHMI.PlugIn.curve2.CurveAppRunner;
import com.zalnovia.DCSHMI.PlugIn.tsrcurve.RecordCurveApp;
import com.zalnovia.DCSHMI.PlugIn.trend.TrendCurveAppRunner;
import com.zalnovia.DCSHMI.Runtime.PointCommander;
import com.zalnovia.DCSHMI.Runtime.PopupCommander;
import com.zalnovia.DCSHMI.XApplication.AbstractApplicationModel;
import com.zalnovia.DCSHMI.XApplication.AppRunnerEntry;
import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.DCSHMI.XApplication.DrawClassStyleEntry;
import com.zalnovia.DCSHMI.XApplication.GraphModelEntry;
import com.zalnovia.DCSHMI.XApplication.OperateTaskEntry;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.VarProvider;
import com.x3.RalraVio.docview.ExtensionProvider;
import com.x3.RalraVio.services.AbstractService;
import com.x3.RalraVio.services.NamedFilter;
import com.x3.RalraVio.services.ServiceManager;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class ECSHMIApplicatio extends AbstractApplicationModel {

	/**
	 * Built and loaded once by getSupportDrawLibServer, then returned as-is on later calls.
	 */
	ZCasperLibEx zlib;
	private EcsPlugin editorToolPack;
	private EcsApplication project;

	public ECSHMIApplicatio() {
		this.appName = "ECS";
	}

	@Override
	public Domain getXXXDomain() {
		return new EcsWorld();
	}

	@Override
	public WorldStore getXXXStorageChannel() {
		// No storage channel is supplied, so callers receive null.
		return null;
	}

	@Override
	public DrawClassStyleEntry[] getSupportDrawClassStyle() {
		// Each entry gets its own DrawObConfig. Only entries 0 and 1 set a renderer. Entry 3
		// repeats entry 2's handler and labeler types without a popup, under the same label plus a
		// suffix.
		DrawClassStyleEntry[] dcse = new DrawClassStyleEntry[5];
		DrawObConfig doc = new DrawObConfig();
		doc.setPopup(new EcsAnalogClickHandler());
		doc.setHandler(new EcsAnalogColorStyle());
		doc.setLabeler(new EcsAnalogNameStyle());
		doc.setRenderer(TraditionalStyleManager.getInstance());
		dcse[0] = new DrawClassStyleEntry(doc, RM.gs("ECS模拟量"));

		doc = new DrawObConfig();
		doc.setPopup(new EcsControlConfig());
		doc.setHandler(new DigitalStatusStyle());
		doc.setLabeler(new EcsDigitNameProvider());
		doc.setRenderer(ClassStyleManager.getInstance());
		dcse[1] = new DrawClassStyleEntry(doc, RM.gs("开关类"));

		doc = new DrawObConfig();
		doc.setPopup(new EcsDigitOperHandler());
		doc.setHandler(new DigitalStatusStyle());
		doc.setLabeler(new EcsDigitNameProvider());
		dcse[2] = new DrawClassStyleEntry(doc, RM.gs("遥信标记类"));

		doc = new DrawObConfig();
		doc.setHandler(new DigitalStatusStyle());
		doc.setLabeler(new EcsDigitNameProvider());
		dcse[3] = new DrawClassStyleEntry(doc, RM.gs("遥信标记类")+"["+RM.gs("无操作")+"]");
		
		doc = new DrawObConfig();
		doc.setHandler(new PulseEnergyTextStyle());
		doc.setLabeler(new PulseNameTextStyle());
		dcse[4] = new DrawClassStyleEntry(doc, RM.gs("ECS电度量"));

		return dcse;
	}

	@Override
	public VarProvider getSupportVarProvider() {

		return new RealDBVarAdapter();
	}

	@Override
	public ObjectContainer getSupportDataAcquisitionSystem() {
		// Fully qualified because this EcsWorld comes from the acquisition package, not the
		// same-package EcsWorld that getXXXDomain returns.
		return new com.zalnovia.DCSHMI.ECS.acquisition.EcsWorld();
	}

	@Override
	public AppRunnerEntry[] getSupportAppRunners() {
		// Seven runners, each paired with a string identifier. Every slot from 0 to 6 is filled,
		// so no null entries are returned.
		AppRunnerEntry[] dcse = new AppRunnerEntry[7];

		dcse[0] = new AppRunnerEntry(
			new HisCurveAppRunner(), "HisCurveApp");
		dcse[1] = new AppRunnerEntry(
			new TrendCurveAppRunner(), "TrendCurveApp");
		dcse[2] = new AppRunnerEntry(
				new FepApp(), "FEPFrameApp");
		dcse[3] = new AppRunnerEntry(
				new CommInterfaceApp(), "FepUIApp");
		dcse[4] = new AppRunnerEntry(new CurveAppRunner(),"CurveApp");
		dcse[5] = new AppRunnerEntry(new RecordCurveApp(),"TSRCurveApp4Comtrade");
		dcse[6] = new AppRunnerEntry(new ComtradeCurveRunner(),"ComtradeCurveApp");
		return dcse;
	}

	@Override
	public ExternalCommander[] getSupportExternalCommanders() {
		// Both commanders come from getInstance, so callers share those instances.
		return new ExternalCommander[] {
			PointCommander.getInstance(), PopupCommander.getInstance() };
	}

	@Override
	public OperateTaskEntry[] getSupportOperateTasks() {
		return new OperateTaskEntry[] { new OperateTaskEntry(
			new RelayControlTask(), RM.gs("遥控")) };

	}

	@Override
	public GraphModelEntry[] getSupportGraphModel() {
		// Four page models, each labelled with an RM.gs string.
		return new GraphModelEntry[] {
			new GraphModelEntry(new ShGraphModel(),
				RM.gs("系统页面")),
			new GraphModelEntry(new SequenceControlPage(),
				RM.gs("顺控页面")),new GraphModelEntry(
						new DpuDiagnosisTab(),
							RM.gs("DPU诊断页面")),
		new GraphModelEntry(
				new SequenceEditPage(), RM.gs("顺控编辑页面")),
		 };
	}

	@Override
	public IDrawLibServer getSupportDrawLibServer() {
		
		// The cached library is returned before any configuration lookup, so a later change to the
		// directory setting is not picked up by this instance.
		if(zlib!=null ){
			return zlib;
		}
		
		String zlibpath = X2.getConfServer().GetConfig(RM.gs("精灵库目录"));
		// The path is built by plain concatenation, so the configured directory must end with a
		// separator. For example, "libs/" gives "libs/ECSCasperLib.arh", while "libs" gives
		// "libsECSCasperLib.arh".
		String libpath=zlibpath + "ECSCasperLib.arh";
		File lib=new File(libpath);
		zlib=new ZCasperLibEx(libpath,"ECSCasperLib");
		// The image provider is registered under "ECSCasperLib" before the library is created or
		// reloaded.
		ImageLibraryRegistry.getInstance().registerLibrary("ECSCasperLib", zlib.getLibExternalImageProvider());
		
		// When no archive exists, a new one is seeded with two groups, "DPU" (8008) and "IOCard"
		// (8009), and saved. Otherwise the existing archive is reloaded.
		if(lib.exists()==false){
			zlib.addGroup(new NamedText("DPU",8008));
			zlib.addGroup(new NamedText("IOCard",8009));
			zlib.saveAll();
		}else{
			zlib.reLoad();
		}
		// Both flags are cleared on either path before the library is handed out.
		zlib.setFresh(false);
		zlib.setEnabled(false);
		
		return zlib;

	}

	@Override
	public ExtensionProvider getAppEditorToolPack() {
		// Created on the first call and reused afterwards.
		if (editorToolPack == null) {
			editorToolPack = new EcsPlugin();
		}
		return editorToolPack;
	}

	@Override
	public DriverItem[] getSupportCustomMarcos() {
		
		// The seven slots hold three fixed actions, three EquipmentSelectAction instances and a
		// ResetAction. The EquipmentSelectAction instances differ only in label, key string and
		// DriverItem kind.
		DriverItem[] ciitems = new DriverItem[7];
		ciitems[0] = new DeviceResetAction();
		ciitems[1] = new StationResetAction();
		ciitems[2] = new RemoteControlAction();
		
		ciitems[3] = new EquipmentSelectAction(
				RM.gs("事项查询"), "EventQuery",DriverItem.KIND_8);
		ciitems[4] = new EquipmentSelectAction(RM.gs("定值查询"),
				"DZ",DriverItem.KIND_7);

		ciitems[5] = new EquipmentSelectAction(RM.gs("录波查询"),
				"LB",DriverItem.KIND_9);
		ciitems[6] = new ResetAction();
		return ciitems;

		
	}

	@Override
	public DomainApplication getProject() {
		if (project == null) {
			// The project name is read from configuration only on the first call, so later changes
			// to that setting are not seen here.
			project = new EcsApplication(X2.getConfServer().GetConfig(
				RM.gs("工程名")));

		}
		return project;
	}

	@Override
	public AbstractService[] getGFrameServes(ServiceManager serviceManager) {
		// Each call builds a new GraphRefreshService bound to the given ServiceManager.
		return new AbstractService[]{ new GraphRefreshService(serviceManager) };
	}

	@Override
	public NamedFilter[] getGFrameGraphCommands() {
		return new NamedFilter[]{
				new ConfirmAllCommand()
				};
	}
	
	// Confirms the alarm flag (0x80) of every digital point shown on the graph
	private static class ConfirmAllCommand extends NamedFilter{
		public ConfirmAllCommand(){
			super(RM.gs("全部确认"));
		}

		@Override
		public boolean accepts(GraphObject graph) {
						
			// Only checks whether there is anything to confirm. It returns true at the first
			// digital point whose record has 0x80 set, and false if none does.
			LinkedList lst=graph.getAllChilds();
			DBTable table = JRDBSet.getInstance().getTable(21, 2106);
			for(Iterator iter=lst.iterator();iter.hasNext();){
				// Every child must be an XUIComponent, or this cast throws ClassCastException.
				XUIComponent c=(XUIComponent)iter.next();
				AbstractWorldObj vObj = c.GetDrawObject().getVObj();
				if(vObj==null) continue;
				boolean hasReport=false;
				if(vObj instanceof DigitalQuantity){
					// Keys resolve through SubstitutePointSelector. A key of 0, or a key with no
					// record in the table, is skipped.
					int dbKey=((DigitalQuantity)vObj).resolveRecordKey(SubstitutePointSelector.getInstance());
					if(dbKey==0) continue;
					Record_SCADA_Digit r=(Record_SCADA_Digit)table.findByKey(dbKey);
					if(r==null) continue;
					if((r.get_lDynaFlag()&0x80)!=0){
						return true;
					}else continue;
				}else continue;
			}
			return false;
		}

		@Override
		public boolean matches(GraphObject graph) {
			LinkedList lst=graph.getAllChilds();
			DBTable table = JRDBSet.getInstance().getTable(21, 2106);
			// Every flagged record is collected first and cleared in a second loop, so the scan
			// reads all flags before any is changed.
			Vector reportSet=new Vector();
			for(Iterator iter=lst.iterator();iter.hasNext();){
				XUIComponent c=(XUIComponent)iter.next();
				AbstractWorldObj vObj = c.GetDrawObject().getVObj();
				if(vObj==null) continue;
				boolean hasReport=false;
				if(vObj instanceof DigitalQuantity){
					int dbKey=((DigitalQuantity)vObj).resolveRecordKey(SubstitutePointSelector.getInstance());
					if(dbKey==0) continue;
					Record_SCADA_Digit r=(Record_SCADA_Digit)table.findByKey(dbKey);
					if(r==null) continue;
					if((r.get_lDynaFlag()&0x80)!=0){
						reportSet.add(r);
					}else continue;
				}else continue;
			}
			
			for(Iterator iter=reportSet.iterator();iter.hasNext();){
				Record_SCADA_Digit r=(Record_SCADA_Digit)iter.next();
				// Clears only bit 0x80, so a flag of 0x85 becomes 0x05 and the other bits stay as
				// they were.
				r.set_lDynaFlag(r.get_lDynaFlag()&~0x80);
				// The record key is broadcast after the flag is cleared. The log entry carries the
				// DPU id, the point as "ID32[name]" and a message built from RM.gs fragments.
				table.broadcastAtID32(r.key());
				Log.getInstance().writeScadaLog(r.get_lDPUID(), 33, 1,
						r.get_ID32()+"["+r.get_strName()+"]",
						RM.gs("对")+r.get_strName()+RM.gs("进行报警确认操作。"));
			}
			
			// Returns true whether or not any record was confirmed.
			return true;
		}
	}

	@Override
	public VarTable getSystemVarProxy() {
		// Each call returns a new adapter.
		return new SystemVarListAdapter();
	}


}
