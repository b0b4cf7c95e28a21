/*
 * handle and execute both have empty bodies, and command is ignored.
 */
package RalraVio.Test.Automatic;

public class TestStep {

    public void handle(String command){}

    public void execute(){}

}
