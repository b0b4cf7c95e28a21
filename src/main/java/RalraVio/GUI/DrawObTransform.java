/*
 * Single-method contract that maps one drawing object to another.
 */
package RalraVio.GUI;

public interface DrawObTransform
{
    BaseDrawOb transform(BaseDrawOb drawob);
}
