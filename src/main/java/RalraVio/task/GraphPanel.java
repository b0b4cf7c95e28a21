/*
 * Graph container built from an XML name that scans its graph on construction and accepts
 * component click and select events without acting on them.
 */
package RalraVio.task;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.CompSelectListner;
import RalraVio.GUI.MiniGraphContainer;

public class GraphPanel extends MiniGraphContainer implements CompSelectListner {
    private TaskRunner owner;

    public GraphPanel(String xmlname, TaskRunner owner) {
        super(xmlname);
        this.owner = owner;
        // Scanning runs after the owner is stored.
        init2();
    }

    private void init2() {
        scan();
    }

    @Override
    protected void scan() {
        super.scan();
    }

    public void compClick(BaseDrawOb ob) {
    }

    public void compSelect(BaseDrawOb ob) {

    }
}
