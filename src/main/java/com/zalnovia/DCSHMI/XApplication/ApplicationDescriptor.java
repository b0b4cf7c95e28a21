/*
 * Describes one sub-application: its id and name, domain, storage channel, draw class styles,
 * graph models and UI factory. BaseX2Platform registers each descriptor's domain with its storage
 * channel, along with its styles and models, and AbstractApplicationModel.findSubApplication picks
 * a descriptor by its domain. The no-argument constructor leaves every field null, and the full
 * constructor stores the passed references as given.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.World.Domain;
import RalraVio.World.WorldStore;

public class ApplicationDescriptor {
    protected String appId;
    protected String  appName;
    protected  Domain domain;
    protected WorldStore storageChannel;
    protected DrawClassStyleEntry[] drawClassStyles;
    protected GraphModelEntry[] graphModels;
    protected AppUiFactory uiFactory;

    public ApplicationDescriptor(){
    }

    public ApplicationDescriptor(String appName, String appId, Domain domain, WorldStore staticDsc, DrawClassStyleEntry[] drawClassStyles,
                                 GraphModelEntry[] graphModels, AppUiFactory uiFactory){
        this.appName = appName;
        this.appId = appId;
        this.domain = domain;
        // The staticDsc argument becomes the storage channel.
        this.storageChannel = staticDsc;
        this.drawClassStyles = drawClassStyles;
        this.graphModels = graphModels;
        this.uiFactory = uiFactory;
    }

    public String getAppId(){
        return appId;
    }

    public String getAppName(){
        return appName;
    }

    public  Domain getDomain(){
        return domain;
    }

    public WorldStore getStorageChannel(){
        return storageChannel;
    }
    public  DrawClassStyleEntry[] getDrawClassStyles(){
        return drawClassStyles;
    }
    public GraphModelEntry[] getGraphModels(){
        return graphModels;
    }

    /**
     * This class has no operate tasks and returns null unless a subclass overrides it.
     */
    public OperateTaskEntry[] getOperateTasks(){
        return null;
    }
    public AppUiFactory getUiFactory(){
        return uiFactory;
    }
}
