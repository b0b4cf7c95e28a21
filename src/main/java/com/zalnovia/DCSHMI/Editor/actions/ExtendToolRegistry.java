/*
 * Builds script-backed editor actions from extendEditorTools.xml in the configured directory, read
 * once in the constructor. Each ExtendTool element becomes a ScriptToolAction keyed by its
 * ToolName attribute. Firing one hands its ToolScript text to ScriptRunner2. Command names and
 * lookups read the resulting map.
 */
package com.zalnovia.DCSHMI.Editor.actions;

import RalraVio.Base.X2;

import com.zalnovia.DCSHMI.Editor.ScriptRunner2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class ExtendToolRegistry extends ActionProvider{

  private HashMap tools = new HashMap();
  public ExtendToolRegistry() {
    loadTools();
  }
  @Override
  public String[] getCommandNames() {
    String[] names = new String[tools.size()];
    int i = 0;
    for (Iterator it = tools.keySet().iterator(); it.hasNext(); ) {
      names[i++] = (String) it.next();
    }
    return names;
  }
  @Override
  public EditorAction getAction(String cmdName) {
    return (EditorAction) tools.get(cmdName);
  }
  @Override
  public void refreshAll() {}
  private void loadTools() {
    // Tools load only when RM.isChinese() is true; otherwise the registry stays empty.
    if (RM.isChinese() == false)return;

    // The directory comes from the config server, under the key that RM.gs returns.
    String fileName = X2.getConfServer().GetConfig(RM.
        gs("配置目录"));
    fileName += "/extendEditorTools.xml";
    try {
      SAXBuilder sb = new SAXBuilder();
      // external entities are not resolved
      sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      Document doc = null;
      try {
        // A missing, unreadable or malformed file returns at once and leaves no tools.
        doc = sb.build(new File(fileName));
      }
      catch (java.io.IOException x) {
        return;
      }
      catch (JDOMException xx) {
        return;
      }
      Element rootL = doc.getRootElement();
      // Only direct children named ExtendTool are read; a repeated ToolName overwrites the earlier
      // tool, so the last one wins.
      java.util.List rootListOfElements = rootL.getChildren("ExtendTool");
      Iterator rootIter = rootListOfElements.iterator();

      while (rootIter.hasNext()) {
        Element tool = (Element) rootIter.next();
        // A missing attribute comes back as null and is stored as it is.
        String toolName = tool.getAttributeValue("ToolName");
        String toolScript = tool.getAttributeValue("ToolScript");
        ScriptToolAction ex = new ScriptToolAction(toolName, toolScript);
        tools.put(toolName, ex);
      }
    }
    catch (NullPointerException nx) {
      // Loading stops here; tools put into the map before the exception stay registered.
      nx.printStackTrace();
    }
  }

  private static class ScriptToolAction extends EditorAction {

    public ScriptToolAction(String name,String script) {
      super(name);
      putValue("ActionCommandKey", name);
      this.script = script;
    }

    public void actionPerformed(ActionEvent ev) {
      try {
        // The script text is run again each time the action fires; it is not parsed in advance.
        ScriptRunner2.getInstance().runScript(script);
      }
      catch (Exception ex) {
      }
    }

    String script;
  }

}
