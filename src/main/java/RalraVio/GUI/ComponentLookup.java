/*
 * Contract for resolving sibling UI components by name, by world object or by qualified name,
 * reaching the parent, and listing components of a numeric type.
 */
package RalraVio.GUI;

import RalraVio.Base.QualifiedName;
import RalraVio.World.JWorldObj;

import java.util.ArrayList;

public interface ComponentLookup
{
    XUIComponent findBrother(String componentName);
    XUIComponent findRealBrother(JWorldObj sitem);
    
    XUIComponent findRealBrother(QualifiedName badn);

    Object getParent();
    
    ArrayList findCompListOfType(int cType);
}
