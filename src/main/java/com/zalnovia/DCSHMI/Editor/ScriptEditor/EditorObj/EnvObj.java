/*
 * Scripting helpers that act on the running editor: they open graph documents, show messages, fill
 * a curve table with random history samples, rewrite text across every graph in the project, and
 * inspect or select drawn components in the active graph. Most methods begin at DocumentManager's
 * active document and continue only when it is a GraphDocumentComponent, reaching the
 * SimulationDocView through a cast. Components are tied to IO cards through an integer key, taken
 * from resolveAnalogKey(null) for analog quantities or getDigitId for digital ones, where 0 means
 * no binding. The key's top byte is matched against a record's DPU id and the next byte against
 * its IO index, using records of the real-time table (21, 2102).
 */
package com.zalnovia.DCSHMI.Editor.ScriptEditor.EditorObj;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.UIPlatform.ClientResourceGraph;
import RalraVio.Utility.ElapsedTimer;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;
import RalraVio.World.quantity.DigitalQuantity;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Editor.DocView.GraphDocumentComponent;
import com.zalnovia.DCSHMI.Editor.DocView.SimulationDocView;
import com.zalnovia.DCSHMI.Editor.DocumentManager;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.dpu.DPUManager;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ManagedDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;

public class EnvObj extends Object {
    public EnvObj() {
    }

    /**
     * 自定义打开图形文档的方法，便于在脚本里调用
     * @param docName 文档名
     */
    public void openGraph(String docName) {

        // The document is opened by name through the application's docViewManager singleton, so
        // the editor must already be initialised.
        EditorApp.getInstance().docViewManager.openGraphDoc(docName);
    }

    /**
     * 在脚本中经常需要一些提示信息。这个方法用来解决这个问题
     * @param str 要输出的提示字符串
     */
    public void echo(String str) {
        // The dialog is modal and parented to the editor frame, so a calling script waits until
        // the user closes it.
        JOptionPane.showMessageDialog(EditorApp.getInstance().frame, str);
    }
    /**
     * Builds a curve table stamped with the current time, then writes tagProp samples of random
     * values into table tableId. maxValue must be positive, because Random.nextInt rejects 0 or
     * less, and a negative tagProp makes the array allocation throw.
     */
    public void createHisData(int tableId, int tagProp, int maxValue)
    {
        System.out.println(RM.gs("开始创建历史数据..."));
        SnapshotData data=new SnapshotData();
        // If the table cannot be created, the method returns before any samples are generated.
        if(!data.createCurveTable(System.currentTimeMillis()))
        {
            System.out.println(RM.gs("创建历史数据表失败..."));
            return;
        }
        System.out.println(RM.gs("创建历史数据表成功..."));
        long time[]=null;
        float value[]=null;
        System.out.println(RM.gs("创建历史数据..."));
        // The timer is printed only on the success path, so a failed write leaves it running
        // without output.
        ElapsedTimer.start();
        long ts=System.currentTimeMillis();
        // The seed comes from the clock, so each call produces a different sequence.
        Random random=new Random(System.currentTimeMillis());
        time=new long[tagProp];
        value=new float[tagProp];
        // 从当前整秒起向前每秒一个采样点，值为随机数
        for(int i=0;i<time.length;i++)
        {

            // Timestamps are truncated to whole seconds and step back one second per sample: with
            // ts = 5,432 ms, i=0 gives 5000, i=1 gives 4000 and i=2 gives 3000.
            time[i]=(ts/1000-i)*1000;
            // nextInt(maxValue) yields an integer from 0 to maxValue-1, stored as a float.
            value[i]=random.nextInt(maxValue);
        }
        if(!data.createCurveDatas(tableId,time,value))
        {
            System.out.println(RM.gs("创建历史数据失败,请检查历史数据配置..."));
            return;
        }

        ElapsedTimer.printElapsed(RM.gs("结束历史数据创建.."));

    }


    public void globalCasperReplace(String fromName, String toName) {
    }

