/*
 * Turns a scope mode into a RowsProvider and implements each scope's walk over the project. Every
 * provider visits a set of objects (the active graph layer, every project graph, every page of
 * every DPU, or the open logic page), asks the caller's ObjectFilter whether each object matches,
 * and collects a row-key string for each hit. The result is a String array, or null when the scope
 * needs an active document of the right kind and there is none. Progress and status text go
 * through the FindReporter, and fixed scopes share static instances while DPU scopes get a new
 * instance per call.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.Base.ObjectFilter;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.Logical.LogicBlock;
import RalraVio.UIPlatform.ClientResourceGraph;

import com.zalnovia.CyberLogic.CyberLogicGeneralException;
import com.zalnovia.CyberLogic.Model.DpuRegistry;
import com.zalnovia.CyberLogic.Model.PageSet;
import com.zalnovia.CyberLogic.Model.Vdpu;
import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.canvas.PageDocumentView;
import com.zalnovia.DCSHMI.Editor.details.DescriptorTypes.BlockDescriptor;
import com.zalnovia.DCSHMI.Editor.details.DescriptorTypes.PinDescriptor;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ManagedDocument;

import java.util.LinkedList;
import java.util.Vector;

/**
 * Built-in {@link RowsProvider} instances for editor use.
 */
public final class SearchFilters
{
    /**
     * The values double as the radio-button indices in the find dialog's scope panel, which passes
     * the selected index straight to createFilter.
     */
    public static final int MODE_ALL_SCREENS = 0;
    public static final int MODE_ACTIVE_LAYER = 1;
    public static final int MODE_LOGIC_COMPONENT = 2;
    public static final int MODE_OPEN_DOC_COMPONENTS = 3;
    public static final int MODE_OPEN_DOC_PARAMS = 4;
    public static final int MODE_LOGIC_PARAM = 5;

    /**
     * Shared across searches; these instances hold nothing but fixed construction values, so reuse
     * is harmless.
     */
    public static final RowsProvider allScreensFilter = new AllScreenFilter();
    /**
     * -1 as target type means no DPU id restriction.
     */
    public static final RowsProvider logicComponentFilter = new LogicComponentFilter(-1);
    public static final RowsProvider logicParamFilter = new LogicParamFilter(-1);
    public static final RowsProvider activeLayerFilter = new ActiveLayerFilter();
    /**
     * Argument 0 makes the filter list matching blocks, and 1 makes it list matching parameters.
     */
    public static final RowsProvider openDocComponentFilter = new OpenDocumentFilter(0);
    public static final RowsProvider openDocParamFilter = new OpenDocumentFilter(1);

    /**
     * Create a RowsProvider for the specified mode.
     * @param mode one of the MODE_ constants
     * @param hint DPU type, used by the modes that create a new filter
     * @return RowsProvider for the search scope specified with the mode, or null for an unknown mode
     */
    public static RowsProvider createFilter(int mode, Object hint)
    {
        // Modes 0, 1, 2 and 4 return the shared instances; modes 3 and 5 build a new DPU filter
        // each call from hint. Going by the switch, mode 2 yields the open-document block filter
        // and mode 3 the DPU-wide block filter.
        switch (mode)
        {
            case MODE_ALL_SCREENS:
                return allScreensFilter;
            case MODE_ACTIVE_LAYER:
                return activeLayerFilter;
            case MODE_LOGIC_COMPONENT:
                return openDocComponentFilter;
            case MODE_OPEN_DOC_COMPONENTS:
                // hint is cast to Integer and unboxed into the int parameter, so for modes 3 and 5
                // it must be a non-null Integer, such as the -1 the scope panel passes.
                return new LogicComponentFilter((Integer) hint);
            case MODE_OPEN_DOC_PARAMS:
                return openDocParamFilter;
            case MODE_LOGIC_PARAM:
                return new LogicParamFilter((Integer) hint);
            default:
                return null;
        }
    }

