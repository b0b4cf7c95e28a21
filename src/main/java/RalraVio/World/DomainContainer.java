/*
 * Holds a list of domains and can persist them, with save reporting success or failure as a
 * boolean.
 */
package RalraVio.World;

import java.util.ArrayList;

public abstract interface DomainContainer {
   public abstract boolean save();
   public abstract ArrayList getDomains(); 
}
