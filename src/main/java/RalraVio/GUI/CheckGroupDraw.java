/*
 * Turns a compound drawing into a one-of-many selection group made from its ButtonDrawObj
 * children. buttons caches those children in m_DrawList order and is rebuilt after Copy, Load and
 * the private copying constructor; selectIndex indexes into it, and -1 means no selection. A
 * kind-2 event inside a button's rectangle selects that button, runs the event-40 script, and
 * writes to the bound variable the key that valueList maps to the button's strName. runtimebind
 * reads that variable back and selects by key. valueList and bindDataName are saved after the base
 * data.
 */
package RalraVio.GUI;

import RalraVio.Base.IntStringList;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDraw.ButtonDrawObj;
import RalraVio.i18n.GUIGlossary;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class CheckGroupDraw extends ZCompoundDraw {
    /**
     * Holds only the ButtonDrawObj children of m_DrawList, in the same order; its positions are
     * the selection indices.
     */
    private Vector buttons = new Vector();
    /**
     * Maps integer keys to button names, which are compared against each button's strName.
     */
    private IntStringList valueList = new IntStringList();
    private int selectIndex = -1;
    /**
     * While empty, neither DefaultMessageProcess nor runtimebind touches the bound variable.
     */
    private String bindDataName = "";

    public CheckGroupDraw() {
        super(ZCompoundType_Subclass);
        m_iDrawObType = 43;
    }

    /**
     * Converts a plain compound into a group: it copies the base data, then replaces the children
     * with clones and collects the cloned buttons. It is reachable only through
     * createCheckGroupComponent.
     */
    private CheckGroupDraw(ZCompoundDraw src) {
        super(ZCompoundType_Subclass);
        super.Copy(src, true);
        m_iDrawObType = 43;
        ZCompoundType = ZCompoundType_Subclass;
        // Cleared so that only the clones made in the loop below end up in the list.
        m_DrawList.clear();
        Iterator it = src.m_DrawList.iterator();
        for (; it.hasNext();) {
            BaseDrawOb ob = (BaseDrawOb) it.next();
            BaseDrawOb obj = (BaseDrawOb) ob.Clone(true);
            m_DrawList.add(obj);
            if (obj instanceof ButtonDrawObj) {
                buttons.add((ButtonDrawObj)obj);
            }
        }
    }

    public static CheckGroupDraw createCheckGroupComponent(ZCompoundDraw src) {
        return new CheckGroupDraw(src);
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    public Integer getSelectKey() {
        // Gives null when there is no selection or the index is past the end. Otherwise the
        // selected button's name is looked up in valueList; if 2 maps to "B" and button "B" is
        // selected, the result is 2.
        if (this.selectIndex == -1 || this.selectIndex >= this.buttons.size()) {
            return null;
        }
        ButtonDrawObj button = (ButtonDrawObj) this.buttons.get(selectIndex);
        return this.valueList.findIdByString(button.strName);
    }

    public void setSelect(int index) {
        // Re-selecting the current index does nothing. Otherwise the old button is unchecked and
        // the new one checked, but only where each index is in range. The index is stored even
        // when out of range: setSelect(5) with 3 buttons unchecks the old one and leaves
        // getSelectKey returning null.
        if (this.selectIndex == index) {
            return;
        }
        if (this.selectIndex >= 0 && this.selectIndex < this.buttons.size()) {
            ButtonDrawObj button = (ButtonDrawObj) this.buttons.get(selectIndex);
            button.setCheck(false);
        }
        if (index >= 0 && index < this.buttons.size()) {
            ButtonDrawObj button = (ButtonDrawObj) this.buttons.get(index);
            button.setCheck(true);
        }
        this.selectIndex = index;
    }

    public ButtonDrawObj getSelectButton() {
        if (this.selectIndex == -1 || this.selectIndex >= buttons.size())
            return null;
        return (ButtonDrawObj) buttons.get(selectIndex);
    }

    public void setSelectButtonByName(String name) {
        // The first button with a matching name wins, and no match leaves the selection unchanged.
        for (int i = 0; i < buttons.size(); i++) {
            ButtonDrawObj obj = (ButtonDrawObj) this.buttons.get(i);
            if (obj.strName.equals(name)) {
                setSelect(i);
                break;
            }
        }
    }

    public void setSelectByKey(int key) {
        // The key is translated to a name through valueList, and then the same name search as
        // setSelectButtonByName is done; an unknown key changes nothing.
        String name = this.valueList.getStringById(key);
        if (name == null)
            return;
        for (int i = 0; i < buttons.size(); i++) {
            ButtonDrawObj obj = (ButtonDrawObj) this.buttons.get(i);
            if (obj.strName.equals(name)) {
                setSelect(i);
                break;
            }
        }
    }

    @Override
    public int[] getEventList()
    {
        return new int[] { 40 };
    }

    @Override
    public int[] getSupportDriverMode()
    {
        return new int[] { 719 };
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl) {
        if (propTbl == null)
            return false;
        super.getPropTbl(propTbl);
        // The BindData property holds the name of the variable read and written through
        // bda.varProvider.
        propTbl.addProp(MyResourceManager.BindData, MyResourceManager.BindData, MyResourceManager.Variant);
        propTbl.addProp(GUIGlossary.ValueList, GUIGlossary.ValueList, MyResourceManager.EnumDef);
        return true;
    }

    @Override
    public Object getProp(String s, String propid) {
        Object rtn;
        rtn = super.getProp(s, propid);
        if (rtn != null) return rtn;
        if (propid.equals(GUIGlossary.ValueList)) return this.valueList;
        if (propid.equals(MyResourceManager.BindData)) return this.bindDataName;
        return null;
    }

    @Override
    public boolean dispatchProps(String s, String propid, Object value) {
        // Null is rejected, but once the value is non-null, an id not handled here still returns
        // true.
        if (value == null) return false;
        if (super.dispatchProps(s, propid, value)) return true;
        if (propid.equals(GUIGlossary.ValueList)) {
            // The data is copied into the existing list, so the valueList reference returned by
            // getProp stays the same.
            valueList.Copy(value, true);
            return true;
        }
        if (propid.equals(MyResourceManager.BindData)) {
            bindDataName = value.toString();
            return true;
        }
        return true;
    }

    @Override
    public boolean Copy(Object inptSrc, boolean flg)
    {
        super.Copy(inptSrc, flg);
        CheckGroupDraw obj = (CheckGroupDraw) inptSrc;
        // The buttons cache is rebuilt from this object's own m_DrawList, so it refers to this
        // group's children and not the source's; selectIndex is not copied.
        this.valueList.copyFrom(obj.valueList);
        this.bindDataName = obj.bindDataName;
        buttons.clear();
        Iterator it = m_DrawList.iterator();
        for (;it.hasNext();) {
            BaseDrawOb ob = (BaseDrawOb)it.next();
            if (ob instanceof ButtonDrawObj) {
                buttons.add((ButtonDrawObj) ob);
            }
        }
        return true;
    }

    @Override
    public Object Clone(boolean bCalInst)
    {
        CheckGroupDraw newObj;
        newObj = new CheckGroupDraw();
        newObj.Copy(this, true);
        return newObj;
    }

    @Override
    public boolean Save(XArchive ar, int mode, int flags)
    {
        // write self data
        try {
            // The write order is base data, value list, then bind name; Load mirrors it, and an
            // IOException gives false.
            super.Save(ar, mode, flags);
            this.valueList.Save(ar);
            ar.writeString(this.bindDataName);
            return true;
        } catch (IOException e) {
        }
        return false;
    }
    @Override
    public boolean Load(XArchive ar, int mode, int flags)
    {
        try {
            super.Load(ar, mode, flags);
            this.valueList.Load(ar);
            this.bindDataName = ar.readString();
            // The buttons cache is rebuilt only after super.Load has restored the children.
            buttons.clear();
            Iterator it = m_DrawList.iterator();
            for (;it.hasNext();) {
                BaseDrawOb ob = (BaseDrawOb)it.next();
                if (ob instanceof ButtonDrawObj) {
                    buttons.add((ButtonDrawObj) ob);
                }
            }
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    @Override
    public boolean canOperate() {
        return true;
    }

    @Override
    public BaseDrawOb getHitDraw(Point2D pos, boolean flg, boolean flg1, double zoom) {
        // Returns the group itself when any button is hit, so hits go to the group rather than to
        // a single button; otherwise it returns null.
        for (int i = 0; i < buttons.size(); i++) {
            ButtonDrawObj ob = (ButtonDrawObj) this.buttons.get(i);
            if (ob.getHitDraw(pos, flg, flg1, zoom) != null) {
                return this;
            }
        }
        return null;
    }

    @Override
    public boolean enbleShowBound() {
        return false;
    }

    @Override
    public int DefaultMessageProcess(DrawObject ev) {
        if (!this.isEnable()) {
            return 0;
        }
        switch (ev.kind) {
            // Kind 2 carries a point; each button rectangle at zoom 1 is tested, and every button
            // containing the point is selected in turn, so with overlapping buttons the last one
            // wins.
            case 2:
                if (!this.isEnable()) {
                    return 0;
                }
                DrawObject.PointDrawObject m = (DrawObject.PointDrawObject) ev;
                int size = this.buttons.size();
                for (int i = 0; i < size; i++) {
                    ButtonDrawObj button = (ButtonDrawObj)this.buttons.get(i);
                    Rectangle2D rect = button.GetRect(1);
                    if (rect.contains(m.location)) {
                        setSelect(i);
                        fireSelectScript();
                        if (this.bda != null && bindDataName.length() > 0) {
                            int key = this.getSelectKey();
                            // The key is stored in the variable provider as a float, for example
                            // key 3 becomes 3.0f.
                            this.bda.varProvider.setVar(this.bindDataName, (float)key);
                        }
                        // Only the group's own bounds are repainted.
                        ev.panel.repaint(GetRect(1).getBounds());
                    }
                }
        }
        return 0;
    }

    @Override
    public void runtimebind(GraphObject owner, BindContext ctx, JPanel o) {
        if (this.bda != null && this.bindDataName.length() > 0) {
            // The variable is converted with PropertyValue.toInt and matched through valueList, so
            // a value with no key in the list leaves the selection unchanged.
            Object value = this.bda.varProvider.getVar(this.bindDataName);
            if (value != null) {
                setSelectByKey(PropertyValue.toInt(value));
            }
        }
    }

    // runs the script bound to the selection-changed event
    private void fireSelectScript() {
        GSEventProcess evp = getEventProcess(40);
        if (evp == null || this.bda == null || this.bda.scriptInterface == null) {
            return;
        }
        String sc = ((GSEventProcess.GSScriptProcess)evp).script;
        if (sc != null && sc.length() > 0) {
            // The script receives the group object itself, whereas CheckBoxComponent passes its
            // Swing check box.
            this.bda.scriptInterface.runScript(sc, this);
        }
    }

}
