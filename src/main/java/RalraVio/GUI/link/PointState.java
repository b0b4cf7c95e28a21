/*
 * BaseValue built with 3 that wraps a GridPosition and reports its index as flags. The position is
 * stored by reference, so SerializeFromText changes the object the caller passed in.
 */
package RalraVio.GUI.link;

import RalraVio.Base.TextSerializable;
import RalraVio.Logical.GridPosition;
import RalraVio.Utility.Utility;

import java.util.HashMap;

public final class PointState extends BaseValue
    implements TextSerializable {
    GridPosition logicalUnit;
    public PointState(GridPosition point) {
        super(3);
        this.logicalUnit = point;
    }



    public void applyOptions(HashMap options) {
    }

    public GridPosition getLogicalUnit() {
        return logicalUnit;
    }

    public int getFlags() {
        return logicalUnit.toIndex();
    }

    public BaseValue clone() {

        return null;
    }

    public boolean SerializeFromText(String text) {
      String s[]=Utility.SplitStrings(text,",");
      // Two or three comma-separated fields are accepted and only x and y are read; a non-numeric
      // field makes parseInt throw NumberFormatException.
      if(s.length!=2 && s.length!=3)
          return false;
      this.logicalUnit.setX(Integer.parseInt(s[0]));
      this.logicalUnit.setY(Integer.parseInt(s[1]));
      return true;

    }

    /**
     * Writes x, y and a flag digit; for example, x 4, y 7 and flagged give "4,7,1". Reading that
     * back restores x and y but not the flag.
     */
    public String SerializeToText() {
      StringBuilder sb=new StringBuilder();
      sb.append(logicalUnit.getX());
      sb.append(",");
      sb.append(logicalUnit.getY());
      sb.append(",");
      sb.append(logicalUnit.isFlagged()?"1":"0");
      return sb.toString();
    }
}
