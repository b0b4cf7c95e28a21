/*
 * Represents a named point whose coordinates are not stored in the item. getLocation asks the
 * parent PointLookup for the point under the current name on every call. PlainItem only sets the
 * name. StyledItem adds a kind, a selection flag and a PlainItem target.
 */
package RalraVio.GUI;

import java.awt.Point;

/**基础的坐标项实现元素,用于以键值对方式的点坐标存取
 */
public abstract    class   PositionedItem {

    /**父点指针*/
    PointLookup parent;
    /**点名*/
    String name;
    /**点设置*/
    DrawPropertyHolder settings;

    public PositionedItem(PointLookup parent, DrawPropertyHolder settings) {
        this.parent = parent;
        this.settings = settings;
    }

    public Point getLocation(){
        // parent must not be null. The result depends on the parent's current point for this name,
        // so renaming the item changes which point is returned.
        return parent.findPoint(this.name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DrawPropertyHolder getSettings() {
        return settings;
    }

    public PointLookup getParent() {
        return parent;
    }

    /**普通点项*/
    public static final class PlainItem extends PositionedItem{

        public PlainItem(String name, PointLookup parent,DrawPropertyHolder settings) {
            super(parent,settings);
            // The base constructor takes no name, so it is assigned here after super.
            this.name=name;
        }
    }

    /**风格点项*/
    public static final class StyledItem extends PositionedItem{
        /**
         * kind starts at 0, the same value as MODE_NONE.
         */
        int kind = 0;
        boolean selected = false;

        PlainItem target = null;

        public PlainItem getTarget() {
            return target;
        }

        public void setTarget(PlainItem target) {
            this.target = target;
        }

        public StyledItem(String name,int kind, PointLookup parent,DrawPropertyHolder settings) {
            super(parent,settings);
            this.name=name;
            this.kind=kind;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public boolean isSelected() {
            return selected;
        }

        public void select() {
            this.selected = true;
        }

        public void deselect() {
            this.selected = false;
        }

        public  static final  int MODE_NONE=0;
        public  static final  int MODE_LEFT=1;
        public  static final  int MODE_RIGHT=2;
        public  static final  int MODE_TOP=3;
        public  static final  int MODE_BOTTOM=4;
        public  static final  int MODE_CENTER=5;
    }






}
