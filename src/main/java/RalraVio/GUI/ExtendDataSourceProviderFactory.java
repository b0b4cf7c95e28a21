/*
 * Maps names to data source providers in one shared instance; registerDs replaces any provider
 * already under a name, and getDs returns null for unknown names.
 */
package RalraVio.GUI;

import java.util.HashMap;

public final class ExtendDataSourceProviderFactory {
    public static ExtendDataSourceProviderFactory instance =
            new ExtendDataSourceProviderFactory();

    private HashMap dataSources = new HashMap();

    public void registerDs(String name, ExtendDataSourceProvider provider) {
        dataSources.put(name, provider);
    }

    public ExtendDataSourceProvider getDs(String name) {
        return (ExtendDataSourceProvider) dataSources.get(name);
    }
}
