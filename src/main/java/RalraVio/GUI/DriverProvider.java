/*
 * Reports supported driver mode numbers and returns a DCSDriver for a type.
 */
package RalraVio.GUI;

public interface DriverProvider  {

    int[] getSupportDriverMode();

    DCSDriver getDriverByType(int type);

}
