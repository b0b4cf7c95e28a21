/*
 * Switches a drawing object's text between two set strings by an integer driving value: zero
 * selects textWhenZero and any other value selects textWhenOne. state keeps the last value, so
 * text is dispatched and notified only on a change, and a null value falls back to state 0.
 */
package RalraVio.GUI.Driver;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.DCSDriver;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.io.IOException;

public class TextSwitchDriver extends DCSDriver {
    public TextSwitchDriver() {
        this.iDriverType = 113;
        this.iDriverMode = 0;
    }


	/**
	 * Holds the last integer value seen, not just 0 or 1; any non-zero value selects textWhenOne.
	 */
	private int state = 0;
    public String textWhenOne = RM.gs("为1时描述");
    public String textWhenZero = RM.gs("为0时描述");

	public void startDriver(BaseDrawOb bo) {
        super.startDriver(bo);
        // Shows the text for the current state at start without notifying; a fresh driver shows
        // textWhenZero.
        bo.dispatchProps("", MyResourceManager.TextContent, state==0?textWhenZero:textWhenOne);
	}

    public void driverIt(BaseDrawOb dd) {
        Object result = calcResult(dd);
        int newState;
        if ( result != null) {
            newState = PropertyValue.toInt(result);
        } else {
            // Null is treated as 0, and nothing happens if the state is already 0.
            if ( state == 0) { return;}
            state = 0;
            dd.dispatchProps("", MyResourceManager.TextContent, textWhenZero);
            dd.getBDA().sourceData.onPropChangedNotify(dd);
            return;
        }
        //Value changed?
        if ( state == newState) { return;}
        // The full value is compared, so moving from 1 to 2 dispatches textWhenOne again even
        // though the text is unchanged.
        state = newState;
        dd.dispatchProps("", MyResourceManager.TextContent, state==0?textWhenZero:textWhenOne);
        dd.getBDA().sourceData.onPropChangedNotify(dd);
    }

    public boolean getPropTbl(PropertiesTblObj tblo) {
        if (tblo == null) return false;
        super.getPropTbl(tblo);

        // Both rows share one description text and are edited as strings.
        tblo.addProp(getDriverName(), RM.gs("为1时描述"), RM.gs("此项用于设定驱动该项动作的数据."), "String");
        tblo.addProp(getDriverName(), RM.gs("为0时描述"), RM.gs("此项用于设定驱动该项动作的数据."), "String");

        return true;
    }

    public Object getProp(String cat, String name) {
        Object obj = super.getProp(cat, name);
        if ( obj != null) {
            return obj;
        } else if ( name.equals( RM.gs("为1时描述")) ) {
            return this.textWhenOne;
        } else if ( name.equals( RM.gs("为0时描述")) ) {
            return this.textWhenZero;
        } else {
            return null;
        }
    }

    /**
     * Any non-null value for the two text keys is stored through toString.
     */
    public boolean dispatchProps(String aCat, String name, Object property) {
        if ( property == null) return false;
        if ( super.dispatchProps( aCat, name, property)) {
            return true;
        }

        if (name.equals(RM.gs("为1时描述")) ) {
            this.textWhenOne = property.toString();
            return true;
        } else if(name.equals(RM.gs("为0时描述"))) {
            this.textWhenZero = property.toString();
            return true;
        } else {
            return false;
        }
    }

    public boolean Copy(Object dd, boolean clonePropertial) {
        super.Copy(dd, clonePropertial);
        TextSwitchDriver st = (TextSwitchDriver)dd;
        // Only the two texts are copied, so the copy starts from state 0.
        this.textWhenZero = st.textWhenZero;
        this.textWhenOne = st.textWhenOne;
        return true;
    }

    public Object Clone(boolean yesPropertial) {
        TextSwitchDriver dd = new TextSwitchDriver();
        dd.Copy(this, true);
        return dd;
    }

    public void Load(XArchive alink, int linktype, int linkversion) {
        super.Load( alink, linktype, linkversion);
        try {
            // The read order, zero text then one text, must match Save.
            textWhenZero = alink.readString();
            textWhenOne = alink.readString();
        } catch (IOException ex) {
        }
    }

    public void Save(XArchive alink, int linktype, int linkversion) {
        super.Save( alink, linktype, linkversion);
        try {
            alink.writeString(textWhenZero);
            alink.writeString(textWhenOne);
        } catch (IOException ex) {
        }
    }

}
