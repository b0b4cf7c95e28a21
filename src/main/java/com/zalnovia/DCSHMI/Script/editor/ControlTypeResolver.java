/*
 * Resolves a script identifier to a type name. It first looks the name up in the graph object and
 * maps certain component classes to fixed labels. If that gives nothing, it falls back to a list
 * of built-in names that resolve to themselves, and returns null for anything else.
 */
package com.zalnovia.DCSHMI.Script.editor;

import RalraVio.GUI.BaseDraw.DataSourceDraw;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CheckBoxComponent;
import RalraVio.GUI.ComboBoxComponent;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.ListCtrlComponent;
import RalraVio.GUI.TextInputComponent;
import RalraVio.GUI.XTableComponent;

public final class ControlTypeResolver implements StringMapper {
    GraphObject graphObject;
    String[] builtInNames;

    public ControlTypeResolver(GraphObject go) {
        builtInNames = new String[] { "System", "Math", "Container",
                "Graph", "env", "Runtime", "Tool", "AppTool", "FileSystem",
                "ConfigTool" };
        graphObject = go;
    }

    public String transform(String src) {
        int i = 0;
        // A null lookup, or a component whose class is not listed below, falls through to the
        // built-in name check.
        BaseDrawOb obj = graphObject.get(src);
        if (obj != null) {
            if (obj instanceof TextInputComponent) {
                return "TextBox";
            }
            if (obj instanceof ComboBoxComponent) {
                return "ComboBox";
            }
            // List controls are reported with the same "ComboBox" label as combo boxes.
            if (obj instanceof ListCtrlComponent) {
                return "ComboBox";
            }
            if (obj instanceof CheckBoxComponent) {
                return "CheckBox";
            }
            if (obj instanceof DataSourceDraw) {
                return "DataSourceDraw";
            }
            if (obj instanceof XTableComponent) {
                return "Table";
            }
        }
        // The comparison is exact and case-sensitive: "Math" returns "Math" but "math" returns
        // null.
        for (i = 0; i < builtInNames.length; i++) {
            if (src.equals(builtInNames[i])) {
                return builtInNames[i];
            }
        }
        if (src.equals("Me")) {

        }
        return null;
    }
}