    /**
     * 在全工程的所有图形文档中替换文字
     * @param fromName  原参数名
     * @param toName    替换后的参数名
     */
    public void globalDrawTextReplace(String fromName, String toName) {
        // Each name is resolved, loaded, given the text replacement and saved in turn. Save runs
        // for every loaded graph whether or not any text matched.
        Vector names = EditorApp.getInstance().project.getResourceMgr().ListClientResourceGeneral();
        for (int i = 0; i < names.size(); i++) {

            String docName = (String) names.get(i);
            ClientResourceGraph res = EditorApp.getInstance().project.getResourceMgr().AccessClientResource(docName);
            if (res == null) {
                continue;
            }
            // LoadToContainer must run before graphObj is read. A resource that is still without a
            // graph object after loading is skipped rather than saved.
            res.LoadToContainer();
            if (res.graphObj == null) {
                continue;
            }
            res.graphObj.globalDrawTextReplace(fromName,toName);
            res.Save();
            System.out.println(docName+RM.gs(":替换完毕"));

        }
    }

    /**
     * 获取当前编辑器中打开的图形文档
     * @return  GraphObject对象
     */
    public GraphObject getcurrentGraph()
    {
        ManagedDocument doc=DocumentManager.getInstance().getActiveDocument();
        // instanceof is already false for null, so this returns null both when no document is
        // active and when the active one is not a graph.
        if(doc!=null && doc instanceof GraphDocumentComponent)
        {
            GraphObject g=((GraphDocumentComponent)doc).getGraphObject();

            return g;
        }
        return null;
    }
    /**
     * 选择关联类似设置的图形对象
     */
    public void selectSameSectionConfig()
    {
        ManagedDocument doc=DocumentManager.getInstance().getActiveDocument();
        if(doc!=null && doc instanceof GraphDocumentComponent)
        {
            SimulationDocView docView=(SimulationDocView)((GraphDocumentComponent)doc).getDocPanel();

            // Runs only when exactly one component is selected. Every component whose key shares
            // the upper 16 bits with it is selected, and that includes the original component.
            if(docView.getDrawManager().getSelectedComponent()!=null && docView.getDrawManager().getSelectedComponents().size()==1)
            {
                XUIComponent xuic=docView.getDrawManager().getSelectedComponent();
                AbstractWorldObj wobj=xuic.GetDrawObject().getVObj();
                if(wobj!=null)
                {
                    int wkeyValue=0;
                    if(wobj instanceof AnalogQuantity)
                    {
                        wkeyValue=((AnalogQuantity)wobj).resolveAnalogKey(null);
                    }
                    else if(wobj instanceof DigitalQuantity)
                    {
                        wkeyValue=((DigitalQuantity)wobj).getDigitId();
                    }

                    if(wkeyValue!=0)
                    {
                        LinkedList selectList=new LinkedList();
                        List l=docView.getGraphObject().getAllChilds(true);
                        for(Iterator iter=l.iterator();iter.hasNext();)
                        {
                            XUIComponent xuiTemp=(XUIComponent)iter.next();
                            AbstractWorldObj wobjTemp=xuiTemp.GetDrawObject().getVObj();
                            if(wobjTemp!=null)
                            {
                                int wkeyValueTemp=0;
                                if(wobjTemp instanceof AnalogQuantity)
                                {
                                    wkeyValueTemp=((AnalogQuantity)wobjTemp).resolveAnalogKey(null);
                                }
                                else if(wobjTemp instanceof DigitalQuantity)
                                {
                                    wkeyValueTemp=((DigitalQuantity)wobjTemp).getDigitId();
                                }
                                if(wkeyValueTemp!=0)
                                {
                                    // key>>16 keeps both the DPU byte and the IO-index byte. For
                                    // example, 0x03050012 and 0x030500A0 both give 0x0305 and
                                    // match. The shift is signed, so a key with its top bit set
                                    // gives a negative value.
                                    if((wkeyValue>>16)==(wkeyValueTemp>>16)) //同一个IO槽卡件
                                        selectList.add(xuiTemp);
                                }
                            }
                        }
                        // The new list replaces the current selection, and the originally selected
                        // component is passed along with it.
                        docView.replaceSelection(selectList,xuic,true);

                    }

                }

            }


        }

    }
    /**
     * 选择关联类似设置的图形对象
     */
    public void selectSameSectionConfig(int recid)
    {
        ManagedDocument doc=DocumentManager.getInstance().getActiveDocument();
        if(doc!=null && doc instanceof GraphDocumentComponent)
        {
            SimulationDocView docView=(SimulationDocView)((GraphDocumentComponent)doc).getDocPanel();


            XUIComponent xuic=null;
            AbstractWorldObj wobj=null;

            JRDBSet realdb =JRDBSet.getInstance();
            // recid must be a key in this table. Otherwise recio is null and reading its DPU
            // throws.
            DBTable ccTable = realdb.getTable(21, 2102);
            Record_SCADA_IO recio=(Record_SCADA_IO)ccTable.findByKey(recid);

            int dpuid=recio.get_lDPU();
            int ioindex=recio.get_iNo();

            LinkedList selectList=new LinkedList();
            List l=docView.getGraphObject().getAllChilds(true);
            for(Iterator iter=l.iterator();iter.hasNext();)
            {
                xuic=(XUIComponent)iter.next();
                wobj=xuic.GetDrawObject().getVObj();
                if(wobj!=null)
                {
                    int wkeyValueTemp=0;
                    if(wobj instanceof AnalogQuantity)
                    {
                        wkeyValueTemp=((AnalogQuantity)wobj).resolveAnalogKey(null);
                    }
                    else if(wobj instanceof DigitalQuantity)
                    {
                        wkeyValueTemp=((DigitalQuantity)wobj).getDigitId();
                    }
                    if(wkeyValueTemp!=0)
                    {
                        // DPU id and IO index are compared separately, with the index masked to
                        // one byte. Key 0x0305xxxx matches a record with DPU 3 and index 5.
                        if((wkeyValueTemp>>24)==dpuid && (((wkeyValueTemp>>16)& 0xFF) ==ioindex)) //同一个DPU同一个IO槽卡件
                            selectList.add(xuic);
                    }
                }
            }
            // No anchor component is passed here, because the selection comes from a record rather
            // than from a selected component.
            docView.replaceSelection(selectList,null,true);

        }

    }

