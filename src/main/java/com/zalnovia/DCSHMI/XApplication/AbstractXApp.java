/*
 * Base class for an application instance that AppModelRegistry.createXApp builds by reflection,
 * which needs the public no-argument constructor kept. The setters store the host panel, the
 * message listener and the bound graph object in protected fields for subclasses. Every property,
 * storage and data model hook is an empty default that returns null or false, so a subclass
 * overrides only what it supports.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.XProperty;
import RalraVio.GUI.GraphObject;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldObjCollection;

import com.zalnovia.univers.interfaces.IXStorage;
import com.zalnovia.univers.interfaces.XArchive;

import javax.swing.JPanel;

public abstract class AbstractXApp implements XProperty, IXStorage {
    protected JPanel panel;
    protected MessageResponsorListener messageResponsor;
    protected GraphObject graphObject;


    public AbstractXApp (){
    }
    public void setPanel(JPanel panel){
          this.panel = panel;
    }

    public  void bindUI(GraphObject go){
        graphObject = go;
    }
    public void setMessageResponsor(MessageResponsorListener listener){
        messageResponsor = listener;
    }

    public IntStr[] enumMessage(){
        return null;
    }

    /**
     * Copies nothing here; each subclass decides which state to take from the other app.
     */
    public void copy(AbstractXApp app){
    }

    public void termintateApp(){

    }

    public boolean getPropTbl(PropertiesTblObj obj){return false;}

    public  Object getProp(String mode, String keyTxt){
         return null;
    }

    public  boolean dispatchProps(String target,String propertyName, Object value) {
         return false;
    }

    public  Object getPropConstraintPara(String propertyName){
        return null;
    }
    public void Save(XArchive ar){}

    public  void Load(XArchive ar){}

    public ObjectType getDataModel(String base){
        return null;
    }

    public String[] enumDataModelTypes(){
        return null;
    }

    public WorldObjCollection getDataCollection(String base){
        return null;
    }

}
