/*
 * JAXB root element that holds the list of script function definitions read from the function
 * description file.
 */
package com.zalnovia.DCSHMI.Script;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "scriptFuncDef"
})
@XmlRootElement(name = "scriptFuncDefGroup")
public class ScriptFuncDefGroup {

    protected List<ScriptFuncDef> scriptFuncDef;

    public ScriptFuncDefGroup() {
    }
    // Created on first access, so callers never get null and can add to the returned list; JAXB
    // fills the same field through field access.
    public List<ScriptFuncDef> getScriptFuncDef() {
        if (scriptFuncDef == null) {
            scriptFuncDef = new ArrayList<ScriptFuncDef>();
        }
        return this.scriptFuncDef;
    }

}
