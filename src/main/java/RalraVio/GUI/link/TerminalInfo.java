/*
 * Mutable holder for a terminal's name, position and side code (LEFT 0, RIGHT 1, TOP 2, BOTTOM 3,
 * NONE -1). The defaults are an empty name, a null position and NONE. Setters accept any value
 * without checks, and the position reference is stored as given.
 */
package RalraVio.GUI.link;

import java.awt.geom.Point2D;

public final class TerminalInfo
{
    private String name="";
    private Point2D position=null;
    //上下左右
    public static final int NONE=-1;
    public static final int BOTTOM=3;//下
    public static final int RIGHT=1;//右
    public static final int LEFT=0;//左
    public static final int TOP=2;//上
    private int type=NONE;


    public TerminalInfo()
    {
    }

    public TerminalInfo(String aName,Point2D aPos)
    {
        name=aName;
        position=aPos;
    }
    public TerminalInfo(String aName,Point2D aPos,int aType)
    {
        name=aName;
        position=aPos;
        type=aType;
    }

    public int getType()
    {
        return type;
    }
    public Point2D getPosition()
    {
        return position;
    }
    public String getName()
    {
        return name;
    }

    public void setName(String aName)
    {
        name = aName;
    }

    public void setPosition(Point2D point)
    {
        position = point;
    }

    public void setType(int aType)
    {
        type = aType;
    }

}
