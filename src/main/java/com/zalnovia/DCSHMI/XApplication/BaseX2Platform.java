/*
 * Bootstraps the runtime: it initializes X2 with a resource provider and configuration, creates
 * the graphics platform and registers the application model's drawing resources. It then
 * initializes the world model, registers domains and storage, variable sources, runners,
 * commanders and tasks, and finally loads the platform sprite library. The order matters because
 * draw resources go into the GraphicsPlatform instance created just before them, and domains go
 * into the WorldManager2 instance initialized just before them. The two overloads that take an
 * application differ only in whether the model is built from a type code or passed in. The
 * conf-only overload skips every application step, and fields keep the model and both sprite
 * libraries for the getters.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.IXConf;
import RalraVio.Base.ResourceProvider;
import RalraVio.Base.X2;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CasperLibBase;
import RalraVio.GUI.DrawObjectRegistry;
import RalraVio.GUI.FileCasperStore;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.GUI.annotation.ConfigRegistry;
import RalraVio.UIPlatform.GraphicsPlatform;
import RalraVio.UIPlatform.IDrawLibServer;
import RalraVio.UIPlatform.VarManager;
import RalraVio.UIPlatform.VarTable;
import RalraVio.World.Domain;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;
import RalraVio.World.model.core.ObjectContainer;

import com.zalnovia.script.DCSSystem;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.VarProvider;

public class BaseX2Platform {
    /**
     * Every private register method reads this field, so it must be set before they run; the
     * conf-only overload never sets it.
     */
    private AbstractApplicationModel appModel;
    private CasperLibBase platformCasperlib;
    /**
     * Set only when the application's draw library server is a CasperLibBase; otherwise it keeps
     * its previous value, null on a fresh instance.
     */
    private CasperLibBase appCasperlib;

    /**
     * Platform-only start: resources come from the FileResourceAccess singleton, the world model
     * is set up from conf, and only the system sprite library from the configured directory is
     * added. No application model is created or set here.
     */
    public boolean createBBasePlatform(IXConf conf){
        //----------------------  第一阶段：准备 --------------
        //     初始化X2
        X2.Initialize(FileResourceAccess.getInstance(), conf);
        //         创建图形平台
        GraphicsPlatform.createInstance(null);
        //         初始化世界模型
        WorldManager2.initWithConf(conf);
        //          初始化精灵库，仅籍此加载系统级的精灵库
        platformCasperlib = new FileCasperStore(X2.getConfServer().GetConfig(RM.gs("精灵库目录")), true);
        GraphicsPlatform.getInstance().addDrawLibServer(platformCasperlib);
        return true;
    }
    /**
     * Starts with an application chosen by a type code, which createAppModel maps to a class.
     * Returns true once every step has run; nothing here catches exceptions, so any failure
     * propagates to the caller.
     */
    public boolean createBBasePlatform(String applicationType,
                                       ResourceProvider resourcesProvider,
                                       IXConf conf){
        //----------------------  第一阶段：准备 --------------
        //     初始化X2
        X2.Initialize(resourcesProvider, conf);
        //          创建应用模型
        appModel = createAppModel(applicationType);
        System.out.println(RM.gs("初始化图形库..."));
        //         创建图形平台
        GraphicsPlatform.createInstance(null);
        //          向图形系统注册绘图资源
        registerDrawResources();
        //         初始化世界模型
        WorldManager2.initWithConf(conf);
        //          向世界模型注册对应计算机形象
        registerDomains();
        System.out.println(RM.gs("初始化实时库..."));
        //          启动数据库
        registerVariableSources();
        //          向系统注册应用软件，定义系统行为
        registerRunnersAndCommanders();
        //          初始化精灵库，仅籍此加载通用精灵库和应用公共库
        platformCasperlib = new FileCasperStore(X2.getConfServer().GetConfig(RM.gs("精灵库目录")), true);
        GraphicsPlatform.getInstance().addDrawLibServer(platformCasperlib);
        //    增加对应用所需精灵库的支持
        IDrawLibServer tempLibServer = appModel.getSupportDrawLibServer();
        if (tempLibServer != null && tempLibServer instanceof CasperLibBase) {
            GraphicsPlatform.getInstance().addDrawLibServer((CasperLibBase) tempLibServer);
        }
        // Read again to keep a typed reference for getAppCasperlib; a server of another type
        // leaves appCasperlib untouched.
        tempLibServer = appModel.getSupportDrawLibServer();
        if (tempLibServer != null && tempLibServer instanceof CasperLibBase) {
            appCasperlib = (CasperLibBase) tempLibServer;
        }
        return true;
    }

    /**
     * Same sequence as the type-code overload, but the caller supplies a ready model, so no
     * reflection step is involved.
     */
    public boolean createBBasePlatform(AbstractApplicationModel appModel,
                                       ResourceProvider resourcesProvider,
                                       IXConf conf){
        //----------------------  第一阶段：准备 --------------
        //     初始化X2
        X2.Initialize(resourcesProvider, conf);
        //          设置应用模型
        this.appModel = appModel;
        System.out.println(RM.gs("初始化图形库..."));
        //         创建图形平台
        GraphicsPlatform.createInstance(null);
        //          向图形系统注册绘图资源
        registerDrawResources();
        //         初始化世界模型
        WorldManager2.initWithConf(conf);
        //          向世界模型注册对应计算机形象
        registerDomains();
        System.out.println(RM.gs("初始化实时库..."));
        //          启动数据库
        registerVariableSources();
        //          向系统注册应用软件，定义系统行为
        registerRunnersAndCommanders();
        //          初始化精灵库，仅籍此加载通用精灵库和应用公共库
        platformCasperlib = new FileCasperStore(X2.getConfServer().GetConfig(RM.gs("精灵库目录")), true);
        GraphicsPlatform.getInstance().addDrawLibServer(platformCasperlib);
        //    增加对应用所需精灵库的支持
        IDrawLibServer tempLibServer = this.appModel.getSupportDrawLibServer();
        if (tempLibServer != null && tempLibServer instanceof CasperLibBase) {
            GraphicsPlatform.getInstance().addDrawLibServer((CasperLibBase) tempLibServer);
        }
        tempLibServer = this.appModel.getSupportDrawLibServer();
        if (tempLibServer != null && tempLibServer instanceof CasperLibBase) {
            appCasperlib = (CasperLibBase) tempLibServer;
        }
        return true;
    }
    public AbstractApplicationModel  getAppModel(){
        return appModel;
    }

    public CasperLibBase getPlatformCasperlib(){
        return platformCasperlib;
    }

    public CasperLibBase getAppCasperlib(){
        return appCasperlib;
    }

    /**
     * Registers, in this order: draw objects with DrawObjectRegistry, then draw class styles with
     * ConfigRegistry from the main model and each sub-application, then screen types from graph
     * models the same way, the draw library server and custom macros. GraphicsPlatform must
     * already exist, since screen types, libraries and macros go into its instance and models.
     */
    private void registerDrawResources(){
        ApplicationDescriptor[] als = appModel.getSubApplications();
        //   注册动画元件
        BaseDrawOb[] drawObjects = appModel.getDrawObjects();
        if(drawObjects != null) {
            for (BaseDrawOb bdo: drawObjects) {
                DrawObjectRegistry.register(bdo);
            }
        }
        //   注册绘图类型样式
        DrawClassStyleEntry[] tx = appModel.getSupportDrawClassStyle();
        if(tx != null){
            for(DrawClassStyleEntry de:tx){
                ConfigRegistry.getInstance().putConfig(de.name, de.drawClassStyle);
            }
        }
        als = appModel.getSubApplications();
        if(als != null){
            for(ApplicationDescriptor ad:als){
                DrawClassStyleEntry[] js = ad.getDrawClassStyles();
                if(js != null){
                    for(DrawClassStyleEntry de:js){
                        ConfigRegistry.getInstance().putConfig(de.name, de.drawClassStyle);
                    }
                }
            }
        }
        //  注册绘图模型
        GraphModelEntry[] ts = appModel.getSupportGraphModel();
        if(ts != null){
            for(GraphModelEntry g:ts){
                GraphicsPlatform.getScreenModel().putScreenType(g.graphModelName, g.graphModel);
            }
        }
        if(als != null){
            for(ApplicationDescriptor ad:als){
                GraphModelEntry[] er = ad.getGraphModels();
                if(er != null){
                    for(GraphModelEntry g:er){
                        GraphicsPlatform.getScreenModel().putScreenType(g.graphModelName, g.graphModel);
                    }
                }
            }
        }
        // 向图形系统添加图形库
        IDrawLibServer db = appModel.getSupportDrawLibServer();
        if(db != null){
            GraphicsPlatform.getInstance().addDrawLibServer(db);
        }
        // 向图形系统注册自定义宏
        DriverItem[] td = appModel.getSupportCustomMarcos();
        if(td != null){
            for(DriverItem dataExpr:td){
                // Each macro is keyed by its mode boxed as an Integer; when two items share a
                // mode, the one later in the array is put last.
                GraphicsPlatform.getMacroModel().putDriver(Integer.valueOf(dataExpr.mode), dataExpr);
            }
        }
    }


    /**
     * Registers the main domain with WorldManager2 and, only when both exist, its storage channel
     * under the domain key; a storage channel without a domain is ignored. Each sub-application
     * descriptor is handled the same way, and descriptors with no domain are skipped.
     */
    private void registerDomains(){
        Domain rd = appModel.getXXXDomain();
        if(rd != null){
            WorldStore rs;
            WorldManager2.getInstance().registerClass(rd);
            rs = appModel.getXXXStorageChannel();
            if(rs != null)
                WorldManager2.getInstance().registerStorage(rd.getKey(), rs);
        }
        ApplicationDescriptor[] als = appModel.getSubApplications();
        if(als != null){
            for(ApplicationDescriptor ia:als){
                rd = ia.getDomain();
                if(rd != null) {
                    WorldManager2.getInstance().registerClass(rd);
                    //    注册存储通道
                    WorldStore tws = ia.getStorageChannel();
                    if (tws != null) {
                        WorldManager2.getInstance().registerStorage(rd.getKey(), tws);
                    }
                }
            }
        }
    }

    /**
     * Adds the variable provider to VarManager, installs the system variable table on the
     * VarManager instance and registers the main data acquisition container as a storage backend.
     * Each plug-in application model then contributes the container returned by its
     * getSupportDataAcquisitionSystem.
     */
    private void registerVariableSources(){
        //          注册实时数据源管理器
        VarProvider vp = appModel.getSupportVarProvider();
        if(vp!= null){
            VarManager.addProvider(vp);
        }
        VarTable vt = appModel.getSystemVarProxy();
        if(vt!= null){
            VarManager.getInstance().setTable(vt);
        }
        //          注册数据服务器
        ObjectContainer oc = appModel.getSupportDataAcquisitionSystem();
        if(oc!= null){
            WorldManager2.getInstance().registerStorageBackend(oc);
        }
        //    注册扩充组件的关联动画涉及的数据存储系统
        AbstractApplicationModel[] pis = appModel.getPlugInApps();
        if(pis != null){
            for (AbstractApplicationModel pi :pis) {
                WorldManager2.getInstance().registerStorageBackend(pi.getSupportDataAcquisitionSystem());
            }
        }
    }

    /**
     * Registers each runner with DCSSystem under its entry name, each external commander, and each
     * operate task in the shared OperateTaskRegistry, where a repeated task name replaces the
     * earlier one. A null array is skipped.
     */
    private void registerRunnersAndCommanders(){
        AppRunnerEntry[] ant = appModel.getSupportAppRunners();
        if(ant != null){
            for(int i=0; i<ant.length; i++) {
                DCSSystem.registerApp(ant[i].name, ant[i].runner);
            }
        }
        ExternalCommander[] ec = appModel.getSupportExternalCommanders();
        if(ec != null){
            for (ExternalCommander ec1:ec){
                DCSSystem.registerCommander(ec1);
            }
        }
        OperateTaskEntry []ots = appModel.getSupportOperateTasks();
        if(ots != null){
            for(OperateTaskEntry ote:ots){
                OperateTaskRegistry.getInstance().registerTask(ote.taskName, ote.task);
            }
        }
    }
    /**
     * Maps the codes DCS, SIM, ECS and SSS (exact, case-sensitive match) to model class names and
     * instantiates the chosen class through its no-argument constructor; for example, SIM selects
     * the emulation class name. Returns null when the class is missing, inaccessible, not
     * instantiable, or not an AbstractApplicationModel.
     */
    private AbstractApplicationModel createAppModel(String appType){
       String cname = "";
       if(appType.equals("DCS")) {
           cname = "com.zalnovia.DCSHMI.DCS.DCSHMIApplicatio";
       }else if(appType.equals("SIM")){
           cname = "com.zalnovia.DCSHMI.Emulation.EmulationHMIApplicatio";
       }
       else if (appType.equals("ECS")) {
           cname = "com.zalnovia.DCSHMI.ECS.ECSHMIApplicatio";
       }
       else if (appType.equals("SSS")) {
           cname = "com.zalnovia.DCSHMI.SSS.SSSHMIApplicatio";
       }
        try {
            Object o = Class.forName(cname).newInstance();
            if(o == null) return null;
            if(!(o instanceof AbstractApplicationModel)) return null;
            return (AbstractApplicationModel) o;
        } catch (ClassNotFoundException ce) {
            return null;
        }catch(IllegalAccessException ae){
            return null;
        }catch(InstantiationException ie){
            return null;
        }
    }
}
