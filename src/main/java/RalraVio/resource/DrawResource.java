package RalraVio.resource;

import RalraVio.GUI.BaseDrawOb;

import com.zalnovia.toolkits.utils.RM;

public class DrawResource extends Resource {

    private String group;
    private BaseDrawOb drawObject;

    /**
     * Leaves the group null, which getPath treats the same as an empty group.
     */
    public DrawResource(String name) {
        super(name, Resource.DRAW_TYPE);
    }

    public DrawResource(String group, String name) {
        super(name, Resource.DRAW_TYPE);
        this.group = group;
    }

    public Object getObject() {
        return (Object) drawObject;
    }

    public void setObject(Object obj) {
        this.drawObject = (BaseDrawOb) obj;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setDrawObject(BaseDrawOb drawObject) {
        this.drawObject = drawObject;
    }

    public String getGroup() {
        return group;
    }

    public BaseDrawOb getDrawObject() {
        return drawObject;
    }

    /**
     * A null or empty group gives the root path.
     */
    public String getPath() {
        if (group == null || group.length() == 0) {
            return "Graph://" + name + ".atm";
        } else {
            return "Graph://" + group + "/" + name + ".atm";
        }
    }

    public String toString() {
        return RM.gs("元件资源:") + "\n"
                + "name:" + name + "\n"
                + "type:" + group;
    }
}
