package zalrimex.UI;

/**
 * 一条事件查询结果对应的查询条件：事件名称、时间（毫秒）和所查数据点名称。
 */
class eventQuery
{
    /**
     * Package-private fields, filled directly by classes in this package.
     */
    String name;
    long lTime;
    String ptname;
}
