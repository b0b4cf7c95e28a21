/*
 * Loads named script actions from mmi_scriptfunction.xml in the global configuration directory and
 * runs them by name. The single instance is created on the first getInstance call, and that
 * constructor does the loading. runScriptsNamed passes the script of every action with a matching
 * name to the ScriptRunner2 singleton.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.X2;
import RalraVio.i18n.MyResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ScriptFunctionRegistry {
    public static class ScriptAction {
        public String name="";
        public String script="";

        public ScriptAction(String name, String script) {
            this.name = name;
            this.script = script;
        }
    }

    /**
     * Created on the first getInstance call, so the file is read at that moment and not at class
     * load.
     */
    private static ScriptFunctionRegistry instance = null;

    private ScriptFunctionRegistry() {
        loadScriptActions();
    }

    public static ScriptFunctionRegistry getInstance() {
        if (instance==null)
            instance = new ScriptFunctionRegistry();
        return instance;
    }

    /**
     * Every action with the given name runs, in file order, so duplicate names run more than once;
     * an unknown name runs nothing.
     */
    public void runScriptsNamed(String name) {
        Iterator segiter = scriptActions.iterator();
        while (segiter.hasNext()) {
            ScriptAction sa = (ScriptAction) segiter.next();
            if (sa.name.equals(name)) {
                ScriptRunner2 sr = ScriptRunner2.getInstance();
                sr.runScript(sa.script);
            }
        }
    }

    @Override
    public String toString() {
        return scriptActions.toString();
    }

    public int getActionCount() {
        return scriptActions.size();
    }
    public ScriptAction getAction(int index) {
        return (ScriptAction) scriptActions.get(index);
    }
    /**
     * Filled only by loadScriptActions; calling it again appends the file's entries a second time.
     */
    public Vector scriptActions = new Vector();

    /**
     * A missing file is created empty, and false comes back only if creating it fails. Each
     * ScriptAction child of the root supplies SAName and SAScript, and a missing child gives a
     * null field.
     */
    public boolean loadScriptActions() {
        String dir = X2.getConfServer().GetConfig(MyResourceManager.RalraVio_Common_GlobalConfigDir);
        File file = new File(dir + "/mmi_scriptfunction.xml");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return false;
            }
        } else {
            try {
                SAXBuilder builder = new SAXBuilder();
                // the configuration file must not pull in external entities
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = null;
                try {
                    doc = builder.build(file);
                } catch (IOException e) {
                    // An I/O failure while parsing returns false with no actions added.
                    return false;
                }
                Element root = doc.getRootElement();
                java.util.List childs = root.getChildren("ScriptAction");
                java.util.Iterator segiter = childs.iterator();
                while (segiter.hasNext()) {
                    Element ch = (Element) segiter.next();
                    String name = ch.getChildText("SAName");
                    String script = ch.getChildText("SAScript");
                    ScriptAction sa = new ScriptAction(name, script);
                    scriptActions.add(sa);
                }
            } catch (JDOMException e) {
                // Parse and other errors still return true, keeping the actions added before the
                // failure.
                return true;
            } catch (NullPointerException e) {
                return true;
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    /**
     * Prints the Vector's toString of all loaded actions; args is not read.
     */
    public static void printRegistry(String[] args) {
        System.out.println(getInstance());
    }
}
