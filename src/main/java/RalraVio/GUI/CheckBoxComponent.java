/*
 * Wraps a Swing JCheckBox in a rectangular drawable object so it can be placed, edited through the
 * property table, saved, loaded and data-bound. The label text and text colour live in fields and
 * are pushed into the check box whenever they change through dispatchProps, Copy or Load. Render
 * paints the box into an off-screen image sized to the zoomed rectangle, but only while bda is
 * null. Load registers this object as the check box's action listener. From then on, each action
 * reports the state to the notifier given to setDataChangeNotifier and runs the script of event 40
 * if one is set.
 */
package RalraVio.GUI;

import RalraVio.Base.DataBindable;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.ValueSetter;
import RalraVio.GUI.BaseDraw.DrawContext;
import RalraVio.GUI.BaseDraw.RectDrawObj2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;

public class CheckBoxComponent extends RectDrawObj2 implements DataBindable, ActionListener{
    private JCheckBox checkBox;
    /**
     * Mirrors the check box label so that getProp, Copy and Save can read it without querying the
     * Swing component.
     */
    private String text = "";
    private Color textColor = Color.RED;
    /**
     * Set through setDataChangeNotifier; while it is null, state changes are not reported
     * anywhere.
     */
    ValueSetter notifier;

    public CheckBoxComponent() {
        super(32);
        // Each constructor builds a non-opaque check box whose red foreground matches the default
        // of textColor.
        checkBox = new JCheckBox();
        checkBox.setOpaque(false);
        checkBox.setForeground(Color.RED);
    }

    public CheckBoxComponent(Point2D inptPtHead, Point2D inptPtTail) {
        super(32, inptPtHead, inptPtTail);
        checkBox = new JCheckBox();
        checkBox.setOpaque(false);
        checkBox.setForeground(Color.RED);
    }

    public CheckBoxComponent(Rectangle2D rect) {
        super(32, rect);
        checkBox = new JCheckBox();
        checkBox.setOpaque(false);
        checkBox.setForeground(Color.RED);
    }

    public void setCheck(int value) {
        // Only zero clears the box, so any nonzero value checks it: 1 and -5 both select it.
        if (value == 0) {
            this.checkBox.setSelected(false);
        } else {
            this.checkBox.setSelected(true);
        }
    }

    public boolean getCheck() {
        return this.checkBox.isSelected();
    }

    @Override
    public boolean NeedInsCtrl() {
        return true;
    }

    @Override
    public JComponent InsComp(JFrame jFrame, GraphPanelFactory ctx) {
        // Returns the same check box instance on every call, so the host inserts this object's own
        // component rather than a copy.
        return checkBox;
    }

    @Override
    public JComponent GetComp()
    {
        return checkBox;
    }

    @Override
    public void comRepaint()
    {
        checkBox.repaint();
    }
    @Override
    public int[] getEventList() {
        return new int[]{40, 30};
    }

    @Override
    public int[] getSupportDriverMode() {
        return new int[]{109, 719};
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl) {
        // A null table gives false before the base class adds any rows.
        if (propTbl == null) {
            return false;
        }
        super.getPropTbl(propTbl);
        // The WORD and TextColor ids registered here are the ones that getProp and dispatchProps
        // match against.
        propTbl.addProp(MyResourceManager.ConfigurationOf(MyResourceManager.CheckBox), MyResourceManager.WORD, "String");
        propTbl.addProp(MyResourceManager.ConfigurationOf(MyResourceManager.CheckBox), MyResourceManager.TextColor, "Color");
        return true;
    }

    @Override
    public Object getProp(String s, String propid) {
        Object rtn;
        // The base class is asked first, and the local ids are checked only when it returns null.
        rtn = super.getProp(s, propid);
        if (rtn != null) return rtn;
        if (propid.equals(MyResourceManager.WORD)) {
            return text;
        }
        if (propid.equals(MyResourceManager.TextColor)) {
            return textColor;
        }
        return null;
    }

    @Override
    public boolean dispatchProps(String s, String propid, Object value) {
        // Null values are rejected, and the base class gets the first chance to handle the id; an
        // id nobody handles gives false.
        if (value == null) return false;
        if (super.dispatchProps(s, propid, value)) return true;
        if (propid.equals(MyResourceManager.WORD)) {
            text = value.toString();
            checkBox.setText(text);
            return true;
        }
        if (propid.equals(MyResourceManager.TextColor)) {
            // The value must be a Color, because the cast fails for any other type.
            textColor = (Color) value;
            checkBox.setForeground(textColor);
            return true;
        }
        return false;
    }

