/*
 * Declares start and stop, both with empty bodies that do nothing.
 */
package RalraVio.Test.Automatic;

public class TestController {

    public void start(){}
    public void stop(){}

}
