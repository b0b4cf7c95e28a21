/*
 * Defines the SSS domain and registers its object types, each with its property rows, when
 * constructed.
 */
package RalraVio.Logical;

import RalraVio.World.Domain;
import RalraVio.World.IntPair;
import RalraVio.World.ObjectType;

import com.zalnovia.toolkits.utils.RM;

public class SssSystemObj extends Domain {
	public static final int SSSDPUDEPLOYMENT_ARE =11004;
	public static final int SSSDPUCOBJ_TYPE_ID =11005;
	public static final int SSSIOCOBJ_TYPE_ID =11006;
	public static final int SSSTASKOBJ_TYPE_ID =11007;
	public static final int SSSRELDRV_TYPE_ID =11008;
	
	public static final int SSS_SYSTEM_OBJECT_ID=11001;
	public static final int SSS_LOGIC_CONTAINER_OBJECT_ID =11002;
	public static final int SSS_RELATION_OBJECT_ID =11003;

	public SssSystemObj() {
		// Passes 11000 and the pair 11000 and 12000 to Domain; all type and object IDs declared
		// above, 11001 to 11008, fall between them.
		super("SSS", "SSS", 11000, new IntPair(11000,12000));
		// LibraryRegistry.getInstance runs before any type is registered.
		LibraryRegistry.getInstance();
		// Types form a tree through parentTypeId: the deployment type has none set, DPU sits under
		// it, and IO and Task sit under DPU.
		ObjectType obj = new ObjectType(SSSDPUDEPLOYMENT_ARE,RM.gs("部署"),11000,1,true);
		obj.westName = "DeploySystem";
		this.addModel(obj);
		
		obj = new ObjectType(SSSDPUCOBJ_TYPE_ID,"DPU",11000,1,true);
		obj.loadPropsFromArray(new Object[][]{
			{RM.gs("基本"), RM.gs("DPU地址"),RM.gs("DPU地址"), "DPUAddr","Integer"},
			{RM.gs("基本"), RM.gs("DPUIP地址"), RM.gs("DPUIP地址"), "DPUIP", "String"},
		});
		obj.parentTypeId = SSSDPUDEPLOYMENT_ARE;
		obj.westName = "DPU";
		this.addModel(obj);

		obj = new ObjectType(SSSIOCOBJ_TYPE_ID,"IO",11000,1,true);
		obj.loadPropsFromArray(new Object[][]{
			{RM.gs("基本"), RM.gs("IO地址"),RM.gs("IO地址"), "IOUAddr","Integer"},
			{RM.gs("基本"), RM.gs("驱动"), RM.gs("IO模板"), "IOModal", "String"},
			{RM.gs("基本"), RM.gs("驱动"), RM.gs("IO驱动"), "IODriver", "String"},
		});
		obj.westName = "IO";
		obj.parentTypeId = SSSDPUCOBJ_TYPE_ID;
		this.addModel(obj);

		obj = new ObjectType(SSSTASKOBJ_TYPE_ID,"Task",11000,1,true);
		obj.loadPropsFromArray(new Object[][]{
			{RM.gs("基本"), RM.gs("任务周期"),RM.gs("任务周期")+"(ms)",
				"Cycle", "Integer"},
			{RM.gs("基本"), RM.gs("选择逻辑"), RM.gs("选择逻辑"), "POUS",RM.gs("逻辑集合")},
		});
		obj.westName = "Task";
		obj.parentTypeId = SSSDPUCOBJ_TYPE_ID;
		this.addModel(obj);

		// IODriver gets no parentTypeId, unlike DPU, IO and Task.
		obj = new ObjectType(SSSRELDRV_TYPE_ID,"IODriver",11000,1,true);
		obj.loadPropsFromArray(new Object[][]{
			{RM.gs("基本"), RM.gs("驱动配置"),RM.gs("驱动配置"), "IODriver","IODriver"},
		});
		obj.westName = "IODriver";
		this.addModel(obj);
	}

}
