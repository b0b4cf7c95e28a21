/*
 * Declares one method that returns an array of name strings.
 */
package RalraVio.GUI;

public interface NameProvider {

    public String[] getNames();

}
