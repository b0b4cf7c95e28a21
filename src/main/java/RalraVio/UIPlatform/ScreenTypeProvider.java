/*
 * Keeps a map from screen-type text to ObjectType, seeded in the constructor with one entry, and
 * offers the text values as a string enumeration for property editors. The enumeration starts with
 * a fixed entry that is not in the map, followed by the map's keys in HashMap iteration order,
 * which is not sorted and can change as entries are added.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;

import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ScreenTypeProvider implements PropConstraint.Callbacks.StringEnumProvider{
    private HashMap screenTypes = new HashMap( );
    public ScreenTypeProvider() {
        screenTypes.put( RM.gs("\u64cd\u4f5c\u9762\u677f"), new ObjectType( 5, RM.gs("\u64cd\u4f5c\u9762\u677f") ) ); //"操作面板"
    }
    /**
     * findType
     *
     * @param text String
     * @return ObjectType
     */
    public ObjectType getScreenType( String text ) {
        // Returns null for unknown text, including the fixed first enumeration entry unless it was
        // added through putScreenType.
        return (ObjectType) screenTypes.get( text );
    }
    /**
     * put( 添加 ）
     * @param text String
     * @param Object ObjectType
     */
    public void putScreenType(String text, ObjectType Object ) {
        // A repeated text replaces the earlier ObjectType, so each text appears only once in
        // getStringEnum.
        screenTypes.put( text, Object  );

    }

    /**
     * Both parameters are ignored. Example: with only the constructor's entry, the result holds
     * two strings, the fixed entry and that key.
     */
    public Vector getStringEnum( String s, XProperty owner ) {
        Vector result = new Vector();
        result.add( RM.gs("\u666e\u901a\u753b\u9762" ));//"普通画面" );
        for( Iterator it = screenTypes.keySet( ).iterator( );it.hasNext(); ) {
            String key = (String) it.next();
            result.add( key );
        }
        return result;
    }

}