    /**
     * Search in current visiable screen, list the objects matches the filter,with pathname:componentName format
     */
    private static class ActiveLayerFilter implements RowsProvider
    {
        @Override
        public String[] resolveRows(ObjectFilter filter, FindReporter screenManager)
        {
            final java.util.Vector<String> vec = new java.util.Vector();
            ManagedDocument document = DocumentManager.getInstance().getActiveDocument();
            // A null active document also fails instanceof, so the caller gets null and no status
            // is reported.
            if (!(document instanceof GraphDocumentComponent))
            {
                return null;
            }

            // The project root is cut out of each graph path so that row keys hold
            // project-relative paths.
            String prj_Root_path = EditorApp.getInstance().project.getResourceMgr().m_strRoot;
            ((GraphDocumentComponent) document).getResourceGraph().getURLPath();
            ClientResourceGraph graph = ((GraphDocumentComponent) document).getResourceGraph();
            // Only the children of the active UI layer are tested; components on other layers are
            // never visited.
            for (XUIComponent comp : (LinkedList<XUIComponent>) ((GraphDocumentComponent) document).getGraphObject().GetActiveUILayer().GetAllLayerChilds())
            {
                if (filter.accept(comp))
                {
                    String strPath = graph.GetPath();
                    strPath = strPath.replace(prj_Root_path, "");
                    // With root /prj/ and graph path /prj/screens/a.g, component Pump1 gives
                    // Graph:screens/a.g:Pump1, the form ComponentFindProvider.navigateTo takes
                    // back. String.replace removes every occurrence of the root, not only a
                    // leading one.
                    String strKey = "Graph:" + strPath + ":" + comp.GetComName();
                    vec.add(strKey);
                }
            }
            String[] m_finded_objects = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++)
                m_finded_objects[i] = vec.get(i);
            // Reports one of two fixed messages depending on whether anything matched, in addition
            // to returning the rows.
            if (vec.size() > 0)
                screenManager.report("Component finded!");
            else screenManager.report("Component can't finded!");
            return m_finded_objects;
        }
    }

    /**
     * Search in all conf screens, list the objects matches the filter,with pathname:componentName format
     */
    private static class  AllScreenFilter implements RowsProvider
    {
        @Override
        public String[] resolveRows(ObjectFilter filter, FindReporter screenManager)
        {
            final java.util.Vector<String> vec = new java.util.Vector();
            // Names of every client graph resource in the project; each one is loaded in turn, so
            // this scope costs one load per graph.
            java.util.Vector fnamelist = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
            String prj_Root_path = EditorApp.getInstance().project.getResourceMgr().m_strRoot;
            for (java.util.Enumeration e2 = fnamelist.elements(); e2.hasMoreElements(); )
            {
                String strLink = (String) e2.nextElement();
                // Reported before the graph is loaded, so the status names the file being worked
                // on.
                screenManager.report(RM.gs("查找画面:") + strLink);
                ClientResourceGraph graph = EditorApp.getInstance().project.getResourceMgr().AccessClientResource(strLink);
                // Names that cannot be resolved, or graphs that load with no object, are skipped
                // without ending the search.
                if (graph == null)
                    continue;
                graph.LoadToContainer();
                if (graph.graphObj == null)
                    continue;
                for (XUIComponent comp : (LinkedList<XUIComponent>) graph.graphObj.GetActiveUILayer().GetAllLayerChilds())
                {
                    if (filter.accept(comp))
                    {
                        String strPath = graph.GetPath();
                        strPath = strPath.replace(prj_Root_path, "");
                        String strKey = "Graph:" + strPath + ":" + comp.GetComName();
                        vec.add(strKey);
                    }
                }
                // Each scanned graph is released before the next one is loaded, so loaded graphs
                // do not pile up during a project-wide search.
                graph.releaseGraph();
                graph = null;
            }
            // The summary gives the number of graphs listed and the number of rows found, for
            // example 12 files and 3 items, and unreadable graphs still count toward the file
            // total.
            screenManager.report(RM.gs("查找结束,共查找") + "(" + fnamelist.size() + ")" + RM.gs("个文件. 共找到") + "(" + vec.size() + ")" + RM.gs("项."));
            String[] m_finded_objects = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++)
                m_finded_objects[i] = vec.get(i);
            return m_finded_objects;
        }
    }

    /**
     * Search in all DPU, list the components matching the filter
     */
    private static class LogicComponentFilter implements RowsProvider
    {
        /**
         * DPU id to search, or -1 for all DPUs.
         */
        int targetType;

        public LogicComponentFilter(int type)
        {
            this.targetType = type;
        }

        @Override
        public String[] resolveRows(ObjectFilter filter, FindReporter screenManager)
        {
            DpuRegistry registry = EditorApp.project.getCyberLogic().getModel();
            java.util.Vector vec = new java.util.Vector();
            for (int i = 0; i < registry.getDpuCount(); i++)
            {
                Vdpu dpu = registry.getDpuAt(i);
                // With targetType 2, only the DPU whose id is 2 is searched; with -1 every DPU in
                // the registry is visited.
                if (targetType != -1 && targetType != dpu.getId()) continue;
                PageSet pageSet = dpu.getPageSet();

                // The try wraps all pages of one DPU, so an exception abandons that DPU's
                // remaining pages, keeps the rows already gathered and moves on to the next DPU.
                try
                {
                    for (java.util.Enumeration e2 = pageSet.getPageNames().elements(); e2.hasMoreElements(); )
                    {
                        String category = (String) e2.nextElement();
                        String name = "";
                        for (String page : pageSet.getPageEntries(category))
                        {
                            name = page;
                            screenManager.report(RM.gs("查找") + category + "." + name);
                            Page pageObj = pageSet.openPage(category, name);
                            // The filter sees each component's logic block, not the drawing, and
                            // the row key is a BlockDescriptor built from session id, page
                            // category, page name and block number.
                            for (ComponentDraw comp : (Vector<ComponentDraw>) pageObj.items)
                            {
                                if (filter.accept(comp.getLogic()))
                                    vec.add(BlockDescriptor.create(pageObj.getSession().getId(), pageObj.getCategory(), pageObj.getName(), comp.getLogic().getBlockNumber()).toString());
                            }
                        }
                    }
                }
                catch (CyberLogicGeneralException e)
                {
                }
            }
            String[] m_finded_objects = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++) m_finded_objects[i] = (String) vec.get(i);
            // The final report gives only the number of rows found.
            screenManager.report(RM.gs("共找到") + m_finded_objects.length + RM.gs("处."));
            return m_finded_objects;
        }

    }

    /**
     * Search in all DPU, list the params matching the filter
     */
    private static class LogicParamFilter implements RowsProvider
    {
        int targetType;

        public LogicParamFilter(int type)
        {
            this.targetType = type;
        }

        @Override
        public String[] resolveRows(ObjectFilter filter, FindReporter screenManager)
        {
            DpuRegistry registry = EditorApp.project.getCyberLogic().getModel();
            java.util.Vector vec = new java.util.Vector();
            for (int i = 0; i < registry.getDpuCount(); i++)
            {
                Vdpu dpu = registry.getDpuAt(i);
                if (targetType != -1 && targetType != dpu.getId()) continue;
                PageSet pageSet = dpu.getPageSet();

                try
                {
                    for (java.util.Enumeration e2 = pageSet.getPageNames().elements(); e2.hasMoreElements(); )
                    {
                        String category = (String) e2.nextElement();

                        for (String name : pageSet.getPageEntries(category))
                        {
                            Page pageObj = pageSet.openPage(category, name);
                            for (ComponentDraw comp : (Vector<ComponentDraw>) pageObj.items)
                            {
                                LogicBlock block = comp.getLogic();
                                // Each index from 0 up to the block type's count is tested through
                                // the renderer at that index, and a hit records a PinDescriptor
                                // that adds the index to the block's address.
                                for (int parentIdx = 0; parentIdx < block.getTypeInfo().getCount(); parentIdx++)
                                {
                                    if (filter.accept(block.getRenderer(parentIdx)))
                                        vec.add(PinDescriptor.create(pageObj.getSession().getId(), pageObj.getCategory(), pageObj.getName(), block.getBlockNumber(), parentIdx).toString());
                                }
                            }
                        }
                    }
                }
                catch (CyberLogicGeneralException e)
                {
                }
            }
            // Unlike the block search, this walk reports no progress or summary; the caller gets
            // only the array.
            String[] m_finded_objects = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++) m_finded_objects[i] = (String) vec.get(i);
            return m_finded_objects;
        }

    }

    /**
     * Search in current opened logicDocument, list the blocks (mode 0) or the params (mode 1) matching the filter
     */
    private static class OpenDocumentFilter implements RowsProvider
    {
        /**
         * 0 selects the block search and 1 the parameter search; any other value returns an empty
         * array.
         */
        int mode = 0;

        public OpenDocumentFilter(int mode)
        {
            this.mode = mode;
        }

        @Override
        public String[] resolveRows(ObjectFilter filter, FindReporter screenManager)
        {
            ManagedDocument document = DocumentManager.getInstance().getActiveDocument();
            // Both missing-document cases report a status line and return null rather than an
            // empty array, so the dialog leaves its result panel unchanged.
            if (document == null)
            {
                screenManager.report("no opened document");
                return null;
            }
            if (!(document instanceof PageDocumentView))
            {
                screenManager.report("no opened LogicalPage");
                return null;
            }
            Page pageObj = ((PageDocumentView) document).getDocument();
            java.util.Vector vec = new java.util.Vector();

            // Only the page open in the active view is searched, in record order from 0 up to its
            // item count.
            if (mode == 0)
            {
                for (int i = 0; i < pageObj.getItemCount(); i++)
                {
                    LogicBlock block = pageObj.getRecordAt(i);
                    if (filter.accept(block))
                    {
                        // Each matching block's descriptor provides both the row key and the depth
                        // value passed to checkCase on the open view.
                        BlockDescriptor descriptor = BlockDescriptor.create(pageObj.getSession().getId(), pageObj.getCategory(), pageObj.getName(), block.getBlockNumber());
                        vec.add(descriptor.toString());
                        //Check case for the object
                        ((PageDocumentView) document).checkCase(descriptor.getDepth(), -1);
                    }
                }
            }
            else if (mode == 1)
            {
                for (int i = 0; i < pageObj.getItemCount(); i++)
                {
                    LogicBlock block = pageObj.getRecordAt(i);
                    for (int x = 0; x < block.getTypeInfo().getCount(); x++)
                    {
                        // Null parameter values are skipped before the filter sees them, so the
                        // filter never receives null.
                        BaseValue par = block.getBlockData().getObject(x);
                        if (par != null && filter.accept(par))
                        {
                            PinDescriptor descriptor = PinDescriptor.create(pageObj.getSession().getId(), pageObj.getCategory(), pageObj.getName(), block.getBlockNumber(), x);
                            vec.add(descriptor.toString());
                            ((PageDocumentView) document).checkCase(descriptor.getIndex(), -1);
                        }
                    }
                }
            }
            // Copies the gathered keys in discovery order; with no hits, or with a mode other than
            // 0 or 1, the array is empty.
            String[] m_finded_objects = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++) m_finded_objects[i] = (String) vec.get(i);
            return m_finded_objects;
        }
    }
}