    /**
     * 输出当前图形中包含的IO/装置信息
     */
    public void printSectionInfo()
    {
        GraphObject go=getcurrentGraph();
        if(go==null) {
            return;
        }

        List l=go.getAllChilds(true);
        Vector slots=new Vector();

        // For every bound component, the whole IO table is scanned, so the cost grows with
        // components times records.
        DBTable table = JRDBSet.getInstance().getTable(21, 2102);
        for(Iterator iter=l.iterator();iter.hasNext();)
        {
            XUIComponent xuic=(XUIComponent)iter.next();
            AbstractWorldObj wobj=xuic.GetDrawObject().getVObj();
            if(wobj!=null)
            {
                int wkeyValue=0;
                if(wobj instanceof AnalogQuantity)
                {
                    wkeyValue=((AnalogQuantity)wobj).resolveAnalogKey(null); //KEY
                }
                else if(wobj instanceof DigitalQuantity)
                {
                    wkeyValue=((DigitalQuantity)wobj).getDigitId();
                }
                if(wkeyValue==0) {
                    continue;
                }

                int recordCount=table.getRecordCount();
                for(int r=0;r<recordCount;r++)
                {
                    Record_SCADA_IO recio=(Record_SCADA_IO)table.getRecord(r);
                    if(recio.get_lDPU()==(wkeyValue>>24) && recio.get_iNo()==((wkeyValue>>16) & 0xFF))//同一个IO槽卡件
                    {
                        // Vector.contains uses equals, so a card shared by several components is
                        // listed once.
                        if(!slots.contains(recio))
                            slots.add(recio);
                    }
                }


            }
        }
        System.out.println(RM.gs("当前图形包含")+slots.size()+RM.gs("个IO/装置"));
        for(Iterator iter=slots.iterator();iter.hasNext();)
        {
            Record_SCADA_IO recio=(Record_SCADA_IO)iter.next();
            int type=recio.get_iDeviceType();
            String typestr="";
            // The device type code is mapped to its name through the DPU manager's list. When no
            // entry matches, the name stays empty.
            for(NamedValue nv:(ArrayList<NamedValue>)DPUManager.getInstance().deviceTypeList)
            {
                if(nv.getValue()==type)
                {
                    typestr=nv.getName();break;
                }
            }
            // Each line shows the IO name, its 32-bit ID in brackets and the model type name.
            System.out.println("==>"+recio.get_ioName()+"["+recio.get_ID32()+"]  ModelType: "+typestr);
        }

    }

