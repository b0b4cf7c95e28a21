/*
 * JAXB registry for this package. JAXBContext.newInstance on the package name, as
 * ScriptFuncManager calls it, finds this class and uses its create methods to build the script
 * function description types. Each method returns a new empty instance.
 */
package com.zalnovia.DCSHMI.Script;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public FuncPara createFuncPara() {
        return new FuncPara();
    }

    public FuncAnnotations createFuncAnnotations() {
        return new FuncAnnotations();
    }

    public FuncRet createFuncRet() {
        return new FuncRet();
    }

    public ScriptFuncDefGroup createScriptFuncDefGroup() {
        return new ScriptFuncDefGroup();
    }

    public FuncExamples createFuncExamples() {
        return new FuncExamples();
    }

    public FuncParas createFuncParas() {
        return new FuncParas();
    }

    public ScriptFuncDef createScriptFuncDef() {
        return new ScriptFuncDef();
    }


}
