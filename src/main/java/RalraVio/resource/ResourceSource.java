/*
 * Declares the resource operations implemented by ResourceManager, which reads from configured
 * directories, and by ResourceLocator, which forwards to another implementation. Argument order
 * differs between methods: loadGraph takes name then group, while loadDraw takes group then name.
 */
package RalraVio.resource;

/**
 * 资源操作方法接口。
 */
public interface ResourceSource {

    /**
     * 按资源路径加载一个资源
     */
    public Resource getResource(String sResURL);

    /**
     * 列出当前所有指定类型的资源<br>
     */
    public Resource[] listResources(String sResType);

    /**
     * 加载当前所有指定类型的资源及其对象<br>
     */
    public Resource[] listResourceObjects(String sResType);

    /**
     * Returns directory entries under the graph root rather than individual graph files.
     */
    public String[] listGraphPaths();

    public GraphResource[] loadGraphs(String sGroup);

    public GraphResource[] listGraphNames(String sGroup);

    public GraphResource loadGraph(String sName, String sGroup);

    public String[] listDrawNames();

    public DrawResource[] loadDraws(String sGroup);

    public DrawResource[] listDraws(String sGroup);

    public DrawResource loadDraw(String sGroup, String sName);

    public MediaResource loadCompMedia(String sName);

    public MediaResource loadGraphMedia(String sName);

}