    /**
     * 打印当前图形中未找到匹配IO设备的图形对象配置
     */
    public void printQuestionConfigInfo()
    {

        GraphObject go=getcurrentGraph();
        if(go==null) {
            return;
        }

        List l=go.getAllChilds(true);

        DBTable table = JRDBSet.getInstance().getTable(21, 2102);
        // q changes from 0 to 1 at the first unmatched component, and the all-correct message
        // prints only if it never changed.
        int q=0;
        for(Iterator iter=l.iterator();iter.hasNext();)
        {
            XUIComponent xuic=(XUIComponent)iter.next();

            BaseDrawOb drawOb=xuic.GetDrawObject();
            AbstractWorldObj wobj=drawOb.getVObj();
            if(wobj!=null)
            {
                int wkeyValue=0;
                String typestr="";
                if(wobj instanceof AnalogQuantity)
                {
                    wkeyValue=((AnalogQuantity)wobj).resolveAnalogKey(null); //KEY
                    typestr= MyResourceManager.Analog;
                }
                else if(wobj instanceof DigitalQuantity)
                {
                    wkeyValue=((DigitalQuantity)wobj).getDigitId();
                    typestr=MyResourceManager.Digit;
                }
                if(wkeyValue==0) {
                    continue;
                }
                boolean found=false;
                int recordCount=table.getRecordCount();
                for(int r=0;r<recordCount;r++)
                {
                    Record_SCADA_IO recio=(Record_SCADA_IO)table.getRecord(r);
                    // A component counts as matched once any record has the same DPU id and IO
                    // index. The scan stops at the first hit.
                    if(recio.get_lDPU()==(wkeyValue>>24) && recio.get_iNo()==((wkeyValue>>16) & 0xFF))//同一个IO槽卡件
                    {
                        found=true;break;
                    }
                }
                if(!found)
                {
                    q=1;
                    // The message gives the raw key and its two decoded parts. For key 0x03050012
                    // (50659346), it prints DPUid 3 and ioIndex 5.
                    System.out.println(MyResourceManager.Component + drawOb.strName + RM.gs("的") + typestr+RM.gs("配置")+"(ID:"+wkeyValue+"  DPUid:"+(wkeyValue>>24)+"  ioIndex:"+((wkeyValue>>16) & 0xFF)+")"+RM.gs("未找到匹配的IO设备"));
                }
            }
        }
        if(q==0)
            System.out.println(RM.gs("配置全部正确!"));

    }


    /**
     * 获取当前在编辑器中选择的单个图形对象
     * @return  XUIComponent对象
     */
    public XUIComponent getSelectDrawObject() {
        // Unlike selectSameSectionConfig, the number of selected components is not checked here,
        // so the result is whatever the draw manager reports as the selected one.
        ManagedDocument doc = DocumentManager.getInstance().getActiveDocument(); //在活动窗口中
        if (doc != null && doc instanceof GraphDocumentComponent) {
            GraphDocumentComponent docComp=(GraphDocumentComponent)doc;
            // A graph document whose panel is not a SimulationDocView makes this cast throw
            // ClassCastException.
            SimulationDocView docView=(SimulationDocView)docComp.getDocPanel();
            return docView.getDrawManager().getSelectedComponent();
        }
        return null;
    }

    public BaseDrawOb[] getSelectDrawObjects() {
        return null;
    }

    public void select() {

    }

    public void deselect() {

    }

    public void delete() {

    }

    public void copy() {

    }

    public void paste() {

    }

}
