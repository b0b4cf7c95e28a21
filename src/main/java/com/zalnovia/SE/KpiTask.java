/*
 * Base for periodic KPI jobs; TaskScheduler calls execute when the whole second is a multiple of
 * periodSec.
 */
package com.zalnovia.SE;

public abstract class KpiTask {
    int periodSec;
    String kpiName;
    int aiId; //发给客户端的id ，由nodeid产生
    public KpiTask(){

    }
    public abstract void execute(long ms);
}
