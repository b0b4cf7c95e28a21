/*
 * Empty interface; implementing it adds only the type, with no members.
 */
package RalraVio.UIPlatform.DataSet;

public interface DataSetFlag {

}
