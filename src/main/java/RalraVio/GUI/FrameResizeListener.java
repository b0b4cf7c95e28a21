/*
 * Declares a single no-argument callback, onFrameResize, that returns nothing.
 */
package RalraVio.GUI;

public interface FrameResizeListener
{
    void onFrameResize();
}
