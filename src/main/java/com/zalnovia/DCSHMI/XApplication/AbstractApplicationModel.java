/*
 * Abstract application model that the platform bootstrap reads to learn what an application
 * contributes: its domain and storage channel, draw class styles, graph models, draw library
 * server, variable provider and table, data acquisition container, runners, external commanders
 * and custom macros. BaseX2Platform calls these getters during startup and treats a null return as
 * nothing to register. The non-abstract hooks, such as operate tasks, draw objects and plug-in
 * apps, return null by default. Sub-applications are held as descriptors and can be looked up by
 * domain model id.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.UIPlatform.IDrawLibServer;
import RalraVio.UIPlatform.VarTable;
import RalraVio.World.Domain;
import RalraVio.World.WorldStore;
import RalraVio.World.model.core.ObjectContainer;

import com.zalnovia.univers.interfaces.ExternalCommander;
import com.zalnovia.univers.interfaces.VarProvider;
import com.x3.RalraVio.docview.DefaultProvider;
import com.x3.RalraVio.docview.ExtensionProvider;

public abstract class AbstractApplicationModel  implements XProperty {
    protected String appName;
    protected String appId;
    /**
     * Stays null unless a subclass fills it; getSubApplications hands out this same array, and
     * findSubApplication treats null as having no sub-applications.
     */
    protected ApplicationDescriptor[] subApplications = null;


    public String getAppId(){
        return appId;
    }

    public String getAppName(){
        return appName;
    }

    public void setAppId(String mk){
        appId = mk;
    }

    public void setAppName(String n){
        appName = n;
    }

    public abstract Domain getXXXDomain();

    public abstract WorldStore getXXXStorageChannel();

    public abstract DrawClassStyleEntry[] getSupportDrawClassStyle();

    public abstract GraphModelEntry[] getSupportGraphModel() ;

    public abstract IDrawLibServer getSupportDrawLibServer();

    public abstract VarProvider getSupportVarProvider();

    public abstract VarTable getSystemVarProxy();

    public abstract ObjectContainer getSupportDataAcquisitionSystem();

    public abstract AppRunnerEntry[] getSupportAppRunners();

    public abstract ExternalCommander[] getSupportExternalCommanders();

    public OperateTaskEntry[] getSupportOperateTasks(){
        return null;
    }

    public BaseDrawOb[] getDrawObjects(){
        return null;
    }

    /**
     * Builds a new DefaultProvider on each call, so callers get separate instances unless a
     * subclass overrides this.
     */
    public ExtensionProvider getAppEditorToolPack(){
        return new DefaultProvider();
    }

    public abstract DriverItem[] getSupportCustomMarcos();

    public abstract DomainApplication getProject();

    /**
     * The property methods report no properties: no table, no values and no dispatch handled.
     */
    @Override
    public boolean getPropTbl(PropertiesTblObj obj) {
        return false;
    }

    @Override
    public Object getProp(String mode, String keyTxt) {
        return null;
    }

    @Override
    public boolean dispatchProps(String target, String accessTxt, Object keyTxt) {
        return false;
    }

    @Override
    public Object getPropConstraintPara(String keyTxt) {
        return null;
    }

    public AbstractApplicationModel[] getPlugInApps(){
        return  null;
    }

    public com.x3.RalraVio.services.AbstractService[] getGFrameServes(com.x3.RalraVio.services.ServiceManager sm){
        return null;
    }
    public com.x3.RalraVio.services.NamedFilter[] getGFrameGraphCommands(){
        return null;
    }

    public ApplicationDescriptor[] getSubApplications(){
        return subApplications;
    }
    /**
     * Scans the array in order and returns the first descriptor whose domain has a model with this
     * id, so array order decides when several match; returns null when there are no
     * sub-applications or none matches.
     */
    public ApplicationDescriptor findSubApplication(int domainId){      // domain id
        if(subApplications == null) return null;
        for(ApplicationDescriptor ia:subApplications){
            if(ia.getDomain().hasModel(domainId)) return ia;
        }
        return null;
    }

}
