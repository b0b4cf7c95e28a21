/*
 * Callback for a ClientResourceGraph: onGraphChanged receives the old and new graph, and
 * onGraphLoaded receives the graph that was loaded.
 */
package RalraVio.UIPlatform;

public interface ResourceGraphListener {

    void onGraphChanged( ClientResourceGraph sender, Object oldGraph, Object newGraph );

    void onGraphLoaded( ClientResourceGraph aut, Object graph2 );
}
