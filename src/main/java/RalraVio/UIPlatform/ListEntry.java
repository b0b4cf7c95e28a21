/*
 * Holds an id, a label and a description; toString returns only the label, so anything that
 * displays entries through toString shows the label, and clone copies all three fields into a new
 * entry.
 */
package RalraVio.UIPlatform;

public class ListEntry {
    public int id;
    public String description = "";
    public String label = "";

    public ListEntry( int id, String label, String desc ) {
         this.id = id;
         this.label = label;
         this.description = desc;
    }
    public String toString( ) {
         return label;
    }
    public ListEntry clone( ) {
        return new ListEntry( id, label, description ); 
    }
}
