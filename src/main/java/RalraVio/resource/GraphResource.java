package RalraVio.resource;

import RalraVio.GUI.GraphObject;

import com.zalnovia.toolkits.utils.RM;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GraphResource extends Resource implements Serializable {

    private GraphObject graphObject;

    /**
     * Defaults to "" so a resource built from a name alone still has a usable path. getPath calls
     * length() on it, so it must not be set to null.
     */
    private String group = "";

    public GraphResource(String sName) {
        super(sName, Resource.GRAPH_TYPE);
    }

    public GraphResource(String sName, String sGroup) {
        super(sName, Resource.GRAPH_TYPE);
        this.group = sGroup;
    }

    public Object getObject() {
        return (Object) graphObject;
    }

    public void setObject(Object obj) {
        // The cast is unchecked, so an argument that is not a GraphObject throws
        // ClassCastException.
        this.graphObject = (GraphObject) obj;
    }

    public void setGraphObject(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public String getGroup() {
        return group;
    }

    public String getPath() {
        if (group.length() == 0) {
            return "Graph://" + name + ".drw";
        } else {
            return "Graph://" + group + "/" + name + ".drw";
        }
    }

    public String toString() {
        return RM.gs("图形资源:") + "\n"
                + "name:" + name + "\n"
                + "group:" + group;
    }
}
