/*
 * Provides one shared ResourceSource that forwards each call to a delegate installed with
 * setDelegate. Until a delegate is set, every method returns null, so callers must handle null
 * both before setup and when the delegate itself returns it. Code can keep the instance from
 * getInstance while the backing source is replaced later.
 */
package RalraVio.resource;

public class ResourceLocator implements ResourceSource{

    /**
     * Replaced whole by setDelegate; setting it back to null returns every method to its null
     * result.
     */
    private ResourceSource delegate;
    private static ResourceLocator instance;

    private ResourceLocator() {
    }

    public void setDelegate(ResourceSource delegate) {
        this.delegate = delegate;
    }

    /**
     * Created on the first call and reused after that.
     */
    public static ResourceLocator getInstance() {
        if (instance == null)
            instance = new ResourceLocator();
        return instance;
    }

    /**
     * Every method below follows this pattern: null without a delegate, otherwise the delegate's
     * result unchanged. Argument order is passed through as is, so loadDraw takes group then name,
     * while loadGraph takes name then group.
     */
    public Resource getResource(String sResURL) {
        if (delegate == null)
            return null;
        return delegate.getResource(sResURL);
    }

    public Resource[] listResources(String sResType) {
        if (delegate == null)
            return null;
        return delegate.listResources(sResType);
    }

    public Resource[] listResourceObjects(String sResType) {
        if (delegate == null)
            return null;
        return delegate.listResourceObjects(sResType);
    }

    public String[] listGraphPaths() {
        if (delegate == null)
            return null;
        return delegate.listGraphPaths();
    }

    public GraphResource[] loadGraphs(String sGroup) {
        if (delegate == null)
            return null;
        return delegate.loadGraphs(sGroup);
    }

    public GraphResource[] listGraphNames(String sGroup) {
        if (delegate == null)
            return null;
        return delegate.listGraphNames(sGroup);
    }

    public GraphResource loadGraph(String sName, String sGroup) {
        if (delegate == null)
            return null;
        return delegate.loadGraph(sName, sGroup);
    }

    public String[] listDrawNames() {
        if (delegate == null)
            return null;
        return delegate.listDrawNames();
    }

    public DrawResource[] loadDraws(String sGroup) {
        if (delegate == null)
            return null;
        return delegate.loadDraws(sGroup);
    }

    public DrawResource[] listDraws(String sGroup) {
        if (delegate == null)
            return null;
        return delegate.listDraws(sGroup);
    }

    public DrawResource loadDraw(String sGroup, String sName) {
        if (delegate == null)
            return null;
        return delegate.loadDraw(sGroup, sName);
    }

    public MediaResource loadCompMedia(String sName) {
        if (delegate == null)
            return null;
        return delegate.loadCompMedia(sName);
    }

    public MediaResource loadGraphMedia(String sName) {
        if (delegate == null)
            return null;
        return delegate.loadGraphMedia(sName);
    }

}
