/*
 * Holds one group of script function definitions loaded from an XML file by JAXB. getInstance
 * returns null until initialize has been called. Only the first initialize call loads; later calls
 * with another file name are ignored. A missing file or malformed XML prints the error and leaves
 * the group null.
 */
package com.zalnovia.DCSHMI.Script;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class ScriptFuncManager {

    private static ScriptFuncManager instance;

    private ScriptFuncDefGroup funcDefGroup;

    private ScriptFuncManager(String filename) {
        funcDefGroup = get(filename);
    }

    public static void initialize(String filename) {
        if (instance == null) {
            instance = new ScriptFuncManager(filename);
        }
    }
    
    public static ScriptFuncManager getInstance() {
        return instance;
    }
    
    public ScriptFuncDefGroup getScriptFuncGroup() {
         
        return funcDefGroup;
    }

    private ScriptFuncDefGroup get(String filename) {
        try {
            // The context is built from the package name, which depends on ObjectFactory in this
            // package. A root element other than scriptFuncDefGroup fails the cast with a
            // ClassCastException, which is not caught here.
            JAXBContext jaxbContext = JAXBContext.newInstance( "com.zalnovia.DCSHMI.Script" );
            Unmarshaller u = jaxbContext.createUnmarshaller();
            
            ScriptFuncDefGroup sfg = (ScriptFuncDefGroup )u.unmarshal(  new FileInputStream(filename));
            
            return sfg;
        }catch (FileNotFoundException ex) {
            System.out.print(ex);
        }catch (JAXBException ex) {
            System.out.print(ex);
        }
        
        return null;
    }
}
