/*
 * Counts samples below and at or above a threshold, and keeps every sample in a list.
 */
package com.zalnovia.pdr;

import java.util.ArrayList;

/**
 *  按阈值统计样本个数
 */
public class ThresholdCounter {
    String name;
    long threshold;
    public int belowCount=0;
    public int aboveCount=0;
    ValueTable analogStats=new ValueTable(0);
    ValueTable digitalStats=new ValueTable(1);

    ArrayList samples=new ArrayList();

    public ThresholdCounter(String name,long threshold) {
        this.name=name;
        this.threshold=threshold;
    }
    /**
     * Only the two value tables are cleared; belowCount, aboveCount and samples keep their
     * contents.
     */
    public void reset(){
       analogStats.clear();
       digitalStats.clear();
    }
    //按阈值分别计数并保存样本
    public void addSample(long sample){
       // A sample equal to the threshold counts as above, so with threshold 100 a sample of 100
       // adds to aboveCount.
       if(sample<threshold){
           belowCount+=1;
       }
       if(sample>=threshold){
           aboveCount+=1;
       }
       samples.add(Long.valueOf(sample));
    }
}
