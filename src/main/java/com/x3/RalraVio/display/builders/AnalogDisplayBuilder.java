/*
 * Builds analog display components from a drawing template and the records a user picks in a
 * RecordPicker dialog. createComponents binds each picked record id to a text element as an
 * AnalogQuantity and wraps the resulting draw objects in XUIComponents. A template with numbered
 * $TEXT0, $TEXT1, ... elements is filled in place, one record per element. A template with a
 * single $TEXT element is cloned once per record, and the clones are laid out in a column or grid.
 * createObjects returns null and canAccept returns false.
 */
package com.x3.RalraVio.display.builders;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.PropRecord;
import RalraVio.World.items.RecordPicker;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.AppBase;
import com.x3.RalraVio.docview.AppContext;
import com.x3.RalraVio.docview.DocTemplate;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Builder for the 遥测量显示模板 (analog display template).
 */
public class AnalogDisplayBuilder extends DocTemplate {
    /**
     * ctor.
     */
    public AnalogDisplayBuilder() {
        // The English name is used when JRDBSet.RtdbEncoding is "UTF-8", and the Chinese name
        // otherwise.
        this.templateName = (JRDBSet.RtdbEncoding.equals("UTF-8") ? "AnalogDisplay" : "遥测量显示模板");
    }

    @Override
    public LinkedList createComponents(JFrame owner, ZCompoundDraw template, Object args) {
        // Any non-null args makes the builder produce nothing, so components are built only for a
        // null args call.
        if (args != null) {
            return null;
        }
        Rectangle2D box = template.GetRect(1.0);
        ArrayList<BaseDrawOb> texts = new ArrayList<BaseDrawOb>();
        BaseDrawOb txtObj = null;
        String pattern = "$TEXT";
        int maxIndex = 0;

        // collects $TEXT0, $TEXT1, ... up to 50 numbered text elements
        while ((maxIndex < 50) && (txtObj = template.getDrawByName(pattern + maxIndex)) != null) {
            texts.add(txtObj);
            maxIndex++;
        }
        LinkedList list = new LinkedList();

        if (texts.size() > 0) {
            PropRecord rec = null;
            RecordPicker datap = new RecordPicker(owner, WorldManager2.getInstance().getCurrentStorage(), 0, true, texts.size(), texts.size());

            if (datap.show() == false) {
                return null;
            }
            Vector results = datap.getResults();

            int size = results.size();
            String digitCode = "";
            AppBase ctx = AppContext.getInstance();

            // digitCode stays empty unless AppBase.provider is set; it becomes the value of the
            // 元件类模板 property on every bound text.
            if (AppBase.provider != null) {
                ctx = AppContext.getInstance();
                digitCode = AppBase.provider.getIdentifier();
            }
            // Result i is bound to $TEXTi, in the order the picker returns them.
            for (int i = 0; i < size; i++) {
                rec = (PropRecord) results.get(i);
                texts.get(i).setVObj(new AnalogQuantity(rec.id));
                texts.get(i).dispatchProps("", RM.gs("元件类模板"), digitCode);
            } // for
            // The template's own draw list is wrapped rather than a clone, because the numbered
            // elements were edited in place above.
            Iterator ritr = template.m_DrawList.iterator();
            BaseDrawOb obb;

            while (ritr.hasNext()) {
                obb = (BaseDrawOb) ritr.next();
                list.add(new XUIComponent(obb));
            }
        } else if ((txtObj = template.getDrawByName("$TEXT")) != null) {
            int size = 8;
            RecordPicker datap = new RecordPicker(owner, WorldManager2.getInstance().getCurrentStorage(), 0, true, 20, 1);

            if (datap.show() == false) {
                return null;
            }
            Vector results = datap.getResults();

            // An empty or null selection returns null instead of an empty list.
            if ((results == null) || (results.size() == 0)) {
                return null;
            }
            size = results.size();
            PropRecord rec;
            ZCompoundDraw newDraw = null;
            int h = (int) box.getHeight();
            int v = datap.getGap();
            int hv = datap.getHorizontalGap();
            int cols = datap.getColumns();
            int box_width = (int) box.getWidth();
            int dx = 0;
            int col_index = 0;
            String digitCode = "";
            AppBase ctx = AppContext.getInstance();

            if (AppBase.provider != null) {
                ctx = AppContext.getInstance();
                digitCode = AppBase.provider.getIdentifier();
            }
            for (int i = 0; i < size; i++) {
                rec = (PropRecord) results.get(i);
                newDraw = (ZCompoundDraw) template.Clone(true);
                // With cols == -1 every clone stacks in one column at y = (h + v) * i. Otherwise
                // each column takes cols clones before dx moves right by box_width + hv. With cols
                // = 3, h = 20, v = 5, width 100 and hv = 10, clones 0 to 2 land at (0, 0), (0, 25)
                // and (0, 50), and clone 3 lands at (110, 0).
                if ((cols == -1)) {
                    newDraw.OnOffset(0, (h + v) * i, 1.0);
                } else {
                    // 考虑列排列
                    newDraw.OnOffset(dx, (h + v) * col_index, 1.0);
                    if (cols == ++col_index) {
                        col_index = 0;
                        dx += box_width + hv;
                    }
                }
                // The lookup is repeated on the clone so the binding lands on the clone's own
                // $TEXT, not on the template's.
                txtObj = newDraw.getDrawByName("$TEXT");
                txtObj.setVObj(new AnalogQuantity(rec.id));
                txtObj.dispatchProps("", RM.gs("元件类模板"), digitCode);

                Iterator ritr = newDraw.m_DrawList.iterator();
                BaseDrawOb obb;

                while (ritr.hasNext()) {
                    obb = (BaseDrawOb) ritr.next();
                    list.add(new XUIComponent(obb));
                }
            } // for
        } else {
            // Without either $TEXT0 or $TEXT nothing is built and null is returned.
            return null;
        }
        return list;
    }

    @Override
    public GraphObject[] createObjects(JFrame owner, GraphObject template, Object args) {
        return null;
    }

    @Override
    public boolean canAccept(Object element) {
        return false;
    }
}
