/*
 * Holds one connector end: the linked draw object and its anchor name.
 */
package RalraVio.GUI;

public class ConnectorEnd {

    //关联图形
    public BaseDrawOb drawObj;
    //关联锚名
    public String anchorName;


}
