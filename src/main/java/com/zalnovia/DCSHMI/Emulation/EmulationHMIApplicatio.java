/*
 * Configures the simulation flavour of the DCS HMI application. The constructor names the
 * application and switches GlobalFlags on. The overrides hand the host its project, the draw
 * styles for simulated analog points, the editor tree factory and one graph command. The project
 * and tool pack are built on first request and reused. AllConfirmCommand walks every child of a
 * graph and looks up the analog record bound to each child. It reports whether any record carries
 * the unacknowledged-alarm bit 0x80 and, when run, clears that bit, broadcasts the change and logs
 * each record.
 */
package com.zalnovia.DCSHMI.Emulation;

import RalraVio.Base.X2;
import RalraVio.Base.GlobalFlags;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.annotation.DrawObConfig;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.DCS.DCSHMIApplicatio;
import com.zalnovia.DCSHMI.DCS.DcsProject;
import com.zalnovia.DCSHMI.Emulation.aiwindow.AiInfoWindowElement;
import com.zalnovia.DCSHMI.Emulation.aiwindow.AlarmAckHandler;
import com.zalnovia.DCSHMI.Emulation.aiwindow.AlarmBlinkDrawStyle;
import com.zalnovia.DCSHMI.Emulation.aiwindow.AnalogIdProvider;
import com.zalnovia.DCSHMI.Emulation.aiwindow.AnalogTextColorizer;
import com.zalnovia.DCSHMI.Emulation.aiwindow.DpuUnsentStyle;
import com.zalnovia.DCSHMI.Emulation.editor.EditorToolPack;
import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.DCSHMI.XApplication.DrawClassStyleEntry;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.ExtensionProvider;
import com.x3.RalraVio.services.NamedFilter;

import java.util.LinkedList;
import java.util.Vector;

/**
 * hmi仿真配置部分:绘图元素注册,应用程序编辑工具
 */
public class EmulationHMIApplicatio extends DCSHMIApplicatio {
    public EmulationHMIApplicatio() {
        this.appName = RM.gs("仿真");
        GlobalFlags.enabled = true;
    }

    @Override
    public DomainApplication getProject() {
        // Built on the first call from the fixed type string "SIM" and the project name read from
        // the configuration server; later calls return the same instance.
        if (dcsProject == null) {
            dcsProject = new DcsProject("SIM", X2.getConfServer().GetConfig(RM.gs("工程名")));
        }
        return dcsProject;
    }

    @Override
    public DrawClassStyleEntry[] getSupportDrawClassStyle() {
        // Index 0 holds the simulated AI point style and index 1 the simulated AI alarm style;
        // each call builds a new array and new components.
        DrawClassStyleEntry results[]=new DrawClassStyleEntry[2];
        DrawObConfig dbconfig = new DrawObConfig();
        dbconfig.setPopup(new AiInfoWindowElement());
        dbconfig.setHandler(new AnalogTextColorizer());
        dbconfig.setLabeler(new AnalogIdProvider());
        dbconfig.setRenderer(new DpuUnsentStyle());
        results[0]=new DrawClassStyleEntry(dbconfig,RM.gs("仿真AI点"));

        // A fresh DrawObConfig is needed here, because reusing the first one would overwrite the
        // popup and handler already stored in entry 0.
        dbconfig = new DrawObConfig();
        dbconfig.setPopup(new AlarmAckHandler());
        dbconfig.setHandler(new AlarmBlinkDrawStyle());
        results[1]=new DrawClassStyleEntry(dbconfig,RM.gs("仿真AI报警"));

        return results;
    }

    @Override
    public ExtensionProvider getAppEditorToolPack() {
        // Created on the first call and shared by every later call.
        if (dcsEditorToolPack == null) {
            dcsEditorToolPack = new EditorToolPack();
        }
        return dcsEditorToolPack;
    }

    @Override
    public NamedFilter[] getGFrameGraphCommands() {
        // A new AllConfirmCommand is created on every call, so no state carries over between
        // graphs.
        return new NamedFilter[]{
          new AllConfirmCommand(),
        };
    }

    private static class AllConfirmCommand extends NamedFilter{

        public AllConfirmCommand(){
            super(RM.gs("全部确认"));
        }

        /**
         * Returns true at the first child whose bound analog record has bit 0x80 set, and false
         * when none does, including for a graph with no children. Children with no world object, a
         * non-analog one, key 0 or no record are skipped.
         */
        @Override
        public boolean matches(GraphObject gob){
            LinkedList<XUIComponent> fullObs = gob.getAllChilds();
            DBTable db=JRDBSet.getInstance().getTable(21, 2105);

            for(XUIComponent eob : fullObs) {
                BaseDrawOb dob=eob.GetDrawObject();
                AbstractWorldObj wo=dob.getVObj();
                if(wo==null)
                    continue;
                //取绘图对象绑定的模拟量点
                int gid=0;
                if(wo instanceof AnalogQuantity){
                    AnalogQuantity aq=(AnalogQuantity)wo;
                    gid=aq.resolveAnalogKey(null);
                    if(gid==0)
                        continue;
                    Record_SCADA_Analog sam=(Record_SCADA_Analog)db.findByKey(gid);
                    if(sam==null)
                        continue;
                    int t=sam.get_lDynaFlag();
                    //0x80:报警未确认
                    if((t&0x80)!=0){
                        return true;
                    }
                }
            }
            return false;
        }
        /**
         * Works in two passes: records with bit 0x80 are gathered first, then each one has the bit
         * cleared, is broadcast by its key and is logged with its ID32 and name. Always returns
         * true, even when nothing was found.
         */
        @Override
        public boolean accepts(GraphObject gob) {
            LinkedList<XUIComponent> fullObs = gob.getAllChilds();
            DBTable db=JRDBSet.getInstance().getTable(21, 2105);
            // If two children bind to the same record, that record is gathered twice, so it is
            // broadcast and logged twice, though its bit ends up cleared either way.
            Vector<Record_SCADA_Analog> recs=new Vector<Record_SCADA_Analog>();

            for(XUIComponent eob : fullObs){
                BaseDrawOb dob=eob.GetDrawObject();
                AbstractWorldObj wo=dob.getVObj();
                if(wo==null)
                    continue;
                //取绘图对象绑定的模拟量点
                int gid=0;
                if(wo instanceof AnalogQuantity){
                    AnalogQuantity aq=(AnalogQuantity)wo;
                    gid=aq.resolveAnalogKey(null);
                    if(gid==0)
                        continue;
                    Record_SCADA_Analog sam=(Record_SCADA_Analog)db.findByKey(gid);
                    if(sam==null)
                        continue;
                    int t=sam.get_lDynaFlag();
                    //0x80:报警未确认
                    if((t&0x80)!=0){
                        recs.add(sam);
                    }
                }
            }
            for(Record_SCADA_Analog sam:recs){
                // Only 0x80 is masked off and the other flag bits stay, so a flag of 0x82 becomes
                // 0x02.
                sam.set_lDynaFlag(sam.get_lDynaFlag()&(~0x80));
                db.broadcastAtID32(sam.key());
                Log.getInstance().writeScadaLog(sam.get_lDPUID(),
                        33,
                        1,
                        sam.get_ID32()+"["+sam.get_strName()+"]",
                        RM.gs("对")+sam.get_strName()+RM.gs("进行报警确认操作。"));
            }
            return true;
        }
    }
}
