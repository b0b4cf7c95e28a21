/*
 * Supplies the component search target for the find dialog and the way back from a result row to
 * the component it names. The constructor builds a single menu group of five items, each pairing a
 * label with a matcher that tests one graph component (cast to XUIComponent) against the keyword
 * (taken with toString). None of the matchers reads the mode argument. navigateTo takes a row key,
 * reuses the graph document it names if one is already open or opens it otherwise, makes it active
 * and selects the component in that document's view.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.Base.VarReferenceHelper;
import RalraVio.GUI.DCSDriver;
import RalraVio.GUI.Driver.ConditionItem;
import RalraVio.GUI.Driver.ObjectDriver;
import RalraVio.GUI.GSEventProcess;
import RalraVio.GUI.GSObjOperateProcess;
import RalraVio.GUI.NamedKeyValueStore;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCasper;
import RalraVio.GUI.ZCasperDraw;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.document.DocumentComponent;
import com.zalnovia.DCSHMI.Common.Var2IDTranslatorMan;
import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocView.SimulationDocView;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.details.DescriptorTypes.GraphDescriptor;
import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**
 * Provides find menus and navigation for graph components.
 */
public final class ComponentFindProvider implements FindProvider
{
    /**
     * Built once in the constructor and handed out as is by getMenus, so every caller sees the
     * same one-element array.
     */
    private ParamGroup[] menus;

    public ComponentFindProvider()
    {
        ParamGroup compGroup = new ParamGroup(MyResourceManager.Component);
        compGroup.addItem(RM.gs("根据元件名称"), 0, new ComponentNameMatcher());
        compGroup.addItem(RM.gs("引用精灵"), 0, new CasperMatcher());
        compGroup.addItem(RM.gs("脚本和变量引用"), 0, new ScriptVarMatcher());
        compGroup.addItem(RM.gs("复合驱动引用"), 0, new DriverNameMatcher());
        compGroup.addItem(RM.gs("引用画面"), 0, new PopupPageMatcher());
        // FindDialog passes the group's codes to ScopePanel.showScopes, which treats each code as
        // a scope radio-button index and preselects the first one listed. If the codes come back
        // in the order added, the scope buttons shown are 1 (active layer) and then 0 (all
        // screens), with 1 selected.
        compGroup.addCode(1);
        compGroup.addCode(0);
        menus = new ParamGroup[]
                {compGroup};
    }


    public ParamGroup[] getMenus()
    {
        return menus;
    }

    /**
     * Open the graph doc and select the component.
     */
    public void navigateTo(String rowKey)
    {
        // Rows from the graph filters in SearchFilters have the form Graph:path:componentName; the
        // descriptor built here supplies the document name (getName) and the component to select
        // (getOwner).
        GraphDescriptor block = new GraphDescriptor(rowKey);
        GraphDocumentComponent doc = null;
        // An already open document is only activated, so the same graph never gets a second tab.
        if (DocumentManager.getInstance().hasDocument(block.getName()))
        {
            DocumentManager.getInstance().setActiveDocument(block.getName());
            doc = (GraphDocumentComponent) DocumentManager.getInstance().getActiveDocument();
        }
        else
        {
            // A null result means the graph could not be opened; the method then returns before
            // any document is registered or activated.
            doc = (GraphDocumentComponent) GraphDocumentComponent.openGraphDocument(block.getName());
            if (doc == null) return;
            DocumentManager.getInstance().openDocument((DocumentComponent) doc);
            DocumentManager.getInstance().setActiveDocument(block.getName());
        }
        ((SimulationDocView) doc.getDocPanel()).selectComponent(block.getOwner(), true);
    }

