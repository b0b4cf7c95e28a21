/*
 * Holds one selectable label entry, showing `label` when `hasLabel` is set, otherwise
 * `defaultLabel`.
 */
package com.zalnovia.dpu.transmit;

class LabelItem{
    boolean hasLabel;
    String  label;
    int    code;
    String defaultLabel;
    int index;
    boolean selected = false;

    public String toString(){
        if(hasLabel){
            return label;
        }
        else{
            return defaultLabel;
        }
    }
}