    @Override
    public boolean Copy(Object inptSrc, boolean flg) {
        super.Copy(inptSrc, flg);
        // The source must be a CheckBoxComponent. Text and colour are also applied to the check
        // box, since changing the fields alone would not change what is painted; the selection
        // state is not copied.
        CheckBoxComponent src = (CheckBoxComponent)inptSrc;
        text = src.text;
        textColor = src.textColor;
        checkBox.setText(text);
        checkBox.setForeground(textColor);
        return true;
    }

    @Override
    public Object Clone(boolean bCalInst) {
        CheckBoxComponent newObj;
        // A new instance is built with the no-argument constructor and filled by Copy; bCalInst is
        // not used.
        newObj = new CheckBoxComponent();
        newObj.Copy(this, true);
        return newObj;
    }

    @Override
    public void Render(Graphics2D inptGraphics2D, double dbZoomRatio, DrawContext ctx) {
        Rectangle2D rect = GetRect(dbZoomRatio);
        // Both dimensions are forced to at least 1 because BufferedImage rejects zero sizes; a
        // zoomed width of 0.4 truncates to 0 and becomes 1.
        BufferedImage temp = new BufferedImage(Math.max(1, (int)rect.getWidth()), Math.max(1, (int)rect.getHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) temp.getGraphics();
        if (bda == null) {
            // The check box is placed at the image origin so it paints into the top-left of temp,
            // and the image is then drawn at the rectangle's position.
            this.checkBox.setBounds((new Rectangle2D.Double(0, 0, rect.getWidth(), rect.getHeight())).getBounds());
            this.checkBox.paint(g);
            inptGraphics2D.drawImage(temp, (int)rect.getMinX(), (int)rect.getMinY(), (int)rect.getWidth(), (int)rect.getHeight(), null);
        }
    }

    @Override
    public boolean Save(XArchive ar, int mode, int flags) {
        // write self data
        try {
            // The write order is base data, then text, then colour; Load reads the same sequence
            // back.
            super.Save(ar, mode, flags);
            ar.writeString(this.text);
            ar.writeObject(this.textColor);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    public boolean Load(XArchive ar, int mode, int flags) {
        // read self data
        try {
            super.Load(ar, mode, flags);
            this.text = ar.readString();
            this.textColor = (Color)ar.readObject();
            // The action listener is attached here, so actionPerformed fires only for objects that
            // went through Load.
            this.checkBox.addActionListener(this);
            this.checkBox.setForeground(textColor);
            this.checkBox.setText(text);
            // rect comes from the base class and was just restored by super.Load.
            this.checkBox.setBounds(rect.getBounds());
            return true;
        } catch (ClassNotFoundException ex) {
        } catch (IOException ex) {
        }
        return true;
    }

    public String[] enumBindableDataItem() {
        // The single bindable item name, which is the same key that actionPerformed and
        // stateChanged pass to the notifier.
        return new String[] {"CheckState"};
    }

    public boolean isSupportDualBind(String s) {
        return true;
    }

    public boolean writeBindData(String s, Object oValue) {
        // The item name is ignored; the bound value is converted with PropertyValue.toInt and then
        // applied with the rule "nonzero means checked".
        setCheck(PropertyValue.toInt(oValue));
        return true;
    }

    public void setDataChangeNotifier(ValueSetter tool) {
        notifier = tool;
    }

    public void actionPerformed(ActionEvent e) {
        // The bound data is updated first, then the script runs, so a script reading the bound
        // value sees the new state.
        if (notifier != null) {
            notifier.setValue("CheckState", this.getCheck());
        }
        GSEventProcess process = getEventProcess(40);
        // Nothing runs without an event-40 process, a bda or a script interface; the cast assumes
        // that the process is a GSScriptProcess.
        if (process == null || bda == null || bda.scriptInterface == null)
            return;
        String script = ((GSEventProcess.GSScriptProcess)process).script;
        if (script != null && script.length() > 0) {
            // The script receives the Swing check box, not this drawable object.
            bda.scriptInterface.runScript(script, this.checkBox);
        }
    }

    public void stateChanged(ChangeEvent e) {
        // Reports the same CheckState value as actionPerformed but runs no script.
        if (notifier != null)
            notifier.setValue("CheckState", this.getCheck());
    }
}
