/*
 * Holds one switch-value record of four integers and converts it in both directions: the string
 * constructor parses a comma-separated line, toLine writes the fields back in the same order, and
 * equals compares those four fields.
 */
package com.zalnovia.pdr;

import com.zalnovia.toolkits.utils.Utils;

/**
 * 开关量记录
 */
public class DigitalRecord {
    public int channel=0;
    public int reading=0;
    public int upperLimit=0;
    public int lowerLimit=0;
    public boolean valid=true;

    public DigitalRecord() {
    }
    /**
     * Fields are read by position, so "3,1,1,0" gives channel 3, reading 1, upper limit 1 and
     * lower limit 0. A non-numeric field or fewer than four values clears valid, and the fields
     * after the failing one stay 0.
     */
    public DigitalRecord(String unresolvedLine){
         String[] values=Utils.seperateString(unresolvedLine,",");
           try{
             channel=Integer.parseInt(values[0]);
             reading=Integer.parseInt(values[1]);
             upperLimit=Integer.parseInt(values[2]);
             lowerLimit=Integer.parseInt(values[3]);
           }
           catch(Exception e){
             valid=false;
           }
    }
    public String toLine(){
        return channel+","+reading+","+upperLimit+","+lowerLimit;
    }
    /**
     * 判定两条开关量记录的各字段值是否都相同
     * @param object Object
     * @return boolean
     */
    @Override
    public boolean equals(Object object){
        // valid is not part of the comparison, so records are equal whenever their four numbers
        // match.
        if(object instanceof DigitalRecord){
            DigitalRecord br=(DigitalRecord)object;
            if(br.channel==channel && br.reading==reading
               && br.upperLimit==upperLimit && br.lowerLimit==lowerLimit){
                return true;
            }
        }
        return false;
    }
}
