/*
 * Every method does nothing: findDrawObject returns null, and setLabel, draw, init and close have
 * empty bodies.
 */
package RalraVio.Test.Automatic;

import RalraVio.GUI.BaseDrawOb;

public class TestView {

    public BaseDrawOb findDrawObject(String name){ return null; }

    public void setLabel(String field,String svalue){}

    public void draw(Object tp, Object testcase,int x, int y, int w, int h){}

    public void init(){}
    public void close(){}
}
