/*
 * createItem returns null instead of building a TestItem.
 */
package RalraVio.Test.Automatic;

public class TestItemFactory {

    public TestItem  createItem(){ //fake factory
        return null;
    }
}
