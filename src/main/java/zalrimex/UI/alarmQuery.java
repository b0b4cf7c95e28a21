package zalrimex.UI;

/**
 * 一条告警查询结果对应的查询条件：告警名称、时间（毫秒）和所查数据点名称。
 */
class alarmQuery
{
    /**
     * Package-private fields, filled directly by classes in this package.
     */
    String name;
    long lTime;
    String ptname;
}