    /**
     * Matches scripts or variables that reference the param.
     */
    private static class ScriptVarMatcher implements FindMatcher
    {
        public boolean matches(Object rt,Object param,int mode)
        {
            XUIComponent grComp = (XUIComponent) rt;
            String strkeyword = param.toString();
            // Substring test on each variable name consumed by the component, so the keyword PT
            // matches a variable named PT101; the first hit ends the search.
            for (VarReferenceHelper.VarPair var : (Vector<VarReferenceHelper.VarPair>) grComp.GetDrawObject().seekVarConsumerInfo(Var2IDTranslatorMan.getInstance()))
            {
                if (var.varName.indexOf(strkeyword) >= 0)
                {
                    return true;//any matched return true
                }
            }
            // Script text is checked only when no variable name matched, again by substring, so a
            // keyword inside a comment or string literal of the script also counts.
            for (Integer eventID : grComp.GetDrawObject().getAllEventProc())
            {
                GSEventProcess proc = grComp.GetDrawObject().getEventProcess(eventID);
                // type 1: script process
                if (proc.getGpType() == 1)
                {
                    String script = ((GSEventProcess.GSScriptProcess) proc).script;
                    if (script.indexOf(strkeyword) >= 0) return true;
                }
            }
            return false;
        }

    }

    /**
     * Matches the composite driver name.
     */
    private static class DriverNameMatcher implements FindMatcher
    {
        public boolean matches(Object rt,Object param,int mode)
        {
            XUIComponent grComp = (XUIComponent) rt;
            String strkeyword = param.toString();
            // A component without a driver of this type, or whose driver has no process, never
            // matches; otherwise the process name must equal the keyword exactly.
            DCSDriver driver = grComp.GetDrawObject().getDriverByType(142);
            if (driver != null)
            {
                ConditionItem conDef = ((ObjectDriver) driver).driverProcess;
                if (conDef == null)
                    return false;
                if (conDef.getName().equals(strkeyword))
                    return true;
            }
            return false;
        }
    }

    /**
     * Matches popup-page references or operate-panel targets.
     */
    private static class PopupPageMatcher implements FindMatcher
    {
        public boolean matches(Object rt,Object param,int mode)
        {
            String strkeyword = param.toString();
            XUIComponent grComp = (XUIComponent) rt;
            for (Integer eventID : grComp.GetDrawObject().getAllEventProc())
            {
                GSEventProcess proc = grComp.GetDrawObject().getEventProcess(eventID);

                // Events that have no process are skipped rather than failing the whole component.
                if (proc == null)
                {
                    continue;
                }
                // type 11: popup graph process
                if (proc.getGpType() == 11)
                {
                    // The popup property must hold a name, and that name must equal the keyword
                    // exactly; an unnamed store does not match.
                    NamedKeyValueStore store = (NamedKeyValueStore) ((GSEventProcess.GSPopGraphProcess) proc).getProp("", RM.gs("弹出画面"));
                    if (store.hasName() && store.getName().equals(strkeyword))
                        return true;
                }
                // type 31: operate panel process
                if (proc.getGpType() == 31)
                {
                    if (((GSObjOperateProcess) proc).operPanelname.equals(strkeyword))
                        return true;
                }
            }
            return false;
        }

    }


    /**
     * Matches a casper reference.
     */
    private static class CasperMatcher implements FindMatcher
    {
        public boolean matches(Object rt,Object param,int mode)
        {
            String keyword = param.toString();
            XUIComponent grComp = (XUIComponent) rt;
            if (grComp.GetDrawObject() instanceof ZCasperDraw)
            {
                ZCasper casper = ((ZCasperDraw) grComp.GetDrawObject()).getCasper();
                if (casper == null) return false;
                // The full name joins group and name with a dot, so group valves and name v1 give
                // valves.v1, and the keyword must equal that whole string.
                String fname = casper.getgroup() + "." + casper.getname();
                if (fname.equals(keyword))
                    return true;
            }
            return false;
        }
    }

    /**
     * Matches a component name.
     */
    private static class ComponentNameMatcher implements FindMatcher
    {
        public boolean matches(Object rt,Object param,int mode)
        {
            XUIComponent grComp = (XUIComponent) rt;
            String strKey = param.toString();
            // Exact, case-sensitive comparison, so a partial name finds nothing.
            if (grComp.GetComName().equals(strKey))
                return true;
            return false;
        }

    }

}
