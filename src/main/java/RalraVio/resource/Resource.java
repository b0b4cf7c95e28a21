/*
 * Defines the abstract resource base: four type codes, their display names, and static factories
 * for each concrete kind. Each subclass keeps one payload object, reached through getObject and
 * setObject, and builds its own path string. The factories create holders with no payload, which a
 * loader must set afterwards.
 */
package RalraVio.resource;

import com.zalnovia.toolkits.utils.RM;

/**
 * 平台资源的基类。 分为以下类型：<br>
 * GRAPH_MEDIA_TYPE：图形画面对象所需的媒体，按图片加载。<br>
 * GRAPH_TYPE 图形画面对象。<br>
 * COMP_MEDIA_TYPE 元件对象所需的媒体，按图片加载。<br>
 * DRAW_TYPE 元件对象<br>
 */
abstract public class Resource {

    public static final String GRAPH_TYPE = "GR";
    public static final String GRAPH_MEDIA_TYPE = "GMR";
    public static final String DRAW_TYPE = "DR";
    public static final String COMP_MEDIA_TYPE = "DMR";

    /**
     * ALL_TYPES and TYPE_NAMES are parallel arrays: the display name at index i belongs to the
     * type code at the same index, so reordering one means reordering the other.
     */
    public static final String[] ALL_TYPES = new String[]{
            GRAPH_TYPE, GRAPH_MEDIA_TYPE, DRAW_TYPE, COMP_MEDIA_TYPE,};

    /**
     * Evaluated once when the class is initialized, so these names stay fixed at whatever RM.gs
     * returned then.
     */
    public static final String[] TYPE_NAMES = new String[]{
            RM.gs("画面资源"),
            RM.gs("画面媒体资源"),
            RM.gs("图库资源"),
            RM.gs("图库媒体资源")};

    /**
     * Both start as empty strings, so the no-arg constructor leaves non-null values.
     */
    protected String name = "";
    protected String type = "";

    public Resource() {
    }

    public Resource(String sName, String sType) {
        this.setName(sName);
        this.setType(sType);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    abstract public Object getObject();

    abstract public void setObject(Object obj);

    abstract public String getPath();

    /**
     * 创建一个画面资源，只有设置了GraphObject后才含有数据。
     *
     * @param sGroup 码库中的组。如果为根目录，则传入""
     */
    static public GraphResource createGraph(String sGroup, String sName) {
        // The arguments are passed to the constructor in swapped order, because GraphResource
        // takes the name first and the group second.
        return new GraphResource(sName, sGroup);
    }

    /**
     * 创建一个画面媒体资源。
     */
    static public MediaResource createGraphMedia(String sName) {
        return new MediaResource(sName, Resource.GRAPH_MEDIA_TYPE);
    }

    /**
     * 创建一个图库媒体资源。
     */
    static public MediaResource createCompMedia(String sName) {
        return new MediaResource(sName, Resource.COMP_MEDIA_TYPE);
    }

    /**
     * 创建一个元件资源，只有设置了BaseDrawOb后才含有数据。
     *
     * @param sResGroup 码库中的组。
     */
    static public DrawResource createDraw(String sResGroup, String sName) {
        // Unlike createGraph, the group is passed first here, matching DrawResource's two-argument
        // constructor.
        return new DrawResource(sResGroup, sName);
    }
}
