/*
 * Builds status display components. The user picks records, and the template is cloned once per
 * record and laid out in a column or grid. Each clone's $MARK is bound to a DigitalQuantity for
 * the record id, and its $TEXT or $STEXT element shows the record's value. The template must
 * contain $MARK, or null is returned before the picker opens. The draw objects of all clones are
 * wrapped as XUIComponents in one list; createObjects returns null and canAccept returns false.
 */
package com.x3.RalraVio.display.builders;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.GUI.ZCompoundDraw;
import RalraVio.World.WorldManager2;
import RalraVio.World.items.PropRecord;
import RalraVio.World.items.RecordPicker;
import RalraVio.World.quantity.DigitalQuantity;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.RM;
import com.x3.RalraVio.docview.DocTemplate;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Builder for the 遥信量显示模板 (status display template).
 */
public class StatusDisplayBuilder extends DocTemplate {
    /**
     * ctor.
     */
    public StatusDisplayBuilder() {
        // The English name is used when JRDBSet.RtdbEncoding is "UTF-8", and the Chinese name
        // otherwise.
        this.templateName = (JRDBSet.RtdbEncoding.equals("UTF-8") ? "StatusDisplay" : "遥信量显示模板");
    }

    @Override
    public LinkedList createComponents(JFrame owner, ZCompoundDraw template, Object args) {
        BaseDrawOb markObj = null;
        BaseDrawOb txtObj = template.getDrawByName("$TEXT");

        if ((markObj = template.getDrawByName("$MARK")) == null) {
            return null;
        }
        Object newItem = null;
        RecordPicker datap = new RecordPicker(owner, WorldManager2.getInstance().getCurrentStorage(), 1, true, 20, 1);

        if (datap.show() == false) {
            return null;
        }
        Vector results = datap.getResults();

        if ((results == null) || (results.size() == 0)) {
            return null;
        }
        // This prefix from the picker is stripped from labels shown through $TEXT.
        String rm = datap.getPrefix();
        int size = results.size();
        LinkedList list = new LinkedList();
        PropRecord rec;
        ZCompoundDraw newDraw = null;
        Rectangle2D box = template.GetRect(1.0);
        int h = (int) box.getHeight();
        int v = datap.getGap();
        int hv = datap.getHorizontalGap();
        int cols = datap.getColumns();
        int box_width = (int) box.getWidth();
        int dx = 0;
        int col_index = 0;

        for (int i = 0; i < size; i++) {
            rec = (PropRecord) results.get(i);
            newDraw = (ZCompoundDraw) template.Clone(true);
            // This is the same layout as the analog builder: cols == -1 stacks clones at y = (h +
            // v) * i; otherwise cols clones fill each column, and each new column shifts right by
            // box_width + hv.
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
            boolean bIsS = false;

            // $TEXT takes priority over $STEXT. bIsS records whether $TEXT was found, and it gates
            // the prefix stripping below.
            if ((txtObj = newDraw.getDrawByName("$TEXT")) == null) {
                txtObj = newDraw.getDrawByName("$STEXT");
                bIsS = false;
            } else {
                bIsS = true;
            }
            // A clone with neither label element aborts the whole build and discards the
            // components already made for earlier records.
            if (txtObj == null) {
                return null;
            }
            txtObj.dispatchProps("", MyResourceManager.ComProperty_Text_FollowFont, true);
            // String.replace removes every occurrence of the prefix, and the result overwrites the
            // picked record's value field.
            if (rm.length() != 0 && bIsS) {
                rec.value = rec.value.replace(rm, "");
            }
            // Values longer than 10 characters are split at the midpoint onto two lines: a
            // 13-character value gives 6 characters, a newline, then 7.
            if (rec.value.length() > 10) {
                txtObj.dispatchProps("", MyResourceManager.MultiLine, true);
                txtObj.dispatchProps("", RM.gs("多行文字内容"), rec.value.substring(0,
                        rec.value.length() / 2) + "\n" + rec.value.substring(rec.value.length() / 2));
            } else {
                txtObj.dispatchProps("", MyResourceManager.TextContent, rec.value);
            }
            markObj = newDraw.getDrawByName("$MARK");
            markObj.setVObj(new DigitalQuantity(rec.id));

            // 设定元件类模板属性. 目前设定 元件类模板 == 遥信标记类
            markObj.dispatchProps("", RM.gs("元件类模板"), RM.gs("遥信标记类"));

            Iterator ritr = newDraw.m_DrawList.iterator();
            BaseDrawOb obb;

            while (ritr.hasNext()) {
                obb = (BaseDrawOb) ritr.next();
                list.add(new XUIComponent(obb));
            }
        } // for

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
