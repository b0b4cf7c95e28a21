/*
 * Describes a kind of object by a name, a kind code matching the TYPE_ constants, a sort order and
 * three lists of integer type codes: allowed, child and selectable. Membership tests scan a list
 * linearly, and checkAllowed also stores a message, resolved through RM.gs, that getMessage
 * returns. Equality compares names only. The factory and hook methods return a fresh default
 * instance, null or false.
 */
package RalraVio.UIPlatform;

import RalraVio.GUI.PointMarkers;
import RalraVio.World.JWorldObj;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

import javax.swing.JPanel;

public class ObjectType {
    /**
     * Compared against the TYPE_ values by the isType methods; the default 0 means TYPE_BASE.
     */
    private int kind;
    private String name;
    protected String message;
    public PointMarkers drawObject;
    public static final int TYPE_BASE = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_VOID = 3;
    public static final int TYPE_ELSE = 4;
    public static final int TYPE_IF = 5;
    private int sortOrder;
    private Vector allowedTypes;
    private Vector childTypes;
    private Vector selectableTypes;

    public ObjectType() {
        name = "";
        message = "";
        drawObject = null;
        allowedTypes = new Vector();
        childTypes = new Vector();
        selectableTypes = new Vector();
        sortOrder = 0;
        kind = 0;
    }

    public ObjectType(String s) {
        name = "";
        message = "";
        drawObject = null;
        allowedTypes = new Vector();
        childTypes = new Vector();
        selectableTypes = new Vector();
        sortOrder = 0;
        kind = 0;
        name = s;
    }

    /**
     * The int here is the kind code, not the sort order.
     */
    public ObjectType(int i, String s) {
        name = "";
        message = "";
        drawObject = null;
        allowedTypes = new Vector();
        childTypes = new Vector();
        selectableTypes = new Vector();
        kind = i;
        name = s;
        sortOrder = 0;
    }

    /**
     * Unlike the (int, String) constructor, the int here is the sort order and the kind is fixed
     * to 1, TYPE_ITEM.
     */
    public ObjectType(String s, int i) {
        name = "";
        message = "";
        drawObject = null;
        allowedTypes = new Vector();
        childTypes = new Vector();
        selectableTypes = new Vector();
        kind = 1;
        name = s;
        sortOrder = i;
    }

    /**
     * The argument is ignored and a default instance with an empty name is returned.
     */
    public static ObjectType create(String s) {
        return new ObjectType();
    }

    public static ObjectType createFromName(String s) {
        return new ObjectType();
    }

    public ObjectType withObject(JWorldObj jworldobj) {
        return new ObjectType();
    }

    public JWorldObj createWorldObj() {
        return null;
    }

    public int getKind() {
        return kind;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTypeVoid() {
        if (kind == 3)
            return true;

        return false;
    }

    public boolean isTypeBase() {
        if (kind == 0)
            return true;

        return false;
    }

    /**
     * True for TYPE_GROUP (2) and TYPE_ITEM (1) only.
     */
    public boolean isInteractive() {
        if (kind == 2 || kind == 1)
            return true;

        return false;
    }

    public boolean isTypeItem() {
        if (kind == 1)
            return true;

        return false;
    }

    public boolean isTypeIf() {
        if (kind == 5)
            return true;

        return false;
    }

    /**
     * On failure, message is overwritten; a later success leaves that earlier message in place.
     */
    public boolean checkAllowed(int i) {
        for (int j = 0; j < allowedTypes.size(); j++) {
            int k = ((Integer) allowedTypes.elementAt(j)).intValue();
            if (k == i)
                return true;
        }

        message = RM.gs("\u8BE5\u56FE\u5F62\u4E0D\u5141\u8BB8\u6DFB\u52A0\u6B64\u7C7B\u5BF9\u8C61");
        return false;
    }

    public boolean isChildType(int i) {
        for (int j = 0; j < childTypes.size(); j++) {
            int k = ((Integer) childTypes.elementAt(j)).intValue();
            if (k == i)
                return true;
        }

        return false;
    }

    public boolean isSelectableType(int i) {
        for (int j = 0; j < selectableTypes.size(); j++) {
            int k = ((Integer) selectableTypes.elementAt(j)).intValue();
            if (k == i)
                return true;
        }

        return false;
    }

    public void allowType(int i) {
        allowedTypes.add(Integer.valueOf(i));
    }

    public void addChildType(int i) {
        childTypes.add(Integer.valueOf(i));
    }

    public void addSelectableType(int i) {
        selectableTypes.add(Integer.valueOf(i));
    }

    /**
     * Adds the code to all three lists; repeated calls add duplicates, which the membership tests
     * tolerate.
     */
    public void addType(int i) {
        selectableTypes.add(Integer.valueOf(i));
        childTypes.add(Integer.valueOf(i));
        allowedTypes.add(Integer.valueOf(i));
    }

    public boolean acceptsObject(JWorldObj jworldobj) {
        return false;
    }

    /**
     * Compares names only, so two types with equal names are equal whatever their kind or lists;
     * an argument that is not an ObjectType throws ClassCastException.
     */
    public boolean equals(Object obj) {
        if (name.equals(((ObjectType) obj).getName()))
            return true;

        return false;
    }

    public String toString() {
        return name;
    }

    public JPanel createTemplatePanel() {
        return null;
    }

    public boolean isReadOnly() {
        return false;
    }
}
